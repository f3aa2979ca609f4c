/*
 * Robolectric tests of the main screen's drawer. Tapping a section row moves the static view pager
 * to that section's tab. The header shows the login prompt or the logged-in nickname and avatar,
 * and it opens login, the user centre, settings or search. A page_index extra picks the starting
 * tab. Each section check ends in awaitRows, which waits until the chosen tab's list holds six
 * rows.
 */
package com.privara.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.Test;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrolor.observe.DBService;

/** The main screen's drawer, and page_index choosing the tab. */
public class DrawerTest extends AppTestBase {

	@Test
	public void sectionTapSwitchesToItsTab() throws Exception {
		FlipPageDirActivity_2 main = startApp();
		final ListView dir = (ListView) main.findViewById(R.id.dirListView);
		waitUntil("the drawer's sections", new Callable<Boolean>() {
			public Boolean call() {
				return dir.getAdapter() != null && dir.getAdapter().getCount() > 3;
			}
		});
		// row 0 is the header, row 1 the home page, row 3 the second section
		dir.performItemClick(null, 3, 3);
		// Position 3 lands on pager item 2, so the drawer's rows are offset by one from the
		// pager's items. mViewPager is a static field and is read through the class.
		assertEquals(2, FlipPageDirActivity_2.mViewPager.getCurrentItem());
		awaitRows(main, 2);
	}

	@Test
	public void headerOpensLoginOrUserCentre() throws Exception {
		FlipPageDirActivity_2 main = startApp();
		// Before any login the nickname view holds the please_login string, and the header tap
		// leads to LoginActivity.
		assertEquals(main.getString(R.string.please_login), nickname(main));
		click(main, R.id.menu_top);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		login("13800000002", "pass22", "小李");
		final FlipPageDirActivity_2 again = launch(FlipPageDirActivity_2.class);
		assertEquals("小李", nickname(again));
		waitUntil("the avatar", new Callable<Boolean>() {
			public Boolean call() {
				Drawable d = ((ImageView) again.findViewById(R.id.homepage_user_headimg)).getDrawable();
				// The avatar counts as loaded once its drawable no longer comes from the default
				// user picture resource. A null drawable keeps the wait going.
				return d != null && shadowOf(d).getCreatedFromResId() != R.drawable.user_default_pic;
			}
		});
		click(again, R.id.menu_top);
		assertEquals(UserNameActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void headerOpensSettingsAndSearch() throws Exception {
		FlipPageDirActivity_2 main = startApp();
		ListView dir = (ListView) main.findViewById(R.id.dirListView);
		// The header is adapter row 0, built here through getView with no convert view. Its
		// settings and search buttons are clicked on that built view.
		android.view.View head = dir.getAdapter().getView(0, null, dir);
		head.findViewById(R.id.btn_directory_set).performClick();
		assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		head.findViewById(R.id.menu_search).performClick();
		assertEquals(SearchMainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pageIndexChoosesTheTab() throws Exception {
		// Two sections are stored before launch so that page_index 2 names an existing tab. settle
		// runs the launch's posted work before the pager is read.
		DBService.saveOrUpdateSection(new JSONArray("[{\"id\":1,\"name\":\"时政\"},{\"id\":2,\"name\":\"财经\"}]"));
		FlipPageDirActivity_2 main = launch(FlipPageDirActivity_2.class, new Intent().putExtra("page_index", 2));
		settle(300);
		assertEquals(2, FlipPageDirActivity_2.mViewPager.getCurrentItem());
		awaitRows(main, 2);
	}

	/**
	 * Idles the main looper for 200 ms so posted work runs before the tab is looked up, then waits
	 * for its list to hold exactly six rows. dirId is used both as the pager index and as the key
	 * for sectionTab.
	 */
	private static void awaitRows(FlipPageDirActivity_2 main, long dirId) throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		final ListView list = sectionList(sectionTab(main, dirId));
		waitUntil("the section's rows", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 6;
			}
		});
	}

	private static String nickname(FlipPageDirActivity_2 main) {
		return ((TextView) main.findViewById(R.id.homepage_user_nickname)).getText().toString();
	}
}
