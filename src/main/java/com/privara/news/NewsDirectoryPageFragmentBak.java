/*
 * Shows one news section as a pull-to-refresh list, loading pages of items from the server and
 * falling back to the local database when there is no network. initData first rebuilds the
 * category list from the database, then either calls doNewsGetSectionList or reads cached rows;
 * server replies arrive in requestComplete, pass through updateGetSectionId, and end in
 * updateSectionListUI. That method rebuilds the adapter over newsListInfoList. The fields page,
 * isRefresh and newsListInfoList are shared between the refresh listener, the request code and the
 * UI update. Errors are reported by posting message codes to handler, which shows a dialog only
 * while the fragment is attached.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.base.afinal.simplecache.ACache;
import com.base.supertoasts.util.AppToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorrolor.observe.DBCategory;
import com.dorrolor.observe.DBCategoryData;
import com.dorrolor.observe.DBService;
import com.dorrolor.observe.adapter.DirectoryNewsCategoryAdapter;
import com.dorrolor.observe.entity.DiretoryNewsCategoryInfo;
import com.dorrolor.observe.entity.NewsListInfo;
import com.dorrolor.observe.entity.RecommendNewsList;
import com.dorrolor.observe.util.HttpAysnTaskInterface;
import com.dorrolor.observe.util.HttpClientUtils;
import com.dorrolor.observe.view.GifMovieView;
import com.dorrolor.observe.view.HFGridView;
import com.dorrolor.slidingmenu.lib.SlidingMenu;
import com.imatlas.util.FontSizeUtil;
import com.evlabex.android.lib.dialogs.MessageDialogFragment;
import com.evlabex.android.lib.dialogs.MessageDialogFragment.MessageDialogBuilder;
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
import org.json.JSONObject;

@SuppressLint("NewApi")
public class NewsDirectoryPageFragmentBak extends Fragment implements
		View.OnClickListener, HttpAysnTaskInterface, OnItemClickListener {
	/**
	 * Log tag; also sent as the "from" extra when the adapter opens a news item.
	 */
	public static final String TAG = "NewsDirectoryPageFragmentBak";

	// 刷新时间的显示格式
	private static final SimpleDateFormat format = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	private ListView dirListView;

	private DirectoryNewsCategoryAdapter directoryNewsCategoryAdapter;

	private Activity activity;

	protected SlidingMenu side_drawer;

	private ImageView dir_slide_menu;

	private ImageView no_dir_slide_menu;

	private ImageView home_img_btn;

	private ImageView no_home_img_btn;

	private RelativeLayout btn_inMy;
	private RelativeLayout btn_set;
	private RelativeLayout search_layout;

	private TextView no_dir_title;

	private LinearLayout item_1_layout;
	private LinearLayout item_2_layout;

	private LinearLayout dirFlipLayout;

	private ImageView dir_back_btn;

	private ImageView titleNameImg;

	private ViewPager mViewPager;

	private View electronic_btn;

	private GifMovieView loading2;

	private View no_data_layout;

	private LinearLayout xinwen_layout;
	private DialogFragment loadingDialog;

	private SharedPreferences preferences;

	private String titleName;

	private boolean isJiaZai = false;

	public PullToRefreshListView sectionlistView;

	private ACache mCache;

	private HFGridView mPullRefreshGridView;

	/**
	 * One-based page number of the last page requested or loaded; pull-down resets it to 1,
	 * pull-up increments it, and a failed load-more decrements it again.
	 */
	private int page = 1;

	/**
	 * Rows per server page; it also serves to derive page from a cached list size and to compute
	 * the scroll position after a load-more.
	 */
	private int pagesize = 10;

	private int count;

	SimpleDialogFragment.SimpleDialogBuilder dialog;

	private NewsDirsMainBaseAdapter mAdapter;

	/**
	 * True for a pull-down or first load, false for a pull-up load-more; it is static, so every
	 * instance of this fragment shares one value.
	 */
	private static boolean isRefresh = true;

	/**
	 * These four are filled from the first non-empty server reply only and keep those values for
	 * the life of the fragment.
	 */
	private Integer total;
	private Integer totalpage;
	private Integer nowpage;
	private Integer pagepize;

	private View headView_;

	/**
	 * Rows currently shown; the adapter is built over this same list, so it must be changed before
	 * the adapter is rebuilt.
	 */
	private ArrayList<NewsListInfo> newsListInfoList = new ArrayList<NewsListInfo>();

	/**
	 * Static map from category id to name, filled by getSectionListData and shared by all
	 * instances.
	 */
	private static Map<Long, String> dirsMap = new HashMap<Long, String>();

	private ArrayList<RecommendNewsList> adList;

	private float systemSize = 1.0f;

	public interface Callback {
		void onPageRequested(int page);
	}

	/**
	 * Categories read from the database; getCurrendDirPageIndex and DirListViewOnItemClickListener
	 * index into it.
	 */
	private ArrayList<DiretoryNewsCategoryInfo> diretoryNewsCategoryInfolist = new ArrayList<DiretoryNewsCategoryInfo>();

	/**
	 * Section id whose news is listed; set from the "dirId" argument in onCreateView.
	 */
	Long currentDirId = 0L;

	private boolean lastItem = false;

	private boolean isFirst = true;

	private boolean isSetLast = false;

	/**
	 * 栏目在页面创建前被选中(page_index): 创建后再加载
	 */
	private boolean loadOnCreate = false;

	/**
	 * Factory that stores only "dirId" in the arguments, so the "name" read in onCreateView is
	 * null unless a caller adds it.
	 */
	public static NewsDirectoryPageFragmentBak newInstance(Long dirId) {
		NewsDirectoryPageFragmentBak newsDirectoryPageFragment = new NewsDirectoryPageFragmentBak();
		Bundle args = new Bundle();
		args.putLong("dirId", dirId);
		newsDirectoryPageFragment.setArguments(args);
		return newsDirectoryPageFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		Log.e(TAG, "--onCreateView--");
		// getArguments must have been set through newInstance or setArguments; a null bundle here
		// throws.
		Bundle args = getArguments();
		currentDirId = args.getLong("dirId");
		titleName = args.getString("name");
		systemSize = FontSizeUtil.getFontSize();
		mViewPager = (ViewPager) getActivity().findViewById(R.id.mViewPager);
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.final_activity_directory_fragment, null);
		getActivity().setTheme(R.style.DialogStyleLight);
		no_data_layout = view.findViewById(R.id.no_data_layout);

		no_dir_slide_menu = (ImageView) view.findViewById(R.id.no_dir_slide_menu);
		xinwen_layout = (LinearLayout) view.findViewById(R.id.xinwen_layout);
		item_1_layout = (LinearLayout) view.findViewById(R.id.item_1_layout);
		item_2_layout = (LinearLayout) view.findViewById(R.id.item_2_layout);
		no_dir_title = (TextView) view.findViewById(R.id.no_dir_title);
		no_dir_title.setText(titleName);

		no_home_img_btn = (ImageView) view.findViewById(R.id.no_home_img_btn);
		no_dir_slide_menu.setOnClickListener(this);
		no_home_img_btn.setOnClickListener(this);

		sectionlistView = (PullToRefreshListView) view
				.findViewById(R.id.section_list_view);

		// BOTH lets the user pull from the top to refresh and from the bottom to load the next
		// page; the listener below tells them apart with isHeaderShown.
		sectionlistView.setMode(Mode.BOTH);

		sectionlistView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {

						String label = format.format(new Date());
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel("最后更新时间:" + label);

						// Do work to refresh the list here.
						if (sectionlistView.isHeaderShown()) {
							// Pull-down restarts at page 1 with a fresh list, so the reply
							// replaces the old rows rather than adding to them.
							page = 1;
							isRefresh = true;
							newsListInfoList = new ArrayList<NewsListInfo>();
							doNewsGetSectionList();
						} else {
							// Pull-up asks for the next page and leaves the list as it is, so the
							// reply is appended and the view scrolls to the first new row.
							page = page + 1;
							isRefresh = false;
							doNewsGetSectionList();
						}

					}
				});

		// initData may run before the view exists; it then only sets loadOnCreate, and the load is
		// done here once sectionlistView is set.
		if (loadOnCreate) {
			loadOnCreate = false;
			initData(0);
		}
		return view;

	}

	/**
	 * Requests one page of the current section; the reply comes back through requestComplete under
	 * the tag 306, and a failure while building the request posts code 100.
	 */
	protected void doNewsGetSectionList() {
		try {
			Long times = System.currentTimeMillis();

			String url = getResources().getString(R.string.news_get_sectionid);
			RequestParams params = new RequestParams();
			params.put("sectionid", currentDirId);
			params.put("page", page);
			params.put("pagesize", pagesize);
			params.put("times", times);
			// The sign is the MD5 of the section id, the timestamp and the key resource joined
			// with "$", so the same times value must go into both the sign and the times
			// parameter.
			params.put("sign", HttpClientUtils.md5(currentDirId + "$" + times
					+ "$" + getResources().getString(R.string.key)));
			Log.i(TAG, "parma:" + params.toString());

			HttpClientUtils client = new HttpClientUtils();
			client.get(getActivity(), 306,
					url, params, this);
		} catch (Exception e) {
			Log.e(TAG, "doNewsGetHomePageList_Error:" + e.toString());
			sendMessageHandler(100);
		}
	}

	/**
	 * Appends every database category to diretoryNewsCategoryInfolist and to dirsMap; the list is
	 * not cleared here, so callers clear it first, as initData does, or entries repeat. The
	 * jsonArray argument is not read. A database error posts code 103.
	 */
	public void getSectionListData(final JSONArray jsonArray) {
		try {

			List<DBCategory> list = DBService.getAllCategories();
			for (DBCategory d : list) {
				DiretoryNewsCategoryInfo info = new DiretoryNewsCategoryInfo();
				info.setId(d.getCategoryId());
				info.setName(d.getSectionName() + "");
				diretoryNewsCategoryInfolist.add(info);
				dirsMap.put(info.getId(), info.getName());
				System.out.println("==>" + info);
			}

		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
			sendMessageHandler(103);
		}

	}

	/**
	 * Returns the index of currentDirId in the category list, or 0 when it is not found or the
	 * list is empty. The == test matches two nulls or the same boxed object, and equals matches
	 * distinct Long objects with equal values.
	 */
	private int getCurrendDirPageIndex(Long currentDirId) {
		int pageIndex = 0;
		for (int i = 0; i < diretoryNewsCategoryInfolist.size(); i++) {
			Long id = diretoryNewsCategoryInfolist.get(i).getId();
			if (currentDirId == id
					|| (currentDirId != null && currentDirId.equals(id))) {
				pageIndex = i;
				break;
			}
		}
		return pageIndex;
	}

	/**
	 * Starts a full reload of the section: progress dialog, cleared rows, categories reloaded from
	 * the database, then after a 100 ms delay either a network fetch or a display of cached rows.
	 * The position argument is not used.
	 */
	public void initData(int position) {
		Log.e(TAG, "initData-----------");
		// Called before onCreateView there is no list yet; the flag defers the load until the view
		// is built.
		if (sectionlistView == null) {
			loadOnCreate = true;
			return;
		}
		try {
			ProgressDlgUtil.showProgressDlg("加载中...", getActivity());

			newsListInfoList.clear();

			diretoryNewsCategoryInfolist.clear();
			getSectionListData(null);

			sectionlistView.setVisibility(View.VISIBLE);

			sectionlistView.postDelayed(new Runnable() {

				@Override
				public void run() {
					Log.e(TAG,
							"initData--------doNewsGetSectionList()---");
					// The check runs inside the delayed task, so getActivity may already be null
					// there; isNetworkConnected then returns false and cached rows are shown.
					if (isNetworkConnected(getActivity())) {
						doNewsGetSectionList();
					} else {
						// 没有网络: 显示本地缓存
						ProgressDlgUtil.stopProgressDlg();
						// Passing null makes updateSectionListUI read rows for currentDirId from
						// the database instead of parsing JSON.
						updateSectionListUI(null);
					}
				}
			}, 100);
		} catch (Exception e1) {
			Log.e(TAG,
					e1.toString(), e1);
		}
	}

	public void addListener() {
	}

	@Override
	public void onAttach(Activity activity) {
		Log.i(TAG, "----onAttach()------");
		// Kept before super.onAttach so the activity reference is set as soon as attachment
		// begins; the shared preferences are opened from the same activity.
		this.activity = activity;
		super.onAttach(activity);
		preferences = activity.getSharedPreferences("observer_userinfo",
				Context.MODE_PRIVATE);
	}

	@Override
	public void onStop() {
		Log.i(TAG, "----onStop()------");

		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Turns the posted error codes into a message dialog: 100 uses DATA_PARSE_ERROR, 102
	 * INTENET_ERROR and 103 SERVER_RESPONSE_ERROR. Other codes do nothing. Once the fragment is
	 * detached, every message is dropped, because getActivity and getResources need an attached
	 * fragment.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.e(TAG, "handler--handleMessage()--msg.what:" + msg.what);
			if (isAdded()) {
				MessageDialogBuilder dialog = MessageDialogFragment
						.createBuilder(getActivity(), getActivity()
								.getSupportFragmentManager());
				switch (msg.what) {
				case 100:
					dialog.setCancelableOnTouchOutside(true);
					dialog.setMessage(getResources().getString(
							R.string.DATA_PARSE_ERROR));
					messageDialogFragment = dialog.show();
					break;
				case 102:
					dialog.setCancelableOnTouchOutside(true);
					dialog.setMessage(getResources().getString(
							R.string.INTENET_ERROR));
					messageDialogFragment = dialog.show();
					break;
				case 103:
					dialog.setCancelableOnTouchOutside(true);
					dialog.setMessage(getResources().getString(
							R.string.SERVER_RESPONSE_ERROR));
					messageDialogFragment = dialog.show();
					break;
				default:
					break;
				}
			}
		}
	};

	// 新闻列表点击进入到新闻详情事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Opens the detail screen with the row at position in newsListInfoList; position must be a
		// valid index there.
		Intent intent = new Intent(getActivity(), NoNameActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("news_info", newsListInfoList.get(position));
		intent.putExtras(b);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Every click first writes page_index 0 to the cache, before any branch of the switch
		// runs.
		mCache = ACache
				.get(getActivity().getApplicationContext());
		mCache.put("page_index", 0);
		Long asObject = (Long) mCache.getAsObject("userid");
		String membertype = mCache.getAsString("membertype");
		boolean isMember = "1".equals(membertype);
		switch (v.getId()) {
		case R.id.no_dir_slide_menu:
			// The drawer is held in a static field of FlipPageDirActivity_2; it is looked up from
			// the hosting activity on first use, and the lookup expects that activity's layout to
			// contain menu_drawer_layout.
			if (FlipPageDirActivity_2.menu_drawer_layout == null) {
				FlipPageDirActivity_2.menu_drawer_layout = (DrawerLayout) getActivity()
						.findViewById(R.id.menu_drawer_layout);
			}
			if (FlipPageDirActivity_2.menu_drawer_layout
					.isDrawerOpen(Gravity.START)) {
				FlipPageDirActivity_2.menu_drawer_layout
						.closeDrawer(Gravity.START);
			} else {
				FlipPageDirActivity_2.menu_drawer_layout
						.openDrawer(Gravity.START);
			}
			break;
		// Both home buttons switch the activity's ViewPager to its first page; isAdded guards the
		// getActivity lookup.
		case R.id.no_home_img_btn:
			if (isAdded()) {
				mViewPager = (ViewPager) getActivity().findViewById(
						R.id.mViewPager);
				mViewPager.setCurrentItem(0);
			}
			break;
		case R.id.dir_slide_menu:
			if (FlipPageDirActivity_2.menu_drawer_layout == null) {
				FlipPageDirActivity_2.menu_drawer_layout = (DrawerLayout) getActivity()
						.findViewById(R.id.menu_drawer_layout);
			}
			if (FlipPageDirActivity_2.menu_drawer_layout
					.isDrawerOpen(Gravity.START)) {
				FlipPageDirActivity_2.menu_drawer_layout
						.closeDrawer(Gravity.START);
			} else {
				FlipPageDirActivity_2.menu_drawer_layout
						.openDrawer(Gravity.START);
			}
			break;
		case R.id.home_img_btn:
			if (isAdded()) {
				mViewPager = (ViewPager) getActivity().findViewById(
						R.id.mViewPager);
				mViewPager.setCurrentItem(0);
			}
			break;
		default:
			break;
		}

	}
	DialogFragment messageDialogFragment;

	/**
	 * Opens FlipPageDirActivity_2 for a tapped category. Position is treated as one past the index
	 * in diretoryNewsCategoryInfolist, so position 1 maps to the first category and position 0
	 * would throw.
	 */
	class DirListViewOnItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			DiretoryNewsCategoryInfo diretoryNewsCategoryInfo = diretoryNewsCategoryInfolist
					.get(position - 1);
			if (!isAdded()) {
				return;
			}
			// A category with id 0 opens at page_index 0 and position 0; any other opens at its
			// own page_index, position - 1, with position -1.
			if (0L == diretoryNewsCategoryInfo.getId()) {
				Intent i = new Intent(getActivity(), FlipPageDirActivity_2.class);
				Bundle b = new Bundle();
				b.putString("from", "NewsDirectoryPageFragmentBak");
				b.putInt("page_index", 0);
				b.putInt("position", 0);
				i.putExtras(b);
				startActivity(i);
			} else {
				Intent i = new Intent(getActivity(), FlipPageDirActivity_2.class);
				Bundle b = new Bundle();
				b.putString("from", "NewsDirectoryPageFragmentBak");
				b.putInt("page_index", position - 1);
				b.putInt("position", -1);
				i.putExtras(b);
				startActivity(i);
			}
		}

	}

	@Override
	public void requestComplete(Object tag, Object result, boolean complete) {
		try {
			if (sectionlistView != null) {
				sectionlistView.onRefreshComplete();
			}
		} catch (Exception e) {
			Log.e("NewsDirectoryPageFragmentBak onRefreshComplete , failed:"
					, e.toString());
		}
		// The tag is unboxed as an Integer, so a tag of another type throws ClassCastException
		// here.
		if ((Integer) tag == 306) {
			if (complete) {
				String result_Str = (String) result;
				ProgressDlgUtil.stopProgressDlg();
				boolean loaded = false;
				if (result_Str != null) {
					try {
						JSONObject obj = new JSONObject(result_Str);
						// A reply with breturn false shows the server's errorinfo as a toast;
						// malformed JSON or a missing "object" posts code 103 instead.
						if (obj.optBoolean("breturn")) {
							// 根据栏目id，返回对应的新闻列表
							updateGetSectionId(obj.getJSONObject("object"));
							loaded = true;
						} else {
							AppToast.toastMsgCenter(
									getActivity(),
									obj.optString("errorinfo")
											+ "", 1500).show();
						}
					} catch (Exception e) {
						Log.e(TAG, e.toString(), e);
						sendMessageHandler(103);
					}
				}
				// A failed load-more gives its page back so the next pull-up asks for it again.
				if (!loaded && !isRefresh && page > 1) {
					page = page - 1;
				}
			} else {
				ProgressDlgUtil.stopProgressDlg();
				sendMessageHandler(103);
				// A transport failure on load-more also gives its page back, the same as the
				// failed parse above, so the next pull-up asks for it again.
				if (!isRefresh && page > 1) {
					page = page - 1;
				}
			}
		}
		if ((Integer) tag == 305) {
			if (complete) {
				String result_Str = (String) result;
				if (result_Str != null) {
					try {
						JSONObject obj = new JSONObject(result_Str);
						if (obj.optBoolean("breturn")) {
							updateDrawListUI(obj.getJSONArray("object"));
						} else {
							Toast.makeText(
									getActivity(),
									obj.optString("errorinfo")
											+ "", 1000)
									.show();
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
	}

	/**
	 * Appends the database categories to diretoryNewsCategoryInfolist; unlike getSectionListData
	 * it does not touch dirsMap, and the JSON array is not read.
	 */
	private void updateDrawListUI(JSONArray jsonArray) {
		try {
			List<DBCategory> list = DBService.getAllCategories();
			for (DBCategory d : list) {
				DiretoryNewsCategoryInfo info = new DiretoryNewsCategoryInfo();
				info.setId(d.getCategoryId());
				info.setName(d.getSectionName() + "");
				diretoryNewsCategoryInfolist.add(info);
			}

		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
			sendMessageHandler(103);
		}
	}

	// 新闻列表更新
	public void updateGetSectionId(JSONObject jsonObj) {
		try {
			JSONArray newsListArray = jsonObj.optJSONArray("newsList");
			if (newsListArray != null
					&& (newsListArray != null && newsListArray.length() != 0)) {
				if (total == null) {
					total = jsonObj.optInt("total");
				}
				if (totalpage == null) {
					totalpage = jsonObj.optInt("totalpage");
				}
				if (nowpage == null) {
					nowpage = jsonObj.optInt("nowpage");
				}
				if (pagepize == null) {
					pagepize = jsonObj.optInt("pagepize");
				}
				updateSectionListUI(newsListArray);
			} else {
				AppToast.toastMsgCenter(getActivity(), "没有更多新闻!", 1500).show();
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
			sendMessageHandler(100);
		}
	}

	// 新闻列表更新UI
	public void updateSectionListUI(final JSONArray newsListArray) {
		try {
			if (newsListArray == null) {
				List<DBCategoryData> list = DBService.getAllNewsBySectionIdOfCategory(currentDirId);//本地数据
				for (DBCategoryData d : list) {
					NewsListInfo info = new NewsListInfo();
					info.setId(d.getNewsId());
					info.setTitle(d.getTitle());
					info.setSectionid(d.getSectionid());
					info.setIsspecial(d.getIsspecial());
					info.setIsmember(d.getIsmember());
					info.setReplay(d.getReplay());
					info.setPraise(d.getPraise());
					info.setPicurl(d.getPicurl());
					info.setViewcount(d.getViewcount());
					info.setSectionname(d.getSectionname());
					info.setSummary(d.getSummary());
					newsListInfoList.add(info);
				}
				int size = newsListInfoList.size();
				// Derives the page count from the cached rows by rounding up, for example 23 rows
				// at pagesize 10 give 23 % 10 = 3, so page = 2 + 1 = 3; 20 rows give page 2, and
				// no rows give page 0.
				page = size % pagesize==0?size/pagesize:(size/pagesize + 1);
			}else{
				
				for (int i = 0; i < newsListArray.length(); i++) {
					NewsListInfo info = new NewsListInfo();
					JSONObject item = newsListArray.getJSONObject(i);
					info.setId(item.optLong("id"));
					info.setTitle(item.optString("title"));
					info.setSectionid(item.optLong("sectionid"));
					info.setIsspecial(item.optInt("isspecial"));
					info.setIsmember(item.optInt("ismember"));
					info.setReplay(item.optLong("replay"));
					info.setPraise(item.optLong("praise"));
					info.setPicurl(item.optString("picurl"));
					info.setViewcount(item.optLong("viewcount"));
					info.setSectionname(item.optString("sectionname"));
					info.setSummary(item.optString("summary"));
					newsListInfoList.add(info);
				}
				
				// The database save is queued on handler's thread, so it runs after this UI update
				// returns rather than inside it.
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						DBService.saveOrUpdateCategoryData(newsListArray);
					}
				});
			}
			
			// A new adapter is set on every update instead of notifying the old one; it wraps the
			// same list object, so newsListInfoList must already hold every row.
			mAdapter = new NewsDirsMainBaseAdapter(getActivity(),
					newsListInfoList);
			sectionlistView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			ListView actualListView = sectionlistView.getRefreshableView();
			// After a load-more, this jumps to the first row of the new page, for example page 3
			// at pagesize 10 selects row 20.
			if (!isRefresh) {
				actualListView.setSelection(pagesize * (page - 1));
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
			sendMessageHandler(100);
		} finally {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}
	}

	public void sendMessageHandler(int messageCode) {
		handler.sendEmptyMessage(messageCode);
	}

	/**
	 * Each of these three checks returns false for a null context or when the system has no
	 * NetworkInfo of that kind, and otherwise reports isAvailable.
	 */
	public boolean isWifiConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mWiFiNetworkInfo = mConnectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (mWiFiNetworkInfo != null) {
				return mWiFiNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	public boolean isMobileConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mMobileNetworkInfo = mConnectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (mMobileNetworkInfo != null) {
				return mMobileNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	public boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	// 栏目新闻列表适配器
	class NewsDirsMainBaseAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		private ArrayList<NewsListInfo> newsListInfoList;

		public NewsDirsMainBaseAdapter(Context context,
				ArrayList<NewsListInfo> newsListInfoList) {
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
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// A holder is built on every call but is discarded when a recycled view brings its own
			// holder from its tag.
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.final_activity_directory_fragment_item, null);

				holder.section_newsImg = (ImageView) convertView
						.findViewById(R.id.section_newsImg);

				holder.section_newsText = (TextView) convertView
						.findViewById(R.id.section_newsText);

				holder.section_newsSummary = (TextView) convertView
						.findViewById(R.id.section_newsSummary);

				holder.section_newsPraise = (TextView) convertView
						.findViewById(R.id.section_newsPraise);

				holder.section_newsReplay = (TextView) convertView
						.findViewById(R.id.section_newsReplay);

				holder.section_img = (ImageView) convertView
						.findViewById(R.id.section_img);

				holder.section_name = (TextView) convertView
						.findViewById(R.id.section_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final NewsListInfo newsListInfo = newsListInfoList.get(position);
			// The image URL is HttpClientUtils.listPicUrl followed by the row's picurl; the blue
			// background drawable is shown both while loading and on error.
			String picUrl = HttpClientUtils.listPicUrl + newsListInfo.getPicurl();
			holder.section_newsImg.setTag(picUrl);
			holder.section_newsImg.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageListener listener = ImageLoader.getImageListener(
					holder.section_newsImg, R.drawable.image_bg_blue,
					R.drawable.image_bg_blue);
			FlipPageDirActivity_2.mImageLoader.get(picUrl, listener);

			// Carriage returns and newlines are stripped from the title; a null title would throw
			// here, and a null section name would throw at the icon checks below.
			holder.section_newsText.setText(newsListInfo.getTitle().replaceAll("\r","").replaceAll("\n", "") + "");
			holder.section_newsSummary.setText(newsListInfo.getSummary());
			holder.section_newsPraise.setText("" + newsListInfo.getPraise());
			holder.section_newsReplay.setText("" + newsListInfo.getReplay());
			holder.section_name.setText(newsListInfo.getSectionname());

			 // The section icon is chosen by the first fixed name that the section name contains,
			 // in this order; with no match the icon is cleared, so a recycled view does not keep
			 // an earlier icon.
			 if(newsListInfo.getSectionname().contains("政情")){
				 holder.section_img.setImageResource(R.drawable.a_menu_icon_zhengqing);
			 }else if(newsListInfo.getSectionname().contains("城事")){
				 holder.section_img.setImageResource(R.drawable.a_menu_icon_chengshi);
			 }else if(newsListInfo.getSectionname().contains("风云")){
				 holder.section_img.setImageResource(R.drawable.a_menu_icon_fengyun);
			 }else if(newsListInfo.getSectionname().contains("文史")){
				 holder.section_img.setImageResource(R.drawable.a_menu_icon_wenshi);
			 }else if(newsListInfo.getSectionname().contains("经济")){
				 holder.section_img.setImageResource(R.drawable.a_menu_icon_jinji);
			 }else if(newsListInfo.getSectionname().contains("舆情")){
				 holder.section_img.setImageResource(R.drawable.a_menu_icon_yuqing);
			 }else if(newsListInfo.getSectionname().contains("海外")){
				 holder.section_img.setImageResource(R.drawable.a_menu_icon_haiwai);
			 }else if(newsListInfo.getSectionname().contains("快讯")){
				 holder.section_img.setImageResource(R.drawable.a_menu_icon_shijie);
			 }else if(newsListInfo.getSectionname().contains("读书")){
				 holder.section_img.setImageResource(R.drawable.a_menu_icon_read);
			 }else if(newsListInfo.getSectionname().contains("活动")){
				 holder.section_img.setImageResource(R.drawable.a_menu_icon_act);
			 }else if(newsListInfo.getSectionname().contains("首页")){
				 holder.section_img.setImageResource(R.drawable.home_btn);
			 }else{
				 holder.section_img.setImageDrawable(null);
			 }
			
			View section_newsitem = (View) convertView
					.findViewById(R.id.section_newsitem);
			section_newsitem.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// The isMember extra is true only when getIsmember() is 1; any other value
					// counts as not a member.
					boolean ismember ;
					if(1 == newsListInfo.getIsmember()){
						ismember = true;
					}else{
						ismember = false;
					}
					Intent intent = new Intent(context, NoNameActivity.class);
					intent.putExtra("nid", newsListInfo.getId());
					intent.putExtra("isMember", ismember);
					// page_index is the position of this fragment's section in the category list,
					// or 0 when it is not found.
					intent.putExtra("page_index", getCurrendDirPageIndex(currentDirId));
					intent.putExtra("cid", newsListInfo.getSectionid());
					Bundle b = new Bundle();
					b.putString("from", TAG);
					b.putSerializable("news_info", newsListInfo);
					intent.putExtras(b);
					context.startActivity(intent);

				}
			});
			return convertView;
		}

		class ViewHolder {
			ImageView section_newsImg;
			TextView section_newsText;
			TextView section_newsSummary;
			TextView section_newsPraise;
			TextView section_newsReplay;
			ImageView section_img;
			TextView section_name;
		}
	}

	static class NewsDirsViewHolder {
	}

	/**
	 * Returns true only when the file does not exist; an existing file, even an empty one, gives
	 * false.
	 */
	public static boolean isNeedReload(File f) {
		if (!f.exists()) {
			return true;
		} else {
			return false;
		}
	}
}
