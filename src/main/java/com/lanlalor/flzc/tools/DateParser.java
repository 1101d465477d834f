package com.lanlalor.flzc.tools;

import com.teltetra.common.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 日期解析（yyyy.MM.dd），以及推送标记文件（每行一个订单编号）的读写
 */
public class DateParser {

	/**
	 * 解析 yyyy.MM.dd 格式的日期；格式不对时抛出 IllegalArgumentException
	 */
	public static Date parse(String date) {
		try {
			return new SimpleDateFormat("yyyy.MM.dd").parse(date);
		} catch (ParseException e) {
			throw new IllegalArgumentException(date, e);
		}
	}

	/**
	 * 读取文件中的订单编号列表；文件不存在时返回空列表
	 */
	public static ArrayList readList(File file) {
		ArrayList list = new ArrayList();
		if (file.exists()) {
			for (String line : FileUtils.readFileToString(file.getPath()).split("\n")) {
				if (line.length() > 0) {
					list.add(line);
				}
			}
		}
		return list;
	}

	/**
	 * 用列表重写文件，每行一个订单编号
	 */
	public static void writeList(File file, ArrayList list) {
		try {
			Writer writer = new OutputStreamWriter(new FileOutputStream(file),
					"UTF-8");
			try {
				for (int i = 0; i < list.size(); i++) {
					writer.write(list.get(i) + "\n");
				}
			} finally {
				writer.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
