/*
 * Handles the confirm button of the start-date dialog for SaleKanbanSettingActivity. It stores the
 * picked day as the activity's start date, unless that day falls after the current end date, in
 * which case the start becomes the day before the end.
 */
package com.lanlalor.flzc.sale.home;

import android.content.DialogInterface;
import android.widget.DatePicker;

import com.lanlalor.flzc.tools.DateParser;

import java.util.Calendar;
import java.util.Date;

class StartDateListener implements DialogInterface.OnClickListener {
	
	final SaleKanbanSettingActivity activity;
	private final DatePicker picker;

	StartDateListener(SaleKanbanSettingActivity activity, DatePicker picker) {
		this.activity = activity;
		this.picker = picker;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		Date date = new Date(picker.getYear() - 1900, picker.getMonth(),
				picker.getDayOfMonth());
		try {
			Calendar start = Calendar.getInstance();
			start.setTime(date);
			Calendar nowDate = Calendar.getInstance();
			nowDate.setTime(DateParser.parse(activity.endDate));
			// For example, a pick two days after the end date stores the day before the end
			// instead; a pick that is not after the end is stored as it is.
			if(start.after(nowDate)){
				nowDate.add(Calendar.DATE, -1);
				activity.startDate = activity.dateFormat.format(nowDate.getTime());
			}else{
				activity.startDate = activity.dateFormat.format(start.getTime());
			}
			activity.startTimeText.setText(activity.startDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
