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

/**
 * Binds address rows. Each row's delete, edit and check views share one click listener and carry
 * the row's ItemDetail as their tag.
 */
public class AddressAdapter extends BaseAdapter{
	private Context context;
	private OnClickListener clickListener;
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

		DetailItemHolder dih;

		if (convertView == null) {

			dih = new DetailItemHolder(this);

			convertView = LayoutInflater.from(context).inflate(
					R.layout.address_item_layout, null);
			// Holder names differ from the views they hold: titleText is delete_text, dateText
			// edit_add_text, codeText check_text, statusText name, amountText tel, countText store
			// name, actionText location.
			dih.titleText = (TextView) convertView
					.findViewById(R.id.delete_text);
			dih.dateText = (TextView) convertView
					.findViewById(R.id.edit_add_text);
			dih.codeText = (TextView) convertView.findViewById(R.id.check_text);
			dih.statusText = (TextView) convertView
					.findViewById(R.id.name_text);
			dih.amountText = (TextView) convertView.findViewById(R.id.tel_text);
			dih.countText = (TextView) convertView.findViewById(R.id.store_name_text);
			dih.actionText = (TextView) convertView.findViewById(R.id.loca_text);

			// Listeners are attached only when a row is inflated, because the same listener serves
			// every row.
			dih.titleText.setOnClickListener(clickListener);
			dih.dateText.setOnClickListener(clickListener);
			dih.codeText.setOnClickListener(clickListener);

			convertView.setTag(dih);
		} else {
			dih = (DetailItemHolder) convertView.getTag();
		}

		final ItemDetail itemDetail = (ItemDetail) items.get(position);

		// "1" marks the selected (default) address
		if (itemDetail.getValue4().equals("1")) {
			// Both branches set the state, or a recycled row would keep the previous row's
			// selection.
			dih.codeText.setSelected(true);
		} else {
			dih.codeText.setSelected(false);
		}
		

		// Tags are reset on every bind so the click handlers of a recycled row see the current
		// item.
		dih.titleText.setTag(itemDetail);
		dih.dateText.setTag(itemDetail);
		dih.codeText.setTag(itemDetail);

		// The keyed tag sits beside the plain item tag without replacing it, and gives the delete
		// handler the row position.
		dih.titleText.setTag(R.id.address_del_position, position);

		dih.statusText.setText(((ItemDetail) items.get(position)).getValue2());
		dih.amountText.setText(((ItemDetail) items.get(position)).getValue3());
		dih.countText.setText(((ItemDetail) items.get(position)).getValue5());
		// The location is value9, value11, value13 and value14 joined with no separator.
		dih.actionText.setText(((ItemDetail) items.get(position)).getValue9()+((ItemDetail) items.get(position)).getValue11()+((ItemDetail) items.get(position)).getValue13()+((ItemDetail) items.get(position)).getValue14());

		

		return convertView;
	}
}
