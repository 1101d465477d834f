package com.lanlalor.flzc.buy.message;

import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.ValueAnimator;

class ExpandAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    final BuyNewFeedbackActivity activity;
    private final View view;
    private final int targetHeight;

    ExpandAnimatorListener(final BuyNewFeedbackActivity activity, View v, int height) {
        this.activity = activity;
        view = v;
        targetHeight = height;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float currentValue = (Float) valueAnimator.getAnimatedValue();
        if (currentValue == 1.0f) {
            activity.listExpanded = true;
        }

        view.getLayoutParams().height = (currentValue == 1.0f) ? ViewGroup.LayoutParams.WRAP_CONTENT
                : (int) (currentValue * targetHeight);
        view.requestLayout();

    }

}
