/*
 * Shows one tab of orders, chosen by orderType, with paging on scroll, pull-to-refresh and reloads
 * on resume or on an orders_new broadcast. Requests go through OrderApi: onParseDataRun parses
 * each reply by action, then onAfterUIRun reads the ApiResult from the same bean to fill rows, set
 * the footer and the blank view. Tabs "0" and "3" also have an action button per order that sends
 * a delivery or cancel operation, and a push file of order ids. That file loses an id when the
 * order is acted on or opened, and an orders_del broadcast follows.
 */
package com.lanlalor.flzc.sale.orders;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetra.common.utils.StringUtil;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.flzc.FLZCApplication;
import com.lanlalor.flzc.MemberFragment;
import com.lanlalor.flzc.R;
import com.lanlalor.flzc.adapter.OrderAdapter;
import com.lanlalor.flzc.buy.popup.ConfirmPopup;
import com.lanlalor.flzc.http.ApiResult;
import com.lanlalor.flzc.http.OrderApi;
import com.lanlalor.flzc.model.OrderItem;
import com.lanlalor.flzc.tools.DateParser;
import com.lanlalor.flzc.view.pulltorefresh.PtrClassicFrameLayout;
import com.lanlalor.flzc.view.stickylistheaders.ExpandableStickyListHeadersListView;
import com.lanlalor.flzc.view.tools.LoadMoreFooter;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;

public class OrderListFragment extends MemberFragment implements View.OnClickListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	public OrderListFragment(String orderType, int position) {
		super();
		this.orderType = orderType;
		this.position = position;
		// Kept as arguments too, so the tab comes back the same when the system recreates it.
		Bundle args = new Bundle();
		args.putString("orderType", orderType);
		args.putInt("position", position);
		setArguments(args);
	}

	/** Used by the system to recreate the tab; onCreate reads its type back from the arguments. */
	public OrderListFragment() {
		super();
	}

	private ExpandableStickyListHeadersListView listView;
	private OrderAdapter adapter;
	/**
	 * Backing list shared with OrderAdapter; it is cleared and refilled in place, so the adapter
	 * keeps the same list object.
	 */
	private ArrayList orders;
	OrderApi request;
	/**
	 * Order whose action button was tapped; the ok_btn branch and the operation reply both rely on
	 * it.
	 */
	private OrderItem selectedOrder;
	private ConfirmPopup actionPopup;
	/**
	 * Types "0" to "4" each pick an empty-list text; only "0" and "3" get an action popup here and
	 * a push file.
	 */
	String orderType = "0";
	/**
	 * pageNo is the next page to ask for; it is reset to 1 on resume, pull-to-refresh and
	 * orders_new, and grows only after a full page arrives.
	 */
	int pageNo = 1, pageSize = 10;
	/**
	 * Set once a reply leaves fewer rows than the pages asked so far would hold; it blocks scroll
	 * loading until a reset.
	 */
	boolean noMoreData;
	private LoadMoreFooter loadMoreFooter;
	private OrderListReceiver receiver;
	private RelativeLayout blankLayout;
	private TextView emptyText;
	private PtrClassicFrameLayout refreshLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Type and position are read back from the arguments, so a tab recreated with the
		// no-argument constructor gets the same values.
		orderType = getArguments().getString("orderType");
		position = getArguments().getInt("position");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built once and reused; on later calls it is only detached from its old
		// parent, since an Android view may have just one parent.
		if (anchorView == null) {
			anchorView = inflater.inflate(R.layout.order_list_layout, null);
			blankLayout = (RelativeLayout) anchorView.findViewById(R.id.blank_rl);
			listView = (ExpandableStickyListHeadersListView) anchorView.findViewById(R.id.list);
			refreshLayout = (PtrClassicFrameLayout) anchorView
					.findViewById(R.id.rotate_header_list_view_frame);
			emptyText = (TextView) anchorView.findViewById(R.id.empty);
			orders = new ArrayList();
			adapter = new OrderAdapter(this, orders, orderType);
			listView.setAdapter(adapter);
			// The receiver is registered only on this first build and unregistered in onDestroy.
			receiver = new OrderListReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction("orders_new");
			getActivity().registerReceiver(receiver, filter);
			listView.setOnItemClickListener(this);
			if (orderType.equals("0")) {
				emptyText.setText(R.string.no_orders1);
				actionPopup = new ConfirmPopup(
						getActivity(), this, 6, null);
			} else if (orderType.equals("1")) {
				emptyText.setText(R.string.no_orders2);
			} else if (orderType.equals("2")) {
				emptyText.setText(R.string.no_orders3);
			} else if (orderType.equals("3")) {
				emptyText.setText(R.string.no_orders4);
				actionPopup = new ConfirmPopup(
						getActivity(), this, 5, null);
			} else if (orderType.equals("4")) {
				emptyText.setText(R.string.no_orders5);
			}
			// 设置下拉刷新
			refreshLayout.setLastUpdateTimeRelateObject(this);
			refreshLayout.setPtrHandler(new OrderRefreshHandler(this));

			// 拉动的阻尼效果
			refreshLayout.setResistance(1.7f);
			refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
			// 回弹时长
			refreshLayout.setDurationToClose(200);
			refreshLayout.setDurationToCloseHeader(1000);
			refreshLayout.setPullToRefresh(false);
			// 刷新时保持头部显示
			refreshLayout.setKeepHeaderWhenRefresh(true);
			// 找个footer显示“加载更多”
			loadMoreFooter = new LoadMoreFooter(this.getActivity());
			listView.addFooterView(loadMoreFooter);
			listView.setOnScrollListener(this);
			// request is created only here, so onResume, the receiver and the refresh handler all
			// depend on onCreateView having run first.
			request = new OrderApi(exchangeBase, this);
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
		// Every resume reloads from page 1 with the loading dialog, so coming back from another
		// screen refreshes the tab.
		pageNo = 1;
		noMoreData = false;
		this.setDialogIsShow(true);
		request.requestOrderList("HTTP_ORDERLIST", "", pageNo, pageSize,
				orderType, "", "", "", "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_text:
			// The tag is read as the row's position in the adapter.
			int position = (Integer) v.getTag();
			selectedOrder = (OrderItem) adapter.getItem(position);
			// The popup is rebuilt from the tapped order's status: "0" gets 6, "3" gets 5.
			if (selectedOrder.getStatus().equals("0")) {
				actionPopup = new ConfirmPopup(
						getActivity(), this, 6, null);
			} else if (selectedOrder.getStatus().equals("3")) {
				actionPopup = new ConfirmPopup(
						getActivity(), this, 5, null);
			}
			actionPopup.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		case R.id.ok_btn:
			actionPopup.dismiss();
			// Status "0" sends a delivery operation and "3" a cancel, both with the loading
			// dialog; the row leaves the list only when the reply succeeds.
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
			// The id is removed from the push file right away, before any reply arrives.
			removeCachedOrder(selectedOrder);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows with id -1 are skipped; the id, not the position, indexes the adapter.
		if (id != -1) {
			OrderItem selectedOrder = (OrderItem) adapter.getItem((int) id);
			Intent intent = new Intent(this.getActivity(),
					OrdersDetailsActivity.class);
			intent.putExtra("id", selectedOrder.getOrderId());
			this.startActivityForResult(intent, 0);
			// Opening an order's detail also removes its id from the push file.
			removeCachedOrder(selectedOrder);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The detail screen returns the order's id and current status. If that status differs from
		// the shown row's, the row is dropped from this tab; for example, a row shown as "0" that
		// comes back as "3" is removed, and an unchanged one stays.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK && data != null) {
			String currentID = data.getStringExtra("id");
			String currentStatus = data.getStringExtra("status");
			if (StringUtil.isNull(currentID) || StringUtil.isNull(currentStatus))
				return;
			for (int i = 0; i < orders.size(); i++) {
				if (((OrderItem) orders.get(i)).getOrderId().equals(currentID)) {
					if (!((OrderItem) orders.get(i)).getStatus().equals(
							currentStatus)) {
						orders.remove(i);
						this.adapter.notifyDataSetChanged();
					}
					break;
				}
			}
		}
	}

	@Override
	public void onParseDataRun(ExchangeBean bean) {
		super.onParseDataRun(bean);
		// A JSON error in either parse is only printed, not rethrown.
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
			// The refresh indicator is closed for every list reply, failed ones included.
			refreshLayout.refreshComplete();
			ApiResult result = (ApiResult) bean.getParseBeanClass();
			if (result != null) {
				if (result.isSuccess()) {
					ArrayList list = result.getOrderList();
					if (list != null) {
						// Page 1 replaces all rows and sets the adapter again; later pages append.
						if (pageNo == 1) {
							orders.clear();
							listView.setAdapter(adapter);
						}
						orders.addAll(list);
						adapter.notifyDataSetChanged();
					}
					// With pageSize 10, a count of 7 after page 1 is under 10, so loading stops
					// and the footer gets state 4. A count of 10 moves pageNo to 2 and sets the
					// footer to state 0.
					if (adapter.getCount() < pageNo * pageSize) {
						noMoreData = true;
						loadMoreFooter.setState(4);
					} else {
						pageNo++;
						noMoreData = false;
						loadMoreFooter.setState(0);
					}
					if (orders.size() > 0) {
						blankLayout.setVisibility(View.GONE);
					} else {
						blankLayout.setVisibility(View.VISIBLE);
					}
					// pageNo can still be 1 with no rows only when page 1 came back empty. In that
					// case the tab's push file is rewritten as an empty list and orders_del is
					// broadcast.
					if (pageNo == 1 && orders.size() == 0) {
						File pushFile = null;
						if (orderType.equals("0")) {
							pushFile = new File(
									FLZCApplication.getUserDirectory(
											"push",
											"push"
													+ FLZCApplication.getPreference("memberType")) + "1");
						} else if (orderType.equals("3")) {
							pushFile = new File(
									FLZCApplication.getUserDirectory(
											"push",
											"push"
													+ FLZCApplication.getPreference("memberType")) + "2");
						}
						if (pushFile != null) {
							DateParser.writeList(pushFile,
									new ArrayList());
							Intent intent = new Intent();
							intent.setAction("orders_del");
							getActivity().sendBroadcast(intent);
						}
					}
				}
			}
		} else if (bean.getAction().equals("HTTP_ORDEROPERATING")) {
			ApiResult result = (ApiResult) bean.getParseBeanClass();
			if (result != null) {
				if (result.isSuccess()) {
					ToastUtils.showTextToast(getActivity(),
							result.getMsg());
					// On success the acted-on order is removed by equals and the server's message
					// is toasted; a failed reply leaves the list untouched.
					for (int i = 0; i < orders.size(); i++) {
						if (orders.get(i).equals(selectedOrder)) {
							orders.remove(i);
							break;
						}
					}
					this.adapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case SCROLL_STATE_IDLE:
			// The next page loads only when scrolling stops on the last row, more data may exist
			// and no page request is still waiting for its reply. The footer goes to state 2
			// before the request.
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				if (!noMoreData && exchangeBase.getConnectCount() == 0) {
					loadMoreFooter.setState(2);
					request.requestOrderList("HTTP_ORDERLIST", "",
							pageNo, pageSize, orderType, "", "", "", "");
				}
			}
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters only if onCreateView created the receiver.
		if (receiver != null) {
			this.getActivity().unregisterReceiver(receiver);
		}
	}

	/**
	 * Removes one order id from the tab's push file: the "push" user directory path plus "1" for
	 * tab "0", or plus "2" for tab "3". The file is rewritten only when the id is found, and only
	 * its first match is removed.
	 */
	private void removeCachedOrder(OrderItem currentItem) {
		File pushFile = null;
		if (orderType.equals("0")) {
			pushFile = new File(
					FLZCApplication.getUserDirectory(
							"push",
							"push"
									+ FLZCApplication.getPreference("memberType")) + "1");
		} else if (orderType.equals("3")) {
			pushFile = new File(
					FLZCApplication.getUserDirectory(
							"push",
							"push"
									+ FLZCApplication.getPreference("memberType")) + "2");
		}
		if (pushFile != null) {
			ArrayList orderIds = DateParser.readList(pushFile);
			for (int i = 0; i < orderIds.size(); i++) {
				if (orderIds.get(i).equals(currentItem.getOrderId())) {
					orderIds.remove(i);
					DateParser.writeList(pushFile, orderIds);
					this.adapter.notifyDataSetChanged();
					break;
				}
			}
		}
		// orders_del is broadcast on every call, even for tabs without a push file or when no id
		// was removed.
		Intent intent = new Intent();
		intent.setAction("orders_del");
		getActivity().sendBroadcast(intent);
	}

}
