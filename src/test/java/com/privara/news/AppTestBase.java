package com.privara.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.base.afinal.simplecache.ACache;
import com.dorrolor.observe.util.HttpClientUtils;
import com.privara.server.NewsServer;

/**
 * Shared set-up of the app's tests: the backend replacement runs in-process, and HTTP replies come back through
 * the main looper, which the tests idle until what they wait for has happened.
 */
@RunWith(AppTestBase.Runner.class)
public abstract class AppTestBase {

	/**
	 * Robolectric's runner, with the backend replacement loaded outside the sandboxes: test classes with other
	 * configs (graphics mode, shadows) get other sandboxes, and all of them share the one server of this JVM.
	 */
	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
					.doNotAcquirePackage("com.privara.server").build();
		}
	}

	@BeforeClass
	public static void startServer() {
		NewsServer.start();
	}

	@Before
	public void resetServer() {
		NewsServer.reset();
	}

	/** The file provider keeps the roots it read first, and each test has its own storage folder. */
	@Before
	public void forgetFileProviderRoots() throws Exception {
		Field cache = FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
	}

	/** Lets the requests a test leaves in flight answer within it, so that no reply reaches the next test. */
	@After
	public void finishRequests() throws Exception {
		waitUntil("the requests in flight", new Callable<Boolean>() {
			public Boolean call() {
				ThreadPoolExecutor pool = (ThreadPoolExecutor) HttpClientUtils.client.getThreadPool();
				return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
			}
		});
	}

	/** Idles the main looper (and lets the network threads run) until the condition holds; fails after 15 s. */
	protected static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out waiting for: " + what);
	}

	/** Idles the main looper for a while, for replies that the test cannot see otherwise. */
	protected static void settle(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static <T extends Activity> T launch(Class<T> cls) {
		return launch(cls, new Intent());
	}

	protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		intent.setClassName("com.privara.news", cls.getName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The activity that {@code from} started last, which must be {@code cls}, created with the same intent. */
	protected static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started from " + from.getClass().getSimpleName(), next);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/** Waits for the next activity that {@code from} starts, which must be {@code cls}. */
	protected static <T extends Activity> T awaitNext(final Activity from, Class<T> cls) throws Exception {
		final Intent[] next = new Intent[1];
		waitUntil("an activity started from " + from.getClass().getSimpleName(), new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(from).getNextStartedActivity();
				return next[0] != null;
			}
		});
		assertEquals(cls.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(cls, next[0]).setup().get();
	}

	protected static String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** Registers a user on the server and logs in through LoginActivity, as a user does; returns the user id. */
	protected static long login(String mobile, String password, String nickname) throws Exception {
		long id = NewsServer.addUser(mobile, password, nickname);
		final LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.login_username, mobile);
		type(login, R.id.login_password, password);
		click(login, R.id.login_btn);
		waitUntil("login", new Callable<Boolean>() {
			public Boolean call() {
				return ACache.get(login).getAsObject("userid") != null;
			}
		});
		settle(100);
		return id;
	}

	/** A pull of a pull-to-refresh view: from its start (down) or from its end (up). */
	protected static void pull(View view, boolean fromStart) {
		long t = SystemClock.uptimeMillis();
		float from = fromStart ? 100 : 300;
		float to = fromStart ? 300 : 100;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, from, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, to, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, to, 0));
	}

	/** The program's start: the splash, then the main screen it opens, once that has shown its tabs. */
	protected static FlipPageDirActivity_2 startApp() throws Exception {
		WelcomeActivity splash = launch(WelcomeActivity.class);
		final FlipPageDirActivity_2 main = awaitNext(splash, FlipPageDirActivity_2.class);
		waitUntil("the main screen's tabs", new Callable<Boolean>() {
			public Boolean call() {
				return FlipPageDirActivity_2.mViewPager.getAdapter() != null
						&& FlipPageDirActivity_2.mViewPager.getVisibility() == View.VISIBLE;
			}
		});
		return main;
	}

	/** The main screen's tab of this section, and the rows its list shows (null before it has any). */
	protected static NewsDirectoryPageFragmentBak sectionTab(android.support.v4.app.FragmentActivity main, long dirId) {
		for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof NewsDirectoryPageFragmentBak && f.getArguments().getLong("dirId") == dirId) {
				return (NewsDirectoryPageFragmentBak) f;
			}
		}
		throw new AssertionError("no tab for section " + dirId);
	}

	protected static android.widget.ListView sectionList(NewsDirectoryPageFragmentBak tab) {
		return ((com.handmark.pulltorefresh.library.PullToRefreshListView) tab.getView().findViewById(
				R.id.section_list_view)).getRefreshableView();
	}

	/**
	 * A call to the news API made by the test itself, as another client would (set-up of server state):
	 * {@code signed} is the sign's fields joined by "$" ("" for none), {@code keyValues} the params; returns the body.
	 */
	protected static String callApi(String name, String signed, String... keyValues) throws Exception {
		long times = System.currentTimeMillis();
		String key = org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.key);
		StringBuilder query = new StringBuilder("times=" + times + "&sign="
				+ com.dorrolor.observe.util.HttpClientUtils.md5(("".equals(signed) ? "" : signed + "$") + times + "$" + key));
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			query.append('&').append(keyValues[i]).append('=').append(java.net.URLEncoder.encode(keyValues[i + 1], "UTF-8"));
		}
		java.net.URLConnection c = new java.net.URL("http://services.news.example/" + name + "?" + query).openConnection();
		java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
		try {
			return in.hasNext() ? in.next() : "";
		} finally {
			in.close();
		}
	}
}
