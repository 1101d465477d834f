/*
 * Grows a panel with an animation from zero toward its full height and marks the search activity
 * expanded once the value reaches 1.
 */
package com.lanlalor.flzc.sale.orders;

import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.ValueAnimator;

class OrderPanelExpandListener implements ValueAnimator.AnimatorUpdateListener 
{
	final OrderSearchActivity activity;
	
	private final View panel;

	private final int fullHeight;

	OrderPanelExpandListener(OrderSearchActivity activity,View panel, int fullHeight) 
	{
		this.activity=activity;
		this.panel = panel;
		this.fullHeight = fullHeight;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) 
	{
		float value = (Float) animation.getAnimatedValue();
		if(value==1)
		{
			activity.expanded=true;
		}
		
		// With fullHeight 300, a value of 0.5 gives 150; at exactly 1 the height becomes
		// WRAP_CONTENT, so the content sets its own size.
		panel.getLayoutParams().height =value==1?ViewGroup.LayoutParams.WRAP_CONTENT:(int) (value * fullHeight);
		panel.requestLayout();
	}

}
