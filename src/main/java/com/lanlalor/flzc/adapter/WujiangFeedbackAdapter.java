/*
 * Shows after-sales feedback entries, each an ItemFavorite, with reply time, content, clear time
 * and a new-reply marker. Row views are looked up once, cached in a WujiangFeedbackHolder tagged
 * on the row, and reused for recycled rows. The status string alone decides the reply-time colour
 * and whether the marker shows.
 */
package com.lanlalor.flzc.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlalor.flzc.R;
import com.lanlalor.flzc.model.ItemFavorite;

import java.util.ArrayList;

/**
 * 
 * 五匠售后adapter
 *
 */
public class WujiangFeedbackAdapter extends BaseAdapter {

	private ArrayList items;

	public WujiangFeedbackAdapter(ArrayList items) {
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
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WujiangFeedbackHolder holder;

		if (convertView == null) {
			holder = new WujiangFeedbackHolder(this);
			// Static View.inflate called through LinearLayout, with no parent root.
			convertView = LinearLayout.inflate(parent.getContext(), R.layout.wujiang_feedback_item, null);
			holder.replyTimeText = (TextView) convertView.findViewById(R.id.reply_time_text);
			holder.feedbackTimeText = (TextView) convertView.findViewById(R.id.feedback_time_text);
			holder.feedbackTitleText = (TextView) convertView.findViewById(R.id.feedback_title_text);
			holder.newFeedbackText = (TextView) convertView.findViewById(R.id.new_feedback_text);

			convertView.setTag(holder);
		} else {
			holder = (WujiangFeedbackHolder) convertView.getTag();
		}
		ItemFavorite item = (ItemFavorite)items.get(position);
		// All three texts are set on every call, so a recycled row never shows an older entry's
		// reply time, content or clear time.
		holder.replyTimeText.setText(item.getNewTime());
		holder.feedbackTitleText.setText(item.getContent());
		holder.feedbackTimeText.setText(item.getClearTime());
		
		// Value "2" marks a new reply: red reply time and the new marker shown. Both branches set
		// colour and visibility so recycled rows are reset. getStatus must be non-null.
		if(item.getStatus().equals("2")){
			holder.replyTimeText.setTextColor(parent.getContext().getResources().getColor(R.color.text_red));
			holder.newFeedbackText.setVisibility(View.VISIBLE);
		}else{
			holder.replyTimeText.setTextColor(parent.getContext().getResources().getColor(R.color.text_gray2));
			holder.newFeedbackText.setVisibility(View.GONE);
		}
		
		return convertView;
	}

}
