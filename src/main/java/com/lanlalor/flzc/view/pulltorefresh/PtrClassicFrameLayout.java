package com.lanlalor.flzc.view.pulltorefresh;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlalor.flzc.StyleableIds;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 经典头部的下拉刷新：箭头、提示文字、上次更新时间
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {
	private TextView arrowText, titleText, lastUpdateText;
	private int rotateAniTime;
	private String lastUpdateKey;

	public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.PtrClassicHeader, 0, 0);
		rotateAniTime = a.getInt(StyleableIds.PtrClassicHeader_ptr_rotate_ani_time, 150);
		a.recycle();
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		LinearLayout box = new LinearLayout(context);
		box.setGravity(Gravity.CENTER);
		box.setPadding(0, pad, 0, pad);
		arrowText = new TextView(context);
		arrowText.setText("↓");
		arrowText.setTextSize(20);
		arrowText.setPadding(0, 0, pad, 0);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		titleText = new TextView(context);
		titleText.setText("下拉刷新");
		lastUpdateText = new TextView(context);
		lastUpdateText.setTextSize(12);
		lastUpdateText.setVisibility(View.GONE);
		texts.addView(titleText);
		texts.addView(lastUpdateText);
		box.addView(arrowText);
		box.addView(texts);
		header = box;
		addView(box, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 以这个对象的类名为键保存上次更新时间
	 */
	public void setLastUpdateTimeRelateObject(Object object) {
		lastUpdateKey = object.getClass().getName();
	}

	private SharedPreferences preferences() {
		return getContext().getSharedPreferences("ptr_classic_last_update", Context.MODE_PRIVATE);
	}

	@Override
	protected void onHeaderStatus(int status, boolean overTrigger) {
		if (status == 2) {
			arrowText.setVisibility(View.INVISIBLE);
			titleText.setText("正在刷新...");
		} else if (status == 3) {
			titleText.setText("刷新完成");
			if (lastUpdateKey != null) {
				preferences().edit().putLong(lastUpdateKey, System.currentTimeMillis()).apply();
			}
		} else {
			arrowText.setVisibility(View.VISIBLE);
			arrowText.animate().rotation(overTrigger ? 180 : 0).setDuration(rotateAniTime);
			titleText.setText(overTrigger ? "释放刷新" : "下拉刷新");
			long time = lastUpdateKey == null ? 0 : preferences().getLong(lastUpdateKey, 0);
			lastUpdateText.setVisibility(time == 0 ? View.GONE : View.VISIBLE);
			lastUpdateText.setText("上次更新：" + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(time)));
		}
	}
}
