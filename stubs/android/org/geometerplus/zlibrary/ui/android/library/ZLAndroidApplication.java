// Stand-in for the e-book reader's Application class with the app's additions: the KJDB, the flip size, the activity list and exit(), and the app's start-up set-up.
package org.geometerplus.zlibrary.ui.android.library;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.util.DisplayMetrics;

import com.dorrolor.observe.DBConfigure;
import com.dorrolor.observe.constant.CommonConstant;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.aframe.database.KJDB;

public class ZLAndroidApplication extends Application {

	/** The app's database (DBConfigure.DB_NAME), opened in onCreate. */
	public static KJDB DB;
	/** Size of the main screen's page area, measured by WelcomeActivity. */
	public static Integer flipHeight;
	public static Integer flipWidth;

	private static ZLAndroidApplication ourInstance;

	/** The activities created and not yet destroyed, oldest first. */
	private final List<Activity> myActivitys = new ArrayList<Activity>();

	public static ZLAndroidApplication getInstance() {
		return ourInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ourInstance = this;
		DB = KJDB.create(this, DBConfigure.DB_NAME);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		CommonConstant.widthPixels = dm.widthPixels;
		CommonConstant.heightPixels = dm.heightPixels;

		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}

		// Nothing in the app adds to the activity list, so it is kept here.
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				synchronized (myActivitys) {
					myActivitys.add(activity);
				}
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				synchronized (myActivitys) {
					myActivitys.remove(activity);
				}
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
		});
	}

	/**
	 * A copy of the list of live activities, so callers may finish them while they loop.
	 */
	public List<Activity> getActivitys() {
		synchronized (myActivitys) {
			return new ArrayList<Activity>(myActivitys);
		}
	}

	/**
	 * Finishes every activity and ends the process. Under Robolectric (the host of the tests and
	 * the start) the JVM is the host's, so there only the activities are finished.
	 */
	public void exit() {
		for (Activity activity : getActivitys()) {
			activity.finish();
		}
		if (!"robolectric".equals(Build.FINGERPRINT)) {
			Process.killProcess(Process.myPid());
			System.exit(0);
		}
	}
}
