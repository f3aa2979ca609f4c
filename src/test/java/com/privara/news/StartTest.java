/*
 * Runs the splash against NewsServer and checks what it leaves behind. The first test stores a
 * login, then expects the sections and the list image prefix in the database and the user id in
 * the cache. The other two seed one section and cut the link, once by having no network and once
 * by stopping the server, and still expect the main screen's pager to open from the database.
 */
package com.privara.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.net.ConnectivityManager;

import com.base.afinal.simplecache.ACache;
import com.dorrolor.observe.DBCategory;
import com.dorrolor.observe.DBImgPrefixEntity;
import com.dorrolor.observe.DBService;
import com.privara.server.NewsServer;

/** The splash loads the prefixes and sections into the DB, logs in again and hands over to the main screen. */
public class StartTest extends AppTestBase {

	@Test
	public void splashLoadsSectionsLogsInAndOpensMainScreen() throws Exception {
		final long id = NewsServer.addUser("13800000001", "secret1", "老张");
		final Context app = RuntimeEnvironment.getApplication();
		// The test expects the splash to log in again with the mobile and password saved here.
		// commit writes them synchronously, so they are on disk before the splash launches.
		app.getSharedPreferences("observer_userinfo", Context.MODE_PRIVATE).edit()
				.putString("mobile", "13800000001").putString("userpass", "secret1").commit();
		WelcomeActivity splash = launch(WelcomeActivity.class);
		awaitNext(splash, FlipPageDirActivity_2.class);
		List<DBCategory> sections = DBService.getAllCategories();
		// The home section must come first, so the order of the stored list matters and not just
		// its size.
		assertEquals("首页", sections.get(0).getSectionName());
		assertEquals(6, sections.size());
		List<DBImgPrefixEntity> prefix = DBService.getDB().findAllByWhere(DBImgPrefixEntity.class, "name='listPicUrl'");
		assertEquals("http://services.news.example/img/list/", prefix.get(0).getValue());
		// The login finishes after the switch to the main screen, so the cache is polled rather
		// than read once. Long.valueOf is needed because equals is only true if the cache holds a
		// Long.
		waitUntil("the saved account logged in again", new Callable<Boolean>() {
			public Boolean call() {
				return Long.valueOf(id).equals(ACache.get(app).getAsObject("userid"));
			}
		});
	}

	@Test
	public void offlineStartOpensMainScreenFromDB() throws Exception {
		// One section is saved beforehand, and the pager is expected to have one page more than
		// that, 1 + 1 = 2.
		DBService.saveOrUpdateSection(new JSONArray("[{\"id\":1,\"name\":\"时政\"}]"));
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device look offline, so the splash must open the main
		// screen from the database alone.
		shadowOf(cm).setActiveNetworkInfo(null);
		startApp();
		assertEquals(2, FlipPageDirActivity_2.mViewPager.getAdapter().getCount());
	}

	@Test
	public void failedCallStillOpensMainScreen() throws Exception {
		DBService.saveOrUpdateSection(new JSONArray("[{\"id\":1,\"name\":\"时政\"}]"));
		// Here the network is up but every server call fails. The finally block restarts the
		// server so tests that run after this one can still reach it.
		NewsServer.stop();
		try {
			startApp();
			assertEquals(2, FlipPageDirActivity_2.mViewPager.getAdapter().getCount());
		} finally {
			NewsServer.start();
		}
	}
}
