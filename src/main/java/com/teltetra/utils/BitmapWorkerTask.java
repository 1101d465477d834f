/*
 * Decodes one image off the UI thread for ImageBrowseManageUtil and shows it in the view the task
 * was built with. doInBackground picks the source from its first parameter and looks in the
 * manager's memory cache under a key. On a miss it decodes a thumbnail at the task's width and
 * height, falling back to the manager's default or blank bitmap. It then reports, caches and
 * returns the bitmap, and onPostExecute sets it on the view.
 */
package com.teltetra.utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.teltetra.common.utils.ImageUtils;

class BitmapWorkerTask extends AsyncTask<Object, Integer, Bitmap> {
	ImageView img;
	String key;
	int width, height;
	final ImageBrowseManageUtil manager;

	public BitmapWorkerTask(ImageBrowseManageUtil manager, ImageView img,
			int width, int height) {
		super();
		this.manager = manager;
		this.img = img;
		this.width = width;
		this.height = height;
	}

	// 在后台执行比较耗时的操作
	@Override
	protected Bitmap doInBackground(Object... params) {
		Bitmap bm = null;
		// params[0] is the type code from loadImage: "1" for a resource id, "2" for a file path,
		// "3" for a network URL; params[1] holds the id or the string.
		String type = params[0].toString();
		// 图片来自于本地资源
		if (type.equals("1")) {
			int resId = (Integer) params[1];
			key = String.valueOf(resId);
			bm = manager.getBitmapFromMemCache(key);
			if (bm != null) {
				return bm;
			}
			bm = ImageUtils.getImageThumbnail(manager.context.getResources(),
					resId, width, height);
		} else if (type.equals("2")) {
			key = (String) params[1];
			bm = manager.getBitmapFromMemCache(key);
			if (bm != null) {
				return bm;
			}
			bm = ImageUtils.getImageThumbnail(key, width, height);
		} else if (type.equals("3")) {
			key = (String) params[1];
			bm = manager.getBitmapFromMemCache(key);
			if (bm != null) {
				return bm;
			}
			// Type "3" decodes only once downFile has the file under pathStr, named by the URL's
			// last segment, so ".../a/b.png" is read from pathStr + "b.png".
			if (manager.downFile(key)) {
				String fileName = key.substring(key.lastIndexOf("/") + 1);
				bm = ImageUtils.getImageThumbnail(manager.pathStr + fileName,
						width, height);
			}
		} else {
			// An unknown type leaves bm null, so the fallback below supplies the bitmap.
			key = "";
		}
		if (bm==null) {
			if (manager.defaultImg > 0) {
				// 加载默认图片
				bm = ImageUtils.getImageThumbnail(manager.context
						.getResources(), manager.defaultImg, width, height);
			} else {
				// 加载空图片
				bm = manager.createBitmap(width, height);
			}
		}
		// The callback runs here on the background thread, before the bitmap reaches the view.
		if(manager.callback!=null){
			manager.callback.callback(key, bm);
		}
		manager.addBitmapToMemoryCache(key, bm);
		return bm;
	}

	// 在主线程执行，更新ui
	@Override
	protected void onPostExecute(Bitmap result) {
		if (result != null) {
			img.setImageBitmap(result);
		}
	}

}
