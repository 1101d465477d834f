package com.lanlalor.flzc.buy.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lanlalor.flzc.R;
import com.lanlalor.flzc.view.numberprogress.NumberProgressBar;

/**
 * 下载更新进度弹窗：进度条，取消按钮（cancel_btn）交给 listener。
 */
public class UpdateProgressPopup extends PopupWindow {
	private final NumberProgressBar progressBar;

	public UpdateProgressPopup(Context context, View.OnClickListener listener) {
		super(LayoutInflater.from(context).inflate(R.layout.updatepro_pop_layout, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		View view = getContentView();
		progressBar = (NumberProgressBar) view.findViewById(R.id.progress_bar);
		view.findViewById(R.id.cancel_btn).setOnClickListener(listener);
	}

	public NumberProgressBar getProgressBar() {
		return progressBar;
	}
}
