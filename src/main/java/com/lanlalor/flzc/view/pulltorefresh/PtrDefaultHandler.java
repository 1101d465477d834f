package com.lanlalor.flzc.view.pulltorefresh;

import android.view.View;
import android.widget.AbsListView;

public class PtrDefaultHandler {

	/**
	 * 内容已在顶部时可以下拉：列表第一项可见且没有滚上去，其他视图没有向下滚动
	 */
	public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
		if (content instanceof AbsListView) {
			AbsListView list = (AbsListView) content;
			return list.getChildCount() == 0
					|| list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
		}
		return !content.canScrollVertically(-1);
	}
}
