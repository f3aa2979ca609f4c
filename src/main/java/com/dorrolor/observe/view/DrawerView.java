/*
 * Builds a left-side sliding drawer over a host Activity, fills its news-section list either from
 * a list handed in or from an HTTP fetch, and routes the drawer's button taps. initSlidingMenu
 * must run first: it creates the menu and, through initView, looks up the views that onClick,
 * requestComplete and updateSectionMenuListUI later use. initData and doSectionMenuList send a
 * signed GET tagged 327. requestComplete receives the reply through HttpAysnTaskInterface, and
 * updateSectionMenuListUI appends the parsed sections to the shared list, rebinds the adapter and
 * swaps the loading view for the list. A tap on a list row passes the chosen section to another
 * activity.
 */
package com.dorrolor.observe.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dorrolor.observe.adapter.DirectoryNewsCategoryAdapter;
import com.dorrolor.observe.entity.DiretoryNewsCategoryInfo;
import com.dorrolor.observe.util.CurrentUserInfo;
import com.dorrolor.observe.util.HttpAysnTaskInterface;
import com.dorrolor.observe.util.HttpClientUtils;
import com.dorrolor.slidingmenu.lib.SlidingMenu;
import com.loopj.android.http.RequestParams;
import com.privara.news.ElectronicTelgramActivity;
import com.privara.news.LoginActivity;
import com.privara.news.R;
import com.privara.news.RoundTableActivity;
import com.privara.news.SettingActivity;
import com.privara.news.UserNameActivity;
import com.privara.news.UserNameVIPActivity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DrawerView implements View.OnClickListener, HttpAysnTaskInterface {

    static String TAG = "DrawerView-->";
    private final Activity activity;

    SlidingMenu localSlidingMenu;
    private DirectoryNewsCategoryAdapter directoryNewsCategoryAdapter;
    private View hiden_view;
    private View loading2;
    private ListView dirListView;
    private RelativeLayout btn_inMy;
    private RelativeLayout btn_set;
    private View electronic_btn;
    private ImageView dir_back_btn;
    private EditText keywords;
    private RelativeLayout back_btn;
    /**
     * Shared by the adapter and the item-click listener, whose row position indexes straight into
     * it. initSlidingMenu replaces this empty default with the caller's list, which may be null.
     */
    private ArrayList<DiretoryNewsCategoryInfo> diretoryNewsCategoryInfolist = new ArrayList<DiretoryNewsCategoryInfo>();

    public DrawerView(Activity activity) {
        this.activity = activity;
    }

    /**
     * 初始化侧边栏
     */
    public SlidingMenu initSlidingMenu(ArrayList<DiretoryNewsCategoryInfo> diretoryNewsCategoryInfolist) {
        // Any exception during setup is only logged, so the returned menu may be null or lack its
        // views and listeners.
        try {
            // The reference is stored, not copied, so later appends in updateSectionMenuListUI
            // also change the caller's list.
            this.diretoryNewsCategoryInfolist = diretoryNewsCategoryInfolist;
            localSlidingMenu = new SlidingMenu(activity);
            localSlidingMenu.setMode(SlidingMenu.LEFT);
            localSlidingMenu.setTouchModeAbove(0);
            localSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
            localSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
            localSlidingMenu.setFadeDegree(0.35f);
            localSlidingMenu.attachToActivity(activity, 1);
            localSlidingMenu.setBehindWidthRes(R.dimen.left_drawer_avatar_size);// 侧边栏宽度
            // initView must come after this call, since every view it looks up is found by id
            // inside the menu.
            localSlidingMenu.setMenu(R.layout.activity_directory_2);
            //监听侧边栏打开事件
            localSlidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
                public void onOpened() {

                }
            });

            //初始化UI
            initView();
        } catch (Exception e) {
            Log.e(TAG, "DrawerView Init-->" + e.toString());
        }
        return localSlidingMenu;
    }

    private void initView() {
        btn_inMy = (RelativeLayout) localSlidingMenu.findViewById(R.id.btn_inMy);
        btn_set = (RelativeLayout) localSlidingMenu.findViewById(R.id.btn_directory_set);
        dir_back_btn = (ImageView) localSlidingMenu.findViewById(R.id.dir_back_btn);
        hiden_view = (View) localSlidingMenu.findViewById(R.id.hiden_view);
        loading2 = (View) localSlidingMenu.findViewById(R.id.loading);
        electronic_btn = (View) localSlidingMenu.findViewById(R.id.electronic_btn);
        //新闻栏目
        dirListView = (ListView) localSlidingMenu.findViewById(R.id.dirListView);
        dir_back_btn.setOnClickListener(this);
        btn_inMy.setOnClickListener(this);
        btn_set.setOnClickListener(this);
        electronic_btn.setOnClickListener(this);
        // The list starts hidden and becomes visible only once data is bound, either below or
        // after the fetch completes.
        dirListView.setVisibility(View.GONE);

        // An empty or null list is only logged here. Nothing in initView starts the fetch, so
        // initData has to be called separately to fill the list.
        if (null != diretoryNewsCategoryInfolist) {
            if (diretoryNewsCategoryInfolist.size() <= 0) Log.e(TAG, "init drawer data.......");
        } else Log.e(TAG, "init drawer data.......");

        // With preloaded sections the list is bound at once and the loading view hidden; otherwise
        // the loading view stays until updateSectionMenuListUI runs.
        if (null != diretoryNewsCategoryInfolist && diretoryNewsCategoryInfolist.size() > 0) {
            directoryNewsCategoryAdapter = new DirectoryNewsCategoryAdapter(diretoryNewsCategoryInfolist, activity);
            dirListView.setAdapter(directoryNewsCategoryAdapter);
            directoryNewsCategoryAdapter.notifyDataSetChanged();
            dirListView.setOnItemClickListener(new DirListViewOnItemClickListener());
            dirListView.setVisibility(View.VISIBLE);
            loading2.setVisibility(View.GONE);
        }

    }

    /**
     * 初始化数据
     */
    void initData() {

        doSectionMenuList();
    }

    public void doSectionMenuList() {
        try {
            // The sign is the MD5 of the millisecond time, a "$", and the key string, so a request
            // at time 1000 signs "1000$" followed by the key.
            Long times = System.currentTimeMillis();
            String url = activity.getResources().getString(R.string.section_list);

            RequestParams params = new RequestParams();
            params.put("times", times);
            params.put("sign", HttpClientUtils.md5(times + "$" + activity.getResources().getString(R.string.key)));
            Log.i(TAG, "parma:" + params.toString());

            HttpClientUtils client = new HttpClientUtils();
            // Tag 327 is how requestComplete recognises this reply, so the two values must change
            // together. This object is passed as the callback.
            client.get(activity, 327, url, params, this);
        } catch (Exception e) {
            Log.e(TAG, "doSectionList_Error:" + e.toString());
        }
    }

    /**
     * 新闻栏目点击事件
     *
     */
    class DirListViewOnItemClickListener implements AdapterView.OnItemClickListener {
        /**
         * The position indexes diretoryNewsCategoryInfolist directly, so the list order must match
         * the adapter's rows. The entry is sent to RoundTableActivity under the key "info".
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(activity, RoundTableActivity.class);
            Bundle b = new Bundle();
            b.putSerializable("info", (Serializable) diretoryNewsCategoryInfolist.get(position));
            intent.putExtras(b);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_inMy:
                // A userId of 0 means no user is logged in, so the login screen opens. Otherwise
                // isVip "1" opens the VIP screen, and any other value, null included, opens the
                // regular user screen.
                if (0 == CurrentUserInfo.userId) {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    activity.startActivity(intent);
                } else if (0 != CurrentUserInfo.userId && "1".equals(CurrentUserInfo.isVip)) {
                    Intent intent = new Intent(activity, UserNameVIPActivity.class);
                    activity.startActivity(intent);
                } else if (0 != CurrentUserInfo.userId && "0".equals(CurrentUserInfo.isVip)) {
                    Intent intent = new Intent(activity, UserNameActivity.class);
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, UserNameActivity.class);
                    activity.startActivity(intent);
                }
                break;
            case R.id.btn_directory_set:
                Intent intent2 = new Intent(activity, SettingActivity.class);
                activity.startActivity(intent2);
                break;
            case R.id.electronic_btn:
                Intent intent = new Intent(activity, ElectronicTelgramActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.dir_back_btn:
                // The back button toggles the drawer: it closes the drawer when open and opens it
                // when closed.
                if (localSlidingMenu.isMenuShowing())
                    localSlidingMenu.showContent();
                else
                    localSlidingMenu.showMenu();
                break;
            default:
                break;
        }
    }

    @Override
    public void requestComplete(Object tag, Object result, boolean complete) {

        // Only completed replies tagged 327 are handled; anything else is ignored.
        if ((Integer) tag == 327 && complete)
        {
            String result_Str = (String) result;
            if (result_Str != null) {
                try {
                    JSONObject obj = new JSONObject(result_Str);
                    Log.i(TAG, result_Str);
                    // The body must carry breturn true and an "object" array. Parse errors are
                    // swallowed, which leaves the loading view showing and the list hidden.
                    if (obj.optBoolean("breturn")) {
                        updateSectionMenuListUI(obj.getJSONArray("object"));

                    }
                } catch (Exception e) {
                }
            }

        }
    }

    /**
     * Fetched sections are appended, not substituted, so any sections passed to initSlidingMenu
     * stay ahead of them. A missing id becomes 0 and a missing name an empty string, via optLong
     * and optString.
     */
    public void updateSectionMenuListUI(JSONArray jsonArray) {
        try {

            // A null list from initSlidingMenu is replaced here so the appends below have a
            // target.
            if (diretoryNewsCategoryInfolist == null) diretoryNewsCategoryInfolist = new ArrayList<DiretoryNewsCategoryInfo>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // An element that is not a JSON object throws here. The catch then drops the
                // remaining items and skips the adapter update.
                JSONObject obj = (JSONObject) jsonArray.get(i);
                DiretoryNewsCategoryInfo info = new DiretoryNewsCategoryInfo();
                info.setId(obj.optLong("id"));
                info.setName(obj.optString("name"));
                diretoryNewsCategoryInfolist.add(info);
            }

            directoryNewsCategoryAdapter = new DirectoryNewsCategoryAdapter(diretoryNewsCategoryInfolist, activity);
            dirListView.setAdapter(directoryNewsCategoryAdapter);
            directoryNewsCategoryAdapter.notifyDataSetChanged();
            dirListView.setOnItemClickListener(new DirListViewOnItemClickListener());
            dirListView.setVisibility(View.VISIBLE);
            loading2.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

}
