/*
 * Lets the user pick a start date, an end date and, depending on the caller's type, a region or
 * product category for a sales kanban. The "type" extra, one of "area", "client" or otherwise
 * merchandise, decides which selection row is shown, which picker that row opens, and which extras
 * the query button returns. Region and category pickers report back with request code 0 and are
 * told apart by resultCode 1 or 2. Pressing query returns RESULT_OK with start, end and addressId
 * or typeId to the calling kanban.
 */
package com.lanlalor.flzc.sale.home;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlalor.flzc.MemberLoginActivity;
import com.lanlalor.flzc.R;
import com.lanlalor.flzc.buy.commodity.CommodityClassesActivity;
import com.lanlalor.flzc.buy.commodity.LocaAddressActivity;
import com.lanlalor.flzc.tools.DateParser;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@SuppressLint("SimpleDateFormat")
public class SaleKanbanSettingActivity extends MemberLoginActivity implements
	OnClickListener {

	TextView startTimeText;
	TextView endTimeText;
	private TextView queryButton, nameText, typeText;
	private RelativeLayout startTimeLayout, endTimeLayout, typeLayout;
	SimpleDateFormat dateFormat;
	String startDate, endDate;
	/**
	 * addressId and typeId stay null until the matching picker returns, and they are returned as
	 * they are if the user queries without choosing one.
	 */
	private String type, addressId, typeId;// type:区域，客户，商品区分

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.sale_kanban_setting_layout);

		anchorView = (TextView) findViewById(R.id.back_text);
		startTimeText = (TextView) findViewById(R.id.start_time_text);
		endTimeText = (TextView) findViewById(R.id.end_time_text);
		queryButton = (TextView) findViewById(R.id.query_text);
		nameText = (TextView) findViewById(R.id.name_text);
		typeText = (TextView) findViewById(R.id.type_text);
		startTimeLayout = (RelativeLayout) findViewById(R.id.start_time_rl);
		endTimeLayout = (RelativeLayout) findViewById(R.id.end_time_rl);
		typeLayout = (RelativeLayout) findViewById(R.id.type_rl);

		dateFormat = new SimpleDateFormat("yyyy.MM.dd");
		
		// The incoming range is in "yyyy.MM.dd" form, and it is shown and returned unchanged
		// unless the date dialogs replace it.
		startDate = getIntent().getStringExtra("start");
		endDate = getIntent().getStringExtra("end");
		type = getIntent().getStringExtra("type");
		// Any type other than "area" or "client" falls through to the category layout, which
		// MerchandiseKanbanActivity relies on by passing "merchandise".
		if (type.equals("area")) {
			typeLayout.setVisibility(View.VISIBLE);
			nameText.setText("所在地区：");
			typeText.setText("地区选择");
		} else if (type.equals("client")) {
			typeLayout.setVisibility(View.GONE);
		} else {
			typeLayout.setVisibility(View.VISIBLE);
			nameText.setText("商品类别：");
			typeText.setText("全部类别");
		}
		startTimeText.setText(startDate);
		endTimeText.setText(endDate);

		anchorView.setOnClickListener(this);
		queryButton.setOnClickListener(this);
		startTimeLayout.setOnClickListener(this);
		endTimeLayout.setOnClickListener(this);
		typeLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_text:
			finish();
			break;
		case R.id.query_text:
			Intent intent = new Intent();
			// The extras mirror the type: area adds addressId, merchandise adds typeId, and client
			// returns only the range read by ClientKanbanActivity.
			if (type.equals("area")) {
				intent.putExtra("start", startDate);
				intent.putExtra("end", endDate);
				intent.putExtra("addressId", addressId);
			} else if (type.equals("client")) {
				intent.putExtra("start", startDate);
				intent.putExtra("end", endDate);
			}else {
				intent.putExtra("typeId", typeId);
				intent.putExtra("start", startDate);
				intent.putExtra("end", endDate);
			}
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.start_time_rl:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			LayoutInflater inflater = LayoutInflater.from(this);
			final View timepickerview = inflater.inflate(
					R.layout.date_time_dialog, null);
			DatePicker datePicker = (DatePicker) timepickerview
					.findViewById(R.id.date_picker);
			Calendar time = Calendar.getInstance();
			time.setTime(DateParser.parse(startDate));
			builder.setView(timepickerview);
			// Calendar.MONTH and DatePicker.init both count months from 0, so the parsed month is
			// passed straight through.
			datePicker.init(time.get(Calendar.YEAR),
					time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH),
					null);
			builder.setTitle("选取开始时间");
			// Confirming the dialog delegates to StartDateListener, which receives this activity
			// and the picker.
			builder.setPositiveButton("确  定", new StartDateListener(this,
					datePicker));
			builder.create().show();
			break;
		case R.id.end_time_rl:
			AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
			LayoutInflater inflater2 = LayoutInflater.from(this);
			final View timepickerview2 = inflater2.inflate(
					R.layout.date_time_dialog, null);
			DatePicker datePicker2 = (DatePicker) timepickerview2
					.findViewById(R.id.date_picker);
			Calendar time2 = Calendar.getInstance();
			time2.setTime(DateParser.parse(endDate));
			builder2.setView(timepickerview2);
			datePicker2.init(time2.get(Calendar.YEAR),
					time2.get(Calendar.MONTH), time2.get(Calendar.DAY_OF_MONTH),
					null);
			builder2.setTitle("选取结束时间");
			builder2.setPositiveButton("确  定", new EndDateListener(this,
					datePicker2));
			builder2.create().show();
			break;
		case R.id.type_rl:
			if (type.equals("area")) {
				// Both pickers use request code 0; onActivityResult tells their results apart by
				// the result code they set.
				startActivityForResult(new Intent(this,
						LocaAddressActivity.class), 0);
			} else if (type.equals("merchandise")){
				startActivityForResult(new Intent(this,
						CommodityClassesActivity.class), 0);
			}
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 carries the category id and name, which are stored as typeId and shown in
		// typeText.
		if (requestCode == 0 && resultCode == 1) {
			typeId = data.getStringExtra("typeid");
			typeText.setText(data.getStringExtra("typename"));
		} else if (requestCode == 0 && resultCode == 2) {
			if (data != null) {
				addressId = data.getStringExtra("VillagesID");
				typeText.setText(data.getStringExtra("Villagesname"));
			}
		}
	}
}
