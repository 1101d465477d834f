/*
 * Lists orders for the range named by the "action" extra (toDay, yesterday or month), loaded page
 * by page through OrderApi with pull-to-refresh and pull-to-load-more. Each request is tagged
 * HTTP_ORDERLIST or HTTP_ORDEROPERATING. onParseDataRun parses by that tag, and onAfterUIRun reads
 * the ApiResult from the same response to update the list. Row buttons open a ConfirmPopup to ship
 * or cancel the chosen order, and the detail screen can send back a changed status.
 */
package com.lanlalor.flzc.sale.home;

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
import com.lanlalor.flzc.sale.orders.OrdersDetailsActivity;
import com.lanlalor.flzc.view.tools.MyListView;
import com.lanlalor.flzc.view.tools.PullLoadListener;

import java.util.ArrayList;

import org.json.JSONException;

public class SalesStatisticsActivity extends MemberLoginActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener,PullLoadListener{
	private MyListView listView;
	private RelativeLayout blankLayout;
	private TextView titleText;
	private SalesStatisticsAdapter adapter;
	private String action = null;
	private ArrayList orders;
	/**
	 * The next page to request; when it is 1, the next result replaces the list.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	private OrderApi orderRequest;
	private ConfirmPopup actionPopup;
	private OrderItem selectedOrder;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sales_statistics_layout);
		anchorView = (TextView) findViewById(R.id.back_text);
		titleText = (TextView) findViewById(R.id.tltle_text);
		listView = (MyListView) findViewById(R.id.sales_listview);
		blankLayout = (RelativeLayout) findViewById(R.id.blank_rl);
		action = this.getIntent().getStringExtra("action");
		// Any action other than toDay or yesterday gets the month title.
		if(action.equals("toDay")){
			titleText.setText(R.string.today);
		}else if(action.equals("yesterday")){
			titleText.setText(R.string.yesterday);
		}else{
			titleText.setText(R.string.month);
		}
		orders = new ArrayList<>();
		adapter = new SalesStatisticsAdapter(this, orders);
		listView.setAdapter(adapter);
		// Load-more stays off until a full page has arrived.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadListener(this,0);
		listView.resetState();
		anchorView.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		orderRequest =  new OrderApi(exchangeBase, this);
		orderRequest.requestOrderList("HTTP_ORDERLIST", action, pageIndex, pageSize,"", "", "", "", "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_text:
			this.finish();
			break;
		case R.id.confirm_text: // 确定
			// The button's tag holds the row position, which picks the order. Status 0 opens popup
			// type 6 and status 3 opens type 5.
			int position = (Integer) v.getTag();
			selectedOrder = (OrderItem) adapter.getItem(position);
			if (selectedOrder.getStatus().equals("0")) { // 未发货的—————确认出库
				actionPopup = new ConfirmPopup(SalesStatisticsActivity.this,
						SalesStatisticsActivity.this, 6, null);
			} else if(selectedOrder.getStatus().equals("3")){ // 待付款的—————取消订单
				actionPopup = new ConfirmPopup(SalesStatisticsActivity.this,
						SalesStatisticsActivity.this, 5,null);
			}
			actionPopup.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		case R.id.ok_btn:
			// selectedOrder is still the order chosen when the popup opened, so its status decides
			// between delivery and cancel.
			actionPopup.dismiss();
			if(selectedOrder.getStatus().equals("0")){ // 未发货的—————确认出库
				setDialogIsShow(true);
				// 确认出库的请求
				 orderRequest.requestOrderOperating("HTTP_ORDEROPERATING", "delivery", selectedOrder.getOrderId());
			}else if(selectedOrder.getStatus().equals("3")){// 待付款的—————取消订单
				setDialogIsShow(true);
				// 取消订单的请求
				 orderRequest.requestOrderOperating("HTTP_ORDEROPERATING", "cancel", selectedOrder.getOrderId());
			}
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows with id -1 are skipped, and the id, not the position, indexes the adapter.
		if(id != -1){
			OrderItem item = (OrderItem) adapter.getItem((int) id);
			Intent intent = new Intent(this,OrdersDetailsActivity.class);
			intent.putExtra("id", item.getOrderId());
			startActivityForResult(intent,0);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 0 && resultCode == Activity.RESULT_OK && data != null){
			String id = data.getStringExtra("id");
			String status = data.getStringExtra("status");
			// The detail screen returns an id and a status. Only the first order with that id is
			// updated in place, so the list is not reloaded.
			if(!StringUtil.isNull(id) && !StringUtil.isNull(status)){
				for (int i = 0; i < orders.size(); i++) {
					if(id.equals(((OrderItem)orders.get(i)).getOrderId())){
						((OrderItem)orders.get(i)).setStatus(status);
						adapter.notifyDataSetChanged();
						break;
					}
				}
			}
		}
	}
	
	@Override
	public void onParseDataRun(ExchangeBean response) {
		super.onParseDataRun(response);
		if(response.getAction().equals("HTTP_ORDERLIST")){
			// 数据解析
			try {
				orderRequest.parseOrderList(response);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}else if (response.getAction().equals("HTTP_ORDEROPERATING")) {
			try {
				orderRequest.parseOrderOperating(response);
			} catch (JSONException e) {
				e.printStackTrace();
			} // 订单操作
		}
	}
	
	
	@Override
	public void onAfterUIRun(ExchangeBean response) {
		super.onAfterUIRun(response);
		if (response.getAction().equals("HTTP_ORDERLIST")) {
			// 结束下拉刷新和上拉加载
			listView.handler.sendEmptyMessage(0);
			listView.handler.sendEmptyMessage(1);
			ApiResult result = (ApiResult)response.getParseBeanClass();
			if(result != null && result.isSuccess()){
				ArrayList list= result.getOrderList();
				if(list!=null){
					// Page 1 replaces the list, both on the first load and after onRefresh; later
					// pages are appended.
					if(pageIndex == 1){
						orders.clear();
					}
					orders.addAll(list);
					adapter.notifyDataSetChanged();
				}
				// A total below pageIndex times pageSize means the last page was short. For
				// example, page 1 with 10 rows gives a count of 10, not under 10, so pageIndex
				// becomes 2 and load-more turns on. If page 2 brings 4 rows, 14 is under 20, so
				// load-more turns off and pageIndex stays 2.
				if(adapter.getCount() < pageIndex * pageSize){
					listView.setPullLoadEnable(false);
				}else{
					pageIndex++;
					listView.setPullLoadEnable(true);
				}
				// The blank view appears only when no orders are held, and only after a successful
				// list response.
				if(orders.size() > 0){
					blankLayout.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				}else{
					blankLayout.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
			}
		}else if(response.getAction().equals("HTTP_ORDEROPERATING")){
			ApiResult result = (ApiResult)response.getParseBeanClass();
			if (result != null && result.isSuccess()){
				// The server's new orderStatus replaces the selected order's status so that its
				// row redraws.
				String status = (String) result.getData().get("orderStatus");
				selectedOrder.setStatus(status);
				adapter.notifyDataSetChanged();
			}
		}
	}
	@Override
	public void onRefresh(int id) {
		pageIndex = 1;
		// Load-more stays off until the refreshed first page shows whether more rows exist.
		listView.setPullLoadEnable(false);
		listView.resetState();
		setDialogIsShow(false);
		orderRequest.requestOrderList("HTTP_ORDERLIST", action, pageIndex, pageSize,"", "", "", "", "");
	}
	@Override
	public void onLoadMore(int id) {
		setDialogIsShow(false);
		// pageIndex was already advanced when the last full page arrived, so this requests the
		// following page.
		orderRequest.requestOrderList("HTTP_ORDERLIST", action, pageIndex, pageSize,"", "", "", "", "");
	}
	
	@Override
	public void onDataReady() {
		super.onDataReady();
		// Repeats the list request for the current pageIndex.
		orderRequest.requestOrderList("HTTP_ORDERLIST", action, pageIndex, pageSize,"", "", "", "", "");
	}
}
