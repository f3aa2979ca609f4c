package com.dorrolor.observe.face;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The face keyboard's pager: a Workspace whose screens are the pages a PageViewAdapter makes.
 */
public class BusinessView extends Workspace {

	public BusinessView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Replaces the screens with one page per channel and shows the default screen.
	 */
	public void setAdapter(PageViewAdapter adapter) {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}
		showDefaultScreen();
	}
}
