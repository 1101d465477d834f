/*
 * Relays every message, whatever its what, to MemberLoginActivity.onDataReady once a relogin has
 * succeeded.
 */
package com.lanlalor.flzc;

import android.os.Handler;
import android.os.Message;

/**
 * 异地互踢登录---重新登录
 */
class MemberLoginHandler extends Handler {
	final MemberLoginActivity activity;

	MemberLoginHandler(MemberLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.onDataReady();
	}
}
