/*
 * Decodes image files and resources at reduced size, changes an ImageView's brightness, and
 * renders a Drawable into a Bitmap. Both thumbnail methods decode twice: first with
 * inJustDecodeBounds to read only the dimensions, then with the inSampleSize that sampleSize picks
 * from them.
 */
package com.teltetra.common.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 图片工具
 */
public class ImageUtils {
	/**
	 * 按约width×height的大小缩小解码图片文件，无法解码时返回null
	 */
	public static Bitmap getImageThumbnail(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass allocates no pixels; it only fills outWidth and outHeight.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = sampleSize(options, width, height);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 按约width×height的大小缩小解码图片资源，无法解码时返回null
	 */
	public static Bitmap getImageThumbnail(Resources res, int resId, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);
		options.inSampleSize = sampleSize(options, width, height);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}

	/**
	 * The smaller of the two shrink ratios, so the result is at least about width×height; e.g.
	 * 1000x800 into 240x160 gives 4.
	 */
	private static int sampleSize(BitmapFactory.Options options, int width, int height) {
		// Math.max(..., 1) keeps a zero target from dividing by zero; an unreadable image leaves
		// the out sizes negative, so be is not positive and falls back to 1.
		int be = Math.min(options.outWidth / Math.max(width, 1), options.outHeight / Math.max(height, 1));
		return be <= 0 ? 1 : be;
	}

	/**
	 * 改变图片亮度：delta为负变暗，为正变亮，0恢复原样（不累加）
	 */
	public static void changeLight(ImageView imageView, int delta) {
		ColorMatrix cm = new ColorMatrix();
		// Adds delta to red, green and blue and leaves alpha alone; with delta -40 a channel of
		// 200 becomes 160, results clamped to 0..255.
		cm.set(new float[] { 1, 0, 0, 0, delta,
				0, 1, 0, 0, delta,
				0, 0, 1, 0, delta,
				0, 0, 0, 1, 0 });
		imageView.setColorFilter(new ColorMatrixColorFilter(cm));
	}

	/**
	 * Draws the drawable into a bitmap the size of its bounds; for a view background that is the
	 * view size, so pixels can be read at touch coordinates.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		Rect bounds = drawable.getBounds();
		// Math.max(..., 1) because createBitmap rejects a zero size; a drawable that is not opaque
		// needs ARGB_8888 to keep its alpha.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(bounds.width(), 1), Math.max(bounds.height(), 1),
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		// Shifts the canvas so the top-left corner of the bounds lands at pixel 0,0.
		canvas.translate(-bounds.left, -bounds.top);
		drawable.draw(canvas);
		return bitmap;
	}
}
