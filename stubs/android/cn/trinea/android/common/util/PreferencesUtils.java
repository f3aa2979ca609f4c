// Stand-in for Trinea android-common's PreferencesUtils: long values in the app's SharedPreferences.
package cn.trinea.android.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {

	public static final String PREFERENCE_NAME = "preferences_utils";

	/**
	 * @return whether the value was written
	 */
	public static boolean putLong(Context context, String key, long value) {
		SharedPreferences.Editor editor = prefs(context).edit();
		editor.putLong(key, value);
		return editor.commit();
	}

	/**
	 * @return the stored value, or -1 when there is none
	 */
	public static long getLong(Context context, String key) {
		return prefs(context).getLong(key, -1);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}
}
