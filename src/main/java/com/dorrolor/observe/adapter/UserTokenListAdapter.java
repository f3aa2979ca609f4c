/*
 * Lists the user's score history. Each row shows what the points were for, the date, the signed
 * score and a gain-or-spend label. getView reuses rows and keeps their text views in a ViewHolder
 * stored as the view's tag. setData swaps the backing list but does not notify the list view, so
 * the caller must call notifyDataSetChanged afterwards for the change to show.
 */
package com.dorrolor.observe.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrolor.observe.entity.UserToken;
import com.privara.news.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class UserTokenListAdapter extends BaseAdapter {

	private ArrayList<UserToken> data;
	/**
	 * Formats addtime as a dash-separated year, month and day with no time of day. The instance is
	 * shared across all rows of this adapter.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	private Context context = null;
	LayoutInflater inflater = null;

	public UserTokenListAdapter(Context context, ArrayList<UserToken> data) {
		super();
		this.context = context;
		this.data = data;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setData(ArrayList<UserToken> data) {
		this.data = data;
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This holder is only filled in when a new row is inflated. For a recycled row it is
		// replaced by the holder already stored in the tag.
		ViewHolder viewHolder = new ViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_user_token_item, null);
			viewHolder.userplusadd = (TextView) convertView.findViewById(R.id.userplusadd);
			viewHolder.score = (TextView) convertView.findViewById(R.id.score);
			viewHolder.useraction = (TextView) convertView.findViewById(R.id.useraction);
			viewHolder.addtime = (TextView) convertView.findViewById(R.id.addtime);
			// The holder is stored in the tag so that later calls for a recycled row can skip
			// findViewById.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String userplusadd = "";
		// Maps the action code to a string resource. Matching is case-sensitive, so "Comment" must
		// be capitalized and "comment" would not match. An unknown code leaves the action text
		// empty.
		if ("register".equals(data.get(position).getUseraction())) {
			userplusadd = context.getString(R.string.useraction_register);
		} else if ("open".equals(data.get(position).getUseraction())) {
			userplusadd = context.getString(R.string.useraction_open);
		} else if ("read".equals(data.get(position).getUseraction())) {
			userplusadd = context.getString(R.string.useraction_read);
		} else if ("Comment".equals(data.get(position).getUseraction())) {
			userplusadd = context.getString(R.string.useraction_Comment);
		} else if ("praise".equals(data.get(position).getUseraction())) {
			userplusadd = context.getString(R.string.useraction_praise);
		} else if ("recharge".equals(data.get(position).getUseraction())) {
			userplusadd = context.getString(R.string.useraction_recharge);
		} else if ("participate".equals(data.get(position).getUseraction())) {
			userplusadd = context.getString(R.string.useraction_participate);
		}

		viewHolder.useraction.setText(userplusadd);
		// The value from getAddtime is passed to SimpleDateFormat.format, which accepts a Date or
		// a Number of milliseconds.
		viewHolder.addtime.setText(format.format(data.get(position).getAddtime()));

		int score = data.get(position).getScore();
		// Zero counts as a gain. For example, a score of 0 shows "+0" in red with the
		// useraction_userplusadd label, while -5 shows "-5" in green with the
		// useraction_participate label.
		if (score >= 0) {
			viewHolder.score.setText("+" + score);
			viewHolder.score.setTextColor(Color.RED);
			viewHolder.userplusadd.setText(context.getString(R.string.useraction_userplusadd));
		} else {
			viewHolder.score.setText(score + "");
			viewHolder.score.setTextColor(Color.GREEN);
			viewHolder.userplusadd.setText(context.getString(R.string.useraction_participate));
		}
		return convertView;
	}

	/**
	 * Caches the four text views of a row so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		TextView userplusadd;// 消费类型：增加或减少
		TextView score;// 消费金额
		TextView useraction; // 消费活动
		TextView addtime; // 消费时间
	}
}
