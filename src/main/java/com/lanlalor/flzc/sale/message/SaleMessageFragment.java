package com.lanlalor.flzc.sale.message;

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

import org.json.JSONException;
import org.json.JSONObject;

public class SaleMessageFragment extends MemberFragment implements
		View.OnClickListener {
	private TextView userText;
	private TextView systemNoticeText;
	private TextView companyNoticeText;
	private TextView clientFeedbackText;
	private TextView wujiangFeedbackText;

	private RelativeLayout systemNoticeLayout;
	private RelativeLayout companyNoticeLayout;
	private RelativeLayout clientFeedbackLayout;
	private RelativeLayout wujiangFeedbackLayout;

	private ICallListener callListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		callListener = (ICallListener) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (anchorView == null) {
			anchorView = inflater.inflate(R.layout.sale_message_layout, null);
			userText = (TextView) anchorView.findViewById(R.id.user_text);
			systemNoticeText = (TextView) anchorView
					.findViewById(R.id.system_notice_text);
			companyNoticeText = (TextView) anchorView
					.findViewById(R.id.company_notice_text);
			clientFeedbackText = (TextView) anchorView
					.findViewById(R.id.client_feedback_text);
			wujiangFeedbackText = (TextView) anchorView
					.findViewById(R.id.wujiang_feedback_text);
			systemNoticeLayout = (RelativeLayout) anchorView
					.findViewById(R.id.system_notice_rl);
			companyNoticeLayout = (RelativeLayout) anchorView
					.findViewById(R.id.company_notice_rl);
			clientFeedbackLayout = (RelativeLayout) anchorView
					.findViewById(R.id.client_feedback_rl);
			wujiangFeedbackLayout = (RelativeLayout) anchorView
					.findViewById(R.id.wujiang_feedback_rl);

			userText.setOnClickListener(this);
			systemNoticeLayout.setOnClickListener(this);
			companyNoticeLayout.setOnClickListener(this);
			clientFeedbackLayout.setOnClickListener(this);
			wujiangFeedbackLayout.setOnClickListener(this);

			setDialogIsShow(false);

		} else {
			ViewGroup parent = (ViewGroup) anchorView.getParent();
			if (parent != null) {
				parent.removeView(anchorView);
			}
		}
		return anchorView;
	}

	@Override
	public void onResume() {
		super.onResume();
		requestMessageCounts();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.system_notice_rl:// 系统通知
			intent = new Intent(getActivity(), SystemNoticeActivity.class);
			intent.putExtra("type", "system");
			startActivity(intent);
			break;
		case R.id.company_notice_rl:// 公司通知
			intent = new Intent(getActivity(), SystemNoticeActivity.class);
			intent.putExtra("type", "company");
			startActivity(intent);
			break;
		case R.id.client_feedback_rl:// 门店反馈
			intent = new Intent(getActivity(), ClientFeedbackActivity.class);
			startActivity(intent);
			break;
		case R.id.wujiang_feedback_rl:// 平台反馈
			intent = new Intent(getActivity(), WujiangFeedbackActivity.class);
			startActivity(intent);
			break;
		case R.id.user_text:// 用户信息
			intent = new Intent(getActivity(), SaleMineActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void requestMessageCounts() {
		try {
			JSONObject object = new JSONObject();
			object.put("loginToken",
					FLZCApplication.preferences.getString("loginToken", ""));
			object.put("memberNo",
					FLZCApplication.preferences.getString("memberNo", ""));
			ExchangeBean bean = new ExchangeBean();
			bean.setUrl("http://203.0.113.10:8080/shop/terminalInterface.do?msgCounts");
			bean.setAction("HTTP_MSGCOUNTS");
			bean.setPostContent("jsonStr=" + object.toString());
			exchangeBase.start(this, bean);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAfterUIRun(ExchangeBean bean) {
		super.onAfterUIRun(bean);
		if (bean != null) {
			String content = bean.getCallBackContent();
			try {
				if (content != null) {
					JSONObject object = new JSONObject(
							bean.getCallBackContent());
					object.optBoolean("success", false);
					if (bean.getAction().equals("HTTP_MSGCOUNTS")) {
						JSONObject jsonObject = object.getJSONObject("data");
						int systemCount = jsonObject.optInt("system", 0);
						int companyCount = jsonObject.optInt("company", 0);
						int wujiangCount = jsonObject.optInt("wujiang", 0);
						int clientCount = jsonObject.optInt("client", 0);

						FLZCApplication.preferences.edit()
										.putInt("system", systemCount)
										.putInt("company", companyCount)
										.putInt("wujiang", wujiangCount)
										.putInt("client", clientCount)
										.commit();

						if (systemCount > 0)
							systemNoticeText.setVisibility(View.VISIBLE);
						else
							systemNoticeText.setVisibility(View.GONE);
						if (companyCount > 0)
							companyNoticeText.setVisibility(View.VISIBLE);
						else
							companyNoticeText.setVisibility(View.GONE);
						if (wujiangCount > 0)
							wujiangFeedbackText.setVisibility(View.VISIBLE);
						else
							wujiangFeedbackText.setVisibility(View.GONE);
						if (clientCount > 0)
							clientFeedbackText.setVisibility(View.VISIBLE);
						else
							clientFeedbackText.setVisibility(View.GONE);
						boolean isShow = false;
						if (systemCount > 0 || companyCount > 0
								|| wujiangCount > 0 || clientCount > 0)
							isShow = true;
						callListener.call(0, isShow);

					}
				}

			} catch (JSONException e) {
				ToastUtils.showTextToast(getActivity(), "获取商品列表失败!");
				e.printStackTrace();
			}
		}
	}
}
