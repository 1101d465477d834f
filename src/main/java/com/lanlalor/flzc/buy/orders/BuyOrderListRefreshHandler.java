/*
 * Pull-to-refresh callback for BuyOrderListFragment that repeats the fragment's onResume reload by
 * writing its package-private paging fields and calling requestOrderList for page 1. The pull
 * check is left to PtrDefaultHandler.
 */
package com.lanlalor.flzc.buy.orders;

import android.view.View;

import com.lanlalor.flzc.view.pulltorefresh.PtrFrameLayout;
import com.lanlalor.flzc.view.pulltorefresh.PtrHandler;
import com.lanlalor.flzc.view.pulltorefresh.PtrDefaultHandler;

class BuyOrderListRefreshHandler implements PtrHandler {
	final BuyOrderListFragment fragment;

	BuyOrderListRefreshHandler(BuyOrderListFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Reloads the first page of orders.
	 */
	@Override
	public void onRefreshBegin(final PtrFrameLayout frame) {
		// With pageIndex at 1, onAfterUIRun clears the list before it adds the new rows, and it
		// calls refreshComplete to close the header.
		fragment.pageIndex = 1;
		fragment.noMoreData = false;
		fragment.setDialogIsShow(false);
		fragment.orderRequest.requestOrderList("HTTP_ORDERLIST", "", fragment.pageIndex, fragment.pageSize,
				fragment.orderStatus, "", "", "", "");
	}

	/**
	 * Checks whether the content can be pulled down to refresh.
	 */
	@Override
	public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
	}
}
