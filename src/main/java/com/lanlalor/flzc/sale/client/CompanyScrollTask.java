/*
 * Runnable that smoothly scrolls the detail activity's scrollView to companyLayout's top, reached
 * through listener.activity.
 */
package com.lanlalor.flzc.sale.client;

class CompanyScrollTask implements Runnable{
	final CompanyListener listener ;
	CompanyScrollTask(CompanyListener listener){
		this.listener = listener;
	}
	@Override
	public void run() {
		listener.activity.scrollView.smoothScrollTo(0, listener.activity.companyLayout.getTop());
	}
}
