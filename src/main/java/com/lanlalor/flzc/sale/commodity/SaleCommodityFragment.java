/*
 * Lists goods for sale in pages of ten, filtered by a category id. onResume, a chosen category and
 * pull-to-refresh reset page to 1 before loading, while onLoadMore and onDataReady load whatever
 * page is current. onAfterUIRun clears the list only for page 1, appends the returned items, and
 * advances page and enables pull-to-load only when a full page arrived. The page field is
 * therefore shared state between the request and its reply. Tapping an item opens
 * MerchandiseDetailsActivity with that item's goodId.
 */
package com.lanlalor.flzc.sale.commodity;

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
import com.lanlalor.flzc.FLZCApplication;
import com.lanlalor.flzc.MemberFragment;
import com.lanlalor.flzc.R;
import com.lanlalor.flzc.adapter.GoodsAdapter;
import com.lanlalor.flzc.buy.commodity.CommodityClassesActivity;
import com.lanlalor.flzc.buy.commodity.SearchActivity;
import com.lanlalor.flzc.model.ItemPrice;
import com.lanlalor.flzc.sale.mine.SaleMineActivity;
import com.lanlalor.flzc.view.tools.MyListView;
import com.lanlalor.flzc.view.tools.PullLoadListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleCommodityFragment extends MemberFragment implements View.OnClickListener, AdapterView.OnItemClickListener, PullLoadListener {
	private RelativeLayout searchLayout;
	private MyListView goodsListView;
	private TextView classText, goodsTypeText, goodsCountText, userText;
	private GoodsAdapter goodsAdapter;
	/**
	 * Holds ItemPrice objects and is the same list the adapter shows, so clearing or appending to
	 * it followed by notifyDataSetChanged updates the screen.
	 */
	private ArrayList goods;
	private RelativeLayout blankLayout;
	/**
	 * The next page to request; it is advanced only in onAfterUIRun.
	 */
	private int page = 1;
	/**
	 * Starts empty and is replaced by the category returned from CommodityClassesActivity; every
	 * load sends it.
	 */
	private String typeId = "";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept in anchorView and reused on later calls. It is first detached
		// from its old parent, because Android refuses to add a view that already has a parent.
		if (anchorView == null) {
			anchorView = inflater.inflate(R.layout.sale_commodity_layout, null);
			goodsListView = (MyListView) anchorView.findViewById(R.id.goods_list);
			searchLayout = (RelativeLayout) anchorView.findViewById(R.id.search_rl);
			classText = (TextView) anchorView.findViewById(R.id.class_text);
			goodsTypeText = (TextView) anchorView.findViewById(R.id.goods_type_text);
			goodsCountText = (TextView) anchorView.findViewById(R.id.num_text);
			userText = (TextView) anchorView.findViewById(R.id.user_text);
			blankLayout = (RelativeLayout) anchorView.findViewById(R.id.blank_rl);
			goods = new ArrayList();
			goodsAdapter = new GoodsAdapter(getActivity(), this, goods, 2);
			goodsListView.setAdapter(goodsAdapter);
			// Loading more stays off until a reply shows that a full page arrived.
			goodsListView.setPullLoadEnable(false);
			goodsListView.setPullRefreshEnable(true);
			goodsListView.setPullLoadListener(this, 0);
			goodsListView.resetState();

			searchLayout.setOnClickListener(this);
			classText.setOnClickListener(this);
			userText.setOnClickListener(this);
			goodsListView.setOnItemClickListener(this);
		} else {
			ViewGroup parent = (ViewGroup) anchorView.getParent();
			if (parent != null) {
				parent.removeView(anchorView);
			}
		}
		return anchorView;
	}

	public void onResume() {
		super.onResume();
		// Reloads from page 1 every time the fragment resumes, so returning from the details or
		// search screens refreshes the list.
		page = 1;
		goodsListView.setPullLoadEnable(false);
		goodsListView.resetState();
		setDialogIsShow(true);
		loadGoods(typeId);
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_rl:
			Intent searchIntent = new Intent(getActivity(), SearchActivity.class);
			searchIntent.putExtra("type", 2);
			startActivity(searchIntent);
			break;
		case R.id.class_text:
			Intent intent = new Intent(getActivity(), CommodityClassesActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.user_text:
			startActivity(new Intent(getActivity(), SaleMineActivity.class));
			break;
		default:
			break;
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// An id of -1 is ignored. Any other id is cast to int and used as the index into goods,
		// whose value1 holds the goodId set in onAfterUIRun.
		if (id != -1) {
			Intent intent = new Intent(getActivity(), MerchandiseDetailsActivity.class);
			intent.putExtra("productId", ((ItemPrice) goods.get((int) id)).getValue1());
			startActivity(intent);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 matches the category picker. Only result code 1 applies the choice, so a
		// cancelled pick (RESULT_CANCELED is 0) leaves the filter unchanged.
		if (requestCode == 0 && resultCode == 1) {
			typeId = data.getStringExtra("typeid");
			goodsTypeText.setText(data.getStringExtra("typename"));
			page=1;
			goodsListView.setPullLoadEnable(false);
			setDialogIsShow(true);
			loadGoods(typeId);
		}
	}

	@Override
	public void onRefresh(int id) {
		page = 1;
		goodsListView.setPullLoadEnable(false);
		goodsListView.resetState();
		// This passes false where the other reloads pass true, because pull-to-refresh already
		// shows its own indicator on the list.
		setDialogIsShow(false);
		loadGoods(typeId);
	}

	@Override
	public void onLoadMore(int id) {
		// Uses the page value already advanced by the last reply; for example, after page 1
		// returned ten items, this requests page 2.
		loadGoods(typeId);
	}

	private void loadGoods(String id) {
		try {
			JSONObject json = new JSONObject();
			json.put("loginToken", FLZCApplication.preferences.getString("loginToken", ""));
			json.put("memberNo", FLZCApplication.preferences.getString("memberNo", ""));
			json.put("typeId", id);
			json.put("searchName", "");
			json.put("page", page);
			// The page-full check in onAfterUIRun uses the same size of 10, so the two values must
			// change together.
			json.put("pageSize", "10");
            ExchangeBean exchangeBean = new ExchangeBean();
            exchangeBean.setUrl("http://203.0.113.10:8080/shop/dealerInterface.do?goodList");
            exchangeBean.setAction("HTTP_GOODLIST");
            exchangeBean.setPostContent("jsonStr="+json.toString());
	        exchangeBase.start(this,exchangeBean);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onAfterUIRun(ExchangeBean exchangeBean) {
		super.onAfterUIRun(exchangeBean);
		// These two handler messages are sent on every callback, including failures, before
		// anything is parsed.
		goodsListView.handler.sendEmptyMessage(0);
		goodsListView.handler.sendEmptyMessage(1);
		if (exchangeBean != null) {
			if (exchangeBean.getCallBackContent() != null) {
				try {
					JSONObject jsonObject = new JSONObject(exchangeBean.getCallBackContent());
					boolean isSuccess = jsonObject.optBoolean("success", false);
					if (isSuccess) {
						if (exchangeBean.getAction().equals("HTTP_GOODLIST")) {
							// Clearing only on page 1 makes a refresh replace the list and a
							// load-more append to it.
							if (page == 1) {
								goods.clear();
							}
							JSONObject data = jsonObject.getJSONObject("data");
							String count = data.optString("goodSize", "");
							goodsCountText.setText(count);
							JSONArray goodList = data.getJSONArray("goodList");
							for (int i = 0; i < goodList.length(); i++) {
								ItemPrice item = new ItemPrice();
								JSONObject jsonObj = goodList.getJSONObject(i);
								item.setValue5(jsonObj.optString("businessName", ""));
								item.setValue8(jsonObj.optString("package", ""));
								item.setValue1(jsonObj.optString("goodId", ""));
								item.setValue3(jsonObj.optString("goodName", ""));
								item.setValue2(jsonObj.optString("logo", ""));
								item.setValue4(jsonObj.optString("unitPrice", ""));
								goods.add(item);
							}
							goodsAdapter.notifyDataSetChanged();
							if (goods.size() == 0) {
								blankLayout.setVisibility(View.VISIBLE);
								goodsListView.setVisibility(View.GONE);
							} else {
								blankLayout.setVisibility(View.GONE);
								goodsListView.setVisibility(View.VISIBLE);
							}
							// Relies on the adapter count equalling goods.size(). For example, on
							// page 2 a count of 20 is a full page, so loading is enabled and page
							// becomes 3; a count of 17 disables loading and leaves page at 2.
							if (goodsAdapter.getCount() < page * 10) {
								goodsListView.setPullLoadEnable(false);
							} else {
								goodsListView.setPullLoadEnable(true);
								page++;
							}
						}
					}
				} catch (JSONException e) {
					// Only a parse failure shows this toast; a reply with success false shows
					// nothing.
					ToastUtils.showTextToast(getActivity(), "获取商品列表失败!");
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onDataReady() {
		super.onDataReady();
		// Reloads without resetting page, so it fetches whatever page is current.
		loadGoods(typeId);
	}
}
