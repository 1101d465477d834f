/*
 * Lets a logged-in member write a feedback message and send it either to the platform or to one
 * chosen distributor. onCreate reads the "type" extra: "Wujiang" fixes the target to the platform
 * and hides the picker, while any other value requests the distributor list. The reply to that
 * request fills the shared distributors list in onAfterUIRun and preselects its first entry. The
 * picker opens with an animated height change and closes on any later click or when an entry is
 * chosen, which sets distributeId. Sending needs non-empty text (and, for distributors, a
 * distributeId); a successful reply stores the returned unread counts in shared preferences and
 * finishes with RESULT_OK.
 */
package com.lanlalor.flzc.buy.message;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.teltetra.common.utils.NetWorkUtils;
import com.teltetra.common.utils.StringUtil;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.flzc.FLZCApplication;
import com.lanlalor.flzc.MemberLoginActivity;
import com.lanlalor.flzc.R;
import com.lanlalor.flzc.adapter.AgencyAdapter;
import com.lanlalor.flzc.model.OrderStatus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyNewFeedbackActivity extends MemberLoginActivity implements
		OnClickListener, OnItemClickListener {
	private TextView statusChooseText, sendText,
			feedbackPeopleText;
	private ListView agencyList;
	private LinearLayout listLayout;
	private RelativeLayout arrowLayout, addLayout;
	private EditText feedbackContentEdit;
	/**
	 * Read by onClick: when true, any click first collapses the picker list before it is handled.
	 */
	boolean listExpanded = false;
	private AgencyAdapter adapter;
	/**
	 * Holds OrderStatus entries parsed from the distributor-list reply; the adapter is built on
	 * this same instance, so adding to it and calling notifyDataSetChanged updates the picker.
	 */
	private ArrayList distributors;
	/**
	 * sendType comes from the intent; feedbackType is sent as fdbackType ("platform" or
	 * "distribute"); distributeId is the chosen distributor's id and stays unset until the list
	 * reply or a picker tap sets it.
	 */
	private String sendType, feedbackType, distributeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_new_feedback_layout);
		anchorView = (TextView) findViewById(R.id.back_text);
		sendText = (TextView) findViewById(R.id.send_text);
		feedbackPeopleText = (TextView) findViewById(R.id.feedback_people_text);
		agencyList = (ListView) findViewById(R.id.agency_list);
		arrowLayout = (RelativeLayout) findViewById(R.id.arrow_rl);
		addLayout = (RelativeLayout) findViewById(R.id.add_rl);
		distributors = new ArrayList<>();
		// The adapter keeps this list, so the field must not be replaced by a new list later or
		// the picker would stop reflecting added entries.
		adapter = new AgencyAdapter(this, distributors);
		agencyList.setAdapter(adapter);
		agencyList.setOnItemClickListener(this);
		feedbackContentEdit = (EditText) findViewById(R.id.feedback_content_edit);
		statusChooseText = (TextView) findViewById(R.id.status_choose_text);
		listLayout = (LinearLayout) findViewById(R.id.list_ll);
		arrowLayout.setOnClickListener(this);
		statusChooseText.setOnClickListener(this);
		anchorView.setOnClickListener(this);
		sendText.setOnClickListener(this);
		addLayout.setOnClickListener(this);
		feedbackContentEdit.setOnClickListener(this);

		sendType = getIntent().getStringExtra("type");

		// Only the exact value "Wujiang" selects the platform; any other value takes the
		// distributor path and starts a network request at once.
		if (sendType.equals("Wujiang")) {
			arrowLayout.setVisibility(View.GONE);
			feedbackPeopleText.setText("TO：总部平台");
			feedbackType = "platform";
		} else {
			feedbackType = "distribute";
			loadDistributors();
		}
	}

	@Override
	public void onClick(View v) {
		// Every click, including send and back, closes an open picker first.
		if (listExpanded) {
			collapseList(listLayout);
		}

		switch (v.getId()) {
		case R.id.back_text:
			finish();
			break;
		case R.id.send_text:
			// Platform feedback needs only non-empty text; distributor feedback also needs
			// distributeId, otherwise a toast asks the user to choose a distributor.
			if (sendType.equals("Wujiang")) {
				if (!StringUtil.isNull(feedbackContentEdit.getText().toString())) {
					submitFeedback(feedbackContentEdit.getText().toString());
				} else {
					ToastUtils
							.showTextToast(getApplicationContext(), "请输入发送内容！");
				}
			} else {
				if (!StringUtil.isNull(feedbackContentEdit.getText().toString())) {
					if (!StringUtil.isNull(distributeId)) {
						submitFeedback(feedbackContentEdit.getText().toString());
					} else {
						ToastUtils
								.showTextToast(getApplicationContext(), "请选择经销商！");
					}
				} else {
					ToastUtils
							.showTextToast(getApplicationContext(), "请输入发送内容！");
				}
			}
			break;
		case R.id.arrow_rl:
		case R.id.status_choose_text:
			// The picker opens only with a network connection and only when it is not already
			// open; its entries were loaded once in onCreate.
			if (NetWorkUtils.isNetworkConnected(this)) {
				if (!listExpanded) {
					expandList(listLayout);
				}
			} else {
				ToastUtils.showTextToast(this, "当前网络不可用！");
			}
			break;
		default:
			break;
		}
	}

	private void expandList(final View view) {

		// Rotates the header text to -180 degrees to mark the open state; collapseList rotates it
		// back to 0.
		ObjectAnimator.ofFloat(statusChooseText, "rotation", 0f, -180f)
				.start();

		// 预值，获取要展开的控件的高度
		view.measure(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The measured height is the end height the expand animation grows towards.
		final int targetHeight = view.getMeasuredHeight();

		// 设置其高度为0，并显示
		view.getLayoutParams().height = 0;
		// Height is set to 0 before showing the view, so it starts closed instead of appearing at
		// full size for a frame.
		view.setVisibility(View.VISIBLE);

		// 属性动画
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1).setDuration(
				200);
		// Progress runs from 0 to 1 over 200 ms, and each update goes to ExpandAnimatorListener
		// together with the view and targetHeight.
		valueAnimator.start();
		valueAnimator.addUpdateListener(new ExpandAnimatorListener(this, view,
				targetHeight));
	}

	private void collapseList(final View view) {

		ObjectAnimator.ofFloat(statusChooseText, "rotation", -180f, 0f).start();

		// 预值，获取要收起的控件的高度
		final int origHeight = view.getMeasuredHeight();

		// The height from the most recent measure pass is the starting height handed to
		// CollapseAnimatorListener, which gets progress from 0 to 1 over 200 ms.
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1).setDuration(
				200);
		valueAnimator.start();
		valueAnimator.addUpdateListener(new CollapseAnimatorListener(this,
				view, origHeight));
	}

	/**
	 * 加载经销商列表
	 */
	public void loadDistributors() {
		try {
			// Posts the stored login token and member number as the form field jsonStr; missing
			// preferences are sent as empty strings, and the reply returns to onAfterUIRun under
			// HTTP_MYDISTRIBUTORLIST.
			JSONObject json = new JSONObject();
			json.put("loginToken",
					FLZCApplication.preferences.getString("loginToken", ""));
			json.put("memberNo",
					FLZCApplication.preferences.getString("memberNo", ""));
			ExchangeBean bean = new ExchangeBean();
			bean.setUrl("http://203.0.113.10:8080/app/terminalInterface.do?myDistributorList");
			bean.setPostContent("jsonStr=" + json.toString());
			bean.setAction("HTTP_MYDISTRIBUTORLIST");
			exchangeBase.start(this, bean);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 提交反馈
	 */
	public void submitFeedback(String content) {
		try {
			JSONObject json = new JSONObject();
			json.put("loginToken",
					FLZCApplication.preferences.getString("loginToken", ""));
			json.put("memberNo",
					FLZCApplication.preferences.getString("memberNo", ""));
			json.put("fdbackType", feedbackType);
			// feedbackId is always sent empty; for platform feedback distributeId is normally
			// still null, and org.json's put drops a key whose value is null.
			json.put("feedbackId", "");
			json.put("distributeId", distributeId);
			json.put("fdbackContent", content);
			ExchangeBean bean = new ExchangeBean();
			bean.setUrl("http://203.0.113.10:8080/app/dealerInterface.do?addFeedback");
			bean.setPostContent("jsonStr=" + json.toString());
			bean.setAction("HTTP_ADDFEEDBACK");
			exchangeBase.start(this, bean);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAfterUIRun(ExchangeBean bean) {
		super.onAfterUIRun(bean);
		try {
			// Replies without content are ignored, and the action string set when the request was
			// built selects the branch that parses it.
			if (bean != null && bean.getCallBackContent() != null) {
				if (bean.getAction().equals("HTTP_ADDFEEDBACK")) {
					JSONObject jsonObject = new JSONObject(
							bean.getCallBackContent());
					boolean success = jsonObject.optBoolean("success", false);
					// Only a success reply closes the screen; on failure the typed text stays so
					// the user can send again.
					if (success) {
						JSONObject dataObject = jsonObject.optJSONObject("data");
						JSONObject countObject = dataObject.optJSONObject("msgStatus");
						int system = countObject.optInt("system", 0);
						int company = countObject.optInt("company", 0);
						int wujiang = countObject.optInt("wujiang", 0);
						int client = countObject.optInt("client", 0);
						// The per-category unread counts from the reply are written to shared
						// preferences, and any missing count is stored as 0.
						FLZCApplication.preferences.edit()
								.putInt("system", system)
								.putInt("company", company)
								.putInt("wujiang", wujiang)
								.putInt("client", client).commit();
						setResult(RESULT_OK);
						finish();
					}
				} else if (bean.getAction().equals("HTTP_MYDISTRIBUTORLIST")) {
					JSONObject jsonObject = new JSONObject(
							bean.getCallBackContent());
					boolean success = jsonObject.optBoolean("success", false);
					if (success) {
						// Each item's distributorName and id fill an OrderStatus, with missing
						// fields becoming empty strings.
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject distributorObject = (JSONObject) jsonArray.get(i);
							OrderStatus distributor = new OrderStatus();
							distributor.setDistributorName(distributorObject.optString("distributorName", ""));
							distributor.setDistributorId(distributorObject.optString("id", ""));
							distributors.add(distributor);
						}
						adapter.notifyDataSetChanged();
						// One distributor: it is preselected and the arrow is hidden since there
						// is nothing to choose; several: the first is preselected and the arrow
						// shown; none: distributeId stays unset and send shows the
						// choose-distributor toast.
						if (distributors.size() == 1) {
							feedbackPeopleText.setText("TO："
									+ ((OrderStatus) distributors.get(0))
											.getDistributorName());
							distributeId = ((OrderStatus) distributors.get(0))
									.getDistributorId();
							arrowLayout.setVisibility(View.GONE);

						} else if (distributors.size() > 1) {
							feedbackPeopleText.setText("TO："
									+ ((OrderStatus) distributors.get(0))
											.getDistributorName());
							distributeId = ((OrderStatus) distributors.get(0))
									.getDistributorId();
							arrowLayout.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Choosing an entry closes the picker and replaces the preselected target with the tapped
		// distributor.
		collapseList(listLayout);
		OrderStatus distributor = (OrderStatus) distributors.get(position);
		feedbackPeopleText.setText("TO：" + distributor.getDistributorName());
		distributeId = distributor.getDistributorId();
	}
}
