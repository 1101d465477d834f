/*
 * Lists orders as rows showing number, quantity, amount, time, client and phone, plus a status
 * label chosen from the order's status code. An order with status 0 or 1 also shows an action
 * button, which urges shipment or confirms receipt, and it is wired to the single listener passed
 * in by the caller. The row position sits on that button's tag, so the listener can find the order
 * through getItem. Rows are reused through an OrderHolder kept on the view's tag.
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

public class OrderAdapter2 extends BaseAdapter {

	private View.OnClickListener clickListener;
	private ArrayList orders;

	public OrderAdapter2(View.OnClickListener clickListener,ArrayList orders){
		this.clickListener = clickListener;
		this.orders = orders;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are drawn.
		return orders == null ? 0 : orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderHolder holder;
		if (convertView == null) {
			holder = new OrderHolder(this);
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.buy_statistics_item, null);
			holder.orderNumText = (TextView) convertView.findViewById(R.id.order_num_text);
			holder.orderStatusText = (TextView) convertView.findViewById(R.id.order_status_text);
			holder.goodsNumText = (TextView) convertView.findViewById(R.id.merchandise_num_text);
			holder.orderMoneyText = (TextView) convertView.findViewById(R.id.order_money_text);
			holder.orderTimeText = (TextView) convertView.findViewById(R.id.order_time_text);
			holder.clientText = (TextView) convertView.findViewById(R.id.client_text);
			holder.confirmText = (TextView) convertView.findViewById(R.id.confirm_text);
			holder.telText = (TextView) convertView.findViewById(R.id.tel_text);
			convertView.setTag(holder);
		} else {
			holder = (OrderHolder) convertView.getTag();
		}
		OrderItem orderItem = (OrderItem) orders.get(position);
		holder.orderNumText.setText("订单编号："+orderItem.getOrderNumber());
		holder.goodsNumText.setText("商品数量："+orderItem.getQuantity());
		// getMoney must return a numeric string such as "12.5", which is shown as ￥ followed by
		// MoneyFormatter's output. A null or non-numeric string throws.
		holder.orderMoneyText.setText("￥"+MoneyFormatter.format(Double.parseDouble(orderItem.getMoney())));
		holder.orderTimeText.setText(orderItem.getOrderTime());
		holder.clientText.setText(orderItem.getClientName());
		holder.telText.setText(orderItem.getTelephone());
		// The tag is set before the status branch, so it holds this row's position whether the
		// button ends up shown or hidden. getStatus must not be null, because equals is called on
		// it below.
		holder.confirmText.setTag(position);
		// status codes: 0 awaiting shipment, 1 shipped, 2 received, 3 awaiting return, 4 returned
		if(orderItem.getStatus().equals("0")){
			holder.orderStatusText.setText("待发货");
			// The button is made visible again because a reused row may have hidden it while
			// showing a later status.
			holder.confirmText.setVisibility(View.VISIBLE);
			holder.confirmText.setText("催单");
			holder.confirmText.setOnClickListener(clickListener);
		}else if(orderItem.getStatus().equals("1")){
			holder.orderStatusText.setText("已发货");
			holder.confirmText.setVisibility(View.VISIBLE);
			holder.confirmText.setText("确认收货");
			holder.confirmText.setOnClickListener(clickListener);
		}else if(orderItem.getStatus().equals("2")){
			holder.orderStatusText.setText("已收货");
			// Once an order is received it offers no action, so its button is hidden.
			holder.confirmText.setVisibility(View.GONE);
		}else if(orderItem.getStatus().equals("3")){
			holder.confirmText.setVisibility(View.GONE);
			holder.orderStatusText.setText("待退单");
			holder.confirmText.setVisibility(View.GONE);
		}else if(orderItem.getStatus().equals("4")){
			holder.orderStatusText.setText("已退单");
			holder.confirmText.setVisibility(View.GONE);
		}
		return convertView;
	}
}
