/*
 * Shows sales per area for a date range that starts as the first of the current month through
 * today. The range is kept as "yyyy.MM.dd" strings in startDate and endDate. It changes through
 * the previous and next month buttons or the settings screen, and each change updates the label
 * and calls loadAreaSales. Each reply replaces the list and toggles the empty-state layout.
 */
package com.lanlalor.flzc.sale.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.flzc.FLZCApplication;
import com.lanlalor.flzc.MemberLoginActivity;
import com.lanlalor.flzc.R;
import com.lanlalor.flzc.adapter.AreaKanbanAdapter;
import com.lanlalor.flzc.model.OrderDetail;
import com.lanlalor.flzc.tools.DateParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaKanbanActivity extends MemberLoginActivity implements View.OnClickListener {
	private TextView editButton, timeText;
	private RelativeLayout lastMonthLayout, nextMonthLayout;
	private ListView listView;
	private ArrayList items;
	private AreaKanbanAdapter adapter;
	private RelativeLayout blankLayout;
	/**
	 * Starts empty and is set only by the settings screen result.
	 */
	private String addressId = "";
	private String startDate;
	private String endDate;
	/**
	 * startDate and endDate are read back with DateParser.parse in onClick, so this format must
	 * stay one that DateParser accepts.
	 */
	private SimpleDateFormat dateFormat;

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.area_kanban_layout);
		anchorView = (TextView) findViewById(R.id.back_text);
		editButton = (TextView) findViewById(R.id.edit_text);
		timeText = (TextView) findViewById(R.id.time_text);
		lastMonthLayout = (RelativeLayout) findViewById(R.id.last_rl);
		nextMonthLayout = (RelativeLayout) findViewById(R.id.next_rl);
		listView = (ListView) findViewById(R.id.sales_listview);
		blankLayout = (RelativeLayout) findViewById(R.id.blank_rl);
		anchorView.setOnClickListener(this);
		editButton.setOnClickListener(this);
		lastMonthLayout.setOnClickListener(this);
		nextMonthLayout.setOnClickListener(this);
		items = new ArrayList();
		adapter = new AreaKanbanAdapter(items);
		listView.setAdapter(adapter);

		dateFormat = new SimpleDateFormat("yyyy.MM.dd");
		Calendar endCalendar = Calendar.getInstance();
		endDate = dateFormat.format(endCalendar.getTime());

		Calendar startCalendar = Calendar.getInstance();
		startCalendar.add(Calendar.MONTH, 0);
		// Moving to day 1 gives the start of the current month, so on the 17th the range covers
		// the 1st to the 17th.
		startCalendar.set(Calendar.DATE, 1);
		startDate = dateFormat.format(startCalendar.getTime());

		timeText.setText(



				startDate + "一" + endDate);

		// Hidden at the start because the range already ends today.
		nextMonthLayout.setVisibility(View.GONE);
		loadAreaSales(startDate, endDate, addressId);

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_text:
			this.finish();
			break;
		case R.id.edit_text:
			Intent intent = new Intent(AreaKanbanActivity.this, SaleKanbanSettingActivity.class);
			intent.putExtra("type", "area");
			intent.putExtra("start", startDate);
			intent.putExtra("end", endDate);
			startActivityForResult(intent, 0);
			break;
		case R.id.last_rl:
			nextMonthLayout.setVisibility(View.VISIBLE);

			Calendar calendar = Calendar.getInstance();

			// Steps back one month from the current start and covers that whole month. A start on
			// the 15th of any month gives the 1st to the last day of the month before.
			calendar.setTime(DateParser.parse(startDate));
			calendar.add(Calendar.MONTH, -1);
			calendar.set(Calendar.DATE, 1);
			startDate = dateFormat.format(calendar.getTime());

			// getActualMaximum gives the real length of the month, so it handles months of 28 to
			// 31 days and leap-year February.
			calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
			endDate = dateFormat.format(calendar.getTime());

			timeText.setText(
							startDate + "一" + endDate);
			loadAreaSales(startDate, endDate, addressId);
			break;
		case R.id.next_rl:
			Calendar nowCalendar = Calendar.getInstance();
			Calendar tempCalendar = Calendar.getInstance();

			// The next range is the month after the current end, running up to that month's last
			// day. If today falls before that last day, the range is clamped to the current month
			// up to today and the next button is hidden.
			tempCalendar.setTime(DateParser.parse(endDate));
			tempCalendar.add(Calendar.MONTH, 1);
			tempCalendar.set(Calendar.DATE, tempCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
			if (nowCalendar.before(tempCalendar)) {
				nextMonthLayout.setVisibility(View.GONE);

				// endDate is taken from now before nowCalendar is moved to day 1 for startDate.
				endDate = dateFormat.format(nowCalendar.getTime());
				nowCalendar.set(Calendar.DATE, 1);
				startDate = dateFormat.format(nowCalendar.getTime());
			} else {
				nextMonthLayout.setVisibility(View.VISIBLE);

				endDate = dateFormat.format(tempCalendar.getTime());
				tempCalendar.set(Calendar.DATE, 1);
				startDate = dateFormat.format(tempCalendar.getTime());
			}
			timeText.setText(
							startDate + "一" + endDate);
			loadAreaSales(startDate, endDate, addressId);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A range from settings replaces the address and both dates, and the next button is shown
		// because such a range can end anywhere.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			addressId = data.getStringExtra("addressId");
			startDate = data.getStringExtra("start");
			endDate = data.getStringExtra("end");
			timeText.setText(
							startDate + "一" + endDate);
			nextMonthLayout.setVisibility(View.VISIBLE);
			loadAreaSales(startDate, endDate, addressId);
		}
	}

	@Override
	public void onDataReady() {
		super.onDataReady();
		loadAreaSales(startDate, endDate, addressId);
	}

	private void loadAreaSales(String start, String end, String addrId) {
		try {
			JSONObject json = new JSONObject();
			json.put("loginToken", FLZCApplication.preferences.getString("loginToken", ""));
			json.put("memberNo", FLZCApplication.preferences.getString("memberNo", ""));
			// Always requests page 1 with a size of 10; no further pages are ever requested.
			json.put("page", 1);
			json.put("pageSize", 10);
			// Converts dots to dashes for the request, so "yyyy.MM.dd" becomes "yyyy-MM-dd"; the
			// dot is escaped because replaceAll takes a regex, where an unescaped dot would match
			// every character.
			json.put("startTime", start.replaceAll("\\.", "-"));
			json.put("endTime", end.replaceAll("\\.", "-"));
			json.put("addressId", addrId);
            ExchangeBean exchangeBean = new ExchangeBean();
            exchangeBean.setUrl("http://203.0.113.10:8080/shop/dealerInterface.do?goodAreaList");
            exchangeBean.setPostContent("jsonStr="+json.toString());
            exchangeBean.setAction("HTTP_GOODAREALIST");
	        exchangeBase.start(this,exchangeBean);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAfterUIRun(ExchangeBean exchangeBean) {
		super.onAfterUIRun(exchangeBean);
		if (exchangeBean != null) {
			if (exchangeBean.getCallBackContent() != null) {
				try {
					JSONObject jsonObject = new JSONObject(exchangeBean.getCallBackContent());
					boolean isSuccess = jsonObject.optBoolean("success", false);
					if (isSuccess) {
						// optJSONArray returns null when data is missing or not an array, and the
						// early return then leaves the previous list on screen.
						JSONArray attributeArray = jsonObject.optJSONArray("data");
						if (attributeArray == null || attributeArray.equals("")) {
							return;
						}
						// The list is replaced, not appended, since only one page is ever loaded.
						items.clear();
						for (int i = 0; i < attributeArray.length(); i++) {
							OrderDetail details = new OrderDetail();
							JSONObject data = attributeArray.getJSONObject(i);
							details.setValue8(data.optString("quantity", ""));
							// money is read as a double that defaults to 0, while the other fields
							// default to empty strings.
							details.setValue3(data.optDouble("money", 0));
							details.setValue10(data.optString("area", ""));
							details.setValue9(data.optString("address", ""));
							items.add(details);
						}
						adapter.notifyDataSetChanged();
						if(items.size()>0){
							blankLayout.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
						}else{
							blankLayout.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
