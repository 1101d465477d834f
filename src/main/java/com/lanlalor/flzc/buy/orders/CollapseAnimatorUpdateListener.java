/*
 * Animator callback that shrinks a view of BuyOrderSearchActivity from targetHeight to 0 as the
 * animated value rises to 1.0. On the final frame it hides the view with GONE and clears
 * activity.expanded.
 */
package com.lanlalor.flzc.buy.orders;

import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.ValueAnimator;

class CollapseAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final BuyOrderSearchActivity activity;
	private final int targetHeight;
	private final View view;

	CollapseAnimatorUpdateListener(BuyOrderSearchActivity activity, View view, int targetHeight) {
		this.activity = activity;
		this.view = view;
		this.targetHeight = targetHeight;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		float percent = (Float) animation.getAnimatedValue();
		// Only a frame whose value is exactly 1.0f hides the view and clears the flag.
		if (percent == 1.0f) {
			view.setVisibility(View.GONE);
			activity.expanded = false;
		} else {
			// Height falls in step with the value; with targetHeight 200 and a value of 0.25 it is
			// 200 - 50 = 150.
			int height = targetHeight - (int) (percent * targetHeight);
			ViewGroup.LayoutParams params = view.getLayoutParams();
			params.height = height;
			view.requestLayout();
		}
	}
}
