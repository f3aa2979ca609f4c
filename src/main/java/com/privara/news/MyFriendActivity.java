/*
 * Shows the signed-in user's friends in a swipeable list, loaded from a server and sorted by first
 * letter and then nickname, and lets the user delete a friend. Setup runs in order: views and the
 * adapter, then listeners, then the first load. Each request carries the user id, a timestamp and
 * an MD5 signature, and tags 324 and 325 route the reply to the list or delete branch of
 * requestComplete. Failures become numeric codes that the handler turns into toasts on the main
 * thread.
 */
package com.privara.news;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.supertoasts.util.AppToast;
import com.handmark.swipe.library.BaseSwipeListViewListener;
import com.handmark.swipe.library.SwipeListView;
import com.dorrolor.observe.adapter.FriendListAdapter;
import com.dorrolor.observe.constant.CommonConstant;
import com.dorrolor.observe.entity.FriendrInfo;
import com.dorrolor.observe.util.BaseActivity;
import com.dorrolor.observe.util.HttpClientUtils;
import com.dorrolor.observe.util.MessageDialogUtil;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyFriendActivity extends BaseActivity implements FriendListAdapter.OnDeleteFriendListener {
	private static final String TAG = "MyFriendActivity--:";
	/**
	 * Given to the adapter at construction and changed in place later, so the adapter and this
	 * activity share one list.
	 */
	private ArrayList<FriendrInfo> friendsInfoList = new ArrayList<FriendrInfo>();
	private ImageView  back;
	private FriendListAdapter adapter;
	private MessageDialogUtil messageDialog;
	private RelativeLayout callback;
	/**
	 * Holds the friend being deleted between sending the delete request and handling its reply.
	 */
	private FriendrInfo delFriendrInfo;
	private boolean isDeleteing;
	private SwipeListView swipeListView;
	private TextView author_name,author_introduce;

	private static int page = 1;
	private static int pagesize = 8;
	/**
	 * List position set by a back-view click or by deleteFriend.
	 */
	private int current_friend;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend);
		
		// setupView must run first: it finds the views and builds the adapter that addListener and
		// initDate use.
		setupView();
		addListener();
		initDate();
	}

	
	public void initDate() {
		
		swipeListView.setAdapter(adapter);
		getFriendList();
	}

	@Override
	public void setupView() {

		// Also creates the adapter over friendsInfoList, which starts empty until the first reply
		// arrives.
		callback = (RelativeLayout) findViewById(R.id.btn_callback);
		swipeListView = (SwipeListView) findViewById(R.id.myfriend_list);
		adapter = new FriendListAdapter(MyFriendActivity.this, friendsInfoList);
		
		swipeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				Log.e(TAG, "onItemClick:" + position);
				FriendrInfo myFriendMsg_info_item = friendsInfoList.get(position);
				Long fuid = myFriendMsg_info_item.getId();
				
				Intent intent=new Intent();
				intent.setClass(MyFriendActivity.this, ReadMyFriendMsgListActivity.class);
				intent.putExtra("fuid", fuid);
				intent.putExtra("uid", myFriendMsg_info_item.getId());
				intent.putExtra("fnickname", myFriendMsg_info_item.getNickname());
				MyFriendActivity.this.startActivity(intent);
			}
		});
	}

	@Override
	public void addListener() {

		messageDialog = new MessageDialogUtil(MyFriendActivity.this);
		callback.setOnClickListener(this);
		swipeListView.setSwipeCloseAllItemsWhenMoveList(false);
        // The offset tracks screen width, for example 1080 pixels gives 920.
        swipeListView.setOffsetLeft(CommonConstant.widthPixels - 160);
        swipeListView.setSwipeMode(3);
        swipeListView.setSwipeListViewListener(new BaseSwipeListViewListener() {
            @Override
            public void onOpened(int position, boolean toRight) {
                Log.e(TAG, "onOpened:"+position+","+toRight);
            }

          
            @Override
            public void onClosed(int position, boolean fromRight) {
                Log.e(TAG, "onClosed:"+position+","+fromRight);
            }

            @Override
            public void onListChanged() {

                Log.e(TAG, "onListChanged");
            }

            @Override
            public void onMove(int position, float x) {

                Log.e(TAG, "onMove:"+position+","+x);
            }

            @Override
            public void onStartOpen(int position, int action, boolean right) {

                Log.e(TAG, "onStartOpen:"+position+","+action+","+right);
            }

            @Override
            public void onStartClose(int position, boolean right) {

                Log.e(TAG, "onStartClose:"+position+","+right);
            }

            @Override
            public void onClickFrontView(int position) {
                Log.e(TAG, "onClickFrontView:"+position);
                FriendrInfo myFriendMsg_info_item = friendsInfoList.get(position);
				Long fuid = myFriendMsg_info_item.getId();
				
				Intent intent=new Intent();
				intent.setClass(MyFriendActivity.this, ReadMyFriendMsgListActivity.class);
				intent.putExtra("fuid", fuid);
				intent.putExtra("uid", myFriendMsg_info_item.getId());
				intent.putExtra("fnickname", myFriendMsg_info_item.getNickname());
				MyFriendActivity.this.startActivity(intent);
            }

            @Override
            public void onClickBackView(int position) {
            	// Records which row's back view was tapped, without deleting anything.
            	current_friend = position;
                Log.e(TAG, "onClickBackView:"+position);
            }

            @Override
            public void onDismiss(int[] reverseSortedPositions) {

                Log.e(TAG, "onDismiss");
            }

            @Override
            public void onChoiceChanged(int position, boolean selected) {
                Log.e(TAG, "onChoiceChanged:"+position+", "+selected);
            }

            @Override
            public void onChoiceStarted() {
                Log.e(TAG, "onChoiceStarted");
            }

            @Override
            public void onChoiceEnded() {
                Log.e(TAG, "onChoiceEnded");
            }

            @Override
            public void onFirstListItem() {
                Log.e(TAG, "onFirstListItem");
            }

            @Override
            public void onLastListItem() {
                Log.e(TAG, "onLastListItem");
            }
        });
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_callback: {
			finish();
		}
			break;
		default:
			break;
		}
	}
	
	/**
	 * When there is no user id (null or 0), opens the login screen and closes this one instead of
	 * calling the server.
	 */
	public void getFriendList(){

		Long userid = chechUserid();
		if(userid == null || userid == 0l){
			Intent i = new Intent(this, LoginActivity.class);
			startActivity(i);
			this.finish();
		}else{
			try{
				Long times = System.currentTimeMillis();				
				String url = getResources().getString(R.string.friend_list);
				RequestParams params = new RequestParams();
 					
 				params.put("uid",userid);
				params.put("times", times);
				// The signature is the MD5 of "uid$times$key". For uid 42 and times 1700000000000
				// it hashes "42$1700000000000$" followed by the key string.
				params.put("sign",HttpClientUtils.md5(userid+"$"+times+"$"+getResources().getString(R.string.key)));
				HttpClientUtils client = new HttpClientUtils();
				// Tag 324 marks this as the friend-list request in requestComplete.
				client.get(MyFriendActivity.this,324, url , params, MyFriendActivity.this);
			}catch(Exception e){
				Log.e(TAG, "doNewsSectionId_Error:"+e.toString());
				// Any failure while building the request shows the data-parse toast.
				sendMessageHandler(100);
			}
		}
	}
	
	/**
	 * Takes a list position, stores that friend in delFriendrInfo and sends a signed request
	 * tagged 325 that also carries the friend's id as fid.
	 */
	public void deleteFriend(int location){
		
		try{
			Long userid = chechUserid();
			if(userid == null || userid == 0l){
				Intent i = new Intent(this, LoginActivity.class);
				startActivity(i);
				this.finish();
			}else{
				current_friend = location;
				Long times = System.currentTimeMillis();				
				String url = getResources().getString(R.string.delete_friend);
				RequestParams params = new RequestParams();
				// An out-of-range position throws here and is caught below, so no request is sent.
				delFriendrInfo = friendsInfoList.get(current_friend);
 				params.put("fid",delFriendrInfo.getId());	
 				params.put("uid",userid);
				params.put("times", times);
				params.put("sign",HttpClientUtils.md5(userid+"$"+times+"$"+getResources().getString(R.string.key)));
				Log.i(TAG, "parma:"+params.toString());
				HttpClientUtils client = new HttpClientUtils();
				client.get(this,325, url , params, this);
			}
		}catch(Exception e){
			Log.e(TAG, "doNewsSectionId_Error:"+e.toString());
			AppToast.toastMsgCenter(MyFriendActivity.this, "没有好友!", 1500).show();
		}
	}
	
	@Override
	public void requestComplete(Object tag, Object result, boolean complete) {
		if((Integer)tag == 324){//好友列表
			if(complete){
				String result_Str = (String)result;
				if(result_Str != null){
					try {
						JSONObject obj = new JSONObject(result_Str);
						// A reply counts as success only when its "breturn" field is true.
						// Otherwise its "errorinfo" text is shown.
						if(obj.optBoolean("breturn")){
							JSONArray array = obj.getJSONArray("object");
							updateFriendUI(array);
						}else{
							AppToast.toastMsgCenter(MyFriendActivity.this, obj.optString("errorinfo")+"", 1500).show();
						}
					} catch (Exception e) {
						AppToast.toastMsgCenter(MyFriendActivity.this, "没有好友!", 1500).show();
					}
				}
			}else{
				sendMessageHandler(103);
			}
		}else if((Integer)tag == 325){//删除好友
			if(complete){
				String result_Str = (String)result;
				if(result_Str != null){
					try {
						JSONObject obj = new JSONObject(result_Str);
						if(obj.optBoolean("breturn")){
							// The local list changes only after the server reports success, so a
							// failed delete leaves the row in place.
							deleteFriendUI();
						}else{
							AppToast.toastMsgCenter(MyFriendActivity.this, obj.optString("errorinfo")+"", 1500).show();
						}
					} catch (Exception e) {
						// Unlike the list branch, a parse failure here shows the server-error
						// toast.
						sendMessageHandler(103);
					}
				}
			}else{
				sendMessageHandler(103);
			}
		}
	}
	
	/**
	 * Appends the parsed friends to whatever the list already holds, then re-sorts the whole list
	 * and redraws. An empty or null array shows a no-more-results toast instead.
	 */
	private void updateFriendUI(JSONArray jsonArray){

		try{
			if(jsonArray != null && jsonArray.length() != 0){
				ArrayList<FriendrInfo> friendInfoListTemp = new ArrayList<FriendrInfo>();
				FriendrInfo info = null;
				for(int i =0;i<jsonArray.length();i++){
					JSONObject item = (JSONObject)jsonArray.get(i);
					info = new FriendrInfo();
					// The opt getters fill in defaults (0 or "") for missing keys, so a partial
					// record still adds a row.
					info.setId(item.optLong("id"));
					info.setNickname(item.optString("nickname"));
					info.setFirstletter(item.optString("firstletter"));
					info.setHeadpicurl(item.optString("headpicurl"));
					friendInfoListTemp.add(info);
				}
				friendsInfoList.addAll(friendInfoListTemp);
				Collections.sort(friendsInfoList,comparator);
				adapter.notifyDataSetChanged();
			}else{
				AppToast.toastMsgCenter(MyFriendActivity.this, "暂无更多结果!", 1500).show();
			}
		}catch(Exception e){
			sendMessageHandler(100);
		}
	}
	
	private void deleteFriendUI(){
		try {
			// Finds the friend by object identity or equals, not by current_friend, so the entry
			// removed matches the one sent to the server even if the list has moved. If it is not
			// found, the index is -1, remove throws, and the data-parse toast is shown.
			int delIndex = friendsInfoList.indexOf(delFriendrInfo);
			Log.e("delIndex================", delIndex+"");
			if(friendsInfoList != null ){
				friendsInfoList.remove(delIndex);
				adapter.setData(friendsInfoList);
				adapter.notifyDataSetChanged();
				// Closes any swiped-open row so another row does not stay open.
				swipeListView.closeOpenedItems();
			}
		} catch (Exception e) {
			sendMessageHandler(100);
		}
	}
	
	/**
	 * Orders by first letter, then by nickname. ("A", "Zed") comes before ("B", "Amy"), and two
	 * "A" entries fall back to comparing nicknames. A null first letter or nickname would throw.
	 */
	Comparator<FriendrInfo> comparator = new Comparator<FriendrInfo>(){
        public int compare(FriendrInfo s1, FriendrInfo s2) {
        	if (!s1.getFirstletter().equals(s2.getFirstletter()))
                return s1.getFirstletter().compareTo(s2.getFirstletter());
            else
                return s1.getNickname().compareTo(s2.getNickname());
        	
        }
    };
	
	@Override
	public void sendMessageHandler(int messageCode) {

		// Goes through the handler so toasts show on the main thread even when called from a
		// network callback.
		Message msg = new Message();
		msg.what = messageCode;
		handler.sendMessage(msg);
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// Codes 102, 103 and 100 map to the network, server-response and data-parse error
			// strings. Other codes do nothing.
			case 102:
				AppToast.toastMsgCenter(MyFriendActivity.this,getResources().getString(R.string.INTENET_ERROR), 1500).show();
				break;
			case 103:
				AppToast.toastMsgCenter(MyFriendActivity.this,getResources().getString(R.string.SERVER_RESPONSE_ERROR), 1500).show();
				break;
			case 100:
				AppToast.toastMsgCenter(MyFriendActivity.this,getResources().getString(R.string.DATA_PARSE_ERROR), 1500).show();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// Builds a new dialog helper on every resume, replacing the one made in addListener.
		messageDialog = new MessageDialogUtil(MyFriendActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * After sleeping one second, closes the activity. If interrupted, it logs the trace and still
	 * closes.
	 */
	class TestThread extends Thread {
		public void run() {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Log.i("tag", "onPause");
			MyFriendActivity.this.finish();

		}
	}
}
