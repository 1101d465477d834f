/*
 * Shows the details of one product. onCreate reads the "productId" extra and posts a goodDetail
 * request through exchangeBase. The reply arrives later in onAfterUIRun, which fills the text
 * views, rebuilds the image slider from picList and stores the introduction text. Tapping the
 * details text opens CommodityWebActivity with that stored introduction, which is only set once a
 * successful reply has been parsed.
 */
package com.lanlalor.flzc.sale.commodity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.flzc.FLZCApplication;
import com.lanlalor.flzc.MemberLoginActivity;
import com.lanlalor.flzc.R;
import com.lanlalor.flzc.buy.commodity.CommodityWebActivity;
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

public class MerchandiseDetailsActivity extends MemberLoginActivity implements View.OnClickListener {
	private TextView goodsNameText, barCodeText, priceText, weightText, detailsText;
	private SliderLayout sliderLayout;
	private String introduction;
	private String productId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchandise_details_layout);
		// anchorView is inherited from MemberLoginActivity and holds the back button here; onClick
		// finishes the activity when its id, back_text, is clicked.
		anchorView = (TextView) findViewById(R.id.back_text);
		goodsNameText = (TextView) findViewById(R.id.goods_name_text);
		barCodeText = (TextView) findViewById(R.id.encoded_text);
		priceText = (TextView) findViewById(R.id.rmb_num_text);
		weightText = (TextView) findViewById(R.id.weight_text);

		detailsText = (TextView) findViewById(R.id.merchandise_details_text);
		sliderLayout = (SliderLayout) findViewById(R.id.slider);

		anchorView.setOnClickListener(this);
		detailsText.setOnClickListener(this);
		// This may be null if the starting intent lacks the extra; it is sent unchanged as goodId.
		productId = this.getIntent().getStringExtra("productId");
		loadDetails(productId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_text:
			this.finish();
			break;
		case R.id.merchandise_details_text:
			startActivity(new Intent(MerchandiseDetailsActivity.this, CommodityWebActivity.class).putExtra("intro", introduction));
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the request body from the stored login token and member number (empty strings when
	 * they are absent from preferences) plus goodId, then sends it as the single form field
	 * jsonStr; the action tag HTTP_GOODDETAIL is what onAfterUIRun checks for.
	 */
	private void loadDetails(String goodId) {
		try {
			JSONObject json = new JSONObject();
			json.put("loginToken", FLZCApplication.preferences.getString("loginToken", ""));
			json.put("memberNo", FLZCApplication.preferences.getString("memberNo", ""));
			json.put("goodId", goodId);
            ExchangeBean exchangeBean = new ExchangeBean();
            exchangeBean.setUrl("http://203.0.113.10:8080/shop/dealerInterface.do?goodDetail");
            exchangeBean.setAction("HTTP_GOODDETAIL");
            exchangeBean.setPostContent("jsonStr="+json.toString());
	        // The reply is not returned here; it is delivered later to onAfterUIRun.
	        exchangeBase.start(this,exchangeBean);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAfterUIRun(ExchangeBean exchangeBean) {
		super.onAfterUIRun(exchangeBean);
		if (exchangeBean != null) {
			if (exchangeBean.getCallBackContent() != null) {
				try {
					JSONObject jsonObject = new JSONObject(exchangeBean.getCallBackContent());
					boolean isSuccess = jsonObject.optBoolean("success", false);
					if (isSuccess && exchangeBean.getAction().equals("HTTP_GOODDETAIL")) {
						JSONObject data = jsonObject.getJSONObject("data");
						String goodName = data.optString("goodName", "");
						String barCode = data.optString("barCode", "");
						double goodPrice = data.optDouble("goodPrice", 0);
						String pack = data.optString("package", "");
						// Kept in a field so that onClick can pass it on to CommodityWebActivity.
						introduction = data.optString("introduction", "");
						goodsNameText.setText(goodName);
						barCodeText.setText("编码：" + barCode);
						// The price becomes 0 when goodPrice is missing or not numeric.
						priceText.setText(MoneyFormatter.format(goodPrice));
						weightText.setText(pack);
						if (sliderLayout != null) {
							// Old slides are removed first so that a repeated reply does not
							// duplicate the images.
							sliderLayout.removeAllSliders();
						}
						JSONArray picList = data.getJSONArray("picList");
						if (picList != null && picList.length() > 0) {
							for (int i = 0; i < picList.length(); i++) {
								JSONObject jo = picList.getJSONObject(i);
								String imgPath = jo.optString("imgPath", "");
								ImageSliderView imageSliderView = new ImageSliderView(MerchandiseDetailsActivity.this);
								// Each imgPath is relative and is appended to the shop base on the
								// same server as the request; the default drawable shows both
								// while the image loads and if loading fails.
								imageSliderView.setLoadingImage(R.drawable.image_default_big).setErrorImage(R.drawable.image_default_big)
										.setScaleType(ImageScaleType.Fit).setImageUrl("http://203.0.113.10:8080/shop/" + imgPath);
								sliderLayout.addSlider(imageSliderView);
							}
						}
						sliderLayout.setPresetTransformer(SliderTransformer.Accordion);
						sliderLayout.setPresetIndicator(IndicatorPosition.Center_Bottom);
						sliderLayout.setCustomAnimation(new SliderAnimation());
						// The slider waits 4000 ms between automatic slide changes.
						sliderLayout.setDuration(4000);
						sliderLayout.startAutoCycle();

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}
}
