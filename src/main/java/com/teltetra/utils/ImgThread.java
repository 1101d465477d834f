/*
 * Worker thread for ImageSpecialLoader that turns one URL into a bitmap for one row. It resolves a
 * file path, decodes the image full size or as a thumbnail, and stores it in the loader's cache.
 * It then posts the bitmap to its view with a staggered delay, but only if the position is still
 * inside the loader's window. Type "1" downloads into netImgSavePath through downloadImage, type
 * "2" uses the URL as the path, and any other type does nothing.
 */
package com.teltetra.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.teltetra.common.utils.ImageUtils;
import com.teltetra.common.utils.StringUtil;

import java.io.File;

class ImgThread extends Thread {
	final ImageSpecialLoader loader;
	final ImageView imgView;
	final String iconUrl;
	final String type;
	final int position;
	volatile boolean isAllowLoad = true;
	int img_width = 0;
	int img_height = 0;
	public ImgThread(ImageSpecialLoader loader,int position,
			ImageView imgView, String iconUrl, String type) {
		super();
		this.loader=loader;
		this.position=position;
		this.imgView = imgView;
		this.iconUrl = iconUrl;
		this.type = type;
	}
	public ImgThread(ImageSpecialLoader loader,int position,
			ImageView imgView, int width ,int height,String iconUrl, String type) {
		this(loader,position,imgView,iconUrl,type);
		this.img_width = width;
		this.img_height = height;
	}
	public void stopSelf(){
		interrupt();
		// Clearing the flag stops the decoded bitmap from being posted, though it is still cached.
		isAllowLoad=false;
	}
	public void run() {
		if (StringUtil.isNull(this.iconUrl) || !this.iconUrl.contains("/") || !this.iconUrl.contains(".") || this.iconUrl.lastIndexOf("/") >= this.iconUrl.lastIndexOf(".")) {
			LogUtil.e("ImageSpecialLoader", "URL<" + this.iconUrl+ ">路径不合法！");
			return;
		}
		Bitmap bm = null;
		String path = null;
		if (type != null && type.equals("1")) {
			String name=iconUrl.substring(iconUrl.lastIndexOf("/")+1, iconUrl.lastIndexOf("."));
			File file=new File(loader.netImgSavePath+name);
			if(loader.downloadImage(iconUrl,file)){
				path=file.toString();
			}else{
				return;
			}
		} else if (type != null && type.equals("2")) {
			path = iconUrl;
		} else {
			return;
		}
		// The delay grows by 10 ms per decode and resets to 10 after a post at 50, so posts go out
		// at 10, 20, 30, 40, 50, then 20, 30, and so on.
		loader.delay += 10;
		// A zero width or height means a full-size decode.
		if (img_width == 0 || img_height == 0) {
			bm = BitmapFactory.decodeFile(path);
		} else {
			bm = ImageUtils.getImageThumbnail(path, img_width,
					img_height);
		}
		// The bitmap is cached even when it is not posted, so scrolling back can hit
		// setCacheImage.
		loader.addImage2Cache(iconUrl, bm);
		if (isAllowLoad&&position<=loader.stopLoadLimit&&position>=loader.startLoadLimit || loader.isFirst) {
			loader.handler.postDelayed(new LoadImgRunnable(imgView, bm), loader.delay);
		}
		if (loader.delay >= 50) {
			loader.delay = 10;
		}
	}
}
