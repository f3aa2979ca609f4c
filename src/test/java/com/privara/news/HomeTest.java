/*
 * Tests of the main screen's home tab and section tabs against the local news server. They cover
 * the home list's rows and the extras of an opened article, and pull-down reloads that replace the
 * adapter. They also cover the saved start-up logo and screen size, and a first-run guide that
 * stays dismissed. Section tests check paging with the end-of-list toast, the database cache, the
 * cached page shown offline and the error dialog when the server is down. select moves the static
 * pager to a tab and waits for its row count.
 */
package com.privara.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrolor.MyPrivateCache;
import com.dorrolor.observe.DBCategoryData;
import com.dorrolor.observe.DBService;
import com.dorrolor.observe.constant.CommonConstant;
import com.privara.server.NewsServer;

/** The home tab and the section tabs of the main screen. */
public class HomeTest extends AppTestBase {

	/**
	 * Online this is the summary of row 0. In the cache and in the offline list it is the last of
	 * six, so the cached order runs the other way.
	 */
	private static final String SUMMARY_7 = "一季度经济数据发布。本报记者从现场发回报道。";

	@Test
	public void homeTabFillsRowsAndOpensArticle() throws Exception {
		FlipPageDirActivity_2 main = startApp();
		final ListView list = home(main).homepagelistView.getRefreshableView();
		waitUntil("the home rows", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 4;
			}
		});
		// Row 1 of the home list holds one big and two small stories; tapping the first small one
		// opens news 9.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("一季度经济数据发布", ((TextView) row.findViewById(R.id.homepage_bigText)).getText().toString());
		assertEquals("小微企业贷款利率下调", ((TextView) row.findViewById(R.id.homepage_smallText1)).getText().toString());
		assertEquals("新能源车销量创新高", ((TextView) row.findViewById(R.id.homepage_smallText2)).getText().toString());
		row.findViewById(R.id.homepage_small1).performClick();
		Intent article = shadowOf(main).getNextStartedActivity();
		assertEquals(NoNameActivity.class.getName(), article.getComponent().getClassName());
		assertEquals(9L, article.getLongExtra("nid", 0));
		assertTrue(article.getBooleanExtra("isMember", false));
		assertEquals(2L, article.getLongExtra("cid", 0));
		// page_index 0 matches the home tab the article was opened from.
		assertEquals(0, article.getIntExtra("page_index", -1));
	}

	@Test
	public void pullDownReloadsAndStartLogoIsSaved() throws Exception {
		FlipPageDirActivity_2 main = startApp();
		final FlipHomePageFragmentBak home = home(main);
		final File logo = new File(MyPrivateCache.DEFAULT_CACHE_FOLDER, "logo_start_ad.png");
		waitUntil("the start-up logo", new Callable<Boolean>() {
			public Boolean call() {
				// A non-empty logo file in the cache folder shows that the start-up image was
				// downloaded and written.
				return logo.length() > 0;
			}
		});
		assertTrue(CommonConstant.widthPixels > 0 && CommonConstant.heightPixels > 0);
		// The first adapter is kept so that the wait recognises a reload by a new adapter instance
		// with four rows.
		final ListAdapter first = home.homepagelistView.getRefreshableView().getAdapter();
		pull(home.homepagelistView, true);
		waitUntil("the reloaded rows", new Callable<Boolean>() {
			public Boolean call() {
				ListAdapter now = home.homepagelistView.getRefreshableView().getAdapter();
				return now != first && now.getCount() == 4;
			}
		});
	}

	@Test
	public void firstRunGuideIsDismissedForGood() throws Exception {
		// Without the install-check file the screen shows the guide, which the assertions below
		// expect.
		new File(MyPrivateCache.DEFAULT_INSTALL_CHECK).delete();
		FlipPageDirActivity_2 main = startApp();
		// 1.6 s of looper time lets the delayed guide appear before its visibility is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		assertEquals(View.VISIBLE, main.findViewById(R.id.gesture_1).getVisibility());
		click(main, R.id.knew_2);
		assertEquals(View.GONE, main.findViewById(R.id.gesture_1).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.gesture_2).getVisibility());
		click(main, R.id.knew_2);
		assertEquals(View.GONE, main.findViewById(R.id.gesture_2).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.knew_2).getVisibility());

		// A second launch keeps the guide and its button hidden, so the dismissal outlives the
		// first screen.
		FlipPageDirActivity_2 again = launch(FlipPageDirActivity_2.class);
		settle(200);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		assertEquals(View.GONE, again.findViewById(R.id.gesture_1).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.knew_2).getVisibility());
	}

	@Test
	public void sectionTabLoadsPagesAndCachesThem() throws Exception {
		FlipPageDirActivity_2 main = startApp();
		assertEquals(6, FlipPageDirActivity_2.mViewPager.getAdapter().getCount());
		final ListView list = select(main, 2, 6);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("一季度经济数据发布", ((TextView) row.findViewById(R.id.section_newsText)).getText().toString());
		assertEquals(SUMMARY_7, ((TextView) row.findViewById(R.id.section_newsSummary)).getText().toString());

		// pull-up asks for page 2, which the server has not got
		View pullView = sectionTab(main, 2).getView().findViewById(R.id.section_list_view);
		// Selecting the last of six rows puts the list at its end, so the pull-up asks for the
		// next page.
		list.setSelection(5);
		settle(50);
		pull(pullView, false);
		waitUntil("the end of the list", new Callable<Boolean>() {
			public Boolean call() {
				return "没有更多新闻!".equals(latestToast());
			}
		});
		// The count stays at six after the empty page, so the missing page adds nothing.
		assertEquals(6, list.getAdapter().getCount());

		// Back at the top, a pull-down reload must install a new adapter with the same six rows.
		final ListAdapter before = list.getAdapter();
		list.setSelection(0);
		settle(50);
		pull(pullView, true);
		waitUntil("the reloaded page", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != before && list.getAdapter().getCount() == 6;
			}
		});

		List<DBCategoryData> cached = DBService.getAllNewsBySectionIdOfCategory(2);
		assertEquals(6, cached.size());
		assertEquals(SUMMARY_7, cached.get(cached.size() - 1).getSummary());

		// offline, a new main screen shows the cached page
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app see itself offline, so the new screen's rows come
		// from the cache checked above.
		shadowOf(cm).setActiveNetworkInfo(null);
		FlipPageDirActivity_2 offline = launch(FlipPageDirActivity_2.class);
		settle(300);
		ListView cachedList = select(offline, 2, 6);
		View last = cachedList.getAdapter().getView(5, null, cachedList);
		assertEquals(SUMMARY_7, ((TextView) last.findViewById(R.id.section_newsSummary)).getText().toString());
	}

	@Test
	public void failedSectionCallShowsError() throws Exception {
		FlipPageDirActivity_2 main = startApp();
		// Stopping the server makes the tab's request fail. The finally block restarts it so that
		// later tests still reach it.
		NewsServer.stop();
		try {
			FlipPageDirActivity_2.mViewPager.setCurrentItem(1);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			waitUntil("the error dialog", new Callable<Boolean>() {
				public Boolean call() {
					return ShadowAlertDialog.getLatestAlertDialog() != null && RuntimeEnvironment.getApplication()
							.getString(R.string.SERVER_RESPONSE_ERROR).equals(
									shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
				}
			});
			// The failed tab must show no rows: either no adapter yet or an empty one.
			assertFalse(sectionList(sectionTab(main, 1)).getAdapter() != null
					&& sectionList(sectionTab(main, 1)).getAdapter().getCount() > 0);
		} finally {
			NewsServer.start();
		}
	}

	/** Selects the section's tab and waits for its rows. */
	private static ListView select(FlipPageDirActivity_2 main, long dirId, final int rows) throws Exception {
		// The tab index and the section id are the same number here.
		FlipPageDirActivity_2.mViewPager.setCurrentItem((int) dirId);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		final ListView list = sectionList(sectionTab(main, dirId));
		waitUntil("the section's rows", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == rows;
			}
		});
		return list;
	}

	/**
	 * Searches the activity's fragments for the home tab's type and fails the test if none is
	 * there.
	 */
	private static FlipHomePageFragmentBak home(FlipPageDirActivity_2 main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof FlipHomePageFragmentBak) {
				return (FlipHomePageFragmentBak) f;
			}
		}
		throw new AssertionError("no home tab");
	}
}
