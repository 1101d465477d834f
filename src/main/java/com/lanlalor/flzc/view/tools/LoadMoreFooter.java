/*
 * A centered horizontal bar holding a small spinner and a status text, switched between three
 * states by setState; the constructor starts it in the idle prompt state.
 */
package com.lanlalor.flzc.view.tools;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 列表底部的“加载更多”： 0 可加载更多，2 正在加载，4 没有更多了
 */
public class LoadMoreFooter extends LinearLayout {
	private ProgressBar progressBar;
	private TextView stateText;

	public LoadMoreFooter(Context context) {
		super(context);
		// Sizes are dp values scaled by screen density; at density 2 the 12 dp padding becomes 24
		// px.
		float dp = context.getResources().getDisplayMetrics().density;
		setGravity(Gravity.CENTER);
		setPadding(0, (int) (12 * dp), 0, (int) (12 * dp));
		progressBar = new ProgressBar(context);
		addView(progressBar, new LayoutParams((int) (20 * dp), (int) (20 * dp)));
		stateText = new TextView(context);
		stateText.setPadding((int) (8 * dp), 0, 0, 0);
		addView(stateText);
		setState(0);
	}

	public void setState(int state) {
		// Only state 2 shows the spinner; any value other than 2 or 4, 0 included, shows the idle
		// prompt text.
		progressBar.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
		stateText.setText(state == 2 ? "正在加载..." : state == 4 ? "没有更多了" : "加载更多");
	}
}
