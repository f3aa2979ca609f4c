/*
 * Builds one keyboard page by inflating grid_layout into itself and giving its seven-column grid
 * the inner FaceAdapter. The adapter and the click handler read the same businesses list, so grid
 * position i is list index i, and a tap on cell i hands businesses.get(i) to the listener.
 */
package com.dorrolor.observe.face;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorrolor.observe.face.bean.Business;
import com.dorrolor.observe.face.bean.Channel;
import com.privara.news.R;

import java.util.List;

/**
 * One page of the face keyboard: a grid of the channel's keys, 7 to a row. A tap on a key is
 * passed to the OnFaceItemListener.
 */
public class PageView extends LinearLayout {

	/**
	 * Receives the tapped key. A delete key has type Business.Del_Type.
	 */
	public interface OnFaceItemListener {
		void clickItem(Business business);
	}

	private static final int COLUMNS = 7;

	private List<Business> businesses;
	private OnFaceItemListener faceItemListener;

	public PageView(Context context, Channel channel, OnFaceItemListener faceItemListener) {
		super(context);
		// The list's order decides which key each grid cell shows and which key a tap on that cell
		// reports.
		this.businesses = channel.getBusinesses();
		this.faceItemListener = faceItemListener;
		LayoutInflater.from(context).inflate(R.layout.grid_layout, this);
		GridView gridView = (GridView) findViewById(R.id.gridview);
		gridView.setNumColumns(COLUMNS);
		gridView.setAdapter(new FaceAdapter(context));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With a null listener, taps are ignored.
				if (PageView.this.faceItemListener != null) {
					PageView.this.faceItemListener.clickItem(businesses.get(position));
				}
			}
		});
	}

	/**
	 * Inner and not static, so it reads the enclosing page's businesses list.
	 */
	class FaceAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		FaceAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return businesses.size();
		}

		@Override
		public Object getItem(int position) {
			return businesses.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled cell is reused as it is; only its image is reset to the key at the new
			// position.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.singleexpression, null);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.image);
			image.setImageResource(businesses.get(position).getImgId());
			return convertView;
		}
	}
}
