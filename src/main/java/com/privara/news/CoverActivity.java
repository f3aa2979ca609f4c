/*
 * Shows three full-image pages in a ViewPager through NewsAdapter, all built once in onCreate from
 * the child_view layout.
 */
package com.privara.news;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrolor.observe.adapter.NewsAdapter;

import java.util.ArrayList;

public class CoverActivity extends Activity {

    private ViewPager pager;
	private NewsAdapter adapter;
	private ArrayList<View> views;
	private LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cover);
		inflater = LayoutInflater.from(this);
		// setupView must run after inflater is set, because createView uses it.
		setupView();	
		addListener();
	}

	private void setupView() {		
		pager = (ViewPager) findViewById(R.id.viewPager);
		views = createViews();
		adapter = new NewsAdapter(views);
		pager.setAdapter(adapter);
	}

	private ArrayList<View> createViews() {
		ArrayList<View> views = new ArrayList<View>();
		// img01 backs both the first and third page; the tags "a", "b" and "c" let pages with the
		// same image be told apart.
		views.add(createView(R.drawable.img01, "a"));
		views.add(createView(R.drawable.img02, "b"));
		views.add(createView(R.drawable.img01, "c"));
		return views;
	}
	private View createView(int id, String text) {
		// The cast needs the root of child_view to be an ImageView.
		ImageView iv = (ImageView) inflater.inflate(R.layout.child_view, null);
		iv.setImageResource(id);
		iv.setTag(text);
		
		return iv;
	}	


	private View createTab(String text) {
		TextView tv = new TextView(this);
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		// Width 0 with weight 1.0 gives each such tab an equal share of a horizontal
		// LinearLayout's width.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
		tv.setLayoutParams(params);
		tv.setBackgroundColor(Color.GRAY);
		tv.setPadding(0, 5, 0, 5);
		tv.setTextSize(20);
		return tv;
	}	
	

	private void addListener() {
		
	}



    @Override
    protected void onResume() {
        super.onResume();
    }
}
