/*
 * Caches the text views of one order row; OrderAdapter.getView keeps it in the row's tag so each
 * inflated row is searched once.
 */
package com.lanlalor.flzc.adapter;

import android.widget.TextView;

class OrderItemHolder {
	final OrderAdapter adapter;
	TextView orderNumText;// 订单编号
	TextView statusText; // 状态
	TextView merchandiseNumText;//商品数量
	TextView moneyText;// 金额
	TextView timeText;// 下单时间
	TextView confirmText;// 确认发货文本
	TextView clientText;// 客户名称
	/**
	 * Marker shown when the order's id is in the adapter's marked id list.
	 */
	TextView newText;

	OrderItemHolder(OrderAdapter orderAdapter) {

		this.adapter = orderAdapter;
	}
}
