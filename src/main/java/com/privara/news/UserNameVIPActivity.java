/*
 * Shows the signed-in member's account page and keeps its counter badges current. On creation and
 * on every resume it sends a signed request for the user's counters, and requestComplete parses
 * the JSON reply into the comment, quote, reply and message badges. Each clickable view goes
 * through the single onClick switch, which opens other screens, toggles the comment sub-section,
 * or asks to confirm logout. On confirmation the cached user id, VIP flag and password are
 * cleared. Request and parse failures are posted as codes to a Handler that shows toasts. A
 * side-menu popup, filled from a cached section list, routes its clicks through the same switch.
 */
package com.privara.news;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.supertoasts.util.AppToast;
import com.dorrolor.observe.adapter.DirectoryNewsCategoryAdapter;
import com.dorrolor.observe.constant.CommonConstant;
import com.dorrolor.observe.entity.DiretoryNewsCategoryInfo;
import com.dorrolor.observe.util.ActivityTack;
import com.dorrolor.observe.util.BaseFragmentActivity;
import com.dorrolor.observe.util.CurrentUserInfo;
import com.dorrolor.observe.util.HttpClientUtils;
import com.dorrolor.observe.util.MessageDialogUtil;
import com.evlabex.android.lib.dialogs.ISimpleDialogListener;
import com.evlabex.android.lib.dialogs.SimpleDialogFragment;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户中心Activity
 * 
 */
public class UserNameVIPActivity extends BaseFragmentActivity implements ISimpleDialogListener{

	private static final String TAG = "UserNameVIPActivity";
	private ImageView becomeMember,user_msg_account;
	private View logout;
	private View menu_btn;
	private TextView comment_account,at_mine,ref_mine,mycomment,message_account,current_user,effective_time;
	private View buy_vip_layout,my_friends,my_collections,help_and_advice,about_us;
	private View comment_layout,message_layout,sub_comment_layout;
	private ImageView head_img_home; //头像
	private ImageView comment_msg_count;//评论数量
	private RelativeLayout at_mine_msg_count;
	private RelativeLayout ref_mine_msg_count;
	private RelativeLayout my_comment_msg_account;
	private MessageDialogUtil messageDialog;
	/**
	 * Unread personal-message count from the last reply, kept apart from the shown total so the
	 * message screen can be given both.
	 */
	int unreadmsg = 0;
	
	/**
	 * 消息处理
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {

			// Codes arrive through sendMessageHandler: 0 when the network call did not complete,
			// and 100 when the reply or the view update failed.
			switch (msg.what) {
			case 0:
				AppToast.toastMsgCenter(
								UserNameVIPActivity.this,
								getResources().getString(
										R.string.LOGIN_FAILED),
								1500
								).show();
				break;
			case 1:
				AppToast.toastMsgCenter(
						UserNameVIPActivity.this,
						getResources().getString(
								R.string.LOGIN_SUCCESS),
						1500
						).show();		
				break;
			case 100:
				AppToast.toastMsgCenter(
						UserNameVIPActivity.this,
						getResources().getString(
								R.string.DATA_PARSE_ERROR),
						1500
						).show();	
				break;
		
			}
			
		}
	};
	
	
	//菜单
     RelativeLayout toutiao_btn;
    private ImageView dir_back_btn;
    private View hiden_view;
    private View loading;
    private View electronic_btn;
    private ListView dirListView;
    private RelativeLayout btn_inMy, btn_set, search_layout;
    private DirectoryNewsCategoryAdapter directoryNewsCategoryAdapter;
    private EditText keywords;
    /**
     * Backing list for the menu adapter; the ListView also has a header row, so list index = click
     * position - 1.
     */
    private ArrayList<DiretoryNewsCategoryInfo> diretoryNewsCategoryInfolist = new ArrayList<DiretoryNewsCategoryInfo>();


	PopupWindow popupWindow;
	View contentView = null;
	/**
	 * Popup width is the screen width minus this; for example, a 1080 px wide screen gives a 730
	 * px wide menu.
	 */
	int marginLeft = 350;
	View headView = null;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers with the activity tracker; onDestroy removes it again.
		ActivityTack.getInstanse().addActivity(this);
		setContentView(R.layout.activity_user_name_vip);
		// Order matters: views must be found before listeners are set and before initData, because
		// the reply handler writes into these views.
		setupView();
		addListener();
		initData();
		mCache.put("page_index", 0);
	}

	@Override
	public void setupView() {
		becomeMember = (ImageView) findViewById(R.id.becomeVIP); //成为vip
		logout = findViewById(R.id.logout);//登出
		menu_btn = findViewById(R.id.menu_btn);//菜单按钮
		comment_account = (TextView) findViewById(R.id.comment_account);//评论数量
		at_mine = (TextView) findViewById(R.id.at_mine);//@我的消息数量
		ref_mine = (TextView) findViewById(R.id.ref_mine);//引用我的消息数量
		mycomment = (TextView) findViewById(R.id.mycomment);//我的评论的消息数量
		message_account = (TextView) findViewById(R.id.message_account);//我的消息数量
		
		current_user = (TextView)findViewById(R.id.current_user);
		// Shows the cached nickname, falling back to the mobile number when the nickname is
		// missing or empty.
		String currentuer = mCache.getAsString("nickname")!=null && !"".equals(mCache.getAsString("nickname")) ? 
				mCache.getAsString("nickname"):mCache.getAsString("mobile");
		current_user.setText(currentuer);
		effective_time = (TextView)findViewById(R.id.effective_time); //vip有效期
		buy_vip_layout = findViewById(R.id.buy_vip_layout); //跳转到VIP购买页面
		my_friends = findViewById(R.id.my_friends); //我的好友
		my_collections = findViewById(R.id.my_collections);//我的收藏
		help_and_advice = findViewById(R.id.help_and_advice);//帮助与建议
		about_us = findViewById(R.id.about_us);//关于我们
		comment_layout = findViewById(R.id.comment_layout);//评论布局
		sub_comment_layout = findViewById(R.id.sub_comment_layout);//子分类
		message_layout = findViewById(R.id.message_layout);//消息布局
		head_img_home = (ImageView) findViewById(R.id.head_img_home);//头像
		comment_msg_count = (ImageView) findViewById(R.id.comment_msg_count);//评论数量
		at_mine_msg_count = (RelativeLayout) findViewById(R.id.at_mine_msg_body);//@我的消息数量
		ref_mine_msg_count = (RelativeLayout) findViewById(R.id.ref_mine_msg_body);//引用我的消息数量
		my_comment_msg_account = (RelativeLayout) findViewById(R.id.my_comment_msg_body);//我的评论的消息数量
		user_msg_account  =  (ImageView) findViewById(R.id.user_msg_account); //我的消息数量
		// The sub-section starts hidden, and clicks on comment_layout toggle it.
		sub_comment_layout.setVisibility(View.GONE);
	}
	
	
	/**
	 * 更新个人信息
	 * @param obj
	 */
	 private void updateUserInfoUI(JSONObject obj){
	    	try {
				// A null object, meaning the reply had no "object", is reported as the data-parse
				// error.
				if(obj !=null && !"".equals(obj)){
					//评论按钮上的 回复消息数量
						int unreplay=obj.optInt("replaycount")
								+obj.optInt("unreadquotecount");
						if (unreplay>0) {
							comment_account.setText(String.valueOf(unreplay));
						}else {
							comment_account.setText("0");
						}
						
				     //@我的消息数量	
				        int atcount=obj.optInt("atcount");
						if (atcount>0) {
							at_mine.setText(String.valueOf(atcount));
						}else{
							// Unlike the other badges, the @ count is blanked rather than set to
							// "0" when it is zero.
							at_mine.setText("");
						}
						
				     //引用我的消息数量
						int unreadquotecount=obj.optInt("unreadquotecount");
						if (unreadquotecount>0) {
							ref_mine.setText(String.valueOf(unreadquotecount));
						}else {
							ref_mine.setText("0");
						}
						
					
				     //我的评论的消息数量
						int replaycount=obj.optInt("replaycount");
						if (replaycount>0) {
							mycomment.setText(String.valueOf(replaycount));
						}else{
							mycomment.setText("0");
						}
						
				     //我的消息数量
						unreadmsg = obj.optInt("unreadmsg");
						int system_count = obj.optInt("systemmsg");
						// The message badge adds personal and system counts, so 4 unread and 1
						// system message show "5". It shows "0" when both are zero.
						int totalMsg = unreadmsg + system_count;
						Log.e(TAG, "totalMsg---->"+totalMsg);
						message_account.setText(String.valueOf(totalMsg));
				
				     //有效期
						effective_time.setText(mCache.getAsString("memberendtime"));
				}else{
					sendMessageHandler(100);
				}
			} catch (Exception e) {
				// Any exception while writing the views also ends up as the parse-error toast.
				sendMessageHandler(100);
			}
	    }
	

	@Override
	public void addListener() {
		// The activity itself listens to every view, and onClick dispatches on view id, so a newly
		// wired view also needs a case there.
		becomeMember.setOnClickListener(this);
		menu_btn.setOnClickListener(this);
		buy_vip_layout.setOnClickListener(this);
		my_friends.setOnClickListener(this);
		my_collections.setOnClickListener(this);
		help_and_advice.setOnClickListener(this);
		about_us.setOnClickListener(this);
		logout.setOnClickListener(this);
		comment_layout.setOnClickListener(this);
		
		comment_msg_count.setOnClickListener(this);
		at_mine_msg_count.setOnClickListener(this);
		ref_mine_msg_count.setOnClickListener(this);
		my_comment_msg_account.setOnClickListener(this);
		user_msg_account.setOnClickListener(this);
		
		message_layout.setOnClickListener(this);
		current_user.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This case and the btn_inMy, toutiao_btn, electronic_btn and dir_back_btn cases serve
		// views inflated by initPopWindow, not the page layout.
		case R.id.btn_directory_set:
			Intent intent = new Intent(this, SettingActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.btn_inMy:
			// A user id of 0 means nobody is signed in, which leads to login. Otherwise VIP
			// members reopen this page and other users get the plain user page.
			if (0 == chechUserid()) {
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				finish();
			} else if (0 != chechUserid() && isVip()) {
				intent = new Intent(this, UserNameVIPActivity.class);
				startActivity(intent);
				finish();
			} else if (0 != chechUserid() && !isVip()) {
				intent = new Intent(this, UserNameActivity.class);
				startActivity(intent);
				finish();
			} else {
				intent = new Intent(this, UserNameActivity.class);
				startActivity(intent);
				finish();
			}
			break;
		case R.id.toutiao_btn:
			intent = new Intent(this, FlipPageMainActivity.class);
			startActivity(intent);
			finish();
			break;

		case R.id.electronic_btn:
			intent = new Intent(this, ElectronicTelgramActivity.class);
			startActivity(intent);
			finish();
			break;

		case R.id.current_user:
			intent = new Intent(this, NicknameChangeActivity.class);
			startActivity(intent);
			break;
		case R.id.menu_btn:
			// The menu needs a non-zero cached user id; the cast expects the cache to hold a Long
			// under "userid".
			if (null != mCache.getAsObject("userid") && 0 != (Long) mCache.getAsObject("userid")) {
				intent = new Intent(this, FlipPageDirActivity_2.class);
				Bundle b = new Bundle();
				b.putInt("page_index", 0);
				intent.putExtras(b);
				startActivity(intent);
			} else {
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		
		case R.id.becomeVIP:
			intent = new Intent(this,BecomeVIPActivity.class);
			startActivity(intent);
			break;

		case R.id.comment_layout:
			if(sub_comment_layout.getVisibility() == View.VISIBLE){
				sub_comment_layout.setVisibility(View.GONE);
			}else{
				sub_comment_layout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.at_mine_msg_body:
			// Shows an "under construction" toast instead of opening a screen.
			AppToast.toastMsgCenter(this, "功能建设中!",1500).show();
			break;
		case R.id.ref_mine_msg_body:
			intent = new Intent(this,UserQuoteActivity.class);
			startActivity(intent);
			break;
		case R.id.my_comment_msg_body:
			intent = new Intent(this,UserCommentsActivity.class);
			startActivity(intent);
			break;
		case R.id.message_layout:
			intent = new Intent(this,SystemAndMyMessageActivity.class);
			// Passes the displayed total as text plus the unread personal count, so the message
			// screen receives both figures.
			intent.putExtra("message_account", message_account.getText().toString());
			intent.putExtra("unreadmsg", unreadmsg);
			startActivity(intent);
			break;
		case R.id.user_msg_account:
			intent = new Intent(this,SystemAndMyMessageActivity.class);
			startActivity(intent);
			break;
		case R.id.my_friends:
			intent = new Intent(this,MyFriendActivity.class);
			startActivity(intent);
			break;
		case R.id.my_collections:
			intent = new Intent(this,UserCollectionActivity.class);
			startActivity(intent);
			break;
		case R.id.buy_vip_layout:
			intent = new Intent(this,BuyVIPActivity.class);
			startActivity(intent);
			break;
		case R.id.help_and_advice:
			intent = new Intent(this,HelpAndTickLingActivity.class);
			startActivity(intent);
			break;
		case R.id.about_us:
			intent = new Intent(this,AboutUsActivity.class);
			startActivity(intent);
			break;
		case R.id.logout://退出
			// Only shows the confirmation; clearing happens in onPositiveButtonClicked.
			showExitAlert();
			break;
		
		case R.id.dir_back_btn:
			if (popupWindow != null) {
				popupWindow.dismiss();
			} 
			break;
		
		}
		
	}
	
	public void initData(){
		messageDialog = new MessageDialogUtil(this);
		doUserSnsGet();//加载 会员中心数据
	}
	 
	 /**
	     * 查询用户基本信息
	     */
	    public void doUserSnsGet() {
	        try {
	        	Long userId = chechUserid();
	            if(userId != null && userId != 0){
	            	
	            	// The sign is the MD5 of "uid$times$key". For uid 42 and times 1000 it hashes
	            	// "42$1000$" followed by the key resource.
	            	Long times = System.currentTimeMillis();
	            	String user_login_url = getResources().getString(R.string.user_sns_get);
					RequestParams params = new RequestParams();
					params.put("uid", userId);
					params.put("times", times);
					params.put("sign", HttpClientUtils.md5(userId + "$"+ times
									+ "$" + getResources().getString(R.string.key)));
					Log.i(TAG, "parma:" + params.toString());
					HttpClientUtils client = new HttpClientUtils();
					// Tag 314 identifies this request when requestComplete is called back on this
					// activity.
					client.get(this, 314, user_login_url, params, this);
					
	            }else{
	 	            
	 	            //没有用户的时候 跳转到 登录界面
	 	            Intent i = new Intent(this,LoginActivity.class);
	 	            // Login is opened without finishing this activity.
	 	            startActivity(i);
	            }
	        } catch (Exception e) {
	            Log.e(TAG, "doUserSnsGet_Error:" + e.toString());
	            sendMessageHandler(100);
	        }
	    }

	
	@Override
	public void requestComplete(Object tag, Object result, boolean complete) {
		
		  // The tag is cast to Integer; only 314 is handled, and other tags are ignored.
		  switch((Integer) tag){
		  case 314://QUERY
			  if (complete) {
		            String result_Str = (String) result;
		            // A completed call with a null result gives no feedback at all.
		            if (result_Str != null) {
		              try {
		                JSONObject obj = new JSONObject(result_Str);
		                Log.i(TAG, result_Str);
		                // "breturn" true means success, and "object" then carries the counters.
		                // Otherwise the server's "errorinfo" text is toasted.
		                if (obj.optBoolean("breturn")) {
		                	JSONObject object = (JSONObject) obj.opt("object");
		                	updateUserInfoUI(object);
		                	
		                } else {
		                    // 数据访问异常
		                	AppToast.toastMsgCenter(this,obj.optString("errorinfo"),
		                            1500).show();
		                }
		              } catch (Exception e) {
		            	  sendMessageHandler(100);
		              }
		            }
		        } else {
		            // 网络连接失败
		            sendMessageHandler(0);
		        }
		  }
		
	}
	
	  @Override
	  public void sendMessageHandler(int messageCode) {
		    // Posting through the Handler created with this activity runs the toast code on the
		    // thread that created it rather than on the callback's thread.
		    Message msg = new Message();
		    msg.what = messageCode;
		    handler.sendMessage(msg);
		  }
	
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
		 boolean mark = false;
	        // Back goes to the directory screen when a non-zero user id is cached, otherwise to
	        // login. This activity then finishes and the key is consumed; other keys return false.
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
				Long userid = (Long) mCache.getAsObject("userid");
				if (userid != null && userid != 0) {
					Intent intent = new Intent(this, FlipPageDirActivity_2.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				}

				finish();
				mark = true;
	        }
	        return mark;
	    }
	 @Override
		protected void onResume() {
		    super.onResume();
		    // The name is re-read from SharedPreferences. The mobile number is used only when no
		    // nickname key is stored, so a stored empty nickname shows as empty.
		    messageDialog = new MessageDialogUtil(this);
		    SharedPreferences preferences = getSharedPreferences();
			String currentName = preferences.getString("nickname",preferences.getString("mobile", ""));
			current_user.setText(currentName);
			// Together with initData in onCreate, this means a first launch sends the counters
			// request twice.
			doUserSnsGet();
			// Reads the badges as they stand before the new reply arrives, with empty text treated
			// as "0".
			int refcount=Integer.valueOf((ref_mine.getText().toString()!=null 
	    			&& !"".equals(ref_mine.getText().toString())) ? ref_mine.getText().toString():"0");
			int mycommentcount=Integer.valueOf((mycomment.getText().toString()!=null 
					&& !"".equals(mycomment.getText().toString())) ? mycomment.getText().toString():"0");
			
			
			
		}
	 
	    private void initPopWindow() {
			try {
				// The header view is added to the list, so every list position is shifted by one
				// relative to the backing list.
				contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_directory_2, null);
				headView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_directory_2_head, null);
				btn_inMy = (RelativeLayout) headView.findViewById(R.id.btn_inMy);
				btn_set = (RelativeLayout) headView.findViewById(R.id.btn_directory_set);
				search_layout = (RelativeLayout) headView.findViewById(R.id.rl1);
				toutiao_btn = (RelativeLayout) contentView.findViewById(R.id.toutiao_btn);
				dir_back_btn = (ImageView) contentView.findViewById(R.id.dir_back_btn);
				hiden_view = contentView.findViewById(R.id.hiden_view);
				loading = contentView.findViewById(R.id.loading);
				electronic_btn = headView.findViewById(R.id.electronic_btn);
				dirListView = (ListView) contentView.findViewById(R.id.dirListView);

				dirListView.addHeaderView(headView);
				search_layout.setOnClickListener(this);
				dir_back_btn.setOnClickListener(this);
				btn_inMy.setOnClickListener(this);
				btn_set.setOnClickListener(this);
				electronic_btn.setOnClickListener(this);
				toutiao_btn.setOnClickListener(this);

				dirListView.setVisibility(View.GONE);
				dirListView.setOnItemClickListener(new DirListViewOnItemClickListener());
				initDataMenu();
				// The popup is screen width minus marginLeft wide and full height, focusable, and
				// anchored below the avatar.
				popupWindow = new PopupWindow(CommonConstant.widthPixels - marginLeft, ViewGroup.LayoutParams.MATCH_PARENT);
				contentView.setBackgroundColor(Color.WHITE);
				contentView.setAlpha(0.7f);

				popupWindow.setContentView(contentView);
				popupWindow.setFocusable(true);
				popupWindow.setTouchable(true);
				popupWindow.setOutsideTouchable(true);
				popupWindow.showAsDropDown(head_img_home);

				contentView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Releasing a touch to the right of pop_layout's width dismisses the menu.
						// Every touch is consumed.
						int weight = contentView.findViewById(R.id.pop_layout).getWidth();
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
			}
		}
	    
	    /**
		 * 初期化data
		 */
		private void initDataMenu() {
			// A missing SECTION_LIST makes the loop below throw, which is caught and reported as
			// the parse error.
			updateSectionListUI(mCache.getAsJSONArray("SECTION_LIST"));
		}
		
	    public void updateSectionListUI(JSONArray jsonArray) {
	    	try {
	    		// The list is rebuilt with a home entry of id 0 first. For example, three cached
	    		// sections give four entries, shown as rows 1 to 4 after the header.
	    		diretoryNewsCategoryInfolist.clear();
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
				// A new adapter is built on each refresh rather than updating the old one.
				directoryNewsCategoryAdapter = new DirectoryNewsCategoryAdapter(diretoryNewsCategoryInfolist, this);
				dirListView.setAdapter(directoryNewsCategoryAdapter);
				directoryNewsCategoryAdapter.notifyDataSetChanged();
				dirListView.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				sendMessageHandler(100);
			}

		}
	    
	    
	    public void updateSectionMenuListUI(JSONArray jsonArray) {
	    	try {
	    		// Unlike updateSectionListUI, this does not clear the list. It appends an entry of
	    		// id -1 titled main_title before the sections, and it also hides the loading view.
	    		DiretoryNewsCategoryInfo first_info = new DiretoryNewsCategoryInfo();
	    		first_info.setId(-1L);
	    		first_info.setName(getString(R.string.main_title));
	    		diretoryNewsCategoryInfolist.add(first_info);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = (JSONObject) jsonArray.get(i);
					DiretoryNewsCategoryInfo info = new DiretoryNewsCategoryInfo();
					info.setId(obj.optLong("id"));
					info.setName(obj.optString("name"));
					diretoryNewsCategoryInfolist.add(info);
				}
				directoryNewsCategoryAdapter = new DirectoryNewsCategoryAdapter(diretoryNewsCategoryInfolist, this);
				dirListView.setAdapter(directoryNewsCategoryAdapter);
				directoryNewsCategoryAdapter.notifyDataSetChanged();
				dirListView.setOnItemClickListener(new DirListViewOnItemClickListener());
				dirListView.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
			} catch (Exception e) {
			}

		}
	    
	    
	    @Override
		protected void onPause() {
			super.onPause();
		}
	    
	    class DirListViewOnItemClickListener implements AdapterView.OnItemClickListener {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the header row, so subtracting 1 maps a click to the backing-list
				// index.
				DiretoryNewsCategoryInfo diretoryNewsCategoryInfo = diretoryNewsCategoryInfolist.get(position - 1);

				// The home entry opens the directory at page 0. Other entries pass their id and
				// page index position - 2, so the row at position 3 opens page 1.
				if (0 == diretoryNewsCategoryInfo.getId()) {
					Intent intent = new Intent(UserNameVIPActivity.this, FlipPageDirActivity_2.class);
					// The launching intent's extras are reused, with dirId and page_index
					// overwritten before being copied onto the new intent.
					Bundle b = getIntent().getExtras();
					b.putLong("dirId", 0);
					b.putInt("page_index", 0);
					intent.putExtras(b);
					startActivity(intent);
				} else if (0 != diretoryNewsCategoryInfo.getId()) {
					Intent intent = new Intent(UserNameVIPActivity.this, FlipPageDirActivity_2.class);
					Bundle b = getIntent().getExtras();
					b.putLong("dirId", diretoryNewsCategoryInfo.getId());
					b.putInt("page_index", position - 2);
					intent.putExtras(b);
					startActivity(intent);
				}
			}
		}
	    
	    private void showExitAlert(){
			   // The light dialog theme is applied before the dialog fragment is built.
			   setTheme(R.style.DialogStyleLight);
		        SimpleDialogFragment.SimpleDialogBuilder dialog =   SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
		        		.setMessage(R.string.logout_comfirmed)
		                .setPositiveButtonText("确定")
		                .setNegativeButtonText("取消");
		            // Only the two buttons close the dialog; touching outside does not.
		            dialog.setCancelableOnTouchOutside(false);
		           dialog.show();
		        
		}

		@Override
		public void onPositiveButtonClicked(int requestCode) {
			//将cache中的用户信息清除
			
			CurrentUserInfo.userId = 0L;
			// Resets the id to 0, the value that chechUserid callers and the menu and back-key
			// checks treat as signed out.
			mCache.put("userid", CurrentUserInfo.userId);
			mCache.put("membertype", "0");//清除是否是vip
			mCache.put("userpass", "");
			// Also clears the password in SharedPreferences; commit writes it synchronously before
			// login opens.
			getSharedPreferences().edit().putString("userpass", "").commit();
			
			Intent intent = new Intent(this,LoginActivity.class);
			startActivity(intent);
			finish();
		}

		@Override
		public void onNegativeButtonClicked(int requestCode) {
			
		}

		@Override
		public void onNeutralButtonClicked(int requestCode) {
			
		}
		
		class TestThread extends Thread {

		@Override
		public void run() {
			try {
				// Waits one second on its own thread, then finishes the activity.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Log.i("tag", "onPause");
			finish();
		}

	}
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Pairs with addActivity in onCreate so the tracker drops this instance.
			ActivityTack.getInstanse().removeActivity(this);
		}
}
