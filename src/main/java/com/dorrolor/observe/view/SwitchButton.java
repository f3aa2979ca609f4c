package com.dorrolor.observe.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮
 * A tap toggles the checked state (CompoundButton); the track is green when on and gray when
 * off, with the white thumb on the right or left side.
 */
public class SwitchButton extends CompoundButton {

	private static final int COLOR_ON = Color.rgb(0x4C, 0xD9, 0x64);
	private static final int COLOR_OFF = Color.rgb(0xCC, 0xCC, 0xCC);

	/**
	 * Default size in dp when the layout leaves it to the view.
	 */
	private static final int DEFAULT_WIDTH = 52;
	private static final int DEFAULT_HEIGHT = 30;

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mTrack = new RectF();

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		setFocusable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		int width = resolveSize((int) (DEFAULT_WIDTH * density), widthMeasureSpec);
		int height = resolveSize((int) (DEFAULT_HEIGHT * density), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		float radius = h / 2f;

		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(isChecked() ? COLOR_ON : COLOR_OFF);
		mTrack.set(0, 0, w, h);
		canvas.drawRoundRect(mTrack, radius, radius, mPaint);

		// 滑块: right when on, left when off
		float thumbRadius = radius - 2;
		float cx = isChecked() ? w - radius : radius;
		mPaint.setColor(Color.WHITE);
		canvas.drawCircle(cx, radius, thumbRadius, mPaint);
	}
}
