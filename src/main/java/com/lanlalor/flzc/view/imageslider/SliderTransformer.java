package com.lanlalor.flzc.view.imageslider;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 翻页效果。Accordion：页面像手风琴一样沿边缘横向收拢 / 展开
 */
public enum SliderTransformer implements ViewPager.PageTransformer {
	Accordion;

	@Override
	public void transformPage(View page, float position) {
		page.setPivotX(position < 0 ? 0 : page.getWidth());
		page.setScaleX(position < 0 ? 1f + position : 1f - position);
	}
}
