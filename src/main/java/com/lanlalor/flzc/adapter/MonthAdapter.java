/*
 * Shows per-month OrderDetail totals under sticky year headers and exposes the same grouping
 * through SectionIndexer. value1 is the group key. getHeaderId parses it to a long, so rows with
 * an equal value1 share one header. notifyDataSetChanged rebuilds the section start positions and
 * names from runs of equal value1. Rows must already be ordered by value1, because a value that
 * comes back after a different one starts a new section.
 */
package com.lanlalor.flzc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lanlalor.flzc.R;
import com.lanlalor.flzc.model.OrderDetail;
import com.lanlalor.flzc.tools.MoneyFormatter;
import com.lanlalor.flzc.view.stickylistheaders.StickyListHeadersAdapter;

import java.util.ArrayList;


public class MonthAdapter extends BaseAdapter implements SectionIndexer,
		StickyListHeadersAdapter {

	/**
	 * Both section arrays stay empty until notifyDataSetChanged runs, and become empty again when
	 * items is empty. Call it after construction and after every change, before any section
	 * lookup.
	 */
	private int[] sectionPositions = new int[0];
	private String[] sectionNames = new String[0];
	private Context context;
	private LayoutInflater inflater;
	private ArrayList items;
	

	public MonthAdapter(Context context, ArrayList items) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	/**
	 * Names each section by the value1 of the row where it starts. It reads sectionPositions, so
	 * it must run after that array has been rebuilt.
	 */
	private String[] buildSectionNames() {

		if (null != items && items.size() > 0) {
			String[] names = new String[sectionPositions.length];

			for (int i = 0; i < sectionPositions.length; i++) {
				names[i] = ((OrderDetail) items.get(sectionPositions[i]))
						.getValue1();
			}
			return names;
		
		} else {
			return new String[0];
		}

	}

	// Positions at which a new year group begins
	private int[] buildSectionPositions() {

		
		// Walks the list once, recording index 0 and every index whose value1 differs from the row
		// before it; the value1 sequence A, A, B, B, A gives positions 0, 2 and 4.
		if (null != items && items.size() > 0) {
			
			ArrayList<Integer> positions = new ArrayList<Integer>();
			String lastSection = ((OrderDetail) items.get(0)).getValue1();
			positions.add(0);
			for (int i = 1; i < items.size(); i++) {

				if (!((OrderDetail) items.get(i)).getValue1().equals(
						lastSection)) {
					lastSection = ((OrderDetail) items.get(i)).getValue1();
					positions.add(i);
				}
			}

			int[] sections = new int[positions.size()];
			for (int i = 0; i < positions.size(); i++) {
				sections[i] = positions.get(i);
			}
			return sections;
		} else {
			return new int[0];
		}

	}

	@Override
	public int getCount() {

		return null == items ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {

		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MonthItemHolder holder;

		if (null == convertView) {
			holder = new MonthItemHolder(this);
			// Inflating against parent with attachToRoot false applies the parent's layout params
			// to the row and leaves attaching it to the list.
			convertView = inflater.inflate(R.layout.month_kanban_item, parent,
					false);
			holder.monthImage = (ImageView) convertView
					.findViewById(R.id.month_img);
			holder.moneyText = (TextView) convertView
					.findViewById(R.id.money_text);
			holder.numText = (TextView) convertView.findViewById(R.id.num_text);
			convertView.setTag(holder);
		} else {
			holder = (MonthItemHolder) convertView.getTag();
		}

		OrderDetail orderDetail = (OrderDetail) items.get(position);
		// value3 goes to moneyText and value4 to numText, with a count suffix appended.
		holder.moneyText.setText(MoneyFormatter.format(orderDetail.getValue3()));
		holder.numText.setText(orderDetail.getValue4()+"笔");
		// value2 must be non-null and is matched as a two-digit code from "01" to "12", each with
		// its own icon. Any other value leaves the ImageView showing whatever image it already
		// had.
		if (orderDetail.getValue2().equals("01")) {
			holder.monthImage.setImageResource(R.drawable.icon_month_01);
		} else if (orderDetail.getValue2().equals("02")) {
			holder.monthImage.setImageResource(R.drawable.icon_month_02);
		} else if (orderDetail.getValue2().equals("03")) {
			holder.monthImage.setImageResource(R.drawable.icon_month_03);
		} else if (orderDetail.getValue2().equals("04")) {
			holder.monthImage.setImageResource(R.drawable.icon_month_04);
		} else if (orderDetail.getValue2().equals("05")) {
			holder.monthImage.setImageResource(R.drawable.icon_month_05);
		} else if (orderDetail.getValue2().equals("06")) {
			holder.monthImage.setImageResource(R.drawable.icon_month_06);
		} else if (orderDetail.getValue2().equals("07")) {
			holder.monthImage.setImageResource(R.drawable.icon_month_07);
		} else if (orderDetail.getValue2().equals("08")) {
			holder.monthImage.setImageResource(R.drawable.icon_month_08);
		} else if (orderDetail.getValue2().equals("09")) {
			holder.monthImage.setImageResource(R.drawable.icon_month_09);
		} else if (orderDetail.getValue2().equals("10")) {
			holder.monthImage.setImageResource(R.drawable.icon_month_10);
		} else if (orderDetail.getValue2().equals("11")) {
			holder.monthImage.setImageResource(R.drawable.icon_month_11);
		} else if (orderDetail.getValue2().equals("12")) {
			holder.monthImage.setImageResource(R.drawable.icon_month_12);
		}
		return convertView;
	}

	
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		MonthHeaderHolder captionHolder;

		if (null == convertView) {
			captionHolder = new MonthHeaderHolder(this);
			convertView = inflater.inflate(R.layout.month_kanban_head, parent,
					false);
			captionHolder.yearText = (TextView) convertView
					.findViewById(R.id.year_text);
			convertView.setTag(captionHolder);
		} else {
			captionHolder = (MonthHeaderHolder) convertView.getTag();
		}
		OrderDetail orderDetail = (OrderDetail) items.get(position);
		
		// The header text is value1 with a year suffix. Any row of the group gives the same text,
		// because every row in a group shares its value1.
		captionHolder.yearText.setText(orderDetail.getValue1()+"年");

		return convertView;
	}

	/**
	 * value1 must parse as a long, or parseLong throws NumberFormatException. Equal values give
	 * equal ids, which is what puts rows under one header.
	 */
	@Override
	public long getHeaderId(int position) {
		OrderDetail orderDetail = (OrderDetail) items.get(position);
		return Long.parseLong(orderDetail.getValue1());
	}

	/**
	 * Clamps section into range. With positions 0, 5 and 9, section 7 gives 9 and section -1 gives
	 * 0. With no sections it returns 0.
	 */
	@Override
	public int getPositionForSection(int section) {
		if (sectionPositions.length == 0) {
			return 0;
		}

		if (section >= sectionPositions.length) {
			section = sectionPositions.length - 1;
		} else if (section < 0) {
			section = 0;
		}

		return sectionPositions[section];
	}

	/**
	 * Returns the last section whose start is not after position. With positions 0, 5 and 9,
	 * position 3 gives 0, position 7 gives 1 and position 12 gives 2. With no sections, or with a
	 * negative position, the result is -1.
	 */
	@Override
	public int getSectionForPosition(int position) {
		for (int i = 0; i < sectionPositions.length; i++) {
			if (position < sectionPositions[i]) {
				return i - 1;
			}
		}
		return sectionPositions.length - 1;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Positions are built before names because buildSectionNames reads the new
		// sectionPositions.
		sectionPositions = buildSectionPositions();
		sectionNames = buildSectionNames();
	}

	
	@Override
	public Object[] getSections() {
		// Returns the names from the most recent notifyDataSetChanged, or an empty array if it has
		// not run yet.
		return sectionNames;
	}
}
