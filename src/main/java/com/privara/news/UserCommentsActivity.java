/*
 * Lists the signed-in user's own comments in a pull-to-refresh list, eight at a time from the
 * user_replay_list endpoint. onCreate runs setupView, addListener and initData in that order, so
 * the back button and refresh listener exist before the first request. doUser_Replay_List sends a
 * signed GET tagged 322, requestComplete checks the answer, and updateUI parses it into
 * userCommentsInfo, which one adapter reads. page and pagesize are static, so their values are
 * shared by every instance of this screen.
 */
package com.privara.news;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.base.supertoasts.util.AppToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorrolor.observe.adapter.UserCommentsAdapter;
import com.dorrolor.observe.entity.UserCommentsInfo;
import com.dorrolor.observe.util.BaseActivity;
import com.dorrolor.observe.util.HttpClientUtils;
import com.dorrolor.observe.util.MessageDialogUtil;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserCommentsActivity extends BaseActivity {
    private static String TAG = "UserCommentsActivity--:";
    public PullToRefreshListView userMessageListView;
    private UserCommentsAdapter userCommentsAdapter;
    /**
     * Shown comments in load order; the adapter is built over this same object, so it is cleared
     * in place and never replaced.
     */
    private ArrayList<UserCommentsInfo> userCommentsInfo = new ArrayList<UserCommentsInfo>();
    /**
     * Used both for the refresh label and for each comment's addtime and edittime.
     */
    private static final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static int page = 1, pagesize = 8;
    private MessageDialogUtil messageDialog;
    private View back_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_comments);
        setupView();
        addListener();
        initData();
    }

    @Override
    public void setupView() {
        back_btn = findViewById(R.id.btn_callback);
        userMessageListView = (PullToRefreshListView) findViewById(R.id.userComments);
        /* 上下都可以拉动 */
        userMessageListView.setMode(PullToRefreshBase.Mode.BOTH);
        userMessageListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = format.format(new Date());
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
                /* 下拉 */
                if (userMessageListView.isHeaderShown()) {
                    // A pull down reloads from page 1 into the cleared list; a pull up appends the
                    // next page of 8.
                    page = 1;
                    userCommentsInfo.clear();
                    // The adapter is told at once so the old rows go before the reload answers; it
                    // stays null until a first non-empty page has arrived.
                    if (userCommentsAdapter != null) {
                        userCommentsAdapter.notifyDataSetChanged();
                    }
                    doUser_Replay_List();
                } else {
                    /* 上拉 */
                    page++;
                    doUser_Replay_List();
                }
            }

        });
    }

    void initData() {
        messageDialog = new MessageDialogUtil(this);
        // Reset here because the static value may still hold a later page from an earlier visit.
        page = 1;
        doUser_Replay_List();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_callback:
            finish();
            break;
        }
    }

    public void doUser_Replay_List() {
        try {
            Long userid = chechUserid();
            // With no signed-in user the refresh animation is stopped and LoginActivity opens;
            // this screen is not finished.
            if (userid == null || userid == 0) {
                userMessageListView.onRefreshComplete();
                Intent i = new Intent(this, LoginActivity.class);
                startActivity(i);
            } else {
                Long times = System.currentTimeMillis();
                String user_login_url = getResources().getString(R.string.user_replay_list);
                RequestParams params = new RequestParams();
                params.put("uid", userid);
                params.put("page", page);
                params.put("pagesize", pagesize);
                params.put("times", times);
                // md5 of uid, times and the app key joined by '$', with times also sent on its
                // own.
                params.put("sign",
                        HttpClientUtils.md5(userid + "$" + times + "$" + getResources().getString(R.string.key)));
                Log.i(TAG, "parma:" + params.toString());
                HttpClientUtils client = new HttpClientUtils();
                // Tag 322 routes the answer to the matching branch of requestComplete.
                client.get(this, 322, user_login_url, params, this);
            }
        } catch (Exception e) {
            Log.e(TAG, "doUser_Replay_List ERROR:" + e.toString());
            userMessageListView.onRefreshComplete();
            sendMessageHandler(100);
        }
    }

    @Override
    public void requestComplete(Object tag, Object result, boolean complete) {
        if ((Integer) tag == 322) {
            /* 服务器端获取数据完毕 */
            userMessageListView.onRefreshComplete();
            if (complete) {
                String result_Str = (String) result;
                if (result_Str != null) {
                    try {
                        JSONObject obj = new JSONObject(result_Str);
                        Log.i(TAG, result_Str);
                        if (obj.optBoolean("breturn")) {
                            // optJSONObject gives null when "object" is missing; updateUI then
                            // throws inside its own try and reports 103.
                            updateUI(obj.optJSONObject("object"));
                        } else {
                            AppToast.toastMsgCenter(this, obj.optString("errorinfo"), 1500).show();
                        }
                    } catch (Exception e) {
                        sendMessageHandler(103);
                    }
                }
            } else {
                sendMessageHandler(103);
            }
        }
    }

    private void updateUI(JSONObject jsonObject) {
        try {
            ArrayList<UserCommentsInfo> userCommentsInfoTemp = new ArrayList<UserCommentsInfo>();
            JSONArray jsonArray = jsonObject.optJSONArray("list");
            // A missing or empty list only shows a no-data toast; the list and adapter stay as
            // they are.
            if ((jsonArray == null) || (jsonArray != null && jsonArray.length() == 0)) {
                AppToast.toastMsgCenter(this, "没有数据!", 1500).show();
            } else {
                UserCommentsInfo info = null;
                JSONObject obj = null;
                for (int i = 0; i < jsonArray.length(); i++) {
                    obj = (JSONObject) jsonArray.get(i);
                    info = new UserCommentsInfo();
                    info.setId(obj.optLong("id"));
                    info.setUid(obj.optLong("uid"));
                    info.setNewsid(obj.optLong("newsid"));
                    // The author field is filled from "edituser".
                    info.setAuthor(obj.optString("edituser"));
                    info.setUsername(obj.optString("username"));
                    info.setTitle(obj.optString("title"));
                    info.setFiltercontent(obj.optString("filtercontent"));
                    // addtime and edittime are epoch milliseconds, formatted in the device's
                    // default zone.
                    info.setTime(format.format(new Date(obj.optLong("addtime"))));
                    info.setEditTime(format.format(new Date(obj.optLong("edittime"))));
                    info.setReplaycount(obj.optString("replaycount"));
                    info.setSectionname(obj.optString("sectionname"));
                    userCommentsInfoTemp.add(info);
                }
                userCommentsInfo.addAll(userCommentsInfoTemp);
                // One adapter is set over the same growing list, so a new page keeps the scroll.
                if (userCommentsAdapter == null) {
                    userCommentsAdapter = new UserCommentsAdapter(userCommentsInfo, this);
                    userMessageListView.setAdapter(userCommentsAdapter);
                }
                userCommentsAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            // Any failure while parsing reports 103, which the handler shows as a data parse
            // error.
            sendMessageHandler(103);
        }
    }

    @Override
    public void addListener() {
        back_btn.setOnClickListener(this);
    }

    @Override
    public void sendMessageHandler(int messageCode) {
        Message msg = new Message();
        msg.what = messageCode;
        handler.sendMessage(msg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The dialog helper is built again on every resume.
        messageDialog = new MessageDialogUtil(this);
    }

    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Codes 0 and 1 report login failure and success, and 100 and 103 report a parse error.
            switch (msg.what) {
            case 0: // 登入失败
                AppToast.toastMsgCenter(UserCommentsActivity.this, getResources().getString(R.string.LOGIN_FAILED),
                        1500).show();
                break;
            case 1: // 登入成功
                AppToast.toastMsgCenter(UserCommentsActivity.this, getResources().getString(R.string.LOGIN_SUCCESS),
                        1500).show();
                break;
            case 100:
            case 103:
                AppToast.toastMsgCenter(UserCommentsActivity.this, getResources().getString(R.string.DATA_PARSE_ERROR),
                        1500).show();
                break;
            }
        };
    };
}
