/*
 * Extends ListView with a pull-to-refresh header and a load-more footer that drive a
 * PullLoadListener. The header is a real list header whose inner height, visibleHeight, grows with
 * touch drags in onTouchEvent and is animated back; releasing past headerHeight sets refreshing
 * and calls onRefresh. Scrolling to the end or tapping the footer calls startLoadMore, which sets
 * loading and calls onLoadMore. The refreshing and loading flags block overlapping requests until
 * handler messages 0 and 1, or stopLoadMore, clear them; both callbacks pass the id given to
 * setPullLoadListener.
 */
package com.lanlalor.flzc.view.tools;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 带下拉刷新头部和上拉加载底部的ListView。头部和底部是ListView真正的header/footer，点击时id为-1。
 * handler: 消息0 结束刷新，消息1 结束加载更多
 */
public class MyListView extends ListView implements AbsListView.OnScrollListener,
		ValueAnimator.AnimatorUpdateListener, View.OnClickListener {
	private LinearLayout headerView;
	private TextView headerStateText, headerTimeText;
	private int headerHeight, visibleHeight;
	private LoadMoreFooter footer;
	private boolean refreshEnable, loadEnable, refreshing, loading;
	private PullLoadListener listener;
	private int listenerId;
	private float lastY = -1, downY;
	private boolean pulling;
	private int scrollState = SCROLL_STATE_IDLE;

	/**
	 * Runs on the main looper, so a worker thread can end a refresh or a load by sending what 0 or
	 * 1; other values are ignored.
	 */
	public Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				stopRefresh();
			} else if (msg.what == 1) {
				stopLoadMore();
			}
		}
	};

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float dp = context.getResources().getDisplayMetrics().density;
		// 60 dp is both the height a pull must exceed to trigger a refresh and the height the
		// header rests at while refreshing.
		headerHeight = (int) (60 * dp);
		headerView = new LinearLayout(context);
		headerView.setGravity(Gravity.BOTTOM);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setGravity(Gravity.CENTER);
		headerStateText = new TextView(context);
		headerStateText.setText("下拉刷新");
		headerTimeText = new TextView(context);
		headerTimeText.setTextSize(12);
		content.addView(headerStateText);
		content.addView(headerTimeText);
		// The inner content starts at height 0, so the header row takes no space until
		// setVisibleHeight grows it.
		headerView.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		// Added as not selectable, so the header gets no selection or item click of its own.
		addHeaderView(headerView, null, false);
		footer = new LoadMoreFooter(context);
		footer.setOnClickListener(this);
		footer.setVisibility(View.GONE);
		FrameLayout footerBox = new FrameLayout(context);
		footerBox.addView(footer);
		// The list keeps footerBox as its footer for good; setPullLoadEnable only toggles the
		// inner footer's visibility.
		addFooterView(footerBox, null, false);
		// The list listens to its own scrolling so that reaching the end can start a load.
		setOnScrollListener(this);
	}

	public void setPullRefreshEnable(boolean enable) {
		refreshEnable = enable;
		// While a refresh runs the header stays open; stopRefresh closes it later.
		if (!enable && !refreshing) {
			setVisibleHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		loadEnable = enable;
		footer.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setPullLoadListener(PullLoadListener listener, int id) {
		this.listener = listener;
		this.listenerId = id;
	}

	/**
	 * 重置头部/底部状态，记下头部的“最后更新”时间
	 */
	public void resetState() {
		// Each call stamps the current hour and minute, e.g. 14:05, as the last update time.
		headerTimeText.setText("最后更新：" + new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date()));
		if (!refreshing) {
			headerStateText.setText("下拉刷新");
		}
		if (!loading) {
			footer.setState(0);
		}
	}

	/**
	 * Public so callers can clear loading directly; handler message 1 calls the same method.
	 */
	public void stopLoadMore() {
		loading = false;
		footer.setState(0);
	}

	private void stopRefresh() {
		// A message 0 arriving when no refresh is running does nothing.
		if (refreshing) {
			refreshing = false;
			headerStateText.setText("下拉刷新");
			animateHeader(0);
		}
	}

	private void startLoadMore() {
		// Loading must be enabled and idle, no refresh may be running and a listener must be set,
		// so repeated scroll events at the end start only one load.
		if (loadEnable && !loading && !refreshing && listener != null) {
			loading = true;
			footer.setState(2);
			listener.onLoadMore(listenerId);
		}
	}

	private void setVisibleHeight(int height) {
		// Clamped at 0 because an upward drag adds a negative grow.
		visibleHeight = Math.max(0, height);
		headerView.getChildAt(0).getLayoutParams().height = visibleHeight;
		headerView.requestLayout();
	}

	private void animateHeader(int to) {
		// Starts from the current height, so a release mid-drag animates over 250 ms from wherever
		// the header is to 0 or to headerHeight.
		ValueAnimator animator = ValueAnimator.ofInt(visibleHeight, to);
		animator.setDuration(250);
		animator.addUpdateListener(this);
		animator.start();
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		setVisibleHeight((Integer) animation.getAnimatedValue());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen Y is used because growing the header moves the list content under the
			// finger.
			lastY = downY = ev.getRawY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// lastY is -1 after UP or CANCEL, or when no DOWN was seen; the first MOVE then
			// measures from its own position.
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float dy = ev.getRawY() - lastY;
			// a tap that moves a little stays a tap
			boolean tap = !pulling && visibleHeight == 0 && Math.abs(ev.getRawY() - downY) <= ViewConfiguration.get(getContext()).getScaledTouchSlop();
			// The pull path is taken only at the top of the list, with refresh enabled and not
			// running, when the header is already open or the finger moves down; an upward move
			// with the header closed falls through to normal scrolling.
			if (!tap && refreshEnable && !refreshing && getFirstVisiblePosition() == 0 && (visibleHeight > 0 || dy > 0)) {
				if (!pulling) {
					// 开始下拉：取消列表自己的按下状态，松手时不再算作点击
					pulling = true;
					cancelTouch(ev);
				}
				// Dividing by 1.8 makes the pull resist: a 90 px move opens the header 50 px.
				// lastY moves only when grow is nonzero, so tiny moves add up until they reach a
				// pixel.
				int grow = (int) (dy / 1.8f);
				if (grow != 0) {
					lastY = ev.getRawY();
					setVisibleHeight(visibleHeight + grow);
					headerStateText.setText(visibleHeight > headerHeight ? "松开刷新" : "下拉刷新");
					// Keeps the list pinned at its first row while the header grows.
					setSelection(0);
				}
				// The move is consumed, so ListView does not also scroll for it.
				return true;
			}
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			// At density 2 headerHeight is 120 px: a release at 150 px with a listener set starts
			// a refresh and rests at 120, a release at 100 px closes the header.
			if (!refreshing && visibleHeight > 0) {
				if (refreshEnable && visibleHeight > headerHeight && listener != null) {
					refreshing = true;
					headerStateText.setText("正在刷新...");
					animateHeader(headerHeight);
					listener.onRefresh(listenerId);
				} else {
					animateHeader(0);
				}
			}
			// A pull's release is consumed because ListView already received a CANCEL from
			// cancelTouch.
			if (pulling) {
				pulling = false;
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void cancelTouch(MotionEvent ev) {
		// A copy of the current event with action CANCEL goes to ListView's own handler so it
		// drops its pressed row and pending click; the copy is recycled afterwards.
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		scrollState = state;
	}

	@Override
	public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
		// Loads only while the user scrolls or flings and the last visible item is the last one,
		// footer included; onScroll calls made during layout at idle never load.
		if (scrollState != SCROLL_STATE_IDLE && first + visibleCount == totalCount) {
			startLoadMore();
		}
	}

	@Override
	public void onClick(View v) {
		// The footer's click listener, bound by the same guards as scrolling.
		startLoadMore();
	}
}
