package com.lanlalor.flzc.buy.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanlalor.flzc.R;

/**
 * 确认弹窗。mode：0 提醒发货（可输入留言） 1 异地登录 2 清空收藏 3 申请退货 4 确认收货 5 取消订单 6 确认发货
 * 7 拨打电话（text 为号码） 8 清除缓存 9 已是最新版本（仅提示） 10 发现新版本 11 注销登录。
 * 确定按钮（ok_btn）交给 listener；取消按钮（cancel_btn）关闭弹窗，也交给 listener。
 */
public class ConfirmPopup extends PopupWindow implements View.OnClickListener {
	private final View.OnClickListener listener;
	private final int mode;
	private final EditText inputEdit;

	public ConfirmPopup(Context context, View.OnClickListener listener, int mode, String text) {
		super(LayoutInflater.from(context).inflate(R.layout.confirm_popup_layout, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		this.listener = listener;
		this.mode = mode;
		View view = getContentView();
		TextView messageText = (TextView) view.findViewById(R.id.message_text);
		inputEdit = (EditText) view.findViewById(R.id.input_edit);
		Button okButton = (Button) view.findViewById(R.id.ok_btn);
		Button cancelButton = (Button) view.findViewById(R.id.cancel_btn);
		String ok = "确定";
		String cancel = "取消";
		String message = text;
		switch (mode) {
		case 0:
			message = "提醒配送商发货";
			inputEdit.setVisibility(View.VISIBLE);
			inputEdit.setHint("请尽快发货！");
			ok = "发送";
			break;
		case 1:
			message = "您的账号已在其他设备登录，如非本人操作，请及时修改密码";
			ok = "重新登录";
			cancel = "退出";
			break;
		case 2:
			message = "确定清空所有收藏吗？";
			break;
		case 3:
			message = "确定申请退货吗？";
			break;
		case 4:
			message = "确定已收到货物吗？";
			ok = "确认收货";
			break;
		case 5:
			message = "确定取消该订单吗？";
			break;
		case 6:
			message = "确定该订单已出库发货吗？";
			ok = "确认发货";
			break;
		case 7:
			message = "拨打电话：" + text;
			ok = "呼叫";
			break;
		case 8:
			message = "确定清除缓存吗？";
			break;
		case 9:
			message = "当前已是最新版本";
			cancelButton.setVisibility(View.GONE);
			break;
		case 10:
			message = "发现新版本，是否立即更新？";
			ok = "立即更新";
			cancel = "以后再说";
			break;
		case 11:
			message = "确定注销登录吗？";
			break;
		}
		messageText.setText(message);
		okButton.setText(ok);
		cancelButton.setText(cancel);
		okButton.setOnClickListener(listener);
		cancelButton.setOnClickListener(this);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	public void onClick(View v) {
		dismiss();
		listener.onClick(v);
	}

	public int getMode() {
		return mode;
	}

	/** 输入框中的内容（mode 0） */
	public String getInput() {
		return inputEdit.getText().toString().trim();
	}
}
