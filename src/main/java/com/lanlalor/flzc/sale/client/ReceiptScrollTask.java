/*
 * Runnable that scrolls the detail activity's scrollView to its bottom through the listener's
 * activity field.
 */
package com.lanlalor.flzc.sale.client;

import android.view.View;

class ReceiptScrollTask implements Runnable{
	final ReceiptListener listener;
	ReceiptScrollTask(ReceiptListener listener){
		this.listener = listener;
	}
	@Override
	public void run() {
		listener.activity.scrollView.fullScroll(View.FOCUS_DOWN);
	}
}
