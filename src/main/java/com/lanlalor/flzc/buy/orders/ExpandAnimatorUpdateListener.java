/*
 * Animator callback that grows a view of BuyOrderSearchActivity from 0 toward targetHeight as the
 * animated value rises to 1.0. On the final frame it sets expanded and switches the height to
 * WRAP_CONTENT so the view sizes to its content.
 */
package com.lanlalor.flzc.buy.orders;

import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.ValueAnimator;

class ExpandAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final BuyOrderSearchActivity activity;
	private final int targetHeight;
	private final View view;

	ExpandAnimatorUpdateListener(BuyOrderSearchActivity activity,
			View view, int targetHeight) {
		this.activity = activity;
		this.view = view;
		this.targetHeight = targetHeight;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		float percent = (Float) animation.getAnimatedValue();
		// Only a frame whose value is exactly 1.0f sets activity.expanded.
		if (percent == 1.0f) {
			activity.expanded = true;
		}
		int height = 0;
		if (percent == 1.0f) {
			// WRAP_CONTENT replaces the fixed pixel height on the final frame, so the view can
			// later grow or shrink with its content.
			height = ViewGroup.LayoutParams.WRAP_CONTENT;
		} else {
			// With targetHeight 200 and a value of 0.5 the height is 100.
			height = (int) (percent * targetHeight);
		}
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = height;
		view.requestLayout();
	}
}
