/*
 * Shrinks a panel while an animation runs and hides it when the value reaches 1, marking the
 * search activity as not expanded.
 */
package com.lanlalor.flzc.sale.orders;

import android.view.View;

import com.nineoldandroids.animation.ValueAnimator;

class OrderPanelCollapseListener implements ValueAnimator.AnimatorUpdateListener
{

	final OrderSearchActivity activity;
	
	private final View panel;

	private final int fullHeight;

	OrderPanelCollapseListener(OrderSearchActivity activity,View view, int fullHeight) 
	{
		this.activity=activity;
		this.panel = view;
		this.fullHeight = fullHeight;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) 
	{
		float value = (Float) animation.getAnimatedValue();
		
		if (value == 1) 
		{
			panel.setVisibility(View.GONE);
			activity.expanded=false;
		} 
		else 
		{
			// Height falls linearly: with fullHeight 300, a value of 0.25 gives 300 - 75 = 225.
			panel.getLayoutParams().height = fullHeight - (int) (value * fullHeight);
			panel.requestLayout();
		}
	}
}
