/*
 * Holds the rank badge, area, amount and count views of one reused sales-board row.
 */
package com.lanlalor.flzc.adapter;

import android.widget.TextView;

class KanbanViewHolder {

	final KanbanAdapter adapter;

	KanbanViewHolder(KanbanAdapter adapter){
		this.adapter = adapter;
	}
	public TextView rankingText;
	public TextView areaText;
	public TextView moneyText;
	public TextView numberText;
}
