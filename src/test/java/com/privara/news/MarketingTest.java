/*
 * Drives the marketing screens end to end: a logged-in user reaches the marketing list from the
 * user centre grid, the rows and slideshow are checked, an enrolment form is filled and sent, and
 * the enrolled activity then shows in the pocket list. Each test logs in with its own mobile
 * number first. The helpers wait on list adapters and on the latest toast, written as conditions
 * rather than fixed delays.
 */
package com.privara.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrolor.observe.util.SlideShowImageView;

/** The marketing activities, enrolment, and my enrolled activities (the pocket). */
public class MarketingTest extends AppTestBase {

	/**
	 * Reads a row's child as text; the id has to name a TextView or the cast throws.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Waits on the adapter's raw count, which on a ListView includes any header or footer rows it
	 * wraps. The null check covers the time before the screen sets an adapter, and only an exact
	 * match ends the wait.
	 */
	private static void waitForRows(final ListView list, final int rows) throws Exception {
		waitUntil(rows + " rows", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == rows;
			}
		});
	}

	/**
	 * Opens the user centre from the main screen's top menu button. The queue of started intents
	 * is cleared first, so intents queued while the main screen started are not taken for the one
	 * the menu click starts.
	 */
	private static UserNameActivity userCentre() {
		FlipPageDirActivity_2 main = launch(FlipPageDirActivity_2.class);
		shadowOf(main).clearNextStartedActivities();
		click(main, R.id.menu_top);
		return follow(main, UserNameActivity.class);
	}

	/** Fills the enrolment form and sends it; waits for the server's answer. */
	private static void enrol(UserMarketingEnrollActivity form) throws Exception {
		type(form, R.id.name, "张三");
		type(form, R.id.sex, "男");
		type(form, R.id.age, "30");
		type(form, R.id.phonenum, "13900000000");
		type(form, R.id.address, "市中心");
		type(form, R.id.email, "z@example.com");
		// The toast shown before the send is kept so that only a new, different toast counts as
		// the answer. In the first test, `before` is the empty-name refusal, and the wait ends
		// when the success toast replaces it.
		final String before = latestToast();
		click(form, R.id.btn_next);
		waitUntil("enrolment answer", new Callable<Boolean>() {
			public Boolean call() {
				return latestToast() != null && !latestToast().equals(before);
			}
		});
	}

	@Test
	public void activitiesShowTheirStatusAndAnEnrolmentReachesThePocket() throws Exception {
		login("13800000011", "pw1234", "甲");
		UserNameActivity centre = userCentre();
		GridView grid = (GridView) centre.findViewById(R.id.mainpage_gridview);
		// Grid position 1 opens the marketing list; position and id are both passed as 1, and no
		// item view is needed.
		grid.performItemClick(null, 1, 1);
		UserMarketingActivity marketing = follow(centre, UserMarketingActivity.class);
		ListView list = marketing.userMarketingListView.getRefreshableView();
		// Two rows hold the three activities, as the row checks below show.
		waitForRows(list, 2);
		assertTrue(((SlideShowImageView) marketing.findViewById(R.id.slideShowImageView)).isStartPlay);
		// the featured activity shows only in the slideshow, which opens it as the rows do: open now
		marketing.findViewById(R.id.slideShowImageView).performClick();
		// The started intent carries the news id as a long and the activity id and enrol flag as
		// ints, so each is read with its own getter, with 0 as the default when absent.
		Intent featured = shadowOf(marketing).getNextStartedActivity();
		assertEquals(NoNameActivity.class.getName(), featured.getComponent().getClassName());
		assertEquals(5L, featured.getLongExtra("nid", 0));
		assertEquals(1, featured.getIntExtra("actid", 0));
		assertEquals(1, featured.getIntExtra("sign_enroll", 0));

		// two activities a row: coming and over (no enrolment), then one open
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("博物馆夜游报名", text(row, R.id.user_marketing_Text1));
		assertEquals("即将开始", text(row, R.id.user_marketing_btn1));
		assertEquals("已结束", text(row, R.id.user_marketing_btn2));
		assertEquals("已有100人报名", text(row, R.id.user_marketing_person_text2));
		// The button of an activity that hasn't started yet starts no screen.
		row.findViewById(R.id.user_marketing_btn1).performClick();
		assertNull(shadowOf(marketing).getNextStartedActivity());
		row = list.getAdapter().getView(1, null, list);
		// The second row's second slot is hidden because only one activity is left for it.
		assertEquals(View.GONE, row.findViewById(R.id.user_marketing_item2_inside).getVisibility());
		assertEquals("我要报名", text(row, R.id.user_marketing_btn1));
		row.findViewById(R.id.user_marketing_btn1).performClick();
		UserMarketingEnrollActivity form = follow(marketing, UserMarketingEnrollActivity.class);

		// every field is needed; an empty one is refused before any call
		click(form, R.id.btn_next);
		assertEquals("姓名不能为空！", latestToast());
		enrol(form);
		assertEquals("报名成功!", latestToast());
		// A successful enrolment closes the form.
		assertTrue(form.isFinishing());

		// Position 3 of the same grid opens the pocket, which lists what this user enrolled in.
		grid.performItemClick(null, 3, 3);
		UserPocketActivity pocket = follow(centre, UserPocketActivity.class);
		ListView mine = pocket.userPocketListView.getRefreshableView();
		waitForRows(mine, 1);
		row = mine.getAdapter().getView(0, null, mine);
		assertEquals("青年作家读者征文", text(row, R.id.user_pocket_Text1));
		row.findViewById(R.id.user_pocket_item1).performClick();
		Intent article = shadowOf(pocket).getNextStartedActivity();
		assertEquals(NoNameActivity.class.getName(), article.getComponent().getClassName());
		assertEquals(27L, article.getLongExtra("nid", 0));
		assertEquals(4, article.getIntExtra("actid", 0));
	}

	@Test
	public void enrolmentFromTheActivityArticleSendsItsIdsAndASecondIsRefused() throws Exception {
		login("13800000012", "pw1234", "乙");
		// The user centre is opened first, so the main screen has run before the marketing screen
		// is launched directly.
		userCentre();
		UserMarketingActivity marketing = launch(UserMarketingActivity.class);
		ListView list = marketing.userMarketingListView.getRefreshableView();
		waitForRows(list, 2);
		// A tap on the image of the second row's activity opens its article rather than the form.
		list.getAdapter().getView(1, null, list).findViewById(R.id.user_marketing_Img1).performClick();
		final NoNameActivity article = follow(marketing, NoNameActivity.class);
		// The enrol button becomes visible only once the article has loaded, so the test waits for
		// it before the first click.
		waitUntil("the enrol button", new Callable<Boolean>() {
			public Boolean call() {
				return article.findViewById(R.id.textview_sign_enroll).getVisibility() == View.VISIBLE;
			}
		});
		// The same activity is enrolled in twice: the first round closes the form, and the second
		// gets a different toast and leaves the form open.
		for (int i = 0; i < 2; i++) {
			click(article, R.id.textview_sign_enroll);
			UserMarketingEnrollActivity form = follow(article, UserMarketingEnrollActivity.class);
			enrol(form);
			// the server takes the enrolment only with the activity's own news id
			assertEquals(i == 0 ? "报名成功!" : "您已经报名了", latestToast());
			assertEquals(i == 0, form.isFinishing());
		}
	}

	@Test
	public void pocketOfAUserWithoutEnrolmentsSaysSo() throws Exception {
		login("13800000013", "pw1234", "丙");
		// For a user with no enrolments, the pocket answers with a toast and stays open rather
		// than closing.
		final Activity pocket = launch(UserPocketActivity.class);
		waitUntil("empty answer", new Callable<Boolean>() {
			public Boolean call() {
				return "没有更多数据!".equals(latestToast());
			}
		});
		assertFalse(pocket.isFinishing());
	}
}
