/*
 * Runs on the handler's looper and turns each message 0 from the countdown thread into a countdown
 * button refresh; other codes are ignored.
 */
package com.lanlalor.flzc.sale.mine;

import android.os.Handler;
import android.os.Message;

class ChangePhoneHandler extends Handler {
	final ChangePhoneActivity activity;

	ChangePhoneHandler(ChangePhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			activity.refreshCountdownButton();
			break;
		default:
			break;
		}
	}
}
