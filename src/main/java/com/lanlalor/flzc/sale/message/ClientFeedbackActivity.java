/*
 * Shows the signed-in member's distributor feedback threads as a paged, pull-to-refresh list, and
 * opens a thread's detail screen when a row is tapped. loadFeedbacks posts a request for page
 * pageNo, and onAfterUIRun parses the reply into feedbackList. The adapter holds that same list,
 * so the rows change by clearing or appending to it and then notifying the adapter. pageNo is the
 * shared paging cursor: onRefresh resets it to 1 so the next reply replaces the list, and a full
 * page advances it for onLoadMore. When the detail screen closes, onActivityResult updates the
 * matching row's status in place without reloading.
 */
package com.lanlalor.flzc.sale.message;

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
import com.lanlalor.flzc.adapter.FeedbackAdapter2;
import com.lanlalor.flzc.model.ItemFavorite;
import com.lanlalor.flzc.view.tools.MyListView;
import com.lanlalor.flzc.view.tools.PullLoadListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户反馈界面
 */
public class ClientFeedbackActivity extends MemberLoginActivity implements
		OnClickListener, OnItemClickListener, PullLoadListener {

	private MyListView listView;
	private FeedbackAdapter2 adapter;
	/**
	 * Same list instance that onCreate hands to the adapter; it is only cleared and appended,
	 * never replaced, so the adapter keeps seeing the current rows.
	 */
	private ArrayList feedbackList;
	private RelativeLayout blankLayout;

	/**
	 * Page that the next request asks for, starting at 1; it advances only after a reply fills a
	 * whole page.
	 */
	private int pageNo = 1;
	private int pageSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.client_feedback_layout);
		anchorView = (TextView) findViewById(R.id.back_text);
		listView = (MyListView) findViewById(R.id.client_feedback_listview);
		blankLayout = (RelativeLayout) findViewById(R.id.blank_rl);

		feedbackList = new ArrayList<>();
		adapter = new FeedbackAdapter2(feedbackList);
		listView.setAdapter(adapter);
		// Load-more stays off until the first reply shows whether a full page came back.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadListener(this, 0);
		listView.resetState();

		anchorView.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		loadFeedbacks();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_text:
			this.finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows whose id is -1 are ignored; any other id is used to fetch the item from the
		// adapter.
		if (id != -1) {
			Intent intent = new Intent(ClientFeedbackActivity.this, FeedbackDetailsActivity.class);
			ItemFavorite it = (ItemFavorite) adapter.getItem((int) id);
			intent.putExtra("id", it.getFeedbackId());
			intent.putExtra("name", it.getDistributorName());
			intent.putExtra("type", "distribute");
			intent.putExtra("status", it.getStatus());
			// Request code 0 is the code onActivityResult checks before applying the returned
			// status.
			startActivityForResult(intent, 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The detail screen returns its feedback id and current status. The first row whose id
		// matches takes the new status and the list redraws, so the read state updates without a
		// network call. Missing or empty extras leave the list unchanged.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			String id = data.getStringExtra("id");
			String status = data.getStringExtra("status");
			if (!StringUtil.isNull(id) && !StringUtil.isNull(status)) {
				for (int i = 0; i < feedbackList.size(); i++) {
					if (((ItemFavorite) feedbackList.get(i)).getFeedbackId().equals(id)) {
						((ItemFavorite) feedbackList.get(i)).setStatus(status);
						adapter.notifyDataSetChanged();
						break;
					}
				}
			}
		}
	}

	/**
	 * Builds the request from the stored login token and member number, the fixed type
	 * "distribute" and the current pageNo and pageSize. The reply arrives in onAfterUIRun tagged
	 * HTTP_FEEDBACKLIST. A JSONException while building only prints the trace, and nothing is
	 * sent.
	 */
	public void loadFeedbacks() {
		try {
			JSONObject json = new JSONObject();
			json.put("loginToken", FLZCApplication.preferences.getString("loginToken", ""));
			json.put("memberNo", FLZCApplication.preferences.getString("memberNo", ""));
			json.put("fdbackType", "distribute");
			json.put("page", pageNo);
			json.put("pageSize", pageSize);
			ExchangeBean bean = new ExchangeBean();
			bean.setUrl("http://203.0.113.10:8080/api/dealerInterface.do?feedBackList");
			bean.setPostContent("jsonStr=" + json.toString());
			bean.setAction("HTTP_FEEDBACKLIST");
			exchangeBase.start(this, bean);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAfterUIRun(ExchangeBean bean) {
		super.onAfterUIRun(bean);
		// Both list handler messages go out before any check, so they are sent even when the reply
		// is null or unsuccessful.
		listView.handler.sendEmptyMessage(0);
		listView.handler.sendEmptyMessage(1);
		try {
			if (bean == null || bean.getCallBackContent() == null)
				return;
			if (bean.getAction().equals("HTTP_FEEDBACKLIST")) {
				JSONObject json = new JSONObject(bean.getCallBackContent());
				if (json.optBoolean("success", false)) {
					JSONArray array = json.optJSONArray("data");
					if (array == null || array.equals("")) {
						return;
					}
					// Only a page-1 reply clears the list; replies for later pages append to what
					// is already there.
					if (pageNo == 1) {
						feedbackList.clear();
					}
					for (int i = 0; i < array.length(); i++) {
						ItemFavorite data = new ItemFavorite();
						JSONObject obj = array.getJSONObject(i);
						// Missing fields become empty strings, so every row has non-null text.
						data.setFeedbackId(obj.optString("feedbackId", ""));
						data.setClearTime(obj.optString("clearTime", ""));
						data.setContent(obj.optString("fdbackContent", ""));
						data.setNewTime(obj.optString("newTime", ""));
						data.setStatus(obj.optString("fdbackStatus", ""));
						data.setDistributorName(obj.optString("distributorName", ""));
						feedbackList.add(data);
					}
					adapter.notifyDataSetChanged();
					// A short page marks the end. With pageSize 10, a first reply of 10 rows gives
					// a count of 10, which is not below 1*10, so pageNo becomes 2 and load-more
					// turns on. If page 2 then brings 4 rows, the count of 14 is below 20, so
					// load-more turns off and pageNo stays at 2.
					if (adapter.getCount() < pageNo * pageSize) {
						listView.setPullLoadEnable(false);
					} else {
						pageNo++;
						listView.setPullLoadEnable(true);
					}
					// The blank layout replaces the list only when a successful reply leaves the
					// list empty; a failed reply changes neither view.
					if (feedbackList.size() > 0) {
						blankLayout.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
					} else {
						blankLayout.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRefresh(int id) {
		// Going back to page 1 makes the next reply clear the list before refilling it.
		pageNo = 1;
		listView.setPullLoadEnable(false);
		listView.resetState();
		setDialogIsShow(false);
		loadFeedbacks();
	}

	@Override
	public void onLoadMore(int id) {
		// Uses pageNo as it stands, which the last full-page reply already advanced to the next
		// page.
		setDialogIsShow(false);
		loadFeedbacks();
	}

	@Override
	public void onDataReady() {
		super.onDataReady();
		// Also reloads the current pageNo, in addition to the load that onCreate starts.
		loadFeedbacks();
	}
}
