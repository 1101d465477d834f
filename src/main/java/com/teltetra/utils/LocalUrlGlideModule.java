/*
 * Changes how Glide loads images from URLs: each GlideUrl is first rewritten by
 * NetWorkUtils.localUrl, then fetched over HTTP by HttpUrlFetcher. Glide calls applyOptions and
 * then registerComponents when it builds itself. Only registerComponents changes anything, by
 * putting in its own GlideUrl-to-InputStream loader factory.
 */
package com.teltetra.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.HttpUrlFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.module.GlideModule;
import com.teltetra.common.utils.NetWorkUtils;

import java.io.InputStream;

/**
 * Glide setup, declared by a meta-data entry in AndroidManifest.xml: image URLs pass through
 * NetWorkUtils.localUrl before they are fetched, so images follow the server setting as requests do.
 */
public class LocalUrlGlideModule implements GlideModule {
	@Override
	public void applyOptions(Context context, GlideBuilder builder) {
	}

	@Override
	public void registerComponents(Context context, Glide glide) {
		// Registering for the GlideUrl to InputStream pair replaces the loader Glide would
		// otherwise use for these models, so every image URL goes through the rewrite.
		glide.register(GlideUrl.class, InputStream.class, new ModelLoaderFactory<GlideUrl, InputStream>() {
			@Override
			public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
				return new ModelLoader<GlideUrl, InputStream>() {
					@Override
					public DataFetcher<InputStream> getResourceFetcher(GlideUrl url, int width, int height) {
						// The requested width and height play no part in the fetch; only the
						// rewritten URL is used.
						return new HttpUrlFetcher(new GlideUrl(NetWorkUtils.localUrl(url.toStringUrl())));
					}
				};
			}

			@Override
			public void teardown() {
			}
		});
	}
}
