/*
 * Relays the "orders_new" and "orders_del" broadcasts to its OrdersFragment, refreshing the badges
 * and then calling the host's listener with code 1.
 */
package com.lanlalor.flzc.sale.orders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OrdersReceiver extends BroadcastReceiver {
	final OrdersFragment owner;
	
	public OrdersReceiver(OrdersFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals("orders_new") || intent.getAction().equals("orders_del")) {
			owner.refreshNewOrderHints();
			owner.callListener.call(1, null);
		}
	}

}
