/*
 * Shows OrderDetail entries as a ranked list, where list order is the ranking. Each row shows its
 * 1-based rank on a pink background for the first three positions and a gray one otherwise. The
 * name, specification, amount and a combined number field all come from the entry's OrderDetail
 * fields.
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

public class RankingAdapter extends BaseAdapter {
	
	/**
	 * May be null, in which case getCount reports zero rows.
	 */
	private  ArrayList rankingList;
	public RankingAdapter(ArrayList rankingList){
		this.rankingList = rankingList;
		
	}
	
	
	@Override
	public int getCount() {
		return null == rankingList ? 0 : rankingList.size();
	}

	@Override
	public Object getItem(int position) {
		return rankingList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RankingHolder rh;
		if(null == convertView){
			rh = new RankingHolder(this);
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.merchandise_kanban_item, null);
			rh.rankingText = (TextView) convertView.findViewById(R.id.ranking_text);
			rh.nameText = (TextView) convertView.findViewById(R.id.name_text);
			rh.specificationsText = (TextView) convertView.findViewById(R.id.specifications_text);
			rh.moneyText = (TextView) convertView.findViewById(R.id.money_text);
			rh.numberText = (TextView) convertView.findViewById(R.id.number_text);
			convertView.setTag(rh);
		}else{
			rh = (RankingHolder)convertView.getTag();
		}
		// The rank is position plus one, so position 0 shows "1".
		rh.rankingText.setText((position+1)+"");
		// The top three ranks are highlighted
		if(position <=2){
			rh.rankingText.setBackgroundColor(parent.getContext().getResources().getColor(R.color.text_pink));
		}else{
			// Gray is set explicitly because a reused row may still carry pink from a top-three
			// position.
			rh.rankingText.setBackgroundColor(parent.getContext().getResources().getColor(R.color.text_gray));
			
		}
		OrderDetail orderDetail = (OrderDetail) rankingList.get(position);
		rh.nameText.setText(orderDetail.getValue7());
		rh.specificationsText.setText(orderDetail.getValue6());
		// The formatted amount is prefixed with the yuan sign.
		rh.moneyText.setText("￥"+MoneyFormatter.format(orderDetail.getValue3()));
		// value8 and value5 are joined with no separator.
		rh.numberText.setText(orderDetail.getValue8()+orderDetail.getValue5());
		return convertView;
	}

}
