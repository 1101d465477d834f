/*
 * Converts dp to pixels by screen density, adding 0.5 before truncation: 10 dp at density 1.5
 * gives 15.5, truncated to 15.
 */
package com.teltetra.common.utils;

import android.content.Context;

/**
 * 屏幕工具
 */
public class WindowUtils {
	/**
	 * dp转px，四舍五入
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
