/*
 * Keeps at most one spinner dialog in a shared static field. Showing again while one is up does
 * nothing and keeps the first message; stopping dismisses the dialog and clears the field.
 */
package org.geometerplus.hisw.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDlgUtil {
	static ProgressDialog progressDlg = null;

	public static void showProgressDlg(String strMessage, Context ctx) {
		if (progressDlg == null) {
			progressDlg = new ProgressDialog(ctx);
			progressDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDlg.setMessage(strMessage);
			progressDlg.setIndeterminate(false);
			progressDlg.setCanceledOnTouchOutside(false);
			progressDlg.show();
		}
	}

	public static void stopProgressDlg() {
		if (progressDlg != null) {
			progressDlg.dismiss();
			progressDlg = null;
		}
	}
}
