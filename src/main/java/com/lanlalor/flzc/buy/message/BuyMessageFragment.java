package com.lanlalor.flzc.buy.message;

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

import org.json.JSONException;
import org.json.JSONObject;

public class BuyMessageFragment extends MemberFragment implements
        View.OnClickListener {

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
        // 获得宿主activity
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
            anchorView = inflater.inflate(R.layout.buy_message_layout, null);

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

            systemNoticeLayout.setOnClickListener(this);
            companyNoticeLayout.setOnClickListener(this);
            clientFeedbackLayout.setOnClickListener(this);
            wujiangFeedbackLayout.setOnClickListener(this);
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
        loadMsgCounts();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.system_notice_rl:
            Intent systemNoticeIntent = new Intent(getActivity(),
                    BuySystemNoticeActivity.class);
            systemNoticeIntent.putExtra("type", "system");
            startActivity(systemNoticeIntent);
            break;
        case R.id.company_notice_rl:
            Intent companyNoticeIntent = new Intent(getActivity(),
                    BuySystemNoticeActivity.class);
            companyNoticeIntent.putExtra("type", "company");
            startActivity(companyNoticeIntent);
            break;
        case R.id.client_feedback_rl:
            Intent clientFeedbackIntent = new Intent(getActivity(),
                    BuyClientFeedbackActivity.class);
            startActivity(clientFeedbackIntent);
            break;
        case R.id.wujiang_feedback_rl:
            Intent wujiangFeedbackIntent = new Intent(getActivity(),
                    BuyWujiangFeedbackActivity.class);
            startActivity(wujiangFeedbackIntent);
            break;
        }
    }
    
    private void loadMsgCounts() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("loginToken",
                    FLZCApplication.preferences.getString("loginToken", ""));
            jsonObject.put("memberNo",
                    FLZCApplication.preferences.getString("memberNo", ""));
            ExchangeBean exchangeBean = new ExchangeBean();
            exchangeBean
                    .setUrl("http://203.0.113.10:8080/portal/terminalInterface.do?msgCounts");
            exchangeBean.setAction("HTTP_MSGCOUNTS");
            exchangeBean.setPostContent("jsonStr=" + jsonObject.toString());
            exchangeBase.start(this, exchangeBean);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onParseDataRun(ExchangeBean exchangeBean) {
        super.onParseDataRun(exchangeBean);
    }

    @Override
    public void onAfterUIRun(ExchangeBean exchangeBean) {
        super.onAfterUIRun(exchangeBean);
        if (exchangeBean != null) {
            String callBackContent = exchangeBean.getCallBackContent();
            JSONObject object;
            try {
                if (callBackContent != null) {
                    object = new JSONObject(exchangeBean.getCallBackContent());
                    JSONObject jsonObject;
                    int system;
                    int company;
                    int wujiang;
                    int client;
                    if (exchangeBean.getAction().equals(
                            "HTTP_MSGCOUNTS")) {
                        jsonObject = object.getJSONObject("data");
                        
                        system = jsonObject.optInt("system", 0);
                        company = jsonObject.optInt("company", 0);
                        wujiang = jsonObject.optInt("wujiang", 0);
                        client = jsonObject.optInt("client", 0);
                        FLZCApplication.preferences.edit()
                            .putInt("system", system)
                            .putInt("company", company)
                            .putInt("wujiang", wujiang)
                            .putInt("client", client)
                            .commit();
                        if (system > 0) {
                            systemNoticeText.setVisibility(View.VISIBLE);
                        } else {
                            systemNoticeText.setVisibility(View.GONE);
                        }
                        if (company > 0) {
                            companyNoticeText.setVisibility(View.VISIBLE);
                        } else {
                            companyNoticeText.setVisibility(View.GONE);
                        }
                        if (wujiang > 0) {
                            wujiangFeedbackText.setVisibility(View.VISIBLE);
                        } else {
                            wujiangFeedbackText.setVisibility(View.GONE);
                        }
                        if (client > 0) {
                            clientFeedbackText.setVisibility(View.VISIBLE);
                        } else {
                            clientFeedbackText.setVisibility(View.GONE);
                        }
                        boolean unreadMsg = (system > 0) || (company >0) || (wujiang>0) || (client>0);
                        callListener.call(2, unreadMsg);
                    }
                }
            } catch (JSONException e) {
                ToastUtils.showTextToast(getActivity(), "获取商品列表失败!");
                e.printStackTrace();
            }

        }
    }
}
