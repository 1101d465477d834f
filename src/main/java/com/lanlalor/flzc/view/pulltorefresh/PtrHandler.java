package com.lanlalor.flzc.view.pulltorefresh;

import android.view.View;

/**
 * 下拉刷新的回调：能否开始下拉，开始刷新
 */
public interface PtrHandler {

	boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

	void onRefreshBegin(PtrFrameLayout frame);
}
