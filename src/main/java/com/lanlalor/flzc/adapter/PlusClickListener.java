/*
 * Raises one cart row's quantity by one on each plus click and shows it in the row's edit field,
 * which fires the row's QuantityWatcher; the upper limit comes from that watcher disabling this
 * button above 9998.
 */
package com.lanlalor.flzc.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

class PlusClickListener implements android.view.View.OnClickListener {
	private final EditText quantityEdit;
	private final com.lanlalor.flzc.model.OrderRecord item;
	final CartExpandableAdapter adapter;

	PlusClickListener(CartExpandableAdapter adapter, EditText quantityEdit,
			com.lanlalor.flzc.model.OrderRecord item) {

		this.adapter = adapter;

		this.quantityEdit = quantityEdit;
		this.item = item;

	}

	@Override
	public void onClick(View view) {

		// An empty field is refilled from the record without changing the quantity.
		if (TextUtils.isEmpty(quantityEdit.getText().toString())) {

			this.quantityEdit.setText(this.item.getQuantity());

		} else {

			int quantity = Integer.parseInt(this.item.getQuantity());

			// Pre-increment: a stored "4" becomes 5 and is stored as "5"; a non-numeric stored
			// quantity throws NumberFormatException.
			this.item.setQuantity(++quantity + "");

			this.quantityEdit.setText(this.item.getQuantity());

		}

	}

}
