/*
 * Shows one news section's articles in a pull-to-refresh grid, fetched page by page with signed
 * HTTP GETs, and opens a side popup listing sections fetched by a second request. onCreateView
 * reads the "info" argument, and setUpView binds the views and starts the first load through
 * initData and doNewsSectionId. Both requests report back to the single callback requestComplete,
 * which routes by tag: 306 to updateSectionListUI and 327 to updateSectionMenuListUI. The static
 * page counter is the shared paging state. A pull-down resets it to 1, a pull-up increments it,
 * and a load that adds no items steps it back. Errors reach the user as handler message codes
 * turned into dialogs.
 */
package com.privara.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.dorrolor.observe.adapter.DirectoryNewsCategoryAdapter;
import com.dorrolor.observe.adapter.RoundTableGridAdapter;
import com.dorrolor.observe.constant.CommonConstant;
import com.dorrolor.observe.entity.DiretoryNewsCategoryInfo;
import com.dorrolor.observe.entity.NewsListInfo;
import com.dorrolor.observe.util.CurrentUserInfo;
import com.dorrolor.observe.util.HttpAysnTaskInterface;
import com.dorrolor.observe.util.HttpClientUtils;
import com.dorrolor.observe.util.MessageDialogUtil;
import com.dorrolor.observe.view.GifMovieView;
import com.dorrolor.slidingmenu.lib.SlidingMenu;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is the click listener for its own buttons and for the views inside the popup, the
 * HTTP callback for both requests, and the grid's item listener.
 */
public class NewsDirectoryPageFragment extends Fragment implements
		View.OnClickListener, HttpAysnTaskInterface, AdapterView.OnItemClickListener {
	private static final String TAG = "NewsDirectoryPageFragment--";
	/**
	 * Single cached instance that newInstance hands out.
	 */
	public static NewsDirectoryPageFragment newsDirectoryPageFragment;
	/**
	 * Formats the current time for the pull-to-refresh "last updated" label.
	 */
	private static final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	protected SlidingMenu side_drawer;
	private Activity activity;
	/**
	 * Static, so every instance of this class shares one counter; onCreate and onCreateView reset
	 * it to 1.
	 */
	private static int page = 1;
	/**
	 * Number of articles asked for per request.
	 */
	private static int pagesize = 8;
	private TextView dir_title;
	private ImageView dir_slide_menu,home_img_btn,head_img_home;
	private EditText keywords;
	private PullToRefreshGridView mPullRefreshGridView;
	private GridView roundTableGridView;
	private MessageDialogUtil messageDialog;
	private GifMovieView loading;
	private GifMovieView loading2;
	/**
	 * Every article loaded so far across pages, in grid order; onItemClick indexes it by grid
	 * position, so it must stay the list the adapter was built from.
	 */
	private ArrayList<NewsListInfo> newsListInfoList = new ArrayList<NewsListInfo>();
	private DiretoryNewsCategoryInfo info;
	private RelativeLayout back_btn;
	private View location_show, electronic_btn;
	PopupWindow popupWindow;
	private RelativeLayout btn_inMy;
	private RelativeLayout btn_set;
	private ImageView dir_back_btn;
	private RelativeLayout search_layout;
	private View hiden_view;
	RelativeLayout toutiao_btn;
	private ListView dirListView;
	private DirectoryNewsCategoryAdapter diretoryNewsCategoryAdapter;
	/**
	 * Section entries behind the popup list, which are offset by one from list positions because
	 * of the header view.
	 */
	private ArrayList<DiretoryNewsCategoryInfo> diretoryNewsCategoryInfolist = new ArrayList<DiretoryNewsCategoryInfo>();

	/**
	 * Returns the same object on every call and sets no arguments, so whoever shows it must supply
	 * a Bundle with "info" before onCreateView runs.
	 */
	public static NewsDirectoryPageFragment newInstance() {
		if (newsDirectoryPageFragment == null) {
			newsDirectoryPageFragment = new NewsDirectoryPageFragment();
		}
		return newsDirectoryPageFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle args = getArguments();
		Log.e(TAG, args + "");
		// Restarts paging for this instance, since the counter may have been advanced by an
		// earlier one.
		page = 1;
		newsListInfoList = new ArrayList<NewsListInfo>();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		// Kept for onClick and the menu request, which use it instead of getActivity().
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_directory_fragment, null);
		// The section must be present: setUpView reads its name and every grid request sends its
		// id.
		info = (DiretoryNewsCategoryInfo) getArguments().getSerializable("info");
		page = 1;
		newsListInfoList = new ArrayList<NewsListInfo>();
		setUpView(view);
		addListener();
		return view;
	}

	public void setUpView(View view) {
		messageDialog = new MessageDialogUtil(getActivity());
		mPullRefreshGridView = (PullToRefreshGridView) view.findViewById(R.id.pull_refresh_grid);
		roundTableGridView = mPullRefreshGridView.getRefreshableView();
		dir_title = (TextView) view.findViewById(R.id.dir_title);
		loading = (GifMovieView) view.findViewById(R.id.loading);
		home_img_btn = (ImageView) view.findViewById(R.id.home_img_btn);
		dir_slide_menu = (ImageView) view.findViewById(R.id.dir_slide_menu);
		head_img_home = (ImageView) view.findViewById(R.id.head_img_home);
		location_show = view.findViewById(R.id.location_show);
		// String.valueOf turns a null name into the text "null" rather than failing.
		dir_title.setText(new StringBuilder(String.valueOf(info.getName())).toString());
		// A transparent selector removes the default press highlight on grid cells.
		roundTableGridView.setSelector(new ColorDrawable(0));
		// The spinner shows and the grid stays hidden until updateSectionListUI gets a first
		// non-empty page.
		loading.setVisibility(View.VISIBLE);
		mPullRefreshGridView.setVisibility(View.GONE);
		initData();
	}

	public void initData() {
			doNewsSectionId();
	}

	/**
	 * Sends the request for the current page, tagged 306 so requestComplete can route the reply;
	 * the signature is the md5 of "id$times$key".
	 */
	public void doNewsSectionId() {
		try {
			Long times = System.currentTimeMillis();
			String url = getResources().getString(R.string.news_get_sectionid);
			RequestParams params = new RequestParams();
			params.put("sectionid", info.getId());
			params.put("page", page);
			params.put("pagesize", pagesize);
			// The timestamp is both sent and part of the signature, so each request carries a
			// different sign.
			params.put("times", times);
			params.put("sign", HttpClientUtils.md5(info.getId() + "$" + times + "$"
					+ getResources().getString(R.string.key)));
			Log.i(TAG, "parma:" + params.toString());
			HttpClientUtils client = new HttpClientUtils();
			client.get(getActivity(), 306, url, params, this);
		} catch (Exception e) {
			Log.e(TAG, "doNewsSectionId_Error:" + e.toString());
			// If the request cannot even be sent, the page just advanced by a pull-up is undone so
			// the next pull retries it.
			if (page > 1) {
				page--;
			}
			sendMessageHandler(100);
		}
	}

	public void addListener() {
		dir_slide_menu.setOnClickListener(this);
		home_img_btn.setOnClickListener(this);
		// OnRefreshListener2 gives separate callbacks for pulling down (reload) and pulling up
		// (next page).
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						String label = format.format(new Date());
						mPullRefreshGridView.getLoadingLayoutProxy()
								.setLastUpdatedLabel("最后更新时间:" + label);
						// Back to page 1 so updateSectionListUI replaces the list instead of
						// appending.
						page = 1;
						doNewsSectionId();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						String label = format.format(new Date());
						mPullRefreshGridView.getLoadingLayoutProxy()
								.setLastUpdatedLabel("最后更新时间:" + label);
						// Advanced before the request; requestComplete undoes it when nothing is
						// appended. Example: page 2 goes to 3, the server returns an empty list,
						// and page drops back to 2.
						NewsDirectoryPageFragment.page++;
						doNewsSectionId();
					}
				});
		mPullRefreshGridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The grid position indexes newsListInfoList directly, which matches because the adapter
		// is built from that same list.
		Intent intent = new Intent(getActivity(), NoNameActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("news_info", newsListInfoList.get(position));
		intent.putExtras(b);
		startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		// Handles ids from both the fragment layout and the popup's header and content views,
		// since all of them register this fragment as listener.
		switch (v.getId()) {
	    case R.id.rl1:
	    	Intent intent = new Intent(getActivity(),SearchMainActivity.class);
    		startActivity(intent);
	    	
	      break;
	    case R.id.btn_directory_set:
	    	Intent intentSet = new Intent(activity, SettingActivity.class);
	    	activity.startActivity(intentSet);
	      break;
		case R.id.btn_inMy:
			// A userId of 0 sends the user to login. Otherwise isVip "1" opens the VIP screen, and
			// "0" or any other value opens the plain user screen.
			if (0 == (CurrentUserInfo.userId)) {
				Intent intent1 = new Intent(activity, LoginActivity.class);
				activity.startActivity(intent1);
			} else if (0 != (CurrentUserInfo.userId)&& "1".equals(CurrentUserInfo.isVip)) {
				Intent intent1 = new Intent(activity,UserNameVIPActivity.class);
				activity.startActivity(intent1);
			} else if (0 != (CurrentUserInfo.userId)&& "0".equals(CurrentUserInfo.isVip)) {
				Intent intent1 = new Intent(activity, UserNameActivity.class);
				activity.startActivity(intent1);
			} else {
				Intent intent1 = new Intent(activity, UserNameActivity.class);
				activity.startActivity(intent1);
			}

			break;
		case R.id.toutiao_btn:
			Intent intent1 = new Intent(activity, FlipPageMainActivity.class);
			activity.startActivity(intent1);
			break;
		case R.id.electronic_btn:
			Intent intent2 = new Intent(activity,ElectronicTelgramActivity.class);
			activity.startActivity(intent2);
			break;
			case R.id.elec_magazine:
				Intent intentMagazine = new Intent(getActivity(),ElectronicTelgramActivity.class);
				startActivity(intentMagazine);
				break;
		case R.id.dir_slide_menu:
				initPopWindow();
				break;
			case R.id.dir_back_btn:
				// The back button exists only inside the popup, so there is nothing to dismiss
				// before initPopWindow has run.
				if (popupWindow!=null) {
					popupWindow.dismiss();
				}
				break;
			case R.id.home_img_btn:
				Intent intentHome = new Intent(getActivity(), FlipPageMainActivity.class);
				startActivity(intentHome);
				break;

		}
	}
	@Override
	public void requestComplete(Object tag, Object result, boolean complete) {
		// Runs for every reply, whatever its tag or outcome, so the refresh header never stays
		// spinning.
		mPullRefreshGridView.onRefreshComplete();
		if ((Integer) tag == 306) {
			// The size before parsing shows afterwards whether the reply appended any items.
			int sizeBefore = newsListInfoList.size();
			if (complete) {
				String result_Str = (String) result;
				if (result_Str != null) {
					try {
						JSONObject obj = new JSONObject(result_Str);
						Log.i(TAG, result_Str);
						// optBoolean yields false when the key is absent, so such a reply shows
						// errorinfo instead of data.
						Boolean breturn = obj.optBoolean("breturn");
						if (breturn) {
							JSONObject jsonObj = obj.getJSONObject("object");
							updateSectionListUI(jsonObj);
						} else {
							String errInfo = obj.optString("errorinfo");
							messageDialog.showWrongMessage(new StringBuilder(String.valueOf(errInfo)).toString());
						}
					} catch (Exception e) {
						// Unparseable JSON or a missing "object" is reported with code 103, the
						// server response error.
						sendMessageHandler(103);
					}
				}
			} else {
				sendMessageHandler(103);
			}
			// Only pages above 1 are rolled back. A failed or empty page 1 leaves the counter at
			// 1, so a later pull-up asks for page 2.
			if (page > 1 && newsListInfoList.size() == sizeBefore) {
				page--;
			}
		}
		// Menu replies are ignored when the call fails or breturn is false, which leaves the popup
		// list hidden.
		if ((Integer) tag == 327) {
			if (complete) {
				String result_Str = (String) result;
				if (result_Str != null) {
					try {
						JSONObject obj = new JSONObject(result_Str);
						Log.i(TAG, result_Str);
						Boolean breturn = obj.optBoolean("breturn");
						if (breturn) {
							JSONArray jsonArray = obj.getJSONArray("object");
							updateSectionMenuListUI(jsonArray);
						}
					} catch (Exception e) {
					}
				}
			}
		}
	}
	
	/**
	 * Turns a reply into articles and refreshes the grid. An empty or missing "newsList" shows a
	 * message and returns with the list untouched, which lets requestComplete roll the page back.
	 */
	public void updateSectionListUI(JSONObject jsonObj) {
		try {
			JSONArray newsListArray = jsonObj.optJSONArray("newsList");
			if (newsListArray == null|| newsListArray.length() == 0) {
				messageDialog.showWrongMessage("暂无更多结果!");
				return;
			}
			ArrayList<NewsListInfo> newsListInfoListTemp = new ArrayList<NewsListInfo>();
			for (int i = 0; i < newsListArray.length(); i++) {
				JSONObject item = (JSONObject) newsListArray.get(i);
				NewsListInfo info = new NewsListInfo();
				// The opt getters give 0, "" or false for missing fields, so a partial item still
				// becomes an entry.
				info.setId(Long.valueOf(0 + item.optLong("id")));
				info.setTitle(item.optString("title"));
				info.setAuthor(item.optString("author"));
				info.setAuthorid(Long.valueOf(item.optLong("authorid")));
				info.setTag(item.optString("tag"));
				info.setKeylist(item.optString("keylist"));
				info.setOrigin(item.optString("origin"));
				info.setOriginurl(item.optString("originurl"));
				info.setSectionid(Long.valueOf(item.optLong("sectionid")));
				info.setTopicid(Long.valueOf(item.optLong("topicid")));
				info.setGroupid(Long.valueOf(item.optLong("groupid")));
				info.setIsstick(item.optBoolean("isstick"));
				info.setIsspecial(Integer.valueOf(item.optInt("isspecial")));
				info.setIsreplay(Integer.valueOf(item.optInt("isreplay")));
				info.setIsmember(Integer.valueOf(item.optInt("ismember")));
				info.setIsadvertise(Boolean.valueOf(item.optBoolean("isadvertise")));
				info.setIssendmsg(Boolean.valueOf(item.optBoolean("issendmsg")));
				info.setReplay(Long.valueOf(item.optLong("replay")));
				info.setPraise(Long.valueOf(item.optLong("praise")));
				info.setPicurl(item.optString("picurl"));
				info.setViewcount(Long.valueOf(item.optLong("viewcount")));
				info.setCollectcount(Long.valueOf(item.optLong("collectcount")));
				info.setTemplateid(Long.valueOf(item.optLong("templateid")));
				info.setNoweditid(Long.valueOf(item.optLong("noweditid")));
				info.setNoweditname(item.optString("noweditname"));
				info.setEditlocktime(item.optString("editlocktime"));
				info.setEditer(item.optString("editer"));
				info.setEditername(item.optString("editername"));
				info.setDutyedit(item.optString("dutyedit"));
				info.setDutyeditname(item.optString("dutyeditname"));
				info.setPublishtime(Long.valueOf(item.optLong("publishtime")));
				info.setPublisher(item.optString("publisher"));
				info.setPublishername(item.optString("publishername"));
				info.setIspublish(item.optString("ispublish"));
				info.setAuditer(item.optString("auditer"));
				info.setRejectreason(item.optString("rejectreason"));
				info.setPreannouncetime(item.optString("preannouncetime"));
				info.setAddtime(Long.valueOf(item.optLong("addtime")));
				info.setAdduser(item.optString("adduser"));
				info.setEdittime(Long.valueOf(item.optLong("edittime")));
				info.setEdittimeuser(item.optString("edittimeuser"));
				info.setSlock(item.optString("slock"));
				newsListInfoListTemp.add(info);
			}
			// The first page replaces what was shown instead of being appended to it.
			if (page == 1) {
				newsListInfoList = new ArrayList<NewsListInfo>();
			}
			newsListInfoList.addAll(newsListInfoListTemp);
			// A new adapter is built on every load rather than updating the old one.
			RoundTableGridAdapter newsAdapter = new RoundTableGridAdapter(getActivity(), newsListInfoList);
			roundTableGridView.setAdapter(newsAdapter);
			newsAdapter.notifyDataSetChanged();
			if (page > 1) {
				// On later pages selection jumps to the end of the grid so the appended items are
				// in view.
				roundTableGridView.setSelection(newsAdapter.getCount());
			}
			mPullRefreshGridView.onRefreshComplete();
			loading.setVisibility(View.GONE);
			mPullRefreshGridView.setVisibility(View.VISIBLE);
		} catch (Exception ex) {
			// A malformed item aborts the whole page before the list is touched and reports code
			// 100, the parse error.
			mPullRefreshGridView.onRefreshComplete();
			sendMessageHandler(100);
		}
	}
	
	/**
	 * Routes error codes through the handler, which shows the matching dialog.
	 */
	public void sendMessageHandler(int messageCode) {
		Message msg = new Message();
		msg.what = messageCode;
		handler.sendMessage(msg);
	}
	
	/**
	 * Maps codes to messages: 100 parse error, 102 network error, 103 server response error; any
	 * other code is ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				messageDialog
						.showWrongMessage(getResources().getString(R.string.DATA_PARSE_ERROR));
				break;
			case 102:
				messageDialog.showWrongMessage(getResources().getString(R.string.INTENET_ERROR));
				break;
			case 103:
				messageDialog.showWrongMessage(getResources()
						.getString(R.string.SERVER_RESPONSE_ERROR));
				break;
			}
		}
	};

	/**
	 * Rebuilt on each popup open, so the views and listeners are fresh every time.
	 */
	View headView = null, contentView = null;

	@SuppressLint("NewApi")
	private void initPopWindow() {
		try {
			contentView = LayoutInflater.from(getActivity().getApplicationContext()).inflate(
							R.layout.activity_directory_2, null);
			headView = LayoutInflater.from(getActivity().getApplicationContext()).inflate(
					R.layout.activity_directory_2_head, null);
			btn_inMy = (RelativeLayout) headView.findViewById(R.id.btn_inMy);
			btn_set = (RelativeLayout) headView.findViewById(R.id.btn_directory_set);
			search_layout=(RelativeLayout) headView.findViewById(R.id.rl1);
			toutiao_btn = (RelativeLayout) contentView.findViewById(R.id.toutiao_btn);
			dir_back_btn = (ImageView) contentView.findViewById(R.id.dir_back_btn);
			hiden_view = contentView.findViewById(R.id.hiden_view);
			loading2 = (GifMovieView) contentView.findViewById(R.id.loading);
			electronic_btn = headView.findViewById(R.id.electronic_btn);
			dirListView = (ListView) contentView.findViewById(R.id.dirListView);
			// The header is added before any adapter is set, and it takes list position 0, which
			// DirListViewOnItemClickListener skips.
			dirListView.addHeaderView(headView);
			dir_back_btn.setOnClickListener(this);
			btn_inMy.setOnClickListener(this);
			search_layout.setOnClickListener(this);
			btn_set.setOnClickListener(this);
			electronic_btn.setOnClickListener(this);
			toutiao_btn.setOnClickListener(this);
			// Hidden until updateSectionMenuListUI fills it, with the second spinner showing
			// meanwhile.
			dirListView.setVisibility(View.GONE);
			initDataMenu();
			// Screen width minus 200 pixels; on a 1080-pixel-wide screen the popup is 880 wide.
			popupWindow = new PopupWindow(CommonConstant.widthPixels - 200,
					ViewGroup.LayoutParams.FILL_PARENT);
			contentView.setBackgroundColor(Color.WHITE);
			contentView.setAlpha((float) 0.7);
			popupWindow.setContentView(contentView);
			popupWindow.setFocusable(true);
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.showAsDropDown(head_img_home);
			// Lifting a touch to the right of pop_layout's width closes the popup. Every touch is
			// consumed, so none reaches the views underneath.
			contentView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int weight = contentView.findViewById(R.id.pop_layout)
							.getWidth();
					int x = (int) event.getX();
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (x > weight) {
							popupWindow.dismiss();
						}
					}
					return true;
				}
			});
		} catch (Exception e) {
			Log.e(TAG, "initPopWindow-->" + e.toString());
		}

	}

	private void initDataMenu() {
			doSectionMenuList();
	}

	/**
	 * Requests the section list, tagged 327, signed with the md5 of "times$key", without a section
	 * id.
	 */
	private void doSectionMenuList() {
		try {
			Long times = System.currentTimeMillis();
			String url = activity.getResources().getString(R.string.section_list);
			RequestParams params = new RequestParams();
			params.put("times", times);
			params.put("sign", HttpClientUtils.md5(times
					+ "$" + activity.getResources().getString(R.string.key)));
			Log.i(TAG, "parma:" + params.toString());
			HttpClientUtils client = new HttpClientUtils();
			client.get(activity, 327, url, params, this);
		} catch (Exception e) {
			Log.e(TAG, "doSectionList_Error:" + e.toString());
		}
	}

	/**
	 * Rebuilds the section list from the reply, attaches the click listener and swaps the spinner
	 * for the list. Parse errors leave the list hidden and show nothing.
	 */
	public void updateSectionMenuListUI(JSONArray jsonArray) {
		try {
			// the menu is reloaded every time the popup opens
			diretoryNewsCategoryInfolist.clear();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = (JSONObject) jsonArray.get(i);
				DiretoryNewsCategoryInfo info = new DiretoryNewsCategoryInfo();
				info.setId(0 + obj.optLong("id"));
				info.setName(obj.optString("name"));
				diretoryNewsCategoryInfolist.add(info);
			}
			diretoryNewsCategoryAdapter = new DirectoryNewsCategoryAdapter(diretoryNewsCategoryInfolist, activity);
			dirListView.setAdapter(diretoryNewsCategoryAdapter);
			diretoryNewsCategoryAdapter.notifyDataSetChanged();
			dirListView.setOnItemClickListener(new DirListViewOnItemClickListener());
			dirListView.setVisibility(View.VISIBLE);
			loading2.setVisibility(View.GONE);
		} catch (Exception e) {

		}
	}

	/**
	 * Opens the chosen section in FlipPageMainActivity, passing the section and its index in
	 * diretoryNewsCategoryInfolist as page_index.
	 */
	class DirListViewOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position 0 is the list's header view
			if (position < 1) {
				return;
			}
			// List positions are one past data indexes because of the header; position 3 maps to
			// entry 2.
			DiretoryNewsCategoryInfo diretoryNewsCategoryInfo = diretoryNewsCategoryInfolist.get(position - 1);
			// Entries with id -1 open only when they are the first row (position 1), and then with
			// page_index 0; at any other row they do nothing.
			if (-1 != diretoryNewsCategoryInfo.getId()) {
				Intent intent = new Intent(getActivity(),FlipPageMainActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("info", diretoryNewsCategoryInfo);
				Log.e(TAG, "position-->" + position);
				b.putInt("page_index", position - 1);
				intent.putExtras(b);
				startActivity(intent);
			} else {
				if (position == 1) {
					Intent intent = new Intent(getActivity(),FlipPageMainActivity.class);
					Bundle b = new Bundle();
					b.putSerializable("info", diretoryNewsCategoryInfo);
					b.putInt("page_index", 0);
					intent.putExtras(b);
					startActivity(intent);
				}
			}
		}
	}
}
