/*
 * Settings screen for a seller. Plain rows open other activities. Cache clearing, logout and
 * calling customer service first open a ConfirmPopup whose mode number records the pending action.
 * The ok_btn case then performs that action. The version check posts the installed version name,
 * and onAfterUIRun opens a mode 10 or mode 9 popup depending on the reply. apkUrl carries the
 * download path from that reply to the later confirmation.
 */
package com.lanlalor.flzc.sale.mine;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.teltetra.common.utils.StringUtil;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.flzc.FLZCApplication;
import com.lanlalor.flzc.MemberLoginActivity;
import com.lanlalor.flzc.R;
import com.lanlalor.flzc.activity.AboutActivity;
import com.lanlalor.flzc.activity.FeedbackActivity;
import com.lanlalor.flzc.activity.LoginActivity;
import com.lanlalor.flzc.buy.popup.ConfirmPopup;
import com.lanlalor.flzc.tools.AppUpdater;

import org.json.JSONException;
import org.json.JSONObject;

public class SaleMineActivity extends MemberLoginActivity implements View.OnClickListener {
	private RelativeLayout myAccountLayout;// 我的账户
	private RelativeLayout companyLayout;// 公司
	private RelativeLayout clearCacheLayout;// 清除缓存
	private RelativeLayout updateLayout;// 检查版本
	private RelativeLayout feedbackLayout;// 反馈
	private RelativeLayout logoutLayout;// 注销登录
	private RelativeLayout aboutLayout;// 关于
	private RelativeLayout callLayout;// 拨打客服电话

	/**
	 * Replaced by every new popup, and ok_btn reads its mode, so only the latest popup's action
	 * runs. Modes used: 7 call, 8 clear cache, 9 up to date, 10 update available, 11 logout.
	 */
	private ConfirmPopup confirmPopup;
	private AppUpdater appUpdater; // 程序更新
	/**
	 * Filled by the version check reply and read when a mode 10 popup is confirmed.
	 */
	private String apkUrl;
	private String newStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sale_mine_layout);
		myAccountLayout = (RelativeLayout) findViewById(R.id.my_accout_rl);
		companyLayout = (RelativeLayout) findViewById(R.id.company_rl);
		clearCacheLayout = (RelativeLayout) findViewById(R.id.remove_rl);
		updateLayout = (RelativeLayout) findViewById(R.id.update_rl);
		logoutLayout = (RelativeLayout) findViewById(R.id.logout_rl);
		feedbackLayout = (RelativeLayout) findViewById(R.id.feedback_rl);
		aboutLayout = (RelativeLayout) findViewById(R.id.about_rl);
		callLayout = (RelativeLayout) findViewById(R.id.call_rl);
		anchorView = (TextView) findViewById(R.id.back_text);

		// Built once here and reused for every confirmed update.
		appUpdater = new AppUpdater(SaleMineActivity.this, FLZCApplication.getUserDirectory("resource", "updata"));
		anchorView.setOnClickListener(this);
		myAccountLayout.setOnClickListener(this);
		companyLayout.setOnClickListener(this);
		clearCacheLayout.setOnClickListener(this);
		updateLayout.setOnClickListener(this);
		logoutLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		callLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.back_text:
			finish();
			break;
		// 我的账户
		case R.id.my_accout_rl:
			startActivity(new Intent(SaleMineActivity.this, MyAccoutActivity.class));
			break;
		// 公司信息
		case R.id.company_rl:
			startActivity(new Intent(SaleMineActivity.this, SaleCompanyInfoAcitivity.class));
			break;
		// 清除缓存
		case R.id.remove_rl:
			// The activity is passed to each popup; onCreate does not register ok_btn, so that is
			// the only shown route into the ok_btn case.
			confirmPopup = new ConfirmPopup(this, this, 8, null);
			confirmPopup.showAtLocation(myAccountLayout, Gravity.CENTER, 0, 0);
			break;
		// 检查版本
		case R.id.update_rl:
			checkUpdate();
			break;
		// 意见反馈
		case R.id.feedback_rl:
			startActivity(new Intent(this, FeedbackActivity.class));
			break;
		// 注销登录
		case R.id.logout_rl:
			confirmPopup = new ConfirmPopup(this, this, 11, null);
			confirmPopup.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;

		// 关于
		case R.id.about_rl:
			startActivity(new Intent(SaleMineActivity.this, AboutActivity.class));
			break;

		// 拨打客服电话
		case R.id.call_rl:
			confirmPopup = new ConfirmPopup(this, this, 7, "400-000-0000");
			confirmPopup.showAtLocation(myAccountLayout, Gravity.CENTER, 0, 0);
			break;
		// 确定
		case R.id.ok_btn:
			// confirmPopup must already be set here, which holds whenever ok_btn comes from a
			// popup created by this activity.
			confirmPopup.dismiss();
			// 注销登录
			if (confirmPopup.getMode() == 11) {
				NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				// Removes notification id 1.
				manager.cancel(1);
				startActivity(new Intent(SaleMineActivity.this, LoginActivity.class));
				finish();
				// After closing every activity, the member type, token and number are blanked, so
				// later requests send empty credentials.
				FLZCApplication.getInstance().finishAll();
				FLZCApplication.putPreference("memberType", "");
				FLZCApplication.putPreference("loginToken", "");
				FLZCApplication.putPreference("memberNo", "");
			}
			// 清除缓存
			else if (confirmPopup.getMode() == 8) {
				// Glide.clearMemory empties only the in-memory cache; images on disk are kept.
				Glide.get(this).clearMemory();
				ToastUtils.showTextToast(getApplicationContext(), "缓存清除成功");
			} else if (confirmPopup.getMode() == 7) {
				// ACTION_CALL dials directly and needs the CALL_PHONE permission to be granted.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "400-000-0000"));
				startActivity(intent);
			} else if (confirmPopup.getMode() == 10) {
				// Mode 9 matches no branch, so confirming it only closes the popup.
				if (!TextUtils.isEmpty(apkUrl)) {
					appUpdater.showUpdatePopup(apkUrl);
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Sends the stored credentials together with the installed version as releaseNo; the result is
	 * handled in onAfterUIRun.
	 */
	public void checkUpdate() {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("loginToken", FLZCApplication.preferences.getString("loginToken", ""));
			jsonObject.put("memberNo", FLZCApplication.preferences.getString("memberNo", ""));

			try {
				jsonObject.put("releaseNo", getVersionName());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			ExchangeBean data = new ExchangeBean();
			data.setUrl("http://203.0.113.10:8080/fuling/appMemberInterface.do?versionDetection");
			data.setAction("HTTP_VERSIONDETECTION");
			data.setPostContent("jsonStr=" + jsonObject.toString());
			exchangeBase.start(this, data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private String getVersionName() throws PackageManager.NameNotFoundException {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		return packInfo.versionName;
	}

	@Override
	public void onParseDataRun(ExchangeBean data) {
		super.onParseDataRun(data);
	}

	@Override
	public void onAfterUIRun(ExchangeBean data) {
		super.onAfterUIRun(data);
		if (data == null || data.getCallBackContent() == null) {
			return;
		}

		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(data.getCallBackContent());
			if (jsonObject.optBoolean("success", false)) {
				if (data.getAction().equals("HTTP_VERSIONDETECTION")) {

					// Unlike optJSONObject, this throws when data is missing, and the catch below
					// shows the failure toast.
					JSONObject jsonObject2 = jsonObject.getJSONObject("data");
					newStatus = jsonObject2.optString("newStatus", "");
					// The server returns a path relative to the service root, which is appended to
					// it here.
					apkUrl = "http://203.0.113.10:8080/fuling/" + jsonObject2.optString("apkUrl", "");
					jsonObject2.optString("updateContent", "");
					// Only "1" means a newer build exists; any other value, including a missing
					// one, opens the mode 9 popup.
					if (newStatus.equals("1")) {
						if (!StringUtil.isNull(apkUrl)) {
							confirmPopup = new ConfirmPopup(SaleMineActivity.this, this, 10, null);
							confirmPopup.showAtLocation(myAccountLayout, Gravity.CENTER, 0, 0);
						} else {
							ToastUtils.showTextToast(this, "更新失败！");
						}
					} else {
						confirmPopup = new ConfirmPopup(SaleMineActivity.this, this, 9, null);
						confirmPopup.showAtLocation(myAccountLayout, Gravity.CENTER, 0, 0);
					}
				}
			} else {
				// Shows the server's msg, or the default failure text when msg is absent.
				ToastUtils.showTextToast(this, jsonObject.optString("msg", "失败!"));
			}
		} catch (JSONException e) {
			// Replies that cannot be parsed get the same default failure toast.
			ToastUtils.showTextToast(this, "失败!");
			e.printStackTrace();
		}
	}
}
