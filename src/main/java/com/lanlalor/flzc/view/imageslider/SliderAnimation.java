package com.lanlalor.flzc.view.imageslider;

import android.view.View;

/**
 * 换页时让新页的说明文字从底部升起
 */
public class SliderAnimation {

	public void onPageShown(View description) {
		if (description.getVisibility() == View.VISIBLE) {
			description.setTranslationY(description.getHeight());
			description.animate().translationY(0).setDuration(400);
		}
	}
}
