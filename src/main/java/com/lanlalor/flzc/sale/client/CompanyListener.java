package com.lanlalor.flzc.sale.client;

import android.view.animation.Animation;

/**
 * 公司信息展开后，平滑滚动到公司信息处
 */
class CompanyListener implements Animation.AnimationListener {
	final ClientInformationActivity activity;

	CompanyListener(ClientInformationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.scrollView.post(new CompanyScrollTask(this));
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
