/*
 * Formats an amount with comma grouping and exactly two decimals, so 1234.5 becomes "1,234.50".
 */
package com.lanlalor.flzc.tools;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class MoneyFormatter {
	public static String format(double money) {
		NumberFormat format = new DecimalFormat("#,##0.00");
		
		if (format.format(money).equals(".00"))
			return "0.00";
		else {
			return format.format(money);
		}
	}
}
