// Stand-in for the SlidingMenu library (renamed into this package): a menu view behind the content, shown by moving the content aside.
package com.dorrolor.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * Holds the menu (behind) and the content (above). Showing the menu moves the content by the
 * menu's width towards the side away from the menu. A horizontal drag of the content (from its
 * edge margin, or anywhere, as the touch mode says) opens the menu when released past half of
 * the menu's width; while the menu shows, a tap on the content or a drag back closes it.
 */
public class SlidingMenu extends RelativeLayout {

	public static final int SLIDING_WINDOW = 0;

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	/** Width of the content's edge where a drag may start in {@link #TOUCHMODE_MARGIN}. */
	private static final int MARGIN_DP = 48;

	private static final int[] SHADOW_COLORS = { 0x00000000, 0x66000000 };

	public interface OnOpenedListener {
		public void onOpened();
	}

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private int mMode = LEFT;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private int mBehindWidth;
	private int mBehindOffset;
	private int mShadowWidth;
	private float mFadeDegree;
	private boolean mMenuShowing;
	private OnOpenedListener mOnOpenedListener;

	private final int mTouchSlop;
	private final int mMargin;
	private float mDownX;
	private float mDownY;
	private boolean mDragging;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mMargin = (int) (MARGIN_DP * context.getResources().getDisplayMetrics().density + 0.5f);
		mBehind = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mBehind.setVisibility(View.GONE);
	}

	/**
	 * Puts this menu into the activity: around the whole window's content, title included
	 * ({@link #SLIDING_WINDOW}), or else around its content view.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		if (getParent() != null) {
			throw new IllegalStateException("This SlidingMenu appears to already be attached");
		}
		ViewGroup parent;
		if (slideStyle == SLIDING_WINDOW) {
			parent = (ViewGroup) activity.getWindow().getDecorView();
		} else {
			parent = (ViewGroup) activity.findViewById(android.R.id.content);
		}
		View content = parent.getChildAt(0);
		if (content != null) {
			parent.removeView(content);
			mAbove.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
		}
		parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int res) {
		mBehind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(res, mBehind, true);
	}

	public void setMode(int mode) {
		if (mode != LEFT && mode != RIGHT) {
			throw new IllegalStateException("SlidingMenu mode must be LEFT or RIGHT");
		}
		mMode = mode;
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	/** The menu's width becomes the view's width less this offset. */
	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		mBehindWidth = 0;
	}

	public void setBehindWidthRes(int resId) {
		mBehindWidth = getResources().getDimensionPixelSize(resId);
	}

	/** Width of the shadow drawn on the menu along the content's edge. */
	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
	}

	/** How much the menu is dimmed while it is still closed (0 none, 1 fully). */
	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		mOnOpenedListener = listener;
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void showMenu() {
		setOpenOffset(getBehindWidth());
		mMenuShowing = true;
		if (mOnOpenedListener != null) {
			mOnOpenedListener.onOpened();
		}
	}

	public void showContent() {
		setOpenOffset(0);
		mMenuShowing = false;
	}

	private int getBehindWidth() {
		return mBehindWidth > 0 ? mBehindWidth : Math.max(0, getWidth() - mBehindOffset);
	}

	/**
	 * Moves the content by offset (0 to the menu's width) and lays the menu out at its side.
	 */
	private void setOpenOffset(float offset) {
		int width = getBehindWidth();
		LayoutParams params = (LayoutParams) mBehind.getLayoutParams();
		if (params.width != width || (params.getRules()[ALIGN_PARENT_RIGHT] != 0) != (mMode == RIGHT)) {
			params.width = width;
			params.addRule(ALIGN_PARENT_RIGHT, mMode == RIGHT ? TRUE : 0);
			mBehind.setLayoutParams(params);
		}
		mBehind.setVisibility(offset > 0 ? View.VISIBLE : View.GONE);
		mBehind.setAlpha(width > 0 ? 1 - mFadeDegree * (1 - offset / width) : 1);
		mAbove.setTranslationX(mMode == RIGHT ? -offset : offset);
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		float offset = mAbove.getTranslationX();
		if (mShadowWidth > 0 && offset != 0) {
			GradientDrawable shadow;
			if (mMode == RIGHT) {
				int edge = (int) (mAbove.getRight() + offset);
				shadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, SHADOW_COLORS);
				shadow.setBounds(edge, 0, edge + mShadowWidth, getHeight());
			} else {
				int edge = (int) (mAbove.getLeft() + offset);
				shadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, SHADOW_COLORS);
				shadow.setBounds(edge - mShadowWidth, 0, edge, getHeight());
			}
			shadow.draw(canvas);
		}
	}

	private boolean isOnContent(float x) {
		float contentLeft = mAbove.getLeft() + mAbove.getTranslationX();
		return x >= contentLeft && x < contentLeft + mAbove.getWidth();
	}

	private boolean canStartDrag(float x) {
		if (mMenuShowing) {
			return isOnContent(x);
		}
		if (mTouchModeAbove == TOUCHMODE_FULLSCREEN) {
			return true;
		}
		if (mTouchModeAbove == TOUCHMODE_MARGIN) {
			return mMode == RIGHT ? x >= getWidth() - mMargin : x <= mMargin;
		}
		return false;
	}

	private void checkStartDrag(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		if (mMode == RIGHT) {
			dx = -dx;
		}
		if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)
				&& (mMenuShowing ? dx < 0 : dx > 0) && canStartDrag(mDownX)) {
			mDragging = true;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			// While the menu shows, the content takes no touches of its own.
			return mMenuShowing && isOnContent(mDownX);
		case MotionEvent.ACTION_MOVE:
			checkStartDrag(ev);
			return mDragging;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			return canStartDrag(mDownX);
		case MotionEvent.ACTION_MOVE:
			if (!mDragging) {
				checkStartDrag(ev);
			}
			if (mDragging) {
				float dx = ev.getX() - mDownX;
				float offset = (mMenuShowing ? getBehindWidth() : 0) + (mMode == RIGHT ? -dx : dx);
				setOpenOffset(Math.max(0, Math.min(offset, getBehindWidth())));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				if (Math.abs(mAbove.getTranslationX()) > getBehindWidth() / 2) {
					showMenu();
				} else {
					showContent();
				}
			} else if (mMenuShowing && isOnContent(ev.getX())) {
				showContent();
			}
			return true;
		default:
			return false;
		}
	}
}
