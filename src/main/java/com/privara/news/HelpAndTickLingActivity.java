/*
 * Help and feedback screen. The user types a suggestion and sends it, or taps the help text to
 * phone the support line. Sending checks that the text is not empty. sendTickLing then checks that
 * the user is logged in and that the text is within 100 characters, and sends a signed GET tagged
 * 315. requestComplete either shows a success dialog whose positive button closes the screen, or
 * shows the server's error text as a toast. A user without an id is sent to LoginActivity instead.
 */
package com.privara.news;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.supertoasts.util.AppToast;
import com.dorrolor.observe.util.BaseFragmentActivity;
import com.dorrolor.observe.util.HttpClientUtils;
import com.dorrolor.observe.util.MessageDialogUtil;
import com.evlabex.android.lib.dialogs.ISimpleDialogListener;
import com.evlabex.android.lib.dialogs.SimpleDialogFragment;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 
 * ClassName: HelpAndTickLingActivity <br/>
 * functiom: 帮助及建议页面
 */
public class HelpAndTickLingActivity extends BaseFragmentActivity implements ISimpleDialogListener {
	private static final String TAG = "HelpAndTickLingActivity--:";

	private View btn_callback;
	private MessageDialogUtil messageDialog;
	private TextView help_tip;
	private EditText suggestEditText;

	private String suggeString;
	private View send;

	/**
	 * Request code set on the success dialog so that onPositiveButtonClicked can tell it apart.
	 */
	private static final int IS_CONTINUE = 0x01;
	/**
	 * sendTickLing compares this limit with String.length, which counts UTF-16 units: 100 passes
	 * and 101 is rejected.
	 */
	private static int size_character = 100; // 统一字数上限

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_and_tick_ling);
		setupView();
		addListener();
	}

	@Override
	public void setupView() {
		btn_callback = (View) findViewById(R.id.btn_callback);
		send = (View) findViewById(R.id.help_and_tick_btn);
		suggestEditText = (EditText) findViewById(R.id.editText1);
		help_tip = (TextView) findViewById(R.id.help_tip);
		messageDialog = new MessageDialogUtil(HelpAndTickLingActivity.this);
	}

	@Override
	public void addListener() {
		btn_callback.setOnClickListener(this);
		send.setOnClickListener(this);
		help_tip.setTypeface(mFace);
		// The text is parsed with Html.fromHtml so that the font tag colours the number blue.
		Spanned title_str = Html.fromHtml("如您需要帮助或提供意见，请在此告知我们，或致电<font color='blue'>021-55500100</font>");
		help_tip.setText(title_str);
		help_tip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call directly instead of opening the dialer, which needs
				// the CALL_PHONE permission. Without it, the dialer is opened instead.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:021-55500100"));
				try {
					startActivity(intent);
				} catch (SecurityException e) {
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:021-55500100")));
				}
			}

		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_callback:
			finish();
			break;
		case R.id.help_and_tick_btn:
			suggeString = suggestEditText.getEditableText().toString();

			// Only an empty string is rejected; text made only of spaces is still sent.
			if (suggeString != null && !"".equals(suggeString)) {
				sendTickLing();
			} else {
				AppToast.toastMsgCenter(HelpAndTickLingActivity.this, getResources().getString(R.string.NO_TICKLING_CONTENT), 1500).show();
			}

			break;
		}
	}

	// 提建议
	public void sendTickLing() {
		try {

			// A null or 0 id counts as not logged in.
			Long userid = chechUserid();
			if (userid != null && userid != 0) {
				if (suggeString.length() > size_character) {
					AppToast.toastMsgCenter(HelpAndTickLingActivity.this, "反馈信息不能超过100字!", 1500).show();
				} else {
					Long times = System.currentTimeMillis();

					String tickling_url = getResources().getString(R.string.suggest_tickling);

					RequestParams params = new RequestParams();
					params.put("uid", userid);
					params.put("times", times);
					// The text is turned into bytes in the platform default charset and read back
					// as UTF-8. On Android the default is UTF-8, so the text passes through
					// unchanged.
					params.put("detail", new String(suggeString.getBytes(), "utf-8"));
					params.put("clent", "android");
					// Signed text is uid, times and the key joined by "$". For example, uid 42 and
					// times 123 give "42$123$" followed by the key.
					params.put("sign", HttpClientUtils.md5(userid + "$" + times + "$" + getResources().getString(R.string.key)));

					Log.i(TAG, "parma:" + params.toString());

					HttpClientUtils client = new HttpClientUtils();
					// The reply comes back to requestComplete under tag 315.
					client.get(HelpAndTickLingActivity.this, 315, tickling_url, params, this);
				}
			} else {
				// This screen is closed while redirecting to login, so the typed text is
				// discarded.
				Intent i = new Intent(this, LoginActivity.class);
				startActivity(i);
				finish();
			}
		} catch (Exception e) {
			Log.e(TAG, "doUserSnsGet_Error:" + e.toString());
			this.sendMessageHandler(100);
		}
	}

	@Override
	public void requestComplete(Object tag, Object result, boolean complete) {
		if (((Integer) tag).intValue() == 315) {
			if (complete) {
				String result_Str = (String) result;
				if (result_Str != null) {
					try {
						JSONObject obj = new JSONObject(result_Str);
						Log.i(TAG, result_Str);
						// Success is flagged by "breturn". On failure the server's "errorinfo" is
						// shown for 1.5 s.
						if (obj.optBoolean("breturn")) {
							showAlert();
						} else {
							AppToast.toastMsgCenter(this, obj.optString("errorinfo") + "", 1500).show();
						}
					} catch (Exception e) {
						this.sendMessageHandler(100);
					}
				}
			} else {
				// An incomplete request reports code 0; a complete reply with a null body is
				// dropped silently.
				this.sendMessageHandler(0);
			}
		}
	}

	private void showAlert() {
		this.setTheme(R.style.DialogStyleLight);
		String msg = "反馈成功!";
		SimpleDialogFragment.SimpleDialogBuilder dialog = SimpleDialogFragment.createBuilder(HelpAndTickLingActivity.this, getSupportFragmentManager()).setMessage(msg).setPositiveButtonText("确定");
		dialog.setCancelableOnTouchOutside(false);
		// IS_CONTINUE links this dialog to the finish in onPositiveButtonClicked.
		dialog.setRequestCode(IS_CONTINUE);
		dialog.show();
	}

	@Override
	public void sendMessageHandler(int messageCode) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		messageDialog = new MessageDialogUtil(HelpAndTickLingActivity.this);
	}

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		// Only the success dialog closes the screen; other request codes are ignored.
		if (requestCode == IS_CONTINUE) {
			finish();
		}
	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {

	}

	@Override
	public void onNeutralButtonClicked(int requestCode) {

	}
}
