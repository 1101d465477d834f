package com.lanlalor.flzc.view.expandablelayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lanlalor.flzc.StyleableIds;

/**
 * 可展开的布局：头部和内容两个布局在构造时加载，点击头部展开 / 收起内容。
 * 展开收起的动画报告给 ViewGroup 的 LayoutAnimationListener
 */
public class ExpandableLayout extends LinearLayout implements View.OnClickListener {
	private FrameLayout contentLayout;
	private int duration;

	public ExpandableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.ExpandableLayout, 0, 0);
		int headerLayout = a.getResourceId(StyleableIds.ExpandableLayout_el_headerLayout, 0);
		int contentLayoutId = a.getResourceId(StyleableIds.ExpandableLayout_el_contentLayout, 0);
		duration = a.getInt(StyleableIds.ExpandableLayout_el_duration, 200);
		a.recycle();
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(headerLayout, this, false);
		header.setOnClickListener(this);
		addView(header);
		contentLayout = new FrameLayout(context);
		inflater.inflate(contentLayoutId, contentLayout, true);
		contentLayout.setVisibility(View.GONE);
		addView(contentLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void onClick(View v) {
		Animation running = contentLayout.getAnimation();
		if (running != null && !running.hasEnded()) {
			return;
		}
		if (contentLayout.getVisibility() == View.VISIBLE) {
			collapse();
		} else {
			expand();
		}
	}

	public void expand() {
		animateContent(true);
	}

	private void collapse() {
		animateContent(false);
	}

	/**
	 * 内容高度在 duration 毫秒内从0变到量出的高度（或反过来），结束时展开的内容回到自适应高度
	 */
	private void animateContent(final boolean open) {
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		contentLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		final int height = contentLayout.getMeasuredHeight();
		Animation animation = new Animation() {
			@Override
			protected void applyTransformation(float time, Transformation t) {
				if (time >= 1) {
					contentLayout.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
					contentLayout.setVisibility(open ? View.VISIBLE : View.GONE);
				} else {
					contentLayout.getLayoutParams().height = (int) (height * (open ? time : 1 - time));
				}
				contentLayout.requestLayout();
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};
		animation.setDuration(duration);
		animation.setAnimationListener(open ? getLayoutAnimationListener() : null);
		contentLayout.getLayoutParams().height = open ? 0 : height;
		contentLayout.setVisibility(View.VISIBLE);
		contentLayout.startAnimation(animation);
	}
}
