/*
 * Shows a feedback conversation as a list with one ItemImage per row. Every row layout holds both
 * a "me" block and a "he" block. getView compares the message's memberNo with the memberNo stored
 * in FLZCApplication.preferences and shows only the matching block, filling in its name, time and
 * content.
 */
package com.lanlalor.flzc.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlalor.flzc.FLZCApplication;
import com.lanlalor.flzc.R;
import com.lanlalor.flzc.model.ItemImage;

import java.util.ArrayList;

public class FeedbackAdapter extends BaseAdapter{
	/**
	 * May be null, in which case getCount reports zero rows; getItem and getView still index it
	 * directly.
	 */
	private ArrayList messages;
	
	public FeedbackAdapter(ArrayList messages){
		this.messages = messages;
	}
	
	@Override
	public int getCount() {
		return null == messages ? 0 : messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FeedbackHolder fh;
		if(null == convertView){
			fh = new FeedbackHolder(this);
			// The views of both blocks are looked up once per inflated row and cached in the
			// holder, because any row can later be reused for a message from either side.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_item, null);
			fh.meLayout = (RelativeLayout) convertView.findViewById(R.id.me_rl);
			fh.heLayout = (RelativeLayout) convertView.findViewById(R.id.he_rl);
			
			fh.heNameText = (TextView) convertView.findViewById(R.id.he_name_text);
			fh.heTimeText = (TextView) convertView.findViewById(R.id.he_time_text);
			fh.heContentText = (TextView) convertView.findViewById(R.id.he_content_text);
			fh.meNameText = (TextView) convertView.findViewById(R.id.me_name_text);
			fh.meTimeText = (TextView) convertView.findViewById(R.id.me_time_text);
			fh.meContentText = (TextView) convertView.findViewById(R.id.me_content_text);
			convertView.setTag(fh);
		}else{
			fh = (FeedbackHolder)convertView.getTag();
		}
		// memberNo is compared with the stored member number, so it must be non-null.
		ItemImage itemImage = (ItemImage) messages.get(position);
		// Messages sent by the logged-in member are shown on the "me" side
		if(itemImage.getMemberNo().equals(FLZCApplication.preferences.getString("memberNo", ""))){
			// Both visibilities are set in each branch because a reused row may still have the
			// other block showing.
			fh.meLayout.setVisibility(View.VISIBLE);
			fh.heLayout.setVisibility(View.GONE);
			fh.meNameText.setText(itemImage.getName());
			fh.meTimeText.setText(itemImage.getTime());
			fh.meContentText.setText(itemImage.getContent());
		}else{
			fh.heLayout.setVisibility(View.VISIBLE);
			fh.meLayout.setVisibility(View.GONE);
			fh.heNameText.setText(itemImage.getName());
			fh.heTimeText.setText(itemImage.getTime());
			fh.heContentText.setText(itemImage.getContent());
		}
		return convertView;
	}

}
