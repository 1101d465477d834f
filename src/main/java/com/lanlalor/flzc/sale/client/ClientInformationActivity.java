/*
 * Shows one client's details: onCreate reads the client id from the "id" extra, builds a ClientApi
 * bound to this activity and requests the detail under the action "HTTP_CLIENTDETAIL". The
 * response passes through onParseDataRun, which hands it to parseClientDetail, and onAfterUIRun,
 * which copies the ApiResult map into the contact, company and receipt TextViews. The call and SMS
 * buttons read the number from phoneText, so they act on whatever that view holds when tapped.
 * Each of the three ExpandableLayout sections gets a listener built with this activity, and the
 * scroll tasks reach scrollView and companyLayout through it, which is why those two fields are
 * package-private.
 */
package com.lanlalor.flzc.sale.client;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.teltetra.common.utils.StringUtil;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.flzc.MemberLoginActivity;
import com.lanlalor.flzc.R;
import com.lanlalor.flzc.buy.popup.ConfirmPopup;
import com.lanlalor.flzc.http.ApiResult;
import com.lanlalor.flzc.http.ClientApi;
import com.lanlalor.flzc.view.expandablelayout.ExpandableLayout;

import java.util.HashMap;

import org.json.JSONException;

public class ClientInformationActivity extends MemberLoginActivity implements View.OnClickListener{
	private ExpandableLayout contactsLayout;
	/**
	 * Package-private because CompanyScrollTask reads it through listener.activity to scroll to
	 * this section's top.
	 */
	ExpandableLayout companyLayout;
	private ExpandableLayout receiptLayout;
	/**
	 * Scrolled by the three scroll tasks: to the top, to companyLayout's top, or to the bottom.
	 */
	ScrollView scrollView;
	
	/**
	 * Tap targets for calling or texting the contact; both read the number from phoneText.
	 */
	private TextView phoneCallText;
	private TextView sendMessageText;
	
	private TextView phoneText;//联系人电话
	private TextView nameText;
	private TextView positionText;
	private TextView emailText;
	private TextView qqText;
	private TextView companyNameText;//所在公司
	private TextView companyCodeText;//机构代码
	private TextView companyAreaText;//公司所在区域
	private TextView companyAddressText;//公司地址
	private TextView postcodeText;//邮政编码
	private TextView telephoneText;//公司固话
	private TextView faxText;//传真
	private TextView receiptCompanyText;//单位抬头
	private TextView consigneeText;//收件人
	/**
	 * Receiving-address fields, filled from the receiving* keys of the detail response.
	 */
	private TextView receivingPhoneText;
	private TextView receivingTelephoneText;
	private TextView receivingZoneText;
	private TextView receiptAddressText;
	
	/**
	 * Created once in onCreate; onDataReady reuses it for the repeat request.
	 */
	private ClientApi clientRequest;
	/**
	 * Set only in the phone_call_text branch; the ok_btn branch reads its mode and dismisses it.
	 */
	private ConfirmPopup contactPopup;
	/**
	 * Null if the starting intent carried no "id" extra; passed unchanged to both detail requests.
	 */
	private String clientId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.client_info_layout);
		contactsLayout = (ExpandableLayout)findViewById(R.id.contacts_info);
		companyLayout = (ExpandableLayout)findViewById(R.id.company_info);
		receiptLayout = (ExpandableLayout)findViewById(R.id.receipt_info);
		scrollView = (ScrollView)findViewById(R.id.scrollview);
		// anchorView comes from the base class; here it is the back button, handled as
		// R.id.back_text in onClick.
		anchorView = (TextView)findViewById(R.id.back_text);
		
		phoneCallText = (TextView)findViewById(R.id.phone_call_text);
		sendMessageText = (TextView)findViewById(R.id.send_message_text);
		
		phoneText = (TextView)findViewById(R.id.phone_text);
		nameText = (TextView)findViewById(R.id.name_text);
		positionText = (TextView)findViewById(R.id.position_text);
		emailText = (TextView)findViewById(R.id.email_text);
		qqText = (TextView)findViewById(R.id.qq_text);
		companyNameText = (TextView)findViewById(R.id.company_name_text);//所在公司
		companyCodeText = (TextView)findViewById(R.id.company_code_text);//机构代码
		companyAreaText = (TextView)findViewById(R.id.company_area_text);//公司所在区域
		companyAddressText = (TextView)findViewById(R.id.company_address_text);//公司地址
		postcodeText = (TextView)findViewById(R.id.postcode_text);//邮政编码
		telephoneText = (TextView)findViewById(R.id.telephone_text);//公司固话
		faxText = (TextView)findViewById(R.id.fax_text);//传真
		receiptCompanyText = (TextView)findViewById(R.id.receipt_company_text);
		consigneeText = (TextView)findViewById(R.id.consignee_text);
		receivingPhoneText = (TextView)findViewById(R.id.phone_num_text);
		receivingTelephoneText = (TextView)findViewById(R.id.fixation_num_text);
		receivingZoneText = (TextView)findViewById(R.id.zone_text);
		receiptAddressText = (TextView)findViewById(R.id.receipt_address_text);
		
		anchorView.setOnClickListener(this);
		phoneCallText.setOnClickListener(this);
		sendMessageText.setOnClickListener(this);
		
		// Listeners are attached before contactsLayout.expand(), so that expansion already has its
		// listener set.
		initListeners();
		contactsLayout.expand();
		
		// ClientListFragment and ClientSearchResultActivity both put the row's getClientId under
		// this key.
		clientId = getIntent().getStringExtra("id");
		
		clientRequest = new ClientApi(exchangeBase, this);
		// This action string is what onParseDataRun and onAfterUIRun compare to pick out this
		// response.
		clientRequest.requestClientDetail("HTTP_CLIENTDETAIL", clientId);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_text:
			finish();
			break;
		case R.id.phone_call_text:
			// A call is offered only when phoneText is not empty per StringUtil.isNull; the popup
			// gets mode 7 and the trimmed number, and the R.id.ok_btn case below handles its
			// confirmation.
			if(!StringUtil.isNull(phoneText.getText().toString())){
				contactPopup = new ConfirmPopup(this, this, 7, phoneText.getText().toString().trim());
				contactPopup.showAtLocation(v, Gravity.CENTER, 0, 0);
			}
			break;
		case R.id.send_message_text:
			// Opens an SMS compose view for the trimmed phoneText number with an empty body;
			// unlike the call branch, no emptiness check is made first.
			Uri smsToUri = Uri.parse("smsto:" + phoneText.getText().toString().trim());  
			Intent mIntent = new Intent(Intent.ACTION_VIEW, smsToUri);  
			mIntent.putExtra("sms_body", "");  
			startActivity(mIntent);
			break;
		case R.id.ok_btn:
			// Mode 7 is the one set by the call branch; only then is ACTION_CALL started, which
			// dials at once and needs the CALL_PHONE permission. The popup is dismissed whatever
			// the mode.
			if(contactPopup.getMode() == 7){
				startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneText.getText().toString().trim())));
			}
			contactPopup.dismiss();
			break;
		default:
			break;
		}
	}
	private void initListeners() {
		contactsLayout.setLayoutAnimationListener(new ContactsListener(this));
		companyLayout.setLayoutAnimationListener(new CompanyListener(this));
		receiptLayout.setLayoutAnimationListener(new ReceiptListener(this));
	}
	
	@Override
	public void onParseDataRun(ExchangeBean exchangeData) {
		super.onParseDataRun(exchangeData);
		
		// Only the detail action is handled; a JSONException is printed and otherwise ignored.
		if(exchangeData.getAction().equals("HTTP_CLIENTDETAIL")){
			try {
				clientRequest.parseClientDetail(exchangeData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void onAfterUIRun(ExchangeBean exchangeData) {
		super.onAfterUIRun(exchangeData);
		
		if(exchangeData.getAction().equals("HTTP_CLIENTDETAIL")){

			ApiResult apiResult = (ApiResult) exchangeData.getParseBeanClass();
			// Nothing is updated on a null or unsuccessful result, so the views keep their
			// previous text.
			if (apiResult != null && apiResult.isSuccess()) {
				HashMap data = apiResult.getData();
				// Each value is cast to CharSequence, so a non-string value throws
				// ClassCastException. Keys do not always match view names: companyAreaText shows
				// clientAddress, companyAddressText shows detailedAddress, telephoneText shows
				// clientMobile, receivingZoneText shows receivingAddress. phoneText set here is
				// the number the call and SMS buttons use.
				nameText.setText((CharSequence)data.get("realName"));
				positionText.setText((CharSequence)data.get("jobTitle"));
				phoneText.setText((CharSequence)data.get("mobile"));
				emailText.setText((CharSequence)data.get("email"));
				qqText.setText((CharSequence)data.get("userQq"));
				companyNameText.setText((CharSequence)data.get("clientName"));
				companyCodeText.setText((CharSequence)data.get("clientCode"));
				companyAreaText.setText((CharSequence)data.get("clientAddress"));
				companyAddressText.setText((CharSequence)data.get("detailedAddress"));
				postcodeText.setText((CharSequence)data.get("postCode"));
				telephoneText.setText((CharSequence)data.get("clientMobile"));
				faxText.setText((CharSequence)data.get("fax"));
				receiptCompanyText.setText((CharSequence)data.get("companyName"));
				consigneeText.setText((CharSequence)data.get("receivingName"));
				receivingPhoneText.setText((CharSequence)data.get("receivingMobile"));
				receivingTelephoneText.setText((CharSequence)data.get("receivingTelephone"));
				receivingZoneText.setText((CharSequence)data.get("receivingAddress"));
				receiptAddressText.setText((CharSequence)data.get("receiptAddress"));
			}
		}
	}
	@Override
	public void onDataReady() {
		super.onDataReady();
		// Repeats the same detail request with the stored clientId.
		clientRequest.requestClientDetail("HTTP_CLIENTDETAIL", clientId);
	}
}
