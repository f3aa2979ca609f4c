/*
 * Tests the book area: the VIP check at its entrance, the shelf and store tabs and the exit
 * confirmation, the store's paged grid, and search with its own paging and marks for books already
 * on the shelf. NATIVE graphics mode makes Robolectric draw with the real native graphics library.
 * The helpers it calls, such as openBookArea, tab and confirm, are inherited from its base class.
 */
package org.geometerplus.hisw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.geometerplus.hisw.model.Book;
import org.geometerplus.hisw.service.BookDbService;
import org.geometerplus.hisw.ui.maintab.BookShelfActivity;
import org.geometerplus.hisw.ui.maintab.BookStoreActivity;
import org.geometerplus.hisw.ui.maintab.BookStoreSearchActivity;
import org.geometerplus.hisw.ui.maintab.MainTabActivity;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.privara.news.FlipPageDirActivity_2;
import com.privara.news.R;
import com.privara.news.UserNameActivity;

/** The book area behind the VIP check, the store's pages and its search. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookAreaTest extends BookTestBase {

	@Test
	public void vipOpensShelfAndStoreAndLeavesAfterAsking() throws Exception {
		// The area opens on the shelf tab. Back on the shelf asks before finishing it, and back on
		// the tab activity then finishes the whole area.
		MainTabActivity area = openBookArea();
		assertEquals(BookShelfActivity.class.getName(), area.getTabHost().getCurrentTabTag());
		tab(area, BookStoreActivity.class);
		BookShelfActivity shelf = tab(area, BookShelfActivity.class);
		shelf.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		confirm(shelf, "确定退出电子书?");
		assertTrue(shelf.isFinishing());
		area.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(area.isFinishing());
	}

	@Test
	public void userWhoIsNotVipStaysInTheUserCentre() throws Exception {
		// A registered user who is not VIP reaches the centre but is stopped at the book entry.
		login("13900000002", "secret1", "普通");
		FlipPageDirActivity_2 main = launch(FlipPageDirActivity_2.class);
		settle(300);
		click(main, R.id.menu_top);
		UserNameActivity centre = follow(main, UserNameActivity.class);
		tapReadCool(centre);
		assertEquals("您还不是高级用户，请先注册高级用户！", latestToast());
		// The refusal only toasts; no activity is started.
		assertNull(shadowOf(centre).getNextStartedActivity());
	}

	@Test
	public void storePagesAppendsReloadsAndSaysWhenLast() throws Exception {
		BookStoreActivity store = tab(launch(MainTabActivity.class), BookStoreActivity.class);
		PullToRefreshGridView pull = (PullToRefreshGridView) store.findViewById(R.id.pull_refresh_grid);
		GridView grid = pull.getRefreshableView();
		// The first page holds 12 books. Pulling up at the end appends 3 more for 15, and a
		// further pull finds no more and toasts instead of loading.
		awaitCount(grid, 12);
		assertEquals("江边夜话", ((Book) grid.getAdapter().getItem(0)).getName());
		toEnd(grid);
		pull(pull, false);
		awaitCount(grid, 15);
		assertEquals("山路", ((Book) grid.getAdapter().getItem(14)).getName());
		toEnd(grid);
		pull(pull, false);
		assertEquals("已经是最后一条!", latestToast());
		grid.setSelection(0);
		settle(50);
		// Pulling down from the top reloads the first page, so the count goes from 15 back to 12.
		pull(pull, true);
		awaitCount(grid, 12);
	}

	@Test
	public void storeThatGotNothingSaysLastInsteadOfCrashing() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no network the store shows a dialog that must be confirmed. The grid then stays
		// empty, and a pull-up must only toast that it is the last item.
		shadowOf(cm).setActiveNetworkInfo(null);
		BookStoreActivity store = tab(launch(MainTabActivity.class), BookStoreActivity.class);
		confirm(store, "网络不可用,请检查网络！");
		PullToRefreshGridView pull = (PullToRefreshGridView) store.findViewById(R.id.pull_refresh_grid);
		pull(pull, false);
		assertEquals("已经是最后一条!", latestToast());
		assertEquals(0, pull.getRefreshableView().getAdapter().getCount());
	}

	@Test
	public void searchPagesKeepTheKeywordAndMarkShelfBooks() throws Exception {
		BookStoreActivity store = tab(launch(MainTabActivity.class), BookStoreActivity.class);
		Book onShelf = new Book();
		onShelf.setId(3L);
		onShelf.setName("城市的灯");
		onShelf.setSavePath("/nowhere/city-lights.txt");
		// A book with id 3 is put on the shelf before the search, so its search row must show the
		// done mark and hide the download button.
		new BookDbService(store).save(onShelf);
		click(store, R.id.search_btn);
		type(store, R.id.search_keywords, "柳明");
		click(store, R.id.search_button);
		BookStoreSearchActivity search = follow(store, BookStoreSearchActivity.class);
		ListView list = (ListView) search.findViewById(R.id.book_list);
		// The first search page holds 12 results, and scrolling to the end loads one more for 13.
		awaitCount(list, 12);
		scrollToEnd(list);
		awaitCount(list, 13);
		// Every row, including the one from the second page, has the searched author, so the
		// second page was fetched with the same keyword.
		for (int i = 0; i < 13; i++) {
			assertEquals("柳明", ((Book) list.getAdapter().getItem(i)).getAuthor());
		}
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("城市的灯", ((TextView) row.findViewById(R.id.book_name)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.ok).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.download_btn).getVisibility());
		// Row 0 is not on the shelf, so its done mark stays hidden.
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.ok).getVisibility());
		click(search, R.id.search_btn);
		settle(50);
		type(search, R.id.search_keywords, "林溪");
		click(search, R.id.search_button);
		// A second search from the result screen replaces the list with the two results for the
		// new keyword.
		awaitCount(list, 2);
		assertEquals("山中来信", ((Book) list.getAdapter().getItem(0)).getName());
	}

	@Test
	public void searchWithoutMatchesIsEmptyAndScrollsSafely() throws Exception {
		BookStoreActivity store = tab(launch(MainTabActivity.class), BookStoreActivity.class);
		type(store, R.id.search_keywords, "没有这本书");
		click(store, R.id.search_button);
		BookStoreSearchActivity search = follow(store, BookStoreSearchActivity.class);
		settle(500);
		ListView list = (ListView) search.findViewById(R.id.book_list);
		// An unmatched keyword leaves the adapter empty, and scrolling to its end must not load a
		// further page or fail.
		scrollToEnd(list);
		settle(200);
		assertEquals(0, list.getAdapter().getCount());
	}

	private static void toEnd(GridView grid) throws Exception {
		// Selects the last item so the grid sits at its end, where a pull-up loads the next page.
		// It is only called after the grid has items.
		grid.setSelection(grid.getAdapter().getCount() - 1);
		settle(50);
	}
}
