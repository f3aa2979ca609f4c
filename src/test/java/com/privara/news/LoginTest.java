/*
 * Tests of LoginActivity against the local news server, which each test seeds with one user. A
 * good login stores the user id in ACache, the shared preferences file and CurrentUserInfo. It
 * then opens the user centre with the nickname and closes without a progress dialog. Empty fields
 * and a wrong password give toasts and store nothing, and a login asked for by a comment just
 * finishes. With no network a message dialog shows; with the server stopped a failure toast shows.
 */
package com.privara.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.base.afinal.simplecache.ACache;
import com.dorrolor.observe.constant.ParametersConstant;
import com.dorrolor.observe.util.CurrentUserInfo;
import com.dorrolor.observe.util.HttpTagConstantUtils;
import com.privara.server.NewsServer;

/** Login through LoginActivity (900) against the server. */
public class LoginTest extends AppTestBase {

	private static final String MOBILE = "13800000001";

	@Test
	public void loginFromDrawerStoresUserAndOpensUserCentre() throws Exception {
		// addUser returns the new user's id, which each stored copy below is compared with.
		long id = NewsServer.addUser(MOBILE, "secret", "小明");
		FlipPageDirActivity_2 main = launch(FlipPageDirActivity_2.class);
		click(main, R.id.menu_top);
		LoginActivity login = follow(main, LoginActivity.class);
		type(login, R.id.login_username, MOBILE);
		type(login, R.id.login_password, "secret");
		click(login, R.id.login_btn);
		UserNameActivity centre = awaitNext(login, UserNameActivity.class);

		assertEquals(Long.valueOf(id), ACache.get(login).getAsObject("userid"));
		// The id is kept as a Long object, while membertype is kept as the string "0".
		assertEquals("0", ACache.get(login).getAsString("membertype"));
		assertEquals(id, login.getSharedPreferences(HttpTagConstantUtils.USERINFO_FILE_NAME, Context.MODE_PRIVATE)
				.getLong("userid", 0));
		assertEquals(Long.valueOf(id), CurrentUserInfo.userId);
		assertEquals("小明", ((TextView) centre.findViewById(R.id.mainpage_user_nickname)).getText().toString());
		assertTrue(login.isFinishing());
		assertNull(login.getSupportFragmentManager().findFragmentByTag("progress_dialog"));
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPassword() throws Exception {
		NewsServer.addUser(MOBILE, "secret", "小明");
		final LoginActivity login = launch(LoginActivity.class);
		// The phone number is checked before the password: with both empty only the number toast
		// shows.
		click(login, R.id.login_btn);
		settle(50);
		assertEquals("请输入手机号码", latestToast());
		type(login, R.id.login_username, MOBILE);
		click(login, R.id.login_btn);
		settle(50);
		assertEquals("请输入密码", latestToast());

		type(login, R.id.login_password, "wrong");
		click(login, R.id.login_btn);
		waitUntil("the refusal", new Callable<Boolean>() {
			public Boolean call() {
				// The toast holds the server's refusal text after the app's prefix.
				return ("服务器异常 :手机号或密码错误").equals(latestToast());
			}
		});
		settle(50);
		assertNull(login.getSupportFragmentManager().findFragmentByTag("progress_dialog"));
		// A refused login leaves no user id in the cache.
		assertNull(ACache.get(login).getAsObject("userid"));
	}

	@Test
	public void loginAskedByCommentReturnsToCaller() throws Exception {
		NewsServer.addUser(MOBILE, "secret", "小明");
		Intent intent = new Intent();
		// With the COMMENT_PARAM extra, the login finishes without starting the user centre, as
		// the final assertion checks.
		intent.putExtra("COMMENT_PARAM", ParametersConstant.COMMENT_PARAM);
		final LoginActivity login = launch(LoginActivity.class, intent);
		type(login, R.id.login_username, MOBILE);
		type(login, R.id.login_password, "secret");
		click(login, R.id.login_btn);
		waitUntil("login", new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		assertTrue(ACache.get(login).getAsObject("userid") != null);
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void loginWithoutNetworkOrServerShowsTheFailure() throws Exception {
		NewsServer.addUser(MOBILE, "secret", "小明");
		final LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.login_username, MOBILE);
		type(login, R.id.login_password, "secret");
		ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The real network infos are kept so they can be put back after the offline check.
		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		click(login, R.id.login_btn);
		settle(50);
		// Offline, a message dialog appears and the progress dialog is never shown.
		assertTrue(login.getSupportFragmentManager().findFragmentByTag("message_dialog") != null);
		assertNull(login.getSupportFragmentManager().findFragmentByTag("progress_dialog"));

		// the network is back but the server is not: the progress closes and the failure shows
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		NewsServer.stop();
		click(login, R.id.login_btn);
		waitUntil("the failure", new Callable<Boolean>() {
			public Boolean call() {
				return "登录失败".equals(latestToast());
			}
		});
		assertNull(login.getSupportFragmentManager().findFragmentByTag("progress_dialog"));
		NewsServer.start(); // back for the tests that follow
	}
}
