/*
 * Shows the news home page as flip pages. The entries come from cached home data, and a left
 * sliding menu of news sections switches the activity's JazzyViewPager. onCreateView shows a
 * splash image and posts initData. initData reads the cache keys SECTION_LIST and home_data into
 * the section list and newsListInfoList, then sends HOME_DATA to the handler. That message reveals
 * the pages, hides the splash after a delay and may start a first-use gesture guide. Network
 * replies come back through requestComplete, keyed by integer tags. Pulling back on the first page
 * re-requests the home data, and its reply is cached and fed through initData again. Several flags
 * are static, so every instance of the class shares them.
 */
package com.privara.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.base.afinal.simplecache.ACache;
import com.dorrolor.MyPrivateCache;
import com.dorrolor.observe.adapter.DirectoryNewsCategoryAdapter;
import com.dorrolor.observe.adapter.RoundTableGridAdapter_bak;
import com.dorrolor.observe.asyntask.HomeRecommendListNewTask;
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
import com.dorrolor.observe.view.HFGridView;
import com.dorrolor.observe.view.JazzyViewPager;
import com.dorrolor.slidingmenu.lib.SlidingMenu;
import com.evlabex.android.lib.dialogs.MessageDialogFragment;
import com.evlabex.android.lib.dialogs.ProgressDialogFragment;
import com.evlabex.android.lib.dialogs.SimpleDialogFragment;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.aframe.bitmap.KJBitmap;

import se.emilsjolander.flipview.FlipView;
import se.emilsjolander.flipview.FlipView.OnOverFlipListener;
import se.emilsjolander.flipview.OverFlipMode;

/**
 * Serves as its own click, touch and item-click listener and as the HttpAysnTaskInterface
 * callback, so the tasks it starts, such as HomeRecommendListNewTask and StartLogoTask, report
 * back through requestComplete.
 */
public class FlipHomePageFragmentBakCopy extends Fragment implements OnClickListener, HttpAysnTaskInterface, OnItemClickListener,OnTouchListener {

	public static final String TAG = "FlipHomePageFragmentBak";

	private FlipView mFlipView;

	private View emptyView;

	/**
	 * Filled by updateFocusListUI with at most one entry.
	 */
	private ArrayList<RecommendNewsList> adList;

	private NewsFragmentPagerAdapter mAdapetr;

	/**
	 * Flat list behind the flip pages. initData appends big entries before small ones, and
	 * HomeFlipAdapter relies on that order to map pages to entries. The refresh path replaces this
	 * object, and the adapter keeps its own reference, so a new adapter must be built after a
	 * replace, as initData does.
	 */
	private ArrayList<NewsListInfo> newsListInfoList;

	private HomeFlipAdapter mAdapter;

	/**
	 * Overlay shown during startup. It swallows touches and is hidden 1300 ms after HOME_DATA.
	 */
	private View refresh_loading;

	private ImageView home_loading_img,home_loading_img_1;

	/**
	 * Static, so shared by every instance. It is reset to 1 in onCreateView and on refresh, and
	 * doNewsSectionId sends it as the page parameter.
	 */
	private static int page = 1;

	/**
	 * Sent as pagesize with each section request.
	 */
	private static int pagesize = 300;

	/**
	 * refresh stays true from a pull-to-refresh until its reply arrives, so a second pull cannot
	 * start another request meanwhile.
	 */
	private static boolean refresh = false;

	/**
	 * Set when the end-of-list toast shows and cleared by handler message 10 3500 ms later, so
	 * that toast appears at most once in that window.
	 */
	private static boolean lastItem = false;

	/**
	 * True while a section request's progress dialog is up. Because the field is static, a load in
	 * one instance suppresses the dialog in another until onFinish or a reply clears it.
	 */
	public static boolean isLoading = false;

	private RoundTableGridAdapter_bak newsAdapter;

	private HFGridView mPullRefreshGridView;

	/**
	 * Hold the last error dialog and the refresh progress dialog. requestComplete dismisses
	 * refreshDialog when the tag 335 reply arrives.
	 */
	public static DialogFragment messageDialogFragment, refreshDialog;

	public static SimpleDialogFragment.SimpleDialogBuilder dialog;

	private MessageDialogUtil messageDialog;

	private DialogFragment loadingDialog;

	DialogFragment requestDataDialog;
 
	private Activity activity;

	private SlidingMenu slidingMenu;

	private RelativeLayout btn_inMy;

	private RelativeLayout btn_set;

	private RelativeLayout search_layout;

	private ImageView dir_back_btn;

	private ListView dirListView;

	private GifMovieView loading, loading2;

	private View headView_;

	private ArrayList<DiretoryNewsCategoryInfo> bigNewsCategoryInfolist = new ArrayList<DiretoryNewsCategoryInfo>();

	private ArrayList<DiretoryNewsCategoryInfo> smallDiretoryNewsCategoryInfolist = new ArrayList<DiretoryNewsCategoryInfo>();

	private DirectoryNewsCategoryAdapter directoryNewsCategoryAdapter;

	private View electronic_btn;

	private JazzyViewPager mViewPager;

	private ImageView elec_magazine;

	private ImageView gesture_1;

	private ImageView gesture_2;

	private ImageView knew_2;

	/**
	 * Volley queue created in onCreate. Page pictures and the start logo are fetched through it.
	 */
	private RequestQueue mQueue;

	/**
	 * These paging figures are copied from the last section reply by updateGetSectionId.
	 */
	public static int total;

	public static int pagepize;

	public static int totalpage;

	public static int nowpage;

	/**
	 * Set in onCreate. initData reads SECTION_LIST and home_data from it, and requestComplete
	 * writes both keys.
	 */
	private ACache mCache;

	private ImageView head_img_home;

	private ImageView slideMenu;

	private AnimationDrawable animationDrawable;

	private ImageView animationIV;

	/**
	 * Shown full size by handler message LOGO_IMG; when it is null, that message falls back to the
	 * home_loading drawable.
	 */
	Bitmap logo_bitmap;

	/**
	 * These handler codes are negative, so they stay distinct from the positive codes 10, 100, 102
	 * and 103 that the same handler takes.
	 */
	public static final int LOGO_IMG = -100;

	public static final int HOME_DATA = -101;

	public static boolean isShown = false;
	
	/**
	 * Stores dirId in the arguments, where onCreate reads it back into currentDirId. A null dirId
	 * throws when putLong unboxes it.
	 */
	public static FlipHomePageFragmentBakCopy newInstance(Long dirId) {
		FlipHomePageFragmentBakCopy newsDirectoryPageFragment = new FlipHomePageFragmentBakCopy();
		Bundle args = new Bundle();
		args.putLong("dirId", dirId);
		newsDirectoryPageFragment.setArguments(args);

		return newsDirectoryPageFragment;
	}

	/**
	 * Main-thread handler for the fragment. Every message is dropped once the fragment is no
	 * longer added, so delayed messages cannot reach a detached fragment's activity or views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (isAdded()) {
				// This local builder shadows the static dialog field, so cases 100, 102 and 103
				// configure and show this one.
				MessageDialogFragment.MessageDialogBuilder dialog = MessageDialogFragment
						.createBuilder(getActivity().getApplicationContext(),
								getActivity().getSupportFragmentManager());
				switch (msg.what) {
				// Sent by initData once the adapter is set. It reveals the pages, keeps every
				// pager page loaded, enables full-screen swipe on an existing menu, schedules the
				// splash removal and then refreshes the start logo. Any exception simply ends the
				// case.
				case HOME_DATA:
					try {
						if (isAdded()) {
							mFlipView.setVisibility(View.VISIBLE);
							mViewPager = (JazzyViewPager) getActivity()
									.findViewById(R.id.mViewPager);
							// The offscreen limit equals the pager's page count, so no pager page
							// is destroyed while swiping. The pager adapter must already be set,
							// otherwise getAdapter() is null and the catch ends the case here.
							mViewPager.setOffscreenPageLimit(mViewPager
									.getAdapter().getCount());
							if (null != slidingMenu) {
								slidingMenu
										.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
							}
							// After 1300 ms the splash and overlay are hidden. A non-empty cached
							// isReaded string just enables the menu swipe. Otherwise the menu is
							// built with swipe off, and the first gesture hint and the knew_2
							// button are shown; onClick steps through the guide from there.
							handler.postDelayed(new Runnable() {
								public void run() {
									try {
										if (isAdded()) {
											home_loading_img
													.setVisibility(View.GONE);
											refresh_loading
													.setVisibility(View.GONE);

											String isReaded = mCache
													.getAsString("isReaded");
											if (!""
													.equals(isReaded)
													&& null != isReaded) {
												slidingMenu
														.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
											} else {
												slidingMenu = new DrawerView().initSlidingMenu();
												slidingMenu
														.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
												gesture_1
														.setVisibility(View.VISIBLE);
												gesture_2
														.setVisibility(View.GONE);
												knew_2.setVisibility(View.VISIBLE);
												gesture_1
														.setOnClickListener(FlipHomePageFragmentBakCopy.this);
												gesture_2
														.setOnClickListener(FlipHomePageFragmentBakCopy.this);
												knew_2.setOnClickListener(FlipHomePageFragmentBakCopy.this);
												// Touching a hint keeps the menu swipe off and
												// consumes the event, so the gesture does not reach
												// views underneath.
												gesture_1
														.setOnTouchListener(new OnTouchListener() {
															public boolean onTouch(
																	View v,
																	MotionEvent event) {
																slidingMenu
																		.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
																return true;
															}
														});
												gesture_2
														.setOnTouchListener(new OnTouchListener() {
															public boolean onTouch(
																	View v,
																	MotionEvent event) {
																slidingMenu
																		.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
																return true;
															}
														});
											}

										}
									} catch (Exception e) {
									}
								}
							}, 1300);
							// The saved start logo is deleted before a new one is requested. It
							// reappears on the next start only if the tag 340 reply leads to a
							// saved image.
							File f = new File(MyPrivateCache.DEFAULT_CACHE_FOLDER
									+ File.separator + "logo_start_ad.png");
							if (f.exists()) {
								f.delete();
							}
							// StartLogoTask runs only when Wi-Fi or mobile data is available, and
							// it receives the screen size kept in CommonConstant.
							if (isMobileConnected(getActivity())
									|| isWifiConnected(getActivity())) {
								new StartLogoTask(getActivity()
										.getApplicationContext(),
										FlipHomePageFragmentBakCopy.this).doStartLogo(
										CommonConstant.widthPixels,
										CommonConstant.heightPixels);
							}
						}
						break;
					} catch (Exception e) {
						break;
					}
				// Replaces the splash image with logo_bitmap at full size, or shows the
				// home_loading drawable when no bitmap is set.
				case LOGO_IMG:
					if (logo_bitmap == null) {
						home_loading_img
								.setBackgroundResource(R.drawable.home_loading);
					} else {
						LayoutParams param = home_loading_img
								.getLayoutParams();
						param.width = LayoutParams.FILL_PARENT;
						param.height = LayoutParams.FILL_PARENT;
						home_loading_img.setLayoutParams(param);
						home_loading_img.setImageBitmap(logo_bitmap);
					}
					break;
				// Arrives 3500 ms after the end-of-list toast and clears lastItem, so the toast
				// can show again.
				case 10:
					lastItem = false;
					break;
				// Cases 100, 102 and 103 show a data-parse, network or server-response message,
				// which the user can dismiss by touching outside it.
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
				}
			}
		};
	};

	/**
	 * Section id from the arguments; doNewsSectionId does nothing while it is 0 or -1.
	 */
	Long currentDirId = 0L;

	/**
	 * Expects the arguments set by newInstance. With none, getArguments() is null, the single
	 * catch swallows the failure, and mCache is left unset for initData.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			mQueue = Volley.newRequestQueue(getActivity());
			currentDirId = getArguments().getLong("dirId");
			setUpView();
			mCache = ACache.get(getActivity().getApplicationContext());
		} catch (Exception e) {
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		// Inflated without a parent, so the root's layout parameters come from the container
		// later. The FlipView stays hidden until HOME_DATA.
		View convertView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_flip_page_mainbak,
				null);
		mFlipView = (FlipView) convertView.findViewById(R.id.flip_view);
		refresh_loading = convertView.findViewById(R.id.refresh_loading);
		home_loading_img = (ImageView) convertView
				.findViewById(R.id.home_loading_img);
		mFlipView.setVisibility(View.GONE);
		// A saved, non-empty start logo is stretched over the whole area with FIT_XY. Otherwise
		// the welcome drawable is shown at its own size. Either way the overlay stays visible
		// until HOME_DATA hides it.
		File f = new File(MyPrivateCache.DEFAULT_CACHE_FOLDER + File.separator
				+ "logo_start_ad.png");
		try {
			if (f.exists() && f.length() > 0) {
				FileInputStream is = new FileInputStream(f);
				LayoutParams param = home_loading_img.getLayoutParams();
				param.width = LayoutParams.FILL_PARENT;
				param.height = LayoutParams.FILL_PARENT;
				home_loading_img.setImageDrawable(null);
				home_loading_img.setLayoutParams(param);
				home_loading_img.setScaleType(ScaleType.FIT_XY);
				home_loading_img.setImageBitmap(BitmapFactory.decodeStream(is));
				if (null != is) {
					try {
						is.close();
					} catch (Exception e) {
					}
				}
				refresh_loading.setVisibility(View.VISIBLE);
			} else {
				refresh_loading.setVisibility(View.VISIBLE);
				LayoutParams param = home_loading_img.getLayoutParams();
				param.width = LayoutParams.WRAP_CONTENT;
				param.height = LayoutParams.WRAP_CONTENT;
				home_loading_img.setImageDrawable(null);
				home_loading_img.setLayoutParams(param);
				home_loading_img.setBackgroundResource(R.drawable.welcome);
			}
		} catch (Exception e) {
		}
		// These listeners return true and so consume every touch, which keeps taps on the splash,
		// the overlay and the root from reaching views underneath.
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
		// The gesture hint views are looked up in the activity's layout, not this fragment's, so
		// the activity must contain them by the time this runs.
		gesture_1 = (ImageView) getActivity().findViewById(R.id.gesture_1);
		gesture_2 = (ImageView) getActivity().findViewById(R.id.gesture_2);
		knew_2 = (ImageView) getActivity().findViewById(R.id.knew_2);
		gesture_1.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		gesture_2.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		home_loading_img = (ImageView) convertView
				.findViewById(R.id.home_loading_img);
		emptyView = convertView.findViewById(R.id.emptyView);
		animationIV = (ImageView) convertView.findViewById(R.id.animationIV);
		// Runs on every view creation; since page is static, this also resets it for any other
		// instance.
		page = 1;
		newsListInfoList = new ArrayList<NewsListInfo>();
		messageDialog = new MessageDialogUtil(getActivity());
		mFlipView.setOnOverFlipListener(new OnOverFlipListener() {
			@Override
			public void onOverFlip(FlipView v, OverFlipMode mode,
					boolean overFlippingPrevious, float overFlipDistance,
					float flipDistancePerPage) {
				// Pulling back on the first page with an over-flip distance above 45 reloads the
				// home data. The while loop runs at most once, because its body sets refresh and
				// only the reply to the reload clears it.
				if (overFlippingPrevious && overFlipDistance > 45
						&& v.getCurrentPage() == 0) {
					while (!refresh) {
						ProgressDialogFragment.ProgressDialogBuilder dialog = ProgressDialogFragment.createBuilder(
								getActivity().getApplicationContext(),
								getActivity().getSupportFragmentManager());
						dialog.setCancelableOnTouchOutside(false);
						dialog.setMessage("正在刷新,请稍候......");
						refreshDialog = dialog.show();
						refresh = true;
						page = 1;
						// The old list is emptied and replaced before the request goes out,
						// because initData appends the reply's entries to newsListInfoList rather
						// than resetting it.
						newsListInfoList.clear();
						newsListInfoList = new ArrayList<NewsListInfo>();
						new HomeRecommendListNewTask(getActivity(),
								FlipHomePageFragmentBakCopy.this).doHomeNews();
					}
				} else if (!overFlippingPrevious
						&& v.getCurrentPage() == v.getPageCount() - 1) {
					// A forward over-flip on the last page shows the end toast and sends message
					// 10 after 3500 ms. lastItem blocks repeats until then, so this loop also runs
					// at most once.
					while (!lastItem) {
						lastItem = true;
						Toast.makeText(getActivity(), "已到最后一页!", 3000).show();
						Message msg = new Message();
						msg.what = 10;
						handler.sendMessageDelayed(msg, 3500);
					}
				}
			}
		});
		// Posted rather than called, so initData runs on a later main-loop turn, after
		// onCreateView has returned its view.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				initData();
			}
		});
		return convertView;
	}

	/**
	 * Keeps the activity for initDataMenu, which builds the section adapter with it.
	 */
	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	/**
	 * Rebuilds the pages from cache alone: the section list from SECTION_LIST and the home entries
	 * from home_data, big entries first. It appends to newsListInfoList without clearing it, so
	 * calling it again without emptying the list would duplicate entries. A missing home_data
	 * gives null arrays, which fail in the update methods with code 100 and leave zero pages.
	 */
	public void initData() {
		// Cleared here as well as in requestComplete, so a later pull back can start a new
		// refresh.
		refresh = false;
		JSONArray DiretoryNewsCategoryArray = mCache.getAsJSONArray("SECTION_LIST");
		updateDrawListUI(DiretoryNewsCategoryArray);

		JSONObject homeObj = mCache.getAsJSONObject("home_data");
		JSONArray bigObj = null == homeObj ? null : homeObj.optJSONArray("bigImgList");
		JSONArray smallObj = null == homeObj ? null : homeObj.optJSONArray("smallImaList");
		bigUpdateHomeRecomment(bigObj);
		smallUpdateHomeRecomment(smallObj);

		// A new adapter is created each time so that it holds the current newsListInfoList object.
		mAdapter = new HomeFlipAdapter(getActivity(), newsListInfoList);
		if (null != requestDataDialog) {
			requestDataDialog.dismiss();
		}
		mFlipView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		mFlipView.peakNext(true);
		mFlipView.setOverFlipMode(OverFlipMode.RUBBER_BAND);

		// HOME_DATA is sent only after the adapter is in place, and the post delays it by one more
		// main-loop turn.
		handler.post(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = HOME_DATA;
				handler.sendMessage(msg);
			}
		});
	}

	public void setUpView() {
	}

	/**
	 * Requests one page of the current section's news with the async HTTP client. Alongside page
	 * and pagesize it sends a millisecond timestamp times and sign, the MD5 of
	 * sectionid$times$key, where key comes from resources. For section 12 at time 1700, the signed
	 * text is 12$1700$ followed by the key. Replies are cached under the MD5 of the URL plus the
	 * parameters without times and sign, so that key stays the same for a given section and page.
	 */
	public void doNewsSectionId() {
		try {
			if (-1L != currentDirId && currentDirId != 0) {
				final Long times = System.currentTimeMillis();
				String url = getResources().getString(R.string.news_get_sectionid);
				final RequestParams params = new RequestParams();
				params.put("sectionid", currentDirId);
				params.put("page", page);
				params.put("pagesize", pagesize);
				params.put("times", times);
				params.put(
						"sign",
						HttpClientUtils.md5(currentDirId + "$" + times
								+ "$" + getResources().getString(R.string.key)));
				Log.i(TAG, "parma:" + params.toString());
				final String url_finish = "http://services.news.example" + url;
				try {
					HttpClientUtils.client.get(getActivity(), url_finish,
							params, new AsyncHttpResponseHandler() {
								private DialogFragment loadingDialog_;

								// On failure, any cached reply for the same section and page is
								// parsed and passed to updateGetSectionId, or its errorinfo is
								// shown. When nothing is cached, the failure passes without a
								// message.
								@Override
								public void onFailure(int statusCode,
										Header[] headers,
										byte[] responseBody, Throwable errorInfo) {
									isLoading = false;
									// times and sign are removed before the key is built, so it
									// matches the key that onSuccess stores under.
									params.remove("times");
									params.remove("sign");
									ACache mCache = ACache
											.get(getActivity());
									String content = mCache.getAsString(HttpClientUtils
											.md5(url_finish
													+ params.toString()));
									if (null != content) {
										JSONObject obj;
										try {
											obj = new JSONObject(content);
											if (obj.optBoolean("breturn")) {
												updateGetSectionId(obj
														.getJSONObject("object"));
											} else {
												messageDialog.showWrongMessage(obj
																.optString("errorinfo")
																+ "");
											}

											if (null != loadingDialog_) {
												loadingDialog_.dismiss();
											}

										} catch (Exception e) {
											sendMessageHandler(103);
										} finally {
											if (null != loadingDialog_) {
												loadingDialog_.dismiss();
											}
											isLoading = false;
										}
									}
								}

								/**
								 * 开始请求
								 */
								public void onStart() {
									// Shows a non-cancellable progress dialog only on a first
									// load, meaning the FlipView has no adapter yet and no load is
									// running. Otherwise it dismisses this handler's own dialog if
									// one is up.
									try {
										if (mFlipView != null
												&& mFlipView
														.getAdapter() == null
												&& !isLoading) {
											// Applies the light dialog style to the activity
											// before the dialog is built.
											getActivity()
													.setTheme(
															R.style.DialogStyleLight);
											ProgressDialogFragment.ProgressDialogBuilder dialog = ProgressDialogFragment
													.createBuilder(
															getActivity()
																	.getApplicationContext(),
															getActivity()
																	.getSupportFragmentManager());
											dialog.setCancelableOnTouchOutside(false);
											dialog.setMessage("正在加载,请稍候.....");
											loadingDialog_ = dialog.show();
											isLoading = true;
										} else {
											if (null != loadingDialog_) {
												loadingDialog_.dismiss();
											}

										}
									} catch (Exception e) {
									}
								}

								/**
								 * 调用成功与失败之后必定会调用
								 */
								public void onFinish() {
									// isLoading is cleared and the dialog dismissed in both the
									// body and the finally block, so one throwing dismiss does not
									// leave the flag set.
									try {
										if (null != loadingDialog_) {
											loadingDialog_.dismiss();
										}
										isLoading = false;
									} catch (Exception e) {
									} finally {
										if (null != loadingDialog_) {
											loadingDialog_.dismiss();
										}
										isLoading = false;
									}
								}

								/**
								 * 成功时调用
								 */
								public void onSuccess(int statusCode,
										Header[] headers, byte[] responseBody) {
									// Parses the body, then either hands a breturn reply's object
									// to updateGetSectionId or shows its errorinfo. It then stores
									// the raw body under the stable cache key for onFailure to
									// reuse, even when breturn is false.
									if (null != responseBody) {
										// Decoded with the platform's default charset.
										String content = new String(responseBody);
										isLoading = false;
										if (null != content) {
											JSONObject obj;
											try {
												obj = new JSONObject(content);
												if (obj.optBoolean("breturn")) {
													updateGetSectionId(obj
															.getJSONObject("object"));
												} else {
													messageDialog
															.showWrongMessage(obj
																	.optString("errorinfo")
																	+ "");
												}

												ACache mCache = ACache
														.get(getActivity());
												params.remove("times");
												params.remove("sign");
												mCache.put(
														HttpClientUtils
																.md5(url_finish
																		+ params
																				.toString()),
														content);

											} catch (Exception e) {
												sendMessageHandler(103);
											} finally {
												if (null != loadingDialog_) {
													loadingDialog_.dismiss();
												}
												isLoading = false;
											}
										}
									}
								}

							});
				} catch (Exception e) {
					// If starting the request throws, including running out of memory or
					// overflowing the stack, the whole ACache is cleared, not only this request's
					// entry.
					ACache mCache = ACache.get(getActivity());
					mCache.clear();
				} catch (OutOfMemoryError e) {
					ACache mCache = ACache.get(getActivity());
					mCache.clear();
				} catch (StackOverflowError e) {
					ACache mCache = ACache.get(getActivity());
					mCache.clear();
				}
			}
		} catch (Exception e) {
			// Any other failure, such as a missing resource, is only logged.
			Log.e(TAG, "doNewsSectionId_Error:" + e.toString());
		}
	}

	public void addListener() {

	}

	/**
	 * Opens the detail activity for the entry at that position of newsListInfoList and passes it
	 * serialized as news_info. The position must index that list directly.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), NoNameActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("news_info", newsListInfoList.get(position));
		intent.putExtras(b);
		startActivity(intent);
	}

	public void onStart() {
		super.onStart();
	}

	public void onStop() {
		super.onStop();
	}

	/**
	 * Each click first writes page_index 0 to the cache and reads userid and membertype; a missing
	 * userid counts as 0 and a membertype of "1" marks a VIP. The view id then picks the action:
	 * search, settings, login or profile, the electronic paper, a step of the gesture guide, the
	 * sliding menu, or a return to pager page 0.
	 */
	public void onClick(View v) {
		mCache = ACache.get(getActivity().getApplicationContext());
		mCache.put("page_index", 0);
		Long userid = (Long) mCache.getAsObject("userid");
		userid = userid == null ? 0L : userid;
		String membertype = mCache.getAsString("membertype");
		membertype = membertype == null ? "" : membertype;
		Boolean isVip = "1".equals(membertype);
		switch (v.getId()) {
		case R.id.rl1:
			Intent intent = new Intent(getActivity(), SearchMainActivity.class);
			intent.putExtra("page_index", 0);
			Bundle b = new Bundle();
			b.putString("from", "FlipHomePageFragmentBak");
			intent.putExtras(b);
			startActivity(intent);
			break;
		case R.id.btn_directory_set:
			Intent intent1 = new Intent(getActivity(), SettingActivity.class);
			Bundle b1 = new Bundle();
			b1.putString("from", "FlipHomePageFragmentBak");
			intent1.putExtra("page_index", 0);
			intent1.putExtras(b1);
			startActivity(intent1);
			break;
		// A userid of 0 means nobody is logged in, so login opens; a logged-in VIP gets the VIP
		// page and any other user the plain user page.
		case R.id.btn_inMy:
			if (0 == userid) {
				Intent login_intent = new Intent(getActivity(),
						LoginActivity.class);
				Bundle b2 = new Bundle();
				login_intent.putExtra("page_index", 0);
				b2.putString("from", "FlipHomePageFragmentBak");
				login_intent.putExtras(b2);
				startActivity(login_intent);
			} else if (0 != userid && isVip) {
				Intent in = new Intent(getActivity(), UserNameVIPActivity.class);
				in.putExtra("page_index", 0);
				Bundle b2 = new Bundle();
				b2.putString("from", "FlipHomePageFragmentBak");
				in.putExtras(b2);
				startActivity(in);
			} else if (0 != userid && !isVip) {
				Intent in = new Intent(getActivity(), UserNameActivity.class);
				in.putExtra("page_index", 0);
				Bundle b2 = new Bundle();
				b2.putString("from", "FlipHomePageFragmentBak");
				in.putExtras(b2);
				startActivity(in);
			} else {
				Intent in = new Intent(getActivity(), UserNameActivity.class);
				in.putExtra("page_index", 0);
				Bundle b2 = new Bundle();
				b2.putString("from", "FlipHomePageFragmentBak");
				in.putExtras(b2);
				startActivity(in);
			}
			break;
		case R.id.electronic_btn:
			Intent intent_eletronic = new Intent(getActivity(),
					ElectronicTelgramActivity.class);
			intent_eletronic.putExtra("page_index", 0);
			Bundle bb1 = new Bundle();
			bb1.putString("from", "FlipHomePageFragmentBak");
			intent_eletronic.putExtras(bb1);
			startActivity(intent_eletronic);
			break;
		case R.id.elec_magazine:
			Intent intent_eletronic1 = new Intent(getActivity(),
					ElectronicTelgramActivity.class);
			intent_eletronic1.putExtra("page_index", 0);
			Bundle b13 = new Bundle();
			b13.putString("from", "FlipHomePageFragmentBak");
			intent_eletronic1.putExtras(b13);
			startActivity(intent_eletronic1);
			break;
		// Taps on the gesture hints only keep the menu swipe off; the knew_2 button is what moves
		// the guide on.
		case R.id.gesture_1:
			slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
			break;
		case R.id.gesture_2:
			slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
			break;
		// The guide has two steps. While the first hint is visible, a tap swaps it for the second.
		// The next tap hides both hints and knew_2 and turns the full-screen menu swipe back on.
		case R.id.knew_2:
			if (isAdded()) {
				gesture_1 = (ImageView) getActivity()
						.findViewById(R.id.gesture_1);
				gesture_2 = (ImageView) getActivity()
						.findViewById(R.id.gesture_2);
				knew_2 = (ImageView) getActivity().findViewById(
						R.id.knew_2);
				if (gesture_1.getVisibility() == View.VISIBLE) {
					slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
					gesture_1.setVisibility(View.GONE);
					gesture_2.setVisibility(View.VISIBLE);
				} else {
					gesture_1.setVisibility(View.GONE);
					gesture_2.setVisibility(View.GONE);
					knew_2.setVisibility(View.GONE);
					slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
				}
			}
			break;
		// Builds the sliding menu on first use, then opens it.
		case R.id.dir_slide_menu:
			if (null == slidingMenu) {
				slidingMenu = new DrawerView().initSlidingMenu();
			}
			slidingMenu.showMenu();
			break;
		case R.id.home_img_btn:
			Log.e(TAG, "FlipHomePageFragmentBak-------------------------");
			if (isAdded()) {
				mViewPager = (JazzyViewPager) getActivity().findViewById(
						R.id.mViewPager);
				mViewPager.setCurrentItem(0);
			}
			break;
		// initSlidingMenu returns the existing menu when there is one, so the menu is built only
		// once; swipe is turned on before it is shown.
		case R.id.slideMenu:
			Log.e(TAG, "slidemenu===============");
			slidingMenu = new DrawerView().initSlidingMenu();
			slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			slidingMenu.showMenu();
			break;
		}
	}

	/**
	 * Builds the left sliding menu lazily; the fragment's slidingMenu field holds its single
	 * instance.
	 */
	class DrawerView {

		/**
		 * Returns the existing menu if set. Otherwise it attaches a new left menu to the activity
		 * with swipe on, loads the menu layout and adds a header whose search, settings, account
		 * and electronic-paper buttons go to onClick. It then fills the section list via
		 * initDataMenu. A failure part-way is logged, and the partly built menu is still returned.
		 */
		public SlidingMenu initSlidingMenu() {
			if (null != slidingMenu) {
				return slidingMenu;
			}
			try {
				slidingMenu = new SlidingMenu(getActivity());
				slidingMenu.setMode(SlidingMenu.LEFT);
				slidingMenu
						.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
				slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
				slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
				slidingMenu.setFadeDegree(0.35f);
				slidingMenu.attachToActivity(getActivity(),
						SlidingMenu.SLIDING_CONTENT);
				slidingMenu
						.setBehindWidthRes(R.dimen.left_drawer_avatar_size);
				slidingMenu.setMenu(R.layout.activity_directory_2);
				headView_ = LayoutInflater.from(getActivity()).inflate(
						R.layout.activity_directory_2_head, null);

				btn_inMy = (RelativeLayout) headView_
						.findViewById(R.id.btn_inMy);
				btn_set = (RelativeLayout) headView_
						.findViewById(R.id.btn_directory_set);
				search_layout = (RelativeLayout) headView_
						.findViewById(R.id.rl1);
				dir_back_btn = (ImageView) slidingMenu
						.findViewById(R.id.dir_back_btn);
				loading = (GifMovieView) slidingMenu
						.findViewById(R.id.loading);
				electronic_btn = headView_.findViewById(R.id.electronic_btn);
				dirListView = (ListView) slidingMenu
						.findViewById(R.id.dirListView);
				// With the header in place, list item positions are shifted by one, which
				// DirListViewOnItemClickListener undoes.
				dirListView.addHeaderView(headView_);
				search_layout.setOnClickListener(FlipHomePageFragmentBakCopy.this);
				dir_back_btn.setOnClickListener(FlipHomePageFragmentBakCopy.this);
				btn_inMy.setOnClickListener(FlipHomePageFragmentBakCopy.this);
				btn_set.setOnClickListener(FlipHomePageFragmentBakCopy.this);
				electronic_btn.setOnClickListener(FlipHomePageFragmentBakCopy.this);
				// Kept hidden until initDataMenu has set the adapter and shows the list.
				dirListView.setVisibility(View.GONE);
				dirListView
						.setOnItemClickListener(new DirListViewOnItemClickListener());
				initDataMenu();
			} catch (Exception e) {
				Log.e(TAG, "DrawerView Init-->" + e.toString());
			}
			return slidingMenu;

		}
	}

	/**
	 * Binds the section list, the same object that updateDrawListUI fills, to the menu list and
	 * shows it. Errors are swallowed.
	 */
	private void initDataMenu() {
		try {
			directoryNewsCategoryAdapter = new DirectoryNewsCategoryAdapter(
					smallDiretoryNewsCategoryInfolist, activity);
			dirListView.setAdapter(directoryNewsCategoryAdapter);
			directoryNewsCategoryAdapter.notifyDataSetChanged();
			dirListView.setVisibility(View.VISIBLE);
			loading2.setVisibility(View.GONE);
		} catch (Exception e) {
		}
	}

	/**
	 * Rebuilds the section list in place, so the menu adapter holding the same list sees the
	 * change once notified. Entry 0 is always the home entry, with id 0 and the main title, and
	 * the JSON entries follow it. A null array, as when SECTION_LIST is not cached, fails on
	 * length(), reports code 103 and leaves only the home entry.
	 */
	private void updateDrawListUI(JSONArray jsonArray) {
		try {
			smallDiretoryNewsCategoryInfolist.clear();
			DiretoryNewsCategoryInfo first_info = new DiretoryNewsCategoryInfo();
			first_info.setId(0l);
			first_info.setName(getString(R.string.main_title));
			smallDiretoryNewsCategoryInfolist.add(first_info);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = (JSONObject) jsonArray.get(i);
				DiretoryNewsCategoryInfo info = new DiretoryNewsCategoryInfo();
				info.setId(obj.optLong("id"));
				info.setName(obj.optString("name"));
				smallDiretoryNewsCategoryInfolist.add(info);
			}
		} catch (Exception e) {
			sendMessageHandler(103);
		}
	}

	/**
	 * Maps a tap in the menu list to a section. An entry with id 0 closes the menu, flips the home
	 * pages back to the first and selects pager page 0. Any other entry selects pager page
	 * position - 1 and closes the menu; for example, a tap at position 3 reads list entry 2 and
	 * selects pager page 2.
	 */
	class DirListViewOnItemClickListener implements OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// the list has a header view, so item positions are shifted by one
			if (position < 1) {
				return;
			}
			DiretoryNewsCategoryInfo diretoryNewsCategoryInfo = smallDiretoryNewsCategoryInfolist
					.get(position - 1);
			if (isAdded()) {
				if (0L == diretoryNewsCategoryInfo.getId()) {
					slidingMenu.toggle();
					autoFlipToPageOne();
					mViewPager = (JazzyViewPager) getActivity().findViewById(
							R.id.mViewPager);
					mViewPager.setCurrentItem(0);
				} else {
					mViewPager = (JazzyViewPager) getActivity().findViewById(
							R.id.mViewPager);
					mViewPager.setCurrentItem(position - 1);
					slidingMenu.toggle();
				}
			}
		}
	}

	/**
	 * Receives every task reply, and the tag picks the branch, so the tag must be an Integer or
	 * the cast throws. Tag 335 is the home refresh, 306 a section page, 305 the section list and
	 * 340 the start logo. complete is false for a failed request, and result is then not read.
	 */
	@Override
	public void requestComplete(Object tag, Object result, boolean complete) {
		try {
			if (null != mPullRefreshGridView) {
				mPullRefreshGridView.onRefreshComplete();
			}
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		} catch (Exception e) {
		}
		// A home refresh reply first clears refresh and closes the refresh dialog, whatever the
		// outcome, so another pull can start. A breturn reply's object is cached as home_data and
		// initData rebuilds the pages from it. Any other outcome shows a data-parse toast.
		if ((Integer) tag == 335 && isAdded()) {
			refresh = false;
			if (null != refreshDialog) {
				refreshDialog.dismiss();
			}
			if (complete) {
				String result_Str = (String) result;
				if (null != result_Str) {
					try {
						JSONObject obj = new JSONObject(result_Str);
						if (obj.optBoolean("breturn")) {
							mCache.put("home_data",
									obj.getJSONObject("object"));
							initData();
						} else {
							Toast.makeText(
									getActivity(),
									getResources().getString(
											R.string.DATA_PARSE_ERROR), 1000)
									.show();
						}
					} catch (Exception e) {
						Toast.makeText(getActivity(),
								getResources()
										.getString(R.string.DATA_PARSE_ERROR),
								1000).show();
					}
				}
			} else {
				Toast.makeText(getActivity(),
						getResources().getString(R.string.DATA_PARSE_ERROR),
						1000).show();
			}
		}
		if ((Integer) tag == 306) {
			if (complete) {
				String result_Str = (String) result;
				if (null != result_Str) {
					try {
						JSONObject obj = new JSONObject(result_Str);
						if (obj.optBoolean("breturn")) {
							updateGetSectionId(obj.getJSONObject("object"));
						} else {
							messageDialog
									.showWrongMessage(obj.optString("errorinfo")
											+ "");
						}
					} catch (Exception e) {
						sendMessageHandler(103);
					}
				}
			} else {
				sendMessageHandler(103);
			}
		}
		if ((Integer) tag == 305) {
			if (complete) {
				String result_Str = (String) result;
				if (null != result_Str) {
					try {
						JSONObject obj = new JSONObject(result_Str);
						if (obj.optBoolean("breturn")) {
							// The section list is cached as a string with a save time of 3600,
							// then shown in the menu list.
							mCache.put("SECTION_LIST",
									obj.getJSONArray("object").toString(),
									3600);
							updateDrawListUI(obj.getJSONArray("object"));
						} else {
							Toast.makeText(getActivity(),
									obj.optString("errorinfo") + "", 1000)
									.show();
						}
					} catch (Exception e) {
						sendMessageHandler(103);
					}
				}
			} else {
				sendMessageHandler(103);
			}
		}
		if ((Integer) tag == 340) {
			if (isAdded()) {
				if (complete) {
					String result_Str = (String) result;
					if (null != result_Str) {
						try {
							JSONObject obj = new JSONObject(result_Str);
							if (obj.optBoolean("breturn")) {
								// Only the first entry's picurl is used. A non-empty URL is
								// fetched through Volley with 0, 0 for no size limit and RGB_565
								// for two bytes per pixel, then saved by LoadImageDataTask as the
								// start logo. An empty URL, an empty object array or a parse
								// failure deletes any saved logo, so the next start shows the
								// welcome image.
								final String logoUrl = obj.getJSONArray("object")
										.optJSONObject(0).optString("picurl");
								Log.e(TAG, "logoUrl--->" + logoUrl);
								if (!"".equals(logoUrl) && null != logoUrl) {
									ImageRequest imageRequest_homeImg_1 = new ImageRequest(
											logoUrl,
											new Listener<Bitmap>() {
												public void onResponse(
														final Bitmap response) {
													new LoadImageDataTask(
															response,
															"logo_start_ad.png",
															MyPrivateCache.DEFAULT_CACHE_FOLDER
																	+ File.separator,
															logoUrl)
															.execute("");
													if (null != response) {
														response.isRecycled();
													}
												}
											}, 0, 0, Bitmap.Config.RGB_565,
											new Response.ErrorListener() {
												public void onErrorResponse(
														VolleyError error) {
												}
											});
									mQueue.add(imageRequest_homeImg_1);
								} else {
									File f = new File(
											MyPrivateCache.DEFAULT_CACHE_FOLDER
													+ File.separator
													+ "logo_start_ad.png");
									if (f.exists()) {
										f.delete();
									}
								}
							}
						} catch (Exception e) {
							File f = new File(
									MyPrivateCache.DEFAULT_CACHE_FOLDER
											+ File.separator
											+ "logo_start_ad.png");
							if (f.exists()) {
								f.delete();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Copies the reply's paging fields into the static figures. It then posts the big entries and
	 * then the small ones to the handler, so they are appended to newsListInfoList in that order
	 * on the main thread. Missing arrays arrive at the update methods as null and fail there with
	 * code 100.
	 */
	public void updateGetSectionId(JSONObject jsonObj) {
		try {
			final JSONArray bignewsListArray = jsonObj
					.optJSONArray("bigImgList");
			final JSONArray smallnewsListArray = jsonObj
					.optJSONArray("smallImaList");
			total = jsonObj.optInt("total");
			totalpage = jsonObj.optInt("totalpage");
			nowpage = jsonObj.optInt("nowpage");
			pagepize = jsonObj.optInt("pagepize");

			handler.post(new Runnable() {
				@Override
				public void run() {
					bigUpdateHomeRecomment(bignewsListArray);
				}
			});
			handler.post(new Runnable() {
				@Override
				public void run() {
					smallUpdateHomeRecomment(smallnewsListArray);
				}
			});
		} catch (Exception e) {
			mPullRefreshGridView.onRefreshComplete();
			sendMessageHandler(100);
		}
	}

	/**
	 * Replaces adList with at most one entry, built from the first element. When the array is
	 * empty, the loading view is hidden. Failures show the server-response error.
	 */
	public void updateFocusListUI(JSONArray jsonArray) {
		try {
			adList.clear();
			if (jsonArray.length() > 0) {
				JSONObject obj = (JSONObject) jsonArray.get(0);
				RecommendNewsList info = new RecommendNewsList();
				info.setId(obj.optLong("id"));
				info.setTitle(obj.optString("title"));
				info.setSubtitle(obj.optString("subtitle"));
				info.setDetail(obj.optString("detail"));
				info.setPicurl(obj.optString("picurl"));
				info.setIsmember(obj.optInt("ismember"));
				info.setIsspecial(obj.optInt("isspecial"));
				info.setNid(obj.optLong("nid"));
				adList.add(info);
			}

			int size = adList.size();
			if (size <= 0) {
				loading.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			messageDialog.showWrongMessage(getString(R.string.SERVER_RESPONSE_ERROR));
		}
	}

	/**
	 * Appends each element as a small entry with isBig 0. A null array or a non-object element
	 * ends the loop with code 100, and entries already appended stay in the list.
	 */
	public void smallUpdateHomeRecomment(JSONArray newsListArray) {
		try {
			for (int i = 0; i < newsListArray.length(); i++) {
				JSONObject item = (JSONObject) newsListArray.get(i);
				NewsListInfo info = new NewsListInfo();
				info.setId(item.optLong("id"));
				info.setTitle(item.optString("title"));
				info.setAuthor(item.optString("author"));
				info.setSectionid(item.optLong("sectionid"));
				info.setIsspecial(item.optInt("isspecial"));
				info.setIsmember(item.optInt("ismember"));
				info.setReplay(item.optLong("replay"));
				info.setPraise(item.optLong("praise"));
				info.setPicurl(item.optString("picurl"));
				info.setViewcount(item.optLong("viewcount"));
				info.setIsBig(0);
				newsListInfoList.add(info);
			}
		} catch (Exception e) {
			sendMessageHandler(100);
		}
	}

	/**
	 * Appends each element as a big entry with isBig 1, including the sectionname shown on its
	 * page. Errors behave as in smallUpdateHomeRecomment.
	 */
	public void bigUpdateHomeRecomment(JSONArray newsListArray) {
		try {
			for (int i = 0; i < newsListArray.length(); i++) {
				JSONObject item = (JSONObject) newsListArray.get(i);
				NewsListInfo info = new NewsListInfo();
				info.setIsBig(1);
				info.setId(item.optLong("id"));
				info.setTitle(item.optString("title"));
				info.setAuthor(item.optString("author"));
				info.setSectionid(item.optLong("sectionid"));
				info.setIsspecial(item.optInt("isspecial"));
				info.setIsmember(item.optInt("ismember"));
				info.setReplay(item.optLong("replay"));
				info.setPraise(item.optLong("praise"));
				info.setPicurl(item.optString("picurl"));
				info.setViewcount(item.optLong("viewcount"));
				info.setSectionname(item.optString("sectionname"));
				newsListInfoList.add(info);
			}
		} catch (Exception e) {
			sendMessageHandler(100);
		}
	}

	public void sendMessageHandler(int messageCode) {
	}

	/**
	 * Builds the pager's fragments from a section array. The home entry with id 0 leads the list
	 * but gets no fragment, so the pager holds one fragment per section with a non-zero id, in
	 * array order. The offscreen limit of size + 1 keeps every pager page loaded. Errors report
	 * code 103.
	 */
	public void updateSectionListUI(JSONArray jsonArray) {
		try {
			mViewPager = (JazzyViewPager) getActivity().findViewById(
					R.id.mViewPager);
			ArrayList<Fragment> fragments = new ArrayList<Fragment>();
			ArrayList<DiretoryNewsCategoryInfo> diretoryNewsCategoryInfolist = new ArrayList<DiretoryNewsCategoryInfo>();
			DiretoryNewsCategoryInfo home_info = new DiretoryNewsCategoryInfo();
			home_info.setId(0L);
			home_info.setName("首页");
			diretoryNewsCategoryInfolist.add(home_info);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = (JSONObject) jsonArray.get(i);
				DiretoryNewsCategoryInfo info = new DiretoryNewsCategoryInfo();
				info.setId(obj.optLong("id"));
				info.setName(obj.optString("name"));
				diretoryNewsCategoryInfolist.add(info);

			}

			for (int i = 0; i < diretoryNewsCategoryInfolist.size(); i++) {
				Bundle data_ = new Bundle();
				Long dirId = diretoryNewsCategoryInfolist.get(i).getId();
				// Id 0 marks the home entry, which is skipped here.
				if (dirId != 0) {
					NewsDirectoryPageFragmentBak newsDirectoryPageFragment = NewsDirectoryPageFragmentBak
							.newInstance(dirId);
					// newInstance has already set arguments; this replaces them with a bundle
					// carrying the same dirId.
					data_.putLong("dirId", dirId);
					newsDirectoryPageFragment.setArguments(data_);
					fragments.add(newsDirectoryPageFragment);
				}
			}

			mAdapetr = new NewsFragmentPagerAdapter(getActivity()
					.getSupportFragmentManager());
			mAdapetr.setFragments(fragments);
			mViewPager
					.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);
			mViewPager.setAdapter(mAdapetr);

			mViewPager.setOffscreenPageLimit(fragments.size() + 1);
			mAdapetr.notifyDataSetChanged();
		} catch (Exception e) {
			sendMessageHandler(103);
		}
		new Handler().post(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	/**
	 * Pager adapter over a replaceable fragment list. getItemPosition returns POSITION_NONE, so
	 * each notifyDataSetChanged rebuilds all pages. The list must be set, by the second
	 * constructor or by setFragments, before the pager asks for the count.
	 */
	class NewsFragmentPagerAdapter extends FragmentStatePagerAdapter {

		private ArrayList<Fragment> fragments;
		private FragmentManager fm;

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

		public int getCount() {
			return fragments.size();
		}

		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		/**
		 * Removes the old fragments from the manager and runs that transaction at once, before
		 * switching lists, so no fragment from the old list stays attached beside the new ones.
		 * commitAllowingStateLoss lets this happen even after state has been saved.
		 */
		public void setFragments(ArrayList<Fragment> fragments) {
			if (null != this.fragments) {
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

		/**
		 * Records each page object with the JazzyViewPager, which looks pages up by position for
		 * its transition effects.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object obj = super.instantiateItem(container, position);
			mViewPager.setObjectForPosition(obj, position);
			return obj;
		}

		/**
		 * Only removes the page's view, as recorded by the pager, from the container; the base
		 * class's destroyItem is not called.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mViewPager.findViewFromObject(position));
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Turns the flat entry list into flip pages and keeps its own reference to the list it was
	 * given.
	 */
	class HomeFlipAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		private ArrayList<NewsListInfo> newsListInfoList;

		public HomeFlipAdapter(Context context,
				ArrayList<NewsListInfo> newsListInfoList) {
			inflater = LayoutInflater.from(context);
			this.context = context;
			this.newsListInfoList = newsListInfoList;
		}

		// each big item takes a page of its own, small items are shown two per page
		public int getCount() {
			int bigPage = 0;
			int smallPage = 0;
			for (int i = 0; i < newsListInfoList.size(); i++) {
				NewsListInfo newsInfo = newsListInfoList.get(i);
				if (newsInfo.getIsBig() == 1) {
					bigPage++;
				} else {
					smallPage++;
				}
			}
			// Small pages round up. With 3 big and 5 small entries this gives 5 / 2 + 1 = 3 small
			// pages plus 3 big ones, so 6 pages. The count is recomputed by scanning the whole
			// list on every call.
			return ((smallPage % 2 == 0) ? smallPage / 2 : smallPage / 2 + 1)
					+ bigPage;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public boolean hasStableIds() {
			return true;
		}

		/**
		 * Ignores convertView and inflates a fresh layout every time. Each of the first pages,
		 * one per big entry, shows that big entry; each later page shows the next two small
		 * entries.
		 */
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			int bigCount = 0;
			for (NewsListInfo info : newsListInfoList) {
				if (1 == info.getIsBig()) {
					bigCount++;
				}
			}
			// Pages below bigCount map one-to-one onto entries, which holds only while big entries
			// come first in the list. Later pages start two entries apart: with 3 big entries,
			// page 4 starts at 3 + (4 - 3) * 2 = 5.
			final int firstIndex = position < bigCount ? position : bigCount
					+ (position - bigCount) * 2;
			// A firstIndex past the end of the list throws here, so the page count and the list
			// contents must agree.
			final NewsListInfo tempInfo1 = newsListInfoList.get(firstIndex);
			if (1 == tempInfo1.getIsBig()) {
				convertView = inflater
						.inflate(
								R.layout.final_fragment_flip_page_main_item_controller,
								null);
				TextView news_title = (TextView) convertView
						.findViewById(R.id.news_title);
				TextView sectionname = (TextView) convertView
						.findViewById(R.id.belong_dir_name);
				TextView support_count = (TextView) convertView
						.findViewById(R.id.support_count);
				TextView comment_count = (TextView) convertView
						.findViewById(R.id.comment_count);
				TextView news_author = (TextView) convertView
						.findViewById(R.id.news_author);
				ImageView is_memeber = (ImageView) convertView
						.findViewById(R.id.is_memeber);
				final ImageView homeBgImg = (ImageView) convertView
						.findViewById(R.id.homeBgImg);
				// The remote URL prefixes picurl with topPicUrl. The local copy sits in the
				// big-image cache folder under picurl with every / turned into _, so a/b.jpg is
				// stored as a_b.jpg.
				final String pic_url = HttpClientUtils.topPicUrl
						+ tempInfo1.getPicurl();
				File f = new File(
						MyPrivateCache.DEFAULT_CACHE_FOLDER_BIG
								+ File.separator
								+ tempInfo1.getPicurl().replaceAll("/", "_"));
				// With neither Wi-Fi nor mobile data available, a saved copy is shown through
				// KJBitmap with its disk cache option off, or the home_loading placeholder when no
				// copy exists. With either network, a saved copy is still shown from disk; only a
				// missing copy shows the placeholder while Volley fetches the picture.
				if (!isWifiConnected(context)) {
					if (!isMobileConnected(context)) {
						if (!f.exists()) {
							homeBgImg.setImageDrawable(null);
							homeBgImg
									.setBackgroundResource(R.drawable.home_loading);
						} else {
							final NewsListInfo newsInfo = tempInfo1;
							LayoutParams param = homeBgImg.getLayoutParams();
							param.width = LayoutParams.WRAP_CONTENT;
							param.height = LayoutParams.WRAP_CONTENT;
							homeBgImg.setLayoutParams(param);
							homeBgImg.setImageDrawable(null);
							homeBgImg
									.setBackgroundResource(R.drawable.home_loading);
							param = homeBgImg.getLayoutParams();
							param.width = LayoutParams.MATCH_PARENT;
							param.height = LayoutParams.MATCH_PARENT;
							homeBgImg.setLayoutParams(param);
							KJBitmap kjb = KJBitmap.create();
							kjb.configDefaultShape(1920, 1280);
							kjb.configOpenDiskCache(false);
							kjb.display(
									homeBgImg,
									MyPrivateCache.DEFAULT_CACHE_FOLDER_BIG
											+ File.separator
											+ newsInfo.getPicurl().replaceAll(
													"/", "_"));
						}
					} else {
						if (!f.exists()) {
							final NewsListInfo newsInfo = tempInfo1;
							LayoutParams param = homeBgImg.getLayoutParams();
							param.width = LayoutParams.WRAP_CONTENT;
							param.height = LayoutParams.WRAP_CONTENT;
							homeBgImg.setLayoutParams(param);
							homeBgImg.setImageDrawable(null);
							homeBgImg
									.setBackgroundResource(R.drawable.home_loading);
							// On success, the picture fills the view and is saved once through
							// LoadImageDataTask. On error, a copy saved in the meantime is decoded
							// and shown; otherwise, or if decoding throws, the placeholder stays
							// at its own size.
							ImageRequest imageRequest_homeImg = new ImageRequest(
									pic_url,
									new Listener<Bitmap>() {
										public void onResponse(Bitmap response) {
											LayoutParams param = homeBgImg
													.getLayoutParams();
											param.width = LayoutParams.MATCH_PARENT;
											param.height = LayoutParams.MATCH_PARENT;
											homeBgImg.setLayoutParams(param);
											homeBgImg.setImageBitmap(response);
											File f = new File(
													MyPrivateCache.DEFAULT_CACHE_FOLDER_BIG
															+ File.separator
															+ newsInfo
																	.getPicurl()
																	.replaceAll(
																			"/",
																			"_"));
											if (!f.exists()) {
												new LoadImageDataTask(
														response,
														newsInfo.getPicurl()
																.replaceAll(
																		"/", "_"),
														MyPrivateCache.DEFAULT_CACHE_FOLDER_BIG
																+ File.separator,
														pic_url).execute("");
											}
										}
									}, 0, 0, Bitmap.Config.RGB_565,
									new Response.ErrorListener() {
										public void onErrorResponse(
												VolleyError error) {
											try {
												File f = new File(
														MyPrivateCache.DEFAULT_CACHE_FOLDER_BIG
																+ File.separator
																+ newsInfo
																		.getPicurl()
																		.replaceAll(
																				"/",
																				"_"));
												if (f.exists()) {
													FileInputStream fis = new FileInputStream(
															MyPrivateCache.DEFAULT_CACHE_FOLDER_BIG
																	+ File.separator
																	+ newsInfo
																			.getPicurl()
																			.replaceAll(
																					"/",
																					"_"));
													LayoutParams param = homeBgImg
															.getLayoutParams();
													param.width = LayoutParams.MATCH_PARENT;
													param.height = LayoutParams.MATCH_PARENT;
													homeBgImg
															.setLayoutParams(param);
													Bitmap b = BitmapFactory
															.decodeStream(fis);
													homeBgImg
															.setImageBitmap(b);
													fis.close();
												} else {
													LayoutParams param = homeBgImg
															.getLayoutParams();
													param.width = LayoutParams.WRAP_CONTENT;
													param.height = LayoutParams.WRAP_CONTENT;
													homeBgImg
															.setLayoutParams(param);
													homeBgImg
															.setBackgroundResource(R.drawable.home_loading);
												}
											} catch (Exception e) {
												LayoutParams param = homeBgImg
														.getLayoutParams();
												param.width = LayoutParams.WRAP_CONTENT;
												param.height = LayoutParams.WRAP_CONTENT;
												homeBgImg
														.setLayoutParams(param);
												homeBgImg
														.setBackgroundResource(R.drawable.home_loading);
											}
										}
									});
							mQueue.add(imageRequest_homeImg);
						} else {
							final NewsListInfo newsInfo = tempInfo1;
							LayoutParams param = homeBgImg.getLayoutParams();
							param.width = LayoutParams.WRAP_CONTENT;
							param.height = LayoutParams.WRAP_CONTENT;
							homeBgImg.setLayoutParams(param);
							homeBgImg.setImageDrawable(null);
							homeBgImg
									.setBackgroundResource(R.drawable.home_loading);
							param = homeBgImg.getLayoutParams();
							param.width = LayoutParams.MATCH_PARENT;
							param.height = LayoutParams.MATCH_PARENT;
							homeBgImg.setLayoutParams(param);
							KJBitmap kjb = KJBitmap.create();
							kjb.configDefaultShape(1920, 1280);
							kjb.configOpenDiskCache(false);
							kjb.display(
									homeBgImg,
									MyPrivateCache.DEFAULT_CACHE_FOLDER_BIG
											+ File.separator
											+ newsInfo.getPicurl().replaceAll(
													"/", "_"));
						}
					}
				} else {
					if (!f.exists()) {
						final NewsListInfo newsInfo = tempInfo1;
						LayoutParams param = homeBgImg.getLayoutParams();
						param.width = LayoutParams.WRAP_CONTENT;
						param.height = LayoutParams.WRAP_CONTENT;
						homeBgImg.setLayoutParams(param);
						homeBgImg.setImageDrawable(null);
						homeBgImg
								.setBackgroundResource(R.drawable.home_loading);
						ImageRequest imageRequest_homeImg = new ImageRequest(
								pic_url,
								new Listener<Bitmap>() {
									public void onResponse(Bitmap response) {
										LayoutParams param = homeBgImg
												.getLayoutParams();
										param.width = LayoutParams.MATCH_PARENT;
										param.height = LayoutParams.MATCH_PARENT;
										homeBgImg.setLayoutParams(param);
										homeBgImg.setImageBitmap(response);
										File f = new File(
												MyPrivateCache.DEFAULT_CACHE_FOLDER_BIG
														+ File.separator
														+ newsInfo.getPicurl()
																.replaceAll(
																		"/", "_"));
										if (!f.exists()) {
											new LoadImageDataTask(
													response,
													newsInfo.getPicurl()
															.replaceAll("/", "_"),
													MyPrivateCache.DEFAULT_CACHE_FOLDER_BIG
															+ File.separator,
													pic_url).execute("");
										}
									}
								}, 0, 0, Bitmap.Config.RGB_565,
								new Response.ErrorListener() {
									public void onErrorResponse(VolleyError error) {
										try {
											File f = new File(
													MyPrivateCache.DEFAULT_CACHE_FOLDER_BIG
															+ File.separator
															+ newsInfo
																	.getPicurl()
																	.replaceAll(
																			"/",
																			"_"));
											if (f.exists()) {
												FileInputStream fis = new FileInputStream(
														MyPrivateCache.DEFAULT_CACHE_FOLDER_BIG
																+ File.separator
																+ newsInfo
																		.getPicurl()
																		.replaceAll(
																				"/",
																				"_"));
												LayoutParams param = homeBgImg
														.getLayoutParams();
												param.width = LayoutParams.MATCH_PARENT;
												param.height = LayoutParams.MATCH_PARENT;
												homeBgImg.setLayoutParams(param);
												Bitmap b = BitmapFactory
														.decodeStream(fis);
												homeBgImg.setImageBitmap(b);
												fis.close();
											} else {
												LayoutParams param = homeBgImg
														.getLayoutParams();
												param.width = LayoutParams.WRAP_CONTENT;
												param.height = LayoutParams.WRAP_CONTENT;
												homeBgImg.setLayoutParams(param);
												homeBgImg
														.setBackgroundResource(R.drawable.home_loading);
											}
										} catch (Exception e) {
											LayoutParams param = homeBgImg
													.getLayoutParams();
											param.width = LayoutParams.WRAP_CONTENT;
											param.height = LayoutParams.WRAP_CONTENT;
											homeBgImg.setLayoutParams(param);
											homeBgImg
													.setBackgroundResource(R.drawable.home_loading);
										}
									}
								});
						mQueue.add(imageRequest_homeImg);
					} else {
						final NewsListInfo newsInfo = tempInfo1;
						LayoutParams param = homeBgImg.getLayoutParams();
						param.width = LayoutParams.WRAP_CONTENT;
						param.height = LayoutParams.WRAP_CONTENT;
						homeBgImg.setLayoutParams(param);
						homeBgImg.setImageDrawable(null);
						homeBgImg
								.setBackgroundResource(R.drawable.home_loading);
						param = homeBgImg.getLayoutParams();
						param.width = LayoutParams.MATCH_PARENT;
						param.height = LayoutParams.MATCH_PARENT;
						homeBgImg.setLayoutParams(param);
						KJBitmap kjb = KJBitmap.create();
						kjb.configDefaultShape(1920, 1280);
						kjb.configOpenDiskCache(false);
						kjb.display(
								homeBgImg,
								MyPrivateCache.DEFAULT_CACHE_FOLDER_BIG
										+ File.separator
										+ newsInfo.getPicurl().replaceAll("/",
												"_"));
					}
				}
				// A null or empty author hides the author line.
				if (!"".equals(tempInfo1.getAuthor())
						&& null != tempInfo1.getAuthor()) {
					news_author.setText(tempInfo1.getAuthor() + "");
				} else {
					news_author.setVisibility(View.GONE);
				}

				// Carriage returns and line feeds are removed so the title reads as one line of
				// text.
				news_title.setText((tempInfo1.getTitle()
						.replaceAll("\r", "").replaceAll("\n", ""))
						+ "");
				sectionname.setText(null == tempInfo1
						.getSectionname() ? "" : tempInfo1
						.getSectionname() + "");
				support_count.setText((null == tempInfo1.getPraise()) ? ""
						: (tempInfo1.getPraise() + ""));
				comment_count.setText(tempInfo1.getReplay() + "");
				is_memeber.setVisibility(View.GONE);
				if (1 == tempInfo1.getIsmember()) {
					is_memeber.setVisibility(View.VISIBLE);
				} else {
					is_memeber.setVisibility(View.GONE);
				}
				// elec_magazine ends up holding the button from whichever page was built last,
				// since every getView overwrites it; both buttons route to onClick.
				elec_magazine = (ImageView) convertView
						.findViewById(R.id.elec_magazine);
				ImageView slideMenu = (ImageView) convertView
						.findViewById(R.id.slideMenu);
				elec_magazine.setOnClickListener(FlipHomePageFragmentBakCopy.this);
				slideMenu.setOnClickListener(FlipHomePageFragmentBakCopy.this);
				// Opens the detail activity with the entry's id, section id and page position. The
				// member flag sets isMember to true or false, and the entry itself travels
				// serialized as news_info.
				homeBgImg.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (1 == tempInfo1.getIsmember()) {
							Intent intent = new Intent(context,
									NoNameActivity.class);
							intent.putExtra("nid", tempInfo1.getId());
							intent.putExtra("isMember", true);
							intent.putExtra("page_index", 0);
							intent.putExtra("position", position);
							intent.putExtra("cid", tempInfo1.getSectionid());
							Bundle b = new Bundle();
							b.putString("from", "FlipHomePageFragmentBak");
							b.putSerializable("news_info", tempInfo1);
							intent.putExtras(b);
							context.startActivity(intent);
						} else {
							Intent intent = new Intent(context,
									NoNameActivity.class);
							intent.putExtra("nid", tempInfo1.getId());
							intent.putExtra("isMember", false);
							intent.putExtra("cid", tempInfo1.getSectionid());
							intent.putExtra("page_index", 0);
							intent.putExtra("position", position);
							Bundle b = new Bundle();
							b.putInt("page_index", 0);
							b.putString("from", "FlipHomePageFragmentBak");
							b.putSerializable("news_info", tempInfo1);
							intent.putExtras(b);
							context.startActivity(intent);
						}
					}
				});

			} else {
				// Small pages use a two-slot layout. Any exception while filling it is swallowed,
				// and the page is returned as far as it got.
				convertView = inflater.inflate(
						R.layout.final_home_fragmentbak_flip_item_controller, null);
				try {
					elec_magazine = (ImageView) convertView
							.findViewById(R.id.elec_magazine);
					ImageView slideMenu = (ImageView) convertView
							.findViewById(R.id.slideMenu);
					elec_magazine
							.setOnClickListener(FlipHomePageFragmentBakCopy.this);
					slideMenu.setOnClickListener(FlipHomePageFragmentBakCopy.this);

					// The first small slot reads entry firstIndex, so with 3 big entries page 3
					// shows entries 3 and 4.
					final NewsListInfo news_info_item_1 = newsListInfoList
							.get(firstIndex);
					convertView.findViewById(R.id.item_1_layout)
							.setOnClickListener(new OnClickListener() {

								public void onClick(View v) {
									if (1 == news_info_item_1.getIsmember()) {
										Intent intent = new Intent(context,
												NoNameActivity.class);
										intent.putExtra("nid",
												news_info_item_1.getId());
										intent.putExtra("isMember", true);
										intent.putExtra("page_index", 0);
										intent.putExtra("position", position);
										intent.putExtra("cid",
												news_info_item_1.getSectionid());
										Bundle b = new Bundle();
										b.putString("from",
												"FlipHomePageFragmentBak");
										b.putInt("page_index", 0);
										b.putSerializable("news_info",
												news_info_item_1);
										intent.putExtras(b);
										context.startActivity(intent);
									} else {
										Intent intent = new Intent(context,
												NoNameActivity.class);
										intent.putExtra("nid",
												news_info_item_1.getId());
										intent.putExtra("isMember", false);
										intent.putExtra("page_index", 0);
										intent.putExtra("position", position);
										intent.putExtra("cid",
												news_info_item_1.getSectionid());
										Bundle b = new Bundle();
										b.putString("from",
												"FlipHomePageFragmentBak");
										b.putSerializable("news_info",
												news_info_item_1);
										intent.putExtras(b);
										context.startActivity(intent);
									}
								}
							});
					View item_2_layout = convertView
							.findViewById(R.id.item_2_layout);
					TextView dir_title = (TextView) convertView
							.findViewById(R.id.dir_title);
					dir_title.setText(news_info_item_1.getSectionname() + "");
					final ImageView news_img_1 = (ImageView) convertView
							.findViewById(R.id.news_img_1);
					// Small pictures use listPicUrl and the general cache folder rather than the
					// big-image ones. The no-network, fetch and fallback rules of big pages apply,
					// except that the view's size is left as laid out.
					final String pic_url_1 = HttpClientUtils.listPicUrl
							+ news_info_item_1.getPicurl();
					File f1 = new File(MyPrivateCache.DEFAULT_CACHE_FOLDER
							+ File.separator
							+ news_info_item_1.getPicurl().replaceAll("/", "_"));
					if (!isWifiConnected(context)) {
						if (!isMobileConnected(context)) {
							// 无网络
							if (!isNeedReload(f1)) {
								// 文件存在
								Log.e(TAG, "news_img_1--->文件存在------------------");
								news_img_1.setImageDrawable(null);
								news_img_1
										.setBackgroundResource(R.drawable.home_loading);
								KJBitmap kjb = KJBitmap.create();
								kjb.configDefaultShape(1920, 1280);
								kjb.configOpenDiskCache(false);
								kjb.display(
										news_img_1,
										MyPrivateCache.DEFAULT_CACHE_FOLDER
												+ File.separator
												+ news_info_item_1.getPicurl()
														.replaceAll("/", "_"));
							} else {
								news_img_1.setImageDrawable(null);
								news_img_1
										.setBackgroundResource(R.drawable.home_loading);
							}
						} else {
							if (!f1.exists()) {
								Log.e(TAG, "文件走网络 1 .------------------");
								news_img_1.setImageDrawable(null);
								news_img_1
										.setBackgroundResource(R.drawable.home_loading);
								final NewsListInfo item = news_info_item_1;
								ImageRequest imageRequest_homeImg_1 = new ImageRequest(
										pic_url_1,
										new Listener<Bitmap>() {
											public void onResponse(
													final Bitmap response) {
												news_img_1
														.setImageBitmap(response);
												File f = new File(
														MyPrivateCache.DEFAULT_CACHE_FOLDER
																+ File.separator
																+ item.getPicurl()
																		.replaceAll(
																				"/",
																				"_"));
												if (!f.exists()) {
													new LoadImageDataTask(
															response,
															item.getPicurl()
																	.replaceAll(
																			"/",
																			"_"),
															MyPrivateCache.DEFAULT_CACHE_FOLDER
																	+ File.separator,
															pic_url_1).execute("");
												}
											}
										}, 0, 0, Bitmap.Config.RGB_565,
										new Response.ErrorListener() {
											public void onErrorResponse(
													VolleyError error) {
												try {
													File f = new File(
															MyPrivateCache.DEFAULT_CACHE_FOLDER
																	+ File.separator
																	+ item.getPicurl()
																			.replaceAll(
																					"/",
																					"_"));
													if (f.exists()) {
														FileInputStream fis = new FileInputStream(
																MyPrivateCache.DEFAULT_CACHE_FOLDER
																		+ File.separator
																		+ item.getPicurl()
																				.replaceAll(
																						"/",
																						"_"));
														Bitmap b = BitmapFactory
																.decodeStream(fis);
														news_img_1
																.setImageBitmap(b);
														fis.close();
													} else {
														news_img_1
																.setImageDrawable(null);
														news_img_1
																.setBackgroundResource(R.drawable.home_loading);
													}
												} catch (Exception e) {
													news_img_1
															.setImageDrawable(null);
													news_img_1
															.setBackgroundResource(R.drawable.home_loading);
												}
											}
										});
								mQueue.add(imageRequest_homeImg_1);
							} else {
								Log.e(TAG, "news_img_1--->文件存在------------------");
								news_img_1.setImageDrawable(null);
								news_img_1
										.setBackgroundResource(R.drawable.home_loading);
								KJBitmap kjb = KJBitmap.create();
								kjb.configDefaultShape(1920, 1280);
								kjb.configOpenDiskCache(false);
								kjb.display(
										news_img_1,
										MyPrivateCache.DEFAULT_CACHE_FOLDER
												+ File.separator
												+ news_info_item_1.getPicurl()
														.replaceAll("/", "_"));
							}
						}
					} else {
						if (!f1.exists()) {
							Log.e(TAG, "文件走网络 1 .------------------");
							news_img_1.setImageDrawable(null);
							news_img_1
									.setBackgroundResource(R.drawable.home_loading);
							final NewsListInfo item = news_info_item_1;
							ImageRequest imageRequest_homeImg_1 = new ImageRequest(
									pic_url_1,
									new Listener<Bitmap>() {
										public void onResponse(
												final Bitmap response) {
											news_img_1.setImageBitmap(response);
											File f = new File(
													MyPrivateCache.DEFAULT_CACHE_FOLDER
															+ File.separator
															+ item.getPicurl()
																	.replaceAll(
																			"/",
																			"_"));
											if (!f.exists()) {
												new LoadImageDataTask(response,
														item.getPicurl()
																.replaceAll(
																		"/", "_"),
														MyPrivateCache.DEFAULT_CACHE_FOLDER
																+ File.separator,
														pic_url_1).execute("");
											}
										}
									}, 0, 0, Bitmap.Config.RGB_565,
									new Response.ErrorListener() {
										public void onErrorResponse(
												VolleyError error) {
											try {
												File f = new File(
														MyPrivateCache.DEFAULT_CACHE_FOLDER
																+ File.separator
																+ item.getPicurl()
																		.replaceAll(
																				"/",
																				"_"));
												if (f.exists()) {
													FileInputStream fis = new FileInputStream(
															MyPrivateCache.DEFAULT_CACHE_FOLDER
																	+ File.separator
																	+ item.getPicurl()
																			.replaceAll(
																					"/",
																					"_"));
													Bitmap b = BitmapFactory
															.decodeStream(fis);
													news_img_1.setImageBitmap(b);
													fis.close();
												} else {
													news_img_1
															.setImageDrawable(null);
													news_img_1
															.setBackgroundResource(R.drawable.home_loading);
												}
											} catch (Exception e) {
												news_img_1
														.setImageDrawable(null);
												news_img_1
														.setBackgroundResource(R.drawable.home_loading);
											}
										}
									});
							mQueue.add(imageRequest_homeImg_1);
						} else {
							Log.e(TAG, "news_img_1--->文件存在------------------");
							news_img_1.setImageDrawable(null);
							news_img_1
									.setBackgroundResource(R.drawable.home_loading);
							KJBitmap kjb = KJBitmap.create();
							kjb.configDefaultShape(1920, 1280);
							kjb.configOpenDiskCache(false);
							kjb.display(
									news_img_1,
									MyPrivateCache.DEFAULT_CACHE_FOLDER
											+ File.separator
											+ news_info_item_1.getPicurl()
													.replaceAll("/", "_"));
						}
					}
					ImageView is_member_1 = (ImageView) convertView
							.findViewById(R.id.is_member_1);
					is_member_1.setVisibility(View.GONE);
					TextView news_title_1 = (TextView) convertView
							.findViewById(R.id.news_title_1);
					TextView dir_news_support_1 = (TextView) convertView
							.findViewById(R.id.dir_news_support_1);
					TextView dir_comment_count_1 = (TextView) convertView
							.findViewById(R.id.dir_comment_count_1);
					TextView read_times_1 = (TextView) convertView
							.findViewById(R.id.read_times_1);
					// A view count of -1 hides the read icon and the count.
					if (-1 == news_info_item_1.getViewcount()) {
						ImageView readImg = (ImageView) convertView.findViewById(R.id.readImg_1);
						readImg.setVisibility(View.GONE);
						read_times_1.setVisibility(View.GONE);
					} else {
						read_times_1.setText("" + news_info_item_1.getViewcount());
					}
					if (1 == news_info_item_1.getIsmember()) {
						is_member_1.setVisibility(View.VISIBLE);
					} else {
						is_member_1.setVisibility(View.GONE);
					}
					news_title_1.setText((news_info_item_1.getTitle()
							.replaceAll("\r", "").replaceAll("\n", ""))
							+ "");
					dir_news_support_1.setText(news_info_item_1.getPraise()
							+ "");
					dir_comment_count_1.setText(news_info_item_1.getReplay()
							+ "");
					// The second slot starts hidden and is shown only after the second entry has
					// been fully bound.
					item_2_layout.setVisibility(View.GONE);
					// When no entry exists at firstIndex + 1, get throws and the catch keeps the
					// second slot hidden.
					try {
						final NewsListInfo news_info_item_2 = newsListInfoList
								.get(firstIndex + 1);

						item_2_layout.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								if (1 == news_info_item_2.getIsmember()) {
									Intent intent = new Intent(context,
											NoNameActivity.class);
									intent.putExtra("nid",
											news_info_item_2.getId());
									intent.putExtra("isMember", true);
									intent.putExtra("page_index", 0);
									intent.putExtra("position", position);
									intent.putExtra("cid",
											news_info_item_2.getSectionid());
									Bundle b = new Bundle();
									b.putString("from",
											"FlipHomePageFragmentBak");
									b.putSerializable("news_info",
											news_info_item_2);
									intent.putExtras(b);
									context.startActivity(intent);
								} else {
									Intent intent = new Intent(context,
											NoNameActivity.class);
									intent.putExtra("nid",
											news_info_item_2.getId());
									intent.putExtra("isMember", false);
									intent.putExtra("page_index", 0);
									intent.putExtra("position", position);
									intent.putExtra("cid",
											news_info_item_2.getSectionid());
									Bundle b = new Bundle();
									b.putString("from",
											"FlipHomePageFragmentBak");
									b.putSerializable("news_info",
											news_info_item_2);
									intent.putExtras(b);
									context.startActivity(intent);
								}
							}
						});

						final ImageView news_img_2 = (ImageView) convertView
								.findViewById(R.id.news_img_2);
						ImageView is_member_2 = (ImageView) convertView
								.findViewById(R.id.is_member_2);
						TextView news_title_2 = (TextView) convertView
								.findViewById(R.id.news_title_2);
						TextView dir_news_support_2 = (TextView) convertView
								.findViewById(R.id.dir_news_support_2);
						TextView dir_comment_count_2 = (TextView) convertView
								.findViewById(R.id.dir_comment_count_2);
						TextView read_times_2 = (TextView) convertView
								.findViewById(R.id.read_times_2);
						if (-1 == news_info_item_2.getViewcount()) {
							ImageView readImg = (ImageView) convertView.findViewById(R.id.readImg_2);
							readImg.setVisibility(View.GONE);
							read_times_2.setVisibility(View.GONE);
						} else {
							read_times_2.setText("" + news_info_item_2.getViewcount());
						}

						final String pic_url_2 = HttpClientUtils.listPicUrl
								+ news_info_item_2.getPicurl();
						File f2 = new File(
								MyPrivateCache.DEFAULT_CACHE_FOLDER
										+ File.separator
										+ news_info_item_2.getPicurl()
												.replaceAll("/", "_"));
						// The second slot follows the same image rules as the first, keyed by its
						// own picurl.
						if (!isWifiConnected(context)) {
							if (!isMobileConnected(context)) {
								// 无网络时本地文件存在则显示本地文件, 否则显示默认图片
								if (!isNeedReload(f2)) {
									Log.e(TAG, "news_img_2--->文件存在------------------");
									news_img_2.setImageDrawable(null);
									news_img_2
											.setBackgroundResource(R.drawable.home_loading);
									KJBitmap kjb = KJBitmap.create();
									kjb.configDefaultShape(1920, 1280);
									kjb.configOpenDiskCache(false);
									kjb.display(
											news_img_2,
											MyPrivateCache.DEFAULT_CACHE_FOLDER
													+ File.separator
													+ news_info_item_2.getPicurl()
															.replaceAll("/", "_"));
								} else {
									news_img_2.setImageDrawable(null);
									news_img_2
											.setBackgroundResource(R.drawable.home_loading);
								}

							} else {
								if (!f2.exists()) {
									Log.e(TAG, "文件走网络 2 .------------------");
									news_img_2.setImageDrawable(null);
									news_img_2
											.setBackgroundResource(R.drawable.home_loading);
									final NewsListInfo item = news_info_item_2;
									ImageRequest imageRequest_homeImg_2 = new ImageRequest(
											pic_url_2,
											new Listener<Bitmap>() {
												public void onResponse(
														final Bitmap response) {
													news_img_2
															.setImageBitmap(response);
													File f = new File(
															MyPrivateCache.DEFAULT_CACHE_FOLDER
																	+ File.separator
																	+ item.getPicurl()
																			.replaceAll(
																					"/",
																					"_"));

													if (!f.exists()) {
														new LoadImageDataTask(
																response,
																item.getPicurl()
																		.replaceAll(
																				"/",
																				"_"),
																MyPrivateCache.DEFAULT_CACHE_FOLDER
																		+ File.separator,
																pic_url_2)
																.execute("");
													} else {
														Log.e(TAG,
																"no need to load image.....................");
													}
												}
											}, 0, 0, Bitmap.Config.RGB_565,
											new Response.ErrorListener() {
												public void onErrorResponse(
														VolleyError error) {
													try {
														File f = new File(
																MyPrivateCache.DEFAULT_CACHE_FOLDER
																		+ File.separator
																		+ item.getPicurl()
																				.replaceAll(
																						"/",
																						"_"));
														if (f.exists()) {
															FileInputStream fis = new FileInputStream(
																	MyPrivateCache.DEFAULT_CACHE_FOLDER
																			+ File.separator
																			+ item.getPicurl()
																					.replaceAll(
																							"/",
																							"_"));
															Bitmap b = BitmapFactory
																	.decodeStream(fis);
															news_img_2
																	.setImageBitmap(b);
															fis.close();
														} else {
															news_img_2
																	.setBackgroundResource(R.drawable.home_loading);
														}
													} catch (Exception e) {
														news_img_2
																.setBackgroundResource(R.drawable.home_loading);
													}
												}
											});
									mQueue.add(imageRequest_homeImg_2);
								} else {
									Log.e(TAG, "news_img_2--->文件存在------------------");
									news_img_2.setImageDrawable(null);
									news_img_2
											.setBackgroundResource(R.drawable.home_loading);
									KJBitmap kjb = KJBitmap.create();
									kjb.configDefaultShape(1920, 1280);
									kjb.configOpenDiskCache(false);
									kjb.display(
											news_img_2,
											MyPrivateCache.DEFAULT_CACHE_FOLDER
													+ File.separator
													+ news_info_item_2.getPicurl()
															.replaceAll("/", "_"));
								}
							}
						} else {
							if (!f2.exists()) {
								Log.e(TAG, "文件走网络 2 .------------------");
								news_img_2.setImageDrawable(null);
								news_img_2
										.setBackgroundResource(R.drawable.home_loading);
								final NewsListInfo item = news_info_item_2;
								ImageRequest imageRequest_homeImg_2 = new ImageRequest(
										pic_url_2,
										new Listener<Bitmap>() {
											public void onResponse(
													final Bitmap response) {
												news_img_2
														.setImageBitmap(response);
												File f = new File(
														MyPrivateCache.DEFAULT_CACHE_FOLDER
																+ File.separator
																+ item.getPicurl()
																		.replaceAll(
																				"/",
																				"_"));
												if (!f.exists()) {
													new LoadImageDataTask(
															response,
															item.getPicurl()
																	.replaceAll(
																			"/",
																			"_"),
															MyPrivateCache.DEFAULT_CACHE_FOLDER
																	+ File.separator,
															pic_url_2).execute("");
												} else {
													Log.e(TAG,
															"no need to load image.....................");
												}
											}
										}, 0, 0, Bitmap.Config.RGB_565,
										new Response.ErrorListener() {
											public void onErrorResponse(
													VolleyError error) {
												try {
													File f = new File(
															MyPrivateCache.DEFAULT_CACHE_FOLDER
																	+ File.separator
																	+ item.getPicurl()
																			.replaceAll(
																					"/",
																					"_"));
													if (f.exists()) {
														FileInputStream fis = new FileInputStream(
																MyPrivateCache.DEFAULT_CACHE_FOLDER
																		+ File.separator
																		+ item.getPicurl()
																				.replaceAll(
																						"/",
																						"_"));
														Bitmap b = BitmapFactory
																.decodeStream(fis);
														news_img_2
																.setImageBitmap(b);
														fis.close();
													} else {
														news_img_2
																.setBackgroundResource(R.drawable.home_loading);
													}
												} catch (Exception e) {
													news_img_2
															.setBackgroundResource(R.drawable.home_loading);
												}
											}
										});
								mQueue.add(imageRequest_homeImg_2);
							} else {
								Log.e(TAG, "news_img_2--->文件存在------------------");
								news_img_2.setImageDrawable(null);
								news_img_2
										.setBackgroundResource(R.drawable.home_loading);
								KJBitmap kjb = KJBitmap.create();
								kjb.configDefaultShape(1920, 1280);
								kjb.configOpenDiskCache(false);
								kjb.display(
										news_img_2,
										MyPrivateCache.DEFAULT_CACHE_FOLDER
												+ File.separator
												+ news_info_item_2.getPicurl()
														.replaceAll("/", "_"));
							}
						}
						if (1 == news_info_item_2.getIsmember()) {
							is_member_2.setVisibility(View.VISIBLE);
						} else {
							is_member_2.setVisibility(View.GONE);
						}
						news_title_2.setText((news_info_item_2.getTitle()
								.replaceAll("\r", "").replaceAll("\n", ""))
								+ "");
						dir_news_support_2.setText(news_info_item_2.getPraise()
								+ "");
						dir_comment_count_2.setText(news_info_item_2.getReplay()
								+ "");
						item_2_layout.setVisibility(View.VISIBLE);
					} catch (Exception e) {
						item_2_layout.setVisibility(View.GONE);
					}
				} catch (Exception e) {
				}
			}
			return convertView;
		}
	}

	/**
	 * True when the file is absent, meaning the picture has not been saved yet.
	 */
	public static boolean isNeedReload(File f) {
		return f.exists() == false;
	}

	/**
	 * Animates the home pages back to the first. It does nothing before the view exists and
	 * swallows flip errors.
	 */
	public void autoFlipToPageOne() {
		if (null != mFlipView) {
			try {
				mFlipView.smoothFlipTo(0);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * On return, the full-screen menu swipe is restored when the pager is on page 0 and the
	 * gesture guide is gone, and an open menu is closed. If slidingMenu is still null when the
	 * swipe is restored, the throw skips the rest of the method.
	 */
	public void onResume() {
		super.onResume();
		try {
			if (isAdded()) {
				Log.e(TAG, "FlipHomePageFragment is on resume..............");
				mViewPager = (JazzyViewPager) getActivity().findViewById(
						R.id.mViewPager);
				ImageView img = (ImageView) getActivity().findViewById(
						R.id.gesture_1);
				if (mViewPager.getCurrentItem() == 0
						&& img.getVisibility() == View.GONE) {
					slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
				}
				if (null != slidingMenu && slidingMenu.isMenuShowing()) {
					slidingMenu.toggle();
				}
				View refresh_loading = this.refresh_loading;
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Closes the sliding menu if it is open when the fragment is destroyed.
	 */
	public void onDestroy() {
		super.onDestroy();
		if (null != slidingMenu && slidingMenu.isMenuShowing()) {
			slidingMenu.toggle();
		}
	}

	/**
	 * Reports NetworkInfo.isAvailable for the mobile network; it is false for a null context or
	 * when no mobile network info exists.
	 */
	public static boolean isMobileConnected(Context context) {
		boolean isMobileConnect = false;

		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mMobileNetworkInfo = mConnectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (mMobileNetworkInfo != null) {
				isMobileConnect = mMobileNetworkInfo.isAvailable();
			}
		}

		return isMobileConnect;
	}

	/**
	 * Reports NetworkInfo.isAvailable for Wi-Fi; it is false for a null context or when no Wi-Fi
	 * network info exists.
	 */
	public static boolean isWifiConnected(Context context) {
		boolean isWifiConnect = false;

		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mWiFiNetworkInfo = mConnectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (mWiFiNetworkInfo != null) {
				isWifiConnect = mWiFiNetworkInfo.isAvailable();
			}
		}

		return isWifiConnect;
	}

	/**
	 * Consumes every touch on views that use this fragment as their touch listener.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

}
