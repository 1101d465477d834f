/*
 * Shows a paged, pull-to-refresh list of a buyer's orders filtered by one status string, and lets
 * the user send a shipping reminder or confirm receipt for an order. onCreateView builds the view
 * once and creates an OrderApi that reports back through onParseDataRun, which parses, and
 * onAfterUIRun, which updates the list; both branch on the action string. onResume,
 * BuyOrderListRefreshHandler and an idle scroll that reaches the footer all call requestOrderList
 * with pageIndex and pageSize. A confirm_text click stores selectedOrder and opens a ConfirmPopup;
 * its ok_btn then posts either a reminder or a "receiving" operation.
 */
package com.lanlalor.flzc.buy.orders;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetra.common.utils.NetWorkUtils;
import com.teltetra.common.utils.StringUtil;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.flzc.FLZCApplication;
import com.lanlalor.flzc.MemberFragment;
import com.lanlalor.flzc.R;
import com.lanlalor.flzc.adapter.OrdersAdapter;
import com.lanlalor.flzc.buy.popup.ConfirmPopup;
import com.lanlalor.flzc.http.ApiResult;
import com.lanlalor.flzc.http.OrderApi;
import com.lanlalor.flzc.model.OrderItem;
import com.lanlalor.flzc.view.pulltorefresh.PtrClassicFrameLayout;
import com.lanlalor.flzc.view.stickylistheaders.ExpandableStickyListHeadersListView;
import com.lanlalor.flzc.view.tools.LoadMoreFooter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyOrderListFragment extends MemberFragment implements View.OnClickListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener {
	private OrdersAdapter adapter;
	/**
	 * The adapter is built over this same list instance, so clearing or adding here and then
	 * calling notifyDataSetChanged is what redraws the rows.
	 */
	private ArrayList orderList;
	private LoadMoreFooter footerView;
	private PtrClassicFrameLayout refreshLayout;
	private ExpandableStickyListHeadersListView listView;
	// 请求参数
	OrderApi orderRequest;
	/**
	 * Status code for this tab; the values "0" to "4" choose the empty-page text, and "0" and "1"
	 * also choose the popup type.
	 */
	String orderStatus = "";
	/**
	 * One-based number of the next page to request; setting it back to 1 makes the next list
	 * response replace the rows instead of appending to them.
	 */
	int pageIndex = 1;
	int pageSize = 10;
	// 空白页
	private RelativeLayout blankLayout;
	private TextView emptyText;
	private OrderItem selectedOrder;
	// 加载更多
	boolean noMoreData;
	// 提醒发货
	private String reminderText;
	// 确认弹出框
	private ConfirmPopup orderPopup;

	/**
	 * The framework needs a public no-argument constructor to re-create the fragment; onCreate
	 * then restores both fields from the saved arguments.
	 */
	public BuyOrderListFragment() {
	}

	/**
	 * The values go into the arguments Bundle as well as the fields, because onCreate overwrites
	 * the fields from the arguments.
	 */
	public BuyOrderListFragment(String orderStatus, int position) {
		this.orderStatus = orderStatus;
		this.position = position;
		Bundle args = new Bundle();
		args.putString("orderStatus", orderStatus);
		args.putInt("position", position);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires arguments to be set, as the two-argument constructor does.
		orderStatus = getArguments().getString("orderStatus");
		position = getArguments().getInt("position");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// anchorView is cached across calls; on a later call it is detached from its old parent
		// first, because a View that still has a parent cannot be added to another one.
		if (anchorView == null) {
			anchorView = inflater.inflate(R.layout.order_list_layout, null);
			blankLayout = (RelativeLayout) anchorView.findViewById(R.id.blank_rl);
			listView = (ExpandableStickyListHeadersListView) anchorView.findViewById(R.id.list);
			refreshLayout = (PtrClassicFrameLayout) anchorView.findViewById(R.id.rotate_header_list_view_frame);
			emptyText = (TextView) anchorView.findViewById(R.id.empty);
			orderList = new ArrayList();
			adapter = new OrdersAdapter(this, orderList, orderStatus);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
			// The popup types 0 and 4 are passed as given to ConfirmPopup; for statuses "2" to "4"
			// no popup is built here.
			if (orderStatus.equals("0")) {
				emptyText.setText(R.string.no_orders1);
				orderPopup = new ConfirmPopup(getActivity(), this, 0, null);
			} else if (orderStatus.equals("1")) {
				emptyText.setText(R.string.no_orders2_buy);
				orderPopup = new ConfirmPopup(getActivity(), this, 4, null);
			} else if (orderStatus.equals("2")) {
				emptyText.setText(R.string.no_orders3_buy);
			} else if (orderStatus.equals("3")) {
				emptyText.setText(R.string.no_orders4_buy);
			} else if (orderStatus.equals("4")) {
				emptyText.setText(R.string.no_orders5);
			}

			// 下拉刷新
			refreshLayout.setLastUpdateTimeRelateObject(BuyOrderListFragment.this);
			// The handler writes this fragment's paging fields directly to reload page 1.
			refreshLayout.setPtrHandler(new BuyOrderListRefreshHandler(BuyOrderListFragment.this));
			refreshLayout.setResistance(1.7f);
			refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
			refreshLayout.setDurationToClose(200);
			refreshLayout.setDurationToCloseHeader(1000);
			refreshLayout.setPullToRefresh(false);
			refreshLayout.setKeepHeaderWhenRefresh(true);
			footerView = new LoadMoreFooter(getActivity());
			listView.addFooterView(footerView);
			listView.setOnScrollListener(this);
			// Created last because onResume, which runs after this method, sends the first request
			// through it.
			orderRequest = new OrderApi(exchangeBase, this);
		} else {
			ViewGroup parent = (ViewGroup) anchorView.getParent();
			if (parent != null) {
				parent.removeView(anchorView);
			}
		}
		return anchorView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only shows a toast; the list request below is still sent.
		if (!NetWorkUtils.isNetworkConnected(getActivity())) {
			ToastUtils.showTextToast(getActivity(), "当前网络不可用");
		}
		pageIndex = 1;
		noMoreData = false;
		setDialogIsShow(false);
		// Resetting the page to 1 and clearing noMoreData first makes this response replace the
		// whole list every time the fragment resumes.
		orderRequest.requestOrderList("HTTP_ORDERLIST", "", pageIndex, pageSize, orderStatus, "", "", "", "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// ok_btn belongs to the popup, which received this fragment as its click listener;
		// selectedOrder must already be set by a confirm_text click.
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
				// The server's answer goes through onParseDataRun and is then handled in
				// onAfterUIRun, which removes the order on success.
				orderRequest.requestOrderOperating("HTTP_ORDEROPERATING", "receiving", selectedOrder.getOrderId());
			}
			break;
		case R.id.confirm_text:
			// The row position is read from the button's tag as an Integer.
			int position = (Integer) v.getTag();
			selectedOrder = (OrderItem) adapter.getItem(position);
			if (selectedOrder.getStatus().equals("0")) {
				orderPopup = new ConfirmPopup(getActivity(), this, 0, null);
			} else if (selectedOrder.getStatus().equals("1")) {
				orderPopup = new ConfirmPopup(getActivity(), this, 4, null);
			}
			orderPopup.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The footer row reports id -1, so tapping the load-more footer opens nothing; the id, not
		// the position, is used as the adapter index.
		if (id != -1) {
			OrderItem orderItem = (OrderItem) adapter.getItem((int) id);
			Intent orderDetailIntent = new Intent(getActivity(), BuyOrdersDetailsActivity.class);
			orderDetailIntent.putExtra("id", orderItem.getOrderId());
			// Request code 0 is matched in onActivityResult to pick up a status change made on the
			// detail screen.
			startActivityForResult(orderDetailIntent, 0);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A status that differs from the one stored means the order no longer belongs to this tab,
		// so it is removed. For example, an order in tab "1" that comes back with status "2"
		// disappears. The loop stops at the first matching id.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			String id = data.getStringExtra("id");
			String status = data.getStringExtra("status");
			if (!StringUtil.isNull(id) && !StringUtil.isNull(status)) {
				for (int i = 0; i < orderList.size(); i++) {
					if (((OrderItem) orderList.get(i)).getOrderId().equals(id)) {
						if (!((OrderItem) orderList.get(i)).getStatus().equals(status)) {
							orderList.remove(i);
							adapter.notifyDataSetChanged();
						}
						break;
					}
				}
			}
		}
	}

	/**
	 * Builds the JSON body from the stored login token and member number plus the message and
	 * order id, and posts it as the form field jsonStr under the action HTTP_REMINDERS.
	 */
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
	public void onParseDataRun(ExchangeBean exchangeBean) {
		super.onParseDataRun(exchangeBean);
		// Parsing for list and operation responses happens here; onAfterUIRun reads the outcome
		// through getParseBeanClass. A JSONException is only logged.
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
			// Called before the success check, so the pull-to-refresh header closes on failed
			// responses too.
			refreshLayout.refreshComplete();
			ApiResult result = (ApiResult) exchangeBean.getParseBeanClass();
			if (result != null && result.isSuccess()) {
				ArrayList list = result.getOrderList();
				// Page 1 replaces the rows, while later pages append to them.
				if (pageIndex == 1) {
					orderList.clear();
				}
				if (list != null) {
					orderList.addAll(list);
					adapter.notifyDataSetChanged();
				}
				// A short page marks the end. With pageSize 10, a response of 7 rows sets
				// noMoreData and footer state 4, while 10 rows advance pageIndex to 2 and set
				// footer state 0.
				if (list == null || list.size() < pageSize) {
					noMoreData = true;
					footerView.setState(4);
				} else {
					pageIndex++;
					noMoreData = false;
					footerView.setState(0);
				}
				if (orderList.size() > 0) {
					blankLayout.setVisibility(View.GONE);
				} else {
					blankLayout.setVisibility(View.VISIBLE);
				}
			}
		} else if (exchangeBean.getAction().equals("HTTP_ORDEROPERATING")) {
			ApiResult result = (ApiResult) exchangeBean.getParseBeanClass();
			if (result != null && result.isSuccess()) {
				for (int i = 0; i < orderList.size(); i++) {
					// selectedOrder came from adapter.getItem, so the matching entry is found and
					// the first one is removed.
					if (orderList.get(i).equals(selectedOrder)) {
						orderList.remove(i);
						break;
					}
				}
				adapter.notifyDataSetChanged();
			}
		} else if (exchangeBean.getAction().equals("HTTP_REMINDERS")) {
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// Loads more only when the last row, which is the footer, is visible, more data is
			// expected and getConnectCount reports 0. This avoids sending a second page request
			// while one is still running.
			if (view.getLastVisiblePosition() == view.getCount() - 1 && !noMoreData && exchangeBase.getConnectCount() == 0) {
				footerView.setState(2);
				orderRequest.requestOrderList("HTTP_ORDERLIST", "", pageIndex, pageSize, orderStatus, "", "", "", "");
			}
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
