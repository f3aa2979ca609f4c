/*
 * Builds a message dialog from a fixed layout. The constructor looks up every view and wires the
 * first two buttons to onClick, then getDialog fills the title, message and buttons. Button 1
 * reports BUTTON_POSITIVE and button 2 reports BUTTON_NEGATIVE, each to its own listener. The
 * setters can be called again after creation to change text or listeners, and the third button
 * stays hidden with no listener.
 */
package org.geometerplus.hisw.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.privara.news.R;

/**
 * 通用对话框 (hisw_common_dialog_generic): optional title, a message and up to two buttons.
 * A button only calls its listener with this dialog and its which value; it does not close the
 * dialog, so the listener decides when to cancel or dismiss it.
 */
public class BaseDialog extends Dialog implements View.OnClickListener {

	private TextView mHtvTitle;
	private View mLayoutTitle;
	private View mViewTitleLine;
	private TextView mHtvMessage;
	private Button mBtnButton1;
	private Button mBtnButton2;
	private Button mBtnButton3;

	private DialogInterface.OnClickListener mOnClickListener1;
	private DialogInterface.OnClickListener mOnClickListener2;

	public BaseDialog(Context context) {
		super(context);
		// Must come before setContentView, because Android rejects a window feature request once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hisw_common_dialog_generic);
		mLayoutTitle = findViewById(R.id.dialog_generic_layout_title);
		mHtvTitle = (TextView) findViewById(R.id.dialog_generic_htv_title);
		mViewTitleLine = findViewById(R.id.dialog_generic_view_titleline);
		mHtvMessage = (TextView) findViewById(R.id.dialog_generic_htv_message);
		mBtnButton1 = (Button) findViewById(R.id.dialog_generic_btn_button1);
		mBtnButton2 = (Button) findViewById(R.id.dialog_generic_btn_button2);
		mBtnButton3 = (Button) findViewById(R.id.dialog_generic_btn_button3);
		mBtnButton1.setOnClickListener(this);
		mBtnButton2.setOnClickListener(this);
		mBtnButton3.setVisibility(View.GONE);
	}

	/**
	 * 创建对话框. A null title hides the title bar; a null button text hides that button.
	 */
	public static BaseDialog getDialog(Context context, String title, String message,
			String button1, DialogInterface.OnClickListener listener1,
			String button2, DialogInterface.OnClickListener listener2) {
		BaseDialog dialog = new BaseDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setButton1(button1, listener1);
		dialog.setButton2(button2, listener2);
		return dialog;
	}

	/**
	 * Overrides Dialog.setTitle, so the text goes into the layout's own title view; the window
	 * title bar was removed in the constructor.
	 */
	public void setTitle(CharSequence title) {
		if (title == null) {
			mLayoutTitle.setVisibility(View.GONE);
			mViewTitleLine.setVisibility(View.GONE);
		} else {
			mHtvTitle.setText(title);
			mLayoutTitle.setVisibility(View.VISIBLE);
			mViewTitleLine.setVisibility(View.VISIBLE);
		}
	}

	public void setMessage(CharSequence message) {
		mHtvMessage.setText(message);
	}

	public void setButton1(CharSequence text, DialogInterface.OnClickListener listener) {
		mOnClickListener1 = listener;
		setButton(mBtnButton1, text);
	}

	public void setButton2(CharSequence text, DialogInterface.OnClickListener listener) {
		mOnClickListener2 = listener;
		setButton(mBtnButton2, text);
	}

	/**
	 * Text and listener are stored independently. A null text hides the button but keeps its
	 * listener, and a non-null text with a null listener shows a button whose click does nothing.
	 */
	private void setButton(Button button, CharSequence text) {
		if (text == null) {
			button.setVisibility(View.GONE);
		} else {
			button.setText(text);
			button.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Compares view identity against the stored buttons, so a click from any other view,
		// including the hidden third button, is ignored.
		if (v == mBtnButton1) {
			if (mOnClickListener1 != null) {
				mOnClickListener1.onClick(this, DialogInterface.BUTTON_POSITIVE);
			}
		} else if (v == mBtnButton2) {
			if (mOnClickListener2 != null) {
				mOnClickListener2.onClick(this, DialogInterface.BUTTON_NEGATIVE);
			}
		}
	}
}
