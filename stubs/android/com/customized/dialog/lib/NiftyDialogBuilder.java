// Stand-in for NiftyDialogEffects' NiftyDialogBuilder: a dialog with an optional title, message and custom view, shown with an effect.
package com.customized.dialog.lib;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The setters return the dialog itself. A null title or message hides that line.
 */
public class NiftyDialogBuilder extends Dialog {

	private static final long EFFECT_DURATION = 700;

	private final LinearLayout mContent;
	private final TextView mTitle;
	private final TextView mMessage;
	private final FrameLayout mCustomPanel;
	private Effectstype mEffect;

	public NiftyDialogBuilder(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContent = new LinearLayout(context);
		mContent.setOrientation(LinearLayout.VERTICAL);
		mTitle = new TextView(context);
		mMessage = new TextView(context);
		mCustomPanel = new FrameLayout(context);
		mTitle.setVisibility(View.GONE);
		mMessage.setVisibility(View.GONE);
		mContent.addView(mTitle);
		mContent.addView(mMessage);
		mContent.addView(mCustomPanel);
		setContentView(mContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Every call builds a new dialog in this stub, whereas NiftyDialogEffects keeps one instance
	 * and hands it back again while the context stays the same.
	 */
	public static NiftyDialogBuilder getInstance(Context context) {
		return new NiftyDialogBuilder(context);
	}

	public NiftyDialogBuilder withTitle(CharSequence title) {
		mTitle.setText(title);
		mTitle.setVisibility(title == null ? View.GONE : View.VISIBLE);
		return this;
	}

	public NiftyDialogBuilder withTitleColor(String colorString) {
		mTitle.setTextColor(Color.parseColor(colorString));
		return this;
	}

	public NiftyDialogBuilder withMessage(CharSequence message) {
		mMessage.setText(message);
		mMessage.setVisibility(message == null ? View.GONE : View.VISIBLE);
		return this;
	}

	public NiftyDialogBuilder withMessageColor(String colorString) {
		mMessage.setTextColor(Color.parseColor(colorString));
		return this;
	}

	public NiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
		setCanceledOnTouchOutside(cancelable);
		return this;
	}

	public NiftyDialogBuilder withEffect(Effectstype effect) {
		mEffect = effect;
		return this;
	}

	/**
	 * Replaces the custom part with the given layout, inflated with context.
	 */
	public NiftyDialogBuilder setCustomView(int resId, Context context) {
		mCustomPanel.removeAllViews();
		LayoutInflater.from(context).inflate(resId, mCustomPanel, true);
		return this;
	}

	@Override
	public void show() {
		super.show();
		if (mEffect != null) {
			mEffect.start(mContent, EFFECT_DURATION);
		}
	}
}
