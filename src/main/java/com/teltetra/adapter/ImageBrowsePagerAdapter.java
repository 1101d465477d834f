/*
 * Pager adapter that serves a fixed list of page views, each holding an ImageView with id 100, and
 * can run in a loop mode. In loop mode the first and last pages are end copies, and bitmaps come
 * from a tag-keyed map filled by addBitmapList: each page looks up its bitmap by the tag of the
 * ImageView it stands for and releases it when destroyed. getItemPosition always returns
 * POSITION_NONE, so notifyDataSetChanged rebuilds every page.
 */
package com.teltetra.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.List;

public class ImageBrowsePagerAdapter extends PagerAdapter {
	// 界面列表
	private List mListViews;
	private HashMap<String, Bitmap> bm_map;
	private boolean isLoopSlide;

	public ImageBrowsePagerAdapter(List mListViews) {

		this.mListViews = mListViews;
		bm_map = new HashMap<String, Bitmap>();
		isLoopSlide = false;
	}

	@Override
	public int getCount() {// 获得size
		return mListViews.size();
	}

	@SuppressLint("NewApi")
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Non-loop pages are inserted at child index 0 and keep whatever bitmap their ImageView
		// already holds.
		if (!isLoopSlide) {
			container.addView((View) mListViews.get(position), 0);
		} else {
			ImageView siv = (ImageView) ((View) mListViews.get(position))
					.findViewById(100);
			ImageView tempSiv;
			// Each end copy shows the image it copies: with 5 views, position 0 shows view 3's
			// bitmap (the last image) and position 4 shows view 1's (the first).
			if (position == 0) {// 第一张图片
				tempSiv = (ImageView) ((View) mListViews.get(mListViews.size() - 2))
						.findViewById(100);
			} else if (position == mListViews.size() - 1) {// 倒数第一张图片
				tempSiv = (ImageView) ((View) mListViews.get(1))
						.findViewById(100);
			} else {
				tempSiv = (ImageView) ((View) mListViews.get(position))
						.findViewById(100);
			}
			// Needs a non-null tag on the source ImageView; a tag with no map entry sets a null
			// bitmap, leaving the page blank.
			siv.setImageBitmap(bm_map.get(tempSiv.getTag().toString()));
			container.addView((View) mListViews.get(position));
		}
		return mListViews.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		ImageView iv = (ImageView) ((View) object)
				.findViewById(100);
		container.removeView((View) object);
		if (isLoopSlide) {
			// 移除页面时释放其图片
			iv.setImageBitmap(null);
		}
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public boolean isLoopSlide() {
		return isLoopSlide;
	}

	public void setLoopSlide(boolean isLoopSlide) {
		this.isLoopSlide = isLoopSlide;
	}

	public void addBitmapList(String tag, Bitmap bm) {
		if (!bm_map.containsKey(tag)) {
			bm_map.put(tag, bm);
		}
	}
	
	public void clearCach(){
		bm_map.clear();
	}

}
