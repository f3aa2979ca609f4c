/*
 * Runs a paged news search for a keyword and shows the matches in a pull-to-refresh list. The
 * keyword comes from the launching intent unless the text field holds text, in which case the
 * typed text is used. doNewsSearch sends a signed request for the current page. requestComplete,
 * updateGetSectionId and updateSearchResultListUI then parse the reply, append the items to
 * newsListInfoList and rebind the adapter. Pull down and Enter both start again at page 1 with an
 * empty list, pull up asks for the next page, and revertPage steps page back whenever a request
 * yields nothing. The back button and the Back key both reopen SearchMainActivity and finish this
 * screen.
 */
package com.privara.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.base.supertoasts.util.AppToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorrolor.observe.adapter.SearchResultAdapter;
import com.dorrolor.observe.entity.NewsListInfo;
import com.dorrolor.observe.util.BaseActivity;
import com.dorrolor.observe.util.HttpClientUtils;
import com.dorrolor.observe.util.MessageDialogUtil;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchResultActivity extends BaseActivity{
	private final static String TAG = "SearchResultActivity-->";
	private MessageDialogUtil messageDialog;
	private View btn_callback;
	private EditText keywords;
	private TextView search_title;
	private SearchResultAdapter searchResultAdapter;
	public PullToRefreshListView searchResultListView;
	/**
	 * Static, so all instances of this class share it, and onCreate resets it to 1. Holds the page
	 * most recently requested, counting from 1.
	 */
	private static int page = 1; 
	/**
	 * Number of items asked for per page. It is also used to work out where a newly loaded page
	 * starts in the list.
	 */
	private static int pagesize = 10;

	/**
	 * Collects every page loaded since the last reset, and each successful reply appends to it.
	 */
	private ArrayList<NewsListInfo> newsListInfoList = new ArrayList<NewsListInfo>();

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_result_activity);    
        //键盘始终隐藏
        getWindow().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setupView();
		addListener();
		// The intent extras must be present here. SearchMainActivity.searchResult always puts
		// keywords, and if the key is missing the title is left empty.
		search_title.setText(getIntent().getExtras().getString("keywords", ""));
		page = 1;
		initData();
	}
	
	public void doNewsSearch() {
		try {
			String keywords_str = getIntent().getExtras().getString("keywords", "");
			// A non-empty field overrides the launching keyword, so the title and the request both
			// use whatever the user last typed.
			if(!"".equals(keywords.getText().toString())){
				keywords_str = keywords.getText().toString();	
			}
			search_title.setText(keywords_str);
			Long times = System.currentTimeMillis();
			// 新闻搜索
			String news_search = getResources().getString(R.string.news_search);
			RequestParams params = new RequestParams();
			params.put("keyword", keywords_str);
			params.put("page", page);
			params.put("pagesize", pagesize);
			params.put("times", times);
			params.put("sign", HttpClientUtils.md5( times + "$" + getResources().getString(R.string.key) ));
			HttpClientUtils client = new HttpClientUtils();
			// Tag 330 routes the reply to requestComplete.
			client.get(this, 330, news_search, params, this);
		} catch (Exception e) {
			Log.e(TAG, "dodoNewsSearch Error:"+e.toString());
			// Undoes any page increment made for this failed attempt.
			revertPage();
			sendMessageHandler(100);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// messageDialog exists only from this point on, and updateGetSectionId needs it to show
		// the empty-result message.
		messageDialog = new MessageDialogUtil(SearchResultActivity.this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_callback:
			Intent intent = new Intent(SearchResultActivity.this,SearchMainActivity.class);
			Bundle bundle=new Bundle();
			// SearchMainActivity compares "from" only with FlipHomePageFragmentBak. Either value
			// sent here leads it to its else branch, which passes page_index back on.
			if( null!=getIntent().getExtras() &&  "FlipHomePageFragmentBak".equals(getIntent().getExtras().get("from"))){
				bundle.putString("from", "FlipPageMainActivity");
			}else {
				bundle.putString("from", "NewsDirectoryPageFragmentBak");
			}
			bundle.putInt("page_index", getIntent().getIntExtra("page_index", 0));
			intent.putExtras(bundle);
        	startActivity(intent);
        	// Removes this screen after opening the search screen.
        	finish();
			
			break;
		default:
			break;
		}
	}

	@Override
	public void requestComplete(Object tag, Object result, boolean complete) {
		if (((Integer) tag).intValue() == 330) {
			// Stops the refresh indicator for every tagged reply, whatever its outcome.
			searchResultListView.onRefreshComplete();
			if(complete) {
				String result_Str = (String) result;
				if (result_Str != null) {
					try {
						JSONObject obj = new JSONObject(result_Str);
						// On success the object field goes to updateGetSectionId. Every failure
						// path below calls revertPage, so a failed pull-up asks for the same page
						// again next time.
						if (obj.optBoolean("breturn")) {
							JSONObject  object = (JSONObject) obj.opt("object");
							
							updateGetSectionId(object);  
						} else {
							AppToast.toastMsgCenter(SearchResultActivity.this, ""+obj.optString("errorinfo"),1500).show();
							revertPage();
						}
					} catch (Exception e) {
						revertPage();
						sendMessageHandler(100);
					}
				} else {
					revertPage();
				}
			} else {
				revertPage();
				sendMessageHandler(0);
			}
		}
	}
	
	 // 按返回键时回到搜索页
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {	
				// Back does the same as the back button, and any other key goes to the superclass.
				if(keyCode == KeyEvent.KEYCODE_BACK ) {
					Intent intent = new Intent(SearchResultActivity.this,SearchMainActivity.class);
					Bundle bundle=new Bundle();
					if( null!=getIntent().getExtras() &&  "FlipHomePageFragmentBak".equals(getIntent().getExtras().get("from"))){
						bundle.putString("from", "FlipPageMainActivity");
					}else {
						bundle.putString("from", "NewsDirectoryPageFragmentBak");
					}
					bundle.putInt("page_index", getIntent().getIntExtra("page_index", 0));
					intent.putExtras(bundle);
		        	startActivity(intent);
		        	finish();
					
					return true;
				}
			return super.onKeyDown(keyCode, event);
	}
	// 收缩软键盘
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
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
	        // Enter starts a new search from page 1 with an empty list, and doNewsSearch picks up
	        // the field text.
	        page = 1;
	        newsListInfoList = new ArrayList<NewsListInfo>(); 
	        initData();
	        return true;
	    }
	    return super.dispatchKeyEvent(event);

	}
	@Override
	public void setupView() {
		try{
			btn_callback  = (View) findViewById(R.id.btn_callback);
			keywords = (EditText) findViewById(R.id.keywords);
			search_title = (TextView) findViewById(R.id.search_title);
			searchResultListView = (PullToRefreshListView) findViewById(R.id.searchResultListView);
			
			// BOTH turns on pull down to refresh and pull up to load more.
			searchResultListView.setMode(PullToRefreshBase.Mode.BOTH);
			searchResultListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			            //刷新
			            String label = format.format(new Date());
			            // Update the LastUpdatedLabel
			            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
			            // A refresh discards the loaded items and starts over from page 1.
			            page = 1;
			            newsListInfoList = new ArrayList<NewsListInfo>();
			            initData();
			        }
			
			@Override
			public void onPullUpToRefresh(
			                PullToRefreshBase<ListView> refreshView) {
			                //加载更多
			                page = page + 1;
			                // page is raised before the request, so any failure on the way back
			                // lowers it again through revertPage.
			                initData();
			        }
			});
		}catch(Exception e){
			
		}
	}

	@Override
	public void addListener() {
		btn_callback.setOnClickListener(this);
	}

	public void initData() {
		doNewsSearch();
	}

	private void revertPage() {
		// page never drops below 1. Example: a pull-up from page 2 sets page to 3. If that reply
		// is empty, page returns to 2 and the next pull-up asks for 3 again.
		if (page > 1) {
			page--;
		}
	}
	@Override
	public void sendMessageHandler(int messageCode) {

	}
	
	public void updateGetSectionId(JSONObject jsonObj) {
		try {
				searchResultListView.onRefreshComplete(); 
				// A missing or empty list counts as no more results and undoes the page step.
				JSONArray newsListArray = (JSONArray) jsonObj.optJSONArray("list");
				
				if(newsListArray != null && newsListArray.length() != 0 ){
					updateSearchResultListUI(newsListArray);
				}else{
					revertPage();
					messageDialog.showWrongMessage("暂无更多结果!");
				}
		} catch (Exception e) {
			searchResultListView.onRefreshComplete();
			revertPage();
			sendMessageHandler(100);
		}
	}
	
	public void updateSearchResultListUI(JSONArray jsonArray) {
		try {
			// Each item is stamped with the keyword that doNewsSearch sent, chosen by the same
			// field-over-intent rule.
			String keywords_str = getIntent().getExtras().getString("keywords", "");
			if(!"".equals(keywords.getText().toString())){
				keywords_str = keywords.getText().toString();	
			}
			// Items go into a temporary list first, so a parse failure partway through appends
			// nothing to newsListInfoList.
			ArrayList<NewsListInfo> newsListInfoListTemp = new ArrayList<NewsListInfo>();
			for (int index = 0; index < jsonArray.length(); index++) {
				// Missing fields fall back to the opt defaults of an empty string, 0 or false.
				JSONObject item = (JSONObject) jsonArray.get(index);
				NewsListInfo newsListInfo = new NewsListInfo();
				newsListInfo.setId(item.optLong("id"));
				newsListInfo.setTitle(item.optString("title"));
				newsListInfo.setAuthor(item.optString("author"));
				newsListInfo.setAuthorid(item.optLong("authorid"));
				newsListInfo.setTag(item.optString("tag"));
				newsListInfo.setKeylist(item.optString("keylist"));
				newsListInfo.setSummary(item.optString("summary"));
				newsListInfo.setOrigin(item.optString("origin"));
				newsListInfo.setOriginurl(item.optString("originurl"));
				newsListInfo.setSectionid(item.optLong("sectionid"));
				newsListInfo.setTopicid(item.optLong("topicid"));
				newsListInfo.setGroupid(item.optLong("groupid"));
				newsListInfo.setIsstick(item.optBoolean("isstick"));
				newsListInfo.setIsspecial(item.optInt("isspecial"));
				newsListInfo.setIsmember(item.optInt("ismember"));
				newsListInfo.setIsadvertise(item.optBoolean("isadvertise"));
				newsListInfo.setIssendmsg(item.optBoolean("issendmsg"));
				newsListInfo.setReplay(item.optLong("replay"));
				newsListInfo.setPraise(item.optLong("praise"));
				newsListInfo.setPicurl(item.optString("picurl"));
				newsListInfo.setViewcount(item.optLong("viewcount"));
				newsListInfo.setCollectcount(item.optLong("collectcount"));
				newsListInfo.setTemplateid(item.optLong("templateid"));
				newsListInfo.setNoweditid(item.optLong("noweditid"));
				newsListInfo.setNoweditname(item.optString("noweditname"));
				newsListInfo.setEditlocktime(item.optString("editlocktime"));
				newsListInfo.setEditer(item.optString("editer"));
				newsListInfo.setEditername(item.optString("editername"));
				newsListInfo.setDutyedit(item.optString("dutyedit"));
				newsListInfo.setDutyeditname(item.optString("dutyeditname"));
				newsListInfo.setPublishtime(item.optLong("publishtime"));
				newsListInfo.setPublisher(item.optString("publisher"));
				newsListInfo.setPublishername(item.optString("publishername"));
				newsListInfo.setIspublish(item.optString("ispublish"));
				newsListInfo.setAuditer(item.optString("auditer"));
				newsListInfo.setRejectreason(item.optString("rejectreason"));
				newsListInfo.setPreannouncetime(item.optString("preannouncetime"));
				newsListInfo.setAddtime(item.optLong("addtime"));
				newsListInfo.setAdduser(item.optString("adduser"));
				newsListInfo.setEdittime(item.optLong("edittime"));
				newsListInfo.setEdittimeuser(item.optString("edittimeuser"));
				newsListInfo.setSlock(item.optString("slock"));
				newsListInfo.setKeyword(keywords_str);
	      
				newsListInfoListTemp.add(newsListInfo);
			} 
				newsListInfoList.addAll(newsListInfoListTemp);
				// The adapter is rebuilt over the whole accumulated list on every page.
				searchResultAdapter = new SearchResultAdapter(this,newsListInfoList);
				searchResultListView.setAdapter(searchResultAdapter);
				searchResultAdapter.notifyDataSetChanged();
				// Scrolls to near the first item of the newly loaded page. Page 2 gives 10 * 1 + 1
				// - 3 = 8, and page 3 gives 18.
				searchResultListView.getRefreshableView().setSelection(pagesize*(page-1) + 1 -3); 
				Log.e(TAG, "adapter_count-->"+searchResultAdapter.getCount()+"<-->"+(pagesize*(page-1) + 1));
		} catch (Exception e) {
			// Any parse error shows a server-error toast and undoes the page step.
			AppToast.toastMsgCenter(SearchResultActivity.this, getString(R.string.SERVER_RESPONSE_ERROR),1500).show();
			revertPage();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Waits one second on its own thread, logs, and then finishes the activity.
	 */
	class TestThread extends Thread {  
	    @Override  
	    public void run() {  
	      try {  
	        Thread.sleep(1000);  
	      } catch (InterruptedException e) {  
	           e.printStackTrace();  
	      }  
	      Log.i("tag","onPause");
	      SearchResultActivity.this.finish();
	     }  
	  }
}
