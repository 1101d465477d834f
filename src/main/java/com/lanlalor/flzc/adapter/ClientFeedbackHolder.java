/*
 * Caches the four text views of a ClientFeedbackAdapter row, from shop name to new-feedback
 * marker, for reuse through the row tag.
 */
package com.lanlalor.flzc.adapter;

import android.widget.TextView;

class ClientFeedbackHolder {
	TextView shopText;
	TextView feedbackTimeText;
	TextView feedbackTitleText;
	TextView newFeedbackText;
	final ClientFeedbackAdapter adapter;

	ClientFeedbackHolder(ClientFeedbackAdapter adapter) {
		this.adapter = adapter;
	}
}
