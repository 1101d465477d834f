package com.lanlalor.flzc.view.imageslider;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * 轮播的一页：按地址加载图片（加载中显示占位图，失败显示错误图），可带一行说明
 */
public class ImageSliderView extends FrameLayout {
	private ImageView imageView;
	TextView descriptionText;
	private int loadingImage, errorImage;

	public ImageSliderView(Context context) {
		super(context);
		imageView = new ImageView(context);
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		descriptionText = new TextView(context);
		descriptionText.setTextColor(Color.WHITE);
		descriptionText.setBackgroundColor(0x77000000);
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		descriptionText.setPadding(pad * 2, pad, pad * 2, pad);
		descriptionText.setVisibility(View.GONE);
		addView(descriptionText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	public ImageSliderView setDescription(String description) {
		descriptionText.setText(description);
		descriptionText.setVisibility(description == null || description.length() == 0 ? View.GONE : View.VISIBLE);
		return this;
	}

	public ImageSliderView setLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	public ImageSliderView setErrorImage(int resId) {
		errorImage = resId;
		return this;
	}

	public ImageSliderView setScaleType(ImageScaleType scaleType) {
		imageView.setScaleType(scaleType.scaleType);
		return this;
	}

	public ImageSliderView setImageUrl(String url) {
		Glide.with(getContext()).load(url).centerCrop().placeholder(loadingImage).error(errorImage).crossFade().into(imageView);
		return this;
	}
}
