/*
 * Caches the month icon, money and count views of one month row.
 */
package com.lanlalor.flzc.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class MonthItemHolder {
	final MonthAdapter adapter;
	ImageView monthImage;
	TextView moneyText;
	TextView numText;

	MonthItemHolder(MonthAdapter adapter) {
		this.adapter = adapter;
	}
}
