/*
 * Loads images into ImageView widgets asynchronously, backed by an in-memory LRU cache of bitmaps.
 * loadImage sizes each request to 80% of the view, waiting for layout if the view has no size yet,
 * and starts a BitmapWorkerTask. That task reads this object's cache, context, pathStr, defaultImg
 * and callback, and calls downFile, createBitmap and addBitmapToMemoryCache. The path, default
 * image and callback are read when the task runs, so they must be set before a load for it to use
 * them.
 */
package com.teltetra.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.teltetra.common.utils.FileUtils;
import com.teltetra.common.utils.NetWorkUtils;

import java.io.File;
import java.io.IOException;

/**
 * 图片加载工具类（异步加载）
 */
public class ImageBrowseManageUtil {
	/**
	 * Keys are resource-id strings, file paths or URLs, and capacity is counted in KB through
	 * sizeOf.
	 */
	private LruCache mMemoryCache;
	private final String TAG="ImageBrowseManageUtil";
	// 网络图片存放目录
		String pathStr;
		Context context;
		LoadimgCallback callback;
		int defaultImg;
		public ImageBrowseManageUtil(Context context){
			this.context=context;
			// maxMemory is in KB, so a 256 MB heap gives 262144 KB and a cache of 32768 KB.
			final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
			// 取最大内存的1/8作为缓存
			final int cacheSize = maxMemory / 8;
			mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
				@SuppressLint("NewApi")
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					// 重写此方法，返回了值的大小除了1024，以KB为单位
					int size = 0;
					// Returns KB to match the KB capacity; on older versions the byte count is row
					// bytes times height.
					if (Build.VERSION.SDK_INT > 11) {
						size = (bitmap.getByteCount() / 1024);
					} else {
						size = (bitmap.getRowBytes() * bitmap.getHeight() / 1024);
					}
					return size;
				}
			};
		}
		/**
		 * 加载图片
		 * @param img
		 * @param type  1：图片来自本地资源；2：按图片路径直接加载；3：图片来自于网络路径，但加载后缓存到本地指定位置。
		 * @param obj  obj为类型1时，类型为Integer，值为图片资源ID;obj为类型2、3时，类型为String，值为原图片路径
		 */
		public void loadImage(final ImageView img,final String type,final Object obj){
			if(img==null){
				LogUtil.e(TAG, "图片控件为空");
			}else{
				// A view that is not yet laid out reports 0, so the load waits for the first
				// layout pass.
				if(img.getWidth()!=0&&img.getHeight()!=0){
					// A 500x300 view, for example, decodes at 400x240.
					int width=(int) (img.getWidth()*0.8);
					int height=(int) (img.getHeight()*0.8);
					new BitmapWorkerTask(this,img,width,height).execute(type,obj);
				}else{
					ViewTreeObserver vto = img.getViewTreeObserver();   
					   vto.addOnGlobalLayoutListener(    
					        new ViewTreeObserver.OnGlobalLayoutListener() {   
					       @SuppressWarnings("deprecation")    
					       @Override    
					        public void onGlobalLayout() {    
					        // Removing the listener first makes it fire once; otherwise every
					        // later layout pass would start another task.
					        img.getViewTreeObserver().removeGlobalOnLayoutListener(this);  
					        int width=(int) (img.getWidth()*0.8);
							int height=(int) (img.getHeight()*0.8);
							new BitmapWorkerTask(ImageBrowseManageUtil.this,img,width,height).execute(type,obj);
					       }   
					   });
				}
			}
		}
		/**
		 * 创建一个指定参数的bitmap
		 * 
		 * @param width
		 * @param height
		 * @return
		 */
		final Bitmap createBitmap(int width, int height) {
			Bitmap bitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			Canvas can = new Canvas(bitmap);
			can.drawColor(Color.TRANSPARENT);
			return bitmap;
		}
		/**
		 * 下载数据文件
		 * 
		 * @param url
		 * @return
		 */
		public boolean downFile(String url) {
			String fileName = url.substring(url.lastIndexOf("/") + 1);
			try {
				// An empty pathStr becomes FileUtils.getSDPATH() and keeps that value; the file
				// name is appended directly, so the path needs a trailing separator.
				if (pathStr == null || pathStr.equals("")) {
					pathStr = FileUtils.getSDPATH();

				}
				File file = new File(pathStr + fileName);
				// An existing file counts as downloaded, whatever its size.
				if (!file.exists()) {
					if (!file.getParentFile().exists()) {
						file.getParentFile().mkdirs();
					}
					return NetWorkUtils.downFile(url, pathStr, fileName);
				} else {
					return true;
				}
			} catch (IOException e) {
				// Both exception kinds are printed and reported as false.
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			return false;
		}
		public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
			// The first bitmap stored for a key is kept; later puts for the same key are skipped.
			if (getBitmapFromMemCache(key) == null) {
				mMemoryCache.put(key, bitmap);
			}
		}

		public Bitmap getBitmapFromMemCache(String key) {
			return (Bitmap) mMemoryCache.get(key);
		}
		public void setImgPath(String path){
			pathStr=path;
		}
		public String getImgPath(){
			return pathStr;
		}
		public int getDefaultImg() {
			return defaultImg;
		}

		public void setDefaultImg(int defaultImg) {
			this.defaultImg = defaultImg;
		}
		/**
		 * 清理缓存
		 */
		public void clearSpace(){
			mMemoryCache.evictAll();
		}
		/**
		 * 图片加载完成后回调
		 * @param callback
		 */
		public void setLoadingCallback(LoadimgCallback callback){
			this.callback = callback;
		}
		/**
		 * Invoked from BitmapWorkerTask's background thread with the cache key and the final
		 * bitmap.
		 */
		public interface LoadimgCallback { void callback(String key, Bitmap bitmap); }
}
