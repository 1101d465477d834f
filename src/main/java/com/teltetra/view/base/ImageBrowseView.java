/*
 * Shows a set of images in a ViewPager, with a row of page marks along the bottom. It can loop
 * endlessly, advance by itself, and show a guide button or view on the last page. A loadData
 * overload works out how many images there are and sets the adapter mode through setLoopSlide;
 * setView then rebuilds the marks and pages. The URL overloads then download the files on a
 * background thread and post the local paths to mHandler, which reloads the pager from them. The
 * page-change listener keeps currentSelectItem, the marks and the loop wrap in step, and it shares
 * a countdown field with the auto-advance thread. Mark, selection and navigation setters take
 * effect only on the next loadData.
 */
package com.teltetra.view.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.teltetra.adapter.ImageBrowsePagerAdapter;
import com.teltetra.common.utils.WindowUtils;
import com.teltetra.utils.ImageBrowseManageUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ImageBrowseView extends RelativeLayout {
	private LinearLayout markLayout;
	/**
	 * -1 uses the platform radio-button drawables, 0 leaves every mark without an image, and any
	 * other value is a drawable resource whose look follows setSelected.
	 */
	private int markResId = -1;
	CustomViewPager viewPager;
	/**
	 * Pages handed to the adapter. In loop mode they are the real pages plus a copy of the last
	 * image in front and a copy of the first image at the end.
	 */
	List listViews;
	/**
	 * Page to open after a reload, counted over real pages; 0 and -1 both open the first page.
	 */
	private int selectItem;
	ImageBrowseManageUtil imageCache;
	ImageBrowsePagerAdapter imgBrowseAdapter;
	private Context context;
	private OnClickListener mOnClickListener;
	private NavigationBtnHolder nbHolder;
	private View navigationLastView;
	/**
	 * Raw adapter position of the shown page, so in loop mode it is one more than the image index.
	 */
	int currentSelectItem;

	boolean isAutoChange;
	/**
	 * Auto-advance interval in milliseconds. autonChangeCurrentTime counts it down in steps of
	 * 1000 and goes back to the full interval whenever paging settles.
	 */
	int autoChangePagerTime;
	int autonChangeCurrentTime;

	ImageBrowseView_OnPageListener onPagerListener;

	public ImageBrowseView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public ImageBrowseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		// 初始化布局管理器
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// 实例化viewpager
		viewPager = new CustomViewPager(context);
		viewPager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Swaps ViewPager's private scroller for one with a fixed 300 ms accelerating animation;
		// if the field lookup fails, the trace is printed and the default scroller stays.
		try {
			Field mField = ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);
			FixedSpeedScroller mScroller = new FixedSpeedScroller(viewPager.getContext(), new AccelerateInterpolator());
			mScroller.setmDuration(300);
			mField.set(viewPager, mScroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
		addView(viewPager);

		// 创建页码标示的父view
		markLayout = new LinearLayout(context);
		markLayout.setOrientation(LinearLayout.HORIZONTAL);
		markLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.bottomMargin = WindowUtils.dip2px(context, 20);
		markLayout.setLayoutParams(params);
		addView(markLayout);

		listViews = new ArrayList();
		imageCache = new ImageBrowseManageUtil(context);

		imgBrowseAdapter = new ImageBrowsePagerAdapter(listViews);
		viewPager.setAdapter(imgBrowseAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentSelectItem = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			/**
			 * 监听ViewPager状态 0:viewpager正常状态 1:viewpager正在拖动 2:viewpager即将下一次加载
			 */
			@Override
			public void onPageScrollStateChanged(int state) {
				switch (state) {
				// Idle state, reached once a drag or programmatic scroll has settled.
				case 0:
					if (!imgBrowseAdapter.isLoopSlide()) {
						setMarkItem(currentSelectItem);
						autonChangeCurrentTime = autoChangePagerTime;
					} else {
						// Wrap in loop mode, e.g. 3 images give 5 pages [copy of 2, 0, 1, 2, copy
						// of 0]. Settling on 4 jumps without animation to 1 and marks image 0;
						// settling on 0 jumps to 3 and marks image 2.
						int mLastSelectItem = currentSelectItem;
						if (currentSelectItem == 0) {
							currentSelectItem = listViews.size() - 2;
						} else if (currentSelectItem == listViews.size() - 1) {
							currentSelectItem = 1;
						}
						autonChangeCurrentTime = autoChangePagerTime;
						if (mLastSelectItem != currentSelectItem) {
							viewPager.setCurrentItem(currentSelectItem, false);
							setMarkItem(currentSelectItem - 1);
						} else {
							setMarkItem(currentSelectItem - 1);
						}
					}
					break;
				}
			}
		});
	}

	/**
	 * 根据Id加载图片
	 * 
	 * @param downloadUrls
	 *            ：网络路径集合
	 * @param initialImg
	 *            :资源文件Id
	 */
	public void loadData(String[] downloadUrls, int initialImg, boolean isLoopSlide) {
		// Shows the bundled resource at once, then the download thread replaces it with the
		// downloaded files through mHandler message 1.
		loadData("1", new int[] { initialImg }, isLoopSlide);
		new Thread(new loadImgRunnable(this, downloadUrls)).start();
	}

	/**
	 * 根据本地路径加载图片
	 * 
	 * @param downloadUrls
	 *            ：网络路径集合
	 * @param initialPaths
	 *            :本地图片集合
	 */
	public void loadData(String[] downloadUrls, String[] initialPaths, boolean isLoopSlide) {
		loadData("2", initialPaths, isLoopSlide);
		new Thread(new loadImgRunnable(this, downloadUrls)).start();
	}

	/**
	 * 加载viewpager数据
	 * 
	 * @param type
	 *            加载图片的方式： 1：根据Id加载 2：根据本地路径加载
	 * @param initObj
	 *            加载图片所需 通过Id则为：int[] 通过本地路径则为：String[]
	 * @param isLoopSlide
	 *            是否无限循环
	 */
	public void loadData(String type, Object initObj, boolean isLoopSlide) {
		setLoopSlide(isLoopSlide);
		int count = 0;
		// "1" expects an int[], while "2" and "3" expect a String[]; a mismatched object throws
		// ClassCastException, and any other type gives zero pages.
		if (type.equals("1")) {
			count = ((int[]) initObj).length;
		} else if (type.equals("2")) {
			count = ((String[]) initObj).length;
		} else if (type.equals("3")) {
			count = ((String[]) initObj).length;
		}
		this.setView(type, initObj, count);
	}

	/**
	 * Created with no Looper argument, so messages run on the thread that constructed the view;
	 * both the download and auto-advance threads post here so page changes happen on that thread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 更新图片信息
				String[] paths = (String[]) msg.obj;
				// Reloads from the downloaded local paths and keeps the current loop mode.
				loadData("2", paths, isLoopSlide());
				break;
			case 2:
				// 收到自动切换viewpager消息
				if (viewPager != null) {
					// 判断viewpager切换到第几页
					if (currentSelectItem < listViews.size() - 1) {
						currentSelectItem++;
					} else {
						currentSelectItem = 0;
					}
					// 切换至当前页
					viewPager.setCurrentItem(currentSelectItem);
				}
				break;
			}
		}
	};

	/**
	 * 加载数据
	 * 
	 * @param type
	 *            1：根据Id加载 2：根据本地路径加载
	 * @param initObj
	 */
	private void setView(String type, Object initObj, int count) {
		// Clears marks, pages and the adapter's cache before rebuilding, so repeated loads do not
		// stack pages.
		markLayout.removeAllViews();
		listViews.clear();
		imgBrowseAdapter.clearCach();
		this.clearSpace();

		currentSelectItem = selectItem;

		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// Outside loop mode a navigation view adds one more mark and page. That last position
		// shows the view and reads no entry of initObj.
		if (navigationLastView != null && !imgBrowseAdapter.isLoopSlide())
			count = count + 1;
		// 创建页码标示集合
		for (int i = 0; i < count; i++) {
			ImageView imageView = new ImageView(context);
			// New marks start unselected; setMarkItem below picks the selected one.
			if (markResId == -1) {
				imageView.setImageResource(android.R.drawable.radiobutton_off_background);
			} else if (markResId == 0) {
				imageView.setImageBitmap(null);
			} else {
				imageView.setImageResource(markResId);
			}
			imageView.setPadding(WindowUtils.dip2px(context, 2), 0, WindowUtils.dip2px(context, 2), 0);
			imageView.setLayoutParams(params);
			markLayout.addView(imageView);
		}
		setMarkItem(selectItem);
		// 循环模式下首页前放最后一张的副本
		if (imgBrowseAdapter.isLoopSlide()) {
			// With 3 images this adds index 2 first, then 0, 1, 2, then 0, giving 5 pages.
			addViewPagerItem(count-1,count ,type, initObj);
		}
		// 设值
		for (int i = 0; i < count; i++) {
			addViewPagerItem(i,count ,type, initObj);
		}
		// 循环模式下末页后放第一张的副本
		if (imgBrowseAdapter.isLoopSlide()) {
			addViewPagerItem(0,count ,type, initObj);
		}
		imgBrowseAdapter.notifyDataSetChanged();
		// setViewPagerCurrentItem adds the one-page offset in loop mode, so selectItem stays an
		// image index.
		if(selectItem!=0&&selectItem!=-1){
			setViewPagerCurrentItem(selectItem);
		}else{
			setViewPagerCurrentItem(0);
		}
	}

	/**
	 * Builds one page for image index position and appends it to listViews, so calls must come in
	 * page order.
	 */
	private void addViewPagerItem(final int position,int count,String type, Object initObj){
		RelativeLayout rl = new RelativeLayout(context);
		rl.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		if (navigationLastView != null && position == count - 1 && !imgBrowseAdapter.isLoopSlide()) {
			if (navigationLastView.getParent() != null)
				((ViewGroup) navigationLastView.getParent()).removeView(navigationLastView);
			rl.addView(navigationLastView);
		}else{
			ImageView imageView = new ImageView(context);
			imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setId(100);
			if (onPagerListener != null) {
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!isLoopSlide()) {
							onPagerListener.onClick(viewPager.getCurrentItem());
						} else {
							// Turns the raw position into an image index, clamped at 0.
							int imageIndex = viewPager.getCurrentItem() - 1;
							if (imageIndex <= 0) {
								imageIndex = 0;
							}
							onPagerListener.onClick(imageIndex);
						}
					}
				});
			}
			rl.addView(imageView);

			// The button is added to the last image page only when no navigation view has taken
			// that page and looping is off.
			if (mOnClickListener != null && position == count - 1 && !imgBrowseAdapter.isLoopSlide()) {
				Button btnNavigation = new Button(context);
				LayoutParams paramsLogin = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				paramsLogin.addRule(ALIGN_PARENT_BOTTOM);
				paramsLogin.addRule(ALIGN_PARENT_RIGHT);
				paramsLogin.bottomMargin = WindowUtils.dip2px(context, 15);
				paramsLogin.rightMargin = WindowUtils.dip2px(context, 10);
				btnNavigation.setLayoutParams(paramsLogin);
				btnNavigation.setPadding(WindowUtils.dip2px(context, 15), 0, WindowUtils.dip2px(context, 15), 0);
				if (nbHolder != null) {
					btnNavigation.setBackgroundResource(nbHolder.btnBgResId);
					btnNavigation.setText(nbHolder.showTxt);
				} else {
					btnNavigation.setText("开始体验");
				}
				btnNavigation.setOnClickListener(mOnClickListener);
				rl.addView(btnNavigation);
			}

			// 为item填充数据图层
			if (type.equals("1")) {
				int[] resids = ((int[]) initObj);
				// The tag holds the resource id or path of the image the view shows.
				imageView.setTag(resids[position] + "");
				imageCache.loadImage(imageView, type, resids[position]);
			} else if (type.equals("2")) {
				String[] strs = (String[]) initObj;
				imageView.setTag(strs[position]);
				imageCache.loadImage(imageView, type, strs[position]);
			} else if (type.equals("3")) {
				String[] strs = (String[]) initObj;
				imageView.setTag(strs[position]);
				imageCache.loadImage(imageView, type, strs[position]);
			}
		}

		listViews.add(rl);
	}
	
	/**
	 * 图片缓存路径
	 * 
	 * imgPath
	 */
	public void setImgPath(String imgPath) {
		imageCache.setImgPath(imgPath);
	}

	public String getImgPath() {
		return imageCache.getImgPath();
	}

	/**
	 * 页码标示
	 * 
	 * @param id
	 */
	public void setMarkResId(int id) {
		this.markResId = id;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	/**
	 * viewpager最后一张新增引导按钮
	 * 
	 * @param mOnClickListener
	 */
	public void setNavigationListener(OnClickListener mOnClickListener) {
		this.mOnClickListener = mOnClickListener;
	}

	/**
	 * ImageBrowseView中imageview点击监听
	 * 
	 * @param onPagerListener
	 */
	public void setOnPagerListener(ImageBrowseView_OnPageListener onPagerListener) {
		this.onPagerListener = onPagerListener;
	}

	/**
	 * viewpager最后一张新增引导按钮的文字和背景图
	 * 
	 * @param showTxt
	 *            文字
	 * @param btnBgResId
	 *            背景图
	 */
	public void setNavigationBtnAttribute(String showTxt, int btnBgResId) {
		// Replaces any earlier holder, so both text and background come from the latest call.
		this.nbHolder = new NavigationBtnHolder(this);
		nbHolder.showTxt = showTxt;
		nbHolder.btnBgResId = btnBgResId;
	}

	/**
	 * viewpager最后一张新增引导按钮的view
	 * 
	 * @param navigationLastView
	 */
	public void setNavigationLastView(View navigationLastView) {
		this.navigationLastView = navigationLastView;
	}

	/**
	 * 删除ImageBrowseView所在的cache文件
	 */
	public void clearSpace() {
		imageCache.clearSpace();
	}

	/**
	 * 设置页面标示
	 * 
	 * @param current
	 */
	final void setMarkItem(int current) {
		// Marks the mark at index current as selected; an index outside the mark range leaves
		// every mark unselected.
		for (int i = 0; i < markLayout.getChildCount(); i++) {
			ImageView iv = (ImageView) markLayout.getChildAt(i);
			if (i == current) {
				if (markResId == -1) {
					iv.setImageResource(android.R.drawable.radiobutton_on_background);
				} else if (markResId == 0) {
					iv.setImageBitmap(null);
				} else {
					iv.setSelected(true);
				}
			} else {
				if (markResId == -1) {
					iv.setImageResource(android.R.drawable.radiobutton_off_background);
				} else if (markResId == 0) {
					iv.setImageBitmap(null);
				} else {
					iv.setSelected(false);
				}
			}
		}
	}

	/**
	 * 返回当前viewpager
	 * 
	 * @return
	 */
	public ViewPager getViewPager() {
		return viewPager;
	}

	/**
	 * 设置当前选中的页面
	 * 
	 * @param currentItem
	 */
	public void setViewPagerCurrentItem(int currentItem) {
		// Loop mode puts a copy page at position 0, so image index i is at raw position i + 1.
		if (imgBrowseAdapter.isLoopSlide()) {
			viewPager.setCurrentItem(currentItem + 1);
		} else {
			viewPager.setCurrentItem(currentItem);
		}
	}

	/**
	 * 设置viewpager自动滚动的间隔时间
	 * 
	 * @param time
	 */
	public void setAutoChangeTime(int time) {
		this.autoChangePagerTime = time;
		autonChangeCurrentTime = time;
	}

	/**
	 * 开始自动滚动
	 */
	public void startAutoChangeViewpager() {
		this.stopAutoChangeViewpager();// 停掉之前的滚动线程
		// The countdown starts 1000 lower because the thread sleeps a second before counting. For
		// a 3000 interval it counts 2000, 1000, 0 and posts the first change about 3 seconds after
		// start.
		autonChangeCurrentTime = autoChangePagerTime - 1000;
		new autoChangeViewpagerThread(this).start();
	}

	public void stopAutoChangeViewpager() {
		this.isAutoChange = false;
	}

	/**
	 * 设置是否可以滑动
	 * 
	 * @param isSlide
	 */
	public void setIsSlide(boolean isSlide) {
		if (viewPager != null) {
			viewPager.setIsSlide(isSlide);
		}
	}

	/**
	 * 能否无限循环
	 * 
	 * @return
	 */
	public boolean isLoopSlide() {
		return imgBrowseAdapter.isLoopSlide();
	}

	public void setLoopSlide(boolean isLoopSlide) {
		this.imgBrowseAdapter.setLoopSlide(isLoopSlide);
		if (isLoopSlide) {
			imageCache.setLoadingCallback(new ImageBrowseManageUtil.LoadimgCallback() {
				@Override
				public void callback(String key, Bitmap bitmap) {
					imgBrowseAdapter.addBitmapList(key, bitmap);
				}
			});
		} else {
			imageCache.setLoadingCallback(null);
		}
	}

	/**
	 * 获取默认图片
	 * 
	 * @return
	 */
	public int getDefaultImg() {
		return imageCache.getDefaultImg();
	}

	/**
	 * 设置默认图片
	 * 
	 * @param defaultImg
	 */
	public void setDefaultImg(int defaultImg) {
		this.imageCache.setDefaultImg(defaultImg);
	}

	/**
	 * 用于自动切换viewpager的类
	 * */
	public static class autoChangeViewpagerThread extends Thread {
		final ImageBrowseView browseView;
		public autoChangeViewpagerThread(ImageBrowseView browseView) {
			this.browseView=browseView;
		}
		public void run() {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Set after the first sleep, so a stop call made during that second is overwritten.
			this.browseView.isAutoChange=true;
			while (this.browseView.isAutoChange) {
				// Sends a page change every second while the countdown stays at 0. The idle
				// handler sets it back to the full interval.
				if(this.browseView.autonChangeCurrentTime==0){
					this.browseView.mHandler.sendEmptyMessage(2);
				}else{
					// The countdown reaches exactly 0 only when the interval is a multiple of
					// 1000; otherwise it keeps falling and no change is posted.
					this.browseView.autonChangeCurrentTime=this.browseView.autonChangeCurrentTime-1000;
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static class loadImgRunnable implements Runnable {
		final ImageBrowseView browseView;
		private String[] urlPath;
		public loadImgRunnable(ImageBrowseView browseView,String[] networkPath) {
			this.browseView=browseView;
			this.urlPath = networkPath;
		}
		@Override
		public void run() {
			// Downloads each URL in order on this thread, then builds the matching local path from
			// the image path and the text after the last '/'.
			String[] paths = new String[urlPath.length];
			for (int i = 0; i < urlPath.length; i++) {
				this.browseView.imageCache.downFile(urlPath[i]);
				String fileName = urlPath[i].substring(urlPath[i].lastIndexOf("/") + 1);
				paths[i] = this.browseView.getImgPath() + fileName;
			}
			Message msg = new Message();
			msg.what = 1;
			msg.obj = paths;
			// Posts the paths to mHandler so the pager rebuilds on the thread that owns the view.
			this.browseView.mHandler.sendMessage(msg);
		}
	}
}
