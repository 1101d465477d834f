/*
 * Caches the five text views of one ranking row, so RankingAdapter looks them up only when the row
 * is first inflated.
 */
package com.lanlalor.flzc.adapter;

import android.widget.TextView;

class RankingHolder {
	public TextView rankingText;
	public TextView nameText;
	public TextView specificationsText;
	public TextView moneyText;
	public TextView numberText;
	final RankingAdapter adapter;
	RankingHolder(RankingAdapter adapter){
		this.adapter = adapter;
	}

}
