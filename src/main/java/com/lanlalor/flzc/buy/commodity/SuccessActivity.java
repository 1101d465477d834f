/*
 * Confirms a sent order by showing the order code and amount to pay from the launching intent.
 * Both buttons open BuyMainActivity and finish this screen; the order button also adds a flag
 * extra.
 */
package com.lanlalor.flzc.buy.commodity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanlalor.flzc.R;
import com.lanlalor.flzc.activity.BuyMainActivity;
import com.lanlalor.flzc.tools.MoneyFormatter;

public class SuccessActivity extends Activity implements View.OnClickListener {
	private Button backListButton,		// 返回列表
				lookOrderButton;		// 查看订单
	private TextView orderNoText,payText;
	private String orderCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.success_sent_layout);
		
		backListButton = (Button) findViewById(R.id.back_list_btn);
		lookOrderButton = (Button) findViewById(R.id.look_order_btn);
		orderNoText = (TextView)findViewById(R.id.order_no_text);
		payText = (TextView)findViewById(R.id.pay_text);
		
		// Both labels are filled only when orderCode is non-empty. payprice is then parsed as a
		// double, so "37.5" is shown through MoneyFormatter with the 元 unit.
		if(!TextUtils.isEmpty(getIntent().getStringExtra("orderCode"))){
			orderCode = getIntent().getStringExtra("orderCode");
			orderNoText.setText("订单号："+getIntent().getStringExtra("orderCode"));
			payText.setText("应付金额："+MoneyFormatter.format(Double.parseDouble(getIntent().getStringExtra("payprice")))+"  元");
		}
		
		backListButton.setOnClickListener(this);
		lookOrderButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_list_btn:
			Intent intent = new Intent(this,BuyMainActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.look_order_btn:
			Intent ordersIntent = new Intent(this,BuyMainActivity.class);
			// The "push" value of flag is the only thing that sets this button apart from the
			// back-to-list one.
			ordersIntent.putExtra("flag", "push");
			startActivity(ordersIntent);
			finish();
			break;

		default:
			break;
		}
	}

}
