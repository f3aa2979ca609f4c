/*
 * Runs a settings screen that shows the font-size label, clears image caches, checks for a newer
 * app version and downloads and installs its APK, and prefetches news items and pictures for
 * offline reading. Every row opens a confirmation dialog with its own request code.
 * onPositiveButtonClicked branches on that code to start a DownloadManager download, a
 * ClearCacheTask, or a Volley fetch whose per-image callbacks advance the static count shown in
 * percentage. The download panel is redrawn only through updateView posting message 0 to
 * MyHandler. CompleteReceiver matches the finished download by downloadId, checks the APK's
 * signature and hands it to install. onPause cancels queued Volley work by tag and resets the
 * static counters.
 */
package com.privara.news;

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

import com.android.volley.Request;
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
import java.text.NumberFormat;
import java.util.Arrays;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the click listener for every settings row and as the listener for every dialog it
 * opens. Each dialog's request code comes back through onPositiveButtonClicked, which is the
 * single place where confirmed actions start.
 */
public class SettingActivityCopyOf extends BaseFragmentActivity implements View.OnClickListener, ISimpleDialogListener
{

    private static final String    TAG                    = "SettingActivity--:";

    /**
     * Created in setupView with handler as its delivery handler, so handler must already exist
     * when it is constructed; its onChange only calls updateView.
     */
    private DownloadChangeObserver downloadObserver;
    /**
     * Registered in setupView and again in onRestart, and unregistered in onStop, so it listens
     * only between start and stop.
     */
    private CompleteReceiver       completeReceiver;
    /**
     * Request codes for the three confirmation dialogs; together with
     * download_cancel_comfirmed_code (-103) they are the values onPositiveButtonClicked compares
     * against.
     */
    private static final int       DOWNLOAD＿TAG          = 1;
    private static final int       CLEAR_CACHE＿TAG       = 2;
    private static final int       OFF_LINE_DOWNLOAD＿TAG = 3;

    /**
     * 返回
     */
    private RelativeLayout         callback;

    /**
     * 字体设置
     */
    private RelativeLayout         changefont, changefount;
    private DialogFragment         download_cancel_comfirmed;
    private RelativeLayout         checkVersion;
    /**
     * Static, so the last server answer survives across instances; upgrade replaces it and the
     * DOWNLOAD＿TAG branch reads its file URL and detail text from it.
     */
    private static VersionInfo     info                   = new VersionInfo();
    private MessageDialogUtil      messageDialog;
    private DialogFragment         clearCacheDialog;
    private DialogFragment         offDownloadAlert;
    private DialogFragment         offDownloadLoading;
    /**
     * Number of offline pictures finished, counting both successes and failures; incremented on
     * the main thread by LoadImageDataTask.onPostExecute and the image error listener, and reset
     * to 0 in onResume and onPause.
     */
    static int                     count                  = 0;
    /**
     * Item count of the last offline batch; onPause uses it to cancel the tags "0_download_tag"
     * through "(n-1)_download_tag".
     */
    static int                     download_length        = 0;
    /**
     * Binary units used by getAppSize: 1 KB is 1024 bytes and 1 MB is 1024 * 1024 = 1048576 bytes.
     */
    public static final int        KB_2_BYTE              = 1024;
    public static final int        MB_2_BYTE              = (1024 * KB_2_BYTE);
    /**
     * Formats with at most two decimals and drops trailing zeros, so 1.5 becomes "1.5" and 2.0
     * becomes "2".
     */
    static final DecimalFormat     DOUBLE_DECIMAL_FORMAT  = new DecimalFormat("0.##");
    /* 判断显示字号 */
    private TextView               fonttTextView;
    private Typeface               type;
    private SharedPreferences      sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Font-size code read from the "observe" preferences under "font_size", defaulting to 2; codes
     * 1 to 4 map to small, normal, large and extra-large labels.
     */
    private static int             size;
    /**
     * MyHandler created on the main thread in setupView; all download-panel updates pass through
     * it as message 0.
     */
    private MyHandler              handler;
    private DownloadManager        downloadManager;
    private DownloadManagerPro     downloadManagerPro;
    private Button                 downloadButton, downloadCancel;
    private ProgressBar            downloadProgress, offlineProgressBar;
    private TextView               downloadTip, downloadSize, downloadPrecent, check_arraow, percentage;
    private SwitchButton           message_notified, off_line_download;
    private RelativeLayout         about_us_layout, download_offline;
    private View                   download_progress_show, clear_cache_layout;

    /**
     * dialog
     */
    private static DialogFragment   fragment;
    private CircleProgress          round;
    /**
     * Name of the public external directory that receives the APK and the offline data file;
     * CompleteReceiver rebuilds the APK path from it and DOWNLOAD_FILE_NAME.
     */
    public static String            DOWNLOAD_FOLDER_NAME   = "ObserveApp";
    /**
     * Overwritten from the version's file URL before each enqueue; it must keep that value until
     * the completion broadcast arrives, because the install path is rebuilt from it.
     */
    public static String            DOWNLOAD_FILE_NAME     = "Observe.apk";
    public static String            APK_URL                = "http://app.example:9088/fd/app/Intelconn.apk";
    /**
     * Preference key under which downloadId is stored, so initData can recover an in-flight
     * download after the activity is recreated.
     */
    public static String            KEY_NAME_DOWNLOAD_ID   = "downloadId";
    /**
     * Id returned by DownloadManager.enqueue, or the restored value; CompleteReceiver acts only on
     * broadcasts carrying this id.
     */
    private long                    downloadId             = 0;
    /**
     * Negative request code for the cancel-download confirmation, so it cannot equal the positive
     * codes 1 to 3.
     */
    int                             download_cancel_comfirmed_code = -103;
    private RequestQueue            mQueue;
    /**
     * Text for the font-size label; the Runnable posted in setupView and MyHandler message 11 set
     * it from size.
     */
    private String                  font;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The Volley queue must exist before setupView runs, and addListener needs the views that
        // setupView finds, so these calls keep this order.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        mQueue = Volley.newRequestQueue(this);
        setupView();
        addListener();
    }

    /* (non-Javadoc)
     * @see com.dorrolor.observe.util.BaseActivity#addListener()
     */
    @Override
    public void addListener()
    {
        // All six rows share this activity as listener; onClick tells them apart by view id.
        callback.setOnClickListener(this);
        changefont.setOnClickListener(this);
        clear_cache_layout.setOnClickListener(this);
        checkVersion.setOnClickListener(this);
        about_us_layout.setOnClickListener(this);
        download_offline.setOnClickListener(this);
    }

    /* (non-Javadoc)
     * @see com.dorrolor.observe.util.BaseActivity#setupView()
     */
    @Override
    public void setupView()
    {
        // Finds every view, builds the dialog helper, handler and download managers, restores the
        // download panel, registers the completion receiver, and posts the font-size lookup.
        callback = (RelativeLayout) findViewById(R.id.btn_callback);
        about_us_layout = (RelativeLayout) findViewById(R.id.about_us_layout);
        round = (CircleProgress) findViewById(R.id.round);
        percentage = (TextView) findViewById(R.id.percentage);
        download_offline = (RelativeLayout) findViewById(R.id.download_offline);
        /* 字体 控件 */
        changefont = (RelativeLayout) findViewById(R.id.apk_check_layout);
        fonttTextView = (TextView) findViewById(R.id.character_arraow);
        clear_cache_layout = findViewById(R.id.clear_cache_layout);
        // font is assigned only by the Runnable posted at the end of this method; onResume later
        // sets this label from string resources.
        fonttTextView.setText(font);

        checkVersion = (RelativeLayout) findViewById(R.id.check_version);
        check_arraow = (TextView) findViewById(R.id.check_arraow);
        // Shows the installed versionName, or an empty string if the package lookup fails.
        check_arraow.setText(getVerName(this));
        messageDialog = new MessageDialogUtil(this);
        message_notified = (SwitchButton) findViewById(R.id.message_notified);
        off_line_download = (SwitchButton) findViewById(R.id.off_line_download);
        /* 默认关闭 */
        off_line_download.setChecked(false);
        message_notified.setChecked(true);
        // Must be created before DownloadChangeObserver below, whose constructor passes this
        // handler to ContentObserver.
        handler = new MyHandler();
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        // Wraps the system DownloadManager so updateView can read bytes and status for one
        // download id.
        downloadManagerPro = new DownloadManagerPro(downloadManager);
        Intent intent = getIntent();
        if (intent != null)
        {
            intent.getData();
        }
        download_progress_show = findViewById(R.id.download_progress_show);
        // initView must run before initData, because initData attaches a listener to
        // downloadCancel and triggers updateView, whose message fills the views found by initView.
        initView();
        initData();

        downloadObserver = new DownloadChangeObserver();
        completeReceiver = new CompleteReceiver();
        /** register download success broadcast **/
        registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // Posted to the main looper, so it runs after onCreate returns; sizes outside 1 to 4 leave
        // font unchanged.
        new Handler().post(new Runnable() {
            @Override
            public void run()
            {
                /* 字号设置 */
                sharedPreferences = getSharedPreferences("observe", MODE_PRIVATE);
                size = sharedPreferences.getInt("font_size", 2);
                type = Typeface.createFromAsset(getAssets(), "fonts/fzlthys.ttf");
                if (size == 1)
                {
                    font = "小号字";
                }
                else if (size == 2)
                {
                    font = "中号字";
                }
                else if (size == 3)
                {
                    font = "大号字";
                }
                else if (size == 4)
                {
                    font = "特大号字";
                }
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.apk_check_layout:
                // Opens the font picker with enter_way 2 and request code 100; only a result code
                // of 101 makes onActivityResult refresh the label.
                Intent intent = new Intent();
                intent.setClass(this, FontSizeSelectActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("enter_way", 2);
                intent.putExtras(bundle);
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
                Intent about_us_intent = new Intent(this, AboutUsActivity.class);
                startActivity(about_us_intent);
                break;
            // Back arrow: the "from" extra picks where to return. All three known values reopen
            // FlipPageDirActivity_2 with the caller's position. "FlipHomePageFragmentBak" forces
            // page_index 0, and the other two pass the caller's page_index through. Example: from
            // "FlipPageDirActivity_2" with page_index 3 and position 5 reopens it at page 3,
            // position 5. Any other value, or no extras, simply finishes.
            case R.id.btn_callback:
                if (getIntent().getExtras() != null && "FlipHomePageFragmentBak".equals(getIntent().getExtras().get("from")))
                {
                    Intent flipIntent = new Intent(SettingActivityCopyOf.this, FlipPageDirActivity_2.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("page_index", 0);
                    bundle1.putInt("position", getIntent().getIntExtra("position", 0));
                    flipIntent.putExtras(bundle1);
                    startActivity(flipIntent);
                    finish();
                }
                else if (getIntent().getExtras() != null && "FlipPageDirActivity_2".equals(getIntent().getExtras().get("from")))
                {
                    Intent flipIntent = new Intent(SettingActivityCopyOf.this, FlipPageDirActivity_2.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("page_index", getIntent().getIntExtra("page_index", 0));
                    bundle1.putInt("position", getIntent().getIntExtra("position", 0));
                    flipIntent.putExtras(bundle1);
                    startActivity(flipIntent);
                    finish();
                }
                else if (getIntent().getExtras() != null && "NewsDirectoryPageFragmentBak".equals(getIntent().getExtras().get("from")))
                {
                    Intent flipIntent = new Intent(SettingActivityCopyOf.this, FlipPageDirActivity_2.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("page_index", getIntent().getIntExtra("page_index", 0));
                    bundle1.putInt("position", getIntent().getIntExtra("position", 0));
                    flipIntent.putExtras(bundle1);
                    startActivity(flipIntent);
                    finish();
                }
                else
                {
                    finish();
                }
                break;
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is always consumed by returning true; other keys return false without calling
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // When the cache-clearing progress dialog is showing, Back only dismisses it and shows
            // a toast; otherwise it navigates exactly as the back arrow does in onClick.
            if (fragment != null && fragment.isVisible())
            {
                fragment.dismiss();
                Toast.makeText(getApplicationContext(), "离线下载已取消!", 2000).show();
            }
            else
            {
                if (getIntent().getExtras() != null && "FlipHomePageFragmentBak".equals(getIntent().getExtras().get("from")))
                {
                    Intent flipIntent = new Intent(SettingActivityCopyOf.this, FlipPageDirActivity_2.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("page_index", 0);
                    bundle1.putInt("position", getIntent().getIntExtra("position", 0));
                    flipIntent.putExtras(bundle1);
                    startActivity(flipIntent);
                    finish();
                }
                else if (getIntent().getExtras() != null && "FlipPageDirActivity_2".equals(getIntent().getExtras().get("from")))
                {
                    Intent flipIntent = new Intent(SettingActivityCopyOf.this, FlipPageDirActivity_2.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("page_index", getIntent().getIntExtra("page_index", 0));
                    bundle1.putInt("position", getIntent().getIntExtra("position", 0));
                    flipIntent.putExtras(bundle1);
                    startActivity(flipIntent);
                    finish();
                }
                else if (getIntent().getExtras() != null && "NewsDirectoryPageFragmentBak".equals(getIntent().getExtras().get("from")))
                {
                    Intent flipIntent = new Intent(SettingActivityCopyOf.this, FlipPageDirActivity_2.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("page_index", getIntent().getIntExtra("page_index", 0));
                    bundle1.putInt("position", getIntent().getIntExtra("position", 0));
                    flipIntent.putExtras(bundle1);
                    startActivity(flipIntent);
                    finish();
                }
                else
                {
                    finish();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Asks for confirmation with download_cancel_comfirmed_code; a positive answer cancels
     * requests tagged 339 in onPositiveButtonClicked.
     */
    private void showExitAlert()
    {
        // Each dialog builder in this class is preceded by this setTheme call.
        setTheme(R.style.DialogStyleLight);
        SimpleDialogFragment.SimpleDialogBuilder dialog = SimpleDialogFragment.createBuilder(this, getSupportFragmentManager()).setMessage(R.string.download_cancel_comfirmed)
                .setPositiveButtonText("确定").setNegativeButtonText("取消");
        dialog.setCancelableOnTouchOutside(false);
        dialog.setRequestCode(download_cancel_comfirmed_code);
        download_cancel_comfirmed = dialog.show();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 101 refreshes the label; the value is re-read from preferences rather
        // than taken from data, and unknown codes fall back to the normal-size text.
        if (resultCode == 101)
        {

            sharedPreferences = getSharedPreferences("observe", MODE_PRIVATE);
            size = sharedPreferences.getInt("font_size", 2);
            if (size == 1)
            {
                fonttTextView.setText(getResources().getString(R.string.SMALL_SIZE));
            }
            else if (size == 2)
            {
                fonttTextView.setText(getResources().getString(R.string.NORMAL_SIZE));
            }
            else if (size == 3)
            {
                fonttTextView.setText(getResources().getString(R.string.LARGE_SIZE));
            }
            else if (size == 4)
            {
                fonttTextView.setText(getResources().getString(R.string.VERY_LARGE_SIZE));
            }
            else
            {
                fonttTextView.setText(getResources().getString(R.string.NORMAL_SIZE));
            }
        }
    }

    /**
     * Callback that HttpClientUtils.get reports to, with the tag passed to it; checkVersion uses
     * tag 329. The outer catch also covers a tag that is not an Integer or a result that is not a
     * String.
     */
    @Override
    public void requestComplete(Object tag, Object result, boolean isSuc)
    {
        try
        {
            if (((Integer) tag).intValue() == 329)
            {
                // For tag 329: success true opens the upgrade dialog from "object", and success
                // false means no newer version. Unparsable JSON or a failed request shows the
                // network-error toast.
                if (isSuc)
                {
                    String result_Str = (String) result;
                    if (result_Str != null)
                    {
                        try
                        {
                            JSONObject obj = new JSONObject(result_Str);
                            boolean success = obj.optBoolean("success");
                            if(success){
                                upgrade(obj.getJSONObject("object"));
                            }else{
                                AppToast.toastMsgCenter(this,"已经是最新版本，无需升级!",1500).show();;
                            }
                            
                        }
                        catch (Exception e)
                        {
                            AppToast.toastMsgCenter(this,"网络异常!",1500).show();
                        }
                    }
                }
                else
                {
                    AppToast.toastMsgCenter(this,"网络异常!",1500).show();
                }
            }
            // For tag 339: breturn true dismisses offDownloadLoading and logs the payload; any
            // other outcome shows the download-failed toast.
            if (((Integer) tag).intValue() == 339)
            {
                if (isSuc)
                {
                    String result_Str = (String) result;
                    if (result_Str != null)
                    {
                        try
                        {
                            JSONObject obj = new JSONObject(result_Str);
                            boolean breturn = obj.optBoolean("breturn");
                            if(breturn){
                                if (offDownloadLoading != null)
                                {
                                    offDownloadLoading.dismiss();
                                }
                                Log.e(TAG,""+obj.optJSONObject("object"));
                            }else{
                                AppToast.toastMsgCenter(this,"网络异常,下载失败!",1500).show();;
                            }
                            
                        }
                        catch (Exception e)
                        {
                            AppToast.toastMsgCenter(this,"网络异常,下载失败!",1500).show();
                        }
                    }
                }
                else
                {
                    AppToast.toastMsgCenter(this,"网络异常,下载失败!",1500).show();;
                }
            }
        }
        catch (Exception e)
        {
            if (messageDialog != null)
            {
                AppToast.toastMsgCenter(this,"网络异常!",1500).show();
            }
            else
            {
                Toast.makeText(getApplicationContext(), "网络异常!", 1000).show();
            }
        }
    }

    /**
     * optInt and optString turn missing keys into 0 or an empty string, so a sparse reply still
     * produces a VersionInfo. forceflag is stored but not consulted here, and the dialog can
     * always be declined.
     */
    private void upgrade( JSONObject obj)
    {
        info = new VersionInfo();
        info.setId(obj.optInt("id"));
        info.setForceflag(obj.optString("forceflag"));
        info.setDetail(obj.optString("detail"));
        info.setFileurl(obj.optString("fileurl"));
        setTheme(R.style.DialogStyleLight);
        SimpleDialogFragment.SimpleDialogBuilder dialog = SimpleDialogFragment.createBuilder(this, getSupportFragmentManager()).setMessage(R.string.download_app_tip)
                .setPositiveButtonText("确定").setNegativeButtonText("取消");
        dialog.setCancelableOnTouchOutside(false);
        // DOWNLOAD＿TAG routes the positive answer to the APK download branch.
        dialog.setRequestCode(DOWNLOAD＿TAG);
        dialog.show();
    }

    /**
     * Empty, so the call with 100 in checkVersion's catch block has no visible effect.
     */
    @Override
    public void sendMessageHandler(int messageCode)
    {
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Hides the offline percentage and resets count so the next offline batch counts from
        // zero.
        if (percentage != null)
        {
            percentage.setVisibility(View.GONE);
            percentage.setText("0%");
        }
        count = 0;
        // Re-reads the stored size on every resume, so the label also follows changes made outside
        // the font picker.
        sharedPreferences = getSharedPreferences("observe", MODE_PRIVATE);
        size = sharedPreferences.getInt("font_size", 2);
        if (size == 1)
        {
            fonttTextView.setText(getResources().getString(R.string.SMALL_SIZE));
        }
        else if (size == 2)
        {
            fonttTextView.setText(getResources().getString(R.string.NORMAL_SIZE));
        }
        else if (size == 3)
        {
            fonttTextView.setText(getResources().getString(R.string.LARGE_SIZE));
        }
        else if (size == 4)
        {
            fonttTextView.setText(getResources().getString(R.string.VERY_LARGE_SIZE));
        }
        else
        {
            fonttTextView.setText(getResources().getString(R.string.NORMAL_SIZE));
        }
    }

    private void showClearCacheAlert()
    {
        setTheme(R.style.DialogStyleLight);
        // Keeps the dialog in clearCacheDialog so ClearCacheTask.onPreExecute can dismiss it
        // before showing its own progress dialog.
        SimpleDialogFragment.SimpleDialogBuilder dialog = SimpleDialogFragment.createBuilder(this, getSupportFragmentManager()).setMessage(R.string.clear_cache_comfirmed)
                .setRequestCode(CLEAR_CACHE＿TAG).setPositiveButtonText("确定").setNegativeButtonText("取消");
        dialog.setCancelableOnTouchOutside(false);
        clearCacheDialog = dialog.show();
    }

    private void downloadOffline()
    {
        setTheme(R.style.DialogStyleLight);
        // Confirmation for offline download; its positive answer starts the Volley fetch in the
        // OFF_LINE_DOWNLOAD＿TAG branch.
        SimpleDialogFragment.SimpleDialogBuilder dialog = SimpleDialogFragment.createBuilder(this, getSupportFragmentManager()).setMessage(R.string.download_offline_comfirmed)
                .setRequestCode(OFF_LINE_DOWNLOAD＿TAG).setPositiveButtonText("确定").setNegativeButtonText("取消");
        dialog.setCancelableOnTouchOutside(false);
        dialog.show();
    }

    private void showOffDownloadAlert()
    {
        setTheme(R.style.DialogStyleLight);
        // Same request code as downloadOffline, but this dialog cannot be dismissed with Back
        // either.
        SimpleDialogFragment.SimpleDialogBuilder dialog = SimpleDialogFragment.createBuilder(this, getSupportFragmentManager()).setMessage(R.string.off_download_comfirmed)
                .setRequestCode(OFF_LINE_DOWNLOAD＿TAG).setPositiveButtonText("确定").setNegativeButtonText("取消");
        dialog.setCancelableOnTouchOutside(false);
        dialog.setCancelable(false);
        offDownloadAlert = dialog.show();
    }

    @Override
    public void onPositiveButtonClicked(int requestCode)
    {
        // The branches are separate ifs, but the request codes are distinct, so only one runs per
        // click.
        if (requestCode == DOWNLOAD＿TAG)
        {
            try
            {
                APK_URL = info.getFileurl();
                // Only a URL containing ".apk" is downloaded. The file name is everything after
                // the last '/', e.g. "a/b/News.apk" gives "News.apk".
                if (APK_URL.indexOf(".apk")!= -1){
                    DOWNLOAD_FILE_NAME = APK_URL.substring(APK_URL.lastIndexOf("/") + 1, APK_URL.length());
                    Log.e(TAG, "DOWNLOAD_FILE_NAME--:" + DOWNLOAD_FILE_NAME);
                    download_progress_show.setVisibility(View.GONE);
                    File folder = new File(DOWNLOAD_FOLDER_NAME);
                    if (!folder.exists() || !folder.isDirectory())
                    {
                        folder.mkdirs();
                    }
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(APK_URL));
                    // Resolves the public external directory named DOWNLOAD_FOLDER_NAME and
                    // creates it if absent.
                    File file = Environment.getExternalStoragePublicDirectory(DOWNLOAD_FOLDER_NAME);
                    if (!file.exists())
                    {
                        file.mkdirs();
                    }
                    String deleteFileName = APK_URL.substring(APK_URL.lastIndexOf("/") + 1, APK_URL.lastIndexOf("."));
                    // Deletes any earlier file with the same name, so the new download lands at
                    // the exact path CompleteReceiver rebuilds from the folder and file names.
                    if (file.isDirectory())
                    {
                        File[] files = file.listFiles();
                        for (int i = 0; i < files.length; i++)
                        {
                            if (files[i].getName().equals(DOWNLOAD_FILE_NAME))
                            {
                                files[i].delete();
                            }
                        }
                    }
                    request.setDestinationInExternalPublicDir(DOWNLOAD_FOLDER_NAME, DOWNLOAD_FILE_NAME);
                    request.setTitle(getResources().getString(R.string.app_name));
                    request.setDescription(info.getDetail());
                    // The system notification shows progress and stays after completion, while the
                    // entry is hidden from the Downloads app.
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    request.setVisibleInDownloadsUi(false);
                    // The id is kept in the field for CompleteReceiver and in preferences for
                    // initData after a restart.
                    downloadId = downloadManager.enqueue(request);
                    PreferencesUtils.putLong(getApplicationContext(), KEY_NAME_DOWNLOAD_ID, downloadId);
                    updateView();
                }else{
                    AppToast.toastMsgCenter(this, "地址或文件不正确!",1500).show();
                }
            }
            catch (Exception e1)
            {
                AppToast.toastMsgCenter(this, "没有SD卡或者空间不足,无法下载更新!",1500).show();
                download_progress_show.setVisibility(View.GONE);
            }
        }
        if (requestCode == CLEAR_CACHE＿TAG)
        {
            // The array of eight nulls only satisfies the varargs parameter; doInBackground
            // ignores it.
            new ClearCacheTask().execute(new Void[8]);
        }
        if (requestCode == OFF_LINE_DOWNLOAD＿TAG)
        {
            // Keeps the screen on for this window while pictures download.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            StringBuffer url = new StringBuffer("");
            url.append("http://services.news.example");
            url.append(getResources().getString(R.string.news_live_upload));
            url.append("?");
            Long times = System.currentTimeMillis();
            RequestParams params = new RequestParams();
            params.put("isize", 100);
            params.put("times", times);
            params.put("width", CommonConstant.widthPixels);
            params.put("height", CommonConstant.heightPixels);
            // sign is the md5 of the same timestamp joined to the key resource by '$', so times
            // and sign must come from one value.
            params.put("sign", HttpClientUtils.md5(times + "$" + getResources().getString(R.string.key)));
            url.append(params.toString());
            
            // Same URL rebuilt only for logging.
            String downloadOffline = "http://services.news.example"+getString(R.string.news_live_upload)+"?"+params.toString();
            Log.e(TAG,downloadOffline);
            
            percentage.setVisibility(View.VISIBLE);
            round.setType(2);
            round.setmSubCurProgress(0);
            // Values above 100 are reduced by 100 before display, e.g. 130 shows as 30%.
            if(count>100){
                count = count - 100;
            }
            percentage.setText(new StringBuilder(String.valueOf(count)).append("%").toString());
            // GET with no body; Volley calls both listeners on the main thread. Only a non-null
            // reply with breturn true passes its "object" array to handlerData.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url.toString(), null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject obj)
                        {
                            try{
                                if (obj != null && obj.optBoolean("breturn"))
                                {
                                    JSONArray objArray = obj.optJSONArray("object");
                                    handlerData(objArray);
                                }else{
                                    Toast.makeText(getApplicationContext(), "网络异常!",1500).show();
                                }
                            }catch(Exception e){
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error)
                        {
                            Toast.makeText(getApplicationContext(), "网络异常!",1500).show();
                        }
                    });
            // Tagged with Integer 339; onPause and the cancel-confirmation branch pass
            // Integer.valueOf(339) to cancelAll for this request.
            request.setTag(339);
            mQueue.add(request);
        }
        if (requestCode == download_cancel_comfirmed_code)
        {
            mQueue.cancelAll(Integer.valueOf(339));
        }
    }
    
    /**
     * For each item in the array, stores its detail JSON in the database and queues a Volley
     * request for its picture. Each picture then either goes to LoadImageDataTask, which saves it
     * and advances count, or fails and advances count directly. When count reaches the array
     * length the percentage hides and a completion toast appears. Example: 4 items step the label
     * through 25.0%, 50.0%, 75.0% and 100.0%.
     */
    protected void handlerData(final JSONArray jsonArray)
    {
        try
        {
            // Posted to the main looper, so the category save runs after handlerData returns,
            // still on the main thread.
            new Handler().post(new Runnable() {
                @Override
                public void run()
                {
                    DBService.saveOrUpdateCategoryData(jsonArray);
                }
            });
            // Recorded so onPause knows how many per-image tags to cancel.
            download_length = jsonArray.length();
            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject item = jsonArray.getJSONObject(i);
                StringBuffer url = new StringBuffer("");
                url.append(getResources().getString(R.string.news_get_id));
                RequestParams params = new RequestParams();
                params.put("uid", chechUserid());
                params.put("id", item.optLong("id"));
                url.append(params.toString());
                String uuid = String.valueOf(item.optLong("id"));
                new Handler().post(new Runnable() {
                    @Override
                    public void run()
                    {
                        // Stores the item wrapped in an envelope with breturn true, ireturn 1000
                        // and the item under object.news, keyed by the item's id as a string.
                        DBService.saveOrUpdateNewDetails(uuid,new StringBuffer().append("{\"breturn\":true,\"success\":false,\"errorinfo\":null,\"ireturn\":1000,\"object\":{\"news\":").append(item.toString()).append("}}").toString() );
                    }
                });
                String pic_url =new StringBuilder(String.valueOf(HttpClientUtils.listPicUrl)).append(item.optString("picurl")).toString(); 
                // Width and height 0 ask Volley for the full-size image, decoded as RGB_565.
                ImageRequest imageRequest_homeImg = new ImageRequest(
                        pic_url,
                        new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(final Bitmap response) {
                                // The cache file name is picurl with every '/' replaced by '_',
                                // e.g. "img/2/a.jpg" becomes "img_2_a.jpg".
                                new LoadImageDataTask(response,item.optString("picurl").replaceAll("/", "_"),jsonArray.length()).execute("");
                            }
                        }, 0, 0, Bitmap.Config.RGB_565,
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // A failed picture still counts toward completion, so errors do
                                // not stop the counter from reaching the total.
                                count ++;
                                percentage.setText(getPercent(count, jsonArray.length()));
                                if(count == jsonArray.length()){
                                    percentage.setVisibility(View.GONE);
                                    Toast.makeText(getApplicationContext(), "下载完成!", 2000).show();
                                    percentage.setText("0%");
                                }
                            }
                        });
                        // Each request gets the tag "<index>_download_tag", the same string form
                        // onPause builds when cancelling.
                        imageRequest_homeImg.setTag(new StringBuilder(String.valueOf(i)).append("_download_tag").toString());
                        mQueue.add(imageRequest_homeImg);
            }
        }
        catch (Exception e1)
        {
            // Reached when an array element is not a JSON object or a request cannot be built.
            Toast.makeText(getApplicationContext(), "数据下载格式错误!", 2000).show();
        }
    }
    
    /**
     * Divides a by b and formats the ratio as a percentage. Raising the minimum fraction digits to
     * 1 also lifts the percent format's default maximum of 0, so there is exactly one decimal,
     * e.g. 1 of 3 gives 33.3% in an English locale.
     */
    public static String getPercent(double a,double b) {
        double ratio = a/b;
        NumberFormat nf = NumberFormat.getPercentInstance(); 
        nf.setMinimumFractionDigits(1);
        String retStr = nf.format(ratio);
        return retStr;
    }
    
    @Override
    protected void onPause()
    {
        // Cancels the offline list request and each per-image tag, then resets count and
        // download_length; exceptions here are swallowed so pausing always completes.
        super.onPause();
        try{
            mQueue.cancelAll(Integer.valueOf(339));
            for (int i = 0; i < download_length; i++)
            {
                mQueue.cancelAll(new StringBuilder(String.valueOf(i)).append("_download_tag").toString());
            }
            count = 0;
            download_length = 0;
        }catch(Exception e){
            
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode)
    {
    }

    @Override
    public void onNeutralButtonClicked(int requestCode)
    {
    }

    /**
     * Sends platform, installed versionCode, timestamp and sign as a GET through HttpClientUtils;
     * the reply reaches requestComplete with tag 329.
     */
    public void checkVersion()
    {
        try
        {
            Long times = System.currentTimeMillis();
            String url = getResources().getString(R.string.check_version);
            RequestParams params = new RequestParams();
            params.put("platform", getResources().getString(R.string.platform));
            params.put("version", getAppVersionCode(this));
            params.put("times", times);
            params.put("sign", HttpClientUtils.md5(times + "$" + getResources().getString(R.string.key)));
            Log.i(TAG, "parma:" + params.toString());
            HttpClientUtils client = new HttpClientUtils();
            client.get(this, 329, url, params, this);
        }
        catch (Exception e)
        {
            Log.e(TAG, "doNewsSectionId_Error:" + e.toString());
            sendMessageHandler(100);
        }
    }

    /**
     * Returns the installed versionCode, or -1 if the package lookup throws.
     */
    private int getAppVersionCode(Context context)
    {
        int versionCode = -1;
        try
        {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
            System.out.println("versionCode-->" + versionCode);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取版本号名称
     */
    public static String getVerName(Context context)
    {
        // Stays empty when the package cannot be found.
        String verName = "";
        try
        {
            verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {

        }
        return verName;
    }

    private void initData()
    {
        // Restores the id saved at enqueue time, then redraws the panel for it.
        downloadId = PreferencesUtils.getLong(this, KEY_NAME_DOWNLOAD_ID);
        updateView();

        // Cancel removes the download from the system manager; the following updateView then sees
        // a non-running status and hides the panel.
        downloadCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0)
            {
                downloadManager.remove(downloadId);
                updateView();
            }
        });
    }

    /**
     * Clears three cache folders off the main thread while a non-cancelable progress dialog is
     * shown. The dialog is kept in the static fragment so Back can still close it.
     */
    class ClearCacheTask extends AsyncTask<Void, Void, Boolean>
    {
        @Override
        protected void onPreExecute()
        {
            // The confirmation dialog that started this task is closed first.
            if (clearCacheDialog != null)
            {
                clearCacheDialog.dismiss();
            }
            ProgressDialogFragment.ProgressDialogBuilder dialog = ProgressDialogFragment.createBuilder(SettingActivityCopyOf.this.getApplicationContext(), SettingActivityCopyOf.this.getSupportFragmentManager());
            dialog.setCancelableOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setMessage("正在清理缓存,请稍候.....");
            fragment = dialog.show();
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            try
            {
                // Either way the progress dialog is dismissed; a null fragment or a dismiss
                // failure falls into the catch and reports failure.
                if (result)
                {
                    fragment.dismiss();
                    Toast.makeText(SettingActivityCopyOf.this.getApplicationContext(), "清理完成!", 1000).show();
                }
                else
                {
                    fragment.dismiss();
                    Toast.makeText(SettingActivityCopyOf.this.getApplicationContext(), "清理失败!", 1000).show();
                }
            }
            catch (Exception e)
            {
                Toast.makeText(SettingActivityCopyOf.this.getApplicationContext(), "清理失败!", 1000).show();
            }
        }

        @Override
        protected Boolean doInBackground(Void... params)
        {
            // Deletes only direct entries of each folder; File.delete fails on non-empty
            // subdirectories, so those stay. A missing folder is created first, and a path that
            // exists as a plain file is skipped.
            boolean bool = false;
            try
            {
                File file = new File(MyPrivateCache.DEFAULT_CACHE_FOLDER);
                if (!file.exists() || !file.isDirectory())
                {
                    file.mkdirs();
                }
                if (file.isDirectory())
                {
                    File[] files = file.listFiles();
                    // listFiles returns null when the folder cannot be listed; the resulting
                    // exception makes the task report false.
                    for (int i = 0; i < files.length; i++)
                    {
                        files[i].delete();
                    }
                }
                File file_big = new File(MyPrivateCache.DEFAULT_CACHE_FOLDER_BIG);
                if (!file_big.exists() || !file_big.isDirectory())
                {
                    file_big.mkdirs();
                }
                if (file_big.isDirectory())
                {
                    File[] files = file_big.listFiles();
                    for (int i = 0; i < files.length; i++)
                    {
                        files[i].delete();
                    }
                }
                // Third target is the "thumb" folder under the directory chosen by
                // getDiskCacheDir.
                file_big = SettingActivityCopyOf.this.getDiskCacheDir(SettingActivityCopyOf.this, "thumb");
                if (!file_big.exists() || !file_big.isDirectory())
                {
                    file_big.mkdirs();
                }
                if (file_big.isDirectory())
                {
                    File[] files = file_big.listFiles();
                    for (int i = 0; i < files.length; i++)
                    {
                        files[i].delete();
                    }
                }
                bool = true;
            }
            catch (Exception e)
            {

            }
            return bool;
        }
    }

    /**
     * Returns false without starting anything if the path is empty, missing or not a regular file.
     * Otherwise it opens the package installer with the APK MIME type and a shareable URI from
     * FunctionUtil. NEW_TASK lets a non-activity context start it, and read permission is granted
     * on the URI.
     */
    public static boolean install(Context context, String filePath)
    {
        boolean result = false;
        Intent i = new Intent(Intent.ACTION_VIEW);
        File file = new File(filePath);

        if ((file == null) || (file.length() <= 0) || (!file.exists()) || (!file.isFile()))
        {
            return result;
        }
        i.setDataAndType(FunctionUtil.getShareableUri(context, file), "application/vnd.android.package-archive");
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(i);
        result = true;
        return result;
    }

    /**
     * True only when the archive parses, carries signatures, names this app's package, and has a
     * signature array equal element by element, in order, to the installed one. Any exception
     * yields false.
     */
    private static boolean isSignedLikeThisApp(Context context, String filePath)
    {
        try
        {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0 || installed.signatures == null)
            {
                return false;
            }
            return context.getPackageName().equals(archive.packageName) && Arrays.equals(archive.signatures, installed.signatures);
        }
        catch (Exception e)
        {
            return false;
        }
    }

    class CompleteReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // -1 is the fallback when the extra is absent; broadcasts for other downloads are
            // ignored.
            long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (completeDownloadId == downloadId)
            {
                // initData re-reads the stored id and re-attaches the cancel listener before the
                // panel is redrawn.
                initData();
                updateView();
                int status = downloadManagerPro.getStatusById(downloadId);
                if (status == DownloadManager.STATUS_SUCCESSFUL)
                {
                    // Rebuilt as external root / DOWNLOAD_FOLDER_NAME / DOWNLOAD_FILE_NAME, the
                    // same location setDestinationInExternalPublicDir wrote to.
                    String apkFilePath = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath()).append(File.separator)
                            .append(DOWNLOAD_FOLDER_NAME).append(File.separator).append(DOWNLOAD_FILE_NAME).toString();
                    Log.e("apkFilePath--:", apkFilePath);
                    // The APK is installed only if isSignedLikeThisApp accepts it; otherwise a
                    // toast reports a bad address or file.
                    if (isSignedLikeThisApp(context, apkFilePath))
                    {
                        install(context, apkFilePath);
                    }
                    else
                    {
                        AppToast.toastMsgCenter(SettingActivityCopyOf.this, "地址或文件不正确!", 1500).show();
                    }
                }
            }
        }
    }

    /**
     * Calls updateView on each change it is told about, with delivery through handler.
     */
    class DownloadChangeObserver extends ContentObserver
    {
        public DownloadChangeObserver()
        {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange)
        {
            updateView();
        }
    }

    /**
     * Message 0 carries download progress from updateView: arg1 is bytes downloaded, arg2 is total
     * bytes, and obj is the DownloadManager status. Message 11 re-reads the font size and needs
     * sharedPreferences to have been assigned before it arrives.
     */
    private class MyHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
            case 0:
                int status = (Integer) msg.obj;
                // Running, paused or pending show the panel. A negative total means the size is
                // still unknown, so the bar is indeterminate and shows 0%. Example: arg1 = 524288
                // and arg2 = 2097152 show "25%" and "512K/2M".
                if (isDownloading(status))
                {
                    downloadProgress.setVisibility(View.VISIBLE);
                    downloadProgress.setMax(0);
                    downloadProgress.setProgress(0);
                    downloadButton.setVisibility(View.GONE);
                    downloadSize.setVisibility(View.VISIBLE);
                    downloadPrecent.setVisibility(View.VISIBLE);
                    downloadCancel.setVisibility(View.VISIBLE);

                    if (msg.arg2 < 0)
                    {
                        downloadProgress.setIndeterminate(true);
                        downloadPrecent.setText("0%");
                        downloadSize.setText("0M/0M");
                    }
                    else
                    {
                        downloadProgress.setIndeterminate(false);
                        downloadProgress.setMax(msg.arg2);
                        downloadProgress.setProgress(msg.arg1);
                        downloadPrecent.setText(getNotiPercent(msg.arg1, msg.arg2));
                        downloadSize.setText(getAppSize(msg.arg1) + "/" + getAppSize(msg.arg2));
                    }
                }
                else
                {
                    // Any other status, including success, failure or an unknown id, hides the
                    // whole panel.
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
            case 11:
                // Same mapping as the Runnable in setupView; codes outside 1 to 4 keep the
                // previous label.
                size = sharedPreferences.getInt("font_size", 2);
                type = Typeface.createFromAsset(getAssets(), "fonts/fzlthys.ttf");
                if (size == 1)
                {
                    font = "小号字";
                }
                else if (size == 2)
                {
                    font = "中号字";
                }
                else if (size == 3)
                {
                    font = "大号字";
                }
                else if (size == 4)
                {
                    font = "特大号字";
                }
                break;
            default:
                break;
            }
        }
    }
    /**
     * Waits one second, then finishes the activity.
     */
    class TestThread extends Thread
    {
        @Override
        public void run()
        {
            try
            {
                Thread.sleep(1000);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            Log.i("tag", "onPause");
            finish();
        }
    }

    public void updateView()
    {
        // DownloadManagerPro returns {downloaded bytes, total bytes, status}. Sending them as a
        // message means the views change on the handler's looper even when the observer triggers
        // this.
        int[] bytesAndStatus = downloadManagerPro.getBytesAndStatus(downloadId);
        handler.sendMessage(handler.obtainMessage(0, bytesAndStatus[0], bytesAndStatus[1], Integer.valueOf(bytesAndStatus[2])));
    }

    /**
     * Uses binary units. Zero or negative gives "0M", 512 gives "512B", 1536 gives "1.5K" and
     * 3145728 gives "3M".
     */
    public static CharSequence getAppSize(long size)
    {
        if (size <= 0)
        {
            return "0M";
        }
        if (size >= MB_2_BYTE)
        {
            return new StringBuilder(16).append(DOUBLE_DECIMAL_FORMAT.format((double) size / MB_2_BYTE)).append("M");
        }
        else if (size >= KB_2_BYTE)
        {
            return new StringBuilder(16).append(DOUBLE_DECIMAL_FORMAT.format((double) size / KB_2_BYTE)).append("K");
        }
        else
        {
            return String.valueOf(size).concat("B");
        }
    }

    /**
     * Integer percent truncated toward zero and capped at 100: 1 of 3 gives "33%", 5 of 4 gives
     * "100%". A non-positive progress or max gives "0%".
     */
    public static String getNotiPercent(long progress, long max)
    {
        int rate = 0;
        if (progress > 0 && max > 0)
        {
            if (progress > max)
            {
                rate = 100;
            }
            else
            {
                rate = (int) (((double) progress / max) * 100);
            }
        }
        return new StringBuilder(16).append(rate).append("%").toString();
    }

    /**
     * True for running, paused and pending, the states in which MyHandler keeps the progress panel
     * visible.
     */
    public static boolean isDownloading(int downloadManagerStatus)
    {
        return downloadManagerStatus == DownloadManager.STATUS_RUNNING || downloadManagerStatus == DownloadManager.STATUS_PAUSED
                || downloadManagerStatus == DownloadManager.STATUS_PENDING;
    }

    /**
     * Rebuilds the handler and both download managers, and shows the intent's data URI in a toast
     * when one is present.
     */
    public void downloadApp()
    {
        handler = new MyHandler();
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        downloadManagerPro = new DownloadManagerPro(downloadManager);
        Intent intent = getIntent();
        if (intent != null)
        {
            Uri data = intent.getData();
            if (data != null)
            {
                Toast.makeText(this, data.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Looks up the download panel's views; these must be found before MyHandler processes message
     * 0.
     */
    private void initView()
    {
        downloadButton = (Button) findViewById(R.id.download_button);
        downloadCancel = (Button) findViewById(R.id.download_cancel);
        downloadProgress = (ProgressBar) findViewById(R.id.download_progress);
        downloadTip = (TextView) findViewById(R.id.download_tip);
        downloadSize = (TextView) findViewById(R.id.download_size);
        downloadPrecent = (TextView) findViewById(R.id.download_precent);
    }
    /**
     * Fetches the first page of up to 200 items of section 0 and writes the raw response to the
     * public DOWNLOAD_FOLDER_NAME directory. onStart shows a progress dialog and onFinish
     * dismisses it. A failed request does nothing more.
     */
    public void doHomeOffLineDownLoad()
    {
        try
        {
            Long times = System.currentTimeMillis();
            String url =getResources().getString(R.string.news_get_sectionid);
            RequestParams params = new RequestParams();
            params.put("sectionid", 0);
            params.put("page", 1);
            params.put("pagesize", 200);
            params.put("times", times);
            // Here the signed string starts with the section id, "0$" + times + "$" + key, unlike
            // the other requests in this class.
            params.put("sign", HttpClientUtils.md5("0$" + times + "$" + getResources().getString(R.string.key)));
            HttpClientUtils.client.get(this, "http://services.news.example" + url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable arg3)
                {
                }

                @Override
                public void onStart()
                {
                    setTheme(R.style.DialogStyleLight);
                    ProgressDialogFragment.ProgressDialogBuilder dialog = ProgressDialogFragment.createBuilder(SettingActivityCopyOf.this, SettingActivityCopyOf.this.getSupportFragmentManager());
                    dialog.setCancelableOnTouchOutside(false);
                    dialog.setMessage("正在下载数据,请稍候.....");
                    offDownloadLoading = dialog.show();
                }

                @Override
                public void onFinish()
                {
                    if (offDownloadLoading != null)
                    {
                        offDownloadLoading.dismiss();
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
                {
                    try
                    {
                        File file = Environment.getExternalStoragePublicDirectory(DOWNLOAD_FOLDER_NAME);
                        Log.e(TAG, "cachePath-->" + file.getAbsolutePath());
                        if (!file.exists())
                        {
                            file.mkdirs();
                        }
                        // FileOutputStream without append truncates, so each success replaces the
                        // previous file; finally closes the stream even when write fails.
                        FileOutputStream cacheFile = new FileOutputStream(file + "/" + HomeOffLineDownLoadTask.filename);
                        try
                        {
                            cacheFile.write(responseBody);
                        }
                        finally
                        {
                            cacheFile.close();
                        }
                    }
                    catch (Exception e)
                    {
                        Toast.makeText(getApplicationContext(), "下载失败!", 1000).show();
                    }
                }
            });
        }
        catch (Exception e)
        {
            Log.e(TAG, "doHomeCacheTask Error:" + e.toString());
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        try
        {
            // Unregistering a receiver that is not registered throws, which is why the exception
            // is ignored.
            unregisterReceiver(completeReceiver);
        }
        catch (Exception e)
        {

        }
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        // onRestart runs only after onStop, so this restores the registration that onStop removed.
        registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    public File getDiskCacheDir(Context context, String uniqueName)
    {
        String cachePath;
        // Uses the app-specific external cache when storage is mounted or not removable, otherwise
        // the internal cache. uniqueName becomes a subfolder, e.g. "thumb" gives "<cache>/thumb".
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable())
        {
            cachePath = context.getExternalCacheDir().getPath();
        }
        else
        {
            cachePath = context.getCacheDir().getPath();
        }
        return new File(cachePath + File.separator + uniqueName);
    }

    /**
     * Ensures a picture is in the MyPrivateCache file for its name, downloading it when the file
     * is missing or empty. It then decodes that file and, unless cancelled, stores the bitmap in
     * mCache under the md5 of the name.
     */
    private static final class AsyncImageTask extends AsyncTask<Void, Void, Bitmap>
    {

        private final AssetManager assetManager;
        private final String       imageName;

        /**
         * Creates new instance of {@link AsyncImageTask}.
         *
         * @param assetManager Asset manager.
         * @param imageName    Image's name to load.
         */
        public AsyncImageTask(AssetManager assetManager, String imageName) {
            this.assetManager = assetManager;
            this.imageName = imageName;
        }

        /**
         * Returns image's name.
         *
         * @return Image's name.
         */
        public String getImageName() {
            return this.imageName;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            String tmplocalpath =MyPrivateCache.getCacheFileName(imageName);
            try
            {
                File tmpfile = new File(tmplocalpath);
                if(!tmpfile.exists() || tmpfile.length()<=0){
                    MyPrivateCache.downloadImage(imageName, tmplocalpath);
                }
            }
            catch(Exception e)
            {
                // A download failure is only logged; decoding below still runs against whatever
                // file exists.
                Log.e("SettingActivity--:", e.getMessage());
            }
            return MyPrivateCache.getLoacalBitmap(tmplocalpath);
        }

        @Override
        protected void onPostExecute(final Bitmap bitmap) {
            if (!isCancelled()) {
                mCache.put(HttpClientUtils.md5(imageName), bitmap);
            }
        }
    }
    /**
     * Saves one downloaded picture into the default cache folder off the main thread, then
     * advances the shared offline counter on the main thread.
     */
    class LoadImageDataTask extends AsyncTask<String, Void, Boolean> {
        private String imageName;
        private Bitmap bitmap;
        private int length;
        
        /**
         * Leaves bitmap null, so doInBackground throws inside its try and returns false.
         */
        public LoadImageDataTask() {}
        
        public LoadImageDataTask(Bitmap bitmap,String imageName,int length) {
            this.bitmap = bitmap;
            this.imageName = imageName;
            this.length = length;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // count rises whether or not the save succeeded, and length is the batch size, so the
            // last picture to finish triggers the completion toast.
            count ++;
            percentage.setText(getPercent(count,length));
            if(count == length){
                percentage.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "下载完成!", 2000).show();
                percentage.setText("0%");
            }
        }
        
        @Override
        protected Boolean doInBackground(String... params) {
          boolean bool = false;
          try
          {
            // The file name is the picurl with slashes replaced, so each picture has its own file
            // in one flat folder.
            File mCacheFile = new File (MyPrivateCache.DEFAULT_CACHE_FOLDER+File.separator, imageName);  
            FileOutputStream out = new FileOutputStream(mCacheFile);  
            try
            {
                // PNG is lossless, so the quality argument of 90 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, out); 
                out.flush();
            }
            finally
            {
                out.close();
            }
            bool = true;
          }
          catch (Exception e)
          {
              
          }
          return bool;
        }
        
        
    }
}
