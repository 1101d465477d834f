/*
 * Runs the entry and account jobs end to end against the StubServer the base class starts. One
 * account opens the buy main screen and another the sale main screen. Each test logs in, acts
 * through clicks and typed fields, and checks toasts, confirm popups and stored preferences. post
 * sends actions straight to the server as a second device would, which is how a session is made
 * stale. sessionValid asks the server whether the stored session still holds.
 */
package com.lanlalor.flzc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanlalor.flzc.activity.AboutActivity;
import com.lanlalor.flzc.activity.BuyMainActivity;
import com.lanlalor.flzc.activity.FeedbackActivity;
import com.lanlalor.flzc.activity.FindPasswordActivity;
import com.lanlalor.flzc.activity.LoginActivity;
import com.lanlalor.flzc.activity.SaleMainActivity;
import com.lanlalor.flzc.activity.WelcomeActivity;
import com.lanlalor.flzc.sale.home.SalesStatisticsActivity;
import com.lanlalor.flzc.sale.mine.SaleMineActivity;
import com.teltetra.broadcast.NetworkBroadcastReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The entry and account jobs E1 to E9, and the rules and error paths they rest on. */
public class EntryJobsTest extends AppTest {



	/** Clicks and returns the next toast's text. */
	private static String clickToast(Activity a, int id) {
		// Resetting first makes toast() wait for the toast this click causes, not one left over
		// from an earlier step.
		ShadowToast.reset();
		click(a, id);
		return toast();
	}

	/** Waits for the confirm popup showing this message and returns it. */
	private static PopupWindow popup(String message) {
		PopupWindow[] p = new PopupWindow[1];
		// Waits until the newest popup window is showing and its message_text view reads exactly
		// message. A popup with no message_text view, or with another message, keeps the wait
		// going. The array carries the popup out of the lambda.
		waitFor(() -> (p[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null && p[0].isShowing()
				&& p[0].getContentView().findViewById(R.id.message_text) != null
				&& message.equals(((TextView) p[0].getContentView().findViewById(R.id.message_text)).getText().toString()));
		return p[0];
	}

	private static void press(PopupWindow popup, int id) {
		// No looper idle follows the click, so callers wait with toast, popup or next for whatever
		// it starts.
		popup.getContentView().findViewById(id).performClick();
	}

	/** Writes what the popup shows as a PNG under target/screens/. */
	private static void shot(PopupWindow popup, String name) {
		View v = popup.getContentView();
		// Exactly 640 wide and at most 940 high, so the popup keeps its own height. The grey fill
		// shows behind transparent parts in the PNG.
		v.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(940, View.MeasureSpec.AT_MOST));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		b.eraseColor(0xff808080);
		v.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	/** Sends an action to the server directly, as another device would. */
	private JSONObject post(String action, JSONObject body) throws Exception {
		// The body goes as a single jsonStr form field and the action as the query string. An
		// error status makes getInputStream throw, which fails the test.
		HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/app/appMemberInterface.do?" + action).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("jsonStr=" + body).getBytes("UTF-8"));
		return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
	}

	/** Logs the member in from another device: the app's token goes stale. */
	private void loginElsewhere(String phone) throws Exception {
		// A different userId stands for another device. The tests expect sessionValid to be false
		// afterwards, until the app logs in again.
		JSONObject answer = post("appMemberLogin", new JSONObject().put("accountNumber", phone)
				.put("password", "e14fcd72fc01736928c70c08a0328de5").put("userId", "other").put("appType", "0"));
		assertTrue(answer.getBoolean("success"));
	}

	/** Whether the server takes the session the app stored. */
	private boolean sessionValid() throws Exception {
		// Only the success flag is read. myPoints serves as a probe because it is sent with the
		// stored loginToken and memberNo.
		return post("myPoints", new JSONObject().put("loginToken", FLZCApplication.getPreference("loginToken"))
				.put("memberNo", FLZCApplication.getPreference("memberNo"))).getBoolean("success");
	}

	private static SaleMineActivity saleMine() {
		// Logs in on the sale side, whose main screen opens the mine screen through user_text.
		Activity main = login("13800000001", "123456");
		click(main, R.id.user_text);
		return next(main, SaleMineActivity.class);
	}

	@Test
	public void e1SplashRoutesBySavedSession() {
		// The splash screen picks its next screen from what is stored: nothing leads to login, a
		// buy-side session to BuyMainActivity, a sale-side session to SaleMainActivity.
		Activity splash = open(WelcomeActivity.class);
		shot(splash, "entry-E1-splash");
		next(splash, LoginActivity.class);
		// The main screen this login opens is not used; only the session it stores matters for the
		// next splash.
		login("13800000002", "123456");
		next(open(WelcomeActivity.class), BuyMainActivity.class);
		login("13800000001", "123456");
		shot(next(open(WelcomeActivity.class), SaleMainActivity.class), "entry-E1-sale-main");
	}

	@Test
	public void e2LoginStoresSessionAndOpensSide() throws Exception {
		Activity main = login("13800000002", "123456");
		assertTrue(main instanceof BuyMainActivity);
		assertEquals("登录成功", toast());
		assertEquals("13800000002", FLZCApplication.getPreference("phone"));
		assertEquals("1002", FLZCApplication.getPreference("memberNo"));
		assertEquals("e14fcd72fc01736928c70c08a0328de5", FLZCApplication.getPreference("password"));
		// pushtag and addressId only need to be present, because their values come from the
		// server.
		assertFalse(FLZCApplication.getPreference("pushtag").isEmpty());
		assertFalse(FLZCApplication.getPreference("addressId").isEmpty());
		assertTrue(sessionValid());
		// num_text starts at 0 and changes once the first answer has filled the tab, so the shot
		// does not catch an empty screen.
		waitFor(() -> !text(main, R.id.num_text).equals("0"));
		shot(main, "entry-E2-buy-main");

		// the loading ring turns while its dialog has the focus (another screen's dialog made later), and stops without it
		com.lanlalor.flzc.tools.LoadingDialog dialog = com.lanlalor.flzc.tools.LoadingDialog.create(main);
		// A second dialog is made after the first, so the first is no longer the latest. Focus is
		// then driven by hand through onWindowFocusChanged.
		com.lanlalor.flzc.tools.LoadingDialog.create(main);
		dialog.show();
		View ring = dialog.findViewById(R.id.loading_img);
		dialog.onWindowFocusChanged(true);
		// idleFor moves the looper clock on by 500 ms, running the ring's scheduled steps.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
		assertTrue(ring.getRotation() != 0);
		dialog.onWindowFocusChanged(false);
		// After focus is lost, the rotation must stay exactly the same (delta 0) for another 500
		// ms.
		float still = ring.getRotation();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
		assertEquals(still, ring.getRotation(), 0);
	}

	@Test
	public void loginFormRefusalsAndFailures() {
		LoginActivity login = open(LoginActivity.class);
		// Each row is phone, password and expected toast. The rows cover an empty phone, a phone
		// starting with 128, an empty password, a five-digit password, a wrong password and a
		// phone the server does not know. They run in order on one screen, so each row sets both
		// fields.
		String[][] cases = {{"", "123456", "请输入账号"}, {"12800000001", "123456", "手机号码格式不对"}, {"13800000002", "", "请输入密码"},
				{"13800000002", "12345", "密码必须大于6位"}, {"13800000002", "654321", "密码错误"}, {"13900000009", "123456", "账号不存在"}};
		for (String[] c : cases) {
			type(login, R.id.phone_edit, c[0]);
			type(login, R.id.password_edit, c[1]);
			assertEquals(c[2], clickToast(login, R.id.login_text));
		}
		// None of the refusals may start a screen or store a token.
		assertEquals(null, shadowOf(login).getNextStartedActivity());
		assertEquals("", FLZCApplication.getPreference("loginToken"));
		// With the server stopped, valid input fails on the connection. The phone is typed again
		// because the last row left an unknown one.
		server.stop();
		type(login, R.id.password_edit, "123456");
		type(login, R.id.phone_edit, "13800000002");
		assertEquals("连接服务器失败", clickToast(login, R.id.login_text));
		shot(login, "entry-E2-refused");
	}

	@Test
	public void e3ForgottenPasswordThenLogin() throws Exception {
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.forget_password_text);
		FindPasswordActivity find = next(login, FindPasswordActivity.class);
		type(find, R.id.phone_edit, "13800000003");
		// Confirming before asking for a code is refused.
		assertEquals("请先获取验证码！", clickToast(find, R.id.sure_text));
		// The toast ends with the six-digit code, which the test later reads back from its last
		// six characters.
		String sent = clickToast(find, R.id.get_code_btn);
		assertTrue(sent, sent.startsWith("验证码已发送至13800000003"));
		Button codeButton = (Button) find.findViewById(R.id.get_code_btn);
		// The code button is disabled and counts down; reaching the 59-second text shows the
		// countdown is running.
		assertFalse(codeButton.isEnabled());
		waitFor(() -> codeButton.getText().toString().equals("59秒后重新发送"));
		// Types a code certain to differ from the one sent: 111111 if the sent code is 000000,
		// otherwise 000000.
		type(find, R.id.code_edit, "000000".equals(sent.substring(sent.length() - 6)) ? "111111" : "000000");
		assertEquals("输入验证码不正确！", clickToast(find, R.id.sure_text));
		type(find, R.id.code_edit, sent.substring(sent.length() - 6));
		type(find, R.id.pass_edit, "654321");
		// A five-character new password is refused for its length. Then a six-character one that
		// differs from the first is refused as a mismatch.
		type(find, R.id.new_pass_edit, "65432");
		assertEquals("请输入6-16位新密码！", clickToast(find, R.id.sure_text));
		type(find, R.id.new_pass_edit, "654320");
		assertEquals("两次密码不一致！", clickToast(find, R.id.sure_text));
		type(find, R.id.new_pass_edit, "654321");
		shot(find, "entry-E3-find-password");
		click(find, R.id.sure_text);
		// Success returns to a fresh login screen, where the old password is now refused.
		LoginActivity again = next(find, LoginActivity.class);
		type(again, R.id.phone_edit, "13800000003");
		type(again, R.id.password_edit, "123456");
		assertEquals("密码错误", clickToast(again, R.id.login_text));
		Activity main = login("13800000003", "654321");
		assertTrue(main instanceof SaleMainActivity);
		shot(main, "entry-E3-sale-main");
	}

	@Test
	public void e4LoggedInElsewhereOnAScreen() throws Exception {
		// The login elsewhere comes after this login, so the next screen's request carries a stale
		// token. The app answers with the popup and a toast.
		Activity main = login("13800000001", "123456");
		loginElsewhere("13800000001");
		click(main, R.id.today_sale_rl);
		SalesStatisticsActivity stats = next(main, SalesStatisticsActivity.class);
		PopupWindow popup = popup("您的账号已在其他设备登录，如非本人操作，请及时修改密码");
		assertEquals("您的账号已在其他设备登录", toast());
		shot(popup, "entry-E4-popup");
		// While the popup waits, the stored session is still the stale one.
		assertFalse(sessionValid());
		// Nothing is typed, so pressing ok must renew the session from what is stored.
		press(popup, R.id.ok_btn);
		// the list has its header and footer rows; today's two orders come once the screen reloads
		waitFor(() -> ((android.widget.ListView) stats.findViewById(R.id.sales_listview)).getAdapter().getCount() > 2);
		// The reload ran under the renewed session, which the server now accepts.
		assertTrue(sessionValid());
		shot(stats, "entry-E4-reloaded");

		// Second round, this time with cancel: the app goes back to login, finishes the main
		// screen and wipes loginToken and memberType.
		loginElsewhere("13800000001");
		click(stats, R.id.back_text);
		click(main, R.id.today_sale_rl);
		SalesStatisticsActivity again = next(main, SalesStatisticsActivity.class);
		press(popup("您的账号已在其他设备登录，如非本人操作，请及时修改密码"), R.id.cancel_btn);
		shot(next(again, LoginActivity.class), "entry-E4-cancel-login");
		assertTrue(main.isFinishing());
		assertEquals("", FLZCApplication.getPreference("loginToken"));
		assertEquals("", FLZCApplication.getPreference("memberType"));
	}

	@Test
	public void loggedInElsewhereOnAboutAndInATab() throws Exception {
		Activity main = login("13800000002", "123456");
		// tab4 is the buy side's tab that holds about_rl. Session loss is checked on a separate
		// screen first and then inside a tab.
		click(main, R.id.tab4_btn);
		loginElsewhere("13800000002");
		click(main, R.id.about_rl);
		AboutActivity about = next(main, AboutActivity.class);
		PopupWindow popup = popup("您的账号已在其他设备登录，如非本人操作，请及时修改密码");
		// The popup found must be the very one AboutActivity keeps in popupWindow, and the cast
		// shows AboutActivity is a MemberLoginActivity.
		assertTrue(popup == ((MemberLoginActivity) about).popupWindow);
		press(popup, R.id.ok_btn);
		// sessionValid throws checked exceptions, so the lambda rethrows them as AssertionError to
		// fit BooleanSupplier.
		waitFor(() -> {
			try {
				return sessionValid();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		// Once about is finished, switching from tab1 back to tab4 makes the tab's request meet
		// the stale token.
		about.finish();
		loginElsewhere("13800000002");
		click(main, R.id.tab1_btn);
		click(main, R.id.tab4_btn);
		press(popup("您的账号已在其他设备登录，如非本人操作，请及时修改密码"), R.id.cancel_btn);
		next(main, LoginActivity.class);
		assertEquals("", FLZCApplication.getPreference("memberNo"));
	}

	@Test
	public void e5About() throws Exception {
		SaleMineActivity mine = saleMine();
		click(mine, R.id.about_rl);
		AboutActivity about = next(mine, AboutActivity.class);
		// The web text is waited on because it is filled from a server answer.
		waitFor(() -> text(about, R.id.http_text).equals("www.example.com"));
		assertEquals("食品订货平台 V1.0", text(about, R.id.verison_text));
		assertEquals("13900000000", text(about, R.id.tel_text));
		assertFalse(text(about, R.id.email_text).isEmpty());
		assertFalse(text(about, R.id.hot_tel_text).isEmpty());
		// The intro must keep a line break after a full-width comma, so the break in the server's
		// text reaches the screen.
		assertTrue(text(about, R.id.intro_text).contains("，\n提供"));
		shot(about, "entry-E5-about");
		// A screen built and destroyed at once must be gone from FLZCApplication's private
		// activities list, which is read by reflection.
		AboutActivity closed = Robolectric.buildActivity(AboutActivity.class).setup().destroy().get();
		Field held = FLZCApplication.class.getDeclaredField("activities");
		held.setAccessible(true);
		assertFalse(((List<?>) held.get(FLZCApplication.getInstance())).contains(closed));
	}

	@Test
	public void e6AppFeedback() {
		SaleMineActivity mine = saleMine();
		click(mine, R.id.feedback_rl);
		FeedbackActivity feedback = next(mine, FeedbackActivity.class);
		// Whitespace-only feedback counts as empty: it is refused, and the screen stays open.
		type(feedback, R.id.feedback_edit, "   ");
		assertEquals("请输入意见反馈!", clickToast(feedback, R.id.send_text));
		assertFalse(feedback.isFinishing());
		type(feedback, R.id.feedback_edit, "希望增加按品牌筛选");
		shot(feedback, "entry-E6-feedback");
		assertEquals("感谢您的反馈", clickToast(feedback, R.id.send_text));
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void e7VersionCheckDownloadsAndInstalls() throws Exception {
		// With external storage reported unmounted, accepting the offer must end in the failure
		// toast with the popup closed.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		SaleMineActivity mine = saleMine();
		click(mine, R.id.update_rl);
		// The reset comes before pressing ok, so toast() waits for the failure toast and not an
		// earlier one.
		ShadowToast.reset();
		press(popup("发现新版本，是否立即更新？"), R.id.ok_btn);
		assertEquals("更新失败！", toast());
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(mine, R.id.update_rl);
		PopupWindow offer = popup("发现新版本，是否立即更新？");
		shot(offer, "entry-E7-offer");
		press(offer, R.id.ok_btn);
		// Right after ok, the latest popup is the progress popup.
		PopupWindow progress = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(progress instanceof com.lanlalor.flzc.buy.popup.UpdateProgressPopup);
		Intent[] install = new Intent[1];
		// The install request must be an ACTION_VIEW intent of the package-archive type. Its file
		// must hold exactly the bytes the server serves from stubs/data/files/flzc.apk.
		waitFor(() -> (install[0] = shadowOf(mine).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		File apk = new File(install[0].getData().getPath());
		assertTrue(java.util.Arrays.equals(Files.readAllBytes(new File("stubs/data/files/flzc.apk").toPath()), Files.readAllBytes(apk.toPath())));
		shot(progress, "entry-E7-progress");
		// By the time the install starts, the progress popup has closed.
		assertFalse(progress.isShowing());
	}

	@Test
	public void e8LogoutAndClearCacheOnBothSides() {
		// Both sides offer clear cache and logout: the sale side on its mine screen, the buy side
		// on tab4 of its main screen.
		Activity saleMain = login("13800000001", "123456");
		click(saleMain, R.id.user_text);
		SaleMineActivity mine = next(saleMain, SaleMineActivity.class);
		click(mine, R.id.remove_rl);
		ShadowToast.reset();
		press(popup("确定清除缓存吗？"), R.id.ok_btn);
		assertEquals("缓存清除成功", toast());
		click(mine, R.id.logout_rl);
		press(popup("确定注销登录吗？"), R.id.ok_btn);
		next(mine, LoginActivity.class);
		assertEquals("", FLZCApplication.getPreference("loginToken"));
		// Logout also finishes the main screen beneath the mine screen.
		assertTrue(saleMain.isFinishing());

		Activity buy = login("13800000002", "123456");
		click(buy, R.id.tab4_btn);
		click(buy, R.id.remove_rl);
		ShadowToast.reset();
		press(popup("确定清除缓存吗？"), R.id.ok_btn);
		assertEquals("缓存清除成功", toast());
		click(buy, R.id.logout_rl);
		PopupWindow logout = popup("确定注销登录吗？");
		shot(logout, "entry-E8-logout-popup");
		press(logout, R.id.ok_btn);
		shot(next(buy, LoginActivity.class), "entry-E8-login");
		// Logout clears memberType and memberNo too, not only the token.
		assertEquals("", FLZCApplication.getPreference("memberType"));
		assertEquals("", FLZCApplication.getPreference("memberNo"));
	}

	@Test
	public void e9LosingTheNetworkStopsRequests() {
		SaleMineActivity mine = saleMine();
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The connected network is kept so it can be put back after the disconnected part.
		NetworkInfo connected = cm.getActiveNetworkInfo();
		try {
			// A disconnected Wi-Fi state, the connectivity broadcast and an idle make
			// NetworkBroadcastReceiver set NETWORK_STATE. A request is then stopped before it is
			// sent, and the no-network toast shows.
			shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
			app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			shadowOf(android.os.Looper.getMainLooper()).idle();
			assertEquals("ACTION_NO_NETWORK", NetworkBroadcastReceiver.NETWORK_STATE);
			assertEquals("当前网络不可用", clickToast(mine, R.id.update_rl));
			shot(mine, "entry-E9-no-network");
			shadowOf(cm).setActiveNetworkInfo(connected);
			app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			shadowOf(android.os.Looper.getMainLooper()).idle();
			click(mine, R.id.update_rl);
			popup("发现新版本，是否立即更新？");
		} finally {
			// NETWORK_STATE is static and outlives the test, so it is cleared even when an
			// assertion fails.
			NetworkBroadcastReceiver.NETWORK_STATE = "";
		}
	}
}
