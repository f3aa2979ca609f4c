/*
 * Shows news sections as swipeable pages with a left sliding drawer that lists the sections, and
 * also checks for a newer app version and downloads and installs its APK through the system
 * DownloadManager. onCreate calls setupView, which wires views, starts the version request and
 * registers the download observer and completion receiver; it then posts initData, which reads the
 * cached section array into updateSectionListUI and initFragment. initFragment builds the pager
 * and drawer and posts message 1111 to MyHandler, which shows a splash ad or reveals the pager. A
 * tag-329 response opens the upgrade dialog with request code 1; confirming it enqueues a download
 * whose id is kept in preferences, and the observer, receiver and cancel button all feed progress
 * back through updateView into MyHandler's message 0. The static slidingMenu, the fragments list
 * (home page at index 0) and downloadId are shared across these paths.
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
import android.os.AsyncTask;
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import com.dorrolor.MyPrivateCache;
import com.dorrolor.observe.adapter.DirectoryNewsCategoryAdapter;
import com.dorrolor.observe.asyntask.HomeOffLineDownLoadTask;
import com.dorrolor.observe.entity.DiretoryNewsCategoryInfo;
import com.dorrolor.observe.entity.VersionInfo;
import com.dorrolor.observe.util.BaseFragmentActivity;
import com.dorrolor.observe.util.HttpClientUtils;
import com.dorrolor.observe.util.MessageDialogUtil;
import com.dorrolor.observe.view.GifMovieView;
import com.dorrolor.observe.view.JazzyViewPager;
import com.dorrolor.observe.view.SwitchButton;
import com.dorrolor.slidingmenu.lib.SlidingMenu;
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

/**
 * Receives network results through requestComplete and dialog button presses through
 * ISimpleDialogListener; most entry points catch Exception and carry on, so a failure partway
 * leaves the loading screen or pager in whatever state it had reached.
 */
public class FlipPageDirActivity_2Copy extends BaseFragmentActivity implements ISimpleDialogListener{
    /**
     * Hidden in onCreate and onActivityResult; only the 1111 and 3333 messages in MyHandler make
     * it visible again.
     */
    private JazzyViewPager mViewPager;
    private NewsFragmentPagerAdapter mAdapetr;

    private ListView dirListView;
    /**
     * initFragment appends the home fragment first, so index 0 holds a FlipHomePageFragmentBak;
     * several methods cast get(0) to that type and rely on this order.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    public static final String TAG = "FlipPageDirActivity_2";
    /**
     * Index 0 is the synthetic home entry with id 0 added by updateSectionListUI and
     * LoadViewPagerDataTask; the drawer adapter is bound to this same list instance, so clearing
     * and refilling it changes what the drawer shows.
     */
    private ArrayList<DiretoryNewsCategoryInfo> diretoryNewsCategoryInfolist = new ArrayList<DiretoryNewsCategoryInfo>();
    private DirectoryNewsCategoryAdapter directoryNewsCategoryAdapter;
    /**
     * Holds the progress dialog shown by LoadViewPagerDataTask.onPreExecute so onPostExecute can
     * dismiss it.
     */
    private static DialogFragment fragment;
    private static final int DOWNLOAD＿TAG = 1;

    private CompleteReceiver completeReceiver; // 接受下载完成广播

    private DownloadManager downloadManager; // 下载管理类

    private DownloadManagerPro downloadManagerPro; // 下载管理辅助类

    /**
     * Zero until initData_update restores it from preferences or onPositiveButtonClicked enqueues
     * a new download; CompleteReceiver ignores completion broadcasts for any other id.
     */
    private long downloadId = 0;// 当前下载ID

    private MyHandler handler;

    /**
     * Built with the activity's handler, so its onChange runs on the main thread and can touch
     * views through updateView.
     */
    private DownloadChangeObserver downloadObserver;// 下载监听
    // 获取View
    private Button downloadButton, downloadCancel;

    private ProgressBar downloadProgress;

    private TextView downloadTip, downloadSize, downloadPrecent;

    /**
     * Public static and mutable: onPositiveButtonClicked overwrites the file name and URL from the
     * server's version info, and CompleteReceiver rebuilds the installed file path from the folder
     * and name.
     */
    public static String DOWNLOAD_FOLDER_NAME = "ObserveApp";// 下载路径

    public static String DOWNLOAD_FILE_NAME = "Observe.apk";// 下载文件名

    public static String APK_URL = "http://apps.example:9088/fd/app/Intelconn.apk";// 安装包下载地址

    /**
     * Replaced by upgrade on each tag-329 success and read when the upgrade dialog's positive
     * button is pressed.
     */
    private static VersionInfo info = new VersionInfo();

    /**
     * Preference key under which the current download id is saved, so a later launch can keep
     * showing that download's progress.
     */
    public static String KEY_NAME_DOWNLOAD_ID = "downloadId"; // sharepreference中用于记录当前正在下载ID的名称

    private RelativeLayout btn_set, btn_inMy; // 侧滑菜单的我的设定和设置按钮

    private SwitchButton off_line_download; // 侧滑菜单的离线下载按钮

    public static boolean isShown = false;

    /**
     * Static, so it outlives a single activity instance; DrawerView.initSlidingMenu reuses it only
     * when its context is the current activity.
     */
    public static SlidingMenu slidingMenu;

    private RelativeLayout search_layout; // 侧滑菜单的搜索按钮

    private View headView_; // 侧滑菜单头部

    private View download_progress_show;

    private ImageView dir_back_btn;

    private MessageDialogUtil messageDialog;

    /**
     * Request code matched in onActivityResult.
     */
    int REQUSET = 200;

    private View home_refresh_loading;

    /**
     * Set at the start of onCreate; MyHandler's 1111 case reads it together with
     * WelcomeActivity.spendTime.
     */
    public static long startTime = 0;

    private ImageView gesture_1, gesture_2, knew_2;

    private GifMovieView loading;

    private ImageView home_loading_img_1;

    private View electronic_btn;

    /**
     * onActivityResult checks it; when it is null or empty only a network-error toast is shown.
     */
    static String sectionList = "";

    public boolean begin, middle, end;

    public boolean firstPosition = true;

    /**
     * Byte thresholds used by getAppSize to pick the B, K or M unit.
     */
    public static final int KB_2_BYTE = 1024;
    public static final int MB_2_BYTE = 1024 * 1024;

    /**
     * Keeps up to two decimals and drops trailing zeros, e.g. 1.5 formats as "1.5" and 2.0 as "2".
     */
    static final DecimalFormat DOUBLE_DECIMAL_FORMAT = new DecimalFormat(
            "0.##");
    /**
     * Read by MyHandler's 2222 case; when null the default loading drawable is used instead.
     */
    private Bitmap loadBitMap;

    /**
     * On page 0 the home fragment may be flipped back to its first page and the drawer may be
     * swiped open from anywhere; on every other page swiping the drawer is turned off so
     * horizontal swipes go to the pager.
     */
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int position) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (position == 0) {
                // getInt("position") returns 0 when the key is absent, so any launch extras
                // without that key also trigger the flip.
                if(null != getIntent().getExtras()){
                if (getIntent().getExtras().getInt("position") == 0) {
                    FlipHomePageFragmentBak fragtemp = (FlipHomePageFragmentBak) fragments
                            .get(0);
                    fragtemp.autoFlipToPageOne();
                }
                }
            }

            switch (position) {
            case 0:
                slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
                break;
            default:
                slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
                break;
            }
        }

    };

    /**
     * The section list is loaded through a posted Runnable, so the pager is built on a later
     * main-thread turn, after onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTime = System.currentTimeMillis();
        setContentView(R.layout.dir_fragment);
        try {
            // setupView must run first: it creates the handler, view references and download
            // manager that initData and MyHandler use.
            setupView();
            mViewPager.setVisibility(View.GONE);
            home_refresh_loading.setVisibility(View.VISIBLE);
            home_loading_img_1.setVisibility(View.VISIBLE);
            // A local Handler on the main looper, separate from the MyHandler field.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    initData();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * For REQUSET this hides the pager and shows the loading view; neither branch makes the pager
     * visible again here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "requestCode--->" + requestCode);
        Log.e(TAG, "resultCode--->" + resultCode);
        if (requestCode == REQUSET) {
            mViewPager.setVisibility(View.GONE);
            home_refresh_loading.setVisibility(View.VISIBLE);
            // "".equals(null) is false, so a null sectionList passes the first test, then fails
            // the null check and goes to the else branch.
            if (!"".equals(sectionList) && sectionList != null) {
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            } else {
                Toast.makeText(getApplicationContext(), "网络异常!", 1000).show();
            }
        }

    }

    /**
     * Order matters: MyHandler is created before the observer (whose constructor takes the
     * handler), and initView runs before initData_update because updateView's message touches the
     * download panel views. checkVersion only starts an asynchronous request, and its answer
     * arrives later in requestComplete.
     */
    @Override
    public void setupView() {
        home_refresh_loading = findViewById(R.id.home_refresh_loading);
        home_loading_img_1 = (ImageView) findViewById(R.id.home_loading_img_1);
        handler = new MyHandler();
        mViewPager = (JazzyViewPager) findViewById(R.id.mViewPager);
        download_progress_show = (View) findViewById(R.id.download_progress_show);
        gesture_1 = (ImageView) findViewById(R.id.gesture_1);
        gesture_2 = (ImageView) findViewById(R.id.gesture_2);
        knew_2 = (ImageView) findViewById(R.id.knew_2);
        // The version request is issued here; its answer comes back as tag 329.
        checkVersion();
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        downloadManagerPro = new DownloadManagerPro(downloadManager);
        Intent data = getIntent();
        if (data != null) {
            data.getData();
        }
        initView();
        initData_update();
        downloadObserver = new DownloadChangeObserver();
        // notifyForDescendants is true, so a change to any row of the download provider triggers
        // updateView, which then looks up only downloadId.
        getContentResolver().registerContentObserver(
                Uri.parse("content://downloads/my_downloads"), true, downloadObserver);
        completeReceiver = new CompleteReceiver();
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(completeReceiver, new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    public void addListener() {
    }

    /**
     * Builds one page per category: the home fragment with dirId 0, then a
     * NewsDirectoryPageFragmentBak for each entry with a non-zero id, which skips the synthetic
     * home entry. Example: cached ids 5, 7, 9 give the list [0,5,7,9], four fragments [home,5,7,9]
     * and an offscreen limit of 4.
     */
    public void initFragment() {
        try {
            final int count = diretoryNewsCategoryInfolist.size();
            Log.e(TAG, "diretoryNewsCategoryInfolist.size-->" + count);
            FlipHomePageFragmentBak fragtemp = FlipHomePageFragmentBak
                    .newInstance(0L);
            Bundle args_temp = new Bundle();
            args_temp.putLong("dirId", 0);
            fragtemp.setArguments(args_temp);
            fragments.add(fragtemp);
            for (int i = 0; i < count; i++) {
                Bundle args = new Bundle();
                Long dirId = diretoryNewsCategoryInfolist.get(i).getId();
                // An entry whose id is 0, including one where optLong found no "id", gets no page,
                // which shifts the pager positions of later entries against their list positions.
                if (dirId.longValue() != 0) {
                    NewsDirectoryPageFragmentBak newsDirectoryPageFragment = NewsDirectoryPageFragmentBak
                            .newInstance(dirId);
                    args.putLong("dirId", dirId);
                    newsDirectoryPageFragment.setArguments(args);
                    fragments.add(newsDirectoryPageFragment);
                }
            }
            // A fresh adapter has no previous list, so setFragments removes nothing and just
            // stores the list.
            mAdapetr = new NewsFragmentPagerAdapter(getSupportFragmentManager());
            mAdapetr.setFragments(fragments);
            mViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);
            mViewPager.setAdapter(mAdapetr);
            mViewPager.setOnPageChangeListener(pageListener);
            int current_page = 0;
            // page_index from the launch extras selects the first page shown; it defaults to 0.
            if (null != getIntent().getExtras()) {
                current_page = getIntent().getExtras().getInt("page_index", 0);
            }
            Log.e(TAG, "current_page-->" + current_page);
            mViewPager.setCurrentItem(current_page);
            // A limit equal to the page count keeps every page's fragment alive once created.
            mViewPager.setOffscreenPageLimit(fragments.size());
            slidingMenu = new DrawerView().initSlidingMenu();

            // Drawer swiping is turned off while the splash or loading view is up; MyHandler's
            // 3333 and 1111 branches set the same mode when revealing the pager.
            if (slidingMenu.getTouchModeAbove() == SlidingMenu.TOUCHMODE_FULLSCREEN) {
                slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
            }
            if (slidingMenu.getTouchModeAbove() == SlidingMenu.TOUCHMODE_FULLSCREEN) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = 5555;
                        handler.sendMessage(message);
                    }
                });
            }

            // The Runnable itself sends 1111, so the splash step is handled after work already
            // queued on the main looper.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1111;
                    handler.sendMessage(message);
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
     * Reads the cached "SECTION_LIST" array from mCache; if it yields null, updateSectionListUI
     * fails at length(), the exception is caught, and no pages are built.
     */
    public void doSectionList() {
        updateSectionListUI(mCache.getAsJSONArray("SECTION_LIST"));
    }

    public void initData() { // 从缓存加载栏目列表
        doSectionList();
    }

    /**
     * Single click handler for the drawer header buttons, the gesture tutorial images and other
     * views. Each navigation carries the current page as "page_index", the same key initFragment
     * and onNewIntent read to choose a page, plus a "from" marker in the bundle.
     */
    @Override
    public void onClick(View v) {
        // The user id and VIP flag are read on every click, even for cases that do not use them.
        final Long userid = chechUserid();
        final Boolean isVip = isVip();
        switch (v.getId()) {
        case R.id.slideMenu:
            Log.e(TAG, "slidemenu===============");
            if (slidingMenu == null) {
                slidingMenu = new DrawerView().initSlidingMenu();
            }
            // Swiping is turned off before the menu is opened from the button.
            slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);  
            slidingMenu.showMenu();
            break;
        case R.id.gesture_1:
            slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
            break;
        case R.id.gesture_2:
            slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
            break;
        // Two-step gesture tutorial: the first tap swaps gesture_1 for gesture_2; the second hides
        // all three images, allows full-screen drawer swiping, and stores "isReaded" in the cache.
        case R.id.knew_2:
            if (gesture_1.getVisibility() == View.VISIBLE) {
                slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
                gesture_1.setVisibility(View.GONE);
                gesture_2.setVisibility(View.VISIBLE);
            } else {
                gesture_1.setVisibility(View.GONE);
                gesture_2.setVisibility(View.GONE);
                knew_2.setVisibility(View.GONE);
                slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
                mCache.put("isReaded", "isReaded");
            }
            break;
        case R.id.btn_inMy:
            // A user id of 0 means no login and opens the login screen; a logged-in user opens the
            // VIP or the regular user page depending on isVip.
            if (0L == userid) {
                Intent intent = new Intent(FlipPageDirActivity_2Copy.this,
                        LoginActivity.class);
                Bundle bundle = new Bundle();
                intent.putExtra("page_index", mViewPager.getCurrentItem());
                bundle.putString("from", "FlipPageDirActivity_2");  
                intent.putExtras(bundle);
                startActivity(intent);
            } else if (0L != userid && isVip) {
                Intent intent = new Intent(FlipPageDirActivity_2Copy.this,
                        UserNameVIPActivity.class);
                Bundle bundle = new Bundle();
                intent.putExtra("page_index", mViewPager.getCurrentItem());
                bundle.putString("from", "FlipPageDirActivity_2");  
                intent.putExtras(bundle);
                startActivity(intent);
            } else if (0L != userid && !isVip) {
                Intent intent = new Intent(FlipPageDirActivity_2Copy.this,
                        UserNameActivity.class);
                Bundle bundle = new Bundle();
                intent.putExtra("page_index", mViewPager.getCurrentItem());
                bundle.putString("from", "FlipPageDirActivity_2");  
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                Intent intent = new Intent(FlipPageDirActivity_2Copy.this,
                        UserNameActivity.class);
                Bundle bundle = new Bundle();
                intent.putExtra("page_index", mViewPager.getCurrentItem());
                bundle.putString("from", "FlipPageDirActivity_2");  
                intent.putExtras(bundle);
                startActivity(intent);
            }
            break;
        case R.id.electronic_btn:
            Intent intent = new Intent(this, ElectronicTelgramActivity.class);
            Bundle bundle = new Bundle();
            intent.putExtra("page_index", mViewPager.getCurrentItem());
            bundle.putString("from", "FlipPageDirActivity_2");  
            intent.putExtras(bundle);
            startActivity(intent);
            break;
        case R.id.rl1:
            Intent search_intent = new Intent(this, SearchMainActivity.class);
            Bundle search_bundle = new Bundle();
            search_intent.putExtra("page_index", mViewPager.getCurrentItem());
            search_bundle.putString("from", "FlipPageDirActivity_2");  
            search_intent.putExtras(search_bundle);
            startActivity(search_intent);
            break;
        case R.id.btn_directory_set:
            Intent setintent = new Intent(this, SettingActivity.class);
            Bundle setbundle = new Bundle();
            setintent.putExtra("page_index", mViewPager.getCurrentItem());
            setbundle.putString("from", "FlipPageDirActivity_2");  
            setintent.putExtras(setbundle);
            startActivity(setintent);
            break;
        case R.id.dir_slide_menu:
            if (slidingMenu == null) {
                slidingMenu = new DrawerView().initSlidingMenu();
            }
            slidingMenu.showMenu();
            break;

        // Flips the home fragment back to its first page; this needs fragments to be non-empty,
        // which only holds after initFragment.
        case R.id.home_img_btn:
            FlipHomePageFragmentBak fragtemp = (FlipHomePageFragmentBak) fragments
                    .get(0);
            fragtemp.autoFlipToPageOne();
            break;
        default:
            break;
        }
    }

    /**
     * The tag is the Integer request id passed to HttpClientUtils: 305 carries a section list, 329
     * the version check from checkVersion. A failed status or a parse error in the 305 branch
     * sends 103, while a 329 failure is dropped silently.
     */
    @Override
    public void requestComplete(Object tag, Object results, boolean status) {
        if (305 == (Integer) tag) {
            if (status) {
                String result_Str = (String) results;
                if (result_Str != null) {
                    JSONObject json_category = null;
                    try {
                        json_category = new JSONObject(result_Str);
                        // "breturn" true means the section array is in "object"; otherwise the
                        // server's "errorinfo" text is shown to the user.
                        if (json_category.optBoolean("breturn")) {
                            updateSectionListUI(json_category
                                    .getJSONArray("object"));
                        } else {
                            Log.e(TAG, String.valueOf(json_category
                                    .optString("errorinfo")));
                            messageDialog.showWrongMessage(json_category
                                    .optString("errorinfo") + "");
                        }
                    } catch (Exception e) {
                        sendMessageHandler(103);
                    }
                }
            } else {
                sendMessageHandler(103);
            }
        }
        if (329 == (Integer) tag) {
            if (status) {
                String result_Str = (String) results;
                if (result_Str != null) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result_Str);
                        // Only a response with "success" true opens the upgrade dialog, using its
                        // "object" member as the version record.
                        if (jsonObject.optBoolean("success")) {
                            JSONObject jsonArray = jsonObject
                                    .getJSONObject("object");
                            upgrade(jsonArray);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }

    }

    /**
     * Rebuilds the category list as the home entry (id 0, name 首页) followed by one entry per array
     * element, then builds the pages. optLong and optString turn missing keys into 0 and "".
     * Example: [{"id":12,"name":"A"}] yields [home(0), A(12)].
     */
    public void updateSectionListUI(final JSONArray jsonArray) {
        try {
            diretoryNewsCategoryInfolist.clear();
            DiretoryNewsCategoryInfo home_info = new DiretoryNewsCategoryInfo();
            home_info.setId(0L);
            home_info.setName("首页");
            diretoryNewsCategoryInfolist.add(home_info);

            for (int i = 0; i < jsonArray.length(); i++) {
                // An element that is not a JSONObject throws ClassCastException; the catch then
                // skips initFragment, and entries already added stay in the list.
                JSONObject category_json = (JSONObject) jsonArray.get(i);
                DiretoryNewsCategoryInfo diretoryNewsCategoryInfo = new DiretoryNewsCategoryInfo();
                diretoryNewsCategoryInfo.setId(category_json.optLong("id"));
                diretoryNewsCategoryInfo.setName(category_json
                        .optString("name"));
                Log.e(TAG,
                        "name---->" + category_json.optString("name")
                                + ",id-->" + category_json.optLong("id"));
                diretoryNewsCategoryInfolist.add(diretoryNewsCategoryInfo);
            }
            initFragment();
        } catch (Exception e) {
            sendMessageHandler(103);
        }
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Empty in this class, so the error codes 100 and 103 passed from other methods have no effect
     * here.
     */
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
     * Handles a new launch of this existing instance: it moves to page_index, optionally flips the
     * home page to its start, then finishes every other activity the application tracks.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        if (null != bundle) {
            int current_page = bundle.getInt("page_index", 0);
            if (current_page == 0) {
                // A missing "position" reads as 0, so page 0 with no position also flips the home
                // page; the size check avoids get(0) before initFragment has run.
                if (bundle.getInt("position") == 0) {
                    if (fragments.size() > 0) {
                        FlipHomePageFragmentBak fragtemp = (FlipHomePageFragmentBak) fragments
                                .get(0);
                        fragtemp.autoFlipToPageOne();
                    }
                }
            }
            mViewPager.setCurrentItem(current_page);
        }
        List<Activity> listActiviyt = ZLAndroidApplication.getInstance()
                .getActivitys();
        for (Activity activity : listActiviyt) {
            // Comparing class names keeps every instance of this class alive, not just this one.
            if (!FlipPageDirActivity_2Copy.class.getName().equals(activity
                    .getClass().getName())) {
                activity.finish();
            }
        }
    }

    /**
     * MessageDialogUtil is recreated on every resume; requestComplete and onPositiveButtonClicked
     * use this field. Any exception, for example from a drawer not yet built, is swallowed, and
     * the rest of the block is skipped.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            Log.e("FlipPageDirActivity_2", "FlipPageDirActivity_2 on Resume...............");
            messageDialog = new MessageDialogUtil(this);
            // While the home page shows the gesture tutorial, drawer swiping stays off so the
            // tutorial taps are not taken as drawer drags.
            if (mViewPager.getCurrentItem() == 0
                    && gesture_1.getVisibility() == View.VISIBLE) {
                slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
            } else {
                slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
            }

            // A drawer left open when another screen was shown is closed on return.
            if (slidingMenu != null) {
                if (slidingMenu.isMenuShowing()) {
                    slidingMenu.toggle();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Back never finishes the activity directly; it always opens the exit confirmation, and other
     * keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;

        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            showExitAlert();
            result = true;
            break;

        default:
            result = super.onKeyDown(keyCode, event);
            break;
        }

        return result;
    }

    /**
     * No request code is set here; onPositiveButtonClicked treats any code other than 1 as this
     * exit confirmation.
     */
    private void showExitAlert() {
        setTheme(R.style.DialogStyleLight);
        SimpleDialogFragment.SimpleDialogBuilder dialog  = SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                .setMessage(R.string.quit_comfirmed).setPositiveButtonText(
                        "确定").setNegativeButtonText("取消");		
        dialog.setCancelableOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Request code 1 is the upgrade dialog from upgrade. The file name is taken from the URL's
     * last path segment: for "a/b/News.apk" DOWNLOAD_FILE_NAME becomes "News.apk". Any other code
     * is the exit dialog, which logs the user out of the cache and exits the application.
     */
    @Override
    public void onPositiveButtonClicked(int requestCode) {
        if (requestCode == 1) {
            try {
                APK_URL = info.getFileurl();
                // indexOf accepts ".apk" anywhere in the URL, not only as a suffix.
                if (APK_URL.indexOf(".apk") != -1) {
                    DOWNLOAD_FILE_NAME = APK_URL.substring(
                            APK_URL.lastIndexOf("/") + 1, APK_URL.length());
                    Log.e(TAG, "DOWNLOAD_FILE_NAME--:" + DOWNLOAD_FILE_NAME);
                    download_progress_show.setVisibility(View.GONE);
                    File folder = new File(DOWNLOAD_FOLDER_NAME);
                    if (!folder.exists() || !folder.isDirectory()) {
                        folder.mkdirs();
                    }
                    DownloadManager.Request down = new DownloadManager.Request(
                            Uri.parse(APK_URL));
                    File file = Environment
                            .getExternalStoragePublicDirectory(DOWNLOAD_FOLDER_NAME);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    String deleteFileName = APK_URL.substring(
                            APK_URL.lastIndexOf("/") + 1,
                            APK_URL.lastIndexOf("."));
                    // CompleteReceiver rebuilds the path from the same folder and name, so an
                    // earlier file with that name is deleted before the new download is queued.
                    if (file.isDirectory()) {
                        File[] objects = file.listFiles();
                        for (int i = 0; i < objects.length; i++) {
                            String fileName = objects[i].getName();
                            if (fileName.equals(DOWNLOAD_FILE_NAME)) {
                                objects[i].delete();
                            }
                        }
                    }
                    // 设置下载文件存放路径及文件名
                    down.setDestinationInExternalPublicDir(DOWNLOAD_FOLDER_NAME,
                            DOWNLOAD_FILE_NAME);

                    down.setTitle(getResources().getString(R.string.app_name));
                    down.setDescription(info.getDetail());
                    // 下载中及完成后都在通知栏显示
                    down.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    down.setVisibleInDownloadsUi(false);
                    // 获取唯一ID
                    downloadId = downloadManager.enqueue(down);
                    PreferencesUtils.putLong(getApplicationContext(),
                            KEY_NAME_DOWNLOAD_ID, downloadId);
                    updateView();
                } else {
                    messageDialog.showWrongMessage("地址或文件不正确!");
                }
            } catch (Exception e) {
                messageDialog.showWrongMessage("没有SD卡或者空间不足,无法下载更新!");
                download_progress_show.setVisibility(View.GONE);
            }
        } else {
            // Clears the cached login and membership fields before the whole application exits.
            mCache.put("userid", 0L);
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

    /**
     * Main-thread message switch: 0 is download progress from updateView (arg1 bytes done, arg2
     * total bytes, obj status), 1111 starts the splash step, 3333 reveals the pager, 2222 sets the
     * loading image, and 5555 turns drawer swiping off.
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

                    // A negative total means the size is not known yet, so the bar is
                    // indeterminate and the texts show zero.
                    if (msg.arg2 < 0) {
                        downloadProgress.setIndeterminate(true);
                        downloadPrecent.setText("0" + "%");
                        downloadSize.setText("0M" + "/" + "0M");
                    } else {
                        downloadProgress.setIndeterminate(false);
                        downloadProgress.setMax(msg.arg2);
                        downloadProgress.setProgress(msg.arg1);

                        // Example: arg1 5242880 and arg2 10485760 give "50%" and "5M/10M".
                        downloadPrecent.setText(getNotiPercent(msg.arg1,
                                msg.arg2));

                        downloadSize.setText(getAppSize(msg.arg1) + "/"
                                + getAppSize(msg.arg2));
                    }
                } else {
                    // Any status other than running, paused or pending (finished, failed or
                    // unknown id) hides the whole download panel.
                    int i = 0;
                    download_progress_show.setVisibility(View.GONE);
                    downloadProgress.setVisibility(View.GONE);
                    downloadProgress.setMax(i);
                    downloadProgress.setProgress(i);
                    downloadButton.setVisibility(View.GONE);
                    downloadSize.setVisibility(View.GONE);
                    downloadPrecent.setVisibility(View.GONE);
                    downloadCancel.setVisibility(View.GONE);
                }

                break;
            case 3333: {
                home_loading_img_1.setVisibility(View.GONE);
                home_refresh_loading.setVisibility(View.GONE);
                mViewPager.setVisibility(View.VISIBLE);
                slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
            }
                break;
            case 2222: {
                if (null == loadBitMap) {
                    home_loading_img_1
                            .setBackgroundResource(R.drawable.home_loading);
                } else {
                    android.view.ViewGroup.LayoutParams LayoutParams = home_loading_img_1
                            .getLayoutParams();
                    LayoutParams.width = LayoutParams.MATCH_PARENT;
                    LayoutParams.height = LayoutParams.MATCH_PARENT;
                    home_loading_img_1.setLayoutParams(LayoutParams);
                    home_loading_img_1.setImageBitmap(loadBitMap);
                }
            }
                break;
            // If a non-empty "logo_start_ad.png" exists in the private cache folder, it is decoded
            // into the loading image and 3333 reveals the pager 2000 ms later; otherwise the pager
            // is revealed at once.
            case 1111: {
                long endTime = System.currentTimeMillis();
                long l = endTime - startTime + WelcomeActivity.spendTime;

                File f = new File(MyPrivateCache.DEFAULT_CACHE_FOLDER
                        + File.separator + "logo_start_ad.png");
                if (f.exists() && f.length() > 0) {
                    FileInputStream is = null;
                    try {
                        is = new FileInputStream(f);
                    } catch (FileNotFoundException e) {
                    }
                    home_loading_img_1.setImageBitmap(BitmapFactory
                            .decodeStream(is));
                    // The stream is closed right after decoding because the bitmap has already
                    // been read from it.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (Exception e) {

                        }
                    }
                    // 启动广告图显示2秒后进入主界面
                    Message message = new Message();
                    message.what = 3333;
                    handler.sendMessageDelayed(message, 2000);
                } else {
                    home_loading_img_1.setVisibility(View.GONE);
                    home_refresh_loading.setVisibility(View.GONE);
                    mViewPager.setVisibility(View.VISIBLE);
                    slidingMenu
                            .setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
                }
            }
                break;
            case 5555: {
                Log.e("FlipPageDirActivity_2",
                        "====================NONE==================");
                slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
            }
                break;
            default:
                break;
            }
        }
    }

    /**
     * Builds the left drawer once per activity instance: it attaches it to the content, inflates
     * the header whose buttons route to onClick, hooks list rows to
     * DirListViewOnItemClickListener, and binds the category list through initDataMenu.
     */
    class DrawerView {

        public SlidingMenu initSlidingMenu() {
            // A static menu left from an earlier instance of this activity has another context, so
            // it is rebuilt rather than reused.
            if (slidingMenu != null
                    && slidingMenu.getContext() == FlipPageDirActivity_2Copy.this)
                return slidingMenu;
            try {
                slidingMenu = new SlidingMenu(FlipPageDirActivity_2Copy.this);

                slidingMenu.setMode(SlidingMenu.LEFT);
                // New menus start with swiping off; onResume, the tutorial and page changes adjust
                // it later.
                slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);

                slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
                slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
                // 设置渐入渐出效果的值
                slidingMenu.setFadeDegree(0.35f);
                slidingMenu.attachToActivity(FlipPageDirActivity_2Copy.this,
                        SlidingMenu.SLIDING_CONTENT);
                // 左菜单
                slidingMenu.setBehindWidthRes(R.dimen.left_drawer_avatar_size);
                // 设置menu的布局文件
                slidingMenu.setMenu(R.layout.activity_directory_2);
                headView_ = LayoutInflater.from(FlipPageDirActivity_2Copy.this)
                        .inflate(R.layout.activity_directory_2_head, null);
                btn_inMy = (RelativeLayout) headView_
                        .findViewById(R.id.btn_inMy);
                btn_set = (RelativeLayout) headView_
                        .findViewById(R.id.btn_directory_set);

                search_layout = (RelativeLayout) headView_
                        .findViewById(R.id.rl1);

                dir_back_btn = (ImageView) slidingMenu
                        .findViewById(R.id.dir_back_btn);

                loading = (GifMovieView) slidingMenu.findViewById(R.id.loading);
                electronic_btn = (View) headView_
                        .findViewById(R.id.electronic_btn);

                dirListView = (ListView) slidingMenu
                        .findViewById(R.id.dirListView);
                // The header is added before initDataMenu calls setAdapter, the order older
                // ListView versions require; it occupies row 0, which the item listener offsets by
                // one.
                dirListView.addHeaderView(headView_);

                search_layout.setOnClickListener(FlipPageDirActivity_2Copy.this);
                dir_back_btn.setOnClickListener(FlipPageDirActivity_2Copy.this);
                btn_inMy.setOnClickListener(FlipPageDirActivity_2Copy.this);
                btn_set.setOnClickListener(FlipPageDirActivity_2Copy.this);
                electronic_btn.setOnClickListener(FlipPageDirActivity_2Copy.this);
                dirListView
                        .setOnItemClickListener(new DirListViewOnItemClickListener());
                // Stays hidden until initDataMenu has bound the adapter and shows the list.
                dirListView.setVisibility(View.GONE);
                initDataMenu();
            } catch (Exception e) {
                Log.e(TAG, "DrawerView Init-->" + e.toString());
            }
            return slidingMenu;
        }
    }

    /**
     * Pager adapter over the shared fragment list; instantiateItem records each page in
     * JazzyViewPager for its transition effect, and destroyItem removes that recorded view without
     * calling the superclass.
     */
    class NewsFragmentPagerAdapter extends FragmentStatePagerAdapter {

        private ArrayList<Fragment> fragments;
        private FragmentManager fm;

        public NewsFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }

        /**
         * The list argument is not stored here, so setFragments must still be called before the
         * pager asks for getCount.
         */
        public NewsFragmentPagerAdapter(FragmentManager fm,
                ArrayList<Fragment> fragments) {
            super(fm);
            this.fm = fm;

        }

        /**
         * Needs setFragments to have been called first; before that the field is null.
         */
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * 防止fragment刷新无效
         * 
         * @param object
         * @return
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * Removes the previous list's fragments from the manager and runs the removal at once
         * before swapping in the new list; commitAllowingStateLoss lets this happen even after
         * state has been saved.
         */
        public void setFragments(ArrayList<Fragment> fragments) {
            if (this.fragments != null) {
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
        public Object instantiateItem(ViewGroup container, int position) {
            Object obj = super.instantiateItem(container, position);
            mViewPager.setObjectForPosition(obj, position);
            return obj;
        }

        /**
         * 从容器中移除 JazzyViewPager 记录的该位置视图.
         * 
         * @see android.support.v4.view.PagerAdapter#destroyItem(android.view.ViewGroup,
         *      int, java.lang.Object)
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mViewPager.findViewFromObject(position));
        }

    }

    /**
     * List row 0 is the header, so category index = position - 1. The home entry closes the
     * drawer, flips the home page to its start and shows page 0; other rows show page position -
     * 1, which matches the fragment index only while no later category has id 0. Example: row 3
     * opens category index 2 on page 2. A header tap asks for index -1, throws, and is ignored.
     */
    class DirListViewOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            try {
                Log.e(TAG, "FlipPage=============");
                // position 0 是列表头部
                if (0L == diretoryNewsCategoryInfolist.get(position - 1)
                        .getId()) {
                    slidingMenu.toggle();
                    FlipHomePageFragmentBak fragtemp = (FlipHomePageFragmentBak) fragments
                            .get(0);
                    fragtemp.autoFlipToPageOne();
                    mViewPager.setCurrentItem(0);
                } else {
                    mViewPager.setCurrentItem(position - 1);
                    slidingMenu.toggle();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Binds the adapter to the same list object that updateSectionListUI fills, then shows the
     * list; failures leave the list hidden.
     */
    private void initDataMenu() {
        try {
            directoryNewsCategoryAdapter = new DirectoryNewsCategoryAdapter(
                    diretoryNewsCategoryInfolist, FlipPageDirActivity_2Copy.this);
            dirListView.setAdapter(directoryNewsCategoryAdapter);
            directoryNewsCategoryAdapter.notifyDataSetChanged();
            dirListView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    /**
     * Both unregistrations share one try, so if the receiver was never registered the exception is
     * swallowed and super.onDestroy still runs.
     */
    @Override
    public void onDestroy() {
        try {
            if (downloadObserver != null) {
                getContentResolver().unregisterContentObserver(downloadObserver);
            }
            unregisterReceiver(completeReceiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /**
     * Sends platform, version code, timestamp and a signature, where sign = md5(times + "$" +
     * key); for times 123 that is md5 of "123$" followed by the key resource. The answer arrives
     * in requestComplete as tag 329.
     */
    public void checkVersion() {
        try {
            Long times = System.currentTimeMillis();
            String url = getResources().getString(R.string.check_version);
            RequestParams params = new RequestParams();
            params.put("platform", getResources().getString(R.string.platform));
            params.put("version", getAppVersionCode(this));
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
     * Returns -1 when the package lookup fails.
     */
    private int getAppVersionCode(Context context) {
        int versionCode = -1;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi;

            pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
            System.out.println("versionCode-->" + versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取当前版本名称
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
     * Restores the saved download id and syncs the panel with it; the cancel button removes that
     * download and refreshes the panel. This needs initView and downloadManagerPro to be set up
     * first.
     */
    private void initData_update() {
        downloadId = PreferencesUtils.getLong(FlipPageDirActivity_2Copy.this,
                KEY_NAME_DOWNLOAD_ID);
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
     * Each change reported by the download provider re-reads the tracked download's progress.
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
     * Only acts on the broadcast for downloadId; when that download succeeded, it installs the
     * file at external storage root/folder/name, the same place setDestinationInExternalPublicDir
     * wrote it.
     */
    class CompleteReceiver extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {
            /**
             * get the id of download which have download success, if the id is
             * my id and it's status is successful, then install it
             **/
            long completeDownloadId = intent.getLongExtra(
                    DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (completeDownloadId == downloadId) {
                updateView();
                if (downloadManagerPro.getStatusById(downloadId) == DownloadManager.STATUS_SUCCESSFUL) {
                    String apkFilePath = new StringBuilder(Environment
                            .getExternalStorageDirectory().getAbsolutePath())
                            .append(File.separator).append(DOWNLOAD_FOLDER_NAME)
                            .append(File.separator).append(DOWNLOAD_FILE_NAME)
                            .toString();
                    Log.e("apkFilePath--:", apkFilePath);
                    install(context, apkFilePath);
                }

            }
        }
    }

    /**
     * Returns false without starting anything when the file is missing, empty or not a regular
     * file. FLAG_ACTIVITY_NEW_TASK lets the installer start from a context that is not an
     * Activity.
     */
    public static boolean install(Context context, String filePath) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        File file = new File(filePath);
        if ((file == null) || (file.length() <= 0) || !file.exists()
                || !file.isFile()) {
            return false;
        }
        i.setDataAndType(Uri.parse("file://" + filePath),
                "application/vnd.android.package-archive");
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
        return true;
    }

    /**
     * Packs bytes done into arg1, total bytes into arg2 and the status (boxed) into obj for
     * MyHandler's case 0; the observer, the receiver, the cancel button and enqueue all call it.
     */
    public void updateView() {
        int[] bytesAndStatus = downloadManagerPro.getBytesAndStatus(downloadId);
        handler.sendMessage(handler.obtainMessage(0, bytesAndStatus[0],
                bytesAndStatus[1], bytesAndStatus[2]));
    }

    /**
     * 转换文件大小
     * 
     * @param size
     * @return
     */
    public static CharSequence getAppSize(long size) {
        if (size <= 0) {
            return "0M";
        }
        if (size >= MB_2_BYTE) {
            return new StringBuilder(16)
                    .append(DOUBLE_DECIMAL_FORMAT.format((double) size
                            / (double) MB_2_BYTE)).append("M");
        } else if (size >= KB_2_BYTE) {
            return new StringBuilder(16)
                    .append(DOUBLE_DECIMAL_FORMAT.format((double) size
                            / (double) KB_2_BYTE)).append("K");
        } else {
            return new StringBuilder(String.valueOf(size)).append("B")
                    .toString();
        }
    }

    /**
     * 返回百分比字符
     * 
     * @param currentSize
     * @param totalSize
     * @return
     */
    public static String getNotiPercent(long currentSize, long totalSize) {
        int percent = 0;
        if (currentSize > 0 && totalSize > 0) {
            if (currentSize > totalSize) {
                percent = 100;
            } else {
                percent = (int) ((double) currentSize / (double) totalSize * 100.0);
            }
        }
        return new StringBuilder(16).append(percent).append("%").toString();
    }

    /**
     * 是否正在下载
     * 
     * @param downloadManagerStatus
     * @return
     */
    public static boolean isDownloading(int downloadManagerStatus) {
        return downloadManagerStatus == DownloadManager.STATUS_RUNNING
                || downloadManagerStatus == DownloadManager.STATUS_PAUSED
                || downloadManagerStatus == DownloadManager.STATUS_PENDING;
    }

    /**
     * Replaces the handler and download manager fields, and shows the launch intent's data URI in
     * a toast when there is one.
     */
    public void downloadApp() {
        handler = new MyHandler();
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        downloadManagerPro = new DownloadManagerPro(downloadManager);
        Intent data = getIntent();
        if (data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                Toast.makeText(this, uri.toString(), Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Must run before updateView is first called, because MyHandler's case 0 updates these views.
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
     * Requests page 1 of up to 200 items for section 0, signed with md5("0$" + times + "$" + key),
     * and on success writes the raw response bytes to HomeOffLineDownLoadTask.filename in the
     * public download folder. Network failures are ignored, and a write error shows a toast.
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
            params.put("sign", HttpClientUtils.md5("0" + "$" + times + "$"
                    + getResources().getString(R.string.key)));
            HttpClientUtils.client.get(this,
                    "http://services.news.example" + url, params,
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                byte[] responseBody, Throwable error) {

                        }

                        @Override
                        public void onStart() {
                            setTheme(R.style.DialogStyleLight);
                            ProgressDialogFragment.ProgressDialogBuilder dialog  = ProgressDialogFragment.createBuilder(
                                    FlipPageDirActivity_2Copy.this,
                                    getSupportFragmentManager());
                            dialog.setCancelableOnTouchOutside(false);
                            dialog.setMessage("正在下载数据,请稍候.....");
                        }

                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                byte[] responseBody) {
                            try {
                                File file = Environment
                                        .getExternalStoragePublicDirectory(DOWNLOAD_FOLDER_NAME);
                                Log.e(TAG,
                                        "cachePath-->"
                                                + file.getAbsolutePath());
                                if (!file.exists()) {
                                    file.mkdirs();
                                }
                                FileOutputStream cacheFile = new FileOutputStream(
                                        file + "/"
                                                + HomeOffLineDownLoadTask.filename);
                                // The finally block closes the file even if write throws, and the
                                // outer catch then reports the failure.
                                try {
                                    cacheFile.write(responseBody);
                                } finally {
                                    cacheFile.close();
                                }
                            } catch (Exception e) {
                                Toast.makeText(getApplicationContext(), "下载失败!",
                                        1000).show();
                            }
                        }
                    });

        } catch (Exception e) {
            Log.e(TAG, "doHomeCacheTask Error:" + e.toString());
        }
    }

    /**
     * Fills the static info read by onPositiveButtonClicked. A forceflag of "1" removes the cancel
     * button and makes the dialog non-cancelable. Request code 1 sends the positive press to the
     * download branch.
     */
    private void upgrade(JSONObject json) {
        info = new VersionInfo();
        info.setId(json.optInt("id"));
        info.setForceflag(json.optString("forceflag"));
        info.setDetail(json.optString("detail"));
        info.setFileurl(json.optString("fileurl"));
        // 是否强制更新
        boolean isChecked = "1".equals(json.optString("forceflag")) ? true
                : false;
        setTheme(R.style.DialogStyleLight);
        SimpleDialogFragment.SimpleDialogBuilder dialog  = SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                .setMessage(
                        "发现新版本,建议立即更新使用!\n" + json.optString("detail"))
                .setPositiveButtonText("确定").setNegativeButtonText(isChecked ? null : "取消");		
        dialog.setCancelableOnTouchOutside(false);
        dialog.setCancelable(!isChecked);
        dialog.setRequestCode(1);
        dialog.show();
    }

    /**
     * Parses the cached section array into the shared category list off the main thread, then
     * builds the pages and dismisses the progress dialog on it. onPostExecute does not check the
     * Boolean result, so pages are built even after a parse failure.
     */
    class LoadViewPagerDataTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            ProgressDialogFragment.ProgressDialogBuilder dialog = ProgressDialogFragment.createBuilder(
                    getApplicationContext(), getSupportFragmentManager());
            dialog.setCancelableOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setMessage("正在加载,请稍候.....");
            fragment = dialog.show();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            initFragment();
            fragment.dismiss();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                JSONArray jsonArray = mCache
                        .getAsJSONArray("SECTION_LIST");
                // The home entry with id 0 is re-added first, matching updateSectionListUI, so
                // fragment and drawer indexing stay the same.
                diretoryNewsCategoryInfolist.clear();
                DiretoryNewsCategoryInfo home_info = new DiretoryNewsCategoryInfo();
                home_info.setId(0L);
                home_info.setName("首页");
                diretoryNewsCategoryInfolist.add(home_info);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject category_json = (JSONObject) jsonArray.get(i);
                    DiretoryNewsCategoryInfo diretoryNewsCategoryInfo = new DiretoryNewsCategoryInfo();
                    diretoryNewsCategoryInfo.setId(category_json.optLong("id"));
                    diretoryNewsCategoryInfo.setName(category_json
                            .optString("name"));
                    diretoryNewsCategoryInfolist.add(diretoryNewsCategoryInfo);
                }
            } catch (Exception e) {
                return false;
            }
            return true;
        }
    }

    /**
     * Closes an open drawer whenever the activity leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (slidingMenu != null) {
            if (slidingMenu.isMenuShowing()) {
                slidingMenu.toggle();
            }
        }
    }

}
