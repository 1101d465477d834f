/*
 * Lets the member write a new feedback message to the platform and send it. Tapping send checks
 * that the text is not blank and calls submitFeedback, whose reply returns to onAfterUIRun tagged
 * HTTP_ADDFEEDBACK. On success the stored unread counts are updated and the screen closes with
 * RESULT_OK. On failure it stays open and the text is kept.
 */
package com.lanlalor.flzc.sale.message;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.teltetra.common.utils.StringUtil;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.flzc.FLZCApplication;
import com.lanlalor.flzc.MemberLoginActivity;
import com.lanlalor.flzc.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 给平台反馈界面
 */
public class NewFeedbackActivity extends MemberLoginActivity implements
		OnClickListener {

	private TextView sendText;
	private EditText contentEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_feedback_layout);
		anchorView = (TextView) findViewById(R.id.back_text);
		sendText = (TextView) findViewById(R.id.send_text);
		contentEdit = (EditText) findViewById(R.id.feedback_content_edit);

		anchorView.setOnClickListener(this);
		sendText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_text:
			this.finish();
			break;
		case R.id.send_text:
			// Blank input only shows a toast; nothing is sent.
			if (!StringUtil.isNull(contentEdit.getText().toString())) {
				submitFeedback(contentEdit.getText().toString());
			} else {
				ToastUtils.showTextToast(getApplicationContext(), "请输入发送内容!");
			}
			break;
		}
	}

	public void submitFeedback(String content) {
		try {
			JSONObject json = new JSONObject();
			json.put("loginToken", FLZCApplication.preferences.getString("loginToken", ""));
			json.put("memberNo", FLZCApplication.preferences.getString("memberNo", ""));
			// Type "platform" with an empty feedbackId and distributeId sends the message without
			// tying it to an existing thread.
			json.put("fdbackType", "platform");
			json.put("feedbackId", "");
			json.put("distributeId", "");
			json.put("fdbackContent", content);// 传反馈的内容
			ExchangeBean bean = new ExchangeBean();
			bean.setUrl("http://203.0.113.10:8080/api/dealerInterface.do?addFeedback");
			bean.setPostContent("jsonStr=" + json.toString());
			bean.setAction("HTTP_ADDFEEDBACK");
			exchangeBase.start(this, bean);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAfterUIRun(ExchangeBean bean) {
		super.onAfterUIRun(bean);
		try {
			if (bean == null || bean.getCallBackContent() == null)
				return;
			if (bean.getAction().equals("HTTP_ADDFEEDBACK")) {
				JSONObject json = new JSONObject(bean.getCallBackContent());
				if (json.optBoolean("success", false)) {
					JSONObject msgStatus = json.optJSONObject("data")
							.optJSONObject("msgStatus");
					// Each missing count is stored as 0; all four preference keys are written
					// together in one commit.
					int system = msgStatus.optInt("system", 0);
					int company = msgStatus.optInt("company", 0);
					int wujiang = msgStatus.optInt("wujiang", 0);
					int client = msgStatus.optInt("client", 0);
					FLZCApplication.preferences
							.edit()
							.putInt("system", system)
							.putInt("company", company)
							.putInt("wujiang", wujiang)
							.putInt("client", client).commit();
					// RESULT_OK carries no data, so the caller only learns that a send succeeded.
					// On an unsuccessful reply neither call runs, and the text stays for another
					// try.
					NewFeedbackActivity.this.setResult(RESULT_OK);
					NewFeedbackActivity.this.finish();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
