/*
 * Lets a logged-in member change their password. onCreate connects the back and save views to
 * onClick. onClick validates the three fields and hashes the old and new passwords, and
 * submitChangePassword posts them through the inherited exchangeBase. onAfterUIRun handles the
 * reply: on success it clears the stored login token, member number and member type, resets the
 * JPush alias and opens LoginActivity, so the member must sign in again. Validation stops at the
 * first failing check with a toast and sends nothing.
 */
package com.lanlalor.flzc.sale.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.teltetra.common.encryption.MD5Tools;
import com.teltetra.common.utils.StringUtil;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.flzc.FLZCApplication;
import com.lanlalor.flzc.R;
import com.lanlalor.flzc.MemberLoginActivity;
import com.lanlalor.flzc.activity.LoginActivity;
import com.lanlalor.flzc.sale.viewbase.ClearEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends MemberLoginActivity implements
		View.OnClickListener {

	private ClearEditText oldPsdEdit, newPsdEdit, againPsdEdit;
	private TextView saveText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password_layout);
		// anchorView is inherited from MemberLoginActivity and is assigned here before it gets the
		// click listener.
		anchorView = (TextView) findViewById(R.id.back_text);
		saveText = (TextView) findViewById(R.id.save_text);
		oldPsdEdit = (ClearEditText) findViewById(R.id.old_psd_edit);
		newPsdEdit = (ClearEditText) findViewById(R.id.new_psd_edit);
		againPsdEdit = (ClearEditText) findViewById(R.id.again_psd_edit);
		anchorView.setOnClickListener(this);
		saveText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_text:
			finish();
			break;
		case R.id.save_text:
			// All three inputs are trimmed, so leading or trailing spaces never count toward the
			// length checks or the comparisons.
			String oldPsd = oldPsdEdit.getText().toString().trim();
			String newPsd = newPsdEdit.getText().toString().trim();
			String againPsd = againPsdEdit.getText().toString().trim();
			if (StringUtil.isNull(oldPsd)) {
				ToastUtils.showTextToast(getApplicationContext(), "请输入原密码");
				return;
			}
			// Only lengths below 6 are rejected, so "abc12" (5 characters) fails and "abc123" (6
			// characters) passes.
			if (oldPsd.length() < 6) {
				ToastUtils.showTextToast(getApplicationContext(), "原密码必须大于6位");
				return;
			}
			if (StringUtil.isNull(newPsd)) {
				ToastUtils.showTextToast(getApplicationContext(), "请输入新密码");
				return;
			}
			if (newPsd.length() < 6) {
				ToastUtils.showTextToast(getApplicationContext(), "新密码必须大于6位");
				return;
			}
			if (StringUtil.isNull(againPsd)) {
				ToastUtils.showTextToast(getApplicationContext(), "请输入确认密码");
				return;
			}
			if (againPsd.length() < 6) {
				ToastUtils.showTextToast(getApplicationContext(), "确认密码必须大于6位");
				return;
			}

			if (!newPsd.equals(againPsd)) {
				ToastUtils.showTextToast(getApplicationContext(), "两次输入的密码不一致");
				return;
			}
			// At this point new and confirm are already equal, so comparing old with confirm is
			// the same as comparing old with new.
			if (oldPsd.equals(againPsd)) {
				ToastUtils.showTextToast(getApplicationContext(), "请输入与原密码不一样的新密码");
				return;
			}
			// Both passwords go to the server as lowercase MD5 hex digests, not as typed.
			// Lowercasing keeps the format fixed whatever case MD5Tools returns.
			String newPasswordMd5 = MD5Tools.toMD5(newPsd).toLowerCase();
			String oldPasswordMd5 = MD5Tools.toMD5(oldPsd).toLowerCase();
			submitChangePassword(newPasswordMd5, oldPasswordMd5);
			break;
		default:
			break;
		}
	}

	/**
	 * 修改密码的接口调用
	 * */
	private void submitChangePassword(String newPwd, String oldPwd) {
		// The body holds both digests plus the loginToken and memberNo from app preferences (an
		// empty string if a key is missing). It is posted form-encoded as a single jsonStr field.
		// The HTTP_CHANGEPASSWORD tag is how onAfterUIRun recognises the reply. A JSONException is
		// only printed, so nothing is sent and no toast appears.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("oldPwd", oldPwd);
			jsonObject.put("newPwd", newPwd);
			jsonObject.put("loginToken",FLZCApplication.preferences.getString("loginToken", ""));
			jsonObject.put("memberNo",FLZCApplication.preferences.getString("memberNo", ""));
			ExchangeBean bean = new ExchangeBean();
			bean.setUrl("http://203.0.113.10:8080/service/appMemberInterface.do?changePassword");
			bean.setPostContent("jsonStr="+ jsonObject.toString());
			bean.setAction("HTTP_CHANGEPASSWORD");
			exchangeBase.start(this, bean);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAfterUIRun(ExchangeBean bean) {
		super.onAfterUIRun(bean);
		// A reply with no body, or with success missing or false, is ignored without any message.
		if (bean != null && bean.getCallBackContent() != null) {
			try {
				JSONObject jsonobject = new JSONObject(bean.getCallBackContent());
				if (jsonobject.optBoolean("success", false)) { 
					if (bean.getAction().equals("HTTP_CHANGEPASSWORD")) {//修改密码
						ToastUtils.showTextToast(getApplicationContext(),jsonobject.optString("msg", "修改成功!"));
						Intent intent = new Intent(this, LoginActivity.class);
						startActivity(intent);
						finish();
						// finishAll runs after startActivity, so LoginActivity has already been
						// requested before the other screens are closed and the stored credentials
						// are cleared.
						FLZCApplication.getInstance().finishAll();
						FLZCApplication.putPreference("memberType","");
						FLZCApplication.putPreference("loginToken","");
						FLZCApplication.putPreference("memberNo","");
						JPushInterface.setAlias(getApplicationContext(), "", null);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
