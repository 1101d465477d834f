/*
 * Fills a list with one text row per element of states, each showing that element's getName after
 * a cast to ItemSummary. getView inflates the row layout only when no recycled view is passed in,
 * keeps its text view in an AddressStateHolder stored as the row's tag, and reads that holder back
 * for recycled rows.
 */
package com.lanlalor.flzc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanlalor.flzc.R;
import com.lanlalor.flzc.model.ItemSummary;

import java.util.ArrayList;

public class AddressStateAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Must be non-null, since getCount reads its size directly; getView casts every element to
	 * ItemSummary.
	 */
	private ArrayList states;
	
	public AddressStateAdapter(Context context,ArrayList states){
		this.context = context;
		this.states = states;
	}
	
	@Override
	public int getCount() {
		return states.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AddressStateHolder holder;
		if (convertView == null) {
			holder = new AddressStateHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.address_state_item_layout,
							null);
			holder.stateNameText = (TextView) convertView
					.findViewById(R.id.state_name_text);

			convertView.setTag(holder);
		} else {
			holder = (AddressStateHolder) convertView.getTag();
		}
		// The name is set on every call, so a recycled row never keeps the text of the element it
		// showed before.
		ItemSummary summary = (ItemSummary) states.get(position);
		holder.stateNameText.setText(summary.getName());
		
		return convertView;
	}

}
