// Stand-in for the com.imatlas FontSizeUtil helper: reads the system's font size setting.
package com.imatlas.util;

import android.content.res.Resources;

public class FontSizeUtil {

	/**
	 * The system font scale: 1.0 for the normal size, more for larger text.
	 */
	public static float getFontSize() {
		return Resources.getSystem().getConfiguration().fontScale;
	}
}
