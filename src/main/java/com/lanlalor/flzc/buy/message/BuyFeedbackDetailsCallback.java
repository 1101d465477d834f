package com.lanlalor.flzc.buy.message;

import android.os.Handler;
import android.os.Message;

class BuyFeedbackDetailsCallback implements Handler.Callback{
    final BuyFeedbackDetailsActivity activity;
    BuyFeedbackDetailsCallback (final BuyFeedbackDetailsActivity activity){
        this.activity = activity;
    }
    
	@Override
	public boolean handleMessage(Message msg) {
		activity.loadDetail(activity.type, activity.feedbackId);
		return false;
	}

}
