/*
 * Caches the reply time, feedback time, title and marker views of one WujiangFeedbackAdapter row
 * for reuse through the row tag.
 */
package com.lanlalor.flzc.adapter;

import android.widget.TextView;

class WujiangFeedbackHolder {
	TextView replyTimeText;
	TextView feedbackTimeText;
	TextView feedbackTitleText;
	TextView newFeedbackText;
	final WujiangFeedbackAdapter adapter;
	
	WujiangFeedbackHolder(WujiangFeedbackAdapter adapter) {
		this.adapter = adapter;
	}
}
