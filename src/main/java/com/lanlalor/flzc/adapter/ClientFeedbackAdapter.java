/*
 * Shows feedback entries, each an ItemFavorite, as rows with recipient shop, content, clear time
 * and a new-feedback marker. Views are cached in a ClientFeedbackHolder tagged on each inflated
 * row and reused for recycled rows. The status string decides whether the marker shows and whether
 * the time is red or gray. Every branch sets both, so a reused row never keeps an older state.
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
 * 客户反馈adapter
 *
 */
public class ClientFeedbackAdapter extends BaseAdapter {

	private ArrayList items;

	/**
	 * items holds ItemFavorite elements, and each one's getStatus must be non-null.
	 */
	public ClientFeedbackAdapter(ArrayList items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty.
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
		ClientFeedbackHolder holder;

		if (convertView == null) {
			holder = new ClientFeedbackHolder(this);
			// LinearLayout.inflate is the static View.inflate, so the row is inflated without a
			// parent root.
			convertView = LinearLayout.inflate(parent.getContext(), R.layout.client_feedback_item, null);
			holder.shopText = (TextView) convertView.findViewById(R.id.shop_text);
			holder.feedbackTimeText = (TextView) convertView.findViewById(R.id.feedback_time_text);
			holder.feedbackTitleText = (TextView) convertView.findViewById(R.id.feedback_title_text);
			holder.newFeedbackText = (TextView) convertView.findViewById(R.id.new_feedback_text);

			convertView.setTag(holder);
		} else {
			holder = (ClientFeedbackHolder) convertView.getTag();
		}
		ItemFavorite item = (ItemFavorite)items.get(position);
		// The recipient shop comes from getDistributorName and is shown with a TO: prefix.
		holder.shopText.setText("TO:"+item.getDistributorName());
		holder.feedbackTitleText.setText(item.getContent());
		holder.feedbackTimeText.setText(item.getClearTime());
		
		// Statuses "1" and "2" get the same look: the marker is visible and the time is red. Any
		// other value hides the marker and turns the time gray.
		if(item.getStatus().equals("1")){
			holder.newFeedbackText.setVisibility(View.VISIBLE);
			holder.feedbackTimeText.setTextColor(parent.getContext().getResources().getColor(R.color.text_red));
		}else if(item.getStatus().equals("2")){
			holder.newFeedbackText.setVisibility(View.VISIBLE);
			holder.feedbackTimeText.setTextColor(parent.getContext().getResources().getColor(R.color.text_red));
		}else{
			holder.newFeedbackText.setVisibility(View.GONE);
			holder.feedbackTimeText.setTextColor(parent.getContext().getResources().getColor(R.color.text_gray2));
		}
		
		return convertView;
	}

}
