/*
 * Callback for when a date dialog is cancelled, receiving rq and the Date.
 */
package com.evlabex.android.lib.dialogs;

import java.util.Date;

public interface IDateDialogCancelListener {
	void onCancelled(int rq, Date d);
}
