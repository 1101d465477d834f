package com.lanlalor.flzc.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the views of one favourites row and keeps the CollectAdapter it was made for.
 */
class AddressHolder {
	final CollectAdapter adapter;
	TextView deleteText;
	TextView storeNameText;
	ImageView goodsImage;
	TextView goodsNameText;
	TextView rmbNumText;
	TextView weightText;
	
	AddressHolder(CollectAdapter adapter){
		this.adapter = adapter;
	}
}
