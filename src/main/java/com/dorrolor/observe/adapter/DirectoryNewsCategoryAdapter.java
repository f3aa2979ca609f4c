package com.dorrolor.observe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrolor.observe.entity.DiretoryNewsCategoryInfo;
import com.privara.news.R;

import java.util.ArrayList;

/**
 * 栏目目录适配器. One row per section showing its name. The screens handle the row taps
 * themselves and read the entry at the tapped position from the same list.
 */
public class DirectoryNewsCategoryAdapter extends BaseAdapter {

	private ArrayList<DiretoryNewsCategoryInfo> data;
	private LayoutInflater layoutInflater;

	public DirectoryNewsCategoryAdapter(ArrayList<DiretoryNewsCategoryInfo> data, Context context) {
		this.data = data;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.directory_news_category_item, null);
		}
		TextView category_name = (TextView) convertView.findViewById(R.id.category_name);
		// Appending "" shows a null name as the text "null" rather than failing.
		category_name.setText(data.get(position).getName() + "");
		return convertView;
	}
}
