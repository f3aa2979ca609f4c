/*
 * A plain GridView whose one constructor takes no attributes, so code builds it.
 */
package com.dorrolor.observe.view;

import android.content.Context;
import android.widget.GridView;

/**
 * 新闻列表网格 (GridView)
 */
public class HFGridView extends GridView {

	public HFGridView(Context context) {
		super(context);
	}
}
