/*
 * Shows one notice's HTML body in a WebView and, if the notice arrived unread, asks the server to
 * mark it read. The intent supplies id, content, type and status, and status "1" triggers
 * markAsRead. A successful reply switches readStatus to "0" and stores the returned unread counts
 * in shared preferences. Both the back text and the hardware back key return id and the current
 * readStatus with RESULT_OK, so the list screen can update that row.
 */
package com.lanlalor.flzc.buy.message;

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

public class BuyNoticeDetailsActivity extends MemberLoginActivity implements
		OnClickListener {
	private WebView contentWeb;
	/**
	 * Starts as "1" but onCreate overwrites it with the status extra; becomes "0" after a
	 * successful mark-as-read.
	 */
	private String noticeId, readStatus = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_details_layout);
		anchorView = (TextView) findViewById(R.id.back_text);
		contentWeb = (WebView) findViewById(R.id.content_web);
		WebSettings webSettings = contentWeb.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setPluginState(PluginState.ON);
		webSettings.setAllowFileAccess(false);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		noticeId = getIntent().getStringExtra("id");
		String content = getIntent().getStringExtra("content");
		String type = getIntent().getStringExtra("type");
		readStatus = getIntent().getStringExtra("status");
		// The notice body is loaded as inline HTML with no base URL and UTF-8 encoding.
		contentWeb.loadDataWithBaseURL(null, content, "text/html", "utf-8",
				null);
		anchorView.setOnClickListener(this);
		// Only an unread notice ("1") causes a request; a notice already read is just shown.
		if (readStatus.equals("1")) {
			markAsRead(type, noticeId);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_text:
			Intent intent = new Intent();
			intent.putExtra("id", noticeId);
			intent.putExtra("status", readStatus);
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 返回键的处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press is handled, so holding the key does not finish
		// repeatedly; other keys get the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			Intent intent = new Intent();
			intent.putExtra("id", noticeId);
			intent.putExtra("status", readStatus);
			setResult(RESULT_OK, intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 标记为已读
	 */
	public void markAsRead(String msgType, String msgId) {
		try {
			JSONObject json = new JSONObject();
			json.put("loginToken",
					FLZCApplication.preferences.getString("loginToken", ""));
			json.put("memberNo",
					FLZCApplication.preferences.getString("memberNo", ""));
			// The notice type travels under fdbackType and the notice id under msgId; the reply
			// returns to onAfterUIRun as HTTP_ISREAD.
			json.put("fdbackType", msgType);
			json.put("msgId", msgId);
			ExchangeBean bean = new ExchangeBean();
			bean.setUrl("http://203.0.113.10:8080/app/dealerInterface.do?isRead");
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
			if (bean != null && bean.getCallBackContent() != null) {
				if (bean.getAction().equals("HTTP_ISREAD")) {
					JSONObject jsonObject = new JSONObject(
							bean.getCallBackContent());
					boolean success = jsonObject.optBoolean("success", false);
					if (success) {
						// This "0" is what back later returns to the caller, so the list shows the
						// notice as read only after the server confirmed it.
						readStatus = "0";
						JSONObject dataObject = jsonObject
								.optJSONObject("data");
						JSONObject countObject = dataObject
								.optJSONObject("msgStatus");
						int system = countObject.optInt("system", 0);
						int company = countObject.optInt("company", 0);
						int wujiang = countObject.optInt("wujiang", 0);
						int client = countObject.optInt("client", 0);
						// The unread counts per category replace the stored ones, with missing
						// counts stored as 0.
						FLZCApplication.preferences.edit()
								.putInt("system", system)
								.putInt("company", company)
								.putInt("wujiang", wujiang)
								.putInt("client", client).commit();
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
