/*
 * Handles taps on the search bar. Cancel closes the activity. The clean button empties the history
 * list, refreshes its adapter, shows a no-history notice, hides itself and then stores the now
 * empty history through saveHistory.
 */
package com.lanlalor.flzc.buy.commodity;

import android.view.View;

import com.lanlalor.flzc.R;

class SearchBarClickListener implements View.OnClickListener {
	
	final SearchActivity activity;
	
	SearchBarClickListener(final SearchActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancle_text:
			activity.finish();
			
			break;
		case R.id.clean_seach_text:/* 清除搜索历史 */
			activity.historyList.clear();
			activity.historyAdapter.notifyDataSetChanged();
			activity.cleanText.setText("无搜索历史！");
			activity.cleanSearchText.setVisibility(View.GONE);
			// 保存搜索string
			activity.saveHistory();
			break;
		default:
			break;
		}
	}
}
