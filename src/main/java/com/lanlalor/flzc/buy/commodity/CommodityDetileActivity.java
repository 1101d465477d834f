/*
 * Shows one product's details and lets the member change a purchase quantity, buy it at once, add
 * it to the cart, or toggle it as a favourite. loadGoodDetail and addToCart both post JSON to the
 * server, and the shared onAfterUIRun tells the replies apart by their action name,
 * HTTP_GOODDETAIL or HTTP_ADDSHOPPING. The detail reply fills the shared fields (price,
 * restockFlag, name, images, seller data) that the click handlers later read. Those fields are
 * then forwarded to ShopWriteOrderActivity. The detail load relies on the productId and
 * distributorId extras set in onCreate. onResume reloads the detail and resets the quantity to 1,
 * so the screen refreshes whenever it returns to the foreground.
 */
package com.lanlalor.flzc.buy.commodity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.flzc.FLZCApplication;
import com.lanlalor.flzc.MemberLoginActivity;
import com.lanlalor.flzc.R;
import com.lanlalor.flzc.tools.MoneyFormatter;
import com.lanlalor.flzc.view.imageslider.ImageScaleType;
import com.lanlalor.flzc.view.imageslider.ImageSliderView;
import com.lanlalor.flzc.view.imageslider.IndicatorPosition;
import com.lanlalor.flzc.view.imageslider.SliderAnimation;
import com.lanlalor.flzc.view.imageslider.SliderLayout;
import com.lanlalor.flzc.view.imageslider.SliderTransformer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class CommodityDetileActivity extends MemberLoginActivity implements OnClickListener {

	// 客户加，减按钮，编辑框
	Button subButton,addButton;
	EditText quantityEdit;
	/**
	 * Last quantity text set by the plus/minus buttons; purchase and cart requests read
	 * quantityEdit directly instead.
	 */
	String quantityText;
	private TextView buyNowText, cartBadgeText;
	private TextView joinCarText, collectText, carText;
	private TextView goodsNameText, storeNameText, priceText, weightText;
	private RelativeLayout introRow, imageLayout, carRedLayout;
	private SliderLayout sliderLayout;
	/**
	 * productId and distributorId come from the launching intent and are sent with every detail
	 * and cart request; telephone is filled from the detail reply.
	 */
	private String productId, distributorId,telephone;
	// 客户 总价 textView
	TextView totalPriceText;
	// 数量，价格
	int quantity = 1;
	/**
	 * Unit price from the last detail reply; it stays 0 until that reply is parsed, so totals
	 * computed earlier are zero.
	 */
	Double price = 0d;

	/**
	 * Filled from the detail reply and forwarded as extras on buy-now; imageLogo ends up as the
	 * last picture path in picList.
	 */
	private String businessName, imageLogo, goodName, scale, introduction;
	// 是否上架标志
	private String restockFlag = "1", operatingType = "add";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commodity_detile_layout);

		anchorView = (TextView) findViewById(R.id.back_text);
		cartBadgeText = (TextView) findViewById(R.id.redtext1);
		totalPriceText = (TextView) findViewById(R.id.pri_num_text);
		anchorView.setOnClickListener(this);
		buyNowText = (TextView) findViewById(R.id.buy_now_text);
		buyNowText.setOnClickListener(this);
		collectText = (TextView) findViewById(R.id.collage_text);

		collectText.setOnClickListener(this);
		joinCarText = (TextView) findViewById(R.id.join_car_text);
		joinCarText.setOnClickListener(this);
		carText = (TextView) findViewById(R.id.car_text);
		carText.setOnClickListener(this);

		goodsNameText = (TextView) findViewById(R.id.goods_name_text);
		storeNameText = (TextView) findViewById(R.id.store_name_text);
		priceText = (TextView) findViewById(R.id.rmb_num_text);
		weightText = (TextView) findViewById(R.id.weight_text);
		introRow = (RelativeLayout) findViewById(R.id.rl);
		imageLayout = (RelativeLayout) findViewById(R.id.img_ll);

		quantityEdit = (EditText) findViewById(R.id.editText);
		carRedLayout = (RelativeLayout) findViewById(R.id.car_red_text);
		subButton = (Button) findViewById(R.id.subButton);
		sliderLayout = (SliderLayout) findViewById(R.id.slider);

		// quantity is still 1 here, so the minus button always starts unselected, which is how it
		// appears disabled.
		if (quantity == 1) {
			subButton.setSelected(false);
		} else {
			subButton.setSelected(true);
		}

		addButton = (Button) findViewById(R.id.addButton);
		bindListeners();
		// 商品简介
		introRow.setOnClickListener(this);

		quantityEdit.setInputType(EditorInfo.TYPE_CLASS_NUMBER);

		quantityEdit.setText(String.valueOf(quantity));
		// getExtras() is dereferenced without a check, so the launching intent must carry extras
		// with productId and distributorId.
		productId = getIntent().getExtras().getString("productId");
		distributorId = getIntent().getExtras().getString("distributorId");
		loadGoodDetail(productId, distributorId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resetting to 1 here keeps the quantity consistent with the total that the detail reply
		// resets to a single unit price.
		quantityEdit.setText("1");
		loadGoodDetail(productId, distributorId);
	};

	private void bindListeners() {
		addButton.setOnClickListener(this);
		subButton.setOnClickListener(this);
		quantityEdit.addTextChangedListener(new CommodityCountWatcher(this));
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.back_text: // 返回
			// Result code 5 with no data tells the caller the user backed out of the detail
			// screen.
			setResult(5, null);
			finish();
			break;
		case R.id.car_text: // 购物车
			intent = new Intent(this, ShoppingCarActivity.class);
			startActivity(intent);
			break;
		case R.id.collage_text: // 收藏
			// The field is set before the call because the HTTP_ADDSHOPPING reply handler reads
			// it, not the argument, to choose its message.
			operatingType = "collect";
			addToCart(operatingType);
			break;
		case R.id.subButton:

			// An empty box is reset to 1 without touching the total; otherwise the text is parsed
			// as an int, and the number-only input type keeps it to digits.
			if (TextUtils.isEmpty(quantityEdit.getText().toString())) {
				quantityEdit.setText("1");
				quantityText = quantityEdit.getText().toString();
			} else {
				int current = Integer.parseInt(quantityEdit.getText().toString());
				// The quantity never drops below 1 through this button; at 1 it only shows a
				// toast.
				if (current == 1) {
					subButton.setSelected(false);
					Toast.makeText(CommodityDetileActivity.this, "不能再减少了！",
							Toast.LENGTH_SHORT).show();
				} else {
					subButton.setSelected(true);
					// Example: text "3" and price 12.5 give 2, and MoneyFormatter formats 2 × 12.5
					// = 25.0 as the new total.
					int num = current - 1;
					quantityEdit.setText(String.valueOf(num));
					totalPriceText.setText(MoneyFormatter.format(num
							* price));

					quantityText = quantityEdit.getText().toString();
				}
			}
			break;

		case R.id.addButton:
			if (TextUtils.isEmpty(quantityEdit.getText().toString())) {
				quantityEdit.setText("1");
				quantityText = quantityEdit.getText().toString();
			} else {
				int current = Integer.parseInt(quantityEdit.getText()
						.toString());
				// There is no upper bound; each tap adds one and recomputes the total from the
				// unit price.
				int num = current + 1;
				quantityEdit.setText(String.valueOf(num));
				totalPriceText.setText(MoneyFormatter.format(num
						* price));
				quantityText = quantityEdit.getText().toString();
			}
			break;
		//立即购买
		case R.id.buy_now_text:
			if (restockFlag.equals("0")) {

				ToastUtils.showTextToast(CommodityDetileActivity.this, "对不起商品已下架");
			} else {
				// "0*" matches the empty string and any run of zeros such as "0" or "00", so
				// buy-now needs a quantity with a nonzero digit.
				if (quantityEdit.getText().toString().matches("0*")) {
					ToastUtils
							.showTextToast(CommodityDetileActivity.this, "请输入数量！");
				} else {
					intent = new Intent(this,ShopWriteOrderActivity.class);
					
					// A total that formats as "0.00", for example before the detail reply has set
					// the price, blocks the purchase.
					if (totalPriceText.getText().toString().equals("0.00")) {
						
						ToastUtils
						.showTextToast(CommodityDetileActivity.this, "当前状态不可购买");
					}else{
						// The price goes out as its Double string and the payable amount as the
						// already formatted total text.
						intent.putExtra("priDouble", price + "");
						intent.putExtra("quantity", quantityEdit.getText()
								.toString());
						intent.putExtra("productId", productId);
						intent.putExtra("distributorId", distributorId);
						intent.putExtra("pay_money", totalPriceText.getText()
								.toString());
						intent.putExtra("businessName", businessName);
						intent.putExtra("imagelogo", imageLogo);
						intent.putExtra("good_name", goodName);
						intent.putExtra("scale", scale);
						intent.putExtra("telephone", telephone);
						startActivity(intent);
					}
					
				}
			}
			break;
		//加入购物车
		case R.id.join_car_text:
			if (quantityEdit.getText().toString().matches("0*")) {
				ToastUtils.showTextToast(CommodityDetileActivity.this, "请输入数量！");
			} else {
				operatingType = "add";
				addToCart(operatingType);
			}
			break;
		//商品简介
		case R.id.rl:
            // Passes the HTML or text introduction from the last detail reply to the web view
            // screen; it is null if no reply has arrived yet.
            intent = new Intent(this, CommodityWebActivity.class)
                    .putExtra("intro", introduction);
            startActivity(intent);
			break;
		default:
			break;
		}
	}

	// 加入购物车 收藏
	private void addToCart(final String operatingType) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("loginToken", FLZCApplication.preferences.getString(
					"loginToken", ""));
			jsonObject.put("memberNo", FLZCApplication.preferences.getString(
					"memberNo", ""));
			// 商品ID
			jsonObject.put("goodId", productId);
			// 商户ID
			jsonObject.put("distributorId", distributorId);
			// 操作方式
			jsonObject.put("operatingType", operatingType);
			//判断是否添加到购物车
			if(operatingType.equals("add")){
				//购买的数量
				jsonObject.put("quantity", quantityEdit.getText().toString());
			}
			ExchangeBean eb = new ExchangeBean();
			eb.setUrl("http://203.0.113.10:8080/fuling/terminalInterface.do?addShopping");
			eb.setAction("HTTP_ADDSHOPPING");
			eb.setPostContent("jsonStr=" + jsonObject.toString());
			// Handled in onAfterUIRun under HTTP_ADDSHOPPING, which updates the favourite state,
			// the toast and the cart badge.
			exchangeBase.start(this, eb);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// 获取商品详情
	private void loadGoodDetail(String goodId, String distributorId) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("loginToken", FLZCApplication.preferences.getString(
					"loginToken", ""));
			jsonObject.put("memberNo", FLZCApplication.preferences.getString(
					"memberNo", ""));
			// 商品ID
			jsonObject.put("goodId", goodId);
			//商户id
			jsonObject.put("distrivutorId", distributorId);
			ExchangeBean eb = new ExchangeBean();
			eb.setUrl("http://203.0.113.10:8080/fuling/dealerInterface.do?goodDetail");
			eb.setAction("HTTP_GOODDETAIL");
			eb.setPostContent("jsonStr=" + jsonObject.toString());
			exchangeBase.start(this, eb);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onParseDataRun(ExchangeBean data) {
		super.onParseDataRun(data);
	}

	@SuppressWarnings({ "unused", "static-access" })
	@Override
	public void onAfterUIRun(ExchangeBean data) {
		super.onAfterUIRun(data);

		if (null == data || null == data.getCallBackContent()) {
			return;
		}

		try {
			JSONObject jsonObject = new JSONObject(data.getCallBackContent());
			if (jsonObject.optBoolean("success", false)) {
				if (data.getAction().equals("HTTP_GOODDETAIL")) {
					JSONObject jobj = jsonObject.getJSONObject("data");
					goodName = jobj.optString("goodName", "");
					restockFlag = jobj.optString("isRestock", "1");
					String goodPrice = jobj.optString("goodPrice", "");
					telephone = jobj.optString("telephone", "");
					// A non-numeric goodPrice, including the empty default, makes parseDouble
					// throw NumberFormatException, which the JSONException catch below does not
					// handle.
					price = Double.parseDouble(goodPrice);
					scale = jobj.optString("package", "");
					introduction = jobj.optString("introduction", "");
					businessName = jobj.optString("businessName", "");

					if (sliderLayout != null) {
						// Old slides are removed first so repeated detail loads from onResume do
						// not pile up duplicate images.
						sliderLayout.removeAllSliders();
					}

					// getJSONArray throws JSONException when picList is missing, which ends in the
					// failure toast with the fields above already updated.
					JSONArray imgLists = jobj.getJSONArray("picList");
					if (imgLists != null && imgLists.length() > 0) {
						for (int i = 0; i < imgLists.length(); i++) {
							JSONObject imgObject = imgLists.getJSONObject(i);
							imageLogo = imgObject.optString("imgPath", "");

							ImageSliderView imageSliderView = new ImageSliderView(
									this);

							// Each slide gets its index as description, a placeholder for loading
							// and for errors, and the path appended to the server's base address.
							imageSliderView
									.setDescription("" + i)
									.setLoadingImage(R.drawable.image_default_big)
									.setErrorImage(R.drawable.image_default_big)
									.setImageUrl("http://203.0.113.10:8080/fuling/" + imageLogo)
									.setScaleType(ImageScaleType.Fit);
							sliderLayout.addSlider(imageSliderView);

						}

					}
					sliderLayout
							.setPresetTransformer(SliderTransformer.Accordion);
					sliderLayout
							.setPresetIndicator(IndicatorPosition.Center_Bottom);
					sliderLayout.setCustomAnimation(new SliderAnimation());
					sliderLayout.setDuration(4000L);

					sliderLayout.startAutoCycle();
					String selState = jobj.optString("collect", "");
					// Any collect value other than "0", including a missing one, shows the item as
					// a favourite.
					if (selState.equals("0")) {
						collectText.setSelected(false);
					} else {
						collectText.setSelected(true);
					}

					String shoppings = jobj.optString("shoppings", "");
					// The badge hides at "0", shows "99+" above 99 (for example "150"), and
					// otherwise shows the count as sent, for example "7".
					if (shoppings.equals("0")) {
						carRedLayout.setVisibility(View.GONE);
					} else if (Integer.parseInt(shoppings) > 99) {
						carRedLayout.setVisibility(View.VISIBLE);
						cartBadgeText.setText("99+");
					} else {
						carRedLayout.setVisibility(View.VISIBLE);
						cartBadgeText.setText(shoppings);
					}

					if (restockFlag.equals("0")) {
						goodsNameText.setText("（已下架）" + goodName);
					} else {
						goodsNameText.setText(goodName);
					}

					storeNameText.setText(businessName);
					priceText.setText(MoneyFormatter.format(price));
					// The total is reset to one unit's price, matching the quantity of 1 set in
					// onResume.
					totalPriceText.setText(MoneyFormatter
							.format(price));

					weightText.setText(scale);
				} else if (data.getAction().equals("HTTP_ADDSHOPPING")) {
					JSONObject jObj = jsonObject.getJSONObject("data");
					String state = jObj.optString("status", "");
					// The server returns the item's resulting favourite state, so the button
					// mirrors it after both add and collect requests.
					if (state.equals("0")) {
						collectText.setSelected(false);
					} else {
						collectText.setSelected(true);
					}
					// Cart additions always use the add message; for collect, status "0" means the
					// favourite was removed. The server's msg overrides each default.
					if (operatingType.equals("add")) {
						ToastUtils.showTextToast(CommodityDetileActivity.this,
								jsonObject.optString("msg", "加入购物车成功!"));
					} else if (state.equals("0")) {
						ToastUtils.showTextToast(CommodityDetileActivity.this,
								jsonObject.optString("msg", "取消成功!"));
					} else {
						ToastUtils.showTextToast(CommodityDetileActivity.this,
								jsonObject.optString("msg", "收藏成功!"));
					}
					String shoppings = jObj.optString("shoppings", "");
					
					if (shoppings.equals("0")) {
						carRedLayout.setVisibility(View.GONE);
					} else if (Integer.parseInt(shoppings) > 99) {
						carRedLayout.setVisibility(View.VISIBLE);
						cartBadgeText.setText("99+");
					} else {
						carRedLayout.setVisibility(View.VISIBLE);
						cartBadgeText.setText(shoppings);
					}
					// The count is stored so other screens can show the same cart badge.
					FLZCApplication.putPreference("shoppings", shoppings);
				}

			} else {
				// Any reply without success true, for either action, shows the server's msg or a
				// generic load-failure text.
				ToastUtils.showTextToast(CommodityDetileActivity.this,
						jsonObject.optString("msg", "获取商品列表失败!"));
			}
		} catch (JSONException e) {
			ToastUtils.showTextToast(CommodityDetileActivity.this, "获取商品列表失败!");
			e.printStackTrace();
		}

	}
}
