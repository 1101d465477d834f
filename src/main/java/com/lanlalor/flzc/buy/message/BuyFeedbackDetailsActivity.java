/*
 * Shows one feedback thread and lets the member reply to it. onCreate reads the type, id, status
 * and title from the intent. If the status is not "0" it first sends an isRead request, and it
 * always requests the thread detail. onAfterUIRun tells the replies apart by action. A read reply
 * sets status to "0" and stores four unread counters in the preferences. A detail reply replaces
 * the message list. A send reply clears the input, stores the counters and signals reloadHandler.
 * Leaving through the back label or the back key returns the id and current status, so the list
 * screen can update its row.
 */
package com.lanlalor.flzc.buy.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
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

public class BuyFeedbackDetailsActivity extends MemberLoginActivity implements
		View.OnClickListener {

	private TextView titleText;
	private TextView sendText;
	private EditText inputEdit;
	ListView feedbackListView;
	private FeedbackAdapter adapter;

	/**
	 * Taken from the intent in onCreate and reused as fdbackType in every request.
	 */
	String type;
	String feedbackId;
	private ArrayList items;
	/**
	 * "0" means read. onCreate replaces it with the intent extra, and it is set back to "0" once
	 * isRead succeeds. This value is what goes back to the caller.
	 */
	private String status = "0";

	/**
	 * Receives empty message 0 after a reply has been sent successfully.
	 */
	Handler reloadHandler = new Handler(new BuyFeedbackDetailsCallback(this));

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_details_layout);

		anchorView = (TextView) findViewById(R.id.back_text);
		titleText = (TextView) findViewById(R.id.tltle_text);
		sendText = (TextView) findViewById(R.id.send_text);
		inputEdit = (EditText) findViewById(R.id.send_edit);
		feedbackListView = (ListView) findViewById(R.id.feedback_listview);

		type = getIntent().getStringExtra("type");
		feedbackId = getIntent().getStringExtra("id");
		status = getIntent().getStringExtra("status");
		String title = getIntent().getStringExtra("name");
		// The "distribute" type shows the name passed in the intent as the title, and every other
		// type shows a fixed string resource.
		if (type.equals("distribute")) {
			if (title != null) {
				titleText.setText(title);
			}
		} else {
			titleText.setText(R.string.wujiang);
		}
		items = new ArrayList();
		adapter = new FeedbackAdapter(items);
		feedbackListView.setAdapter(adapter);

		anchorView.setOnClickListener(this);
		sendText.setOnClickListener(this);
		inputEdit.setOnClickListener(this);

		// Only a thread that is not yet read triggers markAsRead. Both requests go out back to
		// back, and their replies are handled by action in whatever order they arrive.
		if (!status.equals("0")) {
			markAsRead(type, feedbackId);
		}
		loadDetail(type, feedbackId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_text:
			// Must return the same extras as onKeyDown, because the list screen ignores the result
			// unless both id and status are non-empty.
			Intent intent = new Intent();
			intent.putExtra("id", feedbackId);
			intent.putExtra("status", status);
			// 设置返回值
			setResult(RESULT_OK, intent);
			this.finish();
			break;

		case R.id.send_text:
			// Blank input is never sent; a toast asks for content instead.
			if (!StringUtil.isNull(inputEdit.getText().toString())) {
				sendFeedback(type, feedbackId, inputEdit.getText().toString());
			} else {
				ToastUtils.showTextToast(getApplicationContext(), "请输入发送内容!");
			}

			break;

		case R.id.send_edit:
			// The scroll runs 300 ms after the tap, posted to the list view.
			feedbackListView.postDelayed(new ScrollToPositionTask(this), 300);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The repeat count must be 0, so a held back key finishes the screen only once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.putExtra("id", feedbackId);
			intent.putExtra("status", status);
			// 设置返回值
			setResult(RESULT_OK, intent);
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 将反馈信息置为已读状态
	 */
	public void markAsRead(String type, String id) {
		try {
			JSONObject json = new JSONObject();
			json.put("loginToken",
					FLZCApplication.preferences.getString("loginToken", ""));
			json.put("memberNo",
					FLZCApplication.preferences.getString("memberNo", ""));
			json.put("fdbackType", type);
			json.put("msgId", id);

			ExchangeBean bean = new ExchangeBean();
			bean.setUrl("http://203.0.113.10:8080/shop/dealerInterface.do?isRead");
			bean.setPostContent("jsonStr=" + json.toString());
			bean.setAction("HTTP_ISREAD");
			exchangeBase.start(this, bean);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void loadDetail(String type, String id) {
		try {
			JSONObject json = new JSONObject();
			json.put("loginToken",
					FLZCApplication.preferences.getString("loginToken", ""));
			json.put("memberNo",
					FLZCApplication.preferences.getString("memberNo", ""));
			json.put("fdbackType", type);
			json.put("feedbackId", id);

			ExchangeBean bean = new ExchangeBean();
			bean.setUrl("http://203.0.113.10:8080/shop/dealerInterface.do?feedBackDetail");
			bean.setPostContent("jsonStr=" + json.toString());
			bean.setAction("HTTP_FEEDBACKDETAIL");
			exchangeBase.start(this, bean);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void sendFeedback(String type, String distributeId, String content) {
		try {
			JSONObject json = new JSONObject();
			json.put("loginToken",
					FLZCApplication.preferences.getString("loginToken", ""));
			json.put("memberNo",
					FLZCApplication.preferences.getString("memberNo", ""));
			json.put("fdbackType", type);
			json.put("feedbackId", distributeId);
			// The same id is sent under both the feedbackId key and the distributeId key.
			json.put("distributeId", distributeId);
			json.put("fdbackContent", content);

			ExchangeBean bean = new ExchangeBean();
			bean.setUrl("http://203.0.113.10:8080/shop/dealerInterface.do?addFeedback");
			bean.setPostContent("jsonStr=" + json.toString());
			bean.setAction("HTTP_ADDFEEDBACK");
			exchangeBase.start(this, bean);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAfterUIRun(ExchangeBean ret) {
		super.onAfterUIRun(ret);

		// A reply with no content is ignored for every action.
		if (ret != null && ret.getCallBackContent() != null) {
			try {
				if (ret.getAction().equals("HTTP_ISREAD")) {
					JSONObject jsonObject = new JSONObject(
							ret.getCallBackContent());
					if (jsonObject.optBoolean("success", false)) {
						// 置为已读
						status = "0";
						JSONObject obj = jsonObject.optJSONObject("data")
								.optJSONObject("msgStatus");
						// Each of the four counters defaults to 0 if absent, and all four are
						// committed in one edit.
						int system = obj.optInt("system", 0);
						int company = obj.optInt("company", 0);
						int wujiang = obj.optInt("wujiang", 0);
						int client = obj.optInt("client", 0);
						FLZCApplication.preferences.edit()
								.putInt("system", system)
								.putInt("company", company)
								.putInt("wujiang", wujiang)
								.putInt("client", client).commit();
					}
				} else if (ret.getAction().equals("HTTP_FEEDBACKDETAIL")) {
					JSONObject jsonObject = new JSONObject(
							ret.getCallBackContent());
					if (jsonObject.optBoolean("success", false)) {
						JSONArray jsonArray = jsonObject.optJSONObject("data")
								.optJSONArray("feedDetail");
						if (jsonArray == null || jsonArray.equals("")) {
							return;
						} else {
							// The detail reply replaces the whole list rather than adding to it.
							items.clear();
							for (int i = 0; i < jsonArray.length(); i++) {
								ItemImage imageBean = new ItemImage();
								JSONObject obj = jsonArray.getJSONObject(i);
								imageBean.setMemberNo(obj
										.optString("memberNo", ""));
								imageBean.setName(obj.optString("name", ""));
								imageBean.setTime(obj
										.optString("clearTime", ""));
								imageBean.setContent(obj.optString(
										"fdbackContent", ""));
								items.add(imageBean);
							}
							adapter.notifyDataSetChanged();
							// 滚动到底部
							feedbackListView.setSelection(feedbackListView
									.getBottom());
							return;
						}
					}
				} else if (ret.getAction().equals("HTTP_ADDFEEDBACK")) {
					// 清空输入框内容
					inputEdit.setText("");
					// The input was already cleared above, so it is emptied whether or not the
					// send succeeds.
					JSONObject jsonObject = new JSONObject(
							ret.getCallBackContent());
					if (jsonObject.optBoolean("success", false)) {
						// 通知刷新界面
						JSONObject obj = jsonObject.optJSONObject("data")
								.optJSONObject("msgStatus");
						int system = obj.optInt("system", 0);
						int company = obj.optInt("company", 0);
						int wujiang = obj.optInt("wujiang", 0);
						int client = obj.optInt("client", 0);
						FLZCApplication.preferences.edit()
								.putInt("system", system)
								.putInt("company", company)
								.putInt("wujiang", wujiang)
								.putInt("client", client).commit();

						// Signals the reload only after the counters are stored, then shows the
						// server's msg as a toast.
						reloadHandler.sendEmptyMessage(0);
						ToastUtils.showTextToast(this,
								jsonObject.optString("msg"));// 发送成功
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
