/*
 * Tests the older navigation screens: the section directory, the paged main screen it leads to
 * with one page per section, and the section grid RoundTableActivity with pull paging and a popup
 * menu. Every test runs after startApp in the @Before method. Paging is checked both through the
 * rows shown and by counting matching server requests through DistrictTest.requests.
 */
package com.privara.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrolor.observe.entity.DiretoryNewsCategoryInfo;
import com.dorrolor.observe.entity.NewsListInfo;
import com.evlabex.android.lib.dialogs.SimpleDialogFragment;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

/** The old main pager, the section directory and the section grid with its popup menu. */
public class OldPagerTest extends AppTestBase {

	/** The screens below are opened on top of the main screen, which sets up the shared image loader. */
	@Before
	public void openMainScreen() throws Exception {
		startApp();
	}

	@Test
	public void oldPagerShowsOnePagePerSectionWithItsNews() throws Exception {
		DirectoryActivity directory = launch(DirectoryActivity.class);
		// The directory has five rows, and the pager built from them adds a home page before the
		// five section pages, six pages in all.
		waitForRows((ListView) directory.findViewById(R.id.dirListView), 5);
		click(directory, R.id.btn_callback);
		final FlipPageMainActivity pager = follow(directory, FlipPageMainActivity.class);
		final ViewPager viewPager = (ViewPager) pager.findViewById(R.id.mViewPager);
		waitUntil("home page and five section pages", new Callable<Boolean>() {
			public Boolean call() {
				return viewPager.getAdapter() != null && viewPager.getAdapter().getCount() == 6;
			}
		});
		viewPager.setCurrentItem(2);
		// Runs the main looper 200 ms ahead so the chosen page can be created and start its load.
		shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
		NewsDirectoryPageFragmentBak page = (NewsDirectoryPageFragmentBak) pageAt(viewPager, 2);
		waitForRows(page.sectionlistView.getRefreshableView(), 6);
		assertEquals("财经", ((TextView) page.getView().findViewById(R.id.no_dir_title)).getText().toString());
		assertEquals("一季度经济数据发布", rowText(page.sectionlistView.getRefreshableView(), 0, R.id.section_newsText));

		// Back on the pager shows a dialog instead of finishing, and the dialog is then looked for
		// among the fragment manager's fragments.
		pager.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settle(50);
		boolean asked = false;
		for (Fragment f : pager.getSupportFragmentManager().getFragments()) {
			// instanceof is false for a null entry, so gaps in the fragment list do no harm.
			asked |= f instanceof SimpleDialogFragment;
		}
		assertTrue("back asks before exiting", asked);
		assertFalse(pager.isFinishing());
	}

	@Test
	public void directoryOpensSectionGridThatPagesBothWaysAndOpensArticles() throws Exception {
		DirectoryActivity directory = launch(DirectoryActivity.class);
		ListView sections = (ListView) directory.findViewById(R.id.dirListView);
		waitForRows(sections, 5);
		// Directory row 1 is the section with id 2, as the article check at the end confirms.
		sections.performItemClick(null, 1, 1);
		RoundTableActivity grid = follow(directory, RoundTableActivity.class);
		assertEquals("财经", ((TextView) grid.findViewById(R.id.dir_title)).getText().toString());
		PullToRefreshGridView pull = (PullToRefreshGridView) grid.findViewById(R.id.pull_refresh_grid);
		waitForRows(pull.getRefreshableView(), 6);

		// Selecting the last of the six items puts the grid at its end, so the pull that follows
		// asks for the next page.
		pull.getRefreshableView().setSelection(5);
		settle(50);
		pull(pull, false);
		waitUntil("no more news", new Callable<Boolean>() {
			public Boolean call() {
				return "暂无更多结果!".equals(latestToast());
			}
		});
		// An empty page 2 leaves the six items in place.
		assertEquals(6, pull.getRefreshableView().getAdapter().getCount());
		pull.getRefreshableView().setSelection(0);
		settle(50);
		pull(pull, true);
		settle(300);
		waitForRows(pull.getRefreshableView(), 6);
		// Page 1 is asked for twice, by the first load and by the pull-down refresh, and page 2
		// once; each request asks for eight items.
		assertEquals(2, DistrictTest.requests("306", "sectionid=2", "page=1", "pagesize=8"));
		assertEquals(1, DistrictTest.requests("306", "sectionid=2", "page=2", "pagesize=8"));

		pull.getRefreshableView().performItemClick(null, 3, 3);
		Intent article = shadowOf(grid).getNextStartedActivity();
		assertEquals(NoNameActivity.class.getName(), article.getComponent().getClassName());
		assertEquals(2L, (long) ((NewsListInfo) article.getSerializableExtra("news_info")).getSectionid());
	}

	@Test
	public void popupListsSectionsOpensItsScreensAndClosesOnlyOnTapOutside() throws Exception {
		RoundTableActivity grid = roundTable(1L, "时政");
		final PullToRefreshGridView pull = (PullToRefreshGridView) grid.findViewById(R.id.pull_refresh_grid);
		waitForRows(pull.getRefreshableView(), 6);
		pull.getRefreshableView().setSelection(5);
		settle(50);
		pull(pull, false); // on to page 2, which is empty
		settle(300);
		// Only one request for page 2 so far.
		assertEquals(1, DistrictTest.requests("306", "sectionid=1", "page=2"));

		click(grid, R.id.dir_slide_menu);
		assertTrue(grid.popupWindow.isShowing());
		ListView menu = (ListView) grid.contentView.findViewById(R.id.dirListView);
		waitForRows(menu, 5);

		long t = SystemClock.uptimeMillis();
		// A tap at (100, 20) inside the menu's content must not close it.
		grid.contentView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
		grid.contentView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 100, 20, 0));
		assertTrue("a tap inside keeps the menu", grid.popupWindow.isShowing());

		// Each menu button, in order, must start the screen at the same index of screens.
		int[] opens = { R.id.rl1, R.id.btn_directory_set, R.id.btn_inMy, R.id.electronic_btn };
		Class<?>[] screens = { SearchMainActivity.class, SettingActivity.class, LoginActivity.class,
				ElectronicTelgramActivity.class };
		for (int i = 0; i < opens.length; i++) {
			grid.contentView.findViewById(opens[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
		}

		View decor = grid.contentView.getRootView();
		t = SystemClock.uptimeMillis();
		// A down event beyond the right edge of the popup's root view counts as a tap outside.
		decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, decor.getWidth() + 20, 10, 0));
		assertFalse("a tap outside closes the menu", grid.popupWindow.isShowing());

		// a section chosen in the menu starts on page 1, and the earlier grid keeps its own page
		menu.performItemClick(null, 3, 3);
		RoundTableActivity next = follow(grid, RoundTableActivity.class);
		assertEquals("科技", ((TextView) next.findViewById(R.id.dir_title)).getText().toString());
		waitForRows(((PullToRefreshGridView) next.findViewById(R.id.pull_refresh_grid)).getRefreshableView(), 6);
		// The first grid is paged again after the new one has opened.
		pull.getRefreshableView().setSelection(5);
		settle(50);
		pull(pull, false);
		settle(300);
		// the empty page 2 is asked for again, not skipped
		assertEquals(2, DistrictTest.requests("306", "sectionid=1", "page=2"));
		// Page 3 is never asked for, so the page number did not move past the empty page.
		assertEquals(0, DistrictTest.requests("306", "sectionid=1", "page=3"));

		// The grid's back button leads to the directory.
		click(grid, R.id.btn_callback);
		assertEquals(DirectoryActivity.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Launches the grid for a section passed as the serializable info extra, with only its id and
	 * name set.
	 */
	private static RoundTableActivity roundTable(long id, String name) {
		DiretoryNewsCategoryInfo info = new DiretoryNewsCategoryInfo();
		info.setId(id);
		info.setName(name);
		Intent intent = new Intent();
		intent.putExtra("info", info);
		return launch(RoundTableActivity.class, intent);
	}

	private static Fragment pageAt(ViewPager viewPager, int index) {
		// The adapter's instantiateItem gives the fragment for a position; the cast expects a
		// fragment-based adapter.
		return (Fragment) viewPager.getAdapter().instantiateItem(viewPager, index);
	}

	static String rowText(AdapterView<?> list, int row, int id) {
		// Binds a fresh view for the row with no view to reuse; unlike MessagesTest.row, no header
		// offset is applied.
		View view = list.getAdapter().getView(row, null, list);
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static void waitForRows(final AdapterView<?> list, final int rows) throws Exception {
		// A missing list fails here at once instead of as a NullPointerException inside the
		// condition.
		assertNotNull(list);
		waitUntil(rows + " rows", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == rows;
			}
		});
	}
}
