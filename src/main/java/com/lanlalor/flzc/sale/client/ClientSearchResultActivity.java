/*
 * Shows clients matching the name and addressId handed over by ClientSearchActivity. onCreate
 * requests the list once, page 1 with up to 100 rows, under "HTTP_CLIENTLIST"; onParseDataRun
 * passes the response to parseClientList, and onAfterUIRun appends successful rows to clients,
 * updates the count text and switches between the list and the blank layout. Tapping a row opens
 * ClientInformationActivity for that client.
 */
package com.lanlalor.flzc.sale.client;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.flzc.MemberLoginActivity;
import com.lanlalor.flzc.R;
import com.lanlalor.flzc.adapter.ClientAdapter;
import com.lanlalor.flzc.http.ApiResult;
import com.lanlalor.flzc.http.ClientApi;
import com.lanlalor.flzc.model.ItemCategory;

import java.util.ArrayList;

import org.json.JSONException;

public class ClientSearchResultActivity extends MemberLoginActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	private ListView listView;
	private TextView numText;
	private ArrayList clients;
	private ClientAdapter clientAdapter;
	private ClientApi clientRequest;
	private RelativeLayout blankLayout;
	
	/**
	 * Both come from the intent extras and are reused by onDataReady's request.
	 */
	private String addressId;
	private String clientName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.client_search_result_layout);
		anchorView = (TextView)findViewById(R.id.back_text);
		numText = (TextView)findViewById(R.id.num_text);
		listView = (ListView)findViewById(R.id.client_listview);
		blankLayout = (RelativeLayout)findViewById(R.id.blank_rl);
		
		clients = new ArrayList();
		clientAdapter = new ClientAdapter(clients);
		listView.setAdapter(clientAdapter);
		
		anchorView.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		
		addressId = getIntent().getStringExtra("addressId");
		clientName = getIntent().getStringExtra("clientName");
		
		clientRequest = new ClientApi(exchangeBase, this);
		// First request: page 1, up to 100 rows.
		clientRequest.requestClientList("HTTP_CLIENTLIST", clientName, addressId, 1, 100);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_text:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// As in ClientListFragment, the row id is used as the adapter index and id -1 is ignored.
		if(id != -1){
			ItemCategory categoryObj = (ItemCategory) clientAdapter.getItem((int)id);
			Intent intent = new Intent(this, ClientInformationActivity.class);
			// The item's getClientId becomes the "id" extra that ClientInformationActivity loads.
			intent.putExtra("id", categoryObj.getClientId());
			startActivity(intent);
		}
	}
	@Override
	public void onParseDataRun(ExchangeBean exchangeData) {
		super.onParseDataRun(exchangeData);
		if(exchangeData.getAction().equals("HTTP_CLIENTLIST")){
			try {
				clientRequest.parseClientList(exchangeData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void onAfterUIRun(ExchangeBean exchangeData) {
		super.onAfterUIRun(exchangeData);
		if(exchangeData.getAction().equals("HTTP_CLIENTLIST")){
			ApiResult apiResult = (ApiResult) exchangeData.getParseBeanClass();
			if (apiResult != null && apiResult.isSuccess()) {
				ArrayList datas = apiResult.getClientList();
				// Rows are appended without clearing, so each further response, such as the one
				// from onDataReady, adds to what is shown. numText shows the running total with
				// the 条 suffix, for example 3 rows give "3条"; an empty response leaves it
				// unchanged.
				if(null != datas && datas.size() > 0){
					clients.addAll(datas);
					numText.setText(clients.size()+"条");
					clientAdapter.notifyDataSetChanged();
				}
				
				// The blank layout shows whenever no rows have been collected, including after an
				// empty first response.
				if(clients.size() > 0){
					blankLayout.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				}else{
					blankLayout.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
			}
		}
	}
	@Override
	public void onDataReady() {
		super.onDataReady();
		// Asks again with the same filters but a page size of 9999.
		clientRequest.requestClientList("HTTP_CLIENTLIST", clientName, addressId, 1, 9999);
	}
}
