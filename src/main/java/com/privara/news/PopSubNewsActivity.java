/*
 * Shows one news sub-section either as a paged pull-to-refresh news list or, when the sub-section
 * name is "区势", as a slideshow above a grid of districts laid out two per row. onCreate picks the
 * layout from the "subName" extra. initData then shows a progress dialog and, 100 ms later, sends
 * a signed GET through HttpClientUtils tagged 306 (one news page) or 350 (districts plus news).
 * Responses come back through requestComplete, which dispatches on the tag, parses the JSON and
 * passes it to the update methods that fill the lists and set adapters. Errors travel as numeric
 * codes through sendMessageHandler to a Handler that shows toasts, while page and the static
 * isRefresh flag tie the refresh listener, the response handler and updateSectionListUI together.
 */
package com.privara.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.base.supertoasts.util.AppToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorrolor.observe.DBCategory;
import com.dorrolor.observe.DBCategoryData;
import com.dorrolor.observe.DBService;
import com.dorrolor.observe.adapter.SubNewsGridAdapter;
import com.dorrolor.observe.entity.DiretoryNewsCategoryInfo;
import com.dorrolor.observe.entity.District;
import com.dorrolor.observe.entity.NewsListInfo;
import com.dorrolor.observe.util.BaseActivity;
import com.dorrolor.observe.util.HttpClientUtils;
import com.dorrolor.observe.util.SlideShowImageView;
import com.loopj.android.http.RequestParams;
import org.geometerplus.hisw.utils.ProgressDlgUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopSubNewsActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private static final String TAG = "PopSubNewsActivity--:";

	/**
	 * Shared by all instances and used only to format the last-updated label in the refresh
	 * listener.
	 */
	private static final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Static, so one value is shared by every instance of this activity. It is true for a
	 * pull-down reload and false for a pull-up load-more. requestComplete uses it to roll page
	 * back after a failed load-more, and updateSectionListUI uses it to decide whether to scroll
	 * to the new page.
	 */
	private static boolean isRefresh = true;// 记录是不是点击了下拉刷新
	/**
	 * Static and appended to by updateDrawListUI; initData clears it before each load so entries
	 * from an earlier load are not repeated.
	 */
	private static ArrayList<DiretoryNewsCategoryInfo> diretoryNewsCategoryInfolist = new ArrayList<DiretoryNewsCategoryInfo>();


	/**
	 * Both layouts use the id section_list_view, so this field holds either the news list or the
	 * district grid, depending on the mode.
	 */
	public PullToRefreshListView sectionlistView;
	
	// 新闻总记录数
	private Integer total;
	// 新闻总页数
	private Integer totalpage;
	// 当前新闻页
	private Integer nowpage;
	// 每页显示的数量
	private Integer pagepize;
	
	/**
	 * Raised by pull-up, reset to 1 by pull-down, lowered again when a load-more fails, set to 0
	 * when the first page is empty, and recomputed from the cached row count in
	 * updateSectionListUI.
	 */
	private int page = 1; // 查询页
	/**
	 * Sent to the server and also used to derive page from a cached row count and to compute the
	 * scroll position after a load-more.
	 */
	private int pagesize = 10; // 每页显示记录数

	private TextView no_dir_title;
	private ImageView no_dir_slide_menu;
	private ImageView no_home_img_btn;


	/**
	 * 子版块id
	 */
	private Long subSectionId;
	/**
	 * 子版块名称
	 */
	private String subSectionName;
	/**
	 * 列表适配器
	 */
	private SubNewsGridAdapter subNewsGridAdapter;

	private DistrictListAdapter districtListAdapter;

	/**
	 * Touch-down coordinates kept by dispatchTouchEvent so that its ACTION_UP branch can measure
	 * the swipe.
	 */
	private float beforeX;
	private float beforeY;

	/**
	 * Created in the constructor, so it is bound to the looper of the thread that constructs the
	 * activity. It turns error codes into toasts and also runs the deferred cache save from
	 * updateSectionListUI.
	 */
	private Handler handler;

	private DialogFragment loadingDialog;

	/**
	 * Rows of the news list; each page's rows are appended, so it holds every page loaded so far,
	 * and onItemClick indexes into it by position.
	 */
	private ArrayList<NewsListInfo> newsListInfoList = new ArrayList<NewsListInfo>();
	/**
	 * Slideshow entries for the 区势 layout, kept in firstDistPush order.
	 */
	private ArrayList<NewsListInfo> newsListInfoListDist = new ArrayList<NewsListInfo>();
	/**
	 * Districts for the grid; DistrictListAdapter keeps this same list and shows two entries per
	 * row.
	 */
	private ArrayList<District> districtList = new ArrayList<District>();
	private SlideShowImageView slideShowImageView = null;
	
	private GestureDetector gestureDetector;// 声明检测手势的对象
	final int RIGHT = 0;
	final int LEFT = 1;

	public PopSubNewsActivity() {

		// Codes 100, 102 and 103 show the strings DATA_PARSE_ERROR, INTENET_ERROR and
		// SERVER_RESPONSE_ERROR for 1500 ms; any other code is ignored.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case 100:
					AppToast.toastMsgCenter(PopSubNewsActivity.this,
							getResources().getString(R.string.DATA_PARSE_ERROR), 1500)
					.show();
					break;
				case 102:
					AppToast.toastMsgCenter(PopSubNewsActivity.this,
							getResources().getString(R.string.INTENET_ERROR), 1500)
					.show();
					break;
				case 103:
					AppToast.toastMsgCenter(
							PopSubNewsActivity.this,
							getResources().getString(
									R.string.SERVER_RESPONSE_ERROR), 1500)
									.show();
					break;
				default:
					break;
				}
			}
		};

	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent i = getIntent();
		subSectionName = i.getStringExtra("subName");
		// When the caller passes no "subId", id 0 is used; it is then sent as-is to the server and
		// used for the cache lookup.
		subSectionId = i.getLongExtra("subId", 0l);
		
		// Only the exact name "区势" selects the district layout; any other name, including null,
		// selects the paged news list.
		if(!"区势".equals(subSectionName)){
			setContentView(R.layout.sub_news_directory);
			sectionlistView = (PullToRefreshListView) findViewById(R.id.section_list_view);
			// BOTH enables both the pull-down header and the pull-up footer; isHeaderShown below
			// tells which end was pulled.
			sectionlistView.setMode(PullToRefreshBase.Mode.BOTH);
			
			sectionlistView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					String label = format.format(new Date());
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:"+label);
					if (sectionlistView.isHeaderShown()) {// 下拉刷新
						// 加载最新数据--->改变数据集，同时改变page标记
						page = 1;
						isRefresh = true;
						// Dropping the old rows here means updateSectionListUI, which only
						// appends, rebuilds the list from page 1 alone.
						newsListInfoList = new ArrayList<NewsListInfo>();//点击下拉刷新之后清空原数据
						doNewsBySubSectionId();
					} else {// 加载更多数据
						// If this request fails, requestComplete decrements page again, so the
						// next pull-up retries the same page.
						page++;
						isRefresh = false;
						doNewsBySubSectionId();
					}
				}
			});
		} else {
			// No refresh listener is registered for this layout, so page and isRefresh are not
			// changed here.
			setContentView(R.layout.final_activity_directory_fragment_district);
			sectionlistView = (PullToRefreshListView) findViewById(R.id.section_list_view);
			
			slideShowImageView=(SlideShowImageView)findViewById(R.id.slideShowImageView);
			slideShowImageView.setOnClickListener(this);
		}
		

		// Both layouts must contain these ids, because they are looked up after either
		// setContentView and used without a null check.
		no_dir_slide_menu = (ImageView) findViewById(R.id.no_dir_slide_menu);
		no_dir_title = (TextView) findViewById(R.id.no_dir_title);
		no_dir_title.setText(subSectionName);
		no_home_img_btn = (ImageView) findViewById(R.id.no_home_img_btn);

		no_dir_slide_menu.setOnClickListener(this);
		no_home_img_btn.setOnClickListener(this);
		setupView();

	}

	@Override
	public void setupView() {
		initData();
	}

	@SuppressWarnings("deprecation")
	public void initData() {
		Log.e(TAG, "------------initData-----------");
		// A failure to show the dialog is only logged, so loading still goes ahead.
		try {
			// 弹出加载框
			ProgressDlgUtil.showProgressDlg("加载中...", this);
		} catch (Exception ex) {
			Log.e(TAG, ex.toString(), ex);
		}

		try{
			// Clearing both lists makes initData a full reload: rows and categories from an
			// earlier load are dropped before new ones are appended.
			newsListInfoList.clear();// 清空新闻记录
			diretoryNewsCategoryInfolist.clear();
			if("区势".equals(subSectionName)) {
				sectionlistView.setVisibility(View.VISIBLE);
				// The request is posted to the list view with a 100 ms delay, so it starts on the
				// UI thread after onCreate has returned.
				sectionlistView.postDelayed(new Runnable() {
					@Override
					public void run() {
						Log.e(TAG, "1234initData--------doNewsGetDistAndNews()---");
						doNewsGetDistAndNews();
					}
				}, 100);
			}else {
				sectionlistView.setVisibility(View.VISIBLE);
				sectionlistView.postDelayed(new Runnable() {
					@Override
					public void run() {
						Log.e(TAG, "1234initData--------doNewsGetSectionList()---");
						doNewsBySubSectionId();
					}
				}, 100);
				
			}
		
		}catch (Exception ex) {
			Log.e(TAG, ex.toString(), ex);
		}
	}
	
	protected void doNewsGetDistAndNews() {
		try {
			// The current time in milliseconds serves both as the request timestamp and as part of
			// the signed string.
			Long times = System.currentTimeMillis();
			String url = getResources().getString(R.string.news_get_distandnews);
			// 构造请求参数
			RequestParams params = new RequestParams();
			params.put("times", times);
			// sign is the MD5 of the time, a "$" and the key from resources; for times 1000 the
			// hashed text is "1000$" followed by the key.
			params.put("sign", HttpClientUtils.md5(times + "$" + getResources().getString(R.string.key)));
			
			Log.i(TAG, "parma:" + params.toString());
			// 注册异步处理
			HttpClientUtils httpClientUtils = new HttpClientUtils();
			// Tag 350 lets requestComplete recognise this response; this activity is passed in as
			// the callback.
			httpClientUtils.get(this, 350, url, params, this);
		} catch (Exception error) {
			Log.e(TAG, "doNewsGetDistAndNews_Error:" + error.toString());
			sendMessageHandler(100);
		}
	}

	/**
	 * 根据频道获得新闻
	 */
	public void doNewsBySubSectionId() {
		try {
			Long times = System.currentTimeMillis();
			String url = getResources().getString(R.string.news_get_subsectionid);
			// 构造请求参数
			RequestParams params = new RequestParams();
			params.put("subsectionid", subSectionId);
			params.put("page", page);
			params.put("pagesize", pagesize);
			params.put("times", times);
			// Only subSectionId and times are signed, while page and pagesize are not. For id 7 at
			// time 1000, the hashed text is "7$1000$" followed by the key.
			params.put(
					"sign",
					HttpClientUtils.md5(subSectionId + "$" + times + "$"
							+ getResources().getString(R.string.key)));
			Log.i(TAG, "parma:" + params.toString());
			// 注册异步处理
			HttpClientUtils httpClientUtils = new HttpClientUtils();
			// Tag 306 routes the response to the news-page branch of requestComplete.
			httpClientUtils.get(this,
					306, url, params, this);

		} catch (Exception error) {
			Log.e(TAG, "doNewsSectionId_Error:" + error.toString());
			sendMessageHandler(100);
		}
	}

	@Override
	public void addListener() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

		// position indexes newsListInfoList directly, so the adapter rows must be in the same
		// order as that list.
		Intent i = new Intent(PopSubNewsActivity.this, NoNameActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("news_info", newsListInfoList.get(position));
		i.putExtras(bundle);
		PopSubNewsActivity.this.startActivity(i);

	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Finishes this activity and toggles the drawer held in FlipPageDirActivity_2's static
		// field. If that field is still null, the drawer is looked up in this activity's own
		// layout and stored there for later calls.
		case R.id.no_dir_slide_menu:
			this.finish();
			if (FlipPageDirActivity_2.menu_drawer_layout == null) {
				FlipPageDirActivity_2.menu_drawer_layout = (DrawerLayout) findViewById(R.id.menu_drawer_layout);
			}
			if (FlipPageDirActivity_2.menu_drawer_layout
					.isDrawerOpen(Gravity.START)) {
				FlipPageDirActivity_2.menu_drawer_layout.closeDrawer(Gravity.START);
			} else {
				FlipPageDirActivity_2.menu_drawer_layout.openDrawer(Gravity.START);
			}
			break;

		case R.id.no_home_img_btn:
			finish();
			// After closing this screen, moves FlipPageDirActivity_2's static pager back to its
			// first page.
			FlipPageDirActivity_2.mViewPager.setCurrentItem(0);
			break;
		}
	}

	/**
	 * 异步处理
	 */
	@Override
	public void requestComplete(Object tag, Object result, boolean isSuccess) {

		// 刷新完成，便于再次使用上拉下拉效果
		try {
			if (sectionlistView != null) {
				// Runs for every tag, before the dispatch below, so the pull gesture is released
				// whether or not the request succeeded.
				sectionlistView.onRefreshComplete();
			}
		} catch (Exception err) {
			Log.e(TAG + " onRefreshComplete , failed:", err.toString());
		}
		// 请求频道
		if (((Integer) tag).intValue() == 306) {
			// A successful payload must carry a true "breturn"; otherwise its "errorinfo" text is
			// toasted. The progress dialog is closed on both paths and on a parse error, which
			// also reports code 103.
			if (isSuccess) {
				String result_Str = (String) result;
				if (result_Str != null) {
					try {
						JSONObject resultObj = new JSONObject(result_Str);
						if (resultObj.optBoolean("breturn")) {
							JSONObject objects = resultObj.getJSONObject("object");
							// 更新布局
							updateGetSectionId(objects);
						} else {
							AppToast.toastMsgCenter(this,
									resultObj.optString("errorinfo") + "", 1500).show();
						}
						// 关闭加载框
						ProgressDlgUtil.stopProgressDlg();
					} catch (Exception ex) {
						Log.e(TAG, ex.toString(), ex);
						ProgressDlgUtil.stopProgressDlg();
						sendMessageHandler(103);
					}
				}
			} else {
				if (!isRefresh) {
					// A failed load-more has already raised page in the refresh listener. Lowering
					// it again keeps page pointing at the last page actually shown, while a failed
					// pull-down leaves page at 1.
					page--;
				}
				ProgressDlgUtil.stopProgressDlg();
				sendMessageHandler(103);
			}
		}
		if (((Integer) tag).intValue() == 305) {
			// Tag 305 fills the category list. Unlike 306 and 350, it leaves the progress dialog
			// alone and shows errorinfo in a 1000 ms system toast.
			if (isSuccess) {
				String result_Str = (String) result;
				if (result_Str != null) {
					try {
						JSONObject resultObj = new JSONObject(result_Str);
						if (resultObj.optBoolean("breturn")) {
							JSONArray jsonArray = resultObj
									.getJSONArray("object");
							// 更新布局
							updateDrawListUI(jsonArray);
						} else {
							Toast.makeText(
									this,
									resultObj.optString("errorinfo") + "", 1000)
									.show();
						}
					} catch (Exception ex) {
						Log.e(TAG, ex.toString(), ex);
						sendMessageHandler(103);
					}
				}
			} else {
				sendMessageHandler(103);
			}

		}

		// 请求区势新闻列表
		if (((Integer) tag).intValue() == 350) {
			// On success the "object" payload, holding newsList and districtList, goes to
			// updateDistAddNewsUI.
			if (isSuccess) {
				String result_Str = (String) result;
				if (result_Str != null) {
					try {
						JSONObject resultObj = new JSONObject(result_Str);
						if (resultObj.optBoolean("breturn")) {
							JSONObject objects = resultObj
									.getJSONObject("object");
							// 更新新闻列表布局
							updateDistAddNewsUI(objects);
						} else {
							Toast.makeText(
									this,
									resultObj.optString("errorinfo") + "", 1000)
									.show();
						}
						// 关闭加载框
						ProgressDlgUtil.stopProgressDlg();
					} catch (Exception ex) {
						Log.e(TAG, ex.toString(), ex);
						ProgressDlgUtil.stopProgressDlg();
						sendMessageHandler(103);
					}
				}
			} else {
				ProgressDlgUtil.stopProgressDlg();
				sendMessageHandler(103);
			}

		}
	}

	@SuppressWarnings("unchecked")
	public void updateGetSectionId(JSONObject object) {
		try {

			// optJSONArray returns null both when newsList is absent and when it is not an array.
			JSONArray jsonArray = object.optJSONArray("newsList");
			// An empty or missing newsList on page 1 shows the placeholder image and sets page to
			// 0. The next pull-up then increments it to 1 and asks for the first page again. On
			// later pages a "no more" toast is shown, and processing continues only for an empty list.
			if (jsonArray == null
					|| (jsonArray != null && jsonArray.length() == 0)) {
				if (page > 1) {
					AppToast.toastMsgCenter(this, "没有更多新闻!", 1500).show();
					if (jsonArray == null) {
						return;
					}
				} else {
					((ImageView) this.findViewById(R.id.coming_soonImg))
							.setVisibility(View.VISIBLE);
					page = 0;
					return;
				}
			}
			// Each total is read only once: a non-null field keeps the value from the first
			// non-empty response, and optInt gives 0 when the key is missing.
			if (total == null) {
				total = object.optInt("total");
			}
			if (totalpage == null) {
				totalpage = object.optInt("totalpage");
			}
			if (nowpage == null) {
				nowpage = object.optInt("nowpage");
			}
			if (pagepize == null) {
				pagepize = object.optInt("pagepize");
			}
			// jsonArray is non-null here; for a later page it may be empty, which appends nothing
			// but still rebuilds the adapter.
			updateSectionListUI(jsonArray);
		} catch (Exception ex) {
			Log.e(TAG, ex.toString(), ex);
			sendMessageHandler(100);
		}

	}

	/**
	 * 更新UI
	 */
	public void updateSectionListUI(final JSONArray jsonArray) {
		try {
			// A null array means the rows come from the local cache for subSectionId instead of
			// the server.
			if(jsonArray==null){
				List<DBCategoryData> datas = DBService.getAllNewsBySectionIdOfCategory(subSectionId);
				for (DBCategoryData categoryData : datas) {
					NewsListInfo newsListInfo=new NewsListInfo();
					newsListInfo.setId(categoryData.getNewsId());
					newsListInfo.setTitle(categoryData.getTitle());
					newsListInfo.setSectionid(categoryData.getSectionid());
					newsListInfo.setIsspecial(categoryData.getIsspecial());
					newsListInfo.setIsmember(categoryData.getIsmember());
					newsListInfo.setReplay(categoryData.getReplay());
					newsListInfo.setPraise(categoryData.getPraise());
					newsListInfo.setPicurl(categoryData.getPicurl());
					newsListInfo.setViewcount(categoryData.getViewcount());
					newsListInfo.setSectionname(categoryData.getSectionname());
					newsListInfo.setSummary(categoryData.getSummary());
					newsListInfo.setVideoName(categoryData.getVideoName());
					newsListInfo.setSectionname(categoryData.getSectionname());
					newsListInfo.setSubsectionid(categoryData.getSubsectionid());
					newsListInfo.setSubsectionname(categoryData.getSubsectionname());
					newsListInfo.setSubpicurl(categoryData.getSubpicurl());
					newsListInfoList.add(newsListInfo);
				}
				int size=newsListInfoList.size();
				
				// page becomes the number of pages the cached rows fill, rounded up. For 23 rows
				// with pagesize 10, 23 % 10 = 3, so page is 23 / 10 + 1 = 3; for 20 rows it is 2.
				page=size%pagesize==0?size/pagesize:size/pagesize+1;//计算页数
				
			}else{
				for (int i = 0; i < jsonArray.length(); i++) {
					NewsListInfo newsListInfo = new NewsListInfo();
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					newsListInfo.setId(jsonObj.optLong("id"));
					newsListInfo.setTitle(jsonObj.optString("title"));
					newsListInfo.setSectionid(jsonObj.optLong("sectionid"));
					newsListInfo.setIsspecial(jsonObj.optInt("isspecial"));
					newsListInfo.setIsmember(jsonObj.optInt("ismember"));
					newsListInfo.setReplay(jsonObj.optLong("replay"));
					newsListInfo.setPraise(jsonObj.optLong("praise"));
					newsListInfo.setPicurl(jsonObj.optString("picurl"));
					newsListInfo.setViewcount(jsonObj.optLong("viewcount"));
					newsListInfo
					.setSectionname(jsonObj.optString("sectionname"));
					newsListInfo.setSummary(jsonObj.optString("summary"));
					newsListInfo.setVideoName(jsonObj.optString("videoName"));
					newsListInfo.setSubsectionid(jsonObj.optLong("subsectionid"));
					newsListInfo.setSubsectionname(jsonObj.optString("subsectionname"));
					newsListInfo.setSubpicurl(jsonObj.optString("subpicurl"));
					newsListInfoList.add(newsListInfo);
				}
				// Saving the raw array is posted to handler, so it runs after this method returns
				// instead of delaying the list update.
				handler.post(new Runnable() {
					@Override
					public void run() {
						DBService.saveOrUpdateCategoryData(jsonArray);
					}
				});
			}

			
			
			// A new adapter over the whole accumulated list is set on every response, which resets
			// the list to its top.
			subNewsGridAdapter = new SubNewsGridAdapter(PopSubNewsActivity.this,
					newsListInfoList);
			sectionlistView.setAdapter(subNewsGridAdapter);
			subNewsGridAdapter.notifyDataSetChanged();

			ListView lv = sectionlistView.getRefreshableView();
			// After a load-more, jumps to the first row of the newly added page: page 3 with
			// pagesize 10 selects row 20.
			if (!isRefresh) {
				lv.setSelection(pagesize * (page - 1));
			}

		} catch (Exception error) {
			Log.e(TAG, error.toString(), error);
			sendMessageHandler(100);
		} finally {
			// The DialogFragment is dismissed only when one has been assigned; the ProgressDlgUtil
			// dialog is closed separately in requestComplete.
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}

	}

	@Override
	public void sendMessageHandler(int messageCode) {
		// Sending through handler moves the toast onto the handler's thread, and messageCode
		// becomes msg.what for the switch in the constructor.
		Message msg = new Message();
		msg.what = messageCode;
		handler.sendMessage(msg);
	}

	/**
	 * 更新侧滑目录
	 * 
	 * @param jsonArray
	 */

	private void updateDrawListUI(final JSONArray jsonArray) {
		try {
			// Categories come from DBService's local store and are appended to the static list.
			// The + "" turns a null section name into the text "null".
			List<DBCategory> datas = DBService.getAllCategories();
			for (DBCategory categoryData : datas) {
				DiretoryNewsCategoryInfo newInfo = new DiretoryNewsCategoryInfo();
				newInfo.setId(categoryData.getCategoryId());
				newInfo.setName(categoryData.getSectionName() + "");
				diretoryNewsCategoryInfolist.add(newInfo);
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
			// A failure while reading the store is reported as a server-response error, code 103.
			sendMessageHandler(103);
		}
	}

	/**
	 * 更新区势UI
	 * 
	 * @param object
	 */

	private void updateDistAddNewsUI(JSONObject object) {
		try {
			// getJSONArray throws JSONException when newsList is missing; that is caught below as
			// code 100 and also skips the district list.
			JSONArray newsListArray = object.getJSONArray("newsList");
			for (int i = 0; i < newsListArray.length(); i++) {
				NewsListInfo newInfo = new NewsListInfo();
				JSONObject jsonObj = newsListArray.getJSONObject(i);
				// Picks the entry whose firstDistPush equals i + 1, so slides follow firstDistPush
				// order 1..n whatever their order in the array. For firstDistPush values 2, 1, 3
				// the slides are entries 1, 0, 2. If no entry matches, jsonObj stays entry i of
				// the array.
				for (int j = 0; j < newsListArray.length(); j++) {
					JSONObject entry = newsListArray.getJSONObject(j);
					int firstDistPush = entry.optInt("firstDistPush");
					if (i + 1 == firstDistPush) {
						jsonObj = entry;
						break;
					}
				}
				newInfo.setId(jsonObj.optLong("id"));
				newInfo.setTitle(jsonObj.optString("title"));
				newInfo.setSectionid(jsonObj.optLong("sectionid"));
				newInfo.setIsspecial(jsonObj.optInt("isspecial"));
				newInfo.setIsmember(jsonObj.optInt("ismember"));
				newInfo.setReplay(jsonObj.optLong("replay"));
				newInfo.setPraise(jsonObj.optLong("praise"));
				newInfo.setPicurl(jsonObj.optString("picurl"));
				newInfo.setViewcount(jsonObj.optLong("viewcount"));
				newInfo.setSectionname(jsonObj.optString("sectionname"));
				newInfo.setSummary(jsonObj.optString("summary"));
				// Appended, so this list keeps growing with each 350 response.
				newsListInfoListDist.add(newInfo);
			}
			
			// Once the slideshow is playing, later responses do not reinitialise it.
			if (!slideShowImageView.isStartPlay) {
				slideShowImageView.initData(newsListInfoListDist);
				slideShowImageView.startPlay();//幻灯片开始轮播
			}
			
			// districtList is also required; a missing key ends the method with code 100 after the
			// slideshow has already been set up.
			JSONArray districtListArray = object.getJSONArray("districtList");
			for (int i = 0; i < districtListArray.length(); i++) {
				District newInfo = new District();
				JSONObject jsonObj = districtListArray.getJSONObject(i);
				newInfo.setId(jsonObj.optLong("id"));
				newInfo.setDistrictId(jsonObj.optLong("districtId"));
				newInfo.setDistrictName(jsonObj.optString("districtName"));
				newInfo.setDistrictPicUrl(jsonObj.optString("districtPicUrl"));
				districtList.add(newInfo);
			}
			// A new adapter is set over the accumulated district list each time.
			districtListAdapter = new DistrictListAdapter(PopSubNewsActivity.this, districtList);
			sectionlistView.setAdapter(districtListAdapter);
			districtListAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			Log.e(TAG, e.toString(), e);
			sendMessageHandler(100);
		}
	}
	
	/**
	 * Each row shows two districts side by side, so row p draws entries 2p and 2p+1 of the list.
	 */
	public class DistrictListAdapter extends BaseAdapter {

		private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		private Context context = null;
		private ArrayList<District> districtList = null;
		LayoutInflater inflater = null;

		public DistrictListAdapter(Context context,
				ArrayList<District> districtList) {
			this.context = context;
			// Keeps the caller's list itself, not a copy, so entries added to it later appear
			// after notifyDataSetChanged.
			this.districtList = districtList;
			this.inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void setData(ArrayList<District> districtList) {
			this.districtList = districtList;
		}

		@Override
		public int getCount() {
			// 注意：此处的数量是DISTRICT数量的一半
			return 	districtList.size() % 2 == 0 ? districtList.size() / 2 : districtList
					.size() / 2 + 1;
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

			ViewHolder holder = null;
			// A new row inflates the layout and caches both ImageViews in a ViewHolder tag; a
			// recycled row reuses them.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.activity_user_marketing_item_district, null);
				holder.district_Img1 = (ImageView) convertView
						.findViewById(R.id.district_Img1);
				holder.district_Img2 = (ImageView) convertView
						.findViewById(R.id.district_Img2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final District districtList = this.districtList.get(2 * position);
			final ArrayList<District> districtListTemp = this.districtList;
			// The picture URL is the shared HttpClientUtils.districtPicUrl prefix plus the
			// district's own path. The Volley ImageLoader from FlipPageDirActivity_2 shows
			// default_4_3 while loading and on error.
			String imgUrlString = HttpClientUtils.districtPicUrl + districtList.getDistrictPicUrl();
			ImageLoader.ImageListener listener1 = ImageLoader.getImageListener(holder.district_Img1, R.drawable.default_4_3, R.drawable.default_4_3);
			FlipPageDirActivity_2.mImageLoader.get(imgUrlString, listener1);
			holder.district_Img1.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.district_Img1.setTag(imgUrlString);
			// Opening a district passes its id and name together with the whole district list,
			// serialized into the bundle.
			holder.district_Img1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, DistrictActivity.class);
					intent.putExtra("currDistrictId", districtList.getDistrictId());
					intent.putExtra("currDistrictName", districtList.getDistrictName());
					Bundle bundle = new Bundle();
					bundle.putSerializable("districtList", districtListTemp);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
			
			// This is the same view as holder.district_Img2. It is hidden first so a recycled row
			// does not keep showing the previous row's second district, and it is shown again only
			// if entry 2p+1 exists.
			final View imgLayout1 = convertView.findViewById(R.id.district_Img2);
			imgLayout1.setVisibility(View.GONE);

			try {
				// On the last row of an odd-sized list, 2p+1 is past the end: with 5 districts,
				// row 2 asks for index 5. The IndexOutOfBoundsException is caught and logged, and
				// the second image stays hidden.
				final District district2 = this.districtList.get(2 * position + 1);

				String imgUrlString1 = HttpClientUtils.districtPicUrl + district2.getDistrictPicUrl();
				ImageLoader.ImageListener listener2 = ImageLoader.getImageListener(holder.district_Img2, R.drawable.default_4_3, R.drawable.default_4_3);
				FlipPageDirActivity_2.mImageLoader.get(imgUrlString1, listener2); 
				holder.district_Img2.setScaleType(ImageView.ScaleType.FIT_XY);
				holder.district_Img2.setTag(imgUrlString1);
				imgLayout1.setVisibility(View.VISIBLE);
				holder.district_Img2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, DistrictActivity.class);
						intent.putExtra("currDistrictId", district2.getDistrictId());
						intent.putExtra("currDistrictName", district2.getDistrictName());
						Bundle bundle = new Bundle();
						bundle.putSerializable("districtList", districtListTemp);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				});
			} catch (Exception err) {
				Log.e(TAG, err.getMessage());
			}
			return convertView;
		}

		class ViewHolder {
			public ImageView district_Img1;
			public ImageView district_Img2;
		}

	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Inspects every touch before child views get it, so swipes work anywhere on the screen.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			beforeX = ev.getX();// 记录按下是的x坐标值
			beforeY = ev.getY();// 记录按下时的y坐标值
			break;

		case MotionEvent.ACTION_UP:

			float motionX = ev.getX() - beforeX;// 负数表示左滑，正数表示右滑
			float motionY = ev.getY() - beforeY;
			int touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();

			// A right swipe wider than the touch slop and within 45 degrees of horizontal closes
			// this screen, opens the drawer and consumes the event. With a slop of 16, dx 100 and
			// dy -30 qualifies because 30 < 100, while dx 100 and dy 120 falls through to super.
			if (motionX > touchSlop) {// right
				// 计算出的滑动角度等于0度,或大于0度且小于45度(小于滑动的角度说明是以右方向为主,上下起了一点作用)
				if (motionY == 0 || motionY > 0 && motionY < motionX) {
					this.finish();
					FlipPageDirActivity_2.menu_drawer_layout
					.openDrawer(Gravity.START);
					return true;
				} else if (motionY < 0) {
					// 表示上滑操作:计算出的滑动角度小于0度,且大于-45度，所以要取绝对值进行比较
					if (Math.abs(motionY) < motionX) {
						this.finish();
						FlipPageDirActivity_2.menu_drawer_layout
						.openDrawer(Gravity.START);
						return true;
					}
				}
			} else if (motionX < -touchSlop) {// left
				// 计算出的滑动角度等于0度,上下无滑动
				if (motionY == 0) {
					// A left swipe within 45 degrees of horizontal is consumed with no action, so
					// the views below never receive this ACTION_UP.
					return true;
				}// 表示下滑操作:计算出的滑动角度大于0度,且小于45度(小于滑动的角度说明是以此左方向为主,上下起了一点作用)
				else if (motionY > 0 && motionY < Math.abs(motionX)) {
					return true;
				}// 表示上滑操作:计算出的滑动角度小于0度,且大于-45度，所以要取绝对值进行比较
				else if (motionY < 0 && Math.abs(motionY) < Math.abs(motionX)) {
					return true;
				}
			}
			break;
		default:
			break;
		}
		// Everything else, including steeper swipes and short taps, is dispatched normally.
		return super.dispatchTouchEvent(ev);
	}
	
	
}
