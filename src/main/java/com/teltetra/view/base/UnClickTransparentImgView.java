/*
 * Frame layout that accepts a touch only where its background pixel is not zero. On ACTION_DOWN it
 * switches to the pressed background if one is set, draws the current background into a bitmap and
 * samples the pixel under the finger. A zero pixel, or a background that cannot be drawn this way,
 * restores the normal background and declines the gesture. setBgImage supplies the two resource
 * ids.
 */
package com.teltetra.view.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.teltetra.common.utils.ImageUtils;

public class UnClickTransparentImgView extends FrameLayout {

	/**
	 * Resource ids from setBgImage; 0 means not set, and then no background swap happens. Neither
	 * id is applied until the next touch.
	 */
	private int resNormal, resPress;

	public UnClickTransparentImgView(Context context) {
		super(context);
	}

	public UnClickTransparentImgView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public UnClickTransparentImgView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			
			// The pressed background is set first, so the pixel test below samples the pressed
			// image, not the normal one.
			if(resPress!=0){
				setBackgroundResource(resPress);
			}
			
			Bitmap bgBitmap = null;
			int trueX = (int) event.getX();
			int trueY = (int) event.getY();
			if (this.getBackground() instanceof BitmapDrawable) {
				this.getBackground().setBounds(0, 0, this.getWidth(), this.getHeight());
				bgBitmap = ImageUtils.drawableToBitmap(this.getBackground());
			} else if (this.getBackground() instanceof NinePatchDrawable) {
				// A nine-patch is drawn at the view's size onto a new bitmap. The bitmap uses
				// ARGB_8888 unless the drawable is opaque, and RGB_565 when it is.
				Bitmap bmp = Bitmap
						.createBitmap(
								this.getWidth(),
								this.getHeight(),
								this.getBackground().getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
										: Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(bmp);
				this.getBackground()
						.setBounds(0, 0, this.getWidth(), this.getHeight());
				this.getBackground().draw(canvas);
				bgBitmap = bmp;
			}
			
			
			
			int w = this.getWidth();
			int h = this.getHeight();
			// Only BitmapDrawable and NinePatchDrawable backgrounds give a bitmap. Any other kind,
			// or a point outside 0..w-1 by 0..h-1 where getPixel would throw, declines the touch.
			if (bgBitmap == null || trueX < 0 || trueY < 0 || trueX >= w || trueY >= h) {
				if(resNormal!=0){
					setBackgroundResource(resNormal);
				}
				return false;
			}
			

			// Example: in a 200x100 view, a press at (150,40) over a pixel of 0x00000000 returns
			// false so the touch can go elsewhere. A press over 0xFFFF0000 breaks out of the
			// switch to the default handling.
			int pixel = bgBitmap.getPixel(trueX, trueY);

			// 点在透明像素上时不响应
			if (pixel == 0) {
				if(resNormal!=0){
					setBackgroundResource(resNormal);
				}
				return false;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if(resNormal!=0){
				setBackgroundResource(resNormal);
			}
			break;

		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	public void setBgImage(int resNormal, int resPress) {
		this.resNormal = resNormal;
		this.resPress = resPress;

	}

}
