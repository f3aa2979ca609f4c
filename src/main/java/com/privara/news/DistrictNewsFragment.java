/*
 * Shows a paged, pull-to-refresh list of news items for one district, whose id arrives in the
 * "dirId" argument. Pulling down resets to page 1 with an empty list and pulling up asks for the
 * next page; both call doNewsGetSectionList, which sends a signed GET request tagged 351 with this
 * fragment as the callback. requestComplete checks the reply, updateGetSectionId reads the paging
 * fields, and updateSectionListUI appends the items, queues a save to DBService and rebinds the
 * adapter. The fields page, isRefresh and newsListInfoList carry state between these calls. Errors
 * go to sendMessageHandler, whose handler shows a dialog picked by code 100, 102 or 103.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.dorrolor.observe.adapter.DirectoryNewsCategoryAdapter;
import com.dorrolor.observe.entity.DiretoryNewsCategoryInfo;
import com.dorrolor.observe.entity.District;
import com.dorrolor.observe.entity.NewsListInfo;
import com.dorrolor.observe.entity.RecommendNewsList;
import com.dorrolor.observe.util.HttpAysnTaskInterface;
import com.dorrolor.observe.util.HttpClientUtils;
import com.dorrolor.observe.util.SlideShowImageView;
import com.dorrolor.observe.view.GifMovieView;
import com.dorrolor.observe.view.HFGridView;
import com.dorrolor.slidingmenu.lib.SlidingMenu;
import com.imatlas.util.FontSizeUtil;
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
import org.json.JSONObject;

/**
 * The fragment is its own request callback through HttpAysnTaskInterface, so every reply comes
 * back to requestComplete with the integer tag it was sent with.
 */
@SuppressLint("NewApi")
public class DistrictNewsFragment extends Fragment implements View.OnClickListener, HttpAysnTaskInterface,
		AdapterView.OnItemClickListener
{
	public static final String		TAG								= "DistrictNewsFragment";
	private static final SimpleDateFormat	format							= new SimpleDateFormat(
																					"yyyy-MM-dd HH:mm:ss");
	/**
	 * True for a pull-down or initial load and false for a load-more. It decides whether
	 * updateSectionListUI scrolls to the new page and whether a failed reply gives the page number
	 * back. Because it is static, every instance of this fragment shares one value.
	 */
	private static boolean				isRefresh						= true;
	/**
	 * Category id to name, filled by getSectionListData. It is static and never cleared, so its
	 * entries outlive each fragment, and a repeated id overwrites the earlier name.
	 */
	private static Map<Long, String>	dirsMap							= new HashMap<Long, String>();
	private Activity					activity;
	
	private float							systemSize						= 1.0F;
	private ImageView						home_img_btn;
	// 新文件标题名
	private ImageView						titleNameImg;
	private DialogFragment				loadingDialog;
	
	private GifMovieView					loading2;
	private boolean						isJiaZai						= false;
	private DirectoryNewsCategoryAdapter	directoryNewsCategoryAdapter;
	public PullToRefreshListView			sectionlistView;
	// 分页
	private int							page							= 1;
	/**
	 * Items per request; it is also used to compute the scroll position of a new page and the page
	 * count of cached items.
	 */
	private int							pagesize						= 10;
	/**
	 * Backing list of the adapter. A pull-down replaces it, initData clears it and
	 * updateSectionListUI appends to it.
	 */
	private ArrayList<NewsListInfo>		newsListInfoList				= new ArrayList<NewsListInfo>();
	private ArrayList<NewsListInfo>		newsListInfoListDist			= new ArrayList<NewsListInfo>();
	private ArrayList<District>			districtList					= new ArrayList<District>();
	private SharedPreferences				preferences;
	
	private ACache							mCache;
	private ArrayList<RecommendNewsList>	adList;
	private HFGridView						mPullRefreshGridView;
	private NewsDirsMainBaseAdapter		mAdapter;
	
	private View							no_data_layout;
	private ImageView						no_dir_slide_menu;
	private TextView						no_dir_title;
	private RelativeLayout				btn_inMy;
	private RelativeLayout				btn_set;
	private LinearLayout					xinwen_layout;														// 新闻
	private ImageView						no_home_img_btn;
	private ArrayList<DiretoryNewsCategoryInfo>	diretoryNewsCategoryInfolist	= new ArrayList<DiretoryNewsCategoryInfo>();
	private LinearLayout					dirFlipLayout;
	private RelativeLayout				search_layout;
	private View							headView_;
	private View							electronic_btn;
	private int							count;
	private ImageView						dir_back_btn;
	private ListView						dirListView;
	protected SlidingMenu					side_drawer;
	private ImageView						dir_slide_menu;
	SimpleDialogFragment.SimpleDialogBuilder	dialog;
	private ViewPager						mViewPager;
	private SlideShowImageView				slideShowImageView				= null;
	private boolean						lastItem						= false;
	private boolean						isFirst							= true;
	private boolean						isSetLast						= false;
	public interface Callback
	{
		public void onPageRequested(int pageIndex);
	}
	
	/**
	 * Only "dirId" is put into the arguments. onCreateView also reads "name" and "isFirstLoad",
	 * which come back as null and false when missing, so a fragment built here shows no title and
	 * loads nothing until initData is called.
	 */
	public static DistrictNewsFragment newInstance(Long dirId)
	{
		DistrictNewsFragment newsDirectoryPageFragment = new DistrictNewsFragment();
		Bundle args = new Bundle();
		args.putLong("dirId", dirId);
		newsDirectoryPageFragment.setArguments(args);
		return newsDirectoryPageFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Sent as "districtid", used in the request signature and used as the key for cached news in
	 * DBService.
	 */
	Long currentDirId	= 0l;
	private String titleName;
	/**
	 * 是否是首次加载
	 */
	boolean	isFirstLoad	= false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
	{
		Log.e(TAG, "--onCreateView--");
		Bundle args = getArguments();
		// getArguments() must be non-null here, as newInstance ensures; a fragment created without
		// arguments fails on this line.
		currentDirId = args.getLong("dirId");
		titleName = args.getString("name");
		isFirstLoad = args.getBoolean("isFirstLoad");
		systemSize = FontSizeUtil.getFontSize();
		mViewPager = (ViewPager) getActivity().findViewById(R.id.distViewPager);
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dir_fragment_district_item, null);
		sectionlistView = (PullToRefreshListView) view.findViewById(R.id.section_list_view);
		// BOTH allows pull-down and pull-up, and the listener below tells them apart with
		// isHeaderShown.
		sectionlistView.setMode(PullToRefreshBase.Mode.BOTH);
		sectionlistView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{
				String label = format.format(new Date());
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
				if (sectionlistView.isHeaderShown()) // 下拉刷新中
				{
					page = 1;
					isRefresh = true;
					// 发布加载数据的任务
					newsListInfoList = new ArrayList<NewsListInfo>();
					doNewsGetSectionList();
				}
				else // 上拉加载更多中
				{
					// For example, after pages 1 and 2 have loaded, this asks for page 3, and
					// requestComplete sets it back to 2 if that load fails.
					page = page + 1;
					isRefresh = false;
					doNewsGetSectionList();
				}
			}
		});
		getActivity().setTheme(R.style.DialogStyleLight);
		no_data_layout = view.findViewById(R.id.no_data_layout);
		no_dir_slide_menu = (ImageView) view.findViewById(R.id.no_dir_slide_menu);
		xinwen_layout = (LinearLayout) view.findViewById(R.id.xinwen_layout);
		item_1_layout = (LinearLayout) view.findViewById(R.id.item_1_layout);
		item_2_layout = (LinearLayout) view.findViewById(R.id.item_2_layout);
		no_dir_title = (TextView) view.findViewById(R.id.no_dir_title);
		no_dir_title.setText(titleName);
		no_home_img_btn = (ImageView) view.findViewById(R.id.no_home_img_btn);
		no_dir_slide_menu.setOnClickListener(this); // 点击返回，返回到上一个
		// 页面
		no_home_img_btn.setOnClickListener(this);
		// Only a fragment created with isFirstLoad true starts loading here.
		if (isFirstLoad)
		{
			initData(0);
		}
		return view;
	}
	
	/**
	 * 加载新闻 ListData
	 */
	protected void doNewsGetSectionList()
	{
		try
		{
			// Timestamp in milliseconds, sent as "times" and also folded into the signature.
			Long times = System.currentTimeMillis();
			String url = getResources().getString(R.string.news_get_districtid);
			RequestParams params = new RequestParams();
			params.put("districtid", currentDirId);
			params.put("page", page);// 页码，从1开始
			params.put("pagesize", pagesize);// 每页显示数目，默认10
			params.put("times", times);
			// The signature is the md5 of the district id, the timestamp and the string resource
			// "key", joined by "$". For district 5 at time 1000, the input starts "5$1000$" and
			// ends with the key.
			params.put("sign", HttpClientUtils.md5(currentDirId + "$" + times + "$"
					+ getResources().getString(R.string.key)));
			Log.i(TAG, "parma:" + params.toString());
			HttpClientUtils client = new HttpClientUtils();
			// Tag 351 routes the reply to the news-list branch of requestComplete.
			client.get(getActivity(), 351, url, params, this);
		}
		catch (Exception e)
		{
			Log.e(TAG, "doNewsGetHomePageList_Error:" + e.toString());
			// A failure while building the request shows the data-parse dialog; no reply will
			// follow, so no refresh-complete call is made either.
			sendMessageHandler(100);
		}
	}
	
	/**
	 * 从数据库加载分类列表
	 * 
	 * @param jsonArray
	 */
	public void getSectionListData(JSONArray jsonArray)
	{
		// Reads every category from DBService, appends each one to diretoryNewsCategoryInfolist
		// and records its id and name in dirsMap. The list is not cleared here, so a second call
		// duplicates its entries while the map just overwrites them.
		try
		{
			List<DBCategory> list = DBService.getAllCategories();
			for (DBCategory dbCategory : list)
			{
				DiretoryNewsCategoryInfo info = new DiretoryNewsCategoryInfo();
				info.setId(dbCategory.getCategoryId());
				// Concatenating with "" turns a null section name into the text "null".
				info.setName(dbCategory.getSectionName() + "");
				diretoryNewsCategoryInfolist.add(info);
				dirsMap.put(info.getId(), info.getName());
				System.out.println("==>" + info);
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, e.toString(), e);
			sendMessageHandler(103);
		}
	}
	
	/**
	 * 获取当前分类在diretoryNewsCategoryInfolist中的索引位置
	 * 
	 * @param currentDirId
	 * @return 索引位置，未找到时为0
	 */
	private int getCurrendDirPageIndex(Long currentDirId)
	{
		// Gives the first matching index, or 0 when the id is null or not found. With ids [0, 7,
		// 12] and currentDirId 12 the result is 2.
		int pageIndex = 0;
		for (int i = 0; i < diretoryNewsCategoryInfolist.size(); i++)
		{
			if (currentDirId != null && currentDirId.equals(diretoryNewsCategoryInfolist.get(i).getId()))
			{
				pageIndex = i;
				break;
			}
		}
		return pageIndex;
	}
	
	public void initData(int position)
	{
		Log.e(TAG, "initData-----------");
		try
		{
			// This progress dialog is closed in requestComplete when the tag-351 reply arrives.
			ProgressDlgUtil.showProgressDlg("加载中...", getActivity());
			// Both lists are emptied so the reload starts from nothing.
			newsListInfoList.clear();
			diretoryNewsCategoryInfolist.clear();
			sectionlistView.setVisibility(View.VISIBLE);
			// The request is posted to run 100 ms later on the list view's message queue, so
			// initData returns right after showing the dialog.
			sectionlistView.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					Log.e(TAG, "1234initData--------doNewsGetSectionList()---");
					doNewsGetSectionList();
				}
			}, 100);
		}
		catch (Exception e1)
		{
			Log.e(TAG, e1.toString(), e1);
		}
	}
	
	public void addListener()
	{
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		Log.i(TAG, "----onAttach()------");
		this.activity = activity;
		super.onAttach(activity);
		preferences = activity.getSharedPreferences("observer_userinfo", Activity.MODE_PRIVATE);
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
	}
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}
	
	@Override
	public void onDetach()
	{
		super.onDetach();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
	}
	
	/**
	 * 跳转到新闻 html详情页面
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Intent intent = new Intent(getActivity(), NoNameActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("news_info", newsListInfoList.get(position));
		intent.putExtras(b);
		startActivity(intent);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// Both buttons finish the host activity.
			case R.id.no_dir_slide_menu: // 点击返回新闻一级页面
				getActivity().finish();
				break;
			case R.id.no_home_img_btn: // 点击home返回
				getActivity().finish();
				break;
		}
	}
	
	@Override
	public void requestComplete(Object tag, Object result, boolean complete)
	{
		try
		{
			if (sectionlistView != null)
			{
				sectionlistView.onRefreshComplete();
			}
		}
		catch (Exception e)
		{
			Log.e("DistrictNewsFragment onRefreshComplete , failed:", e.toString());
		}
		// The tag must be an Integer; any other type throws a ClassCastException here.
		if (((Integer) tag).intValue() == 351)
		{
			// The progress dialog is closed whether the request succeeded or failed.
			ProgressDlgUtil.stopProgressDlg();
			// Becomes true only when the server sets "breturn" and "object" is a JSON object.
			// updateGetSectionId catches its own errors, so reaching the next line is enough.
			boolean loaded = false;
			if (complete)
			{
				String result_Str = (String) result;
				if (result_Str != null)
				{
					try
					{
						JSONObject obj = new JSONObject(result_Str);
						// When "breturn" is false, the server's "errorinfo" text is shown, or an
						// empty toast when that field is absent.
						if (obj.optBoolean("breturn"))
						{
							updateGetSectionId(obj.getJSONObject("object"));
							loaded = true;
						}
						else
						{
							AppToast.toastMsgCenter(getActivity(), obj.optString("errorinfo") + "", 1500).show();
						}
					}
					catch (Exception e)
					{
						Log.e(TAG, e.toString(), e);
						sendMessageHandler(103);
					}
				}
			}
			else
			{
				sendMessageHandler(103);
			}
			// A failed load-more gives its page back so the next pull-up asks for it again.
			if (!loaded && !isRefresh && page > 1)
			{
				page = page - 1;
			}
		}
		// A reply tagged 305 fills the category list through updateDrawListUI; it has no progress
		// dialog and no page handling.
		if (((Integer) tag).intValue() == 305)
		{
			if (complete)
			{
				String result_Str = (String) result;
				if (result_Str != null)
				{
					try
					{
						JSONObject obj = new JSONObject(result_Str);
						if (obj.optBoolean("breturn"))
						{
							updateDrawListUI(obj.getJSONArray("object"));
						}
						else
						{
							Toast.makeText(getActivity(), obj.optString("errorinfo") + "", 1000).show();
						}
					}
					catch (Exception e)
					{
						Log.e(TAG, e.toString(), e);
						sendMessageHandler(103);
					}
				}
			}
			else
			{
				sendMessageHandler(103);
			}
		}
	}
	
	/**
	 * 更新侧滑栏UI
	 */
	private void updateDrawListUI(JSONArray jsonArray)
	{
		try
		{
			List<DBCategory> list = DBService.getAllCategories();
			for (DBCategory dbCategory : list)
			{
				DiretoryNewsCategoryInfo info = new DiretoryNewsCategoryInfo();
				info.setId(dbCategory.getCategoryId());
				info.setName(dbCategory.getSectionName() + "");
				diretoryNewsCategoryInfolist.add(info);
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, e.toString(), e);
			sendMessageHandler(103);
		}
	}
	
	/**
	 * 解析新闻列表返回数据
	 * 
	 * @param jsonObj
	 */
	public void updateGetSectionId(JSONObject jsonObj)
	{
		try
		{
			JSONArray newsListArray = jsonObj.optJSONArray("newsList");
			if (newsListArray != null && (newsListArray == null || newsListArray.length() != 0))
			{
				if (total == null)
				{
					total = jsonObj.optInt("total");
				}
				if (totalpage == null)
				{
					totalpage = jsonObj.optInt("totalpage");
				}
				if (nowpage == null)
				{
					nowpage = jsonObj.optInt("nowpage");
				}
				if (pagepize == null)
				{
					pagepize = jsonObj.optInt("pagepize");
				}
				updateSectionListUI(newsListArray);
			}
			else
			{
				AppToast.toastMsgCenter(getActivity(), "没有更多新闻!", 1500).show();
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, e.toString(), e);
			sendMessageHandler(100);
		}
	}
	
	// 获取到新闻列表
	private Integer	total;
	/**
	 * Paging values from the server, kept for the life of the fragment once they are set.
	 */
	private Integer	totalpage;
	private Integer	nowpage;
	private Integer	pagepize;
	/**
	 * 更新新版 新闻列表UI
	 * 
	 * @param newsListArray
	 */
	public void updateSectionListUI(JSONArray newsListArray)
	{
		try
		{
			if (newsListArray == null)
			{
				List<DBCategoryData> list = DBService.getAllNewsBySectionIdOfCategory(currentDirId);
				for (DBCategoryData dbCategoryData : list)
				{
					NewsListInfo info = new NewsListInfo();
					info.setId(dbCategoryData.getNewsId());
					info.setTitle(dbCategoryData.getTitle());
					info.setSectionid(dbCategoryData.getSectionid());
					info.setIsspecial(dbCategoryData.getIsspecial());
					info.setIsmember(dbCategoryData.getIsmember());
					info.setReplay(dbCategoryData.getReplay());
					info.setPraise(dbCategoryData.getPraise());
					info.setPicurl(dbCategoryData.getPicurl());
					info.setViewcount(dbCategoryData.getViewcount());
					info.setSectionname(dbCategoryData.getSectionname());
					info.setSummary(dbCategoryData.getSummary());
					info.setVideoName(dbCategoryData.getVideoName());
					info.setSubsectionid(dbCategoryData.getSubsectionid());
					info.setSubsectionname(dbCategoryData.getSubsectionname());
					info.setSubpicurl(dbCategoryData.getSubpicurl());
					newsListInfoList.add(info);
				}
				int size = newsListInfoList.size();
				// This is a ceiling division: 23 cached items with pagesize 10 give 2 with
				// remainder 3, so page 3, while 20 items give exactly page 2.
				page = (size % pagesize == 0) ? (size / pagesize) : (size / pagesize + 1);
			}
			else
			{
				for (int i = 0; i < newsListArray.length(); i++)
				{
					NewsListInfo info = new NewsListInfo();
					JSONObject item = newsListArray.getJSONObject(i);
					// The opt getters leave a missing field at 0 or an empty string instead of
					// throwing.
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
					info.setVideoName(item.optString("videoName"));
					info.setSubsectionid(item.optLong("subsectionid"));
					info.setSubsectionname(item.optString("subsectionname"));
					info.setSubpicurl(item.optString("subpicurl"));
					newsListInfoList.add(info);
				}
				// The save is posted to handler, so it runs on the thread that created the
				// fragment after this method returns, not inside the parsing loop.
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						DBService.saveOrUpdateCategoryData(newsListArray);
					}
				});
			}
			// A new adapter is bound on every reply, wrapping the same growing list, so the view
			// shows every item gathered so far.
			mAdapter = new NewsDirsMainBaseAdapter(getActivity(), newsListInfoList);
			sectionlistView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			ListView actualListView = sectionlistView.getRefreshableView();
			if (!isRefresh)
			{
				// On a load-more, this jumps to the first item of the new page: page 3 with
				// pagesize 10 selects row 20. A refresh stays at the top.
				actualListView.setSelection(pagesize * (page - 1));
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, e.toString(), e);
			sendMessageHandler(100);
		}
		finally
		{
			// The finally block dismisses this dialog whether parsing succeeded or failed.
			if (loadingDialog != null)
			{
				loadingDialog.dismiss();
			}
		}
	}
	
	/**
	 * Binds one row per NewsListInfo. It keeps a reference to the list it was given, not a copy.
	 */
	class NewsDirsMainBaseAdapter extends BaseAdapter
	{
		private ArrayList<NewsListInfo>	newsListInfoList;
		private LayoutInflater				inflater;
		private Context					context;
		
		public NewsDirsMainBaseAdapter(Context context, ArrayList<NewsListInfo> newsListInfoList)
		{
			super();
			inflater = LayoutInflater.from(context);
			this.context = context;
			this.newsListInfoList = newsListInfoList;
		}
		
		@Override
		public int getCount()
		{
			return newsListInfoList.size();
		}
		
		@Override
		public Object getItem(int position)
		{
			return position;
		}
		
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A fresh holder is made on each call but is replaced by the tagged one when a row is
			// recycled.
			ViewHolder holder = new ViewHolder();
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.final_activity_directory_fragment_item, null);
				holder.section_newsImg = (ImageView) convertView.findViewById(R.id.section_newsImg);
				holder.section_newsImg_videoIcon = (ImageView) convertView
						.findViewById(R.id.section_newsImg_videoIcon);
				holder.section_newsText = (TextView) convertView.findViewById(R.id.section_newsText);
				holder.section_newsSummary = (TextView) convertView.findViewById(R.id.section_newsSummary);
				holder.section_newsPraise = (TextView) convertView.findViewById(R.id.section_newsPraise);
				holder.section_newsReplay = (TextView) convertView.findViewById(R.id.section_newsReplay);
				holder.section_img = (ImageView) convertView.findViewById(R.id.section_img);
				holder.section_name = (TextView) convertView.findViewById(R.id.section_name);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			final NewsListInfo newsListInfo = newsListInfoList.get(position);
			// The full image URL is the listPicUrl prefix plus the item's picurl. default_2_1
			// shows while loading and on error. The shared loader
			// FlipPageDirActivity_2.mImageLoader must already exist when rows are drawn.
			String picUrl = HttpClientUtils.listPicUrl + (newsListInfo.getPicurl());
			holder.section_newsImg.setTag(picUrl);
			holder.section_newsImg.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.section_newsImg,
					R.drawable.default_2_1, R.drawable.default_2_1);
			FlipPageDirActivity_2.mImageLoader.get(picUrl, listener);
			holder.section_newsText
					.setText((newsListInfo.getTitle().replaceAll("\r", "").replaceAll("\n", "")) + "");
			holder.section_newsSummary.setText(newsListInfo.getSummary());
			holder.section_newsPraise.setText(newsListInfo.getPraise() + "");
			holder.section_newsReplay.setText(newsListInfo.getReplay() + "");
			holder.section_name.setText(newsListInfo.getSubsectionname());
			List<DBCategory> listDBCategory = Constants.sectionList;
			String sectionListIcon = "";
			// The first entry in Constants.sectionList whose subsection name matches gives the
			// icon. getSubsectionname() must be non-null, since equals is called on it.
			for (DBCategory dbCategory : listDBCategory)
			{
				if (newsListInfo.getSubsectionname().equals(dbCategory.getSubsectionname()))
				{
					sectionListIcon = dbCategory.getSubsectionpicurl();
					break;
				}
			}
			if (!"".equals(sectionListIcon) && sectionListIcon != null)
			{
				picUrl = HttpClientUtils.sectionPicUrl + sectionListIcon;
				ImageLoader.ImageListener listener2 = ImageLoader.getImageListener(holder.section_img,
						R.drawable.default_section_icon, R.drawable.default_section_icon);
				FlipPageDirActivity_2.mImageLoader.get(picUrl, listener2);
				holder.section_img.setScaleType(ImageView.ScaleType.FIT_XY);
				holder.section_img.setTag(picUrl);
			}
			else
			{
				// Clearing the image and tag when no icon is found stops a recycled row from
				// keeping the previous item's icon.
				holder.section_img.setImageDrawable(null);
				holder.section_img.setTag(null);
			}
			// A null, empty or literal "null" videoName counts as no video. INVISIBLE hides the
			// icon but keeps its space in the layout.
			if (newsListInfo.getVideoName() != null && !"".equals(newsListInfo.getVideoName())
					&& !"null".equals(newsListInfo.getVideoName()))
			{
				holder.section_newsImg_videoIcon.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.section_newsImg_videoIcon.setVisibility(View.INVISIBLE);
			}
			View section_newsitem = convertView.findViewById(R.id.section_newsitem);
			// The listener is set again on each bind, so a recycled row opens the item it shows
			// now.
			section_newsitem.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					boolean isMember;
					// Only an ismember value of 1 counts as a member; any other value opens the
					// item as a non-member.
					if (1 == newsListInfo.getIsmember())
					{
						isMember = true;
					}
					else
					{
						isMember = false;
					}
					// 拆分传值
					Intent intent = new Intent(context, NoNameActivity.class);
					intent.putExtra("nid", newsListInfo.getId());
					intent.putExtra("isMember", isMember);
					// The category index here falls back to 0 when the current district is not in
					// diretoryNewsCategoryInfolist.
					intent.putExtra("page_index", getCurrendDirPageIndex(currentDirId));
					intent.putExtra("cid", newsListInfo.getSectionid());
					Bundle b = new Bundle();
					b.putString("from", "DistrictNewsFragment");
					b.putSerializable("news_info", newsListInfo);
					intent.putExtras(b);
					context.startActivity(intent);
				}
			});
			return convertView;
		}
		
		class ViewHolder
		{
			ImageView	section_newsImg;
			ImageView	section_newsImg_videoIcon;
			TextView	section_newsText;
			TextView	section_newsSummary;
			TextView	section_newsPraise;
			TextView	section_newsReplay;
			ImageView	section_img;
			TextView	section_name;
		}
	}
	
	/**
	 * Created without a Looper, this handler runs on the thread that builds the fragment. It drops
	 * messages once the fragment is no longer added, so getActivity() is not null below. Codes
	 * 100, 102 and 103 show the parse, network and server-response messages; other codes show
	 * nothing.
	 */
	private Handler	handler	= new Handler()
					{
						public void handleMessage(Message msg)
						{
							Log.e(TAG, "handler--handleMessage()--msg.what:" + msg.what);
							if (!isAdded())
							{
								return;
							}
							final MessageDialogFragment.MessageDialogBuilder dialog = MessageDialogFragment
									.createBuilder(getActivity(),
											getActivity().getSupportFragmentManager());
							switch (msg.what)
							{
								case 100:
									dialog.setCancelableOnTouchOutside(true);
									dialog.setMessage(
											getResources().getString(R.string.DATA_PARSE_ERROR));
									// The dialog last shown is kept in messageDialogFragment.
									messageDialogFragment = dialog.show();
									break;
								case 102:// 网络不通
									dialog.setCancelableOnTouchOutside(true);
									dialog.setMessage(getResources().getString(R.string.INTENET_ERROR));
									messageDialogFragment = dialog.show();
									break;
								case 103:// 网络异常
									dialog.setCancelableOnTouchOutside(true);
									dialog.setMessage(
											getResources().getString(R.string.SERVER_RESPONSE_ERROR));
									messageDialogFragment = dialog.show();
								default:
									break;
							}
						};
					};
	private LinearLayout					item_1_layout;
	private LinearLayout					item_2_layout;
	DialogFragment						messageDialogFragment;
	/**
	 * Callers only queue a code; the dialog is built later on the handler's thread, after the
	 * current work finishes.
	 */
	public void sendMessageHandler(int messageCode)
	{
		handler.sendEmptyMessage(messageCode);
	}
	
	/**
	 * Returns false for a null context or a missing Wi-Fi entry; otherwise it returns whether the
	 * network is reported available, not whether it is connected.
	 */
	public boolean isWifiConnected(Context context)
	{
		if (context != null)
		{
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mWiFiNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (mWiFiNetworkInfo != null)
			{
				return mWiFiNetworkInfo.isAvailable();
			}
		}
		return false;
	}
	
	/**
	 * Same check as isWifiConnected, applied to the mobile network type.
	 */
	public boolean isMobileConnected(Context context)
	{
		if (context != null)
		{
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mMobileNetworkInfo = mConnectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (mMobileNetworkInfo != null)
			{
				return mMobileNetworkInfo.isAvailable();
			}
		}
		return false;
	}
	
	/**
	 * Checks whichever network is active; with no active network, getActiveNetworkInfo returns
	 * null and the result is false.
	 */
	public boolean isNetworkConnected(Context context)
	{
		if (context != null)
		{
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null)
			{
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}
	
	/**
	 * Row positions are shifted by one, as if a header occupied position 0. Tapping row 3 reads
	 * list index 2 and opens page_index 2; tapping position 0 would read index -1 and throw.
	 */
	class DirListViewOnItemClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			DiretoryNewsCategoryInfo diretoryNewsCategoryInfo = diretoryNewsCategoryInfolist.get(position - 1);
			// Checked before getActivity() is used, because the click may arrive after the
			// fragment has been detached.
			if (isAdded())
			{
				// A category with id 0 opens the first page with position 0; any other category
				// opens its own index with position -1.
				if (0L == diretoryNewsCategoryInfo.getId())
				{
					// 选中第一页
					Intent i = new Intent(getActivity(), FlipPageDirActivity_2.class);
					Bundle b = new Bundle();
					b.putString("from", "DistrictNewsFragment");
					b.putInt("page_index", 0);
					b.putInt("position", 0);
					i.putExtras(b);
					startActivity(i);
				}
				else
				{
					Intent i = new Intent(getActivity(), FlipPageDirActivity_2.class);
					Bundle b = new Bundle();
					b.putString("from", "DistrictNewsFragment");
					b.putInt("page_index", position - 1);
					b.putInt("position", -1);
					i.putExtras(b);
					startActivity(i);
				}
			}
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	/**
	 * Reports a reload as needed only when the file is absent; the file's age and contents are not
	 * checked.
	 */
	public static boolean isNeedReload(File f)
	{
		return !f.exists();
	}
}
