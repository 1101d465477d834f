/*
 * Shows a form for creating or editing a receiving address and posts it to the server. With no
 * addressId extra it runs in add mode; otherwise it fills the fields from the intent extras. The
 * area is picked in LocaAddressActivity, started with request code 2, and its result sets
 * villagesId and areaName. Saving validates the fields in a fixed order and stops at the first
 * failure with a toast. If all pass, it sends the form as JSON under the HTTP_ADDADDRESS action,
 * and a successful reply closes the screen.
 */
package com.lanlalor.flzc.buy.commodity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetra.common.utils.RegexUtils;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.flzc.FLZCApplication;
import com.lanlalor.flzc.MemberLoginActivity;
import com.lanlalor.flzc.R;
import com.lanlalor.flzc.sale.viewbase.ClearEditText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建地址
 * 
 */
public class NewAddressActivity extends MemberLoginActivity implements
		View.OnClickListener {

	private TextView titleText, saveText, checkText, chooseAreaText;
	private ClearEditText phoneEdit, nameEdit, landlineEdit, detailEdit;
	private LinearLayout chooseAreaLayout;

	private String mode; // 模式
	/**
	 * Sent as fax: 1 marks the address as default, 0 does not. The selected state of checkText
	 * always mirrors it.
	 */
	private int isDefault = 0; // 是否默认
	private String size;
	/**
	 * Set only by a result from LocaAddressActivity, so in edit mode it stays null until the area
	 * is picked again.
	 */
	private String villagesId;
	private String areaName;
	private String addressId;
	private RelativeLayout mainAddressLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_address_layout);
		anchorView = (TextView) findViewById(R.id.back_text);
		saveText = (TextView) findViewById(R.id.save_text);
		titleText = (TextView) findViewById(R.id.title_text);
		chooseAreaText = (TextView) findViewById(R.id.choice_address_text);
		checkText = (TextView) findViewById(R.id.check_text);
		nameEdit = (ClearEditText) findViewById(R.id.people_name_text);
		phoneEdit = (ClearEditText) findViewById(R.id.tel_text);
		landlineEdit = (ClearEditText) findViewById(R.id.line_tel_text);
		detailEdit = (ClearEditText) findViewById(R.id.detile_address_text);
		chooseAreaLayout = (LinearLayout) findViewById(R.id.choice_address_ll);
		mainAddressLayout = (RelativeLayout) findViewById(R.id.set_main_address_rl);
		chooseAreaLayout.setOnClickListener(this);
		anchorView.setOnClickListener(this);
		saveText.setOnClickListener(this);
		addressId = getIntent().getStringExtra("addressId");
		// TextUtils.isEmpty is used, so an empty addressId also counts as a new address. In add
		// mode the default row is always toggleable.
		if (TextUtils.isEmpty(addressId)) {
			mode = "add";
			titleText.setText("新建收货地址");
			mainAddressLayout.setOnClickListener(this);
		} else {
			mode = "edit";
			titleText.setText("编辑收货地址");
			nameEdit.setText(getIntent().getStringExtra("receivingName"));
			phoneEdit.setText(getIntent().getStringExtra("mobile"));
			landlineEdit.setText(getIntent().getStringExtra("telePhone"));
			areaName = getIntent().getStringExtra("receivingAreaString");
			chooseAreaText.setText(areaName);
			detailEdit.setText(getIntent().getStringExtra("detailedAddress"));
			// Edit mode needs the size extra; if it is missing, size.equals throws. When size is 1
			// the address is forced to default and the row gets no click listener, so it cannot be
			// switched off.
			size = getIntent().getStringExtra("size");
			if(size.equals("1"))
			{
				isDefault = 1;
				checkText.setSelected(true);
			}
			else
			{
				// Likewise an address already marked default (fax 1) stays locked, and only a
				// non-default one can be toggled. The fax extra must be present here too.
				String fax = getIntent().getStringExtra("fax");
				if(fax.equals("1"))
				{
					isDefault = 1;
					checkText.setSelected(true);
				}
				else
				{
					mainAddressLayout.setOnClickListener(this);
					isDefault = 0;
					checkText.setSelected(false);
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_text:
			setResult(4, null);
			finish();
			break;
		case R.id.save_text:
			// Checks run in this order and stop at the first failure: name, mobile present, mobile
			// format per RegexUtils.checkMobile, area chosen, detailed address. The landline is
			// optional and is sent as typed.
			if (TextUtils.isEmpty(nameEdit.getText().toString())) {
				ToastUtils.showTextToast(NewAddressActivity.this, "请输入收货人姓名！");
			} else if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
				ToastUtils.showTextToast(NewAddressActivity.this, "请输入手机号码！");
			} else if (!(new RegexUtils()).checkMobile(phoneEdit.getText()
					.toString())) {
				ToastUtils
						.showTextToast(NewAddressActivity.this, "请输入正确的手机号码！");
			} else if (TextUtils.isEmpty(areaName)) {
				ToastUtils.showTextToast(NewAddressActivity.this, "请选择您的所在地区！");
			} else if (TextUtils.isEmpty(detailEdit.getText().toString())) {
				ToastUtils.showTextToast(NewAddressActivity.this, "请输入您的详细信息！");
			} else {
				submitAddress(phoneEdit.getText().toString(), nameEdit
						.getText().toString(), detailEdit.getText().toString(),
						landlineEdit.getText().toString());
			}
			break;
		case R.id.choice_address_ll:
			startActivityForResult(new Intent(NewAddressActivity.this,
					LocaAddressActivity.class), 2);
			break;
		case R.id.set_main_address_rl:
			// Toggles the default flag. This listener is attached only when the address is not
			// locked as default.
			if (checkText.isSelected()) {
				isDefault = 0;
				checkText.setSelected(false);
			} else {
				isDefault = 1;
				checkText.setSelected(true);
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 2:
			// Only result code 2 carries a picked area. Any other result, such as leaving the
			// picker with its back text, keeps the previous area.
			if (resultCode == 2) {
				villagesId = (String) data.getExtras().get("VillagesID");
				areaName = (String) data.getExtras().get("Villagesname");
				chooseAreaText.setText(areaName);
			}
			break;
		default:
			break;
		}
	}


	private void submitAddress(String phoneStr, String nameStr,
			String detailAddressStr, String lineStr) {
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
			datajson.put("mobile", phoneStr);
			datajson.put("receivingName", nameStr);
			datajson.put("detailedAddress", detailAddressStr);
			datajson.put("telePhone", lineStr);
			// org.json drops a key whose value is null. receivingArea is therefore omitted when no
			// area was picked in this session, and addressId is omitted in add mode.
			datajson.put("receivingArea", villagesId);
			datajson.put("addressId", addressId);
			// isDefault is sent as a number, 0 or 1, not as a string.
			datajson.put("fax", isDefault);
			ExchangeBean bean = new ExchangeBean();
			bean.setUrl("http://203.0.113.10:8080/app/terminalInterface.do?addAddress");
			bean.setAction("HTTP_ADDADDRESS");
			bean.setPostContent("jsonStr=" + datajson.toString());
			exchangeBase.start(NewAddressActivity.this, bean);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onParseDataRun(ExchangeBean bean) {
		super.onParseDataRun(bean);
	}

	@Override
	public void onAfterUIRun(ExchangeBean bean) {
		super.onAfterUIRun(bean);
		if (bean == null || bean.getCallBackContent() == null) {
			return;
		}
		try {
			JSONObject obj = new JSONObject(bean.getCallBackContent());
			// An unsuccessful reply is ignored silently and the screen stays open. The msg toast
			// below is reached only for a successful reply that carries another action.
			if (!obj.optBoolean("success", false)) {
				return;
			}
			if (bean.getAction().equals("HTTP_ADDADDRESS")) {
				finish();
			}else{
				ToastUtils.showTextToast(NewAddressActivity.this, obj.optString("msg", "失败!"));
			}
		} catch (JSONException e) {
			ToastUtils.showTextToast(NewAddressActivity.this, "失败!");
			e.printStackTrace();
		}
	}
}
