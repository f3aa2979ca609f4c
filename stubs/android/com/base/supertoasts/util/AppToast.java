// Stand-in for the app's SuperToasts wrapper AppToast: builds a plain android.widget.Toast that the caller shows.
package com.base.supertoasts.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class AppToast {

	/** Durations above this many milliseconds get Toast.LENGTH_LONG. */
	private static final int SHORT_MAX_MS = 2000;

	/**
	 * A toast in the middle of the screen. It is not shown yet: callers call show().
	 */
	public static Toast toastMsgCenter(Context context, String msg, int duration) {
		Toast toast = Toast.makeText(context, msg, toLength(duration));
		toast.setGravity(Gravity.CENTER, 0, 0);
		return toast;
	}

	/**
	 * A toast at the bottom of the screen (the default place). It is not shown yet: callers call show().
	 */
	public static Toast toastMsgBottom(Context context, String msg, int duration) {
		return Toast.makeText(context, msg, toLength(duration));
	}

	private static int toLength(int durationMs) {
		return durationMs > SHORT_MAX_MS ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
	}
}
