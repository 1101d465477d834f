/*
 * Message 1 carries an ArrayList of addresses, which is appended to addressList; the adapter is
 * then refreshed and the progress dialog dismissed.
 */
package com.lanlalor.flzc.buy.commodity;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

class LocaAddressHandler extends Handler {

	final LocaAddressActivity activity;
	
	LocaAddressHandler(LocaAddressActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void dispatchMessage(Message msg) {
		super.dispatchMessage(msg);
		switch (msg.what) {
		case 1:
			ArrayList addresses = (ArrayList) msg.obj;
			activity.addressList.addAll(addresses);
			activity.addressAdapter.notifyDataSetChanged();
			activity.progressDialog.dismiss();
			break;
		}
	}
}
