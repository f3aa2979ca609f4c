/*
 * Exercises search from the main screen through SearchResultActivity to an article, reading the
 * results through the inner ListView of the pull-to-refresh list. Rows are awaited by exact count,
 * so paging shows as the adapter growing from 10 to 20 after a pull. The second test covers the
 * hot keywords, the refusal of an empty keyword, and a new search from the results screen's own
 * box, where Enter must not add the rows twice.
 */
package com.privara.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrolor.observe.entity.NewsListInfo;

/** Search from the main screen, the paged results, and the article from a row. */
public class SearchTest extends AppTestBase {

	/** One press of Enter: its key down and its key up. */
	private static void enter(android.app.Activity activity) {
		// Sends both halves of the press; the first test then checks that the pair starts only one
		// result screen.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}

	private static ListView list(SearchResultActivity results) {
		// searchResultListView wraps the real ListView, and the adapter and selection live on that
		// inner view.
		return results.searchResultListView.getRefreshableView();
	}

	/**
	 * Polls until an adapter exists and holds exactly rows items; a null adapter means no results
	 * have been shown yet.
	 */
	private static void awaitRows(final SearchResultActivity results, final int rows) throws Exception {
		waitUntil(rows + " result rows", new Callable<Boolean>() {
			public Boolean call() {
				ListAdapter adapter = list(results).getAdapter();
				return adapter != null && adapter.getCount() == rows;
			}
		});
	}

	@Test
	public void searchFromMainScreenPagesResultsAndOpensTheArticle() throws Exception {
		FlipPageDirActivity_2 main = awaitNext(launch(WelcomeActivity.class), FlipPageDirActivity_2.class);
		click(main, R.id.menu_search);
		SearchMainActivity search = follow(main, SearchMainActivity.class);
		type(search, R.id.keywords, "报道");
		enter(search);
		SearchResultActivity results = follow(search, SearchResultActivity.class);
		// After the first result screen has been followed, no other start may be queued.
		assertNull("one press opens one result screen", shadowOf(search).getNextStartedActivity());
		assertEquals("报道", ((TextView) results.findViewById(R.id.search_title)).getText().toString());
		awaitRows(results, 10);
		// Selecting the last of the first 10 rows and then pulling with false must append a second
		// page, 20 rows in all.
		list(results).setSelection(9);
		settle(100);
		pull(results.searchResultListView, false);
		awaitRows(results, 20);

		// Row 12 lies in the second page; its own view is clicked, and the started intent must
		// carry the same id in its "news_info" extra.
		NewsListInfo row = (NewsListInfo) list(results).getAdapter().getItem(12);
		list(results).getAdapter().getView(12, null, list(results)).performClick();
		Intent article = shadowOf(results).getNextStartedActivity();
		assertEquals(NoNameActivity.class.getName(), article.getComponent().getClassName());
		assertEquals(row.getId(), ((NewsListInfo) article.getSerializableExtra("news_info")).getId());
	}

	@Test
	public void hotKeywordSearchesAndAnEmptyKeywordIsRefused() throws Exception {
		final SearchMainActivity search = launch(SearchMainActivity.class);
		final LinearLayout keywords = (LinearLayout) search.findViewById(R.id.keyword_layout);
		waitUntil("hot keywords", new Callable<Boolean>() {
			public Boolean call() {
				return keywords.getChildCount() > 0;
			}
		});
		// Each child of keyword_layout is a LinearLayout, and the tapped keyword is that layout's
		// first child.
		TextView first = (TextView) ((LinearLayout) keywords.getChildAt(0)).getChildAt(0);
		assertEquals("经济", first.getText().toString());
		first.performClick();
		// A search for the first hot keyword gives exactly one row.
		awaitRows(follow(search, SearchResultActivity.class), 1);

		SearchMainActivity again = launch(SearchMainActivity.class);
		// Enter with an empty box still opens the result screen, which then refuses with a toast
		// and leaves its adapter null.
		enter(again);
		final SearchResultActivity results = follow(again, SearchResultActivity.class);
		waitUntil("the refusal", new Callable<Boolean>() {
			public Boolean call() {
				return "请输入关键字".equals(latestToast());
			}
		});
		assertEquals(null, list(results).getAdapter());
		// The screen's own box searches anew, and a pull still works after the refusal.
		type(results, R.id.keywords, "科技");
		// A pull with true searches with the newly typed keyword and fills 6 rows.
		pull(results.searchResultListView, true);
		awaitRows(results, 6);
		// Enter in the screen's box searches once: the results show once.
		enter(results);
		settle(300);
		// After Enter and 300 ms the count is still 6, so the results were not added twice.
		awaitRows(results, 6);
		assertTrue(((TextView) results.findViewById(R.id.search_title)).getText().toString().equals("科技"));
	}
}
