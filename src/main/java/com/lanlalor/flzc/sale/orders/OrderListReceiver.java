/*
 * Reloads page 1 of an OrderListFragment, with the loading dialog, when an orders_new broadcast
 * arrives, but only for tabs "0" and "3". It writes the fragment's paging fields directly.
 */
package com.lanlalor.flzc.sale.orders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OrderListReceiver extends BroadcastReceiver {
	
	final OrderListFragment fragment;
	public OrderListReceiver(OrderListFragment orderListFragment) {
		fragment=orderListFragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("orders_new")) {
			if (fragment.orderType.equals("0") || fragment.orderType.equals("3")) {
				fragment.pageNo = 1;
				fragment.noMoreData = false;
				fragment.setDialogIsShow(true);
				fragment.request.requestOrderList("HTTP_ORDERLIST", "",fragment.pageNo,fragment.pageSize, fragment.orderType, "", "", "", "");
			}
		}
	}
}
