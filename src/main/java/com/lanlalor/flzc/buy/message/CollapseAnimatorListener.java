package com.lanlalor.flzc.buy.message;

import android.view.View;

import com.nineoldandroids.animation.ValueAnimator;

class CollapseAnimatorListener implements ValueAnimator.AnimatorUpdateListener{
    final BuyNewFeedbackActivity activity;
    private final View view;
    private final int targetHeight;

    CollapseAnimatorListener(final BuyNewFeedbackActivity activity, View v, int height){
        this.activity = activity;
        view = v;
        targetHeight = height;
    }
    
	@Override
	public void onAnimationUpdate(ValueAnimator valueAnimator) {

        float currentValue = (Float) valueAnimator.getAnimatedValue();
        if(currentValue == 1.0f){
            view.setVisibility(View.GONE);
            activity.listExpanded = false;
        }else{
            view.getLayoutParams().height = targetHeight - (int) (currentValue * targetHeight);
            view.requestLayout();
        }
	}

}
