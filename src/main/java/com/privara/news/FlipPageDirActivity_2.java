/*
 * Shows news sections as swipeable pages beside a drawer listing the same sections. It also asks a
 * server whether a newer app version exists and, if the user agrees, downloads and installs the
 * package through the system download manager. onCreate sets up views and starts the version
 * check, then posts initData, which reads categories from the local database and builds one
 * fragment per category. Once the pager is filled, a handler message hides the loading screen,
 * first showing a cached start image if one exists. Download progress reaches the screen through a
 * content observer and a completion broadcast, both calling updateView. Some views and the pager
 * sit in public static fields; onDestroy clears them only while they still belong to this
 * instance.
 */
package com.privara.news;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.DownloadManagerPro;
import cn.trinea.android.common.util.PreferencesUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.base.supertoasts.util.AppToast;
import com.dorrolor.MyPrivateCache;
import com.dorrolor.observe.DBCategory;
import com.dorrolor.observe.DBService;
import com.dorrolor.observe.adapter.DirectoryNewsCategoryAdapter;
import com.dorrolor.observe.asyntask.HomeOffLineDownLoadTask;
import com.dorrolor.observe.entity.DiretoryNewsCategoryInfo;
import com.dorrolor.observe.entity.VersionInfo;
import com.dorrolor.observe.util.BaseFragmentActivity;
import com.dorrolor.observe.util.BitmapCache;
import com.dorrolor.observe.util.CircleImageView;
import com.dorrolor.observe.util.FunctionUtil;
import com.dorrolor.observe.util.HttpClientUtils;
import com.dorrolor.observe.util.MessageDialogUtil;
import com.dorrolor.observe.view.GifMovieView;
import com.dorrolor.observe.view.JazzyViewPager;
import com.dorrolor.observe.view.SwitchButton;
import com.evlabex.android.lib.dialogs.ISimpleDialogListener;
import com.evlabex.android.lib.dialogs.ProgressDialogFragment;
import com.evlabex.android.lib.dialogs.SimpleDialogFragment;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.geometerplus.zlibrary.ui.android.library.ZLAndroidApplication;
import org.json.JSONArray;
import org.json.JSONObject;

public class FlipPageDirActivity_2 extends BaseFragmentActivity implements
        View.OnTouchListener, ISimpleDialogListener {
    /**
     * Used as the log tag and also as the "from" extra passed to every activity this screen
     * starts.
     */
    public final static String TAG = "FlipPageDirActivity_2";
    /**
     * Static so code outside this instance can reach the pager; assigned in setupView and read by
     * the page listener, the drawer click handler and onNewIntent.
     */
    public static JazzyViewPager mViewPager;
    private NewsFragmentPagerAdapter mAdapetr;
    /**
     * One fragment per category, in category order. onNewIntent and onPageSelected cast the first
     * entry to the home-page type, so the first category is expected to have id 0.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    public boolean begin, middle, end;
    private ListView dirListView;
    private RelativeLayout btn_inMy_head;
    private RelativeLayout btn_set, search_layout;
    private DirectoryNewsCategoryAdapter directoryNewsCategoryAdapter;
    /**
     * Feeds both the drawer adapter and initFragment; updateSectionListUI clears it and refills it
     * from the database each time.
     */
    private ArrayList<DiretoryNewsCategoryInfo> diretoryNewsCategoryInfolist = new ArrayList<DiretoryNewsCategoryInfo>();
    private View headView_;
    private ImageView dir_back_btn;
    public static CircleImageView homepage_user_headimg;
    /**
     * Appended after the stored head picture name when onResume builds the avatar URL; empty
     * unless other code sets it.
     */
    public static String END_OF_HEADPICURL = "";
    public static TextView homepage_user_nickname;
    public static ImageLoader mImageLoader;
    private RequestQueue mQueue;
    public static DrawerLayout menu_drawer_layout;
    private View home_refresh_loading, home_refresh_loading_bigimg;
    private GifMovieView loading;
    private ImageView home_loading_img_1, home_loading_img_1_bigimg;
    private MyHandler handler;
    private MessageDialogUtil messageDialog;
    // 缓存封面
    private Bitmap loadBitMap;
    private DownloadManagerPro downloadManagerPro;
    private CompleteReceiver completeReceiver;
    // DownloadManager (Android 10 and later) writes only to the standard public folders
    public static String DOWNLOAD_FOLDER_NAME = Environment.DIRECTORY_DOWNLOADS;
    /**
     * Replaced by the last path segment of the server's file URL before each download. The
     * completion receiver builds the install path from this same field, so the two stay in step.
     */
    public static String DOWNLOAD_FILE_NAME = "Observe.apk";
    /**
     * Only a default; onPositiveButtonClicked overwrites it with the fileurl from the last version
     * response before queueing a download.
     */
    public static String APK_URL = "http://downloads.example:9088/fd/app/Intelconn.apk";
    private DownloadChangeObserver downloadObserver;
    private DownloadManager downloadManager;
    /**
     * Preferences key under which the latest queued download id is saved, so initData_update can
     * show progress for a download started by an earlier run.
     */
    public static String KEY_NAME_DOWNLOAD_ID = "downloadId";
    /**
     * Compared with the id carried by each completion broadcast, so broadcasts for other downloads
     * are ignored.
     */
    private long downloadId = 0;
    private Button downloadButton;
    // 下载图标和文本信息
    private TextView downloadTip, downloadSize, downloadPrecent;
    private ProgressBar downloadProgress;
    private Button downloadCancel;
    private View download_progress_show;
    /**
     * Divisors used by getAppSize to pick the M, K or B unit.
     */
    public static final int MB_2_BYTE = 1024 * 1024;
    public static final int KB_2_BYTE = 1024;
    public static boolean isShown = false;
    static String sectionList = "";
    /**
     * Prints at most two decimals and drops trailing zeros, e.g. 1.5 becomes "1.5" and 2.0 becomes
     * "2".
     */
    final static DecimalFormat DOUBLE_DECIMAL_FORMAT = new DecimalFormat("0.##");
    private SwitchButton off_line_download;
    /**
     * Static holder filled by upgrade from the version response; onPositiveButtonClicked reads its
     * fileurl and detail when the user confirms.
     */
    private static VersionInfo info = new VersionInfo();

    /**
     * Request code that onActivityResult checks before switching back to the loading view.
     */
    int REQUSET = 0X000000C8;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mQueue = Volley.newRequestQueue(this);
        mImageLoader = new ImageLoader(mQueue, new BitmapCache());
        // Static start mark; handler message 1111 subtracts it from the current time once the
        // pages are built.
        startTime = System.currentTimeMillis();
        setContentView(R.layout.dir_fragment);
        String os_version = Build.VERSION.RELEASE;// os 版本号
        // Keeps at most three characters of the release string, e.g. "4.2.2" becomes "4.2". That
        // parses to 4.2, which is below 4.3, so the window gets the hardware-acceleration flag.
        os_version = os_version.substring(0, Math.min(3, os_version.length()));
        if (Float.valueOf(os_version) < 4.3f) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        // Created before the pages are built, because initFragment fills directoryPageFragmentBaks
        // and the page listener reads both lists.
        loads = new ArrayList<Integer>();
        directoryPageFragmentBaks = new ArrayList<NewsDirectoryPageFragmentBak>();

        try {
            setupView();
            // The pager stays hidden behind the loading view until handler message 1111 or 3333
            // makes it visible.
            mViewPager.setVisibility(View.GONE);
            home_refresh_loading.setVisibility(View.VISIBLE);
            home_loading_img_1.setVisibility(View.VISIBLE);
            // Posting runs initData on the main looper after onCreate has returned, not inside it.
            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    initData();
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "requestCode--->" + requestCode);
        Log.e(TAG, "resultCode--->" + resultCode);
        if (requestCode == REQUSET) {
            mViewPager.setVisibility(View.GONE);
            home_refresh_loading.setVisibility(View.VISIBLE);
            // An empty or missing section list only raises a network toast; the loading view stays
            // up either way.
            if ("".equals(sectionList) || sectionList == null) {
                Toast.makeText(getApplicationContext(), "网络异常!", 1000).show();
            } else {
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                    }
                });

            }
        }
    }

    @Override
    public void setupView() {
        home_refresh_loading = findViewById(R.id.home_refresh_loading);
        home_loading_img_1 = (ImageView) findViewById(R.id.home_loading_img_1);
        home_refresh_loading_bigimg = findViewById(R.id.home_refresh_loading_bigimg);
        home_loading_img_1_bigimg = (ImageView) findViewById(R.id.home_loading_img_1_bigimg);
        // Created before anything else that uses it. DownloadChangeObserver hands this handler to
        // ContentObserver, and updateView sends to it, so it must exist before the observer is
        // built.
        handler = new MyHandler();

        mViewPager = (JazzyViewPager) findViewById(R.id.mViewPager);
        homepage_user_headimg = (CircleImageView) findViewById(R.id.homepage_user_headimg);
        homepage_user_nickname = (TextView) findViewById(R.id.homepage_user_nickname);
        menu_drawer_layout = (DrawerLayout) findViewById(R.id.menu_drawer_layout);
        // The settings and search rows live in a separately inflated header. Adding it to the list
        // shifts every item position by one, which the item click listener undoes.
        headView_ = LayoutInflater.from(FlipPageDirActivity_2.this).inflate(
                R.layout.activity_directory_2_head, null);
        btn_inMy_head = (RelativeLayout) findViewById(R.id.menu_top);
        btn_set = (RelativeLayout) headView_.findViewById(R.id.btn_directory_set);
        search_layout = (RelativeLayout) headView_.findViewById(R.id.menu_search);
        dir_back_btn = (ImageView) findViewById(R.id.dir_back_btn);
        loading = (GifMovieView) findViewById(R.id.loading);
        dirListView = (ListView) findViewById(R.id.dirListView);
        // Header is added before initDataMenu sets the adapter.
        dirListView.addHeaderView(headView_);
        search_layout.setOnClickListener(this);
        dir_back_btn.setOnClickListener(this);
        btn_inMy_head.setOnClickListener(this);
        btn_set.setOnClickListener(this);
        dirListView.setOnItemClickListener(new DirListViewOnItemClickListener());
        initDataMenu();
        download_progress_show = findViewById(R.id.download_progress_show);
        // Sends the request tagged 329; its reply comes back through requestComplete, which may
        // open the upgrade dialog.
        checkVersion();
        // 版本升级
        downloadManager = (DownloadManager) getSystemService(this.DOWNLOAD_SERVICE);
        downloadManagerPro = new DownloadManagerPro(downloadManager);
        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
        }
        // Must run before initData_update. That method sets a listener on downloadCancel, and its
        // first updateView makes the handler touch the progress views found here.
        initDownloadView();
        initData_update();
        // The observer watches the downloads content URI with descendants included, so any change
        // to this app's downloads triggers updateView.
        downloadObserver = new DownloadChangeObserver();
        getContentResolver().registerContentObserver(
                Uri.parse("content://downloads/my_downloads"), true, downloadObserver);
        completeReceiver = new CompleteReceiver();
        /** register download success broadcast **/
        registerReceiver(completeReceiver, new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    public void addListener() {
    }

    /**
     * Builds the pages from diretoryNewsCategoryInfolist. A category with id 0 becomes the
     * home-page fragment; any other becomes a directory fragment carrying dirId and name, and is
     * also appended to directoryPageFragmentBaks. For categories [0, 12, 15], fragments is [home,
     * dir12, dir15] and the directory list is [dir12, dir15], so pager position p maps to
     * directory index p-1.
     */
    public void initFragment() {
        try {
            int count = diretoryNewsCategoryInfolist.size();
            Log.e(TAG, "diretoryNewsCategoryInfolist.size-->" + count);
            for (int i = 0; i < count; i++) {
                Bundle data_ = new Bundle();
                Long dirId = diretoryNewsCategoryInfolist.get(i).getId(); // 栏目的id
                if (dirId == 0) {
                    FlipHomePageFragmentBak homePage = FlipHomePageFragmentBak
                            .newInstance(0L);
                    Bundle data = new Bundle();
                    data.putLong("dirId", 0L);
                    homePage.setArguments(data);
                    fragments.add(homePage);
                } else {
                    NewsDirectoryPageFragmentBak newsDirectoryPageFragment = NewsDirectoryPageFragmentBak
                            .newInstance(dirId);
                    data_.putLong("dirId", dirId);
                    Log.e("dirId======", "" + dirId);
                    data_.putString("name", diretoryNewsCategoryInfolist.get(i)
                            .getName());
                    newsDirectoryPageFragment.setArguments(data_);
                    fragments.add(newsDirectoryPageFragment);
                    directoryPageFragmentBaks.add(newsDirectoryPageFragment);
                }
            }

            // A new adapter is made on each call; setFragments hands it the page list and
            // notifies.
            mAdapetr = new NewsFragmentPagerAdapter(getSupportFragmentManager());
            mAdapetr.setFragments(fragments);
            mViewPager.setOnPageChangeListener(pageListener);
            int page_index;
            // The start page comes from the launch extras, defaulting to 0 when no extras or no
            // page_index key exist.
            if (getIntent().getExtras() != null) {
                page_index = getIntent().getExtras().getInt("page_index", 0);
            } else {
                page_index = 0;
            }
            Log.e(TAG, "current_page-->" + page_index);
            // With the limit equal to the page count, the pager keeps every page alive instead of
            // dropping pages that are out of view.
            mViewPager.setOffscreenPageLimit(fragments.size());
            mViewPager.setAdapter(mAdapetr);
            mViewPager.setCurrentItem(page_index);
            mAdapetr.notifyDataSetChanged();
            // The runnable is queued behind the pager setup, so message 1111 is handled only after
            // the adapter and current item are in place.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 1111;
                    handler.sendMessage(msg);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "Exception-->" + e.toString());
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    /**
     * Passes null; updateSectionListUI builds the section list from the local database rather than
     * from the array.
     */
    public void doSectionList() {
        updateSectionListUI(null);
    }

    public void initData() {
        doSectionList();
    }

    @Override
    public void onClick(View v) {
        // Every click first makes sure the install-check folder exists, whichever view was
        // clicked.
        final Long userid = chechUserid();
        Boolean isVip = isVip();
        File f = new File(MyPrivateCache.DEFAULT_INSTALL_CHECK);
        if (!f.exists()) {
            f.mkdirs();
        }
        switch (v.getId()) {
            case R.id.btn_directory_set:
                Intent intent = new Intent(FlipPageDirActivity_2.this,
                        SettingActivity.class);
                Bundle b = new Bundle();
                // The current page travels as page_index, the key that onNewIntent and
                // initFragment read when this screen is shown again.
                intent.putExtra("page_index", mViewPager.getCurrentItem());
                b.putString("from", FlipPageDirActivity_2.TAG);
                intent.putExtras(b);
                startActivity(intent);
                break;
            case R.id.menu_search:
                Intent intent_search = new Intent(FlipPageDirActivity_2.this,
                        SearchMainActivity.class);
                Bundle b_search = new Bundle();
                intent_search.putExtra("page_index", mViewPager.getCurrentItem());
                b_search.putString("from", FlipPageDirActivity_2.TAG);
                intent_search.putExtras(b_search);
                startActivity(intent_search);
                break;
            case R.id.menu_top:
                // A user id of 0 means no one is logged in, so the login screen opens. Every
                // non-zero id reaches the user screen, whether or not the account is VIP.
                if (0 == userid) {
                    Intent intent1 = new Intent(
                            FlipPageDirActivity_2.this,
                            LoginActivity.class);
                    Bundle b1 = new Bundle();
                    intent1.putExtra("page_index", mViewPager.getCurrentItem());
                    b1.putString("from", FlipPageDirActivity_2.TAG);
                    intent1.putExtras(b1);
                    startActivity(intent1);
                } else if (0 != userid && isVip) {
                    Intent intent1 = new Intent(
                            FlipPageDirActivity_2.this,
                            UserNameActivity.class);
                    Bundle b1 = new Bundle();
                    intent1.putExtra("page_index",
                            mViewPager.getCurrentItem());
                    b1.putString("from", FlipPageDirActivity_2.TAG);
                    intent1.putExtras(b1);
                    startActivity(intent1);
                } else if (0 != userid && !isVip) {
                    Intent intent1 = new Intent(
                            FlipPageDirActivity_2.this,
                            UserNameActivity.class);
                    Bundle b1 = new Bundle();
                    intent1.putExtra("page_index",
                            mViewPager.getCurrentItem());
                    b1.putString("from", FlipPageDirActivity_2.TAG);
                    intent1.putExtras(b1);
                    startActivity(intent1);
                } else {
                    Intent intent1 = new Intent(
                            FlipPageDirActivity_2.this,
                            UserNameActivity.class);
                    Bundle b1 = new Bundle();
                    intent1.putExtra("page_index",
                            mViewPager.getCurrentItem());
                    b1.putString("from", FlipPageDirActivity_2.TAG);
                    intent1.putExtras(b1);
                    startActivity(intent1);
                }
                break;
        }
    }

    @Override
    public void requestComplete(Object tag, Object result, boolean complete) {
        // Tag 305 carries the section list. A "breturn" of true passes the "object" array on;
        // false shows "errorinfo" in a toast. A parse error or an incomplete request calls
        // sendMessageHandler(103), which this class overrides with an empty body.
        if ((Integer) tag == 305) {
            if (complete) {
                String result_Str = (String) result;
                if (result_Str != null) {
                    try {
                        JSONObject obj = new JSONObject(result_Str);
                        if (obj.optBoolean("breturn")) {
                            updateSectionListUI(obj.getJSONArray("object"));
                        } else {
                            Log.e(TAG,
                                    obj.optString("errorinfo")
                                            + "");
                            AppToast.toastMsgCenter(FlipPageDirActivity_2.this,
                                    obj.optString("errorinfo")
                                            + "", 1500).show();
                        }
                    } catch (Exception e) {
                        sendMessageHandler(103);
                    }
                }
            } else {
                sendMessageHandler(103);
            }
        }
        // 版本检查
        if ((Integer) tag == 329) {
            if (complete) {
                String result_Str = (String) result;
                if (result_Str != null) {
                    try {
                        JSONObject obj = new JSONObject(result_Str);
                        if (obj.optBoolean("success")) {
                            upgrade(obj.getJSONObject("object"));
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Clears the list and rebuilds it from every stored DBCategory row, taking its category id and
     * section name, then calls initFragment to build the pages.
     */
    public void updateSectionListUI(JSONArray jsonArray) {
        diretoryNewsCategoryInfolist.clear();
        // 从数据库中拿出数据
        List<DBCategory> list = DBService.getDB().findAll(DBCategory.class);
        for (DBCategory dbCategory : list) {
            DiretoryNewsCategoryInfo info = new DiretoryNewsCategoryInfo();
            info.setId(dbCategory.getCategoryId());
            info.setName(dbCategory.getSectionName());
            diretoryNewsCategoryInfolist.add(info);
        }
        initFragment();
    }

    @Override
    public void sendMessageHandler(int messageCode) {

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * When a new intent targets page 0 and its "position" is 0 (a missing key also reads as 0),
     * the home-page fragment reloads its data before the pager moves. The activity then finishes
     * every other activity the application tracks, leaving this one.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle b = intent.getExtras();
        if (b != null) {
            int page_index = b.getInt("page_index", 0);
            if (page_index == 0 && b.getInt("position") == 0) {
                // Guards against a new intent that arrives before initFragment has built any
                // pages.
                if (fragments.size() > 0) {
                    Log.e(TAG, "返回到首页了-----------------------------------");
                    FlipHomePageFragmentBak fragment = (FlipHomePageFragmentBak) fragments
                            .get(0);
                    fragment.initData();
                }
            }
            mViewPager.setCurrentItem(page_index);
        }

        List<Activity> listActiviyt = ZLAndroidApplication.getInstance()
                .getActivitys();
        for (Activity activity : listActiviyt) {
            if (!FlipPageDirActivity_2.class.getName().equals(
                    activity.getClass().getName())) {
                activity.finish();
            }
        }

    }

    // 当程序是用活动存在于后台时，我们想知道活动什么时候重新回到前台。活动调用onResume()时正式进入活动已经在屏幕上了回到这个方法里。
    @Override
    public void onResume() {
        // Refreshes the drawer header on every return to the screen, so changes made on the login
        // or user screens appear here.
        super.onResume();
        try {
            String nickname;
            // A logged-in user's label falls back to the stored mobile number when the nickname is
            // null or empty. The avatar is fetched through the Volley loader, with the default
            // picture used both while loading and on error.
            if (0 != chechUserid()) {
                if (mCache.getAsString("nickname") == null
                        || "".equals(mCache.getAsString("nickname"))) {
                    nickname = mCache.getAsString("mobile");
                } else {
                    nickname = mCache.getAsString("nickname");
                }
                if (mCache.getAsString("headpicurl") == null
                        || "".equals(mCache.getAsString(
                                "headpicurl"))) {
                } else {
                    String url = HttpClientUtils.headPicUrl
                            + mCache.getAsString("headpicurl")
                            + END_OF_HEADPICURL; // 头像地址

                    homepage_user_headimg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ImageLoader.ImageListener listener = ImageLoader.getImageListener(
                            homepage_user_headimg, R.drawable.user_default_pic,
                            R.drawable.user_default_pic);
                    mImageLoader.get(url, listener);
                }
            } else {
                // Logged-out users see the please-login text and the default picture.
                nickname = getResources().getString(R.string.please_login);
                homepage_user_headimg
                        .setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
                homepage_user_headimg
                        .setImageResource(R.drawable.user_default_pic);
            }
            homepage_user_nickname.setText(nickname);
        } catch (Exception e) {
            Log.e(TAG, e.getStackTrace().toString());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode) {

            // Back never reaches super, so it opens the exit dialog instead of finishing the
            // activity.
            case KeyEvent.KEYCODE_BACK: {
                this.showExitAlert();
                result = true;
                break;
            }

            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    /**
     * Unlike upgrade, this dialog sets no request code. onPositiveButtonClicked sends every code
     * other than 1 to its exit branch.
     */
    private void showExitAlert() {
        try {
            setTheme(R.style.DialogStyleLight);
            SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment
                    .createBuilder(FlipPageDirActivity_2.this,
                            getSupportFragmentManager())
                    .setMessage(R.string.quit_comfirmed)
                    .setPositiveButtonText("确定").setNegativeButtonText("取消");
            builder.setCancelableOnTouchOutside(false);
            builder.show();
        } catch (Exception e) {
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // Code 1 belongs to the upgrade dialog; confirming it starts the package download.
        if (requestCode == 1) {
            try {
                APK_URL = info.getFileurl();
                // The file URL must contain ".apk"; anything else only shows a toast.
                if (APK_URL.indexOf(".apk") != -1) {
                    // Takes everything after the last slash, e.g. "a/b/News.apk" gives "News.apk".
                    DOWNLOAD_FILE_NAME = APK_URL.substring(
                            APK_URL.lastIndexOf("/") + 1,
                            APK_URL.length());
                    Log.e(TAG, "DOWNLOAD_FILE_NAME--:" + DOWNLOAD_FILE_NAME);
                    download_progress_show.setVisibility(View.GONE);

                    File folder = new File(DOWNLOAD_FOLDER_NAME);
                    if (!folder.exists() || !folder.isDirectory()) {
                        folder.mkdirs();
                    }
                    DownloadManager.Request request = new DownloadManager.Request(
                            Uri.parse(APK_URL));
                    File file = Environment
                            .getExternalStoragePublicDirectory(DOWNLOAD_FOLDER_NAME);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    String deleteFileName = APK_URL.substring(APK_URL
                            .lastIndexOf("/") + 1, APK_URL.lastIndexOf("."));
                    // Deletes an earlier file with the same name from the public folder before the
                    // new download is queued there.
                    if (file.isDirectory()) {
                        File[] files = file.listFiles();
                        for (int i = 0; i < files.length; i++) {
                            String fileName = files[i].getName();
                            if (fileName.equals(DOWNLOAD_FILE_NAME)) {
                                files[i].delete();
                            }
                        }
                    }

                    request.setDestinationInExternalPublicDir(
                            DOWNLOAD_FOLDER_NAME, DOWNLOAD_FILE_NAME);
                    request.setTitle(getResources().getString(R.string.app_name));
                    request.setDescription(info.getDetail());
                    // The notification stays visible while running and after completion, while the
                    // Downloads app itself does not list the download.
                    request.setNotificationVisibility(
                            DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    request.setVisibleInDownloadsUi(false);
                    // enqueue returns the id that the completion receiver and updateView compare
                    // against; saving it lets initData_update pick it up after a restart.
                    downloadId = downloadManager.enqueue(request);
                    // save the downloadId
                    PreferencesUtils.putLong(getApplicationContext(),
                            KEY_NAME_DOWNLOAD_ID, downloadId);
                    updateView();
                } else {
                    AppToast.toastMsgCenter(
                            FlipPageDirActivity_2.this,
                            "地址或文件不正确!", 1500)
                            .show();
                }
            } catch (Exception e) {
                AppToast.toastMsgCenter(
                        FlipPageDirActivity_2.this,
                        "没有SD卡或者空间不足,无法下载更新!", 1500).show();
                download_progress_show.setVisibility(View.GONE);
            }
        } else {
            // exit
            mCache.put("userid", (long) 0);
            mCache.put("membertype", "0");
            mCache.put("memberendtime", "");
            ZLAndroidApplication.getInstance().exit();
        }

    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {
    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    private void initDataMenu() {
        try {
            // The adapter is bound to the same list object that updateSectionListUI fills later.
            directoryNewsCategoryAdapter = new DirectoryNewsCategoryAdapter(
                    diretoryNewsCategoryInfolist, FlipPageDirActivity_2.this);
            dirListView.setAdapter(directoryNewsCategoryAdapter);
            directoryNewsCategoryAdapter.notifyDataSetChanged();
            dirListView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Log.e(TAG, "initDataMenu error");
        }

    }

    @Override
    public void onDestroy() {
        // Wrapped so that a receiver or observer that was never registered, for example because
        // setupView failed early inside onCreate's try, does not stop the rest of onDestroy.
        try {
            unregisterReceiver(completeReceiver);
            getContentResolver().unregisterContentObserver(downloadObserver);
        } catch (Exception e) {

        }
        // Only this screen's own views are let go: a newer screen may have set them since.
        if (menu_drawer_layout == findViewById(R.id.menu_drawer_layout)) {
            homepage_user_headimg = null;
            homepage_user_nickname = null;
            menu_drawer_layout = null;
        }
        super.onDestroy();
    }

    /**
     * Directory-page indices whose data has already been loaded, so each page loads at most once.
     */
    private ArrayList<Integer> loads;
    private ArrayList<NewsDirectoryPageFragmentBak> directoryPageFragmentBaks;
    public boolean firstPosition = true;
    /**
     * True once the last gesture settled or ended; false while a drag is in progress.
     */
    private boolean misScrolled = false;

    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int paramInt) {
            // ViewPager states 0, 1 and 2 are idle, dragging and settling. A drag on the first
            // page that never settles, such as a swipe toward the left edge with no page before
            // it, ends idle with the flag still false and opens the drawer. Setting the flag true
            // on idle stops a later idle without a drag from opening it again.
            switch (paramInt) {
                case 0:
                    if (mViewPager.getCurrentItem() == 0
                            && !misScrolled) {
                        menu_drawer_layout.openDrawer(Gravity.START);
                    }
                    misScrolled = true;
                    break;
                case 1:
                    misScrolled = false;
                    break;
                case 2:
                    misScrolled = true;
                    break;
            }
        }

        @Override
        public void onPageScrolled(int paramInt1, float paramFloat,
                int paramInt2) {
        }

        @Override
        public void onPageSelected(int position) {
            if (position == 0
                    && getIntent().getExtras() != null
                    && getIntent().getExtras().getInt("position") == 0) {
                FlipHomePageFragmentBak fragment = (FlipHomePageFragmentBak) fragments
                        .get(0);
            }

            switch (position) {
                default:
                    // Page 0 is never loaded here. The first visit to position p>0 records p-1 and
                    // calls that directory fragment's initData with p; for example, selecting 3
                    // loads directory index 2 once, and later visits to 3 skip it.
                    if (position > 0) {
                        int newPosition = position - 1;
                        if (!loads.contains(newPosition)) {
                            loads.add(newPosition);
                            directoryPageFragmentBaks.get(newPosition).initData(
                                    position);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Signs the request with the MD5 of the current millisecond time, "$", and the key resource,
     * and sends the installed version code under tag 329. Any exception while building or sending
     * goes to sendMessageHandler(100).
     */
    public void checkVersion() {
        try {
            Long times = System.currentTimeMillis();
            String url = getResources().getString(R.string.check_version);
            RequestParams params = new RequestParams();
            params.put("platform", getResources().getString(R.string.platform));
            params.put("version", getAppVersionCode(FlipPageDirActivity_2.this));
            params.put("times", times);
            params.put("sign", HttpClientUtils.md5(times + "$"
                    + getResources().getString(R.string.key)));
            Log.i(TAG, "parma:" + params.toString());
            HttpClientUtils client = new HttpClientUtils();
            client.get(this, 329, url, params, this);
        } catch (Exception e) {
            Log.e(TAG, "doNewsSectionId_Error:" + e.toString());
            sendMessageHandler(100);
        }
    }

    /**
     * Returns -1 when the package lookup fails, and that value is then sent as the version.
     */
    private int getAppVersionCode(Context context) {
        int versionCode = -1;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
            System.out.println("versionCode-->" + versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Reads the version name of the fixed package name rather than context.getPackageName(); it
     * returns "" when that package is not installed.
     */
    public static String getVerName(Context context) {
        String verName = "";
        try {
            verName = context.getPackageManager().getPackageInfo(
                    "com.privara.news", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return verName;
    }

    /**
     * Pager adapter over a caller-supplied fragment list. Returning POSITION_NONE makes every
     * notifyDataSetChanged rebuild all pages, and setFragments removes the old fragments from the
     * manager before swapping lists.
     */
    static class NewsFragmentPagerAdapter extends FragmentStatePagerAdapter {

        private FragmentManager fm;
        private ArrayList<Fragment> fragments;

        public NewsFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }

        public NewsFragmentPagerAdapter(FragmentManager fm,
                ArrayList<Fragment> fragments) {
            super(fm);
            this.fm = fm;
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            // Needs a list from setFragments or the two-argument constructor before the pager asks
            // for the count.
            return fragments.size();
        }

        @Override
        public Fragment getItem(int postion) {
            return fragments.get(postion);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        public void setFragments(ArrayList<Fragment> fragments) {
            if (this.fragments != null) {
                // The old fragments are removed in one transaction, and executePendingTransactions
                // applies it at once, so they are gone before the new list is published and
                // notifyDataSetChanged runs. commitAllowingStateLoss lets this run even after
                // state was saved.
                FragmentTransaction ft = fm.beginTransaction();
                for (Fragment f : this.fragments) {
                    ft.remove(f);
                }
                ft.commitAllowingStateLoss();
                fm.executePendingTransactions();
            }

            this.fragments = fragments;
            notifyDataSetChanged();
        }

        @Override
        public Object instantiateItem(android.view.ViewGroup container,
                int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

    }

    /*
     * 初始化数据
     */
    private void initData_update() {
        // Restores the saved download id and runs updateView, so an earlier download's progress
        // shows at once. Cancel removes that download from the system manager and refreshes the
        // view.
        downloadId = PreferencesUtils.getLong(this, KEY_NAME_DOWNLOAD_ID);
        updateView();
        downloadCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadManager.remove(downloadId);
                updateView();
            }
        });
    }

    /**
     * Returns false without launching anything when the file is missing, empty or not a regular
     * file. Otherwise it opens the package installer on a shareable URI with read permission
     * granted. The new-task flag is needed because the method accepts any Context, and starting an
     * activity from a non-activity context requires it.
     */
    public static boolean install(Context context, String filePath) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        File file = new File(filePath);
        if ((null == file) || (file.length() <= 0) || !file.exists()
                || !file.isFile()) {
            return false;
        }
        i.setDataAndType(FunctionUtil.getShareableUri(context, file),
                "application/vnd.android.package-archive");
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(i);
        return true;
    }

    public void updateView() {
        // The three values become arg1 (bytes so far), arg2 (total, negative when unknown) and obj
        // (status) of message 0, which MyHandler turns into the progress views.
        int[] bytesAndStatus = downloadManagerPro.getBytesAndStatus(downloadId);
        handler.sendMessage(handler.obtainMessage(0, bytesAndStatus[0],
                bytesAndStatus[1], bytesAndStatus[2]));
    }

    /**
     * Zero or negative gives "0M"; 3145728 gives 3M; 1536 gives 1.5K; and 512 gives 512B.
     */
    public static CharSequence getAppSize(long size) {
        if (size <= 0) {
            return "0M";
        }
        if (size >= MB_2_BYTE) {
            return new StringBuilder(16)
                    .append(DOUBLE_DECIMAL_FORMAT.format((double) size
                            / MB_2_BYTE)).append("M");
        } else if (size >= KB_2_BYTE) {
            return new StringBuilder(16)
                    .append(DOUBLE_DECIMAL_FORMAT.format((double) size
                            / KB_2_BYTE)).append("K");
        } else {
            return new StringBuilder(16).append(size).append("B");
        }
    }

    /**
     * Truncates, so 2 of 3 gives "66%". A progress above max is capped at "100%", and a
     * non-positive progress or max gives "0%".
     */
    public static String getNotiPercent(long progress, long max) {
        int rate = 0;
        if (progress > 0 && max > 0) {
            if (progress > max) {
                rate = 100;
            } else {
                rate = (int) (((double) progress / max) * 100);
            }
        }
        return new StringBuilder(16).append(rate).append("%").toString();
    }

    /**
     * Running, paused and pending count as active; successful and failed do not, so MyHandler
     * hides the progress views for them.
     */
    public static boolean isDownloading(int downloadManagerStatus) {
        return downloadManagerStatus == DownloadManager.STATUS_RUNNING
                || downloadManagerStatus == DownloadManager.STATUS_PAUSED
                || downloadManagerStatus == DownloadManager.STATUS_PENDING;
    }

    public void downloadApp() {
        // Replaces the handler and download manager objects; the observer created in setupView
        // keeps the handler it was given.
        handler = new MyHandler();
        downloadManager = (DownloadManager) getSystemService(this.DOWNLOAD_SERVICE);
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
     * Runs on the main looper. Message 0 draws download progress, 1111 ends the loading screen
     * after the pages are built, 3333 removes the start image, and 5555 only logs.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    int status = (Integer) msg.obj;
                    if (isDownloading(status)) {
                        downloadProgress.setVisibility(View.VISIBLE);
                        downloadProgress.setMax(0);
                        downloadProgress.setProgress(0);
                        downloadButton.setVisibility(View.GONE);
                        downloadSize.setVisibility(View.VISIBLE);
                        downloadPrecent.setVisibility(View.VISIBLE);
                        downloadCancel.setVisibility(View.VISIBLE);
                        // A negative total means the size is not known yet, so the bar spins and
                        // the texts show zero placeholders.
                        if (msg.arg2 < 0) {
                            downloadProgress.setIndeterminate(true);
                            downloadPrecent.setText("0%");
                            downloadSize.setText("0M/0M");
                        } else {
                            downloadProgress.setIndeterminate(false);
                            downloadProgress.setMax(msg.arg2);
                            downloadProgress.setProgress(msg.arg1);
                            downloadPrecent.setText(getNotiPercent(msg.arg1,
                                    msg.arg2));
                            downloadSize.setText(getAppSize(msg.arg1) + "/"
                                    + getAppSize(msg.arg2));
                        }
                    } else {
                        // For a finished, failed or unknown download, the whole progress panel and
                        // its parts are hidden.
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
                case 1111: {
                    long endTime = System.currentTimeMillis();
                    long spendTime1 = (endTime - startTime)
                            + WelcomeActivity.spendTime;
                    // A start image missing from the cache folder, or empty, leads straight to the
                    // pager. Otherwise the image is decoded and shown in the big loading view.
                    File f = new File(MyPrivateCache.DEFAULT_CACHE_FOLDER
                            + File.separator + "logo_start_ad.png");
                    if (!f.exists() || f.length() <= 0) {
                        home_loading_img_1.setVisibility(View.GONE);
                        home_refresh_loading.setVisibility(View.GONE);
                        home_loading_img_1_bigimg.setVisibility(View.GONE);
                        home_refresh_loading_bigimg.setVisibility(View.GONE);
                        mViewPager.setVisibility(View.VISIBLE);
                    } else {
                        FileInputStream is = null;
                        try {
                            is = new FileInputStream(f);
                        } catch (FileNotFoundException e1) {
                        }
                        home_loading_img_1.setVisibility(View.GONE);
                        home_refresh_loading.setVisibility(View.GONE);
                        home_refresh_loading_bigimg.setVisibility(View.VISIBLE);
                        home_loading_img_1_bigimg.setVisibility(View.VISIBLE);
                        home_loading_img_1_bigimg.setImageBitmap(BitmapFactory
                                .decodeStream(is));
                        if (is != null) {
                            try {
                                is.close();
                            } catch (Exception e) {
                            }
                        }
                        // Sent without delay, so the start image stays up only until the queue
                        // reaches message 3333.
                        Message msg_ad = new Message();
                        msg_ad.what = 3333;
                        handler.sendMessage(msg_ad);
                    }
                }
                break;
                case 3333: {
                    home_loading_img_1_bigimg.setVisibility(View.GONE);
                    home_refresh_loading_bigimg.setVisibility(View.GONE);
                    mViewPager.setVisibility(View.VISIBLE);
                }
                break;
                case 5555: {
                    Log.e(TAG, "====================NONE==================");
                    break;
                }
            }
        }
    }

    /**
     * 初始化downloadManager下载的视图
     */
    private void initDownloadView() {
        downloadButton = (Button) findViewById(R.id.download_button);
        downloadCancel = (Button) findViewById(R.id.download_cancel);
        downloadProgress = (ProgressBar) findViewById(R.id.download_progress);
        downloadTip = (TextView) findViewById(R.id.download_tip);
        downloadSize = (TextView) findViewById(R.id.download_size);
        downloadPrecent = (TextView) findViewById(R.id.download_precent);
    }

    /**
     * Acts only on the broadcast for the download this screen queued. On success it builds the
     * package path from the external storage root, DOWNLOAD_FOLDER_NAME and DOWNLOAD_FILE_NAME,
     * and installs it; the other statuses only refresh the view.
     */
    class CompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            long completeDownloadId = intent.getLongExtra(
                    DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (completeDownloadId == downloadId) {
                updateView();// 及时刷新界面
                switch (downloadManagerPro.getStatusById(downloadId)) {
                    case DownloadManager.STATUS_PAUSED:
                        break;
                    case DownloadManager.STATUS_PENDING:
                        break;
                    case DownloadManager.STATUS_RUNNING:
                        break;
                    case DownloadManager.STATUS_SUCCESSFUL:
                        String apkFilePath = new StringBuilder(Environment
                                .getExternalStorageDirectory().getAbsolutePath())
                                .append(File.separator)
                                .append(DOWNLOAD_FOLDER_NAME)
                                .append(File.separator).append(DOWNLOAD_FILE_NAME)
                                .toString();
                        Log.e("apkFilePath--:", apkFilePath);
                        install(context, apkFilePath);
                        break;
                    case DownloadManager.STATUS_FAILED:
                        break;
                }
            }
        }
    }

    /**
     * Drawer items share the pager's order. A category with id 0 jumps to page 0, and any other
     * goes to position minus one, the header offset. Clicking the header itself gives position 0,
     * so get(-1) throws and the catch only logs.
     */
    class DirListViewOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                Log.e(TAG, "FlipPage=============");
                // 列表带有头部视图,位置需减一
                DiretoryNewsCategoryInfo diretoryNewsCategoryInfo = diretoryNewsCategoryInfolist
                        .get(position - 1);
                menu_drawer_layout.closeDrawer(Gravity.START);
                if (0 == diretoryNewsCategoryInfo.getId()) {
                    mViewPager.setCurrentItem(0);
                } else {
                    mViewPager.setCurrentItem(position - 1);
                }
            } catch (Exception e) {
                Log.e(TAG, "DirListViewOnItemClickListener->onItemClick");
            }
        }
    }

    /**
     * 自定义ContentObserver,监听下载状态的改变,主动将视图更新
     */
    class DownloadChangeObserver extends ContentObserver {
        public DownloadChangeObserver() {
            // The handler passed here decides the thread onChange runs on, so it must be assigned
            // before this constructor runs.
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            updateView();
        }

    }

    /* 离线下载 */
    public void doHomeOffLineDownLoad() {
        // Requests section 0, page 1, up to 200 items, signed with the MD5 of "0$", the time and
        // the key. A progress dialog shows from start to finish, and a successful reply's raw
        // bytes are written to HomeOffLineDownLoadTask.filename in the public downloads folder. A
        // failed request does nothing.
        try {
            Long times = System.currentTimeMillis();
            String url = getResources().getString(R.string.news_get_sectionid);
            RequestParams params = new RequestParams();
            params.put("sectionid", 0);
            params.put("page", 1);
            params.put("pagesize", 200);
            params.put("times", times);
            params.put("sign", HttpClientUtils.md5("0$" + times + "$"
                    + getResources().getString(R.string.key)));
            HttpClientUtils.client.get(this, "http://services.news.example" + url, params,
                    new AsyncHttpResponseHandler() {

                        private DialogFragment progressDialog;

                        @Override
                        public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                Throwable arg3) {
                        }

                        @Override
                        public void onStart() {
                            setTheme(R.style.DialogStyleLight);
                            ProgressDialogFragment.ProgressDialogBuilder builder = ProgressDialogFragment
                                    .createBuilder(FlipPageDirActivity_2.this,
                                            getSupportFragmentManager());
                            builder.setCancelableOnTouchOutside(false);
                            builder.setMessage("正在下载数据,请稍候.....");
                            progressDialog = builder.show();

                        }

                        @Override
                        public void onFinish() {
                            if (progressDialog != null) {
                                progressDialog.dismissAllowingStateLoss();
                            }
                        }

                        @Override
                        public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                            try {
                                File file = Environment
                                        .getExternalStoragePublicDirectory(DOWNLOAD_FOLDER_NAME);
                                Log.e(TAG, "cachePath-->" + file.getAbsolutePath());
                                if (!file.exists()) {
                                    file.mkdirs();
                                }
                                // The finally block closes the stream even when write throws; that
                                // exception still reaches the outer catch and its toast.
                                FileOutputStream cacheFile = new FileOutputStream(file
                                        + "/" + HomeOffLineDownLoadTask.filename);
                                try {
                                    cacheFile.write(arg2);
                                } finally {
                                    cacheFile.close();
                                }
                            } catch (Exception e) {
                                Toast.makeText(getApplicationContext(), "下载失败!", 1000)
                                        .show();
                            }
                        }
                    });
        } catch (Exception e) {
            Log.e(TAG, "doHomeCacheTask Error:" + e.toString());
        }
    }

    private void upgrade(JSONObject obj) {
        // The static info is replaced on each reply, so a confirmation always downloads the most
        // recent fileurl.
        info = new VersionInfo();
        info.setId(obj.optInt("id"));
        info.setForceflag(obj.optString("forceflag"));
        info.setDetail(obj.optString("detail"));
        info.setFileurl(obj.optString("fileurl"));
        // A forceflag of "1" removes the cancel button and makes the dialog non-cancelable,
        // leaving only the confirm button.
        Boolean isforceflag = ("1".equals(obj.optString("forceflag")));
        setTheme(R.style.DialogStyleLight);
        SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment
                .createBuilder(FlipPageDirActivity_2.this,
                        getSupportFragmentManager())
                .setMessage(
                        "发现新版本,建议立即更新使用!\n" + obj.optString("detail"))
                .setPositiveButtonText("确定").setNegativeButtonText(isforceflag ? null : "取消");
        builder.setCancelableOnTouchOutside(false);
        builder.setCancelable(!isforceflag);
        // Request code 1 routes the confirm button to the download branch of
        // onPositiveButtonClicked; every other code there exits the app.
        builder.setRequestCode(1);
        builder.show();
    }

    /**
     * 当程序处于锁定或者活动将进入停止状态时调用该方法。这个方法调用后，活动很可能也要被销毁了，因此应该对临时数据和状态进行保存。等活动被重启之后，再次从操作系统销毁
     * 恢复
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Set in onCreate and read by message 1111.
     */
    public static long startTime = 0;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch event on any view that uses this listener.
        return true;
    }

}
