package com.lanlalor.flzc.adapter;

import android.widget.TextView;

/**
 * Views of one address row, holding its AddressAdapter owner.
 */
class DetailItemHolder {
	TextView deleteText;
	TextView editAddText;
	TextView checkText;
	TextView nameText;
	TextView telText;
	TextView storeNameText;
	TextView locationText;
	final AddressAdapter owner;
	
	DetailItemHolder(AddressAdapter owner) {
		this.owner = owner;
	}
}
