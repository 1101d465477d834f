/*
 * A message carrying the view in obj, the start x in arg1 and the target x in arg2 starts a
 * scroll. The handler then re-posts itself every 10 ms, moving about a tenth of the original
 * distance per step until the target is reached.
 */
package com.lanlalor.flzc.tools;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;

 /**
 * 滚动处理handler。 将视图从当前x坐标逐步滚动到目标x坐标(滚动效果动画)，每步之后重绘列表
 */
@SuppressLint("HandlerLeak") class SwipeScrollHandler extends Handler {
	final SwipeListView listView;

	SwipeScrollHandler(SwipeListView swipeListView) {
		listView = swipeListView;
	}

	private boolean running = false;

	private void reset() {
		running = false;
		scrollStep = 0;
	}

	int currentX, targetX, scrollStep = 0;

	View scrollView;

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (scrollStep == 0) { // 每次初始时，都进入此方法体
			if (running) { // 正在滚动中不接受任何消息
				return;
			}
			running = true; // 开始滚动
			scrollView = (View) msg.obj;
			currentX = msg.arg1; //当前x坐标
			targetX = msg.arg2; //滚动目标位置x
			// Example: going from 0 to 200 gives a step of 20, which takes ten steps of 10 ms.
			scrollStep = (int) ((targetX - currentX) * 10 * 1.0 / 100);//滚动步长
			if (scrollStep < 0 && scrollStep > -1) {
				scrollStep = -1;
			} else if (scrollStep > 0 && scrollStep < 1) {
				scrollStep = 1;
			}
			// Any distance under 10 would give a truncated step of 0 and never progress, so the
			// view jumps straight to the target.
			if (Math.abs(targetX - currentX) < 10) {//不经过滚动直接到达目标位置
				scrollView.scrollTo(targetX, 0);
				reset();
				return;
			}
		}
		currentX += scrollStep;
		// 结束标志位
		boolean end = ((scrollStep > 0 && currentX > targetX) || (scrollStep < 0 && currentX < targetX));
		if(end) currentX = targetX; //be sure
		scrollView.scrollTo(currentX, 0);
		// Redraws the owning list after each step so that the moved row is repainted.
		listView.invalidate();
		if (!end) {//没有结束，重复发送消息，等待重绘
			sendEmptyMessageDelayed(0, 10);
		} else { //一次滚动完成，可以执行下一次滚动
			reset();
		}
	}

}
