/*
 * Scroller whose scrolls always last mDuration milliseconds: both startScroll overloads pass
 * mDuration to the superclass, whatever duration the caller gave. setmDuration only affects
 * scrolls started after it; a scroll already running keeps its length.
 */
package com.teltetra.view.base;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller set into ViewPager.mScroller so every page change takes mDuration ms.
 */
public class FixedSpeedScroller extends Scroller {
	// 滚动时长（毫秒），默认与Scroller相同
	private int mDuration = 250;

	public FixedSpeedScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The duration ViewPager asks for is ignored.
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	public void setmDuration(int time) {
		mDuration = time;
	}
}
