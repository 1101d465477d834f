/*
 * Resets a password in two server round trips. Getting a code posts the phone number, and the
 * reply supplies memberNo and securityCode, stores them in fields and starts a 60-second resend
 * countdown. The confirm button then checks locally that a code was fetched and matches, that it
 * is under two minutes old, and that both password fields agree. It then posts the MD5 of the new
 * password with memberNo. A successful change opens LoginActivity and closes this screen.
 */
package com.lanlalor.flzc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teltetra.common.encryption.MD5Tools;
import com.teltetra.common.utils.NetWorkUtils;
import com.teltetra.common.utils.RegexUtils;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.flzc.MemberLoginActivity;
import com.lanlalor.flzc.R;
import com.lanlalor.flzc.sale.viewbase.ClearEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordActivity extends MemberLoginActivity implements View.OnClickListener{
	private TextView sureText;
	private ClearEditText phoneEdit,codeEdit,passEdit,newPassEdit;
	private Button getCodeButton;
	/**
	 * Holds the seconds left before a resend is allowed. It is set to 60 when a code arrives, and
	 * updateCountdownText clamps it to 0 once it stops being positive.
	 */
	int countdown = 0;

	/**
	 * Records the millisecond time the last code reply arrived, and is 0 before any code. The
	 * empty-securityCode check runs before the interval is used.
	 */
	private long lastSendTime;
	private long currentTime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findpassword_layout);
		anchorView = (TextView)findViewById(R.id.back_text);
		sureText = (TextView)findViewById(R.id.sure_text);
		phoneEdit = (ClearEditText)findViewById(R.id.phone_edit);
		codeEdit = (ClearEditText)findViewById(R.id.code_edit);
		passEdit = (ClearEditText)findViewById(R.id.pass_edit);
		newPassEdit = (ClearEditText)findViewById(R.id.new_pass_edit);
		getCodeButton = (Button)findViewById(R.id.get_code_btn);
		anchorView.setOnClickListener(this);
		sureText.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
	}

	/**
	 * Empty until a code reply arrives, and the confirm step treats empty as no code fetched yet.
	 * memberNo comes from the same reply and is what changePassword sends.
	 */
	private String securityCode = "";
	private String memberNo = "";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_text:
			// Removes queued message 0, so the countdown stops updating the button once the screen
			// closes.
			cancelCountdown();
			finish();
			break;
		case R.id.get_code_btn:
			// Connectivity is checked before the phone format, so an offline tap never reaches the
			// regex.
			if(NetWorkUtils.isNetworkConnected(this)){
				if(new RegexUtils().checkMobile(phoneEdit.getText().toString())){
					//获取验证码
					requestCode(phoneEdit.getText().toString());
				}else{
					ToastUtils.showTextToast(this, "手机号码格式不对");
				}
			}else{
				ToastUtils.showTextToast(this, "服务器断开，请稍候重试");
			}
			break;
		case R.id.sure_text:
			if(true){
				currentTime = System.currentTimeMillis();
				long intervalTime = currentTime - lastSendTime;
				
				
				if(TextUtils.isEmpty(phoneEdit.getText().toString())){
					ToastUtils.showTextToast(this, "请输入手机号码！");
					return;
				}
				if(TextUtils.isEmpty(securityCode)){
					ToastUtils.showTextToast(this, "请先获取验证码！");
				}else if(codeEdit.getText().toString().equals(securityCode)){
					// 2*60*1000 is 120000 ms. For example, a confirm 130 s after the code arrived
					// gives 130000 > 120000, so even a matching code is rejected as expired.
					if(intervalTime>2*60*1000){
						ToastUtils.showTextToast(this, "验证码已过期，请再次获取验证码！");
					}else{
						if(TextUtils.isEmpty(passEdit.getText().toString())){
							ToastUtils.showTextToast(this, "请输入新密码！");
						}else if(TextUtils.isEmpty(newPassEdit.getText().toString())){
							ToastUtils.showTextToast(this, "请确认新密码！");
						}else if(newPassEdit.getText().toString().length()<6){
							ToastUtils.showTextToast(this, "请输入6-16位新密码！");
						}else{
							if(passEdit.getText().toString().equals(newPassEdit.getText().toString())){
								// The password is sent as a lowercase MD5 hex digest, so
								// changePassword never receives the typed text.
								String password = MD5Tools.toMD5(passEdit.getText().toString()).toLowerCase();
								changePassword(password,memberNo);
							}else{
								ToastUtils.showTextToast(this, "两次密码不一致！");
							}
						}
					}
				}else{
					if(TextUtils.isEmpty(codeEdit.getText().toString().trim())){
						ToastUtils.showTextToast(this, "请输入验证码！");
					}else{
						ToastUtils.showTextToast(this, "输入验证码不正确！");
					}
				}
			}
			break;
		}
	}
	
	private void requestCode(String phone) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("mobile", phone);
			jo.put("type", 0);
			exchangeBase.setContext(this);
			exchangeBase.setRequestType("3");
			ExchangeBean eb = new ExchangeBean();
			eb.setUrl("http://203.0.113.10:8080/app/appMemberInterface.do?getCode");
			eb.setPostContent("jsonStr="+jo.toString());
			eb.setAction("HTTP_GETCODE");
			exchangeBase.start(this, eb);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	private void changePassword(String password, String memberNo) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("memberNo", memberNo);
			jo.put("newPwd", password);
			exchangeBase.setContext(this);
			exchangeBase.setRequestType("3");
			ExchangeBean eb = new ExchangeBean();
			eb.setUrl("http://203.0.113.10:8080/app/appMemberInterface.do?changePassword");
			eb.setPostContent("jsonStr="+jo.toString());
			eb.setAction("HTTP_CHANGEPASSWORD");
			exchangeBase.start(this, eb);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onAfterUIRun(ExchangeBean exchangeBean) {
		super.onAfterUIRun(exchangeBean);
		if(exchangeBean!=null&&exchangeBean.getCallBackContent()!=null){
			try {
				JSONObject json = new JSONObject(exchangeBean.getCallBackContent().toString());
				if(json.optBoolean("success", false)){
					if(exchangeBean.getAction().equals("HTTP_GETCODE")){
						JSONObject data = json.optJSONObject("data");
						memberNo = data.optString("memberNo","");
						securityCode = data.optString("securityCode","");
						
						ToastUtils.showTextToast(this, json.optString("msg", "获取验证码成功!"));
						// The button is disabled and labelled 60 before the first tick.
						// lastSendTime starts the two-minute validity window checked in onClick.
						countdown = 60;
						getCodeButton.setEnabled(false);
						getCodeButton.setText(countdown + "秒后重新发送");
						lastSendTime = System.currentTimeMillis();
						startCountdown();
					}else if(exchangeBean.getAction().equals("HTTP_CHANGEPASSWORD")){
						// A successful change returns to login and stops the countdown before
						// closing.
						Intent intent = new Intent(this, LoginActivity.class);
						startActivity(intent);
						cancelCountdown();
						finish();
					}
				}
			} catch (JSONException e) {
				ToastUtils.showTextToast(this, "连接失败!");
				e.printStackTrace();
			}
		}
	}

	Handler countdownHandler = new FindPasswordHandler(this);
	private void startCountdown() {
		new CountdownThread(this).start();
	}
	private void cancelCountdown() {
		countdownHandler.removeMessages(0);
	}
	/**
	 * Shows the remaining seconds while countdown is positive. At zero or below it restores the
	 * resend label, re-enables the button and clamps countdown to 0.
	 */
	final void updateCountdownText() {
		if (countdown > 0) {
			getCodeButton.setText(countdown
					+ "秒后重新发送");
		} else {
			getCodeButton.setText("重新发送");
			getCodeButton.setEnabled(true);
			countdown = 0;
		}
	}

}
