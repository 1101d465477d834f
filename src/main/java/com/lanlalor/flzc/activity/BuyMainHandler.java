/*
 * Clears BuyMainActivity's exitPressed flag whenever any message arrives, whatever its what value.
 */
package com.lanlalor.flzc.activity;

import android.os.Handler;
import android.os.Message;

class BuyMainHandler extends Handler {
    final BuyMainActivity activity;

    BuyMainHandler(BuyMainActivity buyMainActivity) {
        activity = buyMainActivity;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        activity.exitPressed = false;
    }
}
