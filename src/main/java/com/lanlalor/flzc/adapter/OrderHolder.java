package com.lanlalor.flzc.adapter;

import android.widget.TextView;

/**
 * Caches one statistics order row's views for OrderAdapter2. confirmText also carries the row position.
 */
class OrderHolder {
	TextView orderNumText;
	TextView orderStatusText;
	TextView goodsNumText;
	TextView orderMoneyText;
	TextView orderTimeText;
	TextView clientText;
	TextView confirmText;
	TextView telText;

	final OrderAdapter2 adapter;

	OrderHolder(OrderAdapter2 adapter) {
		this.adapter = adapter;
	}
}
