/*
 * Exercises friend requests, friend lists and private messages through the UI, with users created
 * directly on the test server by NewsServer.addUser. The shared helpers chain into scenarios:
 * loginAs switches the current user, comment posts on a news item, requestFriends has other users
 * ask from that comment's row, and agreeAll accepts the requests. The tests then check the message
 * board tabs, MyFriendActivity and SystemAndMyMessageActivity. The helpers are static and
 * package-visible because QuotesTest reuses them, and waits are written as conditions on list rows
 * or on the latest toast.
 */
package com.privara.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.base.afinal.simplecache.ACache;
import com.handmark.pulltorefresh.library.PullToRefreshSlideExpandableListView;
import com.handmark.swipe.library.SwipeListView;
import com.privara.server.NewsServer;

/** The message board's four tabs, friend requests, MyFriendActivity and SystemAndMyMessageActivity. */
public class MessagesTest extends AppTestBase {

	/**
	 * Login mobiles for the users the tests create with addUser.
	 */
	static final String ALICE = "13800000001", BOB = "13800000002";

	/** Logs in through LoginActivity as a user the server already holds (password "pw"). */
	static void loginAs(String mobile, final long id) throws Exception {
		final LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.login_username, mobile);
		type(login, R.id.login_password, "pw");
		click(login, R.id.login_btn);
		waitUntil("login as " + mobile, new Callable<Boolean>() {
			public Boolean call() {
				// The login is done once the cache holds this user's id. Long.equals is true only
				// for a Long of the same value, so an id stored as another number type would never
				// end the wait.
				return Long.valueOf(id).equals(ACache.get(login).getAsObject("userid"));
			}
		});
		settle(100);
	}

	/** The row at a list position, bound by the list's own adapter (headers skipped). */
	static View row(ListView list, int position) {
		// Header views come first in the wrapped adapter, so position 0 maps to the first data
		// row; with one header view, position 0 asks the adapter for item 1. A fresh view is bound
		// on each call, not the one on screen.
		return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static int count(ListView list) {
		// Counts data rows only: an adapter count of 5 with one header and one footer gives 3. A
		// list without an adapter counts as empty, so a wait for 0 rows is met at once in that
		// state.
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Waits until a list holds the given number of rows. */
	static void awaitRows(final ListView list, final int rows) throws Exception {
		waitUntil(rows + " rows", new Callable<Boolean>() {
			public Boolean call() {
				return count(list) == rows;
			}
		});
	}

	static void awaitToast(final String toast) throws Exception {
		waitUntil("toast " + toast, new Callable<Boolean>() {
			public Boolean call() {
				// Needs an exact match with the newest toast only.
				return toast.equals(latestToast());
			}
		});
	}

	/** The logged-in user comments on a news item through its comment screen, which is returned. */
	static ReadCommentListActivity comment(long nid, String text) throws Exception {
		// The news id goes in as a long extra under news_id, the same key the tests read back from
		// an opened comments screen.
		ReadCommentListActivity screen = launch(ReadCommentListActivity.class, new Intent().putExtra("news_id", nid));
		settle(300);
		type(screen, R.id.comment_text, text);
		click(screen, R.id.send_message_btn);
		awaitToast("发布成功");
		settle(300);
		return screen;
	}

	/** Clicks an action button (add friend, quote, private message) of a comment row. */
	static void commentAction(ReadCommentListActivity screen, int position, int buttonId) {
		// The pull-to-refresh wrapper holds the real ListView, whose rows go through row() so that
		// headers are skipped.
		ListView list = ((PullToRefreshSlideExpandableListView) screen.findViewById(R.id.readCommentListView))
				.getRefreshableView();
		row(list, position).findViewById(buttonId).performClick();
	}

	/** The first user comments on news 1, and each other user asks to be friends from that comment's row. */
	static void requestFriends(String to, long toId, Object... fromMobileAndId) throws Exception {
		loginAs(to, toId);
		comment(1, "first comment");
		// The varargs alternate a mobile String and a Long id, read in pairs. An int id would fail
		// the Long cast, and an odd count would overrun the array at i + 1.
		for (int i = 0; i < fromMobileAndId.length; i += 2) {
			// Each requester logs in in turn, so after the call the last one listed is the current
			// user.
			loginAs((String) fromMobileAndId[i], (Long) fromMobileAndId[i + 1]);
			ReadCommentListActivity screen = launch(ReadCommentListActivity.class, new Intent().putExtra("news_id", 1L));
			settle(300);
			// Row 0 is the comment posted above, since the requesters add none of their own.
			commentAction(screen, 0, R.id.add_be_friends);
			awaitToast("添加请求发送成功!");
		}
	}

	/** The first user agrees to every pending request in SystemAndMyMessageActivity, the list reloading after each. */
	static void agreeAll(String mobile, long id, int requests) throws Exception {
		loginAs(mobile, id);
		final SystemAndMyMessageActivity screen = launch(SystemAndMyMessageActivity.class);
		final ListView list = screen.messageListView.getRefreshableView();
		// Requests are agreed from the last row up: with three requests, rows 2, 1 and 0. An
		// agreed row stays in the reloaded list with only its reason text changed, so the row
		// count stays at `requests` throughout.
		for (int i = requests - 1; i >= 0; i--) {
			awaitRows(list, requests);
			row(list, i).findViewById(R.id.add_be_friends).performClick();
			// A final copy of the loop index for the anonymous Callable to capture.
			final int agreed = i;
			waitUntil("agreed", new Callable<Boolean>() {
				public Boolean call() {
					return count(list) == requests && "已同意!".equals(text(row(list, agreed), R.id.reason_text));
				}
			});
		}
	}

	/** The main screen (which sets up the image loader), then the user centre's 留言版 entry. */
	static UserMessageActivity openMessages() throws Exception {
		FlipPageDirActivity_2 main = launch(FlipPageDirActivity_2.class);
		settle(300);
		click(main, R.id.menu_top);
		UserNameActivity centre = follow(main, UserNameActivity.class);
		((GridView) centre.findViewById(R.id.mainpage_gridview)).performItemClick(null, 5, 5);
		// Grid position 5 of the user centre leads to the message board.
		UserMessageActivity messages = follow(centre, UserMessageActivity.class);
		settle(300);
		return messages;
	}

	/** The older VIP centre, which opens MyFriendActivity and SystemAndMyMessageActivity. */
	static UserNameVIPActivity vipCentre() throws Exception {
		launch(FlipPageDirActivity_2.class);
		// Launched directly over the main screen rather than through its menu.
		UserNameVIPActivity centre = launch(UserNameVIPActivity.class);
		settle(500);
		return centre;
	}

	/**
	 * Synthesises a right-to-left swipe across a visible child. The down event is 10 px in from
	 * the right edge at the child's vertical middle, then five moves of (width - 20) / 5 px each,
	 * 10 ms apart, and the up event is 10 px from the left edge 60 ms after the down. On a 480 px
	 * list the moves land at 378, 286, 194, 102 and 10. The index is of a child on screen, not an
	 * adapter position.
	 */
	static void swipeOpen(SwipeListView list, int index) {
		View child = list.getChildAt(index);
		float y = child.getTop() + child.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, list.getWidth() - 10, y, 0));
		for (int i = 1; i <= 5; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
					list.getWidth() - 10 - i * (list.getWidth() - 20) / 5f, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 10, y, 0));
	}

	@Test
	public void agreedRequestMakesBothFriends() throws Exception {
		long a = NewsServer.addUser(ALICE, "pw", "Alice");
		long b = NewsServer.addUser(BOB, "pw", "Bob");
		// After this Bob is logged in, so Alice logs back in to see his request.
		requestFriends(ALICE, a, BOB, b);
		loginAs(ALICE, a);
		final UserMessageActivity messages = openMessages();
		waitUntil("the system-message badge", new Callable<Boolean>() {
			public Boolean call() {
				// The system-message badge counts the pending request.
				return "1".equals(text(messages, R.id.text4_unread_textview));
			}
		});
		ViewPager pager = (ViewPager) messages.findViewById(R.id.viewPager);
		// Page 3 of the board is the system-message tab, and page 0 is the friends tab.
		pager.setCurrentItem(3);
		final ListView system = messages.systemMessageListView.getRefreshableView();
		awaitRows(system, 1);
		View request = row(system, 0);
		assertEquals("Bob", text(request, R.id.username));
		// The operation buttons show only while the request is open; after agreeing, they are
		// gone.
		assertEquals(View.VISIBLE, request.findViewById(R.id.user_operate).getVisibility());
		request.findViewById(R.id.add_be_friends).performClick();
		waitUntil("list reloaded", new Callable<Boolean>() {
			public Boolean call() {
				return count(system) == 1 && "已同意!".equals(text(row(system, 0), R.id.reason_text));
			}
		});
		assertEquals(View.GONE, row(system, 0).findViewById(R.id.user_operate).getVisibility());
		pager.setCurrentItem(0);
		// The friends list is found inside the pager's first child view.
		ListView friends = (ListView) pager.getChildAt(0).findViewById(R.id.myfriend_list);
		awaitRows(friends, 1);
		assertEquals("Bob", text(row(friends, 0), R.id.name));

		loginAs(BOB, b);
		final UserNameVIPActivity centre = vipCentre();
		click(centre, R.id.my_friends);
		MyFriendActivity bobsFriends = follow(centre, MyFriendActivity.class);
		ListView list = (ListView) bobsFriends.findViewById(R.id.myfriend_list);
		awaitRows(list, 1);
		View alice = row(list, 0);
		assertEquals("Alice", text(alice, R.id.name));
		// The avatar's tag holds its image address, here the default picture.
		assertTrue(((String) alice.findViewById(R.id.head_picurl_image).getTag()).endsWith("default.png"));
	}

	@Test
	public void systemAndMyMessageShowsBothListsWithCountsAndRefuses() throws Exception {
		long a = NewsServer.addUser(ALICE, "pw", "Alice");
		long b = NewsServer.addUser(BOB, "pw", "Bob");
		requestFriends(ALICE, a, BOB, b);
		// Still logged in as Bob from requestFriends, the test uses the same comment row to send
		// Alice a private message.
		ReadCommentListActivity comments = launch(ReadCommentListActivity.class, new Intent().putExtra("news_id", 1L));
		settle(300);
		commentAction(comments, 0, R.id.be_relation);
		type(comments, R.id.comment_text, "hello Alice");
		click(comments, R.id.send_message_btn);
		awaitToast("发送成功!");
		loginAs(ALICE, a);
		UserNameVIPActivity centre = vipCentre();
		click(centre, R.id.message_layout);
		SystemAndMyMessageActivity screen = follow(centre, SystemAndMyMessageActivity.class);
		// Alice sees one unread system message (the request) and one unread friend message.
		assertEquals("1", text(screen, R.id.un_read_count_sys));
		assertEquals("1", text(screen, R.id.un_read_count_friend));
		final ListView list = screen.messageListView.getRefreshableView();
		awaitRows(list, 1);
		// Refusing keeps the row and changes only its reason text, as agreeing does.
		row(list, 0).findViewById(R.id.reject_be_friend).performClick();
		waitUntil("refused", new Callable<Boolean>() {
			public Boolean call() {
				return count(list) == 1 && "已拒绝!".equals(text(row(list, 0), R.id.reason_text));
			}
		});
		// Switches the same list over to the friend messages.
		click(screen, R.id.friend_text_message);
		awaitRows(list, 1);
		View message = row(list, 0);
		assertEquals("hello Alice", text(message, R.id.enter_ticket));
		assertTrue(((String) message.findViewById(R.id.head_picurl_image).getTag()).endsWith("default.png"));
		list.performItemClick(null, 0, 0);
		assertEquals("Bob", text(follow(screen, ReadMyFriendMsgListActivity.class), R.id.user_name));
		// After refusing the request, Alice has no friends, so MyFriendActivity answers with the
		// no-more-results toast instead of rows.
		click(centre, R.id.my_friends);
		follow(centre, MyFriendActivity.class);
		awaitToast("暂无更多结果!");

		// opened again, the screen is on its system tab, where a tap on a row only clears the badge
		SystemAndMyMessageActivity again = launch(SystemAndMyMessageActivity.class);
		ListView systemRows = again.messageListView.getRefreshableView();
		awaitRows(systemRows, 1);
		systemRows.performItemClick(null, 0, 0);
		assertEquals(View.GONE, again.findViewById(R.id.un_read_count_sys_layout).getVisibility());
	}

	@Test
	public void friendsTabOpensChatAndSwipeRemovesFriend() throws Exception {
		long a = NewsServer.addUser(ALICE, "pw", "Alice");
		long b = NewsServer.addUser(BOB, "pw", "Bob");
		requestFriends(ALICE, a, BOB, b);
		agreeAll(ALICE, a, 1);
		// agreeAll left Alice logged in, so the board opens on her friends.
		UserMessageActivity messages = openMessages();
		SwipeListView friends = (SwipeListView) ((ViewPager) messages.findViewById(R.id.viewPager)).getChildAt(0)
				.findViewById(R.id.myfriend_list);
		awaitRows(friends, 1);
		settle(100);
		// A tap on the front view opens the chat; the swipe afterwards shifts the same front view
		// left to uncover the remove button.
		friends.getChildAt(0).findViewById(R.id.swipelist_frontview).performClick();
		assertEquals("Bob", text(follow(messages, ReadMyFriendMsgListActivity.class), R.id.user_name));
		swipeOpen(friends, 0);
		assertTrue(friends.getChildAt(0).findViewById(R.id.swipelist_frontview).getTranslationX() < 0);
		friends.getChildAt(0).findViewById(R.id.remove).performClick();
		// Removal takes the row out of the list; when the board is opened again, it shows a toast
		// instead of friends.
		awaitRows(friends, 0);
		openMessages();
		awaitToast("暂无好友!");
	}

	@Test
	public void myFriendActivityRemovesFriendAndKeepsLetterHeaders() throws Exception {
		long a = NewsServer.addUser(ALICE, "pw", "Alice");
		long amy = NewsServer.addUser("13800000003", "pw", "Amy");
		long ann = NewsServer.addUser("13800000004", "pw", "Ann");
		long b = NewsServer.addUser(BOB, "pw", "Bob");
		// Amy, Ann and Bob each send Alice a request, and all three are agreed by agreeAll.
		requestFriends(ALICE, a, "13800000003", amy, "13800000004", ann, BOB, b);
		agreeAll(ALICE, a, 3);
		UserNameVIPActivity centre = vipCentre();
		click(centre, R.id.my_friends);
		MyFriendActivity screen = follow(centre, MyFriendActivity.class);
		SwipeListView friends = (SwipeListView) screen.findViewById(R.id.myfriend_list);
		awaitRows(friends, 3);
		settle(100);
		swipeOpen(friends, 0);
		friends.getChildAt(0).findViewById(R.id.remove).performClick();
		awaitRows(friends, 2);
		settle(100);
		// After the first row is removed, Ann is first, and Bob's row still shows its letter
		// header B because it is the first row for that letter.
		assertEquals("Ann", text(friends.getChildAt(0), R.id.name));
		assertEquals("B", text(friends.getChildAt(1), R.id.letter));
		assertEquals(View.VISIBLE, friends.getChildAt(1).findViewById(R.id.first_letter).getVisibility());

		// the chat opened from a row pauses the list, which is still there to go back to
		friends.getChildAt(0).findViewById(R.id.swipelist_frontview).performClick();
		assertEquals("Ann", text(follow(screen, ReadMyFriendMsgListActivity.class), R.id.user_name));
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
		// Lets work queued by the pause run before the check.
		settle(1500);
		assertFalse(screen.isFinishing());
	}

	@Test
	public void myCommentsTabOpensTheArticlesComments() throws Exception {
		long a = NewsServer.addUser(ALICE, "pw", "Alice");
		loginAs(ALICE, a);
		comment(8, "my comment");
		UserMessageActivity messages = openMessages();
		((ViewPager) messages.findViewById(R.id.viewPager)).setCurrentItem(2);
		// Page 2 of the board lists the user's own comments, each row showing the news item's
		// section.
		ListView list = messages.userMessageListView.getRefreshableView();
		awaitRows(list, 1);
		View row = row(list, 0);
		assertEquals("财经", text(row, R.id.sectionname));
		row.performClick();
		// The row opens the comments screen for the news id the comment was written on.
		assertEquals(8L, follow(messages, ReadCommentListActivity.class).getIntent().getLongExtra("news_id", 0));
	}
}
