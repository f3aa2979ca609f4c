// Stand-in for the Baidu Cloud Push SDK's PushManager: no push service here, so starting it only logs the call.
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {

	private static final String TAG = "PushManager";

	/**
	 * @param loginType 0 = log in with an API key
	 */
	public static void startWork(Context context, int loginType, String apiKey) {
		Log.i(TAG, "startWork loginType=" + loginType + " apiKey=" + apiKey + " (no push service)");
	}
}
