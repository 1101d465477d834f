/*
 * Callbacks that MyListView invokes after a released pull or when the list reaches its end.
 */
package com.lanlalor.flzc.view.tools;

/**
 * MyListView 的下拉刷新 / 上拉加载回调，id 为 setPullLoadListener 时给的编号
 */
public interface PullLoadListener {

	void onRefresh(int id);

	void onLoadMore(int id);
}
