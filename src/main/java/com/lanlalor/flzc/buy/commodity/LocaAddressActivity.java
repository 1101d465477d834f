/*
 * Lets the user pick a delivery area by drilling through four levels in one list, and returns the
 * chosen path to the caller. The four state tabs act as the level indicator: exactly one is
 * selected, and onItemClick reads that selection to decide which level was tapped, which ids and
 * names to keep, and which RegionDao query fills the next level. The activity finishes with result
 * code 2 and the extras VillagesID and Villagesname in two cases: a tap on the last level, or a
 * third-level query that returns null. On start it also asks the server for the city list, passing
 * the stored Version. A successful reply goes to AreaLoadTask on a background thread.
 */
package com.lanlalor.flzc.buy.commodity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.flzc.FLZCApplication;
import com.lanlalor.flzc.MemberLoginActivity;
import com.lanlalor.flzc.R;
import com.lanlalor.flzc.adapter.AddressStateAdapter;
import com.lanlalor.flzc.db.RegionDao;
import com.lanlalor.flzc.model.ItemSummary;
import com.lanlalor.flzc.tools.LoadingDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LocaAddressActivity extends MemberLoginActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Tab selection doubles as state. The selected tab names the level the list is showing, from 1
	 * at the top down to 4 at the last. Both click handlers change level by selecting one tab and
	 * clearing the other three.
	 */
	private TextView state1Text, state2Text, state3Text, state4Text;
	private ListView classesList;
	LoadingDialog progressDialog;
	AddressStateAdapter addressAdapter;
	RegionDao addressDbHelper;
	private int tabIndex = 0;
	/**
	 * Backing list shared with addressAdapter. It is cleared and refilled in place, never
	 * replaced, so the adapter keeps the same instance and only needs notifyDataSetChanged. Items
	 * are cast to ItemSummary on tap.
	 */
	ArrayList addressList;
	private String provinceName; // 省名字
	private String cityName; // 市名字
	private String countyName; // 县名字
	private String townName; // 镇名字
	private String villagesId; // 地址ID
	private String villagesName; // 地址名字
	private String provinceId; // 省ID
	private String cityId; // 市ID
	private String countyId; // 县ID
	private String townId; // 镇ID
	/**
	 * provinceChildCodes is the comma-separated value3 of the chosen first-level item, kept so the
	 * second tab can rebuild level two later. cityCodes and countyCodes hold the chosen ids for
	 * the same purpose.
	 */
	private String provinceChildCodes, cityCodes, countyCodes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loca_address_layout);
		anchorView = (TextView) findViewById(R.id.back_text);
		state1Text = (TextView) findViewById(R.id.address_state1_text);
		state2Text = (TextView) findViewById(R.id.address_state2_text);
		state3Text = (TextView) findViewById(R.id.address_state3_text);
		state4Text = (TextView) findViewById(R.id.address_state4_text);
		classesList = (ListView) findViewById(R.id.classes_list);
		// onCreate leaves the list empty. The first tab starts selected, so the first tap on an
		// item is handled as a first-level choice.
		addressList = new ArrayList();
		addressAdapter = new AddressStateAdapter(LocaAddressActivity.this, addressList);
		anchorView.setOnClickListener(this);
		state1Text.setSelected(true);
		state1Text.setOnClickListener(this);
		state2Text.setOnClickListener(this);
		state3Text.setOnClickListener(this);
		state4Text.setOnClickListener(this);
		classesList.setAdapter(addressAdapter);
		classesList.setOnItemClickListener(this);
		progressDialog = LoadingDialog.create(LocaAddressActivity.this);
		addressDbHelper = new RegionDao(LocaAddressActivity.this, 1);
		// The stored Version, default 0, is sent as the request type. The reply's release is
		// stored back under the same key in onAfterUIRun.
		requestCityList(FLZCApplication.preferences.getString("Version", "0"));
	}

	Handler areaHandler = new LocaAddressHandler(this);


	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// First level tapped: keep the province name and id, then list the items whose codes
		// appear in its value3. For value3 11,12 the query receives ('11','12').
		if (state1Text.isSelected()) {
			state2Text.setSelected(true);
			state1Text.setSelected(false);
			state3Text.setSelected(false);
			state4Text.setSelected(false);
			ItemSummary item = (ItemSummary) addressList.get(position);
			provinceName = item.getName();
			provinceId = item.getId();
			provinceChildCodes = item.getValue3();
			String code = item.getValue3();
			addressList.clear();
			 ArrayList list = addressDbHelper.queryProvinces(toInClause(code));
			 addressList.addAll(list);
			addressAdapter.notifyDataSetChanged();
		} else if (state2Text.isSelected()) {
			state3Text.setSelected(true);
			state1Text.setSelected(false);
			state2Text.setSelected(false);
			state4Text.setSelected(false);
			// Second level tapped: the chosen id is both the stored cityId and the single code
			// used to list the third level.
			final ItemSummary item = (ItemSummary) addressList
					.get(position);
			cityId = item.getId(); // 市区ID
			cityName = item.getName();
			cityCodes = item.getId();
			String code = item.getId();
			addressList.clear();
			ArrayList list = addressDbHelper.queryCities(toInClause(code));
			addressList.addAll(list);
			addressAdapter.notifyDataSetChanged();
		} else if (state3Text.isSelected()) {
			state4Text.setSelected(true);
			state1Text.setSelected(false);
			state2Text.setSelected(false);
			state3Text.setSelected(false);
			final ItemSummary item = (ItemSummary) addressList
					.get(position);
			countyName = item.getName();
			countyId = item.getId();
			countyCodes = item.getId();
			String code = item.getId();
			addressList.clear();
			 // A null result means the county has no fourth level, so the path ends here with an
			 // empty town. With ids 1, 2 and 3 the returned id is 1,2,3, including the trailing
			 // comma, and the name is the three names joined with no separator.
			 ArrayList list = addressDbHelper.queryVillages(toInClause(code));
			 if (list == null) {
				 townId = "";
					townName = "";
					villagesId = provinceId + "," + cityId 
							+ "," + countyId + "," + townId;
					villagesName = provinceName + cityName 
							+ countyName + townName;
					Intent intent = new Intent();
					intent.putExtra("VillagesID", villagesId);
					intent.putExtra("Villagesname", villagesName);
					setResult(2, intent);
					finish();
			 } else {
				 addressList.addAll(list);
				 addressAdapter.notifyDataSetChanged();
			 }
			
		} else {
			// Fourth level tapped: the full path is joined in the order province, city, county,
			// town, with ids separated by commas and names with no separator. It is returned with
			// result code 2, the code NewAddressActivity checks for.
			final ItemSummary item = (ItemSummary) addressList
					.get(position);
			townId = item.getId(); // 城镇ID
			townName = item.getName();
			villagesId = provinceId + "," + cityId 
					+ "," + countyId + "," + townId;
			villagesName = provinceName + cityName 
					+ countyName + townName;
			Intent intent = new Intent();
			intent.putExtra("VillagesID", villagesId);
			intent.putExtra("Villagesname", villagesName);
			setResult(2, intent);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_text:
			finish();
			break;
		// Going back to the top level always reloads the full list from getAreaList, whatever was
		// chosen before.
		case R.id.address_state1_text: {
			state1Text.setSelected(true);
			state2Text.setSelected(false);
			state3Text.setSelected(false);
			state4Text.setSelected(false);
			addressList.clear();
			ArrayList list = addressDbHelper.getAreaList();
			addressList.addAll(list);
			System.out.println("========query========="+addressList.size());
			addressAdapter.notifyDataSetChanged();
			break;
		}
		case R.id.address_state2_text:
			// Level two can only be reopened after a first-level choice. While the first tab is
			// still selected, provinceChildCodes may not be set yet, so a toast is shown instead.
			if (state1Text.isSelected()) {
				ToastUtils.showTextToast(LocaAddressActivity.this,
						"请先选择大区！");
			} else {
				state2Text.setSelected(true);
				state1Text.setSelected(false);
				state3Text.setSelected(false);
				state4Text.setSelected(false);
				String code = provinceChildCodes;
				addressList.clear();
				ArrayList provinces = addressDbHelper.queryProvinces(toInClause(code));
				addressList.addAll(provinces);
				addressAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.address_state3_text:
			// Level three can only be reopened from level four, and it is rebuilt from the stored
			// cityCodes. If that query returns null, the activity returns the path chosen so far
			// with an empty town, as a tap would.
			if (state4Text.isSelected()) {
				state3Text.setSelected(true);
				state1Text.setSelected(false);
				state2Text.setSelected(false);
				state4Text.setSelected(false);
				String code = cityCodes;
				addressList.clear();
				 ArrayList list = addressDbHelper.queryCities(toInClause(code));
				 if(list == null)
				 {
					 townId = "";
						townName = "";
						villagesId = provinceId + "," + cityId 
								+ "," + countyId + "," + townId;
						villagesName = provinceName + cityName + "" 
								+ countyName + townName;
						Intent intent = new Intent();
						intent.putExtra("VillagesID", villagesId);
						intent.putExtra("Villagesname", villagesName);
						setResult(2, intent);
						finish();
				 }
				 else
				 {
				 addressList.addAll(list);
				 addressAdapter.notifyDataSetChanged();
				 }
					
			} else {
				ToastUtils.showTextToast(LocaAddressActivity.this, "请先选择省！");
			}
			break;
		// The fourth tab is never opened by a tap; it becomes selected only through a third-level
		// choice, so tapping it always shows a toast.
		case R.id.address_state4_text:
			ToastUtils
					.showTextToast(LocaAddressActivity.this, "请先选择县/市！");
			break;
		default:
			break;
		}
	}

	/**
	 * Turns a comma-separated code string into a quoted SQL IN list. Single quotes are doubled
	 * first, then each comma becomes quote-comma-quote. Example: 11,12 gives ('11','12') and O'x
	 * gives ('O''x'). A null argument throws NullPointerException.
	 */
	private static String toInClause(String codes) {
		return "('" + codes.replace("'", "''").replace(",", "','") + "')";
	}

	/**
	 * 获取城市列表
	 */
	private void requestCityList(String type) {
		// The dialog is shown before the request; onAfterUIRun dismisses it on the null-content
		// and unsuccessful paths.
		progressDialog.show();
		try {
			JSONObject datajson = new JSONObject();
			datajson.put(
					"loginToken",
					FLZCApplication.preferences.getString(
							"loginToken", ""));
			datajson.put(
					"memberNo",
					FLZCApplication.preferences.getString(
							"memberNo", ""));
			datajson.put("type", type);
			datajson.put(
					"release",
					FLZCApplication.preferences.getString(
							"Version", ""));
			ExchangeBean bean = new ExchangeBean();
			bean.setUrl("http://203.0.113.10:8080/app/terminalInterface.do?cityList");
			bean.setAction("HTTP_CITYLIST");
			bean.setPostContent("jsonStr=" + datajson.toString());
			exchangeBase.start(LocaAddressActivity.this, bean);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onParseDataRun(ExchangeBean bean) {
		super.onParseDataRun(bean);
		if (bean == null || bean.getCallBackContent() == null) {
			return;
		}
		try {
			JSONObject obj = new JSONObject(bean.getCallBackContent());
			if (!obj.optBoolean("success", false)) {

				return;
			}
			if (bean.getAction().equals("HTTP_CITYLIST")) {

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAfterUIRun(ExchangeBean bean) {
		super.onAfterUIRun(bean);
		// A reply with no content, or whose success is not true, only closes the loading dialog.
		// JSON that cannot be parsed is only logged.
		if (bean == null || bean.getCallBackContent() == null) {
			progressDialog.dismiss();
			return;
		}
		try {
			JSONObject obj = new JSONObject(bean.getCallBackContent());
			if (!obj.optBoolean("success", false)) {
				progressDialog.dismiss();
				return;
			}
			if (bean.getAction().equals("HTTP_CITYLIST")) {
				JSONObject data = obj.getJSONObject("data");
				// The new release is stored before the area data is handed to AreaLoadTask on a
				// new thread. The next request therefore sends this release as both its type and
				// its version.
				FLZCApplication.putPreference("Version",
						data.optString("release", ""));
				new Thread(new AreaLoadTask(LocaAddressActivity.this, data)).start();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		areaHandler = null;
	}
}
