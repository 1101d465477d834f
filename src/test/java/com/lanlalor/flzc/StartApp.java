/*
 * Launches the app from the splash screen under Robolectric and writes each screen as a PNG
 * through AppTest.shot, printing the path. A StubServer is started on port 18080 only if nothing
 * already answers there. The flow goes from splash to login. With a login system property of the
 * form phone:password, it also logs in. It then waits until the main screen and all its added
 * fragments have no requests outstanding, draws frames and writes that screen too.
 */
package com.lanlalor.flzc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.lanlalor.flzc.activity.LoginActivity;
import com.lanlalor.flzc.activity.WelcomeActivity;
import com.teltetra.WWBaseFragment;
import com.teltetra.WWBaseFragmentActivity;

import java.net.Socket;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * The start: launches the app as Android does (the manifest's application class and launcher activity)
 * under Robolectric, with the stand-in server on port 18080 (started unless one answers there),
 * follows the screens that open and writes each as a PNG under target/screens/.
 * With -Dlogin=phone:password it also logs in on that login screen and writes the main screen once its first requests have answered.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		StubServer server = null;
		// A successful connect means something already listens on 18080. Then server stays null,
		// and nothing is started or stopped here.
		try (Socket s = new Socket("127.0.0.1", 18080)) {
			System.out.println("stand-in server already running on 18080");
		} catch (java.io.IOException e) {
			server = StubServer.start(18080);
		}
		// The same fixed URL is used whether this test started the server or found one running.
		System.setProperty("flzc.server", "http://127.0.0.1:18080");
		try {
			Activity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
			frames(splash);
			System.out.println("screen: " + AppTest.shot(splash, "start-1-welcome"));
			Activity login = AppTest.next(splash, LoginActivity.class);
			System.out.println("screen: " + AppTest.shot(login, "start-2-login"));
			String account = System.getProperty("login", "");
			if (account.contains(":")) {
				// The limit of 2 keeps any later colons inside the password.
				String[] parts = account.split(":", 2);
				Activity home = AppTest.login(login, parts[0], parts[1]);
				// Outstanding requests are the activity's exchangeBase count plus those of every
				// added fragment, nested fragments included, as counted by pending.
				AppTest.waitFor(() -> ((WWBaseFragmentActivity) home).exchangeBase.getConnectCount()
						+ pending(((FragmentActivity) home).getSupportFragmentManager()) == 0);
				frames(home);
				System.out.println("screen: " + AppTest.shot(home, "start-3-main"));
			}
		} finally {
			if (server != null) {
				server.stop();
			}
		}
	}

	/** Draws the screen's frames for about a second, as a device would, so that the images Glide loads come in and fade in. */
	private static void frames(Activity screen) throws InterruptedException {
		View root = screen.getWindow().getDecorView();
		// 40 rounds advance the looper clock 50 ms each, 2 s in all, and sleep 25 ms each, about 1
		// s of real time, for background image loads.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (root.getWidth() > 0) {
				// The bitmap is thrown away; drawing only makes the views go through a draw each
				// frame.
				root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
			}
			Thread.sleep(25);
		}
	}

	/** Requests that the fragments, and the fragments within them, have sent and not yet had answered. */
	private static int pending(FragmentManager fragments) {
		int count = 0;
		// A null fragment list counts as no fragments.
		if (fragments.getFragments() != null) {
			for (Fragment fragment : fragments.getFragments()) {
				// Fragments not added are skipped. Each added one's child manager is walked, so
				// nested fragments' requests count too.
				if (fragment != null && fragment.isAdded()) {
					count += fragment instanceof WWBaseFragment ? ((WWBaseFragment) fragment).exchangeBase.getConnectCount() : 0;
					count += pending(fragment.getChildFragmentManager());
				}
			}
		}
		return count;
	}
}
