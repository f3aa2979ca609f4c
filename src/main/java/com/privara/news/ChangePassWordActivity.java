/*
 * Lets a user reset their password by phone: one button requests an SMS verification code and
 * another submits the phone number, code and new password. onClick checks the inputs in a fixed
 * order and reports each problem by queueing a numeric code through sendMessageHandler, which the
 * handler turns into a toast. Both network calls go through HttpClientUtils with this activity as
 * the callback, tagged 300 for the SMS request and 304 for the reset, and requestComplete branches
 * on that tag. Requesting a code also starts a one-second countdown that keeps the code button
 * disabled until it reaches zero.
 */
package com.privara.news;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.supertoasts.util.AppToast;
import com.dorrolor.observe.constant.ParametersConstant;
import com.dorrolor.observe.util.BaseActivity;
import com.dorrolor.observe.util.HttpClientUtils;
import com.dorrolor.observe.util.MessageDialogUtil;
import com.loopj.android.http.RequestParams;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 修改密码
 */
public class ChangePassWordActivity extends BaseActivity{

	private final static String  TAG ="ChangePassWordActivity--:";
	private EditText telphone_num,check_code,new_pwd,comfirmed_pwd;
	private RelativeLayout callback;
	private MessageDialogUtil messageDialog;
	private View update_pwd_comfirmed_btn;
	private View get_identified_code_layout;
	private TextView get_identified_code_text;
	
	/**
	 * Seconds left before another code may be requested; runnable lowers it by one per tick and
	 * sets it back to 60 when it reaches 0.
	 */
	private int count = 60;
	/**
	 * 设置倒数的间隔时间
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			count = count - 1;
			if (count == 0) {
				count = 60;
				get_identified_code_layout.setClickable(true);
				get_identified_code_text.setText("获取验证码");
			} else {
				get_identified_code_text.setText("再次获取("+ count+ "秒)");
				get_identified_code_layout.setClickable(false);
				// Reposting keeps the loop going; onDestroy removes this callback so the ticks
				// stop with the activity.
				handler.postDelayed(this, 1000);
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pass_word);
		
		setupView(); 
		addListener();
	}
	

	
	@Override
	public void setupView() {
		messageDialog = new MessageDialogUtil(this);
		callback = (RelativeLayout) findViewById(R.id.btn_callback);
		
		get_identified_code_layout = findViewById(R.id.get_identified_code_layout);
		get_identified_code_text = (TextView) findViewById(R.id.get_identified_code_text);
		update_pwd_comfirmed_btn = findViewById(R.id.update_pwd_comfirmed_btn);
		telphone_num =(EditText) findViewById(R.id.telphone_num);
		check_code =(EditText) findViewById(R.id.check_code);
		new_pwd=(EditText) findViewById(R.id.new_pwd);
		comfirmed_pwd=(EditText) findViewById(R.id.comfirmed_pwd);
	}

	@Override
	public void addListener() {
		callback.setOnClickListener( this);
		get_identified_code_layout.setOnClickListener(this);
		update_pwd_comfirmed_btn.setOnClickListener(this);
	}

	
	
	/**
	 * 发送验证码
	 */
	void doSendSMS() {
		try {
			String tel_num = telphone_num.getText().toString();
			Long times = System.currentTimeMillis();
			String send_sms_url = getResources().getString(R.string.send_sms);
			RequestParams params = new RequestParams();
			params.put("mobile", tel_num );
			params.put("stype", "2" );
			params.put("times", times);
			// The signature is the MD5 of the mobile number, the same millisecond time sent as
			// times, and the key resource, joined by "$", so times must be the value also sent as
			// a parameter.
			params.put("sign", HttpClientUtils.md5(tel_num+"$"+times+"$"+getResources().getString(R.string.key)));
			Log.i(TAG, "parma:" + params.toString());
			HttpClientUtils client = new HttpClientUtils();
			// Tag 300 is the value requestComplete checks to recognise this response, and the
			// final argument makes this activity the callback.
			client.get(this, 300 , send_sms_url, params, this);
		} catch (Exception e) {
			Log.e(TAG, "doSendSMS_Error:" + e.toString());
			// Any exception while building or sending the request is shown as code 100.
			this.sendMessageHandler(100);
		}
	}
	
	/**
	 * 用户修改密码
	 */
	public void doUserUpdatePassword() {
		try {
			String tel_num = telphone_num.getText().toString();
			String code = check_code.getText().toString();
			String pwd = new_pwd.getText().toString();
			Long times = System.currentTimeMillis();
			String register_url = getResources().getString(R.string.user_reset_password);
			RequestParams params = new RequestParams();
			params.put("mobile", tel_num);
			// This request carries only the MD5 hash of the new password, not the typed text.
			params.put("password", HttpClientUtils.md5(pwd));
			params.put("times", times);
			params.put("code", code);
			// Same signature scheme as doSendSMS; the code and password are not part of it.
			params.put("sign", HttpClientUtils.md5(tel_num + "$" + times + "$" + getResources().getString(R.string.key)));
			Log.i(TAG, "parma: mobile=" + tel_num);
			HttpClientUtils client = new HttpClientUtils();
			client.get(this, 304,register_url, params, this);
		} catch (Exception e) {
			Log.e(TAG, "doUserUpdatePassword_Error:" + e.toString());
			this.sendMessageHandler(100);
		}
	}
	
	
	/**
	 * 是否为手机号码
	 */
	public static boolean isMobileNO(String mobiles) {
		  
		// Matches exactly 11 digits: a 1, then 3, 4, 5 or 8, then nine more. For example
		// "13912345678" passes, "12912345678" fails on its second digit, and "1391234567" fails
		// because it has only ten digits.
		Pattern p = Pattern.compile("^([1][3458]\\d{9})");
		Matcher m = p.matcher(mobiles);
		System.out.println(m.matches() + "---");
		return m.matches();
		
		  
	}
	/**
	 * OCLLICK
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_identified_code_layout:
			// 发送获取验证码的请求
			if(telphone_num.getEditableText().toString()==null||"".equals(telphone_num.getEditableText().toString())){
				sendMessageHandler(105);
			}else{
				// An empty number was already reported as 105; a non-empty one that fails
				// isMobileNO is reported as 111.
				if (!isMobileNO(telphone_num.getText().toString())) {
					sendMessageHandler(111);
				}
				else{
					//获取验证码
					get_identified_code_layout.setClickable(false);
					// The button is disabled and the countdown started before the request goes
					// out, so the wait runs 60 seconds whether or not the SMS request succeeds.
					handler.postDelayed(runnable, 1000);
					doSendSMS();
				}
			}
			break;
			// Checks run in this order and stop at the first failure: empty phone (105), malformed
			// phone (111), empty code (106), empty new password (107), empty confirmation (108),
			// passwords differ (115). Only when all of them pass is doUserUpdatePassword called.
			case R.id.update_pwd_comfirmed_btn:
				// 发送确定密码修改的请求
				
				
				if(telphone_num.getEditableText().toString()==null||"".equals(telphone_num.getEditableText().toString())){
					sendMessageHandler(105);
				}else{
					if(!isMobileNO(telphone_num.getText().toString())){
						sendMessageHandler(111);
					}else{
						
						if(check_code.getEditableText().toString()==null||"".equals(check_code.getEditableText().toString())){
							sendMessageHandler(106);
						}else{
							if(new_pwd.getEditableText().toString()==null||"".equals(new_pwd.getEditableText().toString())){
								sendMessageHandler(107);
							}else{
								if(comfirmed_pwd.getEditableText().toString()==null||"".equals(comfirmed_pwd.getEditableText().toString())){
									sendMessageHandler(108);
								}else{
									// The two fields are compared by exact string equality, so
									// "abc" and "abc " count as different.
									if(!new_pwd.getEditableText().toString().equals(comfirmed_pwd.getEditableText().toString())){
										sendMessageHandler(115);
									}else{
										doUserUpdatePassword();
									}
								}
							}
						}
					}
				}
				break;
			case R.id.btn_callback:
				// 退出
				this.finish();
				break;
			default:
				break;
		}
	}
	/**
	 * 请求返回处理
	 */
	@Override
	public void requestComplete(Object tag, Object result, boolean complete) {
		
		// 304 is the password reset response; the cast expects every request this activity starts
		// to carry an Integer tag.
		if((Integer)tag==304){
			if(complete){
				String result_Str = (String) result;
				// A completed request with a null body returns without any message.
				if(result_Str ==null){
					return;
				}
				else{
					try {
						JSONObject obj = new JSONObject(result_Str);
						Log.i(TAG, result_Str);
						// breturn true means the reset worked: an empty string is stored under
						// userpass in mCache and LoginActivity is opened with the PWD_CHANGE_PARMA
						// extra. Otherwise the server's errorinfo text is shown.
						if (obj.optBoolean("breturn")) {
							mCache.put("userpass", "");
							Intent intent = new Intent(this,LoginActivity.class);
							intent.putExtra("PWD_CHANGE_PARMA",ParametersConstant.PWD_CHANGE_PARMA);
							startActivity(intent);
						} else {
							AppToast.toastMsgCenter(this,
									obj.optString("errorinfo") + "", 1500).show();
						}
					} catch (Exception e) {
						// A body that cannot be parsed as JSON shows code 112, the same as an
						// incomplete request.
						this.sendMessageHandler(112);
					}
				}

			}else{
				this.sendMessageHandler(112);
			}
		}
		
		// 300 is the SMS response: on breturn true the user is told the code was sent (114),
		// otherwise the server's errorinfo is shown.
		if((Integer)tag==300){
			if(complete){
				String result_Str = (String) result;
				if(result_Str ==null){
					return;
				}
				else{
					try {
						JSONObject obj = new JSONObject(result_Str);
						if (!obj.optBoolean("breturn")) {
							AppToast.toastMsgCenter(this,
									obj.optString("errorinfo") + "", 1500).show();
						} else {
							this.sendMessageHandler(114);
						}
					} catch (Exception e) {
						this.sendMessageHandler(112);
					}
				}

			}else{
				this.sendMessageHandler(112);
			}
		}
		
	}
	

	/**
	 * Turns each message code into a centred 1.5 second toast; codes not listed here are ignored.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 112:
				AppToast.toastMsgCenter(ChangePassWordActivity.this, "服务异常,发送短信失败!", 1500)
						.show();
				break;
			case 100:
				AppToast.toastMsgCenter(ChangePassWordActivity.this, "数据解析异常!", 1500)
						.show();
				break;
			case 102:
				AppToast.toastMsgCenter(ChangePassWordActivity.this, "服务响应异常!", 1500)
						.show();
				break;
			case 105:
				AppToast.toastMsgCenter(ChangePassWordActivity.this,"请填写手机号码!", 1500).show();
				break;
			case 111:
				AppToast.toastMsgCenter(ChangePassWordActivity.this,"请填写正确的手机号码!", 1500).show();
				break;
			case 106:
				AppToast.toastMsgCenter(ChangePassWordActivity.this,"请填写验证码!", 1500).show();
				break;
			case 107:
				AppToast.toastMsgCenter(ChangePassWordActivity.this,"请填写新密码!", 1500).show();
				break;
			case 108:
				AppToast.toastMsgCenter(ChangePassWordActivity.this,"请确认新密码!", 1500).show();
				break;
			case 115:
				AppToast.toastMsgCenter(ChangePassWordActivity.this,"两次输入密码不一致!", 1500).show();
				break;
			case 114:
				AppToast.toastMsgCenter(ChangePassWordActivity.this,"短信已发送到您的手机!", 1500).show();
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Wraps the code in a Message and queues it on handler, so the toast appears when the
	 * handler's looper processes it rather than inside the calling method.
	 */
	@Override
	public void sendMessageHandler(int messageCode) {
		Message msg = new Message();
		msg.what = messageCode;
		this.handler.sendMessage(msg);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each resume replaces messageDialog with a new instance bound to this activity.
		messageDialog = new MessageDialogUtil(this);
	}

	@Override
	protected void onDestroy() {
		// Removing the pending tick first stops the countdown from touching views after the
		// activity is destroyed.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

}
