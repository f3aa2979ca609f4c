/*
 * Tests the comment list screen and the compose screen against the in-process server. Server state
 * is arranged with callApi, as another client would do it (comment), and checked the same way
 * (newest), independently of what the app displays. rows, waitRows and tapRow reach the list
 * inside the pull-to-refresh view and build row views from its adapter, so that a row's buttons
 * can be pressed.
 */
package com.privara.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshSlideExpandableListView;
import com.privara.server.NewsServer;

/** Comments (list, post, quote, emoticons; the compose screens), friend request and private message from a row. */
@Config(shadows = RecordingWebView.class)
public class CommentsTest extends AppTestBase {

	private static void comment(long nid, long uid, String text) throws Exception {
		// The sign covers nid and uid joined by "$", e.g. "1$7", and callApi adds the time and
		// key; platform is fixed at 2.
		callApi("news_replay_save", nid + "$" + uid, "nid", "" + nid, "uid", "" + uid, "value", text, "ruid", "0", "platform", "2");
	}

	/** The newest comment of a news item, as the server lists it. */
	private static JSONObject newest(long nid) throws Exception {
		// Reads page 1 with 20 items and takes the first entry of object.list, so the result is
		// the newest only if the server lists newest first.
		return new JSONObject(callApi("news_replay_list", "" + nid, "nid", "" + nid, "page", "1", "pageindex", "20"))
				.getJSONObject("object").getJSONArray("list").getJSONObject(0);
	}

	private static ListView rows(Activity list) {
		return ((PullToRefreshSlideExpandableListView) list.findViewById(R.id.readCommentListView)).getRefreshableView();
	}

	private static void waitRows(final Activity list, final int count) throws Exception {
		waitUntil(count + " comments", new Callable<Boolean>() {
			public Boolean call() {
				// The adapter is null until the first reply arrives, so it is checked before
				// getCount.
				return rows(list).getAdapter() != null && rows(list).getAdapter().getCount() == count;
			}
		});
	}

	/** Taps one of the action buttons of a comment row. */
	private static void tapRow(Activity list, int position, int button) {
		ListView rows = rows(list);
		// getView with no recycled view builds a fresh row bound to that position, so its button's
		// handler runs without the row being on screen.
		rows.getAdapter().getView(position, null, rows).findViewById(button).performClick();
	}

	private static void waitToast(final String text) throws Exception {
		waitUntil(text, new Callable<Boolean>() {
			public Boolean call() {
				// Only the latest toast is compared, so an identical toast left earlier also
				// satisfies the wait.
				return text.equals(latestToast());
			}
		});
	}

	private static ReadCommentListActivity openList(long nid) {
		return launch(ReadCommentListActivity.class, new Intent().putExtra("news_id", nid));
	}

	@Test
	public void listPagesAndPostsAQuoteWithAnEmoticon() throws Exception {
		// Twenty-one comments from another user make the list span two pages of 20.
		long other = NewsServer.addUser("13900000021", "secret", "评论甲");
		for (int i = 1; i <= 21; i++) {
			comment(1, other, "评论" + i);
		}
		login("13900000022", "secret", "评论乙");
		NoNameActivity article = launch(NoNameActivity.class, ArticleTest.byId(1));
		ArticleTest.openPage(article);
		click(article, R.id.read_comment_list);
		ReadCommentListActivity list = follow(article, ReadCommentListActivity.class);
		waitRows(list, 20);
		// Scrolling to row 19 reaches the list's end, so the pull from the end fetches the 21st
		// comment.
		rows(list).setSelection(19);
		settle(100);
		pull(list.findViewById(R.id.readCommentListView), false);
		waitRows(list, 21);

		// The id is read from the server before quoting row 0, to be compared with the quote the
		// posted comment carries.
		long quoted = newest(1).getLong("id");
		tapRow(list, 0, R.id.references);
		type(list, R.id.comment_text, "好文");
		click(list, R.id.face_btn);
		((GridView) list.findViewById(R.id.face_view).findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		// The emoticon at position 0 is appended to the typed text, and the server's filtercontent
		// shows it in text form after the words.
		click(list, R.id.send_message_btn);
		waitToast("发布成功");
		JSONObject posted = newest(1);
		assertEquals("好文/呲牙", posted.getString("filtercontent"));
		assertEquals(quoted, posted.getJSONObject("replay").getLong("id"));

		// The back button sets a result; handing it to the article with receiveResult makes it
		// show 22, the 21 arranged comments plus the one posted.
		click(list, R.id.btn_callback);
		shadowOf(article).receiveResult(new Intent(article, ReadCommentListActivity.class), shadowOf(list).getResultCode(),
				shadowOf(list).getResultIntent());
		assertEquals("22", ((TextView) article.findViewById(R.id.comment_account)).getText().toString());
	}

	@Test
	public void emptyRefusedAndLoggedOutComments() throws Exception {
		ReadCommentListActivity list = openList(2);
		// News 2 starts with no comments.
		waitToast("当前新闻暂无评论");
		type(list, R.id.comment_text, "路过");
		click(list, R.id.send_message_btn);
		// While logged out, sending opens LoginActivity instead.
		follow(list, LoginActivity.class);

		login("13900000023", "secret", "评论丙");
		list = openList(2);
		click(list, R.id.send_message_btn);
		// Once logged in, empty input is refused at once, without a request.
		assertEquals("评论内容不能为空!", latestToast());

		// News 6 also has no comments, and the server refuses posts to it with its own toast.
		list = openList(6);
		waitToast("当前新闻暂无评论");
		type(list, R.id.comment_text, "能评论吗");
		click(list, R.id.send_message_btn);
		waitToast("该新闻禁止评论");
	}

	@Test
	public void composeScreenPostsTheComment() throws Exception {
		login("13900000024", "secret", "评论丁");
		// The id goes in as a long, 3L, as the screen reads it.
		CommentItemActivity compose = launch(CommentItemActivity.class, new Intent().putExtra("news_id", 3L));
		type(compose, R.id.commentText, "写得好");
		click(compose, R.id.finish);
		waitToast("发布成功");
		// After a successful post the compose screen finishes itself.
		assertTrue(compose.isFinishing());
		assertEquals("写得好", newest(3).getString("filtercontent"));
	}

	@Test
	public void rowAddsAFriendAndSendsAPrivateMessage() throws Exception {
		long other = NewsServer.addUser("13900000031", "secret", "网友");
		comment(1, other, "他的评论");
		// login returns the new user's id, used to post this user's comment and later to read the
		// chat from the other side.
		long me = login("13900000032", "secret", "本人");
		comment(1, me, "我的评论");
		ReadCommentListActivity list = openList(1);
		// With two comments, row 0 is the one posted last by this user and row 1 the other user's.
		waitRows(list, 2);

		// On the user's own row both buttons refuse at once with a toast.
		tapRow(list, 0, R.id.add_be_friends);
		assertEquals("不能添加自己为好友", latestToast());
		tapRow(list, 0, R.id.be_relation);
		assertEquals("不能给自己发送私信!", latestToast());
		tapRow(list, 1, R.id.add_be_friends);
		waitToast("添加请求发送成功!");

		tapRow(list, 1, R.id.be_relation);
		// The private-message button turns the input into a message to that row's user, which the
		// hint shows.
		assertEquals("私信：网友", ((EditText) list.findViewById(R.id.comment_text)).getHint().toString());
		type(list, R.id.comment_text, "你好");
		click(list, R.id.send_message_btn);
		waitToast("发送成功!");
		String chat = callApi("message_list_user", "" + other, "uid", "" + other, "fuid", "" + me, "page", "1", "pagesize", "10");
		// The body may carry the text as is or as JSON unicode escapes, so either form is
		// accepted.
		assertTrue(chat, chat.contains("你好") || chat.contains("\\u4f60\\u597d"));

		// After a second tap and a freshly opened list, sending posts an ordinary comment again.
		tapRow(list, 1, R.id.be_relation);
		list = openList(1);
		waitRows(list, 2);
		type(list, R.id.comment_text, "又来了");
		click(list, R.id.send_message_btn);
		waitToast("发布成功");
	}
}
