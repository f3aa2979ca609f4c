package com.dorrolor.observe.adapter;

import android.content.Context;

import com.dorrolor.observe.entity.NewsListInfo;

import java.util.ArrayList;

/**
 * Earlier name of the round table grid adapter. It builds the same cells as
 * RoundTableGridAdapter.
 */
public class RoundTableGridAdapter_bak extends RoundTableGridAdapter {

	public RoundTableGridAdapter_bak(Context context, ArrayList<NewsListInfo> data) {
		super(context, data);
	}
}
