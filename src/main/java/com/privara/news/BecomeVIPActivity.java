/*
 * Binds a member card. A tap on botton trims the entered number and shows a toast if it is empty;
 * otherwise doBindMember sends it with the user's id through BuyVIPActivity.userGet, whose answer
 * comes back to requestComplete under the BIND_MEMBER tag. On success the member data is saved
 * with BuyVIPActivity.updateMember and the page closes, while a refusal from the server shows its
 * errorinfo. Failed requests and parse errors go to sendMessageHandler as codes 0 and 100.
 */
package com.privara.news;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.base.supertoasts.util.AppToast;
import com.dorrolor.observe.util.BaseActivity;
import com.dorrolor.observe.util.HttpTagConstantUtils;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 成为VIP: 绑定会员卡
 * The card entered is sent with bind_member (316). Only when the server accepts it does the cached
 * member type become "1", with the end date the server gives.
 */
public class BecomeVIPActivity extends BaseActivity {
	private static final String TAG = "BecomeVIPActivity--:";

	private View btn_callback;
	private EditText et_login_username;// 会员卡
	private View botton;// 绑定

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉系统自带标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_become_vip);
		setupView();
		addListener();
	}

	@Override
	public void setupView() {
		btn_callback = findViewById(R.id.btn_callback);
		et_login_username = (EditText) findViewById(R.id.et_login_username);
		botton = findViewById(R.id.botton);
	}

	@Override
	public void addListener() {
		btn_callback.setOnClickListener(this);
		botton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_callback:
			finish();
			break;
		case R.id.botton:
			String cardnum = et_login_username.getText().toString().trim();
			// The text is trimmed first, so input of only spaces also counts as empty.
			if ("".equals(cardnum)) {
				AppToast.toastMsgCenter(this, getResources().getString(R.string.NO_MEMBER_PWD), 1500).show();
			} else {
				doBindMember(cardnum);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 绑定会员接口; a user who is not logged in goes to LoginActivity first.
	 */
	private void doBindMember(String cardnum) {
		try {
			Long userid = chechUserid();
			// A null or 0 id counts as not logged in, and the user is sent to log in rather than
			// to the server.
			if (userid != null && userid != 0) {
				RequestParams params = new RequestParams();
				params.put("cardnum", cardnum);
				BuyVIPActivity.userGet(this, HttpTagConstantUtils.BIND_MEMBER, R.string.bind_member, userid, params);
			} else {
				Intent i = new Intent(this, LoginActivity.class);
				startActivity(i);
			}
		} catch (Exception e) {
			Log.e(TAG, "doBindMember:" + e.toString());
			sendMessageHandler(100);
		}
	}

	@Override
	public void requestComplete(Object tag, Object result, boolean complete) {
		// The tag is cast to Integer, and answers with any other tag are ignored.
		if (((Integer) tag).intValue() == HttpTagConstantUtils.BIND_MEMBER) {
			// An incomplete request or a missing result counts as a network error (code 0).
			if (complete && result != null) {
				try {
					JSONObject obj = new JSONObject((String) result);
					if (obj.optBoolean("breturn")) {
						BuyVIPActivity.updateMember(mCache, obj.optJSONObject("object"));
						AppToast.toastMsgCenter(this, "绑定成功!", 1500).show();
						finish();
					} else {
						AppToast.toastMsgCenter(this, obj.optString("errorinfo") + "", 1500).show();
					}
				} catch (Exception e) {
					Log.e(TAG, "requestComplete:" + e.toString());
					sendMessageHandler(100);
				}
			} else {
				sendMessageHandler(0);
			}
		}
	}

	@Override
	public void sendMessageHandler(int messageCode) {
		// 0: 网络异常, 100: 数据异常
		int msg = messageCode == 0 ? R.string.INTENET_ERROR : R.string.DATA_PARSE_ERROR;
		// Any code other than 0 shows the data error text.
		AppToast.toastMsgCenter(this, getResources().getString(msg), 1500).show();
	}
}
