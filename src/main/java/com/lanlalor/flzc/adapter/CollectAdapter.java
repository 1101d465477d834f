/*
 * Binds favourite goods to list rows showing shop name, goods name, formatted price, weight and a
 * picture loaded by Glide. Rows are reused through an AddressHolder kept on the view's tag. Every
 * row's delete label carries the entry and its position as tags, so the one shared listener can
 * tell which row was tapped.
 */
package com.lanlalor.flzc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanlalor.flzc.R;
import com.lanlalor.flzc.model.ItemPrice;
import com.lanlalor.flzc.tools.MoneyFormatter;

import java.util.ArrayList;

/**
 * Favourites rows built from ItemPrice entries, each with a delete button sharing one listener.
 */
public class CollectAdapter extends BaseAdapter {

	private ArrayList collects;
	private Context context;
	private View.OnClickListener deleteClickListener;

	public CollectAdapter(Context context, View.OnClickListener deleteClickListener, ArrayList collects) {
		this.context = context;
		this.deleteClickListener=deleteClickListener;
		this.collects = collects;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are drawn.
		return collects == null ? 0 : collects.size();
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
		AddressHolder holder;
		if (convertView == null) {
			holder = new AddressHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.collect_item_layout, null);
			holder.deleteText=(TextView) convertView.findViewById(R.id.delete_text);
			holder.goodsImage=(ImageView) convertView.findViewById(R.id.good_img);
			holder.storeNameText=(TextView) convertView.findViewById(R.id.store_name_text);
			holder.goodsNameText=(TextView) convertView.findViewById(R.id.goods_name_text);
			holder.rmbNumText=(TextView) convertView.findViewById(R.id.rmb_num_text);
			holder.weightText=(TextView) convertView.findViewById(R.id.weight_text);
			convertView.setTag(holder);
		} else {
			holder = (AddressHolder) convertView.getTag();
		}
		ItemPrice itemPrice = (ItemPrice) collects.get(position);

		// The listener and both tags are reset on every bind, because the recycled view may have
		// served another row.
		holder.deleteText.setOnClickListener(deleteClickListener);
		holder.deleteText.setTag(itemPrice);
		// The position is stored under its own key, so it does not replace the ItemPrice kept in
		// the default tag.
		holder.deleteText.setTag(R.id.collect_del_position,position);
		holder.storeNameText.setText(itemPrice.getValue5());
		holder.goodsNameText.setText(itemPrice.getValue3());
		// The price string must parse as a double, for example "12.5". A null throws
		// NullPointerException, and non-numeric text throws NumberFormatException.
		holder.rmbNumText.setText(MoneyFormatter.format(Double.parseDouble(itemPrice.getValue4())));
		holder.weightText.setText(itemPrice.getValue8());
		// The entry's image path is appended to a fixed server base. The small default picture
		// shows while loading and on failure, and centerCrop fills the image view.
		Glide.with(context).load("http://203.0.113.10:8080/app/"+itemPrice.getValue2()).centerCrop().placeholder(R.drawable.image_default_small)
				.error(R.drawable.image_default_small).crossFade().into(holder.goodsImage);
		return convertView;
	}
}
