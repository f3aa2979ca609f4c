/*
 * Tests sub-section news, the district overview and the district pager; these open from the main
 * screen, so each test first runs startApp. popSub launches PopSubNewsActivity with a name and id,
 * fragment attaches a SubNewsDirectoryPageFragment to a bare host and starts its loading, and idle
 * advances the main looper's clock by 200 ms because the screens post their first requests with a
 * delay. requests counts the requests the app logged, so a test can show that each district page
 * loaded once.
 */
package com.privara.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.dorrolor.observe.util.SlideShowImageView;
import com.evlabex.android.lib.dialogs.MessageDialogFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privara.server.NewsServer;

/** Sub-section news, the district overview, and the district pager. */
public class DistrictTest extends AppTestBase {

	/** These screens open from the main screen's side screens, so the app has been started. */
	@Before
	public void openMainScreen() throws Exception {
		// The returned screen is not kept; the tests need only that the app has started.
		startApp();
	}

	@Test
	public void subSectionShowsItsNewsOrComingSoonWhenEmpty() throws Exception {
		// Sub-section 11 lists six rows, and tapping row 0's news item starts NoNameActivity with
		// nid 3.
		PopSubNewsActivity sub = popSub("城市观察", 11);
		ListView rows = list(sub);
		OldPagerTest.waitForRows(rows, 6);
		View row = rows.getAdapter().getView(0, null, rows);
		row.findViewById(R.id.section_newsitem).performClick();
		Intent article = shadowOf(sub).getNextStartedActivity();
		assertEquals(NoNameActivity.class.getName(), article.getComponent().getClassName());
		assertEquals(3L, article.getLongExtra("nid", 0));

		// An id the server has no news for shows the coming-soon image instead of rows.
		final PopSubNewsActivity empty = popSub("空", 99);
		waitUntil("coming soon", new Callable<Boolean>() {
			public Boolean call() {
				return empty.findViewById(R.id.coming_soonImg).getVisibility() == View.VISIBLE;
			}
		});
	}

	@Test
	public void districtOverviewOpensDistrictPagesThatLoadOnceEach() throws Exception {
		PopSubNewsActivity overview = popSub("区势", 0);
		ListView grid = list(overview);
		OldPagerTest.waitForRows(grid, 2); // three districts, two a row
		// The slideshow must already be playing once the overview has its rows.
		assertTrue(((SlideShowImageView) overview.findViewById(R.id.slideShowImageView)).isStartPlay);
		// the slide shown first (news 2, firstDistPush 1) opens its article
		overview.findViewById(R.id.slideShowImageView).performClick();
		Intent slide = shadowOf(overview).getNextStartedActivity();
		assertEquals(NoNameActivity.class.getName(), slide.getComponent().getClassName());
		assertEquals(2L, slide.getLongExtra("nid", 0));
		// The first image of grid row 0 opens the first district.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.district_Img1).performClick();

		DistrictActivity district = follow(overview, DistrictActivity.class);
		idle();
		ViewPager pager = (ViewPager) district.findViewById(R.id.distViewPager);
		// One page for each of the three districts, starting on the tapped one.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
		// Each page is found by its "dirId" argument, which holds the district id.
		OldPagerTest.waitForRows(page(district, 101).sectionlistView.getRefreshableView(), 2);
		pager.setCurrentItem(1);
		idle();
		OldPagerTest.waitForRows(page(district, 102).sectionlistView.getRefreshableView(), 2);
		pager.setCurrentItem(0);
		idle();
		// After returning to page 0 the log shows one request each for 101 and 102 and none for
		// 103, which was never shown, so a revisited page is not loaded again.
		assertEquals(1, requests("351", "districtid=101"));
		assertEquals(1, requests("351", "districtid=102"));
		assertEquals(0, requests("351", "districtid=103"));
	}

	@Test
	public void subSectionFragmentShowsNewsOrTheDistrictGrid() throws Exception {
		// A bare FragmentActivity hosts the fragment, outside its usual screen.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		SubNewsDirectoryPageFragment news = fragment(host, 12L, "视频");
		OldPagerTest.waitForRows(news.sectionlistView.getRefreshableView(), 6);
		// Id 0 makes the fragment show the district grid instead of news.
		SubNewsDirectoryPageFragment districts = fragment(host, 0L, "区势");
		ListView grid = districts.sectionlistView.getRefreshableView();
		OldPagerTest.waitForRows(grid, 2);
		// Grid row 1's first image is the third district, 103, since rows hold two districts each.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.district_Img1).performClick();
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(DistrictActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(103L, next.getLongExtra("currDistrictId", 0));
	}

	@Test
	public void districtAndSubSectionPagesShowAnErrorWhenTheServerCannotBeReached() throws Exception {
		// A one-district list, as the overview would pass it, is built by hand because the server
		// is about to be stopped.
		com.dorrolor.observe.entity.District district = new com.dorrolor.observe.entity.District();
		district.setId(1L);
		district.setDistrictId(101L);
		district.setDistrictName("东城");
		java.util.ArrayList<com.dorrolor.observe.entity.District> districts = new java.util.ArrayList<com.dorrolor.observe.entity.District>();
		districts.add(district);
		Intent intent = new Intent();
		intent.putExtra("districtList", districts);
		intent.putExtra("currDistrictId", 101L);
		// With the server stopped every request fails; finally restarts it, since all test classes
		// share the one server.
		NewsServer.stop();
		try {
			DistrictActivity pages = launch(DistrictActivity.class, intent);
			idle();
			awaitErrorDialog(pages);
			FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
			fragment(host, 11L, "城市观察");
			awaitErrorDialog(host);
		} finally {
			NewsServer.start();
		}
	}

	private static void awaitErrorDialog(final FragmentActivity activity) throws Exception {
		waitUntil("the error dialog", new Callable<Boolean>() {
			public Boolean call() {
				// The error dialog is a MessageDialogFragment added to the host's fragment
				// manager, so each fragment's type is checked.
				for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
					if (f instanceof MessageDialogFragment) {
						return true;
					}
				}
				return false;
			}
		});
	}

	private static PopSubNewsActivity popSub(String name, long id) {
		Intent intent = new Intent();
		intent.putExtra("subName", name);
		intent.putExtra("subId", id);
		PopSubNewsActivity activity = launch(PopSubNewsActivity.class, intent);
		idle();
		return activity;
	}

	private static ListView list(Activity activity) {
		return ((PullToRefreshListView) activity.findViewById(R.id.section_list_view)).getRefreshableView();
	}

	private static SubNewsDirectoryPageFragment fragment(FragmentActivity host, long id, String name) {
		SubNewsDirectoryPageFragment fragment = SubNewsDirectoryPageFragment.newInstance(id);
		// newInstance takes only the id, so the name is added to its arguments afterwards.
		fragment.getArguments().putString("name", name);
		// commitNow attaches the fragment at once, so its view exists before initData(0) runs.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		fragment.initData(0);
		idle();
		return fragment;
	}

	private static DistrictNewsFragment page(DistrictActivity activity, long districtId) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof DistrictNewsFragment && f.getArguments().getLong("dirId") == districtId) {
				return (DistrictNewsFragment) f;
			}
		}
		throw new AssertionError("no page for district " + districtId);
	}

	/** How many requests with this tag and these parameters the app has sent (HttpClientUtils logs each). */
	static int requests(String tag, String... params) {
		// Each logged message must start with the tag and a space and carry its query after '?';
		// the query is split on '&' and every given pair must be present, in any order, e.g. "351
		// ...?districtid=101&page=1" counts for ("351", "districtid=101").
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HttpClientUtils--:")) {
			if (item.msg.startsWith(tag + " ")) {
				java.util.List<String> sent = java.util.Arrays.asList(item.msg.substring(item.msg.indexOf('?') + 1).split("&"));
				n += sent.containsAll(java.util.Arrays.asList(params)) ? 1 : 0;
			}
		}
		return n;
	}

	/** Runs what the screens post with a delay (their first requests wait 100 ms). */
	private static void idle() {
		// idleFor moves the looper's clock 200 ms ahead, past the 100 ms delay, running work
		// posted for that span.
		shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
	}
}
