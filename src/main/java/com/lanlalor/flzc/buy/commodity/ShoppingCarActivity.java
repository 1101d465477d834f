/*
 * Shows the member's cart as an expandable list of shops (groups) with their goods (children),
 * tracks which goods are selected, and passes the selection to the order screen. onResume zeroes
 * totalPrice and checkedCount and calls loadCart. Its reply arrives in onAfterUIRun, which
 * rebuilds groups, recomputes the totals and expands the list. onClick changes the same OrderList
 * and OrderRecord objects the adapter draws, then adjusts or recomputes the totals and refreshes
 * the adapter. The selected state of goBuyText enables checkout: it is set only when the total is
 * non-zero and no shop has edit state "1".
 */
package com.lanlalor.flzc.buy.commodity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.flzc.FLZCApplication;
import com.lanlalor.flzc.MemberLoginActivity;
import com.lanlalor.flzc.R;
import com.lanlalor.flzc.adapter.CartExpandableAdapter;
import com.lanlalor.flzc.model.OrderList;
import com.lanlalor.flzc.model.OrderRecord;
import com.lanlalor.flzc.tools.MoneyFormatter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车
 */
public class ShoppingCarActivity extends MemberLoginActivity implements View.OnClickListener{
	ExpandableListView expandableList;
	/**
	 * Holds one OrderList per shop and is handed to the adapter. It is only cleared, added to or
	 * removed from in place, never reassigned after initGroups, and each change is followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList groups;
	private CartExpandableAdapter adapter;
	private TextView priceText;
	private TextView goBuyText;
	private TextView chooseNumText;
	private RelativeLayout blankLayout;
	
	
	/**
	 * These two positions are taken from the tapped row's view tags. The HTTP_EDITSHOPPING reply
	 * uses them later to know which good to remove.
	 */
	private int selectedGroupPosition;
	private int selectedChildPosition;
	/**
	 * Set to 1 by a quantity edit and to 0 by a delete. The edit reply reads it to decide whether
	 * to remove the remembered good or only refresh.
	 */
	private int editMode;
	/**
	 * 选中的店铺
	 */
	private ArrayList selectedGroups;
	/**
	 * 选中的商品
	 */
	private ArrayList selectedGoods;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_car_layout);
		
		blankLayout = (RelativeLayout)findViewById(R.id.blank_rl);
		expandableList = (ExpandableListView)findViewById(R.id.expandableListView);
		initGroups();
		adapter = new CartExpandableAdapter(this, groups,this);
		expandableList.setAdapter(adapter);
		expandableList.setGroupIndicator(null);
		expandableList.setOnGroupClickListener(new ShoppingCarGroupClickListener(this));
		priceText = (TextView)findViewById(R.id.price_text);		
		chooseNumText = (TextView)findViewById(R.id.choose_num_text);
		
		// anchorView is a field of the parent activity.
		anchorView = (TextView)findViewById(R.id.back_text);
		anchorView.setOnClickListener(this);
		goBuyText = (TextView)findViewById(R.id.go_buy_text);
		goBuyText.setOnClickListener(this);

		// Shows 0 at first; loadCart's reply sets the real count.
		chooseNumText.setText(new StringBuilder().append(checkedCount).toString());

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Both totals are zeroed on every resume because the loadCart reply rebuilds them from the
		// fresh cart.
		checkedCount =0;
		totalPrice = 0;
		loadCart();
	}
	


	/** 选中(已检测)的商品右上角数量*/
	private int checkedCount = 0;
	/** 已选中(已检测)的商品总价*/
	private double totalPrice = 0;
	
	private void initGroups(){		
		groups = new ArrayList();
	}
	
	private int spareCount = 0;
	/**
	 * Used as a 0/1 flag. It is reset for each good tap and set to 1 if any good in the tapped
	 * shop is not checked.
	 */
	private int hasUnchecked = 0;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回
		case R.id.back_text:
			ShoppingCarActivity.this.finish();
			break;
		// The tag carries the shop's OrderList. Both directions of the toggle first check every
		// quantity. Each direction flips editState between "0" and "1" and sends all the shop's
		// cart ids and quantities through editCart.
		case R.id.change_text:
			editMode = 1;
			boolean quantitiesEntered = true;
			
			OrderList shop = (OrderList) v.getTag();
			if(shop!=null){
				if(shop.getEditState().equals("0")){
					goBuyText.setSelected(false);
					ArrayList goods = shop.getGoodList();
					for (int i = 0; i < goods.size(); i++) {
						// matches("0*") is true for an empty string or one made only of zeros,
						// such as "" or "00", so these count as no quantity; "10" passes.
						if(((OrderRecord) goods.get(i)).getQuantity().matches("0*")){
							ToastUtils.showTextToast(this,"请输入数量！");
							quantitiesEntered = false;
						}
					}
					if(quantitiesEntered){
						shop.setEditState("1");
						String shopIds = "";
						String quantitys = "";
						
						for (int i = 0; i < goods.size(); i++) {
							String cartId = ((OrderRecord) goods.get(i)).getCartId();
							String goodNum = ((OrderRecord) goods.get(i)).getQuantity();
							// Ids and quantities are joined in the same order with a trailing
							// comma, which the substring then drops. For example, goods 7 and 9
							// with quantities 2 and 3 give "7,9" and "2,3".
							shopIds = shopIds + cartId +",";
							quantitys = quantitys + goodNum +",";
						}
						editCart(shopIds.substring(0, shopIds.length()-1),quantitys.substring(0, quantitys.length()-1));
					}
				}else{
					
					ArrayList goods = shop.getGoodList();
					for (int i = 0; i < goods.size(); i++) {
						if(((OrderRecord) goods.get(i)).getQuantity().matches("0*")){
							ToastUtils.showTextToast(this,"请输入数量！");
							quantitiesEntered = false;
						}
					}
					if(quantitiesEntered){
						shop.setEditState("0");
						String shopIds = "";
						String quantitys = "";
						for (int i = 0; i < goods.size(); i++) {
							String cartId = ((OrderRecord) goods.get(i)).getCartId();
							String goodNum = ((OrderRecord) goods.get(i)).getQuantity();
							shopIds = shopIds + cartId +",";
							quantitys = quantitys + goodNum +",";
						}
						if(shopIds.length()!=0){
							editCart(shopIds.substring(0, shopIds.length()-1),quantitys.substring(0, quantitys.length()-1));
						}
					}
				}
			}

			//计算总价
			if(quantitiesEntered){
				adapter.notifyDataSetChanged();
				totalPrice = 0; 
				boolean flag = true;
				for (int i = 0; i < groups.size(); i++) {
					OrderList mlist = (OrderList) groups.get(i);
					for (int j = 0; j < ((OrderList)groups.get(i)).getGoodList().size(); j++) {
						if(TextUtils.isEmpty(((OrderRecord) mlist.getGoodList().get(j)).getQuantity())){
							flag = false;
							ToastUtils.showTextToast(this,"请输入数量！");
						}
					}
					if(flag){
						// In a checked shop, every good not flagged off-shelf ("0") counts,
						// whatever its own check state. In an unchecked shop, only goods whose
						// check state is "1" count.
						if(((OrderList)groups.get(i)).getCheckState().equals("1")){  //如果商店是勾选状态
							for (int j = 0; j < ((OrderList)groups.get(i)).getGoodList().size(); j++) {
								if(!((OrderRecord)((OrderList)groups.get(i)).getGoodList().get(j)).getRestockFlag().equals("0")){
								// The quantity is parsed as an int and multiplied by the unit
								// price, so quantity 3 at "12.50" adds 37.5.
								totalPrice = totalPrice + Integer.parseInt(((OrderRecord)((OrderList)groups.get(i)).getGoodList().get(j)).getQuantity())*Double.parseDouble(((OrderRecord)((OrderList)groups.get(i)).getGoodList().get(j)).getUnitPrice());
								}
							}
						}else{   //如果商店是未勾选状态
							for (int j = 0; j < ((OrderList)groups.get(i)).getGoodList().size(); j++) {
								if(((OrderRecord)((OrderList)groups.get(i)).getGoodList().get(j)).getCheckState().equals("1")){
									totalPrice = totalPrice + Integer.parseInt(((OrderRecord)((OrderList)groups.get(i)).getGoodList().get(j)).getQuantity())*Double.parseDouble(((OrderRecord)((OrderList)groups.get(i)).getGoodList().get(j)).getUnitPrice());
								}
							}
						}
						priceText.setText(new StringBuilder().append(MoneyFormatter.format(totalPrice)).toString());
					}
				}
			}
			

			// Any shop in edit state "1" disables checkout whatever the total is. That is why this
			// loop runs after each branch that may have set the selection.
			for (int i = 0; i < groups.size(); i++) {
				if(((OrderList)groups.get(i)).getEditState().equals("1")){
					goBuyText.setSelected(false);
				}
			}
			
			break;
		//结算
		case R.id.go_buy_text:
			// Checkout does nothing unless goBuyText is selected.
			if(goBuyText.isSelected()){
				selectedGroups = new ArrayList();
				
				for(int i=0;i<groups.size();i++){
					OrderList mlist = (OrderList) groups.get(i);
					// Goods are picked with the same rule the total uses. A shop with no picked
					// goods is left out.
					if(((OrderList)groups.get(i)).getCheckState().equals("1")){  //如果商店是勾选状态，就把未下架的商品全部加进去
						
						ArrayList goods = ((OrderList)groups.get(i)).getGoodList();
						selectedGoods = new ArrayList();
						for(int j=0;j<goods.size();j++){
							OrderRecord mcart = (OrderRecord) goods.get(j);
							if(!mcart.getRestockFlag().equals("0")){  //如果商品是未下架状态
								selectedGoods.add(mcart);
							}
						}
						
						if(selectedGoods.size()!=0){
							// setGoodList replaces the good list on the same OrderList object that
							// groups holds.
							mlist.setGoodList(selectedGoods);
							selectedGroups.add(mlist);
						}
					}else{  //如果商店是未勾选状态，就把勾选的商品加进去
						
						ArrayList goods = ((OrderList)groups.get(i)).getGoodList();
						selectedGoods = new ArrayList();
						for(int j=0;j<goods.size();j++){
							OrderRecord mcart = (OrderRecord) goods.get(j);
							if(mcart.getCheckState().equals("1")){
								selectedGoods.add(mcart);
							}
						}
						if(selectedGoods.size()!=0){
							mlist.setGoodList(selectedGoods);
							selectedGroups.add(mlist);
						}
					}
				}
				Intent intent = new Intent(this,WriteOrderActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("group", selectedGroups);
				intent.putExtras(bundle);
				// payprice is the formatted text shown in priceText, not the double value.
				intent.putExtra("payprice", priceText.getText().toString());
				startActivity(intent);
			}
			break;
		//删除
		case R.id.delete_text:
			// editMode 0 marks a delete, so the edit reply removes the good at the stored
			// positions. The request carries that one cart id and an empty quantity string.
			editMode = 0;
			selectedGroupPosition = (Integer) v.getTag(
					R.id.groupPosition);
			selectedChildPosition = (Integer) v.getTag(
					R.id.childPosition);
			OrderRecord  orderRecord = (OrderRecord)v.getTag();
			
			if(orderRecord!=null){
				editCart(orderRecord.getCartId(),"");
			}
			break;
		//点击商品逻辑判断
		case R.id.good_check_rl:
			
			// Toggling a single good adjusts totalPrice and checkedCount step by step instead of
			// recomputing them.
			hasUnchecked = 0;
			int groupP = (Integer) v.getTag(
					R.id.groupPosition);
			int childP = (Integer) v.getTag(
					R.id.childPosition);
			OrderRecord ochild = (OrderRecord)adapter.getChild(groupP, childP);
			
			if(ochild!=null){
				// A good flagged off-shelf ("0") cannot be toggled and only shows a toast, but the
				// shop's check state is still recomputed below.
				if(ochild.getRestockFlag().equals("0")){
					ToastUtils.showTextToast(this,"对不起该商品已下架");
				}else{
					if(ochild.getCheckState().equals("0")){
						ochild.setCheckState("1");
						// Checking a good with quantity "2" at "5.5" adds 11.0 and one to the
						// count; unchecking it subtracts the same amounts.
						int a = Integer.parseInt(ochild.getQuantity());
						double b = Double.parseDouble(ochild.getUnitPrice());
						totalPrice = totalPrice + b*a;
						checkedCount = checkedCount + 1;
			
					}else{				
						ochild.setCheckState("0");
						int a = Integer.parseInt(ochild.getQuantity());
						double b = Double.parseDouble(ochild.getUnitPrice());
						totalPrice = totalPrice - b*a;
						checkedCount = checkedCount - 1;
					}
				}
					
				//判断店铺要不要勾选
				OrderList omlist = (OrderList) groups.get(groupP);
				// The shop becomes checked only if every good in it, off-shelf ones included, is
				// "1". Off-shelf goods load as "0", so a shop holding one is never checked from
				// here.
				for (int j = 0; j < omlist.getGoodList().size(); j++) {
					if(!((OrderRecord) omlist.getGoodList().get(j)).getCheckState().equals("1")){
						hasUnchecked = 1;
					}
				}
				System.out.println("=======one_no_check========"+hasUnchecked);
				if(hasUnchecked == 0){
					omlist.setCheckState("1");
				}else{
					omlist.setCheckState("0");
				}

				//价格处理
				if(totalPrice==0){
					goBuyText.setSelected(false);
				}else{
					goBuyText.setSelected(true);
				}
				
				chooseNumText.setText(new StringBuilder().append(checkedCount).toString());
				priceText.setText(new StringBuilder().append(MoneyFormatter.format(totalPrice)).toString());
				adapter.notifyDataSetChanged();
			}
			for (int i = 0; i < groups.size(); i++) {
				if(((OrderList)groups.get(i)).getEditState().equals("1")){
					goBuyText.setSelected(false);
				}
			}
			
			break;
		//点击商店的逻辑判断
		case R.id.check_rl:
			
			// Checking a shop sets all its goods that are not off-shelf to "1"; unchecking it
			// clears every good.
			OrderList mlist = (OrderList) v.getTag();
			if(mlist!=null){
				mlist.setCheckClicked(true);
				if(mlist.getCheckState().equals("0")){
					mlist.setCheckState("1");
	
					for (int j = 0; j < mlist.getGoodList().size(); j++) {
						OrderRecord mChild = (OrderRecord) mlist.getGoodList().get(j);
						if(!mChild.getRestockFlag().equals("0")){
							mChild.setCheckState("1");
						}
					}
				}else{
					mlist.setCheckState("0");
					for (int j = 0; j < mlist.getGoodList().size(); j++) {
						((OrderRecord) mlist.getGoodList().get(j)).setCheckState("0");
						
					}
				}
			}
			totalPrice = 0;
			checkedCount = 0;
			boolean flag = true;
			for (int i = 0; i < groups.size(); i++) {
				for (int j = 0; j < ((OrderList)groups.get(i)).getGoodList().size(); j++) {
					if(TextUtils.isEmpty(((OrderRecord) ((OrderList)groups.get(i)).getGoodList().get(j)).getQuantity())){
						flag = false;
						ToastUtils.showTextToast(this,"请输入数量！");
					}
				}
			}

			if(flag){  //如果所有数量都输了
				for (int i = 0; i < groups.size(); i++) {   //对所有的商店进行循环
					OrderList omlist = (OrderList) groups.get(i); 
					if(omlist.getCheckState().equals("1")){   //商店被勾选上
						for (int j = 0; j < omlist.getGoodList().size(); j++) {   //循环商店里面的所有商品
							if(!((OrderRecord) omlist.getGoodList().get(j)).getRestockFlag().equals("0")){
								checkedCount = checkedCount + 1;
								int a = Integer.parseInt(((OrderRecord) omlist.getGoodList().get(j)).getQuantity());
								double b = Double.parseDouble(((OrderRecord) omlist.getGoodList().get(j)).getUnitPrice());
								totalPrice = totalPrice + b*a;
							}
						}
						
					}else{   //商店未勾选上，需要循环判断商品是否勾选上了
						for (int j = 0; j < omlist.getGoodList().size(); j++) {
							if(((OrderRecord) omlist.getGoodList().get(j)).getCheckState().equals("1")){
								checkedCount = checkedCount + 1;
								int a = Integer.parseInt(((OrderRecord) omlist.getGoodList().get(j)).getQuantity());
								double b = Double.parseDouble(((OrderRecord) omlist.getGoodList().get(j)).getUnitPrice());
								totalPrice = totalPrice + b*a;
							}
						}
					}
	
				}
				
				chooseNumText.setText(new StringBuilder().append(checkedCount).toString());
				priceText.setText(new StringBuilder().append(MoneyFormatter.format(totalPrice)).toString());
			}
			
			if(totalPrice==0){
				goBuyText.setSelected(false);
			}else{
				goBuyText.setSelected(true);
			}
			
			adapter.notifyDataSetChanged();
			for (int i = 0; i < groups.size(); i++) {
				if(((OrderList)groups.get(i)).getEditState().equals("1")){
					goBuyText.setSelected(false);
				}
			}
			break;
		// Opens the detail screen for the tapped good, passing its shop's distributor id and its
		// goods id.
		case R.id.good_de_rl:
			selectedGroupPosition = (Integer) v.getTag(
					R.id.groupPosition);
			selectedChildPosition = (Integer) v.getTag(
					R.id.childPosition);
			Intent intent = new Intent(this,CommodityDetileActivity.class);
			intent.putExtra("distributorId", ((OrderList)groups.get(selectedGroupPosition)).getDistributorId());
			intent.putExtra("productId", ((OrderRecord)((OrderList)groups.get(selectedGroupPosition)).getGoodList().get(selectedChildPosition)).getGoodsId());
			startActivity(intent);
			break;
		default:
			break;
		}
	} 
	
	/**
	 * 购物车列表
	 */
	private void loadCart(){
		// Posts the stored login token and member number (an empty string if absent) as jsonStr.
		// The reply comes back to onAfterUIRun under action HTTP_MYSHOPPING.
		try {
			JSONObject json = new JSONObject();
			json.put("loginToken", FLZCApplication.preferences.getString("loginToken", ""));
			json.put("memberNo", FLZCApplication.preferences.getString("memberNo", ""));
			ExchangeBean  eb = new ExchangeBean();
			eb.setUrl("http://203.0.113.10:8080/shop/terminalInterface.do?myShopping");
			eb.setAction("HTTP_MYSHOPPING");
			eb.setPostContent("jsonStr="+ json.toString());
			exchangeBase.start(this, eb);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 编辑购物车
	 */
	private void editCart(String shopIds,String quantitys){
		try {
			JSONObject json = new JSONObject();
			json.put("loginToken", FLZCApplication.preferences.getString("loginToken", ""));
			json.put("memberNo", FLZCApplication.preferences.getString("memberNo", ""));
			// Cart ids and quantities are matched by position in their comma-joined lists. A
			// delete sends one id and an empty quantity.
			json.put("shopIds", shopIds);//多个用逗号分割
			json.put("quantitys", quantitys);//多个应该和shopsIds的id一一对应
			ExchangeBean  eb = new ExchangeBean();
			eb.setUrl("http://203.0.113.10:8080/shop/terminalInterface.do?editShopping");
			eb.setAction("HTTP_EDITSHOPPING");
			eb.setPostContent("jsonStr="+ json.toString());
			exchangeBase.start(this, eb);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onParseDataRun(ExchangeBean bean) {
		super.onParseDataRun(bean);
	}
	
	@Override
	public void onAfterUIRun(ExchangeBean bean) {
		// The reply is handled by its action. If success is false, a toast shows the server's msg
		// or a default text. Unparseable JSON gives a generic toast.
		super.onAfterUIRun(bean);
		if(bean!=null&&bean.getCallBackContent()!=null){
			try {
				JSONObject callback = new JSONObject(bean.getCallBackContent());
				if(callback.optBoolean("success", false)){
					if(bean.getAction().equals("HTTP_MYSHOPPING")){
						// The list is rebuilt from scratch. Every shop starts checked ("1"), and
						// each good starts checked unless isRestock is "0".
						groups.clear();
						JSONArray mDatas  = callback.getJSONArray("data");
						for (int i = 0; i < mDatas.length(); i++) {
							OrderList mList = new OrderList();
							JSONObject mData = mDatas.getJSONObject(i);
							mList.setDistributorId(mData.optString("distributorId",""));
							mList.setDistributorName(mData.optString("distributorName",""));  
							mList.setTelephone(mData.optString("telephone","")); 
							mList.setCheckState("1");  //是否默认被选中
							JSONArray mGoods = mData.getJSONArray("goodList");
							ArrayList childGroups  = new ArrayList<OrderRecord>();
							for (int j = 0; j < mGoods.length(); j++) {
								OrderRecord mGoodChild = new OrderRecord();
								JSONObject mGood = mGoods.getJSONObject(j);
								mGoodChild.setDistributorId(mGood.optString("distributorId",""));
								mGoodChild.setDistributorName(mGood.optString("distributorName",""));
								mGoodChild.setGoodsId(mGood.optString("goodId",""));
								mGoodChild.setGoodsName(mGood.optString("goodName",""));
								mGoodChild.setLogo(mGood.optString("logo",""));
								mGoodChild.setQuantity(mGood.optString("quantity",""));
								mGoodChild.setCartId(mGood.optString("shopcardId",""));
								mGoodChild.setUnitPrice(mGood.optString("unitPrice","0"));
								mGoodChild.setPackageSpec(mGood.optString("package",""));
								mGoodChild.setRestockFlag(mGood.optString("isRestock",""));  //是否下架
								if(mGood.optString("isRestock","").equals("0")){
									mGoodChild.setCheckState("0");    //是否被选中
								}else{
									mGoodChild.setCheckState("1");
								}
								childGroups.add(mGoodChild);
							}
							
							mList.setGoodList(childGroups);
							groups.add(mList);
						}
						
						// The totals use the same rule as checkout: all on-shelf goods in checked
						// shops, plus the goods checked one by one in unchecked shops.
						totalPrice = 0;
						checkedCount = 0; 
						
						//计算总价
						for (int i = 0; i < groups.size(); i++) {
							if(((OrderList)groups.get(i)).getCheckState().equals("1")){  //如果商店是勾选状态
								for (int j = 0; j < ((OrderList)groups.get(i)).getGoodList().size(); j++) {
									if(!((OrderRecord)((OrderList)groups.get(i)).getGoodList().get(j)).getRestockFlag().equals("0")){
										checkedCount = checkedCount + 1;
										int a = Integer.parseInt(((OrderRecord)((OrderList)groups.get(i)).getGoodList().get(j)).getQuantity());
										totalPrice = totalPrice + Double.parseDouble(((OrderRecord)((OrderList)groups.get(i)).getGoodList().get(j)).getUnitPrice())*a;
									}

								}
							}else{   //如果商店是未勾选状态
								for (int j = 0; j < ((OrderList)groups.get(i)).getGoodList().size(); j++) {
									if(((OrderRecord)((OrderList)groups.get(i)).getGoodList().get(j)).getCheckState().equals("1")){
										checkedCount = checkedCount + 1;
										int a = Integer.parseInt(((OrderRecord)((OrderList)groups.get(i)).getGoodList().get(j)).getQuantity());
										totalPrice = totalPrice + Double.parseDouble(((OrderRecord)((OrderList)groups.get(i)).getGoodList().get(j)).getUnitPrice())*a;
									}
								}
							}
						}
						
						
						chooseNumText.setText(new StringBuilder().append(checkedCount).toString());
						priceText.setText(new StringBuilder().append(MoneyFormatter.format(totalPrice)).toString());
						if(totalPrice==0){
							goBuyText.setSelected(false);
						}else{
							goBuyText.setSelected(true);
						}
						for (int i = 0; i < groups.size(); i++) {
							if(((OrderList)groups.get(i)).getEditState().equals("1")){
								goBuyText.setSelected(false);
							}
						}

						adapter.notifyDataSetChanged();
						// An empty cart hides the list and shows the blank layout.
						if(groups.size()==0){
							chooseNumText.setText("0");
							blankLayout.setVisibility(View.VISIBLE);
							expandableList.setVisibility(View.GONE);
						}else{
							blankLayout.setVisibility(View.GONE);
							expandableList.setVisibility(View.VISIBLE);
						}
						
						((BaseExpandableListAdapter) expandableList.getExpandableListAdapter())  
			            .notifyDataSetChanged();
						
						// Groups are expanded by index from 0 up to the list's item count, so
						// goods show without a tap.
						int groupCount = expandableList.getCount();
						System.out.println("=========groupCount======="+groupCount);
						for (int i = 0; i < groupCount; i++)
						{
						    expandableList.expandGroup(i);
						}
						
						
					}else if(bean.getAction().equals("HTTP_EDITSHOPPING")){
						
						
						// On a delete, the good at the remembered positions is removed, and the
						// shop is removed when its list empties. Quantity edits only refresh,
						// because the objects already hold the new values.
						if(editMode==0){
							((OrderList)groups.get(selectedGroupPosition)).getGoodList().remove(selectedChildPosition);
							if(((OrderList)groups.get(selectedGroupPosition)).getGoodList().size()==0){
								groups.remove(selectedGroupPosition);
							}
							if(groups.size()==0){
								chooseNumText.setText("0");
								blankLayout.setVisibility(View.VISIBLE);
								expandableList.setVisibility(View.GONE);
							}else{
								blankLayout.setVisibility(View.GONE);
								expandableList.setVisibility(View.VISIBLE);
							}
							adapter.notifyDataSetChanged();
						}else{
							adapter.notifyDataSetChanged();
						}
						
						//更新总价
						totalPrice = 0;
						checkedCount = 0;
						//计算总价
						for (int i = 0; i < groups.size(); i++) {
							if(((OrderList)groups.get(i)).getCheckState().equals("1")){  //如果商店是勾选状态
								for (int j = 0; j < ((OrderList)groups.get(i)).getGoodList().size(); j++) {
									if(!((OrderRecord)((OrderList)groups.get(i)).getGoodList().get(j)).getRestockFlag().equals("0")){
									checkedCount = checkedCount + 1;
									int a = Integer.parseInt(((OrderRecord)((OrderList)groups.get(i)).getGoodList().get(j)).getQuantity());
									totalPrice = totalPrice + Double.parseDouble(((OrderRecord)((OrderList)groups.get(i)).getGoodList().get(j)).getUnitPrice())*a;
									}
								}
							}else{   //如果商店是未勾选状态
								for (int j = 0; j < ((OrderList)groups.get(i)).getGoodList().size(); j++) {
									if(((OrderRecord)((OrderList)groups.get(i)).getGoodList().get(j)).getCheckState().equals("1")){
										checkedCount = checkedCount + 1;
										int a = Integer.parseInt(((OrderRecord)((OrderList)groups.get(i)).getGoodList().get(j)).getQuantity());
										totalPrice = totalPrice + Double.parseDouble(((OrderRecord)((OrderList)groups.get(i)).getGoodList().get(j)).getUnitPrice())*a;
									}
								}
							}
						}

						chooseNumText.setText(new StringBuilder().append(checkedCount).toString());
						priceText.setText(new StringBuilder().append(MoneyFormatter.format(totalPrice)).toString());
						System.out.println("=====price_all==========="+totalPrice);
						if(totalPrice==0){
							goBuyText.setSelected(false);
						}else{
							goBuyText.setSelected(true);
						}
						for (int i = 0; i < groups.size(); i++) {
							if(((OrderList)groups.get(i)).getEditState().equals("1")){
								goBuyText.setSelected(false);
							}
						}
						
					}
				}else{
					ToastUtils.showTextToast(this,callback.optString("msg","失败!"));
				}
			} catch (JSONException e) {
				ToastUtils.showTextToast(this,"失败!");
				e.printStackTrace();
			}
		}
	}
	
	@SuppressLint("HandlerLeak") private Handler expandHandler = new ShoppingCarHandler(this);
}
