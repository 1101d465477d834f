/*
 * Feeds an expandable cart list with one group per OrderList and one child per OrderRecord in that
 * list's goods. A group shows the distributor name, a check state and an edit toggle, and
 * getGroupView copies the group's edit state onto every record in the group. Child rows then show
 * either the read-only quantity, price and spec, or the quantity editor and delete control. Clicks
 * on group and row controls go to the one listener passed in, with the OrderList, OrderRecord or
 * group and child positions attached as view tags. Each child row wires a QuantityWatcher and
 * minus/plus listeners that change the record's quantity in place and write the last parsed
 * quantity into the shared quantity field.
 */
package com.lanlalor.flzc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanlalor.flzc.R;
import com.lanlalor.flzc.model.OrderList;
import com.lanlalor.flzc.model.OrderRecord;
import com.lanlalor.flzc.tools.MoneyFormatter;

import java.util.ArrayList;

public class CartExpandableAdapter extends BaseExpandableListAdapter {
	/**
	 * Raw list of OrderList, held by reference; a null list yields zero groups, so the per-group
	 * accessors are not reached.
	 */
	private ArrayList groups;

	/**
	 * Package-private so QuantityWatcher and MinusClickListener can show toasts with it.
	 */
	Context context;
	/**
	 * One listener shared by the group's edit text and check area and by each child's delete text,
	 * delete area and check area; it tells them apart by view and by the tags set on each.
	 */
	private View.OnClickListener clickListener;

	public CartExpandableAdapter(Context context, ArrayList groups,
			View.OnClickListener clickListener) {

		this.context = context;
		this.groups = groups;
		this.clickListener = clickListener;
	}

	int groupIndex = 0;
	int selectedIndex = 0;

	@Override
	public int getGroupCount() {
		return this.groups == null ? 0 : this.groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group whose goods list is null reports zero children, so getChild is never asked for
		// one.
		return ((OrderList) this.groups.get(groupPosition)).getGoodList() == null ? 0
				: ((OrderList) this.groups.get(groupPosition)).getGoodList()
						.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return ((OrderList) this.groups.get(groupPosition)).getGoodList().get(
				childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Ids are plain positions and hasStableIds is false, so an id says nothing about which item
	 * sat there before a change.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		// A new row is inflated on each call and convertView is not reused, so nothing bound for
		// another group carries over.
		convertView = LayoutInflater.from(this.context).inflate(
				R.layout.shoppingcar_group_item_layout, null);

		RelativeLayout checkLayout = (RelativeLayout) convertView
				.findViewById(R.id.check_rl);
		TextView storeNameText = (TextView) convertView
				.findViewById(R.id.store_name_text);
		TextView changeText = (TextView) convertView
				.findViewById(R.id.change_text);

		TextView changeImg = (TextView) convertView
				.findViewById(R.id.change_img);

		TextView checkText = (TextView) convertView
				.findViewById(R.id.check_text);

		OrderList list = (OrderList) this.groups.get(groupPosition);
		storeNameText.setText(list.getDistributorName());

		// Both controls carry the OrderList itself, so the listener can flip that list's edit or
		// check state directly.
		changeText.setOnClickListener(this.clickListener);
		changeText.setTag(list);

		checkLayout.setOnClickListener(this.clickListener);
		checkLayout.setTag(list);

		ArrayList items = list.getGoodList();

		// Check state "1" selects the check mark and any other value clears it; a null state
		// throws NullPointerException here.
		if (list.getCheckState().equals("1")) {
			checkText.setSelected(true);
		} else {
			checkText.setSelected(false);
		}

		// Edit state "0" labels the toggle "编辑订单" (edit order) and shows the change image; any
		// other value labels it "完成" (done) and hides the image. getChildView decides its layout
		// from the record's edit state, so the loop must copy the group's state onto each record
		// before the children are bound.
		if (list.getEditState().equals("0")) {
			changeText.setText("编辑订单");
			changeImg.setVisibility(View.VISIBLE);
			for (int i = 0; i < items.size(); i++) {
				((OrderRecord) items.get(i)).setEditState("0");
			}
		} else {
			changeText.setText("完成");
			changeImg.setVisibility(View.GONE);
			for (int i = 0; i < items.size(); i++) {
				((OrderRecord) items.get(i)).setEditState("1");
			}
		}

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// Because each child row is freshly inflated, its EditText gets exactly one
		// QuantityWatcher; reusing convertView would add another watcher on each bind.
		convertView = LayoutInflater.from(this.context).inflate(
				R.layout.shoppingcar_child_item_layout, null);

		TextView quanText = (TextView) convertView.findViewById(R.id.quan_text);
		ImageView goodImg = (ImageView) convertView
				.findViewById(R.id.good_img);
		TextView goodsNameText = (TextView) convertView
				.findViewById(R.id.goods_name_text);
		TextView rmbNumText = (TextView) convertView
				.findViewById(R.id.rmb_num_text);
		TextView weightText = (TextView) convertView
				.findViewById(R.id.weight_text);

		TextView goodCheckText = (TextView) convertView
				.findViewById(R.id.good_check_text);

		RelativeLayout goodCheckLayout = (RelativeLayout) convertView
				.findViewById(R.id.good_check_rl);

		RelativeLayout goodDeLayout = (RelativeLayout) convertView
				.findViewById(R.id.good_de_rl);

		LinearLayout linearLayout = (LinearLayout) convertView
				.findViewById(R.id.linearLayout1);

		TextView deleteText = (TextView) convertView
				.findViewById(R.id.delete_text);

		EditText quantityEdit = (EditText) convertView
				.findViewById(R.id.editText);

		Button minusButton = (Button) convertView.findViewById(R.id.subButton);

		Button plusButton = (Button) convertView.findViewById(R.id.addButton);

		// The record comes from the live list, so the quantity listeners below change the same
		// object the group holds.
		OrderRecord item = (OrderRecord) ((OrderList) this.groups
				.get(groupPosition)).getGoodList().get(childPosition);

		// An empty restock flag or any value other than "0" shows the plain name; "0" prefixes
		// "已下架" (off the shelf).
		if (TextUtils.isEmpty(item.getRestockFlag())) {

			goodsNameText.setText(item.getGoodsName());
		} else if (item.getRestockFlag().equals("0")) {// 下架
			goodsNameText.setText("已下架" + item.getGoodsName());
		} else {
			goodsNameText.setText(item.getGoodsName());
		}

		quanText.setText("X" + item.getQuantity());
		// The text is set before the watcher is attached below, so filling in the stored quantity
		// does not fire afterTextChanged.
		quantityEdit.setText(item.getQuantity());
		// The unit price string is parsed as a double; a non-numeric price throws
		// NumberFormatException and a null one NullPointerException.
		rmbNumText.setText(
				MoneyFormatter.format(Double.parseDouble(item.getUnitPrice())));
		weightText.setText(item.getPackageSpec());

		quantityEdit.addTextChangedListener(new QuantityWatcher(this,

		minusButton, plusButton, quantityEdit, item));

		// The logo path is appended to a fixed server base path; the same default image is shown
		// while loading and on failure.
		Glide.with(this.context)
				.load("http://203.0.113.10:8080/shop/" + item.getLogo())
				.centerCrop()
				.placeholder(R.drawable.image_default_small)
				.error(R.drawable.image_default_small).crossFade().into(goodImg);

		// The delete text carries the record plus both positions under the R.id.groupPosition and
		// R.id.childPosition keys, so the listener can find and remove the child.
		deleteText.setTag(item);
		deleteText.setTag(R.id.groupPosition, Integer.valueOf(groupPosition));
		deleteText.setTag(R.id.childPosition, Integer.valueOf(childPosition));
		deleteText.setOnClickListener(this.clickListener);

		// The delete and check areas carry only the positions, so the listener must look the
		// record up in the groups itself.
		goodDeLayout
				.setTag(R.id.groupPosition, Integer.valueOf(groupPosition));
		goodDeLayout
				.setTag(R.id.childPosition, Integer.valueOf(childPosition));
		goodDeLayout.setOnClickListener(this.clickListener);

		goodCheckLayout.setTag(R.id.groupPosition,
				Integer.valueOf(groupPosition));
		goodCheckLayout.setTag(R.id.childPosition,
				Integer.valueOf(childPosition));
		goodCheckLayout.setOnClickListener(this.clickListener);

		minusButton.setTag(item);
		plusButton.setTag(item);
		plusButton.setTag("-");

		minusButton.setTag("+");
		// The field is empty only when the stored quantity was empty; setting "1" then fires the
		// already attached watcher, which writes "1" into the record and sets quantity to 1.
		// Otherwise quantity is parsed from the record, e.g. "3" gives 3.
		if (TextUtils.isEmpty(quantityEdit.getText().toString())) {
			quantityEdit.setText("1");

			this.quantity = 1;
		} else {
			this.quantity = Integer.parseInt(item.getQuantity());
		}

		// Both listeners capture this row's edit field and record, so a click changes only this
		// row.
		minusButton.setOnClickListener(new MinusClickListener(this,
				quantityEdit, item, minusButton));

		plusButton.setOnClickListener(new PlusClickListener(this, quantityEdit,
				item));

		if (item.getCheckState().equals("1")) {
			goodCheckText.setSelected(true);
		} else {
			goodCheckText.setSelected(false);
		}

		// Edit state "1", copied from the group, shows the quantity editor and delete text and
		// hides quantity, price and spec; any other value shows the read-only fields.
		if (item.getEditState().equals("1")) {

			linearLayout.setVisibility(View.VISIBLE);
			deleteText.setVisibility(View.VISIBLE);

			quanText.setVisibility(View.GONE);
			rmbNumText.setVisibility(View.GONE);
			weightText.setVisibility(View.GONE);
		} else {

			linearLayout.setVisibility(View.GONE);
			deleteText.setVisibility(View.GONE);

			quanText.setVisibility(View.VISIBLE);
			rmbNumText.setVisibility(View.VISIBLE);
			weightText.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Last quantity parsed for a cart row, written by getChildView and QuantityWatcher and read by
	 * QuantityWatcher to pick the minus button's look. All rows share it, so it holds whichever
	 * row changed last.
	 */
	int quantity;
}
