/*
 * Shared base for Robolectric tests that drive the app screen by screen against a StubServer.
 * Before each test, startServer puts back the statics a fresh process would have and empties the
 * push flag directory. It then starts a server with port 0 and writes that server's url() into the
 * flzc.server property; stopServer undoes both afterwards. The static helpers idle the main looper
 * after each action so that work the app posted runs. waitFor polls for results that arrive from
 * worker threads.
 */
package com.lanlalor.flzc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;
import stubserver.StubServer;

/**
 * Base of the app's tests: a fresh stand-in server for each test with the setting pointing at it,
 * and the steps a user takes (open a screen, wait for the answer, follow the screen it opens).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
	/**
	 * Subclasses call server.url() to reach the server directly, and stop() to make it unreachable
	 * in the middle of a test.
	 */
	protected StubServer server;

	@Before
	public void startServer() {
		// Robolectric keeps the app's classes between tests: give each test the statics a new process has
		reset(com.teltetra.common.utils.ToastUtils.class, "toast", null);
		reset(com.teltetra.broadcast.NetworkBroadcastReceiver.class, "NETWORK_STATE", "");
		reset(FLZCApplication.class, "instance", null);
		reset(FLZCApplication.class, "selectedIndex", 0);
		// and the dealers' push flag files a new install has (their path is kept with the classes)
		for (File flag : new File(FLZCApplication.getUserDirectory("push", "push0")).listFiles()) flag.delete();
		// The URL is read back from the started server, so the property can only be set after
		// start(0).
		server = StubServer.start(0);
		System.setProperty("flzc.server", server.url());
	}

	@After
	public void stopServer() {
		server.stop();
		// Clearing the property keeps a stopped server's URL from leaking into whatever runs next.
		System.clearProperty("flzc.server");
	}

	/**
	 * Writes a static field of owner, private ones included. The null receiver in set means the
	 * field must be static, and any lookup or access failure fails the test as an AssertionError.
	 */
	private static void reset(Class<?> owner, String name, Object value) {
		try {
			java.lang.reflect.Field field = owner.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Idles the main looper until the condition holds: worker threads answer through it. */
	public static void waitFor(BooleanSupplier condition) {
		// Ten-second budget. At about 20 ms per round, that allows roughly 500 checks. A condition
		// that already holds returns after the first idle, without sleeping.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling first runs whatever worker threads have posted to the main thread since the
			// last round, so the condition sees their results.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits until a toast shows and returns its text. */
	public static String toast() {
		// Any toast still latest satisfies this wait. Without a ShadowToast.reset before the
		// action, an older toast's text is returned at once.
		waitFor(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	public static <T extends Activity> T open(Class<T> screen) {
		// setup runs the activity through create, start and resume, so it is on screen as after a
		// launch.
		return Robolectric.buildActivity(screen).setup().get();
	}

	/** Waits for the screen that the given one starts and opens it as Android would. */
	public static Activity follow(Activity from) {
		Intent[] started = new Intent[1];
		// The one-element array carries the Intent out of the lambda. getNextStartedActivity takes
		// the intent off the queue, so each started screen is followed only once.
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		try {
			// The class comes from the intent's explicit component name, so an intent without one
			// throws here.
			Class<? extends Activity> screen = Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class);
			// Building the screen with the started intent gives it the extras the previous screen
			// put in.
			return Robolectric.buildActivity(screen, started[0]).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** As follow, checking which screen opened. */
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		Activity opened = follow(from);
		// A different screen fails the test, and the message names the class that opened.
		if (!expected.isInstance(opened)) {
			throw new AssertionError("opened " + opened.getClass().getName());
		}
		return expected.cast(opened);
	}

	/** Logs in on the login screen as a user does and returns the main screen that opens. */
	public static Activity login(String phone, String password) {
		return login(open(com.lanlalor.flzc.activity.LoginActivity.class), phone, password);
	}

	/** Logs in on the given login screen and returns the main screen that opens. */
	public static Activity login(Activity login, String phone, String password) {
		type(login, R.id.phone_edit, phone);
		type(login, R.id.password_edit, password);
		// Both fields are filled before the click, because the click reads them. follow then keeps
		// idling until the server has answered and a screen is started.
		click(login, R.id.login_text);
		return follow(login);
	}

	public static String text(Activity screen, int id) {
		return ((android.widget.TextView) screen.findViewById(id)).getText().toString();
	}

	public static void type(Activity screen, int id, String text) {
		((android.widget.EditText) screen.findViewById(id)).setText(text);
	}

	/** Clicks a view of the screen by id. */
	public static void click(Activity screen, int id) {
		View view = screen.findViewById(id);
		view.performClick();
		// The idle runs what the click posted to the main thread, but not answers still on worker
		// threads; use waitFor for those.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sends the JPush client's custom-message broadcast for an order (kind "1" new, "2" return request), as the push service would. */
	public static void pushNewOrder(Activity main, String orderId, String kind) {
		// The message text and the JSON extra carry the same orderId, and kind goes into the JSON
		// as a string.
		main.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, "订单" + orderId)
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"orderId\":\"" + orderId + "\",\"kind\":\"" + kind + "\"}"));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps order notification 1, which the running main screen receives anew, checks that showing the orders cleared it and returns its text. */
	public static String tapNotification(Activity main) {
		ShadowNotificationManager notifications = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE));
		Notification notice = notifications.getNotification(1);
		// The PendingIntent is not fired. Its saved intent is delivered straight to onNewIntent of
		// the main screen that is already running, as a tap on the notification would deliver it.
		new Instrumentation().callActivityOnNewIntent(main, shadowOf(notice.contentIntent).getSavedIntent());
		shadowOf(Looper.getMainLooper()).idle();
		if (notifications.getNotification(1) != null) {
			throw new AssertionError("the order notification stays");
		}
		// The text is read from the Notification captured before the tap, so it is still available
		// after the notification was cancelled.
		return shadowOf(notice).getContentText().toString();
	}

	/** Writes what the screen shows as a PNG under target/screens/. */
	public static File shot(Activity screen, String name) {
		shadowOf(Looper.getMainLooper()).idle();
		View root = screen.getWindow().getDecorView();
		if (root.getWidth() == 0) {
			// A screen that was never laid out has width 0. It is laid out at 640 by 940 pixels
			// (320 by 470, doubled) so the bitmap is not empty.
			root.measure(View.MeasureSpec.makeMeasureSpec(320 * 2, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(470 * 2, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		// mkdirs creates target/screens on first use.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
		return file;
	}
}
