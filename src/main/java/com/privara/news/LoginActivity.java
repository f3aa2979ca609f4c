/*
 * Login screen: the phone number and password are prefilled from the mCache store, and the login
 * button checks the input and the network before handing the credentials to UserLoginTask.
 * UserLoginTask reports back through requestComplete with tag 900. A successful JSON reply fills
 * CurrentUserInfo and is passed to updateUserInfo, which builds a UserInfo, writes selected fields
 * to shared preferences and mCache, then either finishes or opens UserNameActivity depending on
 * the launching intent's extras. Validation and error feedback go through sendMessageHandler,
 * whose numeric codes the handler turns into toasts. The fragment field holds the last dialog
 * shown, so the reply path can dismiss it.
 */
package com.privara.news;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.base.supertoasts.util.AppToast;
import com.dorrolor.observe.asyntask.UserLoginTask;
import com.dorrolor.observe.constant.ParametersConstant;
import com.dorrolor.observe.entity.UserInfo;
import com.dorrolor.observe.util.BaseFragmentActivity;
import com.dorrolor.observe.util.CurrentUserInfo;
import com.dorrolor.observe.util.MessageDialogUtil;
import com.evlabex.android.lib.dialogs.MessageDialogFragment;
import com.evlabex.android.lib.dialogs.ProgressDialogFragment;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class LoginActivity extends BaseFragmentActivity {
	private static final String TAG = "LoginActivity--:";
	private View login_btn, regist, changepwd;
	private RelativeLayout callback;
	/* 密码框与用户框 */
	private EditText login_password, login_username;
	private MessageDialogUtil messageDialog;

	/**
	 * Created with no Looper argument, so it is bound to the thread that builds the activity, the
	 * main thread, and the toasts it shows run there. Codes: 1 success, 0 failed request, 105
	 * empty phone, 126 empty password, 100 parse or setup error; any other code is ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				AppToast.toastMsgCenter(
						LoginActivity.this,
						getResources().getString(R.string.LOGIN_SUCCESS), 1500)
						.show();
				;
				break;
			case 0:
				AppToast.toastMsgCenter(
						LoginActivity.this,
						getResources().getString(R.string.LOGIN_FAILED), 1500)
						.show();
				break;
			case 105:
				AppToast.toastMsgCenter(
						LoginActivity.this,
						getResources().getString(R.string.NO_TEL_NUM), 1500)
						.show();
				break;
			case 126:
				AppToast.toastMsgCenter(
						LoginActivity.this,
						getResources().getString(R.string.NO_PASSWORD), 1500)
						.show();
				break;
			case 100:
				AppToast.toastMsgCenter(
						LoginActivity.this,
						getResources().getString(R.string.DATA_PARSE_ERROR), 1500)
						.show();
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Holds either the no-network message dialog or the login progress dialog, whichever was shown
	 * last.
	 */
	private DialogFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.DialogStyleLight);
		setContentView(R.layout.activity_login);
		// setupView must run before addListener, because addListener attaches click listeners to
		// the views that setupView looks up.
		initData();
		setupView();
		addListener();

	}

	void initData() {
		messageDialog = new MessageDialogUtil(this);
		if (messageDialog != null) {
			// A missing extra yields 0, so the toast appears only when a caller passed the
			// password-changed constant; onResume checks the same extra again.
			if (getIntent().getIntExtra("PWD_CHANGE_PARMA", 0) == ParametersConstant.PWD_CHANGE_PARMA) {
				 AppToast.toastMsgCenter(this,
						 "密码修改成功", 1500).show();;
			}
		}
	}

	@Override
	public void setupView() {
		callback = (RelativeLayout) findViewById(R.id.btn_callback);
		regist = findViewById(R.id.btn_login_regist);
		changepwd = findViewById(R.id.btn_login_changepwd);
		login_btn = findViewById(R.id.login_btn);
		login_username = (EditText) findViewById(R.id.login_username);
		login_password = (EditText) findViewById(R.id.login_password);
		login_btn = findViewById(R.id.login_btn);
		// The cache keys mobile and userpass are written by updateUserInfo after a successful
		// login. A missing entry becomes "", so setSelection receives 0; otherwise the cursor goes
		// to the end of the text.
		login_username.setText(mCache.getAsString("mobile")==null?"":mCache.getAsString("mobile"));
		login_username.setSelection((mCache.getAsString("mobile")==null?"":mCache.getAsString("mobile")).length());
		// When a number was remembered, focus skips ahead to the password box.
		if(login_username.getText().toString()!=null&&!"".equals(login_username.getText().toString())){
			login_password.requestFocus();
		}
		login_password.setText(mCache.getAsString("userpass")==null?"":mCache.getAsString("userpass"));
		login_password.setSelection((mCache.getAsString("userpass")==null?"":mCache.getAsString("userpass")).length());
	}

	@Override
	public void addListener() {
		// The activity is the listener for all four views; onClick dispatches on the view id.
		callback.setOnClickListener(this);
		login_btn.setOnClickListener(this);
		regist.setOnClickListener(this);
		changepwd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// This outer try swallows any exception from every branch, so a failing click does nothing
		// visible.
		try {
			switch (v.getId()) {
			case R.id.btn_callback:
				this.finish();
				break;
			case R.id.btn_login_regist:
				Intent regist = new Intent(LoginActivity.this,
						Register_A_Activity.class);
				try {
					startActivity(regist);
				} catch (Exception e) {
				}
				break;
			case R.id.login_btn:
				// The checks run in order, so when both fields are empty only the phone toast
				// (105) is shown.
				String mobile = login_username.getEditableText().toString();
				String pwd = login_password.getEditableText().toString();
				if (mobile == null || "".equals(mobile)) {
					sendMessageHandler(105);
					return;
				}
				if (pwd == null || "".equals(pwd)) {
					sendMessageHandler(126);
					return;
				}
				// Login proceeds if either mobile data or Wi-Fi is connected. With neither, a
				// message dialog that can be dismissed by tapping outside is shown and kept in
				// fragment, and no request is sent.
				if (isMobileConnected(this)) {
				} else {
					if (isWifiConnected(this)) {
					} else {
						MessageDialogFragment.MessageDialogBuilder dialogBuilder = MessageDialogFragment
								.createBuilder(getApplicationContext(),
										getSupportFragmentManager());
						dialogBuilder.setCancelableOnTouchOutside(true);
						dialogBuilder.setMessage("网络异常,请稍候重试!");
						fragment = dialogBuilder.show();
						return;
					}
				}
				doUserLogin();
				break;
			case R.id.btn_login_changepwd:
				Intent i = new Intent(LoginActivity.this,
						ChangePassWordActivity.class);
				try {
					startActivity(i);
				} catch (Exception e) {
				}

				break;
			default:
				break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Shows a progress dialog that the back key can cancel but an outside tap cannot, stores it in
	 * fragment, then starts the request. The answer arrives later in requestComplete under tag
	 * 900. Any exception during this setup is logged and reported as code 100.
	 */
	public void doUserLogin() {
		try {
			ProgressDialogFragment.ProgressDialogBuilder fragment = ProgressDialogFragment
					.createBuilder(getApplicationContext(),
							getSupportFragmentManager());
			fragment.setCancelableOnTouchOutside(false);
			fragment.setCancelable(true);
			fragment.setMessage("正在登陆,请稍候.....");
			this.fragment = fragment.show();
			String TEL_NUM = login_username.getText().toString();
			String PASSWORD = login_password.getText().toString();
			UserLoginTask userLoginTask = new UserLoginTask(
					getApplicationContext(), this);
			userLoginTask.doUserLogin(TEL_NUM, PASSWORD);
		} catch (Exception e) {
			Log.e(TAG, "doUserLogin_Error:" + e.toString());
			sendMessageHandler(100);
		}
	}

	@Override
	public void requestComplete(Object tag, Object result, boolean complete) {
		// Only tag 900, the login request, is handled; other tags fall through untouched.
		if ((Integer) tag == 900) {
			if (fragment != null) fragment.dismiss(); // the answer or the failure ends the progress
			// complete is false when the request itself failed, which leads to code 0. A null body
			// leads to code 100.
			if (complete) {
				String result_Str = (String) result;
				if (result_Str != null) {
					try {
						JSONObject obj = new JSONObject(result_Str);
						Log.i(TAG, result_Str);
						// When breturn is true the user record sits under "object", while
						// membertype is read from the top level of the reply.
						if (obj.optBoolean("breturn")) {
							JSONObject object = new JSONObject();
							object = (JSONObject) obj.opt("object");
							CurrentUserInfo.userId = object.optLong("id");
							CurrentUserInfo.isVip = obj.optString("membertype");
							CurrentUserInfo.numbertype = obj.optString("membertype");
							mCache.put("membertype", obj.optString("membertype"), Integer.MAX_VALUE);
							
							updateUserInfo(object);
						}else{
							// When breturn is false, the server's errorinfo text is shown in a
							// toast.
							AppToast.toastMsgCenter(this,
				    				"服务器异常 :"+obj.optString("errorinfo"), 1500).show();
						}
					}catch (Exception e) {
						// Both JSON errors and the exception rethrown by updateUserInfo end here
						// as code 100.
						sendMessageHandler(100);
					} finally{
						if(fragment!=null){
							fragment.dismiss();
						}
					}
				} else {
					sendMessageHandler(100);
				}
			} else {
				sendMessageHandler(0);
			}
		}

	}
	
	/**
	 * optString returns "" and optLong returns 0 for absent keys, so missing fields become empty
	 * or zero instead of failing. The password saved is the one typed into the input box, not a
	 * value from the reply. Any exception is logged and rethrown as a generic Exception, which the
	 * caller turns into code 100.
	 */
	private void updateUserInfo(JSONObject userInfoObject)throws Exception {
		
		try {
			// Returns without storing anything when there is no user object; the finally block
			// still dismisses the dialog.
			if(userInfoObject ==null || "".equals(userInfoObject)){
				return ;
			}
			JSONObject obj = userInfoObject;
			Long userid = obj.optLong("id");
			String username = obj.optString("username");
			String mobile = obj.optString("mobile");
			String email = obj.optString("email");
			String userpass = login_password.getText().toString();
			String nickname = obj.optString("nickname");
			String clazzid = obj.optString("clazzid");
			String realname = obj.optString("realname");
			String bidthday = obj.optString("bidthday");
			String sex = obj.optString("sex");
			String wechat = obj.optString("wechat");
			String telephone = obj.optString("telephone");

			String detail = obj.optString("detail");
			String numbertype = obj.optString("membertype");
			String cardnum = obj.optString("cardnum");
			// Read as milliseconds and formatted later as yyyy.MM.dd. An absent value gives 0,
			// which formats as 1970.01.01 in a UTC time zone.
			Long numberendtime = obj.optLong("memberendtime");
			String logintimes = obj.optString("logintimes");
			String lastlogintime = obj.optString("lastlogintime");
			String lastloginip = obj.optString("lastloginip");
			String adduserid = obj.optString("adduserid");
			String addtime = obj.optString("addtime");
			String edituserid = obj.optString("edituserid");
			String edittime = obj.optString("edittime");
			String slock = obj.optString("slock");
			String className = obj.optString("className");
			String headpicurl = obj.optString("headpicurl");
			String signature = obj.optString("signature");
			
			UserInfo userInfo = new UserInfo();
			/* 设置UserInfo */
			userInfo.setId(userid);
			userInfo.setMobile(mobile);
			userInfo.setEmail(email);
			userInfo.setUsername(username);
			userInfo.setUserpass(userpass);
			userInfo.setBirthday(bidthday);
			userInfo.setTelephone(telephone);
			userInfo.setNickname(nickname);
			userInfo.setClazzid(clazzid);
			userInfo.setRealname(realname);
			userInfo.setSex(sex);
			userInfo.setWechat(wechat);
			userInfo.setDetail(detail);
			userInfo.setNumbertype(numbertype);
			userInfo.setCardnum(cardnum);
			userInfo.setNumberendtime(numberendtime);
			userInfo.setLogintimes(logintimes);
			userInfo.setLastlogintime(lastlogintime);
			userInfo.setLastloginip(lastloginip);
			userInfo.setAdduserid(adduserid);
			userInfo.setAddtime(addtime);
			userInfo.setEdituserid(edituserid);
			userInfo.setEdittime(edittime);
			userInfo.setSlock(slock);
			userInfo.setClassName(className);
			userInfo.setHeadpicurl(headpicurl);
			userInfo.setSignature(signature);
			
			// These two entries use the two-argument put, unlike the later entries, which pass
			// Integer.MAX_VALUE.
			mCache.put("headpicurl", headpicurl);
			mCache.put("signature", signature);
			
			CurrentUserInfo.isVip = userInfo.getNumbertype();
			// 保存登陆信息
			SharedPreferences preferences = getSharedPreferences();
			// The preference writes are collected in this editor and saved only by the synchronous
			// commit further down.
			SharedPreferences.Editor edit = preferences.edit();
			edit.putLong("userid", userInfo.getId());
			edit.putString("mobile", userInfo.getMobile());
			edit.putString("telephone", userInfo.getTelephone());
			edit.putString("userpass", login_password.getText().toString());
			edit.putString("nickname", userInfo.getNickname());
			edit.putString("headpicurl", userInfo.getHeadpicurl());
			edit.putString("signature", userInfo.getSignature());
			
			// mobile and userpass here are the keys setupView reads to prefill the form on the
			// next visit.
			mCache.put("userid", userInfo.getId(), Integer.MAX_VALUE);
			mCache.put("nickname", userInfo.getNickname(), Integer.MAX_VALUE);
			mCache.put("mobile", userInfo.getMobile(), Integer.MAX_VALUE);
			mCache.put("memberendtime", new SimpleDateFormat("yyyy.MM.dd").format(new Date(userInfo.getNumberendtime())), Integer.MAX_VALUE);
			mCache.put("telephone", userInfo.getTelephone(), Integer.MAX_VALUE);
			mCache.put("membertype", userInfo.getNumbertype(), Integer.MAX_VALUE);
			mCache.put("numbertype", userInfo.getNumbertype(), Integer.MAX_VALUE);
			mCache.put("userpass", login_password.getText().toString(), Integer.MAX_VALUE);
			Log.e(TAG, "userid-->"+userInfo.getId() +
					"\t;mobile-->"+userInfo.getMobile()+
					"\t;telephone-->"+userInfo.getTelephone()+
					"\t;userpass-->"+userInfo.getUserpass());
			// 保存到本地
			edit.commit();
			// getInt returns 0 for missing keys. A caller that passed the comment or add-friend
			// constant is returned to by simply finishing this screen; any other extras lead to
			// UserNameActivity before finishing.
			if (getIntent().getExtras() != null) {
				int COMMENT_PARAM = getIntent().getExtras().getInt(
						"COMMENT_PARAM");
				int ADD_FRIEND_PARMA = getIntent().getExtras().getInt(
						"ADD_FRIEND_PARMA");
				// 判断上个页面是评论还是从添加好友的页面过来的
				if (ParametersConstant.COMMENT_PARAM == COMMENT_PARAM) {
					this.finish();
				} else if (ParametersConstant.ADD_FRIEND_PARMA == ADD_FRIEND_PARMA) {
					this.finish();
				} else {
					// Both branches start UserNameActivity, whatever isVip returns.
					if(this.isVip()){
						Intent myInfo = new Intent(LoginActivity.this,
								UserNameActivity.class);
						startActivity(myInfo);
					}else{
						Intent myInfo = new Intent(LoginActivity.this,
								UserNameActivity.class);
						startActivity(myInfo);
					}
					this.finish();
				}
			} else {
				// Without extras, UserNameActivity opens for every membertype value, including
				// "1".
				if ("1".equals(mCache.getAsString("membertype"))) {
					Intent myInfo = new Intent(LoginActivity.this,
							UserNameActivity.class);
					startActivity(myInfo);
				} else {
					Intent myInfo = new Intent(LoginActivity.this,
							UserNameActivity.class);
					startActivity(myInfo);
				}
				finish();
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
			throw new Exception("更新用户信息异常！");
		}finally{
			// Runs on success, on the early return and on failure alike, so the progress dialog is
			// closed in every case.
			if(fragment!=null)
				fragment.dismiss();
		}
	}
	
 
	@Override
	public void sendMessageHandler(int messageCode) {
		// Each call queues a fresh Message, and the handler processes them in order on the main
		// thread.
		Message msg = new Message();
		msg.what = messageCode;
		handler.sendMessage(msg);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Recreates the dialog helper and repeats the password-changed check each time the screen
		// comes to the front.
		messageDialog = new MessageDialogUtil(this);
		if (messageDialog != null) {
			if (getIntent().getIntExtra("PWD_CHANGE_PARMA", 0) == ParametersConstant.PWD_CHANGE_PARMA) {
				messageDialog = new MessageDialogUtil(this);
				AppToast.toastMsgCenter(this,
		    				"密码修改成功", 1500).show();
			}
		}
	}

	/**
	 * When started, it sleeps one second and then finishes the activity from the background
	 * thread. An interrupt only prints the stack trace, and finish still runs.
	 */
	class TestThread extends Thread {
		@Override
		public void run() {
			try {
				sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Log.i("tag", "onPause");
			LoginActivity.this.finish();
		}
	}
}
