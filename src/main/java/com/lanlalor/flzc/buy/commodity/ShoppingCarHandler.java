/*
 * Main-thread handler for the shopping car screen. Every message first hides the activity's
 * dialog. A message with what = 1 then calls expandGroup for each index up to the list's count.
 */
package com.lanlalor.flzc.buy.commodity;

import android.os.Handler;
import android.os.Message;

class ShoppingCarHandler extends Handler {

	final ShoppingCarActivity activity;

	ShoppingCarHandler(final ShoppingCarActivity activity) {
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		activity.setDialogIsShow(false);
		switch (msg.what) {
		case 1:
			int groupCount = activity.expandableList.getCount();
			System.out.println("=========groupCount=======" + groupCount);
			for (int i = 0; i < groupCount; i++) {
				activity.expandableList.expandGroup(i);
			}
			break;
		default:
			break;
		}
	}
}
