// Stand-in for StyledDialogs' BaseDialogBuilder: collects a dialog's settings and shows its DialogFragment.
package com.evlabex.android.lib.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * Setters return the builder itself; nothing is shown before {@link #show()}.
 */
public abstract class BaseDialogBuilder<T extends BaseDialogBuilder<T>> {

	static final String ARG_MESSAGE = "message";
	static final String ARG_REQUEST_CODE = "request_code";
	static final String ARG_CANCELABLE_ON_TOUCH_OUTSIDE = "cancelable_oto";

	/** Request code of a dialog that was given none. */
	public static final int DEFAULT_REQUEST_CODE = -42;

	private final Context mContext;
	private final FragmentManager mFragmentManager;
	private final String mTag;
	private CharSequence mMessage;
	private int mRequestCode = DEFAULT_REQUEST_CODE;
	private boolean mCancelable = true;
	private boolean mCancelableOnTouchOutside = true;

	protected BaseDialogBuilder(Context context, FragmentManager fragmentManager, String tag) {
		mContext = context;
		mFragmentManager = fragmentManager;
		mTag = tag;
	}

	protected abstract T self();

	/**
	 * Creates the fragment to show; args already hold the common settings and take the
	 * builder's own.
	 */
	protected abstract DialogFragment createFragment(Bundle args);

	public T setMessage(CharSequence message) {
		mMessage = message;
		return self();
	}

	public T setMessage(int resourceId) {
		mMessage = mContext.getText(resourceId);
		return self();
	}

	public T setRequestCode(int requestCode) {
		mRequestCode = requestCode;
		return self();
	}

	public T setCancelable(boolean cancelable) {
		mCancelable = cancelable;
		return self();
	}

	public T setCancelableOnTouchOutside(boolean cancelable) {
		mCancelableOnTouchOutside = cancelable;
		return self();
	}

	/**
	 * Gives a fragment's dialog the message and touch-outside setting of its arguments, if any.
	 */
	static <D extends AlertDialog> D apply(D dialog, Bundle args, boolean onTouchOutside) {
		dialog.setMessage(args == null ? null : args.getCharSequence(ARG_MESSAGE));
		dialog.setCanceledOnTouchOutside(args == null ? onTouchOutside
				: args.getBoolean(ARG_CANCELABLE_ON_TOUCH_OUTSIDE, onTouchOutside));
		return dialog;
	}

	public DialogFragment show() {
		Bundle args = new Bundle();
		args.putCharSequence(ARG_MESSAGE, mMessage);
		args.putInt(ARG_REQUEST_CODE, mRequestCode);
		args.putBoolean(ARG_CANCELABLE_ON_TOUCH_OUTSIDE, mCancelableOnTouchOutside);
		DialogFragment fragment = createFragment(args);
		fragment.setArguments(args);
		fragment.setCancelable(mCancelable);
		fragment.show(mFragmentManager, mTag);
		return fragment;
	}
}
