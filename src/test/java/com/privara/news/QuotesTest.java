/*
 * Checks the quote and comment listings and the user info screen, reusing MessagesTest's login,
 * comment and friend-request helpers. Scenarios are built by bobQuotesAlice and quote, which post
 * as Bob and then switch back to Alice, so each test reads the screens as Alice. The last test
 * checks that four user screens each send a visitor without a login to LoginActivity.
 */
package com.privara.news;

import static com.privara.news.MessagesTest.ALICE;
import static com.privara.news.MessagesTest.BOB;
import static com.privara.news.MessagesTest.awaitRows;
import static com.privara.news.MessagesTest.comment;
import static com.privara.news.MessagesTest.commentAction;
import static com.privara.news.MessagesTest.loginAs;
import static com.privara.news.MessagesTest.requestFriends;
import static com.privara.news.MessagesTest.row;
import static com.privara.news.MessagesTest.text;
import static com.privara.news.MessagesTest.vipCentre;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.privara.server.NewsServer;

/** Quotes and my comments, the user detail screen. */
public class QuotesTest extends AppTestBase {

	/**
	 * Server ids of the two users, set by bobQuotesAlice or by the test itself; JUnit makes a new
	 * instance for each test, so they don't carry across tests.
	 */
	long alice, bob;

	/** Alice comments on news 1, and Bob quotes her comment from its row. */
	void bobQuotesAlice(String reply) throws Exception {
		alice = NewsServer.addUser(ALICE, "pw", "Alice");
		bob = NewsServer.addUser(BOB, "pw", "Bob");
		loginAs(ALICE, alice);
		comment(1, "first comment");
		quote(reply, 0);
	}

	/** Bob quotes the comment at a row of news 1's comments (newest first). */
	void quote(String reply, int position) throws Exception {
		// Bob logs in for the quote and Alice logs back in at the end, so callers continue as
		// Alice.
		loginAs(BOB, bob);
		ReadCommentListActivity screen = launch(ReadCommentListActivity.class, new Intent().putExtra("news_id", 1L));
		settle(300);
		// Positions count comments newest first, so after Bob's first quote, position 1 is Alice's
		// original comment again.
		commentAction(screen, position, R.id.references);
		type(screen, R.id.comment_text, reply);
		click(screen, R.id.send_message_btn);
		MessagesTest.awaitToast("发布成功");
		loginAs(ALICE, alice);
	}

	static void assertQuoteRow(View row, String reply) {
		// Bob is the quoter, and the quoted comment is Alice's first comment.
		assertEquals("Bob", text(row, R.id.ref_username));
		assertEquals(reply, text(row, R.id.ref_comtent));
		assertEquals("Alice", text(row, R.id.author_username));
		assertEquals("first comment", text(row, R.id.author_comment));
	}

	@Test
	public void quotesShowWhoQuotedWhom() throws Exception {
		bobQuotesAlice("I agree");
		UserNameVIPActivity centre = vipCentre();
		// The VIP centre's comment section is opened before its quotes entry is clicked.
		click(centre, R.id.comment_layout);
		click(centre, R.id.ref_mine_msg_body);
		UserQuoteActivity quotes = follow(centre, UserQuoteActivity.class);
		ListView list = quotes.userMessageListView.getRefreshableView();
		awaitRows(list, 1);
		assertQuoteRow(row(list, 0), "I agree");
	}

	@Test
	public void replyMyQuoteShowsQuotesAndPullingReloads() throws Exception {
		bobQuotesAlice("I agree");
		ReplyMyQuoteActivity quotes = launch(ReplyMyQuoteActivity.class);
		ListView list = quotes.userMessageListView.getRefreshableView();
		awaitRows(list, 1);
		assertQuoteRow(row(list, 0), "I agree");
		// Bob quotes Alice's comment a second time, and the list only shows the new quote after
		// the pull-down refresh.
		quote("Still agree", 1);
		pull(quotes.userMessageListView, true);
		awaitRows(list, 2);
		// The newest quote comes first.
		assertQuoteRow(row(list, 0), "Still agree");
		assertQuoteRow(row(list, 1), "I agree");
	}

	@Test
	public void myCommentsShowSectionAndReplyCountAndOpenTheComments() throws Exception {
		alice = NewsServer.addUser(ALICE, "pw", "Alice");
		loginAs(ALICE, alice);
		comment(2, "my comment");
		UserNameVIPActivity centre = vipCentre();
		click(centre, R.id.comment_layout);
		click(centre, R.id.my_comment_msg_body);
		UserCommentsActivity comments = follow(centre, UserCommentsActivity.class);
		ListView list = comments.userMessageListView.getRefreshableView();
		awaitRows(list, 1);
		View row = row(list, 0);
		assertEquals("时政", text(row, R.id.sectionname));
		assertEquals("1 回应", text(row, R.id.replaycount));
		row.performClick();
		ReadCommentListActivity opened = follow(comments, ReadCommentListActivity.class);
		assertEquals(2L, opened.getIntent().getLongExtra("news_id", 0));
	}

	@Test
	public void userInfoShowsTheLoggedInUsersDetails() throws Exception {
		bobQuotesAlice("I agree");
		// A friend request on top of the quote: requestFriends has Alice comment on news 1 again
		// and leaves Bob logged in.
		requestFriends(ALICE, alice, BOB, bob);
		NewsServer.makeVip(ALICE);
		loginAs(ALICE, alice);
		final UserInfoActivity info = launch(UserInfoActivity.class);
		waitUntil("counters", new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				// The counters are filled after a load, so a non-empty value shows that they have
				// arrived.
				return !"".equals(text(info, R.id.xx_value));
			}
		});
		assertEquals("会员用户", text(info, R.id.yhlx_value));
		// The expiry is 365 days from now in yyyy.MM.dd form, computed here the same way for
		// comparison.
		assertEquals(new java.text.SimpleDateFormat("yyyy.MM.dd").format(
				new java.util.Date(System.currentTimeMillis() + 365L * 24 * 3600 * 1000)), text(info, R.id.yxq_value));
		assertEquals("1", text(info, R.id.yywd_value));
		// Bob's quote came after Alice's comment on the same article: one reply to her comments.
		assertEquals("1", text(info, R.id.wdpl_value));
		assertEquals("1", text(info, R.id.xx_value));

		// Each row, in order, must start the screen at the same index of screens.
		int[] rows = { R.id.wdhy_body, R.id.gmhy_body, R.id.bzyfk_body, R.id.gywm_body };
		Class<?>[] screens = { MyFriendActivity.class, BuyVIPActivity.class, HelpAndTickLingActivity.class,
				AboutUsActivity.class };
		for (int i = 0; i < rows.length; i++) {
			click(info, rows[i]);
			assertEquals(screens[i].getName(), org.robolectric.Shadows.shadowOf(info).getNextStartedActivity()
					.getComponent().getClassName());
		}
	}

	@Test
	public void screensWithoutUserOpenLogin() throws Exception {
		Class<?>[] screens = { UserInfoActivity.class, UserQuoteActivity.class, ReplyMyQuoteActivity.class,
				UserCommentsActivity.class };
		for (Class<?> screen : screens) {
			// With no login, each screen starts LoginActivity; the assert message names the screen
			// that failed.
			android.app.Activity opened = launch(screen.asSubclass(android.app.Activity.class));
			assertEquals(screen.getSimpleName(), LoginActivity.class.getName(),
					org.robolectric.Shadows.shadowOf(opened).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
