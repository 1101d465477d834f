/*
 * Shows the member's saved goods as a paged list with swipe-to-delete rows, a clear-all
 * confirmation popup and a count label. loadCollects asks for the current page (10 items).
 * onAfterUIRun appends the items, works out whether this was the last page and moves page forward.
 * onScrollStateChanged asks for the next page once the footer row is reached. Deleting one row
 * goes through updateCollect; the reply removes the row at deletePosition and lowers the count,
 * which starts from the "collections" extra and is then kept locally. Confirming the popup calls
 * clearCollects, whose reply empties the list and shows the blank layout.
 */
package com.lanlalor.flzc.buy.commodity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.flzc.FLZCApplication;
import com.lanlalor.flzc.MemberLoginActivity;
import com.lanlalor.flzc.R;
import com.lanlalor.flzc.adapter.CollectAdapter;
import com.lanlalor.flzc.buy.popup.ConfirmPopup;
import com.lanlalor.flzc.model.ItemPrice;
import com.lanlalor.flzc.tools.SwipeListView;
import com.lanlalor.flzc.view.tools.LoadMoreFooter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectActivity extends MemberLoginActivity implements
		OnClickListener, OnScrollListener, OnItemClickListener {
	private ArrayList collections;
	/**
	 * 1-based; it is increased only after a full page arrives, so it always names the next page to
	 * ask for.
	 */
	private int page = 1;
	private CollectAdapter collectAdapter;
	private SwipeListView collectList;
	private LoadMoreFooter footerView;
	/**
	 * Once true, scrolling to the bottom sends no more requests.
	 */
	private boolean isLastPage;
	private TextView clearButton;
	private ConfirmPopup clearPopup;
	private RelativeLayout blankLayout;
	private String goodId = "";
	private TextView collectionCountText;
	private int deletePosition;
	/**
	 * Starts from the launching Intent and is then changed only locally, going down by one per
	 * successful delete.
	 */
	private int collectionCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collect_layout);
		clearButton = (TextView) this.findViewById(R.id.clean_text);
		anchorView = (TextView) this.findViewById(R.id.back_text);
		collectionCountText = (TextView) this.findViewById(R.id.num_text);
		anchorView.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		blankLayout = (RelativeLayout) this.findViewById(R.id.blank_rl);
		collections = new ArrayList();
		collectList = (SwipeListView) this.findViewById(R.id.collect_list);
		collectList.setOnItemClickListener(this);
		collectAdapter = new CollectAdapter(this, this, collections);
		collectList.setAdapter(collectAdapter);
		footerView = new LoadMoreFooter(this);
		collectList.addFooterView(footerView);
		collectList.setOnScrollListener(this);
		// The popup gets this activity as its listener, so its confirm button arrives at onClick
		// as ok_btn.
		clearPopup = new ConfirmPopup(this, this, 2, "0000");
		blankLayout.setVisibility(View.GONE);
		collectList.setVisibility(View.VISIBLE);
		// Count stays 0 when the extra is empty; a value that is not a number makes parseInt
		// throw.
		if (!TextUtils
				.isEmpty(getIntent().getExtras().getString("collections"))) {
			collectionCount = Integer.parseInt(getIntent().getExtras()
					.getString("collections"));
		}

		collectionCountText.setText(collectionCount + "");
		loadCollects();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Footer rows added with addFooterView report id -1, so tapping the load-more footer opens
		// nothing.
		if (id != -1) {
			Intent intent = new Intent(this, CommodityDetileActivity.class);
			intent.putExtra("shoppings", "0");
			// value6 holds distributorId and value1 holds goodId, as set when the list reply is
			// parsed.
			intent.putExtra("distributorId",
					((ItemPrice) collections.get(position)).getValue6());
			System.out.println("================distributorId=============="
					+ ((ItemPrice) collections.get(position)).getValue6());
			intent.putExtra("productId",
					((ItemPrice) collections.get(position)).getValue1());
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_text:
			finish();
			break;
		case R.id.delete_text:
			ItemPrice collects = (ItemPrice) v.getTag();
			// Stored so the reply handler knows which row to remove.
			deletePosition = (Integer) v.getTag(R.id.collect_del_position);
			if (collects != null) {
				goodId = collects.getValue1();
				// Sends this product and distributor to the addShopping endpoint with
				// operatingType "collect"; a successful reply is handled as removing the item from
				// the saved list.
				updateCollect(goodId, collects.getValue6(), "collect");
			}
			break;
		case R.id.clean_text:
			// With nothing loaded, only a toast is shown and the confirmation popup stays hidden.
			if (collections.size() == 0) {
				ToastUtils.showTextToast(this, "无收藏商品可清空!");
			} else {
				clearPopup.showAtLocation(clearButton, Gravity.CENTER, 0, 0);
			}
			break;
		case R.id.ok_btn:
			clearCollects();
			break;
		}
	}

	private void loadCollects() {
		try {
			JSONObject jb = new JSONObject();
			jb.put("loginToken",
					FLZCApplication.preferences.getString("loginToken", ""));
			jb.put("memberNo",
					FLZCApplication.preferences.getString("memberNo", ""));

			jb.put("page", page);
			// The page size is sent as "10" and must match the 10 that onAfterUIRun uses to spot
			// the last page.
			jb.put("pageSize", "10");

			ExchangeBean bean = new ExchangeBean();
			bean.setUrl("http://203.0.113.10:8080/fuling/terminalInterface.do?collectList");
			bean.setAction("HTTP_COLLECTLIST");
			bean.setPostContent("jsonStr=" + jb.toString());
			exchangeBase.start(this, bean);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void updateCollect(String goodId, String distributorId,
			String operatingType) {
		try {
			JSONObject jb = new JSONObject();
			jb.put("loginToken",
					FLZCApplication.preferences.getString("loginToken", ""));
			jb.put("memberNo",
					FLZCApplication.preferences.getString("memberNo", ""));
			jb.put("distributorId", distributorId);
			jb.put("goodId", goodId);
			jb.put("operatingType", operatingType);
			ExchangeBean bean = new ExchangeBean();
			bean.setUrl("http://203.0.113.10:8080/fuling/terminalInterface.do?addShopping");
			bean.setAction("HTTP_ADDSHOPPING");
			bean.setPostContent("jsonStr=" + jb.toString());
			exchangeBase.start(this, bean);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void clearCollects() {
		try {
			JSONObject jb = new JSONObject();
			jb.put("loginToken",
					FLZCApplication.preferences.getString("loginToken", ""));
			jb.put("memberNo",
					FLZCApplication.preferences.getString("memberNo", ""));
			ExchangeBean bean = new ExchangeBean();
			bean.setUrl("http://203.0.113.10:8080/fuling/terminalInterface.do?clearCollect");
			bean.setAction("HTTP_CLEARCOLLECT");
			bean.setPostContent("jsonStr=" + jb.toString());
			exchangeBase.start(this, bean);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onParseDataRun(ExchangeBean exchangeBean) {
		super.onParseDataRun(exchangeBean);
	}

	@Override
	public void onAfterUIRun(ExchangeBean exchangeBean) {
		super.onAfterUIRun(exchangeBean);
		if (exchangeBean != null && exchangeBean.getCallBackContent() != null) {
			try {
				JSONObject jb = new JSONObject(
						exchangeBean.getCallBackContent());
				if (jb.optBoolean("success", false)) {
					if (exchangeBean.getAction().equals(
							"HTTP_COLLECTLIST")) {
						JSONArray goods = jb.getJSONArray("data");
						// Items are appended without clearing, so each page adds to the ones
						// already shown.
						for (int i = 0; i < goods.length(); i++) {
							ItemPrice item = new ItemPrice();
							JSONObject product = goods.getJSONObject(i);
							item.setValue5(product.optString("distributorName",
									""));
							item.setValue8(product.optString("package", ""));
							item.setValue1(product.optString("goodId", ""));
							item.setValue3(product.optString("goodName", ""));
							item.setValue2(product.optString("logo", ""));
							// A missing price defaults to "0" instead of an empty string.
							item.setValue4(product.optString("unitPrice", "0"));
							item.setValue6(product.optString("distributorId",
									""));
							collections.add(item);
						}
						collectAdapter.notifyDataSetChanged();
						if (collections.size() == 0) {
							blankLayout.setVisibility(View.VISIBLE);
							collectList.setVisibility(View.GONE);
						} else {
							blankLayout.setVisibility(View.GONE);
							collectList.setVisibility(View.VISIBLE);

						}

						// fewer items than a full page means everything is loaded
						if (goods.length() < 10) {
							isLastPage = true;
							footerView.setState(4);
						} else {
							// For example, with 23 saved items the replies hold 10, 10 and 3; page
							// goes 1, 2, 3 and the third reply marks the last page. With exactly
							// 20, a third request returns 0 items and marks it then.
							page++;
							isLastPage = false;
							footerView.setState(0);
						}
					} else if (exchangeBean.getAction().equals(
							"HTTP_ADDSHOPPING")) {
						// Closes any row left swiped open, because the rows below are about to
						// shift.
						collectList.resetSwipe();
						ToastUtils.showTextToast(this,
								jb.optString("msg", "删除收藏商品成功!"));
						// If "data" is missing, getJSONObject throws and the catch shows a failure
						// toast before the row is removed.
						JSONObject dataObject = jb.getJSONObject("data");
						dataObject.optString("collections", "");
						// Removes by the stored position; the count label below goes down by one
						// to match.
						this.collections.remove(deletePosition);
						collectAdapter.notifyDataSetChanged();
						collectionCount = collectionCount - 1;

						collectionCountText.setText(collectionCount + "");

						if (this.collections.size() == 0) {
							blankLayout.setVisibility(View.VISIBLE);
							collectList.setVisibility(View.GONE);
						} else {
							blankLayout.setVisibility(View.GONE);
							collectList.setVisibility(View.VISIBLE);

						}
					} else if (exchangeBean.getAction().equals(
							"HTTP_CLEARCOLLECT")) {
						collectList.resetSwipe();
						// Closes the confirmation popup only after the server confirms the clear;
						// on failure it stays open.
						clearPopup.dismiss();
						collections.clear();
						collectionCountText.setText("0");
						collectAdapter.notifyDataSetChanged();
						blankLayout.setVisibility(View.VISIBLE);
						collectList.setVisibility(View.GONE);
					}
				} else {
					ToastUtils.showTextToast(this,
							jb.optString("msg", "获取商品列表失败!"));
				}
			} catch (JSONException e) {
				ToastUtils.showTextToast(this, "获取商品列表失败!");
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			// getCount includes the footer, so this holds only when the footer row is on screen
			// and the list has stopped.
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				// getConnectCount()==0 blocks a second request while one is in flight; without it,
				// the same page could be fetched twice, because page only moves forward when a
				// reply arrives.
				if (!isLastPage && exchangeBase.getConnectCount() == 0) {
					footerView.setState(2);
					loadCollects();
				}
			}
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}
}
