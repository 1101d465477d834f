package com.teltetra.view.base;

/**
 * ImageBrowseView中图片的点击监听
 */
public interface ImageBrowseView_OnPageListener {
	/**
	 * @param position
	 *            被点击图片的序号（循环模式下已换算为真实序号）
	 */
	void onClick(int position);
}
