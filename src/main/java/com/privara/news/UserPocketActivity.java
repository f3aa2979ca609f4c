/*
 * Shows the signed-in user's activity sign-up list as a two-column, pull-to-refresh grid fed by a
 * paged, signed GET request. onCreate wires the views and fires the first page request. Pulling
 * down restarts at page 1 with a fresh list, and pulling up asks for the next page. The reply
 * comes back through requestComplete under tag 349, is parsed into UserMarketing entries, appended
 * to the shared userPocketList and handed to the inner adapter, which packs two entries per row.
 * Tapping either cell of a row opens NoNameActivity with that entry's ids, and with no stored user
 * id the request is replaced by a jump to LoginActivity.
 */
package com.privara.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.base.supertoasts.util.AppToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorrolor.observe.entity.NewsListInfo;
import com.dorrolor.observe.entity.UserMarketing;
import com.dorrolor.observe.util.BaseActivity;
import com.dorrolor.observe.util.HttpClientUtils;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserPocketActivity extends BaseActivity {

    private static String TAG = "UserPocketActivity--:";

    private UserPocketListAdapter userPocketAdapter;
    public PullToRefreshListView userPocketListView;

    /**
     * Current page index, starting at 1; raised before a pull-up request and lowered again in
     * requestComplete when that request fails, so a retry asks for the same page.
     */
    private int page = 1; // 页码
    private int pagesize = 10; // 每页条数
    /**
     * Accumulates every page loaded since the last pull-down; a pull-down swaps in a new empty
     * list, and the adapter only sees that new list once the next successful reply calls setData.
     */
    private ArrayList<UserMarketing> userPocketList = new ArrayList<UserMarketing>();
    private View backbtn = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_pocket);
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // setupView must run after setContentView, since it looks up the back button and the list
        // by id.
        setupView();
        addListener();
        initData();// 数据的加载
    }

    @Override
    public void setupView() {
        backbtn = findViewById(R.id.btn_callback);
        backbtn.setOnClickListener(this);
        userPocketListView = (PullToRefreshListView) findViewById(R.id.user_pocket_listview);
        // BOTH enables pull-down at the top and pull-up at the bottom, which the refresh listener
        // below tells apart with isHeaderShown.
        userPocketListView.setMode(PullToRefreshBase.Mode.BOTH);
        userPocketListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = format.format(new Date());
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
                // Header shown means a pull-down: restart at page 1 with a new empty list so the
                // reply replaces the old rows; otherwise it is a pull-up that loads and appends
                // the next page.
                if (userPocketListView.isHeaderShown()) {
                    page = 1;
                    userPocketList = new ArrayList<UserMarketing>();
                    doUserPocketList();
                } else {
                    page += 1;
                    doUserPocketList();
                }

            }

        });
    }

    // 取得活动报名分页列表
    private void doUserPocketList() {
        try {
            Long userid = chechUserid();
            // A null or zero id counts as not logged in, so the request is skipped and the login
            // screen is opened instead.
            if (userid != null && userid != 0) {
                // 取得response
                Long times = System.currentTimeMillis();
                String user_login_url = getResources().getString(
                        R.string.score_activity_enroll_list);
                RequestParams params = new RequestParams();
                params.put("page", page);
                params.put("uid", userid);
                params.put("pagesize", pagesize);
                params.put("times", times);
                // The signature is the MD5 of user id, timestamp and resource key joined by "$",
                // e.g. uid 42 and times 1234 give md5("42$1234$" + key); page and pagesize are
                // sent but are not part of it.
                params.put("sign",
                        HttpClientUtils.md5(userid + "$" + times + "$"
                                + getResources().getString(R.string.key)));
                Log.i(TAG, "parma:" + params.toString());
                HttpClientUtils client = new HttpClientUtils();
                // 349 is the request tag; requestComplete only handles replies carrying this same
                // tag, so both numbers must change together.
                client.get(UserPocketActivity.this, 349, user_login_url, params, this);
            } else {
                Intent i = new Intent(UserPocketActivity.this, LoginActivity.class);
                startActivity(i);
            }
        } catch (Exception e) {
            Log.e(TAG, "doUser_Replay_List ERROR:" + e.toString());
            sendMessageHandler(100);
        }

    }

    @Override
    public void sendMessageHandler(int messageCode) {

    }

    @Override
    public void addListener() {

    }

    private void initData() {
        doUserPocketList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_callback:
                finish();
                break;
        }
    }

    @Override
    public void requestComplete(Object tag, Object result, boolean complete) {
        if ((Integer) tag == 349) {
            // The pull spinner is stopped first so it clears on success, server error and failure
            // alike.
            userPocketListView.onRefreshComplete();
            // 结果处理
            if (complete) {
                String result_Str = (String) result;
                if (result_Str != null) {
                    try {
                        JSONObject obj = new JSONObject(result_Str);
                        Log.i(TAG, result_Str);
                        // breturn true means success, with the rows under object.list; otherwise
                        // the server's errorinfo text is shown for 1.5 seconds.
                        if (obj.optBoolean("breturn")) {
                            updateUserPocketUI(obj.optJSONObject("object"));
                        } else {
                            AppToast.toastMsgCenter(
                                    UserPocketActivity.this,
                                    new StringBuilder().append(obj.optString("errorinfo"))
                                            .toString(), 1500).show();
                        }

                    } catch (Exception e) {
                        sendMessageHandler(103);
                    }
                }
            } else {
                // A failed request steps page back by one, never below 1, so the next pull-up
                // retries that page.
                if (page > 1) {
                    page -= 1;
                }
                sendMessageHandler(103);
            }
        }
    }

    // ==============活动列表适配器（每行两项）============
    public class UserPocketListAdapter extends BaseAdapter {

        private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        private Context context = null;
        LayoutInflater inflater = null;
        /**
         * Holds the activity's userPocketList by reference, so appending to that list and calling
         * notifyDataSetChanged is enough to show new rows.
         */
        private ArrayList<UserMarketing> data;

        public UserPocketListAdapter(Context context, ArrayList<UserMarketing> data) {
            this.context = context;
            this.data = data;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void setData(ArrayList<UserMarketing> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            // One row per pair of entries, rounded up: 4 entries give 2 rows, 5 give 3, with the
            // last row holding only a left cell.
            if (data.size() % 2 == 0) {
                return data.size() / 2;
            } else {
                return data.size() / 2 + 1;
            }

        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // 复用convertView
            ViewHolder viewHolder = new ViewHolder();
            // A row is inflated and its four views cached in a ViewHolder tag only when no
            // recycled view is offered; a recycled row reuses the cached views.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_user_pocket_item, null);

                // 初始化ViewHolder
                viewHolder.user_pocket_Img1 = (ImageView) convertView
                        .findViewById(R.id.user_pocket_Img1);
                viewHolder.user_pocket_Text1 = (TextView) convertView
                        .findViewById(R.id.user_pocket_Text1);
                viewHolder.user_pocket_Img2 = (ImageView) convertView
                        .findViewById(R.id.user_pocket_Img2);
                viewHolder.user_pocket_Text2 = (TextView) convertView
                        .findViewById(R.id.user_pocket_Text2);
                // 设置标签，使得下次使用
                convertView.setTag(viewHolder);

            } else {
                // 取出标签
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Row position p shows entry 2p on the left and 2p+1 on the right; e.g. row 1 shows
            // entries 2 and 3.
            final UserMarketing userPocket1 = data.get(position * 2);
            String picUrl1 = new StringBuilder().append(HttpClientUtils.activityPicUrl)
                    .append(userPocket1.getPicurl()).toString();

            ImageLoader.ImageListener listener1 = ImageLoader.getImageListener(
                    viewHolder.user_pocket_Img1, 0, 0);
            // Images go through the shared loader held by FlipPageDirActivity_2; the listener puts
            // the bitmap into the left ImageView, and the two zeros mean no placeholder or error
            // image resource.
            FlipPageDirActivity_2.mImageLoader.get(picUrl1, listener1);

            viewHolder.user_pocket_Img1.setScaleType(ImageView.ScaleType.FIT_XY);
            viewHolder.user_pocket_Img1.setTag(picUrl1);
            viewHolder.user_pocket_Text1.setText(userPocket1.getTitle());
            View item1View = convertView.findViewById(R.id.user_pocket_item1);
            item1View.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // 传值
                    NewsListInfo newsListInfoTemp = new NewsListInfo();
                    // The clicked entry is packed into a NewsListInfo whose id is the entry's nid,
                    // with reply and member flags cleared; nid, a false isMember and actid also
                    // travel as separate extras.
                    newsListInfoTemp.setId((long) userPocket1.getNid());
                    newsListInfoTemp.setPicurl(userPocket1.getPicurl());
                    newsListInfoTemp.setIsreplay(0);
                    newsListInfoTemp.setIsmember(0);
                    Intent intent = new Intent(context, NoNameActivity.class);
                    intent.putExtra("nid", newsListInfoTemp.getId());
                    intent.putExtra("isMember", false);
                    intent.putExtra("actid", userPocket1.getActid());
                    Bundle b = new Bundle();
                    b.putSerializable("news_info", newsListInfoTemp);
                    // 将Bundle对象assign给intent
                    intent.putExtras(b);
                    context.startActivity(intent);
                }
            });

            View item2View = (View) convertView.findViewById(R.id.user_pocket_Img2);
            View item2ViewText = convertView.findViewById(R.id.user_pocket_Text2);
            // 默认隐藏右侧控件
            item2View.setVisibility(View.GONE);
            item2ViewText.setVisibility(View.GONE);
            try {
                // For the last row of an odd-sized list, index 2p+1 is past the end: the get
                // throws, the empty catch swallows it and the right cell stays hidden. E.g. with 5
                // entries, row 2 asks for index 5.
                final UserMarketing userPocket2 = data.get(position * 2 + 1);
                String picUrl2 = new StringBuilder().append(HttpClientUtils.activityPicUrl)
                        .append(userPocket2.getPicurl()).toString();
                ImageLoader.ImageListener listener2 = ImageLoader.getImageListener(
                        viewHolder.user_pocket_Img2, 0, 0);
                FlipPageDirActivity_2.mImageLoader.get(picUrl2, listener2);
                viewHolder.user_pocket_Img2.setScaleType(ImageView.ScaleType.FIT_XY);
                viewHolder.user_pocket_Img2.setTag(picUrl2);
                viewHolder.user_pocket_Text2.setText(userPocket2.getTitle());
                // 显示右侧控件
                item2View.setVisibility(View.VISIBLE);
                item2ViewText.setVisibility(View.VISIBLE);
                View item2ViewTemp = convertView.findViewById(R.id.user_pocket_item2);
                item2ViewTemp.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // 传值
                        NewsListInfo newsListInfoTemp = new NewsListInfo();
                        newsListInfoTemp.setId((long) userPocket2.getNid());
                        newsListInfoTemp.setPicurl(userPocket2.getPicurl());
                        newsListInfoTemp.setIsreplay(0);
                        newsListInfoTemp.setIsmember(0);
                        Intent intent = new Intent(context, NoNameActivity.class);
                        intent.putExtra("nid", newsListInfoTemp.getId());
                        intent.putExtra("isMember", false);
                        intent.putExtra("actid", userPocket2.getActid());
                        Bundle b = new Bundle();
                        b.putSerializable("news_info", newsListInfoTemp);
                        // 将Bundle对象assign给intent
                        intent.putExtras(b);
                        context.startActivity(intent);
                    }
                });

            } catch (Exception e) {

            }
            return convertView;
        }

        /**
         * class ViewHolder 节省每次都重新绘制的资源
         */
        class ViewHolder {
            ImageView user_pocket_Img1;
            TextView user_pocket_Text1;
            ImageView user_pocket_Img2;
            TextView user_pocket_Text2;
        }

    }

    /**
     * Turns object.list into UserMarketing entries, with fields missing from a row taking the opt
     * defaults of 0 or empty text. An absent or empty list only shows a no-more-data toast and
     * leaves list and adapter untouched, so a pull-up past the end keeps the rows already shown.
     */
    private void updateUserPocketUI(JSONObject jsonObject) {
        try {
            ArrayList<UserMarketing> infoTemp = new ArrayList<UserMarketing>();
            JSONArray jsonArray = jsonObject.optJSONArray("list");
            if (jsonArray == null || (jsonArray != null && jsonArray.length() == 0)) {
                AppToast.toastMsgCenter(UserPocketActivity.this, "没有更多数据!", 1500).show();
            } else {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = (JSONObject) jsonArray.get(i);

                    UserMarketing info = new UserMarketing();
                    info.setActid(obj.optInt("actid"));
                    info.setNid(obj.optInt("nid"));
                    info.setActtype(obj.optString("acttype"));
                    info.setActstarttime(obj.optLong("actstarttime"));
                    info.setActendtime(obj.optLong("actendtime"));
                    info.setStatus(obj.optString("status"));
                    info.setMaxattendee(obj.optInt("maxattendee"));
                    info.setAttendednum(obj.optInt("attendednum"));
                    info.setNeededscore(obj.optInt("neededscore"));
                    info.setFirstPush(obj.optInt("firstPush"));
                    info.setAddtime(obj.optLong("addtime"));
                    info.setEdittime(obj.optLong("edittime"));
                    info.setTitle(obj.optString("title"));
                    info.setPicurl(obj.optString("picurl"));

                    infoTemp.add(info);
                }

                // After a pull-down this is the new empty list, so the page replaces the old rows;
                // after a pull-up it adds to them.
                userPocketList.addAll(infoTemp);
                // The adapter is created on the first non-empty reply only; later replies re-point
                // it at the current list, which is a different object after a pull-down.
                if (userPocketAdapter == null) {
                    userPocketAdapter = new UserPocketListAdapter(this, userPocketList);
                    userPocketListView.setAdapter(userPocketAdapter);
                } else {
                    userPocketAdapter.setData(userPocketList);
                }
                userPocketAdapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            sendMessageHandler(103);

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
