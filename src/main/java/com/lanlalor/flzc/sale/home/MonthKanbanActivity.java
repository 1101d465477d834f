/*
 * Shows monthly sales totals in a sticky-header list that loads more pages as the user scrolls to
 * the bottom. loadMonthOrders sends a monteOrderList request for the current page. onAfterUIRun
 * appends the rows, advances page, and sets noMoreData once a short page arrives. Requests are
 * gated by noMoreData and by exchangeBase reporting no open connection, so scroll events cannot
 * start overlapping loads.
 */
package com.lanlalor.flzc.sale.home;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.flzc.FLZCApplication;
import com.lanlalor.flzc.MemberLoginActivity;
import com.lanlalor.flzc.R;
import com.lanlalor.flzc.adapter.MonthAdapter;
import com.lanlalor.flzc.model.OrderDetail;
import com.lanlalor.flzc.view.stickylistheaders.ExpandableStickyListHeadersListView;
import com.lanlalor.flzc.view.tools.LoadMoreFooter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description 月看板
 */
public class MonthKanbanActivity extends MemberLoginActivity implements OnClickListener, OnScrollListener{

	private ExpandableStickyListHeadersListView stickyListView;
	private MonthAdapter monthSalesAdapter;
	/**
	 * Rows are only ever appended here; nothing clears this list, so the whole history of loaded
	 * pages stays in the adapter.
	 */
	private ArrayList salesList;
	private int page = 1, pageSize = 10;
	private LoadMoreFooter footerView;
	/**
	 * Set once a page returns fewer rows than pageSize, and from then on every later
	 * loadMonthOrders call does nothing.
	 */
	private boolean noMoreData = false;//是否已经加载所有
	private RelativeLayout blankLayout;

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.month_kanban_layout);
		stickyListView = (ExpandableStickyListHeadersListView) findViewById(R.id.list);
		anchorView = (TextView) findViewById(R.id.back_text);
		blankLayout = (RelativeLayout)findViewById(R.id.blank_rl);
		
		footerView = new LoadMoreFooter(this);
		
		salesList = new ArrayList();
		monthSalesAdapter = new MonthAdapter(this, salesList);
		stickyListView.setAdapter(monthSalesAdapter);
		stickyListView.setOnScrollListener(this);
		
		anchorView.setOnClickListener(this);
		
		loadMonthOrders();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_text:
			finish();
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case SCROLL_STATE_IDLE:
			// Triggers only when scrolling stops with the last item visible, e.g. position 9 of a
			// 10-item count.
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				loadMonthOrders();
			}
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}
	
	private void loadMonthOrders() {
		// Both conditions must hold: all data loaded, or any request still counted by
		// getConnectCount, blocks a new call, which stops repeated idle scroll events from
		// requesting the same page twice.
		if (!noMoreData && exchangeBase.getConnectCount() == 0) {
			// The footer is given state 2 and attached before the request starts.
			footerView.setState(2);
			stickyListView.addFooterView(footerView);
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("loginToken",FLZCApplication.preferences.getString("loginToken", ""));
				jsonObject.put("memberNo",FLZCApplication.preferences.getString("memberNo", ""));
				// No date range is sent; paging alone decides which months arrive.
				jsonObject.put("page", page);
				jsonObject.put("pageSize",pageSize);
				
				ExchangeBean exchangeBean = new ExchangeBean();
				exchangeBean.setUrl("http://203.0.113.10:8080/app/dealerInterface.do?monteOrderList");
				exchangeBean.setPostContent("jsonStr=" + jsonObject.toString());
				exchangeBean.setAction("HTTP_MONTEORDERLIST");
				exchangeBase.start(MonthKanbanActivity.this, exchangeBean);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onAfterUIRun(ExchangeBean exchangeBean) {
		super.onAfterUIRun(exchangeBean);
		if (exchangeBean != null && exchangeBean.getCallBackContent() != null) {
			try {
				JSONObject jsonObject = new JSONObject(
						exchangeBean.getCallBackContent());
				if (jsonObject.optBoolean("success", false)) {
					JSONArray jsonArray = jsonObject.optJSONArray("data");
					if (jsonArray != null && !jsonArray.equals("")) {
						for (int i = 0; i < jsonArray.length(); i++) {
							OrderDetail orderDetail = new OrderDetail();
							JSONObject jsonObject2 = jsonArray.getJSONObject(i);
							orderDetail.setValue4(jsonObject2.optString("volume", ""));
							orderDetail.setValue3(jsonObject2.optDouble("money", 0));
							orderDetail.setValue1(jsonObject2.optString("year", ""));
							orderDetail.setValue2(jsonObject2.optString("month", ""));
							salesList.add(orderDetail);
						}
						monthSalesAdapter.notifyDataSetChanged();
					
						// Compares the total loaded so far with the rows a full run of pages would
						// hold. For example, on page 2 with 17 rows, 17 < 20 ends loading with
						// footer state 4; with 20 rows, page becomes 3 and the footer gets state
						// 0.
						if (monthSalesAdapter.getCount() < page * pageSize) {
							noMoreData = true;
							footerView.setState(4);
						} else {
							page++;
							noMoreData = false;
							footerView.setState(0);
						}
						
						// Only an empty first reply can reach the blank layout, because earlier
						// pages are never removed.
						if (salesList.size() > 0) {
							blankLayout.setVisibility(View.GONE);
							stickyListView.setVisibility(View.VISIBLE);
						}else {
							stickyListView.setVisibility(View.GONE);
							blankLayout.setVisibility(View.VISIBLE);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
