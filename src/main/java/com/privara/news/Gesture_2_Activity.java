/*
 * Second and last page of the gesture guide. It works like the first page, but a left swipe opens
 * FlipPageDirActivity_2 on its first page and closes the guide. Touch-down coordinates are stored
 * and compared on release, and key presses are not passed to the base class.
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
 * ClassName: Gesture_2_Activity <br/>
 * 
 * 手势引导页图二
 */
public class Gesture_2_Activity extends BaseActivity {

	private final static String TAG = "Gesture_2_Activity--:";
	float x1 = 0;
	float x2 = 0;
	float y1 = 0;
	float y2 = 0;
	float distance = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gesture_2);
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
		// A vertical move of more than 5 px wins over a horizontal one. For example, down at
		// (300,400) and up at (90,404) is a left swipe of 210 px and advances; up at (90,430) does
		// nothing.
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
				Intent intent = new Intent(Gesture_2_Activity.this, FlipPageDirActivity_2.class);

				Bundle b = new Bundle();
				// "page_index" is the same extra key that FlipPageMainActivity reads for its
				// starting page; 0 selects the first page.
				b.putInt("page_index", 0);
				intent.putExtras(b);

				startActivity(intent);
				// Finishing here means Back from the news pager does not return to the guide.
				finish();
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key without calling super, so the default Back handling does not
		// run.
		return false;
	}

}
