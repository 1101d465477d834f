/*
 * Shows orders, each an OrderItem, in a list with sticky section headers and a fast-scroll section
 * index. Every row uses the same adapter-wide status string to pick its status label and to decide
 * whether the confirm button shows. The button carries the row position as its tag and sends
 * clicks to the supplied listener. Headers come from each order's section title, and the header id
 * is a number parsed from that title. computeSectionStarts and computeSectionTitles feed
 * getSections, getPositionForSection and getSectionForPosition.
 */
package com.lanlalor.flzc.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lanlalor.flzc.R;
import com.lanlalor.flzc.model.OrderItem;
import com.lanlalor.flzc.view.stickylistheaders.StickyListHeadersAdapter;

import java.util.ArrayList;

/**
 * 
 * 订单adapter
 *
 */
public class OrdersAdapter extends BaseAdapter implements SectionIndexer, StickyListHeadersAdapter {

	/**
	 * Shared by the confirm button of every row; the listener can read the clicked row's position
	 * from the button's tag.
	 */
	private View.OnClickListener clickListener;
	private ArrayList items;
	/**
	 * One status for the whole list, compared against "0" to "4" in getView; it must be non-null.
	 */
	private String status;
	
	public OrdersAdapter(View.OnClickListener clickListener, ArrayList items,
			String status) {
		this.clickListener = clickListener;
		this.items = items;
		this.status = status;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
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
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrdersItemHolder holder;
		if (convertView == null) {
			holder = new OrdersItemHolder(this);
			// Inflating with parent and false applies the parent's layout params without attaching
			// the row.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.orders_item, parent, false);
			
			holder.orderNumText = (TextView) convertView.findViewById(R.id.order_num_text);
			holder.orderStatusText = (TextView) convertView.findViewById(R.id.order_status_text);
			holder.merchandiseNumText = (TextView) convertView.findViewById(R.id.merchandise_num_text);
			holder.orderMoneyText = (TextView) convertView.findViewById(R.id.order_money_text);
			holder.orderTimeText = (TextView) convertView.findViewById(R.id.order_time_text);
			holder.confirmText = (TextView) convertView.findViewById(R.id.confirm_text);
			// These three views are hidden once at inflation and never shown again, so reused rows
			// keep them hidden.
			convertView.findViewById(R.id.client_text).setVisibility(View.GONE);
			convertView.findViewById(R.id.text6).setVisibility(View.GONE);
			convertView.findViewById(R.id.text7).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (OrdersItemHolder) convertView.getTag();
		}
		
		OrderItem order = (OrderItem)items.get(position);
		holder.orderNumText.setText("订单编号："+order.getOrderNumber());
		holder.merchandiseNumText.setText("商品数量："+order.getQuantity());
		holder.orderMoneyText.setText("￥"+order.getMoney());
		holder.orderTimeText.setText(order.getOrderTime());
		// Rewritten on every call, so a recycled button reports its current position and not the
		// row it first served.
		holder.confirmText.setTag(position);
		if(status.equals("0")){//待发货
			holder.orderStatusText.setText("待发货");
			holder.confirmText.setVisibility(View.VISIBLE);
			holder.confirmText.setText("催单");
			holder.confirmText.setOnClickListener(clickListener);
		}else if(status.equals("1")){//已发货
			holder.orderStatusText.setText("已发货");
			holder.confirmText.setVisibility(View.VISIBLE);
			holder.confirmText.setText("确认收货");
			holder.confirmText.setOnClickListener(clickListener);
		}else if(status.equals("2")){//已收货
			holder.orderStatusText.setText("已收货");
			holder.confirmText.setVisibility(View.GONE);
		}else if(status.equals("3")){//待退单
			holder.orderStatusText.setText("待退单");
			holder.confirmText.setVisibility(View.GONE);
		}else if(status.equals("4")){//已退单
			holder.orderStatusText.setText("已退单");
			holder.confirmText.setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		OrdersHeadHolder holder;

		if (convertView == null) {
			holder = new OrdersHeadHolder(this);
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.orders_head, parent, false);

			holder.headText = (TextView) convertView.findViewById(R.id.orders_head_text);

			convertView.setTag(holder);
		} else {
			holder = (OrdersHeadHolder) convertView.getTag();
		}

		// The header text is the title of the order at position; getHeaderId decides which
		// positions share one header.
		OrderItem order = (OrderItem)items.get(position);
		holder.headText.setText(order.getSectionTitle());

		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		OrderItem order = (OrderItem)items.get(position);
		// Example: a title of 第3组 keeps only 3, so the id is 3. If the kept text is empty or
		// contains any letter or symbol, parseLong throws NumberFormatException.
		return Long.parseLong(extractChinese(order.getSectionTitle()));
	}

	/**
	 * Keeps each character that the pattern's character class matches and drops the rest. As
	 * written, the class holds u, 4, e, 0, 9, f, a and 5 plus the range 0 to u. That range covers
	 * the digits, the upper-case letters, a to u and some punctuation, while CJK characters fall
	 * outside it.
	 */
	private String extractChinese(String str) {
		String result = "";
		for (int i = 0; i < str.length(); i++) {
			String s = "";
			if (str.substring(i, i + 1).matches("[u4e00-u9fa5]+")) {
				s = s + str.substring(i, i + 1);
			}
			result = result + s;
		}
		return result;
	}
	/**
     * 每个分组在列表中的起始位置，以及对应的分组标题，两者一一对应。
     */
    private int[] sectionPositions = new int[0];
    private String[] sectionTitles = new String[0];

    /**
     * Start index of each run of equal getSectionTitle values. Example: A, A, B, B, B, C gives [0, 2,
     * 5]. Only adjacent rows are grouped, so the list must already be ordered by that value.
     * Returns an empty array for a null or empty list.
     */
    private int[] computeSectionStarts() {
        if(items != null&&items.size()>0){
        	ArrayList<Integer> sectionStarts = new ArrayList<Integer>();
			String previousSection = ((OrderItem)items.get(0)).getSectionTitle();
        	sectionStarts.add(0);
        	for (int i = 1; i < items.size(); ++i) {
        		// getSectionTitle must return non-null for every row after the first, or equals
        		// throws on a null title.
        		if (!((OrderItem)items.get(i)).getSectionTitle().equals(previousSection)) {
        			previousSection = ((OrderItem)items.get(i)).getSectionTitle();
        			sectionStarts.add(i);
        		}
        	}
        	int[] ret = new int[sectionStarts.size()];
        	for (int i = 0; i < sectionStarts.size(); ++i) {
        		ret[i] = sectionStarts.get(i);
        	}
        	return ret;
        }
        return new int[0];
    }
    
    /**
     * Example: starts [0, 2, 5] over titles A, A, B, B, B, C give [A, B, C].
     */
    private String[] computeSectionTitles(){
    	if(items != null&&items.size()>0){
        	String [] sectionTitles = new String [sectionPositions.length];
        	for (int i = 0; i < sectionPositions.length; i++) {
        		sectionTitles[i] = ((OrderItem) items.get(sectionPositions[i])).getSectionTitle();
        	}
        	return sectionTitles;
        }
    	
    	return new String[0];
    }

	@Override
	public int getPositionForSection(int section) {
		// With no sections yet, for example before notifyDataSetChanged has run, every section
		// maps to position 0.
		if (sectionPositions.length == 0) {
			return 0;
		}
		// Out-of-range sections are clamped: with starts [0, 2, 5], section 7 gives 5 and section
		// -1 gives 0.
		if (section >= sectionPositions.length) {
			section = sectionPositions.length - 1;
		} else if (section < 0) {
			section = 0;
		}
		return sectionPositions[section];
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the section before the first start greater than position. With starts [0, 2, 5],
		// position 3 stops at start 5 and returns 1, and position 6 passes every start and returns
		// 2. With no sections it returns -1.
		for (int i = 0; i < sectionPositions.length; ++i) {
			if (position < sectionPositions[i]) {
				return i - 1;
			}
		}
		return sectionPositions.length - 1;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// The section arrays are rebuilt only here, so they stay empty until the first call. Starts
		// must be computed before titles.
		sectionPositions = computeSectionStarts();
		sectionTitles = computeSectionTitles();
	}

	@Override
	public Object[] getSections() {
		// Empty when the list is null or empty.
		return sectionTitles;
	}
	

}
