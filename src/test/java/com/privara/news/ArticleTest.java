/*
 * Tests the article screens by launching NoNameActivity with a news id, waiting until its WebView
 * has loaded the bundled detail page, and then checking the javascript calls that the
 * RecordingWebView shadow records once the page is finished. The helpers openPage, firstLink and
 * byId are package-level so that other tests, such as CommentsTest, can reach an article the same
 * way. Tests that need a user go through login from AppTestBase, and the server is reset before
 * each test, so values like the praise count start from the server's initial data every time.
 */
package com.privara.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.annotation.Config;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.base.afinal.simplecache.ACache;
import com.privara.server.NewsServer;

/** The article page, praise, the recommended article. */
@Config(shadows = RecordingWebView.class)
public class ArticleTest extends AppTestBase {

	/** Waits until a screen of the article has loaded its page, then finishes the page; returns the page's calls. */
	static List<String> openPage(final Activity article) throws Exception {
		// The same WebView instance is used for the loaded-URL check and for finishPage, so both
		// act on the one page of this screen.
		final WebView page = (WebView) article.findViewById(R.id.news_details);
		// Loading is asynchronous; waitUntil idles the main looper on each round, so the screen's
		// posted work can run until the last loaded URL equals the asset page.
		waitUntil("the article page", new Callable<Boolean>() {
			public Boolean call() {
				return "file:///android_asset/newsdetail.html".equals(shadowOf(page).getLastLoadedUrl());
			}
		});
		// The returned list is what each test inspects through RecordingWebView.call with a call
		// prefix.
		return RecordingWebView.finishPage(page);
	}

	/** The news id of the first recommended link that the page was given. */
	static long firstLink(List<String> calls) {
		// Takes the recorded recommentNewsList call, then reads the text between the first
		// "client.newsRecommendCall(" and the next ')'; a list holding
		// "client.newsRecommendCall(7)" gives 7, and a non-numeric argument makes parseLong throw,
		// failing the test.
		String list = RecordingWebView.call(calls, "javascript:recommentNewsList(");
		int at = list.indexOf("client.newsRecommendCall(") + "client.newsRecommendCall(".length();
		return Long.parseLong(list.substring(at, list.indexOf(')', at)));
	}

	/**
	 * The id goes in as a long, so it matches the later getLongExtra("nid", 0) checks; byId(1)
	 * puts 1L.
	 */
	static Intent byId(long nid) {
		return new Intent().putExtra("nid", nid);
	}

	@Test
	public void articleFillsThePage() throws Exception {
		// News 1's title must appear both in the native title view and in the tianchong call, and
		// each other page call must carry its expected piece of content.
		NoNameActivity article = launch(NoNameActivity.class, byId(1));
		List<String> calls = openPage(article);
		assertEquals("市政会议审议新一年工作计划", ((TextView) article.findViewById(R.id.title)).getText().toString());
		assertTrue(RecordingWebView.call(calls, "javascript:tianchong(").contains("市政会议审议新一年工作计划"));
		// The prefix includes the argument, so this also requires the size value to be exactly 2.
		assertNotNull(RecordingWebView.call(calls, "javascript:changerFontSize(2)"));
		assertTrue(RecordingWebView.call(calls, "javascript:tianchongzhaiyaostr(").contains("本报记者从现场发回报道"));
		assertTrue(RecordingWebView.call(calls, "javascript:tianchongcontentstr(").contains("后续进展本报将持续关注"));
		assertTrue(RecordingWebView.call(calls, "javascript:recommentNewsList(").contains("client.newsRecommendCall("));
		assertTrue(RecordingWebView.call(calls, "javascript:tianchongEditor(").contains("a_editor_hjj.png','编辑乙'"));
	}

	@Test
	public void membersOnlyBodyShowsToVipUsersOnly() throws Exception {
		// The same user reads news 4 twice: first as an ordinary member, whose body carries the
		// notice text, then after becoming VIP.
		login("13900000001", "secret1", "读者");
		List<String> calls = openPage(launch(NoNameActivity.class, byId(4)));
		assertTrue(RecordingWebView.call(calls, "javascript:tianchongcontentstr(").contains("俱乐部会员开放"));

		// makeVip changes only the server; the app learns the member type at login, so the test
		// logs in again and waits until the cache holds membertype "1".
		NewsServer.makeVip("13900000001");
		final LoginActivity again = launch(LoginActivity.class);
		type(again, R.id.login_username, "13900000001");
		type(again, R.id.login_password, "secret1");
		click(again, R.id.login_btn);
		waitUntil("a VIP login", new Callable<Boolean>() {
			public Boolean call() {
				return "1".equals(ACache.get(again).getAsString("membertype"));
			}
		});
		calls = openPage(launch(NoNameActivity.class, byId(4)));
		String body = RecordingWebView.call(calls, "javascript:tianchongcontentstr(");
		// Passing body as the message prints the whole body if either condition fails.
		assertTrue(body, body.contains("后续进展") && !body.contains("俱乐部会员开放"));
	}

	@Test
	public void authorAndCopyrightOpenTheirScreens() throws Exception {
		NoNameActivity article = launch(NoNameActivity.class, byId(1));
		openPage(article);
		click(article, R.id.author);
		// For news 1 the author tap starts ExpertActivity with author_id 1.
		assertEquals(1L, follow(article, ExpertActivity.class).getIntent().getLongExtra("author_id", 0));
		WebView page = (WebView) article.findViewById(R.id.news_details);
		((NoNameActivity.JsOperation) shadowOf(page).getJavascriptInterface("client")).openCopyRight();
		follow(article, CopyrightActivity.class);

		// an article the server does not have gives no author to open
		NoNameActivity missing = launch(NoNameActivity.class, byId(999));
		// There is nothing visible to wait for when the server has no news 999, so the test idles
		// for 300 ms before tapping.
		settle(300);
		click(missing, R.id.author);
		// No started intent means the author tap did nothing.
		assertNull(shadowOf(missing).getNextStartedActivity());
	}

	@Test
	public void praiseRefreshesTheCountOnce() throws Exception {
		NoNameActivity guest = launch(NoNameActivity.class, byId(1));
		openPage(guest);
		click(guest, R.id.news_praise);
		// As a guest the praise tap opens LoginActivity instead of sending a praise.
		follow(guest, LoginActivity.class);

		login("13900000002", "secret2", "点赞者");
		final NoNameActivity article = launch(NoNameActivity.class, byId(1));
		openPage(article);
		final TextView count = (TextView) article.findViewById(R.id.support_account);
		// On the reset server news 1 starts at 3, so one accepted praise must raise it to 4.
		assertEquals("3", count.getText().toString());
		click(article, R.id.news_praise);
		waitUntil("the new count", new Callable<Boolean>() {
			public Boolean call() {
				return "4".equals(count.getText().toString());
			}
		});
		assertEquals("点赞成功", latestToast());
		// The second praise must be refused; the test waits for the refusal toast and then checks
		// that the count stayed at 4.
		click(article, R.id.news_praise);
		waitUntil("the refusal", new Callable<Boolean>() {
			public Boolean call() {
				return "您已经赞过了".equals(latestToast());
			}
		});
		assertEquals("4", count.getText().toString());
	}

	@Test
	public void recommendedLinksOpenTheSubArticleAndGoOn() throws Exception {
		NoNameActivity article = launch(NoNameActivity.class, byId(4));
		List<String> calls = openPage(article);
		// The id comes from the page's recommended list, so the link opened is one the server
		// actually recommended for news 4.
		long rid = firstLink(calls);
		WebView page = (WebView) article.findViewById(R.id.news_details);
		((NoNameActivity.JsOperation) shadowOf(page).getJavascriptInterface("client")).newsRecommendCall(rid);

		// follow checks that the link started NoNameActivity_Sub and builds it from that intent.
		NoNameActivity_Sub sub = follow(article, NoNameActivity_Sub.class);
		calls = openPage(sub);
		String title = ((TextView) sub.findViewById(R.id.title)).getText().toString();
		assertTrue(title.length() > 0 && RecordingWebView.call(calls, "javascript:tianchong(").contains(title));
		// No user is logged in here, yet the sub screen's body must lack the notice text seen by
		// non-VIP readers of news 4.
		assertFalse(RecordingWebView.call(calls, "javascript:tianchongcontentstr(").contains("俱乐部会员开放"));
		long next = firstLink(calls);
		WebView subPage = (WebView) sub.findViewById(R.id.news_details);
		((NoNameActivity_Sub.JsOperation) shadowOf(subPage).getJavascriptInterface("client")).newsRecommendCall(next);
		// A link followed from the sub screen opens NoNameActivity again, with the tapped id as
		// its "nid" extra.
		NoNameActivity further = follow(sub, NoNameActivity.class);
		openPage(further);
		assertEquals(next, further.getIntent().getLongExtra("nid", 0));
	}
}
