/*
 * Shows one feedback thread, lets the member post a reply to it, and hands the thread's read
 * status back to the caller on close. onCreate reads type, id and status from the launching
 * intent. It sends a mark-read request when status is not "0", and always requests the thread's
 * messages. Every reply comes back to onAfterUIRun, which tells requests apart by their action
 * string: a read reply sets status to "0", a detail reply replaces details, and an add reply
 * stores new unread counts and messages refreshHandler. Both the back text and the back key return
 * id and status so the list screen can update the row.
 */
package com.lanlalor.flzc.sale.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.teltetra.common.utils.StringUtil;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.flzc.FLZCApplication;
import com.lanlalor.flzc.MemberLoginActivity;
import com.lanlalor.flzc.R;
import com.lanlalor.flzc.adapter.FeedbackAdapter;
import com.lanlalor.flzc.model.ItemImage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反馈详情界面
 */
public class FeedbackDetailsActivity extends MemberLoginActivity implements
		OnClickListener {

	private TextView titleText;
	private TextView sendText;
	private EditText sendEdit;
	ListView listView;
	private FeedbackAdapter adapter;

	/**
	 * Feedback type sent with every request; "distribute" also makes the title show the name
	 * passed in the intent.
	 */
	String type;
	String feedbackId;
	private ArrayList details;
	/**
	 * Read status passed back to the caller. onCreate replaces it with the intent's value, and it
	 * becomes "0" once a mark-read request succeeds.
	 */
	private String status = "0";

	/**
	 * Receives message 0 after a reply is posted successfully; the message is handled by a
	 * DetailsRefreshCallback built with this activity.
	 */
	Handler refreshHandler = new Handler(new DetailsRefreshCallback(this));

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_details_layout);
		anchorView = (TextView) findViewById(R.id.back_text);
		titleText = (TextView) findViewById(R.id.tltle_text);
		sendText = (TextView) findViewById(R.id.send_text);
		sendEdit = (EditText) findViewById(R.id.send_edit);
		listView = (ListView) findViewById(R.id.feedback_listview);

		type = getIntent().getStringExtra("type");
		feedbackId = getIntent().getStringExtra("id");
		status = getIntent().getStringExtra("status");

		if (type.equals("distribute")) {
			String name = getIntent().getStringExtra("name");
			titleText.setText(name);
		} else {
			titleText.setText(R.string.wujiang);
		}

		details = new ArrayList<>();
		adapter = new FeedbackAdapter(details);
		listView.setAdapter(adapter);

		anchorView.setOnClickListener(this);
		sendText.setOnClickListener(this);
		sendEdit.setOnClickListener(this);

		// Any status other than "0" counts as unread here, so the mark-read request is sent before
		// the detail request.
		if (!status.equals("0")) {
			markAsRead(type, feedbackId);
		}
		loadFeedbackDetail(type, feedbackId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_text:
			Intent data = new Intent();
			data.putExtra("id", feedbackId);
			data.putExtra("status", status);
			// RESULT_OK carrying id and status is what the list screen's onActivityResult needs in
			// order to update that row.
			setResult(RESULT_OK, data);
			this.finish();
			break;
		case R.id.send_text:
			// Blank input, as judged by StringUtil.isNull, only shows a toast; nothing is sent.
			if (!StringUtil.isNull(sendEdit.getText().toString())) {
				sendFeedback(type, feedbackId, sendEdit.getText().toString());
			} else {
				ToastUtils.showTextToast(getApplicationContext(), "请输入发送内容!");
			}
			break;
		case R.id.send_edit:
			// The scroll task is posted on the list to run 300 ms later rather than at once.
			listView.postDelayed(new ScrollToPositionTask(this), 300);
			break;
		}
	}

	// 监听返回键，回传反馈id和状态后关闭界面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a press is handled, so holding back does not call finish
		// repeatedly; other keys go to the base class.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			Intent data = new Intent();
			data.putExtra("id", feedbackId);
			data.putExtra("status", status);
			setResult(RESULT_OK, data);
			this.finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Sends the type and message id to the read request; the reply returns tagged HTTP_ISREAD.
	 */
	public void markAsRead(String type, String msgId) {
		try {
			JSONObject json = new JSONObject();
			json.put("loginToken", FLZCApplication.preferences.getString("loginToken", ""));
			json.put("memberNo", FLZCApplication.preferences.getString("memberNo", ""));
			json.put("fdbackType", type);
			json.put("msgId", msgId);
			ExchangeBean bean = new ExchangeBean();
			bean.setUrl("http://203.0.113.10:8080/api/dealerInterface.do?isRead");
			bean.setPostContent("jsonStr=" + json.toString());
			bean.setAction("HTTP_ISREAD");
			exchangeBase.start(this, bean);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Requests the whole thread; the HTTP_FEEDBACKDETAIL reply replaces every row.
	 */
	public void loadFeedbackDetail(String type, String feedbackId) {
		try {
			JSONObject json = new JSONObject();
			json.put("loginToken", FLZCApplication.preferences.getString("loginToken", ""));
			json.put("memberNo", FLZCApplication.preferences.getString("memberNo", ""));
			json.put("fdbackType", type);
			json.put("feedbackId", feedbackId);
			ExchangeBean bean = new ExchangeBean();
			bean.setUrl("http://203.0.113.10:8080/api/dealerInterface.do?feedBackDetail");
			bean.setPostContent("jsonStr=" + json.toString());
			bean.setAction("HTTP_FEEDBACKDETAIL");
			exchangeBase.start(this, bean);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts content as a reply in this thread; the result returns tagged HTTP_ADDFEEDBACK.
	 */
	public void sendFeedback(String type, String feedbackId, String content) {
		try {
			JSONObject json = new JSONObject();
			json.put("loginToken", FLZCApplication.preferences.getString("loginToken", ""));
			json.put("memberNo", FLZCApplication.preferences.getString("memberNo", ""));
			json.put("fdbackType", type);
			json.put("feedbackId", feedbackId);
			json.put("distributeId", feedbackId);// 传一个给客户反馈的id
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
			if (bean.getAction().equals("HTTP_ISREAD")) {
				JSONObject json = new JSONObject(bean.getCallBackContent());
				if (json.optBoolean("success", false)) {
					// Status changes to "0" only after the server confirms, so a failed request
					// returns the old status to the caller.
					status = "0";
					// data.msgStatus carries four unread counts. A missing count is stored as 0,
					// and the preference keys system, company, wujiang and client are all written
					// in one commit.
					JSONObject msgStatus = json.optJSONObject("data").optJSONObject("msgStatus");
					int system = msgStatus.optInt("system", 0);
					int company = msgStatus.optInt("company", 0);
					int wujiang = msgStatus.optInt("wujiang", 0);
					int client = msgStatus.optInt("client", 0);
					FLZCApplication.preferences.edit()
							.putInt("system", system)
							.putInt("company", company)
							.putInt("wujiang", wujiang)
							.putInt("client", client).commit();
				}
			} else if (bean.getAction().equals("HTTP_FEEDBACKDETAIL")) {
				JSONObject json = new JSONObject(bean.getCallBackContent());
				if (json.optBoolean("success", false)) {
					JSONArray array = json.optJSONObject("data").optJSONArray("feedDetail");
					if (array == null || array.equals("")) {
						return;
					}
					// The rows are replaced rather than appended, so reloading shows each message
					// once.
					details.clear();
					for (int i = 0; i < array.length(); i++) {
						ItemImage item = new ItemImage();
						JSONObject obj = array.getJSONObject(i);
						item.setMemberNo(obj.optString("memberNo", ""));
						item.setName(obj.optString("name", ""));
						// The reply's clearTime becomes the item's time.
						item.setTime(obj.optString("clearTime", ""));
						item.setContent(obj.optString("fdbackContent", ""));
						details.add(item);
					}
					adapter.notifyDataSetChanged();
					listView.setSelection(listView.getBottom());
				}
			} else if (bean.getAction().equals("HTTP_ADDFEEDBACK")) {
				// The input is cleared as soon as any add reply arrives, before success is
				// checked, so the typed text is gone whether or not the server accepted it.
				sendEdit.setText("");
				JSONObject json = new JSONObject(bean.getCallBackContent());
				if (json.optBoolean("success", false)) {
					JSONObject msgStatus = json.optJSONObject("data").optJSONObject("msgStatus");
					int system = msgStatus.optInt("system", 0);
					int company = msgStatus.optInt("company", 0);
					int wujiang = msgStatus.optInt("wujiang", 0);
					int client = msgStatus.optInt("client", 0);
					FLZCApplication.preferences.edit()
							.putInt("system", system)
							.putInt("company", company)
							.putInt("wujiang", wujiang)
							.putInt("client", client).commit();
					refreshHandler.sendEmptyMessage(0);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
