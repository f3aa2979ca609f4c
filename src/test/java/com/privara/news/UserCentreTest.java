/*
 * Exercises the user centre, reached by logging in from the main screen's drawer: the header text
 * and avatar, the grid entries and which users they admit, logout, the avatar change through
 * camera or gallery and cropper, and the nickname change. openCentre keeps the main screen in a
 * field so tests can check that a change made in the centre also reaches the drawer. Avatars
 * arrive through an asynchronous loader, so their checks poll for the image width.
 */
package com.privara.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.concurrent.Callable;

import org.geometerplus.hisw.ui.maintab.MainTabActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.base.afinal.simplecache.ACache;
import com.dorrolor.observe.util.CurrentUserInfo;
import com.privara.server.NewsServer;

/** The user centre UserNameActivity (header, grid, logout, avatar upload); NicknameChangeActivity (334). */
public class UserCentreTest extends AppTestBase {

	/**
	 * Each test registers this number on the server before openCentre logs in with it.
	 */
	private static final String MOBILE = "13700000004";

	/**
	 * Set by openCentre. The avatar and nickname tests check the drawer on it after changes made
	 * in the centre.
	 */
	private FlipPageDirActivity_2 main;

	/** The user logs in from the main screen's drawer and lands in the user centre. */
	private UserNameActivity openCentre() throws Exception {
		// Opens the login screen from the main screen's menu, fills in and submits the form, and
		// waits until the login screen starts the user centre.
		main = launch(FlipPageDirActivity_2.class);
		click(main, R.id.menu_top);
		LoginActivity login = follow(main, LoginActivity.class);
		type(login, R.id.login_username, MOBILE);
		type(login, R.id.login_password, "secret");
		click(login, R.id.login_btn);
		return awaitNext(login, UserNameActivity.class);
	}

	@Test
	public void centreShowsUserAndGridOpensScreens() throws Exception {
		NewsServer.addUser(MOBILE, "secret", "小红");
		final UserNameActivity centre = openCentre();
		// A newly added user is a registered user without VIP, so the expiry line is gone and the
		// avatar shown before any upload is 96 pixels wide.
		assertEquals("小红", text(centre, R.id.mainpage_user_nickname));
		assertEquals("注册用户", text(centre, R.id.mainpage_user_type));
		assertEquals(View.GONE, centre.findViewById(R.id.mainpage_user_viptime).getVisibility());
		awaitAvatarWidth(centre, R.id.mainpage_user_headimg, 96);

		GridView grid = (GridView) centre.findViewById(R.id.mainpage_gridview);
		Class<?>[] screens = { UserMarketingActivity.class, UserTokenActivity.class, UserPocketActivity.class,
				UserCollectionActivity.class, UserMessageActivity.class };
		// Grid positions 1 to 5 open the five screens in array order: position i + 1 is checked
		// against screens[i], so position 3 opens the pocket screen.
		for (int i = 0; i < screens.length; i++) {
			grid.performItemClick(null, i + 1, 0);
			assertEquals(screens[i].getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
		}
		// Position 0 is refused with a toast for a user who is not VIP, and position 6 only toasts
		// that the feature is not supported.
		grid.performItemClick(null, 0, 0);
		assertEquals("您还不是高级用户，请先注册高级用户！", latestToast());
		grid.performItemClick(null, 6, 0);
		assertEquals("暂不支持该功能", latestToast());
		// Neither refused position started an activity, so no started intent is left.
		assertEquals(null, shadowOf(centre).getNextStartedActivity());
	}

	@Test
	public void vipSeesVipLineAndBookArea() throws Exception {
		NewsServer.addUser(MOBILE, "secret", "小红");
		NewsServer.makeVip(MOBILE);
		UserNameActivity centre = openCentre();
		assertEquals("会员用户", text(centre, R.id.mainpage_user_type));
		assertEquals(View.VISIBLE, centre.findViewById(R.id.mainpage_user_viptime).getVisibility());
		// The expected expiry is today plus 365 days in the yyyy.MM.dd form that the centre shows.
		String year = new SimpleDateFormat("yyyy.MM.dd").format(new Date(System.currentTimeMillis() + 365L * 86400000));
		assertEquals("到期时间：" + year, text(centre, R.id.mainpage_user_viptime));
		((GridView) centre.findViewById(R.id.mainpage_gridview)).performItemClick(null, 0, 0);
		// For a VIP, position 0 opens the book area's tab activity instead of showing the refusal
		// toast.
		assertEquals(MainTabActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent()
				.getClassName());
	}

	@Test
	public void logoutClearsSessionAndNextStartStaysLoggedOut() throws Exception {
		NewsServer.addUser(MOBILE, "secret", "小红");
		UserNameActivity centre = openCentre();
		click(centre, R.id.mainpage_btn_close);
		settle(50);
		// The logout confirmation is a support DialogFragment found by its tag, and its positive
		// button confirms.
		DialogFragment confirm = (DialogFragment) centre.getSupportFragmentManager().findFragmentByTag("simple_dialog");
		((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(50);
		follow(centre, LoginActivity.class);
		assertTrue(centre.isFinishing());
		// Logout clears both the in-memory user id and the cached one, and the centre finishes
		// after opening the login screen.
		assertEquals(Long.valueOf(0), CurrentUserInfo.userId);
		assertEquals(Long.valueOf(0), ACache.get(centre).getAsObject("userid"));

		WelcomeActivity splash = launch(WelcomeActivity.class);
		FlipPageDirActivity_2 next = awaitNext(splash, FlipPageDirActivity_2.class);
		// The wait gives the splash time to log in again if it tried. The cached id must still be
		// 0 and the drawer must show the login prompt.
		settle(500);
		assertEquals(Long.valueOf(0), ACache.get(centre).getAsObject("userid"));
		assertEquals("请登录", text(next, R.id.homepage_user_nickname));
	}

	@Test
	public void avatarUploadChangesTheAvatarShown() throws Exception {
		NewsServer.addUser(MOBILE, "secret", "小红");
		UserNameActivity centre = openCentre();
		// External storage is created, and marked mounted before the photo button is pressed, so
		// the camera route can be taken.
		Environment.getExternalStorageDirectory().mkdirs();
		click(centre, R.id.mainpage_user_headimg);
		// the camera and then the cropper get content URIs that they may write and read
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowDialog.getLatestDialog().findViewById(R.id.mainpage_btn_picphoto).performClick();
		ShadowActivity.IntentForResult shot = shadowOf(centre).getNextStartedActivityForResult();
		Uri photo = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("content", photo.getScheme());
		assertTrue((shot.intent.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
		// The camera returns no data intent, because the photo is written to the output URI. The
		// app must then start the cropper on that same URI.
		shadowOf(centre).receiveResult(shot.intent, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult cropShot = shadowOf(centre).getNextStartedActivityForResult();
		assertEquals(photo, cropShot.intent.getData());
		assertTrue((cropShot.intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// The gallery route uses the second button of the latest dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.mainpage_btn_picgroup).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(centre).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The picked image comes back as a content URI in the result's data, and the app answers
		// with a crop request.
		shadowOf(centre).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		ShadowActivity.IntentForResult crop = shadowOf(centre).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The cropper returns a 250 by 250 bitmap in the data extra. That bitmap is what gets
		// uploaded and then shown.
		shadowOf(centre).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888)));

		awaitAvatarWidth(centre, R.id.mainpage_user_headimg, 250);
		// The drawer on the main screen must show the new 250-pixel avatar as well, not only the
		// centre.
		awaitAvatarWidth(main, R.id.homepage_user_headimg, 250);
		assertEquals("头像上传成功!", latestToast());
		assertTrue(ACache.get(centre).getAsString("headpicurl").endsWith(".jpg"));
	}

	@Test
	public void nicknameChangeShowsInCentreAndDrawer() throws Exception {
		NewsServer.addUser(MOBILE, "secret", "小红");
		UserNameActivity centre = openCentre();
		click(centre, R.id.mainpage_user_nickname_layout);
		final NicknameChangeActivity change = follow(centre, NicknameChangeActivity.class);
		// An empty nickname is refused with a toast, and the screen stays open so the user can try
		// again.
		click(change, R.id.comfirmed_change);
		waitUntil("the refusal", new Callable<Boolean>() {
			public Boolean call() {
				return "昵称不能为空".equals(latestToast());
			}
		});
		assertFalse(change.isFinishing());

		type(change, R.id.new_nick_name, "Neo");
		click(change, R.id.comfirmed_change);
		waitUntil("the change", new Callable<Boolean>() {
			public Boolean call() {
				return change.isFinishing();
			}
		});
		assertEquals("修改成功!", latestToast());
		Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
		// The centre and the main screen show the new nickname once resumed, so onResume is driven
		// through Instrumentation, first for the centre and then for the main screen.
		instrumentation.callActivityOnResume(centre);
		assertEquals("Neo", text(centre, R.id.mainpage_user_nickname));
		instrumentation.callActivityOnResume(main);
		assertEquals("Neo", text(main, R.id.homepage_user_nickname));
	}

	/**
	 * Keeps waiting while the view shows no drawable, a drawable that is not a BitmapDrawable, or
	 * a bitmap of another width.
	 */
	private static void awaitAvatarWidth(final Activity activity, final int id, final int width) throws Exception {
		waitUntil("an avatar " + width + " wide", new Callable<Boolean>() {
			public Boolean call() {
				// Volley's ImageLoader hands its answers over after a short delay on the main looper
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Drawable d = ((ImageView) activity.findViewById(id)).getDrawable();
				return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == width;
			}
		});
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
