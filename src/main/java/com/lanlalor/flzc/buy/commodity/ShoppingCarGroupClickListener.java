/*
 * Group click listener for the shopping car expandable list. It always returns true, which
 * consumes the tap, so tapping a group header never expands or collapses it.
 */
package com.lanlalor.flzc.buy.commodity;

import android.view.View;
import android.widget.ExpandableListView;

class ShoppingCarGroupClickListener implements ExpandableListView.OnGroupClickListener {
	
	final ShoppingCarActivity activity;
	
	ShoppingCarGroupClickListener(final ShoppingCarActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		return true;
	}
}
