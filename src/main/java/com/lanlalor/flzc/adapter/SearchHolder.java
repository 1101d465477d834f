/*
 * Holds the one text view of a search row; SearchAdapter keeps it in the row's tag.
 */
package com.lanlalor.flzc.adapter;

import android.widget.TextView;

class SearchHolder {

	final SearchAdapter adapter;

	TextView contextText;

	SearchHolder(SearchAdapter adapter) {

		this.adapter = adapter;

		this.contextText = null;
	}
}
