/*
 * Shows the signed-in user's comments together with the replies to them, fetched in one signed
 * request of up to 100 entries. onCreate runs setupView, addListener and initData in that order,
 * and initData resets the page and sends the request. The reply arrives in requestComplete under
 * tag 321 and is parsed into UserQuoteMessageInfo rows for a UserQuoteMessageAdapter. Errors are
 * turned into messages for a Handler that shows a toast. Pulling is disabled, so the refresh
 * listener only adjusts page and stops the spinner.
 */
package com.privara.news;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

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

public class UserQuoteActivity extends BaseActivity{
	private static String TAG = "UserQuoteActivity--:";
	private View back_btn;
	public PullToRefreshListView userMessageListView;
	private UserQuoteMessageAdapter userQuoteMessageAdapter;
	private ArrayList<UserQuoteMessageInfo> userQuoteMessageInfo = new ArrayList<UserQuoteMessageInfo>();
	private static final SimpleDateFormat format = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private MessageDialogUtil messageDialog;
	/**
	 * page and pagesize are static, so their values are shared by every instance of this screen;
	 * initData sets page back to 1 on each creation.
	 */
	private static int page = 1;//页码
	private static int pagesize = 100;//每页条数
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_quote);
		setupView();
		// addListener must follow setupView, since it sets the click listener on back_btn, which
		// setupView looks up.
		addListener();
		initData();
	}

	@Override
	public void setupView() {
		back_btn = findViewById(R.id.btn_callback);
		userMessageListView = (PullToRefreshListView) findViewById(R.id.userQuoteListView);
		// DISABLED turns off both pull directions, so pull gestures do not reach the listener
		// below.
		userMessageListView.setMode(PullToRefreshBase.Mode.DISABLED);
		userMessageListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						String label = format.format(new Date());
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								"最后更新时间:" + label);
						if (userMessageListView.isHeaderShown()) {
							page = 1;/* 下拉刷新 */
							 userMessageListView.onRefreshComplete();
						} else {
							page += 1;
							 userMessageListView.onRefreshComplete();
						}
					}
				});
	}

	void initData() {
		messageDialog = new MessageDialogUtil(UserQuoteActivity.this);
		page = 1; // 页码
		doUser_Quote_Replay_List();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_callback:
			finish();
			break;
		default:
			break;
		}
	}

	// 取得用户评论分页列表
	public void doUser_Quote_Replay_List() {
		try {
			Long userid = chechUserid();
			if (userid != null && userid != 0) {
				// 取得response
				Long times = System.currentTimeMillis();
				String user_login_url = getResources().getString(
						R.string.user_quote_replay_list);
				RequestParams params = new RequestParams();
				params.put("uid", userid);
				params.put("page", page);
				params.put("pagesize", pagesize);
				params.put("times", times);
				// MD5 of uid, timestamp and resource key joined by "$"; page and pagesize are not
				// part of the signature.
				params.put("sign", HttpClientUtils.md5(userid + "$" + times
						+ "$" + getResources().getString(R.string.key)));
				Log.i(TAG, "parma:" + params.toString());
				HttpClientUtils client = new HttpClientUtils();
				// 321 tags this request; requestComplete ignores replies with any other tag.
				client.get(UserQuoteActivity.this, 321, user_login_url, params, this);
			} else {
				Intent i = new Intent(UserQuoteActivity.this, LoginActivity.class);
				startActivity(i);
			}
		} catch (Exception e) {
			Log.e(TAG, "doUser_Quote_Replay_List_ERROR:" + e.toString());
			sendMessageHandler(100);
		}
	}

	@Override
	public void requestComplete(Object tag, Object result, boolean complete) {
		// The spinner is stopped before the tag is checked, and only when the list view exists.
		if (userMessageListView != null) {
			userMessageListView.onRefreshComplete();
		}
		if ((Integer) tag == 321) {
			// 结果处理
			if (complete) {
				String result_Str = (String) result;
				if (result_Str != null) {
					try {
						JSONObject obj = new JSONObject(result_Str);
						Log.i(TAG, result_Str);
						if (obj.optBoolean("breturn")) {
							updateUI(obj.optJSONObject("object"));
						} else {
							AppToast.toastMsgCenter(
									UserQuoteActivity.this,
									new StringBuilder().append(
											obj.optString("errorinfo"))
											.toString(), 1500).show();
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

	/**
	 * Each reply appends to userQuoteMessageInfo and builds a new adapter over the whole list, so
	 * handling two replies shows the first reply's rows twice.
	 */
	private void updateUI(JSONObject jsonObject) {
		try {
			JSONArray jsonArray = jsonObject.optJSONArray("list");
			if (jsonArray == null
					|| (jsonArray != null && jsonArray.length() == 0)) {
				AppToast.toastMsgCenter(UserQuoteActivity.this, "没有数据!", 1500).show();
			} else {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = (JSONObject) jsonArray.get(i);

					UserQuoteMessageInfo info = new UserQuoteMessageInfo();
					// Line breaks are stripped from the comment text; addtime is read as epoch
					// milliseconds and formatted with the yyyy-MM-dd HH:mm:ss pattern.
					info.setRef_comtent(obj.optString("filtercontent")
							.replaceAll("\n", "").replace("\r", ""));
					info.setRef_time(format.format(new Date(obj
							.optLong("addtime"))));
					info.setRef_username(obj.optString("username"));
					try {
						// getJSONObject throws when a row has no replay object; the catch leaves
						// the author fields unset and the row is still added.
						info.setAuthor_comment(obj.getJSONObject("replay")
								.optString("filtercontent")
								.replaceAll("\n", "").replace("\r", ""));
						info.setAuthor_time(format.format(new Date(obj
								.getJSONObject("replay").optLong("addtime"))));
						info.setAuthor_username(obj.getJSONObject("replay")
								.optString("username"));
					} catch (Exception e) {
					}
					userQuoteMessageInfo.add(info);
				}
				userQuoteMessageAdapter = new UserQuoteMessageAdapter(
						userQuoteMessageInfo, UserQuoteActivity.this);
				userMessageListView.setAdapter(userQuoteMessageAdapter);
				userQuoteMessageAdapter.notifyDataSetChanged();
			}

		} catch (Exception e) {
			sendMessageHandler(103);
		}

	}

	@Override
	public void addListener() {
		back_btn.setOnClickListener(this);
	}

	@Override
	public void sendMessageHandler(int messageCode) {
		// Posting through the handler runs the toast from handleMessage rather than from the
		// calling code.
		Message msg = new Message();
		msg.what = messageCode;
		handler.sendMessage(msg);
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				AppToast.toastMsgCenter(UserQuoteActivity.this,
						getResources().getString(R.string.LOGIN_FAILED), 1500)
						.show();
				break;
			case 1:
				AppToast.toastMsgCenter(UserQuoteActivity.this,
						getResources().getString(R.string.LOGIN_SUCCESS), 1500)
						.show();
				break;
			// Code 100 (request setup failed) and code 103 (failed or unparsable reply) share the
			// data-parse-error toast.
			case 100:
			case 103:
				AppToast.toastMsgCenter(UserQuoteActivity.this,
						getResources().getString(R.string.DATA_PARSE_ERROR),
						1500).show();
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onResume() {
		super.onResume();
		messageDialog = new MessageDialogUtil(UserQuoteActivity.this);
		
	}
}
