package com.privara.news;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dorrolor.observe.util.BaseActivity;

public class CopyrightActivity extends BaseActivity {

	private static final long serialVersionUID = 1L;

	private WebView webView;
	private ImageView back_img;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_copyright);
		setupView();
		addListener();
	}
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			this.finish();
			break;

		default:
			break;
		}	
	}

	/**
	 * This screen starts no network request, so the callback has nothing to handle.
	 */
	@Override
	public void requestComplete(Object tag, Object result, boolean complete) {
		
	}

	@Override
	public void setupView() {
		webView = (WebView) findViewById(R.id.wv1);
		back_img = (ImageView) findViewById(R.id.back_img);
		// The page starts loading during setupView, before addListener attaches the back button's
		// handler.
		webView.loadUrl("http://web.newsportal.example/html/copyright.htm");
	}

	@Override
	public void addListener() {
		back_img.setOnClickListener(this);
	}

	@Override
	public void sendMessageHandler(int messageCode) {
		
	}

}
