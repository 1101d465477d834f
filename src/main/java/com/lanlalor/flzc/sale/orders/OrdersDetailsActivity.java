/*
 * Shows one order and lets the user act on it. onCreate reads the order id, shows different rows
 * for memberType "0", and requests the detail under "HTTP_ORDERDETAIL". The reply is parsed in
 * onParseDataRun, then applied to the screen in onAfterUIRun, which sets the status code that
 * decides the visible buttons. Call, cancel and confirm-send taps open a ConfirmPopup with mode 7,
 * 5 or 6. Its ok button comes back to onClick, which dials or sends "HTTP_ORDEROPERATING", whose
 * reply updates the status. Leaving by the back text or back key returns the id and current status
 * as the result.
 */
package com.lanlalor.flzc.sale.orders;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import com.lanlalor.flzc.http.ApiResult;
import com.lanlalor.flzc.http.OrderApi;
import com.lanlalor.flzc.buy.popup.ConfirmPopup;
import com.lanlalor.flzc.tools.MoneyFormatter;

import java.util.HashMap;

import org.json.JSONException;

/**
 * 订单详情
 * 
 */
public class OrdersDetailsActivity extends MemberLoginActivity implements View.OnClickListener {
	private TextView statusText;		// 订单状态	
	private TextView orderNumText;		// 订单编号
	private TextView orderTimeText;	// 下单时间
	private TextView orderMoneyText;	// 订单金额
	private TextView orderCountText;	// 商品数量
	private TextView totalText;			// 合计
	private TextView nameText;			// 收货人	
	private TextView phoneText;			// 收货手机
	private TextView shopText;			// 商店
	private TextView addressText;		// 收货地址
	private TextView distributionText;	// 配送人	
	private TextView distributionPhoneText;	//配送电话
	private TextView callPhoneText;		// 呼叫配送人
	private TextView cancelOrdersText;	// 取消订单
	private TextView sureSendText;		// 确认发货
	private TextView lineText;
	private TextView receivingCallText;
	private TextView orderClientText;
	private RelativeLayout merchandiseListLayout;
	private RelativeLayout sendLayout;
	private LinearLayout buttonLayout;
	
	private ConfirmPopup operationPopup;

	private String orderId;
	/**
	 * Set from the detail reply and again from each operating reply; it drives which buttons show
	 * and is returned to the caller on exit.
	 */
	private String orderStatus;	// 订单状态 （0待发货 1已发货 2已收款 3待退单 4已退单）
	/**
	 * Set to "send" or "receiving" when a call popup opens, so the shared ok handler knows which
	 * number to dial.
	 */
	private String actionType;
	/** The delivery person's mobile as loaded, without the "电话：" label its text view shows. */
	private String deliveryMobile;
	private OrderApi requester;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orders_details_layout);
		statusText = (TextView) findViewById(R.id.order_status_text);
		orderNumText = (TextView) findViewById(R.id.order_num_text);
		orderTimeText = (TextView) findViewById(R.id.order_time_text);
		orderMoneyText = (TextView) findViewById(R.id.order_money_text);
		orderCountText = (TextView) findViewById(R.id.order_count_text);
		totalText = (TextView) findViewById(R.id.order_money_text2);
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
		sendLayout = (RelativeLayout) findViewById(R.id.send_rl);
		receivingCallText = (TextView) findViewById(R.id.receiving_call_text);
		orderClientText = (TextView) findViewById(R.id.order_client_text);
		String memberType=FLZCApplication.getPreference("memberType");
		// Member type "0" hides the delivery section and shows the call-customer button and client
		// line; any other value does the opposite.
		if(memberType.equals("0")){
			sendLayout.setVisibility(View.GONE);
			receivingCallText.setVisibility(View.VISIBLE);
			orderClientText.setVisibility(View.VISIBLE);
		}else{
			sendLayout.setVisibility(View.VISIBLE);
			receivingCallText.setVisibility(View.GONE);
			orderClientText.setVisibility(View.GONE);
		}

		anchorView.setOnClickListener(this);
		merchandiseListLayout.setOnClickListener(this);		// 商品列表
		callPhoneText.setOnClickListener(this);			// 呼叫配送人	
		cancelOrdersText.setOnClickListener(this);		// 取消订单
		sureSendText.setOnClickListener(this);			// 确认发货 
		receivingCallText.setOnClickListener(this);		// 呼叫客户
		
		orderId = this.getIntent().getStringExtra("id");
		// 请求订单详情
		requester = new OrderApi(exchangeBase, this);
		requester.requestOrderDetail("HTTP_ORDERDETAIL", orderId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.back_text:
			// The caller receives the id and the latest status so it can update its own copy of
			// this order.
			Intent intent = new Intent();
			intent.putExtra("id", orderId);
			intent.putExtra("status", orderStatus);
			setResult(RESULT_OK, intent);
			this.finish();
			break;
		// 确定
		case R.id.ok_btn:
			// Mode 7 is a call, and actionType picks the delivery or the receiver number.
			// Intent.ACTION_CALL dials at once rather than opening the dialer.
			if (operationPopup.getMode() == 7) {
				if(actionType.equals("send")){
				if(!StringUtil.isNull(deliveryMobile)){
					startActivity(new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:" + deliveryMobile.trim())));
				}
				}else if(actionType.equals("receiving")){
					if(!StringUtil.isNull(phoneText.getText().toString().trim())){
						startActivity(new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:" + phoneText.getText()
										.toString().trim())));
					}
				}
			} else if (operationPopup.getMode() == 6) {
				// 确认发货
				requester.requestOrderOperating("HTTP_ORDEROPERATING", "delivery", orderId);
			}else if(operationPopup.getMode()==5){
				// 取消订单
				requester.requestOrderOperating("HTTP_ORDEROPERATING","cancel", orderId);
			}
			// The popup is dismissed whichever mode ran.
			operationPopup.dismiss();
			break;			
			// 具体商品列表
		case R.id.merchandise_list_rl:
			Intent intent1 = new Intent(this, MerchandiseListActivity.class);
			intent1.putExtra("id", orderId);
			this.startActivity(intent1);
			break;
		case R.id.receiving_call_text:
			// The receiver number is read back from phoneText, so the button does nothing until
			// the detail reply has filled it.
			if(!StringUtil.isNull(phoneText.getText().toString())){
			actionType="receiving";
			// 呼叫
			operationPopup = new ConfirmPopup(this, this,7,phoneText.getText().toString().trim());
			operationPopup.showAtLocation(v, Gravity.CENTER, 0, 0);
			}
			break;
		// The confirm popup opens only when a delivery phone has been loaded.
		case R.id.call_phone_text:
			if(!StringUtil.isNull(deliveryMobile)){
				actionType="send";
			// 呼叫
			operationPopup = new ConfirmPopup(this, this,7,deliveryMobile.trim());
			operationPopup.showAtLocation(v, Gravity.CENTER, 0, 0);
			}
			break;		
		case R.id.cancel_orders_text:
			// 取消订单
			operationPopup = new ConfirmPopup(this, this,5,null);
			operationPopup.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;		
		case R.id.sure_send_text:
			// 确认发货
			operationPopup = new ConfirmPopup(this, this,6,null);
			operationPopup.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		default:
			break;
		}
	}
	
	// 点击返回键  
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {  
        // Mirrors the back text: it returns the same result instead of the default back handling,
        // and a repeated key event from a held key is passed to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)  {  
        	Intent intent = new Intent();
			intent.putExtra("id", orderId);
			intent.putExtra("status", orderStatus);
			setResult(RESULT_OK, intent);
			this.finish();
            return  true;
        }  
        return  super .onKeyDown(keyCode, event);  
    }  

	@Override
	public void onParseDataRun(ExchangeBean bean) {
		super.onParseDataRun(bean);
		// Each reply is parsed by the OrderApi method matching its action tag; a JSONException is
		// only printed.
		if (bean.getAction().equals("HTTP_ORDERDETAIL")) {
			try {
				requester.parseOrderDetail(bean);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (bean.getAction().equals("HTTP_ORDEROPERATING")) {
			try {
				requester.parseOrderOperating(bean);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onAfterUIRun(ExchangeBean bean) {
		super.onAfterUIRun(bean);
		// 订单详情
		if (bean.getAction().equals("HTTP_ORDERDETAIL")) {
			// The ApiResult read here comes from the bean; if it is null or not a success, the
			// screen keeps its previous content.
			ApiResult result = (ApiResult) bean.getParseBeanClass();
			if (result != null) {
				if (result.isSuccess()) {
					HashMap data = result.getData();
					// 订单编号
					String orderNum = (String) data.get("orderNumber");
					// 商品数量
					String count = (String) data.get("goodCount");
					// 金额
					String money = (String) data.get("money");
					// 是否支付
					String isPayment = (String)data.get("payStatus");
					// 订单状态
					String status = (String) data.get("orderStatus");
					// 地址
					String address= (String)data.get("receivingAddress");
					// 客户
					String client = (String)data.get("clientName");
					// 收货人手机
					String receivingMobile = (String)data.get("receivingMobile");
					// 收货人
					String receivingName = (String)data.get("receivingName");
					// 配送人手机
					deliveryMobile = (String)data.get("deliveryMobile");
					// 配送人
					String deliveryName = (String)data.get("deliveryName");
					// 下单时间
					String orderTime = (String)data.get("orderTime");
					// Dashes become dots, so a "yyyy-MM-dd" style time shows as "yyyy.MM.dd", like
					// the search screen. In the replacement string "\\." yields a literal dot.
					if (!StringUtil.isNull(orderTime)&&orderTime.contains("-")) {
                        orderTime=orderTime.replaceAll("-", "\\.");
                    }				

					// 订单编号
					orderNumText.setText("订单编号：" + orderNum);
					// 下单时间
					orderTimeText.setText("下单时间：" + orderTime);					
					// 订单金额
					orderMoneyText.setText(MoneyFormatter.format(Double.parseDouble(money)));					
					// 商品数量
					orderCountText.setText("商品数量：" + count);					
					// 合计
					totalText.setText("订单金额：￥" + MoneyFormatter.format(Double.parseDouble(money)));
					// 收货人
					nameText.setText(receivingName);
					// 收货手机
					phoneText.setText(receivingMobile);
					// 商店
					shopText.setText(client);	
					orderClientText.setText("客户：" + client);
					// 地址
					addressText.setText(address);
					// 配送人
					distributionText.setText("配送放：" + deliveryName);
					// 配送电话
					distributionPhoneText.setText("电话：" + deliveryMobile);
										
					orderStatus = status;
					// Status 0 shows the button bar and divider. Statuses 1 and 3 keep the bar but
					// hide confirm-send and the divider, while 2 and 4 hide the bar. Any other
					// value leaves the views unchanged.
					if (orderStatus.equals("0")) {	// 待发货	
						statusText.setText("待发货");		
						buttonLayout.setVisibility(View.VISIBLE);
						lineText.setVisibility(View.VISIBLE);
					} else if (orderStatus.equals("1")) {	// 已发货
						statusText.setText("已发货");	
						buttonLayout.setVisibility(View.VISIBLE);
						sureSendText.setVisibility(View.GONE);
						lineText.setVisibility(View.GONE);
					} else if (orderStatus.equals("2")) {	// 已收款
						statusText.setText("已收款");		
						buttonLayout.setVisibility(View.GONE);
						lineText.setVisibility(View.GONE);
					} else if (orderStatus.equals("3")) {	// 待退单
						statusText.setText("待退单");		
						buttonLayout.setVisibility(View.VISIBLE);
						sureSendText.setVisibility(View.GONE);
						lineText.setVisibility(View.GONE);
					} else if (orderStatus.equals("4")) {	// 已退单
						statusText.setText("已退单");		
						buttonLayout.setVisibility(View.GONE);
						lineText.setVisibility(View.GONE);
					}
				}
			}
		} else if (bean.getAction().equals("HTTP_ORDEROPERATING")) {
			ApiResult result = (ApiResult) bean.getParseBeanClass();
			if (result != null) {
				if (result.isSuccess()) {
					HashMap data = result.getData();
					// 订单状态
					orderStatus = (String) data.get("orderStatus");
					if (orderStatus.equals("0")) {	// 待发货	
						statusText.setText("待发货");		
						buttonLayout.setVisibility(View.VISIBLE);
						lineText.setVisibility(View.VISIBLE);
					} else if (orderStatus.equals("1")) {	// 已发货
						statusText.setText("已发货");	
						buttonLayout.setVisibility(View.VISIBLE);
						sureSendText.setVisibility(View.GONE);
						lineText.setVisibility(View.GONE);
					} else if (orderStatus.equals("2")) {	// 已收款
						statusText.setText("已收款");		
						buttonLayout.setVisibility(View.GONE);
						lineText.setVisibility(View.GONE);
					} else if (orderStatus.equals("3")) {	// 待退单
						statusText.setText("待退单");		
						buttonLayout.setVisibility(View.VISIBLE);
						sureSendText.setVisibility(View.GONE);
						lineText.setVisibility(View.GONE);
					} else if (orderStatus.equals("4")) {	// 已退单
						statusText.setText("已退单");		
						buttonLayout.setVisibility(View.GONE);
						lineText.setVisibility(View.GONE);
					}
				}
			}
		}
	}
	
	@Override
	public void onDataReady() {
        // Re-sends the detail request with the stored id, so the whole screen is refilled from a
        // fresh reply.
        super.onDataReady();
        // 请求订单详情
        requester.requestOrderDetail("HTTP_ORDERDETAIL", orderId);
	}
}
