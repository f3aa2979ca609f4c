/*
 * Shows the user_deal text with a back row that closes the screen. onCreate finds the views in
 * setupView and only then wires them in addListener, which also gives the text the inherited
 * typeface mFace; the request and message callbacks are empty because this screen sends no
 * requests.
 */
package com.privara.news;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrolor.observe.util.BaseActivity;

public class UserDealActivity extends BaseActivity {
    private RelativeLayout callback;
    private TextView user_deal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_deal);
        setupView();
        addListener();
    }

    @Override
    public void setupView() {
        callback = (RelativeLayout) findViewById(R.id.btn_callback);
        user_deal = (TextView) findViewById(R.id.user_deal);
    }

    @Override
    public void addListener() {
        callback.setOnClickListener(this);
        user_deal.setTypeface(mFace);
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

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void requestComplete(Object tag, Object result, boolean complete) {

    }

    @Override
    public void sendMessageHandler(int messageCode) {

    }

}
