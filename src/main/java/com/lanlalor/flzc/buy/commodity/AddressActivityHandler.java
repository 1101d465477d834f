/*
 * Every message first hides the activity's progress dialog, and only message code 1 then reloads
 * the address list.
 */
package com.lanlalor.flzc.buy.commodity;

import android.os.Handler;
import android.os.Message;

class AddressActivityHandler extends Handler {

	final AddressActivity activity;
	
	AddressActivityHandler(AddressActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message message) {
		activity.setDialogIsShow(false);
		switch (message.what) {
		case 1:	
			activity.loadAddresses();
			break;
		default:
			break;
		}
	}
}
