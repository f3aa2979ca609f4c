/*
 * Runs a comment screen whose pull-to-refresh list accepts gestures from both ends and only
 * adjusts paging state, while the send button checks for a logged-in user and non-empty text.
 * page, pageindex and isRefresh are static, so every instance of this class shares them and they
 * keep their values after the activity closes. The required order is setupView, then addListener,
 * because addListener attaches to the views that setupView finds, and then initData, which puts
 * page back to 1. onResume creates a fresh MessageDialogUtil each time, so on first start the one
 * made in initData is replaced at once.
 */
package com.privara.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;

import com.base.supertoasts.util.AppToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorrolor.observe.adapter.ReadCommentAdapter;
import com.dorrolor.observe.constant.ParametersConstant;
import com.dorrolor.observe.entity.ReadCommentInfo;
import com.dorrolor.observe.util.BaseActivity;
import com.dorrolor.observe.util.MessageDialogUtil;

import java.util.ArrayList;
import java.util.Date;

/**
 * 评论界面
 *
 */
public class UserMessageActivity_BAK extends BaseActivity {

	private static String TAG = "UserMessageActivity--:";
	/**
	 * Being static, this counter carries over into the next opening of the screen unless initData
	 * resets it.
	 */
	private static int page = 1;
	private static int pageindex = 8;
	private static boolean isRefresh = true;
	private Long news_id;// 文章Id
	private ReadCommentAdapter readCommentAdapter;
	private EditText commentText;
	private View back_btn;
	private View send_message_btn;
	private MessageDialogUtil messageDialog;
	private ArrayList<ReadCommentInfo> readCommentInfoList = new ArrayList<ReadCommentInfo>();
	public PullToRefreshListView userMessageListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_message);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setupView();
		addListener();
		initData();
	}
	@Override
	public void setupView() {
		back_btn = findViewById(R.id.btn_callback);
		commentText = (EditText) findViewById(R.id.comment_text);
		send_message_btn = findViewById(R.id.send_message_btn);
		userMessageListView = (PullToRefreshListView) findViewById(R.id.userComments);
		userMessageListView.setMode(Mode.BOTH);
		userMessageListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = format.format(new Date());
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						"最后更新时间:" + label);
				// A shown header means a pull from the top: paging restarts at 1, a new empty list
				// replaces the old one, and isRefresh becomes true. A pull from the bottom moves
				// page up by one and sets isRefresh to false. For example, starting from 1, two
				// pulls from the bottom give 3, and one pull from the top brings it back to 1.
				// Both branches end the refresh animation at once.
				if (userMessageListView.isHeaderShown()) {
					page = 1;
					readCommentInfoList = new ArrayList<ReadCommentInfo>();
					isRefresh = true;
					userMessageListView.onRefreshComplete();
				} else {
					// 分页处理
					page++;
					userMessageListView.onRefreshComplete();
					isRefresh = false;
				}
			}
		});

	}

	void initData() {
		messageDialog = new MessageDialogUtil(this);
		page = 1;
	}

	@Override
	public void sendMessageHandler(int messageCode) {

	}

	@Override
	public void onClick(View v) {
		// The user id is fetched on every click, including a click on the back button.
		Long userid = chechUserid();
		switch (v.getId()) {
		case R.id.btn_callback:
			finish();
			break;
		case R.id.send_message_btn:
			// A null or 0 id counts as not logged in. LoginActivity opens with COMMENT_PARAM in
			// its bundle, and this screen stays open underneath it.
			if (userid == null || 0 == userid) {
				sendMessageHandler(119);
				// 跳转到登录界面
				Intent intent = new Intent(UserMessageActivity_BAK.this,
						LoginActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("COMMENT_PARAM", ParametersConstant.COMMENT_PARAM);
				intent.putExtras(bundle);
				startActivity(intent);
				return;
			}
			// Only completely empty text is rejected; text made only of spaces passes this check.
			if (commentText.getText().toString() == null
					|| "".equals(commentText.getText().toString())) {
				AppToast.toastMsgCenter(UserMessageActivity_BAK.this, "评论内容不能为空!",
						1500).show();
				return;
			}
			break;
		}
	}

	@Override
	public void requestComplete(Object tag, Object result, boolean complete) {

	}

	@Override
	public void addListener() {
		back_btn.setOnClickListener(this);
		send_message_btn.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		messageDialog = new MessageDialogUtil(this);
	}

	
}
