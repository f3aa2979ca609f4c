package com.dorrolor.observe.face;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.privara.news.R;

/**
 * One page dot under the face keyboard. FaceView switches it between dot_light for the current
 * page and dot_dark for the others.
 */
public class DotView extends LinearLayout {

	private ImageView dot;

	public DotView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.dot_view, this);
		dot = (ImageView) findViewById(R.id.dot);
	}

	public void setDotBackground(int resId) {
		dot.setBackgroundResource(resId);
	}
}
