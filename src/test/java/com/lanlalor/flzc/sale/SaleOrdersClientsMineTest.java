/*
 * End-to-end Robolectric tests of the sale side of the app. Each test logs in, opens screens by
 * tapping views, waits for data that loads asynchronously, and then checks texts, visibility,
 * toasts, popups and values stored in FLZCApplication.preferences. The private helpers stack on
 * one another. list finds a ListView; rows waits for data rows; rowText, shown and tapRow address
 * a row by its data index plus the header count. popup and shownPopup read the latest popup
 * window, and back hands a finished screen's result to the screen that started it. Tests share
 * state only through the login session and those preferences, such as the unread counts that
 * unread sums.
 */
package com.lanlalor.flzc.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanlalor.flzc.AppTest;
import com.lanlalor.flzc.FLZCApplication;
import com.lanlalor.flzc.R;
import com.lanlalor.flzc.activity.AboutActivity;
import com.lanlalor.flzc.activity.FeedbackActivity;
import com.lanlalor.flzc.activity.LoginActivity;
import com.lanlalor.flzc.activity.SaleMainActivity;
import com.lanlalor.flzc.buy.commodity.CommodityClassesActivity;
import com.lanlalor.flzc.buy.commodity.CommodityWebActivity;
import com.lanlalor.flzc.sale.client.ClientInformationActivity;
import com.lanlalor.flzc.sale.client.ClientSearchActivity;
import com.lanlalor.flzc.sale.client.ClientSearchResultActivity;
import com.lanlalor.flzc.sale.commodity.MerchandiseDetailsActivity;
import com.lanlalor.flzc.sale.message.ClientFeedbackActivity;
import com.lanlalor.flzc.sale.message.FeedbackDetailsActivity;
import com.lanlalor.flzc.sale.message.NewFeedbackActivity;
import com.lanlalor.flzc.sale.message.NoticeDetailsActivity;
import com.lanlalor.flzc.sale.message.SystemNoticeActivity;
import com.lanlalor.flzc.sale.message.WujiangFeedbackActivity;
import com.lanlalor.flzc.sale.mine.ChangePasswordActivity;
import com.lanlalor.flzc.sale.mine.ChangePhoneActivity;
import com.lanlalor.flzc.sale.mine.MyAccoutActivity;
import com.lanlalor.flzc.sale.mine.SaleCompanyInfoAcitivity;
import com.lanlalor.flzc.sale.mine.SaleMineActivity;
import com.lanlalor.flzc.sale.orders.MerchandiseListActivity;
import com.lanlalor.flzc.sale.orders.OrdersDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Sale side jobs S5 to S9: order details and operations, clients, goods, messages, mine. */
public class SaleOrdersClientsMineTest extends AppTest {


	/** The list itself, or the first ListView inside the given view. */

	private static ListView list(View v) {
		// Only the view itself and its direct children are searched, not deeper levels. A view
		// that is neither a ListView nor a ViewGroup fails this cast with ClassCastException.
		if (v instanceof ListView) return (ListView) v;
		ViewGroup g = (ViewGroup) v;
		for (int i = 0; i < g.getChildCount(); i++) {
			if (g.getChildAt(i) instanceof ListView) return (ListView) g.getChildAt(i);
		}
		// Throwing AssertionError makes the test fail with the offending view in the message, not
		// with a null pointer later.
		throw new AssertionError("no list in " + v);
	}

	/** Waits for at least n data rows (headers and footers not counted). */

	private static ListView rows(View v, int n) {
		ListView l = list(v);
		// The adapter is checked for null first because a list may not have one until its data
		// arrives. Headers and footers are subtracted: an adapter count of 5 with one header and
		// one footer gives 3 data rows, so rows(v, 3) passes and rows(v, 4) keeps waiting.
		waitFor(() -> l.getAdapter() != null
				&& l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount() >= n);
		return l;
	}

	/** The text of view id in data row i, as the list draws it. */

	private static String rowText(View v, int i, int id) {
		ListView l = list(v);
		// A fresh row view is built from the adapter at the header-shifted position with no
		// recycled view. It reflects the adapter's current data even for rows scrolled off screen
		// or not yet laid out.
		View row = l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Taps data row i as a user would. */

	private static void tapRow(View v, int i) {
		// Waiting for i + 1 rows guarantees that row i exists before it is clicked.
		ListView l = rows(v, i + 1);
		int p = i + l.getHeaderViewsCount();
		// performItemClick calls the list's item-click listener with the row view, the adapter
		// position including headers, and the item id, the same arguments a real tap delivers.
		l.performItemClick(l.getAdapter().getView(p, null, l), p, l.getAdapter().getItemId(p));
		// Idling the main looper runs work the listener posted, such as a queued activity start,
		// so the caller's next() can see it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The popup now shown: its message, after which a tap on its button (ok_btn or cancel_btn). */

	private static String popup(int button) {
		// The popup comes from the application shadow's latest window. The showing check makes the
		// test fail if that window is an earlier popup that has already closed.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(p.isShowing());
		// The message is read before the tap because the tap is expected to dismiss the popup.
		String message = ((TextView) p.getContentView().findViewById(R.id.message_text)).getText().toString();
		p.getContentView().findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return message;
	}

	/** Lets view animations run: advances the clock and draws the screen a few times. */

	private static void animate(Activity a) {
		View root = a.getWindow().getDecorView();
		// Eight rounds of 60 ms advance the clock by 480 ms in all. Each round draws the decor
		// view into a bitmap of its size, because some animations only advance on draw, so the
		// window must already be laid out with a nonzero size.
		for (int i = 0; i < 8; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(60));
			root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
		}
	}

	/** Taps the header of an expandable panel and returns its content once open. */

	private static View expand(Activity a, int panel) {
		// The panel is expected to hold a clickable header as child 0 and the collapsible content
		// as child 1.
		ViewGroup layout = (ViewGroup) a.findViewById(panel);
		layout.getChildAt(0).performClick();
		animate(a);
		// Checked only after animate, since the content becomes visible as the expand animation
		// runs.
		assertEquals(View.VISIBLE, layout.getChildAt(1).getVisibility());
		return layout.getChildAt(1);
	}

	/**
	 * Visibility of view id in data row i, rendered fresh from the adapter like rowText. The tests
	 * use it to check unread dots per row.
	 */
	private static int shown(View v, int i, int id) {
		ListView l = list(v);
		return l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l).findViewById(id).getVisibility();
	}

	/** Hands the finished screen's result back to the screen that started it. */

	private static void back(Activity from, Activity to) {
		// The screen must already be finishing. Its own starting intent, result code and result
		// intent are then delivered to the starter's onActivityResult, and idling runs any reload
		// that result posts.
		assertTrue(to.isFinishing());
		shadowOf(from).receiveResult(to.getIntent(), shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}


	/** Waits for a popup to show and returns its message; the popup stays open. */

	private static String shownPopup() {
		// Polls until a popup exists and is showing, for popups that appear only after an
		// asynchronous step. Unlike popup, it taps nothing, so the caller closes the popup
		// afterwards.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
				&& shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return ((TextView) p.getContentView().findViewById(R.id.message_text)).getText().toString();
	}

	/** Taps the view and returns the toast it leads to. */

	private static String toastOf(Activity a, int id) {
		// Resetting first makes toast() report only the toast raised by this click, not one left
		// from an earlier step.
		ShadowToast.reset();
		click(a, id);
		return toast();
	}

	private static SaleMineActivity mine(Activity main) {
		// The user_text view on the main screen is the entry to the mine screen.
		click(main, R.id.user_text);
		return next(main, SaleMineActivity.class);
	}

	private static OrdersDetailsActivity order(String id) {
		// Builds the order details screen directly with an "id" extra instead of going through the
		// order list; setup runs create, start and resume. It relies on the session from the last
		// login, and a non-empty status text marks the order as loaded.
		OrdersDetailsActivity d = Robolectric.buildActivity(OrdersDetailsActivity.class, new Intent().putExtra("id", id)).setup().get();
		waitFor(() -> text(d, R.id.order_status_text).length() > 0);
		return d;
	}

	/** All unread counts the app keeps. */
	private static int unread() {
		int n = 0;
		// Sums the four unread keys, and a missing key counts as 0. readAll compares this sum
		// before and after opening a notice.
		for (String k : new String[] {"system", "company", "wujiang", "client"}) n += FLZCApplication.preferences.getInt(k, 0);
		return n;
	}

	/** Opens the notice list of the message row and reads every unread notice in it. */

	private static void readAll(Activity main, int row, int count) {
		// row is the message row's id on the main screen, and count is the number of notices
		// expected in its list.
		click(main, row);
		SystemNoticeActivity notices = next(main, SystemNoticeActivity.class);
		View nl = notices.findViewById(R.id.notice_listview);
		rows(nl, count);
		for (int i = 0; i < count; i++) {
			// Only notices still showing their unread dot are opened. Each one opened must lower
			// the total unread sum before the test goes back to the list.
			if (shown(nl, i, R.id.system_notice_text) == View.VISIBLE) {
				// Captured anew for each notice, so each wait demands a further decrease.
				int before = unread();
				tapRow(nl, i);
				NoticeDetailsActivity notice = next(notices, NoticeDetailsActivity.class);
				waitFor(() -> unread() < before);
				click(notice, R.id.back_text);
			}
		}
	}

	@Test
	public void s5OrderDetailsGoodsAndShipping() {
		// Seller account. tab2 shows the order list, whose first row is expected to be the order
		// ending in 7001, waiting to be shipped.
		Activity main = login("13800000001", "123456");
		click(main, R.id.tab2_btn);
		tapRow(main.findViewById(R.id.list), 0);
		OrdersDetailsActivity details = next(main, OrdersDetailsActivity.class);
		// The details load asynchronously, so the status text is awaited rather than read at once.
		waitFor(() -> text(details, R.id.order_status_text).equals("待发货"));
		assertTrue(text(details, R.id.order_num_text).endsWith("7001"));
		assertEquals("订单金额：￥107.80", text(details, R.id.order_money_text2));
		assertEquals("客户：好邻居便利店", text(details, R.id.order_client_text));

		// The goods row opens the goods list of this order; the first line has quantity x2.
		click(details, R.id.merchandise_list_rl);
		MerchandiseListActivity goods = next(details, MerchandiseListActivity.class);
		View goodsList = goods.findViewById(R.id.merchandise_listview);
		rows(goodsList, 2);
		assertEquals("东北长粒香大米", rowText(goodsList, 0, R.id.goods_name_text));
		assertEquals("x2", rowText(goodsList, 0, R.id.count_text));
		assertEquals("天然饮用水", rowText(goodsList, 1, R.id.goods_name_text));
		shot(goods, "sale2-S5-goods");

		// Confirming shipping with ok in the popup moves the status to shipped. That hides the
		// ship button and keeps the cancel button.
		click(details, R.id.sure_send_text);
		assertEquals("确定该订单已出库发货吗？", popup(R.id.ok_btn));
		waitFor(() -> text(details, R.id.order_status_text).equals("已发货"));
		assertEquals(View.GONE, details.findViewById(R.id.sure_send_text).getVisibility());
		assertEquals(View.VISIBLE, details.findViewById(R.id.cancel_orders_text).getVisibility());
		shot(details, "sale2-S5-shipped");
	}

	@Test
	public void s5EachOrderStateOffersItsOperations() {
		login("13800000001", "123456");
		// Each order is opened by id to check that the offered operations depend on its status.
		OrdersDetailsActivity shipped = order("7003");
		assertEquals("已发货", text(shipped, R.id.order_status_text));
		assertEquals(View.VISIBLE, shipped.findViewById(R.id.button_ll).getVisibility());
		assertEquals(View.GONE, shipped.findViewById(R.id.sure_send_text).getVisibility());
		click(shipped, R.id.cancel_orders_text);
		// Tapping cancel_btn in the popup must leave the status unchanged; the second attempt
		// confirms with ok and cancels the order.
		assertEquals("确定取消该订单吗？", popup(R.id.cancel_btn));
		assertEquals("已发货", text(shipped, R.id.order_status_text));
		click(shipped, R.id.cancel_orders_text);
		popup(R.id.ok_btn);
		waitFor(() -> text(shipped, R.id.order_status_text).equals("已退单"));
		assertEquals(View.GONE, shipped.findViewById(R.id.button_ll).getVisibility());
		click(shipped, R.id.back_text);
		// After cancelling, leaving the screen sets a result intent whose "status" extra is "4".
		assertEquals("4", shadowOf(shipped).getResultIntent().getStringExtra("status"));

		OrdersDetailsActivity paid = order("7004");
		// A paid order shows no button bar at all.
		assertEquals("已收款", text(paid, R.id.order_status_text));
		assertEquals(View.GONE, paid.findViewById(R.id.button_ll).getVisibility());

		OrdersDetailsActivity returning = order("7005");
		// An order waiting for return hides shipping but still allows the cancel, which ends in
		// the returned status.
		assertEquals("待退单", text(returning, R.id.order_status_text));
		assertEquals(View.GONE, returning.findViewById(R.id.sure_send_text).getVisibility());
		click(returning, R.id.cancel_orders_text);
		popup(R.id.ok_btn);
		waitFor(() -> text(returning, R.id.order_status_text).equals("已退单"));

		OrdersDetailsActivity waiting = order("7002");
		assertEquals(View.VISIBLE, waiting.findViewById(R.id.sure_send_text).getVisibility());
		// The call popup's ok starts an activity whose data is a tel: URI for the client's number.
		click(waiting, R.id.receiving_call_text);
		assertEquals("拨打电话：13800000004", popup(R.id.ok_btn));
		Intent call = shadowOf(waiting).getNextStartedActivity();
		assertEquals("tel:13800000004", call.getData().toString());
		// shipped on another screen meanwhile: the server refuses the second shipping
		OrdersDetailsActivity other = order("7002");
		click(other, R.id.sure_send_text);
		popup(R.id.ok_btn);
		waitFor(() -> text(other, R.id.order_status_text).equals("已发货"));
		ShadowToast.reset();
		click(waiting, R.id.sure_send_text);
		popup(R.id.ok_btn);
		assertEquals("当前订单状态不能进行该操作", toast());
		assertEquals("待发货", text(waiting, R.id.order_status_text));

		// a shop sees the delivery block: its call dials the number alone, and an order not yet sent offers no call
		login("13800000002", "123456");
		OrdersDetailsActivity sent = order("7003");
		assertEquals("电话：13800000001", text(sent, R.id.distribution_phone_text));
		click(sent, R.id.call_phone_text);
		assertEquals("拨打电话：13800000001", popup(R.id.ok_btn));
		assertEquals("tel:13800000001", shadowOf(sent).getNextStartedActivity().getData().toString());
		// The order not yet sent shows no call popup. The latest popup is the earlier call popup,
		// already closed by ok, so it must not be showing.
		click(order("7001"), R.id.call_phone_text);
		assertTrue(!shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void s6ClientsSearchAndDetails() {
		Activity main = login("13800000001", "123456");
		// tab3 lists the seller's clients; four rows are expected.
		click(main, R.id.tab3_btn);
		View clients = main.findViewById(R.id.client_listview);
		rows(clients, 4);
		assertEquals("好邻居便利店", rowText(clients, 0, R.id.name_text));
		assertEquals("吴记餐馆", rowText(clients, 3, R.id.name_text));

		click(main, R.id.search_text);
		ClientSearchActivity search = next(main, ClientSearchActivity.class);
		// An empty query gives a toast and opens no result screen.
		assertEquals("请输入查询条件!", toastOf(search, R.id.query_text));
		// The keyword goes into the order_num_edit field as it stands; one client matches.
		type(search, R.id.order_num_edit, "超市");
		click(search, R.id.query_text);
		ClientSearchResultActivity results = next(search, ClientSearchResultActivity.class);
		View found = results.findViewById(R.id.client_listview);
		rows(found, 1);
		assertEquals("1条", text(results, R.id.num_text));
		assertEquals("惠民超市", rowText(found, 0, R.id.name_text));
		assertEquals("13800000004", rowText(found, 0, R.id.phone_text));
		shot(results, "sale2-S6-results");

		tapRow(found, 0);
		ClientInformationActivity info = next(results, ClientInformationActivity.class);
		waitFor(() -> text(info, R.id.name_text).equals("陈刚"));
		// The contacts panel starts open (child 1 visible), while the company and receipt panels
		// must be opened with expand.
		assertEquals(View.VISIBLE, ((ViewGroup) info.findViewById(R.id.contacts_info)).getChildAt(1).getVisibility());
		assertEquals("13800000004", text(info, R.id.phone_text));
		expand(info, R.id.company_info);
		assertEquals("惠民超市", text(info, R.id.company_name_text));
		assertEquals("超市", text(info, R.id.company_code_text));
		assertEquals("021-63330005", text(info, R.id.fax_text));
		assertEquals("南京东路18号", text(info, R.id.company_address_text));
		expand(info, R.id.receipt_info);
		assertEquals("陈刚", text(info, R.id.consignee_text));
		// The zone line is expected to join the region path and the street address.
		assertEquals("华东区上海市上海市黄浦区九江路20号", text(info, R.id.zone_text));
		assertEquals("九江路20号", text(info, R.id.receipt_address_text));
		shot(info, "sale2-S6-client");
	}

	@Test
	public void s7GoodsCategoriesAndDetails() {
		Activity main = login("13800000001", "123456");
		// tab4 lists goods, and num_text shows the count of the current list, 8 before filtering.
		click(main, R.id.tab4_btn);
		View goods = main.findViewById(R.id.goods_list);
		rows(goods, 8);
		assertEquals("8", text(main, R.id.num_text));

		click(main, R.id.class_text);
		CommodityClassesActivity classes = next(main, CommodityClassesActivity.class);
		View top = classes.findViewById(R.id.classes_list);
		rows(top, 4);
		// Tapping top category row 2 fills the subcategory list on the same screen. Tapping a
		// subcategory finishes the screen, and back forwards that result so the main list reloads
		// to the two goods of that class.
		tapRow(top, 2);
		View sub = classes.findViewById(R.id.more_classes_list);
		assertEquals("饼干糕点", rowText(sub, 0, R.id.class_name));
		tapRow(sub, 0);
		back(main, classes);
		waitFor(() -> text(main, R.id.num_text).equals("2"));
		assertEquals("饼干糕点", text(main, R.id.goods_type_text));
		assertEquals("苏打饼干", rowText(goods, 0, R.id.goods_name_text));
		assertEquals("手工桃酥", rowText(goods, 1, R.id.goods_name_text));
		shot(main, "sale2-S7-goods");

		tapRow(goods, 0);
		MerchandiseDetailsActivity details = next(main, MerchandiseDetailsActivity.class);
		waitFor(() -> text(details, R.id.goods_name_text).equals("苏打饼干"));
		assertEquals("编码：6901234500073", text(details, R.id.encoded_text));
		assertEquals("12.50", text(details, R.id.rmb_num_text));
		assertEquals("400g/盒", text(details, R.id.weight_text));
		// The slider's first child is expected to be the ViewPager of two images. Advancing the
		// clock by 4100 ms is expected to move the automatic slide from the first image to the
		// second.
		ViewPager slides = (ViewPager) ((ViewGroup) details.findViewById(R.id.slider)).getChildAt(0);
		assertEquals(2, slides.getAdapter().getCount());
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(4100));
		assertEquals(1, slides.getCurrentItem());
		shot(details, "sale2-S7-details");
		click(details, R.id.merchandise_details_text);
		// The description is passed to the web screen as the "intro" extra, not loaded there by
		// itself.
		assertTrue(next(details, CommodityWebActivity.class).getIntent().getStringExtra("intro").contains("低糖配方"));
	}

	@Test
	public void s8MessagesNoticesAndFeedback() {
		Activity main = login("13800000001", "123456");
		click(main, R.id.tab5_btn);
		// tab5 shows message rows. This fixture has unread system, company and client items, but
		// none for HQ feedback, so that dot stays hidden.
		waitFor(() -> main.findViewById(R.id.system_notice_text).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, main.findViewById(R.id.company_notice_text).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.client_feedback_text).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.wujiang_feedback_text).getVisibility());
		shot(main, "sale2-S8-messages");

		click(main, R.id.system_notice_rl);
		SystemNoticeActivity notices = next(main, SystemNoticeActivity.class);
		View nl = notices.findViewById(R.id.notice_listview);
		rows(nl, 3);
		assertEquals("平台升级公告", rowText(nl, 0, R.id.notice_title_text));
		// Only the first notice is unread. Opening it sets the "system" count to 0; the -1 default
		// tells a missing key apart from a reset count.
		assertEquals(View.VISIBLE, shown(nl, 0, R.id.system_notice_text));
		assertEquals(View.GONE, shown(nl, 1, R.id.system_notice_text));
		tapRow(nl, 0);
		NoticeDetailsActivity notice = next(notices, NoticeDetailsActivity.class);
		waitFor(() -> FLZCApplication.preferences.getInt("system", -1) == 0);
		click(notice, R.id.back_text);
		// Handing the notice screen's result back makes the list redraw without the first row's
		// dot.
		back(notices, notice);
		assertEquals(View.GONE, shown(nl, 0, R.id.system_notice_text));
		shot(notices, "sale2-S8-notices");

		click(main, R.id.client_feedback_rl);
		ClientFeedbackActivity clients = next(main, ClientFeedbackActivity.class);
		View cl = clients.findViewById(R.id.client_feedback_listview);
		rows(cl, 2);
		assertEquals("惠民超市", rowText(cl, 0, R.id.shop_text));
		assertEquals(View.VISIBLE, shown(cl, 0, R.id.new_feedback_text));
		assertEquals(View.GONE, shown(cl, 1, R.id.new_feedback_text));
		tapRow(cl, 0);
		FeedbackDetailsActivity thread = next(clients, FeedbackDetailsActivity.class);
		assertEquals("惠民超市", text(thread, R.id.tltle_text));
		View tl = thread.findViewById(R.id.feedback_listview);
		rows(tl, 1);
		assertEquals("请问花生油什么时候到货？", rowText(tl, 0, R.id.he_content_text));
		type(thread, R.id.send_edit, "明天上午送到。");
		click(thread, R.id.send_text);
		// The reply is appended as the seller's own row after the client's message, and opening
		// the thread has already reset the "client" count to 0.
		rows(tl, 2);
		assertEquals("明天上午送到。", rowText(tl, 1, R.id.me_content_text));
		assertEquals("王建国", rowText(tl, 1, R.id.me_name_text));
		assertEquals(0, FLZCApplication.preferences.getInt("client", -1));
		shot(thread, "sale2-S8-thread");
		click(thread, R.id.back_text);
		back(clients, thread);
		assertEquals(View.GONE, shown(cl, 0, R.id.new_feedback_text));

		click(main, R.id.wujiang_feedback_rl);
		WujiangFeedbackActivity hq = next(main, WujiangFeedbackActivity.class);
		View hl = hq.findViewById(R.id.wujiang_feedback_listview);
		rows(hl, 1);
		assertEquals("订单可以导出吗？", rowText(hl, 0, R.id.feedback_title_text));
		// A new HQ feedback screen finishes itself after sending. back then reloads the list,
		// which puts the new thread first and shifts the older one to row 1.
		click(hq, R.id.add_feedback_text);
		NewFeedbackActivity newThread = next(hq, NewFeedbackActivity.class);
		type(newThread, R.id.feedback_content_edit, "希望增加按月导出报表。");
		click(newThread, R.id.send_text);
		waitFor(newThread::isFinishing);
		back(hq, newThread);
		rows(hl, 2);
		assertEquals("希望增加按月导出报表。", rowText(hl, 0, R.id.feedback_title_text));
		shot(hq, "sale2-S8-hq");
		tapRow(hl, 1);
		FeedbackDetailsActivity hqThread = next(hq, FeedbackDetailsActivity.class);
		View htl = hqThread.findViewById(R.id.feedback_listview);
		rows(htl, 2);
		// The older thread holds a second message from the platform side, read from the he_ views.
		assertEquals("平台客服", rowText(htl, 1, R.id.he_name_text));
		assertEquals("目前可在电脑端后台导出订单。", rowText(htl, 1, R.id.he_content_text));
	}

	@Test
	public void s8UnreadCountsAndEmptyMessages() {
		Activity main = login("13800000001", "123456");
		click(main, R.id.tab5_btn);
		waitFor(() -> main.findViewById(R.id.system_notice_text).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, main.findViewById(R.id.msg_text).getVisibility());
		// Reads all three system notices and both company notices through readAll.
		readAll(main, R.id.system_notice_rl, 3);
		readAll(main, R.id.company_notice_rl, 2);
		waitFor(() -> FLZCApplication.preferences.getInt("company", -1) == 0);

		click(main, R.id.client_feedback_rl);
		ClientFeedbackActivity clients = next(main, ClientFeedbackActivity.class);
		tapRow(clients.findViewById(R.id.client_feedback_listview), 0);
		FeedbackDetailsActivity thread = next(clients, FeedbackDetailsActivity.class);
		rows(thread.findViewById(R.id.feedback_listview), 1);
		waitFor(() -> FLZCApplication.preferences.getInt("client", -1) == 0);
		// Sending an empty reply only toasts. An empty new feedback toasts as well and keeps its
		// screen open.
		type(thread, R.id.send_edit, "");
		assertEquals("请输入发送内容!", toastOf(thread, R.id.send_text));

		click(main, R.id.wujiang_feedback_rl);
		WujiangFeedbackActivity hq = next(main, WujiangFeedbackActivity.class);
		click(hq, R.id.add_feedback_text);
		NewFeedbackActivity newThread = next(hq, NewFeedbackActivity.class);
		assertEquals("请输入发送内容!", toastOf(newThread, R.id.send_text));
		assertTrue(!newThread.isFinishing());

		// Switching to another tab and back refreshes the message tab. With everything read, the
		// total badge and every row dot must be hidden.
		click(main, R.id.tab4_btn);
		click(main, R.id.tab5_btn);
		waitFor(() -> main.findViewById(R.id.msg_text).getVisibility() == View.GONE);
		for (int dot : new int[] {R.id.system_notice_text, R.id.company_notice_text, R.id.client_feedback_text, R.id.wujiang_feedback_text}) {
			assertEquals(View.GONE, main.findViewById(dot).getVisibility());
		}
	}

	@Test
	public void s9MineAccountCompanyPasswordAndLogout() {
		Activity main = login("13800000001", "123456");
		SaleMineActivity mine = mine(main);
		shot(mine, "sale2-S9-mine");
		click(mine, R.id.about_rl);
		next(mine, AboutActivity.class);
		click(mine, R.id.feedback_rl);
		next(mine, FeedbackActivity.class);
		click(mine, R.id.update_rl);
		// The update check shows its popup asynchronously, so shownPopup waits for it, and cancel
		// then closes it.
		assertEquals("发现新版本，是否立即更新？", shownPopup());
		popup(R.id.cancel_btn);

		click(mine, R.id.my_accout_rl);
		MyAccoutActivity account = next(mine, MyAccoutActivity.class);
		assertEquals("王建国", text(account, R.id.name_edit));
		assertEquals("13800000001", text(account, R.id.phone_text));
		type(account, R.id.name_edit, "王建民");
		assertEquals("修改成功", toastOf(account, R.id.save_text));
		// Saving the account name also updates the stored memberName preference.
		assertEquals("王建民", FLZCApplication.getPreference("memberName"));
		shot(account, "sale2-S9-account");

		click(mine, R.id.company_rl);
		SaleCompanyInfoAcitivity company = next(mine, SaleCompanyInfoAcitivity.class);
		waitFor(() -> text(company, R.id.company_edit).equals("丰禾食品贸易有限公司"));
		assertEquals("食品批发", text(company, R.id.state_edit));
		assertEquals("华东区江苏省南京市玄武区", text(company, R.id.region_edit));
		type(company, R.id.tel_edit, "025-84009999");
		assertEquals("修改成功", toastOf(company, R.id.save_text));
		// Reopening the company screen must load the saved phone, so the edit went through the
		// save and did not just stay in the first screen's form.
		click(mine, R.id.company_rl);
		SaleCompanyInfoAcitivity again = next(mine, SaleCompanyInfoAcitivity.class);
		waitFor(() -> text(again, R.id.tel_edit).equals("025-84009999"));
		assertEquals("中山路100号", text(again, R.id.address_edit));
		shot(again, "sale2-S9-company");

		click(account, R.id.password_changes_rl);
		ChangePasswordActivity password = next(account, ChangePasswordActivity.class);
		type(password, R.id.old_psd_edit, "123456");
		type(password, R.id.new_psd_edit, "654321");
		type(password, R.id.again_psd_edit, "654321");
		// A successful password change logs the user out: the login screen starts, the loginToken
		// preference is cleared, and only the new password logs in afterwards.
		assertEquals("密码修改成功", toastOf(password, R.id.save_text));
		next(password, LoginActivity.class);
		assertEquals("", FLZCApplication.getPreference("loginToken"));

		Activity main2 = login("13800000001", "654321");
		assertTrue(main2 instanceof SaleMainActivity);
		SaleMineActivity mine2 = mine(main2);
		click(mine2, R.id.logout_rl);
		// Confirming logout returns to the login screen and clears the memberNo preference.
		assertEquals("确定注销登录吗？", popup(R.id.ok_btn));
		next(mine2, LoginActivity.class);
		assertEquals("", FLZCApplication.getPreference("memberNo"));
	}

	@Test
	public void s9FormChecksAndPhoneChange() {
		Activity main = login("13800000001", "123456");
		SaleMineActivity mine = mine(main);
		click(mine, R.id.my_accout_rl);
		MyAccoutActivity account = next(mine, MyAccoutActivity.class);

		click(account, R.id.password_changes_rl);
		ChangePasswordActivity password = next(account, ChangePasswordActivity.class);
		type(password, R.id.old_psd_edit, "123456");
		type(password, R.id.new_psd_edit, "123456");
		type(password, R.id.again_psd_edit, "123456");
		// The checks run in this order: new password equal to the old one, then the two new
		// entries differing, and only when both pass, a wrong old password.
		assertEquals("请输入与原密码不一样的新密码", toastOf(password, R.id.save_text));
		type(password, R.id.new_psd_edit, "654321");
		type(password, R.id.again_psd_edit, "654322");
		assertEquals("两次输入的密码不一致", toastOf(password, R.id.save_text));
		type(password, R.id.old_psd_edit, "111111");
		type(password, R.id.again_psd_edit, "654321");
		assertEquals("原密码错误", toastOf(password, R.id.save_text));

		click(mine, R.id.company_rl);
		SaleCompanyInfoAcitivity company = next(mine, SaleCompanyInfoAcitivity.class);
		waitFor(() -> text(company, R.id.company_edit).length() > 0);
		type(company, R.id.company_edit, "");
		assertEquals("请输入公司名！", toastOf(company, R.id.save_text));
		// Builds an ExchangeBean by hand with the company-information action and null data. It
		// feeds it straight into onAfterUIRun to exercise a company with no saved details without
		// any request; the test only requires this not to throw.
		com.teltetra.exchange.ExchangeBean empty = new com.teltetra.exchange.ExchangeBean();  // a company not filled in yet
		empty.setAction("HTTP_COMPANYINFORMATION");
		empty.setCallBackContent("{\"success\":true,\"data\":null}");
		company.onAfterUIRun(empty);

		click(account, R.id.phone_ll);
		ChangePhoneActivity phone = next(account, ChangePhoneActivity.class);
		type(phone, R.id.phone_edit, "13800000002");
		// A number already used by another account is refused before any code is sent.
		assertEquals("该手机号已被使用", toastOf(phone, R.id.get_code_btn));
		type(phone, R.id.phone_edit, "13900000009");
		String sent = toastOf(phone, R.id.get_code_btn);
		// The code is taken as the last six characters of the toast. The button then shows a
		// 60-second countdown, stays disabled, and ticks down to 59 after a second.
		String code = sent.substring(sent.length() - 6);
		assertEquals("60秒后重新发送", text(phone, R.id.get_code_btn));
		assertTrue(!phone.findViewById(R.id.get_code_btn).isEnabled());
		waitFor(() -> text(phone, R.id.get_code_btn).equals("59秒后重新发送"));
		shot(phone, "sale2-S9-phone");
		// Picks a code certain to differ from the real one, so the wrong-code toast is guaranteed.
		type(phone, R.id.code_edit, "000000".equals(code) ? "111111" : "000000");
		assertEquals("输入的验证码错误！", toastOf(phone, R.id.save_text));
		type(phone, R.id.code_edit, code);
		assertEquals("修改成功", toastOf(phone, R.id.save_text));
		// Changing the phone logs out, and the new number then logs in with the unchanged
		// password.
		next(phone, LoginActivity.class);
		assertTrue(login("13900000009", "123456") instanceof SaleMainActivity);
	}
}
