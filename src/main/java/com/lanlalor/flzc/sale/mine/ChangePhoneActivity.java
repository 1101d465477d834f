/*
 * Lets a logged-in member replace their mobile number after SMS verification. The get-code button
 * calls requestCode. Its reply stores the server-issued securityCode and sets countdownSeconds
 * from the returned minutes, and then startCountdown launches a ChangePhoneCountdownThread.
 * refreshCountdownButton shows the remaining seconds and re-enables the button at zero. Save
 * checks the number, compares the typed code with securityCode and refuses once the button shows
 * the resend label; it then calls modifyPersonal with only the mobile filled. A successful change
 * clears the stored credentials and the JPush alias and returns to LoginActivity.
 */
package com.lanlalor.flzc.sale.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.teltetra.common.utils.RegexUtils;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.flzc.FLZCApplication;
import com.lanlalor.flzc.R;
import com.lanlalor.flzc.MemberLoginActivity;
import com.lanlalor.flzc.activity.LoginActivity;
import com.lanlalor.flzc.sale.viewbase.ClearEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePhoneActivity extends MemberLoginActivity implements View.OnClickListener {
	private TextView saveText;
	private Button getCodeButton;
	private ClearEditText phoneEdit, codeEdit;

	/**
	 * Null until a code request succeeds. Because the typed code is non-empty by then, save
	 * reports a wrong code until a code has been fetched. If the reply has no securityCode,
	 * optString stores an empty string, which can never match.
	 */
	private String securityCode;
	/**
	 * Set from the code reply as minutes × 60; for example, a minute value of "2" gives 120.
	 * refreshCountdownButton resets it to 0 when it runs out.
	 */
	int countdownSeconds = 0;// 倒计时时间（单位：秒）

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_phone_layout);
		anchorView = (TextView) findViewById(R.id.back_text);
		saveText = (TextView) findViewById(R.id.save_text);
		getCodeButton = (Button) findViewById(R.id.get_code_btn);
		phoneEdit = (ClearEditText) findViewById(R.id.phone_edit);
		codeEdit = (ClearEditText) findViewById(R.id.code_edit);
		anchorView.setOnClickListener(this);
		saveText.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_text:
			// Queued what=0 messages on countdownHandler are dropped before the screen closes.
			stopCountdown();
			finish();
			break;
		case R.id.save_text:
			if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
				ToastUtils.showTextToast(getApplicationContext(), "请输入手机号码！");
				return;
			}
			// checkMobile receives the untrimmed text, while the emptiness check above used the
			// trimmed text.
			if (!new RegexUtils().checkMobile(phoneEdit.getText().toString())) {
				ToastUtils.showTextToast(this, "请输入正确的手机号码！");
				return;
			}
			if (TextUtils.isEmpty(codeEdit.getText().toString().trim())) {
				ToastUtils.showTextToast(getApplicationContext(), "请输入验证码！");
				return;
			}
			// The code is compared only on the device, against the securityCode from the latest
			// HTTP_GETCODE reply.
			if (!codeEdit.getText().toString().equals(securityCode)) {
				ToastUtils.showTextToast(getApplicationContext(), "输入的验证码错误！");
				return;
			}
			// refreshCountdownButton sets this label when the count reaches zero, so a matching
			// code is still refused once the countdown has ended.
			if (getCodeButton.getText().toString().trim().equals("重新发送")) {
				ToastUtils.showTextToast(getApplicationContext(), "验证码已过期，请重新获取！");
				return;
			}
			// Only the mobile argument is filled; the other profile fields are sent as empty
			// strings.
			modifyPersonal("", phoneEdit.getText().toString(), "", "", "");
			break;
		case R.id.get_code_btn:
			if (new RegexUtils().checkMobile(phoneEdit.getText().toString())) {
				requestCode(phoneEdit.getText().toString());
			} else {
				ToastUtils.showTextToast(this, "请输入正确的手机号码！");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 启动倒计时线程
	 */
	private void startCountdown() {
		ChangePhoneCountdownThread update = new ChangePhoneCountdownThread(
				ChangePhoneActivity.this);
		update.start();
	}

	/**
	 * 停止验证码倒计时
	 */
	private void stopCountdown() {
		// Removes only queued messages with what 0; the thread started by startCountdown is not
		// referenced here.
		countdownHandler.removeMessages(0);
	}

	/**
	 * 刷新界面中的按钮状态
	 */
	final void refreshCountdownButton() {
		// With 45 seconds left the button reads 45 followed by the resend suffix. At zero or below
		// it shows the bare resend label, is enabled again and the counter is clamped to 0. Save
		// checks for that same label to detect expiry.
		if (countdownSeconds > 0) {
			getCodeButton.setText(countdownSeconds + "秒后重新发送");
		} else {
			getCodeButton.setText("重新发送");
			getCodeButton.setEnabled(true);
			countdownSeconds = 0;
		}
	}

	/**
	 * 短信验证码的接口调用
	 * 
	 * @param mobile
	 */
	private void requestCode(String mobile) {
		// The mobile is sent with type "1". The HTTP_GETCODE tag routes the reply to the code
		// branch of onAfterUIRun.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("mobile", mobile);
			jsonObject.put("type", "1");
			ExchangeBean bean = new ExchangeBean();
			bean.setUrl("http://203.0.113.10:8080/service/appMemberInterface.do?getCode");
			bean.setPostContent("jsonStr=" + jsonObject.toString());
			bean.setAction("HTTP_GETCODE");
			exchangeBase.start(this, bean);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 修改个人资料的接口调用
	 * */
	private void modifyPersonal(String memberName, String memberMobile, String memberOffice, String memberEmail, String memberQQ) {
		// Sends all five profile arguments as given, plus the stored loginToken and memberNo,
		// form-encoded as jsonStr and tagged HTTP_MODIFYPERSONAL.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("memberName", memberName);
			jsonObject.put("memberMobile", memberMobile);
			jsonObject.put("memberOffice", memberOffice);
			jsonObject.put("memberEmail", memberEmail);
			jsonObject.put("memberQQ", memberQQ);
			jsonObject.put("loginToken",FLZCApplication.preferences.getString("loginToken", ""));
			jsonObject.put("memberNo",FLZCApplication.preferences.getString("memberNo", ""));
			ExchangeBean bean = new ExchangeBean();
			bean.setUrl("http://203.0.113.10:8080/service/appMemberInterface.do?modifyPersonal");
			bean.setPostContent("jsonStr="+ jsonObject.toString());
			bean.setAction("HTTP_MODIFYPERSONAL");
			exchangeBase.start(this, bean);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAfterUIRun(ExchangeBean bean) {
		super.onAfterUIRun(bean);
		if (bean != null && bean.getCallBackContent() != null) {
			try {
				JSONObject jsonobject = new JSONObject(bean.getCallBackContent());
				if (jsonobject.optBoolean("success", false)) {
					if (bean.getAction().equals("HTTP_GETCODE")) {//验证码
						JSONObject json = jsonobject.optJSONObject("data");
						// If minute is missing it defaults to "1", which gives a 60-second
						// countdown below.
						String minute = json.optString("minute", "1");
						securityCode = json.optString("securityCode", "");
						ToastUtils.showTextToast(getApplicationContext(),
								jsonobject.optString("msg", "获取验证码成功!"));
						countdownSeconds = Integer.parseInt(minute) * 60;
						// The button is disabled before the countdown starts, so another code
						// cannot be requested until refreshCountdownButton enables it again at
						// zero.
						getCodeButton.setEnabled(false);
						getCodeButton.setText(countdownSeconds + "秒后重新发送");
						startCountdown();
					} else if (bean.getAction().equals("HTTP_MODIFYPERSONAL")) {//修改手机号
						ToastUtils.showTextToast(getApplicationContext(), jsonobject.optString("msg", "修改成功!"));
						// Countdown messages are removed before leaving. Then the stored
						// credentials and the push alias are cleared, so the member must log in
						// again.
						stopCountdown();
						Intent intent = new Intent(this,LoginActivity.class);
						startActivity(intent);
						FLZCApplication.putPreference("memberType","");
						FLZCApplication.putPreference("loginToken","");
						FLZCApplication.putPreference("memberNo","");
						JPushInterface.setAlias(getApplicationContext(), "", null);
						FLZCApplication.getInstance().finishAll();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// 刷新验证码倒计时秒数
	@SuppressLint("HandlerLeak")
	Handler countdownHandler = new ChangePhoneHandler(this);
}
