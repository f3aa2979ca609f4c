/*
 * Shows the web page named by the "url" extra of the starting intent in a JavaScript-enabled
 * WebView, keeps link navigation inside it, and can pass that page on to ShareActivity. The
 * starting intent is kept in a field because the share button reuses it.
 */
package com.privara.news;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorrolor.observe.util.BaseActivity;

public class ElectronicDetailActivity extends BaseActivity {

    private RelativeLayout callback;
    private WebView elec_gram;
    private ImageView share;
    private String url;
    private String title;

    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electronic_telgram_bak);

        intent=getIntent();
        // url is null if the extra is absent; it is loaded as given in addListener.
        url = intent.getStringExtra("url");
        Log.e("url=====",url+"");
        // Activity的页面
        setupView();
        // Listener
        addListener();

    }

    @Override
    public void addListener() {
        callback.setOnClickListener(this);
        share.setOnClickListener(this);

        elec_gram.getSettings().setJavaScriptEnabled(true);
        // The page starts loading when the listeners are attached, which onCreate does right after
        // setupView.
        elec_gram.loadUrl(url);
        elec_gram.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each followed link loads into this same WebView, and returning true marks it
                // handled, so no other app takes the navigation.
                view.loadUrl(url);
                return true;
            }
        });

    }

    @Override
    public void setupView() {
        callback = (RelativeLayout) this.findViewById(R.id.btn_callback);

        elec_gram = (WebView) this.findViewById(R.id.elec_gram);

        share= (ImageView) findViewById(R.id.share);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_callback:
                this.finish();
                break;
            case R.id.share:
                // Reuses the incoming intent, so "url" and every other extra are forwarded to
                // ShareActivity, with the shown page's title as the text and its url as the link.
                String shown = elec_gram.getUrl() != null ? elec_gram.getUrl() : url;
                title = elec_gram.getTitle() != null ? elec_gram.getTitle() : shown;
                intent.putExtra("title", title).putExtra("summary", title).putExtra("extShareurl", shown);
                intent.setClass(this,ShareActivity.class);
                this.startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * No request is made from this screen, so this callback and sendMessageHandler do nothing.
     */
    @Override
    public void requestComplete(Object tag, Object result, boolean complete) {
    }

    @Override
    public void sendMessageHandler(int messageCode) {
    }
}
