/*
 * Sends a login with the mobile number and the hashed password through DrawViewListTask.get, which
 * adds the timestamp and sign; the callback receives the answer.
 */
package com.dorrolor.observe.asyntask;

import android.content.Context;

import com.dorrolor.observe.util.HttpAysnTaskInterface;
import com.dorrolor.observe.util.HttpClientUtils;
import com.dorrolor.observe.util.HttpTagConstantUtils;
import com.loopj.android.http.RequestParams;
import com.privara.news.R;

/**
 * 用户登录 (mTag 900)
 */
public class UserLoginTask {

	private Context context;
	private HttpAysnTaskInterface callBack;

	public UserLoginTask(Context context, HttpAysnTaskInterface callBack) {
		this.context = context;
		this.callBack = callBack;
	}

	/**
	 * password is the plain text; the server gets its MD5.
	 */
	public void doUserLogin(String mobile, String password) {
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		// Only the MD5 of the password goes into the request.
		params.put("password", HttpClientUtils.md5(password));
		// The sign is the MD5 of mobile + "$" + times + "$" + key, so mobile 13800000000 at times
		// 1000 signs "13800000000$1000$" followed by the key.
		DrawViewListTask.get(context, HttpTagConstantUtils.LOGIN_TAG, R.string.user_login,
				params, mobile + "$", callBack);
	}
}
