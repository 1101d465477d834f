/*
 * Collects client search criteria: a name typed into clientNameEdit and an area picked in
 * LocaAddressActivity. The area pick returns through onActivityResult, which stores its id in
 * villageId and its name in areaText; the query button then starts ClientSearchResultActivity with
 * both values, or shows a toast if neither field has text.
 */
package com.lanlalor.flzc.sale.client;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetra.common.utils.StringUtil;
import com.teltetra.common.utils.ToastUtils;
import com.lanlalor.flzc.MemberLoginActivity;
import com.lanlalor.flzc.R;
import com.lanlalor.flzc.buy.commodity.LocaAddressActivity;

public class ClientSearchActivity extends MemberLoginActivity implements View.OnClickListener{
	private TextView areaText;
	private EditText clientNameEdit;
	private RelativeLayout areaLayout;
	private TextView queryText;
	/**
	 * Starts empty, so a name-only search passes "" as addressId.
	 */
	private String villageId = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.client_search_layout);
		anchorView = (TextView)findViewById(R.id.back_text);
		areaText = (TextView)findViewById(R.id.area_text);
		clientNameEdit = (EditText)findViewById(R.id.order_num_edit);
		areaLayout = (RelativeLayout)findViewById(R.id.area_rl);
		queryText = (TextView)findViewById(R.id.query_text);
		
		anchorView.setOnClickListener(this);
		areaLayout.setOnClickListener(this);
		queryText.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_text:
			finish();
			break;
		case R.id.area_rl:
	    	Intent areaIntent = new Intent(this, LocaAddressActivity.class);
	    	// Request code 0 is what onActivityResult matches.
	    	startActivityForResult(areaIntent, 0);
			break;
		case R.id.query_text:
			// The check uses areaText's text, not villageId; either a name or a shown area is
			// enough to search.
			if(!StringUtil.isNull(clientNameEdit.getText().toString().trim()) || !StringUtil.isNull(areaText.getText().toString().trim())){
				Intent resultIntent = new Intent(this, ClientSearchResultActivity.class);
				resultIntent.putExtra("addressId", villageId);
				resultIntent.putExtra("clientName", clientNameEdit.getText().toString().trim());
				startActivity(resultIntent);
			}else
				ToastUtils.showTextToast(getApplicationContext(), "请输入查询条件!");
			break;
		default:
			break;
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 2 with data is taken; any other result leaves the previous area name
		// and villageId in place.
		if(requestCode == 0 && resultCode == 2 && data != null){
			villageId = data.getStringExtra("VillagesID");
			areaText.setText(data.getStringExtra("Villagesname"));
		}
			
	}
}
