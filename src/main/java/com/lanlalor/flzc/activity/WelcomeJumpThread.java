/*
 * Waits two seconds on a background thread, then opens the login screen or a home screen based on
 * what LoginActivity saved, and closes the splash.
 */
package com.lanlalor.flzc.activity;

import android.content.Intent;

import com.teltetra.common.utils.StringUtil;
import com.lanlalor.flzc.FLZCApplication;

class WelcomeJumpThread extends Thread {
    final WelcomeActivity activity;

    WelcomeJumpThread(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            sleep(2000);
            // If any of loginToken, memberNo or memberType is missing, the user goes to log in
            // again; a successful login writes all three together.
            if (StringUtil.isNull(FLZCApplication.getPreference("loginToken")) || StringUtil.isNull(FLZCApplication.getPreference("memberNo")) || StringUtil.isNull(FLZCApplication.getPreference("memberType"))) {
                Intent loginIntent = new Intent(activity, LoginActivity.class);
                activity.startActivity(loginIntent);
            } else {
                Intent i;
                // memberType "0" selects the seller screen and any other value the buyer screen,
                // the same rule LoginActivity uses.
                if (FLZCApplication.getPreference("memberType").equals("0")) {
                    i = new Intent(activity, SaleMainActivity.class);
                } else {
                    i = new Intent(activity, BuyMainActivity.class);
                }
                activity.startActivity(i);
            }
            activity.finish();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

}
