/*
 * Static logging helper that sends tagged messages to Android logcat when IS_DEBUG is set and
 * appends them, with a timestamp, to a text file when saving is on. Each level has two overloads:
 * one follows the global IS_SAVELOG flag, the other takes a per-call isSave flag. All file writes
 * go through SaveLogFile, which holds a shared lock while it creates the folder and file if
 * needed, then opens, appends and closes the file for each message.
 */
package com.teltetra.utils;

import android.util.Log;

import com.teltetra.common.utils.DateUtils;
import com.teltetra.common.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 功能说明：日志工具
 */
public class LogUtil {
	/* 日志输出开关 */
	public static boolean IS_DEBUG = true;
	/* 是否保存日志到文件 */
	public static boolean IS_SAVELOG = false;
	/*SD卡 日志路径*/
	public static String LOG_PATH;
	/**
	 * Separator placed between the timestamp, the tag and the message, so a saved line reads
	 * "<time> <tag> <msg>".
	 */
	private static final String LOG_STRIP=" ";
	/**
	 * Zero-length array used only as a lock object, so concurrent SaveLogFile calls don't
	 * interleave their writes.
	 */
	private static byte[] sync = new byte[0];
	/* verbose 啰嗦的，不在乎 */
	public static void v(String tag, String msg) {
		// Console output and file saving are independent checks: a message can go to either, both
		// or neither.
		if (IS_DEBUG)
			Log.v(tag, msg);
		if (IS_SAVELOG)
			SaveLogFile(tag +LOG_STRIP+ msg);
	}

	/* 是否保存调试日志 */
	public static void v(String tag, String msg, boolean isSave) {
		if (IS_DEBUG)
			Log.v(tag, msg);
		// isSave replaces IS_SAVELOG for this call only.
		if (isSave)
			SaveLogFile(tag +LOG_STRIP+ msg);
	}

	/* debug为调试 */
	public static void d(String tag, String msg) {
		if (IS_DEBUG)
			Log.d(tag, msg);
		if (IS_SAVELOG)
			SaveLogFile(tag +LOG_STRIP+ msg);
	}

	/* 是否保存调试日志 */
	public static void d(String tag, String msg, boolean isSave) {
		if (IS_DEBUG)
			Log.d(tag, msg);
		if (isSave)
			SaveLogFile(tag +LOG_STRIP+ msg);
	}

	/* info为消息 */
	public static void i(String tag, String msg) {
		if (IS_DEBUG)
			Log.i(tag, msg);
		if (IS_SAVELOG)
			SaveLogFile(tag +LOG_STRIP+ msg);
	}

	/* 是否保存调试日志 */
	public static void i(String tag, String msg, boolean isSave) {
		if (IS_DEBUG)
			Log.i(tag, msg);
		if (isSave)
			SaveLogFile(tag +LOG_STRIP+ msg);
	}

	/* warn为警告 */
	public static void w(String tag, String msg) {
		if (IS_DEBUG)
			Log.w(tag, msg);
		if (IS_SAVELOG)
			SaveLogFile(tag +LOG_STRIP+ msg);
	}

	/* 是否保存调试日志 */
	public static void w(String tag, String msg, boolean isSave) {
		if (IS_DEBUG)
			Log.w(tag, msg);
		if (isSave)
			SaveLogFile(tag +LOG_STRIP+ msg);
	}

	/* error 为错误 */
	public static void e(String tag, String msg) {
		if (IS_DEBUG)
			Log.e(tag, msg);
		if (IS_SAVELOG)
			SaveLogFile(tag +LOG_STRIP+ msg);
	}

	/* 是否保存调试日志 */
	public static void e(String tag, String msg, boolean isSave) {
		if (IS_DEBUG)
			Log.e(tag, msg);
		if (isSave)
			SaveLogFile(tag +LOG_STRIP+ msg);
	}

	/* 日志输出路径 */
	public static String getLogPath() {
		// When LOG_PATH is unset, "LOG", a separator and "Log" are appended directly to the string
		// from FileUtils.getSDPATH().
		return LOG_PATH==null?FileUtils.getSDPATH() + "LOG" + File.separator + "Log":LOG_PATH;
	}

	private static void SaveLogFile(String content) {
		synchronized(sync)
		{
			// Any IOException is printed and dropped, so a failed write never reaches the caller.
			try {
				File f = new File(getLogPath());
				if (!f.exists()) {
					// The parent folder must exist before the file can be created; if either
					// creation reports failure, the message is silently discarded.
					if (!f.getParentFile().exists()) {
						if (!FileUtils.createSDDir(f.getParentFile().toString())) {
							return;
						}
					}
					if (!f.exists()) {
						if (!FileUtils.createSDFile(f.toString())) {
							return;
						}
					}
				}
				// Append mode keeps earlier lines; the stream is opened and closed again for every
				// message.
				FileOutputStream outputStream = new FileOutputStream(f, true);

				content = DateUtils.getCurrentTimeString("yyyy-MM-dd HH:mm:ss SSS") + LOG_STRIP + content;
				// getBytes() uses the platform default charset.
				outputStream.write(content.getBytes());
				outputStream.write('\n');
				outputStream.close();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
