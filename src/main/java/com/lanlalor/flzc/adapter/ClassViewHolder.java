/*
 * Caches the category label of one reused row for ClassAdapter.
 */
package com.lanlalor.flzc.adapter;

import android.widget.TextView;

class ClassViewHolder{

	final ClassAdapter adapter;

	ClassViewHolder(ClassAdapter adapter){
		this.adapter=adapter;
	}

	TextView className;
}
