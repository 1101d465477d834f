/*
 * Lists ItemPrice goods as read-only rows showing an image, name, price, weight and a count with
 * an "x" prefix. There is no click handling and no stored Context; the inflater and Glide both
 * take their Context from the parent ViewGroup passed to getView.
 */
package com.lanlalor.flzc.adapter;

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

public class MerchandiseAdapter extends BaseAdapter {
	/**
	 * May be null, in which case getCount reports no rows.
	 */
	private ArrayList goodsList ;
	
	public MerchandiseAdapter(ArrayList items){
		this.goodsList = items;
	}
	

	@Override
	public int getCount() {
		return null == goodsList ? 0 : goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MerchandiseHolder mh;
		if(null == convertView){
			mh = new MerchandiseHolder(this);
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.merchandise_list_item, null);
			mh.goodsImage = (ImageView) convertView.findViewById(R.id.goods_img);
			mh.goodsNameText = (TextView) convertView.findViewById(R.id.goods_name_text);
			mh.rmbNumText = (TextView) convertView.findViewById(R.id.rmb_num_text);
			mh.weightText = (TextView) convertView.findViewById(R.id.weight_text);
			mh.countText = (TextView) convertView.findViewById(R.id.count_text);
			convertView.setTag(mh);
		}else{
			mh = (MerchandiseHolder)convertView.getTag();
		}
		ItemPrice itemPrice = (ItemPrice) goodsList.get(position);
		mh.goodsNameText.setText(itemPrice.getValue3());
		// value4 must be a numeric string; any value parseDouble cannot read throws
		// NumberFormatException.
		mh.rmbNumText.setText(MoneyFormatter.format(Double.parseDouble(itemPrice.getValue4())));
		mh.weightText.setText(itemPrice.getValue8());
		// value7 follows an "x", so a value7 of 3 reads "x3".
		mh.countText.setText("x"+itemPrice.getValue7());
		// The image path is value2 appended to a fixed server base; the small default image stands
		// in while loading and when the load fails.
		Glide.with(parent.getContext()).load("http://203.0.113.10:8080/app/"+itemPrice.getValue2()).centerCrop().placeholder(R.drawable.image_default_small).error(R.drawable.image_default_small).crossFade().into(mh.goodsImage);
		return convertView;
	}

}
