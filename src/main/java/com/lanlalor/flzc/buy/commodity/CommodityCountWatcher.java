/*
 * Keeps the detail screen's quantity state in step with the typed quantity. After each edit it
 * reads the text and updates the activity's quantity, quantityText, minus/plus button states and
 * formatted total, and it shows a toast when the number leaves the range 1 to 9998.
 */
package com.lanlalor.flzc.buy.commodity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.lanlalor.flzc.tools.MoneyFormatter;

class CommodityCountWatcher implements TextWatcher {

	final CommodityDetileActivity activity;

	CommodityCountWatcher(CommodityDetileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		String content = arg0.toString();
		// A cleared field falls back to quantity 1 without touching the total or the buttons.
		if ((content == null) || (content.equals(""))) {
			activity.quantity = 1;
			activity.quantityText = activity.quantityEdit.getText().toString();
		} else {
			int count = Integer.parseInt(content);
			if (count < 1) {
				activity.subButton.setSelected(false);
				activity.subButton.setEnabled(false);
				activity.addButton.setEnabled(true);
				Toast.makeText(activity, "请输入一个大于0的数字", Toast.LENGTH_SHORT).show();
			} else if (count > 9998) {
				activity.subButton.setSelected(true);
				activity.subButton.setEnabled(true);
				activity.addButton.setEnabled(false);
				activity.quantityText = activity.quantityEdit.getText().toString();
				activity.totalPriceText.setText(MoneyFormatter.format(Integer.parseInt(activity.quantityText) * activity.price));
				Toast.makeText(activity, "\t已到达最大可购买数量", Toast.LENGTH_SHORT).show();
			} else {
				activity.subButton.setSelected(true);
				activity.subButton.setEnabled(true);
				activity.addButton.setEnabled(true);
				// Moving the cursor to the end keeps new digits appending after the existing ones.
				activity.quantityEdit.setSelection(activity.quantityEdit.getText().toString().length());
				activity.quantity = count;
				activity.quantityText = activity.quantityEdit.getText().toString();
				activity.totalPriceText.setText(MoneyFormatter.format(Integer.parseInt(activity.quantityText) * activity.price));
			}
		}
		// Re-derives the minus button's look from quantity, so a quantity of 1 always shows it
		// unselected.
		if(activity.quantity == 1 ){
			activity.subButton.setSelected(false);
		}else {
			activity.subButton.setSelected(true);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}

}
