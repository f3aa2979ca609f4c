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
		get(context, HttpTagConstantUtils.SECTION_LIST, R.string.section_list,
				new RequestParams(), "", callBack);
	}

	/**
	 * Sends a call (url: the string urlId) with params, times and sign (md5 of signed + times$key);
	 * the answer goes to callBack. The other tasks send theirs with it too.
	 */
	static void get(Context context, int tag, int urlId, RequestParams params,
			String signed, HttpAysnTaskInterface callBack) {
		Long times = System.currentTimeMillis();
		String url = context.getResources().getString(urlId);
		params.put("times", times);
		params.put("sign", HttpClientUtils.md5(signed + times + "$"
				+ context.getResources().getString(R.string.key)));
		HttpClientUtils client = new HttpClientUtils();
		client.get(context, tag, url, params, callBack);
	}
}
