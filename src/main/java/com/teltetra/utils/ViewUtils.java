/*
 * Builds rows of Android views from TableCell lists and copies EditText values between an object's
 * fields and a map by reflection. Each row builder makes a horizontal LinearLayout tagged with its
 * row index and adds one child per cell, chosen by cell.type (0 text, 1 edit box, 2 button, as
 * each method supports). It then attaches a click listener that stores the row index in
 * selectPosition and highlights the row. selectView and selectPosition are shared by every row
 * built through the same instance, so one instance should serve one list to keep a single
 * highlighted row. The reader methods walk a container's rows by child position and collect cell
 * texts into maps whose keys the caller supplies.
 */
package com.teltetra.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

public class ViewUtils {
	/**
	 * Used to construct every view this class creates.
	 */
	private Context context;
	/**
	 * Row clicked last; the listeners use it to clear that row's highlight when a different row is
	 * clicked.
	 */
	View selectView;
	
	public ViewUtils(Context context) {
		this.context=context;
	}

	/**
	 * With no filter, copies the text of every non-null EditText field into map, keyed by field
	 * name, and returns true.
	 */
	public boolean getEditValue(Object obj, HashMap map) throws IllegalAccessException
	{
		return getEditValue(obj,map,null);
	}
	/*得到EditText的值集合
	 * 有过滤字段时只检查这些字段是否为空，为空返回false
	 * */
	public boolean getEditValue(Object obj, HashMap map,String filter) throws IllegalAccessException {
		// getDeclaredFields covers only fields declared on obj's own class, not inherited ones,
		// and get throws IllegalAccessException for an inaccessible field.
		Field fields[] = obj.getClass().getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			// Matches on the text of the field's declared type, so a field declared as a subclass
			// type such as AutoCompleteTextView is not picked up.
			if (fields[i].getType().toString().indexOf("android.widget.EditText") != -1) {
				EditText item = (EditText) fields[i].get(obj);
				if(null!=item)
				{
					// With a filter, the method only validates and leaves map empty. For example,
					// filter "name,phone" returns false as soon as field name or phone
					// (case-insensitive) is blank after trimming.
					if(null!=filter)
					{
						// Entries are not trimmed, so "name, phone" compares against " phone" and
						// never matches.
						String strFilter[] = filter.split(",");
						for(int j=0;j<strFilter.length;j++)
						{
							if(fields[i].getName().equalsIgnoreCase(strFilter[j]))
							{
								if (item.getText().toString().trim().length() == 0) {
									return false;
								}
							}
						}
					}
					else
					{
						map.put(fields[i].getName(), item.getText().toString());
					}
				}				
			}
		}
		return true;
	}
	/*读取EditText的值，目前不做检查，始终返回空字符串
	 * @ checkFields:检测的字段 ，用“,”分开
	 * */
	public String CheckEditValueNoNull(Object obj,String checkFields)throws IllegalAccessException {
		Field fields[] = obj.getClass().getDeclaredFields();
		HashMap map=new HashMap();
		for (int i = 0; i < fields.length; i++) {
			if (fields[i].getType().toString().indexOf("android.widget.EditText") != -1) {
				// Unlike getEditValue, null fields are not skipped here: a null EditText field
				// throws NullPointerException at getText.
				EditText item = (EditText) fields[i].get(obj);
				map.put(fields[i].getName(), item.getText().toString());
			}
		}		
		return "";
	}
	/*赋值EditText的 属性集合
	 * 
	 * */
	public void setEditValue(Object obj, HashMap map) throws IllegalAccessException {
		Field fields[] = obj.getClass().getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			if (fields[i].getType().toString().indexOf("android.widget.EditText") != -1) {
				EditText item = (EditText) fields[i].get(obj);
				// A field with no entry in map gets null and is cleared; a value that isn't a
				// CharSequence throws ClassCastException.
				item.setText((CharSequence) map.get(fields[i].getName()));
			}
		}
	}
	
    /**
     * Adds only type-0 cells directly into an existing container, and puts the highlight listener
     * on the container itself; that listener reads the container's tag as an Integer, so dlvList
     * must be tagged first.
     */
    public void addLinearLayoutItem(LinearLayout dlvList,ArrayList rowItems)
    {    	
    	for( int i =0 ;i< rowItems.size() ; i++)
		{	
    		TableCell cell=(TableCell)rowItems.get(i);
    		LinearLayout.LayoutParams lid =  new LinearLayout.LayoutParams(cell.width,cell.height);
    		// Right and bottom margins of 1 pixel leave thin gaps between cells.
    		lid.setMargins(0,0,1,1);
    		if(cell.type==0)
    		{
    			TextView name = new TextView(context); 
    			name.setGravity(Gravity.CENTER);
    			if(null!=cell.value&&!cell.value.toString().trim().equals(""))
    			   name.setText(String.valueOf(cell.value));    			
    			name.setTextSize(cell.fontSize);
    			name.setTextColor(cell.fontColor);
    			name.setLayoutParams(lid);
    			if(i==0)
    			{
    				// The first cell is always hidden, so column 0 can carry a key that isn't
    				// displayed; it still counts as child 0 for the reader methods.
    				name.setVisibility(View.GONE);
    			}    			
    			dlvList.addView(name);  
    		}
		}
    	dlvList.setOnClickListener(new mLinearLayoutOnClickListener(this));
    }
	/*创建LinearLayout行元素
	 * @rowItems: 行数据
	 * return LinearLayout
	 * */
    public LinearLayout addLinearLayoutItem(ArrayList rowItems,int rowIndex)
    {
    	LinearLayout rowItem=new LinearLayout(context);
    	// The listener reads this tag back as selectPosition when the row is clicked.
    	rowItem.setTag(rowIndex);
    	rowItem.setGravity(Gravity.CENTER_VERTICAL);
    	rowItem.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    	for( int i =0 ;i< rowItems.size() ; i++)
		{	
    		TableCell cell=(TableCell)rowItems.get(i);
    		LinearLayout.LayoutParams lid =  new LinearLayout.LayoutParams(cell.width,cell.height);
    		lid.setMargins(0,0,1,1);
    		if(cell.type==0)
    		{
    			TextView name = new TextView(context); 
    			name.setGravity(Gravity.CENTER);
    			if(null!=cell.value&&!cell.value.toString().trim().equals(""))
    			   name.setText(String.valueOf(cell.value));    			
    			name.setTextSize(cell.fontSize);
    			name.setTextColor(cell.fontColor);
    			name.setLayoutParams(lid);
    			if(i==0)
    			{
    				name.setVisibility(View.GONE);
    			}    			
				rowItem.addView(name);  
    		}
    		else if(cell.type==1)
    		{
    			EditText amount =new EditText(context);
    			amount.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
    			if(null!=cell.value&&!cell.value.toString().trim().equals(""))
    				amount.setText(String.valueOf(cell.value));
    			amount.setTextSize(cell.fontSize);
    			amount.setTextColor(cell.fontColor);   
    			// -1 keeps the EditText's default input type.
    			if(cell.inputType!=-1)
    			   amount.setInputType(cell.inputType);    			
    			amount.setLayoutParams(lid);
				rowItem.addView(amount);
    		}
    		else if(cell.type==2)
    		{
    			Button btn=new Button(context);
    			btn.setGravity(Gravity.CENTER);
    			if(null!=cell.value&&!cell.value.toString().trim().equals(""))
    				btn.setText(String.valueOf(cell.value));
    			btn.setTextSize(cell.fontSize);
    			btn.setTextColor(cell.fontColor);
    			btn.setLayoutParams(lid);
    			if(null!=cell.mOncliClickListener)
    			{
    			   // The button shares its row's index as a tag so a shared listener can tell
    			   // which row was pressed; without a listener the button gets no tag.
    			   btn.setTag(rowIndex);    			   
    			   btn.setOnClickListener(cell.mOncliClickListener);
    			}
    			rowItem.addView(btn);
    		}
		}
    	rowItem.setOnClickListener(new mLinearLayoutOnClickListener(this));
    	return rowItem;
    }
	/*创建LinearLayout行元素
	 * @rowItems: 行数据
	 * return LinearLayout
	 * */
    public LinearLayout addLinearLayoutItem(ArrayList rowItems,int rowIndex,View.OnClickListener rowClickListener)
    {
    	LinearLayout rowItem=new LinearLayout(context);
    	rowItem.setTag(rowIndex);
    	rowItem.setGravity(Gravity.CENTER_VERTICAL);
    	rowItem.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    	for( int i =0 ;i< rowItems.size() ; i++)
		{	
    		TableCell cell=(TableCell)rowItems.get(i);
    		LinearLayout.LayoutParams lid =  new LinearLayout.LayoutParams(cell.width,cell.height);
    		lid.setMargins(0,0,1,1);
    		if(cell.type==0)
    		{
    			TextView name = new TextView(context); 
    			name.setGravity(Gravity.CENTER);
    			if(null!=cell.value&&!cell.value.toString().trim().equals(""))
    			   name.setText(String.valueOf(cell.value));    			
    			name.setTextSize(cell.fontSize);
    			name.setTextColor(cell.fontColor);
    			name.setLayoutParams(lid);
    			if(i==0)
    			{
    				name.setVisibility(View.GONE);
    			}    			
				rowItem.addView(name);  
    		}
    		else if(cell.type==1)
    		{
    			EditText amount =new EditText(context);
    			amount.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
    			if(null!=cell.value&&!cell.value.toString().trim().equals(""))
    				amount.setText(String.valueOf(cell.value));
    			amount.setTextSize(cell.fontSize);
    			amount.setTextColor(cell.fontColor);   
    			if(cell.inputType!=-1)
    			   amount.setInputType(cell.inputType);    			
    			amount.setLayoutParams(lid);
				rowItem.addView(amount);
    		}
    		else if(cell.type==2)
    		{
    			Button btn=new Button(context);
    			btn.setGravity(Gravity.CENTER);
    			if(null!=cell.value&&!cell.value.toString().trim().equals(""))
    				btn.setText(String.valueOf(cell.value));
    			btn.setTextSize(cell.fontSize);
    			btn.setTextColor(cell.fontColor);
    			btn.setLayoutParams(lid);
    			if(null!=cell.mOncliClickListener)
    			{
    			   btn.setTag(rowIndex);    			   
    			   btn.setOnClickListener(cell.mOncliClickListener);
    			}
    			rowItem.addView(btn);
    		}
		}
    	if(null!=rowClickListener)
    		rowItem.setOnClickListener(rowClickListener);
    	else
    	    rowItem.setOnClickListener(new mLinearLayoutOnClickListener(this));
    	return rowItem;
    }    
    /**
     * Builds a grid-style row: the black row background shows through 1-pixel margins around white
     * cells, drawing the borders. Only type-0 cells are created.
     */
    public LinearLayout addTableItem(ArrayList rowItems,int rowIndex)
    {
    	LinearLayout rowItem=new LinearLayout(context);
    	rowItem.setTag(rowIndex);
    	rowItem.setGravity(Gravity.CENTER_VERTICAL);
    	LinearLayout.LayoutParams rowItemLp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	rowItem.setBackgroundColor(Color.BLACK);
    	rowItem.setLayoutParams(rowItemLp);
    	for( int i =0 ;i< rowItems.size() ; i++)
		{	
    		TableCell cell=(TableCell)rowItems.get(i);
    		LinearLayout.LayoutParams lid =  new LinearLayout.LayoutParams(cell.width,cell.height);
    		lid.setMargins(1,1,1,1);    		
    		if(cell.type==0)
    		{
    			TextView name = new TextView(context); 
    			name.setGravity(Gravity.CENTER);
    			if(null!=cell.value&&!cell.value.toString().trim().equals(""))
    			   name.setText(String.valueOf(cell.value));    			
    			name.setTextSize(cell.fontSize);
    			name.setTextColor(cell.fontColor);
    			name.setBackgroundColor(Color.WHITE);
    			name.setLayoutParams(lid);
    			if(i==0)
    			{
    				name.setVisibility(View.GONE);
    			}    			
				rowItem.addView(name);  
    		}
		}
    	// Row 0 gets no click listener, so it works as a header that can't be selected.
    	if(rowIndex!=0)
    	{
    	   rowItem.setOnClickListener(new mOnTableClickListener(this));
    	}
    	return rowItem;
    }
    /**
     * 设置指定行、列单元格的文本
     */
    public void setLinearLayoutCellValue(LinearLayout lLayout,int rowIndex,int celIndex,String value)
    {
    	for(int i=0;i<lLayout.getChildCount();i++)
    	{
    		LinearLayout item=(LinearLayout)lLayout.getChildAt(i);
    		if(i==rowIndex)
    		{
    		    for(int j=0;j<item.getChildCount();j++)
    		    {
    		    	if(j==celIndex)
    		    	{
    		    		if(item.getChildAt(j) instanceof TextView)
    		    	    {
    		    		    TextView tv=(TextView)item.getChildAt(j);
    		    		    tv.setText(value);
    		    	    }
    		    		else if(item.getChildAt(j) instanceof EditText)
    		    	    {
    		    		    EditText et=(EditText)item.getChildAt(j);
    		    		    et.setText(value);
    		    	    }
    		    		else if(item.getChildAt(j) instanceof Button)
    		    		{
    		    			Button bt=(Button)item.getChildAt(j);
    		    			bt.setText(value);
    		    			
    		    		}
    		    	}
    		    }
    		}
    	}
    }
    /**
     * items lists child positions and keys gives their names in the same order, so keys needs at
     * least items.length entries. For example, keys {"id","qty"} with items {0,2} gives each row a
     * map {id: text of child 0, qty: text of child 2}. One map is added for every row, a header
     * row included.
     */
    public ArrayList getLinearLayoutColumnData(LinearLayout lLayout,String[] keys,int[] items)
    {
    	ArrayList resultData=new ArrayList();
    	for(int i=0;i<lLayout.getChildCount();i++)
    	{
    		HashMap rowData=new HashMap();
    		LinearLayout item=(LinearLayout)lLayout.getChildAt(i);
    		for(int j=0;j<item.getChildCount();j++)
    		{
    			for(int k=0;k<items.length;k++)
    			{
    				if(j==items[k])
    				{
    					if(item.getChildAt(j) instanceof TextView)
    		    	    {
    		    		    TextView tv=(TextView)item.getChildAt(j);
    		    		    rowData.put(keys[k], tv.getText().toString());
    		    	    }
    		    		else if(item.getChildAt(j) instanceof EditText)
    		    	    {
    		    		    EditText et=(EditText)item.getChildAt(j);
    		    		    rowData.put(keys[k], et.getText().toString());
    		    	    }
    		    		else if(item.getChildAt(j) instanceof Button)
    		    		{
    		    			Button btn=(Button)item.getChildAt(j);
    		    			rowData.put(keys[k], btn.getText().toString());
    		    		}
    				}
    			}
    		}
    		resultData.add(rowData);
    		
    	}
    	return resultData;
    }
    /**
     * Child j is stored under keys[j]; children past keys.length are ignored.
     */
    public ArrayList getLinearLayoutAllData(LinearLayout lLayout,String[] keys)
    {
    	ArrayList resultData=new ArrayList();
    	for(int i=0;i<lLayout.getChildCount();i++)
    	{
    		HashMap rowData=new HashMap();
    		LinearLayout item=(LinearLayout)lLayout.getChildAt(i);
    		for(int j=0;j<item.getChildCount();j++)
    		{
    			if(j<keys.length)
    			{
    					if(item.getChildAt(j) instanceof TextView)
    		    	    {
    		    		    TextView tv=(TextView)item.getChildAt(j);
    		    		    rowData.put(keys[j], tv.getText().toString());
    		    	    }
    		    		else if(item.getChildAt(j) instanceof EditText)
    		    	    {
    		    			EditText et=new EditText(context);
    		    		    rowData.put(keys[j], et.getText().toString());
    		    	    }
    		    		else if(item.getChildAt(j) instanceof Button)
    		    		{
    		    			Button btn=new Button(context);
    		    			rowData.put(keys[j], btn.getText().toString());
    		    		}
    			}
    		}
    		resultData.add(rowData);
    		
    	}
    	return resultData;
    }
    /**
     * Stays -1 until a row is clicked or a value is set.
     */
    int selectPosition=-1;
	public int getSelectPosition()
	{
		return this.selectPosition;
	}
	public void setSelectPosition(int seleceIndex)
	{
		this.selectPosition=seleceIndex;
	}

	/* 行点击：高亮当前行，取消上一行的高亮 */
	public static class mLinearLayoutOnClickListener implements View.OnClickListener {
		final ViewUtils viewUtils;
		public mLinearLayoutOnClickListener(ViewUtils viewUtils) {
			this.viewUtils=viewUtils;
		}

		@Override
		public void onClick(View v) {
			// The clicked view's tag must be an Integer, as set by the row builders; an untagged
			// view throws at unboxing.
			viewUtils.selectPosition = (Integer)v.getTag();

			// Semi-transparent orange highlight, alpha 100 of 255.
			v.setBackgroundColor(Color.argb(100, 255, 102, 0));
			if (viewUtils.selectView != null) {
				// Clicking the already selected row keeps its highlight.
				if (viewUtils.selectView != v) {
					viewUtils.selectView.setBackgroundColor(Color.TRANSPARENT);
					
				}
			}
			viewUtils.selectView = v;
		}
	}

	/* 表格行点击：当前行单元格置黄，上一行恢复白色 */
	public static class mOnTableClickListener implements View.OnClickListener {
		final ViewUtils viewUtils;
		public mOnTableClickListener(ViewUtils viewUtils) {
			this.viewUtils=viewUtils;
		}

		@Override
		public void onClick(View v) {
			// The highlight goes on each cell, not the row, because the row's black background
			// forms the borders.
			viewUtils.selectPosition = (Integer)v.getTag();
			LinearLayout currentView=(LinearLayout)v;
			for(int i=0;i<currentView.getChildCount();i++)
			{
				currentView.getChildAt(i).setBackgroundColor(Color.YELLOW);
			}
			if (viewUtils.selectView != null) {
				if (viewUtils.selectView != v) {
					// Resets the previous row's cells to the white that addTableItem gives them.
					LinearLayout lastView=(LinearLayout)viewUtils.selectView;
					for(int i=0;i<lastView.getChildCount();i++)
					{
					    lastView.getChildAt(i).setBackgroundColor(Color.WHITE);
					}					
				}
			}
			viewUtils.selectView = v;

		}
	}
}
