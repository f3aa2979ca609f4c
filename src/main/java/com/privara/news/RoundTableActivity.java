/*
 * Shows the news items of one section, passed in as the "info" extra, in a pull-to-refresh grid,
 * and offers a slide-in popup listing every section. onCreate builds the views, which sends the
 * first page request. HttpClientUtils then calls requestComplete with tag 306 for section news or
 * 327 for the section list, and requestComplete hands the parsed JSON to updateSectionListUI or
 * updateSectionMenuListUI. Paging rests on two fields: page, the page being requested, and
 * loadedPage, the last page that returned items; the pull handlers set page before each request.
 * Failures become message codes that the Handler shows as toasts.
 */
package com.privara.news;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.supertoasts.util.AppToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.dorrolor.observe.adapter.DirectoryNewsCategoryAdapter;
import com.dorrolor.observe.adapter.RoundTableGridAdapter;
import com.dorrolor.observe.constant.CommonConstant;
import com.dorrolor.observe.entity.DiretoryNewsCategoryInfo;
import com.dorrolor.observe.entity.NewsListInfo;
import com.dorrolor.observe.util.BaseActivity;
import com.dorrolor.observe.util.HttpClientUtils;
import com.dorrolor.observe.util.MessageDialogUtil;
import com.dorrolor.observe.view.GifMovieView;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoundTableActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private static final String TAG = "RoundTableActivity--:";
	/**
	 * Shared by both pull handlers to stamp the last-updated label on the refresh header.
	 */
	private static final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Each grid's own requested page number. A pull-down resets it to 1.
	 */
	private int page = 1;
	/**
	 * Starts at 0, so a pull-up before any successful load requests page 1.
	 */
	private int loadedPage = 0;// 最后成功加载的页码
	/**
	 * Sent with every news request as the number of items the server returns per page.
	 */
	private static int pagesize = 8;// 每页显示条数
	/**
	 * Static, so every instance of this activity in the process shares one list;
	 * DirListViewOnItemClickListener reads it by the position the adapter reports.
	 */
	private static ArrayList<DiretoryNewsCategoryInfo> diretoryNewsCategoryInfolist = new ArrayList<DiretoryNewsCategoryInfo>();// 目录列表数据
	private PullToRefreshGridView mPullRefreshGridView;
	private GridView roundTableGridView;
	private GifMovieView loading;// 加载数据中
	private RelativeLayout back_btn;
	private ImageView back_img;
	private RelativeLayout callback;// 返回按钮
	private RelativeLayout search_layout;// 搜索
	private RelativeLayout btn_inMy;// 我的
	private RelativeLayout btn_set;// 系统设置
	private EditText keywords;
	private ImageView dir_slide_menu;
	private DiretoryNewsCategoryInfo info;
	/**
	 * Replaced when page 1 loads and appended to for later pages; onItemClick indexes it by grid
	 * position.
	 */
	private ArrayList<NewsListInfo> newsListInfoList = new ArrayList<NewsListInfo>();
	private MessageDialogUtil messageDialog;
	private ListView dirListView;// 目录列表
	private TextView dir_title;// 标题
	private ImageView dir_back_btn;// 目录列表返回按钮
	private View hiden_view;// 加载数据显示控制
	private View loading2;// 加载数据控制控件
	private DirectoryNewsCategoryAdapter directoryNewsCategoryAdapter;
	private View electronic_btn;// 电子报
	private ImageView head_img_home,home_img_btn;
	/**
	 * Stays null until the menu is first opened; each tap on the menu button creates a new popup.
	 */
	PopupWindow popupWindow;// 目录PopupWindo
	View contentView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_round_table);
		// The extra must be present, since setupView and doNewsSectionId read it without a null
		// check.
		info = (DiretoryNewsCategoryInfo) getIntent().getSerializableExtra("info");
		setupView();
		addListener();
	}

	@Override
	public void setupView() {
		messageDialog = new MessageDialogUtil(RoundTableActivity.this);
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
		roundTableGridView = mPullRefreshGridView.getRefreshableView();
		loading = (GifMovieView) findViewById(R.id.loading);
		callback = (RelativeLayout) findViewById(R.id.btn_callback);
		dir_title = (TextView) findViewById(R.id.dir_title);
		dir_slide_menu = (ImageView) findViewById(R.id.dir_slide_menu);
		head_img_home=(ImageView)findViewById(R.id.head_img_home);
		home_img_btn=(ImageView)findViewById(R.id.home_img_btn);
		// Concatenating with "" shows the text "null" rather than throwing when the name is null.
		dir_title.setText(info.getName() + "");
		roundTableGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));// 去掉单击变色
		// The spinner shows and the grid stays hidden until requestComplete swaps them on the
		// first response.
		loading.setVisibility(View.VISIBLE);
		mPullRefreshGridView.setVisibility(View.GONE);
		// The request is sent here, so info must already be read, which is why onCreate reads the
		// extra before setupView.
		initData();
	}

	/**
	 * 加载数据
	 */
	public void initData() {
		doNewsSectionId();
	}

	/**
	 * 列表
	 */
	public void doNewsSectionId() {
		try {
			// The same timestamp goes into both the times parameter and the signature, so the two
			// values match.
			Long times = System.currentTimeMillis();
			String url = getResources().getString(R.string.news_get_sectionid);
			RequestParams params = new RequestParams();
			params.put("sectionid", info.getId());
			params.put("page", page);
			params.put("pagesize", pagesize);
			params.put("times", times);
			// The signed string is the section id, "$", the timestamp, "$" and the key resource.
			// For id 5 and timestamp T it is "5$T$" followed by the key.
			params.put("sign", HttpClientUtils.md5(info.getId() + "$" + times + "$" + getResources().getString(R.string.key)));
			Log.i(TAG, "parma:" + params.toString());
			HttpClientUtils client = new HttpClientUtils();
			// Tag 306 makes requestComplete treat the reply as section news.
			client.get(RoundTableActivity.this, 306, url, params, RoundTableActivity.this);
		} catch (Exception e) {
			Log.e(TAG, "doNewsSectionId_Error:" + e.toString());
			// Code 100 shows the data-parse-error toast.
			sendMessageHandler(100);
		}
	}

	/**
	 * 监听事件
	 */
	@Override
	public void addListener() {
		dir_slide_menu.setOnClickListener(this);
		home_img_btn.setOnClickListener(this);
		callback.setOnClickListener(this);
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				String label = format.format(new Date());
				mPullRefreshGridView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
				// The page is reset before the request. The list is replaced only when the first
				// page arrives with items.
				page = 1;
				// 下拉刷新
				doNewsSectionId();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				String label = format.format(new Date());
				mPullRefreshGridView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
				// The page after the last loaded one is requested. The response is then appended
				// after the items already shown.
				page = loadedPage + 1;
				doNewsSectionId();
				// 上拉刷新
			}
		});
		mPullRefreshGridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The grid adapter is built from newsListInfoList, so the position maps straight into that
		// list.
		Intent intent = new Intent(RoundTableActivity.this, NoNameActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("news_info", newsListInfoList.get(position));
		intent.putExtras(b);
		startActivity(intent);
	}

	/*
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Read on every click, though only the personal-center case uses it.
		Long userid = chechUserid();
		switch (v.getId()) {
		case R.id.rl1:// 搜索
			Intent intent = new Intent(RoundTableActivity.this, SearchMainActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_directory_set:// 设置
			intent = new Intent(RoundTableActivity.this, SettingActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_inMy:// 个人中心
			// A user id of 0 means nobody is logged in, so the login screen opens.
			if (0 == userid) {
				// 跳转登录
				intent = new Intent(RoundTableActivity.this, LoginActivity.class);
				startActivity(intent);
			} else if (0 != userid && isVip()) {
				// VIP用户
				intent = new Intent(RoundTableActivity.this, UserNameVIPActivity.class);
				startActivity(intent);
			} else if (0 != userid && !isVip()) {
				// 注册用户
				intent = new Intent(RoundTableActivity.this, UserNameActivity.class);
				startActivity(intent);
			} else {
				// 游客
				intent = new Intent(RoundTableActivity.this, UserNameActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.electronic_btn:// 电子报
			intent = new Intent(RoundTableActivity.this, ElectronicTelgramActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_callback:// 首页
			intent = new Intent(RoundTableActivity.this, DirectoryActivity.class);
			startActivity(intent);
			break;
		case R.id.dir_slide_menu:
			// Each tap inflates a fresh popup and requests the section list again.
			initPopWindow();
			break;
		case R.id.home_img_btn:
			intent = new Intent(RoundTableActivity.this, FlipPageMainActivity.class);
			startActivity(intent);
			break;
		case R.id.dir_back_btn:
			// The back button lives inside the popup content, so it can only be tapped while a
			// popup exists.
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 弹出框初始化
	 */
	private void initPopWindow() {
		try {
			// The content is inflated anew each time, so the view fields below always point at the
			// newest popup.
			contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_directory_2, null);
			btn_inMy = (RelativeLayout) contentView.findViewById(R.id.btn_inMy);// 我的
			btn_set = (RelativeLayout) contentView.findViewById(R.id.btn_directory_set);// 设置
			search_layout = (RelativeLayout) contentView.findViewById(R.id.rl1);// 搜索
			dir_back_btn = (ImageView) contentView.findViewById(R.id.dir_back_btn);// 返回
			hiden_view = contentView.findViewById(R.id.hiden_view);// 隐藏数据
			loading2 = contentView.findViewById(R.id.loading);// 加载部分
			electronic_btn = contentView.findViewById(R.id.electronic_btn);
			dirListView = (ListView) contentView.findViewById(R.id.dirListView);// 目录-列表
			// The popup's buttons are routed into this activity's onClick switch.
			search_layout.setOnClickListener(this);
			dir_back_btn.setOnClickListener(this);
			btn_inMy.setOnClickListener(this);
			btn_set.setOnClickListener(this);
			electronic_btn.setOnClickListener(this);
			// The list stays hidden until updateSectionMenuListUI fills it.
			dirListView.setVisibility(View.GONE);// 未获取数据之前
			// The request goes out before the popup is shown; its reply arrives later through
			// requestComplete with tag 327.
			initDataMenu();
			// The popup is 200 pixels narrower than the screen. On a 1080-pixel-wide screen it is
			// 880 pixels wide.
			popupWindow = new PopupWindow(CommonConstant.widthPixels - 200, LayoutParams.MATCH_PARENT);
			contentView.setBackgroundColor(Color.WHITE);
			contentView.setAlpha(0.5f);
			popupWindow.setContentView(contentView);
			popupWindow.setFocusable(true);// 点击空白处时，隐藏掉pop窗口
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(true);
			// The popup is anchored just below the header image.
			popupWindow.showAsDropDown(head_img_home);
			// 触摸事件
			contentView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// A touch released to the right of pop_layout's width counts as a tap outside
					// the menu and closes the popup.
					int weight = contentView.findViewById(R.id.pop_layout).getWidth();
					int x = (int) event.getX();
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (x > weight) {
							popupWindow.dismiss();
						}
					}
					// Returning true consumes every touch on the content view, not only the ones
					// that close it.
					return true;
				}
			});
		} catch (Exception e) {
		}

	}

	/**
	 * 获取数据目录数据
	 */
	private void initDataMenu() {
		doSectionMenuList();
	}

	/**
	 * 获取目录数据
	 */
	private void doSectionMenuList() {
		try {
			Long times = System.currentTimeMillis();
			String url = getResources().getString(R.string.section_list);
			RequestParams params = new RequestParams();
			params.put("times", times);
			// Unlike the news request, this signature covers only the timestamp and the key.
			params.put("sign", HttpClientUtils.md5(times + "$" + getResources().getString(R.string.key)));
			Log.i(TAG, "parma:" + params.toString());
			HttpClientUtils client = new HttpClientUtils();
			// Tag 327 makes requestComplete treat the reply as the section list.
			client.get(RoundTableActivity.this, 327, url, params, RoundTableActivity.this);
		} catch (Exception e) {
			Log.e(TAG, "doSectionList_Error:" + e.toString());
		}
	}

	@Override
	public void requestComplete(Object tag, Object result, boolean complete) {
		// These three steps run for both tags, so a section-list reply also ends any pull refresh
		// and shows the grid.
		mPullRefreshGridView.onRefreshComplete();
		mPullRefreshGridView.setVisibility(View.VISIBLE);
		loading.setVisibility(View.GONE);
		// The tag is the Integer passed to client.get, unboxed for comparison.
		if ((Integer) tag == 306) {
			if (complete) {
				String result_Str = (String) result;
				if (result_Str != null) {
					try {
						JSONObject obj = new JSONObject(result_Str);
						Log.i(TAG, result_Str);
						// A true breturn means "object" holds the payload; otherwise the server's
						// errorinfo text is toasted.
						if (obj.optBoolean("breturn")) {
							updateSectionListUI(obj.getJSONObject("object"));
						} else {
							AppToast.toastMsgCenter(RoundTableActivity.this, obj.optString("errorinfo") + "", 1500).show();
						}
					} catch (Exception e) {
						// A malformed body or a missing "object" field shows the
						// server-response-error toast.
						sendMessageHandler(103);
					}
				}
			} else {
				// A request that did not complete shows the same toast as a bad reply.
				sendMessageHandler(103);
			}
		}
		if ((Integer) tag == 327) {
			if (complete) {
				String result_Str = (String) result;
				if (result_Str != null) {
					try {
						JSONObject obj = new JSONObject(result_Str);
						Log.i(TAG, result_Str);
						if (obj.optBoolean("breturn")) {
							// For the section list, "object" is a JSON array of sections, each
							// with an id and a name.
							updateSectionMenuListUI(obj.getJSONArray("object"));
						} else {
							AppToast.toastMsgCenter(RoundTableActivity.this, obj.optString("errorinfo") + "", 1500).show();
						}
					} catch (Exception e) {
						// The popup's spinner is hidden so it does not spin after a failed parse.
						loading2.setVisibility(View.GONE);
						sendMessageHandler(103);
					}
				}
			}
		}
	}

	/**
	 * 菜单栏数据
	 */
	public void updateSectionMenuListUI(JSONArray jsonArray) {
		try {
			// 每次打开目录都会重新请求，先清空旧数据避免重复
			diretoryNewsCategoryInfolist.clear();
			// Missing fields fall back to the optLong and optString defaults, 0 and the empty
			// string.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = (JSONObject) jsonArray.get(i);
				DiretoryNewsCategoryInfo info = new DiretoryNewsCategoryInfo();
				info.setId(obj.optLong("id"));// 标识
				info.setName(obj.optString("name"));// 名称
				diretoryNewsCategoryInfolist.add(info);
			}
			// A new adapter wraps the shared static list on every load.
			directoryNewsCategoryAdapter = new DirectoryNewsCategoryAdapter(diretoryNewsCategoryInfolist, RoundTableActivity.this);
			dirListView.setAdapter(directoryNewsCategoryAdapter);
			directoryNewsCategoryAdapter.notifyDataSetChanged();
			// Taps on a section are handled by DirListViewOnItemClickListener, which reads the
			// same list.
			dirListView.setOnItemClickListener(new DirListViewOnItemClickListener());
			dirListView.setVisibility(View.VISIBLE);
			loading2.setVisibility(View.GONE);
		} catch (Exception e) {
		}
	}

	/**
	 * 目录新闻
	 * 
	 * @param jsonObj
	 */
	public void updateSectionListUI(JSONObject jsonObj) {
		try {
			JSONArray newsListArray = (JSONArray) jsonObj.optJSONArray("newsList");
			// With no items, the list and loadedPage stay unchanged, so the next pull-up asks for
			// the same page again.
			if (newsListArray == null || newsListArray.length() == 0) {
				// 没有更多结果
				AppToast.toastMsgCenter(RoundTableActivity.this, "暂无更多结果!", 1500).show();
			} else {
				ArrayList<NewsListInfo> newsListInfoListTemp = new ArrayList<NewsListInfo>();
				for (int i = 0; i < newsListArray.length(); i++) {
					JSONObject item = (JSONObject) newsListArray.get(i);
					NewsListInfo info = new NewsListInfo();
					info.setId(item.optLong("id"));
					info.setTitle(item.optString("title"));
					info.setAuthor(item.optString("author"));
					info.setAuthorid(item.optLong("authorid"));
					info.setTag(item.optString("tag"));
					info.setKeylist(item.optString("keylist"));
					info.setOrigin(item.optString("origin"));
					info.setOriginurl(item.optString("originurl"));
					info.setSectionid(item.optLong("sectionid"));
					info.setTopicid(item.optLong("topicid"));
					info.setGroupid(item.optLong("groupid"));
					info.setIsstick(item.optBoolean("isstick"));
					info.setIsspecial(item.optInt("isspecial"));
					info.setIsmember(item.optInt("ismember"));
					info.setIsadvertise(item.optBoolean("isadvertise"));
					info.setIssendmsg(item.optBoolean("issendmsg"));
					info.setReplay(item.optLong("replay"));
					info.setPraise(item.optLong("praise"));
					info.setPicurl(item.optString("picurl"));
					info.setViewcount(item.optLong("viewcount"));
					info.setCollectcount(item.optLong("collectcount"));
					info.setTemplateid(item.optLong("templateid"));
					info.setNoweditid(item.optLong("noweditid"));
					info.setNoweditname(item.optString("noweditname"));
					info.setEditlocktime(item.optString("editlocktime"));
					info.setEditer(item.optString("editer"));
					info.setEditername(item.optString("editername"));
					info.setDutyedit(item.optString("dutyedit"));
					info.setDutyeditname(item.optString("dutyeditname"));
					info.setPublishtime(item.optLong("publishtime"));
					info.setPublisher(item.optString("publisher"));
					info.setPublishername(item.optString("publishername"));
					info.setIspublish(item.optString("ispublish"));
					info.setAuditer(item.optString("auditer"));
					info.setRejectreason(item.optString("rejectreason"));
					info.setPreannouncetime(item.optString("preannouncetime"));
					info.setAddtime(item.optLong("addtime"));
					info.setAdduser(item.optString("adduser"));
					info.setEdittime(item.optLong("edittime"));
					info.setEdittimeuser(item.optString("edittimeuser"));
					info.setSlock(item.optString("slock"));
					newsListInfoListTemp.add(info);
				}
				// Page 1 starts a fresh list so that a pull-down replaces the grid instead of
				// adding to it.
				if (page == 1) {
					newsListInfoList = new ArrayList<NewsListInfo>();
				}
				// Set only here, after items arrived, so failed or empty pages never move the
				// pull-up starting point.
				loadedPage = page;
				newsListInfoList.addAll(newsListInfoListTemp);
				// The grid gets a new adapter over the whole accumulated list each time.
				RoundTableGridAdapter newsAdapter = new RoundTableGridAdapter(RoundTableActivity.this, newsListInfoList);
				roundTableGridView.setAdapter(newsAdapter);
				newsAdapter.notifyDataSetChanged();
				if(page > 1) {
					// After an append the grid jumps to the end. With 16 items shown and 8 new
					// ones from page 3, the count is 24 and the selection moves there.
					roundTableGridView.setSelection(newsAdapter.getCount());
				}
				mPullRefreshGridView.onRefreshComplete();
			}
		} catch (Exception e) {
			// Any failure while building items ends the refresh and shows the data-parse-error
			// toast; the list is left as it was.
			mPullRefreshGridView.onRefreshComplete();
			sendMessageHandler(100);
		}
	}

	/**
	 * 发送信息
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Codes 100, 102 and 103 each map to one string resource; any other code is ignored.
			case 100:// 处理数据异常
				AppToast.toastMsgCenter(RoundTableActivity.this, getResources().getString(R.string.DATA_PARSE_ERROR), 1500).show();
				break;
			case 102:// 网络异常
				AppToast.toastMsgCenter(RoundTableActivity.this, getResources().getString(R.string.INTENET_ERROR), 1500).show();
				break;
			case 103:// 返回数据异常
				AppToast.toastMsgCenter(RoundTableActivity.this, getResources().getString(R.string.SERVER_RESPONSE_ERROR), 1500).show();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 点击目录列表
	 */
	class DirListViewOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position indexes the static list that updateSectionMenuListUI filled and handed
			// to the adapter.
			DiretoryNewsCategoryInfo diretoryNewsCategoryInfo = diretoryNewsCategoryInfolist.get(position);
			// A section whose id is -1 opens FlipPageMainActivity instead of a section grid.
			if (-1 != diretoryNewsCategoryInfo.getId()) {
				// This starts a new instance of this activity for the chosen section, with its own
				// page counter.
				Intent intent = new Intent(RoundTableActivity.this, RoundTableActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("info", diretoryNewsCategoryInfo);
				intent.putExtras(b);
				startActivity(intent);
			}else{
				Intent intent = new Intent(RoundTableActivity.this, FlipPageMainActivity.class);
				startActivity(intent);
			}
		}
	}

	@Override
	public void sendMessageHandler(int messageCode) {
		// The message carries only the code in what; the Handler decides which toast to show.
		Message msg = new Message();
		msg.what = messageCode;
		handler.sendMessage(msg);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new dialog helper is made on every resume, replacing the one created in setupView.
		messageDialog = new MessageDialogUtil(RoundTableActivity.this);
	}
}
