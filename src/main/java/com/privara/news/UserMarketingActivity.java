/*
 * Shows marketing activities fetched from the server as a two-column list and pins those marked
 * firstPush into a slideshow. setupView wires the pull-to-refresh list, and doUserMarketingList
 * sends a signed, paged GET with tag 347. requestComplete stops the refresh spinner and either
 * rolls back the page counter or passes the payload to updateUserMarketingUI.
 * updateUserMarketingUI splits the items into the slideshow list and the grid list.
 * UserMarketingListAdapter then draws two activities per row, each with a status button worked out
 * from the current time.
 */
package com.privara.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.base.supertoasts.util.AppToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorrolor.observe.entity.NewsListInfo;
import com.dorrolor.observe.entity.UserMarketing;
import com.dorrolor.observe.util.BaseActivity;
import com.dorrolor.observe.util.HttpClientUtils;
import com.dorrolor.observe.util.SlideShowImageView;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 营销活动列表
 */
public class UserMarketingActivity extends BaseActivity {

	/**
	 * Pulling from the header reloads page 1, and pulling from the footer asks for the next page.
	 */
	public PullToRefreshListView userMarketingListView;

	/**
	 * 1-based page sent to the server. It is raised before a footer request and lowered again by
	 * requestComplete when that request fails.
	 */
	private int page = 1;

	/**
	 * Fixed page size sent with every request.
	 */
	private int pagesize = 100;

	/**
	 * Items with firstPush <= 0, shown in the grid. Later pages append to it, and a header refresh
	 * replaces it with a new empty list.
	 */
	private ArrayList<UserMarketing> userMarketingList_Down = new ArrayList<UserMarketing>();
	/**
	 * Items with firstPush > 0, used for the slideshow. Nothing in this class empties it on
	 * refresh.
	 */
	private ArrayList<UserMarketing> userMarketingList_Up = new ArrayList<UserMarketing>();

	/**
	 * Rebuilt on every successful, non-empty response, always bound to userMarketingList_Down.
	 */
	private UserMarketingListAdapter userMarketingAdapter;

	private View backbtn = null;
	private SlideShowImageView slideShowImageView=null;
	private static String TAG = "UserMarketingActivity--:";

	/**
	 * setupView must run before initData, because the first request's callback calls
	 * onRefreshComplete on userMarketingListView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_marketing);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setupView();
		addListener();
		initData();
	}

	@Override
	public void setupView() {
		backbtn = findViewById(R.id.btn_callback);
		backbtn.setOnClickListener(this);
		
		slideShowImageView=(SlideShowImageView)findViewById(R.id.slideShowImageView);
		slideShowImageView.setOnClickListener(this);
		
		userMarketingListView = (PullToRefreshListView) findViewById(R.id.user_marketing_listview);
		// BOTH enables both the header and footer pull gestures, which the listener below tells
		// apart.
		userMarketingListView.setMode(PullToRefreshBase.Mode.BOTH);
		userMarketingListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = format.format(new Date());
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel("最后更新时间:" + label);

						// A header pull restarts paging. Any other pull is a footer pull that
						// loads the following page into the same list.
						if (userMarketingListView.isHeaderShown()) {
							//在首页刷新
							page = 1;
							// A new list is assigned instead of clearing the old one. The current
							// adapter keeps drawing the old list until a successful response binds
							// a new adapter.
							userMarketingList_Down=new ArrayList<UserMarketing>();
							doUserMarketingList();
						} else {
							page = page + 1;
							doUserMarketingList();
						}

					}
				});
	}

	/**
	 * Sends one page request for the current page value. The result arrives in requestComplete
	 * through the tag 347 passed to client.get.
	 */
	private void doUserMarketingList() {
		try {
			Long userid = chechUserid();
			// When chechUserid gives null or 0, no request is sent and the login screen opens
			// instead.
			if (userid != null && userid != 0) {
				Long times = System.currentTimeMillis();
				String user_login_url = getResources().getString(
						R.string.score_activity_list);
				RequestParams params = new RequestParams();

				params.put("page", page);
				params.put("pagesize", pagesize);
				params.put("times", times);
				// The signature is the md5 of the same times value sent in the request, a dollar
				// sign and the key resource, so times and sign must come from one timestamp.
				params.put("sign", HttpClientUtils.md5(times + "$"
						+ getResources().getString(R.string.key)));
				Log.i(TAG, "parma:" + params.toString());
				HttpClientUtils client = new HttpClientUtils();
				// This activity is passed as the callback, so the response is handled by
				// requestComplete.
				client.get(this, 347, user_login_url,
						params, this);

			} else {
				// 跳转至登录页面
				Intent i = new Intent(this, LoginActivity.class);
				startActivity(i);
			}

		} catch (Exception e) {
			// Any exception while building or sending the request is logged and reported with code
			// 100.
			Log.e(TAG, "doUser_Replay_List ERROR:" + e.toString());
			sendMessageHandler(100);
		}

	}

	@Override
	public void addListener() {

	}

	private void initData() {
		doUserMarketingList();
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled here. Clicks on the slideshow view, also routed here,
		// fall to default.
		switch (v.getId()) {
		case R.id.btn_callback:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void sendMessageHandler(int messageCode) {

	}

	/**
	 * Handles only responses tagged 347. The spinner is stopped first so it ends on success,
	 * server error or network failure alike.
	 */
	@Override
	public void requestComplete(Object tag, Object result, boolean complete) {
		if (((Integer) tag) == 347) {
			userMarketingListView.onRefreshComplete();
			if (complete) {
				String result_Str = (String) result;
				if (result_Str != null) {
					try {
						JSONObject obj = new JSONObject(result_Str);
						Log.i(TAG, result_Str);
						// A true breturn means the payload under object is parsed. Otherwise the
						// server's errorinfo is shown as a toast.
						if (obj.optBoolean("breturn")) {
							updateUserMarketingUI(obj.optJSONObject("object"));
						} else {
							// Undoes the increment from a footer pull, so a retry asks for the
							// same page. Page 1 is never lowered below 1.
							if (page > 1) {
								page = page - 1;
							}
							AppToast.toastMsgCenter(
									UserMarketingActivity.this,
									obj.optString("errorinfo") + "", 1500)
									.show();
						}
					} catch (Exception e) {
						// A response that is not valid JSON is reported with code 103.
						sendMessageHandler(103);
					}

				}
			} else {
				// A failed transfer also rolls the page back, then reports code 103.
				if (page > 1) {
					page = page - 1;
				}
				sendMessageHandler(103);
			}
		}
	}

	/**
	 * Turns the list array into UserMarketing items and refreshes the grid and the slideshow. A
	 * missing or empty array only shows the no-more-data toast and leaves page at its raised
	 * value.
	 */
	private void updateUserMarketingUI(JSONObject jsonObject) {
		try {
			JSONArray jsonArray = jsonObject.optJSONArray("list");
			if (jsonArray == null
					|| (jsonArray != null && jsonArray.length() == 0)) {
				AppToast.toastMsgCenter(UserMarketingActivity.this,
						"没有更多数据!", 1500).show();
			} else {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = (JSONObject) jsonArray.get(i);
					UserMarketing info = new UserMarketing();
					Log.e(TAG, obj.toString());
					info.setActid(obj.optInt("actid"));
					info.setNid(obj.optInt("nid"));
					info.setActtype(obj.optString("acttype"));
					SimpleDateFormat sdf=new SimpleDateFormat(
							"yyyy-MM-dd");
					// The dates are parsed as yyyy-MM-dd in the device time zone, so each
					// timestamp is midnight at the start of that day. An activity therefore counts
					// as ended from the first moment of its end date. A date that fails to parse
					// throws and jumps to the catch below, leaving the items parsed so far in the
					// lists without rebinding the adapter.
					info.setActstarttime(sdf.parse(obj.optString("actstarttime")).getTime());
					info.setActendtime(sdf.parse(obj.optString("actendtime")).getTime());
					info.setStatus(obj.optString("status"));
					info.setMaxattendee(obj.optInt("maxattendee"));
					info.setAttendednum(obj.optInt("attendednum"));
					info.setNeededscore(obj.optInt("neededscore"));
					info.setFirstPush(obj.optInt("firstPush"));
					info.setAddtime(obj.optLong("addtime"));
					info.setEdittime(obj.optLong("edittime"));
					info.setTitle(obj.optString("title"));
					info.setPicurl(obj.optString("picurl"));
					// For example, firstPush 1 puts the item only in the slideshow list, while 0
					// or a missing value (optInt gives 0) puts it in the grid.
					if(info.getFirstPush()>0){
						userMarketingList_Up.add(info);
					}else{
						userMarketingList_Down.add(info);
					}
				}
				// A new adapter is bound to the same growing list, so earlier pages stay visible
				// after a footer load.
				userMarketingAdapter = new UserMarketingListAdapter(this,
						userMarketingList_Down);
				userMarketingListView.setAdapter(userMarketingAdapter);
				userMarketingAdapter.notifyDataSetChanged();
				//显示幻灯片
				if(!slideShowImageView.isStartPlay){
					//初始化幻灯片内容
					 ArrayList<NewsListInfo> newsListInfo=new ArrayList<NewsListInfo>();
					 // Reached only when the slideshow is not playing yet, so later pages or
					 // refreshes do not rebuild it. Each pinned activity is mapped onto a
					 // NewsListInfo: nid becomes the id, start and end times become addtime and
					 // publishtime, and actid goes into homepage.
					 for (UserMarketing userMarketing : userMarketingList_Up) {
						 NewsListInfo newsListInfoTemp=new NewsListInfo();
						 newsListInfoTemp.setId((long) userMarketing.getNid());
						 newsListInfoTemp.setPicurl(userMarketing.getPicurl());
						 newsListInfoTemp.setIsreplay(0);
						 newsListInfoTemp.setIsmember(0);
						 newsListInfoTemp.setAddtime(userMarketing.getActstarttime());
						 newsListInfoTemp.setPublishtime(userMarketing.getActendtime());
						 newsListInfoTemp.setHomepage(userMarketing.getActid());
						 newsListInfo.add(newsListInfoTemp);
					}
					 // The slideshow is filled before startPlay is called.
					 slideShowImageView.initData(newsListInfo);
					 slideShowImageView.startPlay();
				}
				
			}
		} catch (Exception e) {
			// Errors while reading items are reported with code 103.
			sendMessageHandler(103);
		}
	}
	
	
	
	/**
	 * Packs the activity list two to a row. Row n shows items 2n and 2n+1, and a missing second
	 * item is hidden.
	 */
	public class UserMarketingListAdapter extends BaseAdapter {

		LayoutInflater inflater = null;
		private SimpleDateFormat format = new SimpleDateFormat(
				"yyyy-MM-dd");
		private Context context = null;

		/**
		 * Shared with the activity, not copied, so appended items show after notifyDataSetChanged.
		 */
		private ArrayList<UserMarketing> userMarketingList = null;

		public UserMarketingListAdapter(Context context,
				ArrayList<UserMarketing> userMarketingList) {
			this.context = context;
			this.userMarketingList = userMarketingList;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Swaps the backing list. The caller must still call notifyDataSetChanged.
		 */
		public void setData(ArrayList<UserMarketing> userMarketingList) {
			this.userMarketingList = userMarketingList;
		}
		
		@Override
		public int getCount() {
			// Row count is the item count divided by two, rounded up. For example, 5 items give
			// 5/2 = 2, and the odd remainder adds one row for 3 rows.
			return userMarketingList.size()%2==0?userMarketingList.size()/2:(userMarketingList.size()/2)+1;
		}

		@Override
		public Object getItem(int position) {
			return userMarketingList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh holder is created on each call, but for a recycled view it is replaced by
			// the one stored in its tag.
			ViewHolder viewHolder = new ViewHolder();
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.activity_user_marketing_item, null);
				//每行第一个
				viewHolder.user_marketing_Img1 = (ImageView) convertView.findViewById(R.id.user_marketing_Img1);
				viewHolder.user_marketing_Text1 = (TextView) convertView.findViewById(R.id.user_marketing_Text1);
				viewHolder.user_marketing_Img2= (ImageView) convertView.findViewById(R.id.user_marketing_Img2);
				viewHolder.user_marketing_Text2= (TextView) convertView.findViewById(R.id.user_marketing_Text2);
				viewHolder.user_marketing_person_text1 = (TextView) convertView.findViewById(R.id.user_marketing_person_text1);
				viewHolder.user_marketing_person_text2 = (TextView) convertView.findViewById(R.id.user_marketing_person_text2);
				viewHolder.user_marketing_btn1 = (TextView) convertView.findViewById(R.id.user_marketing_btn1);
				viewHolder.user_marketing_btn2 = (TextView) convertView.findViewById(R.id.user_marketing_btn2);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// 第一个
			final UserMarketing userMarketing1 = userMarketingList.get(position*2);
			// The first cell uses item position*2, which always exists because getCount rounds up.
			String picUrl1= HttpClientUtils.activityPicUrl+userMarketing1.getPicurl();
			// The URL tag lets the image listener ignore a late response for a URL this recycled
			// view no longer shows.
			viewHolder.user_marketing_Img1.setTag(picUrl1);
			ImageLoader.ImageListener listener1 = getTaggedImageListener(viewHolder.user_marketing_Img1, picUrl1);
			FlipPageDirActivity_2.mImageLoader.get(picUrl1, listener1);
			viewHolder.user_marketing_Img1.setScaleType(ImageView.ScaleType.FIT_XY);
			viewHolder.user_marketing_Text1.setText(userMarketing1.getTitle());
			// Attendance text is the start resource, the attended count and the end resource
			// joined together.
			String personStr1=getResources().getString(R.string.activity_person_start)+userMarketing1.getAttendednum()+getResources().getString(R.string.activity_person_end);
			viewHolder.user_marketing_person_text1.setText(personStr1);
			//状态设置
			/**
			 * 报名状态.根据时间判断.
			 * 0 表示未处理状态
			 * 1 表示正在进行状态
			 * 2 表示即将进行状态
			 * 3 表示已经结束状态
			 */
			int sign_enroll_1=0;
			// Status comes from the current time. Strictly between start and end means in
			// progress, shown red and clickable to enroll. Before start means upcoming, and after
			// end means ended, both gray with no click listener. When the time equals start or end
			// exactly, no branch runs, so sign_enroll_1 stays 0 and the button keeps whatever the
			// recycled view last showed.
			if(System.currentTimeMillis()>userMarketing1.getActstarttime()&&System.currentTimeMillis()<userMarketing1.getActendtime()){
				viewHolder.user_marketing_btn1.setText(getResources().getString(R.string.activity_btn_ing));
				viewHolder.user_marketing_btn1.setBackgroundColor(Color.RED);
				viewHolder.user_marketing_btn1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//报名
						Intent intent=new Intent(context, UserMarketingEnrollActivity.class);
						intent.putExtra("nid",userMarketing1.getNid());
						intent.putExtra("actid",userMarketing1.getActid());
						//将数据带到内容页.
						context.startActivity(intent);
					}
				});
				sign_enroll_1=1;
			}else if(System.currentTimeMillis()<userMarketing1.getActstarttime()){
				viewHolder.user_marketing_btn1.setText(getResources().getString(R.string.activity_btn_coming));
				viewHolder.user_marketing_btn1.setBackgroundColor(Color.GRAY);
				viewHolder.user_marketing_btn1.setOnClickListener(null);
				sign_enroll_1=2;
			}else if(System.currentTimeMillis()>userMarketing1.getActendtime()){
				viewHolder.user_marketing_btn1.setText(getResources().getString(R.string.activity_btn_end));
				viewHolder.user_marketing_btn1.setBackgroundColor(Color.GRAY);
				viewHolder.user_marketing_btn1.setOnClickListener(null);
				sign_enroll_1=3;
			}
			// Copied into a final local so the click listener below can capture the status
			// computed for this bind.
			final int sign1=sign_enroll_1;
			// A picture tap opens NoNameActivity with nid, isMember false, the computed status,
			// actid and a serialized NewsListInfo under news_info.
			viewHolder.user_marketing_Img1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					final NewsListInfo newsListInfoTemp=new NewsListInfo();
					newsListInfoTemp.setId((long) userMarketing1.getNid());
					newsListInfoTemp.setPicurl(userMarketing1.getPicurl());
					newsListInfoTemp.setIsreplay(0);
					newsListInfoTemp.setIsmember(0);
					
					Intent intent=new Intent(context, NoNameActivity.class);
					intent.putExtra("nid", newsListInfoTemp.getId());
					intent.putExtra("isMember", false);
					intent.putExtra("sign_enroll", sign1);
					intent.putExtra("actid",userMarketing1.getActid());
					Bundle b=new Bundle();
					b.putSerializable("news_info", newsListInfoTemp);
					intent.putExtras(b);
					context.startActivity(intent);
				}
			});
			View user_marketing_Img2 = convertView.findViewById(R.id.user_marketing_Img2);
			View user_marketing_Text2= convertView.findViewById(R.id.user_marketing_Text2);
			View user_marketing_item2_inside = convertView.findViewById(R.id.user_marketing_item2_inside);
			// The second cell is hidden first, so it stays hidden when no second item exists.
			user_marketing_Img2.setVisibility(View.GONE);
			user_marketing_Text2.setVisibility(View.GONE);
			user_marketing_item2_inside.setVisibility(View.GONE);
			// 第二个
			try {
				// For the last row of an odd-sized list this index is past the end. The exception
				// skips to the catch and leaves the cell hidden.
				final UserMarketing userMarketing2 = userMarketingList.get(position*2+1);
				//如果没有第二个.将第二个Item进行隐藏.
				String picUrl2= HttpClientUtils.activityPicUrl+userMarketing2.getPicurl();
				viewHolder.user_marketing_Img2.setTag(picUrl2);
				ImageLoader.ImageListener listener2 = getTaggedImageListener(viewHolder.user_marketing_Img2, picUrl2);
				FlipPageDirActivity_2.mImageLoader.get(picUrl2, listener2);
				viewHolder.user_marketing_Img2.setScaleType(ImageView.ScaleType.FIT_XY);
				viewHolder.user_marketing_Text2.setText(userMarketing2.getTitle());
				String personStr2=getResources().getString(R.string.activity_person_start)+userMarketing2.getAttendednum()+getResources().getString(R.string.activity_person_end);
				viewHolder.user_marketing_person_text2.setText(personStr2);
				//状态设置
				int sign_enroll_2=0;
				if(System.currentTimeMillis()>userMarketing2.getActstarttime()&&System.currentTimeMillis()<userMarketing2.getActendtime()){
					viewHolder.user_marketing_btn2.setText(getResources().getString(R.string.activity_btn_ing));
					viewHolder.user_marketing_btn2.setBackgroundColor(Color.RED);
					viewHolder.user_marketing_btn2.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							//报名
							Intent intent=new Intent(context, UserMarketingEnrollActivity.class);
							intent.putExtra("nid",userMarketing2.getNid());
							intent.putExtra("actid",userMarketing2.getActid());
							//将数据带到内容页.
							context.startActivity(intent);
						}
					});
					sign_enroll_2=1;
				}else if(System.currentTimeMillis()<userMarketing2.getActstarttime()){
					viewHolder.user_marketing_btn2.setText(getResources().getString(R.string.activity_btn_coming));
					viewHolder.user_marketing_btn2.setBackgroundColor(Color.GRAY);
					viewHolder.user_marketing_btn2.setOnClickListener(null);
					sign_enroll_2=2;
				}else if(System.currentTimeMillis()>userMarketing2.getActendtime()){
					viewHolder.user_marketing_btn2.setText(getResources().getString(R.string.activity_btn_end));
					viewHolder.user_marketing_btn2.setBackgroundColor(Color.GRAY);
					viewHolder.user_marketing_btn2.setOnClickListener(null);
					sign_enroll_2=3;
				}
				// The cell is made visible only after every field of the second item has been
				// bound.
				user_marketing_Img2.setVisibility(View.VISIBLE);
				user_marketing_Text2.setVisibility(View.VISIBLE);
				user_marketing_item2_inside.setVisibility(View.VISIBLE);
				final int sign2=sign_enroll_2;
				viewHolder.user_marketing_Img2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						final NewsListInfo newsListInfoTemp=new NewsListInfo();
						newsListInfoTemp.setId((long) userMarketing2.getNid());
						newsListInfoTemp.setPicurl(userMarketing2.getPicurl());
						newsListInfoTemp.setIsreplay(0);
						newsListInfoTemp.setIsmember(0);
						
						Intent intent=new Intent(context, NoNameActivity.class);
						intent.putExtra("nid", newsListInfoTemp.getId());
						intent.putExtra("isMember", false);
						intent.putExtra("sign_enroll", sign2);
						intent.putExtra("actid",userMarketing2.getActid());
						Bundle b=new Bundle();
						b.putSerializable("news_info", newsListInfoTemp);
						intent.putExtras(b);
						context.startActivity(intent);
					}
				});
			} catch (Exception e) {
				// Also catches the expected out-of-range lookup for a missing second item, so that
				// case only logs.
				Log.e(TAG, e.getMessage());
			}
			return convertView;
		}
		
		/**
		 * Volley listener that sets the bitmap only while the view's tag still equals the URL it
		 * was created for.
		 */
		private ImageLoader.ImageListener getTaggedImageListener(final ImageView view, final String url) {
			return new ImageLoader.ImageListener() {
				@Override
				public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
					// Responses with a null bitmap are skipped, so the view keeps its current
					// image.
					if (url.equals(view.getTag()) && response.getBitmap() != null) {
						view.setImageBitmap(response.getBitmap());
					}
				}

				// Load errors are dropped, leaving the previous image in place.
				@Override
				public void onErrorResponse(VolleyError error) {
				}
			};
		}

		/**
		 * Caches the per-row child views so a recycled row skips findViewById. It is stored as the
		 * row's tag.
		 */
		class ViewHolder {
			public ImageView user_marketing_Img1;
			public TextView user_marketing_Text1;
			public ImageView user_marketing_Img2;
			public TextView user_marketing_Text2;
			public TextView user_marketing_person_text1;
			public TextView user_marketing_person_text2;
			public TextView user_marketing_btn1;
			public TextView user_marketing_btn2;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
}
