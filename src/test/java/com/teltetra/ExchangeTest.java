/*
 * Drives ExchangeBase end to end. Each test builds an ExchangeBean with bean() and hands it, with
 * a Recorder, to a fresh ExchangeBase from exchange(). It then waits through waitFor until the
 * Recorder's delivered field is set, and checks the order and threads of the listener calls and
 * the bean that comes back. The Recorder is the only state the exchange's threads share with the
 * test thread. The last test checks the MD5, phone-number, null-string, URL-rewrite and
 * connection-type helpers directly.
 */
package com.teltetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.lanlalor.flzc.AppTest;
import com.lanlalor.flzc.activity.LoginActivity;
import com.teltetra.broadcast.NetworkBroadcastReceiver;
import com.teltetra.common.encryption.MD5Tools;
import com.teltetra.common.utils.NetWorkUtils;
import com.teltetra.common.utils.RegexUtils;
import com.teltetra.common.utils.StringUtil;
import com.teltetra.exchange.ExchangeBase;
import com.teltetra.exchange.ExchangeBean;
import com.teltetra.exchange.IExchangeListener;

import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** ExchangeBase's round trip through NetWorkUtils to the stand-in server, and the common utils the jobs rest on. */
public class ExchangeTest extends AppTest {

	/** Records each call it hears and the thread it came on; parses the answer as the screens do. */
	static class Recorder implements IExchangeListener {
		/**
		 * Appended to from both the main looper and the worker thread while the test thread reads
		 * it, hence a copy-on-write list; the tests compare it whole against the expected call
		 * sequence.
		 */
		final List<String> calls = new CopyOnWriteArrayList<>();
		/**
		 * Written last, in onAfterUIRun, and polled for non-null by the test thread as the sign
		 * that a round trip is over; volatile makes that write visible across threads.
		 */
		volatile ExchangeBean delivered;

		private static String thread() {
			// A worker thread without a looper gets null from myLooper, which differs from the
			// main looper and so reads as worker.
			return Looper.myLooper() == Looper.getMainLooper() ? "main" : "worker";
		}

		@Override
		public void beforeThreadRun() {
			calls.add("before@" + thread());
		}

		@Override
		public void onParseDataRun(ExchangeBean bean) {
			calls.add("parse@" + thread());
			try {
				// Any failure, including a null or non-JSON body, leaves null as the parsed object
				// instead of throwing out of the listener, so the delivered bean can still be
				// inspected.
				bean.setParseBeanClass(new JSONObject(bean.getCallBackContent()));
			} catch (Exception e) {
				bean.setParseBeanClass(null);
			}
		}

		@Override
		public void onAfterUIRun(ExchangeBean bean) {
			calls.add("after@" + thread());
			delivered = bean;
		}

		@Override
		public void onCancelLoad(String action) {
			calls.add("cancel " + action + "@" + thread());
		}
	}

	private static ExchangeBean bean(String url, String post) {
		ExchangeBean bean = new ExchangeBean();
		bean.setUrl(url);
		bean.setPostContent(post);
		// Every request carries the action login, which onCancelLoad reports and the delivered
		// bean must keep.
		bean.setAction("login");
		return bean;
	}

	private static ExchangeBase exchange(String type) {
		ExchangeBase exchange = new ExchangeBase();
		exchange.setContext(RuntimeEnvironment.getApplication());
		// The tests pass "3" for requests with a post body and "1" for a plain download of a file.
		exchange.setRequestType(type);
		return exchange;
	}

	private static final String LOGIN = "http://203.0.113.10:8080/app/appMemberInterface.do?appMemberLogin";

	@Test
	public void roundTripParsesOnTheWorkerAndDeliversOnTheMainLooper() throws Exception {
		Recorder r = new Recorder();
		// The password goes into the post body as its MD5 hex digest, the same digest
		// commonUtilRules pins.
		ExchangeBean sent = bean(LOGIN, "jsonStr={\"accountNumber\":\"13800000002\",\"password\":\"" + MD5Tools.toMD5("123456") + "\",\"userId\":\"x\",\"appType\":\"0\"}");
		exchange("3").start(r, sent);
		waitFor(() -> r.delivered != null);
		// Exactly one call each, in this order: beforeThreadRun and onAfterUIRun on the main
		// looper, onParseDataRun on the worker.
		assertEquals(List.of("before@main", "parse@worker", "after@main"), r.calls);
		// The listener receives a different bean object than the one sent; status "0", the action
		// and the parsed answer are carried on it.
		assertNotSame(sent, r.delivered);
		assertEquals("0", r.delivered.getStatus());
		assertEquals("login", r.delivered.getAction());
		JSONObject answer = (JSONObject) r.delivered.getParseBeanClass();
		assertTrue(answer.getBoolean("success"));
		assertEquals("1002", answer.getJSONObject("data").getString("memberNo"));

		Recorder get = new Recorder();
		exchange("1").start(get, bean("http://203.0.113.10:8080/app/flzc.apk", null));
		waitFor(() -> get.delivered != null);
		// The download's answer text must equal the served file read from the stubs folder as
		// UTF-8.
		assertEquals(new String(Files.readAllBytes(new java.io.File("stubs/data/files/flzc.apk").toPath()), "UTF-8"), get.delivered.getCallBackContent());
	}

	@Test
	public void failedOrStoppedRequestsStillAnswer() {
		Recorder r = new Recorder();
		// A path the server does not serve still ends in onAfterUIRun, with status -1 and no body.
		exchange("3").start(r, bean("http://203.0.113.10:8080/app/missing.do", "jsonStr={}"));
		waitFor(() -> r.delivered != null);
		assertEquals("-1", r.delivered.getStatus());
		assertNull(r.delivered.getCallBackContent());

		Recorder stopped = new Recorder();
		ExchangeBase exchange = exchange("3");
		exchange.start(stopped, bean(LOGIN, "jsonStr={}"));
		// Stopping straight after start means neither parse nor after is called; only
		// onCancelLoad, on the main looper, follows beforeThreadRun.
		exchange.stop();
		waitFor(() -> stopped.calls.size() == 2);
		assertEquals(List.of("before@main", "cancel login@main"), stopped.calls);
	}

	@Test
	public void nothingIsSentWithoutNetworkOrContext() throws Exception {
		Recorder r = new Recorder();
		try {
			// Forces the receiver's static network state to no-network; the finally block resets
			// it so later tests are not affected.
			NetworkBroadcastReceiver.NETWORK_STATE = NetworkBroadcastReceiver.ACTION_NO_NETWORK;
			ShadowToast.reset();
			exchange("3").start(r, bean(LOGIN, "jsonStr={}"));
			assertEquals("当前网络不可用", toast());
		} finally {
			NetworkBroadcastReceiver.NETWORK_STATE = "";
		}
		// Without a context no listener call happens at all; the sleep and the looper idle give
		// any stray worker or posted call time to show up before the empty list is checked.
		new ExchangeBase().start(r, bean(LOGIN, "jsonStr={}"));
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(r.calls.isEmpty());
	}

	@Test
	public void commonUtilRules() {
		assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5Tools.toMD5("123456"));
		assertEquals("f47bf2fb76cf064228af8ae8b5568eae", MD5Tools.toMD5("密码abc"));

		RegexUtils regex = new RegexUtils();
		for (String good : new String[] {"13800000001", "14512345678", "15912345678", "17712345678", "18612345678", "+8613800000001"}) {
			assertTrue(good, regex.checkMobile(good) && LoginActivity.isPhoneNumber(good));
		}
		for (String bad : new String[] {"12800000001", "16800000001", "1380000000", "138000000012", "8613800000001", " 13800000001", ""}) {
			assertFalse(bad, regex.checkMobile(bad) || LoginActivity.isPhoneNumber(bad));
		}

		assertTrue(StringUtil.isNull(null) && StringUtil.isNull(""));
		assertFalse(StringUtil.isNull(" "));

		// localUrl rewrites only URLs on the fixed host to the configured server, keeping path and
		// query; other hosts pass through, and once the flzc.server property is cleared the fixed
		// host is left unchanged.
		assertEquals(server.url() + "/app/x.do?a", NetWorkUtils.localUrl("http://203.0.113.10:8080/app/x.do?a"));
		assertEquals("http://example.com/app/x.do?a", NetWorkUtils.localUrl("http://example.com/app/x.do?a"));
		System.clearProperty("flzc.server");
		assertEquals("http://203.0.113.10:8080/app/x.do?a", NetWorkUtils.localUrl("http://203.0.113.10:8080/app/x.do?a"));

		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// getConnectedType gives 3 for wifi, 4 for an LTE mobile network, 1 for an EDGE one and -1
		// when there is no active network.
		assertEquals(3, NetWorkUtils.getConnectedType(app));
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
		assertEquals(4, NetWorkUtils.getConnectedType(app));
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true, NetworkInfo.State.CONNECTED));
		assertEquals(1, NetWorkUtils.getConnectedType(app));
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(-1, NetWorkUtils.getConnectedType(app));
		assertFalse(NetWorkUtils.isNetworkConnected(app));
	}
}
