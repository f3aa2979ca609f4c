/*
 * Covers the update offer and the exit confirmation on the main screen. In the update test the
 * test itself does the download: it reads the request the app queued, fetches the file over HTTP,
 * writes it to the request's destination, and then reports progress and completion to the app. It
 * then checks the percent label and the installer intent. upToDate sets the installed version code
 * to 2 so that no update is offered. The exit test checks that cancelling keeps the session and
 * that confirming clears it and finishes the activity.
 */
package com.privara.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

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

import com.base.afinal.simplecache.ACache;

/** The update with the APK download, and the exit, on the main screen. */
public class UpdateAndExitTest extends AppTestBase {

	@Test
	public void updateDownloadsApkWithProgressAndOffersInstaller() throws Exception {
		// as on a device, the public folders lie in the external storage
		ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
		FlipPageDirActivity_2 main = startApp();
		// The version check answers asynchronously, so the dialog is polled. Only a dialog whose
		// message starts with the new-version text counts, so an unrelated dialog cannot end the
		// wait.
		waitUntil("the update dialog", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null && String.valueOf(
						shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith("发现新版本");
			}
		});
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle(100);

		// the test is the device's DownloadManager: it fetches the file from the server and reports progress
		DownloadManager dm = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
		// The app stores the id of its enqueued download under this preference key, so reading it
		// back finds the very request it made.
		long id = PreferencesUtils.getLong(main, FlipPageDirActivity_2.KEY_NAME_DOWNLOAD_ID);
		ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm).getRequest(id));
		assertEquals("http://downloads.example:9088/fd/app/Observe-2.apk", request.getUri().toString());
		// The file is fetched from the same URI the request names, so the installer later sees the
		// server's real bytes.
		byte[] apk = fetch(request.getUri().toString());
		assertTrue(apk.length > 0);
		File file = new File(request.getDestination().getPath());
		// The destination folder may not exist yet, so its parents are created before writing.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(apk);
		out.close();

		request.setTotalSize(apk.length);
		// Half the bytes are reported; for a 1000-byte file that is 500, and the label must read
		// getNotiPercent(500, 1000). The expected text comes from the app's own formula, not a
		// fixed string.
		request.setBytesSoFar(apk.length / 2);
		request.setStatus(DownloadManager.STATUS_RUNNING);
		// The test raises the change notice on this download's row URI by hand, which is how the
		// running progress reaches the app.
		main.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads/" + id), null);
		settle(100);
		TextView percent = (TextView) main.findViewById(R.id.download_precent);
		assertEquals(View.VISIBLE, percent.getVisibility());
		assertEquals(FlipPageDirActivity_2.getNotiPercent(apk.length / 2, apk.length), percent.getText().toString());
		// isShown also requires every parent to be visible, which is stricter than the visibility
		// flag checked above.
		assertTrue(percent.isShown());

		request.setBytesSoFar(apk.length);
		request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
		// The completion broadcast carries the id of the finished download, as the system's
		// broadcast would.
		main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(
				DownloadManager.EXTRA_DOWNLOAD_ID, id));
		settle(100);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// the installer gets a content URI that it may read, and the whole file behind it
		assertEquals("content", install.getData().getScheme());
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		assertEquals(apk.length, main.getContentResolver().openFileDescriptor(install.getData(), "r").getStatSize());
		// After completion the percent label is no longer shown.
		assertFalse(percent.isShown());
	}

	@Test
	public void noUpdateOfferedWhenUpToDate() throws Exception {
		upToDate();
		startApp();
		// The longer settle gives the version check time to answer, so a null latest dialog means
		// none was ever shown.
		settle(1500);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void backAsksThenClearsSessionAndExits() throws Exception {
		long id = login("13800000003", "pass33", "小王");
		upToDate();
		FlipPageDirActivity_2 main = launch(FlipPageDirActivity_2.class);
		ACache cache = ACache.get(main);

		// onKeyDown is called directly, so the back key reaches the activity's own handler.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settle(50);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.quit_comfirmed), shadowOf(ask).getMessage().toString());
		// Cancelling keeps the activity open and leaves the cached user id untouched.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		settle(50);
		assertFalse(main.isFinishing());
		assertEquals(Long.valueOf(id), cache.getAsObject("userid"));

		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settle(50);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle(50);
		// Confirming resets the session: the user id becomes 0, compared as a Long so the cache
		// must hold a Long. The member type becomes the string "0", the end time is blank, and the
		// activity finishes.
		assertEquals(Long.valueOf(0), cache.getAsObject("userid"));
		assertEquals("0", cache.getAsString("membertype"));
		assertEquals("", cache.getAsString("memberendtime"));
		assertTrue(main.isFinishing());
	}

	/** The installed app is already at the server's version. */
	private static void upToDate() {
		Context app = RuntimeEnvironment.getApplication();
		// This edits the package info the package manager hands back, so the app sees versionCode
		// 2 when it compares its version with the server's.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
	}

	private static byte[] fetch(String url) throws Exception {
		// Copies the response in 4096-byte chunks until read returns -1 at the end of the stream.
		// An empty body yields an empty array, which the caller rejects with its length check.
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toByteArray();
	}
}
