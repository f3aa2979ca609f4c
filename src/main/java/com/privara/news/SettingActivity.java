/*
 * Runs the settings screen, where the user opens font-size selection, clears image caches, checks
 * for an app update, downloads and installs it, and prefetches news for offline reading. Row
 * clicks go through onClick, which either starts another activity or opens a confirmation dialog.
 * The dialog library calls onPositiveButtonClicked with the dialog's request code, and that method
 * starts the matching work. APK progress reaches the screen from a downloads ContentObserver and a
 * completion broadcast: both call updateView, which posts a message to MyHandler, and MyHandler
 * redraws the progress panel. The offline fetch shares the static count and download_length with
 * every LoadImageDataTask, and onPause and onResume reset them.
 */
package com.privara.news;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.DownloadManagerPro;
import cn.trinea.android.common.util.PreferencesUtils;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.base.supertoasts.util.AppToast;
import com.dorrolor.MyPrivateCache;
import com.dorrolor.observe.DBService;
import com.dorrolor.observe.asyntask.HomeOffLineDownLoadTask;
import com.dorrolor.observe.constant.CommonConstant;
import com.dorrolor.observe.entity.VersionInfo;
import com.dorrolor.observe.util.BaseFragmentActivity;
import com.dorrolor.observe.util.FunctionUtil;
import com.dorrolor.observe.util.HttpClientUtils;
import com.dorrolor.observe.util.MessageDialogUtil;
import com.dorrolor.observe.view.CircleProgress;
import com.dorrolor.observe.view.SwitchButton;
import com.evlabex.android.lib.dialogs.ISimpleDialogListener;
import com.evlabex.android.lib.dialogs.ProgressDialogFragment;
import com.evlabex.android.lib.dialogs.SimpleDialogFragment;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.Arrays;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 设置页面的VIEW
 */
@SuppressLint("HandlerLeak")
public class SettingActivity extends BaseFragmentActivity implements View.OnClickListener, ISimpleDialogListener {
    private RelativeLayout changefount;
    private RelativeLayout changefont;
    private TextView fonttTextView;
    private Typeface type;
    private String font;
    /**
     * Font size index read from the "observe" preferences key "font_size", default 2; 1 to 4 map
     * to small, normal, large and extra-large labels. It is static, so every instance of the
     * activity shares it.
     */
    private static int size;
    private SharedPreferences sharedPreferences;
    /**
     * The three request codes let onPositiveButtonClicked tell apart the update, clear-cache and
     * offline-download dialogs; their values must stay distinct from each other and from -103.
     */
    private static final int DOWNLOAD＿TAG = 1;
    private static final int CLEAR_CACHE＿TAG = 2;
    private static final int OFF_LINE_DOWNLOAD＿TAG = 3;
    private SharedPreferences.Editor editor;
    private MessageDialogUtil messageDialog;
    /**
     * Static holder for the last update offer; upgrade replaces it, and the positive click reads
     * its file URL and detail text when it queues the APK download.
     */
    private static VersionInfo info = new VersionInfo();
    private RelativeLayout checkVersion;
    private TextView check_arraow;
    private SwitchButton message_notified;
    private RelativeLayout callback;
    private RelativeLayout about_us_layout;
    private RelativeLayout download_offline;
    private CircleProgress round;
    private RequestQueue mQueue;
    private TextView percentage;
    private ProgressBar offlineProgressBar;
    /**
     * Handle of the cancel-confirmation dialog from showExitAlert; its request code -103 makes a
     * positive click cancel the offline request tagged 339.
     */
    private DialogFragment download_cancel_comfirmed = null;
    int download_cancel_comfirmed_code = -103;
    /**
     * The handles below are kept so later code can dismiss the dialog they show, such as
     * ClearCacheTask closing the confirmation before it shows its progress dialog.
     */
    private DialogFragment clearCacheDialog;
    private DialogFragment offDownloadLoading;
    private DialogFragment offDownloadAlert;
    private SwitchButton off_line_download;
    private View download_progress_show;
    private View clear_cache_layout;

    /**
     * The request queue is created before setupView because later clicks add Volley requests to
     * it. setupView must run before addListener, because addListener attaches the listener to the
     * views that setupView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        mQueue = Volley.newRequestQueue(this);
        setupView();
        addListener();
    }

    /**
     * Each of the six clickable rows sends its click to onClick, which dispatches on the view id.
     */
    @Override
    public void addListener() {
        callback.setOnClickListener(this);
        changefont.setOnClickListener(this);
        clear_cache_layout.setOnClickListener(this);
        checkVersion.setOnClickListener(this);
        about_us_layout.setOnClickListener(this);
        download_offline.setOnClickListener(this);
    }

    /**
     * Besides looking up views, this method wires the download machinery, and its order matters.
     * The handler exists before the observer is built, because the observer's constructor passes
     * it. initView runs before initData, because initData attaches a listener to the cancel button
     * and updateView's message updates those progress views.
     */
    @Override
    public void setupView() {
        callback = (RelativeLayout) findViewById(R.id.btn_callback);
        about_us_layout = (RelativeLayout) findViewById(R.id.about_us_layout);
        round = (CircleProgress) findViewById(R.id.round);
        percentage = (TextView) findViewById(R.id.percentage);
        download_offline = (RelativeLayout) findViewById(R.id.download_offline);
        changefont = (RelativeLayout) findViewById(R.id.apk_check_layout);
        fonttTextView = (TextView) findViewById(R.id.character_arraow);
        clear_cache_layout = findViewById(R.id.clear_cache_layout);

        fonttTextView.setText(font);
        checkVersion = (RelativeLayout) findViewById(R.id.check_version);
        check_arraow = (TextView) findViewById(R.id.check_arraow);
        check_arraow.setText(getVerName(this));
        messageDialog = new MessageDialogUtil(this);
        message_notified = (SwitchButton) findViewById(R.id.message_notified);
        off_line_download = (SwitchButton) findViewById(R.id.off_line_download);
        // Both switches start in a fixed state each time the screen is built; nothing here reads a
        // saved value for them.
        off_line_download.setChecked(false);
        message_notified.setChecked(true);
        // MyHandler has to be assigned before initData, because updateView sends its message
        // through this field.
        handler = new MyHandler();
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        downloadManagerPro = new DownloadManagerPro(downloadManager);
        Intent intent = getIntent();
        if (intent != null) {
            Uri data = intent.getData();
        }
        download_progress_show = findViewById(R.id.download_progress_show);
        initView();
        initData();
        // Observes every row under the downloads content URI, with descendants included, so any
        // progress change calls updateView. The completion receiver registered next triggers the
        // install check when a download finishes.
        downloadObserver = new DownloadChangeObserver();
        getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), true, downloadObserver);
        completeReceiver = new CompleteReceiver();
        /** register download success broadcast **/
        registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // Posted to the main looper, so it runs only after the current setup returns. It loads the
        // bundled typeface and maps size 1 to 4 to a label in font; a size outside 1 to 4 leaves
        // font unchanged.
        new Handler().post(new Runnable() {
            public void run() {
                sharedPreferences = getSharedPreferences("observe", MODE_PRIVATE);
                size = sharedPreferences.getInt("font_size", 2);
                type = Typeface.createFromAsset(getAssets(), "fonts/fzlthys.ttf");
                if (size == 1) {
                    font = "小号字";
                } else if (size == 2) {
                    font = "中号字";
                } else if (size == 3) {
                    font = "大号字";
                } else if (size == 4) {
                    font = "特大号字";
                }

            }
        });

    }

    @Override
    public void onClick(View v) {
        // The font row opens FontSizeSelectActivity with enter_way 2 and request code 100;
        // onActivityResult reacts to the result code 101, not to this request code.
        switch (v.getId()) {
        case R.id.apk_check_layout:
            Intent intent = new Intent();
            intent.setClass(SettingActivity.this, FontSizeSelectActivity.class);
            Bundle extras = new Bundle();
            extras.putInt("enter_way", 2);
            intent.putExtras(extras);
            startActivityForResult(intent, 100);
            break;
        case R.id.clear_cache_layout:
            showClearCacheAlert();
            break;
        case R.id.check_version:
            checkVersion();
            break;
        case R.id.download_offline:
            downloadOffline();
            break;
        case R.id.about_us_layout:
            Intent intent2 = new Intent(SettingActivity.this, AboutUsActivity.class);
            startActivity(intent2);
            break;
        // The back button returns to FlipPageDirActivity_2 when the "from" extra names one of
        // three known callers, and passes page_index and position along. A call from
        // FlipHomePageFragmentBak is sent back to page 0. Any other caller, or no extras, just
        // finishes.
        case R.id.btn_callback:
            if (getIntent().getExtras() != null && "FlipHomePageFragmentBak".equals(getIntent().getExtras().get("from"))) {
                Intent intent1 = new Intent(SettingActivity.this, FlipPageDirActivity_2.class);
                Bundle b1 = new Bundle();
                b1.putInt("page_index", 0);
                b1.putInt("position", getIntent().getIntExtra("position", 0));
                intent1.putExtras(b1);
                startActivity(intent1);
                finish();
                break;
            } else if (getIntent().getExtras() != null && "FlipPageDirActivity_2".equals(getIntent().getExtras().get("from"))) {
                Intent intent1 = new Intent(SettingActivity.this, FlipPageDirActivity_2.class);
                Bundle b1 = new Bundle();
                b1.putInt("page_index", getIntent().getIntExtra("page_index", 0));
                b1.putInt("position", getIntent().getIntExtra("position", 0));
                intent1.putExtras(b1);
                startActivity(intent1);
                finish();
                break;
            } else if (getIntent().getExtras() != null && "NewsDirectoryPageFragmentBak".equals(getIntent().getExtras().get("from"))) {
                Intent intent1 = new Intent(SettingActivity.this, FlipPageDirActivity_2.class);
                Bundle b1 = new Bundle();
                b1.putInt("page_index", getIntent().getIntExtra("page_index", 0));
                b1.putInt("position", getIntent().getIntExtra("position", 0));
                intent1.putExtras(b1);
                startActivity(intent1);
                finish();
                break;
            }
            finish();
            break;
        default:
            break;
        }
    }

    /**
     * Back is always consumed. If the clear-cache progress dialog held in fragment is showing,
     * back dismisses it, shows a toast and stays on this screen. Otherwise it navigates exactly as
     * the back button in onClick does. Other keys return false without calling the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fragment != null && fragment.isVisible()) {
                fragment.dismiss();

                Toast.makeText(getApplicationContext(), "离线下载已取消!", 2000).show();
            } else {
                if (getIntent().getExtras() != null && "FlipHomePageFragmentBak".equals(getIntent().getExtras().get("from"))) {
                    Intent intent1 = new Intent(SettingActivity.this, FlipPageDirActivity_2.class);
                    Bundle b1 = new Bundle();
                    b1.putInt("page_index", 0);
                    b1.putInt("position", getIntent().getIntExtra("position", 0));
                    intent1.putExtras(b1);
                    startActivity(intent1);
                    finish();
                } else if (getIntent().getExtras() != null && "FlipPageDirActivity_2".equals(getIntent().getExtras().get("from"))) {
                    Intent intent1 = new Intent(SettingActivity.this, FlipPageDirActivity_2.class);
                    Bundle b1 = new Bundle();
                    b1.putInt("page_index", getIntent().getIntExtra("page_index", 0));
                    b1.putInt("position", getIntent().getIntExtra("position", 0));
                    intent1.putExtras(b1);
                    startActivity(intent1);
                    finish();
                } else if (getIntent().getExtras() != null && "NewsDirectoryPageFragmentBak".equals(getIntent().getExtras().get("from"))) {
                    Intent intent1 = new Intent(SettingActivity.this, FlipPageDirActivity_2.class);
                    Bundle b1 = new Bundle();
                    b1.putInt("page_index", getIntent().getIntExtra("page_index", 0));
                    b1.putInt("position", getIntent().getIntExtra("position", 0));
                    intent1.putExtras(b1);
                    startActivity(intent1);
                    finish();
                } else {
                    finish();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Shows a confirmation with request code -103 that can't be closed by touching outside; a
     * positive answer cancels the queued offline request and clears the keep-screen-on flag.
     */
    private void showExitAlert() {
        setTheme(R.style.DialogStyleLight);
        SimpleDialogFragment.SimpleDialogBuilder dialog
                =SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                .setMessage(R.string.download_cancel_comfirmed).setPositiveButtonText("确定").setNegativeButtonText("取消");
        dialog.setCancelableOnTouchOutside(false);
        dialog.setRequestCode(download_cancel_comfirmed_code);
        download_cancel_comfirmed=dialog.show();
    }


    /**
     * Only result code 101 refreshes the font label, whatever the request code. The stored size is
     * re-read from preferences, and any value outside 1 to 4 shows the normal-size label.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 101) {
            sharedPreferences = getSharedPreferences("observe", MODE_PRIVATE);
            size = sharedPreferences.getInt("font_size", 2);
            if (size == 1) {
                fonttTextView.setText(getResources().getString(R.string.SMALL_SIZE));
            } else if (size == 2) {
                fonttTextView.setText(getResources().getString(R.string.NORMAL_SIZE));
            } else if (size == 3) {
                fonttTextView.setText(getResources().getString(R.string.LARGE_SIZE));
            } else if (size == 4) {
                fonttTextView.setText(getResources().getString(R.string.VERY_LARGE_SIZE));
            } else {
                fonttTextView.setText(getResources().getString(R.string.NORMAL_SIZE));
            }
        }
    };

    /**
     * The two byte multipliers are used by getAppSize to choose between M, K and B units.
     */
    private static final String TAG = "SettingActivity--:";
    public static final int KB_2_BYTE = 1024;
    public static final int MB_2_BYTE = 1024 * 1024;

    /** 提示新版本升级 **/
    private void upgrade(JSONObject obj) {
        // Missing keys give 0 or an empty string through the opt getters. An empty fileurl later
        // fails the ".apk" check and only shows a toast. The dialog uses DOWNLOAD＿TAG, so a
        // positive answer queues the APK download.
        info = new VersionInfo();
        info.setId(obj.optInt("id"));
        info.setForceflag(obj.optString("forceflag"));
        info.setDetail(obj.optString("detail"));
        info.setFileurl(obj.optString("fileurl"));
        setTheme(R.style.DialogStyleLight);
        SimpleDialogFragment.SimpleDialogBuilder dialog
                =SimpleDialogFragment.createBuilder(SettingActivity.this, getSupportFragmentManager())
                .setMessage(R.string.download_app_tip).setPositiveButtonText("确定").setNegativeButtonText("取消");
        dialog.setCancelableOnTouchOutside(false);
        dialog.setRequestCode(DOWNLOAD＿TAG);
        dialog.show();
    }

    @Override
    public void requestComplete(Object tag, Object result, boolean complete) {
        try {
            JSONObject obj;
            if ((Integer) tag == 329) {
                if (complete) {
                    String result_Str = (String) result;
                    if (result_Str != null) {
                        try {
                            obj = new JSONObject(result_Str);
                            if (obj.optBoolean("success")) {
                                upgrade(obj.getJSONObject("object"));
                            } else {
                                AppToast.toastMsgCenter(SettingActivity.this, "已经是最新版本，无需升级!", 1500).show();
                            }
                        } catch (Exception e) {
                            AppToast.toastMsgCenter(SettingActivity.this, "网络异常!", 1500).show();
                        }
                    }
                } else {
                    AppToast.toastMsgCenter(SettingActivity.this, "网络异常!", 1500).show();
                }
            }
            if ((Integer) tag == 339) {
                if (complete) {
                    String result_Str = (String) result;
                    if (result_Str != null) {
                        try {
                            obj = new JSONObject(result_Str);
                            if (obj.optBoolean("breturn")) {
                                if (offDownloadLoading != null) {
                                    offDownloadLoading.dismiss();
                                }
                                Log.e(TAG, "" + obj.optJSONObject("object"));
                            } else {
                                AppToast.toastMsgCenter(SettingActivity.this, "网络异常,下载失败!", 1500).show();
                            }
                        } catch (Exception e) {
                            AppToast.toastMsgCenter(SettingActivity.this, "网络异常,下载失败!", 1500).show();
                        }
                    }
                } else {
                    AppToast.toastMsgCenter(SettingActivity.this, "网络异常,下载失败!", 1500).show();
                }
            }
        } catch (Exception e) {
            if (messageDialog != null) {
                AppToast.toastMsgCenter(this, "网络异常!", 1500).show();
            } else {
                Toast.makeText(getApplicationContext(), "网络异常!", 1000).show();
            }
        }
    }

    @Override
    public void sendMessageHandler(int messageCode) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (percentage != null) {
            percentage.setVisibility(View.GONE);
            percentage.setText("0%");
        }
        count = 0;
        sharedPreferences = getSharedPreferences("observe", MODE_PRIVATE);
        size = sharedPreferences.getInt("font_size", 2);
        if (size == 1) {
            fonttTextView.setText(getResources().getString(R.string.SMALL_SIZE));
        } else if (size == 2) {
            fonttTextView.setText(getResources().getString(R.string.NORMAL_SIZE));
        } else if (size == 3) {
            fonttTextView.setText(getResources().getString(R.string.LARGE_SIZE));
        } else if (size == 4) {
            fonttTextView.setText(getResources().getString(R.string.VERY_LARGE_SIZE));
        } else {
            fonttTextView.setText(getResources().getString(R.string.NORMAL_SIZE));
        }
    }

    /**
     * The returned dialog is stored so ClearCacheTask can dismiss it before it shows its own
     * progress dialog.
     */
    private void showClearCacheAlert() {
        setTheme(R.style.DialogStyleLight);
        SimpleDialogFragment.SimpleDialogBuilder dialog
                =SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                .setMessage(R.string.clear_cache_comfirmed).setRequestCode(CLEAR_CACHE＿TAG)
                .setPositiveButtonText("确定").setNegativeButtonText("取消");
        dialog.setCancelableOnTouchOutside(false);
        clearCacheDialog =dialog.show();
    }

    /**
     * A positive answer to this dialog starts the offline fetch in onPositiveButtonClicked.
     */
    private void downloadOffline() {
        setTheme(R.style.DialogStyleLight);
        SimpleDialogFragment.SimpleDialogBuilder dialog
                =SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                .setMessage(R.string.download_offline_comfirmed).setRequestCode(OFF_LINE_DOWNLOAD＿TAG)
                .setPositiveButtonText("确定").setNegativeButtonText("取消");
        dialog.setCancelableOnTouchOutside(false);
        dialog.show();
    }

    /** 弹窗告警 **/
    private void showOffDownloadAlert() {
        setTheme(R.style.DialogStyleLight);
        SimpleDialogFragment.SimpleDialogBuilder dialog
                =SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                .setMessage(R.string.off_download_comfirmed).setRequestCode(OFF_LINE_DOWNLOAD＿TAG)
                .setPositiveButtonText("确定").setNegativeButtonText("取消");
        dialog.setCancelableOnTouchOutside(false);
        dialog.setCancelable(false);
        offDownloadAlert = dialog.show();
    }

    /**
     * Static handle of the clear-cache progress dialog; onKeyDown checks whether it is visible,
     * and ClearCacheTask dismisses it when the work ends.
     */
    private static DialogFragment fragment;

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        if (requestCode == DOWNLOAD＿TAG) {
            try {
                // The URL must contain ".apk". For a URL ending "/app/news.apk",
                // DOWNLOAD_FILE_NAME becomes "news.apk". Both values are static, so
                // CompleteReceiver later rebuilds the install path from the same name.
                APK_URL = info.getFileurl();
                if (APK_URL.indexOf(".apk") != -1) {
                    DOWNLOAD_FILE_NAME = APK_URL.substring(APK_URL.lastIndexOf("/") + 1, APK_URL.length());
                    Log.e("SettingActivity--:", "DOWNLOAD_FILE_NAME--:" + DOWNLOAD_FILE_NAME);
                    download_progress_show.setVisibility(View.GONE);
                    File folder = new File(DOWNLOAD_FOLDER_NAME);
                    if (!folder.exists() || !folder.isDirectory()) {
                        folder.mkdirs();
                    }
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(APK_URL));
                    // The public directory is created if missing so the destination set below can
                    // be written.
                    File file = Environment.getExternalStoragePublicDirectory(DOWNLOAD_FOLDER_NAME);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // The stem between the last '/' and the last '.' is "news" in the example. An
                    // earlier file in the folder with exactly the download's file name is deleted
                    // before the new download starts.
                    String deleteFileName = APK_URL.substring(APK_URL.lastIndexOf("/") + 1, APK_URL.lastIndexOf("."));
                    if (file.isDirectory()) {
                        File[] files = file.listFiles();
                        // If listFiles returns null, the loop throws, and the catch below reports
                        // the no-storage toast.
                        for (int i = 0; i < files.length; i++) {
                            if (files[i].getName().equals(DOWNLOAD_FILE_NAME)) {
                                files[i].delete();
                            }
                        }
                    }
                    // The destination must match the path CompleteReceiver builds from the
                    // external storage root, DOWNLOAD_FOLDER_NAME and DOWNLOAD_FILE_NAME; changing
                    // either part here without the other stops the install step from finding the
                    // file.
                    request.setDestinationInExternalPublicDir(DOWNLOAD_FOLDER_NAME, DOWNLOAD_FILE_NAME);
                    request.setTitle(getResources().getString(R.string.app_name));
                    request.setDescription(info.getDetail());
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    request.setVisibleInDownloadsUi(false);
                    // The id is stored both in the field and in preferences under "downloadId".
                    // initData can recover it after the activity is recreated, and
                    // CompleteReceiver ignores broadcasts for any other id.
                    downloadId = downloadManager.enqueue(request);
                    PreferencesUtils.putLong(getApplicationContext(), KEY_NAME_DOWNLOAD_ID, downloadId);
                    updateView();
                } else {
                    AppToast.toastMsgCenter(this, "地址或文件不正确!", 1500).show();
                }
            } catch (Exception e1) {
                AppToast.toastMsgCenter(this, "没有SD卡或者空间不足,无法下载更新!", 1500).show();
                download_progress_show.setVisibility(View.GONE);
            }
        }
        if (requestCode == CLEAR_CACHE＿TAG) {
            new ClearCacheTask().execute();
        }
        if (requestCode == OFF_LINE_DOWNLOAD＿TAG) {
            // Keeps the screen on during the offline fetch; the error paths, the completed count,
            // the cancel confirmation and onPause each clear the flag.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            StringBuffer url = new StringBuffer("");
            url.append("http://services.news.example");
            url.append(getResources().getString(R.string.news_live_upload));
            url.append("?");
            // The sign is the md5 of the timestamp, "$" and the key resource; for times 1234 it
            // hashes "1234$" followed by the key. isize 100 and the screen size go along as plain
            // parameters.
            Long times = System.currentTimeMillis();
            RequestParams params = new RequestParams();
            params.put("isize", 100);
            params.put("times", times);
            params.put("width", CommonConstant.widthPixels);
            params.put("height", CommonConstant.heightPixels);
            params.put("sign", HttpClientUtils.md5(times + "$" + getResources().getString(R.string.key)));
            url.append(params.toString());
            // The same URL is rebuilt here only for the log line; the request uses url.
            String downloadOffline = "http://services.news.example" + getString(R.string.news_live_upload) + "?" + params.toString();
            Log.e("SettingActivity--:", downloadOffline);
            percentage.setVisibility(View.VISIBLE);
            round.setType(2);
            round.setmSubCurProgress(0);
            // A count left above 100 by a previous run is lowered by 100 before display, so 130
            // shows as 30%.
            if (count > 100) {
                count -= 100;
            }
            percentage.setText(count + "%");
            // Volley GET whose response runs on the main thread. When "breturn" is true, the
            // "object" array goes to handlerData. Otherwise, or on a Volley error, the
            // keep-screen-on flag is cleared and a toast appears. Exceptions in the success path
            // are swallowed.
            JsonObjectRequest request
                    =new JsonObjectRequest(com.android.volley.Request.Method.GET, url.toString(), (JSONObject) null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject obj) {
                    try {
                        if (obj != null && obj.optBoolean("breturn")) {
                            JSONArray objArray = obj.optJSONArray("object");
                            handlerData(objArray);
                        } else {
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            Toast.makeText(getApplicationContext(), "网络异常!", 1500).show();
                        }
                    } catch (Exception e) {

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    Toast.makeText(getApplicationContext(), "网络异常!", 1500).show();
                }
            });
            // Tag 339 lets onPause and the cancel confirmation stop this request with cancelAll.
            request.setTag(339);
            mQueue.add(request);
        }
        // Cancelling only stops the list request; image requests already queued by handlerData are
        // stopped by onPause, not here.
        if (requestCode == download_cancel_comfirmed_code) {
            mQueue.cancelAll(339);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Saves the category array through DBService on a later main-looper turn, and sets
     * download_length to the item count that LoadImageDataTask compares count against. For each
     * item it builds the detail URL from news_get_id, the uid and the item id, and uses that URL's
     * md5 as the storage key. Under that key it saves a JSON envelope with breturn true, ireturn
     * 1000 and the item under object.news. It then queues one image request per item.
     */
    protected void handlerData(final JSONArray jsonArray) {
        try {
            new Handler().post(new Runnable() {
                public void run() {
                    DBService.saveOrUpdateCategoryData(jsonArray);
                }
            });
            download_length = jsonArray.length();
            for (int i = 0; i < jsonArray.length(); i++) {
                final JSONObject item = jsonArray.getJSONObject(i);
                StringBuffer url = new StringBuffer("");
                url.append(getResources().getString(R.string.news_get_id));
                RequestParams params = new RequestParams();
                params.put("uid", chechUserid());
                params.put("id", item.optLong("id"));
                url.append(params.toString());
                final String md5_str = HttpClientUtils.md5(url.toString());
                Log.e(TAG, "url--->" + url.toString() + ",md5_Str---->" + md5_str);
                new Handler().post(new Runnable() {
                    public void run() {
                        DBService.saveOrUpdateNewDetails(md5_str, new StringBuffer(
                                "{\"breturn\":true,\"success\":false,\"errorinfo\":null,\"ireturn\":1000,\"object\":{\"news\":" + item.toString() + "}}")
                                .toString());
                    }
                });

                // The cache file name replaces every "/" in picurl with "_"; "/img/a.jpg" becomes
                // "_img_a.jpg". Width and height 0 ask Volley for no downscaling, and RGB_565 uses
                // two bytes per pixel.
                String pic_url = HttpClientUtils.listPicUrl + item.optString("picurl");
                ImageRequest imageRequest_homeImg = new ImageRequest(pic_url, new Response.Listener<Bitmap>() {
                    public void onResponse(Bitmap response) {
                        new LoadImageDataTask(response, item.optString("picurl").replaceAll("/", "_"), jsonArray.length())
                                .execute(new String[] { "" });
                    }
                }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed image writes nothing but is counted like a saved one, so the
                        // percentage and the completion still show.
                        new LoadImageDataTask(null, null, jsonArray.length()).execute(new String[] { "" });
                    }
                });
                // Tags run from "0_download_tag" to one below download_length, which is the range
                // onPause cancels.
                imageRequest_homeImg.setTag(i + "_download_tag");
                mQueue.add(imageRequest_homeImg);
            }
        } catch (Exception e) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            Toast.makeText(getApplicationContext(), "数据下载格式错误!", 2000).show();
        }
    }

    /**
     * Writes one fetched image into the private cache folder off the main thread, then advances
     * the shared progress on the main thread.
     */
    class LoadImageDataTask extends AsyncTask<String, Void, Boolean> {
        private Bitmap bitmap;
        private String imageName;
        private int length;

        public LoadImageDataTask() {
        }

        public LoadImageDataTask(Bitmap bitmap, String imageName, int length) {
            this.bitmap = bitmap;
            this.imageName = imageName;
            this.length = length;
        }

        /**
         * The bitmap is written as PNG, which is lossless, so the quality value 90 does not change
         * the output. A null bitmap or null name from the error path makes the write throw, and
         * the task returns false.
         */
        @Override
        protected Boolean doInBackground(String... params) {
            try {
                File f = new File(MyPrivateCache.DEFAULT_CACHE_FOLDER + File.separator, imageName);
                FileOutputStream out = new FileOutputStream(f);
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                    out.flush();
                } finally {
                    out.close();
                }
                return true;
            } catch (Exception Ex) {
                return false;
            }
        }

        /**
         * count is static and only changes here on the main thread, so tasks finishing in any
         * order don't race. The result is not checked. With length 8 and the third task done, the
         * text is getPercent(3, 8), "37.5%". When count equals length, the screen flag is cleared,
         * the percentage is hidden and reset, and a completion toast appears.
         */
        protected void onPostExecute(Boolean result) {
            count++;
            percentage.setText(getPercent(count, length));
            if (count == length) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                percentage.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "下载完成!", 2000).show();
                percentage.setText(0 + "%");
            }
        }

    }

    /**
     * Formats x divided by y with the default locale's percent format and at least one fraction
     * digit: 3 and 8 give "37.5%", 1 and 4 give "25.0%".
     */
    public static String getPercent(double x, double y) {
        double b = x / y;
        NumberFormat nf = java.text.NumberFormat.getPercentInstance();
        nf.setMinimumFractionDigits(1);
        String s = nf.format(b);
        return s;
    }

    /**
     * Shared across instances: count of images handled in the current offline run, and the number
     * of items it expects.
     */
    static int count = 0;
    static int download_length = 0;

    @Override
    protected void onPause() {
        super.onPause();
        try {
            mQueue.cancelAll(339);
            for (int i = 0; i < download_length; i++) {
                mQueue.cancelAll(i + "_download_tag");
            }
            count = 0;
            download_length = 0;
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {

        }
    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    /** 检测版本 **/
    public void checkVersion() {
        try {
            Long times = System.currentTimeMillis();
            String url = getResources().getString(R.string.check_version);
            RequestParams params = new RequestParams();
            params.put("platform", getResources().getString(R.string.platform));
            params.put("version", getAppVersionCode(this));
            params.put("times", times);
            params.put("sign", HttpClientUtils.md5(times + "$" + getResources().getString(R.string.key)));
            Log.i("SettingActivity--:", "parma:" + params.toString());
            HttpClientUtils client = new HttpClientUtils();
            client.get(this, 329, url, params, this);
        } catch (Exception e) {
            Log.e("SettingActivity--:", "doNewsSectionId_Error:" + e.toString());
            sendMessageHandler(100);
        }
    }

    /**
     * Returns -1 if the package lookup fails, and that -1 is then sent as the version.
     */
    private int getAppVersionCode(Context ctx) {
        int versionCode = -1;
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
            versionCode = pi.versionCode;
            System.out.println("versionCode-->" + versionCode);


        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Returns an empty string if the package isn't found; setupView shows the value on the version
     * row.
     */
    public static String getVerName(Context context) {
        String verName = "";
        try {
            verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return verName;
    }

    /**
     * Static download settings. DOWNLOAD_FILE_NAME and APK_URL are overwritten by each update
     * download, so their initial values hold only until the first one.
     */
    public static String DOWNLOAD_FOLDER_NAME = Environment.DIRECTORY_DOWNLOADS;
    public static String DOWNLOAD_FILE_NAME = "Observe.apk";
    public static String APK_URL = "http://apk.example:9088/fd/app/Intelconn.apk";
    private DownloadManager downloadManager;
    private long downloadId = 0;
    public static String KEY_NAME_DOWNLOAD_ID = "downloadId";
    private TextView downloadSize;
    private TextView downloadPrecent;
    private Button downloadCancel;
    private ProgressBar downloadProgress;
    private Button downloadButton;
    private TextView downloadTip;
    private CompleteReceiver completeReceiver;
    private DownloadManagerPro downloadManagerPro;
    private DownloadChangeObserver downloadObserver;
    private MyHandler handler;
    /**
     * Pattern "0.##" keeps at most two decimals and drops trailing zeros: 1.5 gives "1.5", 2.0
     * gives "2".
     */
    static final DecimalFormat DOUBLE_DECIMAL_FORMAT = new DecimalFormat("0.##");

    /**
     * Restores the last download id from preferences, so a download started before the activity
     * was recreated shows its progress again. The cancel button removes that download, and the
     * refresh that follows hides the panel.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initData() {
        downloadId = PreferencesUtils.getLong(this, KEY_NAME_DOWNLOAD_ID);
        updateView();

        /** 取消下载 **/
        downloadCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                downloadManager.remove(downloadId);
                updateView();
            }
        });

    }

    /**
     * Compares the downloaded archive with the installed app. It returns false when the archive
     * can't be parsed, names another package, has no signatures, or its signature array differs
     * from the installed one. Arrays.equals compares element by element in order. Any exception
     * also gives false.
     */
    private static boolean hasSameSigner(Context context, String apkFilePath) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkFilePath, PackageManager.GET_SIGNATURES);
            if (archive == null || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return archive.signatures != null && archive.signatures.length > 0 && installed.signatures != null
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Refuses a missing, empty or non-regular file. Otherwise it opens the package installer
     * through the URI from FunctionUtil.getShareableUri. NEW_TASK is needed because the receiver's
     * context may not be an activity, and the read-permission flag lets the installer open that
     * URI.
     */
    public static boolean install(Context context, String filePath) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        File file = new File(filePath);
        if ((null == file) || (file.length() <= 0) || !file.exists() || !file.isFile()) {
            return false;
        }
        i.setDataAndType(FunctionUtil.getShareableUri(context, file), "application/vnd.android.package-archive");
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(i);
        return true;
    }

    /** 刷新UI **/
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void updateView() {
        int[] bytesAndStatus = downloadManagerPro.getBytesAndStatus(downloadId);
        handler.sendMessage(handler.obtainMessage(0, bytesAndStatus[0], bytesAndStatus[1], bytesAndStatus[2]));

    }

    /**
     * Sizes of zero or less give "0M". 1572864 bytes is 1.5 MB and gives "1.5M", 2048 gives "2K",
     * and 512 gives "512B".
     */
    public static CharSequence getAppSize(long size) {
        if (size <= 0) {
            return MessageFormat.format("{0}M", 0);
        }
        if (size >= MB_2_BYTE) {
            return new StringBuilder(16).append(DOUBLE_DECIMAL_FORMAT.format((double) size / MB_2_BYTE)).append("M");
        } else if (size >= KB_2_BYTE) {
            return new StringBuilder(16).append(DOUBLE_DECIMAL_FORMAT.format((double) size / KB_2_BYTE)).append("K");
        } else {
            return String.valueOf(size).concat("B");
        }
    }

    /**
     * The percent is truncated, not rounded: 1 of 3 gives "33%". Progress above max is capped at
     * "100%", and a zero or negative value gives "0%".
     */
    public static String getNotiPercent(long progress, long max) {
        int rate = 0;
        if (progress > 0 && max > 0) {
            if (progress > max) {
                rate = 100;
            } else {
                rate = (int) (((double) progress / (double) max) * 100);
            }
        }
        return new StringBuilder(16).append(rate).append("%").toString();
    }

    /**
     * Running, paused and pending count as active. Any other status, such as successful or failed,
     * makes MyHandler hide the progress panel.
     */
    public static boolean isDownloading(int downloadManagerStatus) {
        return downloadManagerStatus == DownloadManager.STATUS_RUNNING || downloadManagerStatus == DownloadManager.STATUS_PAUSED
                || downloadManagerStatus == DownloadManager.STATUS_PENDING;
    }

    /**
     * Rebuilds the handler and download manager wrappers like setupView does, and shows the launch
     * intent's data URI in a toast when there is one.
     */
    public void downloadApp() {
        handler = new MyHandler();
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        downloadManagerPro = new DownloadManagerPro(downloadManager);
        Intent intent = getIntent();
        if (intent != null) {
            Uri data = intent.getData();
            if (data != null) {
                Toast.makeText(this, data.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Looks up the progress-panel views that MyHandler's message 0 updates; they must be set
     * before the first updateView message is handled.
     */
    private void initView() {
        downloadButton = (Button) findViewById(R.id.download_button);
        downloadCancel = (Button) findViewById(R.id.download_cancel);
        downloadProgress = (ProgressBar) findViewById(R.id.download_progress);
        downloadTip = (TextView) findViewById(R.id.download_tip);
        downloadSize = (TextView) findViewById(R.id.download_size);
        downloadPrecent = (TextView) findViewById(R.id.download_precent);
    }

    /**
     * Requests section 0, page 1, 200 items, and signs the md5 of "0$", the timestamp, "$" and the
     * key, so the section id leads the signed string here. A loading dialog shows from onStart
     * until onFinish. The raw response body is written to the public downloads folder under
     * HomeOffLineDownLoadTask.filename. A write error shows a toast, while a request failure is
     * silent.
     */
    public void doHomeOffLineDownLoad() {
        try {
            Long times = System.currentTimeMillis();
            String url = getResources().getString(R.string.news_get_sectionid);
            RequestParams params = new RequestParams();
            params.put("sectionid", 0);
            params.put("page", 1);
            params.put("pagesize", 200);
            params.put("times", times);
            params.put("sign", HttpClientUtils.md5(0 + "$" + times + "$" + getResources().getString(R.string.key)));
            HttpClientUtils.client.get(SettingActivity.this, "http://services.news.example" + url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                    setTheme(R.style.DialogStyleLight);
                    ProgressDialogFragment.ProgressDialogBuilder dialog =
                            ProgressDialogFragment.createBuilder(SettingActivity.this, getSupportFragmentManager());
                    dialog.setCancelableOnTouchOutside(false);
                    dialog.setMessage("正在下载数据,请稍候.....");
                    offDownloadLoading = dialog.show();
                }

                @Override
                public void onFinish() {
                    if (offDownloadLoading != null) {
                        offDownloadLoading.dismiss();
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        File file =
                                Environment.getExternalStoragePublicDirectory(DOWNLOAD_FOLDER_NAME);
                        Log.e("SettingActivity--:", "cachePath-->" + file.getAbsolutePath());
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        // The stream is closed in finally even if the write throws; the outer
                        // catch then shows the failure toast.
                        FileOutputStream cacheFile =
                                new FileOutputStream(file + "/" + HomeOffLineDownLoadTask.filename);
                        try {
                            cacheFile.write(responseBody);
                        } finally {
                            cacheFile.close();
                        }
                    } catch (Exception e) {
                        Toast.makeText(SettingActivity.this.getApplicationContext(), "下载失败!", 1000).show();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable arg3) {
                }

            });
        } catch (Exception e) {
            Log.e("SettingActivity--:", "doHomeCacheTask Error:" + e.toString());
        }
    }

    /**
     * Built with the activity's handler, so onChange runs on the main looper; the handler field
     * must be set before this constructor runs.
     */
    class DownloadChangeObserver extends ContentObserver {

        public DownloadChangeObserver() {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            updateView();
        }

    }

    /**
     * Broadcasts for other downloads are ignored by comparing ids. For this download it refreshes
     * the panel and, on success, rebuilds the file path from the external storage root, the folder
     * and the file name. The APK is installed only if hasSameSigner accepts it; otherwise the file
     * is deleted and a toast appears.
     */
    class CompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (completeDownloadId == downloadId) {
                initData();
                updateView();
                // if download successful, install apk
                if (downloadManagerPro.getStatusById(downloadId) == DownloadManager.STATUS_SUCCESSFUL) {
                    String apkFilePath =
                            new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath()).append(File.separator)
                                    .append(DOWNLOAD_FOLDER_NAME).append(File.separator).append(DOWNLOAD_FILE_NAME)
                                    .toString();
                    Log.e("apkFilePath--:", apkFilePath);
                    if (hasSameSigner(context, apkFilePath)) {
                        install(context, apkFilePath);
                    } else {
                        new File(apkFilePath).delete();
                        Toast.makeText(context, "地址或文件不正确!", 1500).show();
                    }
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            getContentResolver().unregisterContentObserver(downloadObserver);
            unregisterReceiver(completeReceiver);
        } catch (Exception e) {

        }
    }

    /**
     * clear current cache.
     */
    class ClearCacheTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            if (clearCacheDialog != null) {
                clearCacheDialog.dismiss();
            }
            ProgressDialogFragment.ProgressDialogBuilder dialog
                    =ProgressDialogFragment.createBuilder(getApplicationContext(), getSupportFragmentManager());
            dialog.setCancelableOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setMessage("正在清理缓存,请稍候.....");
            fragment = dialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                File file = new File(MyPrivateCache.DEFAULT_CACHE_FOLDER);
                if (!file.exists() || !(file.isDirectory())) {
                    file.mkdirs();
                }
                if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        files[i].delete();
                    }
                }
                file = new File(MyPrivateCache.DEFAULT_CACHE_FOLDER_BIG);
                if (!file.exists() || !(file.isDirectory())) {
                    file.mkdirs();
                }
                if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        files[i].delete();
                    }
                }
                file = getDiskCacheDir(SettingActivity.this, "thumb");
                if (!file.exists() || !(file.isDirectory())) {
                    file.mkdirs();
                }
                if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        files[i].delete();
                    }
                }
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                if (result) {
                    fragment.dismiss();
                    Toast.makeText(getApplicationContext(), "清理完成!", 1000).show();
                } else {
                    fragment.dismiss();
                    Toast.makeText(getApplicationContext(), "清理失败!", 1000).show();
                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "清理失败!", 1000).show();
            }

        }
    }

    /**
     * Uses the external cache directory when external storage is mounted or not removable, and the
     * internal cache otherwise, then appends the name. For "thumb" the result is "<cache
     * dir>/thumb".
     */
    public File getDiskCacheDir(Context context, String uniqueName) {
        String cachePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return new File(cachePath + File.separator + uniqueName);
    }
    
    /**
     * Finds the local cache path for an image name, downloads the image only when that file is
     * missing or empty, decodes it, and puts the bitmap into mCache under md5 of the name unless
     * the task was cancelled.
     */
    private final class AsyncImageTask extends AsyncTask<Void, Void, Bitmap> {

        private final AssetManager assetManager;
        private final String imageName;

        public AsyncImageTask(AssetManager assetManager, String imageName) {
            this.assetManager = assetManager;
            this.imageName = imageName;
        }

        public String getImageName() {
            return imageName;
        }

        @Override
        protected Bitmap doInBackground(final Void... params) {
            String tmplocalpath = MyPrivateCache.getCacheFileName(imageName);
            try {
                File tmpfile = new File(tmplocalpath);
                if (!tmpfile.exists() || tmpfile.length() <= 0) {
                    MyPrivateCache.downloadImage(imageName, tmplocalpath);
                }
            } catch (Exception e) {
                Log.e("SettingActivity--:", e.getMessage());
            }
            return MyPrivateCache.getLoacalBitmap(tmplocalpath);
        }

        @Override
        protected void onPostExecute(final Bitmap result) {
            if (!isCancelled()) {
                mCache.put(HttpClientUtils.md5(imageName), result);
            }
        }
    }

    /**
     * Message 11 refreshes the font label and typeface from preferences, the same mapping the
     * setup runnable uses. Message 0 carries bytes so far in arg1, total in arg2 and status in
     * obj, as posted by updateView.
     */
    @SuppressLint("NewApi")
    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
            case 11:
                size = sharedPreferences.getInt("font_size", 2);
                type = Typeface.createFromAsset(getAssets(), "fonts/fzlthys.ttf");
                if (size == 1) {
                    font = "小号字";
                } else if (size == 2) {
                    font = "中号字";
                } else if (size == 3) {
                    font = "大号字";
                } else if (size == 4) {
                    font = "特大号字";
                }
                break;
            case 0:
                int status = (Integer) msg.obj;

                // While the download is active the panel shows. A negative total means the size is
                // still unknown, so the bar is indeterminate with "0%" and "0M/0M". Otherwise
                // bytes 1572864 of 4194304 show "37%" and "1.5M/4M". Any inactive status hides the
                // whole panel. The download button stays hidden in both branches.
                if (isDownloading(status)) {
                    download_progress_show.setVisibility(View.VISIBLE);
                    downloadProgress.setVisibility(View.VISIBLE);
                    downloadProgress.setMax(0);
                    downloadProgress.setProgress(0);

                    downloadButton.setVisibility(View.GONE);
                    downloadSize.setVisibility(View.VISIBLE);
                    downloadPrecent.setVisibility(View.VISIBLE);
                    downloadCancel.setVisibility(View.VISIBLE);
                    if (msg.arg2 < 0) {
                        downloadProgress.setIndeterminate(true);
                        downloadPrecent.setText("0%");
                        downloadSize.setText("0M/0M");
                    } else {
                        downloadProgress.setIndeterminate(false);
                        downloadProgress.setMax(msg.arg2);
                        downloadProgress.setProgress(msg.arg1);
                        downloadPrecent.setText(getNotiPercent(msg.arg1, msg.arg2));
                        downloadSize.setText(getAppSize(msg.arg1) + "/" + getAppSize(msg.arg2));
                    }
                } else {
                    download_progress_show.setVisibility(View.GONE);
                    downloadProgress.setVisibility(View.GONE);
                    downloadProgress.setMax(0);
                    downloadProgress.setProgress(0);

                    downloadButton.setVisibility(View.GONE);
                    downloadSize.setVisibility(View.GONE);
                    downloadPrecent.setVisibility(View.GONE);
                    downloadCancel.setVisibility(View.GONE);
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * Sleeps one second on its own thread, then finishes the activity; an interrupt only prints
     * the trace and still finishes.
     */
    class TestThread extends Thread {
        @Override
        public void run() {
            try {
                sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Log.i("tag", "onPause");
            SettingActivity.this.finish();
        }
    }

}
