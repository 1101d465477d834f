/*
 * Single-method callback that receives the view and each raw MotionEvent forwarded to it.
 */
package com.teltetra.view.base;

import android.view.MotionEvent;
import android.view.View;

/**
 * ScrollViewLazy转发的触摸事件。Not View.OnTouchListener: ScrollViewLazy overloads
 * setOnTouchListener with this type, and it cannot consume the event.
 */
public interface ScrollViewLazy_OnTouchListener {
	void onTouch(View v, MotionEvent event);
}
