/*
 * Callback for when a simple dialog is cancelled, identified by rq.
 */
package com.evlabex.android.lib.dialogs;

public interface ISimpleDialogCancelListener {
	void onCancelled(int rq);
}
