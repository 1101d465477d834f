/*
 * Binds each list element, cast to OrderStatus, to a one-text row. The row layout is inflated only
 * when no recycled view is passed in. Its text view is cached in an AgencyHolder tagged on the
 * row, and later calls read it back from that tag.
 */
package com.lanlalor.flzc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanlalor.flzc.R;
import com.lanlalor.flzc.model.OrderStatus;

import java.util.ArrayList;

/**
 * Shows the getDistributorName text of each OrderStatus element, one per row.
 */
public class AgencyAdapter extends BaseAdapter
{
	private ArrayList items = null;
	private Context context = null;
	/**
	 * Created once in the constructor from context, so every row is inflated through this same
	 * inflater.
	 */
	private LayoutInflater inflater = null;
	
	public AgencyAdapter(Context context, ArrayList items)   
	{  
		super();  
		this.items = items; 
		this.context=context;
		inflater = LayoutInflater.from(context);
	}  
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
        return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    AgencyHolder holder;
	    if(convertView==null){
	    	convertView = inflater.inflate(R.layout.agency_item_layout, null);
	    	holder = new AgencyHolder(this);
	        
	        holder.contextText = (TextView)convertView.findViewById(R.id.context_text);
	             
	        convertView.setTag(holder);
	     }else{
	           holder = (AgencyHolder)convertView.getTag();
	     }
	    // Set on every call, for new and recycled rows alike, so a reused row never keeps the
	    // previous element's name.
	    holder.contextText.setText(((OrderStatus)items.get(position)).getDistributorName());
		return convertView;
	}
}
