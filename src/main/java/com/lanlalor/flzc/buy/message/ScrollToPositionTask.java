package com.lanlalor.flzc.buy.message;

class ScrollToPositionTask implements Runnable{
    final BuyFeedbackDetailsActivity activity;

    ScrollToPositionTask(final BuyFeedbackDetailsActivity activity){
        this.activity = activity;
    }
    
	@Override
	public void run() {
		activity.feedbackListView.smoothScrollToPosition(33);
	}

}
