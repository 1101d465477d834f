/*
 * Relays every message, whatever its what, to MemberFragment.onDataReady once a relogin has
 * succeeded.
 */
package com.lanlalor.flzc;

import android.os.Handler;
import android.os.Message;

/**
 * 异地互踢登录---重新登录
 */
class MemberFragmentHandler extends Handler {
	final MemberFragment fragment;

	MemberFragmentHandler(MemberFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		fragment.onDataReady();
	}
}
