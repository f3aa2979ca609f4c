// Stand-in for StyledDialogs' SimpleDialogFragment: a message with up to two buttons that report to the host's ISimpleDialogListener.
package com.evlabex.android.lib.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

/**
 * A button click goes, with the request code, to the target fragment if it is an
 * {@link ISimpleDialogListener}, else to the activity if it is one, and then closes the dialog.
 * Subclasses change the content by overriding {@link #build(Builder)}.
 */
public class SimpleDialogFragment extends DialogFragment {

	static final String ARG_POSITIVE_BUTTON = "positive_button";
	static final String ARG_NEGATIVE_BUTTON = "negative_button";

	public SimpleDialogFragment() {
	}

	public static SimpleDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
		return new SimpleDialogBuilder(context, fragmentManager);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = build(new Builder(getActivity())).create();
		Bundle args = getArguments();
		dialog.setCanceledOnTouchOutside(args == null
				|| args.getBoolean(BaseDialogBuilder.ARG_CANCELABLE_ON_TOUCH_OUTSIDE, true));
		return dialog;
	}

	/**
	 * Puts the message and the buttons from the arguments into the builder.
	 */
	protected Builder build(Builder builder) {
		CharSequence message = getArgument(BaseDialogBuilder.ARG_MESSAGE);
		if (message != null) {
			builder.setMessage(message);
		}
		CharSequence positive = getArgument(ARG_POSITIVE_BUTTON);
		if (positive != null) {
			builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ISimpleDialogListener listener = getDialogListener();
					if (listener != null) {
						listener.onPositiveButtonClicked(getRequestCode());
					}
				}
			});
		}
		CharSequence negative = getArgument(ARG_NEGATIVE_BUTTON);
		if (negative != null) {
			builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ISimpleDialogListener listener = getDialogListener();
					if (listener != null) {
						listener.onNegativeButtonClicked(getRequestCode());
					}
				}
			});
		}
		return builder;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		Object host = getTargetFragment() != null ? getTargetFragment() : getActivity();
		if (host instanceof ISimpleDialogCancelListener) {
			((ISimpleDialogCancelListener) host).onCancelled(getRequestCode());
		}
	}

	private CharSequence getArgument(String key) {
		return getArguments() == null ? null : getArguments().getCharSequence(key);
	}

	protected int getRequestCode() {
		return getArguments() == null ? BaseDialogBuilder.DEFAULT_REQUEST_CODE
				: getArguments().getInt(BaseDialogBuilder.ARG_REQUEST_CODE, BaseDialogBuilder.DEFAULT_REQUEST_CODE);
	}

	protected ISimpleDialogListener getDialogListener() {
		Fragment target = getTargetFragment();
		if (target instanceof ISimpleDialogListener) {
			return (ISimpleDialogListener) target;
		}
		if (getActivity() instanceof ISimpleDialogListener) {
			return (ISimpleDialogListener) getActivity();
		}
		return null;
	}

	/**
	 * The content of the dialog, as {@link #build(Builder)} sets it.
	 */
	public static class Builder {
		private final AlertDialog.Builder mBuilder;

		Builder(Context context) {
			mBuilder = new AlertDialog.Builder(context);
		}

		public Builder setMessage(CharSequence message) {
			mBuilder.setMessage(message);
			return this;
		}

		public Builder setView(View view) {
			mBuilder.setView(view);
			return this;
		}

		public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
			mBuilder.setPositiveButton(text, listener);
			return this;
		}

		public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
			mBuilder.setNegativeButton(text, listener);
			return this;
		}

		Dialog create() {
			return mBuilder.create();
		}
	}

	/**
	 * Holds no title and no neutral button text here, which StyledDialogs' SimpleDialogBuilder
	 * also takes, so only a message and at most two buttons reach the dialog.
	 */
	public static class SimpleDialogBuilder extends BaseDialogBuilder<SimpleDialogBuilder> {
		private CharSequence mPositiveButtonText;
		private CharSequence mNegativeButtonText;

		protected SimpleDialogBuilder(Context context, FragmentManager fragmentManager) {
			super(context, fragmentManager, "simple_dialog");
		}

		@Override
		protected SimpleDialogBuilder self() {
			return this;
		}

		public SimpleDialogBuilder setPositiveButtonText(CharSequence text) {
			mPositiveButtonText = text;
			return this;
		}

		public SimpleDialogBuilder setNegativeButtonText(CharSequence text) {
			mNegativeButtonText = text;
			return this;
		}

		@Override
		protected DialogFragment createFragment(Bundle args) {
			args.putCharSequence(ARG_POSITIVE_BUTTON, mPositiveButtonText);
			args.putCharSequence(ARG_NEGATIVE_BUTTON, mNegativeButtonText);
			return new SimpleDialogFragment();
		}
	}
}
