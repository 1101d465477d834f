/*
 * Builds the sales home screen, which labels today, yesterday and the month so far. It requests
 * the home data on every resume and when onDataReady fires, and the matching response fills the
 * sale amounts and counts. The response also saves four message counts to preferences and tells
 * the host activity whether any of them is nonzero. Tapping a summary row opens
 * SalesStatisticsActivity with an "action" extra, and each kanban row opens its own screen. The
 * host activity must implement ICallListener, because onAttach casts it.
 */
package com.lanlalor.flzc.sale.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.teltetra.fg.ICallListener;
import com.lanlalor.flzc.FLZCApplication;
import com.lanlalor.flzc.MemberFragment;
import com.lanlalor.flzc.R;
import com.lanlalor.flzc.sale.mine.SaleMineActivity;
import com.lanlalor.flzc.tools.MoneyFormatter;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class SaleHomeFragment extends MemberFragment implements View.OnClickListener{
	private RelativeLayout monthKanbanLayout;
	private RelativeLayout goodsKanbanLayout;
	private RelativeLayout areaKanbanLayout;
	private RelativeLayout clientKanbanLayout;
	private RelativeLayout todaySaleLayout;
	private RelativeLayout yesterdaySaleLayout;
	private RelativeLayout monthSaleLayout;
	private TextView todaySaleText,yesterdaySaleText,monthSaleText,todayNumText,
			yesterdayNumText,monthNumText,todayText,yesterdayText,monthText;
	private TextView userText;
	private SimpleDateFormat dateFormat;
	private ICallListener callListener;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host doesn't implement ICallListener; the
		// reference is used later to report the message flag.
		callListener = (ICallListener) activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in anchorView and reused when the view is recreated, so the
		// lookups, labels and listeners are set only on the first pass.
		if(anchorView == null){
			anchorView = inflater.inflate(R.layout.sale_home_layout, null);
			userText = (TextView) anchorView.findViewById(R.id.user_text);
			todayText = (TextView) anchorView.findViewById(R.id.today_text);
			todaySaleText = (TextView) anchorView.findViewById(R.id.today_sale_text);
			todayNumText = (TextView) anchorView.findViewById(R.id.today_num_text);
			yesterdayText = (TextView) anchorView.findViewById(R.id.yesterday_text);
			yesterdaySaleText = (TextView) anchorView.findViewById(R.id.yesterday_sale_text);
			yesterdayNumText = (TextView) anchorView.findViewById(R.id.yesterday_num_text);
			monthText = (TextView) anchorView.findViewById(R.id.month_text);
			monthSaleText = (TextView) anchorView.findViewById(R.id.month_sale_text);
			monthNumText = (TextView) anchorView.findViewById(R.id.month_num_text);
			monthKanbanLayout = (RelativeLayout) anchorView.findViewById(R.id.month_kanban_rl);
			goodsKanbanLayout = (RelativeLayout) anchorView.findViewById(R.id.goods_kanban_rl);
			areaKanbanLayout = (RelativeLayout) anchorView.findViewById(R.id.area_kanban_rl);
			clientKanbanLayout = (RelativeLayout) anchorView.findViewById(R.id.client_kanban_rl);
			todaySaleLayout = (RelativeLayout) anchorView.findViewById(R.id.today_sale_rl);
			yesterdaySaleLayout = (RelativeLayout) anchorView.findViewById(R.id.yesterday_sale_rl);
			monthSaleLayout = (RelativeLayout) anchorView.findViewById(R.id.month_sale_rl);
			dateFormat = new SimpleDateFormat("yyyy.MM.dd");
			Calendar first = Calendar.getInstance();
			String today = dateFormat.format(first.getTime());
			todayText.setText(today);
			// split takes a regex, so the dot is escaped; index 2 of a "yyyy.MM.dd" string is the
			// two-digit day.
			String day = today.split("\\.")[2];
			first.add(Calendar.MONTH, 0);
			// Setting the calendar to the 1st gives the month start, so the month label reads
			// "yyyy.MM.01~dd", where dd is the current day taken above.
			first.set(Calendar.DATE, 1); // 日期设置为1日
			String startTime = dateFormat.format(first.getTime());
			monthText.setText(new StringBuilder(startTime).append("~").append(day).toString());
			// A fresh calendar is needed here because first has already been moved to the 1st of
			// the month.
			Calendar yesterday = Calendar.getInstance();
			yesterday.add(Calendar.DATE, -1);
			String yesterdayStr = dateFormat.format(yesterday.getTime());
			yesterdayText.setText(yesterdayStr);
			userText.setOnClickListener(this);
			// 各看板设置点击事件
			monthKanbanLayout.setOnClickListener(this);
			goodsKanbanLayout.setOnClickListener(this);
			areaKanbanLayout.setOnClickListener(this);
			clientKanbanLayout.setOnClickListener(this);
			todaySaleLayout.setOnClickListener(this);
			yesterdaySaleLayout.setOnClickListener(this);
			monthSaleLayout.setOnClickListener(this);
		}else{
			// A reused view can still be attached to the container from an earlier pass; removing
			// it first avoids adding a view that already has a parent.
			ViewGroup group = (ViewGroup) anchorView.getParent();
			if(group != null){
				group.removeView(anchorView);
			}
		}
		return anchorView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the figures every time the fragment comes back to the foreground.
		requestHomeData();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clears the dialog-shown state whenever the fragment is paused.
		setDialogIsShow(false);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.user_text:
			intent = new Intent(this.getActivity(), SaleMineActivity.class);
			startActivity(intent);
			break;
		case R.id.today_sale_rl: // 今日零售统计
			intent = new Intent(getActivity(), SalesStatisticsActivity.class);
			// The action extra sets the statistics title and is also sent as the range of the
			// order-list request.
			intent.putExtra("action", "toDay");
			startActivity(intent);
			break;
		case R.id.yesterday_sale_rl: // 昨日零售统计
			intent = new Intent(getActivity(), SalesStatisticsActivity.class);
			intent.putExtra("action", "yesterday");
			startActivity(intent);
			break;
		case R.id.month_sale_rl: // 月零售统计
			intent = new Intent(getActivity(), SalesStatisticsActivity.class);
			intent.putExtra("action", "month");
			startActivity(intent);
			break;
		case R.id.month_kanban_rl: // 月零售看板 
			intent = new Intent(getActivity(), MonthKanbanActivity.class);
			startActivity(intent);
			break;
		case R.id.goods_kanban_rl: // 商品看板
			intent = new Intent(getActivity(), MerchandiseKanbanActivity.class);
			startActivity(intent);
			break;
		case R.id.area_kanban_rl: // 地区看板
			intent = new Intent(getActivity(), AreaKanbanActivity.class);
			startActivity(intent);
			break;
		case R.id.client_kanban_rl: // 客户看板
			intent = new Intent(getActivity(), ClientKanbanActivity.class);
			startActivity(intent);
			break;
		}
	}
	
	/** 请求首页数据 **/
	private void requestHomeData(){
		try {
			JSONObject object = new JSONObject();
			// Missing preference values are sent as empty strings rather than left out.
			object.put("loginToken",
					FLZCApplication.preferences.getString("loginToken", ""));
			object.put("memberNo",
					FLZCApplication.preferences.getString("memberNo", ""));
			final ExchangeBean request = new ExchangeBean();
			request.setUrl("http://203.0.113.10:8080/app/dealerInterface.do?dealerHome");
			// The JSON is posted as a form field named jsonStr, and the action tag is what lets
			// onAfterUIRun recognise this response.
			request.setPostContent("jsonStr=" + object.toString());
			request.setAction("HTTP_DEALERHOME");
			exchangeBase.start(this, request);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDataReady() {
		super.onDataReady();
		// Sends the home request again whenever onDataReady is called on this fragment.
		requestHomeData();
	}
	
	@Override
	public void onParseDataRun(ExchangeBean response) {
		super.onParseDataRun(response);
	}
	
	@Override
	public void onAfterUIRun(ExchangeBean response) {
		super.onAfterUIRun(response);
		if(response != null){
			// A response without a body is ignored, so the previous figures stay on screen.
			if(response != null && response.getCallBackContent() != null){
				try {
					JSONObject object = new JSONObject(response.getCallBackContent());
					if (response.getAction().equals("HTTP_DEALERHOME")) {
						boolean success = object.optBoolean("success", false);
						// If success is false or absent, nothing changes on screen or in
						// preferences.
						if (success) {
							// 解析报表数据
							JSONObject data = object.optJSONObject("data");
							JSONObject today = data.optJSONObject("toDay");
							// The volume is read as a string and shown unchanged with the 笔
							// suffix; an absent field shows 0.
							String todayNum = today.optString("volume", "0");
							double todayMoney = today.optDouble("money", 0);
							todaySaleText.setText(MoneyFormatter.format(todayMoney));
							todayNumText.setText(todayNum + "笔");
							JSONObject yesterday = data.optJSONObject("yesterday");
							String yesterdayNum = yesterday.optString("volume", "0");
							double yesterdayMoney = yesterday.optDouble("money", 0);
							yesterdaySaleText.setText(MoneyFormatter.format(yesterdayMoney));
							yesterdayNumText.setText(yesterdayNum + "笔");
							JSONObject month = data.optJSONObject("month");
							String monthNum = month.optString("volume", "0");
							double monthMoney = month.optDouble("money", 0);
							monthSaleText.setText(MoneyFormatter.format(monthMoney));
							monthNumText.setText(monthNum + "笔");
							JSONObject msgStatus = data.optJSONObject("msgStatus");
							int systemCount = msgStatus.optInt("system",0);
							int companyCount = msgStatus.optInt("company", 0);
							int wujiangCount = msgStatus.optInt("wujiang", 0);
							int clientCount = msgStatus.optInt("client", 0);
							// The counts are stored under the keys system, company, wujiang and
							// client. commit writes them synchronously before the flag is
							// reported.
							FLZCApplication.preferences.edit().putInt("system", systemCount)
							.putInt("company", companyCount).putInt("wujiang", wujiangCount)
							.putInt("client", clientCount).commit();
							// A single nonzero count sets the flag; for example, system 0 and
							// client 2 gives true. The listener receives the flag with 0 as its
							// first argument.
							boolean hasNewMsg = systemCount > 0 || companyCount > 0 || wujiangCount > 0 || clientCount > 0;
							callListener.call(0, hasNewMsg);
						}
					}
				} catch (JSONException exception) {
					// Malformed JSON shows the connection-failure toast and leaves the figures as
					// they were.
					ToastUtils.showTextToast(getActivity(),"连接服务器失败!");
					exception.printStackTrace();
				}
			}
		}
	}
}
