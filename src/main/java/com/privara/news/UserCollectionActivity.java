/*
 * Shows the signed-in user's collected news items in a pull-to-refresh list that loads them page
 * by page from the collection_list_new endpoint. setupView wires the refresh listener and starts
 * the first load. doUserColletionList sends a signed GET tagged 3121, requestComplete checks the
 * answer, and updateUserColletionListUI parses the items, appends them to newsListInfoList and
 * refreshes the adapter. page is shared state: a pull down resets it to 1 and swaps in a new list,
 * a pull up increments it, and a rejected, unparsable, incomplete or empty response steps it back
 * by one unless it is already 1. Errors become message codes that handler turns into toasts.
 */
package com.privara.news;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.base.supertoasts.util.AppToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorrolor.observe.entity.NewsListInfo;
import com.dorrolor.observe.util.BaseActivity;
import com.dorrolor.observe.util.HttpClientUtils;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserCollectionActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = "CollectionActivity--:";
    /**
     * Shared format with seconds for the pull-to-refresh last-updated label; the refresh callback
     * is its one user.
     */
    private static final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public PullToRefreshListView userCollectListView;
    /**
     * 1-based page sent with each request; it moves before a request is made and moves back when
     * the response fails, so it names the last page asked for.
     */
    private int page = 1;
    /**
     * Ten items per page, sent as pagesize.
     */
    private int pagesize = 10;
    /**
     * Items shown so far, in load order; the adapter reads this same list object, and onItemClick
     * indexes into it by position.
     */
    private ArrayList<NewsListInfo> newsListInfoList = new ArrayList<NewsListInfo>();
    /**
     * Built on the first non-empty page, and built again once a pull down has replaced
     * newsListInfoList.
     */
    private NewsCollectionsBaseAdapter mAdapter;
    private RelativeLayout btn_callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the first three characters of the release are parsed, so "4.2.2" becomes 4.2 and
        // gets the flag, while "4.4.4" becomes 4.4 and "10" becomes 10.0 and do not.
        String release = Build.VERSION.RELEASE;
        if (release.length() > 3) {
            release = release.substring(0, 3);
        }
        if (Float.valueOf(release) < 4.3) {
            // On those older releases hardware acceleration is turned on for this window through
            // its flags.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        setContentView(R.layout.activity_user_collection);
        // setupView ends by calling initData, so fetching starts as soon as the layout is set.
        setupView();
    }

    @Override
    public void setupView() {
        btn_callback = (RelativeLayout) findViewById(R.id.btn_callback);
        // The back row calls onClick on this activity, which finishes it.
        btn_callback.setOnClickListener(this);
        userCollectListView = (PullToRefreshListView) findViewById(R.id.user_collection_listview);
        /* 上下都可以拉动 */
        userCollectListView.setMode(PullToRefreshBase.Mode.BOTH);
        // A refresh from either end stamps the label with the current time, then acts on which end
        // was pulled.
        userCollectListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = format.format(new Date());
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
                /* 下拉 */
                if (userCollectListView.isHeaderShown()) {
                    page = 1;
                    // A fresh list, not clear(): the adapter keeps the old one until the new page
                    // arrives, and updateUserColletionListUI then sees a different reference and
                    // builds a new adapter.
                    newsListInfoList = new ArrayList<NewsListInfo>();
                    doUserColletionList();
                } else {
                    /* 上拉 */
                    page++;
                    // Asks for the next page; with pages 1 and 2 shown, this requests page 3.
                    doUserColletionList();
                }
            }

        });
        initData();

    }

    public void initData() {
        // page is 1 here on the first call.
        doUserColletionList();
    }

    @Override
    public void addListener() {
    }

    /**
     * Requests one page of collections for the current user; the answer comes back through
     * requestComplete with tag 3121.
     */
    public void doUserColletionList() {
        try {
            Long userid = chechUserid();
            // An id of 0 sends the user to LoginActivity and closes this screen, so no request is
            // made.
            if (userid == 0) {
                Intent i = new Intent(this, LoginActivity.class);
                startActivity(i);
                this.finish();
            } else {
                // times is sent both as a parameter and inside the signature, so each request is
                // signed over a fresh value.
                Long times = System.currentTimeMillis();
                String url = getResources().getString(R.string.collection_list_new);
                RequestParams params = new RequestParams();
                params.put("uid", userid);
                params.put("page", page);
                params.put("pagesize", pagesize);
                params.put("times", times);
                // The signature is the md5 of user id, timestamp and the app key joined by '$';
                // for user 42 at times 1000 it hashes "42$1000$" followed by the key.
                params.put("sign",
                        HttpClientUtils.md5(userid + "$" + times + "$" + getResources().getString(R.string.key)));
                Log.i(TAG, "parma:" + params.toString());
                HttpClientUtils client = new HttpClientUtils();
                // 3121 tags this request and this activity receives the callback; requestComplete
                // ignores any other tag.
                client.get(this, 3121, url, params, this);

            }
        } catch (Exception e) {
            // Any exception while building the request is reported as code 100, the data parse
            // error toast.
            Log.e(TAG, "doUserColletionList_Error:" + e.toString());
            sendMessageHandler(100);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the article at the clicked position, passing the whole item as a serializable
        // extra.
        Intent intent = new Intent(this, NoNameActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("news_info", newsListInfoList.get(position));
        intent.putExtras(b);
        startActivity(intent);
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
        // Only tag 3121 is handled; the refresh animation is stopped first, whatever the outcome,
        // so the list can be pulled again.
        if ((Integer) tag == 3121) {
            userCollectListView.onRefreshComplete();
            if (complete) {
                String result_Str = (String) result;
                // With a null body nothing further happens: no toast, and page is left as it is.
                if (result_Str != null) {
                    try {
                        JSONObject obj = new JSONObject(result_Str);
                        Log.i(TAG, result_Str);
                        // breturn true means success with the payload under "object";
                        // getJSONObject throws if that is missing, which lands in the catch below.
                        if (obj.optBoolean("breturn")) {
                            updateUserColletionListUI(obj.getJSONObject("object"));
                        } else {
                            // The server's errorinfo is shown and the page step is undone, so a
                            // failed pull up from page 2 to 3 leaves page at 2 and the next pull
                            // up asks for 3 again.
                            AppToast.toastMsgCenter(this, obj.optString("errorinfo"), 1500).show();
                            if (page > 1) {
                                page--;
                            }
                        }
                    } catch (Exception e) {
                        // A body that is not valid JSON also undoes the page step and reports code
                        // 103, the server response error.
                        if (page > 1) {
                            page--;
                        }
                        sendMessageHandler(103);
                    }
                }
            } else {
                // An incomplete request is treated the same way.
                if (page > 1) {
                    page--;
                }
                sendMessageHandler(103);
            }
        }
    }

    /**
     * Parses one page of items from the "list" array of the response payload and appends them to
     * the shown list.
     */
    public void updateUserColletionListUI(JSONObject jsonObj) {
        try {
            JSONArray newsListArray = jsonObj.optJSONArray("list");
            // A missing or empty array means no more items: a toast says so and the page step is
            // undone, so page 4 with nothing returns to 3.
            if (newsListArray != null && newsListArray.length() != 0) {
                NewsListInfo newsListInfo_Item;
                JSONObject newsListObject;
                // Items are gathered in a temporary list first, so a failure part way through the
                // array adds none of that page.
                ArrayList<NewsListInfo> newsListInfoListTemp = new ArrayList<NewsListInfo>();
                for (int i = 0; i < newsListArray.length(); i++) {
                    // Each element must be a JSON object, or the cast throws and the catch below
                    // handles it.
                    newsListObject = (JSONObject) newsListArray.get(i);
                    newsListInfo_Item = new NewsListInfo();
                    // Missing fields fall back to the opt defaults: 0, false or the empty string.
                    newsListInfo_Item.setId(newsListObject.optLong("id"));
                    newsListInfo_Item.setTitle(newsListObject.optString("title"));
                    newsListInfo_Item.setAuthor(newsListObject.optString("author"));
                    newsListInfo_Item.setAuthorid(newsListObject.optLong("authorid"));
                    newsListInfo_Item.setTag(newsListObject.optString("tag"));
                    newsListInfo_Item.setKeylist(newsListObject.optString("keylist"));
                    newsListInfo_Item.setOrigin(newsListObject.optString("origin"));
                    newsListInfo_Item.setOriginurl(newsListObject.optString("originurl"));
                    newsListInfo_Item.setSectionid(newsListObject.optLong("sectionid"));
                    newsListInfo_Item.setTopicid(newsListObject.optLong("topicid"));
                    newsListInfo_Item.setGroupid(newsListObject.optLong("groupid"));
                    newsListInfo_Item.setIsstick(newsListObject.optBoolean("isstick"));
                    newsListInfo_Item.setIsspecial(newsListObject.optInt("isspecial"));
                    newsListInfo_Item.setIsmember(newsListObject.optInt("ismember"));
                    newsListInfo_Item.setIsadvertise(newsListObject.optBoolean("isadvertise"));
                    newsListInfo_Item.setIssendmsg(newsListObject.optBoolean("issendmsg"));
                    newsListInfo_Item.setReplay(newsListObject.optLong("replay"));
                    newsListInfo_Item.setPraise(newsListObject.optLong("praise"));
                    newsListInfo_Item.setPicurl(newsListObject.optString("picurl"));
                    newsListInfo_Item.setViewcount(newsListObject.optLong("viewcount"));
                    newsListInfo_Item.setCollectcount(newsListObject.optLong("collectcount"));
                    newsListInfo_Item.setTemplateid(newsListObject.optLong("templateid"));
                    newsListInfo_Item.setNoweditid(newsListObject.optLong("noweditid"));
                    newsListInfo_Item.setNoweditname(newsListObject.optString("noweditname"));
                    newsListInfo_Item.setEditlocktime(newsListObject.optString("editlocktime"));
                    newsListInfo_Item.setEditer(newsListObject.optString("editer"));
                    newsListInfo_Item.setEditername(newsListObject.optString("editername"));
                    newsListInfo_Item.setDutyedit(newsListObject.optString("dutyedit"));
                    newsListInfo_Item.setDutyeditname(newsListObject.optString("dutyeditname"));
                    newsListInfo_Item.setPublishtime(newsListObject.optLong("publishtime"));
                    newsListInfo_Item.setPublisher(newsListObject.optString("publisher"));
                    newsListInfo_Item.setPublishername(newsListObject.optString("publishername"));
                    newsListInfo_Item.setIspublish(newsListObject.optString("ispublish"));
                    newsListInfo_Item.setAuditer(newsListObject.optString("auditer"));
                    newsListInfo_Item.setRejectreason(newsListObject.optString("rejectreason"));
                    newsListInfo_Item.setPreannouncetime(newsListObject.optString("preannouncetime"));
                    newsListInfo_Item.setAddtime(newsListObject.optLong("addtime"));
                    newsListInfo_Item.setAdduser(newsListObject.optString("adduser"));
                    newsListInfo_Item.setEdittime(newsListObject.optLong("edittime"));
                    newsListInfo_Item.setEdittimeuser(newsListObject.optString("edittimeuser"));
                    newsListInfo_Item.setSlock(newsListObject.optString("slock"));
                    newsListInfo_Item.setSectionname(newsListObject.optString("sectionname"));
                    newsListInfoListTemp.add(newsListInfo_Item);
                }
                newsListInfoList.addAll(newsListInfoListTemp);
                // The adapter is rebuilt only when the list it shows was replaced; it holds the
                // same list the activity appends to.
                if (mAdapter == null || mAdapter.newsListInfoList != newsListInfoList) {
                    mAdapter = new NewsCollectionsBaseAdapter(this, newsListInfoList);
                    userCollectListView.setAdapter(mAdapter);
                }
                // Called even when the adapter was just built, so the list redraws with the
                // appended page.
                mAdapter.notifyDataSetChanged();
            } else {
                AppToast.toastMsgCenter(this, "暂无更多收藏!", 1500).show();
                if (page > 1) {
                    page--;
                }
            }

        } catch (Exception e) {
            // Any parse failure undoes the page step and reports code 100.
            if (page > 1) {
                page--;
            }
            sendMessageHandler(100);
        }
    }

    @Override
    public void sendMessageHandler(int messageCode) {
        // The code goes through handler, so the toast and the refresh stop run on the handler's
        // thread.
        Message msg = new Message();
        msg.what = messageCode;
        handler.sendMessage(msg);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Created without a Looper, so it is bound to the thread that constructs the activity, the
     * main thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Every message stops the refresh animation first, including codes with no toast.
            if (userCollectListView != null) {
                userCollectListView.onRefreshComplete();
            }
            // 100 is a parse error, 102 a network error and 103 a server response error; any other
            // code only stops the refresh.
            switch (msg.what) {
            case 100:
                AppToast.toastMsgCenter(UserCollectionActivity.this, getResources().getString(R.string.DATA_PARSE_ERROR),
                        1500).show();
                break;
            case 102:
                AppToast.toastMsgCenter(UserCollectionActivity.this, getResources().getString(R.string.INTENET_ERROR),
                        1500).show();
                break;
            case 103:
                AppToast.toastMsgCenter(UserCollectionActivity.this,
                        getResources().getString(R.string.SERVER_RESPONSE_ERROR), 1500).show();
                break;
            }

        };
    };

    /**
     * 新闻适配器
     */
    class NewsCollectionsBaseAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;
        /**
         * The same list object the activity appends to, not a copy; the activity compares this
         * reference to decide whether to build a new adapter.
         */
        private ArrayList<NewsListInfo> newsListInfoList;

        public NewsCollectionsBaseAdapter(Context context, ArrayList<NewsListInfo> newsListInfoList) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.newsListInfoList = newsListInfoList;

        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return newsListInfoList == null ? 0 : newsListInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the item; callers that need the item read
            // newsListInfoList.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View layout = convertView;
            // Rows are recycled: a view is inflated only when convertView is null.
            if (convertView == null) {
                layout = inflater.inflate(R.layout.activity_user_collection_item, null);
            }
            try {

                final NewsListInfo news_info_item_1;
                news_info_item_1 = newsListInfoList.get(position);
                Log.e(TAG, "Viewcount.1----->" + news_info_item_1.getViewcount() + "==========================");
                View item_1_layout = (View) layout.findViewById(R.id.item_1_layout);
                // A new listener is set on every bind and captures this position's item, so a
                // recycled row opens the article it now shows.
                item_1_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both branches open NoNameActivity with the same extras; only isMember
                        // differs, true when getIsmember() is 1.
                        if (1 == news_info_item_1.getIsmember()) {
                            Intent intent = new Intent(context, NoNameActivity.class);
                            intent.putExtra("nid", news_info_item_1.getId());
                            intent.putExtra("isMember", true);
                            intent.putExtra("cid", news_info_item_1.getSectionid());
                            Bundle b = new Bundle();
                            b.putSerializable("news_info", news_info_item_1);
                            intent.putExtras(b);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, NoNameActivity.class);
                            intent.putExtra("nid", news_info_item_1.getId());
                            intent.putExtra("isMember", false);
                            intent.putExtra("cid", news_info_item_1.getSectionid());
                            Bundle b = new Bundle();
                            b.putSerializable("news_info", news_info_item_1);
                            intent.putExtras(b);
                            context.startActivity(intent);
                        }
                    }
                });
                ImageView news_img_1 = (ImageView) layout.findViewById(R.id.news_img_1);
                TextView news_title_1 = (TextView) layout.findViewById(R.id.news_title_1);
                TextView news_time_1 = (TextView) layout.findViewById(R.id.news_time_1);
                news_img_1.setScaleType(ImageView.ScaleType.CENTER_CROP);

                // The image URL is the shared listPicUrl prefix plus the item's picurl; the blue
                // placeholder shows while loading and on error.
                String picurl = HttpClientUtils.listPicUrl + news_info_item_1.getPicurl();
                ImageLoader.ImageListener listener2 = ImageLoader.getImageListener(news_img_1, R.drawable.image_bg_blue,
                        R.drawable.image_bg_blue);
                // Images load through the static Volley ImageLoader held by FlipPageDirActivity_2,
                // so every row shares that one loader.
                FlipPageDirActivity_2.mImageLoader.get(picurl, listener2);
                // Carriage returns and line feeds are stripped so the title has no line breaks.
                news_title_1.setText(news_info_item_1.getTitle().replaceAll("\r", "").replaceAll("\n", "") + "");
                // publishtime is read as epoch milliseconds and shown to the minute in GMT+8,
                // whatever the device's zone.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                TimeZone tz = TimeZone.getTimeZone("GMT+8:00");
                sdf.setTimeZone(tz);
                news_time_1.setText(sdf.format(new Date(news_info_item_1.getPublishtime())));
            } catch (Exception e) {

            }
            // Any exception while binding is swallowed and the view is returned as it stands.
            return layout;
        }
    }
}
