package org.geometerplus.hisw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.geometerplus.hisw.ui.maintab.BookDetailActivity;
import org.geometerplus.hisw.ui.maintab.BookStoreActivity;
import org.geometerplus.hisw.ui.maintab.MainTabActivity;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.TabActivity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.content.Intent;
import android.os.Environment;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.GridView;

import com.base.afinal.simplecache.ACache;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.privara.news.AppTestBase;
import com.privara.news.FlipPageDirActivity_2;
import com.privara.news.LoginActivity;
import com.privara.news.R;
import com.privara.news.UserNameActivity;
import com.privara.server.NewsServer;

/**
 * The book area's tests: a user whom the test's own server call made VIP logs in, and the book area
 * opens from the user centre's grid, as the app joins it. The subclasses run with native graphics, where
 * ImageView.setImageURI decodes the downloaded covers.
 */
public abstract class BookTestBase extends AppTestBase {

	/** The device's SD card, where books are downloaded to, is there (Robolectric reports it removed). */
	@Before
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Registers a user, makes it VIP on the server, and logs in through LoginActivity. */
	protected static long loginVip(String mobile) throws Exception {
		long id = NewsServer.addUser(mobile, "secret1", "读者" + mobile.substring(7));
		NewsServer.makeVip(mobile);
		final LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.login_username, mobile);
		type(login, R.id.login_password, "secret1");
		click(login, R.id.login_btn);
		waitUntil("login", new Callable<Boolean>() {
			public Boolean call() {
				return ACache.get(login).getAsObject("userid") != null;
			}
		});
		settle(100);
		return id;
	}

	/** The user centre's "阅酷" item (grid position 0). */
	protected static void tapReadCool(UserNameActivity centre) {
		while (shadowOf(centre).getNextStartedActivity() != null) {
			// forget the screens started before
		}
		GridView grid = (GridView) centre.findViewById(R.id.mainpage_gridview);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
	}

	/** A VIP logs in and opens the book area from the user centre. */
	protected static MainTabActivity openBookArea() throws Exception {
		loginVip("13900000001");
		FlipPageDirActivity_2 main = launch(FlipPageDirActivity_2.class);
		settle(300);
		click(main, R.id.menu_top);
		UserNameActivity centre = follow(main, UserNameActivity.class);
		tapReadCool(centre);
		return follow(centre, MainTabActivity.class);
	}

	/**
	 * The activity of the tab with this class as its tag, built from the tab's intent
	 * (Robolectric's TabHost keeps the tabs' intents and starts no embedded activity).
	 */
	protected static <T extends Activity> T tab(TabActivity area, Class<T> cls) {
		TabHost.TabSpec spec = shadowOf(area.getTabHost()).getSpecByTag(cls.getName());
		Intent intent = shadowOf(spec).getContentAsIntent();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Checks the message of the dialog fragment the activity shows, and presses its positive button. */
	protected static void confirm(final FragmentActivity activity, String message) throws Exception {
		waitUntil("a dialog", new Callable<Boolean>() {
			public Boolean call() {
				return activity.getSupportFragmentManager().findFragmentByTag("simple_dialog") != null;
			}
		});
		DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("simple_dialog");
		AlertDialog alert = (AlertDialog) dialog.getDialog();
		assertEquals(message, shadowOf(alert).getMessage().toString());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(50);
	}

	/** Scrolls a list to its last row and reports the scroll's end, as a fling that stops there does. */
	protected static void scrollToEnd(AbsListView list) throws Exception {
		list.setSelection(list.getCount() - 1);
		settle(50);
		AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** The store tab of the book area, with its first page loaded. */
	protected static BookStoreActivity openStore() throws Exception {
		BookStoreActivity store = tab(launch(MainTabActivity.class), BookStoreActivity.class);
		GridView grid = ((PullToRefreshGridView) store.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
		awaitCount(grid, 12);
		return store;
	}

	/** The detail screen of the store's book at this position, as a tap on it opens it. */
	protected static BookDetailActivity openDetail(int position) throws Exception {
		BookStoreActivity store = openStore();
		GridView grid = ((PullToRefreshGridView) store.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
		grid.performItemClick(null, position, position);
		BookDetailActivity detail = follow(store, BookDetailActivity.class);
		settle(100);
		return detail;
	}

	protected static void awaitCount(final AdapterView<?> view, final int count) throws Exception {
		waitUntil(count + " rows", new Callable<Boolean>() {
			public Boolean call() {
				return view.getAdapter().getCount() == count;
			}
		});
		settle(50);
	}

	/** Downloads the store's book at this position from its detail screen; returns the screen once it reads 阅读. */
	protected static BookDetailActivity downloadBook(int position) throws Exception {
		final BookDetailActivity detail = openDetail(position);
		detail.findViewById(R.id.download).performClick();
		waitUntil("the download", new Callable<Boolean>() {
			public Boolean call() {
				return "阅读".equals(((TextView) detail.findViewById(R.id.download)).getText().toString());
			}
		});
		return detail;
	}
}
