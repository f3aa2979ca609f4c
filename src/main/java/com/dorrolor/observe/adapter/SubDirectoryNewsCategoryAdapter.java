package com.dorrolor.observe.adapter;

import android.content.Context;

import com.dorrolor.observe.entity.DiretoryNewsCategoryInfo;

import java.util.ArrayList;

/**
 * 子栏目目录适配器. Lists subsections the same way DirectoryNewsCategoryAdapter lists sections.
 */
public class SubDirectoryNewsCategoryAdapter extends DirectoryNewsCategoryAdapter {

	public SubDirectoryNewsCategoryAdapter(ArrayList<DiretoryNewsCategoryInfo> data, Context context) {
		super(data, context);
	}
}
