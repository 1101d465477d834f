/*
 * Loads and edits the member's company profile. Creation fetches the stored record, and
 * onAfterUIRun fills the fields from it. Save checks the required fields and posts everything
 * back. Both responses arrive through onAfterUIRun and are told apart by their action string.
 * addressId is shared between the loaded record, the region picker result and the save request.
 */
package com.lanlalor.flzc.sale.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltetra.common.utils.StringUtil;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.flzc.FLZCApplication;
import com.lanlalor.flzc.MemberLoginActivity;
import com.lanlalor.flzc.R;
import com.lanlalor.flzc.buy.commodity.LocaAddressActivity;
import com.lanlalor.flzc.sale.viewbase.ClearEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 功能:公司信息界面
 * </p>
 */

public class SaleCompanyInfoAcitivity extends MemberLoginActivity implements View.OnClickListener {
	private TextView saveText;
	private TextView regionText;
	private LinearLayout choiceAddressLayout;
	private ClearEditText companyEdit;
	private ClearEditText categoryEdit;
	private ClearEditText addressEdit;
	private ClearEditText postCodeEdit;
	private ClearEditText telEdit;
	private ClearEditText faxEdit;
	/**
	 * Holds either four ids joined by commas from the loaded record, e.g. "1,2,3,4", or the
	 * VillagesID returned by the picker. Save sends it unchanged; it stays null until one of these
	 * has happened.
	 */
	private String addressId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sale_company_info_layout);

		anchorView = (TextView) findViewById(R.id.back_text);
		saveText = (TextView) findViewById(R.id.save_text);

		regionText = (TextView) findViewById(R.id.region_edit); // 地址
		choiceAddressLayout = (LinearLayout) findViewById(R.id.choice_address_ll); // 选择地址

		companyEdit = (ClearEditText) findViewById(R.id.company_edit); // 公司名称
		categoryEdit = (ClearEditText) findViewById(R.id.state_edit); // 行业类别

		addressEdit = (ClearEditText) findViewById(R.id.address_edit); // 详细地址
		postCodeEdit = (ClearEditText) findViewById(R.id.postcode_edit); // 邮编
		telEdit = (ClearEditText) findViewById(R.id.tel_edit); // 电话
		faxEdit = (ClearEditText) findViewById(R.id.fax_edit); // 传真

		choiceAddressLayout.setOnClickListener(this);
		anchorView.setOnClickListener(this);
		saveText.setOnClickListener(this);
		// The fetch starts at once, and its response overwrites every field, so anything typed
		// before it arrives is replaced.
		requestCompanyInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_text:
			this.finish();
			break;
		// 保存
		case R.id.save_text:
			String comnpanyName = companyEdit.getText().toString();
			String postCode = postCodeEdit.getText().toString();
			String tel = telEdit.getText().toString();
			String fax = faxEdit.getText().toString();
			String catecoryName = categoryEdit.getText().toString();
			String address = addressEdit.getText().toString();

			// Checks stop at the first field StringUtil.isNull rejects; postcode and fax are
			// optional and sent as typed.
			if (StringUtil.isNull(comnpanyName)) {
				ToastUtils.showTextToast(getApplicationContext(), "请输入公司名！");
				return;
			}
			if (StringUtil.isNull(catecoryName)) {
				ToastUtils.showTextToast(getApplicationContext(), "请输入行业类别！");
				return;
			}

			if (StringUtil.isNull(address)) {
				ToastUtils.showTextToast(getApplicationContext(), "请输入详细地址！");
				return;
			}

			if (StringUtil.isNull(tel)) {
				ToastUtils.showTextToast(getApplicationContext(), "请输入电话！");
				return;
			} else if (!isValidPhone(tel)) {
				ToastUtils.showTextToast(this, "请输入正确的手机或座机号码！");
				return;
			}

			// The region is not checked, so a null addressId is passed on as is.
			submitCompanyInfo(comnpanyName, addressId, address, postCode, tel, fax, catecoryName);
			break;
		// 城市
		case R.id.choice_address_ll:
			Intent intent = new Intent(this, LocaAddressActivity.class);
			// Request code 0 is the one onActivityResult waits for.
			startActivityForResult(intent, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * Accepts an 11-digit mobile such as "13812345678", or a 7–8 digit landline with an optional
	 * 3–4 digit area code and hyphen, plus an optional hyphen and 1–4 digit extension, e.g.
	 * "0755-1234567-12". matches() must consume the whole string, so a 12-digit string fails.
	 */
	private boolean isValidPhone(String phoneNumber) {
		String check = "((\\d{11})|^((\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))$)";
		Pattern regex = Pattern.compile(check);
		Matcher matcher = regex.matcher(phoneNumber);
		return matcher.matches();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 2 with data is used; backing out of the picker keeps the earlier
		// addressId and region text.
		if (requestCode == 0 && resultCode == 2 && data != null) {
			addressId = data.getStringExtra("VillagesID");
			regionText.setText(data.getStringExtra("Villagesname"));
		}
	}

	/**
	 * 公司信息
	 */
	private void requestCompanyInfo() {
		try {
			JSONObject jsonObject = new JSONObject();
			// Missing preferences are sent as empty strings.
			jsonObject.put("loginToken", FLZCApplication.preferences.getString("loginToken", ""));
			jsonObject.put("memberNo", FLZCApplication.preferences.getString("memberNo", ""));

			ExchangeBean data = new ExchangeBean();
			data.setUrl("http://203.0.113.10:8080/fuling/appMemberInterface.do?companyInformation");
			// The body is a single form field, jsonStr, holding the JSON text.
			data.setPostContent("jsonStr=" + jsonObject.toString());
			// The action tag sends the response to the matching branch of onAfterUIRun.
			data.setAction("HTTP_COMPANYINFORMATION");
			exchangeBase.start(this, data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 公司信息修改
	 */
	private void submitCompanyInfo(String companyName, String addressId, String detailedAddress, String postCode,
			String telephone, String fax, String categoryName) {

		// Sends the whole record; the reply only produces a toast and does not reload the fields.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("loginToken", FLZCApplication.preferences.getString("loginToken", ""));
			jsonObject.put("memberNo", FLZCApplication.preferences.getString("memberNo", ""));
			jsonObject.put("companyName", companyName);
			jsonObject.put("addressId", addressId);
			jsonObject.put("detailedAddress", detailedAddress);
			jsonObject.put("postCode", postCode);
			jsonObject.put("telephone", telephone);
			jsonObject.put("fax", fax);
			jsonObject.put("categoryName", categoryName);

			ExchangeBean data = new ExchangeBean();
			data.setUrl("http://203.0.113.10:8080/fuling/appMemberInterface.do?editCompany");
			data.setPostContent("jsonStr=" + jsonObject.toString());
			data.setAction("HTTP_EDITCOMPANY");
			exchangeBase.start(this, data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAfterUIRun(ExchangeBean data) {
		super.onAfterUIRun(data);
		// With no response content the screen stays as it is.
		if (data == null || data.getCallBackContent() == null) {
			return;
		}

		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(data.getCallBackContent());
			// A reply without success true, or with success false, is dropped without a message.
			if (jsonObject.optBoolean("success", false)) {
				if (data.getAction().equals("HTTP_COMPANYINFORMATION") && jsonObject.optJSONObject("data") != null) {
					JSONObject jsonData = jsonObject.optJSONObject("data");

					companyEdit.setText(jsonData.optString("companyName", ""));
					categoryEdit.setText(jsonData.optString("categoryName", ""));
					// Names are joined with no separator, e.g. area, province, city and village
					// names run together.
					regionText.setText(new StringBuilder(String.valueOf(jsonData.optString("areaName", ""))).append(jsonData.optString("provinceName", "")).append(jsonData.optString("cityName", "")).append(jsonData.optString("villagesName", "")).toString());
					addressEdit.setText(jsonData.optString("detailedAddress", ""));
					postCodeEdit.setText(jsonData.optString("postCode", ""));
					telEdit.setText(jsonData.optString("telephone", ""));
					faxEdit.setText(jsonData.optString("fax", ""));
					// Missing ids leave empty parts, e.g. "1,,3," when province and villages ids
					// are absent.
					addressId = new StringBuilder(String.valueOf(jsonData.optString("areaId", ""))).append(",").append(jsonData.optString("provinceId", "")).append(",").append(jsonData.optString("cityId", "")).append(",").append(jsonData.optString("villagesId", "")).toString();
				} else if (data.getAction().equals("HTTP_EDITCOMPANY")) {
					// Shows the server's msg, or the default text when there is none.
					ToastUtils.showTextToast(getApplicationContext(), jsonObject.optString("msg", "修改成功!"));
				}
			}
		} catch (JSONException e) {
			// A malformed reply is only logged; the fields keep their values.
			e.printStackTrace();
		}
	}
}
