/*
 * Shows a two-pane product category picker and hands the chosen category back to the calling
 * screen. loadClasses posts the member's login token and member number, and onAfterUIRun parses
 * the reply into topClasses, one ItemList per first-level type, each holding its second-level
 * types. A tap in the left list swaps which sub-list the right list shows. A tap in the right list
 * returns that entry's typeid and typename under result code 1 and closes the screen. onCreate
 * must seed topClasses before the request goes out, because parsed entries are appended after that
 * seed.
 */
package com.lanlalor.flzc.buy.commodity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.flzc.FLZCApplication;
import com.lanlalor.flzc.MemberLoginActivity;
import com.lanlalor.flzc.R;
import com.lanlalor.flzc.adapter.ClassAdapter;
import com.lanlalor.flzc.adapter.TwoLevelClassAdapter;
import com.lanlalor.flzc.model.ItemList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 买商品--商品分类详情界面
 */
public class CommodityClassesActivity extends MemberLoginActivity implements
		OnClickListener, OnItemClickListener {
	private ListView classesList;
	private ListView moreClassesList;
	private ClassAdapter classAdapter;
	private TwoLevelClassAdapter subClassAdapter;
	/**
	 * Backs the left list; element 0 is always the local all-goods entry created in onCreate, and
	 * server categories follow it in response order.
	 */
	private ArrayList<ItemList> topClasses;
	/**
	 * The list the right pane currently shows; it is reassigned on each left-list tap, so the
	 * right-list click handler always indexes the same list the adapter displays.
	 */
	private ArrayList<ItemList> subClasses;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_commodity_classes_layout);

		classesList = (ListView) findViewById(R.id.classes_list);
		moreClassesList = (ListView) findViewById(R.id.more_classes_list);
		anchorView = (TextView) findViewById(R.id.back_text);

		// The all-goods seed has an empty type id, which the right-list click handler treats as a
		// request for every product.
		topClasses = new ArrayList<ItemList>();
		ItemList item = new ItemList();
		item.setTypeId("");
		item.setTypeName("全部商品");
		// The seed's sub-list is topClasses itself, so tapping all-goods on the left shows every
		// first-level category on the right, all-goods included.
		item.setSubClasses(topClasses);
		topClasses.add(item);
		subClasses = new ArrayList<ItemList>();

		// classAdapter holds the topClasses reference, so appending to that list and calling
		// notifyDataSetChanged is enough to refresh the left pane.
		classAdapter = new ClassAdapter(this, topClasses);
		classesList.setAdapter(classAdapter);
		subClassAdapter = new TwoLevelClassAdapter(this);
		moreClassesList.setAdapter(subClassAdapter);

		anchorView.setOnClickListener(this);
		classesList.setOnItemClickListener(this);
		moreClassesList.setOnItemClickListener(this);
		loadClasses();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		Intent intent = null;
		ItemList item = null;
		switch (adapterView.getId()) {
		case R.id.classes_list:
			// position indexes topClasses directly, which matches because classAdapter was built
			// on that same list.
			item = topClasses.get(position);
			subClasses = item.getSubClasses();
			subClassAdapter.setClasses(subClasses);
			subClassAdapter.notifyDataSetChanged();

			break;
		case R.id.more_classes_list:
			item = subClasses.get(position);
			String typeId = item.getTypeId();
			String typeName = item.getTypeName();
			intent = new Intent();
			intent.putExtra("typeid", typeId);
			// An empty type id, for example the all-goods seed reached through the all-goods
			// sub-list, is returned with the fixed all-goods name rather than its own name.
			if (TextUtils.isEmpty(typeId)) {
				intent.putExtra("typename", "全部商品");
			} else {
				intent.putExtra("typename", typeName);
			}
			// Result code 1 and the extras typeid and typename are what the caller reads in
			// onActivityResult.
			setResult(1, intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.back_text:
			finish();
			break;
		default:
			break;
		}
	}

	private void loadClasses() {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("loginToken", FLZCApplication.preferences.getString(
					"loginToken", ""));
			jsonObject.put("memberNo", FLZCApplication.preferences.getString(
					"memberNo", ""));
			ExchangeBean eb = new ExchangeBean();
			eb.setUrl("http://203.0.113.10:8080/fuling/dealerInterface.do?goodTypeList");
			eb.setAction("HTTP_GOODTYPELIST");
			eb.setPostContent("jsonStr=" + jsonObject.toString());
			// The reply arrives asynchronously in onAfterUIRun, tagged with the HTTP_GOODTYPELIST
			// action.
			exchangeBase.start(this, eb);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onParseDataRun(ExchangeBean data) {
		super.onParseDataRun(data);
	}

	@Override
	public void onAfterUIRun(ExchangeBean data) {
		super.onAfterUIRun(data);
		if (null == data || null == data.getCallBackContent()) {
			return;
		}

		try {
			JSONObject jsonObject = new JSONObject(data.getCallBackContent());
			// A missing or false success flag shows the server's msg, or a default failure text.
			if (jsonObject.optBoolean("success", false)) {
				if (data.getAction().equals("HTTP_GOODTYPELIST")) {

					JSONObject returnData = jsonObject.getJSONObject("data");
					JSONArray classesArray = returnData
							.getJSONArray("oneTypeList");
					// Any first-level entry without a twoTypeList array makes getJSONArray throw;
					// entries already appended stay in topClasses and the catch below shows the
					// failure toast.
					for (int i = 0; i < classesArray.length(); i++) {
						ItemList itemList = new ItemList();
						JSONObject classesObject = classesArray
								.getJSONObject(i);
						itemList.setTypeId(classesObject.optString("oneId", ""));
						itemList.setTypeName(classesObject.optString("oneName",
								""));
						JSONArray subClassesArray = classesObject
								.getJSONArray("twoTypeList");
						ArrayList<ItemList> classList = new ArrayList<ItemList>();
						for (int j = 0; j < subClassesArray.length(); j++) {
							ItemList subItemList = new ItemList();
							JSONObject subClassesObject = subClassesArray
									.getJSONObject(j);
							subItemList.setTypeId(subClassesObject.optString(
									"twoId", ""));
							subItemList.setTypeName(subClassesObject.optString(
									"twoName", ""));
							classList.add(subItemList);
						}
						itemList.setSubClasses(classList);
						topClasses.add(itemList);
					}
					classAdapter.notifyDataSetChanged();

					if (topClasses.size() > 0) {
						ItemList item = new ItemList();
						item.setTypeId("");
						item.setTypeName("全部商品");
						item.setSubClasses(topClasses);
						subClasses.add(item);
						// topClasses.get(0) is the all-goods seed, whose sub-list was set to
						// topClasses in onCreate, so the right pane opens on the same entries as
						// the all-goods tap.
						subClasses = topClasses.get(0).getSubClasses();
						subClassAdapter.setClasses(subClasses);
						subClassAdapter.notifyDataSetChanged();
					}

				}
				classAdapter.notifyDataSetChanged();
			} else {
				ToastUtils.showTextToast(CommodityClassesActivity.this,
						jsonObject.optString("msg", "失败!"));
			}
		} catch (JSONException e) {
			ToastUtils.showTextToast(CommodityClassesActivity.this, "失败!");
			e.printStackTrace();
		}

	}
}
