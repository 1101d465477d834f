/*
 * Image view that, while isClick is true, calls ImageUtils.changeLight with -50 on press and with
 * 0 on release or cancel, then runs the normal touch handling. With isClick false it ignores
 * touches entirely.
 */
package com.teltetra.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.teltetra.common.utils.ImageUtils;

public class TouchImageToDarkView extends ImageView {
	
	private boolean isClick = true;

	public TouchImageToDarkView(Context context) {
		super(context);
	}

	public TouchImageToDarkView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(isClick){
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				ImageUtils.changeLight(this, -50);
			} else if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL ) {
				ImageUtils.changeLight(this, 0);
			}
			return super.onTouchEvent(event);
		}
		
		// Returning false on the down event means this view gets no further events of that
		// gesture.
		return false;
	}

	public void setIsClick(boolean isClick) {
		this.isClick = isClick;
	}
}
