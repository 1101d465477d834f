/*
 * Formats the current time with a caller's pattern, using a new formatter and the default locale
 * on each call.
 */
package com.teltetra.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtils {
	/**
	 * 按格式返回当前时间，如 "yyyy-MM-dd HH:mm:ss SSS"
	 */
	public static String getCurrentTimeString(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
