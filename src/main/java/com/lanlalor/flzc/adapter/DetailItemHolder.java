package com.lanlalor.flzc.adapter;

import android.widget.TextView;

/**
 * Views of one detail row, holding its AddressAdapter owner.
 */
class DetailItemHolder {
	TextView titleText;
	TextView dateText;
	TextView codeText;
	TextView statusText;
	TextView amountText;
	TextView countText;
	TextView actionText;
	final AddressAdapter owner;
	
	DetailItemHolder(AddressAdapter owner) {
		this.owner = owner;
	}
}
