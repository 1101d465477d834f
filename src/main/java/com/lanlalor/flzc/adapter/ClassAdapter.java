/*
 * Feeds ItemList categories to a list view, one text row per entry showing its type name. Each row
 * is inflated once, and its label is kept in a ClassViewHolder stored on the view's tag so
 * recycled rows can be reused.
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

/**
 * 一级分类适配器
 */
public class ClassAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Entries are cast to ItemList in getView. getCount reads this list directly, so it must be
	 * non-null before the list draws.
	 */
	private ArrayList classes;

	public ClassAdapter(Context context,ArrayList classes) {
		this.context=context;
		this.classes=classes;
	}

	@Override
	public int getCount() {
		return classes.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ClassViewHolder holder;
		if (convertView == null) {
			holder = new ClassViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.buy_class_item_layout, null);
			holder.className=(TextView) convertView.findViewById(R.id.class_name);
			convertView.setTag(holder);
		} else{
			holder = (ClassViewHolder) convertView.getTag();
		}
		ItemList item=(ItemList) classes.get(position);
		// The entry is stored on the label's tag, so code that holds only the view can read the
		// ItemList back.
		holder.className.setTag(item);
		holder.className.setText(item.getTypeName());
		return convertView;
	}
}
