package com.dorrolor.observe.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.privara.news.R;

/**
 * 错误信息提示框
 * Shows msg in the message_tip text of the given layout, with the given style, in a centred
 * window of width by height dp.
 */
public class WrongMessageCustomDialog extends Dialog {

	private int width;
	private int height;
	private int layoutId;
	private String msg;

	public WrongMessageCustomDialog(Context context, int width, int height, int layoutId,
			int styleId, String msg) {
		super(context, styleId);
		this.width = width;
		this.height = height;
		this.layoutId = layoutId;
		this.msg = msg;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutId);

		TextView message_tip = (TextView) findViewById(R.id.message_tip);
		message_tip.setText(msg);

		// 设置窗口大小: the sizes are dp.
		float density = getContext().getResources().getDisplayMetrics().density;
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = (int) (width * density + 0.5f);
		params.height = (int) (height * density + 0.5f);
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);
	}
}
