/*
 * Shows a buyer's orders as five swipeable list pages, each a BuyOrderListFragment built with its
 * own status string and index, kept in step with a row of radio buttons. onCreateView inflates and
 * wires everything once and caches the root in anchorView. After that, onPageSelected and
 * onCheckedChanged mirror each other, so swiping checks the matching button and checking a button
 * moves the pager. The cart badge is drawn from the "shoppings" preference both at creation and on
 * every onResume. The search and user text views open the order search screen and the shopping
 * cart.
 */
package com.lanlalor.flzc.buy.orders;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetra.common.utils.NetWorkUtils;
import com.teltetra.common.utils.ToastUtils;
import com.lanlalor.flzc.FLZCApplication;
import com.lanlalor.flzc.MemberFragment;
import com.lanlalor.flzc.R;
import com.lanlalor.flzc.buy.commodity.ShoppingCarActivity;
import com.lanlalor.flzc.sale.viewbase.OrdersPagerAdapter;

import java.util.ArrayList;

public class BuyOrdersFragment extends MemberFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private ViewPager viewPager;
    private OrdersPagerAdapter adapter;
    /**
     * Page fragments in tab order; position i here must match tabButtons[i].
     */
    private ArrayList tabs;

    /**
     * Five buttons whose array index is the pager position they select.
     */
    private RadioButton[] tabButtons;
    private TextView searchText;

    private TextView userText;
    private TextView cartCountText;
    /**
     * Badge container around cartCountText; hidden when the stored count is "0" or the device is
     * offline.
     */
    private RelativeLayout cartBadge;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root is inflated only on the first call; later calls reuse it, so the pages, adapter
        // and listeners are not rebuilt.
        if (anchorView == null) {
            anchorView = inflater.inflate(R.layout.buy_orders_layout, null);
            viewPager = (ViewPager) anchorView.findViewById(R.id.viewpager);

            tabButtons = new RadioButton[5];

            tabButtons[0] = (RadioButton) anchorView.findViewById(R.id.stay_send_btn);
            tabButtons[1] = (RadioButton) anchorView.findViewById(R.id.already_send_btn);
            tabButtons[2] = (RadioButton) anchorView.findViewById(R.id.receive_btn);
            tabButtons[3] = (RadioButton) anchorView.findViewById(R.id.stay_withdraw_btn);
            tabButtons[4] = (RadioButton) anchorView.findViewById(R.id.already_withdraw_btn);

            searchText = (TextView) anchorView.findViewById(R.id.search_text);

            userText = (TextView) anchorView.findViewById(R.id.user_text);
            cartCountText = (TextView) anchorView.findViewById(R.id.redtext1);
            cartBadge = (RelativeLayout) anchorView.findViewById(R.id.car_red_text);
            // The cart count is stored as a string that defaults to "0" and must parse as an int
            // otherwise, e.g. "7" shows "7" and "150" shows "99+".
            String shoppingsString =FLZCApplication.preferences.getString("shoppings", "0");
            System.out.println("=====shoppingsString=========="+shoppingsString);
            // With no network the badge is hidden whatever the stored count, and a toast is shown
            // instead.
            if(NetWorkUtils.isNetworkConnected(getActivity())){
                if (shoppingsString.equals("0")){
                    cartBadge.setVisibility(View.GONE);
                }else {
                    if(Integer.parseInt(shoppingsString)>99){
                        cartBadge.setVisibility(View.VISIBLE);
                        cartCountText.setText("99+");
                    }else{
                        cartBadge.setVisibility(View.VISIBLE);
                        cartCountText.setText(shoppingsString);
                    }
                }
            }else{
                cartBadge.setVisibility(View.GONE);
                ToastUtils.showTextToast(getActivity(), "当前网络不可用！");
            }

            // Five pages created in the same order as tabButtons, each given a matching string and
            // int index from 0 to 4.
            tabs = new ArrayList();
            BuyOrderListFragment toShipOrders = new BuyOrderListFragment("0",0);
            BuyOrderListFragment shippedOrders = new BuyOrderListFragment("1",1);
            BuyOrderListFragment receivedOrders = new BuyOrderListFragment("2",2);
            BuyOrderListFragment returnPendingOrders = new BuyOrderListFragment("3",3);
            BuyOrderListFragment returnedOrders = new BuyOrderListFragment("4",4);

            tabs.add(toShipOrders);
            tabs.add(shippedOrders);
            tabs.add(receivedOrders);
            tabs.add(returnPendingOrders);
            tabs.add(returnedOrders);

            // Pages are added through this fragment's own fragment manager, not a child manager.
            adapter = new OrdersPagerAdapter(getFragmentManager(), tabs);
            viewPager.setAdapter(adapter);
            viewPager.setOnPageChangeListener(this);

            // Every button reports checks to onCheckedChanged, which maps the button back to its
            // index.
            for (int i = 0; i < tabButtons.length; i++) {
                RadioButton tabButton = tabButtons[i];
                tabButton.setOnCheckedChangeListener(this);
            }

            searchText.setOnClickListener(this);
            userText.setOnClickListener(this);
        } else {
            // A View can have only one parent, so the cached root is detached from its previous
            // container before it is returned again.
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
        // Returning to this screen dismisses the notification posted with id 1.
        NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(1);
        // Same badge rule as in onCreateView but without the network check, so an offline resume
        // still shows the stored count.
        String shoppingsString =FLZCApplication.preferences.getString("shoppings", "0");
        System.out.println("=====shoppingsString=========="+shoppingsString);
        if (shoppingsString.equals("0")){
            cartBadge.setVisibility(View.GONE);
        }else {
            if(Integer.parseInt(shoppingsString)>99){
                cartBadge.setVisibility(View.VISIBLE);
                cartCountText.setText("99+");
            }else{
                cartBadge.setVisibility(View.VISIBLE);
                cartCountText.setText(shoppingsString);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int index) {
        // The selected page is also stored in the application-wide selectedIndex field.
        FLZCApplication.selectedIndex = index;
        RadioButton tabButton = tabButtons[index];
        // Checking the button triggers onCheckedChanged, which asks the pager for the index it
        // already shows.
        tabButton.setChecked(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_text:
                startActivity(new Intent(getActivity(), ShoppingCarActivity.class));
                break;
            case R.id.search_text:
                startActivity(new Intent(getActivity(), BuyOrderSearchActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecks are ignored; only the newly checked button is looked up, by reference, and the
        // pager moves to its index.
        if (isChecked) {
            for (int i = 0; i < tabButtons.length; i++) {
                RadioButton tabButton = tabButtons[i];
                if (buttonView == tabButton) {
                    viewPager.setCurrentItem(i);
                }
            }
            return;
        }
    }
}
