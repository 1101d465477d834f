/*
 * Confirms a purchase of a single product with one distributor and submits it as an order. The
 * delivery address comes from the Intent when an "addId" extra is present and otherwise from saved
 * preferences; the address row opens AddressActivity with request code 3 and refreshes the same
 * fields from its result. The product fields are read once from Intent extras in onCreate and
 * reused by buildShoppingList when the buy button calls submitOrder. A successful reply opens
 * SuccessActivity with the order code and the reparsed pay amount, then closes this screen.
 */
package com.lanlalor.flzc.buy.commodity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.flzc.FLZCApplication;
import com.lanlalor.flzc.MemberLoginActivity;
import com.lanlalor.flzc.R;
import com.lanlalor.flzc.tools.MoneyFormatter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopWriteOrderActivity extends MemberLoginActivity implements
		OnClickListener {

	private RelativeLayout addressLayout;
	private TextView goBuyText;

	private TextView nameText; // 收货人
	private TextView telText; // 联系电话
	private TextView storeNameText; // 店铺名称
	private TextView telStoreText; // 电话
	private TextView locaText; // 地址
	private TextView storeText; // 配送商

	private TextView priceText; // 实付款
	private TextView rmbNumText;// 商品价格
	private TextView weightText;// 包装规格
	private TextView quanText; // 商品数量
	private TextView goodsNameText; // 商品名称
	private TextView storeName1Text; // 配送商名称
	private ImageView goodImage;

	/**
	 * Sent as addressId on submit; onCreate and onActivityResult overwrite it together with the
	 * four displayed address fields.
	 */
	private String addressId; // 收货地址id

	private String receivingName; // 收货人姓名
	private String telephone; // 配送商电话
	private String businessName; // 配送商名字
	private String terminalName; // 店铺名字
	private String mobile; // 收获电话
	private String detailedAddress; // 收获地址
	private String scale;// 包装规格
	private String quantity; // 购买数量
	private String goodName; // 商品名字
	private String payMoney; // 付款总价格
	private String imageLogo; // 商品图片连接地址
	/**
	 * Taken from the "priDouble" extra; it is parsed as a double only for display and sent to the
	 * server as the original string.
	 */
	private String unitPrice; // 商品单价

	private String productId;
	private String distributorId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_write_order_layout);

		// 后退按钮
		anchorView = (TextView) findViewById(R.id.back_text);

		anchorView.setOnClickListener(this);
		addressLayout = (RelativeLayout) findViewById(R.id.address_rl);
		addressLayout.setOnClickListener(this);
		goBuyText = (TextView) findViewById(R.id.go_buy_text);

		goBuyText.setOnClickListener(this);

		nameText = (TextView) findViewById(R.id.name_text);
		telText = (TextView) findViewById(R.id.tel_text);

		storeNameText = (TextView) findViewById(R.id.store_name_text);
		storeName1Text = (TextView) findViewById(R.id.store_name1_text);
		locaText = (TextView) findViewById(R.id.loca_text);

		// 判断是不是从地址管理回来的值
		if (TextUtils.isEmpty(getIntent().getStringExtra("addId"))) {
			addressId = FLZCApplication.preferences.getString("addressId", "");
			detailedAddress = FLZCApplication.preferences.getString("detailedAddress", "");
			mobile = FLZCApplication.preferences.getString("addressMobile", "");
			receivingName = FLZCApplication.preferences.getString("consigneeName", "");
			terminalName = FLZCApplication.preferences.getString("terminalName", "");
		} else {
			addressId = getIntent().getStringExtra("addId");
			detailedAddress = getIntent().getStringExtra("DetailedAddress");
			mobile = getIntent().getStringExtra("Mobile");
			receivingName = getIntent().getStringExtra("ReceivingName");
			terminalName = getIntent().getStringExtra("TerminalName");

		}
		nameText.setText(receivingName);
		telText.setText(mobile);
		storeNameText.setText(terminalName);
		locaText.setText(detailedAddress);

		storeText = (TextView) findViewById(R.id.store_text);
		telStoreText = (TextView) findViewById(R.id.telStrore_text);
		priceText = (TextView) findViewById(R.id.price_text);
		rmbNumText = (TextView) findViewById(R.id.rmb_num_text);
		weightText = (TextView) findViewById(R.id.weight_text);
		quanText = (TextView) findViewById(R.id.quan_text);
		goodsNameText = (TextView) findViewById(R.id.goods_name_text);
		goodImage = (ImageView) findViewById(R.id.good_img);
		// 获取传过来的值
		unitPrice = getIntent().getStringExtra("priDouble");
		quantity = getIntent().getStringExtra("quantity");
		productId = getIntent().getStringExtra("productId");
		distributorId = getIntent().getStringExtra("distributorId");
		payMoney = getIntent().getStringExtra("pay_money");
		imageLogo = getIntent().getStringExtra("imagelogo");
		goodName = getIntent().getStringExtra("good_name");
		businessName = getIntent().getStringExtra("businessName");
		scale = getIntent().getStringExtra("scale");
		telephone = getIntent().getStringExtra("telephone");

		storeName1Text.setText(businessName);
		storeText.setText("配送商：" + businessName);
		telStoreText.setText("电话：" + telephone);
		// parseDouble requires the priDouble extra to hold a decimal number string, or onCreate
		// throws.
		rmbNumText.setText(MoneyFormatter.format(Double.parseDouble(unitPrice)));
		// The pay amount is shown exactly as passed in and is not recomputed from unit price and
		// quantity.
		priceText.setText(payMoney);
		weightText.setText(scale);
		quanText.setText("x" + quantity);
		goodsNameText.setText(goodName);

		// imageLogo is a relative path appended to the shop server base; the same small default
		// drawable covers both loading and failure.
		Glide.with(ShopWriteOrderActivity.this)
				.load("http://203.0.113.10:8080/shop/" + imageLogo).centerCrop()
				.placeholder(R.drawable.image_default_small)
				.error(R.drawable.image_default_small).crossFade().into(goodImage);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_text:
			finish();
			break;
		case R.id.address_rl:
			Intent intent = new Intent(ShopWriteOrderActivity.this,
					AddressActivity.class);
			intent.putExtra("type_modeString", "change_add");
			// Request code 3 is the value onActivityResult checks for.
			startActivityForResult(intent, 3);
			break;
		case R.id.go_buy_text:
			submitOrder();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The block runs when either the request code or the result code is 3. No data means
		// preferences are used; data without an "addId" also falls back to preferences; otherwise
		// the extras supply all five fields.
		if (requestCode == 3 || resultCode == 3) {
			if (data == null) {
				addressId = FLZCApplication.preferences.getString("addressId", "");
				detailedAddress = FLZCApplication.preferences.getString("detailedAddress", "");
				mobile = FLZCApplication.preferences.getString("addressMobile", "");
				receivingName = FLZCApplication.preferences.getString("consigneeName", "");
				terminalName = FLZCApplication.preferences.getString("terminalName", "");

				nameText.setText(receivingName);
				telText.setText(mobile);
				storeNameText.setText(terminalName);
				locaText.setText(detailedAddress);
			} else {
				if (TextUtils.isEmpty(data.getStringExtra("addId"))) {
					addressId = FLZCApplication.preferences.getString("addressId", "");
					detailedAddress = FLZCApplication.preferences.getString("detailedAddress", "");
					mobile = FLZCApplication.preferences.getString("addressMobile", "");
					receivingName = FLZCApplication.preferences.getString("consigneeName", "");
					terminalName = FLZCApplication.preferences.getString("terminalName", "");
				} else {
					addressId = data.getStringExtra("addId");
					detailedAddress = data.getStringExtra("DetailedAddress");
					mobile = data.getStringExtra("Mobile");
					receivingName = data.getStringExtra("ReceivingName");
					terminalName = data.getStringExtra("TerminalName");
				}
				nameText.setText(receivingName);
				telText.setText(mobile);
				storeNameText.setText(terminalName);
				locaText.setText(detailedAddress);
			}

		}

	}

	/**
	 * 提交订单
	 */
	private void submitOrder() {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("loginToken", FLZCApplication.preferences.getString("loginToken", ""));
			jsonObject.put("memberNo", FLZCApplication.preferences.getString("memberNo", ""));
			jsonObject.put("addressId", addressId);
			jsonObject.put("type", 1);
			// The key is spelled "soppingList" and its value is the one-element array from
			// buildShoppingList.
			jsonObject.put("soppingList", buildShoppingList());

			ExchangeBean exchangeBean = new ExchangeBean();
			exchangeBean.setUrl("http://203.0.113.10:8080/shop/terminalInterface.do?submitOrder");
			exchangeBean.setAction("HTTP_SUBMITORDER");
			exchangeBean.setPostContent("jsonStr=" + jsonObject.toString());

			exchangeBase.start(ShopWriteOrderActivity.this, exchangeBean);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建购物列表
	 */
	private JSONArray buildShoppingList() {
		// Builds [{distributorId, goodIdList:[{goodId, quantity, unitPrice}]}], with quantity and
		// unitPrice kept as strings. A JSONException before the final put leaves the array empty,
		// and it is still returned.
		JSONArray jsonArray = new JSONArray();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("distributorId", distributorId);
			JSONArray goodsArray = new JSONArray();
			JSONObject good = new JSONObject();
			good.put("goodId", productId);
			good.put("quantity", quantity);
			good.put("unitPrice", unitPrice);
			goodsArray.put(good);
			jsonObject.put("goodIdList", goodsArray);
			jsonArray.put(jsonObject);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonArray;
	}

	@Override
	public void onParseDataRun(ExchangeBean data) {
		super.onParseDataRun(data);
	}

	@Override
	/**
	 * 相应完成后分别处理事务
	 */
	public void onAfterUIRun(ExchangeBean data) {
		super.onAfterUIRun(data);

		// A missing reply is ignored, and no toast is shown.
		if (data == null || data.getCallBackContent() == null) {
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(data.getCallBackContent());
			// Only the HTTP_SUBMITORDER action is handled, and any other successful action does
			// nothing.
			if (jsonObject.optBoolean("success", false)) {
				if (data.getAction().equals(
						"HTTP_SUBMITORDER")) {
					JSONObject object=jsonObject.getJSONObject("data");
					String orderCode = object.optString("orderCode", "");
					//订单号，支付金额
					Intent intent = new Intent(ShopWriteOrderActivity.this,
							SuccessActivity.class);
					intent.putExtra("orderCode", orderCode);
					
					// The separators are fixed so that parsing does not depend on the device
					// locale.
					DecimalFormatSymbols symbols = new DecimalFormatSymbols();
					symbols.setDecimalSeparator('.');
					symbols.setGroupingSeparator(',');
					symbols.setMonetaryDecimalSeparator('.');
					DecimalFormat decimalFormat = new DecimalFormat(
							"#,###.00", symbols);
					// parse drops grouping, and it returns a whole number when there is no
					// fraction. For example, "1,234.50" becomes "1234.5" and "12.00" becomes "12".
					// A value that cannot be parsed throws ParseException, which ends up in the
					// catch below.
					intent.putExtra("payprice", decimalFormat.parse(payMoney).toString());
					startActivity(intent);
					// Finishing removes this screen, so going back from SuccessActivity does not
					// return to the submitted order.
					finish();
				} 
			}else {
				ToastUtils.showTextToast(ShopWriteOrderActivity.this,
						jsonObject.optString("msg", "获取商品列表失败!"));
			}
		} catch (Exception e) {
			// This catches any exception here, including a reply without "data" and a pay amount
			// that cannot be parsed.
			ToastUtils.showTextToast(ShopWriteOrderActivity.this, "获取商品列表失败!");
			e.printStackTrace();
		}
	}

}
