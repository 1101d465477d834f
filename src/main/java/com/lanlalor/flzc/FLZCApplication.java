/*
 * Process-wide Application that, in onCreate, opens the private "system" SharedPreferences,
 * records the real screen size and starts JPush and Bugly; the rest of the app reaches these
 * through static fields and helpers. putPreference and getPreference wrap that preferences file,
 * so they need onCreate to have run first, because preferences is null until then. It also keeps a
 * list of registered activities that finishAll closes in one pass, and builds per-user directories
 * under appDataDir.
 */
package com.lanlalor.flzc;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import cn.jpush.android.api.JPushInterface;

import com.tencent.bugly.crashreport.CrashReport;
import com.teltetra.common.utils.FileUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * 应用全局对象,全局方法
 */
public class FLZCApplication extends Application {
	public static FLZCApplication instance;
	public static SharedPreferences preferences;
	/**
	 * 屏幕宽度
	 */
	public static int screenWidth = 1920;
	/**
	 * 屏幕高度
	 */
	public static int screenHeight = 1080;
	/**
	 * 应用根目录
	 */
	public static final String appDataDir = FileUtils.getSDPATH() + "FLZC/";

	/**
	 * 主界面选中索引
	 */
	public static int selectedIndex = 0;

	public FLZCApplication() {
	}
	/** 
     * 单例模式中获取唯一的FLZCApplication实例 
     *  
     */  
    public static synchronized FLZCApplication getInstance() {  
        if (null == instance) {  
            instance = new FLZCApplication();  
        }  
        return instance;  
    }  
  
    /** 
     * 添加到Activity容器中 
     *  
     * @param activity 
     */  
    public void addActivity(Activity activity) {  
    	  activities.add(activity);
    }  
    public void removeActivity(Activity activity) {  
    	  activities.remove(activity);
    }  
    /**
     * Raw list filled by addActivity. finishAll only calls finish on its entries and never clears
     * it, so entries leave only through removeActivity, which MemberLoginActivity calls from
     * onDestroy.
     */
    private List activities = new LinkedList();  
    /** 
     * 遍历所有Activity并finish 
     */  
    public void finishAll() {  
        for (Object activity : activities) {  
            if (((Activity) activity)!=null)  
            	((Activity) activity).finish();  
        }  
    }  

	@Override
	public void onCreate() {
		super.onCreate();
		preferences = this.getSharedPreferences("system", this.MODE_PRIVATE);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Replaces the 1920x1080 defaults, so code that reads screenWidth or screenHeight before
		// onCreate sees the placeholder size.
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		System.out.println("============分辨率=============" + screenWidth + "*"
				+ screenHeight);
		System.out.println("============内存==============" + Runtime.getRuntime().maxMemory());

		JPushInterface.setDebugMode(true); // 设置开启日志,发布时请关闭日志
		JPushInterface.init(this); // 初始化 JPush
		
		// 配置腾讯bugly
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

	}

	/**
	 * 
	 * @param id
	 *            用户编号md5加密
	 * @param userType
	 *            用户类型
	 * @return
	 */
	public static String getUserDirectory(String id, String userType) {
		// Example: id "abc" and userType "1" give appDataDir + "USER/abc/1/". The directory is
		// created on first use, so callers can write into it straight away.
		String directory = appDataDir + "USER" + File.separator + id
				+ File.separator + userType + File.separator;
		if (!FileUtils.isFileExist(directory)) {
			FileUtils.createSDDir(directory);
		}
		return directory;
	}

	/**
	 * 将参数放进系统设置表
	 */
	public static void putPreference(String key, String value) {
		// commit writes synchronously, so the value is on disk when this returns.
		preferences.edit().putString(key, value).commit();
	}

	/**
	 * 从系统设置表中获取参数
	 */
	public static String getPreference(String key) {
		// A missing key reads as the empty string, the same value the logout path stores to clear
		// a key, so callers cannot tell the two apart.
		return preferences.getString(key, "");
	}

}
