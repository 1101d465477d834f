/*
 * Caches the label view of one reused second-level category row.
 */
package com.lanlalor.flzc.adapter;

import android.widget.TextView;

class TwoLevelClassViewHolder{

	final TwoLevelClassAdapter adapter;

	TwoLevelClassViewHolder(TwoLevelClassAdapter adapter){
		this.adapter=adapter;
	}

	TextView className;
}
