/*
 * Shares an article, given by a title, an HTML-stripped summary and a link from the launching
 * intent, to one platform picked from six rows of radio buttons. onCreate builds one ShareParams
 * from the intent, then finds the views and attaches listeners. Tapping a row toggles its button,
 * and onCheckedChanged stores the platform key in sharePaltform and unchecks the other five. The
 * share button looks that key up, sets the image as data or URL per platform and calls share. The
 * SDK callbacks post outcome codes (1 success, 2 error, 3 cancel) through UIHandler to
 * handleMessage, which shows a toast and finishes on success.
 */
package com.privara.news;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.tencent.qq.QQ;

import com.dorrolor.observe.util.InfoMessage;

import java.util.HashMap;

public class ShareActivity extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, PlatformActionListener, Handler.Callback {

	/**
	 * 分享标题
	 */
	private String title;
	/**
	 * summary
	 */
	private String detail;
	/**
	 * 分享链接
	 */
	private String extShareurl;
	/**
	 * 分享平台 
	 */
	private String sharePaltform;
	/**
	 * 返回
	 */
	private RelativeLayout callback;
	/**
	 * Platform looked up on the latest share tap; this activity is set as its listener before each
	 * share call.
	 */
	private Platform plat = null;
	/**
	 * 分享按钮
	 */
	private View share;
	/**
	 * shareSDK分享参数类
	 */
	private Platform.ShareParams sp;
	/**
	 * 微信好友
	 */
	private RadioButton weixinRadioBtn;
	/**
	 * 微信朋友圈
	 */
	private RadioButton firendRadioBtn;
	/**
	 * 新浪微博
	 */
	private RadioButton xlwbRadioBtn;
	/**
	 * 腾讯微博
	 */
	private RadioButton txwbRadioBtn;
	/**
	 * QQ好友
	 */
	private RadioButton qqhyRadioBtn;
	/**
	 * 邮件
	 */
	private RadioButton emailRadionBtn;
	private String sharePlatform;
	/**
	 * 分享图片
	 */
	private Bitmap bitmap;
	/**
	 * radioGroup
	 */
	private RadioGroup radioGroup;
	/**
	 * shareUrl
	 */
	private String shareUrl;
	/**
	 * 分享图片地址
	 */
	private String sharePic = null;
	/**
	 * Clickable rows, one per radio button; a tap on a row goes to onClick, which toggles the
	 * matching button.
	 */
	private RelativeLayout weixinLayout;
	private RelativeLayout firendLayout;
	private RelativeLayout xlwbLayout;
	private RelativeLayout txwbLayout;
	private RelativeLayout qqhyLayout;
	private RelativeLayout emailLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		Intent data = getIntent();
		title = data.getStringExtra("title");
		String pdb = data.getStringExtra("summary");
		// The summary may hold HTML markup; fromHtml followed by toString keeps only its visible
		// text for the share body.
		detail = Html.fromHtml(pdb).toString();
		extShareurl = data.getStringExtra("extShareurl");
		sharePic = data.getStringExtra("extSharepic");
		// The SDK is initialised here, before any getPlatform call in onClick; the timeouts are in
		// milliseconds, so 5 s to connect and 10 s to read.
		ShareSDK.initSDK(this, "YOUR_SHARESDK_APPKEY");
		ShareSDK.setConnTimeout(5000);
		ShareSDK.setReadTimeout(10000);
		sp = new Platform.ShareParams();
		sp.setTitle(title);
		sp.setText(detail);
		// The launcher icon is decoded once and reused as image data for QQ, Sina, Tencent, Email,
		// and WeChat when no extSharepic is given; onDestroy recycles it.
		bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_launcher);
		// The link is set only when it is non-empty, so a missing link leaves the URL field unset.
		if (extShareurl != null && !"".equals(extShareurl)) {
			sp.setUrl(extShareurl);
		}
		sp.setShareType(Platform.SHARE_WEBPAGE);
		setupView();
		addListener();
	}
	@Override
	protected void onDestroy() {
		ShareSDK.stopSDK();
		// The guard skips a bitmap that is already recycled or was never decoded.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
		super.onDestroy();
	}
	/**
	 * Must run after setupView, because it uses the views that setupView finds; onCreate keeps
	 * that order.
	 */
	private void addListener() {
		callback.setOnClickListener(this);
		share.setOnClickListener(this);
		weixinRadioBtn.setOnCheckedChangeListener(this);
		firendRadioBtn.setOnCheckedChangeListener(this);
		xlwbRadioBtn.setOnCheckedChangeListener(this);
		txwbRadioBtn.setOnCheckedChangeListener(this);
		qqhyRadioBtn.setOnCheckedChangeListener(this);
		emailRadionBtn.setOnCheckedChangeListener(this);
		weixinLayout.setOnClickListener(this);
		firendLayout.setOnClickListener(this);
		xlwbLayout.setOnClickListener(this);
		txwbLayout.setOnClickListener(this);
		qqhyLayout.setOnClickListener(this);
		emailLayout.setOnClickListener(this);
	}
	private void setupView() {
		callback = (RelativeLayout) findViewById(R.id.btn_callback);
		share = findViewById(R.id.share_btn);
		weixinRadioBtn = (RadioButton) findViewById(R.id.radioButton1);
		firendRadioBtn = (RadioButton) findViewById(R.id.radioButton2);
		xlwbRadioBtn = (RadioButton) findViewById(R.id.radioButton3);
		txwbRadioBtn = (RadioButton) findViewById(R.id.radioButton4);
		qqhyRadioBtn = (RadioButton) findViewById(R.id.radioButton5);
		emailRadionBtn = (RadioButton) findViewById(R.id.radioButton6);
		weixinLayout = (RelativeLayout) findViewById(R.id.layout1);
		firendLayout = (RelativeLayout) findViewById(R.id.layout2);
		xlwbLayout = (RelativeLayout) findViewById(R.id.layout3);
		txwbLayout = (RelativeLayout) findViewById(R.id.layout4);
		qqhyLayout = (RelativeLayout) findViewById(R.id.layout5);
		emailLayout = (RelativeLayout) findViewById(R.id.layout6);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_callback:
			finish();
			break;
		// Each row toggles its button: if it is checked, it is unchecked and the key cleared,
		// otherwise checking it fires onCheckedChanged, which sets the key. The other five are
		// then unchecked, and those unchecks fire onCheckedChanged with false, which changes
		// nothing. Example: WeChat selected, tap row 3, giving key "SinaWeibo".
		case R.id.layout1:
			if (weixinRadioBtn.isChecked()) {
				weixinRadioBtn.setChecked(false);
				sharePaltform = null;
			}else {
				weixinRadioBtn.setChecked(true);
			}
			firendRadioBtn.setChecked(false);
			xlwbRadioBtn.setChecked(false);
			txwbRadioBtn.setChecked(false);
			qqhyRadioBtn.setChecked(false);
			emailRadionBtn.setChecked(false);
			break;
		case R.id.layout2:
			weixinRadioBtn.setChecked(false);
			if (firendRadioBtn.isChecked()) {
				firendRadioBtn.setChecked(false);
				sharePaltform = null;
			}else {
				firendRadioBtn.setChecked(true);
			}
			xlwbRadioBtn.setChecked(false);
			txwbRadioBtn.setChecked(false);
			qqhyRadioBtn.setChecked(false);
			emailRadionBtn.setChecked(false);
			break;
		case R.id.layout3:
			weixinRadioBtn.setChecked(false);
			firendRadioBtn.setChecked(false);
			if (xlwbRadioBtn.isChecked()) {
				xlwbRadioBtn.setChecked(false);
				sharePaltform = null;
			}else {
				xlwbRadioBtn.setChecked(true);
			}
			txwbRadioBtn.setChecked(false);
			qqhyRadioBtn.setChecked(false);
			emailRadionBtn.setChecked(false);
			break;
		case R.id.layout4:
			weixinRadioBtn.setChecked(false);
			firendRadioBtn.setChecked(false);
			xlwbRadioBtn.setChecked(false);
			if (txwbRadioBtn.isChecked()) {
				txwbRadioBtn.setChecked(false);
				sharePaltform = null;
			}else {
				txwbRadioBtn.setChecked(true);
			}
			qqhyRadioBtn.setChecked(false);
			emailRadionBtn.setChecked(false);
			break;
		case R.id.layout5:
			weixinRadioBtn.setChecked(false);
			firendRadioBtn.setChecked(false);
			xlwbRadioBtn.setChecked(false);
			txwbRadioBtn.setChecked(false);
			if (qqhyRadioBtn.isChecked()) {
				qqhyRadioBtn.setChecked(false);
				sharePaltform = null;
			}else {
				qqhyRadioBtn.setChecked(true);
			}
			emailRadionBtn.setChecked(false);
			break;
		case R.id.layout6:
			weixinRadioBtn.setChecked(false);
			firendRadioBtn.setChecked(false);
			xlwbRadioBtn.setChecked(false);
			txwbRadioBtn.setChecked(false);
			qqhyRadioBtn.setChecked(false);
			if (emailRadionBtn.isChecked()) {
				emailRadionBtn.setChecked(false);
				sharePaltform = null;
			}else {
				emailRadionBtn.setChecked(true);
			}
			break;
		case R.id.share_btn:
			// A null or empty key means no row is selected, so nothing is shared.
			if (sharePaltform == null || "".equals(sharePaltform)) {
				Toast.makeText(this, "请选择分享平台！", Toast.LENGTH_SHORT).show();
				return;
			}
			Log.e("Share--->", "sharePaltform------------->" + sharePaltform);
			// The key stored by onCheckedChanged is the platform name passed to the SDK here.
			plat = ShareSDK.getPlatform(ShareActivity.this, sharePaltform);
			if (plat == null) {
				InfoMessage.showMessage(ShareActivity.this, "分享失败，请重新分享");
				return;
			}
			// QQ always gets the local icon as image data. The image URL is nulled because sp is
			// reused across taps and may still hold a WeChat picture URL.
			if (QQ.NAME.equals(sharePaltform)) {
				sp.setImageData(bitmap);
				sp.setImageUrl(null);
				// When isValid is false, the share stops with a message asking the user to install
				// QQ, and no listener is set.
				if (!plat.isValid()) {
					InfoMessage.showMessage(this, "分享失败，请先安装QQ");
					return;
				}
				plat.setPlatformActionListener(this);
				plat.share(sp);
			} else if ("Wechat".equals(sharePaltform)
					||  "WechatMoments".equals(sharePaltform)) {
				// WeChat prefers the remote picture from extSharepic and falls back to the icon.
				// The field not used is nulled so that a value from an earlier attempt does not
				// carry over.
				if (sharePic != null && !"".equals(sharePic)) {
					sp.setImageData(null);
					sp.setImageUrl(sharePic);
				} else {
					sp.setImageData(bitmap);
					sp.setImageUrl(null);
				}
				if (!plat.isValid()) {
					InfoMessage.showMessage(this, "分享失败，请先安装微信");
					return;
				}
				plat.setPlatformActionListener(this);
				plat.share(sp);
			} else {
				// Sina, Tencent and Email share with the icon and are not checked with isValid
				// first.
				sp.setImageData(bitmap);
				sp.setImageUrl(null);
				plat.setPlatformActionListener(this);
				plat.share(sp);
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only a change to checked acts. Unchecking events, including those caused by the loops
		// below, fall through without touching sharePaltform.
		switch (buttonView.getId()) {
		case R.id.radioButton1:
			if (isChecked) {
				sharePaltform = "Wechat";
				firendRadioBtn.setChecked(false);
				xlwbRadioBtn.setChecked(false);
				txwbRadioBtn.setChecked(false);
				qqhyRadioBtn.setChecked(false);
				emailRadionBtn.setChecked(false);
			}
			break;
		case R.id.radioButton2:
			if (isChecked) {
				sharePaltform = "WechatMoments";
				weixinRadioBtn.setChecked(false);
				xlwbRadioBtn.setChecked(false);
				txwbRadioBtn.setChecked(false);
				qqhyRadioBtn.setChecked(false);
				emailRadionBtn.setChecked(false);
			}
			break;
		case R.id.radioButton3:
			if (isChecked) {
				sharePaltform = "SinaWeibo";
				weixinRadioBtn.setChecked(false);
				firendRadioBtn.setChecked(false);
				txwbRadioBtn.setChecked(false);
				qqhyRadioBtn.setChecked(false);
				emailRadionBtn.setChecked(false);
			}
			break;
		case R.id.radioButton4:
			if (isChecked) {
				sharePaltform = "TencentWeibo";
				weixinRadioBtn.setChecked(false);
				firendRadioBtn.setChecked(false);
				xlwbRadioBtn.setChecked(false);
				qqhyRadioBtn.setChecked(false);
				emailRadionBtn.setChecked(false);
			}
			break;
		case R.id.radioButton5:
			if (isChecked) {
				sharePaltform = QQ.NAME;
				// The QQ title link uses shareUrl when it is non-empty and otherwise extShareurl.
				// It stays in sp if the user later picks another platform.
				if (shareUrl != null && !"".equals(shareUrl)) {
					sp.setTitleUrl(shareUrl);
				} else {
					sp.setTitleUrl(extShareurl);
				}
				weixinRadioBtn.setChecked(false);
				firendRadioBtn.setChecked(false);
				xlwbRadioBtn.setChecked(false);
				txwbRadioBtn.setChecked(false);
				emailRadionBtn.setChecked(false);
			}
			break;
		case R.id.radioButton6:
			if (isChecked) {
				sharePaltform = "Email";
				weixinRadioBtn.setChecked(false);
				firendRadioBtn.setChecked(false);
				xlwbRadioBtn.setChecked(false);
				txwbRadioBtn.setChecked(false);
				qqhyRadioBtn.setChecked(false);
			}
			break;

		default:
			break;
		}
	}
	/**
	 * Turns an SDK action code into its constant name. handleMessage uses it as the starting toast
	 * text, and any code not listed gives "UNKNOWN".
	 */
	public static String actionToString(int action) {
		switch (action) {
		case Platform.ACTION_AUTHORIZING:
			return "ACTION_AUTHORIZING";
		case Platform.ACTION_GETTING_FRIEND_LIST:
			return "ACTION_GETTING_FRIEND_LIST";
		case Platform.ACTION_FOLLOWING_USER:
			return "ACTION_FOLLOWING_USER";
		case Platform.ACTION_SENDING_DIRECT_MESSAGE:
			return "ACTION_SENDING_DIRECT_MESSAGE";
		case Platform.ACTION_TIMELINE:
			return "ACTION_TIMELINE";
		case Platform.ACTION_USER_INFOR:
			return "ACTION_USER_INFOR";
		case Platform.ACTION_SHARE:
			return "ACTION_SHARE";
		default: {
			return "UNKNOWN";
		}
		}
	}
	@Override
	public void onCancel(Platform palt, int action) {
		// Code 3 marks a cancel. The platform rides in obj, but handleMessage does not read it for
		// this code.
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = palt;
		UIHandler.sendMessage(msg, this);
	}
	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		// Email and QQ completions return without posting a message, so no success toast appears
		// and the activity stays open for those two.
		if ("Email".equals(sharePaltform)) {
			return;
		}
		if(QQ.NAME.equals(sharePaltform)){
			return;
		}
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}
	@Override
	public void onError(Platform palt, int action, Throwable t) {
		// Code 2 marks an error. Putting the throwable in obj lets handleMessage choose the toast
		// text from its class's simple name.
		t.printStackTrace();
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = t;
		UIHandler.sendMessage(msg, this);
	}
	@Override
	public boolean handleMessage(Message msg) {
		// The text starts as the action name and is replaced only for codes 1 to 3. For an error
		// whose obj is a class other than the two named ones, the toast shows the failure message.
		String text = actionToString(msg.arg2);
		// arg1 carries the outcome code set by onComplete, onError or onCancel, and arg2 carries
		// the action used for the default text.
		switch (msg.arg1) {
		case 1:
			text = "分享成功" ;
			// Only a success closes the screen; errors and cancels leave it open so the user can
			// pick again.
			finish();
			break;
		case 2: {
			if (msg.obj != null) {
				// Both named WeChat exception classes map to the same client-unavailable string,
				// which is matched by simple name rather than by type.
				if ("WechatClientNotExistException".equals(msg.obj.getClass()
						.getSimpleName())) {
					text = getString(R.string.wechat_client_inavailable);
				} else if ("WechatTimelineNotSupportedException".equals(msg.obj
						.getClass().getSimpleName())) {
					text = getString(R.string.wechat_client_inavailable);
				} else {
					text = getString(R.string.share_failed);
				}
			} else {
				text = getString(R.string.share_failed);
			}
		}
			break;
		case 3:
			 text = "分享已取消";
			break;
		}
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
		// Returning false reports the message as not handled to UIHandler. The toast has already
		// been shown by this point.
		return false;
	}
}
