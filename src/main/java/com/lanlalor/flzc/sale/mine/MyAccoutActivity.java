/*
 * Shows and edits the member's stored profile. Each time the screen resumes, onResume fills the
 * phone text and the name, position, email and QQ fields from app preferences. Save validates the
 * fields and posts them through modifyPersonal. When the reply reports success, onAfterUIRun
 * writes the field contents back to the same preference keys. The phone row and the password row
 * open ChangePhoneActivity and ChangePasswordActivity, which make those changes with their own
 * requests.
 */
package com.lanlalor.flzc.sale.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetra.common.utils.RegexUtils;
import com.teltetra.common.utils.StringUtil;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.flzc.FLZCApplication;
import com.lanlalor.flzc.R;
import com.lanlalor.flzc.MemberLoginActivity;
import com.lanlalor.flzc.sale.viewbase.ClearEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAccoutActivity extends MemberLoginActivity implements View.OnClickListener {

	private LinearLayout phoneLayout;
	private RelativeLayout passwordChangesLayout;
	private TextView saveText, phoneText;
	private ClearEditText nameEdit, positionEdit, emailEdit, qqEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_accout_layout);
		phoneLayout = (LinearLayout) findViewById(R.id.phone_ll);
		passwordChangesLayout = (RelativeLayout) findViewById(R.id.password_changes_rl);
		anchorView = (TextView) findViewById(R.id.back_text);
		saveText = (TextView) findViewById(R.id.save_text);
		phoneText = (TextView) findViewById(R.id.phone_text);
		nameEdit = (ClearEditText) findViewById(R.id.name_edit);
		positionEdit = (ClearEditText) findViewById(R.id.position_edit);
		emailEdit = (ClearEditText) findViewById(R.id.email_edit);
		qqEdit = (ClearEditText) findViewById(R.id.qq_edit);
		anchorView.setOnClickListener(this);
		saveText.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);
		passwordChangesLayout.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Because this runs in onResume, not onCreate, it overwrites any unsaved edits when the
		// user comes back from the phone or password screens.
		phoneText.setText(FLZCApplication.getPreference("mobile"));
		nameEdit.setText(FLZCApplication.getPreference("memberName"));
		positionEdit.setText(FLZCApplication.getPreference("jobTitle"));
		emailEdit.setText(FLZCApplication.getPreference("email"));
		qqEdit.setText(FLZCApplication.getPreference("userQq"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_text:
			finish();
			break;
		case R.id.save_text:
			RegexUtils regexUtils = new RegexUtils();
			// Name, position and QQ are only checked for emptiness, without trimming. Email must
			// also pass checkEmail. The first failing check shows a toast and stops the save.
			if (StringUtil.isNull(nameEdit.getText().toString())) {
				ToastUtils.showTextToast(getApplicationContext(), "请输入姓名！");
				return;
			}
			if (StringUtil.isNull(positionEdit.getText().toString())) {
				ToastUtils.showTextToast(getApplicationContext(), "请输入职位！");
				return;
			}
			if (StringUtil.isNull(emailEdit.getText().toString())) {
				ToastUtils.showTextToast(getApplicationContext(), "请输入邮箱！");
				return;
			}
			if (!regexUtils.checkEmail(emailEdit.getText().toString())) {
				ToastUtils.showTextToast(getApplicationContext(), "请输入正确的邮箱！");
				return;
			}
			if (StringUtil.isNull(qqEdit.getText().toString())) {
				ToastUtils.showTextToast(getApplicationContext(), "请输入qq！");
				return;
			}
			// An empty mobile is passed here; phone changes go through ChangePhoneActivity
			// instead.
			modifyPersonal(nameEdit.getText().toString(), "",
					positionEdit.getText().toString(), emailEdit.getText()
							.toString(), qqEdit.getText().toString());
			break;
		case R.id.phone_ll:
			Intent intent = new Intent(this, ChangePhoneActivity.class);
			startActivity(intent);
			break;
		case R.id.password_changes_rl:
			Intent intentPassword = new Intent(this,
					ChangePasswordActivity.class);
			startActivity(intentPassword);
			break;
		default:
			break;
		}
	}

	/**
	 * 修改个人资料的接口调用
	 * */
	private void modifyPersonal(String memberName, String memberMobile,
			String memberOffice, String memberEmail, String memberQQ) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("memberName", memberName);
			// memberMobile is always sent as an empty string, whatever value is passed in.
			jsonObject.put("memberMobile", "");
			jsonObject.put("memberOffice", memberOffice);
			jsonObject.put("memberEmail", memberEmail);
			jsonObject.put("memberQQ", memberQQ);
			jsonObject.put("loginToken",
					FLZCApplication.preferences.getString("loginToken", ""));
			jsonObject.put("memberNo",
					FLZCApplication.preferences.getString("memberNo", ""));
			// No action tag is set on this bean, and onAfterUIRun here does not check one.
			ExchangeBean bean = new ExchangeBean();
			bean.setUrl("http://203.0.113.10:8080/service/appMemberInterface.do?modifyPersonal");
			bean.setPostContent("jsonStr=" + jsonObject.toString());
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
				JSONObject jsonObject = new JSONObject(
						bean.getCallBackContent());
				// A missing or false success flag leaves preferences unchanged and shows nothing.
				// On success, the local copy is refreshed so the next onResume shows the saved
				// values.
				Boolean success = jsonObject.optBoolean("success", false);
				if (success) {
					FLZCApplication.putPreference("memberName", this.nameEdit
							.getText().toString());
					FLZCApplication.putPreference("jobTitle", positionEdit
							.getText().toString());
					FLZCApplication.putPreference("email", emailEdit.getText()
							.toString());
					FLZCApplication.putPreference("userQq", qqEdit.getText()
							.toString());
					ToastUtils.showTextToast(getApplicationContext(),
							jsonObject.optString("msg", "修改成功!"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
