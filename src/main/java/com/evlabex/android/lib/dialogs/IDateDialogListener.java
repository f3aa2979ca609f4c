/*
 * Callbacks for a date dialog's positive and negative buttons, each receiving rq and Date.
 */
package com.evlabex.android.lib.dialogs;

import java.util.Date;

public interface IDateDialogListener {
	void onPositiveButtonClicked(int rq, Date d);
	void onNegativeButtonClicked(int rq, Date d);
}
