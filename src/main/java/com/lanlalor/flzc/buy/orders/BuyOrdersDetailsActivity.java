/*
 * Shows one order's details and lets the buyer act on it according to its status. The order id
 * comes from the "id" extra, and both the detail request and the status-changing request go
 * through OrderApi. They are parsed in onParseDataRun and drawn in onAfterUIRun, which also stores
 * the status in orderStatus. The button handlers read orderStatus to pick a ConfirmPopup mode, and
 * the popup's OK click returns to onClick, where the mode decides between dialling the delivery
 * phone, requesting a return or receipt, or sending a reminder. Leaving by the back button or the
 * back key returns the id and latest status to the caller.
 */
package com.lanlalor.flzc.buy.orders;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetra.common.utils.StringUtil;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.flzc.FLZCApplication;
import com.lanlalor.flzc.MemberLoginActivity;
import com.lanlalor.flzc.R;
import com.lanlalor.flzc.buy.popup.ConfirmPopup;
import com.lanlalor.flzc.http.ApiResult;
import com.lanlalor.flzc.http.OrderApi;
import com.lanlalor.flzc.tools.MoneyFormatter;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyOrdersDetailsActivity extends MemberLoginActivity implements View.OnClickListener {
	private TextView statusText;
	private TextView orderNumText, orderTimeText, orderMoneyText;
	private TextView orderCountText, totalMoneyText;
	private TextView nameText, phoneText, shopText, addressText;
	private TextView distributionText, distributionPhoneText, callPhoneText;
	private TextView cancelOrdersText;
	private TextView sureSendText;
	private TextView lineText;
	private RelativeLayout merchandiseListLayout;
	private LinearLayout buttonLayout;


	private String orderId, message;
	private ConfirmPopup actionDialog;
	private OrderApi orderService;
	/**
	 * Status code from the server, null until the first detail response is drawn. onAfterUIRun
	 * maps "0" to "4" to labels, and the button handlers branch on it.
	 */
	private String orderStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orders_details_layout);

		statusText = (TextView) findViewById(R.id.order_status_text);
		orderNumText = (TextView) findViewById(R.id.order_num_text);
		orderTimeText = (TextView) findViewById(R.id.order_time_text);
		orderMoneyText = (TextView) findViewById(R.id.order_money_text);
		orderCountText = (TextView) findViewById(R.id.order_count_text);
		totalMoneyText = (TextView) findViewById(R.id.order_money_text2);
		nameText = (TextView) findViewById(R.id.name_text);
		phoneText = (TextView) findViewById(R.id.phone_text);
		shopText = (TextView) findViewById(R.id.shop_text);
		addressText = (TextView) findViewById(R.id.address_text);

		distributionText = (TextView) findViewById(R.id.distribution_text);
		distributionPhoneText = (TextView) findViewById(R.id.distribution_phone_text);
		callPhoneText = (TextView) findViewById(R.id.call_phone_text);
		cancelOrdersText = (TextView) findViewById(R.id.cancel_orders_text);
		sureSendText = (TextView) findViewById(R.id.sure_send_text);
		lineText = (TextView) findViewById(R.id.line_text);
		anchorView = (TextView) findViewById(R.id.back_text);

		merchandiseListLayout = (RelativeLayout) findViewById(R.id.merchandise_list_rl);
		buttonLayout = (LinearLayout) findViewById(R.id.button_ll);

		anchorView.setOnClickListener(this);

		merchandiseListLayout.setOnClickListener(this);
		callPhoneText.setOnClickListener(this);
		cancelOrdersText.setOnClickListener(this);
		sureSendText.setOnClickListener(this);

		orderId = getIntent().getStringExtra("id");

		orderService = new OrderApi(exchangeBase, this);
		orderService.requestOrderDetail("HTTP_ORDERDETAIL", orderId);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_text:
			// Returns the id and current status with RESULT_OK so the calling screen can update
			// that order; onKeyDown does the same for the back key.
			Intent resultIntent = new Intent();
			resultIntent.putExtra("id", orderId);
			resultIntent.putExtra("status", orderStatus);
			setResult(RESULT_OK, resultIntent);
			finish();
			break;

		// 弹窗里的OK按钮
		case R.id.ok_btn:
			if (actionDialog.getMode() == 7) {
				// The phone text carries the "电话：" prefix added when the detail was drawn, so the
				// prefix is stripped to leave only the number for the tel: URI.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + distributionPhoneText.getText().toString().replace("电话：", "").trim()));
				startActivity(intent);
			} else if (actionDialog.getMode() == 3) {
				orderService.requestOrderOperating("HTTP_ORDEROPERATING", "return", orderId);
			} else if (actionDialog.getMode() == 4) {
				orderService.requestOrderOperating("HTTP_ORDEROPERATING", "receiving", orderId);
			} else if (actionDialog.getMode() == 0) {
				// An empty or null input falls back to the default reminder text, so a reminder is
				// never sent blank.
				if(TextUtils.isEmpty(actionDialog.getInput())){
					message = "请尽快发货！";
				}else{
					message = actionDialog.getInput();
				}
				sendReminder(message, orderId);
			}
			// Every mode dismisses the popup after its action, including modes with no branch
			// here.
			actionDialog.dismiss();
			break;

		case R.id.merchandise_list_rl:
			Intent listIntent = new Intent(BuyOrdersDetailsActivity.this, BuyMerchandiseListActivity.class);
			listIntent.putExtra("id", orderId);
			startActivity(listIntent);
			break;

		case R.id.call_phone_text:
			// A mode 7 confirmation popup comes before the call; none opens when StringUtil.isNull
			// reports the phone text empty.
			if (!StringUtil.isNull(distributionPhoneText.getText().toString())) {
				actionDialog = new ConfirmPopup(BuyOrdersDetailsActivity.this, this, 7, distributionPhoneText.getText().toString().trim());
				actionDialog.showAtLocation(v, Gravity.CENTER, 0, 0);
			}
			break;

		case R.id.cancel_orders_text:
			// The left button opens a popup only in status "0", where it is labelled as the
			// reminder. In status "1" a tap does nothing, and any other status hides both buttons.
			if (orderStatus.equals("0")) {
				actionDialog = new ConfirmPopup(BuyOrdersDetailsActivity.this, this, 0, null);
				actionDialog.showAtLocation(v, Gravity.CENTER, 0, 0);
			} else if(orderStatus.equals("1")){
				
			}else {
				sureSendText.setVisibility(View.GONE);
				cancelOrdersText.setVisibility(View.GONE);
			}
			break;

		case R.id.sure_send_text:
			// In status "0" this button is labelled for a return and opens mode 3. In status "1"
			// it confirms receipt through mode 4, and other statuses hide both buttons.
			if (orderStatus.equals("0")) {
				actionDialog = new ConfirmPopup(BuyOrdersDetailsActivity.this, this, 3, null);
				actionDialog.showAtLocation(v, Gravity.CENTER, 0, 0);
			} else if (orderStatus.equals("1")) {
				actionDialog = new ConfirmPopup(BuyOrdersDetailsActivity.this, this, 4, null);
				actionDialog.showAtLocation(v, Gravity.CENTER, 0, 0);
			} else {
				sureSendText.setVisibility(View.GONE);
				cancelOrdersText.setVisibility(View.GONE);
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rtn;
		// Only the first back-key event is handled, so a held key does not finish twice; other
		// keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.putExtra("id", orderId);
			intent.putExtra("status", orderStatus);
			setResult(RESULT_OK, intent);
			finish();

			rtn = true;
		} else {
			rtn = super.onKeyDown(keyCode, event);
		}
		return rtn;
	}

	// 发送催单
	public void sendReminder(String message, String orderId) {
		// The reminder is posted directly through exchangeBase rather than OrderApi, as a form
		// body whose single jsonStr field carries the JSON.
		try {
			JSONObject jsonObject = new JSONObject();
			// Login token and member number come from the shared preferences and default to empty
			// strings when absent.
			jsonObject.put("loginToken", FLZCApplication.preferences.getString("loginToken", ""));
			jsonObject.put("memberNo", FLZCApplication.preferences.getString("memberNo", ""));
			jsonObject.put("msgContent", message);
			jsonObject.put("orderId", orderId);

			ExchangeBean exchange = new ExchangeBean();
			exchange.setUrl("http://203.0.113.10:8080/app/terminalInterface.do?reminders");
			// No branch in this class reads the HTTP_REMINDERS response; it only reaches the
			// superclass hooks.
			exchange.setAction("HTTP_REMINDERS");
			exchange.setPostContent("jsonStr=" + jsonObject.toString());

			exchangeBase.start(BuyOrdersDetailsActivity.this, exchange);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onParseDataRun(ExchangeBean exchangeBean) {
		super.onParseDataRun(exchangeBean);
		// Responses are told apart by the action string set when each request was made; other
		// actions are left to the superclass.
		if (exchangeBean.getAction().equals("HTTP_ORDERDETAIL")) {
			try {
				orderService.parseOrderDetail(exchangeBean);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (exchangeBean.getAction().equals("HTTP_ORDEROPERATING")) {
			try {
				orderService.parseOrderOperating(exchangeBean);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onAfterUIRun(ExchangeBean exchangeBean) {
		super.onAfterUIRun(exchangeBean);
		if (exchangeBean.getAction().equals("HTTP_ORDERDETAIL")) {
			ApiResult apiResult = (ApiResult) exchangeBean.getParseBeanClass();
			if (null != apiResult && apiResult.isSuccess()) {
				HashMap map = apiResult.getData();
				String orderNumber = (String) map.get("orderNumber");
				String goodCount = (String) map.get("goodCount");
				String money = (String) map.get("money");
				String payStatus = (String) map.get("payStatus");
				// This local shadows the field and is copied into the field below once the texts
				// are set.
				String orderStatus = (String) map.get("orderStatus");
				String receivingAddress = (String) map.get("receivingAddress");
				String clientName = (String) map.get("clientName");
				String receivingMobile = (String) map.get("receivingMobile");
				String receivingName = (String) map.get("receivingName");
				String deliveryMobile = (String) map.get("deliveryMobile");
				String deliveryName = (String) map.get("deliveryName");
				String orderTime = (String) map.get("orderTime");
				if (!StringUtil.isNull(orderTime) && orderTime.contains("-")) {
					// replaceAll takes a regex and a replacement, and the backslash makes the dot
					// literal in the replacement. A time in yyyy-MM-dd form therefore becomes
					// yyyy.MM.dd, like the search screen's dates.
					orderTime = orderTime.replaceAll("-", "\\.");
				}

				orderNumText.setText("订单编号：" + orderNumber);
				orderTimeText.setText("下单时间：" + orderTime);
				// The money string is parsed to a double and formatted twice: once bare, and once
				// behind the total-amount label with the ￥ sign.
				orderMoneyText.setText(MoneyFormatter.format(Double.parseDouble(money)));
				orderCountText.setText("商品数量：" + goodCount);
				totalMoneyText.setText("订单金额：￥" + MoneyFormatter.format(Double.parseDouble(money)));
				nameText.setText(receivingName);
				phoneText.setText(receivingMobile);
				shopText.setText(clientName);
				addressText.setText(receivingAddress);
				distributionText.setText("配送商：" + deliveryName);
				distributionPhoneText.setText("电话：" + deliveryMobile);

				BuyOrdersDetailsActivity.this.orderStatus = orderStatus;

				// Status drives the buttons: "0" shows both buttons and the divider, "1" shows
				// only the confirm-receipt button, and "2" to "4" hide the whole button row. An
				// unknown code leaves the previous visibility and labels.
				if (BuyOrdersDetailsActivity.this.orderStatus.equals("0")) {
					buttonLayout.setVisibility(View.VISIBLE);
					sureSendText.setVisibility(View.VISIBLE);
					cancelOrdersText.setVisibility(View.VISIBLE);
					lineText.setVisibility(View.VISIBLE);
					cancelOrdersText.setText("催单");
					sureSendText.setText("退单");
					statusText.setText("待发货");
				} else if (BuyOrdersDetailsActivity.this.orderStatus.equals("1")) {
					buttonLayout.setVisibility(View.VISIBLE);
					lineText.setVisibility(View.GONE);
					cancelOrdersText.setVisibility(View.GONE);
					sureSendText.setVisibility(View.VISIBLE);
					sureSendText.setText("确认收货");
					statusText.setText("已发货");
				} else if (BuyOrdersDetailsActivity.this.orderStatus.equals("2")) {
					buttonLayout.setVisibility(View.GONE);
					sureSendText.setVisibility(View.GONE);
					cancelOrdersText.setVisibility(View.GONE);
					lineText.setVisibility(View.GONE);
					statusText.setText("已收货");
				} else if (BuyOrdersDetailsActivity.this.orderStatus.equals("3")) {
					buttonLayout.setVisibility(View.GONE);
					sureSendText.setVisibility(View.GONE);
					cancelOrdersText.setVisibility(View.GONE);
					lineText.setVisibility(View.GONE);
					statusText.setText("待退单");
				} else if (BuyOrdersDetailsActivity.this.orderStatus.equals("4")) {
					buttonLayout.setVisibility(View.GONE);
					sureSendText.setVisibility(View.GONE);
					cancelOrdersText.setVisibility(View.GONE);
					lineText.setVisibility(View.GONE);
					statusText.setText("已退单");
				}
			}
		} else if (exchangeBean.getAction().equals("HTTP_ORDEROPERATING")) {
			ApiResult apiResult = (ApiResult) exchangeBean.getParseBeanClass();
			if (null != apiResult && apiResult.isSuccess()) {
				HashMap map = apiResult.getData();
				// The operating response carries the new status, which replaces the field and
				// redraws the buttons with the same mapping as the detail response. After a return
				// or receipt, the buttons follow the server's state.
				orderStatus = (String) map.get("orderStatus");
				if (orderStatus.equals("0")) {
					buttonLayout.setVisibility(View.VISIBLE);
					sureSendText.setVisibility(View.VISIBLE);
					cancelOrdersText.setVisibility(View.VISIBLE);
					lineText.setVisibility(View.VISIBLE);
					cancelOrdersText.setText("催单");
					sureSendText.setText("退单");
					statusText.setText("待发货");
				} else if (orderStatus.equals("1")) {
					buttonLayout.setVisibility(View.VISIBLE);
					lineText.setVisibility(View.GONE);
					cancelOrdersText.setVisibility(View.GONE);
					sureSendText.setVisibility(View.VISIBLE);
					sureSendText.setText("确认收货");
					statusText.setText("已发货");
				} else if (orderStatus.equals("2")) {
					buttonLayout.setVisibility(View.GONE);
					sureSendText.setVisibility(View.GONE);
					cancelOrdersText.setVisibility(View.GONE);
					lineText.setVisibility(View.GONE);
					statusText.setText("已收货");
				} else if (orderStatus.equals("3")) {
					buttonLayout.setVisibility(View.GONE);
					sureSendText.setVisibility(View.GONE);
					cancelOrdersText.setVisibility(View.GONE);
					lineText.setVisibility(View.GONE);
					statusText.setText("待退单");
				} else if (orderStatus.equals("4")) {
					buttonLayout.setVisibility(View.GONE);
					sureSendText.setVisibility(View.GONE);
					cancelOrdersText.setVisibility(View.GONE);
					lineText.setVisibility(View.GONE);
					statusText.setText("已退单");
				}
			}
		}
	}

	@Override
	public void onDataReady() {
		super.onDataReady();
		// The detail is requested again under the same action whenever the base class calls
		// onDataReady, so the whole screen is redrawn from the new response.
		orderService.requestOrderDetail("HTTP_ORDERDETAIL", orderId);
	}
}
