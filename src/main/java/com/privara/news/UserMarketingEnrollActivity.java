/*
 * Collects six sign-up fields for an event, checks that each is non-empty, and sends them with the
 * cached user id and the "nid" and "actid" values from the launching Intent as a signed GET
 * request. The reply comes back through requestComplete under tag 348. onCreate builds the views
 * and listeners first and then reads the extras, so a click can only use nid and actid after
 * onCreate returns. A user with no cached id is sent to LoginActivity instead. A reply whose
 * "breturn" is true closes the screen; any other reply shows the server's "errorinfo" text.
 */
package com.privara.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.base.supertoasts.util.AppToast;
import com.dorrolor.observe.util.BaseActivity;
import com.dorrolor.observe.util.HttpClientUtils;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;

import org.json.JSONObject;

/**
 * 活动报名界面
 *
 */
public class UserMarketingEnrollActivity extends BaseActivity {
	private static final String TAG = "Register_A_Activity--:";
	private RelativeLayout btn_callback;
	private RelativeLayout btn_next;
	private EditText name, sex, age, phonenum, address,email;
	private View  next;

	private static SimpleDateFormat format = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");
	private int nid = 0;
	private int actid = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_act_enroll);
		setupView();
		addListener();
		// Casting to Number accepts any numeric extra type, such as Integer or Long, and narrows
		// it to int. A missing "nid", or an Intent with no extras at all, throws here.
		nid = ((Number) getIntent().getExtras().get("nid")).intValue();
		// Bundle.getInt returns 0 when "actid" is absent, so a missing value is sent as 0 rather
		// than failing.
		actid = getIntent().getExtras().getInt("actid");
	}

	/**
	 * 初始化界面
	 */
	@Override
	public void setupView() {
		btn_callback = (RelativeLayout) findViewById(R.id.btn_callback);
		btn_next = (RelativeLayout) findViewById(R.id.btn_next);
		name = (EditText) findViewById(R.id.name);
		sex = (EditText) findViewById(R.id.sex);
		age = (EditText) findViewById(R.id.age);
		phonenum = (EditText) findViewById(R.id.phonenum);
		address = (EditText) findViewById(R.id.address);
		email = (EditText) findViewById(R.id.email);
	}

	/**
	 * 添加监听
	 */
	@Override
	public void addListener() {
		btn_callback.setOnClickListener(this);
		btn_next.setOnClickListener(this);
	}

	@Override
	public void sendMessageHandler(int messageCode) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			doUserRegisterFunction();
			break;
		case R.id.btn_callback:
			this.finish();
			break;
		}
	}

	/**
	 * 用户注册功能方法
	 */
	public void doUserRegisterFunction() {
		// The fields are checked in screen order and the method stops at the first empty one,
		// showing only that field's message. Text made only of spaces counts as filled in.
		if (name.getEditableText().toString() == null
				|| "".equals(name.getEditableText().toString())) {
			Toast.makeText(getApplicationContext(), "姓名不能为空！",
					1500).show();
			return;
		}
		if (sex.getEditableText().toString() == null
				|| "".equals(sex.getEditableText().toString())) {
			Toast.makeText(getApplicationContext(), "性别不能为空！",
					1500).show();
			return;
		}
		if (age.getEditableText().toString() == null
				|| "".equals(age.getEditableText().toString())) {
			Toast.makeText(getApplicationContext(), "年龄不能为空！",
					1500).show();
			return;
		}
		if (phonenum.getEditableText().toString() == null
				|| "".equals(phonenum.getEditableText().toString())) {
			Toast.makeText(getApplicationContext(), "电话不能为空！",
					1500).show();
			return;
		}
		if (address.getEditableText().toString() == null
				|| "".equals(address.getEditableText().toString())) {
			Toast.makeText(getApplicationContext(), "地址不能为空！",
					1500).show();
			return;
		}
		if (email.getEditableText().toString() == null 
				|| "".equals(email.getEditableText().toString())) {
				Toast.makeText(getApplicationContext(), "邮箱不能为空！",
						1500).show();
				return;
			}
		
		// The cached object must be a Long for this cast to succeed. An id of 0 is treated the
		// same as no id.
		Long userid = (Long)mCache.getAsObject("userid");
		if(userid == null || userid == 0L){
			Intent i = new Intent(UserMarketingEnrollActivity.this,
					LoginActivity.class);
			startActivity(i);
			this.finish();
			return;
		}
   	 // The getBytes/UTF-8 round trip below is what can raise UnsupportedEncodingException, which
   	 // turns into a "报名失败" toast with nothing sent.
   	 try {
   		String url = getResources().getString(R.string.score_activity_enroll_add);
		Long times = System.currentTimeMillis();
		RequestParams params = new RequestParams();
		params.put("uid", userid);
		params.put("nid", nid);
		params.put("actid", actid);
		params.put("name", new String(name.getText().toString().getBytes(), "UTF-8"));
		params.put("sex", new String(sex.getText().toString().getBytes(), "UTF-8"));
		params.put("age", new String(age.getText().toString().getBytes(), "UTF-8"));
		params.put("phonenum", new String(phonenum.getText().toString().getBytes(), "UTF-8"));
		params.put("address", new String(address.getText().toString().getBytes(), "UTF-8"));
		params.put("email", new String(email.getText().toString().getBytes(), "UTF-8"));
		params.put("times", times);
		// The signature is the md5 of uid, actid, times and the resource key joined by "$". For
		// example, uid 42, actid 7 and times 1000 hash "42$7$1000$" followed by the key. nid and
		// the form fields are not part of the signature.
		params.put("sign", HttpClientUtils.md5(userid+"$"+actid+"$"+times+"$"+getResources().getString(R.string.key)));
		HttpClientUtils client = new HttpClientUtils();
		// 348 is the tag that requestComplete matches, and this activity receives the callback.
		client.get(this, 348, url, params, this);
	} catch (UnsupportedEncodingException e) {
		Toast.makeText(getApplicationContext(), "报名失败！",
				1500).show();
		return;
	}
	}
	@Override
	public void requestComplete(Object tag, Object result, boolean complete) {
		// The tag must be an Integer, because it is unboxed here; replies with any other tag are
		// ignored.
		if((Integer)tag == 348){
			if(complete){
				String result_Str = (String)result;
				// A completed request with a null body is dropped without any message.
				if(result_Str == null){
					return;
				}
				try {
					JSONObject obj = new JSONObject(result_Str);
					// optBoolean gives false when "breturn" is missing, so such a reply follows
					// the error branch.
					boolean breturn = obj.optBoolean("breturn");
					if(breturn){
						Toast.makeText(getApplicationContext(), "报名成功!",
								1500).show();
						UserMarketingEnrollActivity.this.finish();
					}else{
						// optString gives "" when "errorinfo" is missing, which produces an empty
						// centred toast.
						String errorinfo = obj.optString("errorinfo");
						AppToast.toastMsgCenter(
								UserMarketingEnrollActivity.this, errorinfo + "",
								 1500).show();
		             return;
					}
				} catch (Exception e) {
					// A body that is not valid JSON is handled the same way as an incomplete
					// request, through message code 103.
					sendMessageHandler(103);
				}
			}else{
				sendMessageHandler(103);
			}
			
		}
					
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
