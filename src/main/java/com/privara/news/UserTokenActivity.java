/*
 * Shows the signed-in user's score records as a paged list with pull-to-refresh. onCreate sets up
 * the views and then loads page 1. Every load goes through doUserTokenList as a request tagged
 * 346. Its reply comes back in requestComplete, which hands the parsed "object" to
 * updateUserTokenUI to append rows and bind the adapter. The page counter and userTokenList are
 * shared by the refresh listener, the reply handler and the UI update: pulling down resets both,
 * pulling up advances the page, and a failed request steps the page back.
 */
package com.privara.news;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.base.supertoasts.util.AppToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorrolor.observe.adapter.UserTokenListAdapter;
import com.dorrolor.observe.entity.UserToken;
import com.dorrolor.observe.util.BaseActivity;
import com.dorrolor.observe.util.HttpClientUtils;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserTokenActivity extends BaseActivity implements View.OnClickListener{
	private static String TAG = "UserTokenActivity--:";
	
	public PullToRefreshListView userTokenListView;
	private UserTokenListAdapter userTokenAdapter;
	/**
	 * One-based page number sent with each request; it changes only in the refresh listener and in
	 * the failure branch of requestComplete.
	 */
	private int page = 1;
	private int pagesize = 10;
	/**
	 * Holds the rows of every page loaded so far; a pull-down swaps in a new list instead of
	 * clearing this one.
	 */
	private ArrayList<UserToken> userTokenList = new ArrayList<UserToken>(); 
	private  View backbtn = null;
	private  Button button = null;
	private TextView total_count = null; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_user_token);
		// 软键盘始终隐藏
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setupView();
		addListener();
		initData();
	}
 
	@Override
	public void setupView() {
		backbtn = (View)findViewById(R.id.btn_callback);
		button =  (Button) findViewById(R.id.becomeVIP);; 
		total_count = (TextView) findViewById(R.id.total_count);
		backbtn.setOnClickListener(this);
		button.setOnClickListener(this);
		
		
		userTokenListView = (PullToRefreshListView) findViewById(R.id.user_token_listview);
		// BOTH turns on the header pull (reload from page 1) and the footer pull (next page); the
		// listener below tells them apart.
		userTokenListView.setMode(PullToRefreshBase.Mode.BOTH);
		userTokenListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {
			     String label = format.format(new Date());

		            // Update the LastUpdatedLabel
		            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:"+label);
		            // The header being shown means the user pulled down, so loading starts over;
		            // otherwise the footer was pulled and the next page is wanted.
		            if(userTokenListView.isHeaderShown()) {
		            	page = 1;
		            	// A fresh list drops the rows already loaded; updateUserTokenUI passes the
		            	// new reference to the existing adapter through setData.
		            	userTokenList = new ArrayList<UserToken>(); 
		            	doUserTokenList();
		            } else {
		            	page = page + 1;
		            	doUserTokenList();
		            }
				
			}
			
		});
		
	}

	@Override
	public void addListener() {
		
		
	}

	@Override
	public void sendMessageHandler(int messageCode) {
		
		
	}

	private void doUserTokenList() {		
		try{
			Long userid = chechUserid();
			// A null or zero id means no signed-in user, so the login screen opens and no request
			// is sent.
			if(userid!=null && userid!=0 ){			
				Long times = System.currentTimeMillis();
				String user_login_url = getResources().getString(R.string.score_list);
				RequestParams params = new RequestParams();
				params.put("uid", userid);
				params.put("page", page);
				params.put("pagesize", pagesize);
				params.put("times", times);
				// The sign is the MD5 of uid, times and the key resource joined by "$"; for uid 42
				// and times 5000 the hashed text is "42$5000$" followed by the key.
				params.put("sign", HttpClientUtils.md5(userid+"$"+times+"$" + getResources().getString(R.string.key))); 
				
				Log.i(TAG, "parma:"+params.toString());
				HttpClientUtils client= new HttpClientUtils();	
				// Tag 346 is how requestComplete recognises this reply.
				client.get(this, 346, user_login_url, params,this);
			}else{
				Intent i = new Intent(this,  LoginActivity.class);
			    startActivity(i);
			}
		   
		}catch(Exception e){
			Log.e(TAG,"doUser_Replay_List ERROR:"+e.toString());
			// Any failure while building the request goes to sendMessageHandler, which does
			// nothing in this class.
			this.sendMessageHandler(100); 
		}
	}
	
	private void initData(){
		doUserTokenList();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.becomeVIP:
			Intent intent = new Intent(UserTokenActivity.this,  BecomeVIPActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_callback:
			this.finish();
			break;
		default:
			break;
		}	
	 
	}
	
	@Override
	public void requestComplete(Object tag, Object result,boolean complete) {
		// The refresh indicator is stopped first, so it stops whether the reply succeeds, fails or
		// cannot be parsed.
		if((Integer)tag==346){//接口请求结束
			userTokenListView.onRefreshComplete();
			if(complete){
				String result_Str = (String) result;
				if(result_Str!=null){
					try {
						JSONObject obj=new JSONObject(result_Str);  
						Log.i(TAG, result_Str); 
						// A false or missing breturn shows the server's errorinfo text in a
						// 1.5-second toast.
						if(obj.optBoolean("breturn")){
							this.updateUserTokenUI(obj.optJSONObject("object"));
						}else{
								 String errorinfo = obj.optString("errorinfo");
								 AppToast.toastMsgCenter(this, errorinfo+"", 1500).show();
						}
					} 
					catch (Exception e) {
						this.sendMessageHandler(103);					
					}										
				}	
			}else{
				// Stepping back keeps the page number matched to what is actually loaded. If page
				// 3 fails it becomes 2, so the next pull-up asks for page 3 again; page 1 never
				// drops below 1.
				if (page > 1) {
					page -= 1;
				}
				this.sendMessageHandler(103);
			}									
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	private void updateUserTokenUI(JSONObject jsonObject){
		try {
			ArrayList<UserToken> userCommentsInfoTemp = new ArrayList<UserToken>(); 
			JSONArray jsonArray = jsonObject.optJSONArray("list");	 

			// An absent or empty list shows "no more data" and returns, leaving the list, adapter
			// and total unchanged.
			if(jsonArray==null || (jsonArray!=null && jsonArray.length()==0)){
				AppToast.toastMsgCenter(this, "没有更多数据!", 1500).show();
				return;
			}
			// After the loop this holds the totalscore of the last record on the page, and that
			// value is shown as the total.
			int totalScore = 0;
			for(int i=0;i<jsonArray.length();i++){ 
				JSONObject obj = (JSONObject) jsonArray.get(i);
				
				UserToken info = new UserToken();
				// Dates arrive as yyyy-MM-dd and are stored as epoch milliseconds; one unparsable
				// date sends the whole page to the catch block, so none of its rows are added.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				
				info.setId(obj.optInt("id"));
				info.setUid(obj.optInt("uid"));
				info.setActid(obj.optInt("actid"));
				info.setUseraction(obj.optString("useraction"));
				info.setNid(obj.optInt("nid"));
				info.setScore(obj.optInt("score"));
				info.setAddtime(sdf.parse(obj.optString("addtime")).getTime());
				info.setEdittime(sdf.parse(obj.optString("edittime")).getTime());
				info.setTotalscore(obj.optInt("totalscore"));
				totalScore = info.getTotalscore();
				
				userCommentsInfoTemp.add(info); 
			}
			total_count.setText(totalScore+"");
			userTokenList.addAll(userCommentsInfoTemp);
			// The adapter is created on the first successful page; later pages reuse it and only
			// pass it the current list.
			if(userTokenAdapter == null){
				userTokenAdapter = new UserTokenListAdapter(this, userTokenList); 
				userTokenListView.setAdapter(userTokenAdapter);
			}else{
				userTokenAdapter.setData(userTokenList);
			}
			userTokenAdapter.notifyDataSetChanged();

		} catch (Exception e) {
			this.sendMessageHandler(103);
		}
	}
	
}
