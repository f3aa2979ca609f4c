/*
 * Lists the user's own comments, showing each item's section, reply count, edit time and title.
 * Tapping a row opens ReadCommentListActivity for that item's news id. A fresh row is inflated on
 * every getView call. Each row's click listener captures that row's info, so it always opens the
 * news for its own row.
 */
package com.dorrolor.observe.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrolor.observe.entity.UserCommentsInfo;
import com.privara.news.R;
import com.privara.news.ReadCommentListActivity;

import java.util.ArrayList;

public class UserCommentsAdapter extends BaseAdapter{
	
	private ArrayList<UserCommentsInfo> data;
	private LayoutInflater layoutInflater;
	private Context context;
	public UserCommentsAdapter(ArrayList<UserCommentsInfo> data,Context context) {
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
		View view = layoutInflater.inflate(R.layout.user_comments_list_item, null);
		// Declared final so the click listener can read it after getView returns.
		final UserCommentsInfo info = data.get(position);
		View user_comments_list_item =  view.findViewById(R.id.user_comments_list_item);
		user_comments_list_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,ReadCommentListActivity.class);
				// The news id is boxed as a Long, so the receiving activity has to read "news_id"
				// as a long extra.
				intent.putExtra("news_id",Long.valueOf(info.getNewsid()));
				context.startActivity(intent);
			}
		});
		TextView edit_time = (TextView) view.findViewById(R.id.edit_time);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView sectionname = (TextView) view.findViewById(R.id.sectionname);
		TextView replaycount = (TextView) view.findViewById(R.id.replaycount);
		// Appending "" turns a null field into the text "null" instead of leaving the view empty
		// or throwing.
		sectionname.setText(info.getSectionname()+"");
		// The reply count is followed by the word 回应 (replies).
		replaycount.setText(info.getReplaycount()+" 回应");
		edit_time.setText(info.getEditTime()+""); 
		title.setText(info.getTitle()+""); 
		return view;
	}
}
