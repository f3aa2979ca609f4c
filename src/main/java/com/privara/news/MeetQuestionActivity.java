/*
 * Feedback screen: a WebView shows a bundled HTML page whose script can call the client.callTel
 * bridge, while a text box and a send button submit a suggestion. sendTickLing needs a stored user
 * id, and without one it opens LoginActivity and closes this screen. With an id it signs the
 * request and issues a GET tagged 315. A successful reply sets sent and shows a confirmation
 * dialog whose positive button finishes the screen. If the screen is paused once sent is true,
 * onPause starts TestThread, which finishes it a second later.
 */
package com.privara.news;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;

import com.base.supertoasts.util.AppToast;
import com.dorrolor.observe.util.BaseFragmentActivity;
import com.dorrolor.observe.util.HttpClientUtils;
import com.dorrolor.observe.util.MessageDialogUtil;
import com.evlabex.android.lib.dialogs.ISimpleDialogListener;
import com.evlabex.android.lib.dialogs.SimpleDialogFragment;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class MeetQuestionActivity extends BaseFragmentActivity implements
		ISimpleDialogListener {
	private static final String TAG = "HelpAndTickLingActivity--:";
	/**
	 * Request code that links the dialog from showAlert to the case in onPositiveButtonClicked.
	 */
	private static final int IS_CONTINUE = 1;
	private View btn_callback;
	private WebView question;
	private MessageDialogUtil messageDialog;
	private View send;
	private EditText suggestEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_meet_question);
		setupView();
		addListener();

	}

	/** 视图绑定 */
	@Override
	public void setupView() {
		btn_callback = findViewById(R.id.btn_callback);
		question = (WebView) findViewById(R.id.question);
		question.getSettings().setDefaultTextEncodingName("UTF-8");
		// JavaScript must be enabled for the page to reach the bridge. addJavascriptInterface
		// exposes JsOperation to the page as the global object "client", and the page can call
		// only its @JavascriptInterface methods.
		question.getSettings().setJavaScriptEnabled(true);
		question = (WebView) findViewById(R.id.question);
		question.addJavascriptInterface(new JsOperation(this), "client");
		send = findViewById(R.id.help_and_tick_btn);
		suggestEditText = (EditText) findViewById(R.id.editText1);
		messageDialog = new MessageDialogUtil(this);

	}

	/** 视图监听 */
	@Override
	public void addListener() {
		btn_callback.setOnClickListener(this);
		send.setOnClickListener(this);
		// The page is loaded from the app's assets once the listeners are attached.
		String url = "file:///android_asset/meet_queation.html";
		question.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_callback:
			this.finish();
			break;
		case R.id.help_and_tick_btn:
			// Kept in a field because sendTickLing reads the text from there rather than from a
			// parameter.
			suggeString = suggestEditText.getEditableText().toString();
			if (suggeString != null && !"".equals(suggeString)) {
				sendTickLing();
			} else {
				AppToast.toastMsgCenter(this,
						getResources().getString(R.string.NO_TICKLING_CONTENT),
						1500).show();
				return;
			}
			break;
		default:
			break;
		}
	}

	private String suggeString;
	// 是否已反馈成功
	private boolean sent = false;

	public void sendTickLing() {
		try {
			// A null or zero id is treated as not logged in.
			Long userid = chechUserid();
			if (userid == null || userid == 0) {
				Intent i = new Intent(this, LoginActivity.class);
				startActivity(i);
				finish();
				return;
			}
			Long times = System.currentTimeMillis();
			String tickling_url = getResources()
					.getString(R.string.suggest_tickling);
			RequestParams params = new RequestParams();
			params.put("uid", userid);
			params.put("times", times);
			params.put("detail", new String(suggeString.getBytes(), "utf-8"));
			params.put("clent", "android");
			// The signature is md5 of "uid$times$key"; for example, uid 12 and times 1000 hash the
			// string "12$1000$" followed by the key resource.
			params.put("sign", HttpClientUtils.md5(userid + "$" + times + "$"
					+ getResources().getString(R.string.key)));
			Log.i(TAG, "parma:" + params.toString());
			HttpClientUtils client = new HttpClientUtils();
			// Tag 315 is the value requestComplete checks to recognise this reply.
			client.get(this, 315, tickling_url, params, this);
		} catch (Exception e) {
			Log.e(TAG, "doUserSnsGet_Error:" + e.toString());
			sendMessageHandler(100);
		}
	}

	@Override
	public void requestComplete(Object tag, Object result, boolean complete) {
		// Only tag 315 is handled, and a null body for it is ignored without feedback.
		if ((Integer) tag == 315) {
			if (complete) {
				String result_Str = (String) result;
				if (result_Str != null) {
					try {
						JSONObject obj = new JSONObject(result_Str);
						Log.i(TAG, result_Str);
						if (obj.optBoolean("breturn")) {
							sent = true;
							showAlert();
						} else {
							AppToast.toastMsgCenter(
									this,
									new StringBuilder()
											.append(obj.optString("errorinfo"))
											.toString(), 1500).show();
						}
					} catch (Exception e) {
						sendMessageHandler(100);
					}
				}

			} else {
				sendMessageHandler(0);
			}
		}

	}

	private void showAlert() {
		// The theme is set before the dialog builder is created, so the dialog is built under
		// DialogStyleLight.
		setTheme(R.style.DialogStyleLight);
		String msg = "反馈成功!";
		SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment
				.createBuilder(this, getSupportFragmentManager())
				.setMessage(msg).setPositiveButtonText("确定");
		builder.setCancelableOnTouchOutside(false);
		builder.setRequestCode(IS_CONTINUE);
		builder.show();
	}

	/**
	 * The body is empty, so codes 0 and 100 passed here produce no visible message on this screen.
	 */
	@Override
	public void sendMessageHandler(int messageCode) {

	}

	class TestThread extends Thread {
		@Override
		public void run() {
			try {
				sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Log.i("tag", "onPause");
			MeetQuestionActivity.this.finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		messageDialog = new MessageDialogUtil(this);
	}

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		switch (requestCode) {
		case IS_CONTINUE:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {

	}

	@Override
	public void onNeutralButtonClicked(int requestCode) {

	}

	@Override
	protected void onPause() {
		super.onPause();
		// 反馈成功后,一秒后在后台线程中关闭界面
		if (sent) {
			TestThread testThread = new TestThread();
			testThread.start();
		}
	}

	class JsOperation {
		Activity mActivity;

		public JsOperation(Activity activity) {
			mActivity = activity;
		}

		@JavascriptInterface
		public void callTel() {
			// ACTION_CALL needs the CALL_PHONE permission. If the call is refused with a
			// SecurityException, ACTION_DIAL opens the dialer with the number filled in, without
			// placing the call.
			Intent intent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:000-00000000"));
			try {
				startActivity(intent);
			} catch (SecurityException e) {
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:000-00000000")));
			}
		}

	}
}
