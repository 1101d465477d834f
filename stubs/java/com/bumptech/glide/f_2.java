/*
 * Stand-in for com.bumptech.glide.f_2, a short (obfuscated) name of the Glide entry point that
 * part of the app calls: a(Context) stands for Glide.with(context) and for Glide.get(context), whose
 * e() clears the memory cache. It hands out the loader of Glide.java, the other stand-in here.
 */
package com.bumptech.glide;

import android.content.Context;

public class f_2 {
	public static Glide a(Context context) {
		return Glide.with(context);
	}
}
