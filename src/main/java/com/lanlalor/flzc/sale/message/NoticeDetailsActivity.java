/*
 * Shows one platform notice as HTML in a WebView, and marks it read on the server if it arrived
 * unread. The id, HTML content, type and status all come from the launching intent. Status "1"
 * triggers markNoticeRead, and a successful HTTP_ISREAD reply in onAfterUIRun sets status to "0"
 * and stores the new unread counts. Both the back text and the back key return id and status with
 * RESULT_OK so the caller can update its copy.
 */
package com.lanlalor.flzc.sale.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.widget.TextView;

import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.flzc.FLZCApplication;
import com.lanlalor.flzc.MemberLoginActivity;
import com.lanlalor.flzc.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平台通知详情
 */
public class NoticeDetailsActivity extends MemberLoginActivity implements
		OnClickListener {

	private WebView contentWeb;
	private String noticeId;
	/**
	 * Here "1" means unread and "0" means read, and this is the value returned to the caller;
	 * onCreate replaces the default with the intent's status.
	 */
	private String status = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_details_layout);
		anchorView = (TextView) findViewById(R.id.back_text);
		contentWeb = (WebView) findViewById(R.id.content_web);

		// Script and automatic window opening are on for the notice HTML, while file access,
		// including access from file URLs, is off.
		WebSettings set = contentWeb.getSettings();
		set.setJavaScriptEnabled(true);
		set.setJavaScriptCanOpenWindowsAutomatically(true);
		set.setPluginState(PluginState.ON);
		set.setAllowFileAccess(false);
		set.setAllowFileAccessFromFileURLs(false);
		set.setAllowUniversalAccessFromFileURLs(false);
		set.setLoadWithOverviewMode(true);
		set.setDefaultTextEncodingName("UTF-8");

		noticeId = getIntent().getStringExtra("id");
		String content = getIntent().getStringExtra("content");
		String type = getIntent().getStringExtra("type");
		status = getIntent().getStringExtra("status");

		// The HTML string from the intent is rendered directly, with a null base URL and a null
		// history URL.
		contentWeb.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);

		anchorView.setOnClickListener(this);
		// Unlike the feedback detail screen, only exactly "1" triggers the read request; any other
		// status is left as it is.
		if (status.equals("1")) {
			markNoticeRead(type, noticeId);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_text:
			Intent data = new Intent();
			data.putExtra("id", noticeId);
			data.putExtra("status", status);
			setResult(RESULT_OK, data);
			this.finish();
			break;
		}
	}

	// 监听返回键，回传通知id和状态后关闭界面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press is handled; all other keys go to the base class.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			Intent data = new Intent();
			data.putExtra("id", noticeId);
			data.putExtra("status", status);
			setResult(RESULT_OK, data);
			this.finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Sends the notice's type and id to the read request; the reply returns tagged HTTP_ISREAD.
	 */
	public void markNoticeRead(String type, String msgId) {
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

	@Override
	public void onAfterUIRun(ExchangeBean bean) {
		super.onAfterUIRun(bean);
		try {
			if (bean == null || bean.getCallBackContent() == null)
				return;
			if (bean.getAction().equals("HTTP_ISREAD")) {
				JSONObject json = new JSONObject(bean.getCallBackContent());
				if (json.optBoolean("success", false)) {
					// Status changes only on a confirmed reply, so a failed request leaves "1" to
					// be returned to the caller.
					status = "0";
					// Each missing count is stored as 0, and the four preference keys are written
					// together in one commit.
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
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
