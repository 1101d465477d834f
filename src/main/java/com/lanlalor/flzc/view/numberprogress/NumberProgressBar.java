package com.lanlalor.flzc.view.numberprogress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lanlalor.flzc.StyleableIds;

/**
 * 带百分比文字的进度条：已完成段、“N%”、未完成段
 */
public class NumberProgressBar extends View {
	private int progress, max;
	private int reachedColor, unreachedColor, textColor;
	private float reachedBarHeight, unreachedBarHeight, textOffset;
	private boolean textVisible;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public NumberProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float dp = context.getResources().getDisplayMetrics().density;
		float sp = context.getResources().getDisplayMetrics().scaledDensity;
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.NumberProgressBar,
				StyleableIds.Themes[StyleableIds.Themes_numberProgressBarStyle], 0);
		progress = a.getInt(StyleableIds.NumberProgressBar_progress, 0);
		max = a.getInt(StyleableIds.NumberProgressBar_max, 100);
		unreachedColor = a.getColor(StyleableIds.NumberProgressBar_progress_unreached_color, 0xFFCCCCCC);
		reachedColor = a.getColor(StyleableIds.NumberProgressBar_progress_reached_color, 0xFF3498DB);
		reachedBarHeight = a.getDimension(StyleableIds.NumberProgressBar_progress_reached_bar_height, 1.5f * dp);
		unreachedBarHeight = a.getDimension(StyleableIds.NumberProgressBar_progress_unreached_bar_height, 1f * dp);
		paint.setTextSize(a.getDimension(StyleableIds.NumberProgressBar_progress_text_size, 10 * sp));
		textColor = a.getColor(StyleableIds.NumberProgressBar_progress_text_color, reachedColor);
		textOffset = a.getDimension(StyleableIds.NumberProgressBar_progress_text_offset, 3 * dp);
		textVisible = a.getInt(StyleableIds.NumberProgressBar_progress_text_visibility, 0) == 0;
		a.recycle();
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) Math.max(paint.descent() - paint.ascent(), Math.max(reachedBarHeight, unreachedBarHeight));
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		String text = progress * 100 / max + "%";
		float textWidth = textVisible ? paint.measureText(text) + 2 * textOffset : 0;
		float left = getPaddingLeft(), right = getWidth() - getPaddingRight();
		float centerY = getHeight() / 2f;
		float reachedEnd = left + (right - left - textWidth) * progress / max;
		if (progress > 0) {
			paint.setColor(reachedColor);
			canvas.drawRect(left, centerY - reachedBarHeight / 2, reachedEnd, centerY + reachedBarHeight / 2, paint);
		}
		if (textVisible) {
			paint.setColor(textColor);
			canvas.drawText(text, reachedEnd + textOffset, centerY - (paint.descent() + paint.ascent()) / 2, paint);
		}
		if (reachedEnd + textWidth < right) {
			paint.setColor(unreachedColor);
			canvas.drawRect(reachedEnd + textWidth, centerY - unreachedBarHeight / 2, right, centerY + unreachedBarHeight / 2, paint);
		}
	}
}
