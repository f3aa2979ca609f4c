/*
 * Opens SettingActivity the way a user does, through the splash, the main screen and its directory
 * row, after declining the update offer the main screen shows, and then checks each settings row.
 * Rows that ask first go through clickAndConfirm, which waits for a dialog newer than the one that
 * existed before the click. The update test plays the host's download service itself: it copies
 * the APK from the request's URI to its destination, moves the ShadowDownloadManager request from
 * running to successful, and tells the screen by a content change and then the completion
 * broadcast. The other tests look at the files in MyPrivateCache's folders, the rows in DBService,
 * and the intents queued by the back paths.
 */
package com.privara.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.dorrolor.MyPrivateCache;
import com.dorrolor.observe.DBService;
import com.dorrolor.observe.util.HttpClientUtils;

/** The settings screen, opened from the main screen's directory. */
public class SettingsTest extends AppTestBase {

	/** Start, main screen, then the directory's settings row, as a user opens settings. */
	private static ActivityController<SettingActivity> openSettings() throws Exception {
		FlipPageDirActivity_2 main = awaitNext(launch(WelcomeActivity.class), FlipPageDirActivity_2.class);
		// The main screen offers the server's newer version first; the user declines it there.
		waitUntil("the main screen's update offer", new Callable<Boolean>() {
			public Boolean call() {
				// The offer is declined first; it also becomes the "before" dialog of the first
				// clickAndConfirm, so the settings dialog is told apart from it.
				return ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing();
			}
		});
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		settle(0);
		click(main, R.id.btn_directory_set);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
		// The started intent is turned into a controller, so a test can pause and resume settings
		// itself.
		return Robolectric.buildActivity(SettingActivity.class, next).setup();
	}

	/** Clicks the row, then the positive button of the dialog that it shows. */
	private static void clickAndConfirm(Activity screen, int id) throws Exception {
		// Kept so that the wait cannot be met by an older dialog that is still recorded, such as
		// the declined update offer.
		final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		click(screen, id);
		waitUntil("a dialog", new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
				return latest != null && latest != before && latest.isShowing();
			}
		});
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle(0);
	}

	private static void awaitToast(final String text) throws Exception {
		waitUntil("toast " + text, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(latestToast());
			}
		});
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void fontSizeRowShowsTheChoiceOnReturn() throws Exception {
		ActivityController<SettingActivity> controller = openSettings();
		SettingActivity settings = controller.get();
		assertEquals(settings.getString(R.string.NORMAL_SIZE), text(settings, R.id.character_arraow));
		click(settings, R.id.apk_check_layout);
		// Peeked rather than taken, so that the same request can be answered with receiveResult
		// after follow has started the font screen.
		Intent request = shadowOf(settings).peekNextStartedActivityForResult().intent;
		FontSizeSelectActivity font = follow(settings, FontSizeSelectActivity.class);
		// Settings is paused while the font screen covers it; its label is read only after the
		// result and the resume.
		controller.pause();
		click(font, R.id.large_font_layout);
		click(font, R.id.share_btn);
		assertTrue(font.isFinishing());
		shadowOf(settings).receiveResult(request, Activity.RESULT_OK, font.getIntent());
		controller.resume();
		assertEquals(settings.getString(R.string.LARGE_SIZE), text(settings, R.id.character_arraow));
	}

	@Test
	public void clearCacheEmptiesTheCacheFolders() throws Exception {
		SettingActivity settings = openSettings().get();
		// One file goes in each of the three cache folders: the small images, the big images, and
		// the "thumb" folder from getDiskCacheDir.
		File[] cached = { new File(MyPrivateCache.DEFAULT_CACHE_FOLDER, "a.png"),
				new File(MyPrivateCache.DEFAULT_CACHE_FOLDER_BIG, "b.png"),
				new File(settings.getDiskCacheDir(settings, "thumb"), "c.png") };
		for (File f : cached) {
			f.getParentFile().mkdirs();
			new FileOutputStream(f).close();
		}
		// Nothing is cleared until the dialog is confirmed; after the toast, all three files must
		// be gone.
		clickAndConfirm(settings, R.id.clear_cache_layout);
		awaitToast("清理完成!");
		for (File f : cached) {
			assertFalse(f.getPath(), f.exists());
		}
	}

	@Test
	public void updateCheckDownloadsTheApkWithVisibleProgress() throws Exception {
		// As on a device, the public folders lie in the external storage.
		ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
		SettingActivity settings = openSettings().get();
		clickAndConfirm(settings, R.id.check_version);
		DownloadManager dm = (DownloadManager) settings.getSystemService(Context.DOWNLOAD_SERVICE);
		ShadowDownloadManager shadowDm = Shadow.extract(dm);
		// Exactly one request is queued, and its id is stored in the preferences under
		// KEY_NAME_DOWNLOAD_ID.
		assertEquals(1, shadowDm.getRequestCount());
		long id = PreferencesUtils.getLong(settings, SettingActivity.KEY_NAME_DOWNLOAD_ID);
		ShadowDownloadManager.ShadowRequest request = Shadow.extract(shadowDm.getRequest(id));
		assertEquals("http://downloads.example:9088/fd/app/Observe-2.apk", request.getUri().toString());

		// The host's download service: fetches the file from the server, reports half of it, then completion.
		InputStream in = new URL(request.getUri().toString()).openStream();
		File apk = new File(request.getDestination().getPath());
		apk.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(apk);
		byte[] buffer = new byte[4096];
		int total = 0;
		// total counts the copied bytes, so for a file of 10000 bytes setTotalSize gets 10000 and
		// setBytesSoFar 5000, shown as "50%".
		for (int n; (n = in.read(buffer)) != -1; total += n) {
			out.write(buffer, 0, n);
		}
		in.close();
		out.close();
		request.setTotalSize(total);
		request.setBytesSoFar(total / 2);
		request.setStatus(DownloadManager.STATUS_RUNNING);
		// The screen reads the progress when this downloads URI for the id changes; notifyChange
		// plays the system's update.
		settings.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads/" + id), null);
		settle(200);
		assertEquals("50%", text(settings, R.id.download_precent));
		assertTrue(settings.findViewById(R.id.download_cancel).isShown());

		request.setBytesSoFar(total);
		request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
		// Completion comes as the system's broadcast carrying the request's id.
		settings.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		// The stand-in package is not signed like the app, so it is not installed.
		awaitToast("地址或文件不正确!");
		// The refused file is deleted and no install is started.
		assertFalse(apk.exists());
		assertNull(shadowOf(settings).getNextStartedActivity());
	}

	@Test
	public void updateCheckSaysWhenUpToDate() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// With the installed versionCode raised to 2, the server offers nothing newer, so only the
		// toast shows and the progress row stays gone.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		SettingActivity settings = launch(SettingActivity.class);
		click(settings, R.id.check_version);
		awaitToast("已经是最新版本，无需升级!");
		assertEquals(View.GONE, settings.findViewById(R.id.download_progress_show).getVisibility());
	}

	@Test
	public void offlineDownloadStoresNewsAndImages() throws Exception {
		SettingActivity settings = openSettings().get();
		clickAndConfirm(settings, R.id.download_offline);
		// The percentage shows while the download runs and hides again once the completion toast
		// has appeared.
		assertEquals(View.VISIBLE, settings.findViewById(R.id.percentage).getVisibility());
		awaitToast("下载完成!");
		// The server's news are stored under section 1 (6 rows), and the image n1.png lands in the
		// cache folder with some content.
		assertEquals(6, DBService.getAllNewsBySectionIdOfCategory(1).size());
		assertTrue(new File(MyPrivateCache.DEFAULT_CACHE_FOLDER, "n1.png").length() > 0);
		assertEquals(View.GONE, settings.findViewById(R.id.percentage).getVisibility());
	}

	@Test
	public void offlineDownloadCompletesWhenImagesFail() throws Exception {
		SettingActivity settings = openSettings().get();
		// Points the image list at a folder the server does not have: the download still ends with
		// the completion toast but stores no image.
		HttpClientUtils.listPicUrl = "http://services.news.example/no_such_folder/";
		clickAndConfirm(settings, R.id.download_offline);
		awaitToast("下载完成!");
		assertFalse(new File(MyPrivateCache.DEFAULT_CACHE_FOLDER, "n1.png").exists());
	}

	@Test
	public void aboutUsOpensAndBackFollowsTheFromExtra() throws Exception {
		SettingActivity settings = openSettings().get();
		click(settings, R.id.about_us_layout);
		follow(settings, AboutUsActivity.class);
		// The settings screen is backed out of once the about screen is up; it finishes and starts
		// FlipPageDirActivity_2.
		click(settings, R.id.btn_callback);
		assertTrue(settings.isFinishing());
		assertEquals(FlipPageDirActivity_2.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

		// Opened with "from" and page_index 3, the back key starts the main screen with the same
		// page_index.
		Intent fromSection = new Intent().putExtra("from", "FlipPageDirActivity_2").putExtra("page_index", 3);
		settings = launch(SettingActivity.class, fromSection);
		settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(3, shadowOf(settings).getNextStartedActivity().getIntExtra("page_index", -1));

		// With no extras, back finishes the screen and starts nothing.
		settings = launch(SettingActivity.class);
		click(settings, R.id.btn_callback);
		assertTrue(settings.isFinishing());
		assertNull(shadowOf(settings).getNextStartedActivity());
	}
}
