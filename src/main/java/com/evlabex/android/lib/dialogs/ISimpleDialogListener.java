/*
 * Callbacks for a simple dialog's positive, negative and neutral buttons, each given rq.
 */
package com.evlabex.android.lib.dialogs;

public interface ISimpleDialogListener {
	void onPositiveButtonClicked(int rq);
	void onNegativeButtonClicked(int rq);
	void onNeutralButtonClicked(int rq);
}
