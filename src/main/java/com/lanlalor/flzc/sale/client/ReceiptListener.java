package com.lanlalor.flzc.sale.client;

import android.view.animation.Animation;

/**
 * 收货信息展开后，整页滚到底部
 */
class ReceiptListener implements Animation.AnimationListener {
	final ClientInformationActivity activity;

	ReceiptListener(ClientInformationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.scrollView.post(new ReceiptScrollTask(this));
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
