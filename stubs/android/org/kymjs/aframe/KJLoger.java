// Stand-in for KJFrameForAndroid 1.x's KJLoger: writes the message to the Android log.
package org.kymjs.aframe;

import android.util.Log;

public class KJLoger {

	private static final String TAG = "KJLoger";

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}
}
