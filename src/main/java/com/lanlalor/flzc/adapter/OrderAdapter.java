/*
 * Lists orders under sticky section headers, each row's section being its OrderItem's section
 * title. Sections are runs of equal consecutive titles, and notifyDataSetChanged rebuilds their
 * start indexes and titles. For order types "0" and "3" it also reloads a list of marked order ids
 * from a file chosen by member type. Callers must therefore call it after each change to the list.
 * getView shows one order per row with a confirm or cancel action for statuses "0" and "3" and a
 * marker for marked orders. Header ids are parsed from the characters filterChinese keeps of each
 * title.
 */
package com.lanlalor.flzc.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lanlalor.flzc.FLZCApplication;
import com.lanlalor.flzc.R;
import com.lanlalor.flzc.model.OrderItem;
import com.lanlalor.flzc.tools.DateParser;
import com.lanlalor.flzc.tools.MoneyFormatter;
import com.lanlalor.flzc.view.stickylistheaders.StickyListHeadersAdapter;

import java.io.File;
import java.util.ArrayList;

public class OrderAdapter extends BaseAdapter implements SectionIndexer,
StickyListHeadersAdapter {
	private ArrayList orders;
	/**
	 * Parallel to sectionStarts: sectionTitles[i] is the title of the row at sectionStarts[i];
	 * both are rebuilt together.
	 */
	private String[] sectionTitles = new String[0];
	private int[] sectionStarts = new int[0];

	/**
	 * Order ids read from the push file; left as it was for order types other than "0" and "3",
	 * and while null getView does not touch the marker's visibility.
	 */
	private ArrayList markedIds;

	/**
	 * Chooses which push file notifyDataSetChanged reads; a null type throws there.
	 */
	private String orderType;

	private android.view.View.OnClickListener clickListener;

	/**
	 * The list is held by reference. Callers change it and then call notifyDataSetChanged. Until
	 * that first call, sectionStarts and sectionTitles stay empty and markedIds stays null.
	 */
	public OrderAdapter(android.view.View.OnClickListener clickListener,
			ArrayList orders, String orderType) {

		this.clickListener = clickListener;
		this.orders = orders;
		this.orderType = orderType;
	}

	/**
	 * Returns the index where each run of equal section titles begins. For example, titles
	 * A,A,B,B,B,A give {0,2,5}; a title that comes back later starts a new section. Returns an
	 * empty array for a null or empty list.
	 */
	private int[] computeSectionStarts() {

		if (this.orders != null && this.orders.size() > 0) {

			ArrayList posList = new ArrayList();
			String section = ((OrderItem) this.orders.get(0)).getSectionTitle();

			posList.add(Integer.valueOf(0));

			for (int i = 1; i < this.orders.size(); i++) {
				if (!((OrderItem) this.orders.get(i)).getSectionTitle().equals(
						section)) {
					section = ((OrderItem) this.orders.get(i)).getSectionTitle();
					posList.add(Integer.valueOf(i));
				}
			}

			int[] postions = new int[posList.size()];

			for (int i = 0; i < posList.size(); i++) {
				postions[i] = (Integer) posList.get(i);
			}

			return postions;
		}

		return new int[0];
	}

	/**
	 * Reads sectionStarts, so it must run after computeSectionStarts, as notifyDataSetChanged
	 * does; starts {0,2,5} over titles A,A,B,B,B,A give {A,B,A}.
	 */
	private String[] computeSectionTitles() {
		if (this.orders != null && this.orders.size() > 0) {

			String[] titles = new String[this.sectionStarts.length];

			for (int i = 0; i < this.sectionStarts.length; i++) {
				titles[i] = ((OrderItem) this.orders
						.get(this.sectionStarts[i])).getSectionTitle();
			}

			return titles;
		}

		return new String[0];
	}

	@Override
	public int getCount() {
		return this.orders == null ? 0 : this.orders.size();
	}

	@Override
	public Object getItem(int position) {
		return this.orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		OrderItemHolder holder = null;

		// A newly inflated row caches its views in an OrderItemHolder kept in the tag, so recycled
		// rows skip the findViewById lookups.
		if (convertView == null) {
			holder = new OrderItemHolder(this);

			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.orders_item, parent, false);
			holder.orderNumText = (TextView) convertView
					.findViewById(R.id.order_num_text);

			holder.statusText = (TextView) convertView
					.findViewById(R.id.order_status_text);

			holder.merchandiseNumText = (TextView) convertView
					.findViewById(R.id.merchandise_num_text);

			holder.moneyText = (TextView) convertView
					.findViewById(R.id.order_money_text);

			holder.timeText = (TextView) convertView
					.findViewById(R.id.order_time_text);

			holder.confirmText = (TextView) convertView
					.findViewById(R.id.confirm_text);

			holder.clientText = (TextView) convertView
					.findViewById(R.id.client_text);

			holder.newText = (TextView) convertView.findViewById(R.id.new_text);

			convertView.setTag(holder);

		} else {
			holder = (OrderItemHolder) convertView.getTag();
		}

		// Every field is set on each bind because the row may be recycled from another order.
		OrderItem item = (OrderItem) this.orders.get(position);
		holder.orderNumText.setText("订单编号：" + item.getOrderNumber());
		holder.merchandiseNumText.setText("商品数量：" + item.getQuantity());
		// The amount string is parsed as a double and prefixed with the yuan sign; non-numeric
		// text throws NumberFormatException.
		holder.moneyText.setText(
				"￥"
						+ MoneyFormatter.format(Double.parseDouble(item
								.getMoney())));

		holder.timeText.setText(item.getOrderTime());
		holder.clientText.setText(item.getClientName());

		// The action's tag is the row position, which the listener uses to find the order.
		holder.confirmText.setTag(Integer.valueOf(position));

		// Statuses "0" (to ship) and "3" (pending return) show the action and attach the listener;
		// "1", "2" and "4" hide it. Any other status leaves the label and action as the recycled
		// row had them.
		if (item.getStatus().equals("0")) {
			holder.statusText.setText("待发货");

			holder.confirmText.setVisibility(View.VISIBLE);
			holder.confirmText.setText("确认发货");
			holder.confirmText.setOnClickListener(this.clickListener);

		} else if (item.getStatus().equals("1")) {
			holder.statusText.setText("已发货");

			holder.confirmText.setVisibility(View.GONE);
		} else if (item.getStatus().equals("2")) {
			holder.statusText.setText("已收款");

			holder.confirmText.setVisibility(View.GONE);
		} else if (item.getStatus().equals("3")) {
			holder.statusText.setText("待退单");

			holder.confirmText.setVisibility(View.VISIBLE);
			holder.confirmText.setText("取消订单");
			holder.confirmText.setOnClickListener(this.clickListener);
		} else if (item.getStatus().equals("4")) {
			holder.statusText.setText("已退单");

			holder.confirmText.setVisibility(View.GONE);
		}

		// The marker is shown only when the order id is in the marked list.
		if (this.markedIds != null) {
			if (this.markedIds.contains(item.getOrderId())) {
				holder.newText.setVisibility(View.VISIBLE);
			} else {
				holder.newText.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {

		OrderHeaderHolder headerHolder = null;

		if (convertView == null) {

			headerHolder = new OrderHeaderHolder(this);

			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.orders_head, parent, false);

			headerHolder.headerText = (TextView) convertView
					.findViewById(R.id.orders_head_text);

			convertView.setTag(headerHolder);

		} else {
			headerHolder = (OrderHeaderHolder) convertView.getTag();
		}

		// The header shows the section title of the row at position, so every row of a section
		// yields the same text.
		OrderItem item = (OrderItem) this.orders.get(position);
		headerHolder.headerText.setText(item.getSectionTitle());

		return convertView;
	}

	@Override
	public long getHeaderId(int position) {

		// Equal titles give equal ids, which is what groups rows under one header; if no
		// characters remain after filtering, Long.parseLong throws NumberFormatException.
		String title = ((OrderItem) this.orders.get(position)).getSectionTitle();

		return Long.parseLong(filterChinese(title));
	}

	// Keeps only the characters matched by the pattern (the digits among
	// them), so the section title can be parsed as a number
	private String filterChinese(String str) {

		String output = "";

		for (int i = 0; i < str.length(); i++) {

			String tmp = "";
			if (str.substring(i, i + 1).matches("[u4e00-u9fa5]+")) {
				tmp = str.substring(i, i + 1);
			}
			output += tmp;

		}
		return output;
	}

	@Override
	public int getPositionForSection(int section) {

		int i = 0;

		// Out-of-range sections are clamped: with starts {0,2,5}, section 7 gives 5 and section -1
		// gives 0; with no sections the result is 0.
		if (this.sectionStarts.length != 0) {

			if (section >= this.sectionStarts.length) {
				section = this.sectionStarts.length - 1;
			} else if (section < 0) {
				section = 0;
			}

			i = this.sectionStarts[section];
		}

		return i;
	}

	@Override
	public int getSectionForPosition(int position) {

		int i = 0;

		// Returns the index of the last start not above position: with starts {0,2,5}, position 3
		// stops at i=2 (3<5) and gives 1, position 6 runs off the end and gives 2. A negative
		// position, or no sections, gives -1.
		while (i < this.sectionStarts.length) {
			if (position < this.sectionStarts[i]) {
				return i - 1;
			}
			i++;
		}

		return this.sectionStarts.length - 1;
	}

	@Override
	public void notifyDataSetChanged() {

		super.notifyDataSetChanged();

		this.sectionStarts = computeSectionStarts();
		this.sectionTitles = computeSectionTitles();

		// Type "0" reads the push file with suffix "1", type "3" the one with suffix "2", both
		// under the directory named from the stored member type.
		if (this.orderType.equals("0")) {
			File file = new File(FLZCApplication.getUserDirectory("push",
					"push" + FLZCApplication.getPreference("memberType"))
					+ "1");
			this.markedIds = DateParser.readList(file);
		} else if (this.orderType.equals("3")) {
			File file = new File(FLZCApplication.getUserDirectory("push",
					"push" + FLZCApplication.getPreference("memberType"))
					+ "2");
			this.markedIds = DateParser.readList(file);
		}
	}

	@Override
	public Object[] getSections() {

		// Returns the internal array itself, in the same order as sectionStarts.
		return this.sectionTitles;
	}
}
