/*
 * Asks the server for the start-page logo sized to the given screen, through DrawViewListTask.get,
 * which stamps and signs the call; the answer goes to the callback given here.
 */
package com.dorrolor.observe.asyntask;

import android.content.Context;

import com.dorrolor.observe.util.HttpAysnTaskInterface;
import com.dorrolor.observe.util.HttpTagConstantUtils;
import com.loopj.android.http.RequestParams;
import com.privara.news.R;

/**
 * 获取启动页Logo (mTag 340) for the given screen size
 */
public class StartLogoTask {

	private Context context;
	private HttpAysnTaskInterface callBack;

	public StartLogoTask(Context context, HttpAysnTaskInterface callBack) {
		this.context = context;
		this.callBack = callBack;
	}

	public void doStartLogo(int width, int height) {
		// Width and height go out as plain parameters and are not part of the sign, which covers
		// only the timestamp and the key.
		RequestParams params = new RequestParams();
		params.put("width", width);
		params.put("height", height);
		DrawViewListTask.get(context, HttpTagConstantUtils.START_LOGO, R.string.start_logo,
				params, "", callBack);
	}
}
