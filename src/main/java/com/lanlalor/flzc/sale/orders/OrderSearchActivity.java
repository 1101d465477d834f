/*
 * Collects order filters and opens SearchResultActivity with them. The filters are a date range,
 * an order number and a status code. Start and end dates are kept as "yyyy.MM.dd" strings,
 * defaulting to one month ago and today. Each date row opens a DatePicker dialog seeded from the
 * current string, and a listener object built with this activity and the picker handles the
 * confirm button. Tapping the status row slides a list of status choices open. Any later tap first
 * slides it closed, and each choice sets orderType to a code and updates the label. Query sends
 * type, number, start and end as intent extras.
 */
package com.lanlalor.flzc.sale.orders;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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

/**
 * 订单查询
 */
@SuppressLint("SimpleDateFormat")
public class OrderSearchActivity extends MemberLoginActivity implements View.OnClickListener {
	private TextView statusChooseText;
	private TextView orderStatusText;	// 显示订单筛选状态
	/**
	 * These text views and the date strings are package-visible, so other classes in this package,
	 * such as the date listeners built with this activity, can reach them.
	 */
	TextView startTimeText;
	TextView endTimeText;	
	private TextView queryText;
	private ClearEditText orderNumEdit;
	
	private RelativeLayout startTimeLayout;
	private RelativeLayout endTimeLayout;
	private RelativeLayout statusLayout;
	private RelativeLayout arrowLayout;
	private RelativeLayout searchLayout;	// 查询布局
	private LinearLayout listLayout;

	private TextView allText;	
	private TextView staySendText;
	private TextView alreadySendText;	
	private TextView receiveText;
	private TextView stayWithdrawText;	
	private TextView alreadyWithdrawText;

	/**
	 * The same "yyyy.MM.dd" pattern is used for the defaults and is what DateParser.parse reads
	 * back when a dialog opens.
	 */
	SimpleDateFormat dateFormat;
	String startDate;
	String endDate;

    /**
     * Stays null until a status choice is tapped; "" means all, and "0" to "4" match the labels
     * set in onClick.
     */
    private String orderType;	// 筛选的订单状态
	// 展开状态
	boolean expanded = false;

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
        
		startTimeLayout = (RelativeLayout)findViewById(R.id.start_time_rl);
		endTimeLayout  = (RelativeLayout)findViewById(R.id.end_time_rl);
		statusLayout = (RelativeLayout)findViewById(R.id.status_rl);
		arrowLayout = (RelativeLayout)findViewById(R.id.arrow_rl);
		listLayout = (LinearLayout)findViewById(R.id.list_ll);
		searchLayout = (RelativeLayout)findViewById(R.id.search_rl);
		
		allText	= (TextView)findViewById(R.id.all_text);
		staySendText = (TextView)findViewById(R.id.stay_send_text);
		alreadySendText = (TextView)findViewById(R.id.already_send_text);
		receiveText = (TextView)findViewById(R.id.receive_text);
		stayWithdrawText = (TextView)findViewById(R.id.stay_withdraw_text);
		alreadyWithdrawText = (TextView)findViewById(R.id.already_withdraw_text);

		dateFormat = new SimpleDateFormat("yyyy.MM.dd");
		// 结束时间	
		Calendar calendar = Calendar.getInstance();
		// The end date defaults to the current day.
		endDate = dateFormat.format(calendar.getTime());
		// 开始时间-- 默认为一个月之前
		Calendar c = Calendar.getInstance();
		// Calendar is lenient by default, so in January the month becomes -1 and rolls into
		// December of the previous year. The day of month is kept, so a day past the end of the
		// previous month rolls forward into the current one.
		c.set(Calendar.MONTH, c.get(Calendar.MONTH) - 1);
		startDate = dateFormat.format(c.getTime());
		startTimeText.setText(startDate);
		endTimeText.setText(endDate);
		anchorView.setOnClickListener(this);
		queryText.setOnClickListener(this);
		startTimeLayout.setOnClickListener(this);
		endTimeLayout.setOnClickListener(this);
		searchLayout.setOnClickListener(this);
		
		allText.setOnClickListener(this);		// 全部
		staySendText.setOnClickListener(this);	// 待发货
		alreadySendText.setOnClickListener(this);// 已发货
		receiveText.setOnClickListener(this);		// 已收款
		stayWithdrawText.setOnClickListener(this);// 待退单
		alreadyWithdrawText.setOnClickListener(this);//已退单
		statusLayout.setOnClickListener(this);
		orderNumEdit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any tap, including a status choice, first closes an open status panel, so picking a
		// status also hides the list.
		if (expanded) {
		    collapse(listLayout);
		}
        switch (v.getId()) {
		// 返回
        case R.id.back_text:
			this.finish();
			break;
			// 查询订单	
        case R.id.query_text:
        	Intent intent = new Intent(OrderSearchActivity.this, SearchResultActivity.class);
        	// orderType is null if no status was chosen, so the extra is then null rather than "".
        	intent.putExtra("type", orderType);
        	intent.putExtra("number", orderNumEdit.getText().toString().trim());
			intent.putExtra("start", startDate);
			intent.putExtra("end", endDate);
			startActivity(intent);
			break;
			// 点击展开
        case R.id.status_rl:
            // Only opens the panel; closing it is handled by the check at the top of onClick.
            if (!expanded) {
                expand(listLayout);
            }
            break;
			// 选择开始日期
        case R.id.start_time_rl:
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			View view = View.inflate(this, R.layout.date_time_dialog, null);
			
			DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
			Calendar startCalendar = Calendar.getInstance();
			startCalendar.setTime(DateParser.parse(startDate));
			builder.setView(view);
			// Calendar.MONTH is zero-based, as DatePicker expects, so the stored date can be
			// passed straight through.
			datePicker.init(startCalendar.get(Calendar.YEAR),
					startCalendar.get(Calendar.MONTH),
					startCalendar.get(Calendar.DATE), null);
			builder.setTitle("选取开始时间");
			// The listener receives the picker so it can read the chosen date when the dialog is
			// confirmed.
			builder.setPositiveButton("确  定",new OrderStartDateListener(this, datePicker));
			
			builder.create().show();
			break;
			// 选择结束日期
        case R.id.end_time_rl:
			final AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
			Calendar endCalendar = Calendar.getInstance();
			View view2 = View.inflate(this, R.layout.date_time_dialog, null);
			DatePicker datePicker2 = (DatePicker) view2.findViewById(R.id.date_picker);
			endCalendar.setTime(DateParser.parse(endDate));
			builder2.setView(view2);
			datePicker2.init(endCalendar.get(Calendar.YEAR),endCalendar.get(Calendar.MONTH), endCalendar.get(Calendar.DATE), null);
			builder2.setTitle("选取结束时间");
			// Built the same way as the start-date dialog, but seeded from endDate and handled by
			// the end-date listener.
			builder2.setPositiveButton("确  定",new OrderEndDateListener(this, datePicker2));

			builder2.create().show();
			break;
		case R.id.all_text:
			// The empty string is the code for all statuses.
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
            orderStatusText.setText("已收款");
		    break;
		case R.id.stay_withdraw_text:
            orderType = "3";
            orderStatusText.setText("待退单");
		    break;
		case R.id.already_withdraw_text:
            orderType = "4";
		    orderStatusText.setText("已退单");
		    break;
        default:
            break;
		}
	}

	  /***********展开和合起动画开始**********************/
    private void expand(View v) {
        // Turns the arrow text half a turn to show the panel is open; collapse turns it back.
        ObjectAnimator animator = ObjectAnimator.ofFloat(statusChooseText, "rotation", 0f, -180f);
        animator.start();
	    v.measure(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	    final int targetHeight = v.getMeasuredHeight();
	    // The panel starts at zero height and is made visible; the update listener then grows it
	    // toward targetHeight over 200 ms.
	    v.getLayoutParams().height = 0;
	    v.setVisibility(View.VISIBLE);
	    ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(200);
	    valueAnimator.start();
	    valueAnimator.addUpdateListener(new OrderPanelExpandListener(this,v, targetHeight));
    }

    private void collapse(View v) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(statusChooseText, "rotation", -180f, 0f);
        animator.start();
	    // Uses the last measured height as the starting point that the collapse listener shrinks
	    // from.
	    final int initialHeight = v.getMeasuredHeight();
	    ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(200);
	    valueAnimator.start();
	    valueAnimator.addUpdateListener(new OrderPanelCollapseListener(this, v,
                initialHeight));
    }
}
