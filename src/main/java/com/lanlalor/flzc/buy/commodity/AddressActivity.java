/*
 * Shows the member's shipping addresses and lets them edit, delete, add or mark one as default;
 * when started with mode "change_add", tapping a row returns that address to the caller. Each
 * server call puts loginToken and memberNo from preferences into a JSON body and posts it through
 * exchangeBase under an action tag. The asynchronous reply comes back in onAfterUIRun, which
 * branches on that tag. A list load refills addresses and copies the default address into
 * preferences. A delete reply removes the row recorded in deletePosition, and a set-default reply
 * posts a message to reloadHandler. Every way out of the screen finishes with result code 3.
 */
package com.lanlalor.flzc.buy.commodity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import com.lanlalor.flzc.adapter.AddressAdapter;
import com.lanlalor.flzc.model.ItemDetail;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressActivity extends MemberLoginActivity implements
		OnClickListener, OnItemClickListener {
	private TextView newAddressButton;
	private ListView addressList;
	/**
	 * Holds ItemDetail objects. The same list instance is handed to the adapter, so changing it
	 * and then calling notifyDataSetChanged redraws the rows.
	 */
	private ArrayList addresses;
	private AddressAdapter addressAdapter;
	/**
	 * Written by the delete tap and read later by the delete reply, so it must still point at the
	 * same row when the reply arrives.
	 */
	private int deletePosition;
	/**
	 * Comes from the "type_modeString" extra; only the value "change_add" makes row taps return a
	 * result.
	 */
	private String mode;

	@SuppressLint("HandlerLeak")
	private Handler reloadHandler = new AddressActivityHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_layout);
		anchorView = (TextView) this.findViewById(R.id.back_text);
		newAddressButton = (TextView) this.findViewById(R.id.new_text);
		addressList = (ListView) this.findViewById(R.id.address_list);
		addresses = new ArrayList();
		addressList.setOnItemClickListener(this);
		// The adapter gets this activity as its click listener, so the row buttons (edit, delete,
		// check) land in onClick with their ItemDetail stored as the view tag.
		addressAdapter = new AddressAdapter(this, this, addresses);
		addressList.setAdapter(addressAdapter);
		anchorView.setOnClickListener(this);
		newAddressButton.setOnClickListener(this);

		mode = getIntent().getStringExtra("type_modeString");

		System.out.println("=========type_modeString===========" + mode);

		loadAddresses();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;

		// Back closes with code 3 and no data, just like the back_text button, so the caller can
		// tell a cancel from a selection, which also uses code 3 but carries an Intent.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(3, null);
			finish();
			result = true;
		} else
			result = super.onKeyDown(keyCode, event);
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_text:
			setResult(3, null);
			finish();
			break;
		case R.id.edit_add_text:
			ItemDetail add = (ItemDetail) v.getTag();
			Intent intent = new Intent(this, NewAddressActivity.class);
			intent.putExtra("addressId", add.getAddressId());
			intent.putExtra("mobile", add.getMobile());
			intent.putExtra("receivingName", add.getReceivingName());
			intent.putExtra("detailedAddress", add.getDetailedAddress());
			intent.putExtra("telePhone", add.getTelephone());
			// Joins area, province, city and villages with no separator, e.g. "A","B","C","D"
			// gives "ABCD".
			intent.putExtra("receivingAreaString", add.getAreaName() + ""
					+ add.getProvinceName() + "" + add.getCityName() + ""
					+ add.getVillagesName());
			// Sends the default flag under the key "fax", the same key the server uses for it.
			intent.putExtra("fax", add.getIsDefault());
			// "size" is "1" only when this is the member's only address.
			if (addresses.size() == 1) {
				intent.putExtra("size", "1");
			} else {
				intent.putExtra("size", "0");
			}
			startActivityForResult(intent, 4);
			break;
		case R.id.delete_text:
			// Saved before the request because the reply handler needs the list index, not the
			// address id.
			deletePosition = (Integer) v.getTag(R.id.address_del_position);
			ItemDetail address = (ItemDetail) v.getTag();
			// A default address is never sent for deletion; a toast is shown instead.
			if (address.getIsDefault().equals("1")) {
				ToastUtils.showTextToast(this, "默认地址不能删除！");
			} else {
				if (address != null) {
					deleteAddress(address.getAddressId());
				}
			}
			break;
		case R.id.new_text:
			Intent newAddress = new Intent(this, NewAddressActivity.class);
			newAddress.putExtra("addressId", "");
			startActivityForResult(newAddress, 4);
			break;
		case R.id.check_text:
			ItemDetail ad = (ItemDetail) v.getTag();
			// An address that is already the default only shows a toast; any other address is sent
			// with fax "1" to become the default.
			if (ad.getIsDefault().equals("1")) {
				ToastUtils.showTextToast(this, "已为默认地址，若要修改，请设置点击其它地址为默认地址！");
			} else {
				addAddress(ad.getAddressId(), "1");
			}

			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Outside "change_add" mode, tapping a row does nothing.
		if (!TextUtils.isEmpty(mode) && mode.equals("change_add")) {
			ItemDetail itemDetail = (ItemDetail) addresses.get(position);
			String addId = itemDetail.getAddressId();
			String Mobile = itemDetail.getMobile();
			String ReceivingName = itemDetail.getReceivingName();
			String TerminalName = itemDetail.getTerminalName();
			// Unlike the edit extras, this string leaves out the area name and ends with the
			// detailed address, e.g. "P"+"C"+"V"+"street" gives "PCVstreet".
			String DetailedAddress = itemDetail.getProvinceName()+""+ itemDetail.getCityName()+""
					+ itemDetail.getVillagesName()+""+ itemDetail.getDetailedAddress();

			Intent it = new Intent();
			it.putExtra("addId", addId);
			it.putExtra("DetailedAddress", DetailedAddress);
			it.putExtra("Mobile", Mobile);
			it.putExtra("ReceivingName", ReceivingName);
			it.putExtra("TerminalName", TerminalName);
			setResult(3, it);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Either request code 4 or result code 4 starts a full reload. The returned data is never
		// read, so both branches do the same thing.
		if (requestCode == 4 || resultCode == 4) {
			if (data == null) {
				// Cleared before the reload so the list shows no stale rows while the request is
				// pending.
				addresses.clear();
				loadAddresses();
			} else {
				addresses.clear();
				loadAddresses();
			}
		}
	}

	/**
	 * 选择一个地址
	 */
	private void addAddress(String addressId, String fax) {
		// Posts addressId with the given fax value to the addAddress endpoint; within this class
		// it is only called with "1" to change the default.
		try {
			JSONObject jb = new JSONObject();
			jb.put("loginToken",
					FLZCApplication.preferences.getString("loginToken", ""));
			jb.put("memberNo",
					FLZCApplication.preferences.getString("memberNo", ""));
			jb.put("addressId", addressId);
			jb.put("fax", fax);

			ExchangeBean bean = new ExchangeBean();
			bean.setUrl("http://203.0.113.10:8080/fuling/terminalInterface.do?addAddress");
			bean.setAction("HTTP_ADDADDRESS");
			bean.setPostContent("jsonStr=" + jb.toString());
			// Returns at once; the reply arrives later in onAfterUIRun tagged HTTP_ADDADDRESS.
			exchangeBase.start(this, bean);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取地址列表
	 */
	final void loadAddresses() {

		// Asks for the member's complete address list; the reply replaces the contents of
		// addresses.
		try {
			JSONObject jb = new JSONObject();
			jb.put("loginToken",
					FLZCApplication.preferences.getString("loginToken", ""));
			jb.put("memberNo",
					FLZCApplication.preferences.getString("memberNo", ""));

			ExchangeBean bean = new ExchangeBean();
			bean.setUrl("http://203.0.113.10:8080/fuling/terminalInterface.do?shippingAddress");
			bean.setAction("HTTP_SHIPPINGADDRESS");
			bean.setPostContent("jsonStr=" + jb.toString());
			exchangeBase.start(this, bean);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks the server to delete one address; the local row is removed only once a successful reply
	 * arrives.
	 */
	private void deleteAddress(String addressId) {
		try {
			JSONObject jb = new JSONObject();
			jb.put("loginToken",
					FLZCApplication.preferences.getString("loginToken", ""));
			jb.put("memberNo",
					FLZCApplication.preferences.getString("memberNo", ""));
			jb.put("addressId", addressId);

			ExchangeBean bean = new ExchangeBean();
			bean.setUrl("http://203.0.113.10:8080/fuling/terminalInterface.do?deleteAddress");
			bean.setAction("HTTP_DELETEADDRESS");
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
		// A null bean or an empty reply is ignored without any message.
		if (exchangeBean != null && exchangeBean.getCallBackContent() != null) {
			try {
				JSONObject jb = new JSONObject(
						exchangeBean.getCallBackContent());
				// When success is missing or false, the server's msg is shown, or a default
				// failure text if there is none.
				if (jb.optBoolean("success", false)) {
					if (exchangeBean.getAction().equals(
							"HTTP_SHIPPINGADDRESS")) {
						// getJSONArray throws if "data" is missing, which ends in the catch
						// block's failure toast.
						JSONArray data = jb.getJSONArray("data");
						// Cleared again here so that overlapping loads cannot leave duplicate
						// rows.
						addresses.clear();
						for (int i = 0; i < data.length(); i++) {
							JSONObject add = data.getJSONObject(i);
							ItemDetail address = new ItemDetail();

							// optString with "" makes any missing field an empty string, so later
							// string joins never meet null.
							address.setAddressId(add.optString("addressId", ""));// 收货地址id
							address.setAreaId(add.optString("areaId", ""));// 区id
							address.setAreaName(add.optString("areaName", ""));// 区名称
							address.setCityId(add.optString("cityId", ""));// 市id
							address.setCityName(add.optString("cityName", ""));// 市名称
							address.setDetailedAddress(add.optString("detailedAddress",
									""));// 用户详细地址
							address.setIsDefault(add.optString("fax", ""));// 0否，1是
							address.setMobile(add.optString("mobile", ""));// 手机号码
							address.setProvinceId(add.optString("provinceId", ""));// 省id
							address.setProvinceName(add.optString("provinceName", ""));// 省名称

							address.setReceivingName(add.optString("receivingName", ""));// 收货人
							address.setTelephone(add.optString("telePhone", ""));// 联系电话

							address.setTerminalName(add.optString("terminalName", ""));// 终端所属名称

							address.setVillagesId(add.optString("villagesID", ""));// 乡ID
							address.setVillagesName(add
									.optString("villagesName", ""));// 乡name

							addresses.add(address);
						}
						addressAdapter.notifyDataSetChanged();
						// Checks every address. If more than one is marked "1", the last one wins,
						// because each match overwrites the same preference keys.
						for (int i = 0; i < addresses.size(); i++) {
							if (((ItemDetail) addresses.get(i)).getIsDefault()
									.toString().equals("1")) {
								// 保存默认的地址
								FLZCApplication.putPreference(
										"addressId",
										((ItemDetail) addresses.get(i))
												.getAddressId());
								FLZCApplication.putPreference("terminalName",
										((ItemDetail) addresses.get(i))
												.getTerminalName());
								FLZCApplication.putPreference(
										"addressMobile",
										((ItemDetail) addresses.get(i))
												.getMobile());
								FLZCApplication.putPreference("consigneeName",
										((ItemDetail) addresses.get(i))
												.getReceivingName());
								// The stored address joins area, province, city, villages and
								// detailed address in that order, with no separators.
								FLZCApplication.putPreference(
										"detailedAddress",
										((ItemDetail) addresses.get(i))
												.getAreaName()
												+ ""
												+ ((ItemDetail) addresses
														.get(i)).getProvinceName()
												+ ""
												+ ((ItemDetail) addresses
														.get(i)).getCityName()
												+ ""
												+ ((ItemDetail) addresses
														.get(i)).getVillagesName()
												+ ""
												+ ((ItemDetail) addresses
														.get(i)).getDetailedAddress());

							}
						}

					} else if (exchangeBean.getAction().equals(
							"HTTP_DELETEADDRESS")) {
						// Removes by position, which assumes the list has not been reloaded since
						// the delete tap.
						addresses.remove(deletePosition);
						addressAdapter.notifyDataSetChanged();
					} else if (exchangeBean.getAction().equals(
							"HTTP_ADDADDRESS")) {
						// A new default changes flags on other rows, so the list is not edited
						// here; message 1 is passed to reloadHandler instead.
						Message msg = new Message();
						msg.what = 1;
						reloadHandler.sendMessage(msg);
					}
				} else {
					ToastUtils.showTextToast(this, jb.optString("msg", "失败!"));
				}
			} catch (JSONException e) {
				// Malformed JSON in the reply gives a generic failure toast.
				ToastUtils.showTextToast(this, "失败!");
				e.printStackTrace();
			}
		}
	}
}
