/*
 * Shows the goods of one order in a list. The order id arrives in the launching intent's "id"
 * extra, and OrderApi requests the goods under the action "HTTP_ORDERGOODLIST". The parse hook
 * hands that response to OrderApi's parser, and the UI hook copies the returned goods into the
 * list that backs the adapter. The same request is sent again whenever the base class calls
 * onDataReady.
 */
package com.lanlalor.flzc.buy.orders;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.flzc.MemberLoginActivity;
import com.lanlalor.flzc.R;
import com.lanlalor.flzc.adapter.MerchandiseAdapter;
import com.lanlalor.flzc.http.ApiResult;
import com.lanlalor.flzc.http.OrderApi;

import java.util.ArrayList;

import org.json.JSONException;

public class BuyMerchandiseListActivity extends MemberLoginActivity implements View.OnClickListener {
	private ListView listView;
	private String orderId;
	private MerchandiseAdapter adapter;
	private ArrayList dataList;
	private OrderApi orderService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchandise_list_layout);
		anchorView = (TextView) findViewById(R.id.back_text);

		listView = (ListView) findViewById(R.id.merchandise_listview);
		// The adapter is built over this same list object, so the later clear, addAll and
		// notifyDataSetChanged calls are what refresh the screen. Assigning a new list to dataList
		// would leave the adapter showing the old one.
		dataList = new ArrayList();
		adapter = new MerchandiseAdapter(dataList);
		listView.setAdapter(adapter);

		anchorView.setOnClickListener(this);

		orderId = getIntent().getStringExtra("id");

		orderService = new OrderApi(exchangeBase, this);
		orderService.requestOrderGoodList("HTTP_ORDERGOODLIST", orderId);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_text:
			finish();
			break;
		}
	}

	@Override
	public void onParseDataRun(ExchangeBean exchangeBean) {
		super.onParseDataRun(exchangeBean);
		if (exchangeBean.getAction().equals("HTTP_ORDERGOODLIST")) {
			try {
				orderService.parseOrderGoodList(exchangeBean);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onAfterUIRun(ExchangeBean exchangeBean) {
		super.onAfterUIRun(exchangeBean);
		if (exchangeBean.getAction().equals("HTTP_ORDERGOODLIST")) {
			ApiResult apiResult = (ApiResult) exchangeBean.getParseBeanClass();
			if (null != apiResult && apiResult.isSuccess()) {
				ArrayList list = apiResult.getGoodList();
				// A null or empty goods list keeps the rows already shown instead of clearing
				// them.
				if (null != list && list.size() > 0) {
					dataList.clear();
					dataList.addAll(list);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onDataReady() {
		super.onDataReady();
		orderService.requestOrderGoodList("HTTP_ORDERGOODLIST", orderId);
	}
}
