/*
 * Callback that reports a list dialog's selected string value along with rq.
 */
package com.evlabex.android.lib.dialogs;

public interface IListDialogListener {
	void onListItemSelected(String value, int rq);
}
