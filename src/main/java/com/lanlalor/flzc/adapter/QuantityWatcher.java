/*
 * Keeps a cart row's record, its minus and plus buttons and the adapter's shared quantity in step
 * with what is typed. Each change is parsed and falls into a band: empty counts as 1, below 1
 * disables minus, above 9998 disables plus, anything else enables both. In the two upper bands the
 * cursor is moved to the end of the text. Last, the raw text, whatever its band, is written into
 * the record.
 */
package com.lanlalor.flzc.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lanlalor.flzc.model.OrderRecord;

class QuantityWatcher implements TextWatcher {
	private final OrderRecord item;
	private final Button minusButton;
	private final Button plusButton;
	private final EditText quantityEdit;
	final CartExpandableAdapter adapter;

	QuantityWatcher(CartExpandableAdapter adapter, Button minusButton,
			Button plusButton, EditText quantityEdit, OrderRecord item) {

		this.adapter = adapter;
		this.minusButton = minusButton;
		this.plusButton = plusButton;
		this.quantityEdit = quantityEdit;
		this.item = item;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

		String str = s.toString();
		if ((str == null) || (str.equals(""))) {
			// Empty text counts as quantity 1, which makes the minus button look unselected below.
			this.adapter.quantity = 1;

		} else {

			// Text that is not an integer throws NumberFormatException here.
			int quantity = Integer.parseInt(str);

			// Below 1, minus is disabled and adapter.quantity keeps its old value.
			if (quantity < 1) {
				this.minusButton.setSelected(false);
				this.minusButton.setEnabled(false);
				this.plusButton.setEnabled(true);
				Toast.makeText(this.adapter.context, "请输入一个大于1的数字", Toast.LENGTH_SHORT).show();

			} else if (quantity > 9998) {

				this.minusButton.setSelected(true);
				this.minusButton.setEnabled(true);
				this.plusButton.setEnabled(false);
				this.quantityEdit.setSelection(this.quantityEdit.getText()
						.toString().length());
				this.adapter.quantity = quantity;

				Toast.makeText(this.adapter.context,
						"\t已到达最大可购买数量", Toast.LENGTH_SHORT).show();
			} else {

				this.minusButton.setSelected(true);
				this.minusButton.setEnabled(true);
				this.plusButton.setEnabled(true);
				this.quantityEdit.setSelection(this.quantityEdit.getText()
						.toString().length());
				this.adapter.quantity = quantity;

			}
		}

		// The minus button looks unselected only when the shared quantity is 1: typing 5 gives
		// selected, clearing the field gives 1 and unselected.
		if (this.adapter.quantity == 1) {
			this.minusButton.setSelected(false);
		} else {
			this.minusButton.setSelected(true);
		}

		// Appending "" leaves the text unchanged.
		this.item.setQuantity(str + "");

	}

}
