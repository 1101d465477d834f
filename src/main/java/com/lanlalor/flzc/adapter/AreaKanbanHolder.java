/*
 * Caches the five text views of one AreaKanbanAdapter row, from ranking text to count, so getView
 * fills a recycled row without looking them up again.
 */
package com.lanlalor.flzc.adapter;

import android.widget.TextView;

// AreaKanbanAdapter对应的ViewHolder，用来缓存item中的view
class AreaKanbanHolder {
	public TextView rankingText;
	public TextView areaText;
	public TextView districtText;
	public TextView moneyText;
	public TextView numberText;
	final AreaKanbanAdapter adapter;
	
	AreaKanbanHolder(AreaKanbanAdapter adapter) {
		this.adapter = adapter;
	}
}
