/*
 * Hosts the seller's main screen: a FragmentTabHost whose own tab strip is hidden and driven by
 * five footer buttons, plus badges for messages and pending orders. Tab clicks go through
 * SaleTabClickListener to setFootBtnSelect, and a push intent jumps to the orders tab. The order
 * badge is rebuilt from stored push lists on every resume and whenever call receives code 1. Back
 * presses use backPressed together with SaleMainHandler so that a double press exits.
 */
package com.lanlalor.flzc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.teltetra.common.utils.ToastUtils;
import com.teltetra.fg.FGBaseFragmentActivity;
import com.lanlalor.flzc.FLZCApplication;
import com.lanlalor.flzc.R;
import com.lanlalor.flzc.sale.home.SaleHomeFragment;
import com.lanlalor.flzc.sale.orders.OrdersFragment;
import com.lanlalor.flzc.sale.client.ClientListFragment;
import com.lanlalor.flzc.sale.commodity.SaleCommodityFragment;
import com.lanlalor.flzc.sale.message.SaleMessageFragment;
import com.lanlalor.flzc.tools.DateParser;

import java.io.File;
import java.util.ArrayList;

public class SaleMainActivity extends FGBaseFragmentActivity {
    /**
     * Set in onCreate and never cleared, so getInstance returns the latest screen created, or null
     * before the first one.
     */
    private static SaleMainActivity instance;
    private FragmentTabHost tabHost;
    private ArrayList tabButtons;
    private TextView msgText;
    private TextView orderText;
    boolean backPressed;

    /**
     * The order must match tabButtons, because position i pairs the i-th footer button with the
     * i-th fragment; index 1 is OrdersFragment.
     */
    private Class[] fragmentClasses = {
            SaleHomeFragment.class,
            OrdersFragment.class,
            ClientListFragment.class,
            SaleCommodityFragment.class,
            SaleMessageFragment.class
    };

    Handler exitHandler = new SaleMainHandler(this);

    public static SaleMainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before the getInstance calls below, which would otherwise act on a null or
        // stale instance.
        instance = this;
        setContentView(R.layout.sale_activity_main);

        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        tabHost.getTabWidget().setVisibility(View.GONE);
        tabButtons = new ArrayList();
        tabButtons.add(findViewById(R.id.tab1_btn));
        tabButtons.add(findViewById(R.id.tab2_btn));
        tabButtons.add(findViewById(R.id.tab3_btn));
        tabButtons.add(findViewById(R.id.tab4_btn));
        tabButtons.add(findViewById(R.id.tab5_btn));

        msgText = (TextView) findViewById(R.id.msg_text);
        orderText = (TextView) findViewById(R.id.order_text);
        SaleMainActivity.getInstance().init(tabHost, tabButtons, fragmentClasses);
        SaleMainActivity.getInstance().setCustomAnim(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out);
        findViewById(R.id.tab1_btn).setSelected(true);

        // Each button gets its own listener, but every listener maps all five ids, so they all
        // behave alike.
        for (int i = 0; i < tabButtons.size(); i++) {
            ((View) tabButtons.get(i)).setOnClickListener(new SaleTabClickListener(this));
        }
        FLZCApplication.getInstance().addActivity(this);
        handleIntent(getIntent());

    }

    private void handleIntent(Intent intent) {
        String flag = intent.getStringExtra("flag");
        // Only a flag extra equal to push switches to the orders tab at index 1. The method runs
        // from both onCreate and onNewIntent, so a reused screen switches too.
        if (flag != null && flag.equals("push")) {
            setFootBtnSelect(1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshOrderBadge();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Only the first back event goes to confirmExit; repeats from a held key go to the
        // superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            confirmExit();
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    public void confirmExit() {
        // The first press sets backPressed and queues message 0 for 2000 ms later, when
        // SaleMainHandler clears the flag. A second press at 1.5 s finishes the screen, while one
        // at 2.5 s only sets the flag again.
        if (!this.backPressed) {
            this.backPressed = true;
            ToastUtils.showTextToast(this, "再按一次退出程序");
            this.exitHandler.sendEmptyMessageDelayed(0, 2000L);
        } else {
            finish();
        }
    }

    @Override
    public void call(int code, Object obj) {
        super.call(code, obj);
        switch (code) {
            case 0:
                // For code 0, obj must be a Boolean: true shows the message badge and false hides
                // it. Code 1 rechecks the order badge, and other codes only reach the superclass.
                boolean badgeFlag = (boolean) obj;
                if (badgeFlag) {
                    msgText.setVisibility(View.VISIBLE);
                } else {
                    msgText.setVisibility(View.GONE);
                }
                break;
            case 1:
                refreshOrderBadge();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        FLZCApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    private void refreshOrderBadge() {
        // Suffix 1 and suffix 2 are appended to the push directory path for the saved memberType;
        // for memberType 0 the name passed is push0. The badge shows when either list has at least
        // one entry.
        File newOrderFile = new File(FLZCApplication.getUserDirectory("push", "push" + FLZCApplication.getPreference("memberType")) + "1");
        File refundFile = new File(FLZCApplication.getUserDirectory("push", "push" + FLZCApplication.getPreference("memberType")) + "2");
        ArrayList newOrderIds = DateParser.readList(newOrderFile);
        ArrayList refundIds = DateParser.readList(refundFile);
        if (newOrderIds.size() > 0 || refundIds.size() > 0) {
            orderText.setVisibility(View.VISIBLE);
        } else {
            orderText.setVisibility(View.GONE);
        }
    }
}
