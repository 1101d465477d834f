package com.teltetra.view.base;

/**
 * ScrollViewLazy的位置监听，手指抬起500毫秒后回调
 */
public interface ScrollViewLazy_OnScrollListener {
	// 滚动到底部
	void onBottom();

	// 滚动到顶部
	void onTop();

	// 处于中间位置
	void onScroll();
}
