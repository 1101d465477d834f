/*
 * Confirms an order before it is submitted: it shows the receiver address and the per-distributor
 * goods passed in the "group" extra, lets the user change the address through AddressActivity, and
 * posts the order. The address fields come from the intent when it carries addId, otherwise from
 * the stored default address in preferences, and the same rule applies to the result of the
 * address screen. On a successful submit, the reply's orderCode and the normalised payprice are
 * passed to SuccessActivity, and this screen closes.
 */
package com.lanlalor.flzc.buy.commodity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.flzc.FLZCApplication;
import com.lanlalor.flzc.MemberLoginActivity;
import com.lanlalor.flzc.R;
import com.lanlalor.flzc.adapter.OrderExpandableAdapter;
import com.lanlalor.flzc.model.OrderList;
import com.lanlalor.flzc.model.OrderRecord;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class WriteOrderActivity extends MemberLoginActivity implements View.OnClickListener {

	private ExpandableListView groupListView;
	/**
	 * OrderList groups, one per distributor, each holding OrderRecord goods; filled once from the
	 * intent and read again by buildShoppingJson.
	 */
	private ArrayList groups;
	private String receiverName,storeName,mobile, detailedAddress,payPrice;
	private TextView locationText, telText, payPriceText, nameText, storeNameText, goBuyText;
	private OrderExpandableAdapter adapter;
	private RelativeLayout addressLayout;
	/**
	 * Address sent with the order; it tracks whichever address is currently displayed.
	 */
	private String addressId;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.write_order_layout);
		groupListView = (ExpandableListView) findViewById(R.id.expandableListView);
		groups = new ArrayList();
		adapter = new OrderExpandableAdapter(this, groups);
		groupListView.setAdapter(adapter); // 设置按组列出所有成员
		int count = groupListView.getCount();
		for (int i = 0; i < count; i++) {
			//刷新列表默认展开加载
			groupListView.expandGroup(i);
		}
		groupListView.setGroupIndicator(null);
		groupListView.setOnGroupClickListener(new WriteOrderGroupClickListener(this));
		anchorView = (TextView)findViewById(R.id.back_text);
		anchorView.setOnClickListener(this);
		addressLayout = (RelativeLayout)findViewById(R.id.address_rl);
		addressLayout.setOnClickListener(this);
		goBuyText = (TextView) findViewById(R.id.go_buy_text);
		goBuyText.setOnClickListener(this);

		nameText = (TextView) findViewById(R.id.name_text);
		telText = (TextView) findViewById(R.id.tel_text);
		payPriceText = (TextView) findViewById(R.id.price_text);
		storeNameText = (TextView) findViewById(R.id.store_name_text);
		locationText = (TextView) findViewById(R.id.loca_text);
		// An empty or missing addId means no address was passed, so the stored default address
		// fields are used instead.
		if(TextUtils.isEmpty(getIntent().getStringExtra("addId"))){
			addressId = FLZCApplication.preferences.getString("addressId", "");
			detailedAddress = FLZCApplication.preferences.getString("detailedAddress", "");
			mobile = FLZCApplication.preferences.getString("addressMobile", "");
			receiverName = FLZCApplication.preferences.getString("consigneeName", "");
			storeName = FLZCApplication.preferences.getString("terminalName", "");
		}else{
			addressId = getIntent().getStringExtra("addId");
			detailedAddress = getIntent().getStringExtra("DetailedAddress");
			mobile = getIntent().getStringExtra("Mobile");
			receiverName = getIntent().getStringExtra("ReceivingName");
			storeName = getIntent().getStringExtra("TerminalName");
		}
		// payprice is shown as given and kept for the success screen; when it is absent, the price
		// text keeps its layout value.
		payPrice = getIntent().getStringExtra("payprice");
		if(!TextUtils.isEmpty(payPrice)){
			payPriceText.setText(payPrice);
		}
		nameText.setText(receiverName);
		telText.setText(mobile);
		storeNameText.setText(storeName);
		locationText.setText(detailedAddress);
		
		// The intent must carry extras with a serializable ArrayList under group.
		ArrayList arrayList = (ArrayList) getIntent().getExtras().getSerializable("group");
		groups.addAll(arrayList);
		//刷新列表
		System.out.println("=========group=========" + groups.size());
		adapter.notifyDataSetChanged();
		// Expansion happens after notifyDataSetChanged so that getCount sees the new groups.
		int groupCount = groupListView.getCount();
		for (int i = 0; i < groupCount; i++) {
			//刷新列表默认展开加载
			groupListView.expandGroup(i);
		}
	}
	
	/**
	 * Builds the order body with one object per group, e.g. [{distributorId, goodIdList: [{goodId,
	 * quantity, unitPrice}]}]. A JSONException stops the loop, and the groups built so far are
	 * returned.
	 */
	private JSONArray buildShoppingJson(){
		JSONArray shoppingArry = new JSONArray();
		try{
			for (int i = 0; i < groups.size(); i++) {
				JSONObject shopping = new JSONObject();
				shopping.put("distributorId", ((OrderList)groups.get(i)).getDistributorId());
				JSONArray arry = new JSONArray();
				ArrayList goodsArrayList = ((OrderList)groups.get(i)).getGoodList();
				for (int j = 0; j < goodsArrayList.size(); j++) {
					JSONObject good = new JSONObject();
					good.put("goodId", ((OrderRecord)goodsArrayList.get(j)).getGoodsId());
					good.put("quantity", ((OrderRecord)goodsArrayList.get(j)).getQuantity());
					good.put("unitPrice", ((OrderRecord)goodsArrayList.get(j)).getUnitPrice());
					arry.put(j, good);
				}
				shopping.put("goodIdList", arry);
				shoppingArry.put(i, shopping);
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		return shoppingArry;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_text:
			finish();
			break;
		case R.id.address_rl:
			Intent intent = new Intent(this,AddressActivity.class);
			// type_modeString change_add is passed to AddressActivity, and request code 3 routes
			// its reply to onActivityResult.
			intent.putExtra("type_modeString", "change_add");
			this.startActivityForResult(intent, 3);
			break;
		case R.id.go_buy_text:
			submitOrder();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 3 || resultCode == 3){
			// A null result, such as backing out, leaves the address unchanged; otherwise an empty
			// addId again falls back to the stored default.
			if(data != null){
				if(TextUtils.isEmpty(data.getStringExtra("addId"))){
					addressId = FLZCApplication.preferences.getString("addressId", "");
					detailedAddress = FLZCApplication.preferences.getString("detailedAddress", "");
					mobile = FLZCApplication.preferences.getString("addressMobile", "");
					receiverName = FLZCApplication.preferences.getString("consigneeName", "");
					storeName = FLZCApplication.preferences.getString("terminalName", "");
				}else{
					addressId = data.getStringExtra("addId");
					detailedAddress = data.getStringExtra("DetailedAddress");
					mobile = data.getStringExtra("Mobile");
					receiverName = data.getStringExtra("ReceivingName");
					storeName = data.getStringExtra("TerminalName");
				}
				nameText.setText(receiverName);
				telText.setText(mobile);
				storeNameText.setText(storeName);
				locationText.setText(detailedAddress);
			}
		}
	}
	
	private void submitOrder(){
		try {
			JSONObject params = new JSONObject();
			params.put("loginToken", FLZCApplication.preferences.getString("loginToken", ""));
			params.put("memberNo", FLZCApplication.preferences.getString("memberNo", ""));
			// The body is sent with the key soppingList and type 0 as they stand, and the reply is
			// handled under HTTP_SUBMITORDER.
			params.put("addressId", addressId);  
			params.put("type", 0);  
			params.put("soppingList", buildShoppingJson());
			ExchangeBean exchangeBean = new ExchangeBean();
			exchangeBean.setUrl("http://203.0.113.10:8080/shop/terminalInterface.do?submitOrder");
			exchangeBean.setAction("HTTP_SUBMITORDER");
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
		if(bean!=null&&bean.getCallBackContent()!=null){
			try{
				JSONObject retObj = new JSONObject(bean.getCallBackContent());
				if(retObj.optBoolean("success", false)){
					if(bean.getAction().equals("HTTP_SUBMITORDER")){
						JSONObject dataObj = retObj.getJSONObject("data");
						String orderCode = dataObj.optString("orderCode","");
						Intent intent = new Intent(this,SuccessActivity.class);
						intent.putExtra("orderCode", orderCode);
						// Separators are set explicitly so parsing does not depend on the device
						// locale.
						DecimalFormatSymbols symbols = new DecimalFormatSymbols();    
						symbols.setDecimalSeparator('.');    
						symbols.setGroupingSeparator(',');    
						symbols.setMonetaryDecimalSeparator('.');    
						DecimalFormat df = new DecimalFormat("#,###.00", symbols);
						// payPrice is parsed as '.'-decimal, ','-grouped text and passed on as the
						// number's toString; e.g. "1,234.50" gives 1234.5, and "1,200.00" gives
						// the Long 1200, so "1200".
						String payPriceStr = df.parse(payPrice).toString();
						intent.putExtra("payprice", payPriceStr);
						startActivity(intent);
						// Calling finish after starting SuccessActivity removes this screen from
						// the back stack.
						finish();
					}
				}else{
					ToastUtils.showTextToast(this, retObj.optString("msg","获取商品列表失败!"));
				}
			}catch(Exception e){
				ToastUtils.showTextToast(this, "获取商品列表失败!");
				e.printStackTrace();
			}
		}
	}

}
