/*
 * Maps SaleMainActivity's five footer tab buttons to setFootBtnSelect positions 0 to 4, in the
 * same order as fragmentClasses, so tab2_btn selects OrdersFragment.
 */
package com.lanlalor.flzc.activity;

import android.view.View;

import com.lanlalor.flzc.R;

class SaleTabClickListener implements View.OnClickListener {
    final SaleMainActivity activity;

    SaleTabClickListener(SaleMainActivity saleMainActivity) {
        activity = saleMainActivity;
    }

    public void onClick(View v) {
        // Unknown view ids are ignored.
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
            case R.id.tab5_btn:
                activity.setFootBtnSelect(4);
                break;
        }
    }
}
