package com.lanlalor.flzc.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanlalor.flzc.FLZCApplication;
import com.lanlalor.flzc.R;
import com.lanlalor.flzc.activity.BuyMainActivity;
import com.lanlalor.flzc.activity.SaleMainActivity;
import com.lanlalor.flzc.tools.DateParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

import cn.jpush.android.api.JPushInterface;

/**
 * 推送消息接收：JPush 自定义消息广播
 * 消息内容（JPushInterface.EXTRA_MESSAGE）为通知文字；附加字段（JPushInterface.EXTRA_EXTRA）为JSON：
 * orderId 订单编号，kind 类别："1" 新订单，"2" 退单申请
 * 订单消息发出通知1，点开进入订单页；经销商（memberType "0"）还把订单编号记入标记文件 "1" 或 "2"，并广播 "orders_new"
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			return;
		}
		String orderId, kind;
		try {
			JSONObject extra = new JSONObject(intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
			orderId = extra.getString("orderId");
			kind = extra.getString("kind");
		} catch (JSONException | NullPointerException e) {
			return;
		}
		boolean sale = "0".equals(FLZCApplication.getPreference("memberType"));
		Intent open = new Intent(context, sale ? SaleMainActivity.class : BuyMainActivity.class);
		open.putExtra("flag", "push");
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(intent.getStringExtra(JPushInterface.EXTRA_MESSAGE))
				.setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT))
				.setAutoCancel(true)
				.build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, notification);
		if (sale && (kind.equals("1") || kind.equals("2"))) {
			File file = new File(FLZCApplication.getUserDirectory("push", "push" + FLZCApplication.getPreference("memberType")) + kind);
			ArrayList ids = DateParser.readList(file);
			if (!ids.contains(orderId)) {
				ids.add(orderId);
				DateParser.writeList(file, ids);
			}
			context.sendBroadcast(new Intent("orders_new"));
		}
	}
}
