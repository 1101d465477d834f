/*
 * Holds the text and background resource for the last-page guide button.
 */
package com.teltetra.view.base;

/**
 * 开启体验按钮样式
 * 
 * */
class NavigationBtnHolder {
	final ImageBrowseView browseView;
	NavigationBtnHolder(ImageBrowseView browseView){
		this.browseView = browseView;
	}
	public String showTxt;
	public int btnBgResId;
}
