/*
 * Shows one page at a time of goods matching a search text taken from the launching Intent, and
 * lets the user open a good's detail screen or add it to the cart. onCreate binds the adapter to
 * the shared goodsList and sends the first request through loadGoods. exchangeBase.start posts
 * each request, and the reply comes back in onAfterUIRun, which tells the two request kinds apart
 * by their action string. currentPage is shared between the request builder and the reply handler:
 * it is sent with every request and only advances after a full page of 10 arrives, so onLoadMore
 * fetches the next page.
 */
package com.lanlalor.flzc.buy.commodity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.flzc.FLZCApplication;
import com.lanlalor.flzc.MemberLoginActivity;
import com.lanlalor.flzc.R;
import com.lanlalor.flzc.adapter.GoodsAdapter;
import com.lanlalor.flzc.model.ItemPrice;
import com.lanlalor.flzc.sale.commodity.MerchandiseDetailsActivity;
import com.lanlalor.flzc.view.tools.MyListView;
import com.lanlalor.flzc.view.tools.PullLoadListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultActivity extends MemberLoginActivity implements
		OnClickListener, OnItemClickListener, PullLoadListener {

	private MyListView listView;
	private GoodsAdapter adapter;
	/**
	 * Holds ItemPrice objects and is the same list the adapter shows, so every change to it must
	 * be followed by notifyDataSetChanged.
	 */
	private ArrayList goodsList;
	/**
	 * Read from the Intent's "type" extra and defaulting to 2; it is passed to the adapter and
	 * decides which detail screen onItemClick opens.
	 */
	private int resultType;
	private RelativeLayout blankLayout; //空提示
	/**
	 * 1-based number of the next page to request; a reply while it is 1 replaces the list instead
	 * of appending.
	 */
	private int currentPage = 1;
	private TextView countText;  //显示结果总共多少条
	private String searchName;  //搜索内容

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result_layout);

		// 后退按钮
		anchorView = (TextView) findViewById(R.id.back_text);

		listView = (MyListView) findViewById(R.id.goods_list);
		blankLayout = (RelativeLayout) findViewById(R.id.blank_rl);
		countText = (TextView) findViewById(R.id.clean_seach_text);
		
		resultType = getIntent().getIntExtra("type", 2);
		searchName = getIntent().getStringExtra("searchName");
		goodsList = new ArrayList();

		adapter = new GoodsAdapter(this, this, goodsList, resultType);

		listView.setOnItemClickListener(this);
		// Pull-to-load stays off until a reply shows a full page; refresh is never enabled, which
		// is why onRefresh is empty.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		// The callback id 0 is ignored by onLoadMore.
		listView.setPullLoadListener(this, 0);
		listView.setAdapter(adapter);

		anchorView.setOnClickListener(this);
		listView.setOnItemClickListener(this);

		loadGoods(searchName);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_text:
			finish();
			break;
		case R.id.join_text:
			// The tag carries the good, with value1 holding its goodId and value6 its distributor
			// id, as filled in by onAfterUIRun.
			ItemPrice object = (ItemPrice) v.getTag();
			if (object != null) {
				addToCart(object.getValue1(), object.getValue6(), "add");
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long itemId) {
		// Rows with id -1 are skipped; any other id is used directly as an index into goodsList.
		if (itemId != -1) {
			Intent intent = null;
			// Type 2 opens MerchandiseDetailsActivity and every other type opens
			// CommodityDetileActivity.
			if (resultType == 2) {
				intent = new Intent(SearchResultActivity.this,
						MerchandiseDetailsActivity.class);
			} else {
				intent = new Intent(SearchResultActivity.this,
						CommodityDetileActivity.class);
			}
			intent.putExtra("productId",
					((ItemPrice) goodsList.get((int) itemId)).getValue1());
			System.out.println("=====distributorId========"+((ItemPrice) goodsList.get((int) itemId)).getValue6());
			intent.putExtra("distributorId",
					((ItemPrice) goodsList.get((int) itemId)).getValue6());
			startActivity(intent);
		}
	}

	/**
	 * 获取商品列表
	 */
	private void loadGoods(String searchName) {
		try {
			// 设置参数
			JSONObject jsonObject = new JSONObject();
			// Login values come from shared preferences and fall back to empty strings.
			jsonObject.put("loginToken", FLZCApplication.preferences.getString("loginToken", ""));
			jsonObject.put("memberNo", FLZCApplication.preferences.getString("memberNo", ""));
			jsonObject.put("typeId", "");
			jsonObject.put("searchName",searchName);
			// The page is read when the request is built, so after currentPage++ in onAfterUIRun
			// this asks for the following page.
			jsonObject.put("page", currentPage);
			// Page size 10 must match the 10 used in the paging check in onAfterUIRun.
			jsonObject.put("pageSize", "10");

			ExchangeBean exchangeBean = new ExchangeBean();
			exchangeBean
					.setUrl("http://203.0.113.10:8080/shop/dealerInterface.do?goodList");
			exchangeBean.setAction("HTTP_GOODLIST");
			// The JSON is sent as a single form field named jsonStr.
			exchangeBean.setPostContent("jsonStr=" + jsonObject.toString());

			exchangeBase.start(SearchResultActivity.this, exchangeBean);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加购物车
	 */
	private void addToCart(String goodId, String distributorId,
			String operatingType) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("loginToken", FLZCApplication.preferences.getString("loginToken", ""));
			jsonObject.put("memberNo", FLZCApplication.preferences.getString("memberNo", ""));
			jsonObject.put("goodId", goodId);
			jsonObject.put("distributorId", distributorId);
			// operatingType is always "add" here, because onClick is the only caller.
			jsonObject.put("operatingType", operatingType);

			ExchangeBean exchangeBean = new ExchangeBean();
			exchangeBean
					.setUrl("http://203.0.113.10:8080/shop/terminalInterface.do?addShopping");
			exchangeBean.setAction("HTTP_ADDSHOPPING");
			exchangeBean.setPostContent("jsonStr=" + jsonObject.toString());

			exchangeBase.start(SearchResultActivity.this, exchangeBean);
		} catch (JSONException e) {
			e.printStackTrace();
		}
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

		// 关闭刷新动画
		listView.handler.sendEmptyMessage(0);
		// Both messages are sent before the null check, so the list's animations stop even when no
		// reply content arrived.
		listView.handler.sendEmptyMessage(1);
		if (data == null || data.getCallBackContent() == null) {
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(data.getCallBackContent());
			if (jsonObject.optBoolean("success", false)) {
				if (data.getAction().equals("HTTP_GOODLIST")) {
					if (currentPage == 1) {
						goodsList.clear();
					}
					JSONObject object = jsonObject.getJSONObject("data");
					String collections = object.optString("collections", "");
					String shoppings = object.optString("shoppings", "");
					String goodSize = object.optString("goodSize", "");
					// goodSize is the count the server reports, shown as "N条", not the number of
					// rows loaded so far.
					countText.setText(goodSize + "条");
					JSONArray jsonGoods = object.getJSONArray("goodList");
					for (int i = 0; i < jsonGoods.length(); i++) {
						ItemPrice itemPrice = new ItemPrice();
						JSONObject jsonGood = jsonGoods.getJSONObject(i);
						itemPrice.setValue5(jsonGood.optString("businessName",
								""));
						itemPrice
								.setValue8(jsonGood.optString("package", ""));
						itemPrice.setValue1(jsonGood.optString("goodId", ""));
						itemPrice.setValue3(jsonGood.optString("goodName", ""));
						itemPrice.setValue2(jsonGood.optString("logo", ""));
						itemPrice
								.setValue4(jsonGood.optString("unitPrice", ""));
						// The key is read as spelled, "distrivutorId"; the value becomes value6
						// and is later sent as distributorId.
						itemPrice.setValue6(jsonGood.optString("distrivutorId",
								""));
						goodsList.add(itemPrice);
					}
					adapter.notifyDataSetChanged();
					// An empty result shows the blank layout and returns before the paging check,
					// so loading more stays off.
					if(goodsList.size() == 0){
						listView.setVisibility(View.GONE);
						blankLayout.setVisibility(View.VISIBLE);
						return;
					}else{
						listView.setVisibility(View.VISIBLE);
						blankLayout.setVisibility(View.GONE);
					}
					
					// With currentPage 1, ten rows give 10 < 10 false, so the page becomes 2 and
					// loading is enabled, while seven rows give 7 < 10 and loading stops. On page
					// 2, twenty rows in total move the page on to 3.
					if (adapter.getCount() < currentPage * 10) {
						listView.setPullLoadEnable(false);
					} else {
						currentPage++;
						listView.setPullLoadEnable(true);
					}
				}else if(data.getAction().equals("HTTP_ADDSHOPPING")){
					ToastUtils.showTextToast(SearchResultActivity.this, jsonObject.optString("msg", "加入购物车成功!"));
					JSONObject object = jsonObject.getJSONObject("data");
					String collections = object.optString("collections", "");
					String shoppings = object.optString("shoppings", "");
				}
			} else {
				 ToastUtils.showTextToast(
						SearchResultActivity.this,
						jsonObject.optString("msg", "失败!"));
			}
		} catch (JSONException e) {
			// This is reached when the reply is not JSON or lacks "data" or "goodList"; rows
			// parsed before the failure remain in the list.
			ToastUtils.showTextToast(SearchResultActivity.this, "失败!");
			e.printStackTrace();
		}
	}

	@Override
	public void onRefresh(int callbackId) {
	}

	@Override
	public void onLoadMore(int callbackId) {
		// Uses the currentPage that the last full page already advanced.
		loadGoods(searchName);
	}
}
