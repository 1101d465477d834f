/*
 * Serves a fixed list of fragments to a ViewPager by position. The caller's list is held by
 * reference and sets the count and order; each element must be a Fragment for the cast.
 */
package com.lanlalor.flzc.sale.viewbase;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class OrdersPagerAdapter extends FragmentPagerAdapter {
	private ArrayList fragments;
	
	public OrdersPagerAdapter(FragmentManager fm, ArrayList fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return (Fragment) fragments.get(position);
	}
}
