/*
 * Sends GET and POST requests over HttpURLConnection and downloads files, all through open, which
 * rewrites the URL with localUrl and sets both timeouts. Form parameters are joined by
 * encodeParams and added to the query string or the body; responses are read as UTF-8 by readBody,
 * which always disconnects. The remaining methods read the active network from
 * ConnectivityManager.
 */
package com.teltetra.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 网络工具：发送请求、下载文件、查询网络状态。
 * Every request and download goes through localUrl, which holds the one server setting.
 */
public class NetWorkUtils {
	/**
	 * The fixed server the code's URLs name.
	 */
	private static final String SERVER_PREFIX = "http://203.0.113.10:8080";
	/**
	 * 连接与读取超时（毫秒）；超时抛出SocketTimeoutException
	 */
	private static final int TIMEOUT = 10000;

	/**
	 * When the system property flzc.server is set (e.g. "http://127.0.0.1:18080"), it replaces the
	 * prefix "http://203.0.113.10:8080" of url; otherwise url is returned unchanged.
	 */
	public static String localUrl(String url) {
		String server = System.getProperty("flzc.server");
		// Only a non-empty property and a url starting with the prefix lead to a rewrite; the path
		// and query after the prefix are kept, and a null url comes back as null.
		if (server != null && server.length() > 0 && url != null && url.startsWith(SERVER_PREFIX)) {
			return server + url.substring(SERVER_PREFIX.length());
		}
		return url;
	}

	/**
	 * GET请求，返回响应内容
	 */
	public static String requestByGet(String url) throws IOException {
		return readBody(open(url));
	}

	/**
	 * GET请求，params（参数名→参数值）经URL编码后追加到地址的查询串
	 */
	public static String requestByGet(String url, HashMap params) throws IOException {
		String query = encodeParams(params);
		if (query.length() > 0) {
			// Example: url "list?page=1" with params {k: "a b"} becomes "list?page=1&k=a+b"; an
			// empty map leaves url unchanged.
			url = url + (url.contains("?") ? "&" : "?") + query;
		}
		return requestByGet(url);
	}

	/**
	 * POST请求，content原样作为请求体发送
	 */
	public static String requestByPost(String url, String content) throws IOException {
		return post(url, content);
	}

	/**
	 * POST请求，params（参数名→参数值）经URL编码后追加在content之后
	 */
	public static String requestByPost(String url, String content, HashMap params) throws IOException {
		String query = encodeParams(params);
		if (query.length() > 0) {
			// With content "jsonStr=x" and params {a: 1} the body becomes "jsonStr=x&a=1"; null or
			// empty content sends the query alone.
			content = (content == null || content.length() == 0) ? query : content + "&" + query;
		}
		return post(url, content);
	}

	/**
	 * URLConnection方式的POST（ExchangeBase请求方式"3"）。content形如 "jsonStr=<json>"，
	 * 按UTF-8字节原样发送，不再编码。
	 */
	public static String requestURLConnectionPost(String url, String content) throws IOException {
		return post(url, content);
	}

	/**
	 * 下载url到目录dir下的文件fileName，成功返回true。dir可带或不带结尾的分隔符。
	 */
	public static boolean downFile(String url, String dir, String fileName) throws IOException {
		HttpURLConnection conn = open(url);
		try {
			// Any status other than 200 returns false before a file is opened, so nothing is
			// written.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			// new File(dir, name) adds a separator only when needed, which is why dir may or may
			// not end with one.
			File file = new File(dir, fileName);
			InputStream in = conn.getInputStream();
			try {
				OutputStream out = new FileOutputStream(file);
				try {
					copy(in, out);
				} finally {
					out.close();
				}
			} catch (IOException e) {
				// Callers treat an existing file as a finished download, so a partial one is removed.
				file.delete();
				// The original IOException is rethrown after the delete, so callers still see the
				// failure.
				throw e;
			} finally {
				in.close();
			}
			return true;
		} finally {
			// Disconnect runs on every path, the false return and exceptions included.
			conn.disconnect();
		}
	}

	/**
	 * 当前网络类型：1=2G，2=3G，3=WIFI，4=4G，-1=无网络，0=未知
	 */
	public static int getConnectedType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or one not yet connected, reports -1.
		if (info == null || !info.isConnected()) {
			return -1;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 3;
		}
		// A network that is neither Wi-Fi nor mobile, such as ethernet, reports 0.
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return 0;
		}
		// Mobile subtypes map to generations; any subtype not listed reports 0.
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return 1;
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			return 2;
		case TelephonyManager.NETWORK_TYPE_LTE:
			return 4;
		default:
			return 0;
		}
	}

	/**
	 * 是否有已连接的网络
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	private static HttpURLConnection open(String url) throws IOException {
		// Every request starts here, so the server rewrite and the 10000 ms connect and read
		// timeouts apply to GET, POST and downloads alike.
		HttpURLConnection conn = (HttpURLConnection) new URL(localUrl(url)).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	private static String post(String url, String content) throws IOException {
		HttpURLConnection conn = open(url);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		// The body is always labelled form-urlencoded UTF-8, matching the bytes written below.
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		try {
			// A null content still opens and closes the output stream, sending an empty body.
			if (content != null) {
				out.write(content.getBytes("UTF-8"));
			}
		} finally {
			out.close();
		}
		return readBody(conn);
	}

	/**
	 * 读取响应内容（UTF-8）。An HTTP error status makes getInputStream throw an IOException.
	 */
	private static String readBody(HttpURLConnection conn) throws IOException {
		try {
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				copy(in, body);
				// The whole body is buffered before decoding, so UTF-8 characters split across
				// reads still decode correctly.
				return body.toString("UTF-8");
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[4096];
		int len;
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
	}

	/**
	 * HashMap order is unspecified, so parameter order can vary; keys and values go through
	 * String.valueOf, turning null into "null", and each is URL-encoded as UTF-8.
	 */
	private static String encodeParams(HashMap params) throws IOException {
		StringBuilder sb = new StringBuilder();
		Iterator it = params.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8"));
			sb.append('=');
			sb.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
		}
		return sb.toString();
	}
}
