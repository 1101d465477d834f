package com.lanlalor.flzc.sale.message;

class ScrollToPositionTask implements Runnable {
	final FeedbackDetailsActivity activity;

	ScrollToPositionTask(final FeedbackDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		this.activity.listView.smoothScrollToPosition(33);
	}
}
