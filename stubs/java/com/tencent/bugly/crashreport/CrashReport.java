/*
 * Stand-in for com.tencent.bugly.crashreport.CrashReport (Bugly crash reporting).
 * The served package com.tencent.bugly:crashreport:4.1.9.3 was tried first. It is an AAR whose
 * classes.jar could sit on a class path, but initCrashReport cannot run here: it loads the native
 * library libBugly_Native.so, which exists only as Android (bionic) builds that a host JVM under
 * Robolectric cannot load, and it sends strategy queries and reports to Bugly's servers on the
 * internet, while runs and tests here may only reach loopback. The app id in the code is a
 * placeholder as well. So this plain stand-in reports nothing; crashes reach the default handler.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

/**
 * initCrashReport ignores both its arguments here, while the real call installs Bugly's own
 * handler for uncaught exceptions.
 */
public class CrashReport {
	/**
	 * @param appId
	 *            Bugly应用ID
	 * @param isDebug
	 *            是否调试模式
	 */
	public static void initCrashReport(Context context, String appId, boolean isDebug) {
	}
}
