/*
 * Drives the buyer's orders, addresses, favourites, messages and account screens under Robolectric
 * by logging in, tapping views and waiting until each screen shows what the test server sent back.
 * Small private helpers turn user steps into view lookups. find walks the view tree but skips
 * hidden views and ViewPager pages that are off screen. rows renders every adapter row. back hands
 * one activity's result to the activity that started it and then runs the main looper. The b6..b11
 * tests follow whole user journeys, while the later tests each pin one rule: error paths, paging,
 * the region DAO or the confirm popup's modes.
 */
package com.lanlalor.flzc.buy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanlalor.flzc.R;
import com.lanlalor.flzc.activity.BuyMainActivity;
import com.lanlalor.flzc.buy.commodity.*;
import com.lanlalor.flzc.buy.message.*;
import com.lanlalor.flzc.buy.mine.*;
import com.lanlalor.flzc.buy.orders.*;
import com.lanlalor.flzc.buy.popup.ConfirmPopup;
import com.lanlalor.flzc.db.RegionDao;
import com.lanlalor.flzc.model.ItemSummary;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The buy side's orders, addresses, favourites, messages and mine screens (B6..B11) and the rules they rest on. */
public class BuyOrdersAddressMineTest extends BuyTest {

	// ---- small steps of a user

	/** The texts of every row the list holds, on screen or not. */
	private static String rows(ListView list) {
		StringBuilder b = new StringBuilder();
		// Each row is built fresh with getView(i, null, list), so rows scrolled out of view still
		// count, and so do header and footer rows that the adapter includes in getCount.
		for (int i = 0; i < list.getAdapter().getCount(); i++) b.append(texts(list.getAdapter().getView(i, null, list)));
		return b.toString();
	}

	private static void waitRows(ListView list, String s) {
		try {
			// Polls until some row holds the text, so asynchronous list loads have time to land.
			waitFor(() -> rows(list).contains(s));
		} catch (AssertionError e) {
			// Rethrows with every row's text in the message, so a failed wait shows what the list
			// held instead.
			throw new AssertionError("no \"" + s + "\" in " + rows(list));
		}
	}

	/** The first view on screen (not on a page aside) with this id and, if given, this text. */
	private static View find(View v, int id, String text) {
		// Because && binds tighter than ||, a view is skipped if it is invisible, or if it sits in
		// a ViewPager away from the current page. For example, with currentItem 2 and width 480,
		// only the child whose left edge is 960 is searched.
		if (v.getVisibility() != View.VISIBLE || v.getParent() instanceof android.support.v4.view.ViewPager
				&& v.getLeft() != ((android.support.v4.view.ViewPager) v.getParent()).getCurrentItem() * v.getWidth()) return null;
		// With no text given, the first visible view with the id matches; with a text, the view is
		// cast to TextView, so the id must belong to one.
		if (v.getId() == id && (text == null || ((TextView) v).getText().toString().equals(text))) return v;
		// Depth-first search: the first match in child order wins, and a skipped view's whole
		// subtree is skipped with it.
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), id, text);
				if (f != null) return f;
			}
		return null;
	}

	private static View find(Activity a, int id, String text) {
		// Runs screen first so the hierarchy is laid out and positioned before the visibility and
		// position checks in find.
		screen(a);
		return find(a.getWindow().getDecorView(), id, text);
	}

	/** The order list of the orders tab's page on screen. */
	private static ListView orderList(Activity main) {
		// Whatever carries R.id.list on the visible orders page is a container whose first child
		// is cast to the ListView, so the result always belongs to the page on screen.
		return (ListView) ((ViewGroup) find(main, R.id.list, null)).getChildAt(0);
	}

	private static boolean shown(Activity a, int id) {
		// isShown also requires every ancestor to be visible, not just the view itself.
		screen(a);
		return a.findViewById(id).isShown();
	}

	private static int pref(String key) {
		// Returns -1 when the key was never stored, so a missing count is told apart from a count
		// of zero.
		return com.lanlalor.flzc.FLZCApplication.preferences.getInt(key, -1);
	}

	private static PopupWindow popup() {
		// The most recently created popup in the application, or null if none was shown yet.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static void popupClick(int id) {
		popup().getContentView().findViewById(id).performClick();
		// Runs the work the click posted to the main looper before the caller checks the result.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Hands the screen's result back to the one that started it. */
	private static void back(Activity from, Activity to) {
		// Replays from's starting intent, result code and result data into to's onActivityResult,
		// the way the system would once from finishes.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** The favourites screen as the goods tab opens it, with the count it shows. */
	private static CollectActivity favourites(String count) {
		// The count travels as a string extra named collections.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CollectActivity.class).putExtra("collections", count);
		// setup runs the activity through create, start and resume so its first request is made.
		return org.robolectric.Robolectric.buildActivity(CollectActivity.class, i).setup().get();
	}

	private static Activity buyer() {
		// The member whose data the b6..b11 journeys expect.
		return login("13800000002", "123456");
	}

	/** The orders tab's search for one state, and the results it opens. */
	private static BuySearchResultActivity searchOrders(Activity main, int state) {
		click(main, R.id.search_text);
		// Each step opens the next screen: the search form, then its status picker, where state is
		// the id of the status entry to pick.
		BuyOrderSearchActivity search = next(main, BuyOrderSearchActivity.class);
		click(search, R.id.status_rl);
		click(search, state);
		click(search, R.id.query_text);
		// The query button opens the results screen for the chosen state.
		return next(search, BuySearchResultActivity.class);
	}

	// ---- the jobs

	@Test
	public void b6_orderFromCartAndBuyNow() {
		Activity main = buyer();
		click(main, R.id.car_text);
		ShoppingCarActivity cart = next(main, ShoppingCarActivity.class);
		// Waits until the cart's asynchronous load fills in the total before ordering.
		waitFor(() -> text(cart, R.id.price_text).equals("43.80"));
		click(cart, R.id.go_buy_text);
		WriteOrderActivity write = next(cart, WriteOrderActivity.class);
		assertEquals("李小梅", text(write, R.id.name_text));
		assertEquals("好邻居便利店", text(write, R.id.store_name_text));
		click(write, R.id.go_buy_text);
		SuccessActivity ok = next(write, SuccessActivity.class);
		assertTrue(text(ok, R.id.pay_text).contains("43.80"));
		// The success screen lists the new order numbers after a prefix, separated by commas.
		// Ordering this cart yields exactly two numbers.
		String[] numbers = text(ok, R.id.order_no_text).replace("订单号：", "").split(",");
		assertEquals(2, numbers.length);
		click(ok, R.id.look_order_btn);
		BuyMainActivity orders = next(ok, BuyMainActivity.class);
		// Both new numbers must appear on the orders screen opened from the success screen.
		waitText(orders, numbers[0]);
		waitText(orders, numbers[1]);
		shot(orders, "buy2-b6-orders");

		// buy now: a good of the list, its details, the buy-now screen
		ListView goods = (ListView) main.findViewById(R.id.goods_list);
		// More than two rows shows the goods list has loaded past its first entries.
		waitFor(() -> goods.getAdapter().getCount() > 2);
		tapRow(goods, 0);
		CommodityDetileActivity detail = next(main, CommodityDetileActivity.class);
		waitFor(() -> !text(detail, R.id.goods_name_text).isEmpty());
		// One tap of the add button brings the quantity to the x2 checked on the buy-now screen.
		click(detail, R.id.addButton);
		click(detail, R.id.buy_now_text);
		ShopWriteOrderActivity now = next(detail, ShopWriteOrderActivity.class);
		assertEquals("x2", text(now, R.id.quan_text));
		assertEquals("李小梅", text(now, R.id.name_text));
		click(now, R.id.go_buy_text);
		SuccessActivity ok2 = next(now, SuccessActivity.class);
		shot(ok2, "buy2-b6");
		assertTrue(text(ok2, R.id.order_no_text).startsWith("订单号："));
		// the cart keeps only the good no longer on sale
		click(main, R.id.car_text);
		// A second cart screen reloads the lines after both orders.
		ShoppingCarActivity cart2 = next(main, ShoppingCarActivity.class);
		waitText(cart2, "手工桃酥");
		assertFalse(screen(cart2).contains("苏打饼干"));
	}

	@Test
	public void b7_addresses() {
		Activity main = buyer();
		click(main, R.id.tab4_btn);
		click(main, R.id.address_rl);
		AddressActivity list = next(main, AddressActivity.class);
		waitText(list, "世纪大道200号");
		ListView rows = (ListView) list.findViewById(R.id.address_list);
		// the second address becomes the default; the first can then be deleted
		tapInRow(rows, 1, R.id.check_text);
		// The row is rebuilt from the adapter each poll, so the check shows the reloaded data and
		// not a stale view.
		waitFor(() -> ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.check_text)).isSelected());
		// The first address is deleted only after the second became the default, since the default
		// address cannot be deleted.
		tapInRow(rows, 0, R.id.delete_text);
		waitFor(() -> rows.getAdapter().getCount() == 1);
		// a new address with the region picker
		click(list, R.id.new_text);
		NewAddressActivity add = next(list, NewAddressActivity.class);
		type(add, R.id.people_name_text, "王五");
		type(add, R.id.tel_text, "13900001111");
		type(add, R.id.detile_address_text, "中山路1号");
		click(add, R.id.choice_address_ll);
		LocaAddressActivity picker = next(add, LocaAddressActivity.class);
		ListView regions = (ListView) picker.findViewById(R.id.classes_list);
		// The picker lists regions level by level: region, province, city, district. Each tap of
		// row 0 descends one level.
		waitText(picker, "华南区");
		tapRow(regions, 0);  // 华东区
		waitText(picker, "江苏省");
		tapRow(regions, 0);  // 江苏省
		tapRow(regions, 0);  // 南京市
		waitText(picker, "玄武区");
		// The third-level tab returns to the city list without clearing the region and province
		// already picked.
		click(picker, R.id.address_state3_text);  // back to the cities
		waitText(picker, "苏州市");
		tapRow(regions, 0);  // 南京市
		tapRow(regions, 0);  // 玄武区
		// Picking a district, the last level, finishes the picker at once.
		assertTrue(picker.isFinishing());
		// The picker's result carries the chosen region into the new-address form.
		back(picker, add);
		assertEquals("华东区江苏省南京市玄武区", text(add, R.id.choice_address_text));
		click(add, R.id.save_text);
		// Saving finishes the form only after the server accepted it, so this waits for that.
		waitFor(add::isFinishing);
		back(add, list);
		waitText(list, "王五");
		assertTrue(screen(list).contains("江苏省南京市玄武区中山路1号"));
		// edit it without picking the region again: the region stays
		tapInRow(rows, 1, R.id.edit_add_text);
		// Row 1 is the address just added. Its edit button opens the same form in edit mode, shown
		// by its title.
		NewAddressActivity edit = next(list, NewAddressActivity.class);
		assertEquals("编辑收货地址", text(edit, R.id.title_text));
		type(edit, R.id.people_name_text, "王六");
		click(edit, R.id.save_text);
		waitFor(edit::isFinishing);
		back(edit, list);
		waitText(list, "王六");
		shot(list, "buy2-b7");
		// The region and street survive an edit that never reopened the picker, and the old name
		// is gone.
		assertTrue(screen(list).contains("江苏省南京市玄武区中山路1号"));
		assertFalse(screen(list).contains("王五"));
	}

	@Test
	public void b8_favourites() {
		Activity main = buyer();
		// The main screen shows the favourite count once the member's data has loaded.
		waitFor(() -> text(main, R.id.redtext2).equals("2"));
		click(main, R.id.confirm_text);
		CollectActivity favs = next(main, CollectActivity.class);
		waitText(favs, "原味瓜子");
		assertEquals("2", text(favs, R.id.num_text));
		ListView rows = (ListView) favs.findViewById(R.id.collect_list);
		// a favourite's good goes into the cart from its detail screen
		tapRow(rows, 0);
		CommodityDetileActivity detail = next(favs, CommodityDetileActivity.class);
		waitFor(() -> text(detail, R.id.goods_name_text).equals("原味瓜子"));
		// The toast record is cleared so only toasts from the next step are read.
		ShadowToast.reset();
		click(detail, R.id.join_car_text);
		assertEquals("已加入购物车", toast());
		// one favourite removed, then all cleared
		ShadowToast.reset();
		tapInRow(rows, 0, R.id.delete_text);
		assertEquals("已取消收藏", toast());
		// The count on screen drops after a single removal without the list being reopened.
		waitFor(() -> text(favs, R.id.num_text).equals("1"));
		click(favs, R.id.clean_text);
		// Clearing all favourites asks first through a ConfirmPopup.
		assertEquals(ConfirmPopup.class, popup().getClass());
		popupClick(R.id.ok_btn);
		waitFor(() -> favs.findViewById(R.id.blank_rl).getVisibility() == View.VISIBLE);
		shot(favs, "buy2-b8");
		// After clearing, the list shows its blank view and the count reads zero.
		assertEquals("0", text(favs, R.id.num_text));
		// A freshly built screen given a zero count also shows the blank view, so the empty state
		// does not depend on a prior clear.
		CollectActivity again = favourites("0");
		waitFor(() -> again.findViewById(R.id.blank_rl).getVisibility() == View.VISIBLE);
		click(main, R.id.car_text);
		ShoppingCarActivity cart = next(main, ShoppingCarActivity.class);
		ListView lines = (ListView) cart.findViewById(R.id.expandableListView);
		// The good put into the cart earlier still appears among the cart's lines after its
		// favourite is gone.
		waitRows(lines, "原味瓜子");
	}

	@Test
	public void b9_orders() {
		Activity main = buyer();
		// A pushed order notification is tapped; its title names the order, and the orders list
		// then holds both the new and the earlier order.
		pushNewOrder(main, "7012", "1");
		assertEquals("订单7012", tapNotification(main));
		waitText(main, "7012");
		assertTrue(screen(main).contains("7001"));
		// remind the seller, with a typed message
		find(main, R.id.confirm_text, "催单").performClick();
		ConfirmPopup remind = (ConfirmPopup) popup();
		// Mode 0 is the remind popup, the one with a text input.
		assertEquals(0, remind.getMode());
		((EditText) remind.getContentView().findViewById(R.id.input_edit)).setText("明天上午送到");
		ShadowToast.reset();
		popupClick(R.id.ok_btn);
		// Sending the reminder closes the popup.
		assertFalse(remind.isShowing());
		// the shipped tab: confirm receipt drops the row
		click(main, R.id.already_send_btn);
		waitText(main, "7003");
		find(main, R.id.confirm_text, "确认收货").performClick();
		// Mode 4 is confirm receipt.
		assertEquals(4, ((ConfirmPopup) popup()).getMode());
		popupClick(R.id.ok_btn);
		waitFor(() -> !screen(main).contains("7003"));
		// A confirmed receipt drops the row without any toast.
		assertNull(ShadowToast.getLatestToast());
		// search by number and state, the result, its details and goods
		click(main, R.id.search_text);
		BuyOrderSearchActivity search = next(main, BuyOrderSearchActivity.class);
		type(search, R.id.order_num_edit, "7003");
		click(search, R.id.status_rl);
		click(search, R.id.receive_text);
		assertEquals("已收货", text(search, R.id.order_status_text));
		click(search, R.id.query_text);
		BuySearchResultActivity result = next(search, BuySearchResultActivity.class);
		waitText(result, "已收货");
		ListView rows = (ListView) result.findViewById(R.id.search_listview);
		// Adapter rows minus headers and footers leaves exactly one matching order.
		assertEquals(1, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
		tapRow(rows, 0);
		BuyOrdersDetailsActivity detail = next(result, BuyOrdersDetailsActivity.class);
		waitFor(() -> text(detail, R.id.order_status_text).equals("已收货"));
		assertTrue(text(detail, R.id.order_num_text).endsWith("7003"));
		assertEquals("订单金额：￥113.50", text(detail, R.id.order_money_text2));
		// A received order offers no action buttons on its details screen.
		assertEquals(View.GONE, detail.findViewById(R.id.button_ll).getVisibility());
		shot(detail, "buy2-b9");
		// call the delivery contact
		click(detail, R.id.call_phone_text);
		popupClick(R.id.ok_btn);
		// Confirming the call starts an activity whose data is a tel: URI for the delivery
		// contact.
		assertEquals("tel:13800000001", shadowOf(detail).getNextStartedActivity().getDataString());
		click(detail, R.id.merchandise_list_rl);
		BuyMerchandiseListActivity goods = next(detail, BuyMerchandiseListActivity.class);
		waitText(goods, "鲜橙汁饮料");
		assertTrue(screen(goods).contains("苏打饼干"));
		shot(goods, "buy2-b9-goods");
	}

	@Test
	public void b10_messages() {
		Activity main = buyer();
		click(main, R.id.tab3_btn);
		waitFor(() -> shown(main, R.id.system_notice_text) && shown(main, R.id.client_feedback_text) && shown(main, R.id.msg_text));
		// The unread counts are kept in preferences under the keys system and company once the
		// messages tab has loaded.
		assertEquals(2, pref("system"));
		assertEquals(1, pref("company"));
		// a notice: the list, its details, marked read
		click(main, R.id.system_notice_rl);
		BuySystemNoticeActivity notices = next(main, BuySystemNoticeActivity.class);
		ListView list = (ListView) notices.findViewById(R.id.notice_listview);
		waitRows(list, "平台升级公告");
		tapRow(list, 0);
		BuyNoticeDetailsActivity notice = next(notices, BuyNoticeDetailsActivity.class);
		// Opening a notice's details lowers the unread system count from 2 to 1.
		waitFor(() -> pref("system") == 1);
		click(notice, R.id.back_text);
		back(notice, notices);
		// the thread with the distributor: details, marked read, a reply
		click(main, R.id.client_feedback_rl);
		BuyClientFeedbackActivity threads = next(main, BuyClientFeedbackActivity.class);
		ListView tl = (ListView) threads.findViewById(R.id.client_feedback_listview);
		waitRows(tl, "TO:丰禾食品贸易有限公司");
		tapRow(tl, 0);
		BuyFeedbackDetailsActivity thread = next(threads, BuyFeedbackDetailsActivity.class);
		assertEquals("丰禾食品贸易有限公司", text(thread, R.id.tltle_text));
		waitText(thread, "已安排业务员");
		// Opening the thread brings the unread count under the key client down to 0.
		waitFor(() -> pref("client") == 0);
		type(thread, R.id.send_edit, "收到，谢谢");
		ShadowToast.reset();
		click(thread, R.id.send_text);
		assertEquals("提交成功", toast());
		waitText(thread, "收到，谢谢");
		// a new thread to the second distributor picked from myDistributorList
		click(threads, R.id.add_feedback_text);
		BuyNewFeedbackActivity fresh = next(threads, BuyNewFeedbackActivity.class);
		waitFor(() -> text(fresh, R.id.feedback_people_text).equals("TO：丰禾食品贸易有限公司"));
		// Row 1 of the distributor list switches the addressee shown in the heading.
		tapRow((ListView) fresh.findViewById(R.id.agency_list), 1);
		assertEquals("TO：润泽粮油批发部", text(fresh, R.id.feedback_people_text));
		type(fresh, R.id.feedback_content_edit, "瓜子下周还有货吗？");
		click(fresh, R.id.send_text);
		waitFor(fresh::isFinishing);
		// A newly opened list reloads from the server, so the new thread appears there with its
		// addressee.
		BuyClientFeedbackActivity again = open(BuyClientFeedbackActivity.class);
		ListView al = (ListView) again.findViewById(R.id.client_feedback_listview);
		waitRows(al, "瓜子下周还有货吗？");
		assertTrue(rows(al).contains("TO:润泽粮油批发部"));
		shot(again, "buy2-b10");
		// a new thread with HQ
		click(main, R.id.wujiang_feedback_rl);
		BuyWujiangFeedbackActivity hq = next(main, BuyWujiangFeedbackActivity.class);
		ListView hl = (ListView) hq.findViewById(R.id.wujiang_feedback_listview);
		waitRows(hl, "希望增加在线支付功能");
		click(hq, R.id.add_feedback_text);
		BuyNewFeedbackActivity toHq = next(hq, BuyNewFeedbackActivity.class);
		assertEquals("TO：总部平台", text(toHq, R.id.feedback_people_text));
		type(toHq, R.id.feedback_content_edit, "能否支持发票抬头？");
		click(toHq, R.id.send_text);
		waitFor(toHq::isFinishing);
		// Handing the result back makes the HQ list reload and show the new thread.
		back(toHq, hq);
		waitRows(hl, "能否支持发票抬头？");
		shot(hq, "buy2-b10-hq");
	}

	@Test
	public void b11_mine() {
		Activity main = buyer();
		click(main, R.id.tab4_btn);
		// Waits for the points total, which comes from the account's loaded data.
		waitFor(() -> text(main, R.id.integration_text).equals("1280"));
		shot(main, "buy2-b11");
		// the account
		click(main, R.id.my_accout_rl);
		BuyMyAccoutActivity account = next(main, BuyMyAccoutActivity.class);
		assertEquals("李小梅", text(account, R.id.name_edit));
		assertEquals("13800000002", text(account, R.id.phone_text));
		// A malformed e-mail is refused with a toast, and the screen stays open.
		type(account, R.id.email_edit, "not-a-mail");
		click(account, R.id.save_text);
		assertEquals("请输入正确的邮箱！", toast());
		type(account, R.id.email_edit, "li@example.com");
		type(account, R.id.name_edit, "李梅");
		ShadowToast.reset();
		click(account, R.id.save_text);
		assertEquals("修改成功", toast());
		// A valid save closes the account screen.
		assertTrue(account.isFinishing());
		// A new account screen shows the saved name, so the change reached the server.
		assertEquals("李梅", text(open(BuyMyAccoutActivity.class), R.id.name_edit));
		// the company: view, edit with a new region, view again
		click(main, R.id.company_rl);
		CompanyInfoAcitivity company = next(main, CompanyInfoAcitivity.class);
		waitFor(() -> text(company, R.id.company_edit).equals("好邻居便利店"));
		assertEquals("便利店", text(company, R.id.state_edit));
		// The region is shown as one string, the four level names joined without separators.
		assertEquals("华东区江苏省南京市鼓楼区", text(company, R.id.region_edit));
		type(company, R.id.company_edit, "好邻居超市");
		click(company, R.id.choice_address_ll);
		LocaAddressActivity picker = next(company, LocaAddressActivity.class);
		ListView regions = (ListView) picker.findViewById(R.id.classes_list);
		waitRows(regions, "华南区");
		tapRow(regions, 1);  // 华南区
		tapRow(regions, 0);  // 广东省
		tapRow(regions, 1);  // 深圳市
		tapRow(regions, 0);  // 南山区
		// The picker finishes itself after the district tap; its result fills the region field.
		back(picker, company);
		assertEquals("华南区广东省深圳市南山区", text(company, R.id.region_edit));
		click(company, R.id.save_text);
		waitFor(company::isFinishing);
		// Reopening the company screen shows the saved name and region.
		CompanyInfoAcitivity seen = open(CompanyInfoAcitivity.class);
		waitFor(() -> text(seen, R.id.company_edit).equals("好邻居超市"));
		assertEquals("华南区广东省深圳市南山区", text(seen, R.id.region_edit));
		shot(seen, "buy2-b11-company");
	}

	// ---- the rules, branches and error paths

	@Test
	public void addressRules_defaultAndCheckedMistakes() {
		Activity main = buyer();
		click(main, R.id.tab4_btn);
		click(main, R.id.address_rl);
		AddressActivity list = next(main, AddressActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.address_list);
		waitRows(rows, "世纪大道200号");
		// the default address can't be deleted, nor set default again
		tapInRow(rows, 0, R.id.delete_text);
		// Deleting the default address is refused with a toast.
		assertEquals("默认地址不能删除！", toast());
		ShadowToast.reset();
		tapInRow(rows, 0, R.id.check_text);
		// Making the current default the default again only shows a toast, and both addresses
		// remain.
		assertTrue(toast().startsWith("已为默认地址"));
		assertEquals(2, rows.getAdapter().getCount());
		// a new address without the consignee's name, with a bad phone, without a region
		click(list, R.id.new_text);
		NewAddressActivity add = next(list, NewAddressActivity.class);
		ShadowToast.reset();
		// The form checks its fields in order: name, then phone, then region. Each missing or bad
		// field stops the save with its own toast, and the form stays open.
		click(add, R.id.save_text);
		assertEquals("请输入收货人姓名！", toast());
		type(add, R.id.people_name_text, "王五");
		type(add, R.id.tel_text, "12345");
		click(add, R.id.save_text);
		assertEquals("请输入正确的手机号码！", toast());
		type(add, R.id.tel_text, "13900001111");
		type(add, R.id.detile_address_text, "中山路1号");
		click(add, R.id.save_text);
		assertEquals("请选择您的所在地区！", toast());
		assertFalse(add.isFinishing());
		// an order sent to an address picked on the order screen, not the default one
		click(main, R.id.tab1_btn);
		click(main, R.id.car_text);
		ShoppingCarActivity cart = next(main, ShoppingCarActivity.class);
		waitFor(() -> text(cart, R.id.price_text).equals("43.80"));
		click(cart, R.id.go_buy_text);
		WriteOrderActivity write = next(cart, WriteOrderActivity.class);
		click(write, R.id.address_rl);
		AddressActivity pick = next(write, AddressActivity.class);
		ListView picks = (ListView) pick.findViewById(R.id.address_list);
		waitRows(picks, "张伟");
		// Row 1 is picked here rather than the default, and its name and full address then fill
		// the order screen.
		tapRow(picks, 1);
		back(pick, write);
		assertEquals("张伟", text(write, R.id.name_text));
		assertEquals("上海市上海市浦东新区世纪大道200号", text(write, R.id.loca_text));
		click(write, R.id.go_buy_text);
		// The order goes through with the picked address.
		next(write, SuccessActivity.class);
		// a member's only address stays the default when edited
		Activity other = login("13800000004", "123456");
		click(other, R.id.tab4_btn);
		click(other, R.id.address_rl);
		AddressActivity one = next(other, AddressActivity.class);
		ListView oneRow = (ListView) one.findViewById(R.id.address_list);
		// The member with number ending 0004 has exactly one address.
		waitFor(() -> oneRow.getAdapter().getCount() == 1);
		tapInRow(oneRow, 0, R.id.edit_add_text);
		NewAddressActivity edit = next(one, NewAddressActivity.class);
		// Toggling the default control on an only address leaves it selected, so that address
		// always stays the default.
		assertTrue(edit.findViewById(R.id.check_text).isSelected());
		click(edit, R.id.set_main_address_rl);
		assertTrue(edit.findViewById(R.id.check_text).isSelected());
	}

	/** The server's answer to the screen's request, as the exchange hands it over. */
	private static void answer(com.teltetra.exchange.IExchangeListener screen, String action, String json) {
		// Builds the callback object the screens receive, with the action naming the request and
		// the JSON as the body.
		com.teltetra.exchange.ExchangeBean bean = new com.teltetra.exchange.ExchangeBean();
		bean.setAction(action);
		bean.setCallBackContent(json);
		// Calls the screen's UI callback directly, so the test decides the answer without any
		// network.
		screen.onAfterUIRun(bean);
	}

	@Test
	public void refusedAndEmptyAnswers() {
		// not logged in, so the screens' own requests are refused: the region picker's loading closes
		LocaAddressActivity picker = open(LocaAddressActivity.class);
		// With no login, the picker's requests are refused; the connect count returns to zero and
		// no loading dialog stays open.
		waitFor(() -> picker.exchangeBase.getConnectCount() == 0);
		for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) assertFalse(d.isShowing());
		// Going back to the first level must still work on an empty picker.
		click(picker, R.id.address_state1_text);
		// and only these answers fill the screens
		BuyNewFeedbackActivity fresh = org.robolectric.Robolectric.buildActivity(BuyNewFeedbackActivity.class,
				new Intent().putExtra("type", "client")).setup().get();
		// An empty distributor list leaves the placeholder heading in place.
		answer(fresh, "HTTP_MYDISTRIBUTORLIST", "{\"success\":true,\"data\":[]}");
		assertEquals("TO：请选择经销商", text(fresh, R.id.feedback_people_text));
		CompanyInfoAcitivity company = open(CompanyInfoAcitivity.class);
		// Null company data leaves the fields empty instead of failing.
		answer(company, "HTTP_COMPANYINFORMATION", "{\"success\":true,\"data\":null}");
		assertEquals("", text(company, R.id.company_edit));
	}

	/** The buyer's app makes a good a favourite, as its good screen does. */
	private void collect(String goodId) throws Exception {
		// Posts the same form request the good screen sends, with the stored login token, to the
		// test server.
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.url() + "/fuling/terminalInterface.do?addShopping").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("jsonStr=" + new org.json.JSONObject().put("loginToken", com.lanlalor.flzc.FLZCApplication.preferences.getString("loginToken", ""))
				.put("memberNo", "1002").put("goodId", goodId).put("operatingType", "collect")).getBytes("UTF-8"));
		// Opening the response stream completes the request, and closing it frees the connection.
		c.getInputStream().close();
	}

	@Test
	public void favouritesPages() throws Exception {
		buyer();
		// Nine more favourites are added to the two the member already has, eleven in all.
		for (String good : new String[] {"5001", "5002", "5004", "5005", "5006", "5007", "5009", "5010", "5011"}) collect(good);
		// scrolled to the end twice before page 2 came: it is asked for once
		CollectActivity favs = favourites("11");
		ListView rows = (ListView) favs.findViewById(R.id.collect_list);
		// Eleven adapter rows at first. After the scroll below it must be twelve, so page 2 was
		// appended exactly once.
		waitFor(() -> rows.getAdapter().getCount() == 11);
		rows.setSelection(10);
		screen(favs);
		// 0 is SCROLL_STATE_IDLE. The second idle call arrives while page 2 is still pending and
		// must not start another request.
		favs.onScrollStateChanged(rows, 0);
		favs.onScrollStateChanged(rows, 0);
		// Waits until no request is in flight before counting rows.
		waitFor(() -> favs.exchangeBase.getConnectCount() == 0);
		assertEquals(12, rows.getAdapter().getCount());
		// one removed from the first page, then a full page 2: there may be more
		CollectActivity again = favourites("11");
		ListView more = (ListView) again.findViewById(R.id.collect_list);
		waitFor(() -> more.getAdapter().getCount() == 11);
		// Removing one row before page 2 arrives leaves ten.
		tapInRow(more, 0, R.id.delete_text);
		waitFor(() -> more.getAdapter().getCount() == 10);
		// A page 2 answer with ten entries counts as a full page, so the footer keeps offering
		// more.
		answer(again, "HTTP_COLLECTLIST", "{\"success\":true,\"data\":[" + String.join(",", java.util.Collections.nCopies(10, "{}")) + "]}");
		assertTrue(rows(more).endsWith("加载更多|"));
	}

	@Test
	public void favouritesRules_clearingNoneIsRefused() {
		Activity main = login("13800000004", "123456");
		click(main, R.id.confirm_text);
		CollectActivity favs = next(main, CollectActivity.class);
		waitFor(() -> favs.findViewById(R.id.blank_rl).getVisibility() == View.VISIBLE);
		ShadowToast.reset();
		click(favs, R.id.clean_text);
		// Clearing an empty favourites list is refused with a toast, before any confirm popup.
		assertEquals("无收藏商品可清空!", toast());
		// No popup may be showing, whether none was made or one was made and closed.
		assertFalse(popup() != null && popup().isShowing());
	}

	@Test
	public void regionDao_storesAndReadsBackLevelByLevel() {
		// Opens the region store on the app's context.
		RegionDao dao = new RegionDao(RuntimeEnvironment.getApplication(), 1);
		String[][] rows = {{"1", "华东区", "11,12"}, {"2", "华南区", "21"}};
		// Each row is an id, a name and value3, which for areas lists child ids such as 11,12.
		for (String[] r : rows) dao.saveArea(item(r));
		dao.saveProvince(item(new String[] {"11", "江苏省", "1"}));
		dao.saveProvince(item(new String[] {"12", "上海市", "1"}));
		dao.saveProvince(item(new String[] {"21", "广东省", "2"}));
		dao.saveCity(item(new String[] {"111", "南京市", "11"}));
		dao.saveCity(item(new String[] {"121", "上海市", "12"}));
		dao.saveVillage(item(new String[] {"1111", "玄武区", "111"}));
		// Saving an area with an existing id replaces that row instead of adding a second one.
		dao.saveArea(item(new String[] {"2", "华南大区", "21"}));  // a new download replaces the row
		assertEquals("[华东区, 华南大区]", names(dao.getAreaList()));
		assertEquals("11,12", dao.getAreaList().get(0).getValue3());
		// Queries take a ready SQL IN list as a string, such as ('11','12').
		assertEquals("[江苏省, 上海市]", names(dao.queryProvinces("('11','12')")));
		assertEquals("[南京市]", names(dao.queryCities("('11')")));
		assertEquals("[玄武区]", names(dao.queryVillages("('111')")));
		// queryVillages gives null when nothing matches.
		assertNull(dao.queryVillages("('121')"));
		// queryCities gives an empty list when nothing matches.
		assertTrue(dao.queryCities("('21')").isEmpty());
		dao.close();
	}

	/**
	 * Builds a region row from id, name and value3 in that order.
	 */
	private static ItemSummary item(String[] r) {
		ItemSummary i = new ItemSummary();
		i.setId(r[0]);
		i.setName(r[1]);
		i.setValue3(r[2]);
		return i;
	}

	/**
	 * Only the names, in list order, formatted like [a, b].
	 */
	private static String names(ArrayList<ItemSummary> l) {
		ArrayList<String> n = new ArrayList<>();
		for (ItemSummary i : l) n.add(i.getName());
		return n.toString();
	}

	@Test
	public void confirmPopupModes() {
		Activity a = open(Activity.class);
		ArrayList<Integer> clicked = new ArrayList<>();
		View.OnClickListener listener = v -> clicked.add(v.getId());
		// Mode 0 with a null final argument builds the remind popup, which has a text input.
		ConfirmPopup remind = new ConfirmPopup(a, listener, 0, null);
		View c = remind.getContentView();
		EditText input = (EditText) c.findViewById(R.id.input_edit);
		assertEquals(View.VISIBLE, input.getVisibility());
		assertEquals("请尽快发货！", input.getHint().toString());
		assertEquals("发送", ((TextView) c.findViewById(R.id.ok_btn)).getText().toString());
		input.setText("  明天送  ");
		// getInput trims the typed text.
		assertEquals("明天送", remind.getInput());
		String[][] modes = {{"4", "确定已收到货物吗？", "确认收货"}, {"5", "确定取消该订单吗？", "确定"}, {"2", "确定清空所有收藏吗？", "确定"}};
		for (String[] m : modes) {
			// Each listed mode hides the input and sets its own message and button label.
			ConfirmPopup p = new ConfirmPopup(a, listener, Integer.parseInt(m[0]), "0000");
			assertEquals(Integer.parseInt(m[0]), p.getMode());
			assertEquals(m[1], ((TextView) p.getContentView().findViewById(R.id.message_text)).getText().toString());
			assertEquals(m[2], ((TextView) p.getContentView().findViewById(R.id.ok_btn)).getText().toString());
			assertNotEquals(View.VISIBLE, p.getContentView().findViewById(R.id.input_edit).getVisibility());
		}
		// ok goes to the listener; cancel closes the popup and goes to the listener too
		remind.showAtLocation(a.getWindow().getDecorView(), android.view.Gravity.CENTER, 0, 0);
		// Ok is handed to the listener but leaves the popup open; closing it is up to the
		// listener.
		c.findViewById(R.id.ok_btn).performClick();
		assertTrue(remind.isShowing());
		// Cancel dismisses the popup itself and still reaches the listener.
		c.findViewById(R.id.cancel_btn).performClick();
		assertFalse(remind.isShowing());
		// The listener saw both clicks in order.
		assertEquals("[" + R.id.ok_btn + ", " + R.id.cancel_btn + "]", clicked.toString());
	}

	@Test
	public void orderStatesAndTheirButtons() {
		Activity main = buyer();
		click(main, R.id.tab2_btn);
		waitText(main, "7012");
		// awaiting shipment: remind and return; a return takes it out of the tab
		tapRow(orderList(main), 1);
		BuyOrdersDetailsActivity waiting = next(main, BuyOrdersDetailsActivity.class);
		waitFor(() -> text(waiting, R.id.order_status_text).equals("待发货"));
		assertEquals("催单", text(waiting, R.id.cancel_orders_text));
		assertEquals("退单", text(waiting, R.id.sure_send_text));
		click(waiting, R.id.sure_send_text);
		// Mode 3 is the return request.
		assertEquals(3, ((ConfirmPopup) popup()).getMode());
		popupClick(R.id.ok_btn);
		waitFor(() -> text(waiting, R.id.order_status_text).equals("待退单"));
		// Once the order awaits its return, the details screen hides all action buttons.
		assertEquals(View.GONE, waiting.findViewById(R.id.button_ll).getVisibility());
		click(waiting, R.id.back_text);
		// Handing the result back makes the orders tab reload, and the returned order leaves it.
		shadowOf(main).receiveResult(waiting.getIntent(), shadowOf(waiting).getResultCode(), shadowOf(waiting).getResultIntent());
		waitFor(() -> !screen(main).contains("7012"));
		// shipped: only confirm receipt, from the search results too
		BuySearchResultActivity result = searchOrders(main, R.id.all_text);
		waitText(result, "待退单");
		ListView rows = (ListView) result.findViewById(R.id.search_listview);
		// Four orders in all, with headers and footers left out of the count.
		assertEquals(4, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
		find(result, R.id.confirm_text, "确认收货").performClick();
		ConfirmPopup receive = (ConfirmPopup) popup();
		assertEquals(4, receive.getMode());
		popupClick(R.id.ok_btn);
		// After receipt is confirmed, the shipped order's button is gone from the result rows.
		waitFor(() -> find(result, R.id.confirm_text, "确认收货") == null);
		// received: no buttons
		tapRow(rows, 1);
		BuyOrdersDetailsActivity received = next(result, BuyOrdersDetailsActivity.class);
		waitFor(() -> text(received, R.id.order_status_text).equals("已收货"));
		assertEquals(View.GONE, received.findViewById(R.id.button_ll).getVisibility());
		assertEquals("已收货", text(received, R.id.order_status_text));
	}

	@Test
	public void orderSearch_refreshedAfterTheLastMatchLeft() {
		Activity main = buyer();
		click(main, R.id.tab2_btn);
		BuySearchResultActivity result = searchOrders(main, R.id.already_send_text);
		waitText(result, "7003");
		find(result, R.id.confirm_text, "确认收货").performClick();
		popupClick(R.id.ok_btn);
		waitFor(() -> find(result, R.id.confirm_text, "确认收货") == null);
		// Refreshes as a pull-down would. The shipped search then matches nothing and shows the
		// blank view.
		result.onRefresh(0);  // pulled down: nothing is shipped now
		waitFor(() -> result.findViewById(R.id.blank_rl).getVisibility() == View.VISIBLE);
	}

	@Test
	public void ordersTab_recreatedAfterRotation() {
		buyer();
		org.robolectric.android.controller.ActivityController<BuyMainActivity> main = org.robolectric.Robolectric.buildActivity(BuyMainActivity.class).setup();
		click(main.get(), R.id.tab2_btn);
		waitText(main.get(), "7001");
		// Recreating the activity as a rotation would must leave both order tabs loading again.
		main.recreate();
		click(main.get(), R.id.tab2_btn);
		waitText(main.get(), "7001");
		click(main.get(), R.id.already_send_btn);
		waitText(main.get(), "7003");
	}

	@Test
	public void orderPages_fullPageThenLastPage() {
		Activity main = login("13800000005", "123456");
		click(main, R.id.tab2_btn);
		click(main, R.id.receive_btn);
		// The member ending 0005 has more received orders than fit one page. A count above ten
		// means the first page and its footer have arrived.
		waitFor(() -> find(main, R.id.list, null) != null && orderList(main).getAdapter().getCount() > 10);
		ListView list = orderList(main);
		// Ten orders plus a footer offering more.
		assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());
		assertTrue(rows(list).endsWith("加载更多|"));
		// scrolled to the end: page 2 is empty, the list says it has no more
		list.setSelection(list.getAdapter().getCount() - 1);
		screen(main);
		((android.widget.AbsListView.OnScrollListener) find(main, R.id.list, null)).onScrollStateChanged(list, 0);
		// An empty page 2 changes the footer to say there is no more, and the ten rows stay
		// unchanged.
		waitFor(() -> rows(list).endsWith("没有更多了|"));
		assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());
	}
}
