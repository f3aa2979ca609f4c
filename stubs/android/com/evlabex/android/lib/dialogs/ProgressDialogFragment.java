// Stand-in for StyledDialogs' ProgressDialogFragment: an indeterminate progress dialog with a message.
package com.evlabex.android.lib.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * Stays until the caller dismisses the fragment that {@link ProgressDialogBuilder#show()}
 * returned, or until the user cancels it where the builder allowed that.
 */
public class ProgressDialogFragment extends DialogFragment {

	public ProgressDialogFragment() {
	}

	public static ProgressDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
		return new ProgressDialogBuilder(context, fragmentManager);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setIndeterminate(true);
		return BaseDialogBuilder.apply(dialog, getArguments(), false);
	}

	public static class ProgressDialogBuilder extends BaseDialogBuilder<ProgressDialogBuilder> {

		protected ProgressDialogBuilder(Context context, FragmentManager fragmentManager) {
			super(context, fragmentManager, "progress_dialog");
		}

		@Override
		protected ProgressDialogBuilder self() {
			return this;
		}

		@Override
		protected DialogFragment createFragment(Bundle args) {
			return new ProgressDialogFragment();
		}
	}
}
