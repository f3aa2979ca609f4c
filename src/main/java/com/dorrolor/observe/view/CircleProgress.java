package com.dorrolor.observe.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条 (离线下载进度)
 * A ring: the gray circle is the whole, the arc is the progress out of 100 set by
 * setmSubCurProgress. The type picks the arc colour: red for TYPE_MAIN, blue for TYPE_SUB.
 */
public class CircleProgress extends View {

	public static final int TYPE_MAIN = 1;
	public static final int TYPE_SUB = 2;

	private static final int MAX_PROGRESS = 100;

	private int mType = TYPE_MAIN;
	private int mSubCurProgress = 0;

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mOval = new RectF();

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
	}

	/**
	 * 设置类型: TYPE_MAIN or TYPE_SUB
	 */
	public void setType(int type) {
		mType = type;
		invalidate();
	}

	/**
	 * 设置子进度 0-100; values outside are held at the ends.
	 */
	public void setmSubCurProgress(int progress) {
		mSubCurProgress = Math.max(0, Math.min(MAX_PROGRESS, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 12f);
		mPaint.setStrokeWidth(stroke);
		mOval.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);

		mPaint.setColor(Color.LTGRAY);
		canvas.drawArc(mOval, 0, 360, false, mPaint);

		mPaint.setColor(mType == TYPE_SUB ? Color.rgb(0x33, 0x99, 0xFF) : Color.rgb(0xE5, 0x39, 0x35));
		// 从12点方向顺时针
		canvas.drawArc(mOval, -90, 360f * mSubCurProgress / MAX_PROGRESS, false, mPaint);
	}
}
