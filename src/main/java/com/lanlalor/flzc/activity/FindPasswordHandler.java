/*
 * Receives CountdownThread's message 0 on the handler's thread and has FindPasswordActivity redraw
 * its countdown text. Other message codes are ignored.
 */
package com.lanlalor.flzc.activity;

import android.os.Handler;
import android.os.Message;

class FindPasswordHandler extends Handler {
    final FindPasswordActivity activity;

    FindPasswordHandler(FindPasswordActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.updateCountdownText();
                break;
        }
    }

}
