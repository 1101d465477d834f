/*
 * A ListAdapter that also gives each position a header view and a header id; the id decides which
 * rows share a header.
 */
package com.lanlalor.flzc.view.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * 带分组头部的列表适配器：头部id相同的行共用一个头部
 */
public interface StickyListHeadersAdapter extends ListAdapter {

	View getHeaderView(int position, View convertView, ViewGroup parent);

	long getHeaderId(int position);
}
