/*
 * Shows a title-less screen headed by the title of the book open in the reader app, with two tabs
 * that host MyTOCActivity and MyBookmarkActivity. onCreate sets the content view before initViews
 * and initTabs, because both look up views in that layout.
 */
package org.geometerplus.hisw.ui.toctab;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.privara.news.R;

import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.application.ZLApplication;

public class TOCandBookmarkTabActivity extends TabActivity{
	
	private TabHost mTabHost;
	private TextView book_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hisw_tab_tocandbookmark);
	
	    initViews();
		initTabs();
	}
	
	private void initViews(){
		mTabHost = this.getTabHost();		
		book_title = (TextView) findViewById(R.id.book_title);
		// Assumes a book is already open, since Model and Book are read directly to fill the
		// header.
		FBReaderApp fbreader = (FBReaderApp) ZLApplication.Instance();
		book_title.setText(fbreader.Model.Book.getTitle());
	}

	private void initTabs(){
		LayoutInflater inflater = LayoutInflater.from(this);
		
		View twoView = inflater.inflate(R.layout.hisw_tab_toc_one, null);
		// Each tab's tag is its activity's class name, and its indicator is an inflated custom
		// view.
		TabSpec tabSpecTwo = mTabHost.newTabSpec(MyTOCActivity.class.getName()).setIndicator(twoView);
		tabSpecTwo.setContent(new Intent(this,MyTOCActivity.class));
		mTabHost.addTab(tabSpecTwo);
		
		View threeView = inflater.inflate(R.layout.hisw_tab_toc_two, null);
		TabSpec tabSpecThree = mTabHost.newTabSpec(MyBookmarkActivity.class.getName()).setIndicator(threeView);
		tabSpecThree.setContent(new Intent(this,MyBookmarkActivity.class));
		mTabHost.addTab(tabSpecThree);
	}
}
