/*
 * Registers the push alias again, using the value saved under "pushtag". It passes the activity's
 * aliasCallback, so another 6002 result schedules one more retry ten seconds later.
 */
package com.lanlalor.flzc.activity;

import cn.jpush.android.api.JPushInterface;

import com.lanlalor.flzc.FLZCApplication;

class AliasRetryTask implements Runnable {
    final AliasCallback callback;

    AliasRetryTask(AliasCallback aliasCallback) {
        this.callback = aliasCallback;
    }

    @Override
    public void run() {
        JPushInterface.setAliasAndTags(callback.loginActivity.getApplicationContext(), FLZCApplication.getPreference("pushtag"), null, callback.loginActivity.aliasCallback);
    }
}
