/*
 * Builds a score history on the server through API calls, then reaches the score log through the
 * main screen's menu and the user centre grid. It checks the rows and the running total page by
 * page. Pulling up at the list's end appends the next page and pulling down at the top reloads the
 * first. Because the rows and the total label change asynchronously, waitForLog polls for both
 * together.
 */
package com.privara.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;

import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

/** The score log with its total and paging, and the way to become VIP from it. */
public class TokenTest extends AppTestBase {

	/**
	 * Builds a fresh row view from the adapter rather than reading a child of the list, so it also
	 * works for rows not laid out on screen, such as position 11.
	 */
	private static TextView cell(ListView list, int position, int id) {
		return (TextView) list.getAdapter().getView(position, null, list).findViewById(id);
	}

	/**
	 * Both conditions must hold at once, since a count alone could match while the label still
	 * shows the previous page's total. A null adapter means not loaded yet.
	 */
	private static void waitForLog(final UserTokenActivity log, final int rows, final String total) throws Exception {
		waitUntil(rows + " rows, total " + total, new Callable<Boolean>() {
			public Boolean call() {
				ListView list = log.userTokenListView.getRefreshableView();
				return list.getAdapter() != null && list.getAdapter().getCount() == rows
						&& total.equals(((TextView) log.findViewById(R.id.total_count)).getText().toString());
			}
		});
	}

	@Test
	public void scoreLogShowsRowsAndTotalPageByPage() throws Exception {
		long me = login("13800000021", "pw1234", "甲");
		// eleven articles read (+1 each), then an activity that costs 5 points
		for (int id = 1; id <= 11; id++) {
			callApi("news_get_id", "" + id, "id", "" + id, "uid", "" + me, "platform", "android");
		}
		callApi("score_activity_enroll_add", me + "$1", "uid", "" + me, "nid", "5", "actid", "1", "name", "甲",
				"phonenum", "13900000000");

		FlipPageDirActivity_2 main = launch(FlipPageDirActivity_2.class);
		// Drops intents queued while the main screen launched, so the next started intent read
		// afterwards belongs to the menu click.
		shadowOf(main).clearNextStartedActivities();
		click(main, R.id.menu_top);
		UserNameActivity centre = follow(main, UserNameActivity.class);
		((GridView) centre.findViewById(R.id.mainpage_gridview)).performItemClick(null, 2, 2);
		// Grid position 2 opens the score log, matching the position order checked in the user
		// centre test.
		UserTokenActivity log = follow(centre, UserTokenActivity.class);
		ListView list = log.userTokenListView.getRefreshableView();

		// page 1 (10 rows): the total is the running total of its last row
		waitForLog(log, 10, "10");
		assertEquals("+1", cell(list, 0, R.id.score).getText().toString());
		// An earned point is shown in red with a plus sign; the spent points checked further down
		// are shown in green with a minus sign.
		assertEquals(Color.RED, cell(list, 0, R.id.score).getCurrentTextColor());
		assertEquals("阅读文章", cell(list, 0, R.id.useraction).getText().toString());

		// scrolled to its end, pulling up adds page 2; the points spent show in green
		list.setSelection(9);
		settle(100);
		pull(log.userTokenListView, false);
		// Twelve entries now: the first ten each add 1, for a total of 10, then one more read and
		// the five-point activity give 11 - 5 = 6 as the last row's total.
		waitForLog(log, 12, "6");
		assertEquals("-5", cell(list, 11, R.id.score).getText().toString());
		assertEquals(Color.GREEN, cell(list, 11, R.id.score).getCurrentTextColor());
		assertEquals("参加活动", cell(list, 11, R.id.useraction).getText().toString());
		assertTrue("the list stays where it was scrolled", list.getFirstVisiblePosition() > 0);

		// back at the top, pulling down starts again from page 1
		list.setSelection(0);
		settle(100);
		pull(log.userTokenListView, true);
		// The pull-down replaces the list rather than appending to it, so the count drops from 12
		// back to 10 and the total returns to 10.
		waitForLog(log, 10, "10");

		// The VIP button on the log leads to the member card screen.
		click(log, R.id.becomeVIP);
		follow(log, BecomeVIPActivity.class);
	}

	@Test
	public void emptyLogSaysSoAndShowsNoTotal() throws Exception {
		// A new user with no score entries, so the log request comes back empty.
		login("13800000022", "pw1234", "乙");
		final UserTokenActivity log = launch(UserTokenActivity.class);
		waitUntil("empty answer", new Callable<Boolean>() {
			public Boolean call() {
				return "没有更多数据!".equals(latestToast());
			}
		});
		// With no rows there is no last row to take a total from, so the label stays blank while
		// the VIP button still shows.
		assertEquals("", ((TextView) log.findViewById(R.id.total_count)).getText().toString());
		assertEquals(View.VISIBLE, log.findViewById(R.id.becomeVIP).getVisibility());
	}
}
