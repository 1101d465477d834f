/*
 * Caches a header's title view; OrderAdapter.getHeaderView keeps it in the header view's tag.
 */
package com.lanlalor.flzc.adapter;

import android.widget.TextView;

class OrderHeaderHolder {
	final OrderAdapter adapter;
	TextView headerText;

	OrderHeaderHolder(OrderAdapter orderAdapter) {

		this.adapter = orderAdapter;

	}
}
