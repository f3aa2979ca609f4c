/*
 * Shows the news as a pager holding a home page followed by one page per news section fetched from
 * the server. onCreate lays out the pager and calls initData, which sends the section-list
 * request. requestComplete parses the reply to that request and passes the array to
 * updateSectionListUI, which fills diretoryNewsCategoryInfolist and then calls initFragment to
 * build the fragments and the adapter. The page-change listener then starts each section page's
 * news load the first time that page is selected, recording its position in loads. Back closes the
 * shared popup if it is showing, otherwise it asks whether to exit the application.
 */
package com.privara.news;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.dorrolor.observe.adapter.DirectoryNewsCategoryAdapter;
import com.privara.news.FlipPageDirActivity_2.NewsFragmentPagerAdapter;
import com.dorrolor.observe.entity.DiretoryNewsCategoryInfo;
import com.dorrolor.observe.util.AnimationUtil;
import com.dorrolor.observe.util.BaseFragmentActivity;
import com.dorrolor.observe.util.HttpClientUtils;
import com.dorrolor.observe.util.MessageDialogUtil;
import com.evlabex.android.lib.dialogs.ISimpleDialogListener;
import com.evlabex.android.lib.dialogs.SimpleDialogFragment;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.geometerplus.zlibrary.ui.android.library.ZLAndroidApplication;
import org.json.JSONArray;
import org.json.JSONObject;

public class FlipPageMainActivity extends BaseFragmentActivity implements ISimpleDialogListener {
	public static final String TAG = "FlipPageMainActivity";

	private MessageDialogUtil messageDialog;
	private ViewPager mViewPager;
	private NewsFragmentPagerAdapter mAdapetr;

	/**
	 * Index 0 holds the home fragment and index i (i ≥ 1) holds the section page for list entry i,
	 * so pager positions and list positions match.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	// 已加载过数据的页
	private ArrayList<Integer> loads = new ArrayList<Integer>();

	/**
	 * Entry 0 is always a local placeholder with id -1 and the main title; the server's sections
	 * follow from index 1.
	 */
	private ArrayList<DiretoryNewsCategoryInfo> diretoryNewsCategoryInfolist = new ArrayList<DiretoryNewsCategoryInfo>();
	private DirectoryNewsCategoryAdapter directoryNewsCategoryAdapter;

	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// The image loader's memory cache is cleared on every page switch, so decoded images
			// from earlier pages do not pile up in memory.
			if (ImageLoader.getInstance() != null) {
				ImageLoader.getInstance().clearMemoryCache();
			}
			// A section page loads its news the first time it is shown.
			if (position > 0 && !loads.contains(position)) {
				// The position is recorded before the load starts, so selecting it again never
				// starts a second load. Position 0, the home page, is left out, which makes the
				// cast below hold because every later fragment is a NewsDirectoryPageFragmentBak.
				loads.add(position);
				((NewsDirectoryPageFragmentBak) fragments.get(position)).initData(position);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_fragment);
		setupView();
		addListener();
		initData();
	}

	@Override
	public void setupView() {
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
	}

	@Override
	public void addListener() {
	}

	/**
	 * Runs only after the section list has arrived. The home fragment always comes first, and
	 * every fragment receives the whole list under "menu_list"; a section page also gets its
	 * "dirId" and "name".
	 */
	public void initFragment() {
		try {
			 FlipHomePageFragmentBak flipHomePageFragment=FlipHomePageFragmentBak.newInstance(0L);
			Bundle data = new Bundle();
			data.putSerializable("menu_list", diretoryNewsCategoryInfolist);  
			flipHomePageFragment.setArguments(data);
			fragments.add(flipHomePageFragment);
			
			int count = diretoryNewsCategoryInfolist.size();
			for (int i = 0; i < count; i++) {
				Bundle data1 = new Bundle(); 
				data1.putSerializable("info",  diretoryNewsCategoryInfolist.get(i));  
				data1.putSerializable("menu_list", diretoryNewsCategoryInfolist);  
				data1.putLong("dirId", diretoryNewsCategoryInfolist.get(i).getId());
				data1.putString("name", diretoryNewsCategoryInfolist.get(i).getName());
			 
				NewsDirectoryPageFragmentBak sectionsOperFragment = new NewsDirectoryPageFragmentBak();
				sectionsOperFragment.setArguments(data1);
				
				// A fragment is built for every entry, but only entries whose id is not -1 are
				// added, which drops the placeholder. For example, the list [placeholder, A, B]
				// gives the fragments [home, A, B].
				if(-1!=diretoryNewsCategoryInfolist.get(i).getId()){
					fragments.add(sectionsOperFragment);
				}
			}

			// 为viewpager绑定对应的adapter
			mAdapetr = new NewsFragmentPagerAdapter(getSupportFragmentManager(), fragments);
			mViewPager.setAdapter(mAdapetr);
			// The listener is attached before the jump to page_index, so selecting the starting
			// page can reach onPageSelected and trigger its first load.
			mViewPager.setOnPageChangeListener(pageListener);
		 
			// If the intent carries no extras, the exception is caught below after the adapter is
			// already set, and the pager stays on page 0.
			mViewPager.setCurrentItem(getIntent().getExtras().getInt("page_index"),false);

			 
		} catch (Exception e) {
			Log.e(TAG, "Exception-->" + e.toString());
		}

	}

	/**
	 * 请求分类信息
	 */
	public void doSectionList() {
		try {
			Long times = System.currentTimeMillis();
			String url = getResources().getString(R.string.section_list);
			RequestParams params = new RequestParams();
			params.put("times", times);
			params.put("start", 0);
			params.put("limit", 13);
			// The signature is the MD5 of the timestamp, a "$" and the key string resource. For
			// example, times 123 gives the input "123$" followed by the key.
			params.put("sign", HttpClientUtils.md5(times + "$" + getResources().getString(R.string.key)));
			Log.i(TAG, "parma:" + params.toString());

			HttpClientUtils client = new HttpClientUtils();
			// Tag 305 routes the reply to the section-list branch of requestComplete.
			client.get(this, 305, url, params, this);
		} catch (Exception e) {
			Log.e(TAG, "doSectionList_Error:" + e.toString());
			this.sendMessageHandler(100);
		}
	}
	
	/**
	 * 获取栏目下的新闻列表
	 */
	public void doNewsGetSectionId() {
		try {
			Long times = System.currentTimeMillis();
			String url = getResources().getString(R.string.news_get_sectionid);
			RequestParams params = new RequestParams();
			params.put("sectionid", 0);
			params.put("page", 0);
			params.put("pagesize", 10);
			params.put("times", times);
			// Here the signed text starts with the section id, then times and the key, so for
			// times 123 the input is "0$123$" followed by the key.
			params.put("sign", HttpClientUtils.md5("0$" + times + "$" + getResources().getString(R.string.key)));
			Log.i(TAG, "parma:" + params.toString());

			HttpClientUtils client = new HttpClientUtils();
			// requestComplete acts only on tag 305, so a reply tagged 306 changes nothing in this
			// class.
			client.get(this, 306, url, params, this);
		} catch (Exception e) {
			Log.e(TAG, "doNewsGetSectionId_Error:" + e.toString());
			this.sendMessageHandler(100);
		}
	}

	public void initData() {
		doSectionList();
	}

	@Override
	public void onClick(View v) {
	}

	@SuppressWarnings("unused")
	@Override
	public void requestComplete(Object tag, Object result, boolean complete) {

		// Only the section-list reply is handled. A complete reply whose body is null is dropped
		// without any message.
		if (((Integer) tag).intValue() == 305) {
			if (complete) {
				String result_Str = (String) result;

				if (result_Str != null) {
					try {
						JSONObject obj = new JSONObject(result_Str);
						// The server flags success with "breturn". On failure its "errorinfo" is
						// shown through messageDialog, which is assigned in onResume.
						if (obj.optBoolean("breturn")) {
							updateSectionListUI(obj.getJSONArray("object"));
						} else {
							Log.e(TAG, obj.optString("errorinfo") + "");
							messageDialog.showWrongMessage(obj.optString("errorinfo") + "");
						}
					} catch (Exception e) {
						// A parse failure or a missing "object" array both end here with code 103.
						this.sendMessageHandler(103);
					}
				}
			} else {
				this.sendMessageHandler(103);
			}
		}

	}

	/**
	 * 更新栏目列表显示UI
	 * 
	 * @param jsonArray
	 */
	public void updateSectionListUI(JSONArray jsonArray) {
		try {
			// The placeholder goes in first so that list index i matches pager position i;
			// initFragment recognises it by its -1 id.
			DiretoryNewsCategoryInfo first_info = new DiretoryNewsCategoryInfo();
			first_info.setId(-1L);
			first_info.setName(getString(R.string.main_title));
			diretoryNewsCategoryInfolist.add(first_info);

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = (JSONObject) jsonArray.get(i);

				DiretoryNewsCategoryInfo info = new DiretoryNewsCategoryInfo();
				// optLong and optString fall back to 0 and an empty name when a field is missing,
				// so a malformed entry still becomes a page.
				info.setId(obj.optLong("id"));
				info.setName(obj.optString("name"));

				diretoryNewsCategoryInfolist.add(info);
			}

			// Fragments are built only here, once the whole list is in place.
			initFragment();

		} catch (Exception e) {
			this.sendMessageHandler(103);
		}
	}

	@Override
	public void sendMessageHandler(int messageCode) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// messageDialog is assigned only here, so it exists from the first resume onward.
		messageDialog = new MessageDialogUtil(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed by returning true; every other key goes to the base class.
		boolean rt = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// popupWindow is a static field shared through AnimationUtil. If it is open, one Back
			// closes it and a second Back asks whether to exit.
			if (AnimationUtil.popupWindow != null && AnimationUtil.popupWindow.isShowing()) {
				AnimationUtil.popupWindow.dismiss();
			} else {
				this.showExitAlert();
			}
		} else {
			rt = super.onKeyDown(keyCode, event);
		}
		return rt;
	}

	private void showExitAlert() {
		this.setTheme(R.style.DialogStyleLight);
		// No request code is set. onPositiveButtonClicked ignores the code, so any positive button
		// reported to this activity exits the application.
		SimpleDialogFragment.SimpleDialogBuilder dialog = SimpleDialogFragment.createBuilder(FlipPageMainActivity.this, getSupportFragmentManager()).setMessage(R.string.quit_comfirmed).setPositiveButtonText("确定").setNegativeButtonText("取消");
		dialog.setCancelableOnTouchOutside(false);
		dialog.show();
	}

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		ZLAndroidApplication.getInstance().exit();
	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {
	}

	@Override
	public void onNeutralButtonClicked(int requestCode) {
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}
}
