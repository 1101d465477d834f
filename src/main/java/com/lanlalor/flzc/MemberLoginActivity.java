/*
 * Base activity with the same reply handling as MemberFragment. onParseDataRun logs every reply
 * except "login". A connection failure shows a toast, a successful relogin stores loginToken and
 * memberNo and calls onDataReady through MemberLoginHandler, and code "-1" opens a ConfirmPopup
 * handled by MemberLoginClickListener. Unlike the fragment, it shows the popup without checking
 * the selected index. It registers with FLZCApplication's activity list so that a logout can
 * finish it. It hides the soft keyboard when a press lands outside the focused EditText and when
 * the activity is destroyed.
 */
package com.lanlalor.flzc;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.teltetra.WWBaseActivity;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.flzc.buy.popup.ConfirmPopup;
import com.lanlalor.flzc.tools.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录后异地互踢
 */

public class MemberLoginActivity extends WWBaseActivity {
	/**
	 * Read in onCreate. A subclass that sets it to false in a field initializer or constructor
	 * stays out of the finishAll list, because those run before onCreate.
	 */
	public boolean shouldRegister = true;
	private LoadingDialog loadingDialog;
	ConfirmPopup popupWindow;
	public TextView anchorView;
	Handler handler = new MemberLoginHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadingDialog = LoadingDialog.create(this);
		setLoadingDialog(loadingDialog);
		exchangeBase.setRequestType("3");
		popupWindow = new ConfirmPopup(this, clickListener, 1,"");
		if(shouldRegister){
			FLZCApplication.getInstance().addActivity(this);
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Empty hook reached through handler after a successful relogin.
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
		
		if (exchangeBean.getStatus().equals("-1")) {
			ToastUtils.showTextToast(MemberLoginActivity.this, "连接服务器失败");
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
					ToastUtils.showTextToast(this, jsonObj.optString("msg"));
					// Any reply with code "-1" shows the popup centred on anchorView, so
					// anchorView must be assigned before such a reply can arrive.
					if(jsonObj.optString("code", "0").equals("-1")){
						popupWindow.showAtLocation(anchorView,
								Gravity.CENTER, 0, 0);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	private  android.view.View.OnClickListener clickListener = new MemberLoginClickListener(this);

	@Override
	protected void onDestroy() {
		// peekDecorView returns null if no window content was ever created, and then there is no
		// keyboard to hide.
		View v = getWindow().peekDecorView();
		if (null != v) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
		// Also runs when shouldRegister kept this activity out of the list; List.remove then just
		// returns false.
		FLZCApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is checked, and the event is always passed on, so hiding the keyboard
		// never swallows the touch.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isTouchOutsideEditText(v, ev))
				hideKeyboard(v.getWindowToken());
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 判断是不是touch的是输入框
	 * 
	 * @param view
	 * @param event
	 * @return
	 */
	private boolean isTouchOutsideEditText(View view, MotionEvent event) {
		boolean flag = false;
		if ((view != null) && ((view instanceof EditText))) {
			// Compares the event position with the view's bounds in the window; because the
			// comparisons are strict, a touch on an edge counts as outside. Example: an EditText
			// at (100,200) sized 300x50 spans x 100..400 and y 200..250, so a press at (50,220)
			// returns true. A null focus or a focus that is not an EditText always returns false.
			int[] location = new int[2];
			view.getLocationInWindow(location);
			int left = location[0];
			int top = location[1];
			int bottom = top + view.getHeight();
			int right = left + view.getWidth();
			if ((event.getX() > left) && (event.getX() < right)
					&& (event.getY() > top) && (event.getY() < bottom)) {
				flag = false;
			} else {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 一旦输入这隐藏输入法
	 * 
	 * @param token
	 */
	private void hideKeyboard(IBinder token) {
		// A null token is ignored. HIDE_NOT_ALWAYS leaves the keyboard open if it was shown with
		// SHOW_FORCED.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
