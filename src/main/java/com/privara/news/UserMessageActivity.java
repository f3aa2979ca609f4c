/*
 * Runs a four-tab messages screen with a swipeable friend list, friend messages, the user's own
 * comments and system messages, each an inflated page shown in a ViewPager with a sliding cursor
 * under the tab labels. Each page loads its data with a signed request built from the user id, the
 * current time and a resource key, sent through HttpClientUtils with an integer tag.
 * requestComplete routes each response by that tag to a parser, which appends items to that page's
 * list and rebinds or refreshes its adapter. The three paged lists share one page counter: a tab
 * switch or header pull resets it to 1, and a footer pull increments it. Deleting a friend, and
 * the nested system-message adapter's accept and reject actions, post further tagged requests
 * whose success updates the same lists.
 */
package com.privara.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.base.supertoasts.util.AppToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.swipe.library.BaseSwipeListViewListener;
import com.handmark.swipe.library.SwipeListView;
import com.dorrolor.observe.adapter.FriendListAdapter;
import com.dorrolor.observe.adapter.MyFriendMessageAdapter;
import com.dorrolor.observe.adapter.UserCommentsAdapter;
import com.dorrolor.observe.constant.CommonConstant;
import com.dorrolor.observe.entity.FriendrInfo;
import com.dorrolor.observe.entity.MyFriendMessageInfo;
import com.dorrolor.observe.entity.SystemMessageInfo;
import com.dorrolor.observe.entity.UserCommentsInfo;
import com.dorrolor.observe.util.BaseActivity;
import com.dorrolor.observe.util.HttpAysnTaskInterface;
import com.dorrolor.observe.util.HttpClientUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的消息,由4个页面组成
 * 1. 我的好友列表(可以删除好友)
 * 2. 好友消息
 * 3. 我的评论
 * 4. 系统消息
 */
public class UserMessageActivity extends BaseActivity implements FriendListAdapter.OnDeleteFriendListener {
	
	private static String TAG = "UserMessageActivity--:";
	
	/**
	 * Static, so every instance of the activity shares it; it is set true on a tab switch or
	 * header pull and false on a footer pull.
	 */
	private static boolean isRefresh = true;
	
	/** view的容器 */
	private ViewPager viewPager = null;
	
	/** 选项卡及各页面布局 */
	private TextView text1 = null;
	/**
	 * Tabs 2 and 4 are held as plain Views because only click listeners are attached to them;
	 * their counts go into the separate unread badge views below.
	 */
	private View text2 = null;
	private TextView text3 = null;
	private View text4 = null;
	private View view1 = null;
	private View view2 = null;
	private View view3 = null;
	private View view4 = null;
	/**
	 * Badge containers for tabs 2 and 4; updateUserInfoUI hides them when the count is zero and
	 * shows them otherwise.
	 */
	private View text2_unread_layout = null;
	private View text4_unread_layout = null;
	private TextView text2_unread_textview = null;
	private TextView text4_unread_textview = null;
	
	/**
	 * Bar under the tab labels; InitImageView sizes it to a quarter of the screen width and
	 * onPageSelected slides it between tabs.
	 */
	private ImageView cursor;// 游标显示
	
	private int bmpW;
	/** 1/4 屏幕宽度 游标偏移量 */
	private int offset = 0;

	/**
	 * Index (0–3) of the last selected tab; onPageSelected uses it as the start point of the
	 * cursor animation and only then overwrites it.
	 */
	private int currIndex = 0;
	
	/**
	 * List order defines the tab index (0 friends, 1 friend messages, 2 comments, 3 system
	 * messages); the pager adapter reads pages from it by position.
	 */
	ArrayList<View> viewContainter = new ArrayList<View>();
	
	/** 页数 */
	private int page=1;
	/** 每页个数 */
	private int pagesize = 10;
	
	/** 好友列表容器 */
	private ArrayList<FriendrInfo> friendsInfoList = new ArrayList<FriendrInfo>();
	/** 我的好友消息容器 */
	private ArrayList<MyFriendMessageInfo> myFriendMessageInfo = new ArrayList<MyFriendMessageInfo>();
	/** 我的评论消息容器 */
	private ArrayList<UserCommentsInfo> userCommentsInfo = new ArrayList<UserCommentsInfo>();
	/** 系统消息容器 */
	private ArrayList<SystemMessageInfo> systemMessageInfoList = new ArrayList<SystemMessageInfo>();
	
	/**
	 * 好友列表
	 */
	private SwipeListView swipeListView;
	/**
	 * Built in setupViewFriend over friendsInfoList itself, so any change to that list must be
	 * followed by notifyDataSetChanged to appear.
	 */
	private FriendListAdapter adapter;
	/**
	 * Row position recorded by a back-view click or by deleteFriend; deleteFriend reads the friend
	 * to delete at this position.
	 */
	private int current_friend;
	/** 好友消息列表 */
	public PullToRefreshListView myMessageListView;
	/** 我的评论列表 */
	public PullToRefreshListView userMessageListView;
	/** 系统消息列表 */
	public PullToRefreshListView systemMessageListView;
	
	/**
	 * Replaced with a new instance on each successful friend-message response.
	 */
	public MyFriendMessageAdapter myFriendMessageAdapter;
	
	private UserCommentsAdapter userCommentsAdapter;
	
	/**
	 * Replaced on each successful system-message response; as a non-static inner class it reads
	 * and writes this activity's fields.
	 */
	public SystemMessageAdapter systemMessageAdapter;
	
	/**
	 * 删除好友对象
	 */
	private FriendrInfo delFriendrInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_message);
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Must run before addListener, because addListener attaches listeners to the tab views
		// found here and a pager adapter that reads viewContainter, which is filled here.
		setupView();
		addListener();
		initData();
		// Asks for the unread counters; the reply arrives with tag 314 and fills the tab badges.
		doUserSnsGet();
	}
	
	@Override
	public void setupView() {
		// 返回按钮
		View backbtn = findViewById(R.id.btn_callback);
		// The back button reuses MyOnClickListener; onClick checks the view id and finishes the
		// activity, so the index 0 passed here never moves the pager.
		backbtn.setOnClickListener(new MyOnClickListener(0));
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setCurrentItem(0);
		
		// Pages are inflated without a parent; the pager adapter adds them to its container when
		// each position is instantiated.
		view1 = LayoutInflater.from(this).inflate(R.layout.activity_friend, null);
		view2 = LayoutInflater.from(this).inflate(R.layout.activity_msg_my, null);
		view3 = LayoutInflater.from(this).inflate(R.layout.activity_user_comments, null);
		view4 = LayoutInflater.from(this).inflate(R.layout.activity_msg_system, null);
		
		viewContainter.add(view1);
		viewContainter.add(view2);
		viewContainter.add(view3);
		viewContainter.add(view4);
		
		text1 = (TextView) findViewById(R.id.text1);
		text2 =  findViewById(R.id.text2);
		text3 = (TextView) findViewById(R.id.text3);
		text4 =  findViewById(R.id.text4);
		
		text2_unread_layout = findViewById(R.id.text2_unread_layout);
		text4_unread_layout = findViewById(R.id.text4_unread_layout);
		text2_unread_textview = (TextView) findViewById(R.id.text2_unread_textview);
		text4_unread_textview = (TextView) findViewById(R.id.text4_unread_textview);
		
		// Sizes the cursor before any page change animates it.
		InitImageView();
		
		// 默认显示我的好友列表
		setupViewFriend(view1);
	}
	
	/**
	 * 我的评论
	 * @param view3
	 */
	private void setupViewMyComment(View view3) {
		
		
		userMessageListView = (PullToRefreshListView) findViewById(R.id.userComments);
		// BOTH enables a pull at the top, which reloads page 1, and a pull at the bottom, which
		// requests the next page.
		userMessageListView.setMode(Mode.BOTH);
		userMessageListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Update the LastUpdatedLabel
				Date d = new Date();
		        String label1 = format.format(d);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:"+label1);
				// Header pull: resets to page 1 and starts a fresh list, which updateUserCommentUI
				// binds to a new adapter on success. Footer pull: after pages 1 and 2 are loaded
				// (page = 2), the pull sends page 3 with pagesize 10, and the results are
				// appended.
				if(userMessageListView.isHeaderShown()){
					page=1;
					userCommentsInfo = new ArrayList<UserCommentsInfo>();
					doUser_Replay_List();
				}else{
					page++;
					doUser_Replay_List();
				}
			}
		});
		
		// First load for this tab; onPageSelected sets page to 1 before calling this setup.
		doUser_Replay_List();
	}
	
	
	private void setupViewSystemMessage(View view4) {

		systemMessageListView = (PullToRefreshListView) view4.findViewById(R.id.systemMessageListView);
		 // Same paging scheme as the comments page; results are handled by
		 // doRefreshMessageListView.
		 systemMessageListView.setMode(Mode.BOTH);
		 systemMessageListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					// Update the LastUpdatedLabel
					Date d = new Date();
			        String label1 = format.format(d);
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:"+label1);
						
						if(systemMessageListView.isHeaderShown()){
							page=1;
							isRefresh= true;
							systemMessageInfoList = new ArrayList<SystemMessageInfo>();
							doMessage_System_List();
						}else{
							page++;
							isRefresh= false;
							doMessage_System_List();
						}
				}
			});
		 // Loads the first page of system messages as soon as the tab's list is wired up.
		 doMessage_System_List();
		 
	}
	
	private void setupViewMyMessage(View view2) {

		myMessageListView = (PullToRefreshListView) view2.findViewById(R.id.myMessageListView);
		// Same paging scheme again, for friend messages; results go to doFriendsMessageListView.
		myMessageListView.setMode(Mode.BOTH);
		myMessageListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Update the LastUpdatedLabel
				Date d = new Date();
		        String label1 = format.format(d);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:"+label1);
					
					if(myMessageListView.isHeaderShown()){
						page=1;
						isRefresh= true;
						myFriendMessageInfo = new ArrayList<MyFriendMessageInfo>();
						doMessage_My_List();
					}else{
						page++;
						isRefresh= false;
						doMessage_My_List();
					}
			}
		});
		// A row tap opens ReadMyFriendMsgListActivity with the tapped message's fuid, uid and
		// fnickname; the item is read through the parent adapter rather than the backing list.
		myMessageListView.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MyFriendMessageInfo myFriendMsg_info_item = (MyFriendMessageInfo) parent.getItemAtPosition(position);
				Long fuid =  myFriendMsg_info_item.getFuid();
				Intent intent = new Intent(UserMessageActivity.this, ReadMyFriendMsgListActivity.class);
				intent.putExtra("fuid", fuid);
				intent.putExtra("uid", myFriendMsg_info_item.getUid());
				intent.putExtra("fnickname", myFriendMsg_info_item.getFnickname());
				startActivity(intent);
			}
			
		});
		 // First load of friend messages for this tab.
		 doMessage_My_List();
	}
	
	/**
	 * A missing or zero user id opens LoginActivity and returns without sending; no paging
	 * parameters are sent.
	 */
	public void doUserSnsGet(){
		try {
			Long  userid = chechUserid();
			if(userid == null || userid == 0){
				Intent i = new Intent(this, LoginActivity.class);
				startActivity(i);
				return;
			}
			//当前时间
			Long  times = System.currentTimeMillis();
			//接口地址
		    String  user_login_url = getResources().getString(R.string.user_sns_get);
			//请求参数
			RequestParams params = new RequestParams();
			params.put("uid", userid);
			params.put("times", times);
			// Signature is the MD5 of uid, time and key joined by "$"; for uid 42 and time
			// 1700000000000 the input is "42$1700000000000$" followed by the key string.
			params.put("sign", HttpClientUtils.md5(userid+"$"+times+"$"+ getResources().getString(R.string.key)));
			Log.i(TAG,"parma:" + params.toString());
			//执行HttpTask请求
			HttpClientUtils client = new HttpClientUtils();
			// Tag 314 routes the reply to updateUserInfoUI through requestComplete.
			client.get(this,314,user_login_url,params,this);
		} catch(Exception e){
			Log.e(TAG, "doUserSnsGet_Error:"+e.toString());
			// Errors while building or sending the request are logged and handed to
			// sendMessageHandler.
			sendMessageHandler(100);
		}
		
	}
	
	/**
	 * 我的评论
	 */
	public void doUser_Replay_List(){
		// Sends the shared page and pagesize values, so callers set page before calling; the
		// reply's tag 322 leads to updateUserCommentUI.
		try {
			Long  userid = chechUserid();
			if(userid == null || userid == 0){
				Intent i = new Intent(this, LoginActivity.class);
				startActivity(i);
				return;
			}
			//当前时间
			Long  times = System.currentTimeMillis();
			//接口地址
		    String  user_login_url = getResources().getString(R.string.user_replay_list);
			//请求参数
			RequestParams params = new RequestParams();
			params.put("uid", userid);
			params.put("page", page);
			params.put("pagesize", pagesize);
			params.put("times", times);
			params.put("sign", HttpClientUtils.md5(userid+"$"+times+"$"+ getResources().getString(R.string.key)));
			Log.i(TAG,"parma:" + params.toString());
			//执行HttpTask请求
			HttpClientUtils client = new HttpClientUtils();
			client.get(this,322,user_login_url,params,this);
		} catch(Exception e){
			Log.e(TAG, "doUser_Replay_List ERROR:"+e.toString());
			sendMessageHandler(100);
		}
		
	}
	
	/**
	 * 系統消息
	 */
	public void doMessage_System_List(){
		// Paged system-message request; its tag 323 leads to doRefreshMessageListView.
		try {
			Long  userid = chechUserid();
			if(userid == null || userid == 0){
				Intent i = new Intent(this, LoginActivity.class);
				startActivity(i);
				return;
			}
			//当前时间
			Long  times = System.currentTimeMillis();
			//接口地址
		    String  url = getResources().getString(R.string.message_system_list);
			//请求参数
			RequestParams params = new RequestParams();
			params.put("uid", userid);
			params.put("page", page);
			params.put("pagesize", pagesize);
			params.put("times", times);
			params.put("sign", HttpClientUtils.md5(userid+"$"+times+"$"+ getResources().getString(R.string.key)));
			Log.i(TAG,"parma:" + params.toString());
			//执行HttpTask请求
			HttpClientUtils client = new HttpClientUtils();
			client.get(this,323,url,params,this);
		} catch(Exception e){
			Log.e(TAG, "doNewsReplayAdd_Error:"+e.toString());
			sendMessageHandler(100);
		}
		
	}
	
	/**
	 * 获取好友消息列表
	 */
	private void doMessage_My_List() {
		// Paged friend-message request; its tag 319 leads to doFriendsMessageListView.
		try {
			Long  userid = chechUserid();
			if(userid == null || userid == 0){
				Intent i = new Intent(this, LoginActivity.class);
				startActivity(i);
				return;
			}
			//当前时间
			Long  times = System.currentTimeMillis();
			//接口地址
		    String  url = getResources().getString(R.string.message_list);
			//请求参数
			RequestParams params = new RequestParams();
			params.put("uid", userid);
			params.put("page", page);
			params.put("pagesize", pagesize);
			params.put("times", times);
			params.put("sign", HttpClientUtils.md5(userid+"$"+times+"$"+ getResources().getString(R.string.key)));
			Log.i(TAG,"parma:" + params.toString());
			//执行HttpTask请求
			HttpClientUtils client = new HttpClientUtils();
			client.get(this,319,url,params,this);
		} catch(Exception e){
			Log.e(TAG, "doMessage_List_Error:"+e.toString());
			sendMessageHandler(100);
		}
	}
	
	
	/**
	 * 好友列表
	 * @param view1
	 */
	public void setupViewFriend(View view1){

		swipeListView = (SwipeListView) view1.findViewById(R.id.myfriend_list);
		// A new adapter is built on the same friendsInfoList each time this runs; after a tab
		// switch has cleared the list, rows stay empty until the friend-list reply appends to it.
		adapter = new FriendListAdapter(this,friendsInfoList);
		swipeListView.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.e(TAG, "onItemClick:"+position);
				// Reads straight from friendsInfoList by position; both the fuid and uid extras
				// carry the friend's id.
				FriendrInfo myFriendMsg_info_item = (FriendrInfo) friendsInfoList.get(position);
				Long fuid =  myFriendMsg_info_item.getId();
				Intent intent = new Intent(UserMessageActivity.this, ReadMyFriendMsgListActivity.class);
				intent.putExtra("fuid", fuid);
				intent.putExtra("uid", myFriendMsg_info_item.getId());
				intent.putExtra("fnickname", myFriendMsg_info_item.getNickname());
				startActivity(intent);
			}
			
		});
        // Opened rows stay open while the list scrolls.
        swipeListView.setSwipeCloseAllItemsWhenMoveList(false);
        // Passes the screen width minus 160 pixels, e.g. 1080 gives 920.
        swipeListView.setOffsetLeft(CommonConstant.widthPixels-160f);
        swipeListView.setSwipeMode(3);
        // A back-view click only records the position; a front-view click opens the same
        // conversation screen as an item click.
        swipeListView.setSwipeListViewListener(new BaseSwipeListViewListener() {
            @Override
            public void onClickBackView(int position) {
            	current_friend = position;
                Log.e(TAG, "onClickBackView:"+position); 
            }
            @Override
            public void onClickFrontView(int position) {
               Log.e(TAG, "onClickFrontView:"+position); 
    				FriendrInfo myFriendMsg_info_item = (FriendrInfo) friendsInfoList.get(position);
    				Long fuid =  myFriendMsg_info_item.getId();
    				Intent intent = new Intent(UserMessageActivity.this, ReadMyFriendMsgListActivity.class);
    				intent.putExtra("fuid", fuid);
    				intent.putExtra("uid", myFriendMsg_info_item.getId());
    				intent.putExtra("fnickname", myFriendMsg_info_item.getNickname());
    				startActivity(intent);
            }
        });
        
        swipeListView.setAdapter(adapter);
        
		 // Requests the friends; updateFriendUI appends the reply to friendsInfoList and sorts it.
		 getFriendList();
	}
	
	/**
	 * 获取好友列表
	 */
	public void getFriendList(){
		// Unlike the other fetches, this checks the login before the try block and also closes
		// this activity when no user id is stored.
		Long  userid = chechUserid();
		if(userid == null || userid == 0){
			Intent i = new Intent(this, LoginActivity.class);
			startActivity(i);
			finish();
			return;
		}
		try {
			//当前时间
			Long  times = System.currentTimeMillis();
			//接口地址
		    String  url = getResources().getString(R.string.friend_list);
			//请求参数
			RequestParams params = new RequestParams();
			params.put("uid", userid);
			params.put("times", times);
			params.put("sign", HttpClientUtils.md5(userid+"$"+times+"$"+ getResources().getString(R.string.key)));
			HttpClientUtils client = new HttpClientUtils();
			// Tag 324 routes the reply's JSON array to updateFriendUI.
			client.get(this,324,url,params,this);
		} catch(Exception e){
			Log.e(TAG, "doNewsSectionId_Error:"+e.toString());
			sendMessageHandler(100);
		}
	}
	
	
	/**
	 * 初始化滚动条
	 */
	private void InitImageView() {
		cursor = (ImageView) findViewById(R.id.cursor);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// A quarter of the screen width, e.g. 1080 pixels gives 270; this step is both the cursor
		// width and the distance between tab positions.
		offset = (int)screenW / 4;
		android.view.ViewGroup.LayoutParams params  = cursor.getLayoutParams();
		// A 4-pixel-high bar, one tab wide.
		params.height = 4;
		params.width = offset;
		cursor.setLayoutParams(params);
		Matrix matrix = new Matrix();
		// 将滚动条移到第二个view下(offset)
		matrix.postTranslate(offset, 0);
		// Shifts the cursor image by one offset through its image matrix.
		cursor.setImageMatrix(matrix);
	}
	
	/** ViewPager. 点击监听事件 */
	@Override
	public void addListener() {
		// Each tab label carries the index of its page in viewContainter.
		text1.setOnClickListener(new MyOnClickListener(0));
		text2.setOnClickListener(new MyOnClickListener(1));
		text3.setOnClickListener(new MyOnClickListener(2));
		text4.setOnClickListener(new MyOnClickListener(3));
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// 注册适配器
		viewPager.setAdapter(new PagerAdapter() {
			
			@Override
			public int getCount() {
				return viewContainter.size();
			}
			
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				((ViewPager) container).removeView(viewContainter.get(position));
			}
			// instantiateItem adds the cached page view and returns that same view, and
			// destroyItem removes it, so pages are reused across swipes; isViewFromObject works
			// because the returned key is the view itself.
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				((ViewPager) container).addView(viewContainter.get(position));
				return viewContainter.get(position);
			}
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
			
			@Override
			public int getItemPosition(Object object) {
				return super.getItemPosition(object);
			}
		});
	}
	
	/**
	 * Called by onCreate and does nothing here.
	 */
	private void initData() {

	}
	
	
	/**
	 * Binds a fixed page index at construction.
	 */
	public class MyOnClickListener implements OnClickListener {

		private int index = 0;

		public MyOnClickListener(int position) {
			index = position;
		}
		
		@Override
		public void onClick(View v) {
			// The back button closes the activity; any other view moves the pager to index, which
			// triggers onPageSelected and reloads that page.
			if(v.getId() == R.id.btn_callback){
				finish();
			}else{
				viewPager.setCurrentItem(index);
			}
		}
	}
	
	
	/**
	 * Empty handler required by BaseActivity.
	 */
	@Override
	public void onClick(View v) {
	}

	/**
	 * Dispatches on the Integer tag given when the request was sent. complete false sends an error
	 * code to sendMessageHandler; a null body is ignored; breturn false shows errorinfo in a
	 * centred toast for 1.5 s.
	 */
	@Override
	public void requestComplete(Object tag, Object result, boolean complete) {
		
		if((Integer)tag == 314){
			if(complete){
				String result_Str = (String) result;
				if(result_Str != null){
					try {
						JSONObject obj = new JSONObject(result_Str);
						Log.i(TAG, result_Str);
						// Tag 314 success passes the "object" field to updateUserInfoUI.
						if(obj.optBoolean("breturn") == true){
							JSONObject object = (JSONObject) obj.opt("object");
							updateUserInfoUI(object);
						}else{
							AppToast.toastMsgCenter(this, obj.optString("errorinfo") + "", 1500).show();
						}
					} catch (Exception e) {
						sendMessageHandler(100);
					}
				
				}
			} else {
				sendMessageHandler(0);
			}
		}
		if((Integer)tag == 322){
			// Ends the pull animation first, so the indicator stops whether the reply succeeds,
			// fails or cannot be parsed.
			userMessageListView.onRefreshComplete();
			if(complete){
				String result_Str = (String) result;
				if(result_Str != null){
					try {
						JSONObject obj = new JSONObject(result_Str);
						Log.i(TAG, result_Str);
						if(obj.optBoolean("breturn") == true){
							JSONObject jsonObject = obj.optJSONObject("object");
							updateUserCommentUI(jsonObject);
						}else{
							AppToast.toastMsgCenter(this, obj.optString("errorinfo") + "", 1500).show();
						}
					} catch (Exception e) {
						sendMessageHandler(103);
					}
				}
			} else {
				sendMessageHandler(103);
			}
		}
		
		// Friend list: "object" must be a JSON array; any parse error, including a missing array,
		// shows a "no friends" toast instead of an error code.
		if((Integer)tag == 324){
			if(complete){
				String result_Str = (String) result;
				if(result_Str != null){
					try {
						JSONObject obj = new JSONObject(result_Str);
						if(obj.optBoolean("breturn") == true){
							updateFriendUI(obj.getJSONArray("object"));
						}else{
							AppToast.toastMsgCenter(this, obj.optString("errorinfo") + "", 1500).show();
						}
					} catch (Exception e) {
						AppToast.toastMsgCenter(this, "没有好友!", 1500).show();
					}
				}
			} else {
				sendMessageHandler(103);
			}
		}
		
		if((Integer)tag == 319){
			// Stops the pull indicator before parsing, as for the comments reply.
			myMessageListView.onRefreshComplete();
			if(complete){
				String result_Str = (String) result;
				if(result_Str != null){
					try {
						JSONObject obj = new JSONObject(result_Str);
						Log.i(TAG, result_Str);
						if(obj.optBoolean("breturn") == true){
							doFriendsMessageListView(obj.getJSONObject("object"));
						}else{
							AppToast.toastMsgCenter(this, obj.optString("errorinfo") + "", 1500).show();
						}
					} catch (Exception e) {
						sendMessageHandler(103);
					}
				}
			} else {
				sendMessageHandler(103);
			}
		}
		
		// The tags are distinct, so at most one block runs per call, even though 323 and 325 share
		// an if/else chain.
		if((Integer)tag == 323){
			systemMessageListView.onRefreshComplete();
			if(complete){
				String result_Str = (String) result;
				if(result_Str != null){
					try {
						JSONObject obj = new JSONObject(result_Str);
						Log.i(TAG, result_Str);
						if(obj.optBoolean("breturn") == true){
							doRefreshMessageListView(obj.getJSONObject("object"));
						}else{
							AppToast.toastMsgCenter(this, obj.optString("errorinfo") + "", 1500).show();
						}
					} catch (Exception e) {
						sendMessageHandler(103);
					}
				}
			} else {
				sendMessageHandler(103);
			}
		}else if((Integer)tag == 325){
			
			// Delete reply: on success, deleteFriendUI removes the friend captured by
			// deleteFriend.
			if(complete){
				String result_Str = (String) result;
				if(result_Str != null){
					try {
						JSONObject obj = new JSONObject(result_Str);
						if(obj.optBoolean("breturn") == true){
							deleteFriendUI();
						}else{
							AppToast.toastMsgCenter(this, obj.optString("errorinfo") + "", 1500).show();
						}
					} catch (Exception e) {
						sendMessageHandler(103);
					}
				}
			} else {
				sendMessageHandler(103);
			}
			
		}
	}
	
	
	/**
	 * unreadmsg feeds the tab 2 badge and systemmsg the tab 4 badge; optInt yields 0 for a missing
	 * field, which hides that badge.
	 */
	private void updateUserInfoUI(JSONObject object){
		try {
			if(object != null && "".equals(object)!= true){
				int unreadmsg =object.optInt("unreadmsg");
				int unreadmsgsys =object.optInt("systemmsg");
				
				try {
					if(unreadmsgsys == 0){
						text4_unread_layout.setVisibility(View.GONE);
					}else if(unreadmsgsys != 0){
						text4_unread_layout.setVisibility(View.VISIBLE);
						// Counts are capped for display: 150 shows "99+", 7 shows "7".
						if(unreadmsgsys >= 100){
							text4_unread_textview.setText("99+");
						}else{
							text4_unread_textview.setText(unreadmsgsys+"");
						}
					}
				} catch (Exception e) {
					text4_unread_layout.setVisibility(View.GONE);
				}
				
				try {
					if(unreadmsg == 0){
						text2_unread_layout.setVisibility(View.GONE);
					}else if(unreadmsg != 0){
						text2_unread_layout.setVisibility(View.VISIBLE);
						if(unreadmsg >= 100){
							text2_unread_textview.setText("99+");
						}else{
							text2_unread_textview.setText(unreadmsg+"");
						}
					}
				} catch (Exception e) {
					text2_unread_layout.setVisibility(View.GONE);
				}
				
			} else {
				 // A null object sends code 101 to sendMessageHandler.
				 sendMessageHandler(101);
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString(),e);
		}
		
	}
	
	/**
	 * 	该方法用于刷新listview
	 * @param jsonObject
	 */
	private void updateUserCommentUI(JSONObject jsonObject){
		// Builds this response's batch before merging it into userCommentsInfo.
		try {
			ArrayList<UserCommentsInfo>  userCommentsInfoTemp = new ArrayList<UserCommentsInfo>();
			
			JSONArray jsonArray = jsonObject.optJSONArray("list");
			// A missing or empty list shows a "no data" toast and returns, leaving the current
			// list and adapter untouched.
			if(jsonArray == null || (jsonArray !=null && jsonArray.length() == 0)){
				AppToast.toastMsgCenter(this, "没有数据!", 1500).show();
				return;
			}
			for(int i=0;i<jsonArray.length();i++){
				
				JSONObject obj = (JSONObject) jsonArray.get(i);
				
				boolean isequals = false;
				// Skips an item whose title matches one already taken from this same response, so
				// titles A, B, A keep A and B; items from earlier pages are not checked.
				for(UserCommentsInfo userCommentsInfo : userCommentsInfoTemp){
					if(obj.optString("title").equals(userCommentsInfo.getTitle())){
						isequals = true;
						break;
					}
					
				}
				if(isequals == true){
					continue;
				}
				
				UserCommentsInfo info = new UserCommentsInfo();
				info.setId(obj.optLong("id"));
				info.setUid(obj.optLong("uid"));
				info.setNewsid(obj.optLong("newsid"));
				info.setAuthor(obj.optString("edituser"));
				info.setUsername(obj.optString("username"));
				info.setTitle(obj.optString("title"));
				info.setFiltercontent(obj.optString("filtercontent"));
				// addtime and edittime are epoch milliseconds, rendered through format.
				info.setTime(format.format(new Date(obj.optLong("addtime"))));
				info.setEditTime(format.format(new Date(obj.optLong("edittime"))));
				info.setReplaycount(obj.optString("replaycount"));
				info.setSectionname(obj.optString("sectionname"));
				userCommentsInfoTemp.add(info);
			}
			// Appends the batch, then binds a new adapter over the whole accumulated list.
			userCommentsInfo.addAll(userCommentsInfoTemp);
			
			userCommentsAdapter = new UserCommentsAdapter(userCommentsInfo,this);
			userMessageListView.setAdapter(userCommentsAdapter);
			userCommentsAdapter.notifyDataSetChanged();
		} catch(Exception e){
			sendMessageHandler(103);
		}
		
	}
	
	/**
	 * 	该方法用于刷新listview
	 * @param jsonObject
	 */
	private void doRefreshMessageListView(JSONObject jsonObject){
		
		try {
			
			JSONArray jsonArray = jsonObject.optJSONArray("list");
			// A missing or empty list sends code 127 and returns without touching the list or
			// adapter.
			if(jsonArray == null || (jsonArray !=null && jsonArray.length() == 0)){
				sendMessageHandler(127);
				return;
			}
			
			ArrayList<SystemMessageInfo>  systemMessageInfoTemp = new ArrayList<SystemMessageInfo>();
			
			for(int i=0;i<jsonArray.length();i++){
				
				JSONObject obj = (JSONObject) jsonArray.get(i);
				
				SystemMessageInfo info = new SystemMessageInfo();
				info.setId(obj.optLong("id"));
				info.setUid(obj.optLong("uid"));
				info.setItype(obj.optLong("itype"));
				info.setFuid(obj.optLong("fuid"));
				info.setNickname(obj.optString("nickname"));
				info.setDetail(obj.optString("detail"));
				info.setDealresult(obj.optLong("dealresult"));
				info.setBdeal(obj.optString("bdeal"));
				info.setFnickname(obj.optString("fnickname"));
				info.setReason(obj.optString("reason"));
				info.setTime(format.format(new Date(obj.optLong("addtime"))));
				info.setHeadpicurl(obj.optString("headpicurl"));
				systemMessageInfoTemp.add(info);
			}
			// Appends to the list a header pull may have just replaced, then binds a new adapter
			// over it.
			systemMessageInfoList.addAll(systemMessageInfoTemp);
			
			systemMessageAdapter = new SystemMessageAdapter(systemMessageInfoList,this);
			systemMessageListView.setAdapter(systemMessageAdapter);
			systemMessageAdapter.notifyDataSetChanged();
		}  catch (Exception e) {
			sendMessageHandler(103);
		} 
	}
	
	/**
	 * 	该方法用于刷新listview
	 * @param jsonObject
	 */
	private void doFriendsMessageListView(JSONObject jsonObject){
		try {
			JSONArray jsonArray = jsonObject.optJSONArray("list");
			// Same empty handling as the system list: code 127 and no change.
			if(jsonArray == null || (jsonArray !=null && jsonArray.length() == 0)){
				sendMessageHandler(127);
				return;
			}

			ArrayList<MyFriendMessageInfo>  myFriendMessageInfoTemp = new ArrayList<MyFriendMessageInfo>();
			for(int i=0;i<jsonArray.length();i++){
				
				JSONObject obj = (JSONObject) jsonArray.get(i);
				
				MyFriendMessageInfo info = new MyFriendMessageInfo();
				info.setId(obj.optLong("id"));
				info.setUid(obj.optLong("uid"));
				info.setFuid(obj.optLong("fuid"));
				info.setNickname(obj.optString("nickname"));
				info.setDetail(obj.optString("detail"));
				info.setFnickname(obj.optString("fnickname"));
				info.setTime(format.format(new Date(obj.optLong("addtime"))));
				info.setHeadpicurl(obj.optString("headpicurl"));
				myFriendMessageInfoTemp.add(info);
			}
			// Appends, then binds a new adapter so the list view points at the current list
			// object.
			myFriendMessageInfo.addAll(myFriendMessageInfoTemp);	
			
			myFriendMessageAdapter = new MyFriendMessageAdapter(myFriendMessageInfo,this);
			myMessageListView.setAdapter(myFriendMessageAdapter);
			myFriendMessageAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			sendMessageHandler(103);
		}
	}
	
	/**
	 * 更新好友列表
	 * @param jsonArray
	 */
	private void updateFriendUI(JSONArray jsonArray){
		try {
		
			// No friends shows a "no friends yet" toast and leaves the list unchanged.
			if(jsonArray == null || (jsonArray !=null && jsonArray.length() == 0)){
				AppToast.toastMsgCenter(this, "暂无好友!", 1500).show();
				return;
			}
			
			ArrayList<FriendrInfo>  friendInfoListTemp = new ArrayList<FriendrInfo>();
			for(int i=0; i<jsonArray.length(); i++){
				JSONObject item = (JSONObject) jsonArray.get(i);
				FriendrInfo info = new FriendrInfo();
				info.setId(item.optLong("id"));
				info.setNickname(item.optString("nickname"));
				info.setFirstletter(item.optString("firstletter"));
				info.setHeadpicurl(item.optString("headpicurl"));
				friendInfoListTemp.add(info);
			}
			
			// Appends, then sorts the whole list with comparator and notifies the existing adapter
			// instead of making a new one.
			friendsInfoList.addAll(friendInfoListTemp);
			
			Collections.sort(friendsInfoList, comparator);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			sendMessageHandler(100);
		}
	}
	
	
	/**
	 * Empty in this class, so the codes passed from the error paths cause no UI change here.
	 */
	@Override
	public void sendMessageHandler(int messageCode) {
	}
	
	/**
	 * 页面切换监听,移动游标并加载对应页面的数据
	 */
	public class MyOnPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Moves the cursor from currIndex * offset to index * offset; with offset 270, going from
		 * tab 1 to tab 3 animates from 270 to 810.
		 */
		public void onPageSelected(int index) {
			Animation animation = null;
			switch (index) {
			case 0:
				if (currIndex == 1) {
					animation = new TranslateAnimation(offset, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(offset * 2, 0, 0, 0);
				}else if (currIndex == 3) {
					animation = new TranslateAnimation(offset * 3, 0, 0, 0);
				}
				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, offset, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(offset * 2, offset, 0, 0);
				}else if (currIndex == 3) {
					animation = new TranslateAnimation(offset * 3, offset, 0, 0);
				}
				
				break;
			case 2:
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, offset * 2, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(offset, offset * 2, 0, 0);
				}else if (currIndex == 3) {
					animation = new TranslateAnimation(offset * 3, offset * 2, 0, 0);
				}
				break;
			case 3:
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, offset * 3, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(offset, offset * 3, 0, 0);
				}else if (currIndex == 2) {
					animation = new TranslateAnimation(offset * 2, offset * 3, 0, 0);
				}
				break;
			}
			// Updated only after the start point has been taken from the old value.
			currIndex = index;
			// fillAfter keeps the cursor at its end position after the 300 ms animation.
			animation.setFillAfter(true);
			animation.setDuration(300);
			cursor.startAnimation(animation);
			// Each selection reloads its tab from scratch: it clears the list, resets page to 1
			// for paged tabs, and reruns the setup, which re-registers listeners and sends the
			// first request.
			if(index == 0){
				
				 if(friendsInfoList == null){
					 friendsInfoList = new ArrayList<FriendrInfo>();
				 }else{
					 friendsInfoList.clear();
				 }
				 setupViewFriend(view1);
				
			}else if(index == 1){
				page=1;
				isRefresh= true;
				if(myFriendMessageInfo == null){
					myFriendMessageInfo = new ArrayList<MyFriendMessageInfo>();
				}else{
					myFriendMessageInfo.clear();
				}
				setupViewMyMessage(view2);
			}else if(index == 2){
				page=1;
				isRefresh= true;
				if(userCommentsInfo == null){
					userCommentsInfo = new ArrayList<UserCommentsInfo>();
				}else{
					userCommentsInfo.clear();
				}
				setupViewMyComment(view3);
			}else if(index == 3){
				page=1;
				isRefresh= true;
				if(systemMessageInfoList == null){
					systemMessageInfoList = new ArrayList<SystemMessageInfo>();
				}else{
					systemMessageInfoList.clear();
				}
				setupViewSystemMessage(view4);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	
	}
	
	/**
	 * Called with a row position; the request goes out with tag 325.
	 */
	public void deleteFriend(int location){
		try {
		
			Long  userid = chechUserid();
			if(userid == null || userid == 0){
				Intent i = new Intent(this, LoginActivity.class);
				startActivity(i);
				finish();
				return;
			}
			
			// Records the position, then captures the friend at that position so deleteFriendUI
			// can find the same object later.
			this.current_friend = location;
			
			//当前时间
			Long  times = System.currentTimeMillis();
			//接口地址
		    String  url = getResources().getString(R.string.delete_friend);
			//请求参数
			RequestParams params = new RequestParams();
			
			delFriendrInfo = friendsInfoList.get(current_friend);
			
			// fid is the friend's id; the signature still uses the current user's id.
			params.put("fid", delFriendrInfo.getId());
			params.put("uid", userid);
			params.put("times", times);
			params.put("sign", HttpClientUtils.md5(userid+"$"+times+"$"+ getResources().getString(R.string.key)));
			
			Log.i(TAG,"parma:" + params.toString());
			//执行HttpTask请求
			HttpClientUtils client = new HttpClientUtils();
			client.get(this,325,url,params,this);
		} catch(Exception e){
			Log.e(TAG, "doNewsSectionId_Error:"+e.toString());
			// A failure here, including a position outside the list, shows the "no friends" toast.
			AppToast.toastMsgCenter(this, "没有好友!", 1500).show();
		}
	}
	
	private void deleteFriendUI(){
		try {
		 	 // Looks up the captured friend with indexOf rather than reusing the stored position.
		 	 int delIndex = friendsInfoList.indexOf(delFriendrInfo);
		 	 Log.e("delIndex================", delIndex+"");
			 if(friendsInfoList != null){
				 friendsInfoList.remove(delIndex);
				 adapter.setData(friendsInfoList);
				 adapter.notifyDataSetChanged();
				 // Closes any swiped-open rows after the removal.
				 swipeListView.closeOpenedItems();
			 }
		} catch (Exception e) {
			sendMessageHandler(100);
		}
	}
	
	/**
	 * Orders by firstletter, then by nickname, using String.compareTo. "A"/"Zed" comes before
	 * "B"/"Amy", and among two "A" entries "Ann" comes before "Bob".
	 */
	Comparator<FriendrInfo> comparator  = new Comparator<FriendrInfo>(){
		public int compare(FriendrInfo s1, FriendrInfo s2) {
			if(!s1.getFirstletter().equals(s2.getFirstletter())){
				return s1.getFirstletter().compareTo(s2.getFirstletter());
			}else{
				return s1.getNickname().compareTo(s2.getNickname());
			}
		}
	};
	
	/**
	 * 系统消息适配器,用来实现Item添加
	 */
	 class SystemMessageAdapter  extends BaseAdapter implements HttpAysnTaskInterface {
		
		private static final String TAG = "SystemMessageAdapter";
		/**
		 * Holds the list given at construction; the activity builds a new adapter after each load.
		 */
		private ArrayList<SystemMessageInfo> data;	
		private Context context;
		private LayoutInflater layoutInflater;
		public SystemMessageAdapter(ArrayList<SystemMessageInfo> data,Context context){
			this.context = context;
			this.data = data;
			layoutInflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return data.size();
		}
		@Override
		public Object getItem(int position) {
			return data.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			 // Each call inflates a new row and fills it from data at position.
			 View view = layoutInflater.inflate(R.layout.system_msg_list_item, null);
			 
			 TextView username = (TextView) view.findViewById(R.id.username);
			 TextView apply_time = (TextView) view.findViewById(R.id.apply_time);
			 TextView reason_text = (TextView) view.findViewById(R.id.reason_text);
			 View user_operate = view.findViewById(R.id.user_operate);
			 ImageView head_picurl_image = (ImageView) view.findViewById(R.id.head_picurl_image);
			 View reason_text_layout = view.findViewById(R.id.reason_text_layout);
			 
			 // Carriage returns and newlines are stripped so the name stays on one line.
			 username.setText(data.get(position).getFnickname().replaceAll("\n", "").replaceAll("\r", "")+"");
			 apply_time.setText(data.get(position).getTime()+"");
			 
			 long itype = data.get(position).getItype();
			 Log.e(TAG, itype+"");
			 // itype 2 rows hide the avatar and buttons and show detail as text; every other itype
			 // shows the avatar and, depending on bdeal, either the buttons or the outcome.
			 if(itype == 2){
				 user_operate.setVisibility(View.GONE);
				 head_picurl_image.setVisibility(View.GONE);
				 reason_text_layout.setVisibility(View.VISIBLE);
				 reason_text.setText(data.get(position).getDetail().replaceAll("\n", "").replaceAll("\r", "")+""); 
			 }else {
				
				 // The URL is HttpClientUtils.headPicUrl followed by the item's relative path; the
				 // default picture is shown both while loading and on error.
				 String picUrl = HttpClientUtils.headPicUrl + data.get(position).getHeadpicurl();
				 ImageListener listener1 = ImageLoader.getImageListener(head_picurl_image,R.drawable.user_default_pic, R.drawable.user_default_pic);
				 FlipPageDirActivity_2.mImageLoader.get(picUrl,listener1);
				 head_picurl_image.setScaleType(ScaleType.FIT_XY);
				 head_picurl_image.setTag(picUrl);
				 
				 // bdeal is compared as the string "1"; dealresult 1 shows "agreed" and any other
				 // value shows "rejected".
				 if("1".equals(data.get(position).getBdeal()+"")){
					  user_operate.setVisibility(View.GONE);
					  reason_text_layout.setVisibility(View.VISIBLE);
					  if(1l == data.get(position).getDealresult()){
						  reason_text.setText("已同意!");
					  }else{
						  reason_text.setText("已拒绝!");
					  }
				 }else{
					  user_operate.setVisibility(View.VISIBLE);
					  reason_text_layout.setVisibility(View.GONE);
				 }
			 } 
			 
			 View add_be_friends = (View) view.findViewById(R.id.add_be_friends);
			 View reject_be_friend = (View) view.findViewById(R.id.reject_be_friend);
			 
			 // The final copy lets the click listeners pass this row's position to doOperator.
			 final int location = position;
			 add_be_friends.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					 // The accept button sends result 1 and the reject button result 2.
					 doOperator(location,1);
				}
			 });
			 
			 reject_be_friend.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					  doOperator(location,2);
				}
			 });
			 
			return view;
		}
		 
		 /**
		  * 拒绝同意好友请求
		  */
		  void doOperator(int position,int result){
			 
			 // Signs with the message id instead of the user id, and sends this adapter as
			 // callback with tag 318.
			 try {
				 
					//当前时间
					Long  times = System.currentTimeMillis();
					//接口地址
				    String  url = context.getResources().getString(R.string.message_system_friend_deal);
					//请求参数
					RequestParams params = new RequestParams();
					params.put("mid", data.get(position).getId());
					params.put("result", result);
					params.put("times", times);
					params.put("sign", HttpClientUtils.md5(data.get(position).getId()+"$"+times+"$"+ context.getResources().getString(R.string.key)));
					//执行HttpTask请求
					HttpClientUtils client = new HttpClientUtils();
					client.get(context,318,url,params,this);
			 } catch(Exception e){
				 Log.e(TAG, "doOperator_Error:"+e.toString()); 
				 // Shows a "bad data format" toast when building the request fails.
				 Toast.makeText(context, "数据格式错误!", 1000).show();
			 }
		 }
		 
		@Override
		public void requestComplete(Object tag, Object result, boolean complete) {
			
			// On success, resets the shared page to 1, replaces the system list and reloads it
			// through the outer doMessage_System_List, whose reply binds a new adapter.
			if((Integer)tag == 318){
				if(complete){
					String result_Str = (String) result;
					if(result_Str != null){
						try {
							JSONObject obj = new JSONObject(result_Str);
							Log.e(TAG, result_Str);
							if(obj.optBoolean("breturn") == true){
								Toast.makeText(context, "操作成功!", 1500).show();
								page = 1;
								isRefresh = true;
								systemMessageInfoList = new ArrayList<SystemMessageInfo>();
								doMessage_System_List();
							}else{
								Toast.makeText(context, obj.optString("errorinfo") + "", 1500).show();
							}
						} catch (Exception e) {
							Toast.makeText(context, "网络异常!", 1500).show();
						}
					}
				} else {
					Toast.makeText(context, "网络异常!", 1500).show();
				}
			}
		}
	 }
}
