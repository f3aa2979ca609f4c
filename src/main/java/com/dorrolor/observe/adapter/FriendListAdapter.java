/*
 * Binds friends into a swipeable list grouped by first letter, with a letter header above the
 * first friend of each group, the nickname, a head picture and a remove button. The constructor's
 * context must implement OnDeleteFriendListener, and the parent of each row must be a
 * SwipeListView, because both are cast without checks. Pictures load through the Volley
 * ImageLoader held statically by FlipPageDirActivity_2. Tapping remove passes the row position to
 * deleteFriend and then closes any swiped-open row. Headers mark groups correctly only when data
 * is sorted by first letter.
 */
package com.dorrolor.observe.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.handmark.swipe.library.SwipeListView;
import com.dorrolor.observe.entity.FriendrInfo;
import com.dorrolor.observe.util.HttpClientUtils;
import com.privara.news.FlipPageDirActivity_2;
import com.privara.news.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 好友列表适配器
 */
public class FriendListAdapter extends BaseAdapter {

    public static SimpleDateFormat format = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    private ArrayList<FriendrInfo> data;


    LayoutInflater inflater = null;

    /**
     * Static, so it is shared across instances. It holds the letter of the row before the one
     * being bound.
     */
    static String firstLetter = "";
    private OnDeleteFriendListener userMessageActivity;

    /**
     * 删除好友, by the screen that shows the list (UserMessageActivity, MyFriendActivity).
     */
    public interface OnDeleteFriendListener {
        /**
         * location is the position of the row at bind time, so it indexes the list this adapter
         * holds.
         */
        void deleteFriend(int location);
    }

    public FriendListAdapter(Context context,
                             ArrayList<FriendrInfo> data) {
        this.data = data;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The context must be a screen that deletes friends.
        userMessageActivity = (OnDeleteFriendListener) context;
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

    /**
     * Only the reference is replaced; rows change once notifyDataSetChanged is called.
     */
    public void setData(ArrayList<FriendrInfo> data) {
        this.data = data;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // A holder is always created, but for a recycled view it is replaced by the one stored in
        // the view's tag.
        ViewHolder viewHolder = new ViewHolder();
        // First letters must not be null, because the header check calls equals on the current or
        // previous row's letter.
        final String currentLetter = data.get(position).getFirstletter();
        if (convertView == null) {

            convertView = inflater.inflate(R.layout
                            .friend_item,
                    null);
            // Holder lookups happen once per inflated view and are then reused through the tag.
            viewHolder.letterLayout = (View) convertView.findViewById(R.id
                    .first_letter);
            viewHolder.letter = (TextView) convertView.findViewById(R.id
                    .letter);
            viewHolder.remove = (Button) convertView.findViewById(R.id
                    .remove);
            viewHolder.head_picurl_image = (ImageView) convertView.findViewById(R.id
                    .head_picurl_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FriendListAdapter.ViewHolder) convertView.getTag();
        }
        ((SwipeListView) parent).recycle(convertView, position);
        // The header result depends on the previous row in data. Position 0 always shows its header, a row
        // whose letter matches the previous row hides it, and a row whose letter changes shows it.
        firstLetter = position == 0 ? currentLetter
                : data.get(position - 1).getFirstletter();
        // Example with letters A, A, B: row 0 takes the else branch and shows A, row 1 compares A
        // with A and hides its header, and row 2 compares A with B, switches to B and shows it.
        if (!firstLetter.equals(currentLetter)) {
            // After this assignment, or in the equal case, firstLetter holds the row's own letter,
            // so the header text is always the current row's letter.
            firstLetter = currentLetter;
            viewHolder.letterLayout.setVisibility(View.VISIBLE);
        } else {
            if (position == 0)
                viewHolder.letterLayout.setVisibility(View.VISIBLE);
            else
                viewHolder.letterLayout.setVisibility(View.GONE);

        }

        // The name view is looked up on every bind rather than kept with the other holder fields.
        viewHolder.name = (TextView) convertView.findViewById(R.id.name);
        viewHolder.letter.setText(firstLetter + "");
        viewHolder.name.setText(data.get(position).getNickname() + "");
        //头像
        final String picUrl = HttpClientUtils.headPicUrl + data.get(position).getHeadpicurl();
        // user_default_pic is shown while the picture loads and also when the request fails.
        ImageLoader.ImageListener listener1 = ImageLoader.getImageListener(viewHolder.head_picurl_image, R.drawable
                .user_default_pic, R.drawable.user_default_pic);
        // The loader is a static field of FlipPageDirActivity_2 and must exist before the list
        // binds any row.
        FlipPageDirActivity_2.mImageLoader.get(picUrl, listener1);
        viewHolder.head_picurl_image.setScaleType(ImageView.ScaleType.FIT_XY);
        viewHolder.head_picurl_image.setTag(picUrl);
        // The listener is set again on each bind, so the captured position matches the row now
        // displayed.
        final int location = position;
        final SwipeListView swipeListView = (SwipeListView) parent;
        viewHolder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Log.e("setOnClickListener-->", location + "");
                userMessageActivity.deleteFriend(location);
                // Any row left swiped open is closed after the delete request.
                swipeListView.closeOpenedItems();
            }
        });

        return convertView;
    }

    class ViewHolder {
        View letterLayout;
        TextView letter, name;
        Button remove;
        ImageView head_picurl_image;
    }

}
