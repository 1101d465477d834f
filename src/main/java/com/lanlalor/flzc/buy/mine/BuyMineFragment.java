/*
 * Shows the buyer's "mine" screen, where tapping a row either opens another screen or shows a
 * ConfirmPopup whose confirm button comes back to onClick as ok_btn. The field dialogType records
 * which popup is open, so that one ok_btn case can act for logout, calling, clearing the cache or
 * updating. Two server requests, for the points total and for a version check, return through
 * onAfterUIRun, which tells them apart by their action string. The version reply stores apkUrl and
 * opens another popup, and its confirmation starts the AppUpdater.
 */
package com.lanlalor.flzc.buy.mine;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.teltetra.common.utils.StringUtil;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.flzc.FLZCApplication;
import com.lanlalor.flzc.MemberFragment;
import com.lanlalor.flzc.R;
import com.lanlalor.flzc.activity.AboutActivity;
import com.lanlalor.flzc.activity.FeedbackActivity;
import com.lanlalor.flzc.activity.LoginActivity;
import com.lanlalor.flzc.buy.commodity.AddressActivity;
import com.lanlalor.flzc.buy.popup.ConfirmPopup;
import com.lanlalor.flzc.tools.AppUpdater;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyMineFragment extends MemberFragment implements OnClickListener {

	private RelativeLayout myAccountLayout;
	private RelativeLayout addressLayout;
	private RelativeLayout companyLayout;
	private RelativeLayout logoutLayout;
	private RelativeLayout updateLayout;
	private RelativeLayout removeCacheLayout;
	private RelativeLayout feedbackLayout;
	private RelativeLayout aboutLayout;
	private RelativeLayout callLayout;
	private TextView pointsText;
	private ConfirmPopup confirmDialog;

	/**
	 * Holds the branch key read by the ok_btn case; it is separate from the code handed to
	 * ConfirmPopup, e.g. logout stores 1 while its popup gets 11.
	 */
	private int dialogType;

	private String newStatus;
	/**
	 * Set only by a successful version-detection reply, and read when the update popup is
	 * confirmed.
	 */
	private String apkUrl;
	
	private AppUpdater updater;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated once and kept in anchorView, so the layout lookups, listeners and
		// the AppUpdater are set up only on the first call.
		if (anchorView == null) {
			anchorView = inflater.inflate(R.layout.buy_mine_layout, null);
			myAccountLayout = (RelativeLayout) anchorView.findViewById(R.id.my_accout_rl);
			myAccountLayout.setOnClickListener(this);
			addressLayout = (RelativeLayout) anchorView.findViewById(R.id.address_rl);
			addressLayout.setOnClickListener(this);
			companyLayout = (RelativeLayout) anchorView.findViewById(R.id.company_rl);
			companyLayout.setOnClickListener(this);
			removeCacheLayout = (RelativeLayout) anchorView.findViewById(R.id.remove_rl);
			removeCacheLayout.setOnClickListener(this);
			updateLayout = (RelativeLayout) anchorView.findViewById(R.id.update_rl);
			updateLayout.setOnClickListener(this);
			logoutLayout = (RelativeLayout) anchorView.findViewById(R.id.logout_rl);
			logoutLayout.setOnClickListener(this);
			feedbackLayout = (RelativeLayout) anchorView.findViewById(R.id.feedback_rl);
			feedbackLayout.setOnClickListener(this);
			aboutLayout = (RelativeLayout) anchorView.findViewById(R.id.about_rl);
			aboutLayout.setOnClickListener(this);
			callLayout = (RelativeLayout) anchorView.findViewById(R.id.call_rl);
			callLayout.setOnClickListener(this);
			pointsText = (TextView) anchorView.findViewById(R.id.integration_text);
			
			updater = new AppUpdater(getActivity(),
					FLZCApplication.getUserDirectory("resource", "updata"));
		} else {
			// A later call may find the cached view still attached to its previous container, and
			// Android will not add a view that already has a parent, so it is detached first.
			ViewGroup vp = (ViewGroup) anchorView.getParent();
			if (vp != null) {
				vp.removeView(anchorView);
			}
		}

		return anchorView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Requests the points total on every resume, so the label is refreshed whenever the
		// fragment becomes visible again.
		loadMyPoints();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_accout_rl:
			startActivity(new Intent(getActivity(), BuyMyAccoutActivity.class));
			break;
		case R.id.address_rl:
			startActivity(new Intent(getActivity(), AddressActivity.class));
			break;
		case R.id.company_rl:
			startActivity(new Intent(getActivity(), CompanyInfoAcitivity.class));
			break;
		case R.id.remove_rl:
			dialogType = 8;
			confirmDialog = new ConfirmPopup(getActivity(),
					BuyMineFragment.this, 8, null);
			// myAccountLayout serves only as the anchor view; the popup is centred with no offset.
			confirmDialog.showAtLocation(myAccountLayout, Gravity.CENTER, 0, 0);
			break;
		case R.id.update_rl:
			checkVersion();
			break;
		case R.id.feedback_rl:
			startActivity(new Intent(getActivity(), FeedbackActivity.class));
			break;
		case R.id.logout_rl:
			dialogType = 1;
			confirmDialog = new ConfirmPopup(getActivity(),
					BuyMineFragment.this, 11, null);
			confirmDialog.showAtLocation(myAccountLayout, Gravity.CENTER, 0, 0);
			break;
		case R.id.about_rl:
			startActivity(new Intent(getActivity(), AboutActivity.class));
			break;
		case R.id.call_rl:
			dialogType = 2;
			confirmDialog = new ConfirmPopup(getActivity(),
					BuyMineFragment.this, 7, "400-555-0100");
			confirmDialog.showAtLocation(myAccountLayout, Gravity.CENTER, 0, 0);
			break;
		// Reached from the confirm button of whichever ConfirmPopup is open, because each popup is
		// given this fragment as its listener.
		case R.id.ok_btn:
			confirmDialog.dismiss();
			if (dialogType == 1) {
				// Logout cancels the notification with id 1, opens the login screen, finishes the
				// host activity and then blanks the stored session values, so later requests send
				// empty strings.
				NotificationManager mNM = (NotificationManager) getActivity()
						.getSystemService(Context.NOTIFICATION_SERVICE);
				mNM.cancel(1);
				startActivity(new Intent(getActivity(), LoginActivity.class));
				getActivity().finish();
				FLZCApplication.putPreference("memberType", "");
				FLZCApplication.putPreference("loginToken", "");
				FLZCApplication.putPreference("memberNo", "");
			} else if (dialogType == 2) {
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:400-555-0100"));
				startActivity(intent);
			} else if (dialogType == 8) {
				// Glide's clearMemory drops only the in-memory image cache.
				Glide.get(getActivity()).clearMemory();
				ToastUtils.showTextToast(getActivity(), "缓存清除成功");
			} else if (dialogType == 9) {
			} else if (dialogType == 10) {
				// apkUrl stays null until a version reply arrives, and this check guards that
				// case.
				if(!TextUtils.isEmpty(apkUrl)){
					updater.showUpdatePopup(apkUrl);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Throws if the package lookup fails, and checkVersion catches that.
	 */
	private String getVersionName() throws PackageManager.NameNotFoundException {
		PackageManager packageManager = getActivity().getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(getActivity()
				.getPackageName(), 0);
		return packInfo.versionName;
	}

	public void checkVersion() {
		try {
			JSONObject json = new JSONObject();
			json.put("loginToken", FLZCApplication.preferences.getString("loginToken", ""));
			json.put("memberNo", FLZCApplication.preferences.getString("memberNo", ""));
			// The inner try means a failed version lookup only leaves releaseNo out, and the
			// request is still sent.
			try {
				json.put("releaseNo", getVersionName());
			} catch (Exception e) {
				e.printStackTrace();
			}
			ExchangeBean eb = new ExchangeBean();
			eb.setUrl("http://203.0.113.10:8080/app/appMemberInterface.do?versionDetection");
			eb.setAction("HTTP_VERSIONDETECTION");
			eb.setPostContent("jsonStr=" + json.toString());
			// The reply arrives later through onAfterUIRun with the action HTTP_VERSIONDETECTION.
			exchangeBase.start(BuyMineFragment.this, eb);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void loadMyPoints() {
		try {
			JSONObject json = new JSONObject();
			json.put("loginToken", FLZCApplication.preferences.getString("loginToken", ""));
			json.put("memberNo", FLZCApplication.preferences.getString("memberNo", ""));
			ExchangeBean eb = new ExchangeBean();
			eb.setUrl("http://203.0.113.10:8080/app/terminalInterface.do?myPoints");
			eb.setAction("HTTP_MYPOINTS");
			eb.setPostContent("jsonStr=" + json.toString());
			exchangeBase.start(this, eb);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onParseDataRun(ExchangeBean eb) {
		super.onParseDataRun(eb);
	}

	@Override
	public void onAfterUIRun(ExchangeBean eb) {
		super.onAfterUIRun(eb);
		// A missing exchange or a null body is ignored without any message.
		if (eb != null && eb.getCallBackContent() != null) {
			try {
				JSONObject json = new JSONObject(eb.getCallBackContent());
				if (json.optBoolean("success", false)) {
					if (eb.getAction().equals("HTTP_MYPOINTS")) {
						// getJSONObject throws if "data" is absent, which lands in the catch and
						// shows the failure toast.
						JSONObject data = json.getJSONObject("data");
						String point = data.optString("integration", "");
						pointsText.setText(point);
					} else if (eb.getAction().equals("HTTP_VERSIONDETECTION")) {
						JSONObject obj = json.getJSONObject("data");
						newStatus = obj.optString("newStatus", "");
						apkUrl = "http://203.0.113.10:8080/app/"
								+ obj.optString("apkUrl", "");
						obj.optString(
								"updateContent", "");
						// Only the exact string "1" leads to the update popup; any other value,
						// including the empty default, shows the popup with code 9 instead.
						if (newStatus.equals("1")) {
							if (!StringUtil.isNull(apkUrl)) {
								dialogType = 10;
								confirmDialog = new ConfirmPopup(
										getActivity(), BuyMineFragment.this,
										10, null);
								confirmDialog.showAtLocation(
										myAccountLayout, Gravity.CENTER, 0,
										0);
							} else {
								ToastUtils.showTextToast(getActivity(),
										"更新失败！");
							}
						} else {
							dialogType = 9;
							confirmDialog = new ConfirmPopup(getActivity(),
									BuyMineFragment.this, 9, null);
							confirmDialog.showAtLocation(myAccountLayout,
									Gravity.CENTER, 0, 0);
						}

					}

				} else {
					// Uses the server's "msg" when the reply reports success as false or leaves it
					// out.
					ToastUtils.showTextToast(getActivity(), json.optString("msg", "失败!"));
				}
			} catch (JSONException e) {
				ToastUtils.showTextToast(getActivity(), "失败!");
				e.printStackTrace();
			}
		}
	}
}
