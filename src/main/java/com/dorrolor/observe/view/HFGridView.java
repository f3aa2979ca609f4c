package com.dorrolor.observe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 新闻列表网格 (GridView)
 */
public class HFGridView extends GridView {

	public HFGridView(Context context) {
		super(context);
	}

	public HFGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HFGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
