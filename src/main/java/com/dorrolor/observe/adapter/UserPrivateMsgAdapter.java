/*
 * Shows private messages, one row per item, with the sender's nickname, the time and the message
 * text. Rows are reused through convertView. The message text has its line breaks removed, then
 * passes through FunctionUtil.replaceLoad and then showMeText before it is set.
 */
package com.dorrolor.observe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrolor.observe.entity.UserPrivateMsgInfo;
import com.dorrolor.observe.util.FunctionUtil;
import com.privara.news.R;

import java.util.ArrayList;

public class UserPrivateMsgAdapter extends BaseAdapter{
	
	private ArrayList<UserPrivateMsgInfo> data;
	private LayoutInflater layoutInflater;
	private Context context;
	public UserPrivateMsgAdapter(ArrayList<UserPrivateMsgInfo> data,Context context) {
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
		UserPrivateMsgInfo userPrivateMsgInfo = data.get(position);
		// A recycled row is reused as it is. This is safe because all three text views are set
		// again below, so no text from an earlier position stays on screen.
		if(convertView==null){
			convertView = layoutInflater.inflate(R.layout.user_private_msg_list_item, null);
		}
		TextView username = (TextView) convertView.findViewById(R.id.username);
		TextView comment_time = (TextView) convertView.findViewById(R.id.comment_time);
		TextView enter_ticket = (TextView) convertView.findViewById(R.id.enter_ticket);
		// Line breaks are removed so the name stays on one line. A null nickname or detail would
		// throw here, because nothing guards the replaceAll calls.
		username.setText(userPrivateMsgInfo.getFnickname().replaceAll("\r", "")
				.replaceAll("\n", ""));
		comment_time.setText(userPrivateMsgInfo.getAddtime()); 
		// The same cleanup runs on the detail text before replaceLoad and showMeText turn it into
		// the displayed text.
		enter_ticket.setText(FunctionUtil.showMeText(context, FunctionUtil.replaceLoad(
				userPrivateMsgInfo.getDetail().replaceAll("\n", "")
				.replaceAll("\r", "")
				))); 
		return convertView;
	}
}
