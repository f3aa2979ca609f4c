package com.dorrolor.observe.asyntask;

import android.content.Context;

import com.dorrolor.observe.util.HttpAysnTaskInterface;
import com.dorrolor.observe.util.HttpClientUtils;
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
		Long times = System.currentTimeMillis();
		String url = context.getResources().getString(R.string.get_picurl);
		RequestParams params = new RequestParams();
		params.put("times", times);
		params.put("sign", HttpClientUtils.md5(times + "$"
				+ context.getResources().getString(R.string.key)));
		HttpClientUtils client = new HttpClientUtils();
		client.get(context, HttpTagConstantUtils.GET_PICURL, url, params, callBack);
	}
}
