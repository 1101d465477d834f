package com.lanlalor.flzc.buy.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetra.common.utils.StringUtil;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.flzc.FLZCApplication;
import com.lanlalor.flzc.MemberLoginActivity;
import com.lanlalor.flzc.R;
import com.lanlalor.flzc.adapter.WujiangFeedbackAdapter;
import com.lanlalor.flzc.model.ItemFavorite;
import com.lanlalor.flzc.view.tools.MyListView;
import com.lanlalor.flzc.view.tools.PullLoadListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyWujiangFeedbackActivity extends MemberLoginActivity implements View.OnClickListener, AdapterView.OnItemClickListener,PullLoadListener {

	private MyListView feedbackListView; // 反馈列表控件

	private ArrayList feedbackList; // 反馈列表
	private WujiangFeedbackAdapter adapter; // 列表adapter
	private TextView addFeedbackText; // 新增反馈按钮
	private RelativeLayout blankLayout;
	
	private int page = 1;
    private int pageSize = 10;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.wujiang_feedback_layout);
		anchorView = (TextView) findViewById(R.id.back_text);
		addFeedbackText = (TextView) findViewById(R.id.add_feedback_text);
		feedbackListView = (MyListView) findViewById(R.id.wujiang_feedback_listview);
		blankLayout = (RelativeLayout) findViewById(R.id.blank_rl);

		feedbackList = new ArrayList();
		adapter = new WujiangFeedbackAdapter(feedbackList);
		feedbackListView.setAdapter(adapter);
		feedbackListView.setPullLoadEnable(false);
		feedbackListView.setPullRefreshEnable(true);
		feedbackListView.setPullLoadListener(this, 0);
		feedbackListView.resetState();
		
		anchorView.setOnClickListener(this);
		addFeedbackText.setOnClickListener(this);
		feedbackListView.setOnItemClickListener(this);

		loadFeedbackList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_text:
			finish();
			break;
		case R.id.add_feedback_text:
			Intent intent = new Intent(this,BuyNewFeedbackActivity.class);
			intent.putExtra("type", "Wujiang");
			startActivityForResult(intent, 1);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (id != -1) {
			Intent intent = new Intent(this, BuyFeedbackDetailsActivity.class);
			ItemFavorite item = (ItemFavorite) adapter.getItem((int) id);
			intent.putExtra("id", item.getFeedbackId());
			intent.putExtra("content", item.getContent());
			intent.putExtra("type", "platform");
			intent.putExtra("status", item.getStatus());
			startActivityForResult(intent, 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0 && resultCode == RESULT_OK) {
			String id = data.getStringExtra("id");
			String status = data.getStringExtra("status");
			if(!StringUtil.isNull(id) && !StringUtil.isNull(status)){
				for (int i = 0; i < feedbackList.size(); i++) {
					if(((ItemFavorite)feedbackList.get(i)).getFeedbackId().equals(id)){
						((ItemFavorite)feedbackList.get(i)).setStatus(status);
						adapter.notifyDataSetChanged();
						return;
					}
				}
			}
		}else if(requestCode == 1 && resultCode == RESULT_OK){
		    page = 1;
            feedbackListView.setPullLoadEnable(false);
            feedbackListView.resetState();
            setDialogIsShow(false);
            loadFeedbackList();
		}
	}

	public void loadFeedbackList(){
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("loginToken",
					FLZCApplication.preferences.getString("loginToken", ""));
			jsonObject.put("memberNo",
					FLZCApplication.preferences.getString("memberNo", ""));
			jsonObject.put("fdbackType", "platform");			
            jsonObject.put("page", page);
            jsonObject.put("pageSize", pageSize);
			ExchangeBean exchangeBean = new ExchangeBean();
			exchangeBean
					.setUrl("http://203.0.113.10:8080/portal/dealerInterface.do?feedBackList");
			exchangeBean.setPostContent("jsonStr=" + jsonObject.toString());
			exchangeBean.setAction("HTTP_FEEDBACKLIST");
			exchangeBase.start(this, exchangeBean);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAfterUIRun(ExchangeBean exchangeBean) {
		super.onAfterUIRun(exchangeBean);
		// 通知列表控件请求已完成
		feedbackListView.handler.sendEmptyMessage(0);
	    feedbackListView.handler.sendEmptyMessage(1);
		try {
			if (exchangeBean != null) {
				String callBackContent = exchangeBean.getCallBackContent();

				if (callBackContent != null && exchangeBean.getAction().equals("HTTP_FEEDBACKLIST")) {
					JSONObject obj = new JSONObject(exchangeBean.getCallBackContent());
					boolean success = obj.optBoolean("success", false);
					if (success) {
						JSONArray array = obj.optJSONArray("data");
						if (array != null && !array.equals("")) {
							
							if(page == 1)
				                feedbackList.clear();
				            
							for (int i = 0; i < array.length(); i++) {
								ItemFavorite itemFavorite = new ItemFavorite();
								JSONObject optJSONObject = array
										.getJSONObject(i);
								itemFavorite.setFeedbackId(optJSONObject
										.optString("feedbackId", ""));
								itemFavorite.setClearTime(optJSONObject
										.optString("clearTime", ""));
								itemFavorite.setContent(optJSONObject
										.optString("fdbackContent", ""));
								itemFavorite.setNewTime(optJSONObject
										.optString("newTime", ""));
								itemFavorite.setStatus(optJSONObject
										.optString("fdbackStatus", ""));
								itemFavorite.setDetail(optJSONObject
										.optString("feedDetail", ""));
								itemFavorite.setDistributorName(optJSONObject.optString(
                                        "distributorName", ""));
								feedbackList.add(itemFavorite);
							}
							adapter.notifyDataSetChanged();
							
							if (feedbackList.size() == 0) {
                                blankLayout.setVisibility(View.VISIBLE);
                                feedbackListView.setVisibility(View.GONE);
                            } else {
                                blankLayout.setVisibility(View.GONE);
                                feedbackListView.setVisibility(View.VISIBLE);
                            }
							
							if (adapter.getCount() < page * pageSize) {
                                feedbackListView.setPullLoadEnable(false);
                            } else {
                                page++;
                                feedbackListView.setPullLoadEnable(true);
                            }
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    @Override
    public void onRefresh(int id) {
        page = 1;
        feedbackListView.setPullLoadEnable(false);
        feedbackListView.resetState();
        setDialogIsShow(false);
        loadFeedbackList();
    }

    @Override
    public void onLoadMore(int id) {
        setDialogIsShow(false);
        loadFeedbackList();
    }

    @Override
    public void onDataReady() {
        super.onDataReady();
        loadFeedbackList();
    }

}
