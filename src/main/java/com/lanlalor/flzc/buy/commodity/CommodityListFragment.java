/*
 * Shows the member's goods catalogue as a paged list with cart and collection badge counts. Every
 * server call builds a JSON body from the stored loginToken and memberNo and posts it through
 * exchangeBase with an action string. The reply comes back in onAfterUIRun, which branches on that
 * action. pageIndex is shared: callers reset it to 1 before a fresh load, and the reply handler
 * advances it after a full page, so onLoadMore fetches the next page of the current typeId.
 */
package com.lanlalor.flzc.buy.commodity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.teltetra.fg.ICallListener;
import com.lanlalor.flzc.FLZCApplication;
import com.lanlalor.flzc.MemberFragment;
import com.lanlalor.flzc.R;
import com.lanlalor.flzc.adapter.GoodsAdapter;
import com.lanlalor.flzc.model.ItemPrice;
import com.lanlalor.flzc.view.tools.MyListView;
import com.lanlalor.flzc.view.tools.PullLoadListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommodityListFragment extends MemberFragment implements View.OnClickListener,AdapterView.OnItemClickListener,PullLoadListener{
	
	private MyListView listView;
	/**
	 * Raw list of ItemPrice rows shared with the adapter; it is cleared and refilled in place, so
	 * the adapter keeps the same list.
	 */
	private ArrayList goods;
	private GoodsAdapter adapter;
	/**
	 * Next page to request, starting at 1; it is advanced only after a reply that fills a whole
	 * page of 10.
	 */
	private int pageIndex = 1;
	private TextView classText,categoryText,carText,confirmText,carCountText,confirmCountText,numText;
	/**
	 * Only typeId gets an initial value, empty, which loadGoods sends as the filter for no
	 * category; the other three start null. categoryResult becomes "resultCode" once a category
	 * has been picked.
	 */
	private String categoryResult,collectionCount,shoppingCount,typeId = "";
	private RelativeLayout searchLayout,carRedLayout,confirmRedLayout,blankLayout;
	private ICallListener callListener;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement ICallListener, otherwise this cast throws
		// ClassCastException on attach.
		callListener = (ICallListener) activity;
	}
	
	
	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across view re-creation, so the widgets and the adapter are
		// set up only once.
		if(anchorView==null){
			anchorView = inflater.inflate(R.layout.buy_commodity_layout, null);
			listView = (MyListView) anchorView.findViewById(R.id.goods_list);
			classText = (TextView)anchorView.findViewById(R.id.class_text);
			categoryText = (TextView)anchorView.findViewById(R.id.text1);
			carCountText = (TextView) anchorView.findViewById(R.id.redtext1);
			confirmCountText = (TextView)anchorView.findViewById(R.id.redtext2);
			carRedLayout = (RelativeLayout) anchorView.findViewById(R.id.car_red_text);
			confirmRedLayout = (RelativeLayout) anchorView.findViewById(R.id.confirm_red_text);
			classText.setOnClickListener(this);
			blankLayout = (RelativeLayout) anchorView.findViewById(R.id.blank_rl);
			searchLayout = (RelativeLayout)anchorView.findViewById(R.id.search_rl);
			searchLayout.setOnClickListener(this);
			confirmText = (TextView)anchorView.findViewById(R.id.confirm_text);
			confirmText.setOnClickListener(this);
			carText = (TextView)anchorView.findViewById(R.id.car_text);
			numText = (TextView)anchorView.findViewById(R.id.num_text);
			carText.setOnClickListener(this);
			goods = new ArrayList();
			adapter = new GoodsAdapter(getActivity(), this, goods,1);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
			// Load-more stays off until a reply shows a full page, and pull-to-refresh is never
			// turned on here.
			listView.setPullLoadEnable(false);
			listView.setPullRefreshEnable(false);
			listView.setPullLoadListener(this, 0);
		}else{
			// A reused view may still belong to its previous container, and Android refuses to add
			// a view that already has a parent, so it is detached first.
			ViewGroup parent = (ViewGroup) anchorView.getParent();
			if(parent != null){
				parent.removeView(anchorView);
			}
		}
		loadMsgCounts();
		// Goods load from page 1 with no category only while no category has been chosen; once one
		// has, the existing list is shown without a reload.
		if(categoryResult == null || categoryResult.equals("")){
			pageIndex = 1;
			listView.setPullLoadEnable(false);
			setDialogIsShow(true);
			loadGoods("");
		}else if(categoryResult.equals("resultCode")){
		}
		return anchorView;
	}
	
	

	@Override
	public void onResume() {
		super.onResume();
	}



	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long id) {
		// Rows with id -1 are ignored. Otherwise the id itself, not the position, indexes goods,
		// and the detail screen gets value6 as distributorId and value1 as productId.
		if(id!=-1){
			int position = (int) id;
			Intent intent = new Intent(getActivity(), CommodityDetileActivity.class);
			intent.putExtra("distributorId", ((ItemPrice)goods.get(position)).getValue6());
			intent.putExtra("productId", ((ItemPrice)goods.get(position)).getValue1());
			startActivityForResult(intent,5);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.car_text:
			intent = new Intent(getActivity(),ShoppingCarActivity.class);
			startActivityForResult(intent,3);
			break;
		case R.id.confirm_text:
			intent = new Intent(getActivity(),CollectActivity.class).putExtra("collections", collectionCount);
			startActivityForResult(intent,2);
			break;
		case R.id.class_text:
			intent = new Intent(getActivity(),CommodityClassesActivity.class);
			startActivityForResult(intent,1);
			break;
		case R.id.search_rl:
			intent = new Intent(getActivity(),SearchActivity.class).putExtra("type", 1);
			startActivity(intent);
			break;
		case R.id.join_text:
			// Add buttons in the rows carry their ItemPrice as the view tag; a button without a
			// tag does nothing.
			ItemPrice item = (ItemPrice) v.getTag();
			if(item != null){
				addToCart(item.getValue1(),item.getValue6(),"add");
			}
		
		default:
			break;
		}
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picked category replaces typeId and the header text, and marks categoryResult so a
		// later onCreateView does not reset to all goods.
		if(requestCode == 1 && resultCode == 1){
			typeId = data.getStringExtra("typeid");
			categoryText.setText(data.getStringExtra("typename"));
			pageIndex = 1;
			categoryResult = "resultCode";
			setDialogIsShow(true);
			listView.setPullLoadEnable(false);
			loadGoods(typeId);
		}else if(requestCode == 5 && resultCode == 5){
			pageIndex = 1;
			listView.setPullLoadEnable(false);
			setDialogIsShow(true);
			loadGoods(typeId);
		}else{
			pageIndex = 1;
			listView.setPullLoadEnable(false);
			setDialogIsShow(true);
			loadGoods(typeId);
		}
	}
	
	/**
	 * The typeId parameter hides the field, so callers pass the filter explicitly; an empty string
	 * asks for all categories. A JSONException while building the body is only logged, and no
	 * request is sent.
	 */
	private void loadGoods(String typeId){
		try {
			JSONObject params = new JSONObject();
			params.put("loginToken", FLZCApplication.preferences.getString("loginToken", ""));
			params.put("memberNo", FLZCApplication.preferences.getString("memberNo", ""));
			params.put("typeId",typeId);
			params.put("searchName", ""); 
			// page comes from the shared pageIndex, while pageSize is fixed at 10, the same figure
			// onAfterUIRun uses to decide whether more pages exist.
			params.put("page", pageIndex);  
			params.put("pageSize", "10");  
			ExchangeBean exchangeBean = new ExchangeBean();
			exchangeBean.setUrl("http://203.0.113.10:8080/shop/dealerInterface.do?goodList");
			exchangeBean.setAction("HTTP_GOODLIST");
			exchangeBean.setPostContent("jsonStr=" + params.toString());
			exchangeBase.start(this,exchangeBean);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void loadMsgCounts(){
		try {
			JSONObject params = new JSONObject();
			params.put("loginToken", FLZCApplication.preferences.getString("loginToken", ""));
			params.put("memberNo", FLZCApplication.preferences.getString("memberNo", ""));
			ExchangeBean exchangeBean = new ExchangeBean();
			exchangeBean.setUrl("http://203.0.113.10:8080/shop/terminalInterface.do?msgCounts");
			exchangeBean.setAction("HTTP_MSGCOUNTS");
			exchangeBean.setPostContent("jsonStr=" + params.toString());
			exchangeBase.start(this,exchangeBean);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * optype is sent as operatingType, and the only caller here passes "add". The reply is handled
	 * under HTTP_ADDSHOPPING.
	 */
	private void addToCart(String goodId,String distributorId,String optype){
		try {
			JSONObject params = new JSONObject();
			params.put("loginToken", FLZCApplication.preferences.getString("loginToken", ""));
			params.put("memberNo", FLZCApplication.preferences.getString("memberNo", ""));
			params.put("goodId",goodId);
			params.put("distributorId", distributorId); 
			params.put("operatingType", optype);  
			ExchangeBean exchangeBean = new ExchangeBean();
			exchangeBean.setUrl("http://203.0.113.10:8080/shop/terminalInterface.do?addShopping");
			exchangeBean.setAction("HTTP_ADDSHOPPING");
			exchangeBean.setPostContent("jsonStr=" + params.toString());
			exchangeBase.start(this,exchangeBean);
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
		super.onAfterUIRun(bean);
		// Both messages go to the list's handler for every reply, before its body is checked,
		// whether it succeeded or not.
		listView.handler.sendEmptyMessage(0);
		listView.handler.sendEmptyMessage(1);
		if(bean!=null&&bean.getCallBackContent()!=null){
			try{
				JSONObject retObj = new JSONObject(bean.getCallBackContent());
				if(retObj.optBoolean("success", false)){
					if(bean.getAction().equals("HTTP_GOODLIST")){
						if(pageIndex == 1){
							goods.clear();
						}
						JSONObject dataObj = retObj.getJSONObject("data");
						collectionCount = dataObj.optString("collections", "");
						shoppingCount = dataObj.optString("shoppings","");
						// The cart count is also stored in the application preferences under
						// shoppings.
						FLZCApplication.putPreference("shoppings", shoppingCount);
						String goodSize = dataObj.optString("goodSize", "");
						numText.setText(goodSize);
						// Badge rule: "0" hides the badge, a value above 99 shows "99+", and
						// anything else shows the number; e.g. 150 gives "99+" and 7 gives "7".
						if(collectionCount.equals("0")){
							confirmRedLayout.setVisibility(View.GONE);
						}else{
							if(Integer.parseInt(collectionCount) > 99){
								confirmRedLayout.setVisibility(View.VISIBLE);
								confirmCountText.setText("99+");
							}else{
								confirmRedLayout.setVisibility(View.VISIBLE);
								confirmCountText.setText(collectionCount);
							}
						}
						if(shoppingCount.equals("0")){
							carRedLayout.setVisibility(View.GONE);
						}else{
							if(Integer.parseInt(shoppingCount) > 99){
								carRedLayout.setVisibility(View.VISIBLE);
								carCountText.setText("99+");
							}else{
								carRedLayout.setVisibility(View.VISIBLE);
								carCountText.setText(shoppingCount);
							}
						}
						JSONArray dataAry = dataObj.getJSONArray("goodList");
						for(int i = 0 ;i<dataAry.length();i++){
							ItemPrice item = new ItemPrice();
							JSONObject itemObj = dataAry.getJSONObject(i);
							item.setValue5(itemObj.optString("businessName",""));
							item.setValue8(itemObj.optString("package", ""));
							item.setValue1(itemObj.optString("goodId", ""));
							item.setValue3(itemObj.optString("goodName",""));
							item.setValue2(itemObj.optString("logo",""));
							item.setValue4(itemObj.optString("unitPrice", "0"));
							// value6 is read from the key distrivutorId as the server spells it
							// and is later sent back as distributorId; unitPrice defaults to "0".
							item.setValue6(itemObj.optString("distrivutorId", ""));
							goods.add(item);
						}
						adapter.notifyDataSetChanged();
						if(goods.size() == 0){
							blankLayout.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
						}else{
							blankLayout.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
						}
						// Paging check on the running total: page 1 with 10 items gives 10, which
						// is not below 10, so pageIndex becomes 2 and load-more opens. Page 2 with
						// 4 items gives 14, which is below 20, so load-more closes and pageIndex
						// stays 2.
						if (adapter.getCount() < pageIndex * 10){
							listView.setPullLoadEnable(false);
							listView.stopLoadMore();
						}else{
							pageIndex++;
							listView.setPullLoadEnable(true);
						}
					}else if(bean.getAction().equals("HTTP_ADDSHOPPING")){
						// Adding to the cart refreshes both badges with the same rules as the
						// goods list but leaves the list itself untouched.
						ToastUtils.showTextToast(getActivity(), retObj.optString("msg","加入购物车成功!"));
						JSONObject dataObj = retObj.getJSONObject("data");
						collectionCount = dataObj.optString("collections", "");
						shoppingCount = dataObj.optString("shoppings","");
						if(collectionCount.equals("0")){
							confirmRedLayout.setVisibility(View.GONE);
						}else{
							if(Integer.parseInt(collectionCount) > 99){
								confirmRedLayout.setVisibility(View.VISIBLE);
								confirmCountText.setText("99+");
							}else{
								confirmRedLayout.setVisibility(View.VISIBLE);
								confirmCountText.setText(collectionCount);
							}
						}
						if(shoppingCount.equals("0")){
							carRedLayout.setVisibility(View.GONE);
						}else{
							if(Integer.parseInt(shoppingCount) > 99){
								carRedLayout.setVisibility(View.VISIBLE);
								carCountText.setText("99+");
							}else{
								carRedLayout.setVisibility(View.VISIBLE);
								carCountText.setText(shoppingCount);
							}
						}
						FLZCApplication.putPreference("shoppings", shoppingCount);
					}else if(bean.getAction().equals("HTTP_MSGCOUNTS")){
						JSONObject dataObj = retObj.getJSONObject("data");
						int system = dataObj.optInt("system", 0);
						int company = dataObj.optInt("company", 0);
						int wujiang = dataObj.optInt("wujiang", 0);
						int client = dataObj.optInt("client", 0);
						FLZCApplication.preferences.edit().putInt("system", system)
							.putInt("company", company)
							.putInt("wujiang", wujiang)
							.putInt("client", client)
							.commit();
						// maxCount ends as the last positive counter, so hasNew is true exactly
						// when any counter is above zero; for system 0, company 3, wujiang 0 and
						// client 0 it is 3, and hasNew is true.
						int maxCount = 0;
						boolean hasNew = false;
						maxCount = system>0?system:maxCount;
						maxCount = company>0?company:maxCount;
						maxCount = wujiang>0?wujiang:maxCount;
						maxCount = client>0?client:maxCount;
						if(maxCount > 0){
							hasNew = true;
						}
						// The host is told through code 2 whether unread messages exist.
						callListener.call(2, hasNew);
					}
				}else{
					// A reply without success true shows the server's msg, or the goods-list
					// failure text when there is none, whatever the action.
					ToastUtils.showTextToast(getActivity(), retObj.optString("msg","获取商品列表失败!"));
				}
			}catch(JSONException e){
				ToastUtils.showTextToast(getActivity(), "获取商品列表失败!");
				e.printStackTrace();
			}
		}
	}


	@Override
	public void onRefresh(int id) {
		
	}

	@Override
	public void onLoadMore(int id) {
		// pageIndex was already advanced by the last full page, so this requests the next page of
		// the same typeId.
		loadGoods(typeId);
	}
}
