/*
 * Shows short text toasts through one shared Toast that each call updates and shows again.
 */
package com.teltetra.common.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具，只在主线程调用
 */
public class ToastUtils {
	/**
	 * One Toast is reused, so a new message replaces the one still showing instead of queueing
	 * behind it. It is built on the application context, so it keeps no activity alive.
	 */
	private static Toast toast;

	/**
	 * 显示短时文本提示
	 */
	public static void showTextToast(Context context, String msg) {
		// The first call fixes the application context; later calls only change the text and
		// duration.
		if (toast == null) {
			toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.show();
	}
}
