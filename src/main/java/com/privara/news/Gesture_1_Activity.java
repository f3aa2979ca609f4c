/*
 * First page of the gesture guide. It shows a fixed layout and moves on to the second guide page
 * when the user swipes left. onTouchEvent stores the touch-down point and compares it with the
 * release point. onKeyDown returns false for every key without calling the base class.
 */
package com.privara.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.dorrolor.observe.util.BaseActivity;

/**
 * 
 * ClassName: Gesture_1_Activity <br/>
 * 
 * 手势引导页图一
 */
public class Gesture_1_Activity extends BaseActivity {

	private final static String TAG = "Gesture_1_Activity--:";
	float x1 = 0;
	float x2 = 0;
	float y1 = 0;
	float y2 = 0;
	/**
	 * Threshold in pixels, because getX and getY report pixel positions.
	 */
	float distance = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gesture_1);
	}

	@Override
	public void setupView() {

	}

	@Override
	public void addListener() {

	}

	public void initDate() {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void requestComplete(Object tag, Object result, boolean complete) {

	}

	@Override
	public void sendMessageHandler(int messageCode) {

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/***
	 * ontouchEvent 滑动方法监听 当手指按在屏幕时 ACTION_DOWN 移动的时候 ACTION_MOVE 离开屏幕的时候
	 * ACTION_UP
	 ****/
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			x1 = event.getX();
			y1 = event.getY();
		}
		// Vertical movement is checked first: a release more than 5 px above or below the
		// touch-down point ends in an empty branch. For example, down at (300,400) and up at
		// (100,403) moves 3 px vertically and 200 px left, so the page advances; up at (100,420)
		// does not.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			x2 = event.getX();
			y2 = event.getY();

			// 排除上下左右滑动对切换页面的影响
			if (y1 - y2 > distance)// 向上 参数distance是为了避免干扰，可随机修改
			{
			}
			else if (y2 - y1 > distance)// 向下
			{
			}
			// 当x1-x2大于多少时，向左移动
			else if (x1 - x2 > distance)// 向左 注意这里不要减反了，要不然会向右移动
			{
				Intent intent = new Intent(Gesture_1_Activity.this, Gesture_2_Activity.class);
				startActivity(intent);
				// finish removes this page from the back stack, so it is not shown again after the
				// user moves on.
				finish();
			}
		}
		// The event still goes to the base class, and its result is returned.
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Skipping super means the default handling of Back does not run on this page.
		return false;
	}
}
