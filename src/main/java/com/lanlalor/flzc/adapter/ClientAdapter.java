/*
 * Supplies client rows to a list view. Each row is inflated once, and its three text views are
 * kept in a ClientViewHolder on the view's tag for reuse. The adapter keeps the caller's list
 * reference, so changes to that list appear after the list view is told to refresh.
 */
package com.lanlalor.flzc.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlalor.flzc.R;
import com.lanlalor.flzc.model.ItemCategory;

import java.util.ArrayList;

/**
 * Client rows built from ItemCategory entries: clientName goes to the name, clientMobile to the phone and
 * clientAddress to the address.
 */
public class ClientAdapter extends BaseAdapter {

	private ArrayList clients;


	public ClientAdapter(ArrayList clients) {
		this.clients = clients;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be built before data arrives.
		return clients == null ? 0 : clients.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the raw entry, so position must lie between 0 and getCount() minus one.
		return clients.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ClientViewHolder holder;
		if (convertView == null) {
			holder = new ClientViewHolder(this);
			// The row is inflated with no parent, so the layout params on the root element of the
			// XML are not applied.
			convertView = LinearLayout.inflate(parent.getContext(),R.layout.client_item,null);
			holder.nameText = (TextView) convertView.findViewById(R.id.name_text);
			holder.phoneText = (TextView) convertView.findViewById(R.id.phone_text);
			holder.addressText = (TextView) convertView.findViewById(R.id.address_text);
			convertView.setTag(holder);
		} else {
			holder = (ClientViewHolder) convertView.getTag();
		}
		// All three fields are set on every bind, so a reused row never keeps the previous
		// client's values.
		ItemCategory client = (ItemCategory) clients.get(position);
		holder.nameText.setText(client.getClientName());
		holder.phoneText.setText(client.getClientMobile());
		holder.addressText.setText(client.getClientAddress());
		return convertView;
	}
}
