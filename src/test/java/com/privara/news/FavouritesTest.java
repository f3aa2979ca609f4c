/*
 * Tests of favourites from the article screen and from the user centre's list. A guest tap on the
 * collection button leads to login. Once logged in, opening an article waits for a new
 * collection-check request; then the button's background tells whether the article is a favourite,
 * and each tap toggles it with a toast. The list test stores twelve favourites through the API and
 * opens the list from the user centre grid. It pages from ten to twelve rows by pulling up, and
 * opens the first row's article.
 */
package com.privara.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.annotation.Config;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** Favourites: the article's check, add and remove, and the list UserCollectionActivity. */
@Config(shadows = RecordingWebView.class)
public class FavouritesTest extends AppTestBase {

	/**
	 * Reads the resource id the collect_btn background was built from; biaoqian and yishoucang are
	 * the two states the tests compare.
	 */
	private static int icon(NoNameActivity article) {
		return shadowOf(article.findViewById(R.id.collect_btn).getBackground()).getCreatedFromResId();
	}

	/**
	 * Taps collection_btn, though icon reads collect_btn, then waits until the latest toast equals
	 * the expected text.
	 */
	private static void tapAndWait(NoNameActivity article, final String toast) throws Exception {
		click(article, R.id.collection_btn);
		waitUntil(toast, new Callable<Boolean>() {
			public Boolean call() {
				return toast.equals(latestToast());
			}
		});
	}

	/** Opens the article on an id and waits until the collection check (327) has been answered. */
	private static NoNameActivity open(final long nid) throws Exception {
		// The request count is taken before launch, so the wait ends only on a check made by this
		// article rather than an earlier one.
		final int checks = DistrictTest.requests("327", "nid=" + nid);
		final NoNameActivity article = launch(NoNameActivity.class, ArticleTest.byId(nid));
		ArticleTest.openPage(article);
		waitUntil("the collection check", new Callable<Boolean>() {
			public Boolean call() {
				return DistrictTest.requests("327", "nid=" + nid) > checks;
			}
		});
		// settle lets the check's answer reach the button before the icon is read.
		settle(300);
		return article;
	}

	@Test
	public void articleChecksAddsAndRemovesTheFavourite() throws Exception {
		NoNameActivity guest = launch(NoNameActivity.class, ArticleTest.byId(2));
		click(guest, R.id.collection_btn);
		follow(guest, LoginActivity.class);

		login("13900000011", "secret", "收藏者");
		NoNameActivity article = open(2);
		assertEquals(R.drawable.biaoqian, icon(article));
		tapAndWait(article, "收藏成功");
		assertEquals(R.drawable.yishoucang, icon(article));

		// Reopening the article shows that the server kept the favourite, apart from the first
		// screen's state.
		article = open(2);
		assertEquals(R.drawable.yishoucang, icon(article));
		tapAndWait(article, "取消成功");
		assertEquals(R.drawable.biaoqian, icon(article));
	}

	@Test
	public void listPagesAndOpensTheArticle() throws Exception {
		long uid = login("13900000012", "secret", "收藏者");
		for (int nid = 1; nid <= 12; nid++) {
			// Twelve favourites are saved for the user, so the list needs two pages: ten rows,
			// then two more.
			callApi("user_collection_save", nid + "$" + uid, "nid", "" + nid, "uid", "" + uid, "type", "1");
		}
		launch(FlipPageDirActivity_2.class);
		UserNameActivity centre = launch(UserNameActivity.class);
		GridView grid = (GridView) centre.findViewById(R.id.mainpage_gridview);
		// Grid position 4 opens UserCollectionActivity, as the follow below asserts.
		grid.performItemClick(null, 4, 4);
		UserCollectionActivity favourites = follow(centre, UserCollectionActivity.class);

		final PullToRefreshListView list = (PullToRefreshListView) favourites.findViewById(R.id.user_collection_listview);
		waitUntil("the first page", new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == 10;
			}
		});
		list.getRefreshableView().setSelection(9);
		settle(100);
		pull(list, false);
		waitUntil("the second page", new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == 12;
			}
		});
		ListView rows = list.getRefreshableView();
		View row = rows.getAdapter().getView(0, null, rows);
		String title = ((TextView) row.findViewById(R.id.news_title_1)).getText().toString();
		row.findViewById(R.id.item_1_layout).performClick();
		NoNameActivity article = follow(favourites, NoNameActivity.class);
		ArticleTest.openPage(article);
		assertEquals(title, ((TextView) article.findViewById(R.id.title)).getText().toString());
	}

	/**
	 * A list without an adapter yet counts as zero rows, so a wait can begin before the first
	 * load.
	 */
	private static int rows(PullToRefreshListView list) {
		return list.getRefreshableView().getAdapter() == null ? 0 : list.getRefreshableView().getAdapter().getCount();
	}
}
