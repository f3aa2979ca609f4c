// Stand-in for the message-only dialog added to StyledDialogs: shows a text until it is touched outside or backed out of.
package com.evlabex.android.lib.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

public class MessageDialogFragment extends DialogFragment {

	public MessageDialogFragment() {
	}

	public static MessageDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
		return new MessageDialogBuilder(context, fragmentManager);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return BaseDialogBuilder.apply(new AlertDialog.Builder(getActivity()).create(),
				getArguments(), true);
	}

	public static class MessageDialogBuilder extends BaseDialogBuilder<MessageDialogBuilder> {

		protected MessageDialogBuilder(Context context, FragmentManager fragmentManager) {
			super(context, fragmentManager, "message_dialog");
		}

		@Override
		protected MessageDialogBuilder self() {
			return this;
		}

		@Override
		protected DialogFragment createFragment(Bundle args) {
			return new MessageDialogFragment();
		}
	}
}
