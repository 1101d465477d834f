/*
 * Applies the start date picked in a dialog to the order search. It keeps the start from falling
 * after the end date and shows it in the start label.
 */
package com.lanlalor.flzc.sale.orders;

import android.content.DialogInterface;
import android.widget.DatePicker;

import com.lanlalor.flzc.tools.DateParser;

import java.util.Calendar;
import java.util.Date;

class OrderStartDateListener implements DialogInterface.OnClickListener
{
	final OrderSearchActivity activity;
	
	private final DatePicker picker;

	OrderStartDateListener(OrderSearchActivity orderSearchActivity, DatePicker picker){
		this.activity=orderSearchActivity;
		this.picker=picker;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		// Years count from 1900 and months from 0, as DatePicker returns them.
		Date dt = new Date( picker.getYear() - 1900, picker.getMonth(), picker.getDayOfMonth());
		try {
			Calendar startDate = Calendar.getInstance();
			startDate.setTime(dt);
			Calendar endDate=Calendar.getInstance();
			endDate.setTime(DateParser.parse(activity.endDate));
			// A start after the end is replaced by the day before the end, not by the picked day.
			if(startDate.after(endDate)){
				endDate.add(Calendar.DAY_OF_MONTH, -1);
				activity.startDate=activity.dateFormat.format(endDate.getTime());
			}else{
				activity.startDate=activity.dateFormat.format(startDate.getTime());
			}
			activity.startTimeText.setText(activity.startDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
