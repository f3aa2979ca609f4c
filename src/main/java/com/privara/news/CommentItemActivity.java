/*
 * Shows a comment editor for one news item with the soft keyboard forced open, and sends the typed
 * text to the server when the finish button is pressed. The news id comes from the launching
 * intent and the user id from mCache; both go into the request and its signature. The request is
 * tagged 308, and requestComplete closes the screen on success or reports failures through numeric
 * codes that the handler maps to string resources shown in bottom toasts.
 */
package com.privara.news;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.base.supertoasts.util.AppToast;
import com.dorrolor.observe.util.BaseActivity;
import com.dorrolor.observe.util.HttpClientUtils;
import com.dorrolor.observe.util.MessageDialogUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 评论item activity
 */
public class CommentItemActivity extends BaseActivity  implements View.OnClickListener{

	private final static String  TAG ="CommentItemActivity--:";
	
	
	/**
	 * Set once by initDate from the intent extras and used by each comment request.
	 */
	private Long news_id;
	private View cancelBtn, finish;
	private EditText commentText;
	private MessageDialogUtil messageDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, so the title bar is removed
		// before the layout is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_item);
		// Keeps the keyboard visible when the window opens; setupView also asks for it directly on
		// the text field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		
		setupView(); 
		addListener();
		initDate();
	}
	
	
	/**
	 * Expects the intent extras to hold news_id as a Long; the cast throws for any other boxed
	 * type.
	 */
	public void initDate(){
		Bundle bundle = getIntent().getExtras();
		news_id = (Long) bundle.get("news_id");
		messageDialog = new MessageDialogUtil(this);
	}
	
	
	@Override
	public void setupView() {
		cancelBtn = this.findViewById(R.id.cancel);
		finish = this.findViewById(R.id.finish);
		commentText = (EditText) this.findViewById(R.id.commentText);
		commentText.setFocusableInTouchMode(true);
		// Focus is taken here so the keyboard request below targets this field.
		commentText.requestFocus();
		//这里给它设置了弹出小键盘
		InputMethodManager inputManager = (InputMethodManager) commentText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(commentText, 4);
	}

	@Override
	public void addListener() {
		cancelBtn.setOnClickListener( this);
		finish.setOnClickListener(this);
	}

	
	/**
	 * 评论的添加
	 */
	public void doNewsReplaySave(){
		try {
			// userid is read from the cache as a Long; ruid is always sent as 0 and platform as
			// "2".
			Long userid = (Long) mCache.getAsObject("userid");
			Long times = System.currentTimeMillis();
			String url = getResources().getString(R.string.news_replay_save);
			RequestParams params = new RequestParams();
			params.put("nid", news_id );
			params.put("uid", userid);
			params.put("value", new String(commentText.getText().toString().getBytes(), "UTF-8") );
			params.put("ruid", 0 );
			params.put("platform", "2");
			params.put("times", times);
			// The signature is the MD5 of the news id, user id, the same millisecond time sent as
			// times, and the key resource, joined by "$".
			params.put("sign", HttpClientUtils.md5(news_id+"$"+userid + "$"+times+"$"+getResources().getString(R.string.key)));
			
			Log.i(TAG, "parma:" + params.toString());
			HttpClientUtils client = new HttpClientUtils();
			// Tag 308 is the value requestComplete checks to recognise this response.
			client.get(this, 308 , url, params, this);
		} catch (Exception e) {
			Log.e(TAG, "doNewsReplayAdd_Error:" + e.toString());
			// Any exception while building or sending the request is reported as code 100.
			this.sendMessageHandler(100);
		}
	}
	
	/**
	 * ONCLICK
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			this.finish();
			break;
		case R.id.finish:	
			doNewsReplaySave();
			break;
		}
	}
	
	/**
	 * 请求结果返回情况
	 */
	@Override
	public void requestComplete(Object tag, Object result, boolean complete) {
		if((Integer)tag==308){
			if(complete){
				String result_Str = (String) result;
				if(result_Str ==null){
					return;
				}
				else{
					try {
						JSONObject obj = new JSONObject(result_Str);
						Log.i(TAG, result_Str);
						// On breturn true the success toast (118) is queued and the activity
						// finishes; otherwise the server's errorinfo is shown at the bottom.
						if (obj.optBoolean("breturn")) {
							this.sendMessageHandler(118);
							this.finish();
						} else {
							AppToast.toastMsgBottom(this,
									obj.optString("errorinfo") + "", 1500).show();
						}
					} catch (Exception e) {
						// Unparseable JSON shows 103, the same as an incomplete request.
						this.sendMessageHandler(103);
					}
				}

			}else{
				this.sendMessageHandler(103);
			}
		}
	}
	

	/**
	 * Maps codes to string resources in bottom toasts: 1.5 seconds for errors, 1 second for 118
	 * and 119; other codes are ignored.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 103:
				AppToast.toastMsgBottom(CommentItemActivity.this, CommentItemActivity.this.getResources().getString(R.string.SERVER_RESPONSE_ERROR), 1500)
						.show();
				break;
			case 100:
				AppToast.toastMsgBottom(CommentItemActivity.this,  CommentItemActivity.this.getResources().getString(R.string.DATA_PARSE_ERROR), 1500)
						.show();
				break;
			case 102:
				AppToast.toastMsgBottom(CommentItemActivity.this,  CommentItemActivity.this.getResources().getString(R.string.INTENET_ERROR), 1500)
				.show();
				break;
			case 118:
				AppToast.toastMsgBottom(CommentItemActivity.this,  CommentItemActivity.this.getResources().getString(R.string.RELEASE_SUCCESSFULLY), 1000)
				.show();
				break;
			case 119:
				AppToast.toastMsgBottom(CommentItemActivity.this,  CommentItemActivity.this.getResources().getString(R.string.LOGIN_FIRST_BEFORE_COMMENT), 1000)
				.show();
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Queues the code on handler so the toast is shown when the handler's looper processes the
	 * message.
	 */
	@Override
	public void sendMessageHandler(int messageCode) {
		Message msg = new Message();
		msg.what = messageCode;
		this.handler.sendMessage(msg);
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		messageDialog = new MessageDialogUtil(this);
	}
}
