/*
 * Watches a ScrollView and reports, half a second after the finger lifts, whether its content sits
 * at the bottom, at the top or in between. getView must be called once the child exists: it
 * captures child 0, installs the internal touch listener and creates the handler; without that
 * call no scroll callbacks fire. Each touch records the raw Y on down and up, and the difference
 * is kept as the last drag distance. A listener passed to the overloaded setOnTouchListener gets
 * every touch event as well, and since the internal listener returns false, the ScrollView still
 * scrolls normally.
 */
package com.teltetra.view.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class ScrollViewLazy extends ScrollView{
	Handler handler;
	View view;
	float xDown;
	float xUp;
	float scrollDistance;
	ScrollViewLazy_OnScrollListener onScrollListener;
	ScrollViewLazy_OnTouchListener mTouchListener;
    public ScrollViewLazy(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public ScrollViewLazy(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollViewLazy(Context context) {
		super(context);
	}
	
	public void getView(){
		view = this.getChildAt(0);
		if (view != null) {
			init();
		}
	}
	
	@SuppressLint("HandlerLeak")
	private void init() {
		// onTouchListener has the platform listener type, so this calls View.setOnTouchListener,
		// not the overload below.
		setOnTouchListener(onTouchListener);
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					// Bottom is tested first, so content no taller than the view reports onBottom
					// rather than onTop.
					if (view.getMeasuredHeight() <= getScrollY() + getHeight()) {
						if (onScrollListener != null) {
							onScrollListener.onBottom();
						}
					} else if (getScrollY() == 0) {
						if (onScrollListener != null) {
							onScrollListener.onTop();
						}
					} else {
						if (onScrollListener != null) {
							onScrollListener.onScroll();
						}
					}
					break;
				}
			}
		};
	}
	
	public float getDistance(){
		return scrollDistance;
	}
	
	public void setOnTouchListener(ScrollViewLazy_OnTouchListener mTouchListener){
		this.mTouchListener=mTouchListener;
	}
	
	public void setOnScrollListener(ScrollViewLazy_OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	OnTouchListener onTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				xDown=event.getRawY();
				break;
			case MotionEvent.ACTION_UP:
				xUp=event.getRawY();
				// Positive when the finger moved down the screen, e.g. down at 800 and up at 500
				// gives -300.
				scrollDistance=xUp-xDown;
				if (view != null && onScrollListener != null) {
					// The 500 ms delay lets a fling settle before the position is read.
					handler.sendMessageDelayed(handler.obtainMessage(1), 500L);
				}
				break;
			}
			if(mTouchListener!=null){
				mTouchListener.onTouch(v, event);
			}
			return false;
		}
	};
}
