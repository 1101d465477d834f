/*
 * Handles the confirm button of the end-date dialog for SaleKanbanSettingActivity. It reads the
 * picker, clamps the end date to today, and moves the activity's start date back to the day before
 * the end when the start would fall after it. It updates both the shared date strings and their
 * text views.
 */
package com.lanlalor.flzc.sale.home;

import android.content.DialogInterface;
import android.widget.DatePicker;

import com.lanlalor.flzc.tools.DateParser;

import java.util.Calendar;
import java.util.Date;

class EndDateListener implements DialogInterface.OnClickListener {

	final SaleKanbanSettingActivity activity;
	private final DatePicker picker;

	EndDateListener(SaleKanbanSettingActivity activity, DatePicker picker) {
		this.activity = activity;
		this.picker = picker;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		Date date = new Date(picker.getYear() - 1900, picker.getMonth(),
				picker.getDayOfMonth());
		try {
			Calendar end = Calendar.getInstance();
			end.setTime(date);
			Calendar nowDate = Calendar.getInstance();
			Calendar start = Calendar.getInstance();
			start.setTime(DateParser.parse(activity.startDate));
			// The picked day is at midnight, so it is after the current instant only when it is in
			// the future, and picking today takes the else branch. For example, a pick three days
			// ahead stores today as the end, and a start set for tomorrow then becomes yesterday.
			if (end.after(nowDate)) {
				activity.endDate = activity.dateFormat.format(nowDate.getTime());
				if(start.after(nowDate)) {
					nowDate.add(Calendar.DATE, -1);
					activity.startDate = activity.dateFormat.format(nowDate.getTime());
					activity.startTimeText.setText(activity.startDate);
				}
			} else {
				activity.endDate = activity.dateFormat.format(end.getTime());
				if(start.after(end)){
					end.add(Calendar.DATE, -1);
					activity.startDate = activity.dateFormat.format(end.getTime());
					activity.startTimeText.setText(activity.startDate);
				}
			}
			activity.endTimeText.setText(activity.endDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
