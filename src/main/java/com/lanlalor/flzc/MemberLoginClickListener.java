/*
 * Handles the two buttons of MemberLoginActivity's ConfirmPopup. ok_btn re-sends a login request
 * from stored preferences, and its reply returns through the activity's onAfterUIRun; cancel_btn
 * ends the session and goes back to LoginActivity.
 */
package com.lanlalor.flzc;

import android.content.Intent;
import android.view.View;

import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.flzc.activity.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

class MemberLoginClickListener implements View.OnClickListener {
	final MemberLoginActivity activity;

	MemberLoginClickListener(MemberLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok_btn:
			// 重新登录
			try {
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("accountNumber",
						FLZCApplication.preferences.getString("phone", ""));
				jsonObj.put("password", FLZCApplication.preferences.getString("password", ""));
				jsonObj.put("userId",
						FLZCApplication.preferences.getString("pushtag", ""));
				jsonObj.put("appType", "0");
				ExchangeBean exchangeBean = new ExchangeBean();
				exchangeBean.setUrl("http://203.0.113.10:8080/app/appMemberInterface.do?appMemberLogin");
				// The JSON travels as the form field jsonStr. Action "login" selects the
				// token-storing branch of onAfterUIRun and keeps the reply out of the log.
				exchangeBean.setPostContent("jsonStr=" + jsonObj.toString());
				exchangeBean.setAction("login");
				activity.exchangeBase.start(activity, exchangeBean);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs even if building the request threw, so ok_btn always closes the popup.
			activity.popupWindow.dismiss();
			break;
		case R.id.cancel_btn:
			// 退出 清空登录信息
			Intent intent = new Intent(activity, LoginActivity.class);
			activity.startActivity(intent);
			activity.finish();
			// Finishes this activity and every registered one, then resets the stored member keys
			// to "" so they read as empty afterwards.
			FLZCApplication.getInstance().finishAll();
			FLZCApplication.putPreference("memberType", "");
			FLZCApplication.putPreference("loginToken", "");
			FLZCApplication.putPreference("memberNo", "");
			break;
		}
	}
}
