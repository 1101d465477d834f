package com.lanlalor.flzc.view.imageslider;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.lanlalor.flzc.StyleableIds;

/**
 * 轮播的页码圆点，当前页与其他页各有颜色 / 图片、大小、边距
 */
class PagerIndicator extends LinearLayout {
	private int shape, selectedColor, unselectedColor, selectedDrawable, unselectedDrawable;
	private int selectedWidth, selectedHeight, unselectedWidth, unselectedHeight;
	private int[] selectedPadding = new int[4], unselectedPadding = new int[4];

	PagerIndicator(Context context, AttributeSet attrs) {
		super(context);
		setGravity(Gravity.CENTER);
		float dp = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.PagerIndicator,
				StyleableIds.Themes[StyleableIds.Themes_PagerIndicatorStyle], 0);
		setVisibility(a.getInt(StyleableIds.PagerIndicator_visibility, 0) == 0 ? View.VISIBLE : View.INVISIBLE);
		shape = a.getInt(StyleableIds.PagerIndicator_shape, 0) == 0 ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE;
		selectedColor = a.getColor(StyleableIds.PagerIndicator_selected_color, 0xFFFFFFFF);
		unselectedColor = a.getColor(StyleableIds.PagerIndicator_unselected_color, 0x55FFFFFF);
		selectedDrawable = a.getResourceId(StyleableIds.PagerIndicator_selected_drawable, 0);
		unselectedDrawable = a.getResourceId(StyleableIds.PagerIndicator_unselected_drawable, 0);
		selectedWidth = a.getDimensionPixelSize(StyleableIds.PagerIndicator_selected_width, (int) (6 * dp));
		selectedHeight = a.getDimensionPixelSize(StyleableIds.PagerIndicator_selected_height, (int) (6 * dp));
		unselectedWidth = a.getDimensionPixelSize(StyleableIds.PagerIndicator_unselected_width, (int) (6 * dp));
		unselectedHeight = a.getDimensionPixelSize(StyleableIds.PagerIndicator_unselected_height, (int) (6 * dp));
		setPadding(a.getDimensionPixelSize(StyleableIds.PagerIndicator_padding_left, 0),
				a.getDimensionPixelSize(StyleableIds.PagerIndicator_padding_top, 0),
				a.getDimensionPixelSize(StyleableIds.PagerIndicator_padding_right, 0),
				a.getDimensionPixelSize(StyleableIds.PagerIndicator_padding_bottom, (int) (8 * dp)));
		int[] selected = { StyleableIds.PagerIndicator_selected_padding_left, StyleableIds.PagerIndicator_selected_padding_top,
				StyleableIds.PagerIndicator_selected_padding_right, StyleableIds.PagerIndicator_selected_padding_bottom };
		int[] unselected = { StyleableIds.PagerIndicator_unselected_padding_left, StyleableIds.PagerIndicator_unselected_padding_top,
				StyleableIds.PagerIndicator_unselected_padding_right, StyleableIds.PagerIndicator_unselected_padding_bottom };
		for (int i = 0; i < 4; i++) {
			selectedPadding[i] = a.getDimensionPixelSize(selected[i], i % 2 == 0 ? (int) (3 * dp) : 0);
			unselectedPadding[i] = a.getDimensionPixelSize(unselected[i], i % 2 == 0 ? (int) (3 * dp) : 0);
		}
		a.recycle();
	}

	/**
	 * 显示 count 个圆点，第 current 个为当前页
	 */
	void show(int count, int current) {
		while (getChildCount() < count) {
			addView(new View(getContext()));
		}
		while (getChildCount() > count) {
			removeViewAt(getChildCount() - 1);
		}
		for (int i = 0; i < count; i++) {
			boolean on = i == current;
			int[] padding = on ? selectedPadding : unselectedPadding;
			LayoutParams lp = new LayoutParams(on ? selectedWidth : unselectedWidth, on ? selectedHeight : unselectedHeight);
			lp.setMargins(padding[0], padding[1], padding[2], padding[3]);
			getChildAt(i).setLayoutParams(lp);
			getChildAt(i).setBackground(dot(on));
		}
	}

	private Drawable dot(boolean on) {
		int res = on ? selectedDrawable : unselectedDrawable;
		if (res != 0) {
			return getResources().getDrawable(res, null);
		}
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(shape);
		drawable.setColor(on ? selectedColor : unselectedColor);
		return drawable;
	}
}
