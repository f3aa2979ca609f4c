/*
 * Shows the logged-in user's collected news as a flip view with two articles per page, and opens
 * an article's detail screen when one is tapped. onCreate builds the Volley queue and layout, and
 * setupView then calls initData, which calls doUserColletionList to send a signed request tagged
 * 3121. requestComplete checks the reply for that tag and passes the payload to
 * updateUserColletionListUI, which appends the parsed articles to newsListInfoList and rebuilds
 * NewsCollectionsBaseAdapter over that same list. Failures go through sendMessageHandler as
 * numeric codes, and the handler turns each code into a toast.
 */
package com.privara.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.base.supertoasts.util.AppToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.dorrolor.observe.entity.DiretoryNewsCategoryInfo;
import com.dorrolor.observe.entity.NewsListInfo;
import com.dorrolor.observe.util.BaseActivity;
import com.dorrolor.observe.util.HttpClientUtils;
import com.dorrolor.observe.util.MessageDialogUtil;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import se.emilsjolander.flipview.FlipView;
import se.emilsjolander.flipview.OverFlipMode;

/**
 * 我的收藏
 * 
 */
public class CollectionActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * Prefix for every log line written by this activity and its adapter.
	 */
	private static final String TAG = "CollectionActivity--:";

	private GridView collectionGridView;

	/**
	 * Overwritten in the adapter's getView with the back button of each bound page; addListener
	 * also attaches the click listener to whatever it holds.
	 */
	private RelativeLayout callback;

	private GridView roundTableGridView;

	private RelativeLayout top;

	/**
	 * Hidden by the layout until a response brings an empty list, so the user still has a way out
	 * when no pages are shown.
	 */
	private RelativeLayout btn_callback_default;// 超时情况下 点击 返回

	private DiretoryNewsCategoryInfo info;

	/**
	 * Recreated on every onResume.
	 */
	private MessageDialogUtil messageDialog;
	/**
	 * Shows the pages built by mAdapter; it is made visible when a non-empty list arrives and
	 * hidden when the list is empty.
	 */
	private FlipView mFlipView;
	/**
	 * Replaced by a new adapter on every successful load.
	 */
	private NewsCollectionsBaseAdapter mAdapter;

	// 分页前段 起始关键字 设置
	private static int page = 1;
	/**
	 * Together with page, this is static, so its value is shared by all instances of the activity
	 * and outlives any one of them. Every request asks for up to 100 collected articles.
	 */
	private static int pagesize = 100;

	/**
	 * Created in onCreate before any adapter exists, because getView queues a cover-image request
	 * on it for every page it binds.
	 */
	private RequestQueue mQueue;
	// 刷新组件
	private PullToRefreshGridView mPullRefreshGridView;
	/**
	 * Accumulates articles across loads; the adapter reads this same list, where page p shows
	 * items 2p and 2p+1.
	 */
	private ArrayList<NewsListInfo> newsListInfoList = new ArrayList<NewsListInfo>();
	// 刷新页面 时间
	private static final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * The queue is created before setupView because setupView starts the first load, and images
	 * are then fetched through mQueue.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mQueue = Volley.newRequestQueue(this);
		// 获取当前Android系统版本
		String release = Build.VERSION.RELEASE.substring(0, Math.min(3, Build.VERSION.RELEASE.length()));
		// Only the first three characters of the release string are parsed, for example "4.2.2"
		// becomes 4.2, which is below 4.3 and turns on the flag, while "4.4.2" becomes 4.4 and
		// leaves it off.
		if (Float.valueOf(release) < 4.3) {
			// 低版本开启硬件加速
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
		// Must come before setupView, whose findViewById calls need this layout inflated.
		setContentView(R.layout.collection_activity);
		setupView();
	}

	@Override
	public void setupView() {

		btn_callback_default = (RelativeLayout) findViewById(R.id.btn_callback_default);
		// This activity's onClick handles the button by finishing.
		btn_callback_default.setOnClickListener(this);

		// 翻页效果
		mFlipView = (FlipView) findViewById(R.id.flip_view);
		// 初始化数据
		initData();

	}

	/**
	 * Each call sends one request for the current value of page.
	 */
	public void initData() {

		// 请求数据
		doUserColletionList();
	}

	/**
	 * Pull-down resets page to 1 and starts a fresh list before requesting, while pull-up advances
	 * page and appends the next batch to the existing list.
	 */
	@Override
	public void addListener() {
		callback.setOnClickListener(this);
		// 设置事件
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				String label = format.format(new Date());
				mPullRefreshGridView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
				// Reset before the list is replaced, so the reload starts from the first page
				// instead of appending to the old results.
				page = 1;
				newsListInfoList = new ArrayList<NewsListInfo>();
				doUserColletionList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				String label = format.format(new Date());
				mPullRefreshGridView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
				// The new articles are added to the existing list rather than replacing it.
				page++;
				doUserColletionList();
			}
		});

		mPullRefreshGridView.setOnItemClickListener(this);

	}

	public void doUserColletionList() {
		try {
			// 查询用户id
			Long userid = chechUserid();

			// A user id of 0 sends the user to LoginActivity and closes this screen without making
			// a request.
			if (userid == 0) {
				Intent i = new Intent(this, LoginActivity.class);
				startActivity(i);
				finish();
			} else {
				// The same timestamp is sent as "times" and folded into the signature, so the two
				// values must match.
				Long times = System.currentTimeMillis();
				// 请求路径
				String url = (String) getResources().getString(R.string.collection_list_new);
				RequestParams params = new RequestParams();
				params.put("uid", userid);
				params.put("page", page);
				params.put("pagesize", pagesize);
				params.put("times", times);
				// 校验签名: md5(uid + "$" + times + "$" + key)
				params.put("sign", HttpClientUtils.md5((userid + "$" + times + "$" + getResources().getString(R.string.key))));
				Log.i(TAG, "parma:" + params.toString());
				// 远程调用
				HttpClientUtils client = new HttpClientUtils();
				// Tag 3121 is what requestComplete matches on to route the reply back to this
				// list.
				client.get(this, 3121, url, params, this);
			}
		} catch (Exception e) {
			// Any exception while building the request is reported as code 100.
			Log.e(TAG, "doUserColletionList_Error:" + e.toString());
			// 数据解析错误
			sendMessageHandler(100);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Uses the grid position directly as an index into newsListInfoList.
		Intent intent = new Intent(this, NoNameActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("news_info", newsListInfoList.get(position));
		intent.putExtras(b);
		startActivity(intent);

	}

	@Override
	public void onClick(View v) {
		// Both the per-page back button and the fallback button close the activity.
		switch (v.getId()) {
		case R.id.btn_callback:
			finish();
			break;
		case R.id.btn_callback_default:
			finish();
			break;
		default:
			break;
		}
	}

	// 远程数据查询
	@Override
	public void requestComplete(Object objTag, Object result, boolean isSuccess) {
		// Replies carrying any tag other than 3121 are ignored.
		int tag = (Integer) objTag;
		if (tag == 3121) {
			if (isSuccess) {
				String result_Str = (String) result;
				// A successful call with a null body does nothing, so no toast appears and the
				// refresh indicator is not stopped.
				if (result_Str != null) {
					try {
						JSONObject obj = new JSONObject(result_Str);
						Log.i(TAG, result_Str);
						// When "breturn" is false, the server's "errorinfo" text is shown; if that
						// field is missing, optString yields an empty string.
						if (obj.optBoolean("breturn")) {
							updateUserColletionListUI(obj.getJSONObject("object"));
						} else {
							AppToast.toastMsgCenter(this, obj.optString("errorinfo") + "", 1500).show();
						}

					} catch (Exception e) {
						// 服务器响应错误
						sendMessageHandler(103);
					}
				}
			} else {
				// A failed call and an unparseable body both end as code 103.
				sendMessageHandler(103);
			}
		}

	}

	// 更新收藏列表 UI
	public void updateUserColletionListUI(JSONObject jsonObj) {

		// Any parse failure below is reported as code 100.
		try {
			// 解析json数据
			JSONArray newsListArray = jsonObj.optJSONArray("list");
			// check
			if (newsListArray != null && newsListArray.length() != 0) {

				// 解析结果集
				mFlipView.setVisibility(View.VISIBLE);
				// 临时集合对象
				ArrayList<NewsListInfo> newsListInfoListTemp = new ArrayList<NewsListInfo>();
				// Each opt call returns a default (0, empty string or false) when a field is
				// missing, so absent fields never throw here.
				for (int i = 0; i < newsListArray.length(); i++) {
					// An element that is not a JSON object throws on this cast, which ends up in
					// the code 100 path.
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
					info.setSectionname(item.optString("sectionname"));
					newsListInfoListTemp.add(info);

				}
				// The articles are appended only after every item has parsed, so a failure part
				// way through leaves the shared list unchanged.
				newsListInfoList.addAll(newsListInfoListTemp);
				// 设置适配器
				mAdapter = new NewsCollectionsBaseAdapter(this, newsListInfoList);
				mFlipView.setAdapter(mAdapter);
				mFlipView.peakNext(true);
				mFlipView.setOverFlipMode(OverFlipMode.RUBBER_BAND);

			} else {
				// 提示用户暂无更多收藏
				AppToast.toastMsgCenter(this, "暂无更多收藏!", 1500).show();
				// Shown only on the empty-list path, which leaves a back button on screen while
				// the flip view is gone.
				btn_callback_default.setVisibility(View.VISIBLE);
				mFlipView.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			// Reached on any exception while parsing or binding.
			sendMessageHandler(100);
		}

	}

	@Override
	public void sendMessageHandler(int messageCode) {
		// The message is delivered to handler, which both ends the pull-to-refresh animation and
		// shows the toast.
		Message msg = new Message();
		msg.what = messageCode;
		handler.sendMessage(msg);
	}

	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs the activity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 刷新状态
			if (mPullRefreshGridView != null) {
				mPullRefreshGridView.onRefreshComplete();
			}
			// Codes 100, 102 and 103 each show their own message; any other code only stops the
			// refresh animation.
			switch (msg.what) {
			case 100:
				AppToast.toastMsgCenter(CollectionActivity.this, getResources().getString(R.string.DATA_PARSE_ERROR), 1500).show();

				break;
			case 102:
				AppToast.toastMsgCenter(CollectionActivity.this, getResources().getString(R.string.INTENET_ERROR), 1500).show();

				break;
			case 103:
				AppToast.toastMsgCenter(CollectionActivity.this, getResources().getString(R.string.SERVER_RESPONSE_ERROR), 1500).show();
				break;

			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// A new dialog helper replaces the old one each time the activity resumes.
		messageDialog = new MessageDialogUtil(this);
	}

	/**
	 * 翻页
	 * 
	 * 
	 */
	class NewsCollectionsBaseAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private Context context;
		private ArrayList<NewsListInfo> newsListInfoList;

		/**
		 * Keeps the list reference it is given, so appends made to the activity's list are visible
		 * to this adapter.
		 */
		public NewsCollectionsBaseAdapter(Context context, ArrayList<NewsListInfo> newsListInfoList) {
			inflater = LayoutInflater.from(context);
			this.context = context;
			this.newsListInfoList = newsListInfoList;
		}

		@Override
		public int getCount() {
			// 每一页分为两块
			int total = newsListInfoList.size();
			// Rounds up to whole pages of two, for example 5 articles give 3 pages, 4 give 2, and
			// 0 give none.
			return total % 2 == 0 ? total / 2 : total / 2 + 1;
		}

		@Override
		public Object getItem(int position) {
			// Returns the page index rather than an article.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Views are recycled, so every visibility, image and listener below is set again on
			// each call, not only on first inflation.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.final_collection_flip_item, null);
			}
			try {
				// 左侧按钮 返回
				callback = (RelativeLayout) convertView.findViewById(R.id.btn_callback);
				callback.setOnClickListener(CollectionActivity.this);

				// 第一块 区域
				final NewsListInfo news_info_item_1 = newsListInfoList.get(position * 2);
				// The left half of page p shows article 2p, so page 2 shows article 4.
				Log.e(TAG, "Viewcount.1----->" + news_info_item_1.getViewcount() + "==========================");
				View item_1_layout = convertView.findViewById(R.id.item_1_layout);

				item_1_layout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Both branches open the same detail screen with nid, cid and the article;
						// the only difference is the isMember flag, which is true when ismember
						// equals 1.
						if (1 == news_info_item_1.getIsmember()) {
							// 开启详情
							Intent intent = new Intent(context, NoNameActivity.class);
							intent.putExtra("nid", news_info_item_1.getId());
							intent.putExtra("isMember", true);
							intent.putExtra("cid", news_info_item_1.getSectionid());
							Bundle b = new Bundle();
							b.putSerializable("news_info", news_info_item_1);
							intent.putExtras(b);
							context.startActivity(intent);
						} else {
							Intent intent = new Intent(context, NoNameActivity.class);
							intent.putExtra("nid", news_info_item_1.getId());
							intent.putExtra("isMember", false);
							intent.putExtra("cid", news_info_item_1.getSectionid());
							Bundle b = new Bundle();
							b.putSerializable("news_info", news_info_item_1);
							intent.putExtras(b);
							context.startActivity(intent);
						}

					}
				});

				// 右侧区域
				View item_2_layout = convertView.findViewById(R.id.item_2_layout);

				// 左侧区域
				final ImageView news_img_1 = (ImageView) convertView.findViewById(R.id.news_img_1);
				final ImageView is_member_1 = (ImageView) convertView.findViewById(R.id.is_member_1);
				is_member_1.setVisibility(View.GONE);
				final TextView news_title_1 = (TextView) convertView.findViewById(R.id.news_title_1);
				final TextView dir_news_support_1 = (TextView) convertView.findViewById(R.id.dir_news_support_1);
				final TextView dir_comment_count_1 = (TextView) convertView.findViewById(R.id.dir_comment_count_1);
				final TextView read_times_1 = (TextView) convertView.findViewById(R.id.read_times_1);

				// 阅读数为 -1 时隐藏阅读数
				if (-1 == news_info_item_1.getViewcount()) {
					// A view count of -1 hides both the count and its icon, and the else branch
					// shows them again so a recycled view does not stay hidden.
					ImageView readImg = (ImageView) convertView.findViewById(R.id.readImg_1);
					readImg.setVisibility(View.GONE);
					read_times_1.setVisibility(View.GONE);
				} else {
					convertView.findViewById(R.id.readImg_1).setVisibility(View.VISIBLE);
					read_times_1.setVisibility(View.VISIBLE);
					read_times_1.setText(news_info_item_1.getViewcount() + "");
				}

				news_img_1.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// The cover address is HttpClientUtils.listPicUrl followed by the article's
				// picurl.
				final String picUrl_1 = HttpClientUtils.listPicUrl + news_info_item_1.getPicurl();
				// The tag records which address this ImageView currently expects, and the bitmap
				// is cleared so a recycled view does not show the previous cover.
				news_img_1.setTag(picUrl_1);
				news_img_1.setImageBitmap(null);
				// A maximum width and height of 0 ask Volley not to scale the image, and RGB_565
				// uses two bytes per pixel.
				ImageRequest imageRequest_1 = new ImageRequest(picUrl_1,
						new Response.Listener<Bitmap>() {
							@Override
							public void onResponse(Bitmap response) {
								// A reply is applied only if the view is still tagged with this
								// address; otherwise the view was rebound to another page while
								// the request was in flight.
								if (picUrl_1.equals(news_img_1.getTag())) {
									news_img_1.setImageBitmap(response);
								}
							}
						}, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// On failure, the home_loading drawable is set as the view's
								// background.
								if (picUrl_1.equals(news_img_1.getTag())) {
									news_img_1.setImageBitmap(null);
									news_img_1.setBackgroundResource(R.drawable.home_loading);
								}
							}
						});
				mQueue.add(imageRequest_1);

				if (1 == news_info_item_1.getIsmember()) {
					is_member_1.setVisibility(View.VISIBLE);
				} else {
					is_member_1.setVisibility(View.GONE);
				}
				// Carriage returns and line feeds are removed so the title stays on one line.
				news_title_1.setText(news_info_item_1.getTitle().replaceAll("\r", "").replaceAll("\n", "") + "");
				dir_news_support_1.setText(news_info_item_1.getPraise() + "");
				dir_comment_count_1.setText(news_info_item_1.getReplay() + "");

				// The right half is hidden first and shown again only at the end of the inner
				// block, so any failure there leaves it hidden.
				item_2_layout.setVisibility(View.GONE);

				// On the last page of an odd-sized list, the article at index 2p+1 does not exist.
				// For example, with 5 articles, page 2 asks for index 5, which throws, and the
				// right half stays hidden.
				try {
					// 第二块 区域
					final NewsListInfo news_info_item_2 = newsListInfoList.get(position * 2 + 1);
					item_2_layout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (1 == news_info_item_2.getIsmember()) {
								// 开启详情
								Intent intent = new Intent(context, NoNameActivity.class);
								intent.putExtra("nid", news_info_item_2.getId());
								intent.putExtra("isMember", true);
								intent.putExtra("cid", news_info_item_2.getSectionid());
								Bundle b = new Bundle();
								b.putSerializable("news_info", news_info_item_2);
								intent.putExtras(b);
								context.startActivity(intent);
							} else {
								Intent intent = new Intent(context, NoNameActivity.class);
								intent.putExtra("nid", news_info_item_2.getId());
								intent.putExtra("isMember", false);
								intent.putExtra("cid", news_info_item_2.getSectionid());
								Bundle b = new Bundle();
								b.putSerializable("news_info", news_info_item_2);
								intent.putExtras(b);
								context.startActivity(intent);
							}

						}
					});

					final ImageView news_img_2 = (ImageView) convertView.findViewById(R.id.news_img_2);
					final ImageView is_member_2 = (ImageView) convertView.findViewById(R.id.is_member_2);
					final TextView news_title_2 = (TextView) convertView.findViewById(R.id.news_title_2);
					final TextView dir_news_support_2 = (TextView) convertView.findViewById(R.id.dir_news_support_2);
					final TextView dir_comment_count_2 = (TextView) convertView.findViewById(R.id.dir_comment_count_2);
					final TextView read_times_2 = (TextView) convertView.findViewById(R.id.read_times_2);
					Log.e(TAG, "Viewcount.2----->" + news_info_item_2.getViewcount() + "==========================");
					// The same -1 rule as the left half, applied to the right view count.
					if (-1 == news_info_item_2.getViewcount()) {
						ImageView readImg = (ImageView) convertView.findViewById(R.id.readImg_2);
						readImg.setVisibility(View.GONE);
						read_times_2.setVisibility(View.GONE);
					} else {
						convertView.findViewById(R.id.readImg_2).setVisibility(View.VISIBLE);
						read_times_2.setVisibility(View.VISIBLE);
						read_times_2.setText(news_info_item_2.getViewcount() + "");
					}

					news_img_2.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// Same address scheme, tag check and recycling guard as the left image.
					final String picUrl_2 = HttpClientUtils.listPicUrl + news_info_item_2.getPicurl();
					news_img_2.setTag(picUrl_2);
					news_img_2.setImageBitmap(null);
					ImageRequest imageRequest_2 = new ImageRequest(picUrl_2,
							new Response.Listener<Bitmap>() {
								@Override
								public void onResponse(Bitmap response) {
									if (picUrl_2.equals(news_img_2.getTag())) {
										news_img_2.setImageBitmap(response);
									}
								}
							}, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									if (picUrl_2.equals(news_img_2.getTag())) {
										news_img_2.setImageBitmap(null);
										news_img_2.setBackgroundResource(R.drawable.home_loading);
									}
								}
							});
					mQueue.add(imageRequest_2);

					if (1 == news_info_item_2.getIsmember()) {
						is_member_2.setVisibility(View.VISIBLE);
					} else {
						is_member_2.setVisibility(View.GONE);
					}
					news_title_2.setText(news_info_item_2.getTitle().replaceAll("\r", "").replaceAll("\n", "") + "");
					dir_news_support_2.setText(news_info_item_2.getPraise() + "");
					dir_comment_count_2.setText(news_info_item_2.getReplay() + "");

					// Reached only when every step for the right article has succeeded.
					item_2_layout.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					// Logs the exception and keeps the right half hidden.
					Log.e(TAG, "NewsDirsMainBaseAdapter-->" + e.toString());
					item_2_layout.setVisibility(View.GONE);
				}

			} catch (Exception e) {
			}

			// The view is returned even when the outer try failed part way through binding, so it
			// may hold only some of the new page's content.
			return convertView;
		}

	}

}
