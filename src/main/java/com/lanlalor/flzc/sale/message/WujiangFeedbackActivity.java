package com.lanlalor.flzc.sale.message;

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

/**
 * @ClassName: WujiangFeedbackActivity
 * @Description: 平台反馈
 * 
 */
public class WujiangFeedbackActivity extends MemberLoginActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, PullLoadListener {
	private TextView addFeedbackText;

	private MyListView listView;
	private WujiangFeedbackAdapter adapter;
	private ArrayList feedbacks;
	private RelativeLayout blankLayout;

	private int page = 1;
	private int pageSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wujiang_feedback_layout);
		anchorView = (TextView) findViewById(R.id.back_text);
		addFeedbackText = (TextView) findViewById(R.id.add_feedback_text);
		listView = (MyListView) findViewById(R.id.wujiang_feedback_listview);
		blankLayout = (RelativeLayout) findViewById(R.id.blank_rl);
		feedbacks = new ArrayList();
		adapter = new WujiangFeedbackAdapter(feedbacks);
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadListener(this, 0);

		listView.resetState();

		anchorView.setOnClickListener(this);
		addFeedbackText.setOnClickListener(this);
		listView.setOnItemClickListener(this);

		requestFeedbacks();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (id != -1) {
			Intent intent = new Intent(this, FeedbackDetailsActivity.class);
			ItemFavorite itemFavorite = (ItemFavorite) adapter
					.getItem((int) id);
			intent.putExtra("id", itemFavorite.getFeedbackId());
			intent.putExtra("content", itemFavorite.getContent());
			intent.putExtra("type", "platform");
			intent.putExtra("status", itemFavorite.getStatus());

			startActivityForResult(intent, 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0 && resultCode == RESULT_OK) {
			String id = data.getStringExtra("id");
			String status = data.getStringExtra("status");
			if (!StringUtil.isNull(id) && !StringUtil.isNull(status)) {
				for (int i = 0; i < feedbacks.size(); i++) {
					if (((ItemFavorite) feedbacks.get(i)).getFeedbackId().equals(id)) {
						((ItemFavorite) feedbacks.get(i)).setStatus(status);
						adapter.notifyDataSetChanged();
						return;
					}
				}
			}
		} else if (requestCode == 1 && resultCode == RESULT_OK) {
			page = 1;
			listView.setPullLoadEnable(false);
			listView.resetState();
			setDialogIsShow(false);
			requestFeedbacks();

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_text:
			finish();
			break;
		case R.id.add_feedback_text:
			startActivityForResult(new Intent(this, NewFeedbackActivity.class),
					1);
			break;

		default:
			break;
		}
	}

	/**
	 * 获取消息列表
	 */
	public void requestFeedbacks() {
		try {
			JSONObject object = new JSONObject();
			object.put("loginToken",
					FLZCApplication.preferences.getString("loginToken", ""));
			object.put("memberNo",
					FLZCApplication.preferences.getString("memberNo", ""));
			object.put("fdbackType", "platform");
			object.put("page", page);
			object.put("pageSize", pageSize);
			ExchangeBean bean = new ExchangeBean();
			bean.setUrl("http://203.0.113.10:8080/shop/dealerInterface.do?feedBackList");
			bean.setPostContent("jsonStr=" + object.toString());
			bean.setAction("HTTP_FEEDBACKLIST");
			exchangeBase.start(this, bean);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAfterUIRun(ExchangeBean bean) {
		super.onAfterUIRun(bean);
		this.listView.handler.sendEmptyMessage(0);
		this.listView.handler.sendEmptyMessage(1);
		JSONArray jsonArray;
		try {
			if (bean != null && bean.getCallBackContent() != null
					&& bean.getAction().equals("HTTP_FEEDBACKLIST")) {
				JSONObject object = new JSONObject(bean.getCallBackContent());
				if (object.optBoolean("success", false)) {
					jsonArray = object.optJSONArray("data");
					if (jsonArray != null && !jsonArray.equals("")) {
						if (page == 1) {
							feedbacks.clear();
						}
						ItemFavorite info;
						JSONObject jsonObject;
						for (int i = 0; i < jsonArray.length(); i++) {
							info = new ItemFavorite();
							jsonObject = jsonArray.getJSONObject(i);
							info.setFeedbackId(jsonObject
									.optString("feedbackId", ""));
							info.setClearTime(jsonObject.optString("clearTime",
									""));
							info.setContent(jsonObject.optString(
									"fdbackContent", ""));
							info.setNewTime(jsonObject.optString("newTime", ""));
							info.setStatus(jsonObject.optString("fdbackStatus",
									""));
							info.setDetail(jsonObject
									.optString("feedDetail", ""));
							info.setDistributorName(jsonObject.optString(
									"distributorName", ""));
							feedbacks.add(info);
						}
						adapter.notifyDataSetChanged();
						if (adapter.getCount() < page * pageSize) {
							listView.setPullLoadEnable(false);
						} else {
							page++;
							listView.setPullLoadEnable(true);
						}

						if (feedbacks.size() > 0) {
							blankLayout.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
						} else {
							blankLayout.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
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
		listView.setPullLoadEnable(false);
		listView.resetState();
		setDialogIsShow(false);
		requestFeedbacks();
	}

	@Override
	public void onLoadMore(int id) {
		setDialogIsShow(false);
		requestFeedbacks();

	}

	@Override
	public void onDataReady() {
		super.onDataReady();
		requestFeedbacks();
	}
}
