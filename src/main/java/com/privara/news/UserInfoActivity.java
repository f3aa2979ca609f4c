package com.privara.news;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Extends Activity directly, not BaseActivity, so none of the request or message callbacks apply
 * here.
 */
public class UserInfoActivity extends Activity {
    private TextView yhlx, pl, wd, yxq, yywd, wdpl, xx;
    private RelativeLayout wdhy, gmhy, bzyfk, gywmt, wdsc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info_detail);
        // Views are looked up before listeners are attached, so the listeners can use them.
        initViews();
        initListeners();
    }

    private void initListeners() {
    }

    private void initViews() {
        yhlx = (TextView) findViewById(R.id.yhlx_value);
        yxq = (TextView) findViewById(R.id.yxq_value);
        pl = (TextView) findViewById(R.id.pl_value);
        wd = (TextView) findViewById(R.id.wd_value);
        yywd = (TextView) findViewById(R.id.yywd_value);
        wdpl = (TextView) findViewById(R.id.wdpl_value);
        xx = (TextView) findViewById(R.id.xx_value);
        wdhy = (RelativeLayout) findViewById(R.id.wdhy_body);
        gmhy = (RelativeLayout) findViewById(R.id.gmhy_body);
        bzyfk = (RelativeLayout) findViewById(R.id.bzyfk_body);
        gywmt = (RelativeLayout) findViewById(R.id.gywm_body);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
