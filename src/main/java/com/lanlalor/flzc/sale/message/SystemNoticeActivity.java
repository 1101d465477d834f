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
import com.lanlalor.flzc.adapter.SystemNoticeAdapter;
import com.lanlalor.flzc.model.OrderInfo;
import com.lanlalor.flzc.view.tools.MyListView;
import com.lanlalor.flzc.view.tools.PullLoadListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: SystemNoticeActivity
 * @Description: 系统通知和公司通知
 * 
 */
public class SystemNoticeActivity extends MemberLoginActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, PullLoadListener {
	private TextView titleText;
	private TextView emptyText;

	private MyListView listView;
	private SystemNoticeAdapter adapter;
	private ArrayList notices;
	private String noticeType;
	private RelativeLayout blankLayout;

	private int page = 1;
	private int pageSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_notice_layout);
		anchorView = (TextView) findViewById(R.id.back_text);
		titleText = (TextView) findViewById(R.id.tltle_text);
		listView = (MyListView) findViewById(R.id.notice_listview);
		blankLayout = (RelativeLayout) findViewById(R.id.blank_rl);
		emptyText = (TextView) findViewById(R.id.empty);

		noticeType = getIntent().getStringExtra("type");
		if (noticeType.equals("system")) {
			titleText.setText(R.string.system_notice);
			emptyText.setText(R.string.no_system);
		} else {
			titleText.setText(R.string.company_notice);
			emptyText.setText(R.string.no_company);
		}
		notices = new ArrayList();
		adapter = new SystemNoticeAdapter(notices);
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadListener(this, 0);

		listView.resetState();

		anchorView.setOnClickListener(this);
		listView.setOnItemClickListener(this);

	    requestNotices(noticeType);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (id != -1) {
			Intent intent = new Intent(this, NoticeDetailsActivity.class);
			OrderInfo info = (OrderInfo) adapter.getItem((int) id);
			intent.putExtra("id", info.getMsgId());
			intent.putExtra("content", info.getMsgContent());
			intent.putExtra("type", noticeType);
			intent.putExtra("status", info.getMsgStatus());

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
				for (int i = 0; i < notices.size(); i++) {
					if (((OrderInfo) notices.get(i)).getMsgId().equals(id)) {
						((OrderInfo) notices.get(i)).setMsgStatus(status);
						adapter.notifyDataSetChanged();
						return;
					}
				}
			}
		}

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
	
	/**
	 * 获取消息列表
	 * 
	 * @param type
	 */
	public void requestNotices(String type) {
		try {
			JSONObject object = new JSONObject();
			object.put("loginToken",
					FLZCApplication.preferences.getString("loginToken", ""));
			object.put("memberNo",
					FLZCApplication.preferences.getString("memberNo", ""));
			object.put("massageType", type);
			object.put("page", page);
			object.put("pageSize", pageSize);
			ExchangeBean bean = new ExchangeBean();
			bean.setUrl("http://203.0.113.10:8080/shop/dealerInterface.do?bulletinsList");
			bean.setPostContent("jsonStr=" + object.toString());
			bean.setAction("HTTP_BULLETINSLIST");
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
					&& bean.getAction().equals("HTTP_BULLETINSLIST")) {
				JSONObject object = new JSONObject(bean.getCallBackContent());
				if (object.optBoolean("success", false)) {
					jsonArray = object.optJSONArray("data");
					if (jsonArray != null && !jsonArray.equals("")) {
						if (page == 1) {
							notices.clear();
						}
						OrderInfo info;
						JSONObject jsonObject;
						for (int i = 0; i < jsonArray.length(); i++) {
							info = new OrderInfo();
							jsonObject = jsonArray.getJSONObject(i);
							info.setMsgId(jsonObject.optString("msgId", ""));
							info.setMsgTime(jsonObject.optString("msgTime", ""));
							info.setMsgTitle(jsonObject
									.optString("msgTitle", ""));
							info.setMsgStatus(jsonObject.optString("msgStatus", ""));
							info.setMsgContent(jsonObject.optString("msgContent", ""));
							notices.add(info);
						}
						adapter.notifyDataSetChanged();
						if (adapter.getCount() < page * pageSize) {
							listView.setPullLoadEnable(false);
						} else {
							page++;
							listView.setPullLoadEnable(true);
						}

						if (notices.size() > 0) {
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
		requestNotices(noticeType);
	}

	@Override
	public void onLoadMore(int id) {
		setDialogIsShow(false);
		requestNotices(noticeType);

	}

	@Override
	public void onDataReady() {
		super.onDataReady();
		requestNotices(noticeType);
	}
}
