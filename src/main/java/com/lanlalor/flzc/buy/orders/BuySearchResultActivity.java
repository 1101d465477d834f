/*
 * Shows the results of an order search, using the type, order number and date range passed in the
 * Intent, in a MyListView with pull-to-refresh and pull-to-load. Each row can trigger a shipping
 * reminder or a confirm-receipt operation. Requests go through OrderApi; onParseDataRun parses the
 * responses and onAfterUIRun updates the list, both branching on the action string. Unlike
 * BuyOrderListFragment, a completed operation or a status change on the detail screen updates the
 * order in place rather than removing it.
 */
package com.lanlalor.flzc.buy.orders;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetra.common.utils.StringUtil;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.flzc.FLZCApplication;
import com.lanlalor.flzc.MemberLoginActivity;
import com.lanlalor.flzc.R;
import com.lanlalor.flzc.adapter.OrderAdapter2;
import com.lanlalor.flzc.buy.popup.ConfirmPopup;
import com.lanlalor.flzc.http.ApiResult;
import com.lanlalor.flzc.http.OrderApi;
import com.lanlalor.flzc.model.OrderItem;
import com.lanlalor.flzc.view.tools.MyListView;
import com.lanlalor.flzc.view.tools.PullLoadListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BuySearchResultActivity extends MemberLoginActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullLoadListener {
	private MyListView searchListView;
	private OrderApi orderRequest;
	private OrderAdapter2 adapter;
	private ArrayList orderList;
	/**
	 * One-based number of the next page to request; onAfterUIRun advances it only after a full
	 * page has arrived.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	// 请求参数
	private String orderNumber, startDate, endDate, orderType;
	// 搜索时间
	private TextView timeText;
	// 空白页
	private RelativeLayout blankLayout;
	private String reminderText;
	private OrderItem selectedOrder;
	private ConfirmPopup orderPopup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orders_search_result_layout);
		// anchorView here is the back button; onClick finishes the activity when it is tapped.
		anchorView = (TextView) findViewById(R.id.back_text);
		timeText = (TextView) findViewById(R.id.time_text);
		searchListView = (MyListView) findViewById(R.id.search_listview);
		blankLayout = (RelativeLayout) findViewById(R.id.blank_rl);

		orderList = new ArrayList();
		adapter = new OrderAdapter2(this, orderList);
		searchListView.setAdapter(adapter);
		// Load-more stays off until a first response fills a whole page; onAfterUIRun turns it on.
		searchListView.setPullLoadEnable(false);
		searchListView.setPullRefreshEnable(true);
		// Callback id 0 is registered, but onRefresh and onLoadMore do not check it.
		searchListView.setPullLoadListener(this, 0);
		searchListView.resetState();
		orderType = getIntent().getStringExtra("type");
		orderNumber = getIntent().getStringExtra("number");
		startDate = getIntent().getStringExtra("start");
		endDate = getIntent().getStringExtra("end");

		timeText.setText(startDate + "一" + endDate);
		anchorView.setOnClickListener(this);
		searchListView.setOnItemClickListener(this);
		orderRequest = new OrderApi(exchangeBase, this);
		// The Intent dates use dots and are sent with dashes. The dot is escaped because
		// replaceAll takes a regex, and an unescaped "." would replace every character. Both start
		// and end extras must be non-null.
		orderRequest.requestOrderList("HTTP_ORDERLIST", "", pageIndex, pageSize, orderType, startDate.replaceAll("\\.", "-"),
				endDate.replaceAll("\\.", "-"), orderNumber, "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_text:
			finish();
			break;
		// ok_btn comes from the popup, which has this activity as its listener; selectedOrder must
		// already be set by a confirm_text click.
		case R.id.ok_btn:
			orderPopup.dismiss();
			if (selectedOrder.getStatus().equals("0")) {
				// 待发货;
				setDialogIsShow(true);
				// Empty popup input falls back to the default reminder message.
				if (TextUtils.isEmpty(orderPopup.getInput())) {
					reminderText = "请尽快发货！";
				} else {
					reminderText = orderPopup.getInput();
				}
				sendReminder(reminderText, selectedOrder.getOrderId());

			} else if (selectedOrder.getStatus().equals("1")) {
				// 待收货
				setDialogIsShow(true);
				orderRequest.requestOrderOperating("HTTP_ORDEROPERATING", "receiving", selectedOrder.getOrderId());
			}
			break;
		case R.id.confirm_text:
			// The row position is read from the button's tag as an Integer.
			int position = (Integer) v.getTag();
			selectedOrder = (OrderItem) adapter.getItem(position);
			if (selectedOrder.getStatus().equals("0")) {
				orderPopup = new ConfirmPopup(this, this, 0, null);
			} else if (selectedOrder.getStatus().equals("1")) {
				orderPopup = new ConfirmPopup(this, this, 4, null);
			}
			orderPopup.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		default:
			break;
		}
	}

	public void sendReminder(final String msgContent, final String orderId) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("loginToken", FLZCApplication.preferences.getString("loginToken", ""));
			obj.put("memberNo", FLZCApplication.preferences.getString("memberNo", ""));
			obj.put("msgContent", msgContent);
			obj.put("orderId", orderId);
			ExchangeBean exchangeBean = new ExchangeBean();
			exchangeBean.setUrl("http://203.0.113.10:8080/service/terminalInterface.do?reminders");
			exchangeBean.setAction("HTTP_REMINDERS");
			exchangeBean.setPostContent("jsonStr=" + obj.toString());
			exchangeBase.start(this, exchangeBean);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// An id of -1 marks a non-item row such as a header or footer, which is ignored; otherwise
		// the id is used as the adapter index.
		if (id != -1) {
			OrderItem orderItem = (OrderItem) adapter.getItem((int) id);
			Intent orderDetailIntent = new Intent(this, BuyOrdersDetailsActivity.class);
			orderDetailIntent.putExtra("id", orderItem.getOrderId());
			startActivityForResult(orderDetailIntent, 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0 && resultCode == RESULT_OK) {
			String id = data.getStringExtra("id");
			String status = data.getStringExtra("status");
			if (!StringUtil.isNull(id) && !StringUtil.isNull(status)) {
				for (int i = 0; i < orderList.size(); i++) {
					// The returned status is written into the matching order in place, so the row
					// stays and is redrawn with its new state; only the first match is updated.
					if (((OrderItem) orderList.get(i)).getOrderId().equals(id)) {
						((OrderItem) orderList.get(i)).setStatus(status);
						adapter.notifyDataSetChanged();
						break;
					}
				}
			}
		}
	}

	@Override
	public void onParseDataRun(ExchangeBean exchangeBean) {
		super.onParseDataRun(exchangeBean);
		if (exchangeBean.getAction().equals("HTTP_ORDERLIST")) {
			try {
				orderRequest.parseOrderList(exchangeBean);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (exchangeBean.getAction().equals("HTTP_ORDEROPERATING")) {
			try {
				orderRequest.parseOrderOperating(exchangeBean);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onAfterUIRun(ExchangeBean exchangeBean) {
		super.onAfterUIRun(exchangeBean);
		if (exchangeBean.getAction().equals("HTTP_ORDERLIST")) {
			// Messages 0 and 1 go to the list's handler before the result check, so they are sent
			// even when the request failed.
			searchListView.handler.sendEmptyMessage(0);
			searchListView.handler.sendEmptyMessage(1);
			ApiResult result = (ApiResult) exchangeBean.getParseBeanClass();
			if (result != null && result.isSuccess()) {
				ArrayList list = result.getOrderList();
				if (list != null) {
					// Page 1 replaces the rows only when the response carries a list; a null list
					// leaves the old rows in place.
					if (pageIndex == 1) {
						orderList.clear();
					}
					orderList.addAll(list);
					adapter.notifyDataSetChanged();
				}
				// Compares the total number of rows with the pages requested so far. Page 1
				// returning 10 rows gives 10 against 10, so pageIndex becomes 2 and load-more
				// turns on. Page 2 adding 4 rows gives 14 against 20, so load-more turns off.
				if (adapter.getCount() < pageIndex * pageSize) {
					searchListView.setPullLoadEnable(false);
				} else {
					pageIndex++;
					searchListView.setPullLoadEnable(true);
				}
				if (orderList.size() > 0) {
					blankLayout.setVisibility(View.GONE);
					searchListView.setVisibility(View.VISIBLE);
				} else {
					blankLayout.setVisibility(View.VISIBLE);
					searchListView.setVisibility(View.GONE);
				}
			}
		} else if (exchangeBean.getAction().equals("HTTP_ORDEROPERATING")) {
			ApiResult result = (ApiResult) exchangeBean.getParseBeanClass();
			if (result != null && result.isSuccess()) {
				// The server's new orderStatus is stored on selectedOrder and the list is redrawn,
				// instead of the row being removed.
				String orderStatus = (String) result.getData().get("orderStatus");
				selectedOrder.setStatus(orderStatus);
				adapter.notifyDataSetChanged();
			}
		} else if (exchangeBean.getAction().equals("HTTP_REMINDERS")) {
		}
	}

	@Override
	public void onRefresh(int callbackId) {
		// Load-more is disabled until the page-1 response shows whether another full page exists.
		pageIndex = 1;
		searchListView.setPullLoadEnable(false);
		searchListView.resetState();
		setDialogIsShow(false);
		orderRequest.requestOrderList("HTTP_ORDERLIST", "", pageIndex, pageSize, orderType, startDate.replaceAll("\\.", "-"),
				endDate.replaceAll("\\.", "-"), orderNumber, "");
	}

	@Override
	public void onLoadMore(int callbackId) {
		setDialogIsShow(false);
		orderRequest.requestOrderList("HTTP_ORDERLIST", "", pageIndex, pageSize, orderType, startDate.replaceAll("\\.", "-"),
				endDate.replaceAll("\\.", "-"), orderNumber, "");
	}

	@Override
	public void onDataReady() {
		super.onDataReady();
		// Asks again for the current page with the same filters and the dots in the dates changed
		// to dashes.
		orderRequest.requestOrderList("HTTP_ORDERLIST", "", pageIndex, pageSize, orderType, this.startDate.replaceAll("\\.", "-"),
				this.endDate.replaceAll("\\.", "-"), orderNumber, "");
	}
}
