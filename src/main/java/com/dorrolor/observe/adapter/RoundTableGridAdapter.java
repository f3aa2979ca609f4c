package com.dorrolor.observe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.dorrolor.observe.entity.NewsListInfo;
import com.dorrolor.observe.util.HttpClientUtils;
import com.privara.news.FlipPageDirActivity_2;
import com.privara.news.R;

import java.util.ArrayList;

/**
 * 圆桌栏目网格适配器. Each cell shows the article's picture and title.
 * Taps are handled by the grid's item listener, which reads the same list by position.
 */
public class RoundTableGridAdapter extends BaseAdapter {

	private ArrayList<NewsListInfo> data;
	LayoutInflater inflater = null;

	public RoundTableGridAdapter(Context context, ArrayList<NewsListInfo> data) {
		this.data = data;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		// A new cell is inflated per call, so no picture carries over from another position.
		View view = inflater.inflate(R.layout.round_desk_grid_item, null);
		ImageView newsImage = (ImageView) view.findViewById(R.id.newsImage);
		TextView newsTitle = (TextView) view.findViewById(R.id.newsTitle);

		NewsListInfo info = data.get(position);
		// Carriage returns and line feeds are removed so the title wraps only where the cell
		// does.
		newsTitle.setText((info.getTitle() + "").replaceAll("\r", "").replaceAll("\n", ""));

		// List pictures sit behind listPicUrl. The shared loader shows default_2_1 while loading
		// and on error.
		String picUrl = HttpClientUtils.listPicUrl + info.getPicurl();
		newsImage.setScaleType(ImageView.ScaleType.FIT_XY);
		newsImage.setTag(picUrl);
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(newsImage, R.drawable.default_2_1, R.drawable.default_2_1);
		FlipPageDirActivity_2.mImageLoader.get(picUrl, listener);
		return view;
	}
}
