/*
 * Shows one news article: it takes the article from the launching intent (either a serialized list
 * entry or a bare id), requests its detail from the server with a signed request, and renders it
 * in a WebView. The WebView loads a local HTML page, then title, summary, body and a
 * related-articles list are pushed into that page through JavaScript calls once it finishes
 * loading. Each network call passes a numeric tag to HttpClientUtils, and requestComplete routes
 * each reply by that tag. Every detail reply refills the fields the page callback reads, then
 * fires the favourite-status check that sets the bookmark icon. Praise and favourite taps send
 * users without a cached id to the login screen.
 */
package com.privara.news;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新闻详情界面
 */

public class NoNameActivity_Sub_copy extends BaseActivity {
	private static final String TAG = "NoNameActivity-->";
	private TextView textview_title;
	private TextView textview_author;
	private TextView textview_time;
	private WebView news_details;
	private View read_comment_list;
	private RelativeLayout top;
	private RelativeLayout callback;
	private RelativeLayout share_btn;
	private RelativeLayout character_size_btn;
	private Long authorid;
	private RelativeLayout news_praise;
	private NewsListInfo info;
	private TextView comment_account;
	private TextView support_account;
	private String author;
	private String publishTime;
	private String picurl;
	private MessageDialogUtil messageDialog;
	public static PopupWindow popupWindow;
	private Button dismiss;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	private String title;
	private String summary;
	private ImageView collect_btn;
	private int size;
	private View collection_btn;
	private String detail;
	private boolean isMemeber = false;
	private Long nid;
	private long cid;
	private String extShareurl;
	/**
	 * The check sent after each detail load (tag 327) sets it for the article on screen.
	 */
	private boolean isCollection = false;
	/**
	 * Static, so every instance shares it; onResume sets it to false each time the screen resumes.
	 */
	static boolean isReload=true;
	class JsOperation {
		Activity mActivity;
		public JsOperation(Activity activity) {
			mActivity = activity;
		}
		@JavascriptInterface
		public void expertActivityCall() {
			// authorid comes from the detail reply's "authorid" (optLong gives 0 when absent), so
			// an article without an author opens nothing.
			if(authorid!=0){
				Intent intent = new Intent(NoNameActivity_Sub_copy.this,
						ExpertActivity.class);
				Bundle bundle = new Bundle();
				bundle.putLong("author_id", authorid);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			
		}
		@JavascriptInterface
		public void newsRecommendCall(int id) {
			Intent intent = new Intent(NoNameActivity_Sub_copy.this,NoNameActivity_Sub_copy.class);
			// setupView reads "nid" with getLongExtra, so it must be stored as a long
			intent.putExtra("nid", (long) id);
			intent.putExtra("id", id);
			startActivity(intent);
		}
	}

	/**
	 * Filled by updateNewsDetailsUI and read by onPageFinished; cleared on every detail reply so
	 * repeated loads do not pile up duplicates.
	 */
	private ArrayList<RecommendNewsList> recommentList = new ArrayList<RecommendNewsList>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_no_name);
		setupView();
		addListener();
		initData();

	}
	@SuppressLint("JavascriptInterface")
	@TargetApi(11)
	@Override
	public void setupView() {
		// The intent must carry extras; when "news_info" is absent the screen falls back to the
		// "nid", "cid" and "isMember" extras.
		info = (NewsListInfo) getIntent().getExtras().getSerializable(
				"news_info");
		if (info == null) {
			nid = getIntent().getLongExtra("nid", 0);
			cid = getIntent().getLongExtra("cid", 0); // 栏目id
			isMemeber = getIntent().getBooleanExtra("isMember", false);
		}
		if (info != null) {
			// An entry from a list decides the member-only gate by its ismember field, with 1
			// meaning member-only.
			isMemeber = (info.getIsmember() == 1);
		}
		textview_title = (TextView) findViewById(R.id.title);
		textview_author = (TextView) findViewById(R.id.author);
		textview_time = (TextView) findViewById(R.id.time);
		read_comment_list = findViewById(R.id.read_comment_list);
		top = (RelativeLayout) findViewById(R.id.top);
		callback = (RelativeLayout) findViewById(R.id.btn_callback);
		share_btn = (RelativeLayout) findViewById(R.id.share_btn);
		collect_btn = (ImageView) findViewById(R.id.collect_btn);
		collection_btn = findViewById(R.id.collection_btn);
		character_size_btn = (RelativeLayout) findViewById(R.id.character_size_btn);
		news_praise = (RelativeLayout) findViewById(R.id.news_praise);
		news_details = (WebView) findViewById(R.id.news_details);
		news_details.setBackgroundColor(Color.parseColor("#ffffff"));
		// The name "client" must match the javascript:client.newsRecommendCall links generated
		// below.
		news_details.addJavascriptInterface(new JsOperation(this), "client");
		news_details.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true swallows mailto links: the WebView neither loads them nor hands
				// them elsewhere.
				if (url.startsWith("mailto:")) {
					return true;
				} else {
					return super.shouldOverrideUrlLoading(view, url);
				}

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				try {
					StringBuffer xiangguan = new StringBuffer();
					if (recommentList != null && recommentList.size() > 0) {
						xiangguan.append("<h1>更多内容</h1>");
						int count = 0;
						// Items are laid out two per row, so count is the row count rounded up.
						// With 5 items, count is 3 and the rows are (0,1), (2,3), (4,5). get(5)
						// throws, the inner catch swallows it, and item 4 appears alone.
						if (recommentList.size() % 2 == 0) {
							count = recommentList.size() / 2;
						} else {
							count = recommentList.size() / 2 + 1;
						}
						for (int i = 0; i < count; i++) {
							RecommendNewsList  info = recommentList.get(2 * i); 
							xiangguan
							.append("<a id=\""
									+ info.getRid() + "\" href=\"javascript:client.newsRecommendCall("+info.getRid()+");\"><img width=\"100%\" height=\"90px\" src=\""
									+ TextUtils.htmlEncode(HttpClientUtils.homepageBigPicUrl
									+ info.getPicurl()) + "\"/>"
									+ TextUtils.htmlEncode(String.valueOf(info.getTitle())) + "</a>");
							try {
								info = recommentList.get(2 * i + 1);
								xiangguan.append("<a id=\""
										+ info.getRid() + "\" href=\"javascript:client.newsRecommendCall("+info.getRid()+");\"><img width=\"100%\" height=\"90px\" src=\""
										+ TextUtils.htmlEncode(HttpClientUtils.homepageBigPicUrl
										+ info.getPicurl()) + "\"/>"
										+ TextUtils.htmlEncode(String.valueOf(info.getTitle())) + "</a>");
							} catch (Exception e) {
							}
						}
					}
					Typeface.createFromAsset(getAssets(),
							"fonts/fzlthys.ttf");
					// Every value is passed through jsEscape because it lands inside a
					// single-quoted JavaScript string literal in a javascript: URL.
					news_details.loadUrl("javascript:tianchong('" + jsEscape(picurl)
							+ "','" + jsEscape(title) + "','" + jsEscape(publishTime) + "','"
							+ jsEscape(author) + "')");
					// size is the stored "font_size" preference, passed as a bare number.
					news_details.loadUrl("javascript:changerFontSize(" + size
							+ ")");
					news_details
							.loadUrl("javascript:tianchongzhaiyaostr('"
									+ jsEscape(summary.replaceAll("\n", "").replaceAll(
											"\r", "")) + "')");
					String summary_str = new String(detail.getBytes(), "UTF-8");
					summary_str = summary_str.replaceAll("\n", "").replaceAll(
							"\r", "");
					Log.e(TAG, isMemeber + "");
					// For a member-only article the body is shown only when the cached userid is
					// non-null and non-zero and "membertype" is "1"; otherwise a fixed notice
					// replaces the body. The related list is sent in every case.
					if (isMemeber) {
						String memberType = (String) mCache
								.getAsString("membertype");
						Long userid = (Long) mCache.getAsObject("userid");
						if (userid == null || userid == 0 || !"1".equals(memberType)) {

							news_details
									.loadUrl("javascript:tianchongcontentstr('本文章仅对《上海观察》俱乐部会员开放。')");
							news_details
									.loadUrl("javascript:recommentNewsList('"
											+ jsEscape(xiangguan.toString()) + "')");
						} else {
							news_details
									.loadUrl("javascript:tianchongcontentstr('"
											+ jsEscape(summary_str) + "')");
							news_details
									.loadUrl("javascript:recommentNewsList('"
											+ jsEscape(xiangguan.toString()) + "')");
						}

					} else {
						news_details
								.loadUrl("javascript:tianchongcontentstr('"
										+ jsEscape(summary_str) + "')");
						news_details
								.loadUrl("javascript:recommentNewsList('"
										+ jsEscape(xiangguan.toString()) + "')");

					}
				} catch (Exception e) {
					// Any exception here, such as a null summary or detail, is only printed, so
					// the page keeps whatever calls already ran.
					e.printStackTrace();
				}

			}
		});
		news_details.getSettings().setDefaultTextEncodingName("UTF-8");
		// JavaScript must be on for the javascript: URLs above and for the page to reach the
		// "client" object.
		news_details.getSettings().setJavaScriptEnabled(true);
		comment_account = (TextView) findViewById(R.id.comment_account);
		support_account = (TextView) findViewById(R.id.support_account);
	}

	@Override
	public void addListener() {
		// The activity itself is the listener, so every registered view is dispatched by id in
		// onClick.
		messageDialog = new MessageDialogUtil(this);
		callback.setOnClickListener(this);
		read_comment_list.setOnClickListener(this);
		share_btn.setOnClickListener(this);
		character_size_btn.setOnClickListener(this);
		news_praise.setOnClickListener(this);
		collection_btn.setOnClickListener(this);

	}

	/**
	 * Counts from a list entry show at once and are overwritten when the detail reply arrives.
	 * Mode 0 is MODE_PRIVATE, and the font size defaults to 2.
	 */
	public void initData() {
		if (info != null) {
			comment_account.setText("" + info.getReplay());
			support_account.setText("" + info.getPraise());
		}
		sharedPreferences = getSharedPreferences("observe", 0);
		editor = sharedPreferences.edit();
		size = sharedPreferences.getInt("font_size", 2);
		doNewsGetId(); // 获取新闻详情
	}

	/**
	 * 获取新闻详细数据
	 */
	public void doNewsGetId() {
		try {
			Long times = System.currentTimeMillis();
			String url = getResources().getString(R.string.news_get_id);
			RequestParams params = new RequestParams();
			params.put("platform", getResources().getString(R.string.platform));
			params.put("times", times);
			params.put("uid", (Long) mCache.getAsObject("userid"));
			if (info != null) {
				params.put("id", info == null ? nid : info.getId());
				params.put(
						"sign",
						HttpClientUtils.md5((info == null ? nid : info.getId())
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
	 * 新闻 点赞
	 */
	public void doNewsPraiseSave() {
		try {
			Long times = System.currentTimeMillis();
			String url = getResources().getString(R.string.news_praise_save);
			RequestParams params = new RequestParams();
			if (info != null) {
				params.put("nid", info.getId());
			} else {
				params.put("nid", nid);
			}
			params.put("uid", (Long) mCache.getAsObject("userid"));
			params.put("times", times);
			params.put(
					"sign",
					HttpClientUtils.md5((info == null ? nid : info.getId())
							+ "$" + (Long) mCache.getAsObject("userid") + "$"
							+ times + "$"
							+ getResources().getString(R.string.key)));
			HttpClientUtils client = new HttpClientUtils();
			client.get(this, 311, url, params, this);
		} catch (Exception e) {
			Log.e(TAG, "doNewsPraiseSave_Error:" + e.toString());
			sendMessageHandler(100);
		}
	}

	/**
	 * 收藏列表保存
	 */
	public void doUserCollectionList() { // 收藏到服务器
		try {
			Long times = System.currentTimeMillis();
			String url = getResources().getString(
					R.string.user_collection_save);
			RequestParams params = new RequestParams();
			params.put("nid", info == null ? nid : info.getId());
			params.put("uid", (Long) mCache.getAsObject("userid"));
			params.put("times", times);
			params.put("type", "1");
			params.put(
					"sign",
					HttpClientUtils.md5((info == null ? nid : info.getId())
							+ "$" + (Long) mCache.getAsObject("userid") + "$"
							+ times + "$"
							+ getResources().getString(R.string.key)));
			HttpClientUtils client = new HttpClientUtils();
			client.get(this, 313, url, params, this);
		} catch (Exception e) {
			Log.e(TAG, "doUserCollectionList_Error:" + e.toString());
			sendMessageHandler(100);
		}

	}

	/**
	 * 取消收藏
	 */
	public void doUserCollectionCacel() {
		try {
			Long times = System.currentTimeMillis();
			String url = getResources().getString(
					R.string.news_collection_delete);
			RequestParams params = new RequestParams();
			params.put("nid", info == null ? nid : info.getId());
			params.put("uid", (Long) mCache.getAsObject("userid"));
			params.put("times", times);
			params.put("type", "1");

			params.put(
					"sign",
					HttpClientUtils.md5((info == null ? nid : info.getId())
							+ "$" + (Long) mCache.getAsObject("userid") + "$"
							+ times + "$"
							+ getResources().getString(R.string.key)));
			HttpClientUtils client = new HttpClientUtils();
			client.get(this, 328, url, params, this);
		} catch (Exception e) {
			Log.e(TAG, "doUserCollectionCacel_Error:" + e.toString());
			sendMessageHandler(100);
		}
	}

	/**
	 * 是否收藏
	 */
	public void doIsCollection(boolean isMine) {
		try {
			Long times = System.currentTimeMillis();
			String url = getResources().getString(
					R.string.news_collection_check);
			RequestParams params = new RequestParams();
			params.put("nid", info == null ? nid : info.getId());
			params.put("uid", (Long) mCache.getAsObject("userid"));
			params.put("times", times);
			params.put("type", "1");

			params.put(
					"sign",
					HttpClientUtils.md5((info == null ? nid : info.getId())
							+ "$" + (Long) mCache.getAsObject("userid") + "$"
							+ times + "$"
							+ getResources().getString(R.string.key)));
			HttpClientUtils client = new HttpClientUtils();
			client.get(this, 327, url, params, this);
		} catch (Exception e) {
			Log.e(TAG, "doIsCollection_Error:" + e.toString());
			sendMessageHandler(100);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// chechUserid comes from BaseActivity; only the praise branch uses its result.
		Long userid = chechUserid();
		switch (v.getId()) {
		case R.id.btn_callback: // 返回
			finish();
			break;
		case R.id.read_comment_list: // 评论列表
			Intent intent = new Intent(this, ReadCommentListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putLong("news_id", (info == null)?nid:info.getId());
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.news_praise: // 点赞
			if (userid == null || userid == 0) {
				sendMessageHandler(119);
				intent = new Intent(this, LoginActivity.class);
				bundle = new Bundle();
				bundle.putInt("COMMENT_PARAM", ParametersConstant.COMMENT_PARAM);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				doNewsPraiseSave();
			}
			break;
		case R.id.share_btn:
			try {
				// Sharing works only after a detail reply has supplied a non-empty summary; until
				// then the tap does nothing.
				if(summary!=null&&!"".equals(summary)){
					Intent share_intent = new Intent(this, ShareActivity.class);
					share_intent.putExtra("title", title);
					share_intent.putExtra("summary", summary);
					share_intent.putExtra("picurl", picurl);
					share_intent.putExtra("extShareurl", extShareurl);
					startActivity(share_intent);
				}
			} catch (Exception e) {
				
				Toast.makeText(getApplicationContext(),"分享异常!", 2000).show();
			}
			break;
		case R.id.character_size_btn: // 字体设置
			intent = new Intent(this, FontSizeSelectActivity.class);
			startActivity(intent);
			break;
		case R.id.expert_cotent: // 专家
			if (authorid != 0) {
				intent = new Intent(this, ExpertActivity.class);
				bundle = new Bundle();
				bundle.putLong("author_id", authorid);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		case R.id.collection_btn:
			// A cached userid that is null or 0 counts as logged out. Otherwise isCollection picks
			// save or cancel; it changes only on a successful reply, so taps before that reply
			// repeat the same request.
			if ((Long) mCache.getAsObject("userid") == null
					|| 0 == (Long) mCache.getAsObject("userid")) {
				sendMessageHandler(119);
				intent = new Intent(this, LoginActivity.class);
				bundle = new Bundle();
				bundle.putInt("COMMENT_PARAM",
						ParametersConstant.COMMENT_PARAM);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				if (!isCollection) {
					doUserCollectionList();
				} else {
					doUserCollectionCacel();
				}
			}
			break;
		case R.id.write_comment_layout://写评论
			  if ((Long) mCache.getAsObject("userid")==null||0 == (Long) mCache.getAsObject("userid")) {
					 sendMessageHandler(119);
					 intent =new Intent(this, LoginActivity.class); 
					 bundle =new Bundle(); 
					 bundle.putInt("COMMENT_PARAM",ParametersConstant.COMMENT_PARAM); 
					 intent.putExtras(bundle);startActivity(intent);
				 }
				  else{ 
					  intent=new	  Intent(this,CommentItemActivity.class); 
					  bundle = new Bundle(); 
					  bundle.putLong("news_id",(info == null)?nid :info.getId());
					  intent.putExtras(bundle); 
					  startActivity(intent); 
				  }
			  break;
				 default: 
					 break;
				 }
		
	}
	@Override
	public void requestComplete(Object tag, Object result, boolean isSuccess) {

		if ((Integer) tag == 307) { // 新闻详细
			if (isSuccess) {
				String result_Str = (String) result;
				if (result_Str != null) {
					try {

						JSONObject obj = new JSONObject(result_Str);
						if (obj.optBoolean("breturn")) {
							JSONObject objNews = obj.getJSONObject("object");
							updateNewsDetailsUI(objNews);
						} else {

							AppToast.toastMsgCenter(this,
									"" + obj.optString("errorinfo"),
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
		if ((Integer) tag == 311) { // 点赞
			if (isSuccess) {
				String result_Str = (String) result;
				if (result_Str != null) {
					try {
						JSONObject obj = new JSONObject(result_Str);
						if (obj.optBoolean("breturn")) {
							// A successful praise triggers a full detail re-fetch, which reloads
							// the page and re-runs the favourite check.
							doNewsGetId();
						} else {
							AppToast.toastMsgCenter(this,
									"" + obj.optString("errorinfo"),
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

		if ((Integer) tag == 313) { // 收藏列表
			if (isSuccess) {
				String result_Str = (String) result;
				if (result_Str != null) {
					try {
						JSONObject obj = new JSONObject(result_Str);
						if (obj.optBoolean("breturn")) {
							isCollection = true;
							collect_btn.setBackgroundResource(R.drawable.yishoucang);
						} else {
							AppToast.toastMsgCenter(this,
									"" + obj.optString("errorinfo"),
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
		if ((Integer) tag == 327) { // 是否收藏
			if (isSuccess) {
				String result_Str = (String) result;
				if (result_Str != null) {
					try {
						JSONObject obj = new JSONObject(result_Str);
						if (obj.optBoolean("breturn")) {
							// An "object" value of 1 means the article is already in the user's
							// favourites; anything else, including a missing value, means it is
							// not.
							if (obj.optInt("object") == 1) {
								collect_btn
										.setBackgroundResource(R.drawable.yishoucang);
								isCollection = true;
							} else {
								collect_btn
										.setBackgroundResource(R.drawable.biaoqian);
								isCollection = false;
							}
						} else {

							AppToast.toastMsgCenter(this,
									"" + obj.optString("errorinfo"),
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
		if ((Integer) tag == 328) { // 取消收藏
			if (isSuccess) {
				String result_Str = (String) result;
				if (result_Str != null) {
					try {
						JSONObject obj = new JSONObject(result_Str);
						if (obj.optBoolean("breturn")) {
							isCollection = false;
							collect_btn.setBackgroundResource(R.drawable.biaoqian);
						} else {

							AppToast.toastMsgCenter(this,
									"" + obj.optString("errorinfo"),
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

	@SuppressLint("SimpleDateFormat")
	public void updateNewsDetailsUI(JSONObject jsonObject) {

		try {
			JSONArray jsonArray=jsonObject.optJSONArray("list");
			recommentList.clear();
			if(jsonArray!=null && jsonArray.length()>0){
				for(int i=0;i<jsonArray.length();i++){
					JSONObject obj=(JSONObject)jsonArray.get(i);
					RecommendNewsList info=new RecommendNewsList();
					info.setId(obj.optLong("id"));
					// The related item's title comes from the "rtitle" key, not "title".
					info.setTitle(obj.optString("rtitle"));
					info.setNid(obj.optLong("nid"));
					info.setPicurl(obj.optString("picurl"));
					info.setSectionname(obj.optString("sectionname"));
					info.setReplay(obj.optInt("replay"));
					info.setSectionid(obj.optLong("sectionid"));
					recommentList.add(info);
				}
			}
			JSONObject obj_news = jsonObject.optJSONObject("news");
			authorid = obj_news.optLong("authorid");
			extShareurl = obj_news.optString("ext_shareurl");
			support_account.setText(""
					+ obj_news.optString("praise"));
			comment_account
					.setText("" + obj_news.optString("replay"));
			summary = obj_news.optString("summary");
			detail = new String(obj_news.optString("detail"));
			String url = "file:///android_asset/newsdetail.html";
			// loadUrl returns before the page loads; onPageFinished later reads the fields
			// assigned below.
			news_details.loadUrl(url);
			picurl = HttpClientUtils.detailPicUrl + obj_news.optString("picurl");
			author = obj_news.optString("author");
			title = obj_news.optString("title");
			// publishtime is epoch milliseconds formatted in the device's default time zone; a
			// missing value becomes 0 and formats as the epoch start.
			publishTime = new SimpleDateFormat("yyyy-MM-dd HH:mm")
					.format(new Date(obj_news.optLong("publishtime")));
			doIsCollection(false);
			textview_title.setText(title);
			textview_author.setText(author);
			textview_time.setText(publishTime);

		} catch (Exception ex) {
			sendMessageHandler(100);
		}

	}

	private static String jsEscape(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9') || c == ' '
					|| (c >= 0x80 && c != '\u2028' && c != '\u2029')) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	@Override
	public void sendMessageHandler(int messageCode) {
		Message msg = new Message();
		msg.what = messageCode;
		handler.sendMessage(msg);
	}

	/**
	 * Created without a Looper, so it binds to the thread that builds the activity. Only code 102
	 * does work, a network check; the others are no-ops.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 100:
				break;
			case 101:
				break;
			case 102:
				isNetworkConnected(getApplicationContext());
				break;
			case 103:
				break;
			default:
				break;

			}
		};

	};

	@Override
	public void onResume() {
		super.onResume();
		messageDialog = new MessageDialogUtil(this);
		sharedPreferences = getSharedPreferences("observe", 0);
		editor = sharedPreferences.edit();
		size = sharedPreferences.getInt("font_size", 2);
		isReload=false;
		doNewsGetId(); // 获取新闻详情
	}

}
