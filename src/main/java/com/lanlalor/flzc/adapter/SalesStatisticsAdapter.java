/*
 * Lists orders in a plain list, one row per OrderItem, showing order number, quantity, amount,
 * time, client and status. Unlike OrderAdapter it has no sections and no new-order marker. Rows
 * are recycled with a SalesStatisticsHolder kept in the view tag. The confirm or cancel action
 * appears for statuses "0" and "3", and its clicks go to the listener passed in, with the row
 * position as tag.
 */
package com.lanlalor.flzc.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanlalor.flzc.R;
import com.lanlalor.flzc.model.OrderItem;
import com.lanlalor.flzc.tools.MoneyFormatter;

import java.util.ArrayList;

public class SalesStatisticsAdapter extends BaseAdapter {
	/**
	 * Held by reference; a null list gives zero rows.
	 */
	private ArrayList items;

	private android.view.View.OnClickListener clickListener;

	public SalesStatisticsAdapter(
			android.view.View.OnClickListener clickListener, ArrayList items) {

		this.clickListener = clickListener;
		this.items = items;
	}

	@Override
	public int getCount() {
		return this.items == null ? 0 : this.items.size();
	}

	@Override
	public Object getItem(int position) {

		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		SalesStatisticsHolder holder = null;

		if (convertView == null) {
			holder = new SalesStatisticsHolder(this);

			// Inflated with a null parent, so the root's layout_* attributes from the XML are not
			// applied.
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.sales_statistics_item, null);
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

			holder.clientText = (TextView) convertView
					.findViewById(R.id.client_text);

			holder.confirmText = (TextView) convertView
					.findViewById(R.id.confirm_text);
			convertView.setTag(holder);

		} else {
			holder = (SalesStatisticsHolder) convertView.getTag();
		}

		// Every field is set on each bind because the row may be recycled from another order.
		OrderItem item = (OrderItem) this.items.get(position);
		holder.orderNumText.setText("订单编号：" + item.getOrderNumber());
		holder.merchandiseNumText.setText("商品数量：" + item.getQuantity());
		// The amount string is parsed as a double; non-numeric text throws NumberFormatException.
		holder.moneyText.setText(
				"￥"
						+ MoneyFormatter.format(Double.parseDouble(item
								.getMoney())));
		holder.timeText.setText(item.getOrderTime());
		holder.clientText.setText(item.getClientName());

		holder.confirmText.setTag(Integer.valueOf(position));
		// A status outside "0" to "4" leaves the label and action as the recycled row had them.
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

		return convertView;
	}

}
