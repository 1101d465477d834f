/*
 * Handles the two buttons of MemberFragment's ConfirmPopup. ok_btn re-sends a login request built
 * from stored preferences, and its reply comes back through the fragment's onAfterUIRun;
 * cancel_btn ends the session and returns to LoginActivity.
 */
package com.lanlalor.flzc;

import android.content.Intent;
import android.view.View;

import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.flzc.activity.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

class MemberFragmentClickListener implements View.OnClickListener {
	final MemberFragment fragment;

	MemberFragmentClickListener(MemberFragment fragment) {
		this.fragment = fragment;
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
				// The body is a form field jsonStr that carries the JSON text. Action "login" is
				// what makes onAfterUIRun store the returned token and keeps the reply out of the
				// log.
				exchangeBean.setPostContent("jsonStr=" + jsonObj.toString());
				exchangeBean.setAction("login");
				fragment.exchangeBase.start(fragment, exchangeBean);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs even if building the request failed, so ok_btn always closes the popup.
			fragment.popupWindow.dismiss();
			break;
		case R.id.cancel_btn:
			// 退出 清空登录信息
			Intent intent = new Intent(fragment.getActivity(), LoginActivity.class);
			fragment.getActivity().startActivity(intent);
			fragment.getActivity().finish();
			// LoginActivity is started before finishAll, and the stored member keys are reset to
			// "" so getPreference later reads them as empty.
			FLZCApplication.getInstance().finishAll();
			FLZCApplication.putPreference("memberType", "");
			FLZCApplication.putPreference("loginToken", "");
			FLZCApplication.putPreference("memberNo", "");
			break;
		}
	}
}
