package com.lanlalor.flzc.sale.client;

import android.view.animation.Animation;

/**
 * 联系人信息展开后，整页滚回顶部
 */
class ContactsListener implements Animation.AnimationListener {
	final ClientInformationActivity activity;

	ContactsListener(ClientInformationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.scrollView.post(new ContactsScrollTask(this));
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
