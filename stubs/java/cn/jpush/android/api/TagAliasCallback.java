/*
 * Stand-in for cn.jpush.android.api.TagAliasCallback of the JPush Android client, which is not
 * served by any Maven repository. The push service is not rebuilt; see JPushInterface.
 */
package cn.jpush.android.api;

import java.util.Set;

/**
 * 设置别名与标签的结果回调
 */
public interface TagAliasCallback {
	/**
	 * @param code
	 *            0 表示成功；6002 表示超时
	 * @param alias
	 *            设置的别名
	 * @param tags
	 *            设置的标签，可为null
	 */
	void gotResult(int code, String alias, Set<String> tags);
}
