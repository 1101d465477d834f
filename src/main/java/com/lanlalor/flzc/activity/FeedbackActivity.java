/*
 * Lets a member send free-text feedback. The send button checks that the text is not blank, then
 * posts it with the saved login token and member number. onAfterUIRun shows the server's message
 * and closes the screen when the reply reports success; otherwise it shows the failure message.
 * The reply is matched to its request by the action string HTTP_ADDAPPFEEDBACK.
 */
package com.lanlalor.flzc.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.flzc.FLZCApplication;
import com.lanlalor.flzc.MemberLoginActivity;
import com.lanlalor.flzc.R;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends MemberLoginActivity implements View.OnClickListener{
	private TextView sendText;
	private EditText feedbackEdit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_layout);
		anchorView = (TextView)findViewById(R.id.back_text);
		sendText = (TextView)findViewById(R.id.send_text);
		feedbackEdit = (EditText)findViewById(R.id.feedback_edit);
		anchorView.setOnClickListener(this);
		sendText.setOnClickListener(this);
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_text:
			finish();
			break;
		case R.id.send_text:
			// The blank check uses the trimmed text, but the untrimmed text is sent, so leading
			// and trailing whitespace reach the server.
			if(!TextUtils.isEmpty(feedbackEdit.getText().toString().trim())){
				sendFeedback(feedbackEdit.getText().toString());
			}else{
				ToastUtils.showTextToast(this, "请输入意见反馈!");
			}
			break;
		default:
			break;
		}
	}
	
	private void sendFeedback(String content) {
		try {
			// The JSON goes out as the jsonStr form field. A JSONException is only logged, so
			// nothing is sent and no message appears.
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("loginToken", FLZCApplication.preferences.getString("loginToken", ""));
			jsonObject.put("memberNo", FLZCApplication.preferences.getString("memberNo", ""));
			jsonObject.put("fdbkContent", content);
			ExchangeBean exchangeBean=new ExchangeBean();
			exchangeBean.setUrl("http://203.0.113.10:8080/app/dealerInterface.do?addAppFeedBack");
			exchangeBean.setAction("HTTP_ADDAPPFEEDBACK");
			exchangeBean.setPostContent("jsonStr="+jsonObject.toString());
			exchangeBase.start(this, exchangeBean);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onParseDataRun(ExchangeBean exchangeBean) {
		super.onParseDataRun(exchangeBean);
	}
	
	@Override
	public void onAfterUIRun(ExchangeBean exchangeBean) {
		super.onAfterUIRun(exchangeBean);
		// A null bean or a null body is skipped without any message.
		if(exchangeBean!=null&&exchangeBean.getCallBackContent()!=null){
			try {
				JSONObject json = new JSONObject(exchangeBean.getCallBackContent());
				// A missing success flag counts as failure. On success the screen closes only for
				// the feedback action.
				if(json.optBoolean("success", false)){
					if(exchangeBean.getAction().equals("HTTP_ADDAPPFEEDBACK")){
						ToastUtils.showTextToast(this, json.optString("msg", "反馈成功!"));
						finish();
					}
				}else{
					ToastUtils.showTextToast(this, json.optString("msg", "失败!"));
				}
			} catch (JSONException e) {
				ToastUtils.showTextToast(this, "失败!");
				e.printStackTrace();
			}
		}
	}
}
