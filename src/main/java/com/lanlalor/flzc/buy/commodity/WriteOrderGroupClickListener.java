/*
 * Group click listener for the write-order expandable list. It takes no action itself; its only
 * effect is the returned value.
 */
package com.lanlalor.flzc.buy.commodity;

import android.view.View;
import android.widget.ExpandableListView;

class WriteOrderGroupClickListener implements ExpandableListView.OnGroupClickListener {

	final WriteOrderActivity activity;
	
	WriteOrderGroupClickListener(final WriteOrderActivity activity) {
		this.activity = activity;
	}
	/**
	 * 设置一级item的点击事件：消费点击，不折叠
	 */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		return true;
	}
}
