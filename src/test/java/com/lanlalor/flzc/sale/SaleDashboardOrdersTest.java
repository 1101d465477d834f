/*
 * Sale-side Robolectric tests: a dealer logs in, the dashboard and its boards fill from the test
 * server, and the tests check the figures, rankings, paged order lists and order search. The
 * static helpers act as a user would: they tap rows, pick dates in dialogs, fling, rest at a
 * list's end and pull to refresh. Each helper idles the main looper or advances its clock, so the
 * posted work runs before any assert. call posts straight to the server as another device, which
 * lets shopOrders create an order the dealer's screens must then pick up. The tests share that
 * server's seed data.
 */
package com.lanlalor.flzc.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lanlalor.flzc.AppTest;
import com.lanlalor.flzc.FLZCApplication;
import com.lanlalor.flzc.R;
import com.lanlalor.flzc.adapter.AreaKanbanAdapter;
import com.lanlalor.flzc.adapter.KanbanAdapter;
import com.lanlalor.flzc.adapter.MonthAdapter;
import com.lanlalor.flzc.adapter.OrderAdapter;
import com.lanlalor.flzc.adapter.OrdersAdapter;
import com.lanlalor.flzc.model.OrderDetail;
import com.lanlalor.flzc.activity.SaleMainActivity;
import com.lanlalor.flzc.buy.commodity.CommodityClassesActivity;
import com.lanlalor.flzc.buy.commodity.LocaAddressActivity;
import com.lanlalor.flzc.sale.home.AreaKanbanActivity;
import com.lanlalor.flzc.sale.home.ClientKanbanActivity;
import com.lanlalor.flzc.sale.home.MerchandiseKanbanActivity;
import com.lanlalor.flzc.sale.home.MonthKanbanActivity;
import com.lanlalor.flzc.sale.home.SaleKanbanSettingActivity;
import com.lanlalor.flzc.sale.home.SalesStatisticsActivity;
import com.lanlalor.flzc.sale.orders.OrderSearchActivity;
import com.lanlalor.flzc.sale.orders.SearchResultActivity;
import com.lanlalor.flzc.tools.DateParser;
import com.teltetra.exchange.ExchangeBean;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Sale side S1..S4: dashboard, statistics boards, orders by state, order search (dealer 13800000001, distributor 8001). */
public class SaleDashboardOrdersTest extends AppTest {


	/** Every text of a view and its children, joined with spaces. */
	static String texts(View v) {
		// Hidden views give nothing, so gone badges or footers never count.
		if (v.getVisibility() != View.VISIBLE) return "";
		// A TextView ends the walk with its text plus a space, and trim later drops the last
		// space.
		if (v instanceof TextView) return ((TextView) v).getText() + " ";
		StringBuilder b = new StringBuilder();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	/** The rows the list's adapter shows (headers and footers left out), as their texts. */
	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		// Only the adapter's own rows are read. With 1 header, 10 rows and 1 footer, getCount is
		// 12 and i runs 1..10. Each row is built afresh by getView with no view to reuse, so rows
		// that are off screen are read as well.
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++)
			rows.add(texts(list.getAdapter().getView(i, null, list)).trim());
		return rows;
	}

	/** Taps the row at the adapter position (headers included) as a user does. */
	static void tapRow(ListView list, int position) {
		// Unlike the buy side's tapRow, this position counts headers, so callers with a header
		// pass row + 1.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Hands the result of a finished screen back to the screen that started it. */
	static void returnTo(Activity parent, Activity child) {
		// The child must already have called finish, or it has set no result to hand back.
		assertTrue(child.isFinishing());
		// Passes the child's result code and result intent to the parent's onActivityResult, just
		// as the system does when a started screen closes.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The day N days back, as the screens show it. */
	static String day(int back) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -back);
		// The zero-padded yyyy.MM.dd form lets callers compare days as strings and take
		// substring(0, 8) as the month prefix, ready for "01".
		return new SimpleDateFormat("yyyy.MM.dd", Locale.US).format(c.getTime());
	}

	/** Opens a date row's picker, sets the day N days back (negative: ahead) and confirms. */
	static void pickDate(Activity screen, int row, int back) {
		click(screen, row);
		// Clicking the row is expected to show an AlertDialog holding R.id.date_picker, and the
		// latest one is taken.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		DatePicker picker = dialog.findViewById(R.id.date_picker);
		Calendar c = Calendar.getInstance();
		// Subtracting back means a negative value moves ahead: -3 gives three days after today.
		c.add(Calendar.DATE, -back);
		picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		// The positive button hands the picked day back to the screen, which may change it (see
		// datesParsedAndPickedWithinBounds).
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Flings the list towards its end as a user does; the scroll listeners see it move and come to rest. */
	static void fling(ListView list, int distance) {
		list.smoothScrollBy(distance, 1000);
		// The looper clock moves 3 s, well past the 1 s scroll, so the scroll finishes and the
		// listeners see it come to rest.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	/** Shows the list's end and tells the screen twice that the list rests there, as two scrolls do before the next page answers. */
	static void restAtEndTwice(AbsListView.OnScrollListener screen, ListView list) {
		// Selecting the last position puts the list's end on screen, and the idle lays it out.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		// Both calls come before the network answers, so the screen's guard against a second
		// request for the same page is what gets tested.
		screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Lets what runs as the screen draws its frames (the pager's move to the picked tab) run its course. */
	static void settle(Activity screen) {
		View root = screen.getWindow().getDecorView();
		// The bitmap is as big as the decor view, so the screen must already be laid out:
		// createBitmap rejects a zero width or height.
		Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		// 40 frames of 25 ms move the clock 1 s. Each draw lets the scroll the pager runs during
		// drawing advance to the picked tab.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
			root.draw(canvas);
		}
	}

	/** What order tab i (0 待发货 .. 4 已退单) on the orders tab of the main screen shows. */
	static View orderTab(Activity main, int tab) {
		// The orders tab is the fragment tagged "tab2", and its ViewPager's page fragments carry
		// FragmentPagerAdapter's "android:switcher:<pager id>:<position>" tags.
		Fragment orders = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("tab2");
		return orders.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + tab).getView();
	}

	/** The list of order tab i. */
	static ListView orderList(Activity main, int tab) {
		// R.id.list is a container, and the ListView is its first child.
		return (ListView) ((ViewGroup) orderTab(main, tab).findViewById(R.id.list)).getChildAt(0);
	}

	/** Drags a view down from its top by 600 px and lets go, as a user pulls to refresh. */
	static void pull(View v) {
		long t = SystemClock.uptimeMillis();
		// Every event carries the same time t. Down at y 5, then moves in 20 px steps from 25 to
		// 605 (30 of them), then up at 605: 600 px of drag in all.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 5, 0));
		for (int y = 25; y <= 605; y += 20) v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 605, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Calls a server action as another device does (a shop's app): returns the answer's data. */
	JSONObject call(String action, JSONObject body) throws Exception {
		// The action goes in the query string and the JSON travels as the form field jsonStr in a
		// POST body.
		HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/shop/terminalInterface.do?" + action).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("jsonStr=" + body).getBytes(StandardCharsets.UTF_8));
		JSONObject answer = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
		// An answer without success fails the test, with the whole answer as its message.
		assertTrue(answer.toString(), answer.getBoolean("success"));
		// optJSONObject gives null when the answer has no data object.
		return answer.optJSONObject("data");
	}

	/** Shop 13800000004 orders one good from distributor 8001 on its own phone; returns the new order's id. */
	String shopOrders() throws Exception {
		JSONObject shop = call("appMemberLogin", new JSONObject().put("accountNumber", "13800000004")
				.put("password", "e14fcd72fc01736928c70c08a0328de5").put("userId", "shop").put("appType", "0"));
		// 4 units at 9.9 each make 39.60, the total s3OrdersByStateInPages expects on the new
		// order's row.
		JSONObject line = new JSONObject().put("goodId", "5006").put("quantity", "4").put("unitPrice", "9.9");
		String code = call("submitOrder", new JSONObject().put("loginToken", shop.getString("loginToken")).put("memberNo", "1004")
				.put("addressId", "6101").put("type", 1).put("soppingList", new JSONArray().put(new JSONObject()
						.put("distributorId", "8001").put("goodIdList", new JSONArray().put(line))))).getString("orderCode");
		// Order codes are an eight-digit day followed by the id, as in the day-plus-7002 numbers
		// the rows show. Dropping the first 8 characters leaves the id.
		return code.substring(8);
	}

	@Test
	public void s1DashboardFiguresRankingAndItsSetting() {
		Activity main = login("13800000001", "123456");
		// The total starts at "0.00", so a different value means the server's figures have
		// arrived.
		waitFor(() -> !text(main, R.id.today_sale_text).equals("0.00"));
		// Today's two seed sales, 107.8 and 119, add up to 226.80, and yesterday's 113.5 and 89 to
		// 202.50.
		assertEquals(day(0) + " 226.80 2笔", text(main, R.id.today_text) + " " + text(main, R.id.today_sale_text) + " " + text(main, R.id.today_num_text));
		assertEquals(day(1) + " 202.50 2笔", text(main, R.id.yesterday_text) + " " + text(main, R.id.yesterday_sale_text) + " " + text(main, R.id.yesterday_num_text));
		// this month: the seed sales of distributor 8001 (days back, money) that fall on or after the 1st (cancelled 7006 left out)
		double[][] sales = {{0, 107.8}, {0, 119}, {1, 113.5}, {1, 89}, {3, 99}, {12, 238.7}, {35, 102}, {40, 228}};
		int count = 0;
		double sum = 0;
		for (double[] sale : sales)
			if (day((int) sale[0]).compareTo(day(0).substring(0, 8) + "01") >= 0) {
				count++;
				sum += sale[1];
			}
		// %,.2f groups thousands with commas, as the screen does.
		assertEquals(String.format(Locale.US, "%,.2f %d笔", sum, count), text(main, R.id.month_sale_text) + " " + text(main, R.id.month_num_text));
		shot(main, "sale1-S1");

		click(main, R.id.goods_kanban_rl);
		MerchandiseKanbanActivity ranking = next(main, MerchandiseKanbanActivity.class);
		ListView list = ranking.findViewById(R.id.sales_listview);
		waitFor(() -> rows(list).size() > 0);
		// Rank 1, name, size, a yen price and a quantity with its unit.
		assertTrue(rows(list).get(0), rows(list).get(0).matches("1 \\S+ \\S+ ￥[\\d,.]+ \\d+\\S"));
		click(ranking, R.id.edit_text);
		SaleKanbanSettingActivity setting = next(ranking, SaleKanbanSettingActivity.class);
		assertEquals("商品类别：", text(setting, R.id.name_text));
		// Starts the ranking 40 days back, so every seed sale from then until today is counted.
		pickDate(setting, R.id.start_time_rl, 40);
		click(setting, R.id.type_rl);
		CommodityClassesActivity classes = next(setting, CommodityClassesActivity.class);
		ListView top = classes.findViewById(R.id.classes_list), sub = classes.findViewById(R.id.more_classes_list);
		waitFor(() -> top.getAdapter().getCount() > 1);
		// Second top-level class, then the first subclass it shows, which the setting screen names
		// as the chosen type.
		tapRow(top, 1);
		tapRow(sub, 0);
		returnTo(setting, classes);
		assertEquals("大米", text(setting, R.id.type_text));
		click(setting, R.id.query_text);
		returnTo(ranking, setting);
		// Start and end days are joined by "一" on the board.
		assertEquals(day(40) + "一" + day(0), text(ranking, R.id.time_text));
		waitFor(() -> rows(list).size() == 2);
		assertEquals("[1 泰国茉莉香米 10kg/袋 ￥267.00 3袋, 2 东北长粒香大米 5kg/袋 ￥199.50 5袋]", rows(list).toString());
		shot(ranking, "sale1-S1-ranking");
	}

	@Test
	public void s2StatisticsBoards() throws Exception {
		Activity main = login("13800000001", "123456");
		click(main, R.id.today_sale_rl);
		SalesStatisticsActivity today = next(main, SalesStatisticsActivity.class);
		assertEquals("今日零售统计", text(today, R.id.tltle_text));
		ListView orders = today.findViewById(R.id.sales_listview);
		waitFor(() -> rows(orders).size() == 2);
		// Today's order numbers are today's date without dots followed by the order id.
		assertTrue(rows(orders).get(1), rows(orders).get(1).startsWith("订单编号：" + day(0).replace(".", "") + "7002 待发货 商品数量：1 ￥119.00 客户： 惠民超市"));
		// a refresh that the server answers with no order (the day has turned) empties the list
		ExchangeBean none = new ExchangeBean();
		none.setAction("HTTP_ORDERLIST");
		none.setCallBackContent("{\"success\":true,\"msg\":\"\",\"code\":\"0\",\"data\":[]}");
		today.onParseDataRun(none);
		today.onAfterUIRun(none);
		// No rows are left between the headers and footers.
		assertEquals(0, orders.getAdapter().getCount() - orders.getHeaderViewsCount() - orders.getFooterViewsCount());
		assertEquals(View.VISIBLE, today.findViewById(R.id.blank_rl).getVisibility());

		click(main, R.id.month_kanban_rl);
		MonthKanbanActivity months = next(main, MonthKanbanActivity.class);
		ListView monthList = (ListView) ((ViewGroup) months.findViewById(R.id.list)).getChildAt(0);
		// The first page holds 10 months.
		waitFor(() -> rows(monthList).size() == 10);
		assertTrue(rows(monthList).get(0), rows(monthList).get(0).startsWith(day(0).substring(0, 4) + "年 销售额： ￥ "));
		restAtEndTwice(months, monthList);
		waitFor(() -> rows(monthList).size() > 10);
		// 500 real ms leave room for a second page-2 answer, if one was asked for, to arrive. The
		// idle then applies it, and the set check shows that no month came twice.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(rows(monthList).size(), new java.util.HashSet<>(rows(monthList)).size());
		shot(months, "sale1-S2-months");

		click(main, R.id.client_kanban_rl);
		ClientKanbanActivity clients = next(main, ClientKanbanActivity.class);
		ListView clientList = clients.findViewById(R.id.sales_listview);
		waitFor(() -> rows(clientList).size() > 0);
		// The board starts on the current month, so one step back covers last month from the 1st
		// to its last day (getActualMaximum).
		click(clients, R.id.last_rl);
		Calendar last = Calendar.getInstance();
		last.add(Calendar.MONTH, -1);
		String lastMonth = new SimpleDateFormat("yyyy.MM.", Locale.US).format(last.getTime());
		assertEquals(lastMonth + "01一" + lastMonth + last.getActualMaximum(Calendar.DATE), text(clients, R.id.time_text));
		click(clients, R.id.next_rl);
		// Going forward again stops at today, and the next button hides because there is no later
		// month.
		assertEquals(day(0).substring(0, 8) + "01一" + day(0), text(clients, R.id.time_text));
		assertEquals(View.GONE, clients.findViewById(R.id.next_rl).getVisibility());
		click(clients, R.id.edit_text);
		SaleKanbanSettingActivity setting = next(clients, SaleKanbanSettingActivity.class);
		// The client board offers no type filter.
		assertEquals(View.GONE, setting.findViewById(R.id.type_rl).getVisibility());
		pickDate(setting, R.id.start_time_rl, 45);
		// From 45 to 30 days back only the seed sales 40 and 35 days back fall in range: 228.00
		// and 102.00.
		pickDate(setting, R.id.end_time_rl, 30);
		click(setting, R.id.query_text);
		returnTo(clients, setting);
		assertEquals(day(45) + "一" + day(30), text(clients, R.id.time_text));
		waitFor(() -> rows(clientList).size() == 2);
		assertEquals("[吴记餐馆 ￥228.00 1笔, 鲜果坊 ￥102.00 1笔]", rows(clientList).toString());
		shot(clients, "sale1-S2");

		click(main, R.id.area_kanban_rl);
		AreaKanbanActivity areas = next(main, AreaKanbanActivity.class);
		ListView areaList = areas.findViewById(R.id.sales_listview);
		waitFor(() -> rows(areaList).size() > 0);
		click(areas, R.id.edit_text);
		setting = next(areas, SaleKanbanSettingActivity.class);
		pickDate(setting, R.id.start_time_rl, 15);
		click(setting, R.id.type_rl);
		LocaAddressActivity region = next(setting, LocaAddressActivity.class);
		ListView regions = region.findViewById(R.id.classes_list);
		waitFor(() -> regions.getAdapter().getCount() > 0);
		// Three taps on row 0 go down three levels of regions, and the fourth tap takes row 1
		// there. The setting shows the whole path it picked.
		tapRow(regions, 0);
		tapRow(regions, 0);
		tapRow(regions, 0);
		tapRow(regions, 1);
		returnTo(setting, region);
		assertEquals("华东区江苏省南京市鼓楼区", text(setting, R.id.type_text));
		click(setting, R.id.query_text);
		returnTo(areas, setting);
		waitFor(() -> rows(areaList).size() == 1);
		assertEquals("华东区江苏省 南京市鼓楼区 ￥460.00 3笔", rows(areaList).get(0));
		shot(areas, "sale1-S2-area");
	}

	@Test
	public void rankBadgesStayWithTheTopTenWhenRowViewsAreReused() {
		ArrayList ranked = new ArrayList();
		// 11 entries give ranks 1 to 11, so position 10 lies outside the top ten.
		for (int i = 0; i < 11; i++) ranked.add(new OrderDetail());
		ListView parent = new ListView(RuntimeEnvironment.getApplication());
		for (BaseAdapter board : new BaseAdapter[] {new KanbanAdapter(ranked), new AreaKanbanAdapter(ranked)}) {
			// The view for rank 1 is made first and then handed back as convertView for position
			// 10. The reused view must lose any badge background that rank 1 set.
			View first = board.getView(0, null, parent);
			assertNull(board.getView(10, first, parent).findViewById(R.id.ranking_text).getBackground());
		}
	}

	@Test
	public void orderAndMonthListsAnswerSectionLookupsWhenEmpty() {
		// With no data at all, section lookups must still give position 0 and an empty section
		// array. This is checked before and after notifyDataSetChanged, which may rebuild the
		// sections. The order adapters get a null context.
		ArrayList none = new ArrayList();
		for (SectionIndexer list : new SectionIndexer[] {new OrdersAdapter(null, none, "0"), new OrderAdapter(null, none, "0"),
				new MonthAdapter(RuntimeEnvironment.getApplication(), none)}) {
			assertEquals(0, list.getPositionForSection(0));
			((BaseAdapter) list).notifyDataSetChanged();
			assertEquals(0, list.getPositionForSection(0));
			assertEquals(0, list.getSections().length);
		}
	}

	@Test
	public void s3OrdersByStateInPages() throws Exception {
		Activity main = login("13800000001", "123456");
		click(main, R.id.tab2_btn);
		// The tab fragment appears only once the pager creates it, so null is waited out first.
		waitFor(() -> orderList(main, 0) != null && rows(orderList(main, 0)).size() == 2);
		ListView toShip = orderList(main, 0);
		// Rows begin with a month header such as yyyy年MM月, and the to-ship row ends with its ship
		// button.
		assertTrue(rows(toShip).get(0), rows(toShip).get(0).matches("\\d{4}年\\d\\d月 订单编号：\\d{8}7001 待发货 商品数量：3 ￥107.80 客户： 好邻居便利店 .* 确认发货"));
		// No new-order badge is shown before a push.
		assertEquals(View.GONE, main.findViewById(R.id.order_text).getVisibility());

		click(main, R.id.receive_btn);
		// The pager's move to page 2 runs while frames are drawn, so settle is needed before that
		// page's fragment exists.
		settle(main);
		waitFor(() -> orderList(main, 2) != null && rows(orderList(main, 2)).size() == 10);
		ListView received = orderList(main, 2);
		// Reaching the end loads page 2, which brings the 4 remaining received orders: 10 + 4 =
		// 14.
		fling(received, 100000);
		waitFor(() -> rows(received).size() == 14);
		assertTrue(rows(received).get(13).contains("已收款"));
		received.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		// The pull-to-refresh frame is the list's grandparent. Pulling reloads page 1 only, so the
		// list shrinks back to 10.
		pull((View) received.getParent().getParent());
		waitFor(() -> rows(received).size() == 10);

		String orderId = shopOrders();
		click(main, R.id.stay_send_btn);
		settle(main);
		// The dealer goes to the home tab before the push, so the badge on the orders tab can
		// show.
		click(main, R.id.tab1_btn);
		// pushNewOrder comes from AppTest, and "1" is the flag type that the to-ship tab's badge
		// follows.
		pushNewOrder(main, orderId, "1");
		assertEquals(View.VISIBLE, main.findViewById(R.id.order_text).getVisibility());
		assertEquals("订单" + orderId, tapNotification(main));
		// The new order comes first, with a "新" mark, on top of the two seed to-ship orders.
		waitFor(() -> rows(toShip).size() == 3 && rows(toShip).get(0).contains(orderId + " 新 "));
		assertTrue(rows(toShip).get(0).contains(orderId + " 新 待发货 商品数量：4 ￥39.60 客户： 惠民超市"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.send_new_text).getVisibility());
		settle(main);
		shot(main, "sale1-S3");
	}

	@Test
	public void orderTabsComeBackWhenTheScreenIsRecreated() {
		login("13800000001", "123456");
		// A second SaleMainActivity is built on the session login left behind, so it can be
		// recreated through its controller.
		ActivityController<SaleMainActivity> screen = Robolectric.buildActivity(SaleMainActivity.class).setup();
		click(screen.get(), R.id.tab2_btn);
		waitFor(() -> orderList(screen.get(), 0) != null && rows(orderList(screen.get(), 0)).size() == 2);
		// recreate destroys the screen and builds a new one with restored fragments. The tabs must
		// still find and fill their lists afterwards.
		screen.recreate();
		Activity main = screen.get();
		click(main, R.id.receive_btn);
		settle(main);
		waitFor(() -> orderList(main, 2) != null && rows(orderList(main, 2)).size() == 10);
		assertTrue(rows(orderList(main, 2)).get(0), rows(orderList(main, 2)).get(0).contains("已收款"));
	}

	@Test
	public void s4OrderSearch() throws Exception {
		Activity main = login("13800000001", "123456");
		click(main, R.id.tab2_btn);
		ListView byClient = searchOrders(main, "鲜果坊", R.id.receive_text, 500);
		// The result list's context is the result screen, which shows the chosen period.
		Activity result = (Activity) byClient.getContext();
		assertEquals(day(500) + "一" + day(0), text(result, R.id.time_text));
		waitFor(() -> rows(byClient).size() == 10);
		for (String row : rows(byClient)) assertTrue(row, row.contains("已收款") && row.contains("客户： 鲜果坊"));
		shot(result, "sale1-S4");

		// -1 keeps the default start, yet order 7001 from today is still found.
		ListView byNumber = searchOrders(main, "7001", R.id.all_text, -1);
		waitFor(() -> rows(byNumber).size() == 1);
		assertTrue(rows(byNumber).get(0), rows(byNumber).get(0).startsWith("订单编号：" + day(0).replace(".", "") + "7001 待发货"));
		ListView shipped = searchOrders(main, "", R.id.already_send_text, -1);
		waitFor(() -> rows(shipped).size() == 1);
		assertTrue(rows(shipped).get(0), rows(shipped).get(0).contains("7003 已发货"));
		// cancelled meanwhile: pulling the list down finds no shipped order left
		call("orderOperating", new JSONObject().put("loginToken", FLZCApplication.getPreference("loginToken"))
				.put("memberNo", FLZCApplication.getPreference("memberNo")).put("orderId", "7003").put("operatingMode", "cancel"));
		pull(shipped);
		waitFor(() -> rows(shipped).isEmpty());
		// The result screen shows its blank view once the refreshed list is empty.
		assertEquals(View.VISIBLE, ((Activity) shipped.getContext()).findViewById(R.id.blank_rl).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Opens the order search from the orders tab, types the text, picks the state (null: none) and the start N days back (-1: kept), and queries. */
	static ListView searchOrders(Activity main, String text, Integer state, int startBack) {
		click(main, R.id.search_text);
		OrderSearchActivity search = next(main, OrderSearchActivity.class);
		((EditText) search.findViewById(R.id.order_num_edit)).setText(text);
		if (state != null) {
			click(search, R.id.status_rl);
			// Between the two clicks the clock moves 300 ms, so the state chooser's timed show and
			// hide can finish.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			click(search, state);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		}
		// -1 skips the date picker, and the screen keeps its own start day.
		if (startBack >= 0) pickDate(search, R.id.start_time_rl, startBack);
		click(search, R.id.query_text);
		// Callers get the result screen itself from the returned list's getContext.
		return next(search, SearchResultActivity.class).findViewById(R.id.search_listview);
	}

	@Test
	public void pagingStopsAtTheLastPageAndListsShowRefreshAndLoadMore() throws Exception {
		Activity main = login("13800000001", "123456");
		click(main, R.id.tab2_btn);
		click(main, R.id.receive_btn);
		settle(main);
		waitFor(() -> orderList(main, 2) != null && rows(orderList(main, 2)).size() == 10);
		ListView received = orderList(main, 2);
		// For a footer position the adapter hands back the footer view itself. The same instance
		// is read again later, to see its text change.
		View footer = received.getAdapter().getView(received.getCount() - 1, null, received);
		assertEquals("加载更多", texts(footer).trim());
		// the list comes to rest at its end twice before page 2 answers: page 2 is asked for once
		AbsListView.OnScrollListener tab = (AbsListView.OnScrollListener) ((FragmentActivity) main).getSupportFragmentManager()
				.findFragmentByTag("tab2").getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":2");
		restAtEndTwice(tab, received);
		waitFor(() -> rows(received).size() >= 14);
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		// 500 real ms leave time for a duplicate page-2 answer to land; exactly 14 rows mean page
		// 2 was asked for and applied once.
		assertEquals(14, rows(received).size());
		fling(received, 100000);
		waitFor(() -> rows(received).size() == 14);
		// Page 2 brought fewer than 10 rows, so the footer now says there are no more.
		assertEquals("没有更多了", texts(footer).trim());
		// 4 < 10 came: the last page, so reaching the end again asks for nothing more
		fling(received, 100000);
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(14, rows(received).size());
		received.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup frame = (ViewGroup) received.getParent().getParent();
		pull(frame);
		// The refresh must reload page 1 and also slide its header back, so the list's parent sits
		// at top 0 again.
		waitFor(() -> rows(received).size() == 10 && ((View) received.getParent()).getTop() == 0);
		// The header's last-update time begins with today as MM-dd.
		assertTrue(texts(frame.getChildAt(0)), texts(frame.getChildAt(0)).startsWith("↓ 下拉刷新 上次更新：" + day(0).substring(5).replace('.', '-')));
		assertEquals("加载更多", texts(footer).trim());

		// the search results: exactly one full page, then an empty one
		ListView list = searchOrders(main, "鲜果坊", R.id.receive_text, 500);
		waitFor(() -> rows(list).size() == 10);
		// The refresh header is collapsed to zero height while idle.
		assertEquals(0, list.getChildAt(0).getHeight());
		// The footer row's first child is the load-more view.
		View more = ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0);
		assertEquals(View.VISIBLE, more.getVisibility());
		fling(list, 100000);
		// Page 2 of the search comes back empty, which hides the load-more view without adding
		// rows.
		waitFor(() -> more.getVisibility() == View.GONE);
		assertEquals(10, rows(list).size());

		// no condition at all: every state of the last month; pulling the list down asks again from page 1
		ListView all = searchOrders(main, "", null, -1);
		waitFor(() -> rows(all).size() > 0);
		assertEquals(7, rows(all).size());
		for (String state : new String[] {"待发货", "已发货", "已收款", "待退单", "已退单"})
			assertTrue(state, rows(all).toString().contains(state));
		String orderId = shopOrders();
		pull(all);
		waitFor(() -> rows(all).size() == 8);
		// The refresh asks again from page 1, so the new order shows up first.
		assertTrue(rows(all).get(0).contains(orderId));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// After 1 s the refresh header's label is back to its resting text and its height is back
		// to 0.
		assertEquals("下拉刷新", ((TextView) ((ViewGroup) ((ViewGroup) all.getChildAt(0)).getChildAt(0)).getChildAt(0)).getText());
		assertEquals(0, all.getChildAt(0).getHeight());
	}

	@Test
	public void newOrderFlagsShowBadgesUntilTheirListIsEmpty() {
		Activity main = login("13800000003", "123456");
		click(main, R.id.tab2_btn);
		pushNewOrder(main, "7999", "2");
		// New-order flags are kept in files named by member type plus the flag type.
		String flags = FLZCApplication.getUserDirectory("push", "push" + FLZCApplication.getPreference("memberType"));
		// A type-2 push fills only file 2, so the withdraw badge shows and the send badge stays
		// hidden.
		assertEquals("[7999] 0", DateParser.readList(new File(flags + "2")) + " " + DateParser.readList(new File(flags + "1")).size());
		assertEquals(View.GONE, main.findViewById(R.id.send_new_text).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.withdraw_new_text).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.order_text).getVisibility());
		// dealer 13800000003 has no order awaiting return: that tab's empty first page clears its flags and the badges
		click(main, R.id.stay_withdraw_btn);
		settle(main);
		waitFor(() -> main.findViewById(R.id.withdraw_new_text).getVisibility() == View.GONE);
		assertEquals(0, DateParser.readList(new File(flags + "2")).size());
		assertEquals(View.GONE, main.findViewById(R.id.order_text).getVisibility());
		assertEquals(View.VISIBLE, orderTab(main, 3).findViewById(R.id.blank_rl).getVisibility());
		// The empty view names the tab's state.
		assertEquals("暂无待退单订单", ((TextView) orderTab(main, 3).findViewById(R.id.empty)).getText().toString());
	}

	@Test
	public void datesParsedAndPickedWithinBounds() throws Exception {
		Calendar c = Calendar.getInstance();
		c.setTime(DateParser.parse("2026.03.05"));
		// Calendar.MONTH counts from 0, so the third month reads as 2.
		assertEquals("2026 2 5", c.get(Calendar.YEAR) + " " + c.get(Calendar.MONTH) + " " + c.get(Calendar.DATE));
		try {
			// Only the dotted form is read, and any other form throws IllegalArgumentException.
			DateParser.parse("2026-03-05");
			throw new AssertionError("a date in another form was read");
		} catch (IllegalArgumentException expected) {
		}
		File file = File.createTempFile("flags", "");
		DateParser.writeList(file, new ArrayList(java.util.Arrays.asList("7001", "", "7002")));
		// Empty entries are dropped on the way through, and a file that no longer exists reads as
		// an empty list.
		assertEquals("[7001, 7002]", DateParser.readList(file).toString());
		file.delete();
		assertEquals(0, DateParser.readList(file).size());

		Activity main = login("13800000001", "123456");
		click(main, R.id.client_kanban_rl);
		ClientKanbanActivity clients = next(main, ClientKanbanActivity.class);
		click(clients, R.id.edit_text);
		SaleKanbanSettingActivity setting = next(clients, SaleKanbanSettingActivity.class);
		// An end day in the future is pulled back to today.
		pickDate(setting, R.id.end_time_rl, -3);
		assertEquals(day(0), text(setting, R.id.end_time_text));
		// A start day ahead of the end is set one day before the end, which is yesterday here.
		pickDate(setting, R.id.start_time_rl, -1);
		assertEquals(day(1), text(setting, R.id.start_time_text));
		pickDate(setting, R.id.end_time_rl, 10);
		// An end 10 days back drags the start along to one day earlier, 11 days back.
		assertEquals(day(11) + " " + day(10), text(setting, R.id.start_time_text) + " " + text(setting, R.id.end_time_text));

		click(main, R.id.tab2_btn);
		click(main, R.id.search_text);
		OrderSearchActivity search = next(main, OrderSearchActivity.class);
		// The search screen keeps the same bounds: the end stops at today and the start stays one
		// day before the end.
		pickDate(search, R.id.end_time_rl, -3);
		assertEquals(day(0), text(search, R.id.end_time_text));
		pickDate(search, R.id.start_time_rl, -2);
		assertEquals(day(1), text(search, R.id.start_time_text));
		pickDate(search, R.id.end_time_rl, 20);
		assertEquals(day(21) + " " + day(20), text(search, R.id.start_time_text) + " " + text(search, R.id.end_time_text));
	}
}
