// Stand-in for the e-book reader's UIUtil: shows a short message as a toast.
package org.geometerplus.android.util;

import android.content.Context;
import android.widget.Toast;

public class UIUtil {

	public static void showMessageText(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
