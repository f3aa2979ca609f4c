/*
 * Lets a logged-in user submit a new nickname and, once the server accepts it, keeps it locally.
 * onCreate binds the text field and the two buttons. The confirm button sends a signed GET request
 * using the user id read from the inherited mCache, and requestComplete handles the reply under
 * tag 334. On success the nickname is written to shared preferences and to mCache before the
 * screen closes; a missing or zero user id sends the user to the login screen instead.
 */
package com.privara.news;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.base.supertoasts.util.AppToast;
import com.dorrolor.observe.util.BaseActivity;
import com.dorrolor.observe.util.HttpClientUtils;
import com.dorrolor.observe.util.MessageDialogUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class NicknameChangeActivity extends BaseActivity implements
		View.OnClickListener {

	public static final String TAG = "NicknameChangeActivity";

	private EditText new_nick_name;
	private MessageDialogUtil messageDialog;
	private View comfirmed_change, comfirmed_cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content view is set, so this call comes
		// ahead of setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉系统自带标题栏
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_nick_name_change);
		setupView();
		addListener();
		initDate();
	}

	public void initDate() {
		messageDialog = new MessageDialogUtil(this);
	}

	@Override
	public void setupView() {
		new_nick_name = (EditText) findViewById(R.id.new_nick_name);
		comfirmed_change = findViewById(R.id.comfirmed_change);
		comfirmed_cancel = findViewById(R.id.comfirmed_cancel);
	}

	@Override
	public void addListener() {
		comfirmed_change.setOnClickListener(this);
		comfirmed_cancel.setOnClickListener(this);
	}

	/**
	 * 修改昵称接口
	 */
	public void doUser_update_nickname() {
		try {
			Long userid = (Long) mCache.getAsObject("userid");
			// A null or zero id counts as logged out; finishing here means backing out of the
			// login screen does not return to this form.
			if (userid == null || userid == 0) {
				// 登入
				Intent i = new Intent(this, LoginActivity.class);
				startActivity(i);
				finish();
			} else {
				Long times = System.currentTimeMillis();
				String url = getResources().getString(
						R.string.user_update_nickname);
				RequestParams params = new RequestParams();
				params.put("uid", userid);
				params.put("nickname", new String(new_nick_name.getText()
						.toString().getBytes(), "UTF-8"));
				params.put("times", times);
				// The signature is the md5 of user id, timestamp and the key resource joined by
				// "$"; for example, user 42 at times 1000 hashes "42$1000$" followed by the key.
				params.put("sign", HttpClientUtils.md5(userid + "$" + times
						+ "$" + getResources().getString(R.string.key)));
				HttpClientUtils client = new HttpClientUtils();
				// The tag 334 passed here is the value requestComplete matches to recognise this
				// reply.
				client.get(this, 334, url, params, this);
			}
		} catch (Exception e) {
			Log.e(TAG, "doUser_update_nickname:" + e.toString());
			sendMessageHandler(100);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comfirmed_change:
			doUser_update_nickname();
			break;
		case R.id.comfirmed_cancel:
			finish();
			break;
		}

	}

	@Override
	public void requestComplete(Object tag, Object result, boolean complete) {
		if (((Integer) tag).intValue() == 334) {
			if (complete) {
				String result_Str = (String) result;
				// If the request completed but the body is null, nothing is shown and the screen
				// stays open.
				if (result_Str != null) {
					try {
						JSONObject obj = new JSONObject(result_Str);
						if (obj.optBoolean("breturn")) {
							Toast.makeText(getApplicationContext(), "修改成功!",
									1500).show();
							SharedPreferences sp = getSharedPreferences();
							SharedPreferences.Editor editor = sp.edit();
							// The nickname is read again from the field when the reply arrives, so
							// the stored value is whatever the field holds at that moment.
							editor.putString("nickname",
									new_nick_name.getText().toString());
							mCache.put("nickname", new_nick_name.getText()
									.toString() + "");
							// commit writes synchronously, so the preference is saved before
							// finish closes the screen.
							editor.commit();
							finish();
						} else {
							AppToast.toastMsgCenter(NicknameChangeActivity.this, obj.optString("errorinfo") + "",
									1500).show();
						}
					} catch (Exception e) {
						sendMessageHandler(103);
					}
				}
			} else {
				sendMessageHandler(103);
			}
		}
	}

	@Override
	public void sendMessageHandler(int messageCode) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume makes a fresh dialog, replacing the one built in initDate.
		messageDialog = new MessageDialogUtil(this);
	}

}
