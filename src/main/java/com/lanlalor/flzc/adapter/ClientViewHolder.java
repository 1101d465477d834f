/*
 * Holds the name, phone and address views of one reused client row.
 */
package com.lanlalor.flzc.adapter;

import android.widget.TextView;

class ClientViewHolder {

	final ClientAdapter adapter;

	ClientViewHolder(ClientAdapter adapter){
		this.adapter = adapter;
	}
	TextView nameText;
	TextView phoneText;
	TextView addressText;
}
