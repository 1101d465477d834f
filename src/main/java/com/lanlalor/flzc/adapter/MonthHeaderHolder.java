/*
 * Caches the year TextView of one sticky header view.
 */
package com.lanlalor.flzc.adapter;

import android.widget.TextView;

class MonthHeaderHolder {
	final MonthAdapter adapter;
	TextView yearText;

	MonthHeaderHolder(MonthAdapter adapter) {
		this.adapter = adapter;
	}
}
