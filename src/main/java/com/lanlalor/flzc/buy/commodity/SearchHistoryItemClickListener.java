/*
 * Handles a tap on a search history row: the chosen entry is copied into the search box, and
 * SearchResultActivity opens with the activity's search type and that entry as extras.
 */
package com.lanlalor.flzc.buy.commodity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lanlalor.flzc.R;

class SearchHistoryItemClickListener implements AdapterView.OnItemClickListener {
	
	final SearchActivity activity;
	
	SearchHistoryItemClickListener(final SearchActivity activity) {
		this.activity = activity;
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Only the list with id search_list is handled. pos is used directly as an index into
		// historyList, so the adapter must show that list in the same order.
		switch (parent.getId()) {
		case R.id.search_list:
			/* 控件中显示：搜索记录 */
			activity.searchEdit.setText(activity.historyList.get(pos));
			
			/* 跳转相应结果界面，并传递参数 */
			Intent intent = new Intent(activity, SearchResultActivity.class);
			intent.putExtra("type", activity.searchType);
			intent.putExtra("searchName", activity.historyList.get(pos));
			activity.startActivity(intent);
			
			break;
		default:
			break;
		}
	}
}
