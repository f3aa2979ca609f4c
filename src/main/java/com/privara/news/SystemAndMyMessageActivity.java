/*
 * Shows a two-tab message screen, system messages and friend messages, and loads each tab page by
 * page from the server. setupView fills the unread badges from the Intent extras and wires
 * pull-to-refresh; onClick switches tabs; initData starts the first system load. The doMessage_*
 * methods send requests with a sign over the user id, the timestamp and the key resource, and
 * requestComplete routes each reply by tag and current tab into the list builders. The static page
 * and tab flag are shared by all of these. Errors are turned into handler codes that show toasts,
 * and the inner adapter sends accept/reject requests for friend applications, then reloads page 1.
 */
package com.privara.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.supertoasts.util.AppToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorrolor.observe.adapter.MyFriendMessageAdapter;
import com.dorrolor.observe.entity.MyFriendMessageInfo;
import com.dorrolor.observe.entity.SystemMessageInfo;
import com.dorrolor.observe.util.BaseActivity;
import com.dorrolor.observe.util.HttpAysnTaskInterface;
import com.dorrolor.observe.util.HttpClientUtils;
import com.dorrolor.observe.util.MessageDialogUtil;
import com.dorrolor.observe.view.GifMovieView;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class SystemAndMyMessageActivity extends BaseActivity {
	private static String TAG = "SystemAndMyMessageActivity--:";
	private MessageDialogUtil messageDialog;
	/**
	 * One static formatter serves both the pull-to-refresh label and every row time built from the
	 * server's addtime.
	 */
	private final static SimpleDateFormat format = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	/**
	 * 1-based page sent with each list request. It is shared by both tabs and reset to 1 on a tab
	 * switch, a header pull, the first load and a successful accept/reject.
	 */
	private static int page = 1;

	private static int pagesize = 20;

	/**
	 * True while the system tab is selected. It picks which request a refresh sends and which
	 * reply requestComplete accepts. Being static, it survives across instances, so initData sets
	 * it back to true.
	 */
	private static boolean isSysMessageRefresh = true;

	/**
	 * Rows gathered so far for the system tab. Replies append to this list, and a restart replaces
	 * or clears it first.
	 */
	private ArrayList<SystemMessageInfo> systemMessageInfo = new ArrayList<SystemMessageInfo>();

	private ArrayList<MyFriendMessageInfo> myFriendMessageInfo = new ArrayList<MyFriendMessageInfo>();

	private View back_btn;
	private View friend_text_message;
	private TextView sys_text;
	private TextView friends_text;

	private TextView un_read_count_sys;
	private TextView un_read_count_friend;

	private View un_read_count_sys_layout;
	private View un_read_count_friend_layout;

	private View system_text_message;

	private GifMovieView loading;

	public PullToRefreshListView messageListView;
	public SystemMessageAdapter systemMessageAdapter;

	public MyFriendMessageAdapter myFriendMessageAdapter;

	/**
	 * setupView must run before addListener and initData, because both use the views it looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_and_my_msg);
		getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setupView();
		addListener();
		initData();
	}

	@Override
	public void setupView() {
		back_btn = findViewById(R.id.btn_callback);

		un_read_count_sys_layout = findViewById(R.id.un_read_count_sys_layout);
		un_read_count_friend_layout = findViewById(R.id.un_read_count_friend_layout);
		un_read_count_sys = (TextView) findViewById(R.id.un_read_count_sys);
		un_read_count_friend = (TextView) findViewById(R.id.un_read_count_friend);

		// The friend unread count defaults to 0 when the extra is absent.
		int unreadmsg = this.getIntent().getIntExtra("unreadmsg", 0); // 未读
																		// 好友消息
		String message_account_str = this.getIntent().getStringExtra(
				"message_account"); // 好友消息 和 系统消息

		// A missing or empty total becomes "0" so that Integer.valueOf gets a number.
		if (message_account_str == null || "".equals(message_account_str)) {
			message_account_str = "0";
		}

		// The system unread count is the total minus the friend count; for example, total "12" and
		// unreadmsg 5 give a system badge of 7.
		int message_account = Integer.valueOf(message_account_str); // 未读
																		// 消息
																		// 总数

		int unreadsys = message_account - unreadmsg; // 未读 系统消息数

		// 显示系统 未读 消息数
		try {
			// Zero hides the badge, and 100 or more is shown as "99+": 150 gives "99+", while 42
			// gives "42".
			if (unreadsys == 0) {
				un_read_count_sys_layout.setVisibility(View.GONE);
			} else {
				if (unreadsys != 0) {
					un_read_count_sys_layout.setVisibility(View.VISIBLE);

					if (unreadsys >= 100) {
						un_read_count_sys.setText("99+");
					} else {
						un_read_count_sys.setText(unreadsys
								+ "");
					}
				}
			}

		} catch (Exception ex) {
			// If setting the badge throws, the badge is hidden instead.
			un_read_count_sys_layout.setVisibility(View.GONE);
		}

		try {
			if (unreadmsg == 0) {
				un_read_count_friend_layout.setVisibility(View.GONE);
			} else {
				if (unreadmsg != 0) {
					un_read_count_friend_layout
							.setVisibility(View.VISIBLE);

					if (unreadmsg >= 100) {
						un_read_count_friend.setText("99+");
					} else {
						un_read_count_friend.setText(unreadmsg
								+ "");
					}
				}
			}

		} catch (Exception ex) {
			un_read_count_friend_layout.setVisibility(View.GONE);
		}
		sys_text = (TextView) findViewById(R.id.sys_text);
		friends_text = (TextView) findViewById(R.id.friends_text);

		loading = (GifMovieView) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
		system_text_message = findViewById(R.id.system_text_message);
		friend_text_message = findViewById(R.id.friend_text_message);
		
		system_text_message.setBackgroundResource(R.drawable.system_msg_and_friend_title_blue);
		friend_text_message.setBackgroundResource(R.drawable.system_msg_and_friend_title_gray);

		messageListView = (PullToRefreshListView) findViewById(R.id.messageListView);

		// 加载更多监听事件;
		loading.setVisibility(View.VISIBLE);
		// The list stays hidden behind the loading view until requestComplete handles the first
		// reply.
		messageListView.setVisibility(View.GONE);
		// BOTH enables a header pull and a footer pull, and the listener tells them apart with
		// isHeaderShown.
		messageListView.setMode(PullToRefreshBase.Mode.BOTH);
		messageListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{
			// 下拉刷新 / 上拉加载更多
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = format.format(new Date());
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						"最后更新时间:" + label);
				// A header pull restarts at page 1 with a fresh list. A footer pull advances the
				// page and appends to the current list; for example, two footer pulls after the
				// first load request page 3.
				if (messageListView.isHeaderShown()) {
		
					if (isSysMessageRefresh) {
						
						page = 1;
						systemMessageInfo = new ArrayList<SystemMessageInfo>();
						doMessage_System_Friend_Deal();
					} else {
						page = 1;
						myFriendMessageInfo = new ArrayList<MyFriendMessageInfo>();
						doMessage_List();
					}
				} else {
					page += 1;
					if (isSysMessageRefresh) {
						doMessage_System_Friend_Deal();
					} else {
						doMessage_List();
					}
				}
			}
		});

		messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// On the system tab a tap only hides the badge, because accept and reject happen
				// through the row buttons.
				if (isSysMessageRefresh) {// 系统消息

					un_read_count_sys_layout.setVisibility(View.GONE);

				} else {

					// 好友消息
					un_read_count_friend_layout
							.setVisibility(View.GONE);

					// The cast relies on the friend tab's adapter holding MyFriendMessageInfo
					// rows.
					MyFriendMessageInfo myFriendMsg_info_item = (MyFriendMessageInfo) parent
							.getItemAtPosition(position);
					Long fuid = myFriendMsg_info_item.getFuid();// 好友用户id
					// Opens the conversation with the friend's id, the user's own id and the
					// friend's nickname.
					Intent intent = new Intent(SystemAndMyMessageActivity.this,
							ReadMyFriendMsgListActivity.class);
					intent.putExtra("fuid", fuid);
					intent.putExtra("uid", myFriendMsg_info_item.getUid()); // 自己
																				// 用户id
					intent.putExtra("fnickname",
							myFriendMsg_info_item.getFnickname()); // 好友 昵称
					startActivity(intent);
				}

			}

		});
	}

	@Override
	public void addListener() {
		system_text_message.setOnClickListener(this);
		friend_text_message.setOnClickListener(this);
		back_btn.setOnClickListener(this);
	}

	/**
	 * Resets the shared static state before the first system page is requested.
	 */
	void initData() {
		messageDialog = new MessageDialogUtil(this);
		isSysMessageRefresh = true;
		page = 1;
		doMessage_System_Friend_Deal();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.system_text_message:
			un_read_count_sys_layout.setVisibility(View.GONE);
			sys_text.setText("系统信息");
			friends_text.setText("好友信息");
			sys_text.setTextColor(Color.WHITE);
			friends_text.setTextColor(Color.BLACK);
			system_text_message.setBackgroundColor(Color.TRANSPARENT);
			friend_text_message.setBackgroundColor(Color.TRANSPARENT);

			system_text_message.setBackgroundResource(R.drawable.system_msg_and_friend_title_blue);
			friend_text_message.setBackgroundResource(R.drawable.system_msg_and_friend_title_gray);

		
			// The tab flag must be set before the request so that requestComplete accepts the 323
			// reply.
			isSysMessageRefresh = true;
			page = 1;
			myFriendMessageInfo = new ArrayList<MyFriendMessageInfo>();
			systemMessageInfo.clear();
			// An empty adapter clears the previous tab's rows at once; the reply later installs a
			// SystemMessageAdapter.
			myFriendMessageAdapter = new MyFriendMessageAdapter(
					myFriendMessageInfo, SystemAndMyMessageActivity.this);
			messageListView.setAdapter(myFriendMessageAdapter);
			myFriendMessageAdapter.notifyDataSetChanged();
			doMessage_System_Friend_Deal();
			break;
		case R.id.friend_text_message:
			un_read_count_friend_layout.setVisibility(View.GONE);
			sys_text.setText("系统信息");
			sys_text.setTextColor(Color.BLACK);
			friends_text.setText("好友信息");
			friends_text.setTextColor(Color.WHITE);
			system_text_message.setBackgroundColor(Color.TRANSPARENT);
			friend_text_message.setBackgroundColor(Color.TRANSPARENT);

			friend_text_message.setBackgroundResource(R.drawable.system_msg_and_friend_title_blue);
			system_text_message.setBackgroundResource(R.drawable.system_msg_and_friend_title_gray);

			isSysMessageRefresh = false;
			page = 1;
			systemMessageInfo = new ArrayList<SystemMessageInfo>();
			myFriendMessageInfo.clear();
			// Same clearing as the system tab, here with an empty system adapter until the 319
			// reply builds the friend adapter.
			systemMessageAdapter = new SystemMessageAdapter(systemMessageInfo,
					SystemAndMyMessageActivity.this);
			messageListView.setAdapter(systemMessageAdapter);
			systemMessageAdapter.notifyDataSetChanged();
			doMessage_List();
			break;
		case R.id.btn_callback:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Renders system rows and handles each row's accept/reject buttons; it is also the callback
	 * for its own 318 request.
	 */
	class SystemMessageAdapter extends BaseAdapter implements
			HttpAysnTaskInterface {

		private static final String TAG = "SystemMessageAdapter";
		private ArrayList<SystemMessageInfo> data;
		private Context context;
		private LayoutInflater layoutInflater;

		public SystemMessageAdapter(ArrayList<SystemMessageInfo> data,
				Context context) {
			this.context = context;
			this.data = data;
			layoutInflater = LayoutInflater.from(context);
			// Constructing an adapter also replaces the activity's messageDialog.
			messageDialog = new MessageDialogUtil(context);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			// A new row is inflated on every call, and convertView is not reused.
			View view = layoutInflater.inflate(R.layout.system_msg_list_item,
					null);
			TextView username = (TextView) view.findViewById(R.id.username);// 用户名称
			TextView apply_time = (TextView) view
					.findViewById(R.id.apply_time);// 申请时间

			TextView reason_text = (TextView) view
					.findViewById(R.id.reason_text);

			View user_operate = view.findViewById(R.id.user_operate);

			View reason_text_layout = view
					.findViewById(R.id.reason_text_layout);

			// Line breaks are stripped so the nickname stays on one line.
			username.setText(data.get(position).getFnickname().replaceAll("\n", "").replaceAll("\r", "") + "");
			apply_time.setText(data.get(position).getTime() + "");
			long itype = data.get(position).getItype();

			
			Log.e(TAG, itype+"");
			// Type 2 shows the detail text. For other types, a handled message (bdeal "1") shows
			// agreed when dealresult is 1 and rejected otherwise, and an unhandled one shows the
			// accept/reject buttons.
			if (itype == 2) {
				user_operate.setVisibility(View.GONE);
				reason_text_layout.setVisibility(View.VISIBLE);
				reason_text.setText(data.get(position).getDetail().replaceAll("\n", "").replaceAll("\r", "") + "");
			} else {
				if ("1".equals(data.get(position).getBdeal() + "")) {
					user_operate.setVisibility(View.GONE);
					reason_text_layout.setVisibility(View.VISIBLE);
					if (1 == data.get(position).getDealresult()) {
						reason_text.setText("已同意!");
					} else {
						reason_text.setText("已拒绝!");
					}
				} else {
					user_operate.setVisibility(View.VISIBLE);
					reason_text_layout.setVisibility(View.GONE);
				}
			}

			View add_be_friends = view.findViewById(R.id.add_be_friends);
			View reject_be_friend = view.findViewById(R.id.reject_be_friend);

			final int location = position;

			add_be_friends.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Pressing either button hides the badge of the tab currently selected.
					if (isSysMessageRefresh) {
						un_read_count_sys_layout.setVisibility(View.GONE);

					} else {
						un_read_count_friend_layout
								.setVisibility(View.GONE);
					}
					doOperator(location, 1);
				}
			});

			reject_be_friend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isSysMessageRefresh) {
						un_read_count_sys_layout.setVisibility(View.GONE);
					} else {
						un_read_count_friend_layout
								.setVisibility(View.GONE);
					}
					doOperator(location, 2);
				}
			});

			return view;
		}

		/**
		 * result is 1 for accept and 2 for reject, and the message id identifies which application
		 * is answered.
		 */
		void doOperator(int position, int result) {
			try {

				Long times = System.currentTimeMillis();
				final String url = context.getResources().getString(
						R.string.message_system_friend_deal);
				RequestParams params = new RequestParams();
				params.put("mid", data.get(position).getId());
				params.put("result", result);
				params.put("times", times);
				// The sign joins the message id, the timestamp and the key resource with "$", so
				// the timestamp sent must be the same value used here.
				params.put(
						"sign",
						HttpClientUtils.md5(data.get(position).getId() + "$"
								+ times
								+ "$"
								+ context.getResources().getString(R.string.key)));
				HttpClientUtils client = new HttpClientUtils();
				// Tag 318 routes the reply to this adapter's requestComplete, not to the
				// activity's.
				client.get(context, 318, url, params, this);

			} catch (Exception e) {
				Log.e(TAG, "doOperator_Error:" + e.toString());
				Toast.makeText(context, "数据格式错误!", 1000).show();

			}
		}

		@Override
		public void requestComplete(Object tag, Object result, boolean complete) {
			if (((Integer) tag).intValue() == 318) {
				if (complete) {
					String result_Str = (String) result;
					if (result_Str != null) {
						try {
							JSONObject obj = new JSONObject(result_Str);
							Log.e(TAG, result_Str);
							// On success the system list is restarted from page 1 so the handled
							// row shows its new state.
							if (obj.optBoolean("breturn")) {
								Toast.makeText(context, "操作成功!", 1500).show();
								page = 1;
								systemMessageInfo = new ArrayList<SystemMessageInfo>();
								doMessage_System_Friend_Deal();
							} else {
								Toast.makeText(
										context,
										obj.optString("errorinfo")
												+ "", 1500)
										.show();
							}
						} catch (Exception e) {
							Toast.makeText(context, "网络异常!", 1500).show();
						}
					}
				} else {
					Toast.makeText(context, "网络异常!", 1500).show();
				}
			}
		}
	}

	/**
	 * Requests one page of friend messages with tag 319. The loading view is shown even when the
	 * login screen is opened instead.
	 */
	private void doMessage_List() {
		try {
			loading.setVisibility(View.VISIBLE);
			messageListView.setVisibility(View.GONE);
			Long userid = chechUserid();

			// With no user id, or id 0, the login screen opens and no request is sent.
			if (userid == null || userid.longValue() == 0) {
				Intent i = new Intent(SystemAndMyMessageActivity.this,
						LoginActivity.class);
				startActivity(i);
			} else {
				Long times = System.currentTimeMillis();
				String url = getResources().getString(R.string.message_list);
				RequestParams params = new RequestParams();
				params.put("uid", userid);
				params.put("page", page);
				params.put("pagesize", pagesize);
				params.put("times", times);
				params.put(
						"sign",
						HttpClientUtils.md5(userid
								+ "$"
								+ times
								+ "$"
								+ getResources().getString(
										R.string.key)));
				Log.i(TAG, "parma:" + params.toString());
				HttpClientUtils client = new HttpClientUtils();
				client.get(this, 319, url, params, this);
			}
		} catch (Exception e) {
			Log.e(TAG, "doMessage_List_Error:" + e.toString());
			// Any exception while building the request is reported as code 100.
			sendMessageHandler(100);
		}
	}

	/**
	 * 加载系统消息
	 */
	public void doMessage_System_Friend_Deal() {
		// Requests one page of system messages with tag 323, using the same sign scheme as the
		// friend list.
		try {
			Long userid = chechUserid();

			if (userid == null || userid.longValue() == 0) {
				Intent i = new Intent(SystemAndMyMessageActivity.this,
						LoginActivity.class);
				startActivity(i);
			} else {
				loading.setVisibility(View.VISIBLE);
				messageListView.setVisibility(View.GONE);
				Long times = System.currentTimeMillis();
				String url = getResources().getString(
						R.string.message_system_list);
				RequestParams params = new RequestParams();
				params.put("uid", userid);
				params.put("page", page);
				params.put("pagesize", pagesize);
				params.put("times", times);
				params.put(
						"sign",
						HttpClientUtils.md5(userid
								+ "$"
								+ times
								+ "$"
								+ getResources().getString(
										R.string.key)));
				Log.i(TAG, "parma:" + params.toString());
				HttpClientUtils client = new HttpClientUtils();
				client.get(this, 323, url, params, this);
			}
		} catch (Exception e) {
			Log.e(TAG, "doNewsReplayAdd_Error:" + e.toString());
			sendMessageHandler(100);
		}
	}

	@Override
	public void requestComplete(Object tag, Object result, boolean complete) {
		// A reply is handled only when its tag matches the selected tab, so a late reply from the
		// tab the user left cannot fill the current list.
		if (((Integer) tag).intValue() == 323 && isSysMessageRefresh) {
			messageListView.setVisibility(View.VISIBLE);
			// Ends the pull animation, whether it came from a header or a footer pull.
			messageListView.onRefreshComplete();
			loading.setVisibility(View.GONE);
			if (complete) {
				String result_Str = (String) result;
				if (result_Str != null) {
					try {
						JSONObject obj = new JSONObject(result_Str);
						Log.i(TAG, result_Str);
						// breturn false shows the server's errorinfo; a parse failure or a failed
						// request shows code 103.
						if (obj.optBoolean("breturn")) {
							doRefreshMessageListView(obj
									.getJSONObject("object"));

						} else {
							AppToast.toastMsgCenter(
							SystemAndMyMessageActivity.this ,
							obj.optString("errorinfo") + "", 1500).show();
						}
					} catch (Exception e) {
						sendMessageHandler(103);
					}
				}
			} else {
				sendMessageHandler(103);
			}
		}

		if (((Integer) tag).intValue() == 319 && !isSysMessageRefresh) {
			messageListView.setVisibility(View.VISIBLE);
			messageListView.onRefreshComplete();
			loading.setVisibility(View.GONE);
			if (complete) {
				String result_Str = (String) result;
				if (result_Str != null) {
					try {
						JSONObject obj = new JSONObject(result_Str);
						Log.i(TAG, result_Str);
						if (obj.optBoolean("breturn")) {
							doFriendsMessageListView(obj
									.getJSONObject("object"));

						} else {
							AppToast.toastMsgCenter(
							SystemAndMyMessageActivity.this ,
							obj.optString("errorinfo") + "", 1500).show();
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
	 * Parses object.list into system rows, appends them and installs a new adapter over the whole
	 * list.
	 */
	private void doRefreshMessageListView(final JSONObject jsonObject) {
		try {
			JSONArray jsonArray = jsonObject.optJSONArray("list");
			// A missing or empty list shows code 127 and leaves the existing rows untouched, so a
			// footer pull past the last page only shows that toast.
			if (jsonArray == null || (jsonArray != null && jsonArray.length() == 0)) {
				sendMessageHandler(127);
			} else {
				ArrayList<SystemMessageInfo> systemMessageInfoTemp = new ArrayList<SystemMessageInfo>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = (JSONObject) jsonArray.get(i);
					SystemMessageInfo info = new SystemMessageInfo();
					info.setId(obj.optLong("id"));
					info.setUid(obj.optLong("uid"));
					info.setItype(obj.optLong("itype"));
					info.setFuid(obj.optLong("fuid"));
					info.setNickname(obj.optString("nickname"));
					info.setDetail(obj.optString("detail"));
					info.setDealresult(obj.optLong("dealresult"));
					info.setBdeal(obj.optString("bdeal"));
					info.setFnickname(obj.optString("fnickname"));
					info.setReason(obj.optString("reason"));
					// addtime is milliseconds since the epoch; if it is missing, optLong gives 0
					// and the row shows the epoch time.
					info.setTime(format.format(new Date(obj.optLong("addtime"))));
					systemMessageInfoTemp.add(info);
				}
				// Appending to the shared list keeps earlier pages when a footer pull loads more.
				systemMessageInfo.addAll(systemMessageInfoTemp);
				systemMessageAdapter = new SystemMessageAdapter(
						systemMessageInfo, SystemAndMyMessageActivity.this);
				messageListView.setAdapter(systemMessageAdapter);
				systemMessageAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			sendMessageHandler(103);
		}
	}

	/**
	 * Same parse-and-append flow for friend rows, which also carry the head picture url.
	 */
	private void doFriendsMessageListView(final JSONObject jsonObject) {
		try {
			JSONArray jsonArray = jsonObject.optJSONArray("list");
			if (jsonArray == null || (jsonArray != null && jsonArray.length() == 0)) {
				sendMessageHandler(127);
			} else {
				ArrayList<MyFriendMessageInfo> myFriendMessageInfoTemp = new ArrayList<MyFriendMessageInfo>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = (JSONObject) jsonArray.get(i);
					MyFriendMessageInfo info = new MyFriendMessageInfo();
					info.setId(obj.optLong("id"));
					info.setUid(obj.optLong("uid"));
					info.setFuid(obj.optLong("fuid"));
					info.setNickname(obj.optString("nickname"));
					info.setDetail(obj.optString("detail"));
					info.setFnickname(obj.optString("fnickname"));
					info.setTime(format.format(new Date(obj.optLong("addtime"))));
					info.setHeadpicurl(obj.optString("headpicurl"));
					myFriendMessageInfoTemp.add(info);
				}
				myFriendMessageInfo.addAll(myFriendMessageInfoTemp);
				myFriendMessageAdapter = new MyFriendMessageAdapter(
						myFriendMessageInfo, SystemAndMyMessageActivity.this);
				messageListView.setAdapter(myFriendMessageAdapter);
				myFriendMessageAdapter.notifyDataSetChanged();

			}
		} catch (Exception e) {
			sendMessageHandler(103);
		}
	}

	/**
	 * Created with the activity on the main thread, so toasts triggered by sendMessageHandler run
	 * there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (messageDialog == null) {
				messageDialog = new MessageDialogUtil(
						SystemAndMyMessageActivity.this);
			}
			// Each known code shows its string resource; any other code shows nothing.
			switch (msg.what) {
			case 100: // 数据格式错误
				
				AppToast.toastMsgCenter(
						SystemAndMyMessageActivity.this,
						SystemAndMyMessageActivity.this
								.getString(R.string.DATA_PARSE_ERROR), 1500).show();
				break;
			case 102: // 网络异常
				
				AppToast.toastMsgCenter(
						SystemAndMyMessageActivity.this,
						SystemAndMyMessageActivity.this
								.getString(R.string.INTENET_ERROR), 1500).show();
				break;
			case 103: // 服务器返回请求异常
				
				AppToast.toastMsgCenter(
						SystemAndMyMessageActivity.this,
						SystemAndMyMessageActivity.this
								.getString(R.string.SERVER_RESPONSE_ERROR), 1500).show();
				break;
			case 118:

				AppToast.toastMsgCenter(
						SystemAndMyMessageActivity.this,
						SystemAndMyMessageActivity.this
								.getString(R.string.RELEASE_SUCCESSFULLY), 1500).show();
				break;
			case 120:
				AppToast.toastMsgCenter(
						SystemAndMyMessageActivity.this,
						SystemAndMyMessageActivity.this
								.getString(R.string.NO_RELATIVE_COMMENTS_ABOUT_CURRENT_NEWS), 1500).show();
				break;
			case 121:
				AppToast.toastMsgCenter(
						SystemAndMyMessageActivity.this,
						SystemAndMyMessageActivity.this
								.getString(R.string.NO_MORE_NEWS_COMMENTS), 1500).show();

				break;
			case 124:
			
				AppToast.toastMsgCenter(
						SystemAndMyMessageActivity.this,
						SystemAndMyMessageActivity.this
								.getString(R.string.CAN_NOT_ADD_SELF_AS_FRIEND), 1500).show();

				break;
			case 127:
				
				AppToast.toastMsgCenter(
						SystemAndMyMessageActivity.this,
						SystemAndMyMessageActivity.this
								.getString(R.string.NO_MORE_MESSAGE), 1500).show();

				break;
			
			}

		}
	};

	@Override
	public void sendMessageHandler(int messageCode) {
		// The code travels as msg.what and is handled later by the handler, not in this call.
		Message msg = new Message();
		msg.what = messageCode;
		handler.sendMessage(msg);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// messageDialog is rebuilt here and in the adapter constructor so it refers to a live
		// context.
		messageDialog = new MessageDialogUtil(
				SystemAndMyMessageActivity.this);
	}
}
