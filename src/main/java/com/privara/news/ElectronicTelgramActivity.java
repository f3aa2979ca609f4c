/*
 * Shows one fixed web address in a JavaScript-enabled WebView, keeps each followed link inside it,
 * and closes when the back button is tapped.
 */
package com.privara.news;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.dorrolor.observe.util.BaseActivity;

public class ElectronicTelgramActivity extends BaseActivity {

    private RelativeLayout callback;
    private WebView elec_gram;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electronic_telgram_bak);

        // Activity的页面
        setupView();
        // Listener
        addListener();
    }
    @Override
    public void addListener() {
        callback.setOnClickListener(this);

        elec_gram.getSettings().setJavaScriptEnabled(true);
        // Loaded when the listeners are attached, right after setupView in onCreate.
        elec_gram.loadUrl("http://feed.news.example");
        elec_gram.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading here keeps navigation in this WebView instead of
                // handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });

    }

    @Override
    public void setupView() {
        callback = (RelativeLayout) this.findViewById(R.id.btn_callback);

        elec_gram = (WebView) this.findViewById(R.id.elec_gram);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_callback:
                this.finish();
                break;

            default:
                break;
        }
    }

    /**
     * No request is made from this screen, so this callback and sendMessageHandler stay empty.
     */
    @Override
    public void requestComplete(Object tag, Object result, boolean complete) {

    }

    @Override
    public void sendMessageHandler(int messageCode) {

    }
}
