/*
 * Loads network images into ImageView widgets on background threads, with pause, resume and a
 * position window so a scrolling list loads only the rows in range. The overloads taking a
 * position first try a soft-reference cache. On a miss they start a thread that waits while lock()
 * is in effect. If the position lies in the setLoadLimit range, or lock() has never been called,
 * that thread starts an ImgThread to download or read, cache and post the image through handler.
 * unlock() wakes the waiting threads, stop() signals the running ImgThreads, and the overloads
 * without a position skip the cache and window.
 */
package com.teltetra.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.widget.ImageView;

import com.teltetra.common.utils.ImageUtils;
import com.teltetra.common.utils.NetWorkUtils;
import com.teltetra.common.utils.StringUtil;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 带滚动加载控制的图片加载进程
 */
public class ImageSpecialLoader {
	// 图片缓存
	private HashMap imageCache;
	// 网络图片存放目录
	String netImgSavePath;
	/**
	 * imageCache maps a URL to a SoftReference of its bitmap, so the collector may clear entries;
	 * setCacheImage drops cleared ones.
	 */
	private Context context;
	/**
	 * Holds URLs whose download is in progress, so each URL is fetched by one thread at a time.
	 */
	private CopyOnWriteArrayList loadingImgList;
	private final String TAG="ImageSpecialLoader";
	List threads;
	/**
	 * Threads paused by lock() wait on this monitor until unlock() notifies it.
	 */
	Object lock = new Object();
	volatile boolean allowLoad = true;
	/**
	 * Stays true until the first lock(); while true, the position window is not checked.
	 */
	boolean isFirst=true;
	/**
	 * 设置可加载范围
	 */
	int startLoadLimit=0,stopLoadLimit=0;
	/**
	 * Shared stagger in milliseconds for posting results, advanced by each ImgThread.
	 */
	int delay=0;
	/**
	 * Created with no Looper argument, so it posts to the thread that built the loader; building
	 * it on the main thread keeps view updates there.
	 */
	Handler handler=new Handler();
	public void setLoadLimit(int startLoadLimit,int stopLoadLimit){
		// A reversed range is ignored and the previous window kept; both bounds are inclusive and
		// start at 0.
		if(startLoadLimit>stopLoadLimit){
			return;
		}
		this.startLoadLimit=startLoadLimit;
		this.stopLoadLimit=stopLoadLimit;
	}
	public ImageSpecialLoader(Context context,
			String netImgSavePath) {
		this.context = context;
		this.netImgSavePath = netImgSavePath;
		imageCache = new HashMap();
		loadingImgList = new CopyOnWriteArrayList();
		threads = new CopyOnWriteArrayList();
	}
	/**
	 * This constructor leaves netImgSavePath null, so position loads use type "2" until setImgPath
	 * is called.
	 */
	public ImageSpecialLoader(Context context){
		this.context=context;
		imageCache = new HashMap();
		loadingImgList = new CopyOnWriteArrayList();
		threads = new CopyOnWriteArrayList();
	}
	/**
	 * 加载网络路径原图(可直接设置图片显示)
	 * @param imgView
	 * @param url
	 */
	public void loadImage(final ImageView imgView,final String url){
		if(imgView==null){
			LogUtil.e(TAG, "图片控件为空");
			return;
		}
		if (StringUtil.isNull(url) || !url.contains("/") || !url.contains(".") || url.lastIndexOf("/") >= url.lastIndexOf(".")) {
			LogUtil.e(TAG, "URL<" + url+ ">路径不合法！");
			return;
		}
		new Thread(){
			public void run() {
				String name=url.substring(url.lastIndexOf("/")+1, url.lastIndexOf("."));
				File file=new File(netImgSavePath+name);
				// If downloadImage returns false, for instance while the same URL is already
				// downloading, nothing is posted.
				if(downloadImage(url,file)){
					Bitmap bitmap=BitmapFactory.decodeFile(netImgSavePath+name);
					handler.post(new LoadImgRunnable(imgView,bitmap));
				}
			}
		}.start();
	}
	/**
	 * 加载网络路径原图(可直接设置图片显示),按比例缩放
	 * @param imgView
	 * @param url
	 */
	public void loadImage(final ImageView imgView,final int width,final int height,final String url){
		if(imgView==null){
			LogUtil.e(TAG, "图片控件为空");
			return;
		}
		if (StringUtil.isNull(url) || !url.contains("/") || !url.contains(".") || url.lastIndexOf("/") >= url.lastIndexOf(".")) {
			LogUtil.e(TAG, "URL<" + url+ ">路径不合法！");
			return;
		}
		new Thread(){
			public void run() {
				String name=url.substring(url.lastIndexOf("/")+1, url.lastIndexOf("."));
				File file=new File(netImgSavePath+name);
				if(downloadImage(url,file)){
					Bitmap bitmap=ImageUtils.getImageThumbnail(netImgSavePath+name, width, height);
					handler.post(new LoadImgRunnable(imgView,bitmap));
				}
			}
		}.start();
	}
	/**
	 * 异步加载网络图片(带多线程)
	 * @param position
	 * @param imgView
	 * @param url
	 */
	public void loadImage(final Integer position,final ImageView imgView, final String url) {
		if(imgView==null){
			LogUtil.e(TAG, "图片控件为空");
			return;
		}
		// A live cached bitmap is set immediately on the calling thread, and no thread is started.
		if(setCacheImage(imgView,url,position)){
			return;
		}
		new Thread(){
			public void run() {
				if (!allowLoad) {
					synchronized (lock) {
						try {
							// allowLoad is checked again inside the monitor; unlock() sets it
							// before notifyAll under the same lock, so a wake-up cannot be lost
							// between check and wait.
							if (!allowLoad) lock.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					}
				}
				ImgThread thread=null;
				// && binds tighter than ||, so isFirst alone admits any position; with a window of
				// 0..9, position 12 loads only while isFirst is true.
				if (allowLoad&&position<=stopLoadLimit&&position>=startLoadLimit||isFirst) {
					// A non-empty save path makes type "1", which downloads to disk; otherwise
					// type "2" decodes the URL string as a local path.
					if(netImgSavePath!=null&&!netImgSavePath.equals("")){//加载网络路径图片(缓存到本地)
						thread=new ImgThread(ImageSpecialLoader.this,position,imgView,url,"1");
					}else{//加载网络路径图片(不缓存到本地)
						thread=new ImgThread(ImageSpecialLoader.this,position,imgView,url,"2");
					}
					threads.add(thread);
					thread.start();
				}
			};
		}.start();
	}
	/**
	 * Same flow as the overload above, with a width and height passed on for a thumbnail decode.
	 */
	public void loadImage(final Integer position,final ImageView imgView, final int width,final int height, final String url) {
		if(imgView==null){
			LogUtil.e(TAG, "图片控件为空");
			return;
		}
		if(setCacheImage(imgView,url,position)){
			return;
		}
		new Thread(){
			public void run() {
				if (!allowLoad) {
					synchronized (lock) {
						try {
							if (!allowLoad) lock.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					}
				}
				ImgThread thread=null;
				if (allowLoad&&position<=stopLoadLimit&&position>=startLoadLimit||isFirst) {
					if(netImgSavePath!=null&&!netImgSavePath.equals("")){//加载网络路径图片(缓存到本地)
						thread=new ImgThread(ImageSpecialLoader.this,position,imgView,width,height,url,"1");
					}else{//加载网络路径图片(不缓存到本地)
						thread=new ImgThread(ImageSpecialLoader.this,position,imgView,width,height,url,"2");
					}
					threads.add(thread);
					thread.start();
				}
			};
		}.start();
	}
	/**
	 * 设置缓存有的图片
	 * @param imgView
	 * @param url
	 * @param pathNum
	 * @return
	 */
	@SuppressLint("NewApi")
	private synchronized boolean setCacheImage(ImageView imgView,String url,int pathNum){
		if (url!= null && imageCache.containsKey(url)) {
			SoftReference sr = (SoftReference) imageCache.get(url);
			Bitmap bm = (Bitmap) sr.get();
			// A bitmap with a zero byte count is treated as unusable and removed from the cache.
			if (bm != null && ((Build.VERSION.SDK_INT >= 12) ? bm
					.getByteCount() : bm.getRowBytes() * bm.getHeight()) > 0) {
				imgView.setImageBitmap(bm);
				return true;
			} else {
				imageCache.remove(url);
			}
		}
		return false;
	}
	/**
	 * 添加到缓存
	 * 
	 * @param url
	 * @param bm
	 */
	final synchronized void addImage2Cache(String url, Bitmap bm) {
		if (bm == null) {
			return;
		}
		// The first bitmap cached for a URL is kept.
		if (!imageCache.containsKey(url)) {
			SoftReference<Bitmap> sr = new SoftReference<Bitmap>(bm);
			imageCache.put(url, sr);
		}
	}
	/**
	 * 下载网络图片
	 * @param url
	 * @param file
	 * @return
	 */
	final boolean downloadImage(String url, File file) {
		// A URL that is already downloading returns false at once instead of waiting.
		if (!loadingImgList.contains(url)) {
			File parent = file.getParentFile();
			if (!parent.exists()) {
				// 如果父目录不存在，创建父目录
				parent.mkdirs();
			} else {
				// A non-empty existing file is reused, but this is checked only when the parent
				// directory already existed.
				if (file.exists() && file.length() > 0) {
					return true;
				}
			}
			try {
				// addIfAbsent is atomic, so if two threads pass the contains check, only one
				// downloads.
				if (!loadingImgList.addIfAbsent(url)) return false;
				boolean flag = NetWorkUtils.downFile(url,
						file.getParent(), file.getName());
				loadingImgList.remove(url);
				return flag;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			loadingImgList.remove(url);
		}
		return false;
	}
	public void lock(){
		// Clears isFirst for good, so the position window applies from now on.
		isFirst=false;
		allowLoad = false;
	}
	public void unlock(){
		allowLoad = true;
		synchronized (lock) {
			lock.notifyAll();
		}
	}
	/**
	 * Only live threads are signalled; each checks its flag before posting.
	 */
	public void stop() {
		Iterator iterator = threads.iterator();
		while (iterator.hasNext()) {
			ImgThread thread= (ImgThread) iterator.next();
			if(thread.isAlive()){
				thread.stopSelf();
			}
			
		}
	}
	public String getImgPath(){
		return netImgSavePath;
	}
	public void setImgPath(String path) {
		this.netImgSavePath=path;
	}
}
