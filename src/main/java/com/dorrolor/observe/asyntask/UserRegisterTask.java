/*
 * Submits a registration from a UserInfo form bean through DrawViewListTask.get, which adds the
 * timestamp and a sign; the callback gets the answer.
 */
package com.dorrolor.observe.asyntask;

import android.content.Context;

import com.dorrolor.observe.entity.UserInfo;
import com.dorrolor.observe.util.HttpAysnTaskInterface;
import com.dorrolor.observe.util.HttpClientUtils;
import com.dorrolor.observe.util.HttpTagConstantUtils;
import com.loopj.android.http.RequestParams;
import com.privara.news.R;

/**
 * 用户注册 (mTag 301)
 */
public class UserRegisterTask {

	private Context context;
	private HttpAysnTaskInterface callBack;

	public UserRegisterTask(Context context, HttpAysnTaskInterface callBack) {
		this.context = context;
		this.callBack = callBack;
	}

	/**
	 * registerInfo carries the telephone, SMS code, plain password, nickname and invite code
	 * (cardnum); the server gets the password's MD5.
	 */
	public void doUserRegisterFinished(UserInfo registerInfo) {
		String mobile = registerInfo.getTelephone();
		String code = registerInfo.getCode();
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		// The plain password from the form is hashed here, so only its MD5 is sent.
		params.put("password", HttpClientUtils.md5(registerInfo.getPassword()));
		// stype is always sent as "1" from this method.
		params.put("stype", "1");
		params.put("code", code);
		params.put("nickname", registerInfo.getNickname());
		params.put("cardnum", registerInfo.getCardnum());
		// The signed string is mobile + "$" + code + "$", so the sign is the MD5 of
		// mobile$code$times$key. For mobile 13800000000, code 1234 and times 1000 that is
		// "13800000000$1234$1000$" followed by the key. Nickname and cardnum travel outside the
		// sign.
		DrawViewListTask.get(context, HttpTagConstantUtils.REGISTER, R.string.register,
				params, mobile + "$" + code + "$", callBack);
	}
}
