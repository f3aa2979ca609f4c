package com.privara.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.dorrolor.observe.entity.NewsListInfo;

/** The e-paper, whose links load in place, its detail (started by its intent) with sharing, and the copyright page; the author page (310). */
public class EpaperAndAuthorTest extends AppTestBase {

	private static WebView web(android.app.Activity activity, int id) {
		return (WebView) activity.findViewById(id);
	}

	@Test
	public void epaperLinksLoadInPlaceAndTheDetailSharesTheShownPage() throws Exception {
		ElectronicTelgramActivity epaper = launch(ElectronicTelgramActivity.class);
		WebView page = web(epaper, R.id.elec_gram);
		assertEquals("http://feed.news.example", shadowOf(page).getLastLoadedUrl());
		// A user taps the first link of the page that the server gives: it loads in the same WebView.
		Scanner in = new Scanner(new URL("http://feed.news.example/").openStream(), "UTF-8").useDelimiter("\\A");
		// The Scanner with the \\A delimiter returns the whole response as one token, so the regex
		// searches the full page; only the first href is used.
		Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(in.next());
		in.close();
		assertTrue(link.find());
		// Relative hrefs are resolved against the site root, so the URL handed to the client is
		// absolute, as a WebView would resolve it.
		String url = new URL(new URL("http://feed.news.example/"), link.group(1)).toString();
		// A true return together with the URL becoming the last loaded one shows that the client
		// loads links itself in the same WebView.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url));
		assertEquals(url, shadowOf(page).getLastLoadedUrl());
		assertNull(shadowOf(epaper).getNextStartedActivity());

		// The detail screen, started by its intent, shares the page it shows after a link was followed.
		ElectronicDetailActivity detail = launch(ElectronicDetailActivity.class,
				new Intent().putExtra("url", "http://feed.news.example/"));
		WebView shown = web(detail, R.id.elec_gram);
		// The link is followed on the detail screen first, so the share must carry the followed
		// URL, not the url extra the screen was started with.
		shadowOf(shown).getWebViewClient().shouldOverrideUrlLoading(shown, url);
		click(detail, R.id.share);
		ShareActivity share = follow(detail, ShareActivity.class);
		assertEquals(url, share.getIntent().getStringExtra("extShareurl"));
		// The expected title falls back to the URL when the WebView reports no title.
		assertEquals(shown.getTitle() != null ? shown.getTitle() : url, share.getIntent().getStringExtra("title"));
		click(share, R.id.layout3);
		click(share, R.id.share_btn);
		waitUntil("the share", new Callable<Boolean>() {
			public Boolean call() {
				return "分享成功".equals(latestToast());
			}
		});
	}

	@Test
	public void copyrightPageShowsTheServersPageAndCloses() throws Exception {
		CopyrightActivity copyright = launch(CopyrightActivity.class);
		assertEquals("http://web.newsportal.example/html/copyright.htm", shadowOf(web(copyright, R.id.wv1)).getLastLoadedUrl());
		click(copyright, R.id.back_img);
		assertTrue(copyright.isFinishing());
	}

	@Test
	public void authorPageShowsTheAuthorAndPagesArticlesThatOpen() throws Exception {
		final ExpertActivity expert = launch(ExpertActivity.class, new Intent().putExtra("author_id", 1L));
		final ListView list = (ListView) expert.findViewById(android.R.id.list);
		// The wait needs both eight rows and a BitmapDrawable in author_pic; the text fields are
		// read only after it.
		waitUntil("the author's picture and first page", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 8
						&& ((ImageView) expert.findViewById(R.id.author_pic)).getDrawable() instanceof BitmapDrawable;
			}
		});
		assertEquals("作者甲", ((TextView) expert.findViewById(R.id.author_name)).getText().toString());
		assertEquals("资深评论员，关注公共政策与城市发展。", ((TextView) expert.findViewById(R.id.author_introduce)).getText().toString());
		// Selecting the last of eight rows puts the list at its end before the pull-up. The second
		// page raises the count from 8 to 15, so it brings seven more.
		list.setSelection(7);
		settle(100);
		pull(expert.findViewById(R.id.author_news_list), false);
		waitUntil("the second page", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 15;
			}
		});

		// Positions 0 and 3 cover an ordinary article and the members-only one, so isMember is
		// checked both false and true.
		for (int position : new int[] { 0, 3 }) {
			NewsListInfo row = (NewsListInfo) list.getAdapter().getItem(position);
			list.performItemClick(null, position, position);
			Intent article = shadowOf(expert).getNextStartedActivity();
			assertEquals(NoNameActivity.class.getName(), article.getComponent().getClassName());
			// A missing nid extra would read as the default 0 and fail the comparison with the
			// row's id.
			assertEquals((long) row.getId(), article.getLongExtra("nid", 0));
			// News 9, fourth of author 1 (newest first), is for members only.
			assertEquals(row.getId() == 9, article.getBooleanExtra("isMember", false));
		}
	}

	@Test
	public void unknownAuthorShowsTheServersAnswer() throws Exception {
		// Author id 99 is refused by the server, and the screen shows that answer as a toast.
		launch(ExpertActivity.class, new Intent().putExtra("author_id", 99L));
		waitUntil("the refusal", new Callable<Boolean>() {
			public Boolean call() {
				return "作者不存在".equals(latestToast());
			}
		});
	}
}
