package com.lanlalor.flzc.buy.commodity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanlalor.flzc.MemberLoginActivity;
import com.lanlalor.flzc.R;

/**
 * 商品简介：在WebView中显示传入的 intro（HTML）
 */
public class CommodityWebActivity extends MemberLoginActivity implements
		OnClickListener {
	private WebView contentWeb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commodity_web_layout);
		anchorView = (TextView) findViewById(R.id.back_text);
		contentWeb = (WebView) findViewById(R.id.content_web);
		contentWeb.getSettings().setDefaultTextEncodingName("UTF-8");
		contentWeb.loadDataWithBaseURL(null, getIntent().getStringExtra("intro"),
				"text/html", "utf-8", null);
		anchorView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_text:
			finish();
			break;
		default:
			break;
		}
	}
}
