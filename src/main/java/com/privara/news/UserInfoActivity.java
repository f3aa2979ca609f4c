/*
 * Shows the signed-in user's account summary: member type and expiry from the local ACache, and
 * counters taken from the user_sns_get response. onCreate finds the views, wires the four
 * navigation rows, then calls initData, which must come after initViews because it writes into
 * those text views. Without a cached user id it opens LoginActivity and sends no request.
 */
package com.privara.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.afinal.simplecache.ACache;
import com.dorrolor.observe.util.HttpAysnTaskInterface;
import com.dorrolor.observe.util.HttpClientUtils;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * Extends Activity directly, not BaseActivity; its one request (user_sns_get) answers to its own
 * callback.
 */
public class UserInfoActivity extends Activity {
    private TextView yhlx, pl, wd, yxq, yywd, wdpl, xx;
    private RelativeLayout wdhy, gmhy, bzyfk, gywmt, wdsc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info_detail);
        initViews();
        initListeners();
        initData();
    }

    /**
     * 当前用户信息: user type and expiry from the cache, the counters from user_sns_get (314).
     */
    private void initData() {
        ACache mCache = ACache.get(this);
        // The id is cached as a Long object; null or 0 means nobody is signed in.
        Long userid = (Long) mCache.getAsObject("userid");
        if (userid == null || userid == 0) {
            startActivity(new Intent(this, LoginActivity.class));
            // Returns without a request; this activity is not finished, so it stays beneath the
            // login screen.
            return;
        }
        // Membership is the cached string "1"; only then is the expiry filled in, otherwise that
        // field keeps its layout text.
        if ("1".equals(mCache.getAsString("membertype"))) {
            yhlx.setText(getResources().getString(R.string.mainpage_usertype_vip));
            yxq.setText(mCache.getAsString("memberendtime"));
        } else {
            yhlx.setText(getResources().getString(R.string.mainpage_usertype_reg));
        }
        Long times = System.currentTimeMillis();
        RequestParams params = new RequestParams();
        params.put("uid", userid);
        params.put("times", times);
        // md5 of uid, times and the app key joined by '$'.
        params.put("sign", HttpClientUtils.md5(userid + "$" + times + "$" + getResources().getString(R.string.key)));
        // Tag 314; the answer goes to the anonymous callback below, which does not check the tag.
        new HttpClientUtils().get(this, 314, getResources().getString(R.string.user_sns_get), params,
                new HttpAysnTaskInterface() {
                    @Override
                    public void requestComplete(Object tag, Object result, boolean complete) {
                        // An incomplete request shows the network error toast and leaves the
                        // counters untouched.
                        if (!complete) {
                            Toast.makeText(UserInfoActivity.this, R.string.INTENET_ERROR, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        try {
                            JSONObject obj = new JSONObject((String) result);
                            if (obj.optBoolean("breturn")) {
                                // If "object" is missing, counts is null and the next line throws,
                                // which is caught below as a server response error.
                                JSONObject counts = obj.optJSONObject("object");
                                // Two fields are summed into one counter, so replaycount 5 and
                                // unreadquotecount 2 show 7, while those two values also appear on
                                // their own below.
                                pl.setText(String.valueOf(counts.optInt("replaycount") + counts.optInt("unreadquotecount")));
                                wd.setText(String.valueOf(counts.optInt("atcount")));
                                yywd.setText(String.valueOf(counts.optInt("unreadquotecount")));
                                wdpl.setText(String.valueOf(counts.optInt("replaycount")));
                                // Likewise unreadmsg plus systemmsg, so 3 and 1 show 4.
                                xx.setText(String.valueOf(counts.optInt("unreadmsg") + counts.optInt("systemmsg")));
                            } else {
                                Toast.makeText(UserInfoActivity.this, obj.optString("errorinfo"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(UserInfoActivity.this, R.string.SERVER_RESPONSE_ERROR, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * The rows open the same screens as in UserNameVIPActivity.
     */
    private void initListeners() {
        // One listener serves the four rows and picks the screen by view id.
        View.OnClickListener open = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.wdhy_body:// 我的好友
                        startActivity(new Intent(UserInfoActivity.this, MyFriendActivity.class));
                        break;
                    case R.id.gmhy_body:// 购买会员
                        startActivity(new Intent(UserInfoActivity.this, BuyVIPActivity.class));
                        break;
                    case R.id.bzyfk_body:// 帮助与反馈
                        startActivity(new Intent(UserInfoActivity.this, HelpAndTickLingActivity.class));
                        break;
                    case R.id.gywm_body:// 关于我们
                        startActivity(new Intent(UserInfoActivity.this, AboutUsActivity.class));
                        break;
                }
            }
        };
        wdhy.setOnClickListener(open);
        gmhy.setOnClickListener(open);
        bzyfk.setOnClickListener(open);
        gywmt.setOnClickListener(open);
    }

    /**
     * Must run before initListeners and initData, both of which use these fields.
     */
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
