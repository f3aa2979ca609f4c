/*
 * Tests of the two gesture guide screens, the cover pager and the favourites flip view. The guide
 * screens read a down-then-up touch pair as a swipe. A mostly vertical move starts nothing, and a
 * left move finishes the screen and starts the next; the second screen ends at the main screen on
 * page 0. The favourites test saves three articles, expects two flip pages and opens the second
 * slot of the first page. A guest is sent to login, and a user with none sees the empty-state
 * button.
 */
package com.privara.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import se.emilsjolander.flipview.FlipView;

/** The gesture guide and the cover pager, the favourites flip view. */
public class GestureCoverCollectionTest extends AppTestBase {

	@Test
	public void leftSwipesLeadThroughTheGuideToTheMainScreen() throws Exception {
		Gesture_1_Activity first = launch(Gesture_1_Activity.class);
		swipe(first, 300, 200, 290, 260); // mostly down: not read as a left swipe
		assertNull(shadowOf(first).getNextStartedActivity());
		// A 200 px move left with 3 px of drift is read as a left swipe.
		swipe(first, 300, 200, 100, 203);
		Gesture_2_Activity second = follow(first, Gesture_2_Activity.class);
		assertTrue(first.isFinishing());
		swipe(second, 300, 200, 100, 200);
		Intent main = shadowOf(second).getNextStartedActivity();
		assertEquals(FlipPageDirActivity_2.class.getName(), main.getComponent().getClassName());
		assertEquals(0, main.getIntExtra("page_index", -1));
		assertTrue(second.isFinishing());
	}

	@Test
	public void coverShowsItsPicturesInThePager() throws Exception {
		CoverActivity cover = launch(CoverActivity.class);
		ViewPager pager = (ViewPager) cover.findViewById(R.id.viewPager);
		assertEquals(3, pager.getAdapter().getCount());
		// ViewPager keeps only the current page and its neighbours as children, so tag c is
		// checked only after moving to item 2.
		assertTrue(tags(pager).contains("a"));
		pager.setCurrentItem(2, false);
		settle(50);
		assertTrue(tags(pager).contains("c"));
	}

	/**
	 * Collects the tags of the pager's current child views in child order; an untagged child adds
	 * null.
	 */
	private static java.util.List<Object> tags(ViewPager pager) {
		java.util.List<Object> tags = new java.util.ArrayList<Object>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			tags.add(pager.getChildAt(i).getTag());
		}
		return tags;
	}

	@Test
	public void favouritesFlipTwoAPageAndOpenTheArticle() throws Exception {
		long uid = login("13800000023", "secret", "收藏者");
		for (String nid : new String[] { "7", "8", "9" }) {
			callApi("user_collection_save", nid + "$" + uid, "nid", nid, "uid", "" + uid, "type", "1");
		}
		CollectionActivity favourites = launch(CollectionActivity.class);
		final FlipView flip = (FlipView) favourites.findViewById(R.id.flip_view);
		waitUntil("two pages", new Callable<Boolean>() {
			public Boolean call() {
				// Three favourites on two pages means at most two per page.
				return flip.getPageCount() == 2;
			}
		});
		flip.getChildAt(0).findViewById(R.id.item_2_layout).performClick();
		Intent article = shadowOf(favourites).getNextStartedActivity();
		assertEquals(NoNameActivity.class.getName(), article.getComponent().getClassName());
		// The second slot of page 0 opens nid 8, the second of 7, 8, 9 as saved, so the flip view
		// keeps the save order.
		assertEquals(8L, article.getLongExtra("nid", 0));
	}

	@Test
	public void favouritesNeedALoginAndSayWhenThereAreNone() throws Exception {
		CollectionActivity guest = launch(CollectionActivity.class);
		assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
		// A guest launch starts login and finishes the favourites screen at once.
		assertTrue(guest.isFinishing());

		login("13800000024", "secret", "空收藏");
		final CollectionActivity none = launch(CollectionActivity.class);
		waitUntil("no favourites", new Callable<Boolean>() {
			public Boolean call() {
				return "暂无更多收藏!".equals(latestToast());
			}
		});
		assertEquals(View.VISIBLE, none.findViewById(R.id.btn_callback_default).getVisibility());
		assertEquals(View.GONE, none.findViewById(R.id.flip_view).getVisibility());
	}

	/**
	 * Sends a down at (x1, y1) and an up 50 ms later at (x2, y2) with no move events, so the
	 * screen sees only the two endpoints.
	 */
	private static void swipe(Activity activity, float x1, float y1, float x2, float y2) {
		long t = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x2, y2, 0));
	}
}
