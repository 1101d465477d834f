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
 * Feedback rows built from ItemFavorite entries: distributorName is the shop, content the title, clearTime the
 * time and status the state flag.
 */
public class FeedbackAdapter2 extends BaseAdapter {

	private ArrayList feedbacks;

	public FeedbackAdapter2(ArrayList feedbacks) {

		this.feedbacks = feedbacks;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return feedbacks == null ? 0 : feedbacks.size();
	}

	@Override
	public Object getItem(int position) {
		return feedbacks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FeedbackViewHolder holder;
		if (convertView == null) {
			holder = new FeedbackViewHolder(this);
			convertView = LinearLayout.inflate(parent.getContext(),R.layout.client_feedback_item,null);
			holder.shopText = (TextView) convertView.findViewById(R.id.shop_text);
			holder.timeText = (TextView) convertView.findViewById(R.id.feedback_time_text);
			holder.titleText = (TextView) convertView.findViewById(R.id.feedback_title_text);
			holder.newFeedbackText = (TextView) convertView.findViewById(R.id.new_feedback_text);
			convertView.setTag(holder);
		} else {
			holder = (FeedbackViewHolder) convertView.getTag();
		}
		ItemFavorite feedback = (ItemFavorite) feedbacks.get(position);
		holder.shopText.setText(feedback.getDistributorName());
		holder.titleText.setText(feedback.getContent());
		holder.timeText.setText(feedback.getClearTime());
		// Values "1" and "2" both mark the entry as new, showing the badge with a red time. Any
		// other value shows gray with no badge. A null status throws here.
		if(feedback.getStatus().equals("1")){
			holder.newFeedbackText.setVisibility(View.VISIBLE);
			// Each branch sets both the visibility and the color, because a recycled row may still
			// hold the other state.
			holder.timeText.setTextColor(parent.getContext().getResources().getColor(R.color.text_red));
		}else if(feedback.getStatus().equals("2")){
			holder.newFeedbackText.setVisibility(View.VISIBLE);
			holder.timeText.setTextColor(parent.getContext().getResources().getColor(R.color.text_red));
		}else{
			holder.newFeedbackText.setVisibility(View.GONE);
			holder.timeText.setTextColor(parent.getContext().getResources().getColor(R.color.text_gray2));
		}
		return convertView;
	}
}
