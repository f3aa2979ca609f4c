// Stand-in for the pull-to-refresh wrapper of SlideExpandableListView's ActionSlideExpandableListView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

public class PullToRefreshSlideExpandableListView extends PullToRefreshAdapterViewBase<ActionSlideExpandableListView> {

	public PullToRefreshSlideExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ActionSlideExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
		ActionSlideExpandableListView listView = new ActionSlideExpandableListView(context, attrs);
		listView.setId(android.R.id.list);
		return listView;
	}
}
