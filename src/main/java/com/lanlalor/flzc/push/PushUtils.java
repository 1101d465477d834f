package com.lanlalor.flzc.push;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.lanlalor.flzc.FLZCApplication;

import java.util.UUID;

/**
 * 推送相关工具
 */
public class PushUtils {

	/**
	 * 设备编号：ANDROID_ID，取不到时用保存下来的随机编号
	 */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		if (TextUtils.isEmpty(id)) {
			id = FLZCApplication.getPreference("deviceId");
			if (TextUtils.isEmpty(id)) {
				id = UUID.randomUUID().toString().replace("-", "");
				FLZCApplication.putPreference("deviceId", id);
			}
		}
		return id;
	}
}
