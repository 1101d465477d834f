/*
 * Handles the result of registering the push alias. When the result code is 6002 and the network
 * is connected, it schedules an AliasRetryTask for 10 000 ms later, and that task registers again
 * using this same callback.
 */
package com.lanlalor.flzc.activity;

import android.os.Handler;

import cn.jpush.android.api.TagAliasCallback;

import com.teltetra.common.utils.NetWorkUtils;

import java.util.Set;

class AliasCallback implements TagAliasCallback {
    final LoginActivity loginActivity;

    AliasCallback(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void gotResult(int code, String alias, Set tags) {
        switch (code) {
            case 6002:
                if (NetWorkUtils.isNetworkConnected(loginActivity.getApplicationContext())) {
                    Handler handler = new Handler();
                    handler.postDelayed(new AliasRetryTask(this), 1000 * 10);
                }
                break;
        }
    }
}
