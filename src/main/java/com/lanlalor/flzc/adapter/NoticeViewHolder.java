/*
 * Holds the time, title and marker text views of one SystemNoticeAdapter row, kept as the row tag
 * so recycled rows skip the lookups.
 */
package com.lanlalor.flzc.adapter;

import android.widget.TextView;

// SystemNoticeAdapter对应的ViewHolder，用来缓存item中的view
class NoticeViewHolder {

	final SystemNoticeAdapter adapter;
	TextView timeText;
	TextView titleText;
	TextView noticeText;

	NoticeViewHolder(SystemNoticeAdapter adapter) {
		this.adapter = adapter;

	}
}
