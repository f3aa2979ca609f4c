/*
 * Lists friend messages with the sender's nickname, a time, a head picture and the message detail.
 * Each getView inflates a new row and starts a Volley image request through the static loader in
 * FlipPageDirActivity_2, which must exist before binding. The detail text has line breaks removed,
 * then goes through FunctionUtil.replaceLoad and then FunctionUtil.showMeText with the context
 * before it is shown. Nickname and detail must not be null, since replaceAll is called on them
 * directly.
 */
package com.dorrolor.observe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.dorrolor.observe.entity.MyFriendMessageInfo;
import com.dorrolor.observe.util.FunctionUtil;
import com.dorrolor.observe.util.HttpClientUtils;
import com.privara.news.FlipPageDirActivity_2;
import com.privara.news.R;

import java.util.ArrayList;

public class MyFriendMessageAdapter extends BaseAdapter {

    private ArrayList<MyFriendMessageInfo> data;
    private LayoutInflater layoutInflater;
    private Context context;

    public MyFriendMessageAdapter(ArrayList<MyFriendMessageInfo> data,
                                  Context c) {
        this.context = c;
        this.data = data;
        layoutInflater = LayoutInflater.from(c);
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


    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused.
        View view = layoutInflater.inflate(R.layout.my_friend_msg_list_item, null);
        TextView username = (TextView) view.findViewById(R.id.username);
        TextView apply_time = (TextView) view.findViewById(R.id.apply_time);
        TextView enter_ticket = (TextView) view.findViewById(R.id.enter_ticket);
        ImageView head_picurl_image = (ImageView) view.findViewById(R.id.head_picurl_image);

        // The stored head picture path is appended to the shared base URL.
        final String picUrl = HttpClientUtils.headPicUrl + data.get(position).getHeadpicurl();
        // user_default_pic is shown while loading and when the request fails.
        ImageLoader.ImageListener listener1 = ImageLoader.getImageListener(head_picurl_image, R.drawable
                .user_default_pic, R.drawable.user_default_pic);
        FlipPageDirActivity_2.mImageLoader.get(picUrl, listener1);
        head_picurl_image.setScaleType(ImageView.ScaleType.FIT_XY);
        head_picurl_image.setTag(picUrl);
        // Line feeds and carriage returns are removed, so the nickname has no line breaks.
        username.setText(data.get(position).getFnickname().replaceAll("\n", "").replaceAll("\r", "") + "");
        // The time is printed as stored, and a null value shows "null".
        apply_time.setText(data.get(position).getTime() + "");
        // Order matters: line breaks are stripped first, then replaceLoad runs, and showMeText
        // gets its result.
        enter_ticket.setText(FunctionUtil.showMeText(context,
                FunctionUtil.replaceLoad(data.get(position).getDetail().replaceAll("\n", "").replaceAll("\r",
                        ""))));

        return view;
    }


}
