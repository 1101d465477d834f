package com.lanlalor.flzc.view.imageslider;

import android.widget.ImageView;

public enum ImageScaleType {
	Fit(ImageView.ScaleType.FIT_XY);

	final ImageView.ScaleType scaleType;

	ImageScaleType(ImageView.ScaleType scaleType) {
		this.scaleType = scaleType;
	}
}
