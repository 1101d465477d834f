/*
 * Shows the orders matching a search whose type, number, start and end dates come in the intent,
 * with pull-to-refresh and page-by-page loading. Every list request sends the dates with dots
 * turned into dashes. onParseDataRun parses replies by action, and onAfterUIRun fills or replaces
 * rows and switches load-more. An action button opens a confirm popup whose OK sends a delivery or
 * cancel operation. The returned status is written into the row rather than removing it, as also
 * happens when the detail screen reports a new status.
 */
package com.lanlalor.flzc.sale.orders;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetra.common.utils.StringUtil;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.flzc.MemberLoginActivity;
import com.lanlalor.flzc.R;
import com.lanlalor.flzc.adapter.SalesStatisticsAdapter;
import com.lanlalor.flzc.buy.popup.ConfirmPopup;
import com.lanlalor.flzc.http.ApiResult;
import com.lanlalor.flzc.http.OrderApi;
import com.lanlalor.flzc.model.OrderItem;
import com.lanlalor.flzc.view.tools.MyListView;
import com.lanlalor.flzc.view.tools.PullLoadListener;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 订单搜索结果页面
 */
public class SearchResultActivity extends MemberLoginActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, PullLoadListener {

	/**
	 * Next page to request: it starts at 1, is reset by onRefresh and advances only after a full
	 * page.
	 */
	private int pageNo = 1;

	private int pageSize = 10;

	private TextView timeText;

	private MyListView listView;
	private RelativeLayout blankLayout;
	private SalesStatisticsAdapter adapter;
	/**
	 * Rows shown by SalesStatisticsAdapter; cleared and refilled in place.
	 */
	private ArrayList orders;

	private OrderApi request;
	/**
	 * Dates as received: shown unchanged in timeText, sent with each '.' replaced by '-'.
	 */
	private String startDate;
	private String endDate;
	private String orderType;
	private String orderNumber;
	private ConfirmPopup actionPopup;
	/**
	 * Order whose button was tapped; the OK branch reads it and the operation reply updates its
	 * status.
	 */
	private OrderItem selectedOrder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.orders_search_result_layout);

		anchorView = (TextView) findViewById(R.id.back_text);
		timeText = (TextView) findViewById(R.id.time_text);
		listView = (MyListView) findViewById(R.id.search_listview);
		blankLayout = (RelativeLayout) findViewById(R.id.blank_rl);

		orders = new ArrayList();
		adapter = new SalesStatisticsAdapter(this, orders);
		listView.setAdapter(adapter);
		// Load-more stays off until a full page arrives, when onAfterUIRun turns it on.
		listView.setPullLoadEnable(false);
		// 设置能够下拉刷新
		listView.setPullRefreshEnable(true);
		listView.setPullLoadListener(this, 0);
		listView.resetState();
		orderType = this.getIntent().getStringExtra("type");
		orderNumber = this.getIntent().getStringExtra("number");
		startDate = this.getIntent().getStringExtra("start");
		endDate = this.getIntent().getStringExtra("end");

		timeText.setText(startDate + "一" + endDate);

		anchorView.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		request = new OrderApi(exchangeBase, this);
		request.requestOrderList("HTTP_ORDERLIST", "", pageNo, pageSize,
				orderType, startDate.replaceAll("\\.", "-"),
				endDate.replaceAll("\\.", "-"), orderNumber, "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back_text:
			finish();
			break;
		case R.id.confirm_text:
			int position = (Integer) v.getTag();
			selectedOrder = (OrderItem) adapter.getItem(position);
			// Status "0" builds popup 6 and "3" builds popup 5.
			if (selectedOrder.getStatus().equals("0")) {
				actionPopup = new ConfirmPopup(this, this, 6,
						null);
			} else if (selectedOrder.getStatus().equals("3")) {
				actionPopup = new ConfirmPopup(this, this, 5,
						null);
			}
			actionPopup.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		case R.id.ok_btn:
			actionPopup.dismiss();
			// Delivery for status "0", cancel for "3". The row stays in the results and only its
			// status changes when the reply succeeds.
			if (selectedOrder.getStatus().equals("0")) {
				this.setDialogIsShow(true);
				request.requestOrderOperating(
						"HTTP_ORDEROPERATING", "delivery",
						selectedOrder.getOrderId());
			} else if (selectedOrder.getStatus().equals("3")) {
				this.setDialogIsShow(true);
				request.requestOrderOperating(
						"HTTP_ORDEROPERATING", "cancel",
						selectedOrder.getOrderId());
			}
			break;
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows with id -1 are skipped; the id indexes the adapter.
		if (id != -1) {
			OrderItem selectedOrder = (OrderItem) adapter.getItem((int) id);
			Intent intent = new Intent(this, OrdersDetailsActivity.class);
			intent.putExtra("id", selectedOrder.getOrderId());
			startActivityForResult(intent, 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The matching row's status is updated in place and the row stays in the results; the
		// first matching id ends the loop.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			String currentID = data.getStringExtra("id");
			String currentStatus = data.getStringExtra("status");
			if (StringUtil.isNull(currentID) || StringUtil.isNull(currentStatus))
				return;
			for (int i = 0; i < orders.size(); i++) {
				if (((OrderItem) orders.get(i)).getOrderId().equals(currentID)) {
					((OrderItem) orders.get(i)).setStatus(currentStatus);
					this.adapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}

	@Override
	public void onParseDataRun(ExchangeBean bean) {
		super.onParseDataRun(bean);
		if (bean.getAction().equals("HTTP_ORDERLIST")) {
			try {
				request.parseOrderList(bean);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (bean.getAction().equals("HTTP_ORDEROPERATING")) {
			try {
				request.parseOrderOperating(bean);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void onAfterUIRun(ExchangeBean bean) {
		super.onAfterUIRun(bean);
		if (bean.getAction().equals("HTTP_ORDERLIST")) {

			// Messages 0 and 1 go to the list's handler for every list reply, before success is
			// checked.
			listView.handler
					.sendEmptyMessage(0);
			listView.handler
					.sendEmptyMessage(1);
			ApiResult result = (ApiResult) bean.getParseBeanClass();
			if (result != null) {
				if (result.isSuccess()) {
					ArrayList list = result.getOrderList();
					if (list != null) {
						// Page 1 replaces the rows, even with none, and later pages append.
						if (pageNo == 1) {
							orders.clear();
						}
						orders.addAll(list);
						adapter.notifyDataSetChanged();
					}

					// With pageSize 10, 10 rows after page 1 turn load-more on and make pageNo 2;
					// 7 rows are under 10 and turn it off.
					if (adapter.getCount() < pageNo * pageSize) {
						listView.setPullLoadEnable(false);
					} else {
						pageNo++;
						listView.setPullLoadEnable(true);
					}

					// Empty results hide the list and show the blank layout; otherwise the
					// reverse.
					if (orders.size() > 0) {
						blankLayout.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
					} else {
						blankLayout.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}
				}
			}
		} else if (bean.getAction().equals("HTTP_ORDEROPERATING")) {
			ApiResult result = (ApiResult) bean.getParseBeanClass();
			if (result != null) {
				if (result.isSuccess()) {
					// The new status comes from the reply's data map under "orderStatus" and is
					// set on selectedOrder.
					String orderStatus = (String) result.getData().get(
							"orderStatus");
					selectedOrder.setStatus(orderStatus);
					this.adapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onRefresh(int id) {
		// Refresh restarts at page 1 without the loading dialog; load-more stays off until the
		// reply shows a full page.
		pageNo = 1;
		listView.setPullLoadEnable(false);
		listView.resetState();
		this.setDialogIsShow(false);
		request.requestOrderList("HTTP_ORDERLIST", "", pageNo, pageSize,
				orderType, this.startDate.replaceAll("\\.", "-"),
				endDate.replaceAll("\\.", "-"), orderNumber, "");
	}

	@Override
	public void onLoadMore(int id) {
		// Asks for pageNo as it stands, already advanced by the last full page; the value is not
		// changed here.
		this.setDialogIsShow(false);
		request.requestOrderList("HTTP_ORDERLIST", "", pageNo, pageSize,
				orderType, this.startDate.replaceAll("\\.", "-"),
				endDate.replaceAll("\\.", "-"), orderNumber, "");
	}

	@Override
	public void onDataReady() {
		// Repeats the list request with the current page and the same search values.
		super.onDataReady();
		request.requestOrderList("HTTP_ORDERLIST", "", pageNo, pageSize,
				orderType, startDate.replaceAll("\\.", "-"),
				endDate.replaceAll("\\.", "-"), orderNumber, "");
	}
}
