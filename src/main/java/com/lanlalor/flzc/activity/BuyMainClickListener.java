/*
 * Routes clicks on BuyMainActivity's four footer tab buttons to setFootBtnSelect with each
 * button's position, from tab1_btn as 0 through tab4_btn as 3.
 */
package com.lanlalor.flzc.activity;

import android.view.View;

import com.lanlalor.flzc.R;

class BuyMainClickListener implements View.OnClickListener {
    final BuyMainActivity activity;

    BuyMainClickListener(BuyMainActivity buyMainActivity) {
        activity = buyMainActivity;
    }

    public void onClick(View v) {
        // Any other view id falls through the switch and changes nothing.
        switch (v.getId()) {
            case R.id.tab1_btn:
                activity.setFootBtnSelect(0);
                break;
            case R.id.tab2_btn:
                activity.setFootBtnSelect(1);
                break;
            case R.id.tab3_btn:
                activity.setFootBtnSelect(2);
                break;
            case R.id.tab4_btn:
                activity.setFootBtnSelect(3);
                break;
        }
    }
}
