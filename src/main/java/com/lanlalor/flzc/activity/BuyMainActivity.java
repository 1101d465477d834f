/*
 * Hosts the buying section's four tabs in a FragmentTabHost whose own tab widget is hidden. Four
 * custom footer buttons and the fragment classes are handed to the base class's init, and each
 * button gets a BuyMainClickListener. A static instance lets other code reach the activity. call
 * maps result codes 0 and 1 to footer buttons and code 2 to showing or hiding msgText. Back is
 * intercepted for a press-twice-to-exit flow, and a "push" flag selects footer button 1 both at
 * creation and on a new intent.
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
import com.lanlalor.flzc.buy.commodity.CommodityListFragment;
import com.lanlalor.flzc.buy.message.BuyMessageFragment;
import com.lanlalor.flzc.buy.mine.BuyMineFragment;
import com.lanlalor.flzc.buy.orders.BuyOrdersFragment;

import java.util.ArrayList;

public class BuyMainActivity extends FGBaseFragmentActivity{
	/**
	 * Set in onCreate. getInstance returns null until an instance has been created.
	 */
	private static BuyMainActivity instance;
	private FragmentTabHost tabHost;
	private ArrayList tabButtons;
	/**
	 * Listed in the same order as the tab1 to tab4 buttons added in onCreate.
	 */
	private Class[] fragmentClasses = new Class[]{
			CommodityListFragment.class, BuyOrdersFragment.class, BuyMessageFragment.class, BuyMineFragment.class};
	
	private TextView msgText;
	
	public static BuyMainActivity getInstance(){
		return instance;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {  
	    // Handles an intent delivered to a running instance, so a push can switch tabs without
	    // recreating the activity.
	    super.onNewIntent(intent);  
	    handleIntent(intent);
	}  
	
	@Override
	   public void onCreate(Bundle savedInstanceState) {
	       super.onCreate(savedInstanceState);
	       setContentView(R.layout.activity_main);
	       instance=this;
	       tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
	       tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
	       tabHost.getTabWidget().setVisibility(View.GONE);
	       tabButtons = new ArrayList();
	       tabButtons.add(findViewById(R.id.tab1_btn));
	       tabButtons.add(findViewById(R.id.tab2_btn));
	       tabButtons.add(findViewById(R.id.tab3_btn));
	       tabButtons.add(findViewById(R.id.tab4_btn));
	       msgText = (TextView) findViewById(R.id.msg_text);
	       // instance was assigned just above, so getInstance() here is this activity.
	       getInstance().init(tabHost, tabButtons, fragmentClasses);
	       getInstance().setCustomAnim(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out);
	       // The first button starts selected, matching the first fragment class.
	       findViewById(R.id.tab1_btn).setSelected(true);
	       for(int i = 0; i < tabButtons.size(); i ++){
	    	   ((View) tabButtons.get(i)).setOnClickListener(new BuyMainClickListener(this));
	       }
	       FLZCApplication.getInstance().addActivity(this);
	       // Runs after init, so a push intent selects a tab that already exists.
	       handleIntent(getIntent());
	   }
	
	private void handleIntent(Intent intent){
		String flag = intent.getStringExtra("flag");
		// A missing extra gives null, which the null check skips.
		if(flag!=null&&flag.equals("push")){
			setFootBtnSelect(1);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
    /**
     * Set by the first back press in exitApp. A second press while it is true finishes the
     * activity.
     */
    boolean exitPressed;
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			exitApp();
			
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
    
    @Override
    protected void onDestroy() {
    	FLZCApplication.getInstance().removeActivity(this);
    	super.onDestroy();
    }
    
	public void exitApp() {
		if (!exitPressed){
				exitPressed = !exitPressed;
				ToastUtils.showTextToast(this, "再按一次退出程序");
				// Message 0 is sent after 2000 ms, giving a two-second window for the second
				// press.
				handler.sendEmptyMessageDelayed(0, 2000);
		} else {
			finish();
		}
	}
	
	Handler handler = new BuyMainHandler(this);
	
	@Override
	public void call(int resultCode, Object value) {
		super.call(resultCode, value);
		switch (resultCode) {
		case 0:
			setFootBtnSelect(1);
			break;
		case 1:
			setFootBtnSelect(2);
			break;
		case 2:
			// For code 2, value must be a non-null Boolean, or the cast or the unboxing throws.
			if((Boolean)value){
				msgText.setVisibility(View.VISIBLE);
				System.out.println("======调用到2====123=");
			}else{
				System.out.println("======调用到2====456=");
				msgText.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}
}
