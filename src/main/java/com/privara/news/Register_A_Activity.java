/*
 * Runs the registration form: it validates phone, SMS code, password, confirmation and the
 * agreement checkbox, and asks the server for an SMS code. The SMS request is a signed GET with
 * tag 300. Registration goes through UserRegisterTask, and requestComplete handles replies by tag,
 * 300 for the SMS code and 301 for registration. Validation failures and results become numeric
 * codes that sendMessageHandler posts to handler, which shows a toast for each. A successful
 * registration caches the phone and password, sets registered and offers the login screen. The
 * next onPause then closes this screen from a background thread after one second.
 */
package com.privara.news;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.supertoasts.util.AppToast;
import com.dorrolor.observe.asyntask.UserRegisterTask;
import com.dorrolor.observe.entity.UserInfo;
import com.dorrolor.observe.util.BaseFragmentActivity;
import com.dorrolor.observe.util.HttpClientUtils;
import com.dorrolor.observe.util.MessageDialogUtil;
import com.evlabex.android.lib.dialogs.MessageDialogFragment;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class Register_A_Activity extends BaseFragmentActivity {
	private RelativeLayout callback;
	private RelativeLayout get_identified_code_layout;
	private EditText telphone_num;
	private EditText new_pwd;
	private EditText comfirmed_pwd;
	private EditText nick_name;
	private TextView get_identified_code_text;
	private EditText check_code;
	/**
	 * Checked by default in setupView. Registration stops with code 1130 while it is unchecked.
	 */
	private CheckBox checkBox;// 协议
	private TextView user_deal;//用户协议
	private DialogFragment fragment;
	// 日期格式
	private static SimpleDateFormat format = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");
	private EditText member_invite_code;//邀请码
	private static final String TAG = "Register_A_Activity--:";
	/**
	 * 默认60秒
	 */
	private int count = 60;
	/**
	 * 提示框工具类
	 */
	private MessageDialogUtil messageDialog;
	// 下一个
	private View next;
	// 是否已注册成功
	private boolean registered = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_a);
		setupView();
		addListener();
	}

	/**
	 * Countdown tick on the UI handler. It first runs one second after the click, decrements count
	 * and reposts itself while count is above zero. From 60 the label reads 59 down to 1 over 59
	 * ticks. The tick that reaches 0 restores the label, resets count to 60 and re-enables the
	 * button.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			count--;
			if (count == 0) {
				count = 60;
				get_identified_code_layout.setClickable(true);
				get_identified_code_text.setText("获取验证码");
			} else {
				get_identified_code_text.setText("再次获取(" + count + "秒)");
				get_identified_code_layout.setClickable(false);
				handler.postDelayed(this, 1000);
			}
		}
	};
	// 处理发送短信
	void doSendSMS() {
		// 发送短信
		try {
			// The signature is the MD5 of "phone$millis$key" using the literal key below. The same
			// millis value is also sent as "times" so both sides hash the same string.
			String tel_num = telphone_num.getText().toString();
			Long times = System.currentTimeMillis();
			String key = "123456";
			String send_sms_url = getResources().getString(R.string.send_sms);
			RequestParams params = new RequestParams();
			params.put("mobile", tel_num);
			params.put("stype", "1");
			params.put("times", times);
			params.put("sign", HttpClientUtils.md5(tel_num + "$" + times + "$"
					+ key));
			Log.i(TAG, "parma:" + params.toString());
			HttpClientUtils client = new HttpClientUtils();
			// Tag 300 routes the reply to the SMS branch of requestComplete. Any exception while
			// building the request shows the data-parse-error toast (code 100).
			client.get(Register_A_Activity.this, 300, send_sms_url, params,
					Register_A_Activity.this);
		} catch (Exception e) {
			Log.e(TAG, "doSendSMS_Error:" + e.toString());
			sendMessageHandler(100);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilt on every resume, so the dialog helper is bound to the instance currently in the
		// foreground.
		messageDialog = new MessageDialogUtil(this);
	}

	@Override
	// 开始关闭activity
	protected void onPause() {
		super.onPause();
		// 注册成功后,一秒后在后台线程中关闭界面
		if (registered) {
			Thread thread = new TestThread();
			thread.start();
		}
	}

	@Override
	protected void onDestroy() {
		// Removes pending countdown ticks so runnable does not keep posting to a destroyed screen.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	// 线程类
	class TestThread extends Thread {
		// 执行方法
		public void run() {
			try {
				// The one-second delay lets the next screen appear before finish is called. If the
				// sleep is interrupted, the stack trace is printed and the screen still finishes.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Log.i("tag", "onPause");
			Register_A_Activity.this.finish();
		}
	}

	@Override
	public void setupView() {
		messageDialog = new MessageDialogUtil(this);
		checkBox = (CheckBox) findViewById(R.id.checkBox1);
		// Starts checked, so the agreement check passes unless the user unchecks it.
		checkBox.setChecked(true);// 设置默认为选中
		callback = (RelativeLayout) findViewById(R.id.btn_callback);
		get_identified_code_layout = (RelativeLayout) findViewById(R.id.get_identified_code_layout);
		get_identified_code_text = (TextView) findViewById(R.id.get_identified_code_text);
		user_deal = (TextView) findViewById(R.id.deal_text);
		user_deal.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		user_deal.setText(Html.fromHtml("<a>我已阅读并同意《上海观察》用户使用协议</a>"));
		next = findViewById(R.id.btn_regist_next);
		telphone_num = (EditText) findViewById(R.id.telphone_num);
		check_code = (EditText) findViewById(R.id.check_code);
		new_pwd = (EditText) findViewById(R.id.new_pwd);
		comfirmed_pwd = (EditText) findViewById(R.id.comfirmed_pwd);
		nick_name = (EditText) findViewById(R.id.nick_name);
		member_invite_code = (EditText)findViewById(R.id.member_invite_code);
	}

	@Override
	public void addListener() {
		//用户协议
		user_deal.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Register_A_Activity.this,UserDealActivity.class);
				startActivity(intent);
			}
		});
		callback.setOnClickListener(this);
		next.setOnClickListener(this);
		get_identified_code_layout.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_identified_code_layout:
			// The code button needs a non-empty phone matching isMobileNO. The button is disabled
			// and the countdown starts before the request is sent, so a failed send still locks
			// the button for the full minute.
			if (telphone_num.getEditableText().toString() != null
					&& !"".equals(telphone_num.getEditableText().toString())) {
				if (isMobileNO(telphone_num.getText().toString())) {
					// 开始计数
					get_identified_code_layout.setClickable(false);
					handler.postDelayed(runnable, 1000);
					doSendSMS();
				} else {
					sendMessageHandler(111);
				}
			} else {
				// An empty phone shows code 105; a malformed phone shows code 111.
				sendMessageHandler(105);
			}
			break;
		case R.id.btn_regist_next:
			doUserRegisterFunction();
			break;
		case R.id.btn_callback:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 *  用户注册
	 */
	public void doUserRegisterFunction() {
		// 检验用户名
		if (telphone_num.getEditableText().toString() != null
				&& !"".equals(telphone_num.getEditableText().toString())) {
			if (isMobileNO(telphone_num.getText().toString())) {
				// 检验验证码
				if (check_code.getEditableText().toString() != null
						&& !"".equals(check_code.getEditableText().toString())) {
					// 检验密码
					if (new_pwd.getEditableText().toString() != null
							&& !""
									.equals(new_pwd.getEditableText()
											.toString())) {
							//检测是否同意用户协议
							if(!checkBox.isChecked()){
								sendMessageHandler(1130);
							}else if(!new_pwd.getText().toString().equals(comfirmed_pwd.getText().toString())){
								sendMessageHandler(115);
							}else{
								UserInfo registerInfo = new UserInfo();
								registerInfo.setTelephone(telphone_num.getText().toString());
								registerInfo.setNickname(nick_name.getText().toString());
								registerInfo.setPassword(new_pwd.getText().toString());
								registerInfo.setCode(check_code.getText().toString());
								// The invite-code field is carried in the cardnum property of
								// UserInfo.
								registerInfo.setCardnum(member_invite_code.getText().toString());
								// 执行用户注册
								if (isMobileConnected) {
									new UserRegisterTask(Register_A_Activity.this,this)
											.doUserRegisterFinished(registerInfo);
								} else if (isWifiConnected) {
									new UserRegisterTask(Register_A_Activity.this,this)
											.doUserRegisterFinished(registerInfo);
								} else {
									MessageDialogFragment.MessageDialogBuilder dialog = MessageDialogFragment
											.createBuilder(
													getApplicationContext(),
													getSupportFragmentManager());
									dialog.setCancelableOnTouchOutside(true);
									dialog.setMessage("网络异常,请稍候重试!");
									fragment = dialog.show();
								}
							}

					} else {
						sendMessageHandler(107);
					}
				} else {
					sendMessageHandler(106);
				}
			} else {
				sendMessageHandler(111);
			}
		} else {
			sendMessageHandler(105);
		}
	}

	@Override
	public void sendMessageHandler(int messageCode) {
		// Every message code goes through handler, so toasts are shown on the UI thread whichever
		// thread calls this.
		Message msg = new Message();
		msg.what = messageCode;
		handler.sendMessage(msg);
	}

	/**
	 * 根据消息码显示提示
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Turns a message code into a centred 1500 ms toast with a string resource. A code
			// with no case shows nothing.
			switch (msg.what) {
			// 数据解析错误
			case 100:
				AppToast.toastMsgCenter(Register_A_Activity.this,
						getResources().getString(R.string.DATA_PARSE_ERROR),
						1500).show();
				break;
			// 请输入正确的手机号码
			case 111:
				AppToast.toastMsgCenter(Register_A_Activity.this,
						getResources().getString(R.string.NO_CORRECT_TEL_NUM),
						1500).show();
				break;
			// 发送短信失败
			case 112:
				AppToast.toastMsgCenter(Register_A_Activity.this,
						getResources().getString(R.string.SEND_SMS_ERROR), 1500)
						.show();
				break;
			// 发送短信成功
			case 114:
				AppToast.toastMsgCenter(Register_A_Activity.this,
						getResources().getString(R.string.SEND_SMS_SUCCESS_INFO),
						1500).show();
				break;
			// 两次密码输入不一致
			case 115:
				AppToast.toastMsgCenter(Register_A_Activity.this,
						getResources().getString(R.string.PWD_NO_COMPARED), 1500)
						.show();
				break;
			//网络异常
			case 102:
				AppToast.toastMsgCenter(Register_A_Activity.this,
						getResources().getString(R.string.INTENET_ERROR), 1500)
						.show();
				break;
			// 请输入手机号码
			case 105:
				AppToast.toastMsgCenter(Register_A_Activity.this,
						getResources().getString(R.string.NO_TEL_NUM), 1500)
						.show();
				break;
			// 请输入验证码
			case 106:
				AppToast.toastMsgCenter(Register_A_Activity.this,
						getResources().getString(R.string.NO_CHECK_CODE), 1500)
						.show();
				break;
			// 请输入新密码
			case 107:
				AppToast.toastMsgCenter(Register_A_Activity.this,
						getResources().getString(R.string.NO_NEW_PASSWORD), 1500)
						.show();
				break;
			// 请输入确认密码
			case 108:
				AppToast.toastMsgCenter(Register_A_Activity.this,
						getResources().getString(R.string.NO_COMFIRMED_PWD),
						1500).show();
				break;
			// 注册协议 
			case 109:
				AppToast.toastMsgCenter(Register_A_Activity.this,
						getResources()
								.getString(R.string.NO_NEGOTIATION_CHECK), 1500)
						.show();
				break;
			// 请输入昵称
			case 110:
				AppToast.toastMsgCenter(Register_A_Activity.this,
						getResources().getString(R.string.NO_NICK_NAME), 1500)
						.show();
				break;
			//没有同意用户协议
			case 1130:
				AppToast.toastMsgCenter(Register_A_Activity.this,
				getResources().getString(R.string.NO_AGREEMENT), 1500)
				.show();
				break;
			}
		}
	};

	/**
	 * 判断手机号码
	 */
	public static boolean isMobileNO(String mobiles) {
		// Accepts exactly 11 digits starting with 1, then 3, 4, 5 or 8. For example, "13912345678"
		// passes and "12912345678" fails. The ^ is redundant because matches() tests the whole
		// string.
		Pattern p = Pattern.compile("^([1][3458]\\d{9})");
		Matcher m = p.matcher(mobiles);
		System.out.println(m.matches() + "---");
		return m.matches();
	}

	public String getLocalMacAddress() {
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}

	// 接口函数
	public void requestComplete(Object tag, Object result, boolean complete) {
		// 短信发送接口
		if (((Integer) tag).intValue() == 300) {
			if (complete) {
				String result_Str = (String) result;
				if (result_Str != null) {
					try {
						JSONObject obj = new JSONObject(result_Str);
						Log.i(TAG, result_Str);
						if (!obj.optBoolean("breturn")) Toast.makeText(getApplicationContext(), obj.optString("errorinfo") + "", 1500).show();
						else sendMessageHandler(114);
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(), "短信发送失败!",
								1500).show();
					}
				}
			} else {
				Toast.makeText(getApplicationContext(), "短信发送失败!", 1500).show();
			}
		}
		// 注册接口
		if (((Integer) tag).intValue() == 301) {
			if (complete) {
				String result_Str = (String) result;
				if (result_Str != null) {
					try {
						JSONObject obj = new JSONObject(result_Str);
						// On success, the phone is cached under both "mobile" and "telephone" and
						// the password under "userpass". registered is set before the alert, so
						// tapping confirm opens login and the resulting onPause closes this
						// screen. Cancelling leaves it open.
						if (obj.optBoolean("breturn")) {
							mCache.put("mobile", telphone_num.getText().toString());
							mCache.put("telephone", telphone_num.getText().toString());
							registered = true;
				              mCache.put("userpass", new_pwd.getText().toString());
				              showAlert();	
						} else {
							Toast.makeText(getApplicationContext(),
									obj.optString("errorinfo") + "", 1500)
									.show();
						}
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(), "注册失败!", 1500)
								.show();
					}
				}
			} else {
				Toast.makeText(getApplicationContext(), "注册失败!", 1500).show();
			}
		}
	}

	private void showAlert() {

		// Confirm opens LoginActivity. Cancel only dismisses the dialog, and because nothing else
		// closes this screen, the user stays on the form.
		new AlertDialog.Builder(this)
				.setTitle("注册成功,去登陆?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
						//登录界面
						Intent intent = new Intent(Register_A_Activity.this, LoginActivity.class);
						startActivity(intent);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}
}
