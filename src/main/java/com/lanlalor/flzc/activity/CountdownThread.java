/*
 * Counts FindPasswordActivity's countdown down once per second on a background thread and posts
 * message 0 to countdownHandler after each step. A start value of 60 gives 60 updates over about a
 * minute.
 */
package com.lanlalor.flzc.activity;

class CountdownThread extends Thread {
    final FindPasswordActivity activity;

    CountdownThread(FindPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            while (activity.countdown > 0) {
                Thread.sleep(1000);
                activity.countdown -= 1;
                activity.countdownHandler.sendEmptyMessage(0);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

}
