package com.lanlalor.flzc.view.imageslider;

import android.view.Gravity;

public enum IndicatorPosition {
	Center_Bottom(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

	final int gravity;

	IndicatorPosition(int gravity) {
		this.gravity = gravity;
	}
}
