/*
 * Binds a list of NewsListInfo items to rows that show title, publish time, reply count and praise
 * count. getView inflates a fresh row on every call and reads each field from the list entry at
 * that position. The list is kept by reference, so any change made to it shows once the list view
 * rebuilds its rows.
 */
package com.dorrolor.observe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrolor.observe.entity.NewsListInfo;
import com.privara.news.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 作者新闻列表适配器
 */
public class AuthorNewsListAdapter extends BaseAdapter {


        /**
         * Static, so every instance shares it: it prints a Date as year-month-day and 24-hour
         * hour:minute:second.
         */
        public static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
    			
		private ArrayList<NewsListInfo> data;

		LayoutInflater inflater = null;

		public AuthorNewsListAdapter(Context context, ArrayList<NewsListInfo> data) {
			this.data = data;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return data.size();
		}

		public Object getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on each call and convertView is not reused; with a null root
			// the XML root's layout params are not resolved against the parent.
			View view = inflater.inflate(R.layout.author_news_list_item,
					null);
			TextView newsTitle = (TextView) view.findViewById(R.id.newsTitle);
			TextView publishtime = (TextView) view.findViewById(R.id.publishtime);
			TextView comment_account = (TextView) view.findViewById(R.id.comment_account);
			TextView support_account = (TextView) view.findViewById(R.id.support_account);
			

			
			// Appending "" turns a null title into the text "null" instead of throwing.
			newsTitle.setText(data.get(position).getTitle()+"");
			
			
			
			
			// The publish time goes through the Date constructor and is printed with the shared
			// pattern.
			publishtime.setText(format.format(new Date(data.get(position).getPublishtime()))+"");
			
			comment_account.setText(""+data.get(position).getReplay());
			
			support_account.setText(""+data.get(position).getPraise());
			return view;
		}
	}
