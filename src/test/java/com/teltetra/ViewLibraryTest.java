/*
 * Exercises the view library the way a caller combines it. It covers ImageBrowseView paging,
 * looping and navigation page; ImageSpecialLoader download, memory and disk cache, lock and
 * limits; ViewUtils rows and form reading; ScrollViewLazy, TouchImageToDarkView and
 * UnClickTransparentImgView touch handling; and SaleMainActivity's fragment stack. Each test
 * builds views on a Robolectric activity, lets settle() advance the main looper and draw frames
 * until a condition holds, then checks pixels, files and callbacks. colour(), shows() and page()
 * read what views draw; event() and tap() feed them touches.
 */
package com.teltetra;

import static com.teltetra.LibraryExample.cell;
import static com.teltetra.LibraryExample.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlalor.flzc.AppTest;
import com.lanlalor.flzc.R;
import com.lanlalor.flzc.activity.SaleMainActivity;
import com.lanlalor.flzc.sale.home.SaleHomeFragment;
import com.teltetra.fg.FGBaseFragment;
import com.teltetra.utils.ImageSpecialLoader;
import com.teltetra.utils.TableCell;
import com.teltetra.utils.ViewUtils;
import com.teltetra.view.base.ImageBrowseView;
import com.teltetra.view.base.ScrollViewLazy;
import com.teltetra.view.base.ScrollViewLazy_OnScrollListener;
import com.teltetra.view.base.TouchImageToDarkView;
import com.teltetra.view.base.UnClickTransparentImgView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The in-house view library (jobs L1 to L5) as a caller joins its classes, against the stand-in server. */
public class ViewLibraryTest extends AppTest {
	static final String SERVER = LibraryExample.SERVER;
	/**
	 * The colours the served images are checked against, pixel for pixel, once the views draw
	 * them.
	 */
	static final int RED = Color.rgb(0xdc, 0x3c, 0x32), GREEN = Color.rgb(0x46, 0xaa, 0x5a), BLUE = Color.rgb(0x3c, 0x78, 0xd2),
			LOGO = Color.rgb(0x1e, 0x96, 0x8c);
	static final String[] URLS = { SERVER + "red.png", SERVER + "green.png", SERVER + "blue.png" };

	// L1: the browser on a laid-out screen shows the resource image, then the downloaded ones; the timer turns
	// the pages (each page waits its interval), the last carries the navigation button, and after it the pages start over
	@Test
	public void imageBrowserPagesThroughServerImages() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		ImageBrowseView browser = new ImageBrowseView(screen);
		File dir = new File(screen.getCacheDir(), "browse");
		browser.setImgPath(dir + "/");
		List<String> clicks = new ArrayList<String>();
		browser.setNavigationBtnAttribute("开始体验", R.drawable.btn_orange);
		browser.setNavigationListener(v -> clicks.add("start"));
		screen.setContentView(browser);
		// Waits for layout first, because shows() makes a bitmap of the view's own size, and a
		// zero width would fail.
		settle(browser, () -> browser.getWidth() > 0);

		browser.loadData(URLS, R.drawable.image_default_big, false);
		// The page is fully red only after red.png has been downloaded and the pager rests; each
		// file is then stored under its own name in the folder.
		settle(browser, () -> shows(browser, RED));
		for (String name : new String[] { "red.png", "green.png", "blue.png" }) {
			assertTrue(name, new File(dir, name).length() > 0);
		}
		browser.setAutoChangeTime(1000);
		browser.startAutoChangeViewpager();
		settle(browser, () -> shows(browser, GREEN));
		long turned = System.currentTimeMillis();
		settle(browser, () -> shows(browser, BLUE));
		// The interval is set to 1000 ms, yet the step from green to blue must take over 1500 ms
		// of real time.
		assertTrue(System.currentTimeMillis() - turned > 1500);
		View start = withText(browser, "开始体验");
		assertTrue(start.isShown());
		shot(screen, "lib-L1");
		start.performClick();
		assertEquals(Arrays.asList("start"), clicks);
		// After the navigation page the timer returns to item 0, showing red; without loop mode
		// there are no copy pages.
		settle(browser, () -> shows(browser, RED));
		assertEquals(0, browser.getViewPager().getCurrentItem());
		browser.stopAutoChangeViewpager();
	}

	// L2: the special loader downloads a URL of the server into its folder and shows it
	@Test
	public void specialLoaderShowsServerImage() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		ImageView logo = new ImageView(screen);
		// A fixed 128x128 size gives colour() a real centre pixel to read.
		screen.setContentView(logo, new ViewGroup.LayoutParams(128, 128));
		ImageSpecialLoader loader = new ImageSpecialLoader(screen, screen.getCacheDir() + "/special/");
		loader.loadImage(logo, SERVER + "logo.png");
		settle(logo, () -> logo.getDrawable() != null);
		assertEquals(LOGO, colour(logo));
		// The loader stores the download under the URL's last segment without its extension, so
		// logo.png becomes special/logo.
		assertTrue(new File(screen.getCacheDir(), "special/logo").length() > 0);
		shot(screen, "lib-L2");
	}

	// L3: rows of cells; a button knows its row, a row click selects it, typed cells are read back by column,
	// and a form's EditText fields are copied by name
	@Test
	public void tableRowsFromCells() throws Exception {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		ViewUtils rows = new ViewUtils(screen);
		LinearLayout table = new LinearLayout(screen);
		table.setOrientation(LinearLayout.VERTICAL);
		List<Object> deleted = new ArrayList<Object>();
		for (int i = 0; i < 2; i++) {
			ArrayList<TableCell> cells = new ArrayList<TableCell>();
			// Row i has a hidden id "100"+i, a label, a numeric quantity i+1 and a delete button;
			// i is also the row index passed to addLinearLayoutItem.
			cells.add(cell(0, 0, "100" + i));
			cells.add(cell(0, 120, i == 0 ? "红色图片" : "绿色图片"));
			TableCell quantity = cell(1, 80, String.valueOf(i + 1));
			quantity.inputType = InputType.TYPE_CLASS_NUMBER;
			cells.add(quantity);
			TableCell delete = cell(2, 100, "删除");
			delete.mOncliClickListener = v -> deleted.add(v.getTag());
			cells.add(delete);
			table.addView(rows.addLinearLayoutItem(cells, i));
		}
		screen.setContentView(table);
		LinearLayout second = (LinearLayout) table.getChildAt(1);
		// The width-0 id cell is kept but GONE, so its value can still be read back as column 0.
		assertEquals(View.GONE, second.getChildAt(0).getVisibility());
		assertEquals("绿色图片", ((TextView) second.getChildAt(1)).getText().toString());
		assertEquals(InputType.TYPE_CLASS_NUMBER, ((EditText) second.getChildAt(2)).getInputType());
		((EditText) second.getChildAt(2)).setText("5");
		// The button reports its row, 1, through its tag, and clicking the row itself makes row 1
		// the selected position.
		second.getChildAt(3).performClick();
		second.performClick();
		assertEquals(Arrays.asList((Object) 1), deleted);
		assertEquals(1, rows.getSelectPosition());
		// One HashMap per row, in row order, keyed by the given names for columns 0 and 2; the
		// typed 5 replaces row 1's quantity while row 0 keeps 1.
		ArrayList data = rows.getLinearLayoutColumnData(table, new String[] { "id", "qty" }, new int[] { 0, 2 });
		assertEquals("1001", ((HashMap) data.get(1)).get("id"));
		assertEquals("5", ((HashMap) data.get(1)).get("qty"));
		assertEquals("1", ((HashMap) data.get(0)).get("qty"));
		shot(screen, "lib-L3");

		Form form = new Form(screen, "张三", "13800000002");
		HashMap map = new HashMap();
		// Without a filter, the form's EditText fields are copied into the map under their field
		// names.
		assertTrue(rows.getEditValue(form, map));
		assertEquals("张三", map.get("name"));
		assertEquals("13800000002", map.get("phone"));
	}

	// L4: the lazy scroll view reports where it rests after a touch, the image darkens while pressed, and the
	// frame lets a click on its transparent part through to the view beneath, reading its pressed image once it has one
	@Test
	public void smallViewsReportScrollDarkenAndLetClicksThrough() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout page = new LinearLayout(screen);
		page.setOrientation(LinearLayout.VERTICAL);
		ScrollViewLazy scroll = new ScrollViewLazy(screen);
		LinearLayout content = new LinearLayout(screen);
		// A 400 px child inside a 120 px scroll view leaves 280 px of travel, so y 0 is the top,
		// 100 lies in between and 280 is the bottom.
		content.addView(new View(screen), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
		content.setBackgroundColor(GREEN);
		scroll.addView(content);
		page.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120));
		TouchImageToDarkView image = new TouchImageToDarkView(screen);
		image.setImageDrawable(new ColorDrawable(RED));
		List<String> events = new ArrayList<String>();
		image.setOnClickListener(v -> events.add("image"));
		page.addView(image, new LinearLayout.LayoutParams(100, 100));
		FrameLayout stack = new FrameLayout(screen);
		View beneath = new View(screen);
		beneath.setOnClickListener(v -> events.add("beneath"));
		stack.addView(beneath, new FrameLayout.LayoutParams(200, 100));
		UnClickTransparentImgView frame = new UnClickTransparentImgView(screen);
		Bitmap half = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		new Canvas(half).drawRect(0, 0, 100, 100, paint(BLUE));
		frame.setBackground(new BitmapDrawable(screen.getResources(), half));
		frame.setOnClickListener(v -> events.add("frame"));
		stack.addView(frame, new FrameLayout.LayoutParams(200, 100));
		page.addView(stack, new LinearLayout.LayoutParams(200, 100));
		screen.setContentView(page);
		settle(page, () -> page.getWidth() > 0);

		scroll.getView();
		scroll.setOnScrollListener(new ScrollViewLazy_OnScrollListener() {
			public void onBottom() { events.add("bottom"); }
			public void onTop() { events.add("top"); }
			public void onScroll() { events.add("scroll"); }
		});
		for (int y : new int[] { 0, 100, 280 }) {
			int reports = events.size();
			scroll.scrollTo(0, y);
			// Each report follows a touch at the new position; the loop waits for one new event
			// before the next scroll, giving top, scroll, bottom in order.
			tap(scroll, 10, 10);
			settle(page, () -> events.size() > reports);
		}
		assertEquals(Arrays.asList("top", "scroll", "bottom"), events);

		int light = colour(image);
		image.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 10));
		int dark = colour(image);
		image.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 10, 10));
		shadowOf(Looper.getMainLooper()).idle();
		// Pressed, each channel drops by 50: red 0xdc,0x3c,0x32 becomes 0xaa,0x0a,0x00, and
		// lifting the finger restores the original colour.
		assertEquals(Color.rgb(0xdc - 50, 0x3c - 50, 0), dark);
		assertEquals(light, colour(image));
		// The frame's background is blue on its left half and transparent on its right, so a tap
		// at x 50 goes to the frame and one at x 150 passes through to the view beneath.
		tap(stack, 50, 50);
		tap(stack, 150, 50);
		// Once the frame has its pressed images, hits no longer follow the half-blue background: x
		// 100 now goes to the frame, and (12, 22) passes to the view beneath.
		frame.setBgImage(R.drawable.ic_launcher, R.drawable.icon_month_01);
		tap(stack, 100, 50);
		tap(stack, 12, 22);
		assertEquals(Arrays.asList("top", "scroll", "bottom", "image", "frame", "beneath", "frame", "beneath"), events);
		shot(screen, "lib-L4");
	}

	// L5: on the sale main screen (an FG activity) a fragment is pushed over the tab, is the current one, and a
	// pop shows the tab's own fragment again
	@Test
	public void fragmentStackPushesAndPops() {
		// The login from AppTest opens the sale main activity, whose top fragment is the home
		// tab's own.
		SaleMainActivity main = (SaleMainActivity) login("13800000001", "123456");
		FGBaseFragment home = main.getTopFragment();
		assertTrue(home instanceof SaleHomeFragment);
		Pushed pushed = new Pushed();
		// The push onto the tab container completes asynchronously, so isAdded is polled before
		// anything is checked.
		main.toNextFragment(pushed, android.R.id.tabcontent);
		waitFor(() -> pushed.isAdded());
		assertSame(pushed, main.getTopFragment());
		assertFalse(main.isTopFragment());
		// getFragmentSize counts 1 for the first tab after the single push.
		assertEquals(1, main.getFragmentStackArray().get(0).getFragmentSize());
		assertTrue(withText(main.getWindow().getDecorView(), "推入的页面").isShown());
		shot(main, "lib-L5");
		main.popBackStack();
		waitFor(() -> !pushed.isAdded());
		assertSame(home, main.getTopFragment());
		assertTrue(main.isTopFragment());
	}

	// the browser's loop: a copy of the last image stands before the first page and a copy of the first after
	// the last; the timer runs onto the copy after the last page and lands on the first, a move back onto the
	// copy before the first lands on the last, and clicks report the image's index
	@Test
	public void browserLoopsAtTheLastPage() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		ImageBrowseView browser = new ImageBrowseView(screen);
		browser.setImgPath(screen.getCacheDir() + "/loop/");
		List<Integer> clicked = new ArrayList<Integer>();
		browser.setOnPagerListener(position -> clicked.add(position));
		screen.setContentView(browser);
		settle(browser, () -> browser.getWidth() > 0);
		browser.loadData("3", URLS, true);
		settle(browser, () -> shows(browser, RED));
		// In loop mode the first real image sits at item 1, because item 0 holds the copy of the
		// last image.
		assertEquals(1, browser.getViewPager().getCurrentItem());

		// setViewPagerCurrentItem takes an image index: 2 means blue, at pager item 3.
		browser.setViewPagerCurrentItem(2);
		settle(browser, () -> shows(browser, BLUE));
		browser.setAutoChangeTime(1000);
		browser.startAutoChangeViewpager();
		// From blue at item 3 the timer runs onto item 4, the copy of red, and the pager lands
		// back on item 1.
		settle(browser, () -> browser.getViewPager().getCurrentItem() == 1 && shows(browser, RED));
		browser.stopAutoChangeViewpager();
		page(browser, 1).performClick();
		// Clicks report the image index, not the pager item: item 1 reports 0, and later item 3
		// reports 2.
		assertEquals(Arrays.asList(0), clicked);
		assertEquals(BLUE, colour(page(browser, 0)));

		// Moving onto the front copy at item 0 makes the pager land on item 3, the real blue page.
		browser.getViewPager().setCurrentItem(0);
		settle(browser, () -> browser.getViewPager().getCurrentItem() == 3 && shows(browser, BLUE));
		page(browser, 3).performClick();
		assertEquals(Arrays.asList(0, 2), clicked);
		assertEquals(RED, colour(page(browser, 4)));
	}

	// a navigation view gets no page in loop mode, and outside it a page of its own after the downloaded images
	@Test
	public void browserNavigationViewPage() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		ImageBrowseView browser = new ImageBrowseView(screen);
		browser.setImgPath(screen.getCacheDir() + "/nav/");
		TextView start = new TextView(screen);
		start.setText("开始体验");
		browser.setNavigationLastView(start);
		screen.setContentView(browser);
		settle(browser, () -> browser.getWidth() > 0);
		browser.loadData("3", URLS, true);
		settle(browser, () -> shows(browser, RED));
		// Three images in loop mode give five pages, the two copies included, and none for the
		// navigation view.
		assertEquals(5, browser.getViewPager().getAdapter().getCount());
		browser.loadData(URLS, R.drawable.image_default_big, false);
		// Without loop, the three images plus the navigation view's own page make four, with the
		// navigation view at item 3.
		settle(browser, () -> browser.getViewPager().getAdapter().getCount() == 4);
		browser.setViewPagerCurrentItem(3);
		settle(browser, () -> start.isShown());
	}

	// the loader's cache and limits: before the first lock() every position loads; a loaded URL shows at once
	// from memory; locked loads wait for unlock() and then only positions within the limits load (an
	// inverted range leaves the limits as they were); a new loader on the same folder shows a downloaded image
	// with the server gone
	@Test
	public void specialLoaderCachesAndKeepsToItsLimits() throws Exception {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		ImageSpecialLoader loader = new ImageSpecialLoader(screen, screen.getCacheDir() + "/special/");
		ImageView[] views = new ImageView[7];
		for (int i = 0; i < views.length; i++) {
			views[i] = new ImageView(screen);
		}
		// Limits set before the first lock are not applied yet: position 5 loads although it lies
		// outside 0 to 1.
		loader.setLoadLimit(0, 1);
		loader.loadImage(5, views[0], SERVER + "red.png");
		settle(views[0], () -> views[0].getDrawable() != null);
		loader.loadImage(6, views[1], SERVER + "red.png");
		// A second load of the same URL is served from memory as the very same Bitmap object.
		assertSame(bitmap(views[0]), bitmap(views[1]));

		loader.lock();
		loader.loadImage(0, views[2], SERVER + "green.png");
		loader.loadImage(5, views[3], SERVER + "blue.png");
		// While locked, loads stay pending; the sleep and one frame give them a chance to finish,
		// which they must not take.
		Thread.sleep(300);
		settle(views[2], () -> true);
		assertNull(views[2].getDrawable());
		loader.unlock();
		// After unlock only position 0 lies within the limits 0 to 1, so green shows while blue at
		// position 5 never does.
		settle(views[2], () -> views[2].getDrawable() != null);
		// A start of 3 above an end of 2 is an inverted range, so the limits stay 0 to 1 and
		// position 1 still loads.
		loader.setLoadLimit(3, 2);
		loader.loadImage(1, views[4], SERVER + "yellow.png");
		settle(views[4], () -> views[4].getDrawable() != null);
		assertNull(views[3].getDrawable());
		assertEquals(GREEN, bitmap(views[2]).getPixel(0, 0));

		// With the server setting pointed where nothing answers, only files already on disk can
		// show: green was downloaded into this folder, orange never was.
		System.setProperty("flzc.server", "http://127.0.0.1:9");
		ImageSpecialLoader again = new ImageSpecialLoader(screen, screen.getCacheDir() + "/special/");
		again.loadImage(0, views[5], SERVER + "green.png");
		again.loadImage(1, views[6], SERVER + "orange.png");
		settle(views[5], () -> views[5].getDrawable() != null);
		assertEquals(GREEN, bitmap(views[5]).getPixel(0, 0));
		assertNull(views[6].getDrawable());
	}

	// the empty-field check: with a filter only the named EditText fields (any case, names not trimmed) must
	// hold more than blanks, and nothing is copied
	@Test
	public void editValueCheckWithFilter() throws Exception {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		ViewUtils rows = new ViewUtils(screen);
		Form form = new Form(screen, "张三", "  ");
		HashMap map = new HashMap();
		// Phone holds only blanks, so any filter naming phone fails; names match in any case,
		// while " phone" with its space matches no field.
		assertFalse(rows.getEditValue(form, map, "name,phone"));
		assertFalse(rows.getEditValue(form, map, "PHONE"));
		assertTrue(rows.getEditValue(form, map, "name"));
		assertTrue(rows.getEditValue(form, map, "name, phone"));
		// Title is a TextView, not an EditText, so naming it in the filter checks nothing.
		assertTrue(rows.getEditValue(form, map, "title"));
		// With a filter nothing is ever copied into the map.
		assertTrue(map.isEmpty());
		form.phone.setText("13800000002");
		assertTrue(rows.getEditValue(form, map, "name,phone"));
	}

	/** A page a caller pushes onto a tab. */
	public static class Pushed extends FGBaseFragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			TextView text = new TextView(getActivity());
			text.setText("推入的页面");
			text.setTextSize(24);
			text.setBackgroundColor(Color.WHITE);
			return text;
		}
	}

	/** A screen's form: ViewUtils reads its EditText fields by name. */
	public static class Form {
		/**
		 * Field names become the map keys and the filter names in getEditValue; title is not an
		 * EditText.
		 */
		public EditText name, phone;
		public TextView title;

		Form(Activity screen, String nameText, String phoneText) {
			name = new EditText(screen);
			name.setText(nameText);
			phone = new EditText(screen);
			phone.setText(phoneText);
			title = new TextView(screen);
		}
	}

	static View withText(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// The first view whose text matches, or null when none does.
		return found.isEmpty() ? null : found.get(0);
	}

	/** The colour the view shows at its centre. */
	static int colour(View view) {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	/** Whether the view shows the colour across its middle (a page scrolled fully into place). */
	static boolean shows(View view, int colour) {
		// Samples the left edge, centre and right edge of the middle row; all three match only
		// when a single page fills the view, never mid-scroll. Unlike colour(), it needs a
		// laid-out view.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		int y = bitmap.getHeight() / 2;
		return bitmap.getPixel(0, y) == colour && bitmap.getPixel(bitmap.getWidth() / 2, y) == colour
				&& bitmap.getPixel(bitmap.getWidth() - 1, y) == colour;
	}

	static Bitmap bitmap(ImageView view) {
		// Callers wait for a drawable first, since a null one would throw here.
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	/** The image of the browser's page at this position of its pager (the page must be in place). */
	static View page(ImageBrowseView browser, int position) {
		ViewGroup pager = browser.getViewPager();
		for (int i = 0; i < pager.getChildCount(); i++) {
			// A page at position p has its left edge at p times the pager width, so only pages the
			// pager currently holds as children are found.
			if (pager.getChildAt(i).getLeft() == position * pager.getWidth()) {
				return pager.getChildAt(i).findViewById(100);
			}
		}
		throw new AssertionError("no page " + position);
	}

	static android.graphics.Paint paint(int colour) {
		android.graphics.Paint paint = new android.graphics.Paint();
		paint.setColor(colour);
		return paint;
	}

	static MotionEvent event(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down and up share the same uptime for both the down time and the event time, with no
		// meta state.
		return MotionEvent.obtain(now, now, action, x, y, 0);
	}

	static void tap(View view, float x, float y) {
		view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, y));
		view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x, y));
		// Idling the looper runs the click that the view posts on ACTION_UP before the caller
		// checks its events.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
