/*
 * Stand-in for the Glide image loader (com.bumptech.glide.Glide), with the short-named call chain
 * the app uses: load(...)/a(String), then a(), a(int) placeholder, b(int) error, c(), and
 * into(ImageView)/a(ImageView). No published Glide has these short names, so this small loader
 * does the work itself: a drawable resource id or a URL (through NetWorkUtils.localUrl) is decoded
 * with BitmapFactory on a background thread and set on the main thread; decoded bitmaps stay in a
 * memory cache that e() clears. There is no disk cache, no resizing and no animation.
 */
package com.bumptech.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.teltetra.common.utils.NetWorkUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Request manager: Glide.with(context) or f_2.a(context).
 */
public class Glide {
	// 内存缓存，以KB计，取最大内存的1/8
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount() / 1024;
		}
	};
	// Two decoding threads at most, whatever a list asks for.
	private static final ExecutorService loader = Executors.newFixedThreadPool(2);
	// The image each view waits for (main thread only); a view reused by an adapter shows only its latest request.
	private static final Map<ImageView, String> targets = new WeakHashMap<ImageView, String>();

	private final Resources resources;

	Glide(Context context) {
		this.resources = context.getResources();
	}

	public static Glide with(Context context) {
		return new Glide(context);
	}

	public Request load(String url) {
		return new Request(resources, url, 0);
	}

	public Request load(int resId) {
		return new Request(resources, null, resId);
	}

	/**
	 * 同load(String)
	 */
	public Request a(String url) {
		return load(url);
	}

	/**
	 * 清除内存缓存（主线程调用）
	 */
	public void e() {
		cache.evictAll();
	}

	/**
	 * One load: a URL, or a resource id when url is null.
	 */
	public static class Request {
		private final Resources resources;
		private final String url;
		private final int resId;
		private int placeholder;
		private int error;

		Request(Resources resources, String url, int resId) {
			this.resources = resources;
			this.url = url;
			this.resId = resId;
		}

		/**
		 * Option without effect here (the ImageView's scaleType shapes the image).
		 */
		public Request a() {
			return this;
		}

		/**
		 * Option without effect here (images are set without animation).
		 */
		public Request c() {
			return this;
		}

		/**
		 * 加载中显示的图片
		 */
		public Request a(int placeholderResId) {
			this.placeholder = placeholderResId;
			return this;
		}

		/**
		 * 加载失败时显示的图片
		 */
		public Request b(int errorResId) {
			this.error = errorResId;
			return this;
		}

		/**
		 * 同into(ImageView)
		 */
		public void a(ImageView view) {
			into(view);
		}

		/**
		 * Shows the cached bitmap at once, or the placeholder (none clears the view) while the image
		 * is decoded on a background thread; on failure the error image, if set, replaces it.
		 */
		public void into(final ImageView view) {
			final String key = url != null ? url : "res:" + resId;
			targets.put(view, key);
			Bitmap cached = cache.get(key);
			if (cached != null) {
				view.setImageBitmap(cached);
				return;
			}
			if (placeholder != 0) {
				view.setImageResource(placeholder);
			} else {
				view.setImageDrawable(null);
			}
			final Handler handler = new Handler(Looper.getMainLooper());
			loader.execute(new Runnable() {
				public void run() {
					Bitmap bitmap = null;
					try {
						bitmap = url != null ? download(url) : BitmapFactory.decodeResource(resources, resId);
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (bitmap != null) {
						cache.put(key, bitmap);
					}
					final Bitmap result = bitmap;
					handler.post(new Runnable() {
						public void run() {
							if (!key.equals(targets.get(view))) {
								return;
							}
							targets.remove(view);
							if (result != null) {
								view.setImageBitmap(result);
							} else if (error != 0) {
								view.setImageResource(error);
							}
						}
					});
				}
			});
		}

		private static Bitmap download(String url) throws IOException {
			HttpURLConnection conn = (HttpURLConnection) new URL(NetWorkUtils.localUrl(url)).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			try {
				InputStream in = conn.getInputStream();
				try {
					return BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} finally {
				conn.disconnect();
			}
		}
	}
}
