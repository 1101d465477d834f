/*
 * Collects order search criteria and opens BuySearchResultActivity with them. The two date fields
 * start at one month before today and at today, formatted yyyy.MM.dd. Tapping either date row
 * opens a DatePicker dialog seeded from the current value, whose confirm listener receives this
 * activity and the picker. Tapping the status row expands a hidden list of status options with a
 * height animation and turns the arrow, and any later click collapses it first. Choosing an option
 * stores a status code in orderType, and the query button passes type, trimmed order number, start
 * and end as intent extras.
 */
package com.lanlalor.flzc.buy.orders;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.lanlalor.flzc.MemberLoginActivity;
import com.lanlalor.flzc.R;
import com.lanlalor.flzc.sale.viewbase.ClearEditText;
import com.lanlalor.flzc.tools.DateParser;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/*
 * 订单查询页面
 */
@SuppressLint("SimpleDateFormat")
public class BuyOrderSearchActivity extends MemberLoginActivity implements View.OnClickListener {
	private TextView statusChooseText, orderStatusText, queryText;
	private TextView allText, staySendText, alreadySendText;
	private TextView receiveText, stayWithdrawText, alreadyWithdrawText;
	TextView startTimeText, endTimeText;
	String startDate, endDate;
	private ClearEditText orderNumEdit;
	private RelativeLayout searchLayout, startTimeLayout, endTimeLayout, statusLayout;
	private LinearLayout listLayout;
	SimpleDateFormat dateFormat;
	boolean expanded = false;//定义控件是否展开
	/**
	 * Stays null until a status option is tapped, so a query sent before that carries a null
	 * "type" extra; the all option sets it to the empty string instead.
	 */
	private String orderType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_search_layout);
		statusChooseText = (TextView) findViewById(R.id.status_choose_text);
		orderStatusText = (TextView) findViewById(R.id.order_status_text);
		anchorView = (TextView) findViewById(R.id.back_text);
		startTimeText = (TextView) findViewById(R.id.start_time_text);
		endTimeText = (TextView) findViewById(R.id.end_time_text);
		queryText = (TextView) findViewById(R.id.query_text);
		orderNumEdit = (ClearEditText) findViewById(R.id.order_num_edit);
		startTimeLayout = (RelativeLayout) findViewById(R.id.start_time_rl);
		endTimeLayout = (RelativeLayout) findViewById(R.id.end_time_rl);
		statusLayout = (RelativeLayout) findViewById(R.id.status_rl);
		listLayout = (LinearLayout) findViewById(R.id.list_ll);
		searchLayout = (RelativeLayout) findViewById(R.id.search_rl);

		allText = (TextView) findViewById(R.id.all_text);
		staySendText = (TextView) findViewById(R.id.stay_send_text);
		alreadySendText = (TextView) findViewById(R.id.already_send_text);
		receiveText = (TextView) findViewById(R.id.receive_text);
		receiveText.setText("已收货");
		stayWithdrawText = (TextView) findViewById(R.id.stay_withdraw_text);
		alreadyWithdrawText = (TextView) findViewById(R.id.already_withdraw_text);
		// The same pattern formats both defaults, and the date dialogs read the strings back
		// through DateParser.parse, so startDate and endDate are kept in this form.
		dateFormat = new SimpleDateFormat("yyyy.MM.dd");
		// 默认时间
		Calendar calendar = Calendar.getInstance();
		endDate = dateFormat.format(calendar.getTime());
		Calendar lastMonth = Calendar.getInstance();
		// Lowering MONTH relies on Calendar's default lenient handling. In January the month
		// becomes -1 and rolls to December of the previous year. A day of month missing from the
		// earlier month, such as the 31st, rolls forward a few days.
		lastMonth.set(Calendar.MONTH, lastMonth.get(Calendar.MONTH) - 1);
		startDate = dateFormat.format(lastMonth.getTime());
		startTimeText.setText(startDate);
		endTimeText.setText(endDate);

		statusChooseText.setOnClickListener(this);
		anchorView.setOnClickListener(this);
		queryText.setOnClickListener(this);
		startTimeLayout.setOnClickListener(this);
		endTimeLayout.setOnClickListener(this);
		statusLayout.setOnClickListener(this);
		searchLayout.setOnClickListener(this);

		allText.setOnClickListener(this);
		staySendText.setOnClickListener(this);
		alreadySendText.setOnClickListener(this);
		receiveText.setOnClickListener(this);
		stayWithdrawText.setOnClickListener(this);
		alreadyWithdrawText.setOnClickListener(this);

		orderNumEdit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any click while the list is expanded collapses it and turns the arrow back from -180 to
		// 0 degrees before the click itself is handled, so choosing an option also closes the
		// list.
		if (expanded) {
			collapseView(listLayout);
			ObjectAnimator.ofFloat(statusChooseText, "rotation", -180f, 0f).start();
		}

		switch (v.getId()) {
		case R.id.back_text:
			finish();
			break;

		case R.id.status_choose_text:
		case R.id.status_rl:
			// Expands only when the list is not already open, and the arrow turns from 0 to -180
			// degrees to match.
			if (!expanded) {
				expandView(listLayout);
				ObjectAnimator.ofFloat(statusChooseText, "rotation", 0f, -180f).start();
			}
			break;

		case R.id.query_text:
			Intent intent = new Intent(this, BuySearchResultActivity.class);
			intent.putExtra("type", orderType);
			intent.putExtra("number", orderNumEdit.getText().toString().trim());
			intent.putExtra("start", startDate);
			intent.putExtra("end", endDate);
			startActivity(intent);
			break;

		case R.id.start_time_rl:
			AlertDialog.Builder dateDialog = new AlertDialog.Builder(this);
			View viewDate = View.inflate(this, R.layout.date_time_dialog, null);
			DatePicker datePicker = (DatePicker) viewDate.findViewById(R.id.date_picker);
			// 初始化起始时间
			Calendar calendar = Calendar.getInstance();
			// The picker opens on the date currently held in startDate rather than on today.
			// DatePicker months are zero-based like Calendar.MONTH, so the fields pass through
			// unchanged.
			calendar.setTime(DateParser.parse(startDate));
			dateDialog.setView(viewDate);
			datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
			dateDialog.setTitle("选取开始时间");
			dateDialog.setPositiveButton("确  定", new BuyOrderSearchStartDateListener(this, datePicker));
			dateDialog.create().show();
			break;

		case R.id.end_time_rl:
			AlertDialog.Builder dateBuilder = new AlertDialog.Builder(this);
			View dateView = View.inflate(this, R.layout.date_time_dialog, null);
			DatePicker picker = (DatePicker) dateView.findViewById(R.id.date_picker);
			// 初始化结束时间
			Calendar instance = Calendar.getInstance();
			instance.setTime(DateParser.parse(endDate));
			dateBuilder.setView(dateView);
			picker.init(instance.get(Calendar.YEAR), instance.get(Calendar.MONTH), instance.get(Calendar.DAY_OF_MONTH), null);
			dateBuilder.setTitle("选取结束时间");
			dateBuilder.setPositiveButton("确  定", new BuyOrderSearchEndDateListener(this, picker));
			dateBuilder.create().show();
			break;

		case R.id.all_text:
			// Each option maps to the code sent as the "type" extra: empty for all, then "0" to
			// "4" in the order of the labels shown. These are the same codes the details screen
			// maps to its status labels.
			orderType = "";
			orderStatusText.setText("全部");
			break;
		case R.id.stay_send_text:
			orderType = "0";
			orderStatusText.setText("待发货");
			break;
		case R.id.already_send_text:
			orderType = "1";
			orderStatusText.setText("已发货");
			break;
		case R.id.receive_text:
			orderType = "2";
			orderStatusText.setText("已收货");
			break;
		case R.id.stay_withdraw_text:
			orderType = "3";
			orderStatusText.setText("待退单");
			break;
		case R.id.already_withdraw_text:
			orderType = "4";
			orderStatusText.setText("已退单");
			break;
		}

	}

	// 控件展开动画
	private void expandView(View v) {
		// The list is measured first to learn its full content height. It is then set to height 0
		// and made visible so the animation can grow it from nothing to targetHeight over 200 ms.
		v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		int targetHeight = v.getMeasuredHeight();
		v.getLayoutParams().height = 0;
		v.setVisibility(View.VISIBLE);
		ValueAnimator mAnimator = ValueAnimator.ofFloat(0, 1).setDuration(200);
		mAnimator.start();
		mAnimator.addUpdateListener(new ExpandAnimatorUpdateListener(this, v, targetHeight));
	}

	// 控件隐藏动画
	private void collapseView(final View v) {
		// Collapsing starts from the height last measured for the view, which the listener
		// receives as its starting point.
		int initialHeight = v.getMeasuredHeight();
		ValueAnimator mAnimator = ValueAnimator.ofFloat(0, 1).setDuration(200);
		mAnimator.start();
		mAnimator.addUpdateListener(new CollapseAnimatorUpdateListener(this, v, initialHeight));

	}
}
