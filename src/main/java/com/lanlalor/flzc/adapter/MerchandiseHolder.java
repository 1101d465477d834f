/*
 * Caches one merchandise row's views so MerchandiseAdapter looks each one up only when the row is
 * first inflated.
 */
package com.lanlalor.flzc.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class MerchandiseHolder {

	
	TextView goodsNameText;
	TextView rmbNumText;
	TextView weightText;
	TextView countText;
	ImageView goodsImage;
	final MerchandiseAdapter adapter;

	MerchandiseHolder(MerchandiseAdapter adapter){
		this.adapter = adapter;
	}
}
