/*
 * Binds a list of ItemDetail addresses to rows that show the recipient name, mobile number,
 * terminal name and a joined location, and marks the default entry by selecting its check view.
 * The caller supplies one OnClickListener, which serves the delete, edit and check views of every
 * row. Each of those views carries the row's ItemDetail as its tag, so the listener can tell which
 * address was tapped.
 */
package com.lanlalor.flzc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanlalor.flzc.R;
import com.lanlalor.flzc.model.ItemDetail;

import java.util.ArrayList;

public class AddressAdapter extends BaseAdapter{
	private Context context;
	private OnClickListener clickListener;
	/**
	 * Raw list whose elements must be ItemDetail, since getView casts each one; getCount calls
	 * size() on it directly, so it must be non-null.
	 */
	private ArrayList items;

	public AddressAdapter(Context context, OnClickListener clickListener,
			ArrayList items) {
		this.context = context;
		this.clickListener = clickListener;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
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

		DetailItemHolder holder;

		if (convertView == null) {

			holder = new DetailItemHolder(this);

			convertView = LayoutInflater.from(context).inflate(
					R.layout.address_item_layout, null);
			holder.deleteText = (TextView) convertView
					.findViewById(R.id.delete_text);
			holder.editAddText = (TextView) convertView
					.findViewById(R.id.edit_add_text);
			holder.checkText = (TextView) convertView.findViewById(R.id.check_text);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.name_text);
			holder.telText = (TextView) convertView.findViewById(R.id.tel_text);
			holder.storeNameText = (TextView) convertView.findViewById(R.id.store_name_text);
			holder.locationText = (TextView) convertView.findViewById(R.id.loca_text);

			// The listener is attached only when a row is first inflated, because the same
			// listener serves every row; only the tags set below change when a row is reused.
			holder.deleteText.setOnClickListener(clickListener);
			holder.editAddText.setOnClickListener(clickListener);
			holder.checkText.setOnClickListener(clickListener);

			convertView.setTag(holder);
		} else {
			holder = (DetailItemHolder) convertView.getTag();
		}

		// isDefault must be non-null because equals is called on it. The selected state is set in
		// both branches because a reused row may still be selected from the address it showed
		// before.
		final ItemDetail itemDetail = (ItemDetail) items.get(position);

		// "1" marks the selected (default) address
		if (itemDetail.getIsDefault().equals("1")) {
			holder.checkText.setSelected(true);
		} else {
			holder.checkText.setSelected(false);
		}
		

		// Tags are reset on every bind so a reused row's views report the address it now shows,
		// not the one it was inflated for.
		holder.deleteText.setTag(itemDetail);
		holder.editAddText.setTag(itemDetail);
		holder.checkText.setTag(itemDetail);

		// The delete view also keeps the row index under the address_del_position key, so its
		// listener can read the index as well as the object.
		holder.deleteText.setTag(R.id.address_del_position, position);

		holder.nameText.setText(itemDetail.getReceivingName());
		holder.telText.setText(itemDetail.getMobile());
		holder.storeNameText.setText(itemDetail.getTerminalName());
		// The location is provinceName, cityName, villagesName and detailedAddress joined with no separator.
		holder.locationText.setText(itemDetail.getProvinceName()+itemDetail.getCityName()+itemDetail.getVillagesName()+itemDetail.getDetailedAddress());

		

		return convertView;
	}
}
