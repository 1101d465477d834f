/*
 * Feeds a two-level list where each group is an OrderList and each child is an OrderRecord from
 * that group's goods list. Group rows show the distributor name. Child rows show goods name,
 * quantity, unit price, package spec and a logo loaded by Glide, and only the last child of a
 * group also shows the distributor and phone block. Both view methods inflate a fresh layout on
 * every call and ignore convertView, so no state carries over between rows.
 */
package com.lanlalor.flzc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanlalor.flzc.R;
import com.lanlalor.flzc.model.OrderList;
import com.lanlalor.flzc.model.OrderRecord;
import com.lanlalor.flzc.tools.MoneyFormatter;

import java.util.ArrayList;

/**
* 类说明 订单列表adapter
*/
public class OrderExpandableAdapter extends BaseExpandableListAdapter {
	
	private Context context;
	private ArrayList groups;// 商家列表商品
	
	/**
	 * groups holds OrderList elements. Each group's getGoodList list holds its OrderRecord children.
	 */
	public OrderExpandableAdapter(Context context,ArrayList groups){
		this.context = context;
		this.groups = groups;
	}
	
	@Override
	public int getGroupCount() {
		// groups must be non-null. getChildrenCount and getChild also cast each group to OrderList
		// and index its getGoodList, which must be non-null too.
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return ((OrderList)groups.get(groupPosition)).getGoodList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return ((OrderList)groups.get(groupPosition)).getGoodList().get(
				childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, so the same child id repeats across groups; hasStableIds
		// reports false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// A new group row is inflated on every call, so nothing from an earlier row needs
		// resetting.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.order_group_item_layout, null);
		TextView storeText = (TextView) convertView
				.findViewById(R.id.store_name_text);

		storeText.setText(((OrderList)groups.get(groupPosition)).getDistributorName());
		
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(context).inflate(
				R.layout.order_child_item_layout, null);
		TextView quanText = (TextView) convertView.findViewById(R.id.quan_text);
		ImageView goodImg = (ImageView) convertView.findViewById(R.id.good_img);
		TextView goodsNameText = (TextView) convertView.findViewById(R.id.goods_name_text);
		TextView rmbNumText = (TextView) convertView.findViewById(R.id.rmb_num_text);
		TextView weightText = (TextView) convertView.findViewById(R.id.weight_text);
		TextView storeText = (TextView) convertView.findViewById(R.id.store_text);
		TextView telText = (TextView) convertView.findViewById(R.id.tel_text);
		RelativeLayout infoLayout = (RelativeLayout) convertView.findViewById(R.id.info_rl);
		
		OrderRecord record = ((OrderRecord) ((OrderList)groups
				.get(groupPosition)).getGoodList().get(childPosition));
		goodsNameText.setText(record.getGoodsName());
		quanText.setText("X"+record.getQuantity());
		// getUnitPrice must parse as a double, or NumberFormatException is thrown.
		rmbNumText.setText(MoneyFormatter.format(Double.parseDouble(record.getUnitPrice())));
		weightText.setText(record.getPackageSpec());
		// The logo path is appended to a fixed server base. The small default image shows while
		// loading and on failure, and crossFade animates the swap.
		Glide.with(context)
				.load("http://203.0.113.10:8080/app/" + record.getLogo())
				.centerCrop().placeholder(R.drawable.image_default_small)
				.error(R.drawable.image_default_small).crossFade().into(goodImg);
		// 只在该商家的最后一件商品下显示配送商信息
		if(childPosition == ((OrderList)groups.get(groupPosition)).getGoodList().size()-1){
			// Example: in a group with three goods, only childPosition 2 shows this block.
			infoLayout.setVisibility(View.VISIBLE);
			storeText.setText("配送商："+((OrderList)groups.get(groupPosition)).getDistributorName());
			telText.setText("电话："+((OrderList)groups.get(groupPosition)).getTelephone());
		}else{
			infoLayout.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child row is reported as not selectable.
		return false;
	}
}
