/*
 * Applies the end date picked in a dialog to the order search, capping it at today and writing it
 * to the activity's end date and label. If the start date would then fall after the end, the start
 * moves to the day before the end.
 */
package com.lanlalor.flzc.sale.orders;

import android.content.DialogInterface;
import android.widget.DatePicker;

import com.lanlalor.flzc.tools.DateParser;

import java.util.Calendar;
import java.util.Date;

class OrderEndDateListener implements DialogInterface.OnClickListener
{
	final OrderSearchActivity activity;
	
	private final DatePicker picker;

	OrderEndDateListener(OrderSearchActivity orderSearchActivity, DatePicker picker){
		this.activity=orderSearchActivity;
		this.picker=picker;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		// Date counts years from 1900 and months from 0, as DatePicker returns them, so this is
		// local midnight of the picked day.
		Date dt = new Date( picker.getYear() - 1900, picker.getMonth(), picker.getDayOfMonth());
		try {
			Calendar endDate = Calendar.getInstance();
			endDate.setTime(dt);
			Calendar today=Calendar.getInstance();
			   Calendar startDate=Calendar.getInstance();
	        	startDate.setTime(DateParser.parse(activity.startDate));
			// today keeps the current time, so picking today gives midnight, which is not after
			// now; only a later day is capped.
			if(endDate.after(today)){
				activity.endDate=activity.dateFormat.format(today.getTime());
				
				if(startDate.after(today))
	            {
					today.add(Calendar.DAY_OF_MONTH, -1);
				    activity.startDate=activity.dateFormat.format(today.getTime());
	                activity.startTimeText.setText(activity.startDate);
	            }
	             
			}else{
				activity.endDate=activity.dateFormat.format(endDate.getTime());
				
	            if(startDate.after(endDate))
	            {
	            	endDate.add(Calendar.DAY_OF_MONTH, -1);
				    activity.startDate=activity.dateFormat.format(endDate.getTime());
	                activity.startTimeText.setText(activity.startDate);
	            }
			}
			
			activity.endTimeText.setText(activity.endDate);
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
