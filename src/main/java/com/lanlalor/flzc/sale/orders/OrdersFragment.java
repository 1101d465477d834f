/*
 * Shows five order-list pages in a ViewPager, kept in step with five radio buttons, plus two "new"
 * badges whose visibility comes from lists read from files through DateParser. onCreateView builds
 * the view once and caches it in anchorView, which includes registering an OrdersReceiver for the
 * "orders_new" and "orders_del" broadcasts. That receiver calls back into refreshNewOrderHints and
 * callListener. Swiping checks the matching button and checking a button moves the pager, so index
 * i in tabButtons must be page i in fragments. The host activity must implement ICallListener,
 * which is notified with code 2 on every resume.
 */
package com.lanlalor.flzc.sale.orders;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.teltetra.fg.ICallListener;
import com.lanlalor.flzc.FLZCApplication;
import com.lanlalor.flzc.MemberFragment;
import com.lanlalor.flzc.R;
import com.lanlalor.flzc.sale.mine.SaleMineActivity;
import com.lanlalor.flzc.sale.viewbase.OrdersPagerAdapter;
import com.lanlalor.flzc.tools.DateParser;

import java.io.File;
import java.util.ArrayList;

public class OrdersFragment extends MemberFragment
		implements ViewPager.OnPageChangeListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private ViewPager           viewPager;
	private OrdersPagerAdapter  pagerAdapter;
	private ArrayList           fragments;
	private RadioButton[]       tabButtons;
	private TextView            searchText     = null;
	private TextView            userText       = null;
	private TextView            sendNewText    = null;
	private TextView            withdrawNewText= null;
	
	private OrdersReceiver      receiver;
	/**
	 * Package-private so that OrdersReceiver can call the host directly.
	 */
	ICallListener               callListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host activity does not implement
		// ICallListener.
		callListener = (ICallListener) activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept and reused when the fragment's view is recreated, so all setup
		// below runs only the first time.
		if(anchorView == null) {
			anchorView = inflater.inflate(R.layout.sale_orders_layout, null);
			viewPager = (ViewPager) anchorView.findViewById(R.id.viewpager);
			// Button order must match the page order in fragments, because both listeners map
			// positions straight to array indices.
			tabButtons = new RadioButton[5];
			tabButtons[0] = (RadioButton) anchorView.findViewById(R.id.stay_send_btn);
			tabButtons[1] = (RadioButton) anchorView.findViewById(R.id.already_send_btn);
			tabButtons[2] = (RadioButton) anchorView.findViewById(R.id.receive_btn);
			tabButtons[3] = (RadioButton) anchorView.findViewById(R.id.stay_withdraw_btn);
			tabButtons[4] = (RadioButton) anchorView.findViewById(R.id.already_withdraw_btn);
			
			searchText = (TextView) anchorView.findViewById(R.id.search_text);
			userText = (TextView) anchorView.findViewById(R.id.user_text);
			sendNewText = (TextView) anchorView.findViewById(R.id.send_new_text);
			withdrawNewText = (TextView) anchorView.findViewById(R.id.withdraw_new_text);
			
			// Registered on the activity and unregistered only in onDestroy, so broadcasts keep
			// updating the badges while the view is detached.
			receiver = new OrdersReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction("orders_new");
			filter.addAction("orders_del");
			getActivity().registerReceiver(receiver, filter);
			
			// Must run after the two badge TextViews are looked up, because it sets their
			// visibility.
			refreshNewOrderHints();
			
			fragments          = new ArrayList();
			// Each page is built with its own position, passed once as a string and once as an
			// int.
			fragments.add(new OrderListFragment("0",0));
			fragments.add(new OrderListFragment("1",1));
			fragments.add(new OrderListFragment("2",2));
			fragments.add(new OrderListFragment("3",3));
			fragments.add(new OrderListFragment("4",4));
			// The child fragment manager nests the pages under this fragment instead of the
			// activity.
			pagerAdapter = new OrdersPagerAdapter(getChildFragmentManager(), fragments);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setOnPageChangeListener(this);
			
			// The two listeners call each other: a swipe checks a button, and that button's
			// listener then sets the pager to the page it is already on.
			for(int i = 0; i < tabButtons.length; ++i) {
				tabButtons[i].setOnCheckedChangeListener(this);
			}
			
			searchText.setOnClickListener(this);
			userText.setOnClickListener(this);
		} else {
			// A cached view still attached to its old container must be removed first, since a
			// view can have only one parent.
			ViewGroup vg = (ViewGroup) anchorView.getParent();
			if (vg != null) {
				vg.removeView(anchorView);
			}
		}

		return anchorView;
	}

	@Override
	public void onResume() {
		super.onResume();
		((NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1);
		callListener.call(2, null);
	}
	
	
	// *********************** OnPageChangeListener ***********************
	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public void onPageSelected(int position) {
		// Stores the page in the application-wide static so that other code can read the current
		// tab.
		FLZCApplication.selectedIndex = position;
		tabButtons[position].setChecked(true);
	}
	
	// *********************** OnClickListener ***********************
	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.search_text:
			intent = new Intent(getActivity(), OrderSearchActivity.class);
			startActivity(intent);
			break;
		case R.id.user_text:
			intent = new Intent(getActivity(), SaleMineActivity.class);
			startActivity(intent);
			break;
		}
	}

	// *********************** OnCheckedChangeListener ***********************
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checking one radio button unchecks the previous one, which also fires this listener;
		// only the checked event moves the pager.
		if(isChecked) {
			for(int i = 0; i < tabButtons.length; ++i) {
				if(buttonView == tabButtons[i]) {
					viewPager.setCurrentItem(i);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// receiver is null only if onCreateView never built the view.
		if(receiver != null) getActivity().unregisterReceiver(receiver);
	}
	
	/**
	 * Both files sit in the same user "push" directory, chosen by the memberType preference, with
	 * suffix "1" for the send badge and "2" for the withdraw badge. A non-empty list shows its
	 * badge and an empty one hides it.
	 */
	final void refreshNewOrderHints() {
		File sendFile = new File(FLZCApplication.getUserDirectory("push", "push" + FLZCApplication.getPreference("memberType")) + "1");
		File withdrawFile = new File(FLZCApplication.getUserDirectory("push", "push" + FLZCApplication.getPreference("memberType")) + "2");
		ArrayList sendList = DateParser.readList(sendFile);
		ArrayList withdrawList = DateParser.readList(withdrawFile);
		if(sendList.size() > 0) {
			sendNewText.setVisibility(View.VISIBLE);
		} else {
			sendNewText.setVisibility(View.GONE);
		}
		
		if(withdrawList.size() > 0) {
			withdrawNewText.setVisibility(View.VISIBLE);
		} else {
			withdrawNewText.setVisibility(View.GONE);
		}
	}
}
