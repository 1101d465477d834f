/*
 * Helpers the buy-side Robolectric tests build on. screen idles the main looper, forces a measure
 * and layout of the window, and then collects the visible texts. waitText polls that text until it
 * contains a string. The row helpers click a list's rows or views inside them, then idle the
 * looper so the work each click posts runs before the test checks anything.
 */
package com.lanlalor.flzc.buy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlalor.flzc.AppTest;

/** The steps the buy side's tests share: reading a screen's texts and tapping list rows. */
abstract class BuyTest extends AppTest {

	/** Every shown text under the view, joined by "|". */
	static String texts(View v) {
		// Hidden views and everything under them add nothing, so GONE or INVISIBLE badges never
		// reach the compared text.
		if (v.getVisibility() != View.VISIBLE) return "";
		StringBuilder b = new StringBuilder();
		if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	/** What the screen shows, laid out afresh. */
	static String screen(Activity a) {
		shadowOf(Looper.getMainLooper()).idle();
		View root = a.getWindow().getDecorView();
		// When the decor view has no width yet (never laid out), a 640 by 940 frame is used so the
		// texts still get measured.
		int w = root.getWidth() > 0 ? root.getWidth() : 640, h = root.getWidth() > 0 ? root.getHeight() : 940;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		return texts(root);
	}

	static void waitText(Activity a, String s) {
		try {
			waitFor(() -> screen(a).contains(s));
		} catch (AssertionError e) {
			// waitFor signals a timeout with AssertionError; it is rethrown with the whole screen
			// text, so a failure shows what was there instead.
			throw new AssertionError("no \"" + s + "\" in " + screen(a));
		}
	}

	/** Taps row i (not counting headers) of a list. */
	static void tapRow(ListView list, int i) {
		// Headers sit before the adapter's rows, so with one header row 0 is adapter position 1.
		int pos = i + list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getAdapter().getItemId(pos));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the view with this id inside row i of a list. */
	static void tapInRow(ListView list, int i, int id) {
		list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list).findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
