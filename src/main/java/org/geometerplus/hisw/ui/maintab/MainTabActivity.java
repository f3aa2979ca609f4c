/*
 * Hosts two tabs, the bookshelf and the book store, each running its own activity through an
 * Intent. The back key is consumed here, and showExitAlert uses the "from" extra to choose the
 * exit. For "FlipHomePageFragmentBak" it opens FlipPageDirActivity_2 at page index 0, for
 * "FlipPageDirActivity_2" it opens it at the incoming page_index, and otherwise it only finishes.
 */
package org.geometerplus.hisw.ui.maintab;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;

import com.privara.news.FlipPageDirActivity_2;
import com.privara.news.R;

public class MainTabActivity extends TabActivity {

	private TabHost mTabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hisw_activity_maintabs);
		initViews();
		initTabs();
	}

	private void initViews() {
		mTabHost = getTabHost();
	}

	private void initTabs() {

		LayoutInflater inflater = LayoutInflater.from(this);
		// 加载书架 tab
		View twoView = inflater.inflate(R.layout.hisw_tab_item_one, null);
		// The activity class name is the tab tag, so each tab can be told apart by its tag.
		TabHost.TabSpec tabSpecTwo = mTabHost.newTabSpec(BookShelfActivity.class.getName()).setIndicator(twoView);
		tabSpecTwo.setContent(new Intent(this, BookShelfActivity.class));
		mTabHost.addTab(tabSpecTwo);
		// 加载书城 tab
		View threeView = inflater.inflate(R.layout.hisw_tab_item_two, null);
		TabHost.TabSpec tabSpecThree = mTabHost.newTabSpec(BookStoreActivity.class.getName()).setIndicator(threeView);
		tabSpecThree.setContent(new Intent(this, BookStoreActivity.class));
		mTabHost.addTab(tabSpecThree);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Returns true so the back key is consumed and showExitAlert decides whether the activity
		// closes.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			back();
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	private void back() {
		showExitAlert();
	}

	/**
	 * 按来源返回对应页面并关闭当前页面
	 */
	private void showExitAlert() {
		// All exceptions are swallowed; if startActivity throws, finish is skipped and the tabs
		// remain open.
		try{
		// Comparing the constant to the extra keeps a missing "from" value from throwing.
		if (getIntent().getExtras() != null && "FlipHomePageFragmentBak".equals(getIntent().getExtras().get("from"))) {
			Intent intent = new Intent(this, FlipPageDirActivity_2.class);
			try{
			Bundle bundle = new Bundle();
			bundle.putInt("page_index", 0);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
			}catch(Exception e){
			}
		} else if (getIntent().getExtras() != null && "FlipPageDirActivity_2".equals(getIntent().getExtras().get("from"))) {
			Intent intent = new Intent(this, FlipPageDirActivity_2.class);
			try{
			Bundle bundle = new Bundle();
			// The incoming page_index is passed back unchanged, and 0 is used when the intent
			// lacks it.
			bundle.putInt("page_index", getIntent().getIntExtra("page_index", 0));
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
			}catch(Exception e){
			}
		} else {
			finish();
		}
		}catch (Exception e){
		}
	}

	
	@Override
	public void onStart() {
		Log.e("bbbbbbbbbbbb", "++MainTabActivity  onStart ++");
		super.onStart();
	}
	
	@Override
	protected void onDestroy() {
		Log.e("bbbbbbbbbbbb", "++MainTabActivity  onDestroy ++");
		super.onDestroy();
	}

}
