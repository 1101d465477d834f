/*
 * Thin wrappers over java.io.File for existence checks, creating directories and empty files, and
 * reading a whole file into a String, plus the external storage root.
 */
package com.teltetra.common.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

/**
 * 文件工具。The path arguments are absolute paths, not names relative to the SD card.
 */
public class FileUtils {
	/**
	 * SD卡根目录，以分隔符结尾，如 "/sdcard/"
	 */
	public static String getSDPATH() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
	}

	/**
	 * 文件或目录是否存在
	 */
	public static boolean isFileExist(String path) {
		return new File(path).exists();
	}

	/**
	 * 创建目录（含上级目录），创建成功返回true
	 */
	public static boolean createSDDir(String path) {
		// mkdirs also returns false when the directory already exists, so false does not always
		// mean failure.
		return new File(path).mkdirs();
	}

	/**
	 * 创建空文件，创建成功返回true
	 */
	public static boolean createSDFile(String path) throws IOException {
		// An existing file gives false rather than an exception; a missing parent directory makes
		// it throw IOException.
		return new File(path).createNewFile();
	}

	/**
	 * 按默认字符集读取整个文件（与FileWriter写入时一致）；出错时返回""
	 */
	public static String readFileToString(String path) {
		StringBuilder sb = new StringBuilder();
		try {
			Reader reader = new FileReader(path);
			try {
				char[] buf = new char[1024];
				int len;
				while ((len = reader.read(buf)) != -1) {
					sb.append(buf, 0, len);
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
		return sb.toString();
	}
}
