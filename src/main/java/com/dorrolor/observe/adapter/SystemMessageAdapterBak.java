/*
 * Shows system messages in a list and lets the user accept or reject a friend request from a row.
 * getView builds each row in one of two ways. Type 2 rows show only the detail text. Other rows
 * show an avatar, plus either the accept/reject buttons or the earlier decision. The two buttons
 * call doOperator, which sends a signed request tagged 318, and requestComplete reports the
 * server's reply with a toast. Rows are not redrawn after a reply.
 */
package com.dorrolor.observe.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.dorrolor.observe.entity.SystemMessageInfo;
import com.dorrolor.observe.util.HttpAysnTaskInterface;
import com.dorrolor.observe.util.HttpClientUtils;
import com.loopj.android.http.RequestParams;
import com.privara.news.FlipPageDirActivity_2;
import com.privara.news.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class SystemMessageAdapterBak extends BaseAdapter implements HttpAysnTaskInterface{
	private final static String TAG="SystemMessageAdapter";
	
	private ArrayList<SystemMessageInfo> data;
	private LayoutInflater layoutInflater;
	private Context context;
	public SystemMessageAdapterBak(ArrayList<SystemMessageInfo> data,Context context) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so nothing carries over
		// from a recycled row.
		View view = layoutInflater.inflate(R.layout.system_msg_list_item, null);
		TextView username = (TextView) view.findViewById(R.id.username);
		TextView apply_time = (TextView) view.findViewById(R.id.apply_time);
		TextView reason_text = (TextView) view.findViewById(R.id.reason_text);
		View user_operate = (View)view.findViewById(R.id.user_operate);
		final ImageView head_picurl_image = (ImageView) view.findViewById(R.id.head_picurl_image);
		View reason_text_layout = view.findViewById(R.id.reason_text_layout);
		// Carriage returns and line feeds are removed so the nickname stays on one line.
		username.setText(data.get(position).getFnickname()
				.replaceAll("\n", "").replaceAll("\r", "")+"");
		apply_time.setText(data.get(position).getTime()+""); 
		long itype = data.get(position).getItype();
		Log.e(TAG, itype+"");
		// Type 2 is a plain notice, so the avatar and buttons are hidden and only the detail text
		// is shown.
		if(itype==2){
			user_operate.setVisibility(View.GONE);
			head_picurl_image.setVisibility(View.GONE);
			reason_text_layout.setVisibility(View.VISIBLE);
			reason_text.setText(
					data.get(position).getDetail()
					.replaceAll("\n", "").replaceAll("\r", "")+""); 
		}else{
			// The avatar URL is the shared prefix plus the item's path. The listener shows
			// user_default_pic while the image loads and again if loading fails.
			String picUrl = HttpClientUtils.headPicUrl+data.get(position).getHeadpicurl();
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(head_picurl_image, R.drawable.user_default_pic, R.drawable.user_default_pic);
			FlipPageDirActivity_2.mImageLoader.get(picUrl, listener);
			head_picurl_image.setScaleType(ImageView.ScaleType.FIT_XY);
			// The URL is stored as the view's tag alongside the load request.
			head_picurl_image.setTag(picUrl);
			// bdeal is compared as text, so "1" means the request was already handled. The buttons
			// are hidden, and the row shows 已同意! (agreed) when dealresult is 1 and 已拒绝! (rejected)
			// otherwise.
			if("1".equals(data.get(position).getBdeal()+"")){
				user_operate.setVisibility(View.GONE);
				reason_text_layout.setVisibility(View.VISIBLE);
				if(1==data.get(position).getDealresult()){
					reason_text.setText("已同意!"); 
				}else{
					reason_text.setText("已拒绝!");
				}
			}else{
				user_operate.setVisibility(View.VISIBLE);
				reason_text_layout.setVisibility(View.GONE);
			}
		}		
		View add_be_friends = view.findViewById(R.id.add_be_friends);
		View reject_be_friend = view.findViewById(R.id.reject_be_friend);
		// Each listener captures its row index. The add button sends result 1 and the reject
		// button sends result 2.
		final int location = position;
		add_be_friends.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doOperator(location, 1);
			}
		});
		reject_be_friend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doOperator(location, 2);
			}
		});
		return view;
	}
	/**
	 * Builds the request parameters: mid is the message id, result is 1 or 2, times is the current
	 * time in milliseconds, and sign is the MD5 of id, times and the key string resource joined by
	 * "$". The call is tagged 318 so that requestComplete can pick out this reply.
	 */
	void doOperator(int position,int result){
		try{
			Long times = System.currentTimeMillis();
			String url = context.getResources().getString(R.string.message_system_friend_deal);
			RequestParams params = new RequestParams();
			params.put("mid", data.get(position).getId());
			params.put("result", result);
			params.put("times",times);
			params.put("sign", HttpClientUtils.md5(data.get(position).getId()+"$"+times+"$"+context.getResources().getString(R.string.key))); 
			HttpClientUtils client = new HttpClientUtils();
			client.get(context, 318, url, params, this);
		}catch (Exception e) {
			Log.e(TAG, "doOperator_Error:"+e.toString());
			Toast.makeText(context, "数据格式错误!", 1000).show();
		}
	}
	@Override
	public void requestComplete(Object tag, Object result, boolean complete) {
		// Only replies tagged 318 are handled. The tag is cast to Integer, so any other tag type
		// would throw.
		if(((Integer) tag).intValue() == 318){
			if (complete) {
				String result_Str = (String) result;
				// A null body from a completed request shows no toast.
				if (result_Str != null) {
					try {
						JSONObject obj = new JSONObject(result_Str);
						Log.e(TAG, result_Str);
						boolean brope = obj.optBoolean("breturn");
						// When breturn is true the toast says 操作成功! (operation succeeded).
						// Otherwise the server's errorinfo text is shown.
						if(brope){
							Toast.makeText(context, "操作成功!", 1500).show();
						}else{
							String errMessage = obj.optString("errorinfo");
							Toast.makeText(context, errMessage+"", 1500).show();
						}
					} catch (Exception e) {
						Toast.makeText(context, "网络异常!", 1500).show();
					}
				}
			}else{
				Toast.makeText(context, "网络异常!", 1500).show();
			}
		}
		
	}
}
