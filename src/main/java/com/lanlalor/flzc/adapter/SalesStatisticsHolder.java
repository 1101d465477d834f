/*
 * Caches a sales row's text views; SalesStatisticsAdapter keeps it in the row's tag so each
 * inflated row is searched only once.
 */
package com.lanlalor.flzc.adapter;

import android.widget.TextView;

class SalesStatisticsHolder {
	final SalesStatisticsAdapter adapter;

	public TextView orderNumText;// 订单编号
	public TextView statusText; // 状态
	public TextView merchandiseNumText;// 商品数量
	public TextView moneyText;// 金额
	public TextView timeText;// 下单时间
	public TextView clientText;// 客户名称
	public TextView confirmText;// 确认发货文本

	SalesStatisticsHolder(SalesStatisticsAdapter adapter) {
		this.adapter = adapter;

	}
}
