/*
 * Runs a home news screen as a fragment: it shows a splash overlay, fetches a signed list of
 * home-page news over HTTP, and lays the results out three to a row in a pull-to-refresh list.
 * Startup runs onCreate, then onCreateView and initData, which issues the request and posts a
 * HOME_DATA message to the handler. That message hides the splash after a delay and starts a
 * separate logo fetch. requestComplete routes replies by integer tag: 345 fills the news list, and
 * 340 downloads a splash image to a cache file that the next onCreateView shows. Several fields
 * are static, so every instance of the class shares them.
 */
package com.privara.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.base.afinal.simplecache.ACache;
import com.base.supertoasts.util.AppToast;
import com.customized.dialog.lib.Effectstype;
import com.customized.dialog.lib.NiftyDialogBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorrolor.MyPrivateCache;
import com.dorrolor.observe.DBCategory;
import com.dorrolor.observe.DBService;
import com.dorrolor.observe.adapter.DialogHomeResultAdapter;
import com.dorrolor.observe.adapter.DirectoryNewsCategoryAdapter;
import com.dorrolor.observe.adapter.RoundTableGridAdapter_bak;
import com.dorrolor.observe.asyntask.AsyncImageTask;
import com.dorrolor.observe.asyntask.AsyncImageTask.ImageCallback;
import com.dorrolor.observe.asyntask.LoadImageDataTask;
import com.dorrolor.observe.asyntask.StartLogoTask;
import com.dorrolor.observe.constant.CommonConstant;
import com.dorrolor.observe.entity.DiretoryNewsCategoryInfo;
import com.dorrolor.observe.entity.NewsListInfo;
import com.dorrolor.observe.entity.RecommendNewsList;
import com.dorrolor.observe.util.HttpAysnTaskInterface;
import com.dorrolor.observe.util.HttpClientUtils;
import com.dorrolor.observe.util.MessageDialogUtil;
import com.dorrolor.observe.view.GifMovieView;
import com.dorrolor.observe.view.JazzyViewPager;
import com.evlabex.android.lib.dialogs.MessageDialogFragment;
import com.evlabex.android.lib.dialogs.MessageDialogFragment.MessageDialogBuilder;
import com.evlabex.android.lib.dialogs.SimpleDialogFragment;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click, item-click, touch and HTTP-callback listener, so requestComplete receives
 * the results of the requests it starts with itself as the callback.
 */
public class FlipHomePageFragmentBakCopy20150908  extends Fragment implements OnClickListener ,HttpAysnTaskInterface,OnItemClickListener, OnTouchListener{

	public final static String TAG = "FlipHomePageFragmentBak";

	/**
	 * A single static formatter shared by all instances; it is only used on the main thread inside
	 * the refresh listener.
	 */
	private final static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
	/**
	 * Message codes for the handler. HOME_DATA is posted from initData; 100, 102 and 103 each open
	 * an error dialog with a different string resource.
	 */
	public static final int HOME_DATA = -101;
	public static final int LOGO_IMG = -100;
	/**
	 * Static, so the value is shared across all instances and outlives any one fragment;
	 * onCreateView resets it to 1.
	 */
	private static int page = 1;
	private static int pagesize= 300;
	private static int btn_delay_show = 1500;

	private static boolean refresh = false;
	private static boolean lastItem=false;

	private RoundTableGridAdapter_bak newsAdapter;
	private HomeFlipAdapter mAdapter;
	private DirectoryNewsCategoryAdapter directoryNewsCategoryAdapter;
	/**
	 * Public static dialog references are shared process-wide, so initData's dismiss calls act on
	 * whatever dialog any instance stored last.
	 */
	public static SimpleDialogFragment.SimpleDialogBuilder dialog;
	public static int total, totalpage, nowpage,pagepize;
	public static DialogFragment refreshDialog,messageDialogFragment;
	public static boolean isLoading=false;
	public static boolean isShown = false;
	private ImageView head_img_home,knew_2,gesture_1,gesture_2,home_loading_img;
	private GifMovieView loading,loading2;
	private ListView dirListView;
	private View headView_;
	private View emptyView,refresh_loading;
	private ArrayList<RecommendNewsList> adList;
	public  PullToRefreshListView  homepagelistView;
	PullToRefreshListView home_dialog_listView;
	private ArrayList<NewsListInfo> newsListInfoList = new ArrayList< NewsListInfo>();
	private ArrayList<DiretoryNewsCategoryInfo> bigNewsCategoryInfolist = new ArrayList< DiretoryNewsCategoryInfo>();
	private ArrayList<DiretoryNewsCategoryInfo> smallDiretoryNewsCategoryInfolist = new ArrayList< DiretoryNewsCategoryInfo>();
	DialogHomeResultAdapter dialogHomeResultAdapter;
	/**
	 * Filled from the "dirId" argument in onCreate; stays 0 if reading the arguments throws.
	 */
	Long currentDirId=0l;
	private MessageDialogUtil messageDialog;
	private JazzyViewPager mViewPager;
	private ACache mCache;
	Bitmap logo_bitmap;
	private RequestQueue mQueue;
	private ImageView animationIV;
	private Activity activity;
	DialogFragment requestDataDialog;
	
	/**
	 * Stores dirId in the arguments bundle so onCreate can read it back after the fragment is
	 * recreated; passing a null Long fails when putLong unboxes it.
	 */
	public static FlipHomePageFragmentBakCopy20150908 newInstance(Long dirId){
		FlipHomePageFragmentBakCopy20150908 newsDirectoryPageFragment = new FlipHomePageFragmentBakCopy20150908();
		Bundle args = new Bundle();
		args.putLong("dirId", dirId);
		newsDirectoryPageFragment.setArguments(args);
		return newsDirectoryPageFragment;
	}
	/**
	 * Failures while creating the Volley queue, reading the arguments or getting the cache are
	 * only logged, leaving those fields null or at their defaults.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			mQueue = Volley.newRequestQueue(getActivity());
			currentDirId = getArguments().getLong("dirId");
			mCache = ACache.get(getActivity().getApplicationContext());
		} catch (Exception e) {
			Log.e("FlipHomePageFragmentBak--onCreate", "error", e);
		}
	}
	
	
	/**
	 * Builds the root view, shows the loading dialog and splash overlay, wires the pull-to-refresh
	 * list, then calls initData, which starts the first request before the view is returned.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_flip_page_mainbak, null);
		homepagelistView = (PullToRefreshListView) convertView.findViewById(R.id.homepage_list_view);
		homepagelistView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// Pull-to-refresh stamps the current time into the header label and re-requests the home
		// list; because the mode is PULL_FROM_START, the header check only lets a pull from the
		// top trigger a reload.
		homepagelistView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				String label = format.format(new Date());
				// Update the LastUpdatedLabel  
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:"+label);
				if(homepagelistView.isHeaderShown()){
					doNewsGetHomePageList();
				}
			}
		});
		
		home_loading_img = (ImageView) convertView.findViewById(R.id.home_loading_img);
		refresh_loading = convertView.findViewById(R.id.refresh_loading);
		// Opens the full-screen custom dialog, which HOME_DATA's delayed task dismisses later.
		dialogShow();
		
		// If an earlier logo download left a non-empty file here, it fills the loading image
		// stretched to the full parent; otherwise the bundled welcome drawable is shown at its own
		// size.
		File f = new File(MyPrivateCache.DEFAULT_CACHE_FOLDER + File.separator + "logo_start_ad.png");
		try {
			if (f.exists() && f.length() > 0) {
				// Decoding errors and stream problems fall to the empty catch below, leaving the
				// loading image as it was.
				FileInputStream is = new FileInputStream(f);
				ViewGroup.LayoutParams param = home_loading_img.getLayoutParams();
				param.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
				param.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
				home_loading_img.setImageDrawable(null);
				home_loading_img.setLayoutParams(param);
				home_loading_img.setScaleType(ScaleType.FIT_XY);
				home_loading_img.setImageBitmap(BitmapFactory.decodeStream(is));
				refresh_loading.setVisibility(View.VISIBLE);
				if (is != null) {
					try {
						is.close();
					} catch (Exception e) {
					}
				}
			} else {
				refresh_loading.setVisibility(View.VISIBLE);
				ViewGroup.LayoutParams param = home_loading_img.getLayoutParams();
				param.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
				param.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
				home_loading_img.setImageDrawable(null);
				home_loading_img.setLayoutParams(param);
				home_loading_img.setBackgroundResource(R.drawable.welcome);
			}
		} catch (Exception e) {
		}
		// These listeners return true and so consume every touch, keeping the list underneath from
		// reacting while the splash overlay is visible.
		refresh_loading.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		home_loading_img.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		convertView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// The gesture hint views belong to the host activity layout, not to this fragment's view,
		// so they are looked up through getActivity().
		gesture_1 = (ImageView) getActivity().findViewById(R.id.gesture_1);
		gesture_2 = (ImageView) getActivity().findViewById(R.id.gesture_2);
		knew_2 = (ImageView) getActivity().findViewById(R.id.knew_2);
		home_loading_img = (ImageView) convertView.findViewById(R.id.home_loading_img) ;
		emptyView = (View) convertView.findViewById(R.id.emptyView);
		animationIV = (ImageView) convertView.findViewById(R.id.animationIV);
		// Resets the shared static page counter and starts with a new list object before initData
		// runs.
		page = 1;
		newsListInfoList = new ArrayList< NewsListInfo>();
		messageDialog = new MessageDialogUtil(getActivity());
		initData() ;
		 return convertView ;
	}
	
	
	/**
	 * Signs the request with the MD5 of the current millis, a "$" and a key string resource,
	 * sending both times and sign. The reply arrives in requestComplete under tag 345. Any
	 * exception while building or sending it posts code 100, the parse-error dialog.
	 */
	public void doNewsGetHomePageList() {
		try {

			Long times = System.currentTimeMillis();
			String url = getResources().getString(R.string.news_get_homepage);
			RequestParams params = new RequestParams();
			params.put("times", times);
			params.put("sign", HttpClientUtils.md5(times + "$" + this.getResources().getString(R.string.key)));
			HttpClientUtils client = new HttpClientUtils();
			client.get(getActivity(), 345, url, params, this);
		} catch (Exception e) {
			Log.e("FlipHomePageFragmentBak","doNewsGetHomePageList_Error:"+e.toString());
			sendMessageHandler(100);
		}
	}
	
	/**
	 * The slide-menu and magazine buttons live in the activity layout, so they can only be found
	 * once the activity has created its views.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		ImageView slideMenuButton = (ImageView) getActivity().findViewById(R.id.slideMenu_homepage);
		ImageView homepage_magazine = (ImageView) getActivity().findViewById(R.id.homepage_magazine);
		
		// Opens the magazine activity at page 0 and passes this fragment's TAG-style name as
		// "from" so the target can tell where it was launched from.
		homepage_magazine.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ElectronicTelgramActivity.class);
				intent.putExtra("page_index", 0);
				Bundle b = new Bundle();
				b.putString("from", "FlipHomePageFragmentBak");
				intent.putExtras(b);
				startActivity(intent);
			}
		});
		
		slideMenuButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The drawer reference is a static field on another class and is looked up lazily
				// on the first tap, then reused.
				if (FlipPageDirActivity_2.menu_drawer_layout == null) {
					FlipPageDirActivity_2.menu_drawer_layout = (DrawerLayout) getActivity().findViewById(R.id.menu_drawer_layout);
				}

				if (FlipPageDirActivity_2.menu_drawer_layout.isDrawerOpen(Gravity.START)) {
					FlipPageDirActivity_2.menu_drawer_layout.closeDrawer(Gravity.START);
				} else {
					FlipPageDirActivity_2.menu_drawer_layout.openDrawer(Gravity.START);
				}
			}
		});
	

	}
	
	


	/**
	 * Keeps the activity reference in a field before calling super.
	 */
	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}
	

	/**
	 * Dismisses any open request dialogs, reloads the category list from the database, clears the
	 * news list and sends the home request. HOME_DATA is posted right after the request is sent,
	 * not when the reply arrives, so the splash timer runs alongside the network call.
	 */
	public void initData() {
		try {
			if(requestDataDialog!=null){
				requestDataDialog.dismiss();
			}
			if(refreshDialog!=null){
				refreshDialog.dismiss();
			}
			refresh=false;
			// Reloads smallDiretoryNewsCategoryInfolist from DBService before the news request is
			// sent.
			updateDrawListUI();
			newsListInfoList.clear();
			
			doNewsGetHomePageList();
			
			// Only rebuilds the dialog list's adapter when both the list and its adapter already
			// exist; it then shows the just-cleared news list with pulling disabled.
			if(home_dialog_listView!=null&&dialogHomeResultAdapter!=null){
				home_dialog_listView.setMode(PullToRefreshBase.Mode.DISABLED);
				dialogHomeResultAdapter=new DialogHomeResultAdapter(getActivity(),newsListInfoList);
				home_dialog_listView.setAdapter(dialogHomeResultAdapter);
				dialogHomeResultAdapter.notifyDataSetChanged();
			}
			// The posted runnable itself sends HOME_DATA, so the message is handled only after the
			// current main-thread work, including the rest of view creation, has finished.
			handler.post(new Runnable() {
				@Override
				public void run() {
					Message msg=new Message();
					msg.what = -101;
					handler.sendMessage(msg);
				}
			});
		} catch (Exception e) {}
	}

	public void addListener(){
		
	}

	/**
	 * Opens the detail activity with the entry at this position in the fragment's news list,
	 * passed as a Serializable extra under "news_info".
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			Intent intent = null;
			intent = new Intent(getActivity(), NoNameActivity.class);
			Bundle b = new Bundle();
			b.putSerializable("news_info", newsListInfoList.get(position));
			intent.putExtras(b);
			startActivity(intent);
	}
	@Override
	public void onStart() {
		super.onStart();
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	@Override
	public void onClick(View v) {
		
	}


	/**
	 * 更新目录列表的UI
	 */
	private void updateDrawListUI() {
		// Builds one category entry per database row, copying its id and its section name; the +
		// "" turns a null name into the text "null". Any exception leaves the list partly filled.
		try {
			smallDiretoryNewsCategoryInfolist.clear();
			List<DBCategory> list = DBService.getAllCategories();
			for (DBCategory dbCategory : list) {
				DiretoryNewsCategoryInfo info = new DiretoryNewsCategoryInfo();
				info.setId(dbCategory.getCategoryId());
				info.setName(dbCategory.getSectionName() + "");
				smallDiretoryNewsCategoryInfolist.add(info);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Runs on the main thread. The isAdded guard drops messages that arrive after the fragment has
	 * left its activity, because getActivity() and getResources() would fail then.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if(!isAdded()){
				return;
			}
			// A builder is created for every message, but only the error cases 100, 102 and 103
			// use it.
			MessageDialogBuilder dialog=MessageDialogFragment.createBuilder(getActivity().getApplicationContext(), getActivity().getSupportFragmentManager());
			switch (msg.what) {
			case HOME_DATA:
				try {
					if(!isAdded()){
						break;
					}
					homepagelistView.setVisibility(View.VISIBLE);
					// After btn_delay_show (1500 ms) it dismisses the loading dialog and hides the
					// splash. If the install-check file does not exist, it shows the first gesture
					// hint and the "knew" button, with this fragment handling their clicks.
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {try {
							if(!isAdded()){
								return;
							}
							//预览使用指示手势
							if(dialogBuilder!= null){
								dialogBuilder.dismiss();
							}
							home_loading_img.setVisibility(View.GONE);
							refresh_loading.setVisibility(View.GONE);
							if (!new File(MyPrivateCache.DEFAULT_INSTALL_CHECK).exists()){
								gesture_1.setVisibility(View.VISIBLE);
								gesture_2.setVisibility(View.GONE);
								knew_2.setVisibility(View.VISIBLE);
								gesture_1.setOnClickListener(FlipHomePageFragmentBakCopy20150908.this);
								gesture_2.setOnClickListener(FlipHomePageFragmentBakCopy20150908.this);
								knew_2.setOnClickListener(FlipHomePageFragmentBakCopy20150908.this);
							}
						} catch (Exception e) {
						}
						}
					}, btn_delay_show);
					//不管是不是之前有图，都把这个图删除掉
					File f = new File(MyPrivateCache.DEFAULT_CACHE_FOLDER + File.separator + "logo_start_ad.png");
					// The cached splash image is deleted on every HOME_DATA, so each launch shows
					// at most one download from the previous run, and a new one is fetched below.
					if (f.exists()) {
						f.delete();
					}
					// The logo task only starts when the mobile or Wi-Fi network reports as
					// available; this fragment is passed to it as the callback object.
					if (isMobileConnected(getActivity()) || isWifiConnected(getActivity())) {
						StartLogoTask logoTask = new StartLogoTask(getActivity().getApplicationContext(),FlipHomePageFragmentBakCopy20150908.this);
						logoTask.doStartLogo(CommonConstant.widthPixels, CommonConstant.heightPixels);
					}
				} catch (Exception e) {
				}
				break;
			// Codes 100, 102 and 103 differ only in the message string; each dialog can be closed
			// by touching outside it and is stored in the shared static messageDialogFragment.
			case 100:
				dialog.setCancelableOnTouchOutside(true);
				dialog.setMessage(getResources().getString(R.string.DATA_PARSE_ERROR));
				messageDialogFragment=dialog.show();
				break;
			case 102:
				dialog.setCancelableOnTouchOutside(true);
				dialog.setMessage(getResources().getString(R.string.INTENET_ERROR));
				messageDialogFragment=dialog.show();
				break;
			case 103:
				dialog.setCancelableOnTouchOutside(true);
				dialog.setMessage(getResources().getString(R.string.SERVER_RESPONSE_ERROR));
				messageDialogFragment=dialog.show();
				break;
			}
		};
	};
	/**
	 * The pull-to-refresh spinner is stopped first, whatever the tag or outcome, so a failed reply
	 * still ends the refresh animation.
	 */
	@Override
	public void requestComplete(Object tag, Object result, boolean complete) {
		
		try {
			if(homepagelistView!=null){
				homepagelistView.onRefreshComplete();
			}
			
		} catch (Exception e) {
			Log.e("FlipHomePageFragmentBak onRefreshComplete , failed:",e.toString()); 
		}
		
		// Tag 345 is the home-list reply. A true "breturn" hands the "object" array to
		// updateHomePageListUI, a false one toasts the server's "errorinfo", and JSON that cannot
		// be parsed posts 103. An incomplete request shows the parse-error toast.
		if (((Integer)tag).intValue() == 345 && isAdded()) {
			if(complete){
				if(result!=null){
					String result_Str=(String)result;
					try {
						JSONObject obj = new JSONObject(result_Str);
						if(obj.optBoolean("breturn")){
							updateHomePageListUI(obj.optJSONArray("object"));
						}else{
							AppToast.toastMsgCenter(getActivity(),obj.optString("errorinfo")+"", 1500).show();
						}
					} catch (Exception e) {
						sendMessageHandler(103);
					}
				}
			}else{
				Toast.makeText(getActivity(),getResources().getString(R.string.DATA_PARSE_ERROR), 1000).show();
			}
		}
		
		// Tag 340 carries the logo data. Only the "picurl" of the first element of "object" is
		// used; an empty array makes optJSONObject return null, and the resulting exception lands
		// in the catch that deletes the cached file.
		if (((Integer) tag).intValue() == 340 && isAdded()) {
			if (complete) {
				if(result!=null){
					String result_Str=(String)result;
					try {
						JSONObject obj = new JSONObject(result_Str);
						if (obj.optBoolean("breturn")) {
							String logoUrl = obj.getJSONArray("object").optJSONObject(0).optString("picurl");
							Log.e(TAG, "logoUrl--->" + logoUrl);
							// A non-empty URL is fetched through Volley as an RGB_565 bitmap at
							// its full size, because the 0, 0 maximums mean no scaling. The bitmap
							// is then passed to LoadImageDataTask, which writes it under the name
							// that onCreateView reads.
							if (!"".equals(logoUrl) && logoUrl != null) {
								ImageRequest imageRequest_homeImg_1 = new ImageRequest(logoUrl, new Listener<Bitmap>() {
									@Override
									public void onResponse(Bitmap response) {
											new LoadImageDataTask(response, "logo_start_ad.png", MyPrivateCache.DEFAULT_CACHE_FOLDER + File.separator,logoUrl).execute("");
										if (response != null && !response.isRecycled()) {
										}
									}
								}, 0, 0, Config.RGB_565, new ErrorListener() {
									@Override
									public void onErrorResponse(VolleyError error) {
									}
								});
								mQueue.add(imageRequest_homeImg_1);
							} else {
								// An empty picurl deletes any cached splash, so the next launch
								// falls back to the welcome drawable.
								File f = new File(MyPrivateCache.DEFAULT_CACHE_FOLDER + File.separator + "logo_start_ad.png");
								if (f.exists()) {
									f.delete();
								}
							}
						}
					} catch (Exception e) {
						File f = new File(MyPrivateCache.DEFAULT_CACHE_FOLDER + File.separator + "logo_start_ad.png");
						if (f.exists()) {
							f.delete();
						}
					}
				}
			}
		}
	}
		
	/**
	 * Replaces the whole home list with the entries parsed from jsonArray; a null or empty array
	 * only shows a "no more news" toast and keeps the current list.
	 */
	public void updateHomePageListUI(JSONArray jsonArray){
		 try {
			 if(jsonArray==null||(jsonArray!=null&&jsonArray.length()==0)){
				AppToast.toastMsgCenter(getActivity(), "没有更多首页新闻!",1500).show();
				return;
			 }
			 // Entries go into a temporary list first, so the shown list is replaced only after
			 // every element has parsed. A non-object element throws on the cast and posts 103
			 // with the old list untouched.
			 ArrayList<NewsListInfo> newsListInfoListTemp = new ArrayList<NewsListInfo>();
			 if(jsonArray!=null){
				 for(int index = 0; index<jsonArray.length();index++){
					 // The opt getters fill missing keys with 0 or the empty string instead of
					 // throwing.
					 JSONObject obj=(JSONObject) jsonArray.get(index);
					 NewsListInfo info = new NewsListInfo();
					 info.setId(obj.optLong("id"));
					 info.setTitle(obj.optString("title"));
					 info.setAuthor(obj.optString("author"));
					 info.setSectionid(obj.optLong("sectionid"));
					 info.setIsspecial(obj.optInt("isspecial"));
					 info.setIsmember(obj.optInt("ismember"));
					 info.setReplay(obj.optLong("replay"));
					 info.setPraise(obj.optLong("praise"));
					 info.setPicurl(obj.optString("picurl"));
					 info.setViewcount(obj.optLong("viewcount"));
					 info.setSectionname(obj.optString("sectionname"));
					 newsListInfoListTemp.add(info);
			     }
				newsListInfoList.clear(); 
				newsListInfoList.addAll(newsListInfoListTemp);
				Log.e("updateHomePageListUI", newsListInfoList.size()+"");
				// A new adapter is set on every update; it shows whole rows of three, so for
				// example 8 parsed entries give 2 rows and the last 2 entries are not shown.
				mAdapter =new HomeFlipAdapter(getActivity(), newsListInfoList);
				homepagelistView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
 				ListView refreshableView = homepagelistView.getRefreshableView(); 
			 }
		} catch (Exception e) {
			 Log.e("updateHomePageListUI", e.getStackTrace().toString());
			 sendMessageHandler(103);
		}
	}
	
	
	/**
	 * Sends the code through the handler so the dialog is created on the main thread, even when
	 * the caller runs elsewhere.
	 */
	public void sendMessageHandler(int messageCode) {
		Message msg = new Message();
		msg.what = messageCode;
		handler.sendMessage(msg);
	}
	
	
	/**
	 * Reports whether Wi-Fi is available, by isAvailable, not whether it is connected; a null
	 * context or a device without Wi-Fi info gives false.
	 */
	public static boolean isWifiConnected(Context mContext) {
		if(mContext!=null){
			ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mWiFiNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (mWiFiNetworkInfo != null) {
				return mWiFiNetworkInfo.isAvailable();
			}
		}
		return false;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	public static void  autoFlipToPageOne(){

	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Check if there is any connectivity to a Mobile network
	 */
	public static boolean isMobileConnected(Context mContext){
		// Gives false for a null context or when the device reports no mobile network info;
		// otherwise it returns that network's isAvailable.
		boolean mobileConnect = false;
		if(mContext!=null){
			ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mMobileNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (mMobileNetworkInfo != null) {
				mobileConnect = mMobileNetworkInfo.isAvailable();
			}
		}
		return mobileConnect;
	}
	
	/**
	 * Set by dialogShow and dismissed in HOME_DATA's delayed task; it stays null when the fragment
	 * was not yet added at the time.
	 */
	NiftyDialogBuilder dialogBuilder = null;
	public void dialogShow(){
		try {
			if(isAdded()){
		        // NiftyDialogBuilder.getInstance is given the activity; the dialog shows the
		        // custom_view layout, cannot be closed by touching outside it, and fades in.
		        dialogBuilder = NiftyDialogBuilder.getInstance(getActivity());
		         dialogBuilder
		                .withTitle(null)
		                .withTitleColor("#FFFFFF")
		                .withMessage(null)
		                .withMessageColor("#FFFFFFFF")
		                 .isCancelableOnTouchOutside(false)
		               .withEffect( Effectstype.Fadein )
		                .setCustomView(R.layout.custom_view,getActivity()) 
		                .show();
			}
		} catch (Exception e) {
		}
	
	}

	
	/**
	 * Consumes every touch for any view that has this fragment as its touch listener.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent arg1) {
		return true;
	}
	
	
	/**
	 * Shows the news as rows of one large and two small tiles, each with an image and a title;
	 * images load asynchronously and are matched back to their view by URL tag.
	 */
	class HomeFlipAdapter extends BaseAdapter{  
		private AsyncImageTask imageTask;
		private LayoutInflater inflater;
		private Context context;
		/**
		 * Holds the three image and three text views of a row so a recycled view skips the
		 * findViewById calls.
		 */
		class ViewHolder {
			
			private ImageView homepage_bigImg,homepage_smallImg1,homepage_smallImg2;
			private TextView homepage_bigText,homepage_smallText1,homepage_smallText2;
		}
		
		/**
		 * The newsListInfoList parameter is not stored; getCount and getView read the fragment's
		 * field directly.
		 */
		public HomeFlipAdapter(Context context,
				ArrayList<NewsListInfo> newsListInfoList) {
			this.inflater = LayoutInflater.from(context);
			this.context = context;
			imageTask = new AsyncImageTask();
		}
		
		/**
		 * With 10 entries, 10 / 3 = 3 rows and entry 9 is left out; with 14 entries it gives
		 * min(4, 4) = 4 rows using entries 0 to 11.
		 */
		@Override
		public int getCount() {
			// At most four rows, each consuming three news entries, so only as many full rows as
			// the list can fill are shown.
			return Math.min(4, newsListInfoList.size() / 3);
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
		public boolean hasStableIds() {
			return true;
		}
		
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new holder is built for every call, but it is replaced by the tagged one whenever
			// a recycled view is passed in.
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.fragment_flip_page_mainbak_item, null);  
				holder.homepage_bigImg=(ImageView) convertView.findViewById(R.id.homepage_bigImg);
				holder.homepage_smallImg1=(ImageView) convertView.findViewById(R.id.homepage_smallImg1);
				holder.homepage_smallImg2=(ImageView) convertView.findViewById(R.id.homepage_smallImg2);
				holder.homepage_bigText=(TextView) convertView.findViewById(R.id.homepage_bigText);
				holder.homepage_smallText1=(TextView) convertView.findViewById(R.id.homepage_smallText1);
				holder.homepage_smallText2=(TextView) convertView.findViewById(R.id.homepage_smallText2);
				convertView.setTag(holder); // attach the ViewHolder to the view
			} else {
				holder = (ViewHolder) convertView.getTag();  
			}  
			for(int i=0;i<3;i++){
				// Each row shows three consecutive entries, row n reading indices 3n, 3n+1 and
				// 3n+2 (row 2 reads 6, 7 and 8). getCount limits the rows to those the fragment's
				// newsListInfoList can fill. This reads the fragment's list, not the one
				// passed to the constructor.
				NewsListInfo newsListInfo=newsListInfoList.get(position*3+i);
				// The picture URL is the shared listPicUrl prefix followed by the entry's relative
				// picurl, and it also serves as the view tag for the image callback.
				final String picUrl=HttpClientUtils.listPicUrl+newsListInfo.getPicurl();
				//异步加载图片
				Drawable drawable = imageTask.loadImage(position, picUrl, new ImageCallback() {
						@Override
						public void imageLoaded(Drawable image, int id) {
							if (image != null) {
								ImageView mainBg = (ImageView)homepagelistView.findViewWithTag(picUrl);
								if (mainBg != null) {
									mainBg.setImageDrawable(image);
								}
							}
						}
					});
				// Slot i picks the tile: 0 is the big image, 1 and 2 are the small ones. A cached
				// drawable is shown stretched at once; otherwise the home_loading placeholder is
				// shown until the callback fires.
				if (drawable != null) {
					if(i==0){
						holder.homepage_bigImg.setScaleType(ScaleType.FIT_XY);
						holder.homepage_bigImg.setImageDrawable(drawable);
					}
					if(i==1){
						holder.homepage_smallImg1.setScaleType(ScaleType.FIT_XY);
						holder.homepage_smallImg1.setImageDrawable(drawable);
					}
					if(i==2){
						holder.homepage_smallImg2.setScaleType(ScaleType.FIT_XY);
						holder.homepage_smallImg2.setImageDrawable(drawable);
					}
				}else{
					//设置默认图片
					if(i==0){
						holder.homepage_bigImg.setImageResource(R.drawable.home_loading);
					}
					if(i==1){
						holder.homepage_smallImg1.setImageResource(R.drawable.home_loading);
					}
					if(i==2){
						holder.homepage_smallImg2.setImageResource(R.drawable.home_loading);
					}
				}
				//保存图片的url
				if(i==0){
					// The tag is set after loadImage, so a late callback finds the view only while
					// it still shows this URL; a recycled view with a new tag is left alone.
					holder.homepage_bigImg.setTag(picUrl);
					// Carriage returns and newlines are removed so each title renders without line
					// breaks.
					holder.homepage_bigText.setText(newsListInfo.getTitle().replaceAll("\r", "").replaceAll("\n", "")+"");
				}
				if(i==1){
					holder.homepage_smallImg1.setTag(picUrl);
					holder.homepage_smallText1.setText(newsListInfo.getTitle().replaceAll("\r", "").replaceAll("\n", "")+"");
				}
				if(i==2){
					holder.homepage_smallImg2.setTag(picUrl);
					holder.homepage_smallText2.setText(newsListInfo.getTitle().replaceAll("\r", "").replaceAll("\n", "")+"");
				}
			}
			return convertView;  
		}  
	}

}
