/*
 * Shows the about page: onCreate drops the title bar, sets the layout, then finds the back button
 * and makes the activity its click listener, where a tap finishes the page. The request and
 * message callbacks are left empty, since this page sends no requests.
 */
package com.privara.news;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.dorrolor.observe.util.BaseActivity;

/**
 * 关于我们
 * Static page: the logo and the text are in the layout; the only action is back.
 */
public class AboutUsActivity extends BaseActivity {

	private View btn_callback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title bar can only be removed before content is added, so this must come before
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉系统自带标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		setupView();
		addListener();
	}

	@Override
	public void setupView() {
		btn_callback = findViewById(R.id.btn_callback);
	}

	@Override
	public void addListener() {
		btn_callback.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_callback:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void requestComplete(Object tag, Object result, boolean complete) {

	}

	@Override
	public void sendMessageHandler(int messageCode) {

	}
}
