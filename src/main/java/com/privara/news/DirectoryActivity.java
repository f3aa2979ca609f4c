/*
 * Shows the news sections as a list fetched from the server when the screen is built, and sends
 * taps to settings, the login or account pages, search, or a section page. setupView finds the
 * views and calls initData, which sends the signed section-list request tagged 305 with the
 * activity as callback. The reply comes back to requestComplete, and updateSectionListUI turns a
 * successful one into DiretoryNewsCategoryInfo rows. Failures are passed as numeric codes through
 * sendMessageHandler to the Handler, which shows a centred toast. The list stays hidden and the
 * loading view stays shown until rows arrive.
 */
package com.privara.news;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.base.supertoasts.util.AppToast;
import com.dorrolor.observe.adapter.DirectoryNewsCategoryAdapter;
import com.dorrolor.observe.entity.DiretoryNewsCategoryInfo;
import com.dorrolor.observe.util.BaseActivity;
import com.dorrolor.observe.util.HttpClientUtils;
import com.dorrolor.observe.util.MessageDialogUtil;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 目录
 */
public class DirectoryActivity extends BaseActivity implements
        View.OnKeyListener {
    /**
     * Prefix for every log line written by this screen.
     */
    private static final String TAG = "DirectoryActivity--";

    private View loading, hiden_view;
    private EditText keywords;
    // 订阅
    private RelativeLayout btn_inMy, btn_set, back_btn;
    // ListView
    private ListView dirListView;
    /**
     * Built in updateSectionListUI over diretoryNewsCategoryInfolist itself, so the item click
     * handler can index that list by position.
     */
    private DirectoryNewsCategoryAdapter directoryNewsCategoryAdapter;
    // ListView的数据
    private ArrayList<DiretoryNewsCategoryInfo> diretoryNewsCategoryInfolist = new ArrayList<DiretoryNewsCategoryInfo>();

    /**
     * Created in setupView and replaced on every onResume.
     */
    private MessageDialogUtil messageDialog;

    // 消息管理
    private Handler handler = new Handler() {
        // The no-argument Handler is bound to the main thread's looper, where the activity is
        // created, so these toasts appear there whatever thread sent the code. Each known code
        // shows one string resource for 1500 ms; any other code is ignored.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 102: // 表示网络异常
                    AppToast.toastMsgCenter(DirectoryActivity.this, getResources()
                            .getString(R.string.INTENET_ERROR), 1500).show();
                    break;
                case 105:
                    AppToast.toastMsgCenter(DirectoryActivity.this, getResources()
                            .getString(R.string.NO_TEL_NUM), 1500).show();
                    break;
                case 100: // 数据解析异常
                    AppToast.toastMsgCenter(DirectoryActivity.this, getResources()
                            .getString(R.string.DATA_PARSE_ERROR), 1500).show();
                    break;
                case 103: // 服务器响应异常
                    AppToast.toastMsgCenter(DirectoryActivity.this, getResources()
                            .getString(R.string.SERVER_RESPONSE_ERROR), 1500)
                            .show();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_directory);

        // 隐藏输入法
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // setupView already starts the section request through initData, so the request goes out
        // before the click and key listeners are set.
        setupView();
        addListener();
    }

    @Override
    public void addListener() {
        btn_set.setOnClickListener(this);
        btn_inMy.setOnClickListener(this);
        back_btn.setOnClickListener(this);
        // Only key events are watched on the search box; Enter is handled in onKey.
        keywords.setOnKeyListener(this);
    }

    @Override
    public void setupView() {
        messageDialog = new MessageDialogUtil(this);

        btn_inMy = (RelativeLayout) this.findViewById(R.id.btn_inMy);
        btn_set = (RelativeLayout) this.findViewById(R.id.btn_directory_set);
        back_btn = (RelativeLayout) findViewById(R.id.btn_callback);

        hiden_view = findViewById(R.id.hiden_view);
        // 加载图标、
        loading = this.findViewById(R.id.loading);
        // ListView
        dirListView = (ListView) findViewById(R.id.dirListView);

        keywords = (EditText) this.findViewById(R.id.keywords);

        hiden_view.requestFocus();
        //先隐藏掉。
        dirListView.setVisibility(View.GONE);

        initData();
    }

    void initData() {
        //1.栏目接口
        doSectionList();
    }

    /**
     * 栏目列表接口
     */
    public void doSectionList() {
        try {
            // The same timestamp is sent as "times" and hashed into "sign", so both must come from
            // this one value.
            Long times = System.currentTimeMillis();
            // 地址
            String url = this.getResources().getString(R.string.section_list);
            // 参数
            RequestParams params = new RequestParams();
            params.put("times", times);
            StringBuilder sb = new StringBuilder();
            sb.append(times);
            sb.append("$");
            sb.append(getResources().getString(R.string.key));
            // sign is the md5 of the timestamp, a "$" and the key string resource; for example,
            // times 1000 hashes "1000$" followed by the key.
            params.put("sign", HttpClientUtils.md5(sb.toString()));
            Log.i(TAG, "parma:" + params.toString());
            HttpClientUtils client = new HttpClientUtils();
            client.get(this, 305, url, params, this);
        } catch (Exception e) {
            // Only errors thrown while building or sending the request land here, and they show
            // the parse-error toast (code 100).
            Log.e(TAG, "doSectionList_Error:" + e.toString());
            this.sendMessageHandler(100);
        }
    }


    @Override
    public void onClick(View v) {
        // Read on every click, though only the btn_inMy case uses it.
        Long userid = chechUserid();
        switch (v.getId()) {
            case R.id.btn_directory_set:
                Intent intent2 = new Intent(this, SettingActivity.class);
                startActivity(intent2);
                break;
            case R.id.btn_inMy:
                // 用户名以及是否是vip
                if (0L == userid) { // VIP 提示登录。
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else if (0L != userid && isVip()) {
                    Intent intent = new Intent(this, UserNameVIPActivity.class);
                    startActivity(intent);
                } else if (0L != userid && !isVip()) {
                    Intent intent = new Intent(this, UserNameActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, UserNameActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.btn_callback:
                Intent intent1 = new Intent(this, FlipPageMainActivity.class);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean isConsume = false;
        // Enter opens the search screen on its down event and consumes it; the matching up event
        // and all other keys return false, so the EditText handles them as usual.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                Intent intent = new Intent(DirectoryActivity.this,
                        SearchMainActivity.class);
                startActivity(intent);

                isConsume = true;
            } else {
                isConsume = false;
            }
        }
        return isConsume;
    }

    @Override
    public void requestComplete(Object tag, Object result, boolean complete) {
        // The tag is unboxed from Integer, so it must be a non-null Integer; replies with other
        // tags are ignored.
        if ((Integer) tag == 305) {
            if (complete) {
                String result_Str = (String) result;
                // A completed request with a null body ends here with no toast, and the list stays
                // hidden.
                if (result_Str != null) {
                    try {
                        JSONObject obj = new JSONObject(result_Str);
                        Log.i(TAG, result_Str);
                        // A reply counts only when "breturn" is true, and then "object" must be a
                        // JSON array of sections; otherwise the server's "errorinfo" text is
                        // shown, or an empty string if it is absent.
                        if (obj.optBoolean("breturn")) {
                            // 更新UI
                            updateSectionListUI(obj.getJSONArray("object"));
                        } else {
                            AppToast.toastMsgCenter(
                                    this,
                                    obj.optString("errorinfo") + "",1500)
                                    .show();
                        }
                    } catch (Exception e) {
                        // Malformed JSON or a missing "object" array is reported as a
                        // server-response error (103).
                        this.sendMessageHandler(103);
                    }
                }
            } else {
                // A request that did not complete shows the same 103 toast.
                this.sendMessageHandler(103);
            }
        }
    }


    /**
     * 更新UI
     *
     * @param jsonArray
     */
    public void updateSectionListUI(JSONArray jsonArray) {
        try {
            // A missing "id" reads as 0 and a missing "name" as an empty string; rows are appended
            // to the existing list.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = (JSONObject) jsonArray.get(i);
                DiretoryNewsCategoryInfo info = new DiretoryNewsCategoryInfo();
                info.setId(obj.optLong("id"));
                info.setName(obj.optString("name"));
                diretoryNewsCategoryInfolist.add(info);
            }
            // A new adapter is built over the same list on each successful reply, and the click
            // listener is attached only here, so rows can't be tapped before data arrives.
            directoryNewsCategoryAdapter = new DirectoryNewsCategoryAdapter(diretoryNewsCategoryInfolist,this);
            this.dirListView.setAdapter(directoryNewsCategoryAdapter);
            this.directoryNewsCategoryAdapter.notifyDataSetChanged();

            this.dirListView.setOnItemClickListener(new DirListViewOnItemClickListener());
            //完成后显示
            this.dirListView.setVisibility(View.VISIBLE);
            // The loading view hides and the list appears only on success; on failure both stay as
            // they were.
            this.loading.setVisibility(View.GONE);
        } catch (Exception e) {
            // An array element that is not a JSON object throws on the cast above and ends here as
            // code 103.
            this.sendMessageHandler(103);
        }
    }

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
        // A fresh MessageDialogUtil replaces the one made in setupView on every resume.
        messageDialog = new MessageDialogUtil(this);
    }

/***************************ListView监听内部类定义****************************/
    //对ListView的监听作出定义
    class DirListViewOnItemClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            Intent intent = new Intent(DirectoryActivity.this,RoundTableActivity.class);
            //传递当前Item的信息。
            Bundle b = new Bundle();
            // The tapped row's category goes to RoundTableActivity under "info" as a Serializable;
            // position indexes the list directly, which matches the rows because the adapter was
            // built over this list.
            b.putSerializable("info", diretoryNewsCategoryInfolist.get(position));
            intent.putExtras(b);
            // 展开
            startActivity(intent);
        }

    }
}
