/*
 * Holds the title text view of an OrdersAdapter sticky header, reused through the header's tag.
 */
package com.lanlalor.flzc.adapter;

import android.widget.TextView;

class OrdersHeadHolder {
	TextView headText;
	final OrdersAdapter adapter;

	OrdersHeadHolder(OrdersAdapter adapter) {
		this.adapter = adapter;
	}
}
