package com.lanlalor.flzc.view.imageslider;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanlalor.flzc.StyleableIds;
import com.teltetra.view.base.FixedSpeedScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 图片轮播：ViewPager 加页码圆点，可按时长自动翻页
 */
public class SliderLayout extends FrameLayout {
	private ViewPager viewPager;
	private PagerIndicator indicator;
	private ArrayList<ImageSliderView> sliders = new ArrayList<ImageSliderView>();
	private SliderPagerAdapter pagerAdapter = new SliderPagerAdapter();
	private SliderAnimation animation;
	private long duration = 4000;

	private final Runnable cycle = new Runnable() {
		@Override
		public void run() {
			if (sliders.size() > 1) {
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % sliders.size(), true);
			}
			postDelayed(this, duration);
		}
	};

	public SliderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.SliderLayout,
				StyleableIds.Themes[StyleableIds.Themes_SliderStyle], 0);
		boolean indicatorVisible = a.getInt(StyleableIds.SliderLayout_indicator_visibility, 0) == 0;
		boolean autoCycle = a.getBoolean(StyleableIds.SliderLayout_auto_cycle, false);
		int transformer = a.getInt(StyleableIds.SliderLayout_pager_animation, -1);
		int span = a.getInt(StyleableIds.SliderLayout_pager_animation_span, 0);
		a.recycle();
		viewPager = new ViewPager(context);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				indicator.show(sliders.size(), position);
				if (animation != null) {
					animation.onPageShown(sliders.get(position).descriptionText);
				}
			}
		});
		if (span > 0) {
			// 用固定时长的Scroller替换ViewPager私有的mScroller，使每次翻页用时 span 毫秒
			try {
				Field field = ViewPager.class.getDeclaredField("mScroller");
				field.setAccessible(true);
				FixedSpeedScroller scroller = new FixedSpeedScroller(context, null);
				scroller.setmDuration(span);
				field.set(viewPager, scroller);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicator = new PagerIndicator(context, attrs);
		if (!indicatorVisible) {
			indicator.setVisibility(View.INVISIBLE);
		}
		addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		setPresetIndicator(IndicatorPosition.Center_Bottom);
		if (transformer >= 0 && transformer < SliderTransformer.values().length) {
			setPresetTransformer(SliderTransformer.values()[transformer]);
		}
		if (autoCycle) {
			startAutoCycle();
		}
	}

	public void addSlider(ImageSliderView slider) {
		sliders.add(slider);
		pagerAdapter.notifyDataSetChanged();
		indicator.show(sliders.size(), viewPager.getCurrentItem());
	}

	public void removeAllSliders() {
		sliders.clear();
		pagerAdapter.notifyDataSetChanged();
		indicator.show(0, 0);
	}

	public void setPresetTransformer(SliderTransformer transformer) {
		viewPager.setPageTransformer(true, transformer);
	}

	public void setPresetIndicator(IndicatorPosition position) {
		((LayoutParams) indicator.getLayoutParams()).gravity = position.gravity;
		indicator.requestLayout();
	}

	public void setCustomAnimation(SliderAnimation animation) {
		this.animation = animation;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	/**
	 * 每隔 duration 毫秒翻到下一页，最后一页之后回到第一页
	 */
	public void startAutoCycle() {
		removeCallbacks(cycle);
		postDelayed(cycle, duration);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(cycle);
	}

	private class SliderPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return sliders.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageSliderView slider = sliders.get(position);
			container.addView(slider);
			return slider;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			int index = sliders.indexOf(object);
			return index < 0 ? POSITION_NONE : index;
		}
	}
}
