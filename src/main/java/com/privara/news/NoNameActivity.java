/*
 * Displays one news article. A signed HTTP request fetches its details, and updateNewsDetailsUI
 * stores them in fields and loads a bundled HTML template into a WebView. The WebView client's
 * onPageFinished then pushes header, summary, body, related links and editor avatar into the page
 * through escaped javascript: calls. Every network call carries a numeric tag, and requestComplete
 * routes each response by that tag to update counts, collection state or the page. Toolbar clicks
 * drive praise, collect, share, comments, font size and the author page, with praise, collect and
 * comment writing gated on the cached userid. A JavaScript bridge named client lets the page open
 * related articles.
 */
package com.privara.news;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.supertoasts.util.AppToast;
import com.dorrolor.observe.DBImgPrefixEntity;
import com.dorrolor.observe.constant.ParametersConstant;
import com.dorrolor.observe.entity.NewsListInfo;
import com.dorrolor.observe.entity.RecommendNewsList;
import com.dorrolor.observe.util.BaseActivity;
import com.dorrolor.observe.util.HttpClientUtils;
import com.dorrolor.observe.util.MessageDialogUtil;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.geometerplus.zlibrary.ui.android.library.ZLAndroidApplication;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Takes mCache, chechUserid and isNetworkConnected from BaseActivity, and passes itself both as
 * the click listener for its views and as the callback for every HttpClientUtils request.
 */
public class NoNameActivity extends BaseActivity {

    private RelativeLayout news_praise;
    private RelativeLayout share_btn;
    private RelativeLayout callback;
    private RelativeLayout top;
    private TextView textview_author; // 作者
    private TextView comment_account; // 评论数
    private TextView support_account; // 支持数
    /**
     * Static, so one value is shared by every instance of this activity; onActivityResult sets it
     * to false after a font size change.
     */
    static boolean isReload = true;
    private RelativeLayout character_size_btn; // 字号
    private TextView textview_title;
    private WebView news_details; // 页面详情
    private TextView textview_time; // 发布日期
    private View read_comment_list;
    private View collection_btn; // 收藏按钮
    private ImageView collect_btn;
    private Button dismiss;
    private final static String TAG = "NoNameActivity-->";
    private Long authorid; // 作者id
    private String picurl; // 图片
    private String title; // 新闻标题
    private String summary; // 新闻摘要
    private String author; // 作者
    private String publishTime; // 发布时间
    private String detail; // 新闻详情
    private String editername; // 编辑
    private String extShareurl;
    private String extSharepic;
    private MessageDialogUtil messageDialog;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Font size level from preference key font_size, default 2; it reaches the page only when
     * onPageFinished passes it to changerFontSize.
     */
    private int size; // 字号
    private long cid;
    private NewsListInfo info; // 上页面传递来的新闻信息（列表上点击显示更多传来的信息）
    public static PopupWindow popupWindow;
    private Long nid; // 非列表页跳转时传入的新闻id
    private Long rid;

    /**
     * Whether the article is members-only; set from the intent or list info at startup and
     * overwritten by the server's ismember field on every detail load; onPageFinished uses it to
     * decide whether the body is shown.
     */
    private boolean isMemeber = false;
    private TextView textview_sign_enroll;
    /**
     * Activity id read from the intent, 0 when the extra is absent, and forwarded unchanged to the
     * enrollment screen.
     */
    private int actid = 0;
    private int sign_enroll = 0; // 1 可报名，2 即将开展，3 已结束

    /**
     * Related-news entries from the latest detail response; refilled on each load and read by
     * onPageFinished to build the more-content links.
     */
    private ArrayList<RecommendNewsList> recommentList = new ArrayList<RecommendNewsList>();

    /**
     * 是否收藏
     **/
    private boolean isCollection = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_name);
        // setupView must run first: addListener and initData use the views and the info/nid fields
        // it assigns, and initData starts the detail request whose response relies on the WebView
        // client installed there.
        setupView();
        addListener();
        initData();
    }

    @TargetApi(11)
    @Override
    public void setupView() {
        // getExtras() must be non-null here; without news_info this yields null and the nid, cid
        // and isMember extras are read instead, while missing sign_enroll or actid extras read as
        // 0.
        info = (NewsListInfo) getIntent().getExtras().getSerializable("news_info");
        sign_enroll = getIntent().getExtras().getInt("sign_enroll");
        actid = getIntent().getExtras().getInt("actid");
        if (info == null) {
            nid = getIntent().getLongExtra("nid", 0L);
            cid = getIntent().getLongExtra("cid", 0L);
            isMemeber = getIntent().getBooleanExtra("isMember", false);
        }
        // With list info present, an ismember value of 1 marks the article members-only; the
        // server response replaces this flag later.
        if (info != null) {
            if (info.getIsmember() == 1) {
                isMemeber = true;
            } else {
                isMemeber = false;
            }
        }
        textview_title = (TextView) findViewById(R.id.title);
        textview_author = (TextView) findViewById(R.id.author);
        textview_time = (TextView) findViewById(R.id.time);
        textview_sign_enroll = (TextView) findViewById(R.id.textview_sign_enroll);
        read_comment_list = findViewById(R.id.read_comment_list);
        top = (RelativeLayout) findViewById(R.id.top);
        callback = (RelativeLayout) findViewById(R.id.btn_callback);
        share_btn = (RelativeLayout) findViewById(R.id.share_btn);
        collect_btn = (ImageView) findViewById(R.id.collect_btn);
        collection_btn = findViewById(R.id.collection_btn);
        character_size_btn = (RelativeLayout) findViewById(R.id.character_size_btn);
        news_praise = (RelativeLayout) findViewById(R.id.news_praise); // 点赞控件
        news_details = (WebView) findViewById(R.id.news_details);
        news_details.setBackgroundColor(Color.parseColor("#ffffff")); // 设置背景色

        // Exposes JsOperation to page scripts as the global client; the recommendation anchors
        // built in onPageFinished call client.newsRecommendCall. Bridge methods are invoked on a
        // WebView background thread, not the UI thread.
        news_details.addJavascriptInterface(new JsOperation(NoNameActivity.this), "client");

        news_details.setWebViewClient(new WebViewClient() {

            // Runs each time newsdetail.html finishes loading, after updateNewsDetailsUI has
            // stored the article fields, and feeds them into the page through a series of
            // javascript: URLs. Any exception, such as a null summary or editername when no detail
            // has arrived yet, stops the remaining calls and is only printed.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try {
                    /** 添加相关新闻列表 **/
                    StringBuffer xiangguan = new StringBuffer();
                    if (recommentList != null && recommentList.size() > 0) {
                        xiangguan.append("<h1>更多内容</h1>");
                        int count = 0;
                        // Entries are taken two per loop pass, so count is half the list size
                        // rounded up. With 5 entries count is 3: passes add indices 0-1, 2-3 and
                        // 4, and the lookup of index 5 throws and is swallowed by the inner catch.
                        if (recommentList.size() % 2 == 0) {
                            count = recommentList.size() / 2;
                        } else {
                            count = recommentList.size() / 2 + 1;
                        }
                        for (int i = 0; i < count; i++) {
                            RecommendNewsList info = recommentList.get(i * 2);
                            // Each link carries the recommendation's rid as its id and a
                            // javascript: href back into the client bridge; the image URL and
                            // title are HTML-encoded, and the rid is a number so it needs no
                            // encoding.
                            xiangguan.append("<a id=\"" + info.getRid() + "\" href=\"javascript:client.newsRecommendCall(" + info.getRid() + ");\"><img style=\"margin-bottom:5px;\" width=\"100%\" height=\"90px\" src=\"" + TextUtils.htmlEncode(HttpClientUtils.homepageBigPicUrl + info.getPicurl()) + "\"/>" + TextUtils.htmlEncode(String.valueOf(info.getTitle())) + "</a>");
                            try {
                                info = recommentList.get(i * 2 + 1);
                                xiangguan.append("<a id=\"" + info.getRid() + "\" href=\"javascript:client.newsRecommendCall(" + info.getRid() + ");\"><img style=\"margin-bottom:5px;\" width=\"100%\" height=\"90px\" src=\"" + TextUtils.htmlEncode(HttpClientUtils.homepageBigPicUrl + info.getPicurl()) + "\"/>" + TextUtils.htmlEncode(String.valueOf(info.getTitle())) + "</a>");
                            } catch (Exception e) {
                            }
                        }
                    }

                    Typeface.createFromAsset(getAssets(), "fonts/fzlthys.ttf");
                    // Header values go into single-quoted JavaScript string literals, which is why
                    // each one passes through toJsString first.
                    news_details.loadUrl("javascript:tianchong('" + toJsString(picurl) + "','" + toJsString(title) + "','" + toJsString(publishTime) + "','" + toJsString(author) + "')");

                    /** 字号控制 **/
                    news_details.loadUrl("javascript:changerFontSize(" + size + ")");
                    news_details.loadUrl("javascript:tianchongzhaiyaostr('" + toJsString(summary.replaceAll("\n", "").replaceAll("\r", "")) + "')");
                    // Re-decodes detail's bytes in the platform default charset as UTF-8; with
                    // Android's UTF-8 default the text comes out unchanged, and CR and LF are then
                    // removed before it goes into a literal.
                    String summary_str = new String(detail.getBytes(), "UTF-8");
                    summary_str = summary_str.replaceAll("\n", "").replaceAll("\r", "");
                    Log.e(TAG, isMemeber + "");
                    // A members-only article shows its body only when the cache holds a non-zero
                    // userid and membertype is the string 1; otherwise a fixed notice replaces the
                    // body. The related-news block is sent in every branch.
                    if (isMemeber) {
                        String memberType = (String) mCache.getAsString("membertype");
                        Long userId = (Long) mCache.getAsObject("userid");
                        if (userId != null && userId != 0 && "1".equals(memberType)) {
                            news_details.loadUrl("javascript:tianchongcontentstr('" + toJsString(summary_str) + "')");
                            news_details.loadUrl("javascript:recommentNewsList('" + toJsString(xiangguan.toString()) + "')");
                        } else {
                            news_details.loadUrl("javascript:tianchongcontentstr('本文章仅对《示例资讯》俱乐部会员开放。')");
                            news_details.loadUrl("javascript:recommentNewsList('" + toJsString(xiangguan.toString()) + "')");
                        }
                    } else {
                        news_details.loadUrl("javascript:tianchongcontentstr('" + toJsString(summary_str) + "')");
                        news_details.loadUrl("javascript:recommentNewsList('" + toJsString(xiangguan.toString()) + "')");
                    }

                    /** 编辑头像 **/
                    String editorImg = "file:///android_asset/editor/a_editor_default.png";
                    // The first name fragment contained in editername picks the avatar asset,
                    // tested in the order listed; a name matching none keeps the default image.
                    if (editername.contains("编辑甲")) {
                        editorImg = "file:///android_asset/editor/a_editor_cxy.png";
                    } else if (editername.contains("编辑乙")) {
                        editorImg = "file:///android_asset/editor/a_editor_hjj.png";
                    } else if (editername.contains("编辑丙")) {
                        editorImg = "file:///android_asset/editor/a_editor_lbh.png";
                    } else if (editername.contains("编辑丁")) {
                        editorImg = "file:///android_asset/editor/a_editor_ls.png";
                    } else if (editername.contains("编辑戊")) {
                        editorImg = "file:///android_asset/editor/a_editor_qh.png";
                    } else if (editername.contains("编辑己")) {
                        editorImg = "file:///android_asset/editor/a_editor_xy.png";
                    } else if (editername.contains("编辑庚")) {
                        editorImg = "file:///android_asset/editor/a_editor_ycj.png";
                    } else if (editername.contains("编辑辛")) {
                        editorImg = "file:///android_asset/editor/a_editor_zy.png";
                    } else if (editername.contains("编辑壬")) {
                        editorImg = "file:///android_asset/editor/a_editor_zds.png";
                    }
                    // Runs last, so the editor block is skipped whenever an earlier step in this
                    // try threw.
                    news_details.loadUrl("javascript:tianchongEditor('" + toJsString(editorImg) + "','" + toJsString(editername) + "')");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // mailto: links return true, so the WebView neither loads them nor hands them on;
                // every other URL gets the default handling.
                return url.startsWith("mailto:") ? true : super.shouldOverrideUrlLoading(view, url);
            }
        });

        // JavaScript must be on for both the javascript: URLs and the client bridge; setting it
        // here is in time because no page loads until updateNewsDetailsUI.
        news_details.getSettings().setDefaultTextEncodingName("UTF-8");
        news_details.getSettings().setJavaScriptEnabled(true);

        comment_account = (TextView) findViewById(R.id.comment_account);
        support_account = (TextView) findViewById(R.id.support_account);
    }

    private static String toJsString(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '<': case '>': case '%': case 0x2028: case 0x2029:
                    sb.append(String.format("\\u%04X", (int) c)); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    public void addListener() {
        // Each registered view routes to onClick, which dispatches on the view id; the dialog
        // helper made here is replaced again in onResume.
        messageDialog = new MessageDialogUtil(NoNameActivity.this);
        callback.setOnClickListener(NoNameActivity.this);
        read_comment_list.setOnClickListener(NoNameActivity.this);
        share_btn.setOnClickListener(NoNameActivity.this);
        character_size_btn.setOnClickListener(NoNameActivity.this);
        news_praise.setOnClickListener(NoNameActivity.this);
        collection_btn.setOnClickListener(NoNameActivity.this);
        textview_author.setOnClickListener(NoNameActivity.this);
    }

    public void authorShowDetail() {
        // authorid comes only from the detail response, so before it arrives, or when the response
        // has 0 or no authorid, a toast is shown instead of the expert page.
        if (authorid == null || authorid == 0L) {
            AppToast.toastMsgBottom(NoNameActivity.this, "暂无作者详情!", 1500).show();
            return;
        }
        Intent intent = new Intent(NoNameActivity.this, ExpertActivity.class);
        Bundle extras = new Bundle();
        extras.putLong("author_id", authorid);
        intent.putExtras(extras);
        startActivity(intent);
    }

    public void initData() {
        // List info gives comment and praise counts at once; the detail response overwrites them
        // later.
        if (info != null) {
            comment_account.setText(info.getReplay() + "");
            support_account.setText(info.getPraise() + "");
        }
        sharedPreferences = getSharedPreferences("observe", Activity.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // size must be read before doNewsGetId, because the page that request loads applies size
        // in onPageFinished.
        size = sharedPreferences.getInt("font_size", 2); // 读取字号1小2中3大
        doNewsGetId();
    }

    /**
     * 门户新闻详情
     */
    public void doNewsGetId() {
        // Requests the full article with tag 307, whose response requestComplete hands to
        // updateNewsDetailsUI. The sign is the md5 of id, times and the key resource joined by $,
        // so id 42 with timestamp T signs 42$T$ followed by the key. With neither info nor a
        // non-zero nid, no id or sign is sent. Any setup exception posts message 100.
        try {
            Long times = System.currentTimeMillis();
            String url = getResources().getString(R.string.news_get_id);
            RequestParams params = new RequestParams();
            params.put("platform", getResources().getString(R.string.platform));
            params.put("times", times);
            params.put("uid", chechUserid());
            if (info != null) {
                params.put("id", info == null ? nid : info.getId());
                params.put("sign", HttpClientUtils.md5((info == null ? nid : info.getId()) + "$" + times + "$" + getResources().getString(R.string.key)));
            } else if (nid != null && nid != 0L) {
                params.put("id", nid);
                params.put("sign", HttpClientUtils.md5(nid + "$" + times + "$" + getResources().getString(R.string.key)));
            }
            HttpClientUtils client = new HttpClientUtils();
            client.get(NoNameActivity.this, 307, url, params, this);
        } catch (Exception e) {
            Log.e(TAG, "doNewsSectionId_Error:" + e.toString());
            sendMessageHandler(100);
        }
    }

    /**
     * 点赞之后重新查询新闻详情
     */
    public void doNewsGetIdPraise() {
        // Same signed detail request as doNewsGetId but without the platform parameter, and sent
        // under tag 338 so the response only refreshes the praise count rather than reloading the
        // page.
        try {
            Long times = System.currentTimeMillis();
            String url = getResources().getString(R.string.news_get_id);
            RequestParams params = new RequestParams();
            params.put("times", times);
            params.put("uid", chechUserid());
            if (info != null) {
                params.put("id", info == null ? nid : info.getId());
                params.put("sign", HttpClientUtils.md5((info == null ? nid : info.getId()) + "$" + times + "$" + getResources().getString(R.string.key)));
            } else if (nid != null && nid != 0L) {
                params.put("id", nid);
                params.put("sign", HttpClientUtils.md5(nid + "$" + times + "$" + getResources().getString(R.string.key)));
            }
            HttpClientUtils client = new HttpClientUtils();
            client.get(NoNameActivity.this, 338, url, params, this);
        } catch (Exception e) {
            Log.e(TAG, "doNewsSectionId_Error:" + e.toString());
            sendMessageHandler(100);
        }
    }

    public void doNewsPraiseSave() {
        // Records a praise under tag 311; on success requestComplete calls doNewsGetIdPraise. The
        // sign joins nid, userid, times and key with $, and includes userid as text even when uid
        // itself is left out for a null or 0 id.
        try {
            Long userid = chechUserid();
            Long times = System.currentTimeMillis();
            String url = getResources().getString(R.string.news_praise_save);
            RequestParams params = new RequestParams();
            if (info != null) {
                params.put("nid", info.getId());
            } else {
                params.put("nid", nid);
            }
            if (userid != null && userid != 0L) {
                params.put("uid", userid);
            }
            params.put("times", times);
            params.put("sign", HttpClientUtils.md5((info == null ? nid : info.getId()) + "$" + userid + "$" + times + "$" + getResources().getString(R.string.key)));
            HttpClientUtils client = new HttpClientUtils();
            client.get(NoNameActivity.this, 311, url, params, this);
        } catch (Exception e) {
            Log.e(TAG, "doNewsPraiseSave_Error:" + e.toString());
            sendMessageHandler(100);
        }
    }

    public void doUserCollectionList() {
        Long userid = chechUserid();
        // Saves the article as a type 1 collection entry under tag 313, after which a successful
        // response marks it collected. The sign uses the userid cached in mCache, while the uid
        // parameter comes from chechUserid.
        try {
            Long times = System.currentTimeMillis();
            String url = getResources().getString(R.string.user_collection_save);
            RequestParams params = new RequestParams();
            params.put("nid", info == null ? nid : info.getId());
            if (userid != 0L) params.put("uid", userid);
            params.put("times", times);
            params.put("type", "1");
            Long uids = (Long) mCache.getAsObject("userid");
            params.put("sign", HttpClientUtils.md5((info == null ? nid : info.getId()) + "$" + uids + "$" + times + "$" + getResources().getString(R.string.key)));
            HttpClientUtils client = new HttpClientUtils();
            client.get(NoNameActivity.this, 313, url, params, this);
        } catch (Exception e) {
            Log.e(TAG, "doUserCollectionList_Error:" + e.toString());
            sendMessageHandler(100);
        }
    }

    public void doUserCollectionCacel() {
        // Removes the article from the user's type 1 collection under tag 328; a successful
        // response clears isCollection and restores the plain icon.
        try {
            Long userid = chechUserid();
            Long times = System.currentTimeMillis();
            String url = getResources().getString(R.string.news_collection_delete);
            RequestParams params = new RequestParams();
            params.put("nid", info == null ? nid : info.getId());
            if (userid != 0L) params.put("uid", userid);
            params.put("times", times);
            params.put("type", "1");
            params.put("sign", HttpClientUtils.md5((info == null ? nid : info.getId()) + "$" + userid + "$" + times + "$" + getResources().getString(R.string.key)));
            HttpClientUtils client = new HttpClientUtils();
            client.get(NoNameActivity.this, 328, url, params, this);
        } catch (Exception e) {
            Log.e(TAG, "doUserCollectionCacel_Error:" + e.toString());
            sendMessageHandler(100);
        }
    }

    public void doIsCollection(boolean back) {
        // Asks whether the article is collected, under tag 327; requestComplete then sets
        // isCollection and the icon from the response's object value.
        try {
            Long userid = chechUserid();
            Long times = System.currentTimeMillis();
            String url = getResources().getString(R.string.news_collection_check);
            RequestParams params = new RequestParams();
            params.put("nid", info == null ? nid : info.getId());
            if (userid != 0L) params.put("uid", userid);
            params.put("times", times);
            params.put("type", "1");
            params.put("sign", HttpClientUtils.md5((info == null ? nid : info.getId()) + "$" + userid + "$" + times + "$" + getResources().getString(R.string.key)));
            HttpClientUtils client = new HttpClientUtils();
            client.get(NoNameActivity.this, 327, url, params, this);
        } catch (Exception e) {
            Log.e(TAG, "doIsCollection_Error:" + e.toString());
            sendMessageHandler(100);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and consumes the key; every other key returns false,
        // reporting it unhandled without calling the superclass.
        boolean handled = false;
        switch (keyCode) {
            // 在android中，击打“返回键”实际上是触发了onKeyDown()这个方法。
            case KeyEvent.KEYCODE_BACK:
                finish();
                handled = true;
                break;
            default:
                break;
        }
        return handled;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Login state is read once per click from mCache; a null or 0 userid counts as signed out.
        Long userid = (Long) mCache.getAsObject("userid");
        switch (v.getId()) {
            case R.id.share_btn:
                try {
                    // summary is set only by a detail response, so taps before one arrives, or on
                    // an article with an empty summary, do nothing.
                    if (summary == null || "".equals(summary)) return;
                    intent = new Intent(NoNameActivity.this, ShareActivity.class);
                    intent.putExtra("title", title); // 标题
                    intent.putExtra("summary", summary); // 分享摘要
                    intent.putExtra("picurl", picurl); // 分享图片路径
                    intent.putExtra("extShareurl", extShareurl);
                    intent.putExtra("extSharepic", extSharepic);
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "分享异常!", 2000).show();
                }
                return;
            case R.id.character_size_btn: // 字号设置
                intent = new Intent(NoNameActivity.this, FontSizeSelectActivity.class);
                // Request code 101; onActivityResult then rereads font_size and refetches the
                // article.
                startActivityForResult(intent, 101);
                break;
            case R.id.author: // 显示作者详情
                authorShowDetail();
                break;
            case R.id.collection_btn: // 收藏按钮
                // Signed-out users get message 119 and the login screen with COMMENT_PARAM, and
                // the collect action itself is not sent.
                if (userid == null || userid == 0L) {
                    sendMessageHandler(119);
                    intent = new Intent(NoNameActivity.this, LoginActivity.class);
                    Bundle extras = new Bundle();
                    extras.putInt("COMMENT_PARAM", ParametersConstant.COMMENT_PARAM);
                    intent.putExtras(extras);
                    startActivity(intent);
                    return;
                }
                // isCollection picks the direction of the toggle; it starts false and is updated
                // only by the 313, 327 and 328 responses, so a tap before the check returns
                // attempts a save.
                if (!isCollection) {
                    // 如果当前不是收藏执行收藏命令
                    doUserCollectionList();
                } else {
                    // 如果当前是已收藏执行取消命令
                    doUserCollectionCacel();
                }
                break;
            case R.id.read_comment_list: // 阅读评论列表
                // Comments open when the article came without list info or its isreplay flag is 0;
                // request code 100 lets onActivityResult add the returned count to the label.
                if (info == null || info.getIsreplay() == 0) {
                    intent = new Intent(NoNameActivity.this, ReadCommentListActivity.class);
                    Bundle extras = new Bundle();
                    extras.putLong("news_id", info == null ? nid : info.getId());
                    intent.putExtras(extras);
                    startActivityForResult(intent, 100);
                } else {
                    AppToast.toastMsgBottom(getApplicationContext(), "该新闻禁止评论!", 1000).show();
                }
                break;
            case R.id.news_praise: // 点赞
                if (userid == null || 0L == userid) {
                    sendMessageHandler(119);
                    intent = new Intent(NoNameActivity.this, LoginActivity.class);
                    Bundle extras = new Bundle();
                    extras.putInt("COMMENT_PARAM", ParametersConstant.COMMENT_PARAM);
                    intent.putExtras(extras);
                    startActivity(intent);
                    return;
                } else {
                    doNewsPraiseSave();
                }
                break;
            case R.id.write_comment_layout: // 写评论
                // Same login gate as collect and praise; a signed-in user then goes to the comment
                // editor for this article id.
                if (userid == null || userid == 0L) {
                    sendMessageHandler(119);
                    intent = new Intent(NoNameActivity.this, LoginActivity.class);
                    Bundle extras = new Bundle();
                    extras.putInt("COMMENT_PARAM", ParametersConstant.COMMENT_PARAM);
                    intent.putExtras(extras);
                    startActivity(intent);
                    return;
                }
                intent = new Intent(NoNameActivity.this, CommentItemActivity.class);
                Bundle extras = new Bundle();
                extras.putLong("news_id", info == null ? nid : info.getId());
                intent.putExtras(extras);
                startActivity(intent);
                break;
            case R.id.btn_callback:
                finish();
                break;
        }
    }

    @Override
    public void requestComplete(Object tag, Object result, boolean complete) {
        // Routes each response by the integer tag given to client.get. For each tag a failed
        // request or unparsable JSON posts message 103 and a null result is ignored; breturn false
        // does nothing except under 311, which toasts the server's errorinfo.
        String result_Str = null;
        JSONObject obj = null;
        /** 门户新闻详情 **/
        if ((Integer) tag == 307) {
            if (complete) {
                result_Str = (String) result;
                if (result_Str != null) {
                    try {
                        obj = new JSONObject(result_Str);
                        if (obj.optBoolean("breturn")) {
                            updateNewsDetailsUI(obj.getJSONObject("object"));
                        }
                    } catch (Exception e) {
                        sendMessageHandler(103);
                    }
                }
            } else {
                sendMessageHandler(103);
            }
        }
        /** 点赞 **/
        if ((Integer) tag == 311) {
            if (complete) {
                result_Str = (String) result;
                if (result_Str != null) {
                    try {
                        obj = new JSONObject(result_Str);
                        if (obj.optBoolean("breturn")) {
                            // A successful praise triggers a second detail request under tag 338
                            // to fetch the new praise count.
                            doNewsGetIdPraise();
                        } else {
                            AppToast.toastMsgBottom(NoNameActivity.this, obj.optString("errorinfo") + "", 1500).show();
                        }
                    } catch (Exception e) {
                        sendMessageHandler(103);
                    }
                }
            } else {
                sendMessageHandler(103);
            }
        }
        /** 用户收藏 **/
        if ((Integer) tag == 313) {
            if (complete) {
                result_Str = (String) result;
                if (result_Str != null) {
                    try {
                        if (new JSONObject(result_Str).optBoolean("breturn")) {
                            // This state holds until the next collection check replaces
                            // it.
                            isCollection = true;
                            collect_btn.setBackgroundResource(R.drawable.yishoucang);
                            AppToast.toastMsgBottom(NoNameActivity.this, "收藏成功", 1500).show();
                        }
                    } catch (Exception e) {
                        sendMessageHandler(103);
                    }
                }
            } else {
                sendMessageHandler(103);
            }
        }
        /** 资讯收藏查询 **/
        if ((Integer) tag == 327) {
            if (complete) {
                result_Str = (String) result;
                if (result_Str != null) {
                    try {
                        obj = new JSONObject(result_Str);
                        if (obj.optBoolean("breturn")) {
                            // An object value of 1 means collected; any other value, including a
                            // missing one read as 0, means not collected.
                            if (obj.optInt("object") == 1) {
                                collect_btn.setBackgroundResource(R.drawable.yishoucang);
                                isCollection = true;
                            } else {
                                collect_btn.setBackgroundResource(R.drawable.biaoqian);
                                isCollection = false;
                            }
                        }
                    } catch (Exception e) {
                        sendMessageHandler(103);
                    }
                }
            } else {
                sendMessageHandler(103);
            }
        }
        /** 删除收藏 **/
        if ((Integer) tag == 328) {
            if (complete) {
                result_Str = (String) result;
                if (result_Str != null) {
                    try {
                        if (new JSONObject(result_Str).optBoolean("breturn")) {
                            isCollection = false;
                            collect_btn.setBackgroundResource(R.drawable.biaoqian);
                            AppToast.toastMsgBottom(NoNameActivity.this, "取消成功", 1500).show();
                        }
                    } catch (Exception e) {
                        sendMessageHandler(103);
                    }
                }
            } else {
                sendMessageHandler(103);
            }
        }
        /** 点赞后刷新点赞数 **/
        if ((Integer) tag == 338) {
            if (complete) {
                result_Str = (String) result;
                if (result_Str != null) {
                    try {
                        obj = new JSONObject(result_Str);
                        if (obj.optBoolean("breturn")) {
                            // The praise toast appears only after the refreshed count arrives, not
                            // when the praise itself succeeds.
                            updateNewsDetailsUIPraise(obj.getJSONObject("object"));
                            AppToast.toastMsgBottom(NoNameActivity.this, "点赞成功", 1500).show();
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

    /**
     * 门户新闻详情
     *
     * @param jsonObject
     */
    @SuppressLint("SimpleDateFormat")
    public void updateNewsDetailsUI(JSONObject jsonObject) {
        // Stores the article fields and starts loading the template; the page is filled later in
        // onPageFinished, which also reads the fields assigned below the loadUrl call. Any
        // exception, such as a missing news object, posts message 100.
        try {
            JSONArray jsonArray = jsonObject.optJSONArray("list");
            // Cleared first so the refetch after a font change does not duplicate the related
            // links.
            recommentList.clear();
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = (JSONObject) jsonArray.get(i);
                    RecommendNewsList info = new RecommendNewsList();
                    info.setId(obj.optLong("id"));
                    info.setTitle(obj.optString("rtitle"));
                    info.setNid(obj.optLong("nid"));
                    info.setRid(obj.optLong("rid"));
                    info.setPicurl(obj.optString("picurl"));
                    info.setSectionname(obj.optString("sectionname"));
                    info.setReplay(obj.optInt("replay"));
                    info.setSectionid(obj.optLong("sectionid"));
                    recommentList.add(info);
                }
            }
            JSONObject obj_news = jsonObject.optJSONObject("news");
            // A missing authorid reads as 0, which authorShowDetail treats as having no author.
            authorid = obj_news.optLong("authorid");
            editername = obj_news.optString("editername");
            extShareurl = obj_news.optString("ext_shareurl");
            extSharepic = obj_news.optString("ext_sharepic");
            support_account.setText(obj_news.optString("praise") + "");
            comment_account.setText(obj_news.optString("replay") + "");
            summary = obj_news.optString("summary");
            // The server's ismember value replaces whatever membership came from the intent or
            // list info.
            if ("1".equals(obj_news.optString("ismember"))) {
                isMemeber = true;
            } else {
                isMemeber = false;
            }
            detail = new String(obj_news.optString("detail"));
            String url = "file:///android_asset/newsdetail.html";
            // The template reloads on every detail response, so onPageFinished runs again and
            // reapplies size and content.
            news_details.loadUrl(url);
            String detailPicUrl = "";
            // The picture prefix comes from the first stored entry named detailPicUrl; with none,
            // picurl is just the relative path from the response.
            List<DBImgPrefixEntity> dbDetailPictUrl = ZLAndroidApplication.DB.findAll(DBImgPrefixEntity.class);
            for (DBImgPrefixEntity appImagePrefixPathEntity : dbDetailPictUrl) {
                if ("detailPicUrl".equals(appImagePrefixPathEntity.getName())) {
                    detailPicUrl = appImagePrefixPathEntity.getValue();
                    break;
                }
            }
            picurl = detailPicUrl + obj_news.optString("picurl");
            author = obj_news.optString("author");
            title = obj_news.optString("title");
            // publishtime is taken as epoch milliseconds and shown as yyyy-MM-dd HH:mm in GMT+8
            // whatever the device zone; a missing value reads as 0.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            TimeZone tz = TimeZone.getTimeZone("GMT+8:00");
            sdf.setTimeZone(tz);
            publishTime = sdf.format(new Date(obj_news.optLong("publishtime")));
            // The collection state is queried only for a signed-in user; otherwise the icon keeps
            // its layout default.
            if (chechUserid() != 0L) {
                doIsCollection(false);
            }

            textview_title.setText(title);
            textview_author.setText(author);
            textview_time.setText(publishTime);

            // sign_enroll comes from the intent, not the response; a value other than 1, 2 or 3,
            // including the default 0, leaves the enrollment label as laid out.
            if (sign_enroll == 1) {// 1 表示可以报名
                textview_sign_enroll.setText(getResources().getString(R.string.activity_btn_ing));
                textview_sign_enroll.setVisibility(View.VISIBLE);
                textview_sign_enroll.setBackgroundColor(Color.RED);
                textview_sign_enroll.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(NoNameActivity.this, UserMarketingEnrollActivity.class);
                        // The news id: from news_info when one was passed, else the nid extra.
                        intent.putExtra("nid", info != null ? info.getId() : nid);
                        intent.putExtra("actid", actid);

                        startActivity(intent);
                    }
                });

            } else if (sign_enroll == 2) {// 2 表示即将开展
                textview_sign_enroll.setText(getResources().getString(R.string.activity_btn_coming));
                textview_sign_enroll.setVisibility(View.VISIBLE);
                textview_sign_enroll.setBackgroundColor(Color.GRAY);
            } else if (sign_enroll == 3) { // 3 表示已经结束
                textview_sign_enroll.setText(getResources().getString(R.string.activity_btn_end));
                textview_sign_enroll.setVisibility(View.VISIBLE);
                textview_sign_enroll.setBackgroundColor(Color.GRAY);
            }

        } catch (Exception e1) {
            sendMessageHandler(100);
        }
    }

    /**
     * Fills the same fields as updateNewsDetailsUI from a flat article object rather than a news
     * wrapper, using the static HttpClientUtils.detailPicUrl prefix and the device time zone. It
     * leaves editername, the related list and membership unchanged, so onPageFinished renders with
     * their earlier values.
     */
    void doNoWifi(JSONObject jsonObject) {
        Log.e(TAG, "jsonObject------->" + jsonObject.toString());
        authorid = jsonObject.optLong("authorid");
        extShareurl = jsonObject.optString("ext_shareurl");
        support_account.setText(jsonObject.optString("praise") + "");
        comment_account.setText(jsonObject.optString("replay") + "");
        summary = jsonObject.optString("summary");
        detail = new String(jsonObject.optString("detail"));
        String url = "file:///android_asset/newsdetail.html";
        news_details.loadUrl(url);
        picurl = HttpClientUtils.detailPicUrl + jsonObject.optString("picurl");
        author = jsonObject.optString("author");
        title = jsonObject.optString("title");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        publishTime = sdf.format(new Date(jsonObject.optLong("publishtime")));
    }

    public void updateNewsDetailsUIPraise(JSONObject jsonObject) {
        // Touches only the praise label; a missing news object throws and posts message 100.
        try {
            JSONObject obj_news = jsonObject.optJSONObject("news");
            support_account.setText(obj_news.optString("praise") + "");
        } catch (Exception e1) {
            sendMessageHandler(100);
        }
    }

    @Override
    public void sendMessageHandler(int messageCode) {
        // Posts the code to this activity's handler, where only 102 leads to work, a network
        // check; 100, 103 and 119 reach the switch without a matching case.
        Message msg = new Message();
        msg.what = messageCode;
        handler.sendMessage(msg);
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 102: // 网络检测
                    isNetworkConnected(getApplicationContext());
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        Log.e("onResume**********", "onResume");
        // A fresh dialog helper on every resume, replacing the one created in addListener.
        messageDialog = new MessageDialogUtil(NoNameActivity.this);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult**********", "onActivityResult");
        // Comment list result: the returned count is added to the number on the label, which must
        // parse as an integer, so a label of 12 and a count of 3 show 15.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // 回调之后需要改变评论数量
            int count = data.getIntExtra("count", 0);
            int tempCount = Integer.parseInt(comment_account.getText().toString().trim());
            comment_account.setText(tempCount + count + "");
        } else if (requestCode == 101 && resultCode == RESULT_OK) {
            Log.e("requestCode**********", "onActivityResult");
            sharedPreferences = getSharedPreferences("observe", Activity.MODE_PRIVATE);
            editor = sharedPreferences.edit();
            size = sharedPreferences.getInt("font_size", 2);
            isReload = false;
            doNewsGetId();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Waits one second on its own thread, then finishes the activity.
     */
    class TestThread extends Thread {

        public void run() {
            try {
                Thread.sleep(1000); // 线程暂停一秒钟
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Log.i("tag", "onPause");
            finish();
        }
    }

    class JsOperation {
        Activity mActivity;

        public JsOperation(Activity activity) {
            mActivity = activity;
        }

        /**
         * 版权声明
         */
        @JavascriptInterface
        public void openCopyRight() {
            Intent intent = new Intent(NoNameActivity.this, CopyrightActivity.class);
            startActivity(intent);
        }

        /**
         * 回调新闻id
         */
        @JavascriptInterface
        public void newsRecommendCall(long id) {
            // Opens the recommended article in NoNameActivity_Sub; the id is the rid written into
            // the anchor, and the membership flag plus this intent's from extra are carried along.
            Log.e(TAG, "nid--->" + id);
            Intent intent = new Intent(NoNameActivity.this, NoNameActivity_Sub.class);
            intent.putExtra("nid", id);
            intent.putExtra("isMember", isMemeber);
            Bundle b = new Bundle();
            b.putString("from", getIntent().getExtras().getString("from"));
            intent.putExtras(b);
            startActivity(intent);
        }
    }
}
