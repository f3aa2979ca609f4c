/*
 * Shows news results as rows with section name and title, and opens NoNameActivity for the row
 * tapped. getView reuses convertView, rebinds both texts and installs a new click listener for the
 * item now shown. The listener builds an intent with the news id, a member flag, the section id
 * and the whole NewsListInfo as a serializable extra. Any exception while binding is swallowed,
 * and the view is returned as it stands.
 */
package com.dorrolor.observe.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrolor.observe.entity.NewsListInfo;
import com.privara.news.NoNameActivity;
import com.privara.news.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class DialogHomeResultAdapter extends BaseAdapter {
    
    public static final SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
    static int index = 0;

    private ArrayList<NewsListInfo> data;

    /**
     * Kept so the click listener can start NoNameActivity.
     */
    private Context mContext;

    LayoutInflater inflater = null;

    public DialogHomeResultAdapter(Context context, ArrayList<NewsListInfo> data) {
        this.data = data;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mContext = context;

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

        // The whole bind sits in this try: if anything throws, the row is returned without its new
        // text or listener, and it is null if inflate itself failed.
        try {

            final NewsListInfo newsListInfo = data.get(position);


            if (convertView == null) {

                // Inflating against the parent with attach false resolves the XML layout params
                // without adding the view, since the list view adds it.
                convertView = inflater.inflate(R.layout.dialog_home_list_item, parent, false);

            }

            TextView news_category = (TextView) convertView.findViewById(R.id
                    .news_category);//栏目
            TextView news_title = (TextView) convertView.findViewById(R.id
                    .news_title);//新闻标题

            news_category.setText(newsListInfo.getSectionname() + "");
            news_title.setText(newsListInfo.getTitle() + "");

            // The listener is replaced on every bind, and newsListInfo is captured as final, so a
            // recycled row opens the item it currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only an ismember value of 1 sends isMember true and every other value sends
                    // false; the two branches otherwise put the same "nid", "cid" and "news_info"
                    // extras.
                    if (1 == newsListInfo.getIsmember()) {

                        Intent intent = new Intent(mContext, NoNameActivity.class);
                        intent.putExtra("nid", newsListInfo.getId());
                        intent.putExtra("isMember", true);
                        intent.putExtra("cid", newsListInfo.getSectionid());
                        Bundle b = new Bundle();
                        b.putSerializable("news_info", newsListInfo);
                        intent.putExtras(b);
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, NoNameActivity.class);
                        intent.putExtra("nid", newsListInfo.getId());
                        intent.putExtra("isMember", false);
                        intent.putExtra("cid", newsListInfo.getSectionid());
                        Bundle b = new Bundle();
                        b.putSerializable("news_info", newsListInfo);
                        intent.putExtras(b);
                        mContext.startActivity(intent);
                    }
                }
            });
        } catch (Exception e) {
        }

        return convertView;
    }
}
