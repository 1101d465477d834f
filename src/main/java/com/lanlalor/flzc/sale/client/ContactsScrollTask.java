/*
 * Runnable that scrolls the detail activity's scrollView to its top, reached through the
 * listener's activity field.
 */
package com.lanlalor.flzc.sale.client;

import android.view.View;

class ContactsScrollTask implements Runnable{
	final ContactsListener listener;
	ContactsScrollTask(ContactsListener listener) {
		this.listener = listener;
	}
	@Override
	public void run() {
		listener.activity.scrollView.fullScroll(View.FOCUS_UP);
	}
}
