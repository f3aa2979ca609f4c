/*
 * Asks the server for the image URL prefixes through DrawViewListTask.get, which adds the
 * timestamp and sign to the call; the answer reaches the callback given here.
 */
package com.dorrolor.observe.asyntask;

import android.content.Context;

import com.dorrolor.observe.util.HttpAysnTaskInterface;
import com.dorrolor.observe.util.HttpTagConstantUtils;
import com.loopj.android.http.RequestParams;
import com.privara.news.R;

/**
 * 获取图片地址前缀 (mTag 331): topPicUrl, listPicUrl, detailPicUrl
 */
public class GetPicUrlTask {

	private Context context;
	private HttpAysnTaskInterface callBack;

	public GetPicUrlTask(Context context, HttpAysnTaskInterface callBack) {
		this.context = context;
		this.callBack = callBack;
	}

	public void doPicUrl() {
		// The signed string is empty, so the sign covers only the timestamp and the key.
		DrawViewListTask.get(context, HttpTagConstantUtils.GET_PICURL, R.string.get_picurl,
				new RequestParams(), "", callBack);
	}
}
