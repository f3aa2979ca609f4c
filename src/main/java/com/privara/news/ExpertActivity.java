/*
 * Shows one author's picture, name and introduction above a paged list of that author's news, and
 * opens NoNameActivity for a tapped item. onCreate runs setupView, then addListener, which reads
 * author_id from the intent extras, then initDate, which resets to page 1 and sends the signed
 * request tagged 310; the request needs author_id, so this order matters. requestComplete passes a
 * good reply to updateNewsAuthorUI, which fills the header and appends that page's items to the
 * list behind the adapter. Failures go through onNewsAuthorListFailed, mostly with a toast code
 * sent to the Handler. Pulling down reloads from page 1, and pulling up asks for the next page.
 */
package com.privara.news;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.base.supertoasts.util.AppToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorrolor.imagehelper.UrlImageViewHelper;
import com.dorrolor.observe.adapter.AuthorNewsListAdapter;
import com.dorrolor.observe.entity.NewsListInfo;
import com.dorrolor.observe.util.BaseActivity;
import com.dorrolor.observe.util.HttpClientUtils;
import com.dorrolor.observe.util.MessageDialogUtil;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExpertActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    public static final String TAG = "ExpertActivity";


    private RelativeLayout callback; // 左上角返回
    /**
     * Pull-to-refresh list whose pull-down and pull-up gestures drive reloading and next-page
     * loading.
     */
    private PullToRefreshListView authorNewsListView;

    private TextView author_name;
    private ImageView author_pic;
    private TextView author_introduce;


    /**
     * page belongs to each ExpertActivity instance; pagesize is static and shared by all of them.
     * initDate resets page for this instance only.
     */
    private int page = 1;
    private static int pagesize = 8;


    private RequestQueue mQueue;

    private MessageDialogUtil messageDialog;


    /**
     * Set from the "author_id" extra in addListener; sent as "aid" and used as the first part of
     * the request signature.
     */
    private Long author_id;


    //*****************************新闻主标题定义
    private AuthorNewsListAdapter newsAdapter;
    //标题列表信息。
    private ArrayList<NewsListInfo> newsListInfoList = new ArrayList<NewsListInfo>();


    //初始化的状态。
    private Handler handler = new Handler() {
        // The no-argument Handler is bound to the main thread, where the activity is created;
        // codes 102, 100 and 103 each show one string resource for 1500 ms, and other codes are
        // ignored.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 102: // 表示网络异常
                    AppToast.toastMsgCenter(ExpertActivity.this, getResources().getString(R.string.INTENET_ERROR), 1500).show();
                    break;
                case 100: // 数据解析异常
                     AppToast.toastMsgCenter(ExpertActivity.this, getResources().getString(R.string.DATA_PARSE_ERROR), 1500).show();
                    break;
                case 103: //服务器异常。
                    AppToast.toastMsgCenter(ExpertActivity.this, getResources().getString(R.string.SERVER_RESPONSE_ERROR), 1500).show();;
                    break;

                default:
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert);
        mQueue = Volley.newRequestQueue(this);

        setupView();
        addListener();
        initDate();
    }

    public void initDate() {
        // page and the rows are reset before the request, so the page-1 reply fills an empty list.
        page = 1;
        newsListInfoList.clear();
        doNewsAuthorList();
    }

    // 页面初始化
    @Override
    public void setupView() {
        // 返回
        callback = (RelativeLayout) this.findViewById(R.id.btn_callback);

        author_name= (TextView) findViewById(R.id.author_name);


        author_pic= (ImageView) findViewById(R.id.author_pic);


        author_introduce= (TextView) findViewById(R.id.author_introduce);


        // 新闻标题列表。
        authorNewsListView = (PullToRefreshListView) this
                .findViewById(R.id.author_news_list);


        // 下拉刷新和上拉加载
        authorNewsListView.setMode(PullToRefreshBase.Mode.BOTH);

        // ****************************************************************
        // 自定义Item（Listener、UI）
        newsAdapter = new AuthorNewsListAdapter(this, newsListInfoList);
        authorNewsListView.setAdapter(newsAdapter);


    }

    ;

    @Override
    public void addListener() {

        messageDialog = new MessageDialogUtil(this);
        // Activity的一些公用数据
        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();

        // The intent must carry extras, because getExtras is used without a null check; a missing
        // "author_id" key reads as 0.
        author_id=bundle.getLong("author_id");

        callback.setOnClickListener(this);
        //****************************************************************
        // lstview的监听器
        authorNewsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新 业务代码
                String label = format.format(new Date());

                // 更新显示的label
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        "最后更新时间:" + label);

                // isHeaderShown tells a pull-down from a pull-up. A pull-down resets to page 1 and
                // clears the rows at once, so old items vanish before the reply; a pull-up only
                // advances page and keeps the rows already shown.
                if (authorNewsListView.isHeaderShown()) {
                    // 下拉刷新
                    page = 1;
                    newsListInfoList.clear();
                    newsAdapter.notifyDataSetChanged();
                    doNewsAuthorList();
                } else {
                    // 上拉加载
                    page = page + 1;
                    doNewsAuthorList();
                }

            }
        });

        authorNewsListView.setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // 点击人像列表，激发展开事件。
        NewsListInfo newsInfo = (NewsListInfo) parent.getItemAtPosition(position);
        // An ismember of 1 opens the item as a member item. Both branches send the news id as
        // "nid", its section as "cid", page_index 0, and a bundle holding "from" and the whole
        // item as "news_info".
        if (1 == newsInfo.getIsmember()) {
            Intent intent = new Intent(this, NoNameActivity.class);
            // 给一个新闻ID 代表切换之后去显示一个新闻。
            intent.putExtra("nid", newsInfo.getId());
            intent.putExtra("isMember", true);
            intent.putExtra("page_index", 0);
            intent.putExtra("cid", newsInfo.getSectionid());

            // 把父级传递进来
            Bundle b = new Bundle();
            b.putString("from", "ExpertActivity");
            b.putSerializable("news_info", newsInfo);
            intent.putExtras(b);

            startActivity(intent);
        } else {
            Intent intent = new Intent(this, NoNameActivity.class);
            // 给一个新闻ID 代表切换之后去显示一个新闻。
            intent.putExtra("nid", newsInfo.getId());
            intent.putExtra("isMember", false);
            intent.putExtra("cid", newsInfo.getSectionid());
            intent.putExtra("page_index", 0);
            Bundle b = new Bundle();
            // The bundle repeats page_index 0 under the same key as the extra above, so after
            // putExtras the value is unchanged and the two branches differ only in isMember.
            b.putInt("page_index", 0);
            b.putString("from", "ExpertActivity");
            b.putSerializable("news_info", newsInfo);
            intent.putExtras(b);

            startActivity(intent);
        }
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

    /********************************************** 新闻标题接口加载 ********************************************************************/
    /**
     * 统一调用栏目下面的页面新闻标题列表接口 父类级的类空间定义请求（刷新模式不一样）
     */
    public void doNewsAuthorList() {
        try {
            // 时间戳
            Long times = System.currentTimeMillis();
            // 地址
            String url = this.getResources().getString(
                    R.string.news_author_list);
            // 参数
            RequestParams params = new RequestParams();
            params.put("aid", author_id);
            params.put("page", page);
            params.put("pagesize", pagesize);
            params.put("times", times);


            /**************校验信息**************/
            StringBuilder sb = new StringBuilder();
            // sign is the md5 of author id, "$", timestamp, "$" and the key string resource; for
            // example, author 7 at times 1000 hashes "7$1000$" followed by the key, so aid and
            // times must be the values hashed here.
            sb.append(author_id);
            sb.append("$");
            sb.append(times + "");
            sb.append("$");
            sb.append(this.getResources().getString(R.string.key));
            //***********md5签名
            params.put("sign", HttpClientUtils.md5(sb.toString()));

            // 参数信息
            Log.i(TAG, "parma:" + params.toString());
            //接口请求
            HttpClientUtils client = new HttpClientUtils();
            // Tag 310 sends the reply to requestComplete, with the activity as callback.
            client.get(this, 310, url, params, this);
        } catch (Exception e) {
            Log.e(TAG, "doNewsAuthorList_Error:" + e.toString());
            // Only errors thrown while building or sending the request reach here, and they show
            // the parse-error toast.
            this.sendMessageHandler(100);

        }

    }


    @Override
    public void requestComplete(Object tag, Object result, boolean complete) {
        // The tag is unboxed, so it must be a non-null Integer; other tags are ignored.
        if ((Integer) tag == 310) {
            if (complete) { //请求正常返回。
                String result_Str = (String) result;
                Log.e(TAG, "==>" + result_Str);
                if (result_Str != null) {
                    try {
                        JSONObject obj = new JSONObject(result_Str);

                        // A reply counts only when "breturn" is true, and then "object" must be a
                        // JSON object that holds "author" and "page".
                        if (obj.optBoolean("breturn")) {
                            JSONObject jsonobj = obj.getJSONObject("object");
                            // 初始化有UI
                            updateNewsAuthorUI(jsonobj);
                        } else {
                            //返回的breturn存在异常。
                            onNewsAuthorListFailed();
                            // The server's "errorinfo" text is shown as is, or an empty string
                            // when it is absent.
                            AppToast.toastMsgCenter(this, obj.optString("errorinfo") + "", 1500).show();
                        }

                    } catch (Exception e) {
                        // 数据解析异常
                        onNewsAuthorListFailed();
                        this.sendMessageHandler(103);

                    }
                } else {
                    // A completed request with a null body only stops the refresh and steps page
                    // back, with no toast.
                    onNewsAuthorListFailed();
                }
            }else {//服务器异常。
                onNewsAuthorListFailed();
                this.sendMessageHandler(103);
            }
        }
    }

    /**
     * Stops the refresh spinner and undoes a pull-up's page step so the same page is asked for
     * next time. For example, at page 2 a pull-up sets 3, the request fails, page goes back to 2,
     * and the next pull-up asks for 3 again. page never drops below 1.
     */
    private void onNewsAuthorListFailed() {
        authorNewsListView.onRefreshComplete();
        if (page > 1) {
            page = page - 1;
        }
    }



    /***********************************数据解析***********************************************************/

    private void updateNewsAuthorUI(JSONObject jsonObject) {
        try {
            // Called first so the spinner stops even when the method returns early on an empty
            // page.
            authorNewsListView.onRefreshComplete();

            // A missing "author" or "page" object makes a later read throw, and the catch reports
            // it as the parse-error toast (100).
            JSONObject author_info_obj = jsonObject.optJSONObject("author");
            String name = author_info_obj.optString("name");
            String introduce = author_info_obj.optString("detail");
            String picaddress = author_info_obj.optString("picaddress");

            // The header is rewritten from each reply, on every page and not only the first.
            UrlImageViewHelper.setUrlDrawable(author_pic, picaddress);


            author_name.setText(name);
            author_introduce.setText(introduce);


            JSONArray newsListArray = jsonObject.optJSONObject("page").optJSONArray("list");
            // A missing or empty list shows a no-more-results toast and leaves the rows and page
            // as they are.
            if (newsListArray == null || newsListArray.length() == 0) {
                AppToast.toastMsgCenter(this, "暂无更多结果!", 1500).show();
                return;
            }
            // 保存进
            for (int i = 0; i < newsListArray.length(); i++) {
                // Each element must be a JSON object; missing keys give 0, false or an empty
                // string through the opt getters, so every field gets a value.
                JSONObject item = (JSONObject) newsListArray.get(i);
                NewsListInfo info = new NewsListInfo();
                info.setId(item.optLong("id"));
                info.setTitle(item.optString("title"));
                info.setAuthor(item.optString("author"));
                info.setAuthorid(item.optLong("authorid"));
                info.setTag(item.optString("tag"));
                info.setKeylist(item.optString("keylist")); // 关键字列表
                info.setOrigin(item.optString("origin"));
                info.setOriginurl(item.optString("originurl"));
                info.setSectionid(item.optLong("sectionid")); // 栏目
                info.setTopicid(item.optLong("topicid")); // 专题
                info.setGroupid(item.optLong("groupid"));
                info.setIsstick(item.optBoolean("isstick"));
                info.setIsspecial(item.optInt("isspecial"));
                info.setIsmember(item.optInt("ismember"));
                info.setIsadvertise(item.optBoolean("isadvertise"));
                info.setIssendmsg(item.optBoolean("issendmsg"));
                info.setReplay(item.optLong("replay"));
                info.setPraise(item.optLong("praise"));
                info.setViewcount(item.optLong("viewcount"));
                info.setCollectcount(item.optLong("collectcount"));
                info.setTemplateid(item.optLong("templateid"));
                info.setNoweditid(item.optLong("noweditid"));
                info.setNoweditname(item.optString("noweditname"));
                info.setEditlocktime(item.optString("editlocktime"));
                info.setEditer(item.optString("editer"));
                info.setEditername(item.optString("editername"));
                info.setDutyedit(item.optString("dutyedit"));
                info.setDutyeditname(item.optString("dutyeditname"));
                info.setPublishtime(item.optLong("publishtime"));
                info.setPublisher(item.optString("publisher"));
                info.setPublishername(item.optString("publishername"));

                info.setIspublish(item.optString("ispublish"));
                info.setAuditer(item.optString("auditer"));
                info.setRejectreason(item.optString("rejectreason"));
                info.setPreannouncetime(item.optString("preannouncetime"));
                info.setAddtime(item.optLong("addtime"));
                info.setAdduser(item.optString("adduser"));
                info.setEdittime(item.optLong("edittime"));
                info.setEdittimeuser(item.optString("edittimeuser"));
                info.setSlock(item.optString("slock"));
                //将实体加入到列表之中。
                newsListInfoList.add(info);
            }
            //notify变更。
            newsAdapter.notifyDataSetChanged();

            // 方式一：底标 并附加样式。
            if (page == 1) {
                // Page 1 scrolls to the top; later pages select pagesize*(page-1)+1-6, so with
                // pagesize 8 page 2 selects row 3 and page 3 selects row 11.
                authorNewsListView.getRefreshableView().setSelection(0);
            } else {
                // 减去6行。
                authorNewsListView.getRefreshableView().setSelection(pagesize * (page - 1) + 1 - 6);
            }

            authorNewsListView.onRefreshComplete();
        } catch (Exception e) {
            // Any other parse failure also stops the spinner before the parse-error toast.
            authorNewsListView.onRefreshComplete();
            this.sendMessageHandler(100);

        }

    }


    /************************收到请求超时或者服务器返回请求***********************************************/
    // 对于任何数据请求的异常，都需要从这里来进行处理，发送消息
    @Override
    public void sendMessageHandler(int messageCode) {
        // Callers on any thread can report a code here; the toast itself is shown from the
        // Handler's thread.
        Message msg = new Message();
        msg.what = messageCode;
        handler.sendMessage(msg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh MessageDialogUtil replaces the one made in addListener on every resume.
        messageDialog = new MessageDialogUtil(this);
    }

    @Override
    protected void onDestroy() {
        // Stops the Volley queue made in onCreate before the activity is torn down; the null check
        // covers an onCreate that never reached its creation.
        if (mQueue != null) {
            mQueue.stop();
        }
        super.onDestroy();
    }


}
