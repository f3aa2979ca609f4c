/*
 * Feeds full-screen flip pages, one for each NewsListInfo, with a background picture, title,
 * section name, praise and reply counts and a member badge. Tapping the details area opens
 * NoNameActivity for that page's item, with the same extras the other news adapters send. Item ids
 * are news ids and hasStableIds returns true, so the host view can follow pages by id when the
 * data changes. Picasso loads each background scaled to fit inside the screen size from
 * CommonConstant.
 */
package com.dorrolor.observe.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolor.observe.constant.CommonConstant;
import com.dorrolor.observe.entity.NewsListInfo;
import com.dorrolor.observe.util.HttpClientUtils;
import com.privara.news.NoNameActivity;
import com.privara.news.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class HomeFlipAdapter extends BaseAdapter {

    /**
     * Stays null until setCallback is called.
     */
    private Callback callback;

    private LayoutInflater inflater;

    private ArrayList<NewsListInfo> newsListInfoList;

    private Context context;

    public HomeFlipAdapter(Context context,
                           ArrayList<NewsListInfo> newsListInfoList) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.newsListInfoList = newsListInfoList;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return newsListInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as a boxed Integer, not the NewsListInfo, so callers must index the
        // list themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Stable ids hold only if every news id in the list is unique.
        return newsListInfoList.get(position).getId();
    }

    /**
     * 条目 id 取自新闻 id，保持稳定
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View layout = convertView;

        // A recycled page is rebound in place, with its views looked up again on each call.
        if (convertView == null) {
            layout = inflater.inflate(
                    R.layout.final_fragment_flip_page_main_item, null);
        }
        View news_details = layout.findViewById(R.id.home_news_details);
        final NewsListInfo newsInfo = newsListInfoList.get(position);

        TextView news_title = (TextView) layout.findViewById(R.id.news_title);
        TextView sectionname = (TextView) layout.findViewById(R.id.belong_dir_name);
        TextView support_count = (TextView) layout.findViewById(R.id.support_count);
        TextView comment_count = (TextView) layout.findViewById(R.id.comment_count);
        ImageView is_memeber = (ImageView) layout.findViewById(R.id.is_memeber);
        ImageView homeBgImg = (ImageView) layout.findViewById(R.id.homeBgImg);

        // centerInside keeps the aspect ratio so the whole picture fits the screen: a 2000x1000
        // picture on a 1080x1920 screen scales by 0.54 to 1080x540. Calling into() on a recycled
        // ImageView replaces any earlier pending request for it.
        Picasso.with(context).load(HttpClientUtils.topPicUrl + newsInfo.getPicurl()).resize(CommonConstant
                .widthPixels, CommonConstant
                .heightPixels).centerInside().into(homeBgImg);
        // Carriage returns and line feeds are removed from the title; unlike the other fields, a
        // null title throws here.
        news_title.setText(newsInfo.getTitle().replaceAll("\r", "").replaceAll("\n", "") + "");
        // A null section name shows 不详.
        sectionname.setText((newsInfo.getSectionname() == null ? "不详" : newsInfo.getSectionname() + ""));
        // A null praise count shows empty text, while a null reply count below shows "null".
        support_count.setText(newsInfo.getPraise() == null ? "" : newsInfo
                .getPraise() + "");
        comment_count.setText(newsInfo.getReplay() + "");
        is_memeber.setVisibility(View.GONE);
        // Both branches set visibility, so a recycled page never keeps an earlier item's badge;
        // only an ismember value of 1 shows it.
        if (1 == newsInfo.getIsmember()) {
            is_memeber.setVisibility(View.VISIBLE);
        } else {
            is_memeber.setVisibility(View.GONE);
        }

        // Only the details area is clickable; the listener is replaced on each bind and captures
        // the item now shown.
        news_details.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only an ismember value of 1 sends isMember true; the "nid", "cid" and
                // "news_info" extras are the same in both branches.
                if (1 == newsInfo.getIsmember()) {
                    Intent intent = new Intent(context, NoNameActivity.class);
                    intent.putExtra("nid", newsInfo.getId());
                    intent.putExtra("isMember", true);
                    intent.putExtra("cid", newsInfo.getSectionid());
                    Bundle b = new Bundle();
                    b.putSerializable("news_info", newsInfo);
                    intent.putExtras(b);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, NoNameActivity.class);
                    intent.putExtra("nid", newsInfo.getId());
                    intent.putExtra("isMember", false);
                    intent.putExtra("cid", newsInfo.getSectionid());
                    Bundle b = new Bundle();
                    b.putSerializable("news_info", newsInfo);
                    intent.putExtras(b);
                    context.startActivity(intent);
                }
            }

        });

        return layout;
    }

    static class ViewHolder {
        TextView news_title, support_count, comment_count;
        TextView sectionname;
        public View news_details;
        ImageView is_memeber;
        ImageView homeBgImg;
    }


    public interface Callback {
        void onPageRequested(int page);
    }

}
