package com.dorrolor.observe.asyntask;

import android.content.Context;

import com.dorrolor.observe.util.HttpAysnTaskInterface;
import com.dorrolor.observe.util.HttpClientUtils;
import com.dorrolor.observe.util.HttpTagConstantUtils;
import com.loopj.android.http.RequestParams;
import com.privara.news.R;

/**
 * 获取栏目列表 (mTag 305) for the drawer and the section tabs
 */
public class DrawViewListTask {

	private Context context;
	private HttpAysnTaskInterface callBack;

	public DrawViewListTask(Context context, HttpAysnTaskInterface callBack) {
		this.context = context;
		this.callBack = callBack;
	}

	public void doDrawViewListTask() {
		Long times = System.currentTimeMillis();
		String url = context.getResources().getString(R.string.section_list);
		RequestParams params = new RequestParams();
		params.put("times", times);
		params.put("sign", HttpClientUtils.md5(times + "$"
				+ context.getResources().getString(R.string.key)));
		HttpClientUtils client = new HttpClientUtils();
		client.get(context, HttpTagConstantUtils.SECTION_LIST, url, params, callBack);
	}
}
