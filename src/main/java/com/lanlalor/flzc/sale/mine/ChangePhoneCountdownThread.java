/*
 * Counts the activity's countdownSeconds down once a second on a background thread, sending
 * message 0 to countdownHandler after each tick until zero.
 */
package com.lanlalor.flzc.sale.mine;

class ChangePhoneCountdownThread extends Thread {
	final ChangePhoneActivity activity;

	ChangePhoneCountdownThread(ChangePhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			// Starting at 60, this posts 60 messages over about 60 seconds; starting at zero it
			// posts none.
			while (activity.countdownSeconds > 0) {
				Thread.sleep(1000);
				activity.countdownSeconds--;
				activity.countdownHandler.sendEmptyMessage(0);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
