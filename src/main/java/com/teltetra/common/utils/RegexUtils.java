/*
 * Validates phone numbers and email addresses with whole-string regular expression matches.
 */
package com.teltetra.common.utils;

import java.util.regex.Pattern;

/**
 * 正则校验工具
 */
public class RegexUtils {
	/**
	 * 手机号码：可带"+国家码"前缀，1开头、第二位为3、4、5、7、8的11位号码
	 */
	public boolean checkMobile(String mobile) {
		// Pattern.matches tests the whole input, so any characters before or after the number make
		// it fail.
		return Pattern.matches("(\\+\\d+)?1[34578]\\d{9}$", mobile);
	}

	/**
	 * 邮箱：name@domain.suffix，name与各段域名由字母、数字、下划线组成，可用 - + . 连接
	 */
	public boolean checkEmail(String email) {
		return Pattern.matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*", email);
	}
}
