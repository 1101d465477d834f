/*
 * Caches the views of one goods row, including the join button, so GoodsAdapter looks them up once
 * per inflated row.
 */
package com.lanlalor.flzc.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class GoodsHolder {
	final GoodsAdapter adapter;

	ImageView goodsImage;
	TextView joinText;
	TextView storeNameText;
	TextView goodsNameText;
	TextView rmbNumText;
	TextView weightText;
	
	GoodsHolder(GoodsAdapter adapter){
		this.adapter = adapter;
	}
}
