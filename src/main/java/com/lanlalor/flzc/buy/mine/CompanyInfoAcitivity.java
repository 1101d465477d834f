/*
 * Edits the member's company details. onCreate asks the server for the current record, and
 * onAfterUIRun fills the fields from it and builds villageId from the four region ids. The user
 * can replace the region by picking one in LocaAddressActivity, which returns an id and a name
 * through onActivityResult. Saving checks the required fields and posts everything, including
 * villageId, and the screen closes when the edit reply reports success.
 */
package com.lanlalor.flzc.buy.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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

public class CompanyInfoAcitivity extends MemberLoginActivity implements OnClickListener {
	
	private TextView saveText;
	private TextView regionText;
	private TextView stateText;
	private LinearLayout addressLayout;
	private ClearEditText companyEdit;
	private ClearEditText addressEdit;
	private ClearEditText postcodeEdit;
	private ClearEditText telEdit;
	private ClearEditText faxEdit;
	/**
	 * Comma-joined region ids sent as addressId; it is set by the load reply or by a region pick,
	 * and stays null until one of those happens.
	 */
	private String villageId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_company_info_layout);
		anchorView = (TextView) findViewById(R.id.back_text);
		saveText = (TextView) findViewById(R.id.save_text);
		regionText = (TextView) findViewById(R.id.region_edit);
		addressLayout = (LinearLayout) findViewById(R.id.choice_address_ll);
		companyEdit = (ClearEditText) findViewById(R.id.company_edit);
		stateText = (TextView) findViewById(R.id.state_edit);
		addressEdit = (ClearEditText) findViewById(R.id.address_edit);
		postcodeEdit = (ClearEditText) findViewById(R.id.postcode_edit);
		telEdit = (ClearEditText) findViewById(R.id.tel_edit);
		faxEdit = (ClearEditText) findViewById(R.id.fax_edit);
		
		addressLayout.setOnClickListener(this);
		anchorView.setOnClickListener(this);
		saveText.setOnClickListener(this);
		// The record is loaded only once per activity instance, not on resume.
		loadCompanyInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_text:
			finish();
			break;
		case R.id.save_text:
			String company = companyEdit.getText().toString();
			String postCode = postcodeEdit.getText().toString();
			String telephone = telEdit.getText().toString();
			String fax = faxEdit.getText().toString();
			String state = stateText.getText().toString();
			String addressDetail = addressEdit.getText().toString();
			// Company, category, address and telephone are required and checked in that order;
			// postcode and fax may be empty.
			if (StringUtil.isNull(company)) {
				ToastUtils.showTextToast(getApplicationContext(), "请输入公司名！");
			} else if (StringUtil.isNull(state)) {
				ToastUtils.showTextToast(getApplicationContext(), "请输入行业类别！");
			} else if (StringUtil.isNull(addressDetail)) {
				ToastUtils.showTextToast(getApplicationContext(), "请输入详细地址！");
			} else if (StringUtil.isNull(telephone)) {
				ToastUtils.showTextToast(getApplicationContext(), "请输入电话！");
			} else if (!isValidPhone(telephone)) {
				ToastUtils.showTextToast(CompanyInfoAcitivity.this, "请输入正确的手机号码！");
			} else {
				submitCompanyInfo(company, villageId, addressDetail, postCode, telephone, fax, state);
			}
			break;
		case R.id.choice_address_ll:
			// Request code 0 is the one onActivityResult matches.
			startActivityForResult(new Intent(CompanyInfoAcitivity.this, LocaAddressActivity.class), 0);
			break;
		default:
			break;
		}
	}
	
	//手机号码规则
	private boolean isValidPhone(String phoneNo) {
		// Whole-string match that accepts 11 digits, a 7–8 digit local number, or a 3–4 digit
		// prefix, a dash and 7–8 digits, each with an optional dash and a 1–4 digit extension;
		// e.g. "010-12345678-12" passes and "12345" fails.
		String regExp = "((\\d{11})|^((\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))$)";
		Pattern pattern = Pattern.compile(regExp);
		Matcher matcher = pattern.matcher(phoneNo);
		return matcher.matches();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 with data is used; a cancelled or otherwise ended pick leaves the
        // earlier villageId and region text unchanged.
        if(requestCode == 0 && resultCode == 2 && data != null){
        	villageId = data.getStringExtra("VillagesID");
        	regionText.setText(data.getStringExtra("Villagesname"));
        }
    }
	
	private void loadCompanyInfo(){
		try {
			JSONObject json = new JSONObject();
			json.put("loginToken", FLZCApplication.preferences.getString("loginToken", ""));
			json.put("memberNo", FLZCApplication.preferences.getString("memberNo", ""));
			ExchangeBean eb = new ExchangeBean();
			eb.setUrl("http://203.0.113.10:8080/app/appMemberInterface.do?companyInformation");
			eb.setPostContent("jsonStr=" + json.toString());
			eb.setAction("HTTP_COMPANYINFORMATION");
			exchangeBase.start(this, eb);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * If addressId is still null, Android's JSONObject.put removes the key, so the request has no
	 * addressId field at all.
	 */
	private void submitCompanyInfo(String company, String addressId, String address, String postCode, String tel, String fax
			, String category){
		try {
			JSONObject json = new JSONObject();
			json.put("loginToken", FLZCApplication.preferences.getString("loginToken", ""));
			json.put("memberNo", FLZCApplication.preferences.getString("memberNo", ""));
			json.put("companyName", company);
			json.put("addressId", addressId);
			json.put("detailedAddress", address);
			json.put("postCode", postCode);
			json.put("telephone", tel);
			json.put("fax", fax);
			json.put("categoryName", category);
			ExchangeBean eb = new ExchangeBean();
			eb.setUrl("http://203.0.113.10:8080/app/appMemberInterface.do?editCompany");
			eb.setPostContent("jsonStr=" + json.toString());
			eb.setAction("HTTP_EDITCOMPANY");
			exchangeBase.start(this, eb);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onAfterUIRun(ExchangeBean eb) {
		super.onAfterUIRun(eb);
		if (eb != null && eb.getCallBackContent() != null) {
			try {
				JSONObject json = new JSONObject(eb.getCallBackContent().toString());
				if (json.optBoolean("success", false)) {
					// A successful load reply with no "data" object leaves every field as it was.
					if (eb.getAction().equals("HTTP_COMPANYINFORMATION") && json.optJSONObject("data") != null) {
						JSONObject obj = json.optJSONObject("data");
						companyEdit.setText(obj.optString("companyName", ""));
						stateText.setText(obj.optString("companyCode", ""));
						// The four names are joined with no separator between them.
						regionText.setText(obj.optString("areaName", "")+obj.optString("provinceName", "")+obj.optString("cityName", "")+obj.optString("villagesName", ""));
						addressEdit.setText(obj.optString("detailedAddress", ""));
						postcodeEdit.setText(obj.optString("postCode", ""));
						telEdit.setText(obj.optString("telephone", ""));
						faxEdit.setText(obj.optString("fax", ""));
						// Joins the four ids in the same order as the names, e.g. "1", "2", "3"
						// and "4" give "1,2,3,4"; a missing id leaves an empty slot, as in
						// ",2,3,4".
						villageId = obj.optString("areaId", "")+","+obj.optString("provinceId", "")+","+obj.optString("cityId", "")+","+obj.optString("villagesId", "");
					}
					else if (eb.getAction().equals("HTTP_EDITCOMPANY")){
						// The screen closes only when the edit succeeds; on failure this method
						// shows no message.
						finish();
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
}
