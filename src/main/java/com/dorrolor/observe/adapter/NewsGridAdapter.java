/*
 * Fills grid cells for recommended news with a picture, a title and member and special badges.
 * Each getView inflates a new cell, shows is_member when ismember is 1 and is_special when
 * isspecial is 1, and loads the picture from HttpClientUtils.listPicUrl plus the item's path
 * through Universal Image Loader. An error while setting badges or starting the load clears the
 * loader's memory cache, and the title is still set.
 */
package com.dorrolor.observe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolor.observe.entity.RecommendNewsList;
import com.dorrolor.observe.util.ExitApplication;
import com.dorrolor.observe.util.HttpClientUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privara.news.R;

import java.util.ArrayList;

public class NewsGridAdapter extends BaseAdapter {
	
	private ArrayList<RecommendNewsList> data;

	private Context context_;

	LayoutInflater inflater = null;

	public NewsGridAdapter(Context context,
			ArrayList<RecommendNewsList> data) {
		super();
		this.context_ = context;
		this.data = data;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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
		View view = inflater.inflate(R.layout.news_grid_item, null);
		TextView movieName = (TextView) view.findViewById(R.id.newsTitle);
		ImageView movieImage = (ImageView) view.findViewById(R.id.newsImage);
		ImageView is_member = (ImageView) view.findViewById(R.id.is_member);
		ImageView is_special = (ImageView) view.findViewById(R.id.is_special);
		ImageView isNew = (ImageView) view.findViewById(R.id.is_new);

		try {
			// Badges are only ever made visible; any other value leaves the layout's own
			// visibility, which works because every cell is freshly inflated.
			if (data.get(position).getIsmember() == 1){
				is_member.setVisibility(View.VISIBLE);
			}
			if (data.get(position).getIsspecial() == 1){
				is_special.setVisibility(View.VISIBLE);
			}
			
			// The load runs in the background, so only errors thrown while starting it reach the
			// catches.
			ImageLoader.getInstance().displayImage(HttpClientUtils.listPicUrl + data.get(position).getPicurl(),
					movieImage, ExitApplication.options);
		} catch (OutOfMemoryError e) {
			if(ImageLoader.getInstance()!=null){
				ImageLoader.getInstance().clearMemoryCache();
			}
		} catch (Exception e) {
			if(ImageLoader.getInstance()!=null){
				ImageLoader.getInstance().clearMemoryCache();
			}
		}

		// Kept outside the try so the title is set even when the image load fails to start.
		movieName.setText(data.get(position).getTitle());
		return view;
	}

}
