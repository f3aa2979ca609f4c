/*
 * Shows the private message thread between the signed-in user and one friend, and lets the user
 * send a new message with emoticons. A paged list is fetched over HTTP and built up page by page:
 * pull-down resets to page 1 and pull-up appends the next page. Both requests report to
 * requestComplete, which tells them apart by their request tag. An emoticon panel swaps with the
 * soft keyboard, driven by layout resize events passed through a Handler. Error and status toasts
 * go through sendMessageHandler and a second Handler keyed by numeric codes.
 */
package com.privara.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.supertoasts.util.AppToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorrolor.observe.adapter.UserPrivateMsgAdapter;
import com.dorrolor.observe.constant.ParametersConstant;
import com.dorrolor.observe.entity.UserPrivateMsgInfo;
import com.dorrolor.observe.face.FaceView;
import com.dorrolor.observe.face.PageView;
import com.dorrolor.observe.face.ResizeLayout;
import com.dorrolor.observe.face.bean.Business;
import com.dorrolor.observe.util.BaseActivity;
import com.dorrolor.observe.util.FunctionUtil;
import com.dorrolor.observe.util.HttpClientUtils;
import com.dorrolor.observe.util.MessageDialogUtil;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 好友私信界面
 */
public class ReadMyFriendMsgListActivity extends BaseActivity implements
        View.OnClickListener {

    private static String TAG = "ReadMyFriendMsgListActivity--:";

    /**
     * Used for the pull-to-refresh label and to turn each message's epoch-millisecond addtime into
     * text.
     */
    private static final SimpleDateFormat format = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    private View back_btn;// 返回按钮

    private TextView user_name;// 好友昵称

    private View send_message_btn;// 发送私信按钮

    private EditText commentText;// 输入框

    public PullToRefreshListView messageListView;

    private UserPrivateMsgAdapter userPrivateMsgAdapter;

    /**
     * Page number sent with each list request, starting at 1; pull-up increments it before the
     * request, and a failed load-more rolls it back. Being static, its value is shared by every
     * instance of this activity, so initData resets it.
     */
    private static int page = 1;

    private static int pagesize = 20;

    /**
     * True for a pull-down or initial load, false for a pull-up; decides whether the list scrolls
     * back after new rows arrive and whether a failed request rolls back page.
     */
    private static boolean isRefresh = true;

    private MessageDialogUtil messageDialog;

    /**
     * Every row loaded so far, in arrival order; pull-down and initData replace it with a new
     * empty list and each successful page is appended.
     */
    private ArrayList<UserPrivateMsgInfo> readCommentInfoList = new ArrayList<UserPrivateMsgInfo>();

    // 评论id
    public static Long quoteid = 0L;

    // 是否点击评论按钮
    public static boolean isClick = false;

    // 是否私信
    public static boolean isPrivateMessage = false;

    // 点击评论按钮对应的视图id
    public static int tuid_position = -1;

    ResizeLayout layout;
    FaceView faceView;
    ImageView faceBtn;
    ImageButton sendBtn;

    /**
     * Last keyboard state seen from a resize event, either BIGGER or SMALLER; starts as BIGGER,
     * and faceShow uses it to choose between toggling the keyboard and showing or hiding the panel
     * directly.
     */
    private int curTat;

    private InputHandler mHandler = new InputHandler();

    /**
     * Used both as the resize flag in MSG_RESIZE messages and as the value stored in curTat.
     */
    private static final int SMALLER = 2;
    private static final int BIGGER = 1;

    private static final int MSG_RESIZE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.read_friend_msg_list);
        // Keeps the soft keyboard hidden when the screen opens, so curTat's starting value of
        // BIGGER matches the screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setupView();
        // Must follow setupView, because the listeners are set on views that setupView looks up,
        // faceBtn among them.
        addListener();
        initData();

    }


    @Override
    public void addListener() {
        back_btn.setOnClickListener(this);
        send_message_btn.setOnClickListener(this);
        faceBtn.setOnClickListener(this);

    }

    /**
     * 初始化View
     *
     */
    @Override
    public void setupView() {
        back_btn = findViewById(R.id.btn_callback);
        commentText = (EditText) findViewById(R.id.comment_text);

        send_message_btn = findViewById(R.id.send_message_btn);
        user_name = (TextView) findViewById(R.id.user_name);
        // Prepending an empty string turns a missing fnickname extra into the text "null".
        user_name.setText(""
                + getIntent().getStringExtra("fnickname"));
        messageListView = (PullToRefreshListView) findViewById(R.id.messageListView);
        messageListView.setMode(PullToRefreshBase.Mode.BOTH);

        messageListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        // 下拉刷新

                        String label = format.format(new Date());

                        // Update the LastUpdatedLabel
                        refreshView.getLoadingLayoutProxy()
                                .setLastUpdatedLabel("最后更新时间:" + label);

                        // The header shows during a pull-down and the footer during a pull-up, so
                        // this picks between reloading from page 1 and loading the next page.
                        if (messageListView.isHeaderShown()) {

                            page = 1;
                            readCommentInfoList = new ArrayList<UserPrivateMsgInfo>();
                            isRefresh = true;
                            doUserPrivateMsgList();
                        } else
                        // 上拉刷新
                        {
                            page++;
                            isRefresh = false;
                            doUserPrivateMsgList();
                        }

                    }
                });

        faceBtn = (ImageView) findViewById(R.id.face_btn);
        faceView = (FaceView) findViewById(R.id.face_view);

        layout = (ResizeLayout) findViewById(R.id.rzlay);
        layout.setOnResizeListener(new ResizeLayout.OnResizeListener() {

            @Override
            public void OnResize(int x, int y, int w, int h) {
                // A resize where y is below h counts as the keyboard opening (SMALLER); any other
                // resize counts as it closing (BIGGER).
                int flag = BIGGER;
                if (y < h) {
                    flag = SMALLER;
                }
                // The change is posted to InputHandler, so it runs on a later message-loop pass
                // and not inside the layout callback.
                Message msg = new Message();
                msg.what = MSG_RESIZE;
                msg.arg1 = flag;
                mHandler.sendMessage(msg);
            }
        });
        faceBtn.setImageResource(R.drawable.btn_face_selector);
        // The tag mirrors the button's image, so faceShow and setFaceVisible can read which of the
        // two states the button is in.
        faceBtn.setTag(R.drawable.btn_face_selector);
        faceView.setVisibility(View.GONE);
        curTat = BIGGER;

        faceView.setActfaceItemListener(new PageView.OnFaceItemListener() {

            @Override
            public void clickItem(Business business) {
                if (business.getType() == Business.Del_Type) {
                    MsgDel(business);
                } else {
                    faceAdd(business);
                }
            }
        });
    }

    /**
     * Acts as backspace for the emoticon panel's delete key, working at the cursor. If the text
     * before the cursor holds "/s" and the span from that marker to the cursor is exactly 5
     * characters, the whole emoticon goes at once. For "ab/sXYZ" with the cursor at 7, lastIndex
     * is 2 and the span "/sXYZ" has length 5, so characters 2 to 7 are removed. Otherwise only the
     * one character before the cursor is deleted. A cursor at position 0 does nothing.
     */
    private void MsgDel(Business business) {
        if (commentText != null) {
            int index = commentText.getSelectionStart();
            if (index <= 0) {
                return;
            }
            String chat = commentText.getText().toString();
            if (!TextUtils.isEmpty(chat)) {
                String s = chat.substring(0, index);
                int lastIndex = s.lastIndexOf("/s");
                if (lastIndex != -1) {
                    CharSequence cs = s.subSequence(lastIndex, index);
                    int len = cs.length();
                    // 表情文本长度为5，整体删除
                    if (len == 5) {
                        commentText.getEditableText().delete(lastIndex, index);
                        return;
                    }
                }
                // s ends at the cursor, so s.length() - 1 is the character just before it.
                commentText.getEditableText().delete(s.length() - 1, index);
            }
        }

    }

    /**
     * Appends "/" plus the emoticon's name, drawn as the emoticon's image over the first 5
     * characters. setSpan needs the text to be at least 5 long, so the name must have at least 4
     * characters.
     */
    private void faceAdd(Business business) {
        if (commentText != null) {
            // 这里这段代码意思是取得表情图片
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                    business.getImgId());
            ImageSpan imageSpan = new ImageSpan(this, bitmap);
            // 以表情名作为文本，并用表情图片覆盖前5个字符
            String str = "/" + business.getName();
            SpannableString spannableString = new SpannableString(str);
            spannableString.setSpan(imageSpan, 0, 5,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            commentText.append(spannableString);
        }

    }

    /**
     * Switches the button's tag between its two images. When opening while the keyboard is up
     * (SMALLER), it only toggles the keyboard: the resize that follows reaches InputHandler as
     * BIGGER, and setFaceVisible(true) then shows the panel because the tag now says faceback.
     * When closing, it brings the keyboard back only if the panel is showing, the keyboard is down
     * and the text box has focus; otherwise it just hides the panel.
     */
    private void faceShow() {
        if (faceBtn != null) {
            int tag = (Integer) faceBtn.getTag();
            if (tag == R.drawable.btn_face_selector) {
                faceBtn.setImageResource(R.drawable.btn_faceback_selector);
                faceBtn.setTag(R.drawable.btn_faceback_selector);
                if (curTat == SMALLER) {
                    changeInput();
                } else {
                    setFaceVisible(true);
                }
            } else {
                faceBtn.setImageResource(R.drawable.btn_face_selector);
                faceBtn.setTag(R.drawable.btn_face_selector);
                if (curTat == BIGGER && commentText.isFocused()
                        && faceView.getVisibility() == View.VISIBLE) {
                    changeInput();
                } else {
                    setFaceVisible(false);
                }
            }
        }
    }

    private void changeInput() {
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Shows the panel only when asked to and the button's tag is already faceback; any other call
     * hides it. The button image is then set to match, so panel and button cannot disagree.
     */
    private void setFaceVisible(boolean isShow) {

        if (faceView != null && faceBtn != null) {
            int tag = (Integer) faceBtn.getTag();
            if (isShow && tag == R.drawable.btn_faceback_selector) {
                faceView.setVisibility(View.VISIBLE);
                onlyChangeFaceBtn(true);
            } else {
                faceView.setVisibility(View.GONE);
                onlyChangeFaceBtn(false);
            }
        }
    }

    private void onlyChangeFaceBtn(boolean isShow) {
        if (faceBtn != null) {
            if (!isShow) {
                faceBtn.setImageResource(R.drawable.btn_face_selector);
                faceBtn.setTag(R.drawable.btn_face_selector);
            } else {
                faceBtn.setImageResource(R.drawable.btn_faceback_selector);
                faceBtn.setTag(R.drawable.btn_faceback_selector);
            }
        }
    }

    /**
     * When the keyboard closes it shows the panel, which only happens if the face button was left
     * in its faceback state. When the keyboard opens it hides the panel, so the two never take the
     * screen together.
     */
    private class InputHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RESIZE:
                    if (msg.arg1 == BIGGER) {
                        curTat = BIGGER;
                        setFaceVisible(true);
                    } else {
                        curTat = SMALLER;
                        setFaceVisible(false);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * 初始化数据
     */
    void initData() {

        messageDialog = new MessageDialogUtil(this);
        page = 1;
        readCommentInfoList = new ArrayList<UserPrivateMsgInfo>();
        doUserPrivateMsgList();

    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.btn_callback:
                finish();
                break;
            case R.id.send_message_btn:
                // 点击私信

                Long userid = chechUserid();

                // A null or zero user id means nobody is signed in, so the login screen opens with
                // COMMENT_PARAM in place of sending.
                if (userid == null || 0 == userid) {
                    // 用户还未登录
                    sendMessageHandler(119);
                    intent = new Intent(ReadMyFriendMsgListActivity.this,
                            LoginActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("COMMENT_PARAM", ParametersConstant.COMMENT_PARAM);
                    intent.putExtras(bundle);
                    startActivity(intent);

                } else {

                    if (null == commentText.getText().toString()
                            || "".equals(commentText.getText().toString())) {

                        AppToast.toastMsgCenter(ReadMyFriendMsgListActivity.this,
                                "评论内容不能为空!", 1500).show();
                        // An empty box stops here with a toast; doMessagePrivateSave makes the
                        // same check again before it sends.
                        break;

                    } else {
                        doMessagePrivateSave();
                    }
                }

                break;

            // 表情按钮
            case R.id.face_btn:
                // The text box gets focus first, because faceShow's closing branch checks
                // commentText.isFocused().
                commentText.requestFocus();
                faceShow();
                break;
            default:
                break;
        }

    }

    /**
     * 读取私信列表
     */
    public void doUserPrivateMsgList() {
        try {

            Long userid = chechUserid();
            // A missing fuid extra gives 0.
            Long fuid = getIntent().getLongExtra("fuid", 0);
            Long times = System.currentTimeMillis();
            // 获取私信列表URL
            String url = getResources().getString(R.string.message_list_user);
            RequestParams params = new RequestParams();
            params.put("uid", userid);
            params.put("fuid", fuid);
            params.put("page", page);
            params.put("pagesize", pagesize);
            params.put("times", times);// 时间戳
            // The signature is the md5 of the current user id, the timestamp and the app key
            // joined by "$", sent together with the same times value.
            params.put("sign", HttpClientUtils.md5(userid + "$" + times + "$"
                    + getResources().getString(R.string.key)));

            HttpClientUtils client = new HttpClientUtils();
            // Tag 337 marks this as a list request when requestComplete is called back; a failure
            // to build or send the request shows the network-error toast through code 100.
            client.get(this, 337, url, params, this);

        } catch (Exception e) {
            Log.e(TAG, "doUserPrivateMsgList_Error:" + e.toString());
            sendMessageHandler(100);
        }

    }

    /**
     * 发布私信
     */

    public void doMessagePrivateSave() {
        try {
            // 判断私信栏是否为空
            if (null != commentText.getText().toString()
                    && !"".equals(commentText.getText().toString())) {

                Long fuid = getIntent().getLongExtra("fuid", 0);
                Long userid = chechUserid();

                if (userid == null || 0 == userid) {
                    // 用户还未登录
                    Intent i = new Intent(ReadMyFriendMsgListActivity.this,
                            LoginActivity.class);
                    startActivity(i);
                    return;

                }

                Long times = System.currentTimeMillis();
                // 发送私信的URL
                String url = getResources().getString(R.string.message_save);
                RequestParams params = new RequestParams();
                // The sender is the signed-in user and the receiver the friend from the intent;
                // this signature is built from the friend's id, not the sender's as in the list
                // request.
                params.put("tuid", fuid); // 接收人uid
                params.put("fuid", userid);// 发表人uid
                params.put("detail",
                        FunctionUtil.replaceStr(commentText.getText()
                                .toString()));// 详情
                params.put("times", times);
                params.put("sign", HttpClientUtils.md5(fuid + "$" + times + "$"
                        + getResources().getString(R.string.key)));

                Log.i(TAG, "parma:" + params.toString());

                HttpClientUtils client = new HttpClientUtils();

                // Tag 336 marks this as a send request in requestComplete.
                client.get(this, 336, url, params, this);

            } else {

                AppToast.toastMsgCenter(ReadMyFriendMsgListActivity.this, "内容不能为空!",
                        1500).show();

            }

        } catch (Exception e) {
            Log.e(TAG, "doMessageSystemFriendAdd_Error:" + e.toString());
            sendMessageHandler(100);

        }

    }

    @Override
    public void requestComplete(Object tag, Object result, boolean breturn) {
        // Runs for each callback, so the pull-to-refresh spinner stops whether the request worked
        // or not.
        messageListView.onRefreshComplete();
        if ((Integer) tag == 337) {
            if (breturn) {

                String result_Str = (String) result;

                if (result_Str != null) {

                    try {
                        JSONObject obj = new JSONObject(result_Str);
                        // A successful HTTP call can still carry breturn false, in which case the
                        // server's errorinfo text is shown.
                        if (obj.optBoolean("breturn")) {
                            JSONObject jsonObject = obj.optJSONObject("object");
                            updatePrivateMsgListUI(jsonObject);

                        } else {

                            AppToast.toastMsgCenter(ReadMyFriendMsgListActivity.this,
                                    obj.optString("errorinfo") + "", 1500).show();

                        }

                    } catch (Exception e) {
                        sendMessageHandler(103);

                    }

                }

            } else {
                // Undoes the page++ from a failed pull-up so the next pull-up asks for the same
                // page again.
                if (!isRefresh && page > 1) {
                    page--;
                }
                sendMessageHandler(103);
            }

        }
        if ((Integer) tag == 336) {
            if (breturn) {

                String result_Str = (String) result;

                if (result_Str != null) {

                    try {
                        JSONObject obj = new JSONObject(result_Str);
                        if (obj.optBoolean("breturn")) {
                            AppToast.toastMsgCenter(ReadMyFriendMsgListActivity.this,
                                    "发送成功!", 1500).show();
                            commentText.setHint("");
                            commentText.setText("");
                            // Clears the box and reloads the thread from page 1, so the sent
                            // message appears in the server's listing.
                            initData();

                        } else {

                            AppToast.toastMsgCenter(ReadMyFriendMsgListActivity.this,
                                    obj.optString("errorinfo") + "", 1500).show();
                        }

                    } catch (Exception e) {

                        AppToast.toastMsgCenter(ReadMyFriendMsgListActivity.this,
                                "发送失败!", 1500).show();

                    }

                }

            } else {
                sendMessageHandler(103);
            }

        }

    }

    /**
     * Turns the "list" array of the response's "object" into UserPrivateMsgInfo rows and appends
     * them to the loaded rows. A missing or empty array only shows a "no more" toast and leaves
     * the list as it is. A new adapter is set over the whole list for each page, which moves the
     * view back to the top.
     */
    public void updatePrivateMsgListUI(JSONObject jsonObject) {
        try {
            JSONArray jsonArray = jsonObject.optJSONArray("list");
            if (jsonArray == null
                    || (jsonArray != null && jsonArray.length() == 0)) {
                AppToast.toastMsgCenter(ReadMyFriendMsgListActivity.this, "没有更多私信!",
                        1500).show();
                return;
            }
            ArrayList<UserPrivateMsgInfo> readCommentInfoListTemp = new ArrayList<UserPrivateMsgInfo>();

            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject obj = (JSONObject) jsonArray.get(j);
                UserPrivateMsgInfo info = new UserPrivateMsgInfo();
                info.setId(obj.optLong("id"));
                info.setFnickname(obj.optString("fnickname"));
                info.setDetail(obj.optString("detail"));
                info.setUid(obj.optLong("uid"));
                info.setFuid(obj.optLong("fuid"));
                // addtime is read as epoch milliseconds; a missing value reads as 0 through
                // optLong.
                info.setAddtime(format.format(new Date(obj.optLong("addtime"))));
                readCommentInfoListTemp.add(info);
            }

            readCommentInfoList.addAll(readCommentInfoListTemp);

            userPrivateMsgAdapter = new UserPrivateMsgAdapter(
                    readCommentInfoList,
                    ReadMyFriendMsgListActivity.this);
            messageListView.setAdapter(userPrivateMsgAdapter);

            userPrivateMsgAdapter.notifyDataSetChanged();

            ListView actualListView = messageListView.getRefreshableView();

            if (isRefresh == false)

                // 上啦刷新的时候自动定位到刷新前得第一条内容
                actualListView.setSelection((pagesize) * (page - 1) + 1 - 3);

        } catch (Exception e) {

            sendMessageHandler(103);
        }

    }

    @Override
    public void sendMessageHandler(int messageCode) {
        Message msg = new Message();
        msg.what = messageCode;
        handler.sendMessage(msg);
    }

    /**
     * 消息提示
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                // Codes 100, 102 and 103 all show the same network-error text; codes not listed
                // here show nothing.
                case 100:
                    AppToast.toastMsgCenter(ReadMyFriendMsgListActivity.this,
                            getResources().getString(R.string.INTENET_ERROR),
                            1500).show();
                    break;

                case 103:
                    AppToast.toastMsgCenter(ReadMyFriendMsgListActivity.this,
                            getResources().getString(R.string.INTENET_ERROR),
                            1500).show();
                    break;

                case 118:
                    // 发布成功
                    AppToast.toastMsgCenter(ReadMyFriendMsgListActivity.this,
                            getResources()
                                    .getString(R.string.RELEASE_SUCCESSFULLY),
                            1500).show();
                    break;

                case 102:
                    AppToast.toastMsgCenter(ReadMyFriendMsgListActivity.this,
                            getResources().getString(R.string.INTENET_ERROR),
                            1500).show();
                    break;

                case 120:
                    // 当前新闻没有评论
                    AppToast.toastMsgCenter(
                            ReadMyFriendMsgListActivity.this,
                            getResources().getString(
                                    R.string.NO_RELATIVE_COMMENTS_ABOUT_CURRENT_NEWS),
                            1500).show();
                    break;

                case 121:
                    // 新闻没有更多的评论了
                    AppToast.toastMsgCenter(
                            ReadMyFriendMsgListActivity.this,
                            getResources().getString(
                                    R.string.NO_MORE_NEWS_COMMENTS), 1500)
                            .show();
                    break;

                case 124:
                    // 不能加自己为好友
                    AppToast.toastMsgCenter(
                            ReadMyFriendMsgListActivity.this,
                            getResources().getString(
                                    R.string.CAN_NOT_ADD_SELF_AS_FRIEND), 1500)
                            .show();
                    break;

                default:
                    break;
            }

        }

    };

    @Override
    protected void onResume() {
        super.onResume();

        // A new MessageDialogUtil is made each time the activity resumes, replacing the one made
        // in initData.
        messageDialog = new MessageDialogUtil(this);

    }

}
