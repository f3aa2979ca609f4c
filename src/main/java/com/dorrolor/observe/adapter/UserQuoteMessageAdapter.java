/*
 * Shows quote messages. Each row pairs a referenced post (its user, time and content) with the
 * reply written to it. Both text bodies go through FunctionUtil.replaceLoad and then showMeText,
 * the same route the private-message list uses. A new row is inflated on every getView call, so
 * rows keep no state between positions.
 */
package com.dorrolor.observe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrolor.observe.entity.UserQuoteMessageInfo;
import com.dorrolor.observe.util.FunctionUtil;
import com.privara.news.R;

import java.util.ArrayList;

public class UserQuoteMessageAdapter  extends BaseAdapter{
	
	private ArrayList<UserQuoteMessageInfo> data;
	private LayoutInflater layoutInflater;
	private Context context;
	public UserQuoteMessageAdapter(ArrayList<UserQuoteMessageInfo> data,Context context) {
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
		View view = layoutInflater.inflate(R.layout.user_quote_list_item, null);
		TextView ref_username = (TextView) view.findViewById(R.id.ref_username);//回应帖
		TextView ref_time = (TextView) view.findViewById(R.id.ref_time);
		TextView ref_comtent = (TextView) view.findViewById(R.id.ref_comtent);
		TextView author_username = (TextView) view.findViewById(R.id.author_username);//回应后
		TextView author_time = (TextView) view.findViewById(R.id.author_time);
		TextView author_comment = (TextView) view.findViewById(R.id.author_comment);
		// Appending "" makes a null field show as the text "null" instead of throwing.
		ref_username.setText(data.get(position).getRef_username()+"");
		ref_time.setText(data.get(position).getRef_time()+"");
		// The +"" is applied before replaceLoad, so replaceLoad always receives a non-null string
		// even when the content field is null.
		ref_comtent.setText(FunctionUtil.showMeText(context, FunctionUtil.replaceLoad(data.get(position).getRef_comtent()+"")));
		author_username.setText(data.get(position).getAuthor_username()+"");
		author_time.setText(data.get(position).getAuthor_time()+"");
		// The reply's text goes through the same two steps as the quoted content, so both halves
		// of the row render alike.
		author_comment.setText(FunctionUtil.showMeText(context,FunctionUtil.replaceLoad(data.get(position).getAuthor_comment()+"")));
		return view; 
	}
}
