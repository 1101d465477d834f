/*
 * Signs a user in with phone and password, saves the returned member profile and opens the seller
 * or buyer home screen. onClick validates the fields and calls login, which posts a JSON request
 * through exchangeBase. onAfterUIRun reads the reply, saves values with
 * FLZCApplication.putPreference and registers the push alias. The userId built in onCreate is
 * shared by all three steps: it is sent in the request, stored as "pushtag" and used as the alias.
 */
package com.lanlalor.flzc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.teltetra.common.encryption.MD5Tools;
import com.teltetra.common.utils.NetWorkUtils;
import com.teltetra.common.utils.StringUtil;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.flzc.FLZCApplication;
import com.lanlalor.flzc.R;
import com.lanlalor.flzc.MemberLoginActivity;
import com.lanlalor.flzc.push.PushUtils;
import com.lanlalor.flzc.sale.viewbase.ClearEditText;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends MemberLoginActivity implements View.OnClickListener {
    /**
     * Kept as a field because AliasRetryTask passes this same callback again, so repeated 6002
     * results keep rescheduling retries.
     */
    final TagAliasCallback aliasCallback = new AliasCallback(this);
    private TextView forgetPasswordText;
    private TextView loginText;
    private ClearEditText phoneEdit;
    private ClearEditText passwordEdit;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the superclass sees this value while it runs.
        shouldRegister = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        forgetPasswordText = (TextView) findViewById(R.id.forget_password_text);
        loginText = (TextView) findViewById(R.id.login_text);
        phoneEdit = (ClearEditText) findViewById(R.id.phone_edit);
        passwordEdit = (ClearEditText) findViewById(R.id.password_edit);
        // The device id is followed by the current time in milliseconds, so an id of abc at time
        // 42 gives abc42, and every onCreate makes a new value.
        userId = PushUtils.getDeviceId(getApplicationContext()) + System.currentTimeMillis() + "";
        phoneEdit.setText(FLZCApplication.getPreference("phone"));
        // When a phone number was saved by an earlier successful login, focus moves straight to
        // the password field.
        if (phoneEdit.getText().length() > 0) {
            passwordEdit.requestFocus();
        }
        forgetPasswordText.setOnClickListener(this);
        loginText.setOnClickListener(this);
    }

    /**
     * Pattern.matches must match the whole string. It accepts an optional + and digits, then 1,
     * then one of 3, 4, 5, 7 or 8, then nine more digits. So 13812345678 and +8613812345678 pass,
     * while 12812345678 fails on its second digit.
     */
    public static boolean isPhoneNumber(String str) {
        return Pattern.matches("(\\+\\d+)?1[34578]\\d{9}$", str);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forget_password_text:
                Intent iFindPassword = new Intent(this, FindPasswordActivity.class);
                startActivity(iFindPassword);
                break;
            case R.id.login_text:
                String phone = phoneEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString().trim();
                // The checks run in order, and the first failure shows a toast and stops, so no
                // request starts until every check passes.
                if (StringUtil.isNull(phone)) {
                    ToastUtils.showTextToast(getApplicationContext(), "请输入账号");
                } else if (!isPhoneNumber(phone)) {
                    ToastUtils.showTextToast(getApplicationContext(), "手机号码格式不对");
                } else if (StringUtil.isNull(password)) {
                    ToastUtils.showTextToast(getApplicationContext(), "请输入密码");
                } else if (password.length() < 6) {
                    ToastUtils.showTextToast(getApplicationContext(), "密码必须大于6位");
                } else {
                    if (NetWorkUtils.isNetworkConnected(this)) {
                        // login receives only the lowercase MD5 of the trimmed password, never the
                        // plain text.
                        login(phone, MD5Tools.toMD5(password).toLowerCase());
                    } else {
                        ToastUtils.showTextToast(this, "当前网络不可用，请稍候重试");
                    }
                }
                break;
        }
    }

    private void login(String accountNumber, String password) {
        try {
            JSONObject json = new JSONObject();
            json.put("accountNumber", accountNumber);
            json.put("password", password);
            json.put("userId", userId);
            json.put("appType", "0");
            ExchangeBean exchangeBean = new ExchangeBean();
            exchangeBean.setUrl("http://203.0.113.10:8080/app/appMemberInterface.do?appMemberLogin");
            // The JSON travels as a single jsonStr form field. onAfterUIRun below reads the reply
            // from the bean's callback content.
            exchangeBean.setPostContent("jsonStr=" + json.toString());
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
        // A null bean or null reply content is skipped without any message.
        if (exchangeBean != null && exchangeBean.getCallBackContent() != null) {
            try {
                JSONObject json = new JSONObject(exchangeBean.getCallBackContent());
                // A reply whose success is false or absent does nothing: no toast, and the user
                // stays on this screen.
                if (json.optBoolean("success", false)) {
                    // Saved before registering so that AliasRetryTask can read the alias back from
                    // "pushtag" if registration has to be retried.
                    FLZCApplication.putPreference("pushtag", userId);
                    JPushInterface.setAliasAndTags(getApplicationContext(), userId, null, aliasCallback);
                    JSONObject data = json.optJSONObject("data");
                    JSONObject address = data.optJSONObject("address");
                    // The address is optional. When it is absent, any previously saved address
                    // values stay as they were.
                    if (address != null) {
                        String addressId = address.optString("addressId", "");
                        String terminalName = address.optString("terminalName", "");
                        String addressMobile = address.optString("addressMobile", "");
                        String consigneeName = address.optString("consigneeName", "");
                        String areaName = address.optString("areaName", "");
                        String provinceName = address.optString("provinceName", "");
                        String cityName = address.optString("cityName", "");
                        String villagesName = address.optString("villagesName", "");
                        String detailedAddress = address.optString("detailedAddress", "");
                        FLZCApplication.putPreference("addressId", addressId);
                        FLZCApplication.putPreference("terminalName", terminalName);
                        FLZCApplication.putPreference("addressMobile", addressMobile);
                        FLZCApplication.putPreference("consigneeName", consigneeName);
                        // The five parts are joined with no separator, so A, B, C, D and E are
                        // stored as ABCDE. The area, province, city and village are not stored
                        // separately.
                        FLZCApplication.putPreference("detailedAddress", areaName + provinceName + cityName + villagesName + detailedAddress);
                    }
                    String loginToken = data.optString("loginToken", "");
                    String memberName = data.optString("memberName", "");
                    String memberNo = data.optString("memberNo", "");
                    // Missing fields are stored as empty strings, except memberType, which
                    // defaults to "0".
                    String memberType = data.optString("memberType", "0");
                    String mobile = data.optString("mobile", "");
                    String userQq = data.optString("userQq", "");
                    String email = data.optString("email", "");
                    String jobTitle = data.optString("jobTitle", "");
                    // Phone and password are read again from the fields, and the password is
                    // stored as the same lowercase MD5 that was sent.
                    FLZCApplication.putPreference("phone", phoneEdit.getText().toString().trim());
                    FLZCApplication.putPreference("password", MD5Tools.toMD5(passwordEdit.getText().toString().trim()).toLowerCase());
                    FLZCApplication.putPreference("memberType", memberType);
                    FLZCApplication.putPreference("loginToken", loginToken);
                    FLZCApplication.putPreference("memberNo", memberNo);
                    FLZCApplication.putPreference("memberName", memberName);
                    FLZCApplication.putPreference("jobTitle", jobTitle);
                    FLZCApplication.putPreference("mobile", mobile);
                    FLZCApplication.putPreference("email", email);
                    FLZCApplication.putPreference("userQq", userQq);
                    ToastUtils.showTextToast(this, json.optString("msg", "登录成功"));
                    Intent i;
                    // memberType "0" opens SaleMainActivity, and any other value, such as "1",
                    // opens BuyMainActivity. WelcomeJumpThread applies the same rule on later
                    // launches.
                    i = memberType.equals("0") ? new Intent(this, SaleMainActivity.class) : new Intent(this, BuyMainActivity.class);
                    startActivity(i);
                    finish();
                }
            } catch (JSONException e) {
                // A malformed reply shows a failure toast and leaves the user on this screen.
                ToastUtils.showTextToast(this, "登陆失败!");
                e.printStackTrace();
            }
        }
    }

}
