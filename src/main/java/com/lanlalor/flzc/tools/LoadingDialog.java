/*
 * Centred loading dialog that does not close on outside touches, with two images spinning in
 * opposite directions at different speeds while its window has focus. create builds the dialog and
 * records it in the static current field. onWindowFocusChanged starts a fresh animation each time
 * focus is gained and stops it when focus is lost.
 */
package com.lanlalor.flzc.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.lanlalor.flzc.R;

public class LoadingDialog extends Dialog {
	private Context context = null;
    /**
     * Holds the most recently created dialog; here it only gates whether the animation starts.
     */
    private static LoadingDialog current = null;
    private AnimatorSet animatorSet;
    
    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public static LoadingDialog create(Context context) {
    	current = new LoadingDialog(context, R.style.loading_dialog);
        current.setContentView(R.layout.loading_dialog);
        current.getWindow().getAttributes().gravity = Gravity.CENTER;
        current.setCanceledOnTouchOutside(false);
        
        return current;
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        // Cancelling first keeps repeated focus changes from stacking running animators.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        if (current == null || !hasFocus) {
            return;
        }
        ImageView imageView1 = (ImageView) findViewById(R.id.loading_img);
        ImageView imageView2 = (ImageView) findViewById(R.id.loading_img2);
        // The first image turns counter-clockwise once every 1500 ms, the second clockwise every
        // 1300 ms, and both restart endlessly.
        ValueAnimator rotate1 = ObjectAnimator.ofFloat(imageView1, "rotation", 0, -360);
        rotate1.setRepeatCount(ValueAnimator.INFINITE);
        rotate1.setRepeatMode(ObjectAnimator.RESTART);
        rotate1.setDuration(1500);
        ValueAnimator rotate2 = ObjectAnimator.ofFloat(imageView2, "rotation", 0, 360);
        rotate2.setRepeatCount(ValueAnimator.INFINITE);
        rotate2.setRepeatMode(ObjectAnimator.RESTART);
        rotate2.setDuration(1300);
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(rotate1, rotate2);
        animatorSet.start();
    }
}
