/*
 * Lists system notices, each an OrderInfo, showing message time, title and a marker whose
 * visibility follows the message status. The row is inflated once, and its three text views are
 * cached in a NoticeViewHolder tagged on it. Recycled rows reuse the holder and have every field
 * rewritten.
 */
package com.lanlalor.flzc.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanlalor.flzc.R;
import com.lanlalor.flzc.model.OrderInfo;

import java.util.ArrayList;

public class SystemNoticeAdapter extends BaseAdapter {

	private ArrayList items = null;// 系统通知列表

	public SystemNoticeAdapter(ArrayList items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NoticeViewHolder holder;
		if (convertView == null) {
			holder = new NoticeViewHolder(this);
			// Inflated with a null root, so the row takes no layout params from the list at this
			// point.
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.system_notice_item, null);
			// 实例化ViewHolder对象
			holder.timeText = (TextView) convertView
					.findViewById(R.id.notice_time_text);
			holder.titleText = (TextView) convertView
					.findViewById(R.id.notice_title_text);
			holder.noticeText = (TextView) convertView
					.findViewById(R.id.system_notice_text);
			convertView.setTag(holder);
		} else {
			holder = (NoticeViewHolder) convertView.getTag();
		}

		// Every element must be an OrderInfo, or this cast throws ClassCastException.
		OrderInfo info = (OrderInfo) items.get(position);
		holder.timeText.setText(info.getMsgTime());
		holder.titleText.setText(info.getMsgTitle());

		// Only the value "1" shows the notice marker, and getMsgStatus must be non-null. Both
		// branches set visibility because a recycled row keeps its last state.
		if(info.getMsgStatus().equals("1")){
			holder.noticeText.setVisibility(View.VISIBLE);
		}else{
			holder.noticeText.setVisibility(View.GONE);
		}
		
		return convertView;
	}

}
