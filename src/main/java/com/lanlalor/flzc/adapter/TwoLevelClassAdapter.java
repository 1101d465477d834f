/*
 * Shows second-level categories as text rows, one per ItemList entry, using its own row layout.
 * The list is supplied later through setClasses, and rows are reused through a
 * TwoLevelClassViewHolder kept on the view's tag.
 */
package com.lanlalor.flzc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanlalor.flzc.R;
import com.lanlalor.flzc.model.ItemList;

import java.util.ArrayList;

public class TwoLevelClassAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Stays null until setClasses is called, and until then getCount reports zero rows.
	 */
	private ArrayList classes;

	public TwoLevelClassAdapter(Context context) {
		this.context=context;
	}

	@Override
	public int getCount() {
		return classes == null ? 0 : classes.size();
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
		TwoLevelClassViewHolder holder;
		if (convertView == null) {
			holder = new TwoLevelClassViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.buy_class_twoitem_layout, null);
			holder.className=(TextView) convertView.findViewById(R.id.class_name);
			convertView.setTag(holder);
		} else{
			holder = (TwoLevelClassViewHolder) convertView.getTag();
		}
		ItemList item = (ItemList) classes.get(position);
		// Stores the entry on the label, so code holding only the view can read the ItemList back.
		holder.className.setTag(item);
		holder.className.setText(item.getTypeName());
		return convertView;
	}

	/**
	 * Replaces only the list reference. The list view shows the new entries after
	 * notifyDataSetChanged is called.
	 */
	public void setClasses(ArrayList classes){
		this.classes=classes;
	}
}
