// Stand-in for the e-book reader's crash handler: logs an uncaught exception and hands it on to the previous default handler.
package org.geometerplus.zlibrary.ui.android.library;

import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.util.Log;

public class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "UncaughtException";

	private final Context myContext;
	private final Thread.UncaughtExceptionHandler myPrevious;

	public UncaughtExceptionHandler(Context context) {
		myContext = context.getApplicationContext();
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		// Several screens install a handler; hand on to the one before them all, not to each other.
		if (previous instanceof UncaughtExceptionHandler) {
			previous = ((UncaughtExceptionHandler) previous).myPrevious;
		}
		myPrevious = previous;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable exception) {
		Log.e(TAG, "uncaught exception in " + myContext.getPackageName() + ", thread " + thread.getName(), exception);
		if (myPrevious != null) {
			myPrevious.uncaughtException(thread, exception);
		} else if (!"robolectric".equals(Build.FINGERPRINT)) {
			Process.killProcess(Process.myPid());
			System.exit(10);
		}
	}
}
