/*
 * Receiver that classifies the current connection with NetWorkUtils.getConnectedType, stores the
 * result in the static NETWORK_STATE and rebroadcasts it as one of five app-defined actions. Codes
 * 1, 2, 3, 4 and -1 map to 2G, 3G, WIFI, 4G and no network; any other code clears NETWORK_STATE to
 * an empty string and sends nothing. initNetStatus applies the same mapping without logging or
 * broadcasting, so calling it fills NETWORK_STATE without waiting for onReceive.
 */
package com.teltetra.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.teltetra.common.utils.NetWorkUtils;
import com.teltetra.utils.LogUtil;

public class NetworkBroadcastReceiver extends BroadcastReceiver {

	private final String TAG = "NetworkBroadcastReceiver";
	// 无网络状态
	public static final String ACTION_NO_NETWORK = "ACTION_NO_NETWORK";
	// WIFI网络状态
	public static final String ACTION_WIFI_NETWORK = "ACTION_WIFI_NETWORK";
	// 2G网络状态
	public static final String ACTION_2G_NETWORK = "ACTION_2G_NETWORK";
	// 3G网络状态
	public static final String ACTION_3G_NETWORK = "ACTION_3G_NETWORK";
	// 4G网络状态
	public static final String ACTION_4G_NETWORK = "ACTION_4G_NETWORK";
	// 当前网络状态
	public static String NETWORK_STATE = "";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Both this method and initNetStatus write the static NETWORK_STATE, so it reflects
		// whichever ran last; before either runs it is the empty string.
		int networkType = NetWorkUtils.getConnectedType(context);
		// 1=2G, 2=3G, 3=WIFI, 4=4G, -1=无网络
		Intent netIntent;
		if (networkType == 1) {
			LogUtil.d(TAG, "当前网络为2G");
			NETWORK_STATE = ACTION_2G_NETWORK;
			netIntent = new Intent(ACTION_2G_NETWORK);
			context.sendBroadcast(netIntent);
		} else if (networkType == 2) {
			LogUtil.d(TAG, "当前网络为3G");
			NETWORK_STATE = ACTION_3G_NETWORK;
			netIntent = new Intent(ACTION_3G_NETWORK);
			context.sendBroadcast(netIntent);
		} else if (networkType == 3) {
			LogUtil.d(TAG, "当前网络为WIFI");
			NETWORK_STATE = ACTION_WIFI_NETWORK;
			netIntent = new Intent(ACTION_WIFI_NETWORK);
			context.sendBroadcast(netIntent);
		} else if (networkType == 4) {
			LogUtil.d(TAG, "当前网络为4G");
			NETWORK_STATE = ACTION_4G_NETWORK;
			netIntent = new Intent(ACTION_4G_NETWORK);
			context.sendBroadcast(netIntent);
		} else if (networkType == -1) {
			LogUtil.d(TAG, "当前网络已中断");
			NETWORK_STATE = ACTION_NO_NETWORK;
			netIntent = new Intent(ACTION_NO_NETWORK);
			context.sendBroadcast(netIntent);
		} else {
			NETWORK_STATE = "";
			LogUtil.d(TAG, "未知网络状态");
		}
	}

	/**
	 * Same mapping as onReceive, e.g. code 3 sets ACTION_WIFI_NETWORK, but it sends no intent.
	 */
	public static void initNetStatus(Context context) {
		int networkType = NetWorkUtils.getConnectedType(context);
		if (networkType == 1) {
			NETWORK_STATE = ACTION_2G_NETWORK;

		} else if (networkType == 2) {
			NETWORK_STATE = ACTION_3G_NETWORK;

		} else if (networkType == 3) {
			NETWORK_STATE = ACTION_WIFI_NETWORK;

		} else if (networkType == 4) {
			NETWORK_STATE = ACTION_4G_NETWORK;

		} else if (networkType == -1) {
			NETWORK_STATE = ACTION_NO_NETWORK;

		} else {
			NETWORK_STATE = "";
		}
	}

}
