/*
 * Builds one screen from the view library on a bare Robolectric activity. It holds an
 * ImageBrowseView fed three server URLs and turned by its timer, an ImageView filled by
 * ImageSpecialLoader, and one ViewUtils table row made from TableCells that cell() fills. Both
 * loaders share a single cache folder. After setContentView, settle() runs the main looper and
 * draws frames until the pager rests on its third page and the logo has a drawable; then shot()
 * saves the screen. ViewLibraryTest reuses SERVER, cell() and settle().
 */
package com.teltetra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lanlalor.flzc.AppTest;
import com.lanlalor.flzc.R;
import com.teltetra.common.utils.WindowUtils;
import com.teltetra.utils.ImageSpecialLoader;
import com.teltetra.utils.TableCell;
import com.teltetra.utils.ViewUtils;
import com.teltetra.view.base.ImageBrowseView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The view library on one screen: an image browser paging through three images of the stand-in server
 * (turned by its timer, with the navigation button on the last page), a logo loaded by the special loader
 * and one table row. The URLs name the fixed host; the flzc.server setting (set by AppTest) points them
 * at the stand-in server. Run:
 *     mvn -B test -Dtest=LibraryExample -Dsurefire.failIfNoSpecifiedTests=false
 * It writes target/screens/lib-example.png.
 */
public class LibraryExample extends AppTest {
	/**
	 * Shared with ViewLibraryTest, which appends image file names such as red.png to it.
	 */
	static final String SERVER = "http://203.0.113.10:8080/app/";

	@Test
	public void example() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// One folder for both the browser and the special loader; like every image path these
		// tests give the library, it ends in a slash.
		String cacheDir = screen.getCacheDir() + "/library/";
		LinearLayout page = new LinearLayout(screen);
		page.setOrientation(LinearLayout.VERTICAL);
		page.setBackgroundColor(Color.WHITE);

		// the image browser: shows the resource image at once, then the downloaded ones
		ImageBrowseView browser = new ImageBrowseView(screen);
		browser.setImgPath(cacheDir);
		browser.setNavigationBtnAttribute("开始体验", R.drawable.btn_orange);
		browser.setNavigationListener(v -> Toast.makeText(screen, "开始体验", Toast.LENGTH_SHORT).show());
		// The browser gets 200 dp of height, converted to pixels for this screen's density.
		page.addView(browser, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, WindowUtils.dip2px(screen, 200)));
		// With false as the last argument the pager has a page per URL plus the navigation page,
		// so three URLs give four pages.
		browser.loadData(new String[] { SERVER + "red.png", SERVER + "green.png", SERVER + "blue.png" }, R.drawable.image_default_big, false);
		// Pages turn every 1000 ms once started; the timer is stopped at the end of the test.
		browser.setAutoChangeTime(1000);
		browser.startAutoChangeViewpager();

		// the special loader: downloads the logo into the cache folder and shows it
		ImageView logo = new ImageView(screen);
		page.addView(logo, new LinearLayout.LayoutParams(WindowUtils.dip2px(screen, 64), WindowUtils.dip2px(screen, 64)));
		// Position 0 loads here because, before any lock(), the loader loads every position.
		new ImageSpecialLoader(screen, cacheDir).loadImage(0, logo, SERVER + "logo.png");

		// one table row: a hidden id cell, a name, a typed quantity and a button
		ArrayList<TableCell> cells = new ArrayList<TableCell>();
		// A type 0 cell of width 0 ends up GONE, type 1 becomes an EditText that takes inputType,
		// and type 2 a button whose listener sees the row index as the view's tag.
		cells.add(cell(0, 0, "1001"));
		cells.add(cell(0, 120, "红色图片"));
		TableCell quantity = cell(1, 80, "3");
		quantity.inputType = InputType.TYPE_CLASS_NUMBER;
		cells.add(quantity);
		TableCell delete = cell(2, 100, "删除");
		delete.mOncliClickListener = v -> Toast.makeText(screen, "删除第" + v.getTag() + "行", Toast.LENGTH_SHORT).show();
		cells.add(delete);
		// The second argument is the row index, which the delete listener reads back through
		// getTag().
		page.addView(new ViewUtils(screen).addLinearLayoutItem(cells, 1));

		screen.setContentView(page);
		// the timer turns the pages; the last one carries the navigation button
		settle(page, () -> browser.getViewPager().getScrollX() == 2 * browser.getViewPager().getWidth() && logo.getDrawable() != null);
		System.out.println("screen: " + shot(screen, "lib-example"));
		browser.stopAutoChangeViewpager();
	}

	static TableCell cell(int type, int width, String value) {
		TableCell cell = new TableCell();
		cell.type = type;
		cell.width = width;
		cell.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		cell.fontSize = 16;
		cell.fontColor = Color.BLACK;
		cell.value = value;
		return cell;
	}

	/**
	 * Lets time pass on the main looper (posted and delayed work) and draws the view as the screen does
	 * each frame (a page scroll moves on while drawing) until the condition holds, then two frames more
	 * so that a scroll that has reached its page comes to rest.
	 */
	static void settle(View view, BooleanSupplier condition) {
		// A wall-clock bound of 15 s, since downloads finish in real time while looper time only
		// moves in steps.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			frame(view);
		}
		frame(view);
		frame(view);
	}

	static void frame(View view) {
		// Advances the paused main looper by 50 ms so delayed posts such as the browser's timer
		// fire. It then draws onto a throwaway bitmap of at least 1x1, because createBitmap
		// rejects zero sizes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		view.draw(new Canvas(Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888)));
		try {
			// The short real sleep gives worker threads time to progress between frames.
			Thread.sleep(20);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
