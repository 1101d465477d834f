/*
 * Binds ItemPrice goods to rows with an image, store name, goods name, price, weight and a join
 * button. The join button gets the caller's OnClickListener and the row's ItemPrice as its tag, so
 * one listener serves every row and can read the item tapped. Images load through Glide from a
 * fixed server base with the item's value2 appended as the path.
 */
package com.lanlalor.flzc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanlalor.flzc.R;
import com.lanlalor.flzc.model.ItemPrice;
import com.lanlalor.flzc.tools.MoneyFormatter;

import java.util.ArrayList;

public class GoodsAdapter extends BaseAdapter{
	private Context context;
	private OnClickListener clickListener;
	private ArrayList items;
	/**
	 * A value of 1 makes the join button and store name visible; any other value leaves their
	 * visibility unchanged.
	 */
	private int showActions = 1;
	
	public GoodsAdapter(Context context,OnClickListener clickListener,ArrayList items, int showActions){
		this.context = context;
		this.clickListener = clickListener;
		this.showActions = showActions;
		this.items = items;
	}

	@Override
	public int getCount() {
		return null == items ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GoodsHolder gh;
		if(null == convertView){
			gh = new GoodsHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.test_item_layout, null);
			gh.goodsImage = (ImageView) convertView.findViewById(R.id.good_img);
			gh.joinText = (TextView) convertView.findViewById(R.id.join_text);
			gh.storeNameText = (TextView) convertView.findViewById(R.id.store_name_text);
			gh.goodsNameText = (TextView) convertView.findViewById(R.id.goods_name_text);
			gh.rmbNumText = (TextView) convertView.findViewById(R.id.rmb_num_text);
			gh.weightText = (TextView) convertView.findViewById(R.id.weight_text);
			convertView.setTag(gh);
		}else{
			gh = (GoodsHolder)convertView.getTag();
		}
		// Unlike the view lookups, the listener and tag are applied again on every bind, so a
		// reused row reports the item it now shows.
		gh.joinText.setOnClickListener(clickListener);
		if(showActions == 1){
			gh.joinText.setVisibility(View.VISIBLE);
			gh.storeNameText.setVisibility(View.VISIBLE);
		}
		ItemPrice itemPrice= (ItemPrice)items.get(position);
		gh.joinText.setTag(itemPrice);
		gh.storeNameText.setText(itemPrice.getValue5());
		gh.goodsNameText.setText(itemPrice.getValue3());
		// value4 must be a numeric string, or parseDouble throws NumberFormatException and the row
		// cannot bind.
		gh.rmbNumText.setText(MoneyFormatter.format(Double.parseDouble(itemPrice.getValue4())));
		gh.weightText.setText(itemPrice.getValue8());
		// Glide replaces any earlier request on the same reused ImageView; the small default image
		// shows while loading and again if the load fails.
		Glide.with(context).load("http://203.0.113.10:8080/app/"+itemPrice.getValue2()).centerCrop().placeholder(R.drawable.image_default_small).error(R.drawable.image_default_small).crossFade().into(gh.goodsImage);
		return convertView;
	}
}
