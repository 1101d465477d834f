package com.lanlalor.flzc.sale.orders;

import android.view.View;

import com.lanlalor.flzc.view.pulltorefresh.PtrDefaultHandler;
import com.lanlalor.flzc.view.pulltorefresh.PtrFrameLayout;
import com.lanlalor.flzc.view.pulltorefresh.PtrHandler;

/**
 * Pull-to-refresh for an order tab. It restarts at page 1 and reopens paging, without the blocking
 * dialog.
 */
class OrderRefreshHandler implements PtrHandler{


	final OrderListFragment fg;
	OrderRefreshHandler(OrderListFragment fragment) {
		fg=fragment;
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		  fg.pageNo = 1;
		  fg.noMoreData = false;
		  fg.setDialogIsShow(false);
		  fg.request.requestOrderList("HTTP_ORDERLIST", "",fg.pageNo, fg. pageSize, fg.orderType,"", "", "", "");
		}
	

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
	}
}
