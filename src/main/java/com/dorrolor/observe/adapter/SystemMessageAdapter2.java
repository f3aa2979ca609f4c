/*
 * Shows friend-request system messages as a list and lets the user accept or reject each pending
 * one. getView builds each row and wires its two buttons to doOperator with the row position.
 * doOperator sends a signed request and passes this adapter as the callback, so the reply arrives
 * in requestComplete under tag 318. requestComplete only shows a toast and leaves the list data
 * unchanged.
 */
package com.dorrolor.observe.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrolor.observe.entity.SystemMessageInfo;
import com.dorrolor.observe.util.HttpAysnTaskInterface;
import com.dorrolor.observe.util.HttpClientUtils;
import com.dorrolor.observe.util.MessageDialogUtil;
import com.loopj.android.http.RequestParams;
import com.privara.news.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 好友请求的
 * 系统消息的adapter
 */
public class SystemMessageAdapter2 extends BaseAdapter implements HttpAysnTaskInterface{
	
	private 	Context context;
	private		LayoutInflater layoutInflater;
	/**
	 * Kept as passed in; getCount, getItem and every position used by the row buttons index
	 * straight into this list.
	 */
	private	    ArrayList<SystemMessageInfo> data;
	/**
	 * Each adapter holds its own instance.
	 */
	private MessageDialogUtil messageDialog;
	private static final String TAG = "SystemMessageAdapter-->";

	public SystemMessageAdapter2(ArrayList<SystemMessageInfo> data,Context context){
		this.context = context;
		this.data = data;
		this.layoutInflater = LayoutInflater.from(context);
		messageDialog = new MessageDialogUtil(context);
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
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		View view = layoutInflater.inflate(R.layout.system_msg_list_item, null);
		
		TextView username = (TextView) view.findViewById(R.id.username);
		TextView apply_time = (TextView) view.findViewById(R.id.apply_time);
		TextView reason_text = (TextView) view.findViewById(R.id.reason_text);
		
		View user_operate = view.findViewById(R.id.user_operate);
		View reason_text_layout = view.findViewById(R.id.reason_text_layout);
		
		// Line breaks are stripped so the nickname stays on one line.
		username.setText(new StringBuilder().append(data.get(position).getFnickname().replaceAll("\n", "").replaceAll("\r", "")).toString());
		apply_time.setText(new StringBuilder().append(data.get(position).getTime()).toString());
		
		// bDeal "1": request already handled, show the reason instead of the buttons
		if("1".equals(new StringBuilder().append(data.get(position).getBdeal()).toString())){
			user_operate.setVisibility(View.GONE);
			reason_text_layout.setVisibility(View.VISIBLE);
			reason_text.setText(new StringBuilder().append(data.get(position).getDetail().replaceAll("\n", "").replaceAll("\r", "")).toString());
		}else{
			user_operate.setVisibility(View.VISIBLE);
			reason_text_layout.setVisibility(View.GONE);
	    }
		

		View add_be_friends = view.findViewById(R.id.add_be_friends);
		View reject_be_friend = view.findViewById(R.id.reject_be_friend);
		
		// The click listeners keep this position, so a button always acts on the message that was
		// in this row when it was built.
		final int location = position;
		
		add_be_friends.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doOperator(location,1);
			}
		});
		
		reject_be_friend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				doOperator(location,2);
			}
		});
		
		
		return view;
	}
	
	/**
	 * @param position
	 * @param result 1通过，2拒绝
	 */
	
	void doOperator(int position,int result){
		try{
			// The same timestamp goes into both the times parameter and the signature, so the two
			// always match.
			Long times = System.currentTimeMillis();
			
			String url = context.getResources().getString(R.string.message_system_friend_deal);
			RequestParams params = new RequestParams();
			params.put("mid", data.get(position).getId());
			params.put("result", result);
			params.put("times", times);
			// The signature is the MD5 of the message id, the timestamp and the key string, joined
			// by "$". For example, id 42 at time 1000 hashes "42$1000$" followed by the key.
			params.put("sign", HttpClientUtils.md5(data.get(position).getId()+"$"+times+"$"+context.getResources().getString(R.string.key)));
			
			Log.i(TAG, "parma:"+params.toString());
			
			HttpClientUtils client = new HttpClientUtils();
			// Tag 318 is what requestComplete checks for; a different tag here would make the
			// reply be ignored.
			client.get(context, 318, url, params, this);
			
		}catch(Exception e){
		   // Any failure while building the request, such as a bad position or a missing resource,
		   // only logs and shows a toast; nothing is sent.
		   Log.e(TAG, "doOperator_Error:"+e.toString());
		   Toast.makeText(context,"数据格式错误!",1000).show();
		}
		
	}
	
	@Override
	public void requestComplete(Object tag, Object result, boolean complete) {
		
		// The tag must be an Integer, or this cast throws.
		int param = (Integer) tag;
		if (param == 318) {
			if (complete) {
				String result_Str = (String) result;
				if (result_Str != null) {
					try {
						JSONObject obj = new JSONObject(result_Str);
						Log.e(TAG, result_Str);
						// A missing breturn key reads as false, so the server's errorinfo text is
						// shown instead. If errorinfo is also missing, that text is empty.
						if(obj.optBoolean("breturn")){
							Toast.makeText(context,"操作成功",1000).show();
						
						}else{
							Toast.makeText(context,new StringBuilder().append(obj.optString("errorinfo")).toString(),1000).show();
						}
					} catch (Exception e) {
						// Reached when the reply body is not valid JSON.
						Toast.makeText(context,"数据返回错误!",1000).show();
					}
				}
			} else {
				// Reached when the request itself did not complete.
				Toast.makeText(context,"数据返回错误!",1000).show();
			}
		}
	}

}
