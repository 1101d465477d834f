/*
 * Caches the name text view of one AddressStateAdapter row so getView skips repeated findViewById
 * lookups.
 */
package com.lanlalor.flzc.adapter;

import android.widget.TextView;

// AddressStateAdapter对应的ViewHolder，用来缓存item中的view
class AddressStateHolder {
	TextView stateNameText;
	final AddressStateAdapter adapter;

	AddressStateHolder(AddressStateAdapter adapter) {
		this.adapter = adapter;
	}
}
