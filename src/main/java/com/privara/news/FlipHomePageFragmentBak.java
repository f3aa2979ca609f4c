/*
 * Shows the home news feed behind a full-screen cover while the feed loads. The cover is either a
 * cached start-up ad picture or the bundled welcome image, with a blocking dialog on top.
 * onCreateView builds the cover and calls initData. initData rebuilds the category list from
 * DBService, requests the home list under tag 345, and posts HOME_DATA. The handler reveals the
 * list, removes the cover after btn_delay_show, shows a first-run guide, deletes the cached ad and
 * asks StartLogoTask for a new one. requestComplete routes results by tag: 345 rebuilds the
 * three-news-per-row list, and 340 downloads the next ad picture.
 */
package com.privara.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.base.afinal.simplecache.ACache;
import com.base.supertoasts.util.AppToast;
import com.customized.dialog.lib.Effectstype;
import com.customized.dialog.lib.NiftyDialogBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorrolor.MyPrivateCache;
import com.dorrolor.observe.DBCategory;
import com.dorrolor.observe.DBService;
import com.dorrolor.observe.adapter.DialogHomeResultAdapter;
import com.dorrolor.observe.adapter.DirectoryNewsCategoryAdapter;
import com.dorrolor.observe.adapter.RoundTableGridAdapter_bak;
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
 * Acts as its own click listener for the guide images and as the callback that receives every HTTP
 * result through requestComplete.
 */
public class FlipHomePageFragmentBak extends Fragment implements
		OnClickListener, HttpAysnTaskInterface, OnItemClickListener,
		OnTouchListener {
	public static final String TAG = "FlipHomePageFragmentBak";

	private RoundTableGridAdapter_bak newsAdapter;

	public PullToRefreshListView homepagelistView;

	/**
	 * Shared by all instances and used only to stamp the pull-to-refresh "last updated" label with
	 * the current time in this pattern.
	 */
	private static final SimpleDateFormat format = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	/**
	 * Static, so every instance shares it; onCreateView resets it to 1 each time a view is built.
	 */
	private static int page = 1;
	private static int pagesize = 300;
	public static int pagepize;
	public static int total;
	public static int totalpage;
	public static int nowpage;

	/**
	 * Milliseconds between handling HOME_DATA and hiding the cover, dismissing the dialog and
	 * showing the guide.
	 */
	private static int btn_delay_show = 1500;

	private ImageView gesture_1;
	private ImageView gesture_2;
	private ImageView knew_2;

	private ArrayList<RecommendNewsList> adList;

	private ImageView animationIV;
	private ImageView head_img_home;

	private View emptyView;

	private ImageView home_loading_img;
	private View refresh_loading;

	/**
	 * Cleared by initData before each full reload.
	 */
	private static boolean refresh = false;

	private ACache mCache;

	private static boolean lastItem = false;

	private DirectoryNewsCategoryAdapter directoryNewsCategoryAdapter;
	private HomePageAdapter mAdapter;
	private ListView dirListView;

	DialogHomeResultAdapter dialogHomeResultAdapter;
	Bitmap logo_bitmap;

	/**
	 * Backing list for the home feed. HomePageAdapter reads this field directly, not its
	 * constructor argument, so updateHomePageListUI refills it in place and the adapter sees the
	 * change. onCreateView replaces it with a fresh empty list.
	 */
	private ArrayList<NewsListInfo> newsListInfoList = new ArrayList<NewsListInfo>();
	private ArrayList<DiretoryNewsCategoryInfo> bigNewsCategoryInfolist = new ArrayList<DiretoryNewsCategoryInfo>();
	private ArrayList<DiretoryNewsCategoryInfo> smallDiretoryNewsCategoryInfolist = new ArrayList<DiretoryNewsCategoryInfo>();
	/**
	 * Read from the "dirId" argument in onCreate; stays 0 if reading the arguments fails.
	 */
	Long currentDirId = 0L;

	private View headView_;

	private JazzyViewPager mViewPager;

	private GifMovieView loading;
	private GifMovieView loading2;

	/**
	 * Negative codes keep these messages apart from the positive error codes 100, 102 and 103 that
	 * the handler turns into dialogs.
	 */
	public static final int LOGO_IMG = -100;
	public static final int HOME_DATA = -101;

	public static boolean isLoading = false;
	public static boolean isShown = false;

	private MessageDialogUtil messageDialog;

	private Activity activity;

	/**
	 * Stores dirId in the argument bundle so it survives the fragment being recreated; onCreate
	 * reads it back under the same key.
	 */
	public static FlipHomePageFragmentBak newInstance(Long dirId) {
		FlipHomePageFragmentBak newsDirectoryPageFragment = new FlipHomePageFragmentBak();
		Bundle args = new Bundle();
		args.putLong("dirId", dirId);
		newsDirectoryPageFragment.setArguments(args);
		return newsDirectoryPageFragment;
	}

	/**
	 * Volley queue created in onCreate; used only to download the start-up ad picture in
	 * requestComplete.
	 */
	private RequestQueue mQueue;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If there are no arguments, getLong throws after mQueue is already set. The exception is
		// logged, currentDirId stays 0 and mCache stays null.
		try {
			mQueue = Volley.newRequestQueue(getActivity());

			currentDirId = getArguments().getLong("dirId");
			mCache = ACache.get(getActivity().getApplicationContext());
		} catch (Exception e) {
			Log.e(TAG + "--onCreate", "error", e);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		View convertView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_flip_page_mainbak, null);

		// listView Refresh
		homepagelistView = (PullToRefreshListView) convertView
				.findViewById(R.id.homepage_list_view);
		// Only pulling down from the top is enabled; each pull refetches the whole home list, and
		// there is no load-more at the bottom.
		homepagelistView.setMode(Mode.PULL_FROM_START);
		homepagelistView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// 下拉刷新显示信息
						String label = format.format(new Date());
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								"最后更新时间:" + label);

						// Fetches only when the header is showing, which is the case for a
						// pull-down refresh.
						if (homepagelistView.isHeaderShown()) {
							doNewsGetHomePageList();// 加载
						}
					}
				});

		home_loading_img = (ImageView) convertView
				.findViewById(R.id.home_loading_img);
		refresh_loading = convertView.findViewById(R.id.refresh_loading);

		// The dialog opens before the cover is set up. It has no outside-touch cancel, so the
		// delayed HOME_DATA runnable is what closes it.
		dialogShow();

		// Same path that requestComplete writes under tag 340 and that the HOME_DATA branch
		// deletes.
		File f = new File(MyPrivateCache.DEFAULT_CACHE_FOLDER + File.separator
				+ "logo_start_ad.png");
		try {
			// A zero-length file counts as missing and falls back to the welcome image.
			if (f.exists() && f.length() > 0) {
				FileInputStream is = new FileInputStream(f);

				// The ad is stretched to fill the screen with FIT_XY whatever its aspect ratio;
				// the welcome image below keeps wrap_content and is set as a background.
				ViewGroup.LayoutParams param = home_loading_img
						.getLayoutParams();
				param.width = ViewGroup.LayoutParams.FILL_PARENT;
				param.height = ViewGroup.LayoutParams.FILL_PARENT;
				home_loading_img.setImageDrawable(null);
				home_loading_img.setLayoutParams(param);
				home_loading_img.setScaleType(ScaleType.FIT_XY);

				// If the file cannot be decoded, decodeStream returns null and the cover stays
				// blank until it is hidden.
				home_loading_img.setImageBitmap(BitmapFactory.decodeStream(is));

				// The stream is closed only after decoding; errors while closing are ignored.
				if (null != is) {
					try {
						is.close();
					} catch (Exception e) {

					}
				}
				refresh_loading.setVisibility(View.VISIBLE);
			} else {
				// The cover is shown in both branches, so the list is never visible before
				// HOME_DATA hides the cover.
				refresh_loading.setVisibility(View.VISIBLE);

				ViewGroup.LayoutParams param = home_loading_img
						.getLayoutParams();
				param.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				home_loading_img.setImageDrawable(null);
				home_loading_img.setLayoutParams(param);

				home_loading_img.setBackgroundResource(R.drawable.welcome);
			}
		} catch (Exception ex) {

		}

		// Each of these listeners returns true, so touches are consumed by the cover and the root
		// view and do not reach the list while it loads.
		refresh_loading.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		home_loading_img.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		convertView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// 第一次进入加载体验指引
		gesture_1 = (ImageView) getActivity().findViewById(R.id.gesture_1);
		// These guide views are found in the host activity's layout, not in this fragment's view,
		// so they must exist there.
		gesture_2 = (ImageView) getActivity().findViewById(R.id.gesture_2);
		knew_2 = (ImageView) getActivity().findViewById(R.id.knew_2);

		home_loading_img = (ImageView) convertView
				.findViewById(R.id.home_loading_img);

		// Looked up here but not used again in this class.
		emptyView = convertView.findViewById(R.id.emptyView);

		animationIV = (ImageView) convertView.findViewById(R.id.animationIV);

		// A new list is made for every new view; the adapter built later reads this field, so it
		// uses the new list.
		page = 1;
		newsListInfoList = new ArrayList<NewsListInfo>();

		messageDialog = new MessageDialogUtil(this.getActivity());

		// Starts the load only after the cover and dialog are in place, so the user sees the cover
		// first.
		initData();

		return convertView;
	}

	/**
	 * Builds a signed GET request. sign is the md5 of the current millis, "$" and the key string
	 * resource; for times 1000 it hashes "1000$" followed by the key. The result arrives in
	 * requestComplete with tag 345. Any exception here posts code 100, which shows the data-parse
	 * error dialog.
	 */
	public void doNewsGetHomePageList() {
		try {
			Long times = System.currentTimeMillis();
			String url = getResources().getString(R.string.news_get_homepage);

			HttpClientUtils client;

			RequestParams params = new RequestParams();
			// The timestamp is sent as well as used in the sign, so the server can recompute the
			// hash.
			params.put("times", times);
			params.put(
					"sign",
					HttpClientUtils.md5(times
							+ "$"
							+ getResources().getString(
									R.string.key)));

			client = new HttpClientUtils();
			// 345 is the tag that requestComplete matches for the home list.
			client.get(getActivity(), 345, url, params, this);
		} catch (Exception e) {
			Log.e(TAG, "doNewsGetHomePageList_Error:" + e.toString());
			sendMessageHandler(100);
		}
	}

	/**
	 * Wires buttons that live in the activity's layout; this runs once the activity's view exists,
	 * so findViewById on the activity can find them.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		ImageView slideMenuButton = (ImageView) getActivity().findViewById(
				R.id.slideMenu_homepage);

		ImageView homepage_magazine = (ImageView) getActivity().findViewById(
				R.id.homepage_magazine);
		// Opens ElectronicTelgramActivity at page 0, passing this fragment's name under "from".
		homepage_magazine.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						ElectronicTelgramActivity.class);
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
				// The drawer layout is kept in a static field of FlipPageDirActivity_2 and looked
				// up lazily on first tap; later taps reuse it.
				if (null == FlipPageDirActivity_2.menu_drawer_layout) {
					FlipPageDirActivity_2.menu_drawer_layout = (DrawerLayout) getActivity()
							.findViewById(R.id.menu_drawer_layout);
				}
				// Toggles the start-side drawer: closes it if open, otherwise opens it.
				if (FlipPageDirActivity_2.menu_drawer_layout
						.isDrawerOpen(Gravity.START)) {
					FlipPageDirActivity_2.menu_drawer_layout
							.closeDrawer(Gravity.START);
				} else {
					FlipPageDirActivity_2.menu_drawer_layout
							.openDrawer(Gravity.START);
				}
			}
		});
	}

	@Override
	public void onAttach(Activity activity) {
		// Keeps the attaching activity in a field.
		this.activity = activity;
		super.onAttach(activity);
	}

	/**
	 * Full reload. It dismisses leftover dialogs, rebuilds the category list, clears the feed and
	 * fires the request, then posts HOME_DATA. HOME_DATA does not wait for the response, so the
	 * cover is removed btn_delay_show ms later whether or not the list has arrived.
	 */
	public void initData() {
		try {

			if (requestDataDialog != null) {
				requestDataDialog.dismiss();
			}

			if (null != FlipHomePageFragmentBak.refreshDialog) {
				FlipHomePageFragmentBak.refreshDialog.dismiss();
			}

			refresh = false;
			updateDrawListUI();
			// Cleared before the request is sent, so the new response fills an empty list.
			newsListInfoList.clear();
			doNewsGetHomePageList();

			// The posted runnable only sends HOME_DATA, so the message is handled on a later pass
			// of the main loop, after onCreateView has returned.
			handler.post(new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = HOME_DATA;
					handler.sendMessage(msg);
				}
			});

		} catch (Exception ex) {

		}
	}

	public void addListener() {
	}

	/**
	 * Opens NoNameActivity with the news item at the clicked position of newsListInfoList.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), NoNameActivity.class);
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

	/**
	 * Rebuilds smallDiretoryNewsCategoryInfolist from every category in DBService, using
	 * categoryId as id and sectionName as name. Any exception is swallowed and leaves whatever was
	 * added so far.
	 */
	private void updateDrawListUI() {
		try {
			smallDiretoryNewsCategoryInfolist.clear();

			List<DBCategory> list = DBService.getAllCategories();

			DiretoryNewsCategoryInfo info;
			for (DBCategory dbCategory : list) {
				info = new DiretoryNewsCategoryInfo();
				info.setId(dbCategory.getCategoryId());
				// Concatenating with "" turns a null section name into the text "null".
				info.setName("" + dbCategory.getSectionName());
				smallDiretoryNewsCategoryInfolist.add(info);
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Receives every HTTP result. The pull-to-refresh spinner is stopped first, whatever the tag
	 * or outcome, so it never hangs. Each tag block also requires isAdded(), so results that
	 * arrive after the fragment leaves its activity are dropped.
	 */
	@Override
	public void requestComplete(Object tag, Object result, boolean complete) {
		try {
			if (homepagelistView != null) {
				homepagelistView.onRefreshComplete();
			}
		} catch (Exception ex) {
			Log.e("FlipHomePageFragmentBak onRefreshComplete , failed:",
					ex.toString());
		}

		// 首页新闻列表
		if ((Integer) tag == 345 && isAdded()) {
			// complete false means the request failed; a toast shows the data-parse error string
			// for 1000 ms.
			if (complete) {

				String result_Str = (String) result;
				if (result_Str != null) {
					try {
						JSONObject obj = new JSONObject(result_Str);

						// breturn true marks success, with the news array under "object";
						// otherwise the server's errorinfo is toasted for 1500 ms.
						if (obj.optBoolean("breturn")) {
							JSONArray jsonArray = obj.optJSONArray("object");

							updateHomePageListUI(jsonArray);

						} else {
							AppToast.toastMsgCenter(
									getActivity(),
									obj.optString("errorinfo") + "", 1500)
									.show();
						}

					} catch (Exception e) {
						// Malformed JSON, or any exception while building the list, posts 103,
						// which shows the server-response error dialog.
						sendMessageHandler(103);
					}
				}
			} else {
				Toast.makeText(
						getActivity(),
						getResources().getString(R.string.DATA_PARSE_ERROR),
						1000).show();
			}
		}

		// 启动广告图
		if ((Integer) tag == 340 && isAdded()) {
			// Start-up ad result: the picurl of the first object in the array decides whether to
			// download a new ad or drop the cached one.
			if (complete) {
				String result_Str = (String) result;
				if (result_Str != null) {
					try {
						JSONObject obj = new JSONObject(result_Str);

						if (obj.optBoolean("breturn")) {
							// getJSONArray throws if "object" is missing, and optJSONObject(0) is
							// null for an empty array. Either way the catch below deletes the
							// cached ad.
							JSONArray jsonArray = obj.getJSONArray("object");
							String logoUrl = jsonArray.optJSONObject(0)
									.optString("picurl");

							Log.e(TAG,"logoUrl--->" + logoUrl);
							// An empty picurl deletes the cached file, so the next launch shows
							// the welcome image.
							if (!"".equals(logoUrl) && logoUrl != null) {

								// maxWidth and maxHeight of 0 decode at full size; RGB_565 uses 2
								// bytes per pixel instead of the 4 of ARGB_8888.
								ImageRequest imageRequest_homeImg_1 = new ImageRequest(
										logoUrl,
										new Response.Listener<Bitmap>() {
											@Override
											public void onResponse(
													Bitmap response) {

												// The bitmap goes to LoadImageDataTask with the same
												// file name and folder that onCreateView reads the
												// cover from.
												new LoadImageDataTask(response,
														"logo_start_ad.png",
														MyPrivateCache.DEFAULT_CACHE_FOLDER
																+ File.separator,
														logoUrl).execute("");
												if (null != response) {
													response.isRecycled();
												}

											}
										},
										0,
										0,
										Bitmap.Config.RGB_565,
										new Response.ErrorListener() {
											// Download errors are ignored, leaving any cached file
											// as it was.
											@Override
											public void onErrorResponse(
													VolleyError error) {
											}
										});

								mQueue.add(imageRequest_homeImg_1);

							} else {
								File f = new File(MyPrivateCache.DEFAULT_CACHE_FOLDER
										+ File.separator + "logo_start_ad.png");
								if (f.exists()) {
									f.delete();
								}
							}

						}

					} catch (Exception e) {
						File f = new File(MyPrivateCache.DEFAULT_CACHE_FOLDER
								+ File.separator + "logo_start_ad.png");
						if (f.exists()) {
							f.delete();
						}
					}

				}
			}
		}
	}

	/**
	 * Turns the JSON array into NewsListInfo objects. A null or empty array shows a "no more"
	 * toast and keeps the current list. Items go into a temporary list first, so a failure partway
	 * through leaves the displayed list untouched and posts 103. Missing numeric fields become 0
	 * and missing strings become "" through the opt getters.
	 */
	public void updateHomePageListUI(JSONArray jsonArray) {
		try {
			if (jsonArray == null || jsonArray.length() == 0) {
				AppToast.toastMsgCenter(getActivity(), "没有更多首页新闻!", 1500)
						.show();
				return;
			}

			ArrayList<NewsListInfo> newsListInfoListTemp = new ArrayList<NewsListInfo>();

			for (int i = 0; i < jsonArray.length(); i++) {
				// The cast throws if an element is not an object; the catch below handles it.
				JSONObject obj = (JSONObject) jsonArray.get(i);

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
				info.setHomepage(obj.optInt("homepage"));
				info.setNewsposition(obj.optInt("newsposition"));

				newsListInfoListTemp.add(info);
			}

			// The list is refilled in place rather than replaced, because HomePageAdapter reads
			// this same field.
			newsListInfoList.clear();
			newsListInfoList.addAll(newsListInfoListTemp);
			Log.e("updateHomePageListUI",
					String.valueOf(newsListInfoList.size()));

			// A new adapter is set on every refresh.
			mAdapter = new HomePageAdapter(getActivity(), newsListInfoList);
			homepagelistView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();

			ListView dirListView = homepagelistView.getRefreshableView();
		} catch (Exception e) {
			Log.e("updateHomePageListUI", e.getStackTrace().toString());
			sendMessageHandler(103);
		}
	}

	/**
	 * 指引: the first tap on knew_2 swaps guide 1 for guide 2, the second hides the guide for good.
	 */
	@Override
	public void onClick(View v) {
		// Only clicks on knew_2 do anything; clicks on gesture_1 and gesture_2 also arrive here
		// and are ignored.
		if (v.getId() == R.id.knew_2) {
			if (gesture_1.getVisibility() == View.VISIBLE) {
				gesture_1.setVisibility(View.GONE);
				gesture_2.setVisibility(View.VISIBLE);
			} else {
				gesture_2.setVisibility(View.GONE);
				knew_2.setVisibility(View.GONE);
				// Creating the DEFAULT_INSTALL_CHECK directory marks the guide as seen; the
				// HOME_DATA branch shows the guide only while it is missing.
				new File(MyPrivateCache.DEFAULT_INSTALL_CHECK).mkdirs();
			}
		}
	}

	/**
	 * A Handler built with no arguments uses the looper of the thread that creates this fragment.
	 * Every message, including error codes posted through sendMessageHandler, is processed there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages are dropped once the fragment has left its activity, since getActivity
			// would be null.
			if (!isAdded()) {
				return;
			}

			// Built up front for the error cases; HOME_DATA does not use it.
			MessageDialogFragment.MessageDialogBuilder dialog = MessageDialogFragment
					.createBuilder(getActivity().getApplicationContext(),
							getActivity().getSupportFragmentManager());

			switch (msg.what) {

			case HOME_DATA:
				try {
					if (isAdded()) {
						homepagelistView.setVisibility(View.VISIBLE);

						// Cover removal, dialog dismissal and the guide all wait btn_delay_show
						// ms.
						handler.postDelayed(new Runnable() {
							public void run() {
								try {
									// Checked again because the fragment may leave its activity
									// during the delay.
									if (isAdded()) {

										// 关掉 对话框
										if (dialogBuilder != null) {
											dialogBuilder.dismiss();
										}

										// 关闭封面
										home_loading_img
												.setVisibility(View.GONE);
										refresh_loading
												.setVisibility(View.GONE);

										// 第一次进入程序加指引
										if (!new File(
												MyPrivateCache.DEFAULT_INSTALL_CHECK)
												.exists()) {
											// First run only: guide 1 and its button are shown,
											// and this fragment receives their clicks through
											// onClick.
											gesture_1
													.setVisibility(View.VISIBLE);
											gesture_2
													.setVisibility(View.GONE);
											knew_2.setVisibility(View.VISIBLE);

											gesture_1.setOnClickListener(FlipHomePageFragmentBak.this);
											gesture_2.setOnClickListener(FlipHomePageFragmentBak.this);
											knew_2.setOnClickListener(FlipHomePageFragmentBak.this);
										}
									}
								} catch (Exception ex) {

								}
							}
						}, btn_delay_show);

						// The cover has already decoded the cached ad in onCreateView, so the file
						// is deleted. Each downloaded ad is shown at most once unless tag 340
						// brings it again.
						File f = new File(MyPrivateCache.DEFAULT_CACHE_FOLDER
								+ File.separator + "logo_start_ad.png");
						if (f.exists()) {
							f.delete();
						}

						// A new ad is requested only when the mobile or Wi-Fi network reports
						// itself available.
						if (isMobileConnected(getActivity())
								|| isWifiConnected(getActivity())) {
							new StartLogoTask(getActivity()
									.getApplicationContext(),
									FlipHomePageFragmentBak.this).doStartLogo(
									CommonConstant.widthPixels,
									CommonConstant.heightPixels);
						}

					}
				} catch (Exception ex) {

				}

				break;
			// Codes 100, 102 and 103 each show a message dialog that closes on an outside touch,
			// with the parse, internet or server error string. The shown dialog is kept in the
			// static messageDialogFragment.
			case 100:
				dialog.setCancelableOnTouchOutside(true);
				dialog.setMessage(getResources().getString(
						R.string.DATA_PARSE_ERROR));
				FlipHomePageFragmentBak.messageDialogFragment = dialog.show();
				break;
			case 102:
				dialog.setCancelableOnTouchOutside(true);
				dialog.setMessage(getResources().getString(
						R.string.INTENET_ERROR));
				FlipHomePageFragmentBak.messageDialogFragment = dialog.show();
				break;
			case 103:
				dialog.setCancelableOnTouchOutside(true);
				dialog.setMessage(getResources().getString(
						R.string.SERVER_RESPONSE_ERROR));
				FlipHomePageFragmentBak.messageDialogFragment = dialog.show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Each row shows three news items: one big slot and two small ones. newsListInfoList is split
	 * into rows by each item's homepage value and into slots by its newsposition.
	 */
	class HomePageAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;

		/**
		 * The list argument is not stored; the adapter always reads the outer newsListInfoList.
		 */
		public HomePageAdapter(Context context,
				ArrayList<NewsListInfo> newsListInfoList) {

			inflater = LayoutInflater.from(context);
			this.context = context;
		}

		@Override
		public int getCount() {
			// One row per three items, rounded down: 10 items give 3 rows.
			if (newsListInfoList != null) {
				return newsListInfoList.size() / 3;
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than a news item.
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// On recycled views this new holder is replaced by the one stored in the view's tag.
			ViewHolder holder = new ViewHolder();

			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.fragment_flip_page_mainbak_item, null);

				holder.homepage_bigImg = (ImageView) convertView
						.findViewById(R.id.homepage_bigImg);
				holder.homepage_smallImg1 = (ImageView) convertView
						.findViewById(R.id.homepage_smallImg1);
				holder.homepage_smallImg2 = (ImageView) convertView
						.findViewById(R.id.homepage_smallImg2);

				holder.homepage_bigText = (TextView) convertView
						.findViewById(R.id.homepage_bigText);
				holder.homepage_smallText1 = (TextView) convertView
						.findViewById(R.id.homepage_smallText1);
				holder.homepage_smallText2 = (TextView) convertView
						.findViewById(R.id.homepage_smallText2);

				holder.homepage_smallSectionImg1 = (ImageView) convertView
						.findViewById(R.id.homepage_smallSectionImg1);
				holder.homepage_smallSectionImg2 = (ImageView) convertView
						.findViewById(R.id.homepage_smallSectionImg2);

				holder.homepage_smallSectionText1 = (TextView) convertView
						.findViewById(R.id.homepage_smallSectionText1);
				holder.homepage_smallSectionText2 = (TextView) convertView
						.findViewById(R.id.homepage_smallSectionText2);

				holder.homepage_smallReplay1 = (TextView) convertView
						.findViewById(R.id.homepage_smallReplay1);
				holder.homepage_smallReplay2 = (TextView) convertView
						.findViewById(R.id.homepage_smallReplay2);

				holder.homepage_bigSectionImg = (ImageView) convertView
						.findViewById(R.id.homepage_bigSectionImg);
				holder.homepage_bigSectionText = (TextView) convertView
						.findViewById(R.id.homepage_bigSectionText);

				holder.homepage_bottom = (ImageView) convertView
						.findViewById(R.id.homepage_bottom);

				holder.homepage_bigImgTop = (ImageView) convertView
						.findViewById(R.id.homepage_bigImgTop);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Rows 0 to 3 each get their own header drawable, and only row 3 shows
			// homepage_bottom.
			if (position == 0) {
				holder.homepage_bigImgTop
						.setBackgroundResource(R.drawable.a_homepage_toutiao);
				holder.homepage_bottom.setVisibility(View.GONE);
			} else if (1 == position) {
				holder.homepage_bigImgTop
						.setBackgroundResource(R.drawable.a_homepage_redian);
				holder.homepage_bottom.setVisibility(View.GONE);
			} else if (2 == position) {
				holder.homepage_bigImgTop
						.setBackgroundResource(R.drawable.a_homepage_shizheng);
				holder.homepage_bottom.setVisibility(View.GONE);

			} else if (3 == position) {
				holder.homepage_bigImgTop
						.setBackgroundResource(R.drawable.a_homepage_shengdu);
				holder.homepage_bottom.setVisibility(View.VISIBLE);
			}

			// Items whose homepage minus 1 equals the row position belong to this row; homepage 2
			// maps to row 1. The whole list is scanned for every row.
			List<NewsListInfo> tempNewsListInfoList = new ArrayList<NewsListInfo>();
			for (NewsListInfo newsListInfo : newsListInfoList) {
				if ((newsListInfo.getHomepage() - 1) == position) {
					tempNewsListInfoList.add(newsListInfo);
				}
			}

			// Each item is bound to the slot named by its newsposition (1 big, 2 and 3 small);
			// other values are ignored, and if two items share a slot the later one overwrites it.
			for (final NewsListInfo newsListInfo : tempNewsListInfoList) {

				// Opens NoNameActivity with nid, isMember (true only when ismember is 1),
				// page_index 0, cid from sectionid, and the whole item under "news_info".
				OnClickListener clickListener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						boolean isMember = false;

						// isMember
						if (1 == newsListInfo.getIsmember()) {
							isMember = true;
						}

						Intent intent = new Intent(context,
								NoNameActivity.class);

						intent.putExtra("nid", newsListInfo.getId());
						intent.putExtra("isMember", isMember);

						intent.putExtra("page_index", 0);
						intent.putExtra("cid",
								newsListInfo.getSectionid());

						Bundle b = new Bundle();
						b.putString("from", "FlipHomePageFragmentBak");
						b.putSerializable("news_info", newsListInfo);
						intent.putExtras(b);

						context.startActivity(intent);
					}
				};

				// The big slot builds its picture URL from homepageBigPicUrl, while the small
				// slots use homepagePicUrl.
				if (newsListInfo.getNewsposition() == 1) {
					// 设置图片
					String picUrl = HttpClientUtils.homepageBigPicUrl
							+ newsListInfo.getPicurl();

					holder.homepage_bigImg.setScaleType(ScaleType.FIT_XY);
					// image_bg_blue is shown both while the image loads and if it fails.
					ImageLoader.ImageListener listener = ImageLoader
							.getImageListener(holder.homepage_bigImg,
									R.drawable.image_bg_blue,
									R.drawable.image_bg_blue);

					FlipPageDirActivity_2.mImageLoader.get(picUrl, listener);
					holder.homepage_bigImg.setTag(picUrl);

					// Carriage returns and line feeds are stripped so the title stays on one line.
					holder.homepage_bigText.setText(""
							+ newsListInfo.getTitle().replaceAll("\r", "")
									.replaceAll("\n", ""));

					View homepage_bigItem = convertView
							.findViewById(R.id.homepage_bigItem);
					homepage_bigItem.setOnClickListener(clickListener);
					holder.homepage_bigImg.setOnClickListener(clickListener);

					holder.homepage_bigSectionText.setText(newsListInfo
							.getSectionname());

					// The section icon is picked by the first of these substrings found in the
					// section name; if none match, the icon is left unchanged.
					if (newsListInfo.getSectionname().contains("政情")) {
						holder.homepage_bigSectionImg
								.setImageResource(R.drawable.a_menu_icon_zhengqing);
					} else if (newsListInfo.getSectionname().contains("城事")) {
						holder.homepage_bigSectionImg
								.setImageResource(R.drawable.a_menu_icon_chengshi);
					} else if (newsListInfo.getSectionname().contains("风云")) {
						holder.homepage_bigSectionImg
								.setImageResource(R.drawable.a_menu_icon_fengyun);
					} else if (newsListInfo.getSectionname().contains("文史")) {
						holder.homepage_bigSectionImg
								.setImageResource(R.drawable.a_menu_icon_wenshi);
					} else if (newsListInfo.getSectionname().contains("经济")) {
						holder.homepage_bigSectionImg
								.setImageResource(R.drawable.a_menu_icon_jinji);
					} else if (newsListInfo.getSectionname().contains("舆情")) {
						holder.homepage_bigSectionImg
								.setImageResource(R.drawable.a_menu_icon_yuqing);
					} else if (newsListInfo.getSectionname().contains("海外")) {
						holder.homepage_bigSectionImg
								.setImageResource(R.drawable.a_menu_icon_haiwai);
					} else if (newsListInfo.getSectionname().contains("快讯")) {
						holder.homepage_bigSectionImg
								.setImageResource(R.drawable.a_menu_icon_shijie);
					} else if (newsListInfo.getSectionname().contains("读书")) {
						holder.homepage_bigSectionImg
								.setImageResource(R.drawable.a_menu_icon_read);
					} else if (newsListInfo.getSectionname().contains("活动")) {
						holder.homepage_bigSectionImg
								.setImageResource(R.drawable.a_menu_icon_act);
					} else if (newsListInfo.getSectionname().contains("首页")) {
						holder.homepage_bigSectionImg
								.setImageResource(R.drawable.home_btn);
					}

				} else if (newsListInfo.getNewsposition() == 2) {

					// 设置图片
					String picUrl = HttpClientUtils.homepagePicUrl
							+ newsListInfo.getPicurl();

					// Small slot 1 mirrors the big slot, but only its container is clickable, and
					// it also shows the reply count.
					holder.homepage_smallImg1.setScaleType(ScaleType.FIT_XY);
					ImageLoader.ImageListener listener = ImageLoader
							.getImageListener(holder.homepage_smallImg1,
									R.drawable.image_bg_blue,
									R.drawable.image_bg_blue);

					FlipPageDirActivity_2.mImageLoader.get(picUrl, listener);
					holder.homepage_smallImg1.setTag(picUrl);

					holder.homepage_smallText1.setText(""
							+ newsListInfo.getTitle().replaceAll("\r", "")
									.replaceAll("\n", ""));

					View homepage_small1 = convertView
							.findViewById(R.id.homepage_small1);
					homepage_small1.setOnClickListener(clickListener);

					// The reply count is turned into text by concatenation; passing a number
					// straight to setText would be read as a resource id.
					holder.homepage_smallReplay1.setText(""
							+ newsListInfo.getReplay());
					holder.homepage_smallSectionText1.setText(newsListInfo
							.getSectionname());

					if (newsListInfo.getSectionname().contains("政情")) {
						holder.homepage_smallSectionImg1
								.setImageResource(R.drawable.a_menu_icon_zhengqing);
					} else if (newsListInfo.getSectionname().contains("城事")) {
						holder.homepage_smallSectionImg1
								.setImageResource(R.drawable.a_menu_icon_chengshi);
					} else if (newsListInfo.getSectionname().contains("风云")) {
						holder.homepage_smallSectionImg1
								.setImageResource(R.drawable.a_menu_icon_fengyun);
					} else if (newsListInfo.getSectionname().contains("文史")) {
						holder.homepage_smallSectionImg1
								.setImageResource(R.drawable.a_menu_icon_wenshi);
					} else if (newsListInfo.getSectionname().contains("经济")) {
						holder.homepage_smallSectionImg1
								.setImageResource(R.drawable.a_menu_icon_jinji);
					} else if (newsListInfo.getSectionname().contains("舆情")) {
						holder.homepage_smallSectionImg1
								.setImageResource(R.drawable.a_menu_icon_yuqing);
					} else if (newsListInfo.getSectionname().contains("海外")) {
						holder.homepage_smallSectionImg1
								.setImageResource(R.drawable.a_menu_icon_haiwai);
					} else if (newsListInfo.getSectionname().contains("快讯")) {
						holder.homepage_smallSectionImg1
								.setImageResource(R.drawable.a_menu_icon_shijie);
					} else if (newsListInfo.getSectionname().contains("读书")) {
						holder.homepage_smallSectionImg1
								.setImageResource(R.drawable.a_menu_icon_read);
					} else if (newsListInfo.getSectionname().contains("活动")) {
						holder.homepage_smallSectionImg1
								.setImageResource(R.drawable.a_menu_icon_act);
					} else if (newsListInfo.getSectionname().contains("首页")) {
						holder.homepage_smallSectionImg1
								.setImageResource(R.drawable.home_btn);
					}

				} else if (newsListInfo.getNewsposition() == 3) {

					// 设置图片
					String picUrl = HttpClientUtils.homepagePicUrl
							+ newsListInfo.getPicurl();

					// Small slot 2 binds the same way as slot 1, into the second set of views.
					holder.homepage_smallImg2.setScaleType(ScaleType.FIT_XY);
					ImageLoader.ImageListener listener = ImageLoader
							.getImageListener(holder.homepage_smallImg2,
									R.drawable.image_bg_blue,
									R.drawable.image_bg_blue);

					FlipPageDirActivity_2.mImageLoader.get(picUrl, listener);
					holder.homepage_smallImg2.setTag(picUrl);

					holder.homepage_smallText2.setText(""
							+ newsListInfo.getTitle().replaceAll("\r", "")
									.replaceAll("\n", ""));

					View homepage_small2 = convertView
							.findViewById(R.id.homepage_small2);
					homepage_small2.setOnClickListener(clickListener);

					holder.homepage_smallReplay2.setText(""
							+ newsListInfo.getReplay());
					holder.homepage_smallSectionText2.setText(newsListInfo
							.getSectionname());

					if (newsListInfo.getSectionname().contains("政情")) {
						holder.homepage_smallSectionImg2
								.setImageResource(R.drawable.a_menu_icon_zhengqing);
					} else if (newsListInfo.getSectionname().contains("城事")) {
						holder.homepage_smallSectionImg2
								.setImageResource(R.drawable.a_menu_icon_chengshi);
					} else if (newsListInfo.getSectionname().contains("风云")) {
						holder.homepage_smallSectionImg2
								.setImageResource(R.drawable.a_menu_icon_fengyun);
					} else if (newsListInfo.getSectionname().contains("文史")) {
						holder.homepage_smallSectionImg2
								.setImageResource(R.drawable.a_menu_icon_wenshi);
					} else if (newsListInfo.getSectionname().contains("经济")) {
						holder.homepage_smallSectionImg2
								.setImageResource(R.drawable.a_menu_icon_jinji);
					} else if (newsListInfo.getSectionname().contains("舆情")) {
						holder.homepage_smallSectionImg2
								.setImageResource(R.drawable.a_menu_icon_yuqing);
					} else if (newsListInfo.getSectionname().contains("海外")) {
						holder.homepage_smallSectionImg2
								.setImageResource(R.drawable.a_menu_icon_haiwai);
					} else if (newsListInfo.getSectionname().contains("快讯")) {
						holder.homepage_smallSectionImg2
								.setImageResource(R.drawable.a_menu_icon_shijie);
					} else if (newsListInfo.getSectionname().contains("读书")) {
						holder.homepage_smallSectionImg2
								.setImageResource(R.drawable.a_menu_icon_read);
					} else if (newsListInfo.getSectionname().contains("活动")) {
						holder.homepage_smallSectionImg2
								.setImageResource(R.drawable.a_menu_icon_act);
					} else if (newsListInfo.getSectionname().contains("首页")) {
						holder.homepage_smallSectionImg2
								.setImageResource(R.drawable.home_btn);
					}
				}
			}

			return convertView;
		}

		/**
		 * Caches the view lookups for a row so recycled rows skip findViewById.
		 */
		class ViewHolder {
			ImageView homepage_bigImg;
			ImageView homepage_smallImg1;
			ImageView homepage_smallImg2;

			TextView homepage_bigText;
			TextView homepage_smallText1;
			TextView homepage_smallText2;

			ImageView homepage_smallSectionImg1;
			ImageView homepage_smallSectionImg2;
			TextView homepage_smallSectionText1;
			TextView homepage_smallSectionText2;

			TextView homepage_smallReplay1;
			TextView homepage_smallReplay2;

			ImageView homepage_bigSectionImg;
			TextView homepage_bigSectionText;

			ImageView homepage_bottom;

			ImageView homepage_bigImgTop;
		}
	}

	/**
	 * Wraps a code in a Message for the handler; 100, 102 and 103 show error dialogs and HOME_DATA
	 * runs the post-load steps.
	 */
	public void sendMessageHandler(int messageCode) {
		Message msg = new Message();
		msg.what = messageCode;
		handler.sendMessage(msg);
	}

	/**
	 * Check if the wifi network connected
	 * 
	 * @param context
	 * @return if mWiFiNetworkInfo is not null, return mWiFiNetworkInfo's
	 *         status, otherwise, return false.
	 */
	public static boolean isWifiConnected(Context context) {
		// A null context returns false without querying the system.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mWiFiNetworkInfo = mConnectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (mWiFiNetworkInfo != null) {
				// isAvailable reports that the network could be used, which can be true before a
				// connection is actually up.
				return mWiFiNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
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
	 * Check if the mobile network connected
	 * 
	 * @param context
	 * @return if mMobileNetworkInfo is not null, return mMobileNetworkInfo's
	 *         status, otherwise, return false.
	 */
	public static boolean isMobileConnected(Context context) {
		// Same check as isWifiConnected, but for the mobile network type.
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

	/**
	 * Dismissed by initData if set.
	 */
	DialogFragment requestDataDialog;
	/**
	 * Static, so it is shared by every instance; initData dismisses it if set.
	 */
	public static DialogFragment refreshDialog;

	public static DialogFragment messageDialogFragment;
	public static SimpleDialogFragment.SimpleDialogBuilder dialog;

	/**
	 * Set by dialogShow and dismissed by the delayed HOME_DATA runnable.
	 */
	NiftyDialogBuilder dialogBuilder = null;

	/**
	 * 显示一个dialog
	 */
	public void dialogShow() {
		// Shows the loading dialog with a fade-in effect and a custom view; it is skipped when the
		// fragment is not added. Outside touches cannot cancel it, so it stays until dialogBuilder
		// is dismissed.
		try {
			if (isAdded()) {
				dialogBuilder = NiftyDialogBuilder
						.getInstance(getActivity());
				dialogBuilder.withTitle(null).withTitleColor("#FFFFFF").withMessage(null)
						.withMessageColor("#FFFFFFFF").isCancelableOnTouchOutside(false)
						.withEffect(Effectstype.Fadein)
						.setCustomView(R.layout.custom_view, getActivity()).show();
			}
		} catch (Exception ex) {

		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Reports every touch it receives as consumed.
		return true;
	}

}
