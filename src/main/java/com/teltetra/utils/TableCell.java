/*
 * Plain mutable holder for one table cell. It has no behaviour, and callers set every field
 * directly.
 */
package com.teltetra.utils;

import android.view.View;

/**
 * 表格单元格，供ViewUtils生成行
 */
public class TableCell {
	// 单元格宽、高
	public int width, height;
	// 0:TextView 1:EditText 2:Button
	public int type;
	public float fontSize;
	public int fontColor;
	// EditText的输入类型，-1保持默认
	public int inputType = -1;
	// 显示的值
	public Object value;
	// 按钮点击监听，仅type为2时使用
	public View.OnClickListener mOncliClickListener;
}
