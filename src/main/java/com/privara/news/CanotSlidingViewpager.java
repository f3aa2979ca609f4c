/*
 * A ViewPager whose touch handling depends on a flag set through setScrollble. When the flag is
 * true, every event goes to ViewPager unchanged. When it is false, which is the default, the pager
 * records where each touch went down and withholds the release of a swipe that moves left and more
 * horizontally than vertically.
 */
package com.privara.news;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class CanotSlidingViewpager extends ViewPager {
	private boolean isCanScroll = false;
	private Context context;
	private GestureDetector gestureDetector;
	/**
	 * Down position of the current gesture, stored on ACTION_DOWN and compared on ACTION_UP.
	 */
	private float beforeX;
	private float beforeY;
	public CanotSlidingViewpager(Context context,  AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	public CanotSlidingViewpager(Context context) {
		super(context);
		this.context = context;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		if(isCanScroll){
			return super.dispatchTouchEvent(ev);
		}else{
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				beforeX = ev.getX();
				beforeY = ev.getY();			
				break;
				
			case MotionEvent.ACTION_UP:

				float motionXValue = ev.getX();
				float motionYValue = ev.getY();

				// Swallow the release of a mostly horizontal swipe to the left
				if (motionXValue - beforeX < 0
						&& (motionYValue - beforeY == 0 || (motionYValue - beforeY < 0
								&& Math.abs(motionYValue - beforeY) < Math
								.abs(motionXValue - beforeX)) || (motionYValue - beforeY > 0 && ((motionYValue
								- beforeY) < Math.abs(motionXValue - beforeX))))) {

					// Example: down at (300,100) and up at (100,150) give dx -200 and dy 50, and
					// 50 < 200, so the up event is reported handled without reaching ViewPager; up
					// at (250,300) gives dy 200, not below 50, and passes through.
					return true;
				}
				break;
			}
			// Rightward swipes, steep swipes and every other action reach ViewPager normally.
			return super.dispatchTouchEvent(ev);
		}
	}
	
	public boolean isScrollble() {
		return isCanScroll;
	}

	public void setScrollble(boolean isScroll) {
		this.isCanScroll = isScroll;
	}
}
