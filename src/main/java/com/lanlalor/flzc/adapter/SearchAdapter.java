/*
 * Shows a list of text items, one row each, reusing rows through a SearchHolder stored in the view
 * tag.
 */
package com.lanlalor.flzc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanlalor.flzc.R;

import java.util.ArrayList;

public class SearchAdapter extends BaseAdapter {

	/**
	 * Must not be null, as getCount calls size() on it directly; each element must be a
	 * CharSequence, as getView casts it.
	 */
	private ArrayList items = null;
	private Context context = null;
	private LayoutInflater inflater = null;

	public SearchAdapter(Context cxt, ArrayList items) {

		this.items = items;
		this.context = cxt;

		this.inflater = LayoutInflater.from(cxt);
	}

	@Override
	public int getCount() {

		return this.items.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position boxed as an Integer, not the element, so callers wanting the text
		// must read the list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		SearchHolder holder = null;

		if (convertView == null) {
			// Inflated with a null parent, so the root's layout_* attributes from the XML are not
			// applied.
			convertView = this.inflater.inflate(R.layout.search_item_layout,
					null);

			holder = new SearchHolder(this);

			holder.contextText = (TextView) convertView
					.findViewById(R.id.context_text);
			convertView.setTag(holder);

		} else {

			holder = (SearchHolder) convertView.getTag();

		}

		holder.contextText.setText(((CharSequence) this.items.get(position)));

		return convertView;
	}

}
