/*
 * Stand-in for cn.jpush.android.api.JPushInterface of the JPush Android client, which is not
 * served by any Maven repository. The push service is not rebuilt: nothing is registered and no
 * message ever arrives (a test sends the custom-message broadcast as the client would). Only the
 * members and constants the app uses are here; setting an alias answers the callback at once, on
 * the calling thread, with success (code 0).
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
	/** 自定义消息的广播；消息内容与附加字段（JSON）放在下面两个键下 */
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	/**
	 * 设置别名；空字符串表示清除别名
	 */
	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		setAliasAndTags(context, alias, null, callback);
	}

	/**
	 * 设置别名与标签，结果通过callback返回（成功码0）
	 */
	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		// No alias or tag is checked, so even one the real client rejects with an error code gets
		// 0.
		if (callback != null) {
			callback.gotResult(0, alias, tags);
		}
	}
}
