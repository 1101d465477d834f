/*
 * Lowers one cart row's quantity by one on each minus click and shows the new value in the row's
 * edit field, stopping at 1 with a toast; writing the field fires the row's QuantityWatcher, which
 * stores the text back into the record.
 */
package com.lanlalor.flzc.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lanlalor.flzc.model.OrderRecord;

class MinusClickListener implements android.view.View.OnClickListener {
	private final EditText quantityEdit;
	private final OrderRecord item;
	private final Button minusButton;
	/**
	 * Used only for its context to show the toast.
	 */
	final CartExpandableAdapter adapter;

	MinusClickListener(CartExpandableAdapter adapter,
			EditText quantityEdit,OrderRecord item,
			 Button minusButton) {

		this.adapter = adapter;
		this.quantityEdit = quantityEdit;
		this.item = item;
		this.minusButton = minusButton;
	}

	@Override
	public void onClick(View view) {

		// An empty field is refilled from the record without changing the quantity.
		if (TextUtils.isEmpty(quantityEdit.getText().toString())) {

			this.quantityEdit.setText(this.item.getQuantity());

		} else {

			int quantity = Integer.parseInt(this.item.getQuantity());

			// At 1 the button is shown unselected, the toast says "不能再减少了！" (cannot go lower) and
			// nothing changes.
			if (quantity == 1) {

				this.minusButton.setSelected(false);

				Toast.makeText(this.adapter.context,
						"不能再减少了！", Toast.LENGTH_SHORT)
						.show();

			} else {

				this.minusButton.setSelected(true);

				// Pre-decrement: a stored "3" becomes 2 and is stored as "2".
				this.item.setQuantity(--quantity + "");

				this.quantityEdit.setText(this.item.getQuantity());

			}

		}

	}

}
