package com.dorrolor.observe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrolor.observe.entity.ReadCommentInfo;
import com.dorrolor.observe.util.FunctionUtil;
import com.privara.news.R;

import java.util.ArrayList;

/**
 * 评论列表适配器. Each row shows the commenter, time and comment, and below it the comment it
 * replies to when there is one. The row's expandable part holds the add_be_friends, references
 * and be_relation buttons, whose taps the list's item action listener handles.
 */
public class ReadCommentAdapter extends BaseAdapter {

	private ArrayList<ReadCommentInfo> data;
	private LayoutInflater layoutInflater;
	private Context context;

	public ReadCommentAdapter(ArrayList<ReadCommentInfo> data, Context context) {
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
		// A new row is inflated per call, so the reply block starts hidden as the layout has it
		// and no text carries over from another position.
		View view = layoutInflater.inflate(R.layout.read_comment_list_item, null);
		ReadCommentInfo info = data.get(position);
		TextView username = (TextView) view.findViewById(R.id.username);
		TextView comment_time = (TextView) view.findViewById(R.id.comment_time);
		TextView comment = (TextView) view.findViewById(R.id.comment);
		username.setText(info.getName() + "");
		comment_time.setText(info.getTime() + "");
		// Emoticon codes in the text are shown as their pictures.
		comment.setText(FunctionUtil.showMeText(context, FunctionUtil.replaceLoad(info.getComment() + "")));

		// author_comment is set only when the comment replies to another one.
		View sub_comment_layout = view.findViewById(R.id.sub_comment_layout);
		if (info.getAuthor_comment() != null) {
			TextView author_username = (TextView) view.findViewById(R.id.author_username);
			TextView author_time = (TextView) view.findViewById(R.id.author_time);
			TextView author_comment = (TextView) view.findViewById(R.id.author_comment);
			author_username.setText(info.getAuthor_username() + "");
			author_time.setText(info.getAuthor_time() + "");
			author_comment.setText(FunctionUtil.showMeText(context, FunctionUtil.replaceLoad(info.getAuthor_comment())));
			sub_comment_layout.setVisibility(View.VISIBLE);
		} else {
			sub_comment_layout.setVisibility(View.GONE);
		}
		return view;
	}
}
