/*
 * Lists the member's distributor feedback threads one page at a time. onCreate builds a
 * pull-to-refresh list that stays hidden until data arrives, then calls loadFeedbackList. That
 * method posts the login token, member number, type "distribute", page and page size to the
 * server, and onAfterUIRun parses the reply into ItemFavorite rows. The page field is shared by
 * these steps: a refresh resets it to 1, and a full page moves it on so the next load-more request
 * fetches the following page. Tapping a row opens the detail screen for a result, and the status
 * it returns is written into the matching row.
 */
package com.lanlalor.flzc.buy.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetra.common.utils.StringUtil;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.flzc.FLZCApplication;
import com.lanlalor.flzc.MemberLoginActivity;
import com.lanlalor.flzc.R;
import com.lanlalor.flzc.adapter.ClientFeedbackAdapter;
import com.lanlalor.flzc.model.ItemFavorite;
import com.lanlalor.flzc.view.tools.MyListView;
import com.lanlalor.flzc.view.tools.PullLoadListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyClientFeedbackActivity extends MemberLoginActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, PullLoadListener {

	private TextView addFeedbackText;
	private RelativeLayout blankLayout;// 空白布局
	private MyListView listView;
	private ClientFeedbackAdapter adapter;
	private ArrayList feedbackList;
	/**
	 * One-based page number. It advances only after a full page arrives.
	 */
	private int page = 1;
	/**
	 * Also acts as the threshold that decides whether another page may exist.
	 */
	private int pageSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agency_feedback_layout);

		anchorView = (TextView) findViewById(R.id.back_text);
		addFeedbackText = (TextView) findViewById(R.id.add_feedback_text);
		addFeedbackText.setOnClickListener(this);
		blankLayout = (RelativeLayout) findViewById(R.id.blank_rl);
		listView = (MyListView) findViewById(R.id.client_feedback_listview);
		listView.setVisibility(View.GONE);
		feedbackList = new ArrayList();
		adapter = new ClientFeedbackAdapter(feedbackList);
		listView.setAdapter(adapter);
		// Load-more stays off until a full first page has arrived.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		// Callback id 0 comes back to onRefresh and onLoadMore, which ignore it.
		listView.setPullLoadListener(this, 0);
		listView.resetState();

		anchorView.setOnClickListener(this);
		listView.setOnItemClickListener(this);

		loadFeedbackList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_text:
			this.finish();
			break;

		case R.id.add_feedback_text:
			// 跳转到新建反馈页面
			Intent intent = new Intent(this, BuyNewFeedbackActivity.class);
			intent.putExtra("type", "NewFeedback");
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	/**
	 * 跳转到查看反馈详情页面
	 */
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// The list reports id -1 for a row with no adapter item, such as a header or footer, so
		// such taps open nothing.
		if (id == -1) {
			return;
		}
		Intent intent = new Intent(this, BuyFeedbackDetailsActivity.class);
		ItemFavorite information = (ItemFavorite) adapter.getItem((int) id);
		// 反馈id
		intent.putExtra("id", information.getFeedbackId());
		intent.putExtra("name", information.getDistributorName());
		intent.putExtra("type", "distribute");
		intent.putExtra("status", information.getStatus());
		// Request code 0 is the one onActivityResult checks for.
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The detail screen returns its feedback id and current status. Only the first row with
		// that id is updated in place, without asking the server again.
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

	public void loadFeedbackList() {

		try {
			JSONObject json = new JSONObject();
			json.put("loginToken",
					FLZCApplication.preferences.getString("loginToken", ""));
			json.put("memberNo",
					FLZCApplication.preferences.getString("memberNo", ""));
			json.put("fdbackType", "distribute");
			json.put("page", page);
			json.put("pageSize", pageSize);

			ExchangeBean bean = new ExchangeBean();
			bean.setUrl("http://203.0.113.10:8080/shop/dealerInterface.do?feedBackList");
			bean.setPostContent("jsonStr=" + json.toString());
			bean.setAction("HTTP_FEEDBACKLIST");
			exchangeBase.start(this, bean);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAfterUIRun(ExchangeBean ret) {
		super.onAfterUIRun(ret);
		// Both messages go to the list's handler on every reply, including failed or other-action
		// replies, before any parsing.
		listView.handler.sendEmptyMessage(0);
		listView.handler.sendEmptyMessage(1);
		try {
			if (ret != null && ret.getCallBackContent() != null
					&& ret.getAction().equals("HTTP_FEEDBACKLIST")) {
				JSONObject jsonObject = new JSONObject(ret.getCallBackContent());
				// A reply without success true leaves the list as it was.
				if (jsonObject.optBoolean("success", false)) {
					JSONArray jsonArray = jsonObject.optJSONArray("data");
					if (jsonArray == null || jsonArray.equals("")) {
						return;
					} else {
						// Page 1 replaces the rows, while later pages are appended.
						if (page == 1) {
							feedbackList.clear();
						}
						for (int i = 0; i < jsonArray.length(); i++) {
							ItemFavorite feedback = new ItemFavorite();
							JSONObject obj = jsonArray.getJSONObject(i);
							// 反馈id
							feedback.setFeedbackId(obj.optString("feedbackId", ""));

							// 反馈清理时间
							feedback.setClearTime(obj.optString("clearTime", ""));

							// 反馈内容
							feedback.setContent(obj.optString("fdbackContent",
									""));

							// 反馈最新消息时间
							feedback.setNewTime(obj.optString("newTime", ""));

							// 反馈状态
							feedback.setStatus(obj
									.optString("fdbackStatus", ""));

							// 反馈经销商名称
							feedback.setDistributorName(obj.optString(
									"distributorName", ""));

							feedbackList.add(feedback);
						}
						adapter.notifyDataSetChanged();
						// if has more
						if (adapter.getCount() < page * pageSize) {
							listView.setPullLoadEnable(false);
						} else {
							page++;
							listView.setPullLoadEnable(true);
						}
						// The blank layout replaces the list whenever there are no rows.
						if (feedbackList.size() == 0) {
							blankLayout.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
						} else {
							blankLayout.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
						}
						return;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRefresh(int callbackId) {
		// A refresh starts over at page 1, and load-more stays off until the reply decides again.
		page = 1;
		listView.setPullLoadEnable(false);
		listView.resetState();
		setDialogIsShow(false);
		loadFeedbackList();
	}

	@Override
	public void onLoadMore(int callbackId) {
		// Requests the page that onAfterUIRun already advanced to.
		setDialogIsShow(false);
		loadFeedbackList();
	}

	@Override
	public void onDataReady() {
		super.onDataReady();
		// Requests the current page again whenever the base class calls onDataReady.
		loadFeedbackList();
	}
}
