/*
 * Shows the about screen. On creation it posts the saved login token and member number to the
 * about endpoint, and the reply fills the address, phone, email, hotline, intro, version and logo
 * views. Tapping either phone row opens a ConfirmPopup with that number and stores which row was
 * tapped in callTarget. The popup's ok button is handled back in the same onClick, which dials the
 * number remembered there. Replies are matched to requests by the action string set on the
 * ExchangeBean.
 */
package com.lanlalor.flzc.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.teltetra.common.utils.StringUtil;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.flzc.FLZCApplication;
import com.lanlalor.flzc.MemberLoginActivity;
import com.lanlalor.flzc.R;
import com.lanlalor.flzc.buy.popup.ConfirmPopup;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutActivity extends MemberLoginActivity implements View.OnClickListener{
	private TextView backText,introText,versionText,telText,hotTelText,emailText,httpText;
	private ImageView logoImage;
	private LinearLayout telLayout,hotlineLayout;
	private ConfirmPopup callPopup;
	/**
	 * Records which row opened the current popup, 2 for the tel row and 8 for the hotline row, and
	 * is read when ok_btn is clicked.
	 */
	private int callTarget;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us_layout);
		backText = (TextView)findViewById(R.id.back_text);
		backText.setOnClickListener(this);
		anchorView = backText;
		httpText = (TextView)findViewById(R.id.http_text);
		telText = (TextView)findViewById(R.id.tel_text);
		emailText = (TextView)findViewById(R.id.email_text);
		hotTelText = (TextView)findViewById(R.id.hot_tel_text);
		introText = (TextView)findViewById(R.id.intro_text);
		versionText = (TextView)findViewById(R.id.verison_text);
		telLayout  = (LinearLayout)findViewById(R.id.tel_ll);
		hotlineLayout  = (LinearLayout)findViewById(R.id.hotline_ll);
		logoImage = (ImageView)findViewById(R.id.logo_image);
		telLayout.setOnClickListener(this);
		hotlineLayout.setOnClickListener(this);
		// Called after every view is bound, because the reply handler writes into all of them.
		loadAboutInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_text:
			finish();
			break;
		case R.id.tel_ll:
			// A call is only offered when StringUtil.isNull says the shown number is not empty.
			if(!StringUtil.isNull(telText.getText().toString())){
				callTarget = 2;
				// The activity is passed twice, and the ok_btn case below handles the popup's
				// confirm button.
				callPopup = new ConfirmPopup(this, this,7,telText.getText().toString());
				callPopup.showAtLocation(telLayout, Gravity.CENTER, 0, 0);
			}
			break;
		case R.id.hotline_ll:
			if(!StringUtil.isNull(hotTelText.getText().toString())){
				callTarget = 8;
				callPopup = new ConfirmPopup(this, this,7,hotTelText.getText().toString());
				callPopup.showAtLocation(telLayout, Gravity.CENTER, 0, 0);
			}
			break;
		case R.id.ok_btn:
			// The number is read again from the text view that callTarget selects. ACTION_CALL
			// dials straight away and needs the CALL_PHONE permission.
			callPopup.dismiss();
			if(callTarget == 2){
				Intent callIntent = new Intent(Intent.ACTION_CALL ,Uri.parse("tel:"+telText.getText().toString())); 
				startActivity(callIntent); 
			}else if(callTarget == 8){
				Intent hotCallIntent = new Intent(Intent.ACTION_CALL ,Uri.parse("tel:"+hotTelText.getText().toString())); 
				startActivity(hotCallIntent); 
			}
			break;
		default:
			break;
		}
	}
	
	
	private void loadAboutInfo() {
		try {
			// Both credentials default to an empty string when nothing is saved. The JSON text
			// goes out as the jsonStr form field, and a JSONException is only logged, so no
			// request is sent.
			JSONObject json=new JSONObject();
			json.put("loginToken", FLZCApplication.preferences.getString("loginToken", ""));
			json.put("memberNo", FLZCApplication.preferences.getString("memberNo", ""));
			ExchangeBean exchangeBean=new ExchangeBean();
			exchangeBean.setUrl("http://203.0.113.10:8080/app/appMemberInterface.do?appAbout");
			exchangeBean.setAction("HTTP_APPABOUT");
			exchangeBean.setPostContent("jsonStr="+json.toString());
			exchangeBase.start(this, exchangeBean);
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
		// A null bean or a null body is ignored without a message. Only a body that fails to parse
		// shows a toast.
		if(exchangeBean!=null&&exchangeBean.getCallBackContent()!=null){
			try {
				JSONObject json = new JSONObject(exchangeBean.getCallBackContent());
				// A missing success flag counts as failure, so the server's msg is shown, or the
				// default text when msg is absent.
				if(json.optBoolean("success", false)){
					if(exchangeBean.getAction().equals("HTTP_APPABOUT")){
						// getJSONObject throws if data is absent, which lands in the catch below.
						// Missing fields inside it become empty strings.
						JSONObject data = json.getJSONObject("data");
						httpText.setText(data.optString("officialAddress",""));
						telText.setText(data.optString("officialMobile",""));
						emailText.setText(data.optString("officialEmail",""));
						hotTelText.setText(data.optString("officialTelephone",""));
						// The intro gets two leading tabs and is passed through toFullWidth, so
						// its ASCII letters, digits and spaces take full-width forms.
						introText.setText("\t\t"+toFullWidth(data.optString("officialContent","")));
						// For example, officialName "Shop" with versionName "1.0" shows "Shop
						// V1.0".
						versionText.setText(data.optString("officialName","")+" V"+getVersionName());
						
						// logoPath is appended to the server's app base path.
						Glide.with(this).load("http://203.0.113.10:8080/app/"+data.optString("logoPath","")).centerCrop().crossFade().into(logoImage);
					}
				}else{
					ToastUtils.showTextToast(this, json.optString("msg", "失败!"));
				}
			} catch (JSONException e) {
				ToastUtils.showTextToast(this, "失败!");
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 得到当前版本号
	 */
	public String getVersionName() {
		try {
			// Reads the versionName of this app's own package. Any exception yields an empty
			// string, which leaves a bare " V" suffix in versionText.
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	// Converts spaces and printable ASCII characters to their full-width forms
	public static String toFullWidth(String input) {
		// toCharArray works on a copy, so the input string is unchanged. An empty input returns an
		// empty string, and a null input throws.
		char c[] = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == ' ') {
				c[i] = '\u3000';
			} else if (c[i] > ' ' && c[i] < '\177') {
				// Characters from '!' (0x21) to '~' (0x7E) move to U+FF01–U+FF5E by adding 65248
				// (0xFEE0); for example 'A' 0x41 becomes 0xFF21. Space is handled separately
				// because its full-width form U+3000 does not follow that offset. Control
				// characters, DEL and non-ASCII pass through unchanged.
				c[i] = (char) (c[i] + 65248);
			}
		}
		return new String(c);
	}
}
