/*
 * Ends SaleMainActivity's two-second exit window. Any message clears backPressed, so the next back
 * press only sets it again.
 */
package com.lanlalor.flzc.activity;

import android.os.Handler;
import android.os.Message;

class SaleMainHandler extends Handler {
    final SaleMainActivity activity;

    SaleMainHandler(SaleMainActivity saleMainActivity) {
        activity = saleMainActivity;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        activity.backPressed = false;
    }
}
