/*
 * Shows one news directory as a pageable pull-to-refresh list or, when the "name" argument is
 * "区势", as a slideshow above a grid of districts shown two per row. initData resets the paging
 * state and, 100 ms later, sends a signed HTTP GET. requestComplete dispatches on the request tag
 * (306 for a page of section news, 350 for districts with their slide news, 305 for categories)
 * and parses the JSON into NewsListInfo or District objects, which feed a newly built adapter.
 * Pulling down reloads from page 1 into a new list, pulling up asks for the next page and appends
 * it, and a failed pull-up gives the page number back. The page field, newsListInfoList and
 * isRefresh are shared by these steps, and because isRefresh and dirsMap are static, every
 * instance of the fragment shares them. Failures post code 100 or 103 to a Handler, which shows
 * the matching message dialog only while the fragment is added.
 */
package com.privara.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.base.afinal.simplecache.ACache;
import com.base.supertoasts.util.AppToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorrolor.observe.DBCategory;
import com.dorrolor.observe.DBCategoryData;
import com.dorrolor.observe.DBService;
import com.dorrolor.observe.adapter.SubDirectoryNewsCategoryAdapter;
import com.dorrolor.observe.entity.DiretoryNewsCategoryInfo;
import com.dorrolor.observe.entity.District;
import com.dorrolor.observe.entity.NewsListInfo;
import com.dorrolor.observe.entity.RecommendNewsList;
import com.dorrolor.observe.util.HttpAysnTaskInterface;
import com.dorrolor.observe.util.HttpClientUtils;
import com.dorrolor.observe.util.SlideShowImageView;
import com.dorrolor.slidingmenu.lib.SlidingMenu;
import com.evlabex.android.lib.dialogs.MessageDialogFragment;
import com.evlabex.android.lib.dialogs.SimpleDialogFragment;
import com.loopj.android.http.RequestParams;
import org.geometerplus.hisw.utils.ProgressDlgUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主要是用来显示子目录下列表的情况
 *
 */
@SuppressLint("NewApi")
public class SubNewsDirectoryPageFragment extends Fragment implements View.OnClickListener, HttpAysnTaskInterface,AdapterView.OnItemClickListener {
	public static final String TAG = "SubFlipPageDirActivity";
	/**
	 * Static, so every instance shares one formatter; it is used only to build the "last updated"
	 * label in onRefresh.
	 */
	private static final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Both layouts contain section_list_view, so both modes assign this field, but the refresh
	 * listener is attached only in the non-district branch of onCreateView.
	 */
	public PullToRefreshListView sectionlistView;
 
	/**
	 * Rebuilt on each successful section load over the whole accumulated newsListInfoList.
	 */
	private NewsDirsMainBaseAdapter mAdapter; 
	private SubDirectoryNewsCategoryAdapter subDirectoryNewsCategoryAdapter;
	private ImageView no_dir_slide_menu;
	private TextView no_dir_title;
	private String titleName;
	private ImageView no_home_img_btn;
	/**
	 * Assigned on every click in onClick, where page_index is reset to 0 before the switch runs.
	 */
	private ACache mCache;
	/**
	 * Looked up in the host activity, not in this fragment's view; the home buttons use it to jump
	 * to item 0.
	 */
	private ViewPager mViewPager;
	private SharedPreferences preferences;
	private ArrayList<RecommendNewsList> adList;
 
	/**
	 * Dismissed in the finally block of updateSectionListUI whenever it is non-null, so it closes
	 * even when parsing fails.
	 */
	private DialogFragment loadingDialog;
	// 数据总数

	private Integer total;
	// 总页数
	private Integer totalpage;
	// 当前页
	private Integer nowpage;
	// 每页数量
	private Integer pagepize;

	// 滑动菜单
	protected SlidingMenu side_drawer;
	// 当前页面是否处于刷新状态

	private static boolean isRefresh = true;
	// 当前数据源的第几页
	private int page = 1;
	// 当前数据源每页大小
	private int pagesize = 10;
	/**
	 * Holds every page loaded so far for the section list. initData clears it, a header pull
	 * replaces it with a new list, and onItemClick and the rows index into it by position.
	 */
	private ArrayList<NewsListInfo> newsListInfoList = new ArrayList<NewsListInfo>();
	/**
	 * Slide items for the district mode; updateDistAddNewsUI only appends to it, and the slideshow
	 * reads it only when it is not already playing.
	 */
	private ArrayList<NewsListInfo> newsListInfoListDist = new ArrayList<NewsListInfo>();
	/**
	 * Cleared and refilled on each district response; the adapter and the DistrictActivity intents
	 * all use this same list object.
	 */
	private ArrayList<District> districtList = new ArrayList<District>();
	
	/**
	 * Filled from the local category table by getSectionListData and updateDrawListUI and cleared
	 * by initData; getCurrendDirPageIndex searches it.
	 */
	private ArrayList<DiretoryNewsCategoryInfo> diretoryNewsCategoryInfolist = new ArrayList<DiretoryNewsCategoryInfo>();
	//当前目录id
	Long currentDirId = 0L;
	//目录id和名称的对应
	private static  Map<Long, String> dirsMap = new HashMap<Long, String>();
	//区势下面的轮播广告
	private SlideShowImageView slideShowImageView = null;
	private DistrictListAdapter districtListAdapter;
	
	/**
	 * 创建实例
	 * 
	 * @param dirId 目录id
	 * @return
	 */
	public static SubNewsDirectoryPageFragment newInstance(Long dirId) {
		// Only "dirId" goes into the arguments. onCreateView also reads "name", which chooses the
		// layout and the title, so the title is null and the non-district layout is used unless
		// the creator adds "name" to the bundle.
		Log.e(TAG, "--onCreate--SubFlipPageDirActivity -");
		SubNewsDirectoryPageFragment subFlipPageDirActivity = new SubNewsDirectoryPageFragment();
		Bundle args = new Bundle();
		args.putLong("dirId", dirId);
		subFlipPageDirActivity.setArguments(args);
		return subFlipPageDirActivity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.e(TAG, "--onCreate--");
		super.onCreate(savedInstanceState);
	}
	 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle bundle) {
		Log.e(TAG, "--onCreateView--");
		View view = null;
		Bundle args = getArguments();
		// Bundle.getLong gives 0 when "dirId" is absent, and that 0 is then sent as subsectionid.
		currentDirId = args.getLong("dirId");
		titleName = args.getString("name");
		mViewPager  = (ViewPager) getActivity().findViewById(R.id.mViewPager);
		// Putting the literal first keeps the comparison from failing when titleName is null; a
		// null title takes this non-district branch.
		if(!"区势".equals(titleName)){
			view = LayoutInflater.from(getActivity()).inflate(R.layout.final_activity_directory_fragment, null);
			sectionlistView = (PullToRefreshListView) view.findViewById(R.id.section_list_view);
			// BOTH turns on the pull-down header and the pull-up footer; onRefresh tells them
			// apart with isHeaderShown.
			sectionlistView.setMode(PullToRefreshBase.Mode.BOTH);
			sectionlistView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {

					String label = format.format(new Date());

					// Update the LastUpdatedLabel
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);

					// A header pull restarts at page 1, and a footer pull asks for the next page
					// and appends it. Example: with pages 1 and 2 loaded, a footer pull sets page
					// to 3; if that request fails, requestComplete sets it back to 2.
					if (sectionlistView.isHeaderShown()) {
						page = 1;
						isRefresh = true;
						// A new list object rather than clear(): the current adapter keeps reading
						// the old list until updateSectionListUI builds a new adapter over this
						// one.
						newsListInfoList = new ArrayList<NewsListInfo>();
						doNewsGetSectionList();
					} else {
						page += 1;
						isRefresh = false;
						doNewsGetSectionList();
					}
				}
			});

			
		}else{
			// The district layout gets no refresh listener, so onRefresh and its paging never run
			// in this mode.
			view = LayoutInflater.from(getActivity()).inflate(R.layout.final_activity_directory_fragment_district, null);
			//轮播广告
			sectionlistView = (PullToRefreshListView) view.findViewById(R.id.section_list_view);
			slideShowImageView = (SlideShowImageView) view.findViewById(R.id.slideShowImageView);
			// The switch in onClick has no case for the slideshow id, so a slideshow click only
			// resets the cached page_index to 0.
			slideShowImageView.setOnClickListener(this);
		}
		
		 
		//title 模块
		no_dir_slide_menu = (ImageView) view.findViewById(R.id.no_dir_slide_menu);
		no_dir_title = (TextView) view.findViewById(R.id.no_dir_title);
		// titleName is null when the arguments carry no "name".
		no_dir_title.setText(titleName);
		no_home_img_btn = (ImageView) view.findViewById(R.id.no_home_img_btn);
		//滑动菜单 点击事件
		no_dir_slide_menu.setOnClickListener(this);
		//回到首页 事件
		no_home_img_btn.setOnClickListener(this);
		return view;
	}
	
	protected void doNewsGetDistAndNews() {
		try {
			// sign is the md5 of times and the key resource joined by "$"; for example, times 123
			// hashes "123$" followed by the key.
			Long times = System.currentTimeMillis();
			String url = getResources().getString(R.string.news_get_distandnews);
			RequestParams params = new RequestParams();
			params.put("times", times);
			params.put("sign", HttpClientUtils.md5(times + "$" + getResources().getString(R.string.key)));

			Log.i(TAG, "parma:" + params.toString());
			HttpClientUtils client = new HttpClientUtils();
			// Tag 350 routes the response to the branch of requestComplete that fills the
			// slideshow and the district grid.
			client.get(getActivity(), 350, url, params, this);
		} catch (Exception e) {
			Log.e(TAG, "doNewsGetDistAndNews_Error:" + e.toString());
			// An exception while building the request shows the data-parse dialog (code 100), not
			// the server-error one.
			sendMessageHandler(100);
		}
	}
	
	protected void doNewsGetSectionList() {
		try {
			Long times = System.currentTimeMillis();
			String url = getResources().getString(R.string.news_get_subsectionid);
			RequestParams params = new RequestParams();
			params.put("subsectionid", currentDirId);
			params.put("page", page);
			params.put("pagesize", pagesize);
			params.put("times", times);
			// Unlike the district request, the signature also covers the directory id: id 7 with
			// times 123 hashes "7$123$" followed by the key.
			params.put("sign", HttpClientUtils.md5(currentDirId + "$" + times + "$" + getResources().getString(R.string.key)));

			Log.i(TAG, "parma:" + params.toString());
			HttpClientUtils client = new HttpClientUtils();
			// Tag 306 sends the response to the section branch, which also sets a failed load-more
			// page back.
			client.get(getActivity(), 306, url, params, this);
		} catch (Exception e) {
			Log.e(TAG, "doNewsGetHomePageList_Error:" + e.toString());
			sendMessageHandler(100);
		}
	}
	
	// 从数据库读取栏目列表，并把当前目录名称保存到map集合中
	public void getSectionListData(JSONArray jsonArray) {

		try {
			// The list comes from DBService.getAllCategories(). Entries are appended, so calling
			// this again without initData clearing the list first adds each category twice.
			List<DBCategory> mCategoryList =  DBService.getAllCategories();	
			for( DBCategory category : mCategoryList){
				DiretoryNewsCategoryInfo diretoryNewsCategoryInfo = new DiretoryNewsCategoryInfo();
				diretoryNewsCategoryInfo.setId(category.getCategoryId());				 
				diretoryNewsCategoryInfo.setName(category.getSectionName() + "");
				diretoryNewsCategoryInfolist.add(diretoryNewsCategoryInfo);
				// dirsMap is static and shared by all instances; a repeated id overwrites the
				// earlier name.
				dirsMap.put(diretoryNewsCategoryInfo.getId(), diretoryNewsCategoryInfo.getName());
				System.out.println("==>"+diretoryNewsCategoryInfo);
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
			sendMessageHandler(103);
		}

	}

	private int getCurrendDirPageIndex(Long currentDirId) {
		
		// Returns the index of the first entry whose id matches and falls back to 0 when none
		// does, including when the list is empty.
		for(int i=0;i<diretoryNewsCategoryInfolist.size();i++){
			
			if(currentDirId == diretoryNewsCategoryInfolist.get(i).getId()){
				return i;
			}
		}
		
		return 0;
	}
	
	
	
	public void initData(int position) {
		Log.e(TAG, "------------initData-----------");
		// Resets the paging state before any request goes out, so the response starts a fresh
		// list: page 1, isRefresh true, news and category lists cleared.
		try {			
			try{
			// If the progress dialog cannot be shown, the failure is only logged and loading goes
			// on.
			ProgressDlgUtil.showProgressDlg("加载中...", getActivity());
			}catch(Exception e){
				Log.e(TAG, e.toString(), e);
			}
			newsListInfoList.clear();
			diretoryNewsCategoryInfolist.clear();
			page = 1;
			isRefresh = true;
			
			if("区势".equals(titleName)){
				sectionlistView.setVisibility(View.VISIBLE);
				// 获取区势和新闻
				sectionlistView.postDelayed(new Runnable() {
					@Override
					public void run() {
						Log.e(TAG, "1234initData--------doNewsGetDistAndNews()---");
						doNewsGetDistAndNews();
					}
				}, 100);
			}else{				
				sectionlistView.setVisibility(View.VISIBLE);
				// 获取栏目新闻列表
				sectionlistView.postDelayed(new Runnable() {
					@Override
					public void run() {
						Log.e(TAG, "1234initData--------doNewsGetSectionList()---");
						doNewsGetSectionList();
					}
				}, 100);
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
		}
		 
	}
 	
	@Override
	public void onAttach(Activity activity) {
		Log.e(TAG, "----onAttach()------");
		 
		super.onAttach(activity);
		// Opens the private "observer_userinfo" preferences as soon as the fragment is attached.
		preferences = activity.getSharedPreferences("observer_userinfo", Context.MODE_PRIVATE);
	 
	}
	
	@Override
	public void onStop() {
		Log.e(TAG, "----onStop()------");
		super.onStop();
 
	}
 
	@Override
	public void onDestroyView() {
		Log.e(TAG, "----onDestroyView()------");
		super.onDestroyView();
	}
 
 
	@Override
	public void onDetach() {
		Log.e(TAG, "----onDetach()------");
		super.onDetach();
	}
	
	@Override
	public void onPause() {
		Log.e(TAG, "----onPause()------");
		super.onPause();

	}
	@Override
	public void onDestroy() {
		Log.e(TAG, "----onDestroy()------");
		super.onDestroy();
 
	}

	@Override
	public void onStart() {
		Log.e(TAG, "-------onStart()-----");
		super.onStart();
	}
	
	

	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this.getActivity(), NoNameActivity.class);
		Bundle b = new Bundle();
		// Sends the NewsListInfo at the clicked position as the Serializable extra "news_info".
		b.putSerializable("news_info", newsListInfoList.get(position));
		intent.putExtras(b);
		startActivity(intent);
	}
	 
	@Override
	public void onClick(View v) {
		   mCache = ACache.get(getActivity().getApplicationContext());
		   // Every click, whatever the view, first stores page_index 0 in the application-wide
		   // ACache.
		   mCache.put("page_index",  Integer.valueOf(0));
		switch (v.getId()) {			 
			case R.id.no_dir_slide_menu:
			
				// The drawer layout is cached in a static field of FlipPageDirActivity_2 the first
				// time it is needed, and later clicks reuse it.
				if(FlipPageDirActivity_2.menu_drawer_layout == null){
					FlipPageDirActivity_2.menu_drawer_layout = (DrawerLayout) getActivity().findViewById(
							R.id.menu_drawer_layout);
				}
			
				//抽屉打开时关闭，否则打开
				if (FlipPageDirActivity_2.menu_drawer_layout.isDrawerOpen(Gravity.START)) {
					
					FlipPageDirActivity_2.menu_drawer_layout.closeDrawer(Gravity.START);
					
				} else {
					FlipPageDirActivity_2.menu_drawer_layout.openDrawer(Gravity.START);
				}

				break;
			case R.id.no_home_img_btn:
				// isAdded keeps getActivity() from being used while the fragment is detached.
				if(isAdded()){
					mViewPager  = (ViewPager) getActivity().findViewById(R.id.mViewPager);
					mViewPager.setCurrentItem(0);
			 
				}
		 
				break;
			// Same drawer toggle as no_dir_slide_menu, for the dir_slide_menu id.
			case R.id.dir_slide_menu:
			
				if(FlipPageDirActivity_2.menu_drawer_layout == null){
					FlipPageDirActivity_2.menu_drawer_layout = (DrawerLayout) getActivity().findViewById(
							R.id.menu_drawer_layout);
				}
			
				//抽屉打开时关闭，否则打开
				if (FlipPageDirActivity_2.menu_drawer_layout.isDrawerOpen(Gravity.START)) {
					
					FlipPageDirActivity_2.menu_drawer_layout.closeDrawer(Gravity.START);
					
				} else {
					FlipPageDirActivity_2.menu_drawer_layout.openDrawer(Gravity.START);
				}

				break;
			// Same jump to ViewPager item 0 as no_home_img_btn, for the home_img_btn id.
			case R.id.home_img_btn:
				if(isAdded()){
					//回到第一页
					mViewPager  = (ViewPager) getActivity().findViewById(R.id.mViewPager);
					mViewPager.setCurrentItem(0);
			 
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * 数据返回回调接口
	 */
	@Override
	public void requestComplete(Object tag, Object result, boolean complete) {

		try {
			// The pull-to-refresh indicator and the loading dialog are stopped before the tag is
			// checked, so they stop for every response, including failures.
			ProgressDlgUtil.stopProgressDlg();
			if(sectionlistView !=  null){			
				sectionlistView.onRefreshComplete();
			}
		}  catch (Exception e) {
			Log.e("SubFlipPageDirActivity onRefreshComplete , failed:", e.toString());
		}
		
		// Tag must be an Integer; the three ifs test different values, so each response runs at
		// most one branch.
		if (((Integer) tag).intValue() == 306) {
			boolean loaded = false;
			// complete false shows the server-error dialog. complete true with a null result shows
			// nothing, but loaded stays false, so a load-more page is still given back.
			if (complete) {
				String result_Str = (String) result;
				if (result_Str != null) {
					try {
						JSONObject obj = new JSONObject(result_Str);
						// A false or missing "breturn" (optBoolean gives false) shows "errorinfo"
						// centred for 1500 ms, and nothing is added to the list.
						if (obj.optBoolean("breturn")) {
							JSONObject jsonObj = obj.getJSONObject("object");
							updateGetSectionId(jsonObj);
							loaded = true;
						} else {
							AppToast.toastMsgCenter(getActivity(), obj.optString("errorinfo").toString(), 1500).show();
							// 服务器端返回错误信息..

						}
						ProgressDlgUtil.stopProgressDlg();

					} catch (Exception e) {
						Log.e(TAG, e.toString(), e);
						sendMessageHandler(103);
					}
				}
			} else {
				sendMessageHandler(103);
			}
			// A failed load-more gives its page back so the next pull-up asks for it again.
			if (!loaded && !isRefresh && page > 1) {
				// Example: a pull-up for page 3 fails, page drops to 2, and the next pull-up asks
				// for 3 again; after a header refresh, page stays at 1.
				page = page - 1;
			}
		}

		// A 305 response goes to updateDrawListUI, which rebuilds categories from the database.
		if (((Integer) tag).intValue() == 305) {
			if (complete) {
				String result_Str = (String) result;
				if (result_Str != null) {
					try {
						JSONObject obj = new JSONObject(result_Str);
						if (obj.optBoolean("breturn")) {
							JSONArray jsonArray = obj.getJSONArray("object");
							updateDrawListUI(jsonArray);
						} else {
							Toast.makeText(getActivity(), obj.optString("errorinfo").toString(), 1000).show();
							// 服务器端返回错误信息..
						}

					} catch (Exception e) {
						Log.e(TAG, e.toString(), e);
						sendMessageHandler(103);
					}
				}
			} else {
				sendMessageHandler(103);
			}

		}

		// A 350 response fills the slideshow and the district grid through updateDistAddNewsUI.
		if (((Integer) tag).intValue() == 350) {
			if (complete) {
				String result_Str = (String) result;
				if (result_Str != null) {
					try {
						JSONObject obj = new JSONObject(result_Str);
						
						if (obj.optBoolean("breturn")) {
							JSONObject jsonObj = obj.getJSONObject("object");
							updateDistAddNewsUI(jsonObj);
						} else {
							Toast.makeText(getActivity(), obj.optString("errorinfo").toString(), 1000).show();
							// 服务器端返回错误信息..
						}
						ProgressDlgUtil.stopProgressDlg();

					} catch (Exception e) {
						Log.e(TAG, e.toString(), e);
						sendMessageHandler(103);
					}
				}
			} else {
				sendMessageHandler(103);
			}
		}
	}
	// 从数据库加载栏目列表
	private void updateDrawListUI(JSONArray jsonArray) {
		try {
			
			// Appends to diretoryNewsCategoryInfolist like getSectionListData but leaves dirsMap
			// untouched.
			List<DBCategory> mCategoryList =  DBService.getAllCategories();	
			for( DBCategory category : mCategoryList){
				DiretoryNewsCategoryInfo diretoryNewsCategoryInfo = new DiretoryNewsCategoryInfo();
				diretoryNewsCategoryInfo.setId(category.getCategoryId());				 
				diretoryNewsCategoryInfo.setName(category.getSectionName() + "");
				diretoryNewsCategoryInfolist.add(diretoryNewsCategoryInfo);
			}
			 
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
			sendMessageHandler(103);
		}
	}
 
	
 
 
	
	// 加载数据
	private void updateDistAddNewsUI(JSONObject jsonObject) {
		//全部(区势)
		try {
			// getJSONArray throws when "newsList" or "districtList" is missing; the catch then
			// shows the parse-error dialog, and nothing after the failing read is built.
			JSONArray newsListArray = jsonObject.getJSONArray("newsList");
			for (int i = 0; i < newsListArray.length(); i++) {

				NewsListInfo newsListInfo = new NewsListInfo();
				JSONObject newsListJSONObject = newsListArray.getJSONObject(i);
				// Example: items 0, 1, 2 with firstDistPush 2, 3, 1 give slides in the order item
				// 2, item 0, item 1. If ranks repeat or are missing, the same item can fill more
				// than one slide.
				for (int k = 0; k < newsListArray.length(); k++) {
					JSONObject entry = newsListArray.getJSONObject(k);

					// For slide i, this takes the news whose firstDistPush equals i+1, so the
					// slides follow that ranking. If no item has that rank, item i is used.
					if ((i + 1) == entry.optInt("firstDistPush")) {
						newsListJSONObject = entry;
						break;
					}
				}

				newsListInfo.setId(newsListJSONObject.optLong("id"));
				newsListInfo.setTitle(newsListJSONObject.optString("title"));
				newsListInfo.setSectionid(newsListJSONObject.optLong("sectionid"));
				newsListInfo.setIsspecial(newsListJSONObject.optInt("isspecial"));
				newsListInfo.setIsmember(newsListJSONObject.optInt("ismember"));
				newsListInfo.setReplay(newsListJSONObject.optLong("replay"));
				newsListInfo.setPraise(newsListJSONObject.optLong("praise"));
				newsListInfo.setPicurl(newsListJSONObject.optString("picurl"));
				newsListInfo.setViewcount(newsListJSONObject.optLong("viewcount"));
				newsListInfo.setSectionname(newsListJSONObject.optString("sectionname"));
				newsListInfo.setSummary(newsListJSONObject.optString("summary"));

				newsListInfoListDist.add(newsListInfo);

			}
			
			
			// The slideshow is given data and started only once; later responses still append to
			// newsListInfoListDist but do not pass it to a playing slideshow.
			if(!slideShowImageView.isStartPlay){
				slideShowImageView.initData(newsListInfoListDist);
				slideShowImageView.startPlay();
			}
			
			JSONArray districtListArray = jsonObject.getJSONArray("districtList");
			// Cleared first, so a repeated response replaces the districts instead of adding to
			// them.
			districtList.clear();
			for (int i = 0; i < districtListArray.length(); i++) {
				District info = new District();
				JSONObject jsonObject2 = districtListArray.getJSONObject(i);
				info.setId(jsonObject2.optLong("id"));
				info.setDistrictId(jsonObject2.optLong("districtId"));
				info.setDistrictName(jsonObject2.optString("districtName"));
				info.setDistrictPicUrl(jsonObject2.optString("districtPicUrl"));
				districtList.add(info);
			}
			
			// A new adapter is built on each response over the same districtList object.
			districtListAdapter = new DistrictListAdapter(getActivity(),districtList);
			sectionlistView.setAdapter(districtListAdapter);
		    districtListAdapter.notifyDataSetChanged();
			
		} catch (JSONException e) {
			Log.e(TAG, e.toString(), e);
			sendMessageHandler(100);
		}

	}
	// 解析服务器返回的新闻列表
	public void updateGetSectionId(JSONObject jsonObj) {
		try {
			JSONArray newsListArray = jsonObj.optJSONArray("newsList");
			// The condition reduces to "array present and non-empty". A missing or empty
			// "newsList" shows the "没有更多新闻!" toast and leaves the list as it was.
			if ((newsListArray != null) && (newsListArray == null || newsListArray.length() != 0)) {
				// Each total is stored only while its field is still null, so the first response
				// that reaches here fixes all four for the fragment's lifetime. A missing key
				// stores 0, which is then kept.
				if (total == null)
					total = jsonObj.optInt("total");
				if (totalpage == null)
					totalpage = jsonObj.optInt("totalpage");
				if (nowpage == null)
					nowpage = jsonObj.optInt("nowpage");
				if (pagepize == null)
					pagepize = jsonObj.optInt("pagepize");
				// The array is non-null here, so this path always takes the JSON branch of
				// updateSectionListUI.
				updateSectionListUI(newsListArray);
			} else {
				AppToast.toastMsgCenter(getActivity(), "没有更多新闻!", 1500).show();
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
			sendMessageHandler(100);
		}
	}

	// 加载数据
	public void updateSectionListUI(final JSONArray newsListArray) {
		try {
			// For a null array, cached news for currentDirId is read from the database, and page
			// becomes the number of pages the whole list fills, rounded up: 23 items with pagesize
			// 10 give page 3, 20 give 2, and 0 give 0.
			if (newsListArray == null) {
				// 全部（从缓存或者历史记录中取到数据）
				List<DBCategoryData> mCategoryDataLists =DBService.getAllNewsBySectionIdOfCategory(currentDirId);
				for( DBCategoryData category : mCategoryDataLists){
					NewsListInfo newsListInfo = new NewsListInfo();
					newsListInfo.setId(category.getNewsId());
					newsListInfo.setTitle(category.getTitle());
					newsListInfo.setSectionid(category.getSectionid());
					newsListInfo.setIsspecial(category.getIsspecial());
					newsListInfo.setIsmember(category.getIsmember());
					newsListInfo.setReplay(category.getReplay());
					newsListInfo.setPraise(category.getPraise());
					newsListInfo.setPicurl(category.getPicurl());
					newsListInfo.setViewcount(category.getViewcount());
					newsListInfo.setSectionname(category.getSectionname());
					newsListInfo.setSummary(category.getSummary());
					newsListInfo.setVideoName(category.getVideoName());
					newsListInfo.setSubsectionid(category.getSubsectionid());
					newsListInfo.setSubsectionname(category.getSubsectionname());
					newsListInfo.setSubpicurl(category.getSubpicurl());
					newsListInfoList.add(newsListInfo);
				}
				
				int size = newsListInfoList.size();  
				if(size%pagesize==0){
					page = size/pagesize;
				}else{
					page = size/pagesize+1;
				}
				
			} else {
				// Items are appended, so footer pulls add pages one after another; a header pull
				// has already replaced the list with an empty one.
				for (int i = 0; i < newsListArray.length(); i++) {
					NewsListInfo newsListInfo = new NewsListInfo();
					JSONObject newsListJSONObject = newsListArray.getJSONObject(i);
					newsListInfo.setId(newsListJSONObject.optLong("id"));
					newsListInfo.setTitle(newsListJSONObject.optString("title"));
					newsListInfo.setSectionid(newsListJSONObject.optLong("sectionid"));
					newsListInfo.setIsspecial(newsListJSONObject.optInt("isspecial"));
					newsListInfo.setIsmember(newsListJSONObject.optInt("ismember"));
					newsListInfo.setReplay(newsListJSONObject.optLong("replay"));
					newsListInfo.setPraise(newsListJSONObject.optLong("praise"));
					newsListInfo.setPicurl(newsListJSONObject.optString("picurl"));
					newsListInfo.setViewcount(newsListJSONObject.optLong("viewcount"));
					newsListInfo.setSectionname(newsListJSONObject.optString("sectionname"));
					newsListInfo.setSummary(newsListJSONObject.optString("summary"));
					newsListInfo.setVideoName(newsListJSONObject.optString("videoName"));
					newsListInfo.setSubsectionid(newsListJSONObject.optLong("subsectionid"));
					newsListInfo.setSubsectionname(newsListJSONObject.optString("subsectionname"));
					newsListInfo.setSubpicurl(newsListJSONObject.optString("subpicurl"));
				    newsListInfoList.add(newsListInfo);

				}
             
				// The database save is posted to handler and runs after this method returns, on
				// the thread of that handler's looper; it stores the raw JSON array, not the
				// parsed items.
				handler.post(new Runnable() {
					@Override
					public void run() {
						// 真实的插入数据 
						DBService.saveOrUpdateCategoryData(newsListArray);
					}
				});

			}

			// 设置数据
			mAdapter = new NewsDirsMainBaseAdapter(getActivity(), newsListInfoList);
			// The new adapter covers the whole accumulated list, so the list view starts again
			// from the top; the selection below moves a load-more back to the new page.
			sectionlistView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			
			// 非刷新时定位到新加载的一页
			ListView actualListView = sectionlistView.getRefreshableView();  
			if(!isRefresh){
				// Example: with pagesize 10, after page 3 loads, row 20 (the first item of page 3)
				// is selected.
				actualListView.setSelection(pagesize * (page - 1));
			}

		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
			sendMessageHandler(100);
		}finally{
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}

	}

	
	SimpleDialogFragment.SimpleDialogBuilder dialog;

	public void sendMessageHandler(int messageCode) {
		// Codes used: 100 for a parse error, 102 for a network error, 103 for a server error; the
		// dialog is shown later on the handler's thread.
		handler.sendEmptyMessage(messageCode);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.e(TAG, "handler--handleMessage()--msg.what:" + msg.what);
			// Messages that arrive while the fragment is not added are dropped, and unknown codes
			// show nothing, although a builder is still created for them.
			if(isAdded()){
				MessageDialogFragment.MessageDialogBuilder dialog = MessageDialogFragment.createBuilder(SubNewsDirectoryPageFragment.this.getActivity(), getActivity().getSupportFragmentManager());
				switch (msg.what) {
				case 102:
					dialog.setCancelableOnTouchOutside(true);
					dialog.setMessage(getResources().getString(R.string.INTENET_ERROR));
					// messageDialogFragment always holds the dialog shown most recently.
					messageDialogFragment = dialog.show();
					break;
					case 103:
						dialog.setCancelableOnTouchOutside(true);
						// 服务器连接失败..
						dialog.setMessage(getResources().getString(R.string.SERVER_RESPONSE_ERROR));
						messageDialogFragment = dialog.show();
						break;
					case 100:
						dialog.setCancelableOnTouchOutside(true);
						dialog.setMessage(getResources().getString(R.string.DATA_PARSE_ERROR));
						messageDialogFragment = dialog.show();
						break;
					
					default:
						break;
				}
			}
 
		}
	}; 
	
	DialogFragment messageDialogFragment;
	
	// 检测wifi连接是否正常
	public boolean isWifiConnected(Context context) {
		// Reports isAvailable() of the Wi-Fi network and returns false when the context or the
		// network info is null.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mWiFiNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (mWiFiNetworkInfo != null) {
				return mWiFiNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	// 检测移动网络是否连接正常
	public boolean isMobileConnected(Context context) {
		// Same check as isWifiConnected, for the mobile network type.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mMobileNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (mMobileNetworkInfo != null) {
				return mMobileNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	public boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Uses the active network of any type; getActiveNetworkInfo returns null when there is
			// no default network, which yields false.
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}
 
	public interface Callback {
		void onPageRequested(int page);
	}

	/**
	 * Reads the list reference it is given; updateSectionListUI builds a new one per load, so rows
	 * always read the fragment's current list.
	 */
	class NewsDirsMainBaseAdapter extends BaseAdapter {
		private ArrayList<NewsListInfo> newsListInfoList;
		private Context context;
		private LayoutInflater inflater;

		public NewsDirsMainBaseAdapter(Context context, ArrayList<NewsListInfo> newsListInfoList) {
			this.inflater = LayoutInflater.from(context);
			this.context = context;
			this.newsListInfoList = newsListInfoList;
		}

		@Override
		public int getCount() {

			return newsListInfoList.size();
		}

		@Override
		public Object getItem(int position) {

			// getItem returns the position itself, not the NewsListInfo.
			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Inflates a row and looks up its views only once; recycled rows take the cached
			// ViewHolder from the tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.final_activity_directory_fragment_item, null);
				holder = new ViewHolder();
				holder.section_newsImg = (ImageView) convertView.findViewById(R.id.section_newsImg);
				holder.section_newsImg_videoIcon = (ImageView) convertView.findViewById(R.id.section_newsImg_videoIcon);
				holder.section_newsText = (TextView) convertView.findViewById(R.id.section_newsText);
				holder.section_newsSummary = (TextView) convertView.findViewById(R.id.section_newsSummary);
				holder.section_newsPraise = (TextView) convertView.findViewById(R.id.section_newsPraise);
				holder.section_newsReplay = (TextView) convertView.findViewById(R.id.section_newsReplay);
				holder.section_img = (ImageView) convertView.findViewById(R.id.section_img);
				holder.section_name = (TextView) convertView.findViewById(R.id.section_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final NewsListInfo newsListInfo = newsListInfoList.get(position);
			
			// The image URL is the listPicUrl prefix plus the item's relative picurl; default_2_1
			// is shown while loading and on error.
			String picUrl = HttpClientUtils.listPicUrl + newsListInfo.getPicurl();
			 
			holder.section_newsImg.setTag(picUrl);
			// 设置缩放比例 (拉伸效果)
			holder.section_newsImg.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.section_newsImg,  
					R.drawable.default_2_1, R.drawable.default_2_1);  
			FlipPageDirActivity_2.mImageLoader.get(picUrl, listener);
			
			
			// Carriage returns and line feeds are removed so the title stays on one line.
			holder.section_newsText.setText(newsListInfo.getTitle().replaceAll("\r", "").replaceAll("\n", "") + "");
			holder.section_newsSummary.setText(newsListInfo.getSummary());
			holder.section_newsPraise.setText(newsListInfo.getPraise() + "");
			holder.section_newsReplay.setText(newsListInfo.getReplay() + "");

			holder.section_name.setText(newsListInfo.getSubsectionname());
			// The section icon is found by matching the subsection name against
			// Constants.sectionList; the first match wins.
			List<DBCategory> listDBCategory =Constants.sectionList;
			String sectionListIcon = "";
			for(DBCategory dbCategory : listDBCategory ){
				if(newsListInfo.getSubsectionname().equals(dbCategory.getSubsectionname()) ){
					sectionListIcon = dbCategory.getSubsectionpicurl();
					break;
				}
			}
			
			
			// A null or empty icon name clears the image, so a recycled row does not keep the icon
			// of the item it showed before.
			if (!"".equals(sectionListIcon) && sectionListIcon != null) {
				final String pic = HttpClientUtils.sectionPicUrl + sectionListIcon; 
				ImageLoader.ImageListener listener1 = ImageLoader.getImageListener(holder.section_img,  
						R.drawable.default_section_icon, R.drawable.default_section_icon);  
				FlipPageDirActivity_2.mImageLoader.get(pic, listener1);
				
				holder.section_img.setScaleType(ImageView.ScaleType.FIT_XY);
				holder.section_img.setTag(pic);
			} else {
				holder.section_img.setImageDrawable(null);
			}
			// The video badge shows unless videoName is null, empty or the text "null"; INVISIBLE
			// keeps its space in the layout.
			if (newsListInfo.getVideoName() != null && !"".equals(newsListInfo.getVideoName()) && !"null".equals(newsListInfo.getVideoName())) {
				holder.section_newsImg_videoIcon.setVisibility(View.VISIBLE);
			} else {
				holder.section_newsImg_videoIcon.setVisibility(View.INVISIBLE);
			}
			
			View section_newsitem = convertView.findViewById(R.id.section_newsitem);
			// A new listener is set on each bind so it captures this row's item. The extras carry
			// the id, a member flag (true only when ismember is 1), the directory's index from
			// getCurrendDirPageIndex and the section id.
			section_newsitem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					 
					boolean ismember = 1==newsListInfo.getIsmember() ? true : false;
					Intent intent = new Intent(context, NoNameActivity.class);
					intent.putExtra("nid", newsListInfo.getId());
					intent.putExtra("isMember", ismember);
					intent.putExtra("page_index", getCurrendDirPageIndex(currentDirId));
					intent.putExtra("cid", newsListInfo.getSectionid());
					Bundle b = new Bundle();
					b.putString("from", "SubFlipPageDirActivity");
					b.putSerializable("news_info", newsListInfo);
					intent.putExtras(b);
					context.startActivity(intent);
				}
			});

			return convertView;
		}

		class ViewHolder {
			ImageView section_img;
			ImageView section_newsImg;
			ImageView section_newsImg_videoIcon;
			TextView section_newsText;
			TextView section_newsSummary;
			TextView section_newsPraise;
			TextView section_newsReplay;
			TextView section_name;
		}
	}
	@Override
	public void onResume() {
		Log.e(TAG, "---------onResume---------");
		super.onResume();
	}
	

	public static boolean isNeedReload(File f) {
		// True when the file does not exist.
		return !f.exists();
	}
	
	protected void doNewsGetSubSectionList(Long subId) {
		try {
			// Same request as doNewsGetSectionList but for the given subId; it uses the same tag
			// 306, so the same response branch and page rollback apply.
			Long times = System.currentTimeMillis();
			String url = getResources().getString(R.string.news_get_subsectionid);
			RequestParams params = new RequestParams();
			params.put("subsectionid", subId);
			params.put("page", page);
			params.put("pagesize", pagesize);
			params.put("times", times);
			params.put("sign", HttpClientUtils.md5(subId + "$" + times + "$" + getResources().getString(R.string.key)));

			Log.i(TAG, "parma:" + params.toString());
			HttpClientUtils client = new HttpClientUtils();
			client.get(getActivity(), 306, url, params, this);
		} catch (Exception e) {
			Log.e(TAG, "doNewsGetHomePageList_Error:" + e.toString());
			sendMessageHandler(100);
		}
	}
	//区势列表
	public class DistrictListAdapter extends BaseAdapter {
		private Context context = null;
		private ArrayList<District> districtList;
		private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		LayoutInflater inflater = null;

		public DistrictListAdapter(Context context,ArrayList<District> districtList) {
			this.context = context;
			this.districtList = districtList;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Replaces the list without notifying the view, so notifyDataSetChanged must be called
		 * afterwards for the change to show.
		 */
		public void setData(ArrayList<District> districtList) {
			this.districtList = districtList;
		}

		@Override
		public int getCount() {
			
			// Two districts per row, rounded up: 5 districts give 3 rows, 4 give 2, and 0 give 0.
			return districtList.size()%2==0?districtList.size()/2:districtList.size()/2+1;
		}

		@Override
		public Object getItem(int position) {
			
			return districtList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new holder is made on every call but is replaced by the cached one when a row is
			// recycled.
			ViewHolder viewHolder = new ViewHolder();
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.activity_user_marketing_item_district, null);
				viewHolder.district_Img1 = (ImageView) convertView.findViewById(R.id.district_Img1);
				viewHolder.district_Img2 = (ImageView) convertView.findViewById(R.id.district_Img2);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// 每行显示两个区
			final District districtList = this.districtList.get(position * 2);
			// The whole list is captured for both click handlers, so DistrictActivity gets every
			// district along with the chosen one's id and name.
			final ArrayList<District> districtListTemp = this.districtList;
			String picUrl1 = HttpClientUtils.districtPicUrl + districtList.getDistrictPicUrl();
			
			ImageLoader.ImageListener listener1 = ImageLoader.getImageListener(viewHolder.district_Img1, R.drawable.default_4_3, R.drawable.default_4_3);
			FlipPageDirActivity_2.mImageLoader.get(picUrl1, listener1);

			viewHolder.district_Img1.setScaleType(ImageView.ScaleType.FIT_XY);
			viewHolder.district_Img1.setTag(picUrl1);
			viewHolder.district_Img1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, DistrictActivity.class);
					intent.putExtra("currDistrictId", districtList.getDistrictId());
					intent.putExtra("currDistrictName", districtList.getDistrictName());
					Bundle b = new Bundle();
					b.putSerializable("districtList", districtListTemp);
					intent.putExtras(b);
					context.startActivity(intent);
				}
			});
			
			View view2 = convertView.findViewById(R.id.district_Img2);
			// The second image is hidden first and made visible only when district 2r+1 exists.
			// For an odd count the get throws on the last row, the catch logs it, and that row
			// keeps a single image.
			view2.setVisibility(View.GONE);
			try {
				final District district2 = this.districtList.get(position * 2 + 1);
				String picUrl2 = HttpClientUtils.districtPicUrl + district2.getDistrictPicUrl();
				
				ImageLoader.ImageListener listener2 = ImageLoader.getImageListener(viewHolder.district_Img2, R.drawable.default_4_3, R.drawable.default_4_3);
				FlipPageDirActivity_2.mImageLoader.get(picUrl2, listener2);

				viewHolder.district_Img2.setScaleType(ImageView.ScaleType.FIT_XY);
				viewHolder.district_Img2.setTag(picUrl2);
				
				view2.setVisibility(View.VISIBLE);
				viewHolder.district_Img2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, DistrictActivity.class);
						intent.putExtra("currDistrictId", district2.getDistrictId());
						intent.putExtra("currDistrictName", district2.getDistrictName());
						Bundle b = new Bundle();
						b.putSerializable("districtList", districtListTemp);
						intent.putExtras(b);
						context.startActivity(intent);
					}
				});
			} catch (Exception e) {
				Log.e("SubFlipPageDirActivity", e.getMessage());
			}

			return convertView;
		}

		class ViewHolder {
			public ImageView district_Img1;
			public ImageView district_Img2;
		}
	}
}
