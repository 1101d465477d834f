/*
 * ViewPager that can be told to ignore touch. While isSlide is false, both touch hooks return
 * false without calling the superclass, so drags neither turn pages nor get taken from child
 * views. Paging from code still works, because only touch is blocked.
 */
package com.teltetra.view.base;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be turned off; it can be swiped by default.
 */
public class CustomViewPager extends ViewPager {
	private boolean isSlide = true;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置是否可以滑动
	 */
	public void setIsSlide(boolean isSlide) {
		this.isSlide = isSlide;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Short-circuits: when sliding is off, the superclass never sees the event.
		return isSlide && super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return isSlide && super.onInterceptTouchEvent(event);
	}
}
