/*
 * Shows the goods of one order. onCreate reads the order id from the "id" intent extra, binds an
 * adapter to an empty list and sends a request tagged "HTTP_ORDERGOODLIST". The base class's
 * callbacks then handle the reply in two steps: onParseDataRun parses the response, and
 * onAfterUIRun appends the goods to the shared list and refreshes the adapter. onDataReady sends
 * the same request again with the stored id.
 */
package com.lanlalor.flzc.sale.orders;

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

/**
 * 订单具体商品
 */
public class MerchandiseListActivity extends MemberLoginActivity implements View.OnClickListener {

    private ListView listView;
    private MerchandiseAdapter adapter;
    /**
     * The adapter is built on this same list object, so adding to it and then calling
     * notifyDataSetChanged is how new goods reach the screen.
     */
    private ArrayList merchandiseList;

    private String orderId;
    private OrderApi requester;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.merchandise_list_layout);
        anchorView = (TextView) findViewById(R.id.back_text);
        listView = (ListView) findViewById(R.id.merchandise_listview);
        // 商品列表
        merchandiseList = new ArrayList();
        adapter = new MerchandiseAdapter(merchandiseList);
        listView.setAdapter(adapter);

        anchorView.setOnClickListener(this);
        orderId = this.getIntent().getStringExtra("id");
        // 请求订单商品列表
        requester = new OrderApi(exchangeBase, this);
        requester.requestOrderGoodList("HTTP_ORDERGOODLIST", orderId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_text:
                this.finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onParseDataRun(ExchangeBean bean) {
        super.onParseDataRun(bean);
        // The action string must match the tag passed to requestOrderGoodList, or the response is
        // ignored here and in onAfterUIRun.
        if (bean.getAction().equals("HTTP_ORDERGOODLIST")) {
            try {
                requester.parseOrderGoodList(bean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAfterUIRun(ExchangeBean bean) {
        super.onAfterUIRun(bean);
        if (bean.getAction().equals("HTTP_ORDERGOODLIST")) {
            ApiResult result = (ApiResult) bean.getParseBeanClass();
            // A null result or a result that is not a success leaves the list as it was.
            if (result != null) {
                if (result.isSuccess()) {
                    ArrayList list = result.getGoodList();
                    // 商品列表
                    if (list != null && list.size() > 0) {
                        // Goods are appended, not replaced, so every successful response adds its
                        // items to what is already shown.
                        merchandiseList.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public void onDataReady() {
        super.onDataReady();
        // 请求订单商品列表
        requester.requestOrderGoodList("HTTP_ORDERGOODLIST", orderId);
    }
}
