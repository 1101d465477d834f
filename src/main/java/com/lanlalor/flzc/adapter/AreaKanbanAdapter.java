/*
 * Renders a ranked list of OrderDetail rows. Each row shows area, district, a formatted money
 * amount and a count, and the first ten positions also get a rank drawable on the ranking text.
 * Rows are inflated once, and their five text views are cached in an AreaKanbanHolder kept as the
 * row tag. Every call rewrites all five views, so recycled rows show fresh data. Rank comes only
 * from list position, so the order of items decides the ranks.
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

public class AreaKanbanAdapter extends BaseAdapter {

    private ArrayList items;

    public AreaKanbanAdapter(ArrayList items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown instead of failing.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AreaKanbanHolder holder;
		
		if (convertView == null) {
			holder = new AreaKanbanHolder(this);
			// Inflated from the parent's context with a null root, so the row is not attached to
			// the list here.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.area_kanban_item,
					null);
			
			// 实例化ViewHolder对象
			holder.rankingText = (TextView) convertView.findViewById(R.id.ranking_text);
			holder.areaText = (TextView) convertView.findViewById(R.id.area_text);
			holder.districtText = (TextView) convertView.findViewById(R.id.district_text);
			holder.moneyText = (TextView) convertView.findViewById(R.id.money_text);
			holder.numberText = (TextView) convertView.findViewById(R.id.number_text);
			
			convertView.setTag(holder);
		} else {
			holder = (AreaKanbanHolder) convertView.getTag();
		}
		
		// 开始给ViewHolder中的数据赋值
		OrderDetail orderDetail = (OrderDetail) items.get(position);
		holder.areaText.setText(orderDetail.getValue9());
		holder.districtText.setText(orderDetail.getValue10());
		// getValue3 goes through MoneyFormatter and gets a yuan sign in front; getValue8 is shown
		// as a count with the 笔 suffix.
		holder.moneyText.setText("￥" + MoneyFormatter.format(orderDetail.getValue3()));
		holder.numberText.setText(orderDetail.getValue8() + "笔");
		// Rank is position plus one: position 0 gets icon 01 and position 9 gets icon 10. Ranks
		// above 10 clear the background, which a reused view may carry from a top-ten row.
		switch (position + 1) {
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
