package com.lanlalor.flzc.view.stickylistheaders;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lanlalor.flzc.StyleableIds;

/**
 * 分组头部吸顶的列表：内部一个ListView，每组第一行上方显示该组头部，当前组的头部固定画在顶部
 */
public class ExpandableStickyListHeadersListView extends FrameLayout implements AbsListView.OnScrollListener {
	private ListView list;
	private StickyListHeadersAdapter adapter;
	private AbsListView.OnScrollListener scrollListener;
	private View stickyHeader;
	private boolean hasStickyHeaders, drawingListUnderStickyHeader;

	public ExpandableStickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		list = new ListView(context);
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.StickyListHeadersListView,
				StyleableIds.StickyListHeadersListView[StyleableIds.StickyListHeadersListView_stickyListHeadersListViewStyle], 0);
		int padding = a.getDimensionPixelSize(StyleableIds.StickyListHeadersListView_android_padding, 0);
		list.setPadding(a.getDimensionPixelSize(StyleableIds.StickyListHeadersListView_android_paddingLeft, padding),
				a.getDimensionPixelSize(StyleableIds.StickyListHeadersListView_android_paddingTop, padding),
				a.getDimensionPixelSize(StyleableIds.StickyListHeadersListView_android_paddingRight, padding),
				a.getDimensionPixelSize(StyleableIds.StickyListHeadersListView_android_paddingBottom, padding));
		setPadding(0, 0, 0, 0);
		list.setClipToPadding(a.getBoolean(StyleableIds.StickyListHeadersListView_android_clipToPadding, true));
		list.setScrollBarStyle(a.getInt(StyleableIds.StickyListHeadersListView_android_scrollbarStyle, list.getScrollBarStyle()));
		if (a.hasValue(StyleableIds.StickyListHeadersListView_android_scrollbars)) {
			int scrollbars = a.getInt(StyleableIds.StickyListHeadersListView_android_scrollbars, 0);
			list.setVerticalScrollBarEnabled((scrollbars & 0x200) != 0);
			list.setHorizontalScrollBarEnabled((scrollbars & 0x100) != 0);
		}
		list.setFadingEdgeLength(a.getDimensionPixelSize(StyleableIds.StickyListHeadersListView_android_fadingEdgeLength, list.getVerticalFadingEdgeLength()));
		if (a.hasValue(StyleableIds.StickyListHeadersListView_android_requiresFadingEdge)) {
			int fading = a.getInt(StyleableIds.StickyListHeadersListView_android_requiresFadingEdge, 0);
			list.setVerticalFadingEdgeEnabled((fading & 0x2000) != 0);
			list.setHorizontalFadingEdgeEnabled((fading & 0x1000) != 0);
		}
		if (a.hasValue(StyleableIds.StickyListHeadersListView_android_listSelector)) {
			list.setSelector(a.getDrawable(StyleableIds.StickyListHeadersListView_android_listSelector));
		}
		list.setDrawSelectorOnTop(a.getBoolean(StyleableIds.StickyListHeadersListView_android_drawSelectorOnTop, false));
		list.setStackFromBottom(a.getBoolean(StyleableIds.StickyListHeadersListView_android_stackFromBottom, false));
		list.setScrollingCacheEnabled(a.getBoolean(StyleableIds.StickyListHeadersListView_android_scrollingCache, true));
		list.setTranscriptMode(a.getInt(StyleableIds.StickyListHeadersListView_android_transcriptMode, AbsListView.TRANSCRIPT_MODE_DISABLED));
		list.setCacheColorHint(a.getColor(StyleableIds.StickyListHeadersListView_android_cacheColorHint, list.getCacheColorHint()));
		if (a.hasValue(StyleableIds.StickyListHeadersListView_android_divider)) {
			list.setDivider(a.getDrawable(StyleableIds.StickyListHeadersListView_android_divider));
		}
		list.setDividerHeight(a.getDimensionPixelSize(StyleableIds.StickyListHeadersListView_android_dividerHeight, list.getDividerHeight()));
		list.setChoiceMode(a.getInt(StyleableIds.StickyListHeadersListView_android_choiceMode, AbsListView.CHOICE_MODE_NONE));
		list.setFastScrollEnabled(a.getBoolean(StyleableIds.StickyListHeadersListView_android_fastScrollEnabled, false));
		list.setFastScrollAlwaysVisible(a.getBoolean(StyleableIds.StickyListHeadersListView_android_fastScrollAlwaysVisible, false));
		list.setOverScrollMode(a.getInt(StyleableIds.StickyListHeadersListView_android_overScrollMode, list.getOverScrollMode()));
		hasStickyHeaders = a.getBoolean(StyleableIds.StickyListHeadersListView_hasStickyHeaders, true);
		drawingListUnderStickyHeader = a.getBoolean(StyleableIds.StickyListHeadersListView_isDrawingListUnderStickyHeader, true);
		a.recycle();
		list.setOnScrollListener(this);
		addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(StickyListHeadersAdapter adapter) {
		this.adapter = adapter;
		list.setAdapter(new SectionAdapter(adapter));
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		list.setOnItemClickListener(listener);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		scrollListener = listener;
	}

	/**
	 * 加到内部列表的底部；同一个视图只加一次
	 */
	public void addFooterView(View view) {
		list.removeFooterView(view);
		list.addFooterView(view);
	}

	@Override
	public boolean canScrollVertically(int direction) {
		return list.canScrollVertically(direction);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
		updateStickyHeader(first);
		if (scrollListener != null) {
			scrollListener.onScroll(view, first, visibleCount, totalCount);
		}
	}

	/**
	 * 把第一可见行所在组的头部固定在顶部，下一组的头部到达时把它推上去
	 */
	private void updateStickyHeader(int first) {
		if (!hasStickyHeaders || adapter == null || first >= adapter.getCount() || list.getChildCount() == 0) {
			if (stickyHeader != null) {
				stickyHeader.setVisibility(View.GONE);
			}
			return;
		}
		View header = adapter.getHeaderView(first, stickyHeader, this);
		if (header != stickyHeader) {
			if (stickyHeader != null) {
				removeView(stickyHeader);
			}
			stickyHeader = header;
			addView(header);
		}
		header.setVisibility(View.VISIBLE);
		long headerId = adapter.getHeaderId(first);
		float translation = 0;
		for (int i = 1; i < list.getChildCount() && first + i < adapter.getCount(); i++) {
			if (adapter.getHeaderId(first + i) != headerId) {
				translation = Math.min(0, list.getChildAt(i).getTop() - header.getHeight());
				break;
			}
		}
		header.setTranslationY(translation);
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		if (child != list || drawingListUnderStickyHeader || stickyHeader == null || stickyHeader.getVisibility() != View.VISIBLE) {
			return super.drawChild(canvas, child, drawingTime);
		}
		canvas.save();
		canvas.clipRect(0, stickyHeader.getBottom() + stickyHeader.getTranslationY(), getWidth(), getHeight());
		boolean more = super.drawChild(canvas, child, drawingTime);
		canvas.restore();
		return more;
	}

	/**
	 * 把每组第一行包上该组的头部
	 */
	private static class SectionAdapter extends BaseAdapter {
		private final StickyListHeadersAdapter adapter;

		SectionAdapter(StickyListHeadersAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SectionItem item = convertView == null ? new SectionItem(parent.getContext()) : (SectionItem) convertView;
			boolean first = position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1);
			item.set(first ? adapter.getHeaderView(position, item.header, item) : item.header,
					adapter.getView(position, item.row, item), first);
			return item;
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}
	}

	/**
	 * 一行：可选的组头部加上适配器的行视图
	 */
	private static class SectionItem extends LinearLayout {
		View header, row;

		SectionItem(Context context) {
			super(context);
			setOrientation(VERTICAL);
		}

		void set(View header, View row, boolean showHeader) {
			if (header != this.header) {
				if (this.header != null) {
					removeView(this.header);
				}
				if (header != null) {
					addView(header, 0);
				}
				this.header = header;
			}
			if (header != null) {
				header.setVisibility(showHeader ? View.VISIBLE : View.GONE);
			}
			if (row != this.row) {
				if (this.row != null) {
					removeView(this.row);
				}
				addView(row);
				this.row = row;
			}
		}
	}
}
