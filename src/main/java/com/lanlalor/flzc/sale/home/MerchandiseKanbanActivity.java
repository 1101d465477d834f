/*
 * Shows a product sales ranking for a date range with paged loading, defaulting to the current
 * month up to today. Month stepping, the settings screen and pull-to-load all go through
 * loadGoodSales, which sends the range, the category typeId and the current page as a
 * goodSalesList request. onAfterUIRun appends or replaces rows depending on page and decides
 * whether another page may be pulled. Every user-driven reload resets page to 1 first, so the next
 * reply clears the list instead of appending to it.
 */
package com.lanlalor.flzc.sale.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.flzc.FLZCApplication;
import com.lanlalor.flzc.MemberLoginActivity;
import com.lanlalor.flzc.R;
import com.lanlalor.flzc.adapter.RankingAdapter;
import com.lanlalor.flzc.model.OrderDetail;
import com.lanlalor.flzc.tools.DateParser;
import com.lanlalor.flzc.view.tools.MyListView;
import com.lanlalor.flzc.view.tools.PullLoadListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class MerchandiseKanbanActivity extends MemberLoginActivity implements OnClickListener,PullLoadListener{

	private TextView timeText;
	private RelativeLayout lastButton, nextButton;
	private String startDate, endDate;
	private SimpleDateFormat dateFormat;
	private MyListView listView;
	private RankingAdapter goodSalesAdapter;
	private ArrayList salesList;
	/**
	 * page is the next page to request; it advances only after a full page arrives, and pageSize
	 * is also the threshold for detecting the last page.
	 */
	private int page = 1, pageSize = 10;
	private RelativeLayout blankLayout;
	private TextView editButton;
	/**
	 * Empty until the settings screen returns a category, and sent unchanged as typeId on every
	 * request.
	 */
	private String typeId="";

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.merchandise_kanban_layout);
		anchorView = (TextView) findViewById(R.id.back_text);
		editButton = (TextView) findViewById(R.id.edit_text);
		timeText = (TextView)findViewById(R.id.time_text);
		lastButton = (RelativeLayout)findViewById(R.id.last_rl);
		nextButton = (RelativeLayout)findViewById(R.id.next_rl);
		listView = (MyListView) findViewById(R.id.sales_listview);
		blankLayout = (RelativeLayout)findViewById(R.id.blank_rl);
		
		anchorView.setOnClickListener(this);
		editButton.setOnClickListener(this);
		lastButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		
		salesList = new ArrayList();
		goodSalesAdapter = new RankingAdapter(salesList);
		listView.setAdapter(goodSalesAdapter);
		// Pull-load starts disabled and is only enabled by onAfterUIRun once a full page has
		// arrived; pull-refresh is never enabled, which is why onRefresh is empty.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		
		// Registers this activity for load-more callbacks with case number 0, which onLoadMore
		// ignores.
		listView.setPullLoadListener(this, 0);
		
		listView.resetState();
		
		dateFormat = new SimpleDateFormat("yyyy.MM.dd");
		Calendar calendar = Calendar.getInstance();
		endDate = dateFormat.format(calendar.getTime());//获取当前时间
		
		Calendar calendar2 = Calendar.getInstance();
		calendar2.add(Calendar.MONTH, 0);
		calendar2.set(Calendar.DAY_OF_MONTH, 1); //设置该月的第一天  
		startDate = dateFormat.format(calendar2.getTime());
		
		timeText.setText(startDate + "一" + endDate);
		// The first range ends today, so there is no later month to move to yet.
		nextButton.setVisibility(View.GONE);
		loadGoodSales(startDate, endDate, typeId);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_text:
			finish();
			break;
		case R.id.edit_text:
			Intent intent = new Intent(MerchandiseKanbanActivity.this, SaleKanbanSettingActivity.class);
			// Type "merchandise" makes the settings screen show the category row and return typeId
			// along with the range.
			intent.putExtra("type", "merchandise");
			intent.putExtra("start", startDate);
			intent.putExtra("end", endDate);
			startActivityForResult(intent, 0);
			break;
		case R.id.last_rl:
			nextButton.setVisibility(View.VISIBLE);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(DateParser.parse(startDate));
			// Moves from the 1st of the current start month to the previous month, then sets
			// endDate to that month's last day, e.g. the 1st to the 31st for a 31-day month.
			calendar.add(Calendar.MONTH, -1);
			calendar.set(Calendar.DAY_OF_MONTH, 1); //设置该月的第一天  
			startDate = dateFormat.format(calendar.getTime());
			calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
			endDate = dateFormat.format(calendar.getTime());
			timeText.setText(startDate + "一" + endDate);
			// Resetting page before the request makes onAfterUIRun clear the old rows rather than
			// append the new month to them; pull-load is disabled until that reply shows whether
			// more pages exist.
			page = 1;
			listView.setPullLoadEnable(false);
			setDialogIsShow(true);
			loadGoodSales(startDate, endDate, typeId);
			break;
		case R.id.next_rl:
			Calendar nowTime = Calendar.getInstance();
			Calendar calendar2 = Calendar.getInstance();
			calendar2.setTime(DateParser.parse(endDate));
			calendar2.add(Calendar.MONTH, 1);//增加一个月    
			calendar2.set(Calendar.DAY_OF_MONTH, calendar2.getActualMaximum(Calendar.DAY_OF_MONTH));
			// calendar2 is the last day of the month after endDate; if now is before it, the range
			// is clamped to the 1st of this month through today and next is hidden.
			if (nowTime.before(calendar2)) {//本月
				nextButton.setVisibility(View.GONE);
				endDate = dateFormat.format(nowTime.getTime());
				nowTime.set(Calendar.DAY_OF_MONTH, 1); //设置一号
				startDate = dateFormat.format(nowTime.getTime());
			}else {
				nextButton.setVisibility(View.VISIBLE);
				endDate = dateFormat.format(calendar2.getTime());
				calendar2.set(Calendar.DAY_OF_MONTH, 1); //设置该月的第一天  
				startDate = dateFormat.format(calendar2.getTime());
			}
			timeText.setText(startDate + "一" + endDate);
			page = 1;
			listView.setPullLoadEnable(false);
			setDialogIsShow(true);
			loadGoodSales(startDate, endDate,typeId);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0 && resultCode == RESULT_OK) {
			 // typeId can change here, so it is stored before reloading, and page is reset so the
			 // new filter replaces the list.
			 typeId = data.getStringExtra("typeId");
			startDate = data.getStringExtra("start");
			endDate = data.getStringExtra("end");
			timeText.setText(startDate + "一" + endDate);
			page = 1;
			nextButton.setVisibility(View.VISIBLE);
			listView.setPullLoadEnable(false);
			setDialogIsShow(true);
			loadGoodSales(startDate, endDate,typeId);
		}
	}
	
	/**
	 * Fetches the page that onAfterUIRun last advanced to, using the same range and category;
	 * unlike user-driven reloads it passes false to setDialogIsShow.
	 */
	@Override
	public void onLoadMore(int caseNo) {
		setDialogIsShow(false);
		loadGoodSales(startDate, endDate,typeId);
	}
	
	@Override
	public void onDataReady() {
		super.onDataReady();
		loadGoodSales(startDate, endDate,typeId);
	}

	@Override
	public void onRefresh(int what) {
	}
	
	private void loadGoodSales(String start, String end, String typeid) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("loginToken",
					FLZCApplication.preferences.getString("loginToken", ""));
			jsonObject.put("memberNo",
					FLZCApplication.preferences.getString("memberNo", ""));
			jsonObject.put("page", page);
			jsonObject.put("pageSize",pageSize);
			jsonObject.put("startTime", start.replaceAll("\\.", "-"));
			jsonObject.put("endTime", end.replaceAll("\\.", "-"));
			// The category filter travels with every page request, so later pages stay consistent
			// with the first.
			jsonObject.put("typeId", typeid);
			
			ExchangeBean exchangeBean = new ExchangeBean();
			exchangeBean
					.setUrl("http://203.0.113.10:8080/app/dealerInterface.do?goodSalesList");
			exchangeBean.setPostContent("jsonStr=" + jsonObject.toString());
			exchangeBean.setAction("HTTP_GOODSALESLIST");
			exchangeBase.start(MerchandiseKanbanActivity.this, exchangeBean);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAfterUIRun(ExchangeBean exchangeBean) {
		super.onAfterUIRun(exchangeBean);
		// Sent before any parsing, so the list view gets message 1 even when the reply is null or
		// reports failure.
		listView.handler.sendEmptyMessage(1);
		if (exchangeBean != null && exchangeBean.getCallBackContent() != null) {
			try {
				JSONObject jsonObject = new JSONObject(
						exchangeBean.getCallBackContent());
				if (jsonObject.optBoolean("success", false)) {
					JSONArray jsonArray = jsonObject.optJSONArray("data");
					if (jsonArray != null && !jsonArray.equals("")) {
						// Page 1 means a fresh query, so old rows are dropped; any later page is
						// appended after them.
						if (page == 1) {
							salesList.clear();
						}
						for (int i = 0; i < jsonArray.length(); i++) {
							OrderDetail orderDetail = new OrderDetail();
							JSONObject jsonObject2 = jsonArray.getJSONObject(i);
							orderDetail.setValue8(jsonObject2.optString("quantity", ""));
							orderDetail.setValue3(jsonObject2.optDouble("money", 0));
							orderDetail.setValue7(jsonObject2.optString("productName", ""));
							orderDetail.setValue6(jsonObject2.optString("package", ""));
							orderDetail.setValue5(jsonObject2.optString("unit", ""));
							salesList.add(orderDetail);
						}
						goodSalesAdapter.notifyDataSetChanged();
						
						// The list holds fewer rows than page times pageSize only when the last
						// reply was short. For example, on page 1 with 7 rows, 7 < 10 stops
						// paging; with 10 rows, page becomes 2 and pull-load is enabled for the
						// next batch.
						if (goodSalesAdapter.getCount() < page * pageSize) {
							listView.setPullLoadEnable(false);
						} else {
							page++;
							listView.setPullLoadEnable(true);
						}
						
						// A reply with an empty data array on page 1 leaves the list empty and
						// shows the blank layout.
						if (salesList.size() > 0) {
							blankLayout.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
						}else {
							blankLayout.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
