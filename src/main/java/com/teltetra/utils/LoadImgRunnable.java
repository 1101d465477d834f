/*
 * Runnable posted through a Handler that sets its bitmap on its view; a null bitmap clears the
 * view.
 */
package com.teltetra.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

class LoadImgRunnable implements Runnable {
	ImageView img;
	Bitmap bm;
	public LoadImgRunnable(ImageView img, Bitmap bm){
		this.img = img;
		this.bm = bm;
	}
	@Override
	public void run() {
		img.setImageBitmap(bm);
	}
}
