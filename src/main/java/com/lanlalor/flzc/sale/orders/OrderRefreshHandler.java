/*
 * Connects the pull-to-refresh frame to OrderListFragment. A pull reloads page 1 without the
 * loading dialog, and the fragment closes the refresh when its list reply arrives.
 */
package com.lanlalor.flzc.sale.orders;

import android.view.View;

import com.lanlalor.flzc.view.pulltorefresh.PtrDefaultHandler;
import com.lanlalor.flzc.view.pulltorefresh.PtrFrameLayout;
import com.lanlalor.flzc.view.pulltorefresh.PtrHandler;

class OrderRefreshHandler implements PtrHandler{


	final OrderListFragment fragment;
	OrderRefreshHandler(OrderListFragment fragment) {
		this.fragment=fragment;
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		  fragment.pageNo = 1;
		  fragment.noMoreData = false;
		  fragment.setDialogIsShow(false);
		  fragment.request.requestOrderList("HTTP_ORDERLIST", "",fragment.pageNo, fragment.pageSize, fragment.orderType,"", "", "", "");
		}
	

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		// A pull is allowed only when the library's default check says the content can be pulled
		// down.
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
	}
}
