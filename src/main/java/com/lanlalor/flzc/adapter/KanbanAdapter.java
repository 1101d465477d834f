/*
 * Shows a sales board in which each OrderDetail entry becomes a row. A row holds an area name, an
 * amount prefixed with a yuan sign, a count suffixed with 笔, and a rank badge. The badge is chosen
 * only from the row's position, so the order of the list alone decides which entry is shown as
 * first, second and so on. Rows are reused through a KanbanViewHolder kept on the view's tag.
 */
package com.lanlalor.flzc.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanlalor.flzc.R;
import com.lanlalor.flzc.model.OrderDetail;
import com.lanlalor.flzc.tools.MoneyFormatter;

import java.util.ArrayList;

public class KanbanAdapter extends BaseAdapter {

	/**
	 * Entries are cast to OrderDetail in getView, and getCount treats a null list as empty.
	 */
	private ArrayList kanbans;


	public KanbanAdapter(ArrayList kanbans) {
		this.kanbans = kanbans;
	}

	@Override
	public int getCount() {
		return kanbans == null ? 0 : kanbans.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the OrderDetail entry itself, so position must be within range.
		return kanbans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		KanbanViewHolder holder;
		if (convertView == null) {
			holder = new KanbanViewHolder(this);
			// Inflates through the parent's context, so the adapter needs no Context field of its
			// own.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.client_kanban_item, null);
			holder.rankingText = (TextView) convertView.findViewById(R.id.ranking_text);
			holder.areaText = (TextView) convertView.findViewById(R.id.area_text);
			holder.moneyText = (TextView) convertView.findViewById(R.id.money_text);
			holder.numberText = (TextView) convertView.findViewById(R.id.number_text);
			convertView.setTag(holder);
		} else {
			holder = (KanbanViewHolder) convertView.getTag();
		}
		// The area, amount and count are rewritten on every bind, so a reused row shows only this
		// entry's data.
		OrderDetail orderDetail = (OrderDetail) kanbans.get(position);
		holder.areaText.setText(orderDetail.getValue11());
		holder.moneyText.setText("￥"+MoneyFormatter.format(orderDetail.getValue3()));
		// A count of 5 is shown as 5笔.
		holder.numberText.setText(orderDetail.getValue8()+"笔");
		// ranking badge only for the first ten rows
		switch (position+1){
			// The rank is position plus one, so row 0 gets icon_sales_01 and row 9 gets
			// icon_sales_10. From row 10 on the background is cleared, as a reused view may carry
			// another row's badge.
			case 1:
				holder.rankingText.setBackgroundDrawable(parent.getContext().getResources().getDrawable(R.drawable.icon_sales_01));
				break;
			case 2:
				holder.rankingText.setBackgroundDrawable(parent.getContext().getResources().getDrawable(R.drawable.icon_sales_02));
				break;
			case 3:
				holder.rankingText.setBackgroundDrawable(parent.getContext().getResources().getDrawable(R.drawable.icon_sales_03));
				break;
			case 4:
				holder.rankingText.setBackgroundDrawable(parent.getContext().getResources().getDrawable(R.drawable.icon_sales_04));
				break;
			case 5:
				holder.rankingText.setBackgroundDrawable(parent.getContext().getResources().getDrawable(R.drawable.icon_sales_05));
				break;
			case 6:
				holder.rankingText.setBackgroundDrawable(parent.getContext().getResources().getDrawable(R.drawable.icon_sales_06));
				break;
			case 7:
				holder.rankingText.setBackgroundDrawable(parent.getContext().getResources().getDrawable(R.drawable.icon_sales_07));
				break;
			case 8:
				holder.rankingText.setBackgroundDrawable(parent.getContext().getResources().getDrawable(R.drawable.icon_sales_08));
				break;
			case 9:
				holder.rankingText.setBackgroundDrawable(parent.getContext().getResources().getDrawable(R.drawable.icon_sales_09));
				break;
			case 10:
				holder.rankingText.setBackgroundDrawable(parent.getContext().getResources().getDrawable(R.drawable.icon_sales_10));
				break;
			default:
				holder.rankingText.setBackgroundDrawable(null);
				break;
		}
		return convertView;
	}
}
