/*
 * Caches one feedback row's views for both sides, so FeedbackAdapter looks each one up only when a
 * row is inflated.
 */
package com.lanlalor.flzc.adapter;

import android.widget.RelativeLayout;
import android.widget.TextView;

class FeedbackHolder {
	final FeedbackAdapter adapter;
	RelativeLayout meLayout;
	RelativeLayout heLayout;
	TextView heNameText;
	TextView heTimeText;
	TextView heContentText;
	TextView meNameText;
	TextView meTimeText;
	TextView meContentText;
	FeedbackHolder(FeedbackAdapter adapter){
		this.adapter = adapter;
	}
}
