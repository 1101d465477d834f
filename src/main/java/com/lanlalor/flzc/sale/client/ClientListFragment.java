/*
 * Lists clients page by page in a pull-to-load list. Each onResume resets pageIndex to 1 and
 * requests that page with empty filters; onLoadMore asks for the current pageIndex, and
 * onAfterUIRun merges each successful "HTTP_CLIENTLIST" response into clients, advancing pageIndex
 * only when a full page has arrived. The inflated view is cached in anchorView and reused across
 * onCreateView calls. Tapping a row opens ClientInformationActivity for that client, and the
 * search and user buttons open their own screens.
 */
package com.lanlalor.flzc.sale.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.flzc.MemberFragment;
import com.lanlalor.flzc.R;
import com.lanlalor.flzc.adapter.ClientAdapter;
import com.lanlalor.flzc.http.ApiResult;
import com.lanlalor.flzc.http.ClientApi;
import com.lanlalor.flzc.model.ItemCategory;
import com.lanlalor.flzc.sale.mine.SaleMineActivity;
import com.lanlalor.flzc.view.tools.MyListView;
import com.lanlalor.flzc.view.tools.PullLoadListener;

import java.util.ArrayList;

import org.json.JSONException;

public class ClientListFragment extends MemberFragment implements View.OnClickListener, AdapterView.OnItemClickListener, PullLoadListener{
	private MyListView listView;
	private TextView searchText;
	private TextView userText;
	private RelativeLayout blankLayout;
	
	/**
	 * Backing list shared with clientAdapter; rows are added or cleared here and then
	 * notifyDataSetChanged is called.
	 */
	private ArrayList clients;
	private ClientAdapter clientAdapter;
	private ClientApi clientRequest;
	/**
	 * Next page to request, starting at 1; pageSize is the row count per page, used both in
	 * requests and in the end-of-data test.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view and its setup are built only once; later calls return the cached anchorView.
		if (null == anchorView) {
			anchorView = inflater.inflate(R.layout.sale_client_layout, null);
			
			searchText = (TextView)anchorView.findViewById(R.id.search_text);
			userText = (TextView)anchorView.findViewById(R.id.user_text);
			listView = (MyListView)anchorView.findViewById(R.id.client_listview);
			blankLayout = (RelativeLayout)anchorView.findViewById(R.id.blank_rl);
			
			clients = new ArrayList();
			clientAdapter = new ClientAdapter(clients);
			listView.setAdapter(clientAdapter);
			// Pull to load starts off and is turned on in onAfterUIRun only after a full page;
			// pull to refresh stays off, matching the empty onRefresh.
			listView.setPullLoadEnable(false);
			listView.setPullRefreshEnable(false);
			listView.setPullLoadListener(this, 0);
			listView.resetState();
			
			searchText.setOnClickListener(this);
			userText.setOnClickListener(this);
			listView.setOnItemClickListener(this);
			
			clientRequest = new ClientApi(exchangeBase, this);
    	} else {
	        // A View can have only one parent, so the cached view is detached from its old
	        // container before being returned for reuse.
	        ViewGroup parent = (ViewGroup) anchorView.getParent();
	        if (parent != null) {
	            parent.removeView(anchorView);
	        }
	    }
		return anchorView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Resetting to page 1 makes the next response clear the list, so returning to this screen
		// reloads from the start.
		pageIndex = 1;
		setDialogIsShow(true);
		clientRequest.requestClientList("HTTP_CLIENTLIST", "", "", pageIndex, pageSize);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_text:
			startActivity(new Intent(getActivity(), SaleMineActivity.class));
			break;
			
		case R.id.search_text:
			startActivity(new Intent(getActivity(), ClientSearchActivity.class));
			break;
		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row id, not the position, is cast to int and used as the adapter index; rows with id
		// -1 are skipped.
		if(id != -1){
			ItemCategory categoryObj = (ItemCategory) clientAdapter.getItem((int)id);
			Intent intent = new Intent(getActivity(), ClientInformationActivity.class);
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
			// Both messages go out before the result is checked, so they are sent even for a
			// failed response.
			listView.handler.sendEmptyMessage(0);
			listView.handler.sendEmptyMessage(1);
			ApiResult apiResult = (ApiResult) exchangeData.getParseBeanClass();
			if (apiResult != null && apiResult.isSuccess()) {
				ArrayList datas = apiResult.getClientList();
				if(null != datas){
					// Page 1 replaces the rows, even with none, and later pages append.
					if(pageIndex == 1)
						clients.clear();
					clients.addAll(datas);
					clientAdapter.notifyDataSetChanged();
				}
				
				// Checks whether the last page was full. With pageSize 10: page 1 returns 10 rows,
				// 10 < 10 is false, so pageIndex becomes 2 and loading stays on; page 2 returns 4,
				// 14 < 20, so loading turns off and pageIndex stays 2.
				if(clientAdapter.getCount() < pageIndex * pageSize){
					listView.setPullLoadEnable(false);
				}else{
					pageIndex++;
					listView.setPullLoadEnable(true);
				}
				
				// The empty-state layout replaces the list when no rows remain.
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
	public void onRefresh(int id) {
		
	}
	@Override
	public void onLoadMore(int id) {
		// No progress dialog while loading more, unlike onResume.
		setDialogIsShow(false);
		clientRequest.requestClientList("HTTP_CLIENTLIST", "", "", pageIndex, pageSize);
	}
	@Override
	public void onDataReady() {
		super.onDataReady();
		// Requests the current pageIndex again: 1 after onResume, or the next page after a full
		// one.
		clientRequest.requestClientList("HTTP_CLIENTLIST", "", "", pageIndex, pageSize);
	}
}
