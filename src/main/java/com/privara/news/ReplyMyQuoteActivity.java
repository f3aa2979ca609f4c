/*
 * Shows a paged, pull-to-refresh list of messages that quote the signed-in user's comments.
 * onCreate builds the views, wires the back button, then requests page 1. Each request is a signed
 * GET tagged 321 whose response returns through requestComplete, and updateUI turns the JSON list
 * into UserQuoteMessageInfo items and rebinds the adapter. Pulling down resets to page 1 and
 * clears the list; pulling up asks for the next page and appends. Failures are posted as codes to
 * the handler, which shows a toast.
 */
package com.privara.news;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.base.supertoasts.util.AppToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorrolor.observe.adapter.UserQuoteMessageAdapter;
import com.dorrolor.observe.entity.UserQuoteMessageInfo;
import com.dorrolor.observe.util.BaseActivity;
import com.dorrolor.observe.util.HttpClientUtils;
import com.dorrolor.observe.util.MessageDialogUtil;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReplyMyQuoteActivity extends BaseActivity {
	private View back_btn;
	/**
	 * Page number sent with each request. Being static, it is shared by every instance of this
	 * activity; initData resets it to 1.
	 */
	private static int page = 1;
	private static int pagesize = 8;
	private static String TAG = "ReplyMyQuoteActivity--:";
	private MessageDialogUtil messageDialog;
	private TextView titleTextView;
	/**
	 * Formats both the refresh label and each item's time. addtime is passed to new Date, so it is
	 * read as epoch milliseconds.
	 */
	private static final SimpleDateFormat format = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	/**
	 * Items gathered across pages: replaced by a new list on pull-down, appended to in updateUI.
	 */
	private ArrayList<UserQuoteMessageInfo> userQuoteMessageInfo = new ArrayList<UserQuoteMessageInfo>();
	private UserQuoteMessageAdapter userQuoteMessageAdapter;
	public PullToRefreshListView userMessageListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reply_my_quote);
		setupView();
		addListener();
		initData();
	}

	@Override
	public void setupView() {
		titleTextView = (TextView) findViewById(R.id.textView1);
		titleTextView.setText("@我的");
		back_btn = findViewById(R.id.btn_callback);
		userMessageListView = (PullToRefreshListView) findViewById(R.id.userQuoteListView);
		// BOTH enables the pull-down header and the pull-up footer; onRefresh tells them apart
		// with isHeaderShown.
		userMessageListView.setMode(PullToRefreshBase.Mode.BOTH);
		userMessageListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = format.format(new Date());
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel("最后更新时间:" + label);
						// Pull-down: restart at page 1 and empty the list before requesting, so
						// the response replaces the old items. Otherwise page goes from, say, 1 to
						// 2 and the response is appended. onRefreshComplete runs before the
						// request, so the indicator closes without waiting for data.
						if(userMessageListView.isHeaderShown()) {
							page=1;
							userMessageListView.onRefreshComplete();
							userQuoteMessageInfo = new ArrayList<UserQuoteMessageInfo>();
							doUser_Quote_Replay_List();
						} else {
							page=page+1;
							userMessageListView.onRefreshComplete();
							doUser_Quote_Replay_List();
						}
					}
				});

	}

	/**
	 * 初始化数据 获得@我的列表
	 */
	void initData() {
		messageDialog = new MessageDialogUtil(this);
		page = 1;
		doUser_Quote_Replay_List();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_callback: {
			// The back button closes this screen.
			finish();
			break;

		}
		}

	}

	/**
	 * 获得@我的列表
	 */
	public void doUser_Quote_Replay_List() {
		try {
			Long userid = chechUserid();
			// A null or 0 user id opens LoginActivity instead of sending any request.
			if (userid == null || userid == 0) {
				Intent intent = new Intent(ReplyMyQuoteActivity.this,
						LoginActivity.class);
				startActivity(intent);
			} else {
				Long times = System.currentTimeMillis();
				String user_login_url = getResources().getString(
						R.string.user_quote_replay_list);
				RequestParams params = new RequestParams();
				params.put("uid", userid);
				params.put("page", page);
				params.put("pagesize", pagesize);
				params.put("times", times);
				// The signature is md5 of uid, times and the resource key joined by "$". For uid
				// 42 and times 1000 it hashes "42$1000$" followed by the key.
				params.put("sign", HttpClientUtils.md5(userid + "$" + times
						+ "$" + getResources().getString(R.string.key)));
				Log.i(TAG, "parma:" + params.toString());
				HttpClientUtils client = new HttpClientUtils();
				// Tag 321 routes the response to the matching case in requestComplete, with this
				// activity as the callback.
				client.get(ReplyMyQuoteActivity.this, 321, user_login_url,
						params, this);

			}
		} catch (Exception e) {
			// Any exception while building the request posts code 100, shown as the data-parse
			// toast.
			Log.e(TAG, "doUser_Quote_Replay_List_ERROR:" + e.toString());
			sendMessageHandler(100);
		}

	}

	@Override
	public void requestComplete(Object tag, Object result,
			boolean requestSuccess) {
		// The tag is cast to Integer, so every callback reaching here must carry an Integer tag.
		int t = (Integer) tag;
		switch (t) {
		case 321:
			if (requestSuccess) {
				String resultString = (String) result;
				// A null body leaves the screen unchanged, with no toast.
				if (resultString != null) {
					try {
						JSONObject obj = new JSONObject(resultString);
						Log.i(TAG, resultString);
						boolean breturn = obj.optBoolean("breturn");
						if (breturn == true) {
							// If "object" is absent, this is null and updateUI throws inside its
							// own try, posting 103.
							JSONObject jsonObject = obj.optJSONObject("object");
							updateUI(jsonObject);
						} else {
							String errorinfo = obj.optString("errorinfo");
							AppToast.toastMsgCenter(
									ReplyMyQuoteActivity.this, errorinfo+"",
									1500).show();
						}
					} catch (Exception e) {

						sendMessageHandler(103);

					}
				}
			} else {
				sendMessageHandler(103);
				// error

			}
			break;
		default:

			break;
		}
	}

	/**
	 * 更新用户UI.
	 */
	private void updateUI(JSONObject jsonObject) {
		try {

			ArrayList<UserQuoteMessageInfo> userQuoteMessageInfoTemp = new ArrayList<UserQuoteMessageInfo>();
			JSONArray jsonArray = jsonObject.optJSONArray("list");
			// A missing or empty list only toasts "no data"; the items already shown and the
			// adapter stay as they were.
			if (jsonArray == null || (jsonArray != null && jsonArray.length() == 0)) {
				AppToast.toastMsgCenter(ReplyMyQuoteActivity.this,
						"没有数据!", 1500)
						.show();
			} else {
				for (int i = 0; i < jsonArray.length(); i++) {
					// A non-object entry fails this cast and posts 103, dropping the whole page.
					JSONObject obj = (JSONObject) jsonArray.get(i);
					UserQuoteMessageInfo uinfo = new UserQuoteMessageInfo();
					uinfo.setId(obj.optLong("id"));
					uinfo.setUid(obj.optLong("uid"));
					uinfo.setRef_comtent(obj.optString("filtercontent"));
					uinfo.setRef_time( format.format(new Date(obj.optLong("addtime"))));				
					uinfo.setRef_username(obj.optString("username"));
					// replay is the user's own comment that this one quoted.
					JSONObject replay = obj.optJSONObject("replay");
					// Without a replay object the author fields are simply left unset.
					if (replay != null) {
						uinfo.setAuthor_comment(replay.optString("filtercontent"));
						uinfo.setAuthor_time(format.format(new Date(replay.optLong("addtime"))));
						uinfo.setAuthor_username(replay.optString("username"));
					}
					userQuoteMessageInfoTemp.add(uinfo);
				}
				userQuoteMessageInfo.addAll(userQuoteMessageInfoTemp);
				// A new adapter over the whole accumulated list is set after every page.
				userQuoteMessageAdapter = new UserQuoteMessageAdapter(userQuoteMessageInfo,ReplyMyQuoteActivity.this);
				userMessageListView.setAdapter(userQuoteMessageAdapter);
				userQuoteMessageAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {

			sendMessageHandler(103);
		}
	}

	@Override
	public void addListener() {
		back_btn.setOnClickListener(ReplyMyQuoteActivity.this);
	}

	@Override
	public void sendMessageHandler(int messageCode) {
		Message msg = new Message();
		msg.what = messageCode;
		// The handler was created during construction, so these messages are handled on the main
		// thread, where toasts can be shown.
		handler.sendMessage(msg);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume creates a fresh dialog helper, replacing the one made in initData.
		messageDialog = new MessageDialogUtil(this);

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				AppToast.toastMsgCenter(
						ReplyMyQuoteActivity.this,
						getResources().getString(
								R.string.LOGIN_FAILED), 1500)
						.show();
				break;
			}
			case 1: {
				AppToast.toastMsgCenter(
						ReplyMyQuoteActivity.this,
						getResources().getString(
								R.string.LOGIN_SUCCESS), 1500)
						.show();
				break;
			}

			// 103 (failed request or bad response) and 100 (failed request setup) both show the
			// data-parse error.
			case 103:
			case 100: {
				AppToast
						.toastMsgCenter(ReplyMyQuoteActivity.this,
								getResources().getString(
										R.string.DATA_PARSE_ERROR),
								1500).show();
				break;
			}
			}
		}
	};
}
