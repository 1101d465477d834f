/*
 * Holds the shop, time, title and new-badge views of one reused feedback row.
 */
package com.lanlalor.flzc.adapter;

import android.widget.TextView;

class FeedbackViewHolder {

	final FeedbackAdapter2 adapter;

	FeedbackViewHolder(FeedbackAdapter2 adapter){
		this.adapter = adapter;
	}
	TextView shopText;
	TextView timeText;
	TextView titleText;
	TextView newFeedbackText;
}
