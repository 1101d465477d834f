/*
 * Lets the user view and edit their personal profile. Every resume fills the fields from the
 * stored preferences, and saving runs a chain of checks before posting the values. When the server
 * reports success, the edited values are written back to the preferences and the screen closes.
 * The phone and password rows only open their own screens.
 */
package com.lanlalor.flzc.buy.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetra.common.utils.RegexUtils;
import com.teltetra.common.utils.StringUtil;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.flzc.FLZCApplication;
import com.lanlalor.flzc.MemberLoginActivity;
import com.lanlalor.flzc.R;
import com.lanlalor.flzc.sale.mine.ChangePasswordActivity;
import com.lanlalor.flzc.sale.mine.ChangePhoneActivity;
import com.lanlalor.flzc.sale.viewbase.ClearEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyMyAccoutActivity extends MemberLoginActivity implements OnClickListener {
	
	private LinearLayout phoneLayout;
	private RelativeLayout passwordChangesLayout;
	private TextView saveText;
	private TextView phoneText;
	private ClearEditText nameEdit;
	private ClearEditText positionEdit;
	private ClearEditText emailEdit;
	private ClearEditText qqEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.buy_my_accout_layout);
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
		// Runs on every resume, including the return from the phone or password screens, so any
		// unsaved edits in these fields are overwritten with the stored values.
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
			// The checks run in order and the first failure shows its toast and stops; a save is
			// sent only when name, position, email and QQ are all filled in and the email passes
			// checkEmail.
			RegexUtils ru = new RegexUtils();
			if (StringUtil.isNull(nameEdit.getText().toString())) {
				ToastUtils.showTextToast(getApplicationContext(), "请输入姓名！");
			} else if (StringUtil.isNull(positionEdit.getText().toString())) {
				ToastUtils.showTextToast(getApplicationContext(), "请输入职位！");
			} else if (StringUtil.isNull(emailEdit.getText().toString())) {
				ToastUtils.showTextToast(getApplicationContext(), "请输入邮箱！");
			} else if (!ru.checkEmail(emailEdit.getText().toString())) {
				ToastUtils.showTextToast(getApplicationContext(), "请输入正确的邮箱！");
			}
			else if (StringUtil.isNull(qqEdit.getText().toString())) {
				ToastUtils.showTextToast(getApplicationContext(), "请输入qq！");
			} else {
				// The phoneNumber argument is always given as an empty string here.
				submitPersonalInfo(nameEdit.getText().toString(), "", positionEdit.getText().toString(), emailEdit.getText().toString(), qqEdit.getText().toString());
			}
			break;
		case R.id.phone_ll:
			startActivity(new Intent(this, ChangePhoneActivity.class));
			break;
		case R.id.password_changes_rl:
			startActivity(new Intent(this, ChangePasswordActivity.class));
			break;

		default:
			break;
		}
	}
	
	/**
	 * No action is set on this request, so onAfterUIRun treats any successful reply as the result
	 * of this save.
	 */
	private void submitPersonalInfo(String userName, String phoneNumber, String position, String email, String qq){
		try {
			JSONObject json = new JSONObject();
			json.put("memberName", userName);
			json.put("memberMobile", "");
			json.put("memberOffice", position);
			json.put("memberEmail", email);
			json.put("memberQQ", qq);
			json.put("loginToken", FLZCApplication.preferences.getString("loginToken", ""));
			json.put("memberNo", FLZCApplication.preferences.getString("memberNo", ""));
			ExchangeBean eb = new ExchangeBean();
			eb.setUrl("http://203.0.113.10:8080/app/appMemberInterface.do?modifyPersonal");
			eb.setPostContent("jsonStr=" + json.toString());
			exchangeBase.start(BuyMyAccoutActivity.this, eb);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAfterUIRun(ExchangeBean eb) {
		super.onAfterUIRun(eb);
		if (eb != null && eb.getCallBackContent() != null) {
			try {
				JSONObject json = new JSONObject(eb.getCallBackContent());
				if (json.optBoolean("success", false)) {
					// Reads the fields at the time the reply arrives rather than the values that
					// were sent, so text edited while the request is pending is what gets stored.
					FLZCApplication.putPreference("memberName", nameEdit.getText().toString());
					FLZCApplication.putPreference("jobTitle", positionEdit.getText().toString());
					FLZCApplication.putPreference("email", emailEdit.getText().toString());
					FLZCApplication.putPreference("userQq", qqEdit.getText().toString());
					ToastUtils.showTextToast(getApplicationContext(), json.optString("msg", "修改成功!"));
					// The screen closes only on success; on failure or a parse error this method
					// shows nothing and the screen stays open.
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
