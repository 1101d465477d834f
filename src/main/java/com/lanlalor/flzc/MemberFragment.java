/*
 * Base fragment for screens that talk to the member server through exchangeBase. Every reply
 * passes through onParseDataRun, which logs it, and then through onAfterUIRun, which reacts to it.
 * A successful "login" reply stores the new loginToken and memberNo and reaches onDataReady
 * through MemberFragmentHandler. A failure with code "-1" opens a ConfirmPopup whose buttons,
 * handled by MemberFragmentClickListener, either log in again with stored credentials or send the
 * user back to LoginActivity.
 */
package com.lanlalor.flzc;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.teltetra.fg.FGBaseFragment;
import com.lanlalor.flzc.buy.popup.ConfirmPopup;
import com.lanlalor.flzc.tools.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberFragment extends FGBaseFragment {
	public int position;
	private LoadingDialog loadingDialog;
	ConfirmPopup popupWindow;
	Handler handler = new MemberFragmentHandler(this);
	public View anchorView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadingDialog = LoadingDialog.create(getActivity());
		setLoadingDialog(loadingDialog);
		exchangeBase.setRequestType("3");
		popupWindow = new ConfirmPopup(getActivity(), clickListener, 1,"");
	}

	/**
	 * Empty here; it is called through the handler after a successful relogin, so overriding it is
	 * how a screen reacts to one.
	 */
	public void onDataReady() {
	}

	@Override
	public void onParseDataRun(ExchangeBean exchangeBean) {
		super.onParseDataRun(exchangeBean);
		if (exchangeBean != null) {
			// 登录返回值含有loginToken,不写入日志
			if (exchangeBean.getCallBackContent() != null
					&& !"login".equals(exchangeBean.getAction())) {
				Log.e("接口返回值：", exchangeBean.getCallBackContent().toString());
			}
		}
	}

	@Override
	public void onAfterUIRun(ExchangeBean exchangeBean) {
		super.onAfterUIRun(exchangeBean);

		// Status "-1" is checked before parsing, so a failed connection only shows a toast and
		// never reaches the JSON branch. Content that is not valid JSON ends in the JSONException
		// catch.
		if (exchangeBean.getStatus().equals("-1")) {
			ToastUtils.showTextToast(getActivity(), "连接服务器失败");
		} else {
			try {
				JSONObject jsonObj = new JSONObject(
						exchangeBean.getCallBackContent());
				if (jsonObj.optBoolean("success", false)) {
					if (exchangeBean.getAction().equals("login")) {
						JSONObject tmpObj = jsonObj.optJSONObject("data");
						String loginToken = tmpObj.optString("loginToken", "");
						String memberNo = tmpObj.optString("memberNo", "");
						FLZCApplication.putPreference("loginToken", loginToken);
						FLZCApplication.putPreference("memberNo", memberNo);
						
						handler.sendEmptyMessage(0);
					}
				} else {
					ToastUtils.showTextToast(getActivity(),
							jsonObj.optString("msg"));
					// The popup is shown only when this fragment's position matches
					// FLZCApplication.selectedIndex, so when several fragments get code "-1" only
					// the selected one prompts. anchorView must be set before such a reply
					// arrives.
					if(jsonObj.optString("code", "0").equals("-1")&&position==FLZCApplication.selectedIndex){
						if(popupWindow==null){
							popupWindow = new ConfirmPopup(getActivity(), clickListener, 1,"");
						}
						popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	private  android.view.View.OnClickListener clickListener = new MemberFragmentClickListener(this);

}
