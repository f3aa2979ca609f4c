/*
 * Shows one news article's detail and lets the user share it, change font size, collect it, praise
 * it, and read or write comments. The article arrives either as a NewsListInfo extra or, when that
 * is absent, as "nid" and "cid" long extras. Each request takes its id from info when present,
 * else from nid. doNewsGetId fetches the detail under tag 307 from initData and again from every
 * onResume, which also runs right after onCreate. Praise (311) and collect (313) send signed
 * requests whose replies reach requestComplete. Errors travel as numeric codes through
 * sendMessageHandler to a handler that shows a dialog for codes 100, 102 and 103.
 */
package com.privara.news;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrolor.imagehelper.UrlImageViewHelper;
import com.dorrolor.observe.constant.ParametersConstant;
import com.dorrolor.observe.entity.NewsListInfo;
import com.dorrolor.observe.util.BaseActivity;
import com.dorrolor.observe.util.HttpClientUtils;
import com.dorrolor.observe.util.MessageDialogUtil;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 资讯详情界面
 * 
 */
public class NoNameActivityBak extends BaseActivity {

	private static final String TAG = "NoNameActivityBak-->";

	private ImageView collection_btn, news_picture;
	private WebView news_summary, news_details;
	private RelativeLayout collect_btn, share_btn, callback, expert_cotent,
			character_size_btn, news_praise, top;
	private NewsListInfo info;
	private String summary, title;
	private static boolean isCollection = false;
	private View write_comment_layout, read_comment_list;
	static boolean isReload = true;
	private TextView news_title, news_publish_time, author, comment_account,
			support_account;
	private Long authorid;
	public static PopupWindow popupWindow;
	private MessageDialogUtil messageDialog;
	/**
	 * Used only when no NewsListInfo was passed; then it is forwarded to the share screen as the
	 * section id.
	 */
	private long cid;
	/**
	 * Set only when info is null, defaulting to 0 if the extra is absent; otherwise it stays null
	 * and info's id is used.
	 */
	private Long nid;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	/**
	 * Font size read from the "font_size" preference, default 2, and inserted into the font tag
	 * that wraps the summary and detail HTML.
	 */
	private int size;
	private Button dismiss;

	/**
	 * Maps error codes to dialog texts: 100 is a parse error, 102 a network error and 103 a server
	 * response error. Any other code, such as 119, matches no case and shows nothing.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 100:
				messageDialog
						.showWrongMessage(NoNameActivityBak.this
								.getResources().getString(
										R.string.DATA_PARSE_ERROR));
				break;
			case 102:
				messageDialog
						.showWrongMessage(NoNameActivityBak.this
								.getResources().getString(
										R.string.INTENET_ERROR));
				break;

			case 103:
				messageDialog.showWrongMessage(NoNameActivityBak.this
						.getResources().getString(
								R.string.SERVER_RESPONSE_ERROR));
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_no_namebak);
		setupView();
		addListener();
		initData();
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void setupView() {
		info = (NewsListInfo) getIntent().getExtras().getSerializable(
				"news_info");

		// Without the serialized info, the article is identified only by the nid and cid extras.
		if (info == null) {
			nid = getIntent().getLongExtra("nid", 0);
			cid = getIntent().getLongExtra("cid", 0);
		}

		write_comment_layout = findViewById(R.id.write_comment_layout);
		read_comment_list = findViewById(R.id.read_comment_list);
		top = (RelativeLayout) findViewById(R.id.top);
		callback = (RelativeLayout) findViewById(R.id.btn_callback);
		share_btn = (RelativeLayout) findViewById(R.id.share_btn);
		collect_btn = (RelativeLayout) findViewById(R.id.collect_btn);
		character_size_btn = (RelativeLayout) findViewById(R.id.character_size_btn);
		expert_cotent = (RelativeLayout) findViewById(R.id.expert_cotent);
		news_praise = (RelativeLayout) findViewById(R.id.news_praise);
		news_summary = (WebView) findViewById(R.id.news_summary);
		news_details = (WebView) findViewById(R.id.news_details);
		// 有乱码

		this.news_summary.getSettings().setDefaultTextEncodingName("UTF-8");
		// setLayerType needs API level 11, which the TargetApi annotation on this method covers.
		news_summary.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		news_summary.setBackgroundColor(Color.parseColor("#dcdcdc"));
		news_details.setBackgroundColor(Color.parseColor("#ffffff"));

		// 监听资讯摘要加载情况
		news_summary.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
		// 监听资讯内容加载情况
		news_details.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

		});

		news_title = (TextView) findViewById(R.id.news_title);
		news_publish_time = (TextView) findViewById(R.id.news_publish_time);
		author = (TextView) findViewById(R.id.author);

		news_picture = (ImageView) findViewById(R.id.news_picture);
		collection_btn = (ImageView) findViewById(R.id.collection_btn);

		comment_account = (TextView) findViewById(R.id.comment_account);
		support_account = (TextView) findViewById(R.id.support_account);
	}

	@Override
	public void addListener() {
		// The dialog is created here, before initData, so it exists when the first request's reply
		// or error needs it.
		messageDialog = new MessageDialogUtil(this);
		callback.setOnClickListener(this);
		write_comment_layout.setOnClickListener(this);
		read_comment_list.setOnClickListener(this);
		share_btn.setOnClickListener(this);
		collect_btn.setOnClickListener(this);
		character_size_btn.setOnClickListener(this);
		expert_cotent.setOnClickListener(this);
		news_praise.setOnClickListener(this);
	}

	public void initData() {
		if (info != null) {
			// These counts come from the list entry and are replaced when the detail reply arrives
			// in updateNewsDetailsUI.
			comment_account.setText(info.getReplay() + "");
			support_account.setText(info.getPraise() + "");
		}

		sharedPreferences = getSharedPreferences("observe",
				Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		size = sharedPreferences.getInt("font_size", 2);

		/** 获取资讯详情 **/
		doNewsGetId();
	}

	/**
	 * 获取资讯详情
	 */
	public void doNewsGetId() {
		try {
			Long times = System.currentTimeMillis();
			String url = getResources().getString(R.string.news_get_id);
			RequestParams params = new RequestParams();
			params.put("times", times);
			// Both branches sign the id, timestamp and key joined by "$"; for id 7 at times 1000
			// the hashed text is "7$1000$" followed by the key.
			if (info != null) {
				params.put("id", info == null ? nid : info.getId());
				params.put("sign", HttpClientUtils.md5((info == null ? nid
						: info.getId())
						+ "$"
						+ times
						+ "$"
						+ getResources().getString(R.string.key)));
			} else {
				params.put("id", nid);
				params.put(
						"sign",
						HttpClientUtils.md5(nid + "$" + times + "$"
								+ getResources().getString(R.string.key)));
			}
			HttpClientUtils client = new HttpClientUtils();
			client.get(this, 307, url, params, this);
		} catch (Exception e) {
			Log.e(TAG, "doNewsSectionId_Error:" + e.toString());
			sendMessageHandler(100);
		}
	}

	/**
	 * 资讯点赞接口
	 */
	public void doNewsPraiseSave() {
		try {
			Long userid = (Long) mCache.getAsObject("userid");
			// onClick has already checked chechUserid; this check reads the id again from mCache
			// and, unlike the nickname screen, keeps this screen open after starting login.
			if (userid == null || userid == 0) {
				Intent i = new Intent(this, LoginActivity.class);
				startActivity(i);
			} else {
				Long times = System.currentTimeMillis();
				String url = getResources().getString(
						R.string.news_praise_save);
				RequestParams params = new RequestParams();
				if (info != null) {
					params.put("nid", info.getId());
				} else {
					params.put("nid", nid);
				}
				params.put("uid", userid);
				params.put("times", times);
				// The praise signature adds the user id after the article id: for nid 7, user 42
				// and times 1000 it hashes "7$42$1000$" followed by the key.
				params.put(
						"sign",
						HttpClientUtils.md5((info == null ? nid : info.getId())
								+ "$" + userid + "$" + times + "$"
								+ getResources().getString(R.string.key)));
				HttpClientUtils client = new HttpClientUtils();
				client.get(this, 311, url, params, this);
			}
		} catch (Exception e) {
			Log.e(TAG, "doPraiseSave_Error:" + e.toString());
			sendMessageHandler(100);
		}
	}

	/**
	 * 收藏资讯
	 */
	public void doUserCollectionList() {
		try {
			Long userid = (Long) mCache.getAsObject("userid");
			if (userid == null || userid == 0) {
				// 跳转到登入
				Intent i = new Intent(this, LoginActivity.class);
				startActivity(i);
			} else {
				Long times = System.currentTimeMillis();
				String url = getResources().getString(
						R.string.user_collection_save);
				RequestParams params = new RequestParams();
				// The same id rule as the other requests: info's id if present, else nid.
				params.put("nid", info == null ? nid : info.getId());
				params.put("uid", userid);
				params.put("times", times);
				params.put("type", "1");
				params.put(
						"sign",
						HttpClientUtils.md5((info == null ? nid : info.getId())
								+ "$" + userid + "$" + times + "$"
								+ getResources().getString(R.string.key)));
				HttpClientUtils client = new HttpClientUtils();
				client.get(this, 313, url, params, this);
			}
		} catch (Exception e) {
			Log.e(TAG, "doPraiseSave_Error:" + e.toString());
			sendMessageHandler(100);
		}
	}

	@Override
	public void onClick(View v) {
		// The user id is fetched once for every click, and only the collect, write-comment and
		// praise cases use it.
		Long userid = chechUserid();
		switch (v.getId()) {
		case R.id.btn_callback: {
			finish();
			break;
		}
		case R.id.share_btn: {
			// Sharing does nothing until a detail reply has filled summary, so an early tap is
			// ignored.
			if (summary == null || "".equals(summary))
				break;
			Intent intent = new Intent(this, ShareActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("summary", summary);
			if (info == null) {
				intent.putExtra("id", nid);
				intent.putExtra("cid", cid);
			} else {
				intent.putExtra("id", info.getId());
				intent.putExtra("cid", info.getSectionid());
			}
			startActivity(intent);
			break;
		}
		case R.id.character_size_btn: {
			Intent intent = new Intent(this, FontSizeSelectActivity.class);
			startActivity(intent);
			break;
		}

		case R.id.collect_btn: {
			// 判断用户是否登入(有没缓存就行了)
			if (userid == null || 0 == (userid)) {
				// Code 119 has no case in the handler, so only the login screen appears.
				sendMessageHandler(119);
				Intent intent = new Intent(this, LoginActivity.class);
				Bundle b = new Bundle();
				b.putInt("COMMENT_PARAM", ParametersConstant.COMMENT_PARAM);
				intent.putExtras(b);
				startActivity(intent);
			} else {
				doUserCollectionList();
			}
			break;
		}

		case R.id.write_comment_layout: {

			if (userid == null || 0 == (userid)) {
				sendMessageHandler(119);
				Intent intent = new Intent(this, LoginActivity.class);
				Bundle b = new Bundle();
				b.putInt("COMMENT_PARAM", ParametersConstant.COMMENT_PARAM);
				intent.putExtras(b);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, CommentItemActivity.class);
				Bundle bundle = new Bundle();
				bundle.putLong("news_id", info == null ? nid : info.getId());
				intent.putExtras(bundle);
				startActivity(intent);
			}

			break;
		}

		case R.id.read_comment_list: {
			Intent intent = new Intent(this, ReadCommentListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putLong("news_id", info == null ? nid : info.getId());
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		}

		// 点赞功能
		case R.id.news_praise: {
			// 判断用户是否登入(有没缓存就行了)
			if (userid == null || 0 == (userid)) {
				sendMessageHandler(119);
				Intent intent = new Intent(this, LoginActivity.class);
				Bundle b = new Bundle();
				b.putInt("COMMENT_PARAM", ParametersConstant.COMMENT_PARAM);
				intent.putExtras(b);
				startActivity(intent);
			} else {
				doNewsPraiseSave();
			}
			break;
		}

		case R.id.expert_cotent: {
			// authorid stays null until the detail reply sets it, and optLong gives 0 when
			// "authorid" is missing; both cases show the no-author message.
			if (authorid == null || authorid == 0) {
				messageDialog.showWrongMessage("暂无作者详情!");
			} else {
				Intent intent = new Intent(this, ExpertActivity.class);
				Bundle bundle = new Bundle();
				bundle.putLong("author_id", authorid);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		}

		}
	}

	@Override
	public void requestComplete(Object tag, Object result, boolean complete) {

		// The three tag checks are independent ifs, and each reply matches at most one of them.
		if (((Integer) tag).intValue() == 307) {
			if (complete) {
				String result_Str = (String) result;
				if (result_Str != null) {
					try {
						JSONObject obj = new JSONObject(result_Str);
						if (obj.optBoolean("breturn")) {
							// getJSONObject throws if "object" is absent, and the catch below
							// turns that into code 103.
							updateNewsDetailsUI(obj.getJSONObject("object"));
						} else {
							messageDialog.showWrongMessage(obj
									.optString("errorinfo") + "");
						}
					} catch (Exception e) {
						sendMessageHandler(103);
					}
				}
			} else {
				sendMessageHandler(102);// 网络连接失败
			}
		}

		if (((Integer) tag).intValue() == 311) {
			if (complete) {
				String result_Str = (String) result;
				if (result_Str != null) {
					try {
						JSONObject obj = new JSONObject(result_Str);
						if (obj.optBoolean("breturn")) {
							// A successful praise refetches the whole detail, which refreshes the
							// praise and comment counts on screen.
							doNewsGetId();
						} else {
							messageDialog.showWrongMessage(obj
									.optString("errorinfo") + "");
						}
					} catch (Exception e) {
						sendMessageHandler(103);
					}
				}
			} else {
				sendMessageHandler(102);// 网络连接失败
			}
		}
		if (((Integer) tag).intValue() == 313) {
			if (complete) {
				String result_Str = (String) result;
				if (result_Str != null) {
					try {
						JSONObject obj = new JSONObject(result_Str);
						if (obj.optBoolean("breturn")) {
							messageDialog.showWrongMessage("收藏成功!");
							// The success text is shown through the same dialog method used for
							// errors, and the collect icon switches to its collected image.
							collection_btn
									.setBackgroundResource(R.drawable.yishoucang);
						} else {
							messageDialog.showWrongMessage(obj
									.optString("errorinfo") + "");
						}
					} catch (Exception e) {
						sendMessageHandler(103);
					}
				}
			} else {
				sendMessageHandler(102);// 网络连接失败
			}
		}
	}

	/**
	 * 刷新资讯布局数据(接口)
	 * 
	 * @param jsonObject
	 */
	public void updateNewsDetailsUI(JSONObject jsonObject) {
		try {
			// optLong returns 0 when the key is missing, which the expert click treats as having
			// no author.
			authorid = jsonObject.optLong("authorid");
			support_account.setText(jsonObject.optString("praise") + "");// 点赞数量
			comment_account.setText(jsonObject.optString("replay") + "");// 评论数量
			summary = jsonObject.optString("summary");
			// The summary is wrapped in a font tag carrying the saved size; with size 2 the HTML
			// becomes "<font size='2'>" followed by the summary and "</font>".
			news_summary
					.loadDataWithBaseURL("", "<font size='" + size + "'>"
							+ new String(summary.getBytes(), "UTF-8")
							+ "</font>", "text/html", "UTF-8", "");

			String detail = new String(jsonObject.optString("detail"));
			news_details
					.loadDataWithBaseURL("", "<font size='" + size + "'>"
							+ new String(detail.getBytes(), "UTF-8")
							+ "</font>", "text/html", "UTF-8", "");

			// The image URL is HttpClientUtils.detailPicUrl with "picurl" appended; the huiyi
			// drawable is passed as the fallback image.
			UrlImageViewHelper.setUrlDrawable(news_picture,
					HttpClientUtils.detailPicUrl
							+ jsonObject.optString("picurl"), R.drawable.huiyi);
			author.setText(jsonObject.optString("author") + "");
			// title is kept so the share screen can receive it along with summary.
			title = jsonObject.optString("title");
			news_title.setText(jsonObject.optString("title") + "");

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			// publishtime is treated as milliseconds since the epoch; a missing value gives 0 and
			// formats as that instant in the device time zone.
			news_publish_time
					.setText(sdf.format(new Date(jsonObject
							.optLong("publishtime"))) + "");
		} catch (Exception e) {
			sendMessageHandler(100);
		}
	}

	@Override
	public void sendMessageHandler(int messageCode) {
		// The Handler was created on the main thread with its looper, so the dialog is shown on
		// the UI thread even if this is called from elsewhere.
		Message msg = new Message();
		msg.what = messageCode;
		handler.sendMessage(msg);
	}

	@Override
    public void onResume(){
        super.onResume();
        messageDialog = new MessageDialogUtil(this);
		// Reading the preference again on resume lets a font size chosen in FontSizeSelectActivity
		// apply when the user comes back.
		sharedPreferences = getSharedPreferences("observe",
				Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		size = sharedPreferences.getInt("font_size", 2);
        isReload = false;
        /** 获取资讯详情 **/
        doNewsGetId();

    }

}
