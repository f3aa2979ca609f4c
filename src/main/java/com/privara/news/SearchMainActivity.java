/*
 * Shows a search screen that fetches suggested keywords from the server and lays them out as
 * tappable tags in rows that wrap at the screen width. onCreate binds the views, then getKeyWords
 * sends a signed GET request. Its reply comes back through requestComplete to updateView and then
 * initSearchKeywordsView. Tapping a tag or pressing Enter in the text field both go through
 * searchResult, which opens SearchResultActivity with the keyword, the caller's origin and
 * page_index. The back button and the Back key both open FlipPageDirActivity_2, and onPause
 * finishes the activity, so each return here builds a fresh instance.
 */
package com.privara.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.supertoasts.util.AppToast;
import com.dorrolor.observe.util.BaseActivity;
import com.dorrolor.observe.util.HttpClientUtils;
import com.dorrolor.observe.util.MessageDialogUtil;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchMainActivity extends BaseActivity{
	private final static String TAG = "SearchMainActivity-->";
	private MessageDialogUtil messageDialog;
	private View btn_callback;
	private EditText keywords;
	private LinearLayout keyWordLayout;
	/**
	 * Pixel values used both to style each tag in createTextView and to estimate tag widths in
	 * initSearchKeywordsView, so changing one changes both the look and where rows wrap.
	 */
	private final static int PADING_LEFT_RIGHT = 15;
	private final static int PADING_TOP_BOTTOM = 10;
	private final static int MARGIN_LEFT_RIGHT = 10;
	private final static int MARGIN_TOP_BOTTOM = 15;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_main_activity);    
        //键盘始终隐藏
        getWindow().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // setupView must run before addListener, because addListener uses the btn_callback view
        // that setupView looks up.
        setupView();
		addListener();
		initData();
	}
	
	public void initData() {
		getKeyWords();
	}
	
	
	private void getKeyWords() {
		try {
			Long times = System.currentTimeMillis();
			// 搜索关键词
			String url = getResources().getString(R.string.key_search);
			RequestParams params = new RequestParams();
			params.put("times", times);
			// The sign is the MD5 of the same times value that is sent, then "$", then the key
			// string resource, so the timestamp sent and the timestamp hashed must stay the one
			// variable.
			params.put("sign", HttpClientUtils.md5( times + "$" + getResources().getString(R.string.key) ));
			Log.i(TAG,"parma:"+ params.toString());
			HttpClientUtils client = new HttpClientUtils();
			// Tag 341 marks this request, and requestComplete handles only replies that carry that
			// tag.
			client.get(this, 341, url, params, this);
		} catch (Exception e) {
			// Failing to build or send the request is logged and passed on with code 100.
			Log.e(TAG, "doSectionList_Error:"+e.toString());
			sendMessageHandler(100);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_callback:
			// A caller marked FlipHomePageFragmentBak goes back to page 0. Any other caller, or
			// one with no extras, gets its own page_index back, or 0 if it sent none.
			if( null!=getIntent().getExtras() &&  "FlipHomePageFragmentBak".equals(getIntent().getExtras().get("from"))){
				Intent intent = new Intent(SearchMainActivity.this, FlipPageDirActivity_2.class);
				Bundle bundle=new Bundle();
				bundle.putInt("page_index", 0);
				intent.putExtras(bundle);
	        	startActivity(intent);
			}else {
				Intent intent = new Intent(SearchMainActivity.this, FlipPageDirActivity_2.class);
				Bundle bundle=new Bundle();
				bundle.putInt("page_index", getIntent().getIntExtra("page_index",0));
				intent.putExtras(bundle);
	        	startActivity(intent);
			}
				
			break;
		default:
			break;
		}
	}
	
	// 按返回键时回到翻页目录页
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {	
				// Back is consumed and reopens the directory in the same way as onClick. Other
				// keys return false without reaching the superclass.
				if(keyCode == KeyEvent.KEYCODE_BACK ) {
					if( null!=getIntent().getExtras() &&  "FlipHomePageFragmentBak".equals(getIntent().getExtras().get("from"))){
						Intent intent = new Intent(SearchMainActivity.this, FlipPageDirActivity_2.class);
						Bundle bundle=new Bundle();
						bundle.putInt("page_index", 0);
						intent.putExtras(bundle);
			        	startActivity(intent);
					}else {
						Intent intent = new Intent(SearchMainActivity.this, FlipPageDirActivity_2.class);
						Bundle bundle=new Bundle();
						bundle.putInt("page_index", getIntent().getIntExtra("page_index",0));
						intent.putExtras(bundle);
			        	startActivity(intent);
					}
					return true;
				}
			return false;
			}

	@Override
	public void requestComplete(Object tag, Object result, boolean complete) {
		
		if (((Integer) tag).intValue() == 341) {
			if(complete) {
				String result_Str = (String) result;
				if (result_Str != null) {
					try {
						JSONObject obj = new JSONObject(result_Str);
						// A reply with breturn true carries an array under object whose items each
						// hold a keyword field. Otherwise errorinfo is shown as a toast.
						// Unparsable JSON and a failed request both go to code 103, and a null
						// result does nothing.
						if (obj.optBoolean("breturn")) {
							updateView(obj.getJSONArray("object"));  
						} else {
							AppToast.toastMsgCenter(SearchMainActivity.this, ""+obj.optString("errorinfo"),1500).show();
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
	
	private void updateView(JSONArray jsonArray) {
		// An empty array builds no rows. An item that throws JSONException is logged and skipped,
		// so the other keywords still appear.
		if(jsonArray.length() > 0) {
			ArrayList<String> keyWords = new ArrayList<String>();
			for(int index = 0;index < jsonArray.length();index++) {
				try {
					keyWords.add(((JSONObject) jsonArray.get(index)).optString("keyword"));
				} catch (JSONException e) {
					e.printStackTrace();
				}				
			}
			initSearchKeywordsView(keyWords);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void setupView() {
		btn_callback  = (View) findViewById(R.id.btn_callback);
		keywords = (EditText) findViewById(R.id.keywords);
		keyWordLayout = (LinearLayout) findViewById(R.id.keyword_layout);
	}

	@Override
	public void addListener() {
		btn_callback.setOnClickListener(this);
	}
	
	// 收缩软键盘
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
	    // Enter is handled here at window level, whichever view has focus.
	    if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
	        // One search for each press: the key down is taken, and the key up searches.
	        if (event.getAction() != KeyEvent.ACTION_UP) {
	            return true;
	        }
	        //隐藏软键盘
	        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	        if (imm.isActive()) {
	            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	        }
	        // The typed text is passed on as is, so an empty field still opens a search with an
	        // empty keyword.
	        String stringKeywords = keywords.getText().toString();
			searchResult(stringKeywords);
	        return true;
	    }
	    return super.dispatchKeyEvent(event);

	}

	@Override
	public void sendMessageHandler(int messageCode) {

	}

	private TextView createTextView(String str){
		LinearLayout.LayoutParams childlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		childlp.leftMargin = MARGIN_LEFT_RIGHT;
		childlp.rightMargin = MARGIN_LEFT_RIGHT;
		childlp.topMargin = MARGIN_TOP_BOTTOM;
		childlp.bottomMargin = MARGIN_TOP_BOTTOM;
		
		TextView tvHOT = new TextView(getApplicationContext());
		tvHOT.setText(str);
		tvHOT.setTextSize(18);
		tvHOT.setLayoutParams(childlp);
		tvHOT.setGravity(Gravity.CENTER_VERTICAL);
		tvHOT.setPadding(PADING_LEFT_RIGHT, PADING_TOP_BOTTOM, PADING_LEFT_RIGHT, PADING_TOP_BOTTOM);
		tvHOT.setFocusableInTouchMode(false);
		tvHOT.setGravity(Gravity.CENTER);
		// A tap searches for exactly the text the tag shows.
		tvHOT.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				String keyword = tvHOT.getText().toString();
				searchResult(keyword);	 
			}
			
		});
		
		return tvHOT; 
	}
	
	/**
	 * Packs tags left to right into horizontal rows under keyWordLayout, and starts a new row when
	 * the estimated row width would exceed the display width in pixels.
	 */
	private void initSearchKeywordsView(ArrayList<String> keywords) {
		LinearLayout.LayoutParams hlayoutLparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout hlayout = null;
		TextView contextTextView = null;
		float scrollWidth = 0f;  // 当前行总宽度
		int maxWidth = getWindowManager().getDefaultDisplay().getWidth();
		
		int textLen = keywords.size();
		for(int index = 0; index < textLen; index++) {
			/* 根据索引取出数组中的数据 */
			String text  = keywords.get(index);
			contextTextView = createTextView(text);
			/* 计算纯文本长度 */
			float textWidth = contextTextView.getPaint().measureText(text);
			/* 补上左右内边距和外边距 */
			textWidth = textWidth + PADING_LEFT_RIGHT * 2 + MARGIN_LEFT_RIGHT * 2;
			/* 汇总总长 */
			scrollWidth  = scrollWidth + textWidth;
			// The first tag always opens a row, and a tag wider than the screen still gets a row
			// of its own. Example: with a display 720 wide and each tag's text 100 wide, each tag
			// counts as 100 + 30 + 20 = 150. Four tags total 600, the fifth brings the total to
			// 750 > 720, so it starts row two and the running width restarts at 150.
			if((null == hlayout) || (scrollWidth > maxWidth)) {
				scrollWidth = textWidth;
				hlayout = getHorizontalLinearLayout(hlayoutLparams);
				keyWordLayout.addView(hlayout);
			}
			/* 添加 TextView */
			hlayout.addView(contextTextView);
		}
	}
	
	private LinearLayout getHorizontalLinearLayout(LinearLayout.LayoutParams hlayoutLparams) {
		LinearLayout hlayout = new LinearLayout(getApplicationContext());
		hlayout.setLayoutParams(hlayoutLparams);
		hlayout.setGravity(Gravity.CENTER);
		return hlayout;
	}
	
	/**
	 * The from value tells SearchResultActivity which origin to report when it comes back here,
	 * and page_index is passed on unchanged.
	 */
	private void searchResult(String key){
			Intent intent = new Intent(SearchMainActivity.this, SearchResultActivity.class);
			Bundle bundle = new Bundle();
			if( null!=getIntent().getExtras() &&  "FlipHomePageFragmentBak".equals(getIntent().getExtras().get("from"))){
				bundle.putString("from","FlipHomePageFragmentBak");
			}else {
				bundle.putString("from","NewsDirectoryPageFragmentBak");
			}
			
			bundle.putString("keywords", key);
			bundle.putInt("page_index", getIntent().getIntExtra("page_index",0));
			intent.putExtras(bundle);
        	startActivity(intent);
	}
		
	/**
	 * Because this finishes on every pause, opening the result screen also ends this instance, and
	 * SearchResultActivity starts a new one with a fresh intent when it returns.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		//离开页面时关闭，返回时activity重新启动
		finish();
	}
	
	/**
	 * Waits one second on its own thread and then finishes the activity.
	 */
	class TestThread extends Thread {  
	    @Override  
	    public void run() {  
	      try {  
	        Thread.sleep(1000);  
	      } catch (InterruptedException e) {  
	           e.printStackTrace();  
	      }  
	      SearchMainActivity.this.finish();
	     }  
	  }  
}
