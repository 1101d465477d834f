/*
 * Handles OK on the end-date picker for BuyOrderSearchActivity by writing endDate, and startDate
 * when needed, together with their TextViews. It keeps the end no later than today and the start
 * before the end. Dates are formatted with the activity's dateFormat and read back through
 * DateParser.
 */
package com.lanlalor.flzc.buy.orders;

import android.content.DialogInterface;
import android.widget.DatePicker;

import com.lanlalor.flzc.tools.DateParser;

import java.util.Calendar;
import java.util.Date;

class BuyOrderSearchEndDateListener implements DialogInterface.OnClickListener {
	final BuyOrderSearchActivity activity;
	private final DatePicker datePicker;

	BuyOrderSearchEndDateListener(BuyOrderSearchActivity activity,
			DatePicker datePicker) {
		this.activity = activity;
		this.datePicker = datePicker;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		// The deprecated Date constructor takes the year minus 1900 and a zero-based month, which
		// matches DatePicker's getMonth.
		Date date = new Date(datePicker.getYear() - 1900,
				datePicker.getMonth(), datePicker.getDayOfMonth());
		try {
			Calendar selectCalendar = Calendar.getInstance();
			selectCalendar.setTime(date);

			Calendar todayCalendar = Calendar.getInstance();
			Calendar startCalendar = Calendar.getInstance();
			// Requires activity.startDate to hold a string DateParser can read; on any exception
			// the error is only logged.
			Date startDate = DateParser.parse(activity.startDate);
			startCalendar.setTime(startDate);
			// A day after now is clamped to today. If today is the 10th and the user picks the
			// 12th, the end becomes the 10th.
			if (selectCalendar.after(todayCalendar)) {
				// 日期比今天大
				activity.endDate = activity.dateFormat.format(todayCalendar
						.getTime());
				if (startCalendar.after(todayCalendar)) {
					// A start that lies after today is moved to the day before today.
					todayCalendar.add(Calendar.DAY_OF_MONTH, -1);
					activity.startDate = activity.dateFormat
							.format(todayCalendar.getTime());
					activity.startTimeText.setText(activity.startDate);
				}
			} else {
				activity.endDate = activity.dateFormat.format(selectCalendar
						.getTime());
				// A start after the chosen end is moved to the day before it. With the start on
				// the 15th and the 12th picked as end, the start becomes the 11th.
				if (startCalendar.after(selectCalendar)) {
					selectCalendar.add(Calendar.DAY_OF_MONTH, -1);
					activity.startDate = activity.dateFormat
							.format(selectCalendar.getTime());
					activity.startTimeText.setText(activity.startDate);
				}
			}
			activity.endTimeText.setText(activity.endDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
