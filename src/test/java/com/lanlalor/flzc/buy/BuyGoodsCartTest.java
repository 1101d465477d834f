/*
 * Drives the buy side against the StubServer: the goods tab, categories, one good's detail, search
 * and the cart. It then covers the branches behind them, such as paging, goods off sale, quantity
 * limits, cart selection and search history. Each test logs in with buyer and acts through clicks
 * on list rows and on freshly built expandable-list views. It checks counts and prices on screen,
 * waiting wherever a server answer fills them. back hands a finished screen's result to its
 * starter. Several tests end by reopening a screen to see what the server kept.
 */
package com.lanlalor.flzc.buy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlalor.flzc.MemberFragment;
import com.lanlalor.flzc.R;
import com.lanlalor.flzc.buy.commodity.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The buy side's goods tab, categories, one good, search and cart (B1..B5) and the rules they rest on. */
public class BuyGoodsCartTest extends BuyTest {

	// ---- small steps of a user

	private static Activity buyer() {
		Activity main = login("13800000002", "123456");
		// The reset drops the login toast, so later waits see only toasts the test causes.
		ShadowToast.reset();
		return main;
	}

	// ---- the jobs

	@Test
	public void b1_goodsTab() {
		Activity main = buyer();
		ListView goods = (ListView) main.findViewById(R.id.goods_list);
		// More than 2 means real rows beyond the header and footer.
		waitFor(() -> goods.getAdapter().getCount() > 2);
		waitText(main, "东北长粒香大米");
		// num_text is the total goods count, 12 over two pages. redtext1 is the cart badge and
		// redtext2 the favourites badge, 3 and 2 at the start.
		assertEquals("12", text(main, R.id.num_text));
		assertEquals("3", text(main, R.id.redtext1));
		assertEquals("2", text(main, R.id.redtext2));
		assertEquals(View.VISIBLE, main.findViewById(R.id.msg_text).getVisibility());
		// Joining row 0 adds one of that good, so the cart badge goes from 3 to 4 once the answer
		// arrives.
		tapInRow(goods, 0, R.id.join_text);
		assertEquals("已加入购物车", toast());
		waitFor(() -> text(main, R.id.redtext1).equals("4"));
		shot(main, "buy1-b1");
	}

	@Test
	public void b2_categories() {
		Activity main = buyer();
		ListView goods = (ListView) main.findViewById(R.id.goods_list);
		// Waits for the full first page of 10 before leaving for categories.
		waitFor(() -> rows(goods) == 10);
		click(main, R.id.class_text);
		CommodityClassesActivity classes = next(main, CommodityClassesActivity.class);
		ListView top = (ListView) classes.findViewById(R.id.classes_list);
		ListView sub = (ListView) classes.findViewById(R.id.more_classes_list);
		// Four top categories; tapping row 1 fills the sub list.
		waitFor(() -> top.getAdapter().getCount() == 4);
		tapRow(top, 1);  // 粮油米面
		waitText(classes, "食用油");
		shot(classes, "buy1-b2-classes");
		// Picking a sub category finishes the screen with a result, which back then hands to the
		// main screen.
		tapRow(sub, 1);  // 食用油
		assertTrue(classes.isFinishing());
		back(classes, main);
		// The filtered list has 2 goods, shown in num_text and by the name in text1.
		waitFor(() -> text(main, R.id.num_text).equals("2"));
		assertEquals("食用油", text(main, R.id.text1));
		waitText(main, "玉米胚芽油");
		assertEquals(2, rows(goods));
		shot(main, "buy1-b2");
		// back from the cart, the list reloads with the pick
		click(main, R.id.car_text);
		// The cart's result makes the tab reload. Waiting for tab1's MemberFragment to have no
		// requests outstanding means the reload has answered, so a reload that dropped the filter
		// would show 12.
		back(next(main, ShoppingCarActivity.class), main);
		MemberFragment tab = (MemberFragment) ((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("tab1");
		waitFor(() -> tab.exchangeBase.getConnectCount() == 0);
		assertEquals(2, rows(goods));
		assertEquals("2", text(main, R.id.num_text));
	}

	@Test
	public void b3_oneGood() {
		Activity main = buyer();
		ListView goods = (ListView) main.findViewById(R.id.goods_list);
		waitFor(() -> goods.getAdapter().getCount() > 2);
		tapRow(goods, 0);
		CommodityDetileActivity detail = next(main, CommodityDetileActivity.class);
		// the details load on create and again on resume: wait for both answers
		waitFor(() -> detail.exchangeBase.getConnectCount() == 0);
		assertEquals("东北长粒香大米", text(detail, R.id.goods_name_text));
		assertEquals("39.90", text(detail, R.id.rmb_num_text));
		// Prices show two decimals; MoneyFormatter pads 0.5 to 0.50.
		assertEquals("0.50", com.lanlalor.flzc.tools.MoneyFormatter.format(0.5));
		assertEquals("丰禾食品贸易有限公司", text(detail, R.id.store_name_text));
		ViewGroup slider = (ViewGroup) detail.findViewById(R.id.slider);
		// The slider's first child is a ViewPager holding this good's two images.
		assertEquals(2, ((android.support.v4.view.ViewPager) slider.getChildAt(0)).getAdapter().getCount());
		// favourite on, then off
		click(detail, R.id.collage_text);
		assertEquals("收藏成功", toast());
		assertTrue(detail.findViewById(R.id.collage_text).isSelected());
		click(detail, R.id.collage_text);
		// Reads the latest toast instead of calling toast(), whose wait would accept the favourite
		// toast still standing from the first click.
		waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(detail.findViewById(R.id.collage_text).isSelected());
		// three to the cart
		click(detail, R.id.addButton);
		click(detail, R.id.addButton);
		// Two plus clicks take the quantity from 1 to 3, and 3 × 39.90 = 119.70.
		assertEquals("119.70", text(detail, R.id.pri_num_text));
		click(detail, R.id.join_car_text);
		waitFor(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> text(detail, R.id.redtext1).equals("4"));
		shot(detail, "buy1-b3");
		// its web page and buy now
		click(detail, R.id.rl);
		CommodityWebActivity web = next(detail, CommodityWebActivity.class);
		// The web screen is given HTML data, not a URL, and that data must hold the good's
		// description.
		assertTrue(shadowOf((android.webkit.WebView) web.findViewById(R.id.content_web)).getLastLoadDataWithBaseURL().data.contains("东北黑土地"));
		click(detail, R.id.buy_now_text);
		ShopWriteOrderActivity now = next(detail, ShopWriteOrderActivity.class);
		// Buy now carries the chosen quantity, shown as x3, and the total of 119.70 to the order
		// screen.
		assertEquals("x3", text(now, R.id.quan_text));
		assertEquals("119.70", text(now, R.id.price_text));
		assertEquals("东北长粒香大米", text(now, R.id.goods_name_text));
		shot(now, "buy1-b3-buynow");
		// the cart holds the three
		click(detail, R.id.car_text);
		ShoppingCarActivity cart = next(detail, ShoppingCarActivity.class);
		// The cart shows the quantity as X3, in upper case, unlike the order screen.
		waitText(cart, "X3");
		waitText(cart, "东北长粒香大米");
	}

	@Test
	public void b4_search() {
		Activity main = buyer();
		click(main, R.id.search_rl);
		SearchActivity search = next(main, SearchActivity.class);
		// With nothing searched yet, clean_text shows the no-history text.
		assertEquals("无搜索历史！", text(search, R.id.clean_text));
		// an empty keyword is refused
		enter(search);
		// Enter with an empty box gives the empty-keyword toast and starts nothing.
		assertEquals("请输入搜索关键字！", toast());
		assertNull(shadowOf(search).getNextStartedActivity());
		((TextView) search.findViewById(R.id.search_edit)).setText("米");
		enter(search);
		SearchResultActivity result = next(search, SearchResultActivity.class);
		// In results, clean_seach_text shows the match count: three goods match the word.
		waitFor(() -> text(result, R.id.clean_seach_text).equals("3条"));
		waitText(result, "玉米胚芽油");
		ListView rows = (ListView) result.findViewById(R.id.goods_list);
		tapInRow(rows, 0, R.id.join_text);
		waitFor(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
		shot(result, "buy1-b4");
		// the word is kept and can be picked again
		click(main, R.id.search_rl);
		SearchActivity again = next(main, SearchActivity.class);
		// After one search, the label switches to the history heading and the list holds one
		// entry.
		assertEquals("搜索历史", text(again, R.id.clean_text));
		ListView history = (ListView) again.findViewById(R.id.search_list);
		assertEquals(1, history.getAdapter().getCount());
		shot(again, "buy1-b4-history");
		tapRow(history, 0);
		SearchResultActivity result2 = next(again, SearchResultActivity.class);
		waitFor(() -> text(result2, R.id.clean_seach_text).equals("3条"));
	}

	@Test
	public void b5_cart() {
		Activity main = buyer();
		click(main, R.id.car_text);
		ShoppingCarActivity cart = next(main, ShoppingCarActivity.class);
		// 43.80 is the starting total of the chosen lines on sale.
		waitFor(() -> text(cart, R.id.price_text).equals("43.80"));
		ExpandableListView list = (ExpandableListView) cart.findViewById(R.id.expandableListView);
		// Two groups, one for each distributor.
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		waitText(cart, "丰禾食品贸易有限公司");
		waitText(cart, "润泽粮油批发部");
		assertEquals("2", text(cart, R.id.choose_num_text));
		shot(cart, "buy1-b5-cart");
		// one more 苏打饼干 (2 -> 3) with plus, 4 typed for 高筋小麦粉
		groupClick(list, 0, R.id.change_text);
		childClick(list, 0, 0, R.id.addButton);
		groupClick(list, 0, R.id.change_text);
		groupClick(list, 1, R.id.change_text);
		childType(list, 1, 0, "4");
		groupClick(list, 1, R.id.change_text);
		waitFor(() -> text(cart, R.id.price_text).equals("112.70"));
		shot(cart, "buy1-b5-edited");
		// go to order
		click(cart, R.id.go_buy_text);
		WriteOrderActivity write = next(cart, WriteOrderActivity.class);
		// The order screen gets only chosen lines on sale: the total carries over, and the good
		// off sale is absent.
		assertEquals("112.70", text(write, R.id.price_text));
		waitText(write, "苏打饼干");
		assertFalse(screen(write).contains("手工桃酥"));
		shot(write, "buy1-b5");
		// the server keeps the new quantities
		click(main, R.id.car_text);
		ShoppingCarActivity again = next(main, ShoppingCarActivity.class);
		// Reopening from main shows the quantities the server stored.
		waitFor(() -> text(again, R.id.price_text).equals("112.70"));
	}

	// ---- rules, branches and error paths

	@Test
	public void goodsPagesAndGoodsNoLongerOnSale() {
		Activity main = buyer();
		ListView goods = (ListView) main.findViewById(R.id.goods_list);
		// The first page has 10 rows. The footer loads the next page, which holds only 2, and
		// hides once nothing remains: 10 + 2 = 12, matching num_text.
		waitFor(() -> rows(goods) == 10);
		View footer = footer(goods);
		assertEquals(View.VISIBLE, footer.getVisibility());
		footer.performClick();  // load more: the last page has 2
		waitFor(() -> rows(goods) == 12);
		assertEquals(View.GONE, footer.getVisibility());
		assertEquals("12", text(main, R.id.num_text));
		// the last good is no longer on sale
		tapRow(goods, 11);
		// Row 11 is the last of the 12 goods.
		CommodityDetileActivity detail = next(main, CommodityDetileActivity.class);
		waitFor(() -> text(detail, R.id.goods_name_text).equals("（已下架）手工桃酥"));
		click(detail, R.id.buy_now_text);
		assertEquals("对不起商品已下架", toast());
		assertNull(shadowOf(detail).getNextStartedActivity());
		click(detail, R.id.join_car_text);
		waitFor(() -> "该商品已下架".equals(ShadowToast.getTextOfLatestToast()));
		// Both buy now and join are refused for the good off sale, so the cart badge stays at 3.
		assertEquals("3", text(detail, R.id.redtext1));
		// quantity: not below 1, an empty or zero one refused
		click(detail, R.id.subButton);
		// Minus at quantity 1 is refused.
		assertEquals("不能再减少了！", ShadowToast.getTextOfLatestToast());
		// An empty quantity and a zero quantity are both refused on join.
		for (String q : new String[] {"", "0"}) {
			((TextView) detail.findViewById(R.id.editText)).setText(q);
			click(detail, R.id.join_car_text);
			assertEquals("请输入数量！", ShadowToast.getTextOfLatestToast());
		}
		((TextView) detail.findViewById(R.id.editText)).setText("12345678901");  // four digits at most
		// The quantity box keeps four characters, so an eleven-digit entry leaves 1234.
		assertEquals("1234", text(detail, R.id.editText));
		shot(detail, "buy1-offshelf");
		// a favourite made on the good shows on the goods tab's badge when back
		click(detail, R.id.collage_text);
		waitFor(() -> detail.findViewById(R.id.collage_text).isSelected());
		click(detail, R.id.back_text);
		back(detail, main);
		// The result handed back by back makes the goods tab refresh its favourites badge from 2
		// to 3.
		waitFor(() -> text(main, R.id.redtext2).equals("3"));
	}

	@Test
	public void cartSelectionQuantitiesAndDelete() {
		Activity main = buyer();
		click(main, R.id.car_text);
		ShoppingCarActivity cart = next(main, ShoppingCarActivity.class);
		waitFor(() -> text(cart, R.id.price_text).equals("43.80"));
		ExpandableListView list = (ExpandableListView) cart.findViewById(R.id.expandableListView);
		// the good no longer on sale can't be picked
		childClick(list, 0, 1, R.id.good_check_rl);
		// Checking the line off sale (group 0, child 1) is refused, and the total stays at 43.80.
		assertEquals("对不起该商品已下架", toast());
		assertEquals("43.80", text(cart, R.id.price_text));
		// one line off, then the second distributor off: nothing left to order
		childClick(list, 0, 0, R.id.good_check_rl);
		assertEquals("18.80", text(cart, R.id.price_text));
		assertEquals("1", text(cart, R.id.choose_num_text));
		groupClick(list, 1, R.id.check_rl);
		assertEquals("0.00", text(cart, R.id.price_text));
		// With both groups unchecked, the total is 0.00 and go_buy_text starts nothing.
		assertEquals("0", text(cart, R.id.choose_num_text));
		click(cart, R.id.go_buy_text);
		assertNull(shadowOf(cart).getNextStartedActivity());
		// the first distributor on again: only the goods on sale count
		groupClick(list, 0, R.id.check_rl);
		// Rechecking group 0 counts only the line on sale: 25.00.
		assertEquals("25.00", text(cart, R.id.price_text));
		// minus down to 1 and no further; an empty quantity is refused; a typed one for the good off sale adds nothing
		groupClick(list, 0, R.id.change_text);
		// go_buy_text loses its selection while the group is being edited, and gets it back after
		// the commit.
		assertFalse(cart.findViewById(R.id.go_buy_text).isSelected());
		childClick(list, 0, 0, R.id.subButton);
		childClick(list, 0, 0, R.id.subButton);
		// Two minus clicks: the first takes 2 to 1, the second is refused.
		assertEquals("不能再减少了！", ShadowToast.getTextOfLatestToast());
		childType(list, 0, 0, "0");
		groupClick(list, 0, R.id.change_text);
		// The commit is refused while a quantity is 0, and later also while the line off sale is
		// empty.
		assertEquals("请输入数量！", ShadowToast.getTextOfLatestToast());
		childType(list, 0, 0, "1");
		childType(list, 0, 1, "");
		groupClick(list, 0, R.id.change_text);
		assertEquals("请输入数量！", ShadowToast.getTextOfLatestToast());
		childType(list, 0, 1, "2");
		groupClick(list, 0, R.id.change_text);
		// With 1 and 2 the commit goes through. The total is 1 × 12.50, and the line off sale adds
		// nothing.
		waitFor(() -> text(cart, R.id.price_text).equals("12.50"));
		assertTrue(cart.findViewById(R.id.go_buy_text).isSelected());
		// delete the good off sale, then the rest of the first distributor
		groupClick(list, 0, R.id.change_text);
		childClick(list, 0, 1, R.id.delete_text);
		// Deleting the line off sale leaves one child in group 0 and no change to the total.
		// Deleting the last line removes the group.
		waitFor(() -> list.getExpandableListAdapter().getChildrenCount(0) == 1);
		assertEquals("12.50", text(cart, R.id.price_text));
		childClick(list, 0, 0, R.id.delete_text);
		waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1);
		waitText(cart, "润泽粮油批发部");
		shot(cart, "buy1-cart-rules");
		// the server's cart: one line left
		click(main, R.id.car_text);
		ShoppingCarActivity again = next(main, ShoppingCarActivity.class);
		waitText(again, "高筋小麦粉");
		assertFalse(screen(again).contains("苏打饼干"));
		// The server's cart keeps only the other distributor's line, 18.80.
		assertEquals("18.80", text(again, R.id.price_text));
	}

	@Test
	public void searchHistoryAndNoMatch() {
		Activity main = buyer();
		// Four searches, one word repeated, the last matching nothing.
		for (String word : new String[] {"油", "饼干", "油", "咖啡"}) {
			click(main, R.id.search_rl);
			SearchActivity search = next(main, SearchActivity.class);
			((TextView) search.findViewById(R.id.search_edit)).setText(word);
			enter(search);
			SearchResultActivity result = next(search, SearchResultActivity.class);
			waitFor(() -> !text(result, R.id.clean_seach_text).isEmpty());
			if (word.equals("咖啡")) {
				assertEquals("0条", text(result, R.id.clean_seach_text));
				waitText(result, "没有找到相关商品");
			}
		}
		// newest first, a word searched twice kept once
		click(main, R.id.search_rl);
		SearchActivity search = next(main, SearchActivity.class);
		ListView history = (ListView) search.findViewById(R.id.search_list);
		// The history holds each word once, newest first: three entries from four searches.
		assertEquals(3, history.getAdapter().getCount());
		assertTrue(screen(search).contains("咖啡|饼干|油|"));
		click(search, R.id.clean_seach_text);
		// Clearing empties the list on screen and the stored history, as a fresh search screen
		// then shows.
		assertEquals("无搜索历史！", text(search, R.id.clean_text));
		click(search, R.id.cancle_text);
		click(main, R.id.search_rl);
		SearchActivity after = next(main, SearchActivity.class);
		assertEquals(0, ((ListView) after.findViewById(R.id.search_list)).getAdapter().getCount());
	}

	// ---- more steps

	/** Rows of a list without its header and footer. */
	private static int rows(ListView list) {
		// With one header and one footer, an adapter count of 12 gives 10 rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The "加载更多" footer of a list. */
	private static View footer(ListView list) {
		// The footer is the adapter's last item. getView returns the view the list itself shows,
		// so its child's visibility follows the list's state.
		View box = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		return ((ViewGroup) box).getChildAt(0);
	}

	private static void enter(Activity a) {
		// The box is focused first, so the Enter key dispatched to the activity reaches the search
		// field's handling.
		a.findViewById(R.id.search_edit).requestFocus();
		a.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Hands the screen's result back to the one that started it. */
	private static void back(Activity from, Activity to) {
		// The screen's own intent serves as the request, so the starter's onActivityResult
		// receives the request code it used.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void groupClick(ExpandableListView list, int g, int id) {
		// The group view is built afresh with no convertView, so the click reaches the listener
		// the adapter binds to that group's data.
		list.getExpandableListAdapter().getGroupView(g, true, null, list).findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void childClick(ExpandableListView list, int g, int c, int id) {
		// The child view is likewise built afresh for group g, child c, and the idle runs what the
		// click posted.
		list.getExpandableListAdapter().getChildView(g, c, false, null, list).findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void childType(ExpandableListView list, int g, int c, String s) {
		((TextView) list.getExpandableListAdapter().getChildView(g, c, false, null, list).findViewById(R.id.editText)).setText(s);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
