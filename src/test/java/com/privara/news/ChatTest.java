/*
 * Tests private chat between two server users, reusing MessagesTest's constants and helpers to
 * make them friends, log in and open the messages screen. bobChatsWithAlice builds that state and
 * returns Bob's chat screen, while the alice and bob fields keep the two ids so a test can later
 * log in as Alice and check the other side. send pairs each message with a wait for a new success
 * toast and for the reloaded row count, so a loop of sends never overlaps.
 */
package com.privara.news;

import static com.privara.news.MessagesTest.ALICE;
import static com.privara.news.MessagesTest.BOB;
import static com.privara.news.MessagesTest.agreeAll;
import static com.privara.news.MessagesTest.awaitRows;
import static com.privara.news.MessagesTest.awaitToast;
import static com.privara.news.MessagesTest.count;
import static com.privara.news.MessagesTest.loginAs;
import static com.privara.news.MessagesTest.openMessages;
import static com.privara.news.MessagesTest.requestFriends;
import static com.privara.news.MessagesTest.row;
import static com.privara.news.MessagesTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.privara.server.NewsServer;

/** Chat: ReadMyFriendMsgListActivity loads the conversation (337) and sends (336). */
public class ChatTest extends AppTestBase {

	/**
	 * Set by bobChatsWithAlice; JUnit makes a new instance for each test, so they hold ids only
	 * after that call in the same test.
	 */
	long alice, bob;

	/** Alice and Bob become friends; Bob opens the chat with Alice from his friends tab. */
	ReadMyFriendMsgListActivity bobChatsWithAlice() throws Exception {
		alice = NewsServer.addUser(ALICE, "pw", "Alice");
		bob = NewsServer.addUser(BOB, "pw", "Bob");
		// The friendship is arranged through the helpers before anyone logs in, so Bob's friends
		// tab has exactly one row when it loads.
		requestFriends(ALICE, alice, BOB, bob);
		agreeAll(ALICE, alice, 1);
		loginAs(BOB, bob);
		UserMessageActivity messages = openMessages();
		// The friends list lives in the pager's first child.
		ListView friends = (ListView) ((ViewPager) messages.findViewById(R.id.viewPager)).getChildAt(0)
				.findViewById(R.id.myfriend_list);
		awaitRows(friends, 1);
		friends.performItemClick(null, 0, 0);
		// follow checks that the row tap started the chat screen and builds it from that intent,
		// which must name Alice.
		ReadMyFriendMsgListActivity chat = follow(messages, ReadMyFriendMsgListActivity.class);
		assertEquals("Alice", text(chat, R.id.user_name));
		return chat;
	}

	/** Sends a message and waits for the reload to show the given number of rows, so that sends stay in order. */
	static void send(ReadMyFriendMsgListActivity chat, String text, int rows) throws Exception {
		// The toast count is taken before the tap, so a success toast left by an earlier send
		// cannot satisfy the wait on its own text.
		final int shown = ShadowToast.shownToastCount();
		type(chat, R.id.comment_text, text);
		click(chat, R.id.send_message_btn);
		waitUntil("sent", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.shownToastCount() > shown && "发送成功!".equals(latestToast());
			}
		});
		// The caller caps rows at one page of 20, since the reload after a send shows only the
		// first page.
		awaitRows(chat.messageListView.getRefreshableView(), rows);
	}

	static boolean hasImage(CharSequence text) {
		// An emoticon counts as shown only when the text is Spanned and carries exactly one
		// ImageSpan; plain text or two images fail.
		return text instanceof Spanned && ((Spanned) text).getSpans(0, text.length(), ImageSpan.class).length == 1;
	}

	@Test
	public void sentMessageWithEmoticonReachesTheOtherUser() throws Exception {
		ReadMyFriendMsgListActivity chat = bobChatsWithAlice();
		type(chat, R.id.comment_text, "hi");
		click(chat, R.id.face_btn);
		settle(300);
		View faces = chat.findViewById(R.id.face_view);
		assertEquals(View.VISIBLE, faces.getVisibility());
		GridView page = (GridView) faces.findViewById(R.id.gridview);
		// Tapping position 11 of the first emoticon page appends the code "/s012" after the typed
		// "hi".
		page.performItemClick(null, 11, 11);
		assertEquals("hi/s012", text(chat, R.id.comment_text));
		click(chat, R.id.send_message_btn);
		awaitToast("发送成功!");
		ListView mine = chat.messageListView.getRefreshableView();
		awaitRows(mine, 1);
		// A successful send clears the input.
		assertEquals("", text(chat, R.id.comment_text));

		loginAs(ALICE, alice);
		final UserMessageActivity messages = openMessages();
		// Alice's messages screen shows an unread badge of 1 for Bob's single message before any
		// list is opened.
		waitUntil("the friend-message badge", new Callable<Boolean>() {
			public Boolean call() {
				return "1".equals(MessagesTest.text(messages, R.id.text2_unread_textview));
			}
		});
		((ViewPager) messages.findViewById(R.id.viewPager)).setCurrentItem(1);
		// The inbox list is read through the activity's myMessageListView field once the pager
		// shows page 1.
		ListView inbox = messages.myMessageListView.getRefreshableView();
		awaitRows(inbox, 1);
		View latest = row(inbox, 0);
		assertEquals("Bob", text(latest, R.id.username));
		// The received row renders the emoticon code as one image.
		assertTrue(hasImage(((TextView) latest.findViewById(R.id.enter_ticket)).getText()));
		inbox.performItemClick(null, 0, 0);
		// Tapping the inbox row opens the same chat screen, now from Alice's side with Bob's name.
		ReadMyFriendMsgListActivity reply = follow(messages, ReadMyFriendMsgListActivity.class);
		assertEquals("Bob", text(reply, R.id.user_name));
		ListView conversation = reply.messageListView.getRefreshableView();
		awaitRows(conversation, 1);
		assertTrue(hasImage(((TextView) row(conversation, 0).findViewById(R.id.enter_ticket)).getText()));
	}

	@Test
	public void emptyMessageIsRefused() throws Exception {
		ReadMyFriendMsgListActivity chat = bobChatsWithAlice();
		click(chat, R.id.send_message_btn);
		// With nothing typed the refusal toast is already there, so no wait is needed;
		// whitespace-only text gets a different toast, which is awaited.
		assertEquals("评论内容不能为空!", latestToast());
		type(chat, R.id.comment_text, "   ");
		click(chat, R.id.send_message_btn);
		awaitToast("私信内容不能为空");
		// Neither attempt sent anything, so the conversation stays empty.
		assertEquals(0, count(chat.messageListView.getRefreshableView()));
	}

	@Test
	public void pullingUpLoadsTheNextPage() throws Exception {
		ReadMyFriendMsgListActivity chat = bobChatsWithAlice();
		for (int i = 1; i <= 21; i++) {
			// Math.min caps the expected rows at 20: the 21st send still waits for 20 rows because
			// the reload shows only the first page.
			send(chat, "message " + i, Math.min(i, 20));
		}
		ListView list = chat.messageListView.getRefreshableView();
		settle(300);
		assertEquals(20, count(list));
		// Selecting the last row scrolls the list to its end, where a pull from the end can load
		// the next page.
		list.setSelection(list.getAdapter().getCount() - 1);
		settle(100);
		pull(chat.messageListView, false);
		awaitRows(list, 21);
		// The row at index 20 holds the last message sent, so the appended page keeps send order.
		assertEquals("message 21", text(row(list, 20), R.id.enter_ticket));
	}
}
