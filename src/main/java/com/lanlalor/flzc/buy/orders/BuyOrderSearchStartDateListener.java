/*
 * Handles OK on the start-date picker for BuyOrderSearchActivity by writing startDate and its
 * TextView, and keeps the start before the current endDate.
 */
package com.lanlalor.flzc.buy.orders;

import android.content.DialogInterface;
import android.widget.DatePicker;

import com.lanlalor.flzc.tools.DateParser;

import java.util.Calendar;
import java.util.Date;

class BuyOrderSearchStartDateListener implements DialogInterface.OnClickListener {
	final BuyOrderSearchActivity activity;
	private final DatePicker datePicker;

	BuyOrderSearchStartDateListener(BuyOrderSearchActivity activity, DatePicker datePicker) {
		this.activity = activity;
		this.datePicker = datePicker;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		Date date = new Date(datePicker.getYear() - 1900, datePicker.getMonth(),
				datePicker.getDayOfMonth());
		try {
			Calendar selectCalendar = Calendar.getInstance();
			selectCalendar.setTime(date);
			Calendar endCalendar = Calendar.getInstance();
			// Requires activity.endDate to hold a string DateParser can read; any exception is
			// only logged and the start is left unchanged.
			Date endDate = DateParser.parse(activity.endDate);
			endCalendar.setTime(endDate);
			// A start picked after the end is moved to the day before the end. With the end on the
			// 20th and the 25th picked, the start becomes the 19th.
			if (selectCalendar.after(endCalendar)) {
				// 日期比结束时间大
				endCalendar.add(Calendar.DAY_OF_MONTH, -1);
				activity.startDate = activity.dateFormat.format(endCalendar
						.getTime());
			} else {
				activity.startDate = activity.dateFormat.format(selectCalendar
						.getTime());
			}
			activity.startTimeText.setText(activity.startDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
