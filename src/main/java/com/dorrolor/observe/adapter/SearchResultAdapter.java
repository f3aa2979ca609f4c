package com.dorrolor.observe.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrolor.observe.entity.NewsListInfo;
import com.privara.news.NoNameActivity;
import com.privara.news.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 搜索结果适配器. Each row shows the title with the searched keyword marked, the summary and the
 * publish time. Tapping a row opens the article.
 */
public class SearchResultAdapter extends BaseAdapter {

	/**
	 * Shared by every instance, so formatting must stay on the UI thread.
	 */
	public static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	private Context context;
	private ArrayList<NewsListInfo> data;
	private LayoutInflater layoutInflater;

	public SearchResultAdapter(Context context, ArrayList<NewsListInfo> data) {
		this.context = context;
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
		// A new row is inflated per call, so the listener's captured item always matches this
		// position.
		View view = layoutInflater.inflate(R.layout.search_result_list_item, null);
		final NewsListInfo newsListInfo = data.get(position);
		TextView newsTitle = (TextView) view.findViewById(R.id.newsTitle);
		TextView news_content = (TextView) view.findViewById(R.id.news_content);
		TextView publishtime = (TextView) view.findViewById(R.id.publishtime);

		newsTitle.setText(markKeyword(newsListInfo.getTitle() + "", newsListInfo.getKeyword()));
		news_content.setText(newsListInfo.getSummary() + "");
		// getPublishtime() is epoch milliseconds.
		publishtime.setText(format.format(new Date(newsListInfo.getPublishtime())));

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, NoNameActivity.class);
				Bundle b = new Bundle();
				b.putString("from", "SearchResultActivity");
				b.putSerializable("news_info", newsListInfo);
				intent.putExtras(b);
				context.startActivity(intent);
			}
		});
		return view;
	}

	/**
	 * Colours every occurrence of keyword in text. An empty or missing keyword leaves the text
	 * plain.
	 */
	private SpannableString markKeyword(String text, String keyword) {
		SpannableString spannableString = new SpannableString(text);
		if (keyword == null || "".equals(keyword)) {
			return spannableString;
		}
		int color = context.getResources().getColor(R.color.red);
		int start = text.indexOf(keyword);
		while (start != -1) {
			int end = start + keyword.length();
			spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			start = text.indexOf(keyword, end);
		}
		return spannableString;
	}
}
