package com.lanlalor.flzc.sale.message;

import android.os.Handler;
import android.os.Message;

class DetailsRefreshCallback implements Handler.Callback {
	final FeedbackDetailsActivity activity;

	DetailsRefreshCallback(final FeedbackDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(final Message msg) {
		this.activity.loadFeedbackDetail(this.activity.type,
				this.activity.feedbackId);
		return false;
	}
}
