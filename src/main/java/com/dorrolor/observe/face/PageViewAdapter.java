/*
 * Holds the channel list and the one listener and builds a PageView for a channel whenever getView
 * is asked. BusinessView.setAdapter calls getView once per channel, passing a null convertView.
 */
package com.dorrolor.observe.face;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorrolor.observe.face.bean.Channel;

import java.util.List;

/**
 * Makes one PageView per channel for a BusinessView. Every page sends its taps to the same
 * listener.
 */
public class PageViewAdapter extends BaseAdapter {

	private Context context;
	private List<Channel> channels;
	private PageView.OnFaceItemListener faceItemListener;

	public PageViewAdapter(Context context, List<Channel> channels, PageView.OnFaceItemListener faceItemListener) {
		this.context = context;
		this.channels = channels;
		this.faceItemListener = faceItemListener;
	}

	@Override
	public int getCount() {
		return channels.size();
	}

	@Override
	public Object getItem(int position) {
		return channels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Builds a fresh page on every call, ignoring convertView, so two calls for one position
		// give two separate views.
		return new PageView(context, channels.get(position), faceItemListener);
	}
}
