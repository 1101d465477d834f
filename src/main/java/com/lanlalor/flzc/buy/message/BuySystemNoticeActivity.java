/*
 * Shows a pull-to-refresh, paged list of notices of one type and opens a detail screen for a
 * tapped entry. loadNotices requests page pageNumber of pageSize items. onAfterUIRun replaces the
 * list on page 1 or appends to it on later pages, and advances pageNumber only when every page so
 * far came back full. onRefresh restarts at page 1, onLoadMore and onDataReady request the current
 * page, and the detail screen's result updates the matching entry's read status in place.
 */
package com.lanlalor.flzc.buy.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetra.common.utils.StringUtil;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.flzc.FLZCApplication;
import com.lanlalor.flzc.MemberLoginActivity;
import com.lanlalor.flzc.R;
import com.lanlalor.flzc.adapter.SystemNoticeAdapter;
import com.lanlalor.flzc.model.OrderInfo;
import com.lanlalor.flzc.view.tools.MyListView;
import com.lanlalor.flzc.view.tools.PullLoadListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuySystemNoticeActivity extends MemberLoginActivity implements
		OnClickListener, OnItemClickListener, PullLoadListener {
	private TextView titleText, emptyText;
	private MyListView noticeListView;
	private SystemNoticeAdapter noticeAdapter;
	private ArrayList notices;
	private RelativeLayout blankLayout;
	private String noticeType;
	/**
	 * pageNumber is the next 1-based page to request; pageSize is both sent to the server and used
	 * to judge whether a page came back full.
	 */
	private int pageNumber = 1, pageSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_notice_layout);
		anchorView = (TextView) findViewById(R.id.back_text);
		titleText = (TextView) findViewById(R.id.tltle_text);
		noticeListView = (MyListView) findViewById(R.id.notice_listview);
		blankLayout = (RelativeLayout) findViewById(R.id.blank_rl);
		emptyText = (TextView) findViewById(R.id.empty);
		noticeType = getIntent().getStringExtra("type");
		// Only "system" selects the system title and empty text; any other type shows the company
		// texts.
		if(noticeType.equals("system")) {
			titleText.setText(R.string.system_notice);
			emptyText.setText(R.string.no_system);
		} else {
			titleText.setText(R.string.company_notice);
			emptyText.setText(R.string.no_company);
		}
		notices = new ArrayList();
		noticeAdapter = new SystemNoticeAdapter(notices);
		noticeListView.setAdapter(noticeAdapter);
		// Load-more stays off until a reply shows that the first page was full.
		noticeListView.setPullLoadEnable(false);
		noticeListView.setPullRefreshEnable(true);
		noticeListView.setPullLoadListener(this, 0);
		noticeListView.resetState();
		anchorView.setOnClickListener(this);
		noticeListView.setOnItemClickListener(this);
		loadNotices(noticeType);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is looked up by the row id rather than the position, and rows that report id -1
		// are ignored.
		if (id != -1) {
			Intent intent = new Intent(this, BuyNoticeDetailsActivity.class);
			OrderInfo orderInfo = (OrderInfo) noticeAdapter.getItem((int) id);
			intent.putExtra("id", orderInfo.getMsgId());
			intent.putExtra("content", orderInfo.getMsgContent());
			intent.putExtra("type", noticeType);
			intent.putExtra("status", orderInfo.getMsgStatus());
			// Request code 0 ties the detail screen's result to onActivityResult below.
			startActivityForResult(intent, 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The detail screen returns id and status; the first notice with the same msgId takes the
		// new status and the adapter redraws, while an empty id or status changes nothing.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			String id = data.getStringExtra("id");
			String status = data.getStringExtra("status");
			if (!StringUtil.isNull(id) && !StringUtil.isNull(status)) {
				for (int i = 0; i < notices.size(); i++) {
					if (id.equals(((OrderInfo) notices.get(i)).getMsgId())) {
						((OrderInfo) notices.get(i)).setMsgStatus(status);
						noticeAdapter.notifyDataSetChanged();
						break;
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_text:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 加载消息列表
	 */
	public void loadNotices(String type) {
		try {
			JSONObject json = new JSONObject();
			// The notice type is sent as massageType, with page and pageSize taken from the shared
			// paging fields.
			json.put("loginToken",	FLZCApplication.preferences.getString("loginToken", ""));
			json.put("memberNo",FLZCApplication.preferences.getString("memberNo", ""));
			json.put("massageType", type);
			json.put("page", pageNumber);
			json.put("pageSize", pageSize);
			ExchangeBean bean = new ExchangeBean();
			bean.setUrl("http://203.0.113.10:8080/app/dealerInterface.do?bulletinsList");
			bean.setPostContent("jsonStr=" + json.toString());
			bean.setAction("HTTP_BULLETINSLIST");
			exchangeBase.start(this, bean);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAfterUIRun(ExchangeBean bean) {
		int i = 0;
		super.onAfterUIRun(bean);
		// Messages 0 and 1 go to the list's handler before any parsing, so they are sent on every
		// reply, failures included.
		noticeListView.handler.sendEmptyMessage(0);
		noticeListView.handler
				.sendEmptyMessage(1);
		try {
			if (bean != null && bean.getCallBackContent() != null) {
				if (bean.getAction().equals("HTTP_BULLETINSLIST")) {
					JSONObject jsonObject = new JSONObject(
							bean.getCallBackContent());
					boolean success = jsonObject.optBoolean("success", false);
					if (success) {
						JSONArray jsonArray = jsonObject.optJSONArray("data");
						// A missing data array ends handling without touching the list or the
						// blank view.
						if (jsonArray == null || jsonArray.equals("")) {
							return;
						}
						// Page 1 replaces the whole list, and later pages append to it.
						if (pageNumber == 1) {
							notices.clear();
						}
						while (i < jsonArray.length()) {
							OrderInfo orderInfo = new OrderInfo();
							JSONObject jo = jsonArray.getJSONObject(i);
							orderInfo.setMsgId(jo.optString("msgId", ""));
							orderInfo.setMsgTime(jo.optString("msgTime", ""));
							orderInfo.setMsgTitle(jo.optString("msgTitle", ""));
							orderInfo.setMsgStatus(jo.optString("msgStatus", ""));
							orderInfo.setMsgContent(jo.optString("msgContent", ""));
							notices.add(orderInfo);
							i++;
						}
						noticeAdapter.notifyDataSetChanged();
						// With pageSize 10: page 1 returns 10, so the count of 10 is not below 10,
						// pageNumber becomes 2 and load-more turns on. Page 2 then returns 4, the
						// count of 14 is below 20, so load-more turns off and pageNumber stays 2.
						if (noticeAdapter.getCount() < pageSize * pageNumber) {
							noticeListView.setPullLoadEnable(false);
						} else {
							pageNumber++;
							noticeListView.setPullLoadEnable(true);
						}
						// When no notices exist, the blank layout with the type-specific empty
						// text replaces the list.
						if (notices.size() > 0) {
							blankLayout.setVisibility(View.GONE);
							noticeListView.setVisibility(View.VISIBLE);
						} else {
							blankLayout.setVisibility(View.VISIBLE);
							noticeListView.setVisibility(View.GONE);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRefresh(int callbackId) {
		// Refresh restarts at page 1 and turns load-more off until the reply decides again; the
		// old items stay until page 1 arrives and clears them.
		pageNumber = 1;
		noticeListView.setPullLoadEnable(false);
		noticeListView.resetState();
		setDialogIsShow(false);
		loadNotices(noticeType);
	}

	@Override
	public void onLoadMore(int callbackId) {
		setDialogIsShow(false);
		// Requests pageNumber, which onAfterUIRun already moved past the last full page.
		loadNotices(noticeType);
	}

	@Override
	public void onDataReady() {
		super.onDataReady();
		// Requests pageNumber as it currently stands, so after earlier paging this fetches the
		// next page and appends rather than reloading page 1.
		loadNotices(noticeType);
	}
}
