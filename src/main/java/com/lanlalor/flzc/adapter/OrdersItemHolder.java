/*
 * Caches the six text views of an OrdersAdapter row, including the confirm button whose tag
 * carries the row position.
 */
package com.lanlalor.flzc.adapter;

import android.widget.TextView;

class OrdersItemHolder {
	TextView orderNumText;
	TextView orderStatusText;
	TextView merchandiseNumText;
	TextView orderMoneyText;
	TextView orderTimeText;
	TextView confirmText;

	final OrdersAdapter adapter;

	OrdersItemHolder(OrdersAdapter adapter) {
		this.adapter = adapter;
	}
}
