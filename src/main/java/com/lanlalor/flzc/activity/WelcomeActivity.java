/*
 * Shows a splash screen. Glide draws the welcome drawable center-cropped with a cross-fade, the
 * root layout fades in, and WelcomeJumpThread moves on to the next screen after two seconds. JPush
 * is told about each resume and pause while the screen is visible.
 */
package com.lanlalor.flzc.activity;

import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.lanlalor.flzc.R;
import com.lanlalor.flzc.MemberLoginActivity;

public class WelcomeActivity extends MemberLoginActivity {
    private RelativeLayout splashRoot;
    private ImageView welcomeImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_layout);
        splashRoot = (RelativeLayout) findViewById(R.id.splash_root);
        welcomeImage = (ImageView) findViewById(R.id.welcome_img);
        Glide.with(this).load(R.drawable.welcome)
                .centerCrop()
                .crossFade()
                .into(welcomeImage);
        //设置欢迎页渐显动画效果
        AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
        // Alpha rises from 0.3 to 1.0 over 1500 ms, which finishes before the jump thread's 2000
        // ms wait ends.
        aa.setDuration(1500);
        splashRoot.startAnimation(aa);
        //欢迎页闪屏效果后自动跳转
        WelcomeJumpThread jumpThread = new WelcomeJumpThread(this);
        jumpThread.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

}
