/*
 * Shows one news article: the article is named either by a serialized NewsListInfo or by a bare
 * nid extra, its details are fetched from the server, and the result is pushed into a bundled HTML
 * template through JavaScript calls. onCreate looks up views, registers listeners, then initData
 * reads the saved font size and calls doNewsGetId. Each network call goes out through
 * HttpClientUtils with a numeric tag, and requestComplete dispatches the reply by that tag. A
 * detail reply fills the article fields and reloads newsdetail.html, and the WebViewClient's
 * onPageFinished then injects header, summary, body, related-article links and editor info in that
 * order. Praise and collection buttons send their own signed requests and update the counts or the
 * collection icon on reply, while JsOperation lets the page open an author or a related article.
 */
package com.privara.news;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.supertoasts.util.AppToast;
import com.dorrolor.observe.DBImgPrefixEntity;
import com.dorrolor.observe.constant.ParametersConstant;
import com.dorrolor.observe.entity.NewsListInfo;
import com.dorrolor.observe.entity.RecommendNewsList;
import com.dorrolor.observe.util.BaseActivity;
import com.dorrolor.observe.util.HttpClientUtils;
import com.dorrolor.observe.util.MessageDialogUtil;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.geometerplus.zlibrary.ui.android.library.ZLAndroidApplication;
import org.json.JSONArray;
import org.json.JSONObject;

public class NoNameActivity_Sub extends BaseActivity{
	private static final String TAG = "NoNameActivity-->";
	private RelativeLayout top ;
	private WebView news_details;
	private RelativeLayout callback;
	private RelativeLayout share_btn;
	private Button dismiss; 
	private RelativeLayout character_size_btn;
	private RelativeLayout news_praise;
	private TextView textview_title;
	private TextView textview_author;
	private TextView textview_time;
	private TextView comment_account;
	private TextView support_account;
	private View read_comment_list;
	private ImageView collect_btn;
	private View collection_btn;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	private MessageDialogUtil messageDialog;     // 提示工具类
	/**
	 * Set when the launching intent carries a serialized list item. When it is null, nid from the
	 * intent names the article instead, and every request picks info.getId() or nid by this test.
	 */
	private NewsListInfo info;
	private long cid;//页卡id
	/**
	 * Whether the article is in the user's collection, so the collection button chooses add or
	 * cancel. It changes only on confirmed replies to tags 313, 327 and 328.
	 */
	private boolean isCollection = false;  
	private Long nid;//新闻id
	public static PopupWindow popupWindow;
	private String editername;//编辑名称
	private String summary;//文章简介
	private String picurl;//图片地址
	private String detail;//新闻内容
	private String title;//标题
	private String author;//作者
	private String publishTime;//发布时间
	private String extShareurl;
	/**
	 * Members-only flag. setupView sets it from the intent or list item, updateNewsDetailsUI
	 * replaces it with the server's ismember value, and onPageFinished reads it to gate the body.
	 */
	private boolean isMemeber = false;
	private Long authorid;
	static boolean isReload = true;
	/**
	 * Font size level read from the observe preferences (default 2) and passed to the page's
	 * changerFontSize after each load.
	 */
	private int size;
	/**
	 * Related articles from the last detail reply. updateNewsDetailsUI rebuilds it and
	 * onPageFinished renders it as linked images.
	 */
	private ArrayList<RecommendNewsList> recommentList=new ArrayList<RecommendNewsList>();
	
	 
	/**
	 * 方法描述：createView方法
	 * @param Bundle savedInstanceState
	 */
	 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_no_name);
		// setupView must run before addListener and initData, because both use the views it looks
		// up.
		setupView();
		addListener();
		initData();
	}
	 
	/**
	 * 方法描述：findView初始化布局控件
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void setupView() {
		// A serialized news_info takes precedence; only without it are nid, cid and isMember read
		// as separate extras.
		info=(NewsListInfo) getIntent().getExtras().getSerializable("news_info");
		if(info==null) {
			nid = getIntent().getLongExtra("nid", 0l);
			cid = getIntent().getLongExtra("cid", 0l);
			isMemeber=getIntent().getBooleanExtra("isMember", false);
		}
		if(info!=null) {
			// A list item counts as members-only when its ismember flag equals 1.
			isMemeber=info.getIsmember()==1?true:false;
		}
		textview_title = (TextView) findViewById(R.id.title);
		textview_author = (TextView) findViewById(R.id.author);
		textview_time = (TextView) findViewById(R.id.time);
		read_comment_list = (View) findViewById(R.id.read_comment_list);
		top = (RelativeLayout) findViewById(R.id.top);
		callback = (RelativeLayout) findViewById(R.id.btn_callback);
		share_btn = (RelativeLayout) findViewById(R.id.share_btn);
		collect_btn = (ImageView) findViewById(R.id.collect_btn);
		collection_btn = (View) findViewById(R.id.collection_btn);
		character_size_btn = (RelativeLayout) findViewById(R.id.character_size_btn);
		news_praise = (RelativeLayout) findViewById(R.id.news_praise);
		news_details = (WebView) findViewById(R.id.news_details);
		// 设置WebView背景颜色
		news_details.setBackgroundColor(Color.parseColor("#ffffff"));
		// Exposes JsOperation to page scripts under the name client, which the related-article
		// links built in onPageFinished call.
		news_details.addJavascriptInterface(new JsOperation(this), "client");
		// 设置WebViewClient
		news_details.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs after newsdetail.html loads. The loadUrl in updateNewsDetailsUI returns at
				// once and this callback comes later on the UI thread, so the article fields set
				// after that loadUrl are already filled when they are read here.
				super.onPageFinished(view, url);
				try {
					StringBuffer xiangguan = new StringBuffer();
					if (recommentList!= null&&recommentList.size() > 0) {
						xiangguan.append("<h1>更多内容</h1>");
						// Related items are laid out two per step, so count is the size halved and
						// rounded up. For example, 5 items give count 3, and the steps read
						// indexes 0–1, 2–3 and 4.
						int count;
						if (recommentList.size() % 2 == 0) {
							count = recommentList.size() / 2;
						} else {
							count = recommentList.size() / 2 + 1;
						}						
						
						for (int i = 0; i < count; i++) {
							// Each link's href calls client.newsRecommendCall with the item's rid.
							// The image source is the home page big picture prefix plus the item's
							// picurl, HTML-encoded so quotes in it stay inside the attribute.
							RecommendNewsList info = recommentList.get(i * 2);
							xiangguan
									.append("<a id=\"" + info.getRid()
											+ "\" href=\"javascript:client.newsRecommendCall("
											+ info.getRid()
											+ ");\"><img style=\"margin-bottom:5px;\" width=\"100%\" height=\"90px\" src=\""					
											+ TextUtils.htmlEncode(HttpClientUtils.homepageBigPicUrl
											+ info.getPicurl()) + "\"/>"
											+ TextUtils.htmlEncode(String.valueOf(info.getTitle())) + "</a>");
							// For an odd-sized list the last step has no index i*2+1, so get
							// throws and the empty catch leaves that step with a single link.
							try {
								RecommendNewsList info1 = recommentList.get(i
										* 2 + 1);
								xiangguan
										.append("<a id=\""
												+ info1.getRid()
												+ "\" href=\"javascript:client.newsRecommendCall("
												+ info1.getRid()
												+ ");\"><img style=\"margin-bottom:5px;\" width=\"100%\" height=\"90px\" src=\""
												+ TextUtils.htmlEncode(HttpClientUtils.homepageBigPicUrl
												+ info1.getPicurl())
												+ "\"/>"
												+ TextUtils.htmlEncode(String.valueOf(info1.getTitle()))
												+ "</a>");

							} catch (Exception e) {

							}
						}
					}

					// 请在assets中创建的ttf字体的全路径名
					Typeface.createFromAsset(getAssets(),
							"fonts/fzlthys.ttf");	
					// Fills the page header through the template's JS functions. Every text value
					// goes through escapeJs because it is spliced inside a single-quoted JS string
					// literal.
					news_details.loadUrl("javascript:tianchong('" + escapeJs(picurl)
							+ "','" + escapeJs(title) + "','" + escapeJs(publishTime) + "','"
							+ escapeJs(author) + "')");
					// size is a number, so it is passed unquoted and unescaped.
					news_details.loadUrl("javascript:changerFontSize(" +size + ")");
					// Line breaks are stripped from the summary before escaping, so it is injected
					// as one line.
					news_details
							.loadUrl("javascript:tianchongzhaiyaostr('"
									+ escapeJs(summary.replaceAll("\n", "").replaceAll(
											"\r", "")) + "')");
					
					// 此处二次解码内容
					String summary_str = new String(detail.getBytes(), "UTF-8")
							.replaceAll("\n", "").replaceAll("\r", "");
					Log.e(TAG, isMemeber+"");
					// A members-only article shows its full body only when the cached userid is
					// non-null and non-zero and the cached membertype is "1". Everyone else sees a
					// fixed notice instead. Non-member articles always show the body, and the
					// related links are injected in every branch.
					if (isMemeber) {
						// 此处判断用是否登录，如果登录了需要判断是否开通会员
						String memberType = (String) mCache.getAsString("membertype");
						Long userId = (Long) mCache.getAsObject("userid");
						if (userId != null && userId.longValue() != 0L && "1".equals(memberType)) {
							// 开通了会员，内容；未开通，只显示摘要和关联新闻
							news_details.loadUrl("javascript:tianchongcontentstr('"
									+ escapeJs(summary_str) + "')");
							news_details.loadUrl("javascript:recommentNewsList('"
									+ escapeJs(xiangguan.toString()) + "')");
						} else {
							news_details.loadUrl("javascript:tianchongcontentstr('本文章仅对《晨光资讯》俱乐部会员开放。')");
							news_details.loadUrl("javascript:recommentNewsList('"
									+ escapeJs(xiangguan.toString()) + "')");
						}
					} else {
						news_details.loadUrl("javascript:tianchongcontentstr('"
								+ escapeJs(summary_str) + "')");
						news_details.loadUrl("javascript:recommentNewsList('"
								+ escapeJs(xiangguan.toString()) + "')");
					}

					// 编辑名称
					// 判断图片后缀名称，文件路径
					String editorImg = "file:///android_asset/editor/a_editor_default.png";
					if (editername.contains("赵一鸣")) {
						editorImg = "file:///android_asset/editor/a_editor_cxy.png";
					} else if (editername.contains("钱二平")) {
						editorImg = "file:///android_asset/editor/a_editor_hjj.png";
					} else if (editername.contains("孙三立")) {
						editorImg = "file:///android_asset/editor/a_editor_lbh.png";
					} else if (editername.contains("周四海")) {
						editorImg = "file:///android_asset/editor/a_editor_ls.png";
					} else if (editername.contains("吴五德")) {
						editorImg = "file:///android_asset/editor/a_editor_qh.png";
					} else if (editername.contains("郑六和")) {
						editorImg = "file:///android_asset/editor/a_editor_xy.png";
					} else if (editername.contains("冯七安")) {
						editorImg = "file:///android_asset/editor/a_editor_ycj.png";
					} else if (editername.contains("卫八方")) {
						editorImg = "file:///android_asset/editor/a_editor_zy.png";
					} else if (editername.contains("蒋九成")) {
						editorImg = "file:///android_asset/editor/a_editor_zds.png";
					}

					news_details.loadUrl("javascript:tianchongEditor('"+ escapeJs(editorImg) + "','" + escapeJs(editername) + "')");

				} catch (Exception e) {
					// Any exception stops the remaining injections; calls already sent to the page
					// stay applied.
					e.printStackTrace();
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// mailto links are consumed and not loaded; every other URL falls to the default
				// handling.
				if (url.startsWith("mailto:")) {
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}
		});

		news_details.getSettings().setDefaultTextEncodingName("UTF-8");
		// JavaScript must be on for the javascript: calls in onPageFinished and for the client
		// interface to work.
		news_details.getSettings().setJavaScriptEnabled(true);
		comment_account = (TextView) findViewById(R.id.comment_account);
		support_account = (TextView) findViewById(R.id.support_account);
	}

	/**
	 * Escapes a value for use inside a quoted JS string literal passed through loadUrl. Null
	 * becomes the text "null" through String.valueOf. Backslash, both quote kinds, CR and LF
	 * become escape sequences. U+2028 and U+2029 are escaped because they end a line inside a JS
	 * literal. % becomes \x25 so the percent-decoding of a javascript: URL leaves the text as it
	 * was. Example: it's 50% becomes it\'s 50\x25.
	 */
	private static String escapeJs(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '\'': sb.append("\\'"); break;
			case '"': sb.append("\\\""); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '%': sb.append("\\x25"); break;
			case '\u2028': sb.append("\\u2028"); break;
			case '\u2029': sb.append("\\u2029"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * 
	 * 
	 * 方法描述：addListener初始化监听器
	 */
	public void addListener() {
		// Every listener is this activity, so all taps land in onClick, which switches on the view
		// id.
		messageDialog = new MessageDialogUtil(this);
		callback.setOnClickListener(this);
		read_comment_list.setOnClickListener(this);
		share_btn.setOnClickListener(this);
		character_size_btn.setOnClickListener(this);
		news_praise.setOnClickListener(this);
		collection_btn.setOnClickListener(this);
		textview_author.setOnClickListener(this);
	}
	
	/**
	 * 方法描述：authorShowDetail-查看作者详情
	 */
	public void authorShowDetail() {
		// A missing or zero author id shows a notice instead of opening the author page.
		if (authorid == null || authorid == 0) {
			AppToast.toastMsgBottom(this, "暂无作者详情!", 1500).show();
		} else {
		 Intent intent=new Intent(this,ExpertActivity.class);
		 Bundle bundle = new Bundle();
		 bundle.putLong("author_id", authorid);
		 intent.putExtras(bundle);
		 startActivity(intent);
		}
	}
	/**
	 * 
	 * 
	 * 方法描述：initData
	 */
	public void initData() {
		if(info!=null){
		// Counts from the list item show at once; the detail reply overwrites them later.
		comment_account.setText(""+info.getReplay());
		support_account.setText(""+info.getPraise());
		}
		
		sharedPreferences=getSharedPreferences("observe", Context.MODE_PRIVATE);
		editor=sharedPreferences.edit();
		size=sharedPreferences.getInt("font_size", 2);
		// Starts the detail fetch; its reply arrives in requestComplete under tag 307.
		doNewsGetId();      
	}

	/**
	 * 
	 * 
	 * 方法描述：doNewsGetId-获取新闻详情数据方法
	 */
	public void doNewsGetId() {
		try {
			// sign is the MD5 of id, times and the key string resource joined by $. For example,
			// id 42 and times 1000 sign the text 42$1000$ followed by the key. With info present
			// the id comes from info. Otherwise nid is used only when it is non-null and non-zero,
			// and with neither the request goes out without id or sign.
			Long times = System.currentTimeMillis();
			String url = getResources().getString(R.string.news_get_id);
			RequestParams params = new RequestParams();
			params.put("platform", getResources().getString(R.string.platform));
			params.put("times", times);
			params.put("uid", chechUserid());
			if (info!=null) {
				params.put("id", info == null ? nid : info.getId());
				params.put("sign", HttpClientUtils.md5((info == null ? nid
						: info.getId()) + "$" + times + "$"
						+ getResources().getString(R.string.key)));
			} else {
				if (nid != null && nid != 0) {
					params.put("id", nid);					
					params.put("sign", HttpClientUtils.md5(nid+"$"+times+"$"+getResources().getString(R.string.key)));
				}
			}
			HttpClientUtils client = new HttpClientUtils();
			// Tag 307 routes the reply to updateNewsDetailsUI.
			client.get(this, 307, url, params, this);
		} catch (Exception e) {
			Log.e(TAG, "doNewsSectionId_Error:" + e.toString());
			// Failures before sending post code 100 to the handler.
			sendMessageHandler(100); // 100文本数据获取失败
		}
	}

	/**
	 * 
	 * 方法描述：doNewsGetIdPraise-点赞后刷新文章数据方法
	 */
	public void doNewsGetIdPraise() {
		try {
			// Same signed detail request as doNewsGetId, but without the platform parameter and
			// tagged 338, whose reply only refreshes the praise count.
			Long times = System.currentTimeMillis();
			String url = getResources().getString(R.string.news_get_id);
			RequestParams params = new RequestParams();
			params.put("times", times);
			params.put("uid", chechUserid());
			if (info != null) {
				params.put("id", info == null ? nid : info.getId());
				params.put("sign", HttpClientUtils.md5((info == null ? nid
						: info.getId()) + "$" + times + "$"
						+ getResources().getString(R.string.key)));
			} else {
				if (nid != null && nid != 0) {
					params.put("id", nid);
					params.put("sign", HttpClientUtils.md5(nid+"$"+times+"$"+getResources().getString(R.string.key)));
				}
			}
			HttpClientUtils client = new HttpClientUtils();
			client.get(this, 338, url, params, this);
		} catch (Exception e) {
			Log.e(TAG, "doNewsSectionId_Error:" + e.toString());
			sendMessageHandler(100); // 100文本数据获取失败
		}
	}

	/**
	 * 方法描述：doNewsPraiseSave-点赞请求方法
	 * 
	 */
	public void doNewsPraiseSave() {
		try {
			// The praise signature puts the user id between article id and time:
			// id$userid$times$key. onClick reaches this only when the cached user id is non-null
			// and non-zero.
			Long userid = chechUserid();
			Long times = System.currentTimeMillis();
			String url = getResources().getString(R.string.news_praise_save);
			RequestParams params = new RequestParams();
			if (info != null) {
				params.put("nid", info.getId()); // 文章编号
			} else {
				params.put("nid", nid);
			}

			if (userid != null && userid != 0) {
				params.put("uid", userid); // 用户ID
			}

			params.put("times", times);
			params.put("sign", HttpClientUtils
					.md5((info == null ? nid : info.getId()) + "$" + userid
							+ "$" + times + "$" + getResources().getString(R.string.key)));
			HttpClientUtils client = new HttpClientUtils();
			// Tag 311; a successful reply triggers doNewsGetIdPraise to reread the count.
			client.get(this, 311, url, params, this);
		} catch (Exception e) {
			Log.e(TAG, "doNewsPraiseSave_Error:" + e.toString());
			sendMessageHandler(100); // 100文本数据获取失败
		}
	}

	/**
	 * 方法描述：doUserCollectionList-添加收藏
	 * 
	 */
	public void doUserCollectionList() {
		// Adds the article to the user's collection with type 1, and the reply comes back under
		// tag 313. The signature takes the user id straight from mCache.
		Long userid = chechUserid();
		try {
			Long times = System.currentTimeMillis();
			String url = getResources().getString(R.string.user_collection_save);
			RequestParams params = new RequestParams();
			params.put("nid", info == null ? nid : info.getId()); // 文章编号

			if (userid != 0) {
				params.put("uid", userid); // 用户ID
			}

			params.put("times", times);
			params.put("type", "1"); // 资讯为“1”
			// 文章ID + "$" +userid + "$" + times + "$" + key
			params.put("sign", HttpClientUtils
					.md5((info == null ? nid : info.getId()) + "$"
							+ (Long) mCache.getAsObject("userid") + "$" + times
							+ "$" + getResources().getString(R.string.key)));
			HttpClientUtils client = new HttpClientUtils();
			client.get(this, 313, url, params, this);
		} catch (Exception e) {
			Log.e(TAG, "doUserCollectionList_Error:" + e.toString());
			sendMessageHandler(100); // 100文本数据获取失败
		}
	}

	/**
	 * 方法描述：doUserCollectionCacel-取消收藏
	 * 
	 */
	public void doUserCollectionCacel() {
		// Removes the article from the collection, signed as id$userid$times$key; the reply comes
		// back under tag 328.
		try {
			Long userid = chechUserid();
			Long times = System.currentTimeMillis();
			String url = getResources().getString(R.string.news_collection_delete);
			RequestParams params = new RequestParams();
			params.put("nid", info == null ? nid : info.getId()); // 文章编号

			if (userid != 0) {
				params.put("uid", userid); // 用户ID
			}

			params.put("times", times);
			params.put("type", "1"); // 资讯为“1”
			params.put("sign",
					HttpClientUtils.md5((info == null ? nid : info.getId())
							+ "$" + userid + "$" + times
							+ "$" + getResources().getString(R.string.key)));
			HttpClientUtils client = new HttpClientUtils();
			client.get(this, 328, url, params, this);
		} catch (Exception e) {
			Log.e(TAG, "doUserCollectionCacel_Error:" + e.toString());
			sendMessageHandler(100);
		}
	}

	/**
	 * 方法描述：doIsCollection-判断是否收藏
	 * 
	 */
	public void doIsCollection(boolean check) {
		try {
			// Asks whether the article is already collected. The reply under tag 327 sets the icon
			// and isCollection.
			Long userid = chechUserid();
			Long times = System.currentTimeMillis();
			String url = getResources().getString(R.string.news_collection_check);
			RequestParams params = new RequestParams();
			params.put("nid", info == null ? nid : info.getId()); // 文章编号

			if (userid != 0) {
				params.put("uid", userid); // 用户ID
			}

			params.put("times", times);
			params.put("type", "1"); // 资讯为“1”
			params.put("sign",
					HttpClientUtils.md5((info == null ? nid : info.getId()) + "$" + userid + "$" + times+ "$" + getResources().getString(R.string.key)));
			HttpClientUtils client = new HttpClientUtils();
			client.get(this, 327, url, params, this);
		} catch (Exception e) {
			Log.e(TAG, "doIsCollection_Error:" + e.toString());
			sendMessageHandler(100); // 100文本数据获取失败
		}
	}

	/**
	 * 
	 * 方法描述：onKeyDown监听返回键事件
	 * 
	 * @param KeyEvent
	 *            event
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen; other keys return false without reaching the superclass handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return false;
	}

	/**
	 * 
	 * 方法描述：onClick按钮监听执行
	 * 
	 * @param View
	 *            view
	 */
	@Override
	public void onClick(View v) {
		// Read once per tap; the login-gated cases treat null or 0 as logged out.
		Long userid = (Long) mCache.getAsObject("userid");
		switch (v.getId()) {
		
		/*
		 * 分享
		 */
		case R.id.share_btn:
			try {
				// Sharing needs a loaded summary, so taps before the detail reply do nothing.
				if (summary != null && !"".equals(summary)) {
					Intent intent = new Intent(this, ShareActivity.class);
					intent.putExtra("title", title);
					intent.putExtra("summary", summary);
					intent.putExtra("picurl", picurl);
					intent.putExtra("extShareurl", extShareurl);
					startActivity(intent);
				}
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "分享异常!", 2000).show();
			}
			break;
		/*
		 * 字体大小选择
		 */
		case R.id.character_size_btn:
			Intent intent1=new Intent(this, FontSizeSelectActivity.class);
			// Request code 101 brings the result to onActivityResult, which rereads the font size
			// and refetches.
			startActivityForResult(intent1,101);
			break;
		/*
		 * 返回
		 */
		case R.id.btn_callback:
			finish();
			break;
		/*
		 * 点赞
		 */
		case R.id.news_praise:
			// Logged-out users are sent to LoginActivity with the comment flag. Code 119 goes to
			// the handler, whose switch has no case for it.
			if (userid == null || 0 == userid) {
				sendMessageHandler(119);
				Intent intent = new Intent(this, LoginActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("COMMENT_PARAM", ParametersConstant.COMMENT_PARAM);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				doNewsPraiseSave();
			}
			break;
		case R.id.author:
			authorShowDetail();
			break;
		/*
		 * 查看评论
		 */
		case R.id.read_comment_list:
			Intent intent = new Intent(this, ReadCommentListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putLong("news_id", info == null ? nid : info.getId()); // 资讯ID
			intent.putExtras(bundle);
			// Request code 100 lets onActivityResult add newly posted comments to the shown count.
			startActivityForResult(intent, 100);
			break;
		/*
		 * 写评论
		 */
		case R.id.write_comment_layout:
			if (userid == null || userid == 0) {
				sendMessageHandler(119);
				intent = new Intent(this, LoginActivity.class);
				bundle = new Bundle();
				bundle.putInt("COMMENT_PARAM", ParametersConstant.COMMENT_PARAM);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				intent = new Intent(this, CommentItemActivity.class);
				bundle = new Bundle();
				bundle.putLong("news_id", info == null ? nid : info.getId()); // 资讯ID
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;

		/*
		 * 添加收藏
		 */
		case R.id.collection_btn:
			// Acts as a toggle: when the article is collected the tap cancels, otherwise it adds.
			// The icon changes only after the server confirms.
			if (userid != null && userid != 0) {
				if (!isCollection) {
					doUserCollectionList();
				} else {
					doUserCollectionCacel();
				}
			} else {
				sendMessageHandler(119);
				intent = new Intent(this, LoginActivity.class);
				bundle = new Bundle();
				bundle.putInt("COMMENT_PARAM", ParametersConstant.COMMENT_PARAM);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		}
	}

	/**
	 * 
	 * 方法描述：requestComplete返回数据监听
	 */
	@Override
	public void requestComplete(Object tag, Object completeObject,boolean iscomplete) {
		/*
		 * 获取资讯详情
		 */
		if ((Integer) tag == 307) {
			// Tag 307 is the detail fetch. In every tag block a failed request or unparsable JSON
			// posts code 103 and a null body does nothing. A reply whose breturn is false is
			// ignored in every block except praise, which shows errorinfo.
			if (iscomplete) { // 成功
				String result = (String) completeObject;
				if (result != null) {
					try {
						JSONObject obj = new JSONObject(result);
						if (obj.optBoolean("breturn")) { // 成功
							updateNewsDetailsUI(obj.getJSONObject("object"));
						}
					} catch (Exception e) {
						/* 发送错误消息 */
						// 103:数据解析失败!
						sendMessageHandler(103);
					}
				}
			} else {
				// 103:数据解析失败!
				sendMessageHandler(103);
			}
		}
		/*
		 * 点赞请求数据返回
		 */
		if ((Integer) tag == 311) {
			if (iscomplete) { // 成功
				String result = (String) completeObject;
				if (result != null) {
					try {
						JSONObject obj = new JSONObject(result);
						if (obj.optBoolean("breturn")) { // 成功
							// A successful praise sends a fresh detail request (tag 338) to read
							// the new count from the server instead of incrementing locally.
							doNewsGetIdPraise();
						} else { // 失败
							AppToast.toastMsgBottom(this,""+obj.optString("errorinfo"), 1500).show();
						}
					} catch (Exception e) {
						/* 发送错误消息 */
						// 103:数据解析失败!
						sendMessageHandler(103);
					}
				}
			} else {
				// 103:数据解析失败!
				sendMessageHandler(103);
			}
		}
		/*
		 * 添加收藏
		 */
		if ((Integer) tag == 313) {
			if (iscomplete) { // 成功
				String result = (String) completeObject;
				if (result != null) {
						try {
							JSONObject obj = new JSONObject(result);
							if(obj.optBoolean("breturn")){
								isCollection = true;
								collect_btn.setBackgroundResource(R.drawable.yishoucang);
								AppToast.toastMsgBottom(this, "收藏成功", 1500).show();
							}
						} catch (Exception e) {
							/* 发送错误消息 */
							// 103:数据解析失败!
							sendMessageHandler(103);
						}

					}
			} else {
				// 103:数据解析失败!
				sendMessageHandler(103);
			}
		}
		/*
		 * 判断是否收藏
		 */
		if ((Integer) tag == 327) {
			if (iscomplete) { // 成功
				String result = (String) completeObject;
				if (result != null) {
					try {
						JSONObject obj = new JSONObject(result);
						if (obj.optBoolean("breturn")) { // 成功
							// An object value of 1 means collected; any other value resets the
							// icon and flag.
							if (obj.optInt("object") == 1) {// 已收藏
								collect_btn.setBackgroundResource(R.drawable.yishoucang);
								isCollection = true;
							} else {// 未收藏
								collect_btn.setBackgroundResource(R.drawable.biaoqian);
								isCollection = false;
							}
						}
					} catch (Exception e) {
						/* 发送错误消息 */
						// 103:数据解析失败!
						sendMessageHandler(103);
					}

				}
			} else {
				// 103:数据解析失败!
				sendMessageHandler(103);
			}
		}
		/*
		 * 取消收藏
		 */
		if ((Integer) tag == 328) {
			if (iscomplete) { // 成功
				String result = (String) completeObject;
				if (result != null) {
					try {
						JSONObject obj = new JSONObject(result);
						if (obj.optBoolean("breturn")) { // 成功
							isCollection = false;
							collect_btn.setBackgroundResource(R.drawable.biaoqian);
							AppToast.toastMsgBottom(this, "取消成功", 1500).show();
						}
					} catch (Exception e) {
						/* 发送错误消息 */
						// 103:数据解析失败!
						sendMessageHandler(103);
					}
				}
			} else {
				// 103:数据解析失败!
				sendMessageHandler(103);
			}
		}
		// Reply to the post-praise refresh: only the praise count is updated before the
		// confirmation toast.
		if ((Integer) tag == 338) {
			if (iscomplete) { // 成功
				String result = (String) completeObject;
				if (result != null) {
						try {
							JSONObject obj = new JSONObject(result);
							if (obj.optBoolean("breturn")) { // 成功
								updateNewsDetailsUIPraise(obj.getJSONObject("object"));
								AppToast.toastMsgBottom(this, "点赞成功", 1500).show();
							}
						} catch (Exception e) {
							/* 发送错误消息 */
							// 103:数据解析失败!
							sendMessageHandler(103);
						}
					}
			} else {
				// 103:数据解析失败!
				sendMessageHandler(103);
			}
		}
	}

	/**
	 * Fills the fields from the detail reply's news object and list, then reloads the template so
	 * onPageFinished injects them. The related list is cleared first, so repeated fetches from
	 * onResume or a font change do not duplicate links.
	 */
	@SuppressLint("SimpleDateFormat")
	public void updateNewsDetailsUI(JSONObject jsonObject) {
		try {
			
			JSONArray jsonArray = jsonObject.optJSONArray("list");
			recommentList.clear();
			if (jsonArray != null && jsonArray.length() > 0) {//获取更多内容
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = (JSONObject) jsonArray.get(i);
					RecommendNewsList info=new RecommendNewsList();
					info.setId(obj.optLong("id"));
					info.setTitle(obj.optString("rtitle"));
					info.setNid(obj.optLong("nid"));
					info.setRid(obj.optLong("rid"));
					info.setPicurl(obj.optString("picurl"));
					info.setSectionname(obj.optString("sectionname"));
					info.setReplay(obj.optInt("replay"));
					info.setSectionid(obj.optLong("sectionid"));
					recommentList.add(info);
				}
			}
			JSONObject obj_news = jsonObject.optJSONObject("news");
			// optLong gives 0 when authorid is absent, which both author entry points treat as no
			// author page.
			authorid = obj_news.optLong("authorid");
			editername=obj_news.optString("editername");
			extShareurl = obj_news.optString("ext_shareurl");
			support_account.setText(new StringBuilder(obj_news
					.optString("praise")).toString());
			comment_account.setText(new StringBuilder(obj_news
					.optString("replay")).toString());

			summary = obj_news.optString("summary");
			// The server flag overrides whatever the intent said; only the string "1" counts as
			// members-only.
			isMemeber = "1".equals(obj_news.optString("ismember"));

			detail = new String(obj_news.optString("detail"));
		    // 详情页面的assets
			 
			String url="file:///android_asset/newsdetail.html"; 
			//加载数据
			news_details.loadUrl(url);
			/*
			 * 获取图片前缀路径及文件大小前缀路径
			 */
			List<DBImgPrefixEntity> dbDetailPictUrl = ZLAndroidApplication.DB.findAll(DBImgPrefixEntity.class);
			// The detail image prefix comes from the local DB row named detailPicUrl. Without such
			// a row, picurl is the bare server path.
			String detailPicUrl = "";
			for (DBImgPrefixEntity appImagePrefixPathEntity : dbDetailPictUrl) {
				if("detailPicUrl".equals(appImagePrefixPathEntity.getName())){
					detailPicUrl = appImagePrefixPathEntity.getValue();
					break;
				}
			}
			/*
			 * 获取图片地址
			 */
			picurl = detailPicUrl + obj_news.optString("picurl");

			author = obj_news.optString("author");

			title = obj_news.optString("title");

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			
			// 设置东八区时区，显示北京时间
			TimeZone tz = TimeZone.getTimeZone("GMT+8:00");
			// Publish time is formatted in a fixed GMT+8 zone, whatever the device zone.
			sdf.setTimeZone(tz);
			publishTime = sdf.format(new Date(obj_news
					.optLong("publishtime")));
			
			// The collection check runs only when chechUserid returns non-zero.
			if (chechUserid() != 0) {// 判断是不是收藏
				doIsCollection(false);
			}

			textview_title.setText(title);
			textview_author.setText(author);
			textview_time.setText(publishTime);
		} catch (Exception e) {
			sendMessageHandler(100);
		}
	}

	// 没有网络的情况下进行刷新
	void doNoWifi(JSONObject jsonObject) {

		// Fills the same fields from a flat news object without a related list or editor name. It
		// takes the image prefix from HttpClientUtils.detailPicUrl and formats the time in the
		// device's default zone.
		Log.e(TAG, "jsonObject------->" + jsonObject.toString());
		authorid = jsonObject.optLong("authorid");
		extShareurl = jsonObject.optString("ext_shareurl");
		support_account.setText(new StringBuilder(jsonObject.optString(
				"praise")).toString());
		comment_account.setText(new StringBuilder(jsonObject.optString(
				"replay")).toString());
		summary = jsonObject.optString("summary");
		detail = new String(jsonObject.optString("detail"));

		// 详情页面的assets

		String url = "file:///android_asset/newsdetail.html";
		// 加载数据
		news_details.loadUrl(url);

		picurl = HttpClientUtils.detailPicUrl + jsonObject.optString("picurl");
		author = jsonObject.optString("author");
		title = jsonObject.optString("title");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		publishTime = sdf.format(new Date(jsonObject.optLong("publishtime")));

	}

	public void updateNewsDetailsUIPraise(JSONObject jsonObject) {
		try {
			// Only the praise count is refreshed; the page is not reloaded.
			JSONObject obj_news = jsonObject.optJSONObject("news");
			// 更新点赞数
			support_account.setText(new StringBuilder(obj_news
					.optString("praise")).toString());
		} catch (Exception e) {
			sendMessageHandler(100);
		}
	}

	/**
	 * 
	 * 方法描述：sendMessageHandler发送消息Handle
	 * 
	 * @param int
	 *            messageCode -消息码
	 */
	public void sendMessageHandler(int messageCode) {
		// Codes go through the handler, so they are processed on the looper of the thread that
		// created it when the activity was constructed.
		Message msg = new Message();
		msg.what = messageCode;
		handler.sendMessage(msg);
	}

	/**
	 * 
	 * 方法描述：handler返回数据处理
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Only code 102 triggers an action, a network-availability prompt. Codes 100, 103 and
			// 119 posted elsewhere in this class reach no case.
			switch (msg.what) {
			case 102:// 提示网络不可用
				isNetworkConnected(getApplicationContext());
				break;
			}
		}
	};

	/*
	 * 
	 * onResume
	 */
	@Override
	public void onResume() {
		// Each resume rereads the font size and refetches the detail, so counts, font size and
		// member-gated content are refreshed after returning from another screen.
		super.onResume();
		messageDialog = new MessageDialogUtil(this);
		sharedPreferences=getSharedPreferences("observe", Context.MODE_PRIVATE);
		editor=sharedPreferences.edit();
		size=sharedPreferences.getInt("font_size", 2);
		isReload = false;
		doNewsGetId(); 
	}

//获取回复的数据
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		  Log.e("onActivityResult**********","onActivityResult"); 
		
		// Adds the count returned by the comment list to the displayed number; for example, 12
		// shown and 3 returned gives 15. The shown text must parse as an integer.
		if(requestCode == 100 && resultCode == RESULT_OK){
			int count = data.getIntExtra("count", 0);
			int tempCount = Integer.parseInt(comment_account.getText().toString().trim());
			comment_account.setText((tempCount+count)+"");
		}else if (requestCode == 101 && resultCode == RESULT_OK) {			
			Log.e("requestCode**********","onActivityResult");  
			sharedPreferences=getSharedPreferences("observe", Context.MODE_PRIVATE);
			editor=sharedPreferences.edit();
			size=sharedPreferences.getInt("font_size", 2);
			isReload = false; 
			doNewsGetId(); 
		}
	}
	
	/*
	 * 供新闻详情html页面中的JS调用的接口
	 */
	class JsOperation {
		Activity mActivity;
		public JsOperation(Activity activity) {
			mActivity = activity;
		}
		/*
		 * 跳转到作者详情页面
		 */
		@JavascriptInterface
		public void expertActivityCall() {
			// Opens the author page only for a non-zero author id from the last detail reply.
			if (authorid != 0) {
			 Intent intent=new Intent(NoNameActivity_Sub.this,ExpertActivity.class);
			 Bundle bundle = new Bundle();
			 bundle.putLong("author_id", authorid);
			 intent.putExtras(bundle);
			 startActivity(intent);
			}
		}
		
		@JavascriptInterface
		public void newsRecommendCall(long id) {
			// Opens the related article in NoNameActivity, passing the rid from the clicked link
			// as both nid and id.
			Intent intent = new Intent(NoNameActivity_Sub.this,	NoNameActivity.class);
			intent.putExtra("nid", id);
			intent.putExtra("id", id);
			startActivity(intent);
		}		
	}
}
