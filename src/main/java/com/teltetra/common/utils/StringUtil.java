/*
 * Treats null and the empty string alike as empty; whitespace counts as content.
 */
package com.teltetra.common.utils;

/**
 * 字符串工具
 */
public class StringUtil {
	/**
	 * 是否为空：null或""均视为空（不做trim）
	 */
	public static boolean isNull(String s) {
		return s == null || s.length() == 0;
	}
}
