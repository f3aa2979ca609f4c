/*
 * Shows the paginated comment list for one news item, whose id arrives in the launching intent,
 * and lets the user post comments, quote a comment, send a private message or send a friend
 * request. Each action builds signed `RequestParams` and calls `HttpClientUtils.get` with this
 * activity as callback and an integer tag: 309 list, 308 save, 336 private message, 317 friend
 * request. `requestComplete` dispatches on that tag. Static fields hold the paging, quote and
 * private-message state; `initData` resets them. Errors and notices go through
 * `sendMessageHandler` to `handler` as toast codes, while `ResizeLayout` callbacks drive the face
 * panel through `InputHandler`.
 */
package com.privara.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.base.supertoasts.util.AppToast;
import com.handmark.pulltorefresh.library.ActionSlideExpandableListView;
import com.handmark.pulltorefresh.library.ActionSlideExpandableListView.OnActionClickListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshSlideExpandableListView;
import com.dorrolor.observe.adapter.ReadCommentAdapter;
import com.dorrolor.observe.constant.ParametersConstant;
import com.dorrolor.observe.entity.ReadCommentInfo;
import com.dorrolor.observe.face.FaceView;
import com.dorrolor.observe.face.PageView.OnFaceItemListener;
import com.dorrolor.observe.face.ResizeLayout;
import com.dorrolor.observe.face.ResizeLayout.OnResizeListener;
import com.dorrolor.observe.face.bean.Business;
import com.dorrolor.observe.util.BaseActivity;
import com.dorrolor.observe.util.FunctionUtil;
import com.dorrolor.observe.util.HttpClientUtils;
import com.dorrolor.observe.util.MessageDialogUtil;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class ReadCommentListActivity extends BaseActivity implements OnClickListener
{
	private static String TAG = "ReadCommentListActivity--:";
	/**
	 * Single shared formatter, used for the pull-to-refresh label and for every comment and reply
	 * time built in `updateNewsListUI`.
	 */
	private static final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
	/**
	 * Current 1-based page of the comment list. It is static, so it outlives an activity instance,
	 * which is why `initData` sets it back to 1.
	 */
	private static int page=1; 
	/**
	 * Page size sent as `pageindex`, also used in `updateNewsListUI` to work out where to scroll
	 * after a load-more.
	 */
	private static int pageindex = 20;
	/**
	 * True when the pending list request replaces the list (pull-down or after a save), false for
	 * a pull-up append; `undoLoadMore` and the scroll step read it.
	 */
	private static boolean isRefresh = true;
	/**
	 * Id of the comment being quoted; `doNewsReplaySave` sends it only when it is non-zero and
	 * `isClick` is true.
	 */
	public  static Long quoteid = 00l;
	/**
	 * Quote mode toggled by the references button on a row; a successful save clears it together
	 * with `quoteid`.
	 */
	public  static boolean isClick = false;
	
	/**
	 * Private-message mode; the send button routes to `doMessagePrivateSave` only while this is
	 * true and `tuid_position` is not -1.
	 */
	public static boolean isPrivateMessage = false;
	/**
	 * Row index of the private-message recipient, -1 meaning none.
	 */
	public static int     tuid_position     = -1;
	/**
	 * Recipient uid captured when the row was tapped; when set, `doMessagePrivateSave` uses it and
	 * does not look the row up in the list.
	 */
	private Long tuid_target;
	
	public PullToRefreshSlideExpandableListView readCommentListView;
	
	private ReadCommentAdapter readCommentAdapter;
	private MessageDialogUtil  messageDialog;
	
	/**
	 * Rows accumulated across loaded pages. Refresh, a successful save and `initData` all replace
	 * it with a new empty list before requesting page 1.
	 */
	private ArrayList<ReadCommentInfo> readCommentInfoList = new ArrayList<ReadCommentInfo>();
	private Long news_id; 
	private EditText commentText;
	
	private View send_message_btn;
	
	/**
	 * Number of comments saved successfully in this session, handed back to the caller by
	 * `back()`.
	 */
	private int count = 0;
	
	ImageButton sendBtn;
	ImageView faceBtn;
	FaceView faceView;
	ResizeLayout layout;
	/**
	 * Receives the resize messages posted from the `ResizeLayout` listener, so the face panel
	 * switch runs as its own message.
	 */
	private InputHandler mHandler = new InputHandler();
	private int curTat;// 记录当前是表情还是输入法(1：表情  2：输入法)
	
	
	private static final int MSG_RESIZE = 1;
	private static final int BIGGER = 1;// 尺寸变大
	private static final int SMALLER = 2;// 尺寸变小	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Views must be found in `setupView` before `addListener` attaches to them, and `initData`
		// comes last because its request completes into `readCommentListView`.
		setContentView(R.layout.read_comment_list);
		
		// The keyboard stays hidden on entry; it is shown later only by the quote and
		// private-message buttons or the face toggle.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		setupView();
		
		addListener();
		
		initData();
	}
	
	@Override
	public void addListener()
	{
		back_btn.setOnClickListener(this);
		send_message_btn.setOnClickListener(this);
		faceBtn.setOnClickListener(this);
	}
	
	private View back_btn;
	
	@Override
	public void setupView()
	{
		back_btn           = findViewById(R.id.btn_callback);
		commentText        = (EditText)findViewById(R.id.comment_text); 
		send_message_btn   = findViewById(R.id.send_message_btn);
		
		readCommentListView = (PullToRefreshSlideExpandableListView)findViewById(R.id.readCommentListView);
		
		// BOTH enables pull-down (reload) and pull-up (next page); `onRefresh` tells them apart by
		// which loading layout is shown.
		readCommentListView.setMode(Mode.BOTH);
		
		readCommentListView.setOnRefreshListener(new OnRefreshListener<ActionSlideExpandableListView>()
        {
			@Override
			public void onRefresh(PullToRefreshBase<ActionSlideExpandableListView> refreshView) 
			{
				String label = format.format(new Date()); 
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:"+label);
				
				// A shown header means pull-down: start over at page 1 with a new list. Otherwise
				// it is a pull-up, e.g. page 2 becomes 3 and the results are appended;
				// `undoLoadMore` reverts that increment if the request fails.
				if (readCommentListView.isHeaderShown())
				{
					page = 1;
					readCommentInfoList = new ArrayList<ReadCommentInfo>();
					isRefresh = true;
					doNewsReplayList();
				}
				else 
				{
					page++;
					isRefresh = false;
					doNewsReplayList();
				}
			}
        });
		
		 faceBtn = (ImageView) findViewById(R.id.face_btn);
		 faceView = (FaceView) findViewById(R.id.face_view);
		 layout = (ResizeLayout) findViewById(R.id.rzlay);
		
		 layout.setOnResizeListener(new OnResizeListener() 
		 {
			@Override
			public void OnResize(int w, int h, int oldw, int oldh)
			{

			  // A shrinking height is taken as the keyboard opening (SMALLER); an equal or taller
			  // height counts as BIGGER. Example: oldh 1200, h 800 gives SMALLER, which hides the
			  // face panel.
			  int change = BIGGER;
			  if (h < oldh) 
			  {
				change = SMALLER;
			  }
			  Message msg = new Message();
			  msg.what = MSG_RESIZE;
			  msg.arg1 = change;
			  mHandler.sendMessage(msg);
			}
		 });		
		
		
		// The tag mirrors the image resource, so `faceShow` and `setFaceVisible` can read the
		// button state from the tag; the panel starts hidden with `curTat` set to 1.
		faceBtn.setImageResource(R.drawable.btn_face_selector);
		faceBtn.setTag(R.drawable.btn_face_selector);
		faceView.setVisibility(View.GONE);
		curTat = 1;

		faceView.setActfaceItemListener(new OnFaceItemListener() {
			@Override
			public void clickItem(Business business) {
				// The face panel's delete item goes to `MsgDel`; every other item inserts a face
				// token.
				if (business.getType() == Business.Del_Type) {
					MsgDel(business);
				} else {
					faceAdd(business);
				}
			}
		});
		
	}
	
	/**
	 * 删除输入框的内容 因为有部分表情是可以整体删除的
	 * 
	 * @param business
	 */
	private void MsgDel(Business business) {
		if (commentText != null) {
			// Deletes backwards from the cursor. With nothing before the cursor (position 0) or
			// empty text, nothing is removed.
			int selectionStart = commentText.getSelectionStart();
			if (selectionStart > 0) {
				String body = commentText.getText().toString();
				if (!TextUtils.isEmpty(body)) {
					String tempStr = body.substring(0, selectionStart);
					// Finds the last "/s" before the cursor. When the text from there up to the
					// cursor is exactly 5 characters, it is treated as one face token and removed
					// whole; for example "hi/sabc" with the cursor at 7 gives i = 2 and deletes
					// characters 2 to 7.
					int i = tempStr.lastIndexOf("/s");
					if (i != -1) {
						CharSequence cs = tempStr.subSequence(i, selectionStart);
						if (cs.length() == 5) {
							commentText.getEditableText().delete(i, selectionStart);
							return;
						}
					}
					// Not a face token: removes only the single character just before the cursor,
					// since `tempStr.length()` equals `selectionStart`.
					commentText.getEditableText().delete(tempStr.length() - 1, selectionStart);
				}
			}
		}
	}
	
	/**
	 * 点击表情对象处理，加载表情
	 * 
	 * @param business
	 */
	private void faceAdd(Business business)
	{
		if (commentText != null) 
		{
		   Bitmap bitmap = BitmapFactory.decodeResource(getResources(),business.getImgId());
		   ImageSpan imageSpan = new ImageSpan(this,bitmap);
		   // The token is "/" plus the face name, and the image span covers characters 0 to 5, so
		   // a name shorter than 4 characters makes `setSpan` throw. The 5-character length
		   // matches what `MsgDel` deletes as a unit.
		   String str = "/"+business.getName();
		   SpannableString spannableString = new SpannableString(str);				
		   spannableString.setSpan(imageSpan, 0,5,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		   // Appends at the end of the text, not at the cursor position.
		   commentText.append(spannableString);
		 }
    }
	
	private void faceShow() {
		if (faceBtn != null) {
			// The face icon means the panel is closed, and the back icon means it is open or about
			// to open.
			int tag = (Integer) faceBtn.getTag();
			if (tag == R.drawable.btn_face_selector) 
			{
				faceBtn.setImageResource(R.drawable.btn_faceback_selector);
				faceBtn.setTag(R.drawable.btn_faceback_selector);
				// If the keyboard is up, toggling it off makes the layout grow; `InputHandler`
				// then sees BIGGER and shows the panel, because the tag already holds the back
				// icon.
				if (curTat == 2) 
				{
					changeInput();
				} else
				{
					setFaceVisible(true);
				}
			}
			else {
				faceBtn.setImageResource(R.drawable.btn_face_selector);
				faceBtn.setTag(R.drawable.btn_face_selector);
				// Going back to the keyboard: when the focused field's panel is showing, toggling
				// the keyboard on shrinks the layout, and the SMALLER resize hides the panel.
				// Otherwise the panel is just hidden.
				if (curTat == 1 && commentText.isFocused()
						&& faceView.getVisibility() == View.VISIBLE) {
					changeInput();
				} else {
					setFaceVisible(false);
				}
			}
		}
	}
	/**
	 * 改变输入模式，输入法or表情
	 */
	private void changeInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// `toggleSoftInput` shows the keyboard if it is hidden and hides it if it is shown, so the
		// result depends on the current keyboard state.
		imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 输入类型切换
	 * 
	 * @param check
	 *            true:表情/false：输入法
	 */
	private void setFaceVisible(boolean check) {
		if (faceView != null && faceBtn != null) {
			int tag = (Integer) faceBtn.getTag();
			// The panel is shown only when asked and the button already holds the back icon; any
			// other case hides it and resets the icon, so a resize alone never opens the panel.
			if (check && tag == R.drawable.btn_faceback_selector) {
				faceView.setVisibility(View.VISIBLE);
				onlyChangeFaceBtn(true);
			} else {
				faceView.setVisibility(View.GONE);
				onlyChangeFaceBtn(false);
			}
		}
	}

	/**
	 * 只改变表情按钮的状态
	 * 
	 * @param tagBtn
	 *            true 表情/false 键盘
	 */
	private void onlyChangeFaceBtn(boolean tagBtn) {
		if (faceBtn != null) {
			// Keeps the tag in step with the image, since the other methods read the tag and not
			// the image.
			if (!tagBtn) {
				faceBtn.setImageResource(R.drawable.btn_face_selector);
				faceBtn.setTag(R.drawable.btn_face_selector);
			} else {
				faceBtn.setImageResource(R.drawable.btn_faceback_selector);
				faceBtn.setTag(R.drawable.btn_faceback_selector);
			}
		}
	}	
	
	/**
	 * 初始化数据
	 */
	void initData()
	{
		messageDialog = new MessageDialogUtil(this);
		// The launching intent must carry extras; `getExtras()` returning null would throw here. A
		// missing "news_id" key inside present extras yields 0.
		news_id =  getIntent().getExtras().getLong("news_id");
		
		// These static fields survive from earlier instances, so they are cleared before the first
		// request.
		page = 1;
		quoteid = 0l; isClick = false; isPrivateMessage = false; tuid_position = -1;
		readCommentInfoList =  new ArrayList<ReadCommentInfo>();
		doNewsReplayList();
	}
	
    /**
     * 添加为好友
     */
	public void doMessageSystemFriendAdd(Long tuid)
	{
	    try
	    {
	    	Long userid = chechUserid();
	    	
	    	// Without a logged-in user id (null or 0), the login screen opens instead of sending
	    	// the request.
	    	if(userid != null && userid != 0l)
	    	{
	    		Long times = System.currentTimeMillis();
		    	
		        //获取接口地址
		        String url = getResources().getString(R.string.message_system_friend_add);
		        
		        RequestParams params = new RequestParams();
		        params.put("fuid",  userid);
		        params.put("tuid",  tuid); 
		        params.put("times", times);
		        
		        // The signed string is fuid, tuid and times joined with "$", followed by the key
		        // resource; each endpoint in this class signs a different set of fields.
		        params.put("sign",HttpClientUtils.md5(userid+"$"+tuid+"$"+times+"$"+getResources().getString(R.string.key)));
		        
		        Log.i(TAG, "parma:"+params.toString());
		
		        HttpClientUtils client = new HttpClientUtils();
		        // Tag 317 routes the response to the friend-request branch of `requestComplete`.
		        client.get(this,317, url, params,this);
	    	}
	    	else
	    	{
	    		Intent i = new Intent(ReadCommentListActivity.this,LoginActivity.class);
	    		startActivity(i);
	    	}
	    	
	    } catch (Exception ex)
	    {
	    	Log.e(TAG, "doMessageSystemFriendAdd_Error:" + ex.toString());
	    	// Any exception here shows the data-parse error toast (code 100).
	    	sendMessageHandler(100);
	    }
	}
	
	
	/**
     * 私信系统发送消息
     */
	public void doMessagePrivateSave(int fuid_position)
	{
	    try
	    {
	    	// Empty text shows a toast and sends nothing; text made only of spaces still goes
	    	// through.
	    	if(commentText.getText().toString() == null || "".equals(commentText.getText().toString()))
	    	{
	    		AppToast.toastMsgCenter(this, "内容不能为空!", 1500).show();
	    	}
	    	else{
	    		Long userid = chechUserid();
	    		
	    		if(userid != null && userid != 0l)
	    		{
	    			Long times = System.currentTimeMillis();
	    	    	
	    	        //获取接口地址
	    	        String url = getResources().getString(R.string.message_save);
	    	        
	    	        // Without `tuid_target`, the recipient comes from the row at `fuid_position`;
	    	        // an index outside the list throws and ends in the code 100 toast.
	    	        Long tuid = tuid_target != null ? tuid_target : readCommentInfoList.get(fuid_position).getUid();
	    	        
	    	        RequestParams params = new RequestParams();
	    	        params.put("fuid",  userid);
	    	        params.put("tuid",  tuid); 
	    	        params.put("detail",commentText.getText().toString()); 
	    	        params.put("times", times);
	    	        
	    	        // Unlike the friend request, this signature covers only tuid and times plus
	    	        // the key, not fuid or the message text.
	    	        params.put("sign",HttpClientUtils.md5(tuid+"$"+times+"$"+getResources().getString(R.string.key)));
	    	        
	    	        Log.i(TAG, "parma:"+params.toString());
	    	
	    	        HttpClientUtils client = new HttpClientUtils();
	    	        // Tag 336 routes the reply to the private-message branch of `requestComplete`.
	    	        client.get(this,336, url, params,this);
	    		}
	    		else
	    		{
	    			Intent i = new Intent(ReadCommentListActivity.this,LoginActivity.class);
	    			startActivity(i);
	    		}
	    	}
	    	
	    } catch (Exception ex)
	    {
	    	Log.e(TAG, "doMessageSystemFriendAdd_Error:" + ex.toString());
	    	sendMessageHandler(100);
	    }
	}
	
	
	
   /**
    * 加载评论列表
    */
	public void doNewsReplayList()
	{
	    try
	    {
	    	// `uid` is added only for a logged-in user; the list is requested either way.
	    	Long userid  = (Long) mCache.getAsObject("userid");
	    	Long times   = System.currentTimeMillis();
	    	
	        //获取接口地址
	        String url = getResources().getString(R.string.news_replay_list);
	        
	        RequestParams params = new RequestParams();
	        params.put("nid",    news_id);  
	        params.put("page",   page);  
	        
	        if(userid != null && userid != 0l){
	        	params.put("uid",  (Long) mCache.getAsObject("userid"));  
	        }
	        
	        params.put("pageindex", pageindex);  
	        params.put("times", times);
	        
	        // The list signature covers nid and times plus the key.
	        params.put("sign",HttpClientUtils.md5(news_id+"$"+times+"$"+getResources().getString(R.string.key)));
	        
	        Log.i(TAG, "parma:"+params.toString());
	
	        HttpClientUtils client = new HttpClientUtils();
	        // Whether the rows replace or extend the list was decided by the caller resetting
	        // `readCommentInfoList`; the response is handled under tag 309.
	        client.get(this,309, url, params,this);
	    } catch (Exception ex)
	    {
	    	Log.e(TAG, "doNewsReplayList_Error:" + ex.toString());
	    	sendMessageHandler(100);
	    }
	}
 
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
			case R.id.btn_callback:
				back();
				break;
				case R.id.send_message_btn:
			// Sending requires a cached non-zero user id; otherwise the login screen opens.
			Long userid = (Long) mCache.getAsObject("userid");
			
			if(userid != null && 0l != userid)
			{
				if(commentText.getText().toString() == null || "".equals(commentText.getText().toString()))
				{
					AppToast.toastMsgCenter(this, "评论内容不能为空!", 1500).show();
				}
				else{
					// Private mode needs both the flag and a row position; in every other case the
					// text is posted as a comment, quoting if quote mode is on.
					if(isPrivateMessage && tuid_position != -1){
						doMessagePrivateSave(tuid_position);
					}else{
						doNewsReplaySave();
					}
				}
			}
			else
			{
				// Code 119 has no case in `handler`, so no toast appears; the login screen is
				// opened with the COMMENT_PARAM extra.
				sendMessageHandler(119);
				Intent intent = new Intent(ReadCommentListActivity.this,LoginActivity.class);
				
				Bundle mBundle = new Bundle();
				         mBundle.putInt("COMMENT_PARAM",ParametersConstant.COMMENT_PARAM);
				         
				intent.putExtras(mBundle);
				startActivity(intent);
			}
			
			break;
			case R.id.face_btn:
			// Focus is taken first so that `faceShow`'s `isFocused` check sees the field as
			// focused.
			commentText.requestFocus();
			faceShow();
			break;
		}
		
	}
	
   /**
    * 保存评论
    */
	public void doNewsReplaySave()
	{
	    try
	    {
	    	Long userid = chechUserid();
	    	
	    	if(userid != null && userid != 0l){
	    		Long times = System.currentTimeMillis();
		    	
		        //获取接口地址
		        String url = getResources().getString(R.string.news_replay_save);
		        
		        RequestParams params = new RequestParams();
		        params.put("nid",news_id);
		        params.put("uid", userid);
		        // The text goes through `FunctionUtil.replaceStr`, is encoded with the platform
		        // default charset and then decoded as UTF-8.
		        params.put("value",new String(FunctionUtil.replaceStr(commentText.getText().toString()).getBytes(),"UTF-8"));
		        params.put("ruid",0);
		        
		        // A quote id is sent only while quote mode is on and an id was picked.
		        if(quoteid != 0l && isClick){
		        	params.put("quoteid", quoteid);
		        }
		        params.put("platform","2");
		        params.put("times", times);
		        
		        // Signature is nid, uid and times joined with "$", then the key resource.
		        params.put("sign",HttpClientUtils.md5(news_id+"$"+userid+"$"+times+"$"+getResources().getString(R.string.key)));
		        
		        HttpClientUtils client = new HttpClientUtils();
		        client.get(this,308, url, params,this);
	    	}else{
	    		Intent i = new Intent(ReadCommentListActivity.this,LoginActivity.class);
	    		startActivity(i);
	    	}
	    	
	    } catch (Exception ex)
	    {
	    	Log.e(TAG, "doNewsReplayAdd_Error:" + ex.toString());
	    	sendMessageHandler(100);
	    }
	}
 
	
	@Override
	public void requestComplete(Object tag, Object result,  boolean complete)
	{
		// Runs for every tag, so a finished save or private-message request also stops any running
		// refresh animation.
		readCommentListView.onRefreshComplete(); 
		
		// 发送私信
		if ((Integer) tag == 336)
		{
			
			// A completed request with a null body produces no message at all; an incomplete one
			// shows the server-error toast.
			if (complete)
			{
				String result_Str = (String) result;
				if (result_Str != null)
				{
					try 
					{
						JSONObject obj = new JSONObject(result_Str);
						if(obj.optBoolean("breturn"))
						{
							AppToast.toastMsgCenter(this, "发送成功!", 1500).show();
							// Only a successful send leaves private mode and clears the field; a
							// rejected send keeps the text and target so the user can try again.
							isPrivateMessage = false;
							tuid_position = -1;
							commentText.setHint("");
							commentText.setText("");
						}
						else
						{
							AppToast.toastMsgCenter(this, obj.optString("errorinfo")+"", 1500).show();
						}
					} 
					catch (Exception ex)
					{
						AppToast.toastMsgCenter(this, "发送失败!", 1500).show();
					}
				}
			} 
			else
			{
				sendMessageHandler(103);
			}
		}
		
		// 新闻评论列表
		if ((Integer) tag == 309)
		{
			if (complete)
			{
				String result_Str = (String) result;

				if (result_Str != null)
				{
					try {
						JSONObject obj = new JSONObject(result_Str);             
						Log.i(TAG,result_Str);
						
						if (obj.optBoolean("breturn"))
						{
							 // On success the rows are appended or replace the list depending on
							 // how the request was started; any failure path below rolls back a
							 // load-more page increment.
							 updateNewsListUI(obj.getJSONObject("object"));   
						} 
						else
						{
							AppToast.toastMsgCenter(this, obj.optString("errorinfo")+"", 1500).show();
							undoLoadMore();
						}
					} 
					catch (Exception e)
					{
						sendMessageHandler(103);
						undoLoadMore();
					}
				}
			} 
			else
			{
				sendMessageHandler(103);
				undoLoadMore();
			}
		}  
		
		
		// 添加好友申请
	    if ((Integer) tag == 317)
	    {
	    	if (complete)
	    	{
	    		String result_Str = (String) result;

	    		if (result_Str != null)
	    		{
	    			try {
	    				JSONObject obj = new JSONObject(result_Str);                  

	    				if (obj.optBoolean("breturn"))
	    				{
	    					AppToast.toastMsgCenter(this, "添加请求发送成功!", 1500).show();
	    				} 
	    				else
	    				{
	    					Log.e(TAG,obj.optString("errorinfo")+"");
	    					AppToast.toastMsgCenter(this, obj.optString("errorinfo")+"", 1500).show();
	    				}
	    			} 
	    			catch (Exception e)
	    			{
	    				sendMessageHandler(103);
	    			}
	    		}
	    	} 
	    	else
	    	{
	    		sendMessageHandler(103);
	    	}
	    }		
	    

		// 保存评论
		if ((Integer) tag == 308)
		{

			if (complete)
			{
				String result_Str = (String) result;

				if (result_Str != null)
				{
					try {
						JSONObject obj = new JSONObject(result_Str);                  

						if (obj.optBoolean("breturn"))
						{
							// After a saved comment, the list is reloaded from page 1 with quote
							// mode cleared, so the new comment appears through the 309 branch.
							count ++ ;
							commentText.setText("");
							sendMessageHandler(118);
							page = 1;
							readCommentInfoList =  new ArrayList<ReadCommentInfo>();
							isRefresh = true;
							
							quoteid = 0l;
				        	isClick = false;
				        	
				         	commentText.setHint("");
							commentText.setText("");
							
							doNewsReplayList();
						} 
						else
						{
							AppToast.toastMsgCenter(this, obj.optString("errorinfo")+"", 1500).show();
						}
					} 
					catch (Exception e)
					{
						sendMessageHandler(103);
					}
				}
			} 
			else
			{
				sendMessageHandler(103);
			}
		}  
	}
 
	
	private void undoLoadMore()
	{
		// Only a load-more is undone. Example: a failed request for page 3 sets page back to 2, so
		// the next pull-up asks for page 3 again; a refresh at page 1 is left alone.
		if (!isRefresh && page > 1)
		{
			page--;
		}
	}
	
	private void updateNewsListUI(JSONObject jsonObject)
	{
		   try 
		   {
			   JSONArray jsonArray = jsonObject.optJSONArray("list");
			
				// An empty or missing "list" shows "no comments" (120) on page 1 and "no more
				// comments" (121) on later pages.
				if (jsonArray != null && jsonArray.length() != 0)
				{
					ArrayList<ReadCommentInfo> readCommentInfoListTemp = new ArrayList<ReadCommentInfo>();
					for (int index = 0; index < jsonArray.length(); index++)
					{
						   JSONObject obj = (JSONObject) jsonArray.get(index);
						   ReadCommentInfo info   = new ReadCommentInfo();
						   info.setId(obj.optLong("id"));
						   info.setName(obj.optString("username"));
						   info.setComment(obj.optString("filtercontent"));
						   info.setUid(obj.optLong("uid"));
						   info.setRelation(obj.optLong("relation"));
						   // `addtime` is read as epoch milliseconds; a missing field gives 0.
						   info.setTime(format.format(new Date(obj.optLong("addtime"))));
						   // The "replay" object is optional. When it is absent, `getJSONObject`
						   // throws, the exception is ignored and the author fields stay unset.
						   try{
						    info.setAuthor_comment(obj.getJSONObject("replay").optString("filtercontent").replaceAll("\n", "").replace("\r", ""));
						    info.setAuthor_time(format.format(new Date(obj.getJSONObject("replay").optLong("addtime"))));
						    info.setAuthor_username(obj.getJSONObject("replay").optString("username")); 
						   }catch(Exception e){}
						   
						   readCommentInfoListTemp.add(info);
					}
					
					readCommentInfoList.addAll(readCommentInfoListTemp);
					
					// A new adapter is built over the whole accumulated list on every successful
					// load.
					readCommentAdapter = new ReadCommentAdapter(readCommentInfoList, this);
					readCommentListView.setAdapter(readCommentAdapter);
					readCommentAdapter.notifyDataSetChanged();
					
					final ActionSlideExpandableListView actualListView = readCommentListView.getRefreshableView();
					// The listener below indexes this list by row position, so it is captured as
					// it was when this page loaded; the next successful load installs a new
					// listener.
					final ArrayList<ReadCommentInfo> shownList = readCommentInfoList;
					
					if (!isRefresh)
					{
						// For a load-more, the list scrolls near the first new row. Example: page
						// 3 with size 20 selects position 20*2+1-3 = 38, close to the 40 rows that
						// were already loaded.
						actualListView.setSelection(pageindex*(page-1)+1-3);
					}
					
					// One listener serves the three button ids passed after it and branches on the
					// clicked button's id.
					actualListView.setItemActionListener(new OnActionClickListener()
					{
						@Override
						public void onClick(View listView, View buttonview,int position) 
						{
							//添加为好友
							if(buttonview.getId() == R.id.add_be_friends)
							{
								Long id   = shownList.get(position).getUid();
								
								Long userid = chechUserid();
								
								// A null id becomes 0 so that it falls through to the login branch
								// below.
								if(userid == null)
								{
									userid = 0l;
								}
								
								// A user cannot befriend themselves; this branch is reached when
								// the ids are equal by value.
								if(userid != null && userid != 0l && userid.equals(id))
								{
									AppToast.toastMsgCenter(ReadCommentListActivity.this, getResources().getString(R.string.CAN_NOT_ADD_SELF_AS_FRIEND), 1500).show();
								}
								else if(userid != null && userid != 0l && userid != id){
									
									doMessageSystemFriendAdd(id);
								}
								else
								{
									 Intent intent = new Intent(ReadCommentListActivity.this,LoginActivity.class);
									 
									 Bundle mBundle = new Bundle();
									 mBundle.putInt("ADD_FRIEND_PARMA",ParametersConstant.ADD_FRIEND_PARMA);
									 
									 intent.putExtras(mBundle);
									 startActivity(intent); 
								} 
							}
							
							
							//引用这一条留言
							if(buttonview.getId() == R.id.references)
							{
								// Toggle: the first tap stores the row's comment id, sets a reply
								// hint and opens the keyboard; the next tap on any row clears
								// quote mode.
								if(!isClick){
									quoteid = shownList.get(position).getId();
									isClick = true;
									
									commentText.setHint("回复："+shownList.get(position).getName());
									
									commentText.setFocusableInTouchMode(true);
									commentText.requestFocus();
									InputMethodManager inputManager = (InputMethodManager)commentText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
									inputManager.showSoftInput(commentText,4); 
								}
								else
								{
									quoteid = 0l;
									isClick = false;
									commentText.setHint("");
								} 
							}
							
							
							 //私信
							 if(buttonview.getId() == R.id.be_relation)
							 {
								 Long id = shownList.get(position).getUid();
								 
								 Long userid = chechUserid();
								 
								 if(userid == null)
								 {
									 userid = 0l;
								 }	 
								 
								 if(userid != null && userid != 0l && userid.equals(id))
								 {
									 AppToast.toastMsgCenter(ReadCommentListActivity.this, "不能给自己发送私信!", 1500).show();
								 }
								 else if(userid != null && userid != 0l && userid != id){
									 
									 // Toggle: the first tap stores the row position and uid as
									 // the recipient and opens the keyboard; the next tap leaves
									 // private mode and clears the hint.
									 if(!isPrivateMessage){
										 isPrivateMessage = true;
										 tuid_position = position;
										 tuid_target = id;
										 commentText.setHint("私信："+shownList.get(position).getName());
											
										 commentText.setFocusableInTouchMode(true);
										 commentText.requestFocus();
										 InputMethodManager inputManager = (InputMethodManager)commentText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
										 inputManager.showSoftInput(commentText,4); 
									 }
									 else
									 {
										 isPrivateMessage = false;
										 tuid_position = -1;
										 commentText.setHint("");
									 } 
								 }
								 else
								 {
									 Intent intent = new Intent(ReadCommentListActivity.this,LoginActivity.class);
									 
									 Bundle mBundle = new Bundle();
									 mBundle.putInt("ADD_FRIEND_PARMA",ParametersConstant.ADD_FRIEND_PARMA);
									 
									 intent.putExtras(mBundle);
									 startActivity(intent); 
								 } 
							 }
							
						}
					} , R.id.add_be_friends,R.id.references,R.id.be_relation);
				}else
				{
					sendMessageHandler(page == 1 ? 120 : 121);
				}
		   }
		   catch (Exception e)
		   {
			   sendMessageHandler(103);
		   }
	}

	
	
	@Override
	public void sendMessageHandler(int messageCode)
	{
		// The code is posted to `handler`, which turns it into a toast; codes with no case, such
		// as 119, show nothing.
		Message msg = new Message();
	            msg.what= messageCode;
	    handler.sendMessage(msg);
	}
	
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				//发布成功
				case 118:
			    	
			    	AppToast.toastMsgCenter(ReadCommentListActivity.this, getResources().getString(R.string.RELEASE_SUCCESSFULLY), 1500).show();
	            	break;	
	            	
	            //当前新闻还没有评论
				case 120:
			    	
			    	AppToast.toastMsgCenter(ReadCommentListActivity.this, getResources().getString(R.string.NO_RELATIVE_COMMENTS_ABOUT_CURRENT_NEWS), 1500).show();
	            	break;	
	            	
	            //没有更多评论
				case 121:
			    	
			    	AppToast.toastMsgCenter(ReadCommentListActivity.this, getResources().getString(R.string.NO_MORE_NEWS_COMMENTS), 1500).show();
	            	break;					
					
				//网络错误
				case 102:
					AppToast.toastMsgCenter(ReadCommentListActivity.this, getResources().getString(R.string.INTENET_ERROR), 1500).show();
					break;
					
	            //数据解析错误
				case 100:
					AppToast.toastMsgCenter(ReadCommentListActivity.this, getResources().getString(R.string.DATA_PARSE_ERROR), 1500).show();
					break;		
					
				//服务器返回错误
				case 103:
					AppToast.toastMsgCenter(ReadCommentListActivity.this, getResources().getString(R.string.SERVER_RESPONSE_ERROR), 1500).show();
					break;			
	            
	            //不能把自己加为好友
				case 124:
			    	
			    	AppToast.toastMsgCenter(ReadCommentListActivity.this, getResources().getString(R.string.CAN_NOT_ADD_SELF_AS_FRIEND), 1500).show();
	            	break;	
					
			        
				default:
					break;
			}
		
		}
	};
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// The dialog helper is recreated each time the activity resumes.
		messageDialog = new MessageDialogUtil(this);
	}	


	// 根据布局尺寸变化切换表情/输入法状态
	private class InputHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RESIZE:
				// A grown layout means the keyboard closed: input state 1, and the panel opens
				// only if the button is in its back state. A shrunk layout means the keyboard
				// opened: state 2 and the panel hides.
				if (msg.arg1 == BIGGER) {
					curTat = 1;
					setFaceVisible(true);					
				} else {
					curTat = 2;
					setFaceVisible(false);
				}
				break;
			}
			super.handleMessage(msg);
		}
	}	
 
	@Override
	public void onBackPressed() {
		// Hardware back goes through `back()` as well, so the saved-comment count is returned
		// however the screen is left.
		back();
	}
	
	private void back(){
		Intent intent = new Intent();
		// The caller receives the number of comments saved here under "count", together with
		// RESULT_OK.
		intent.putExtra("count", count);
		setResult(Activity.RESULT_OK,intent);
		finish();
	}
	
}
