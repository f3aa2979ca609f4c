// Stand-in for android-flipview's FlipView: shows one adapter page at a time and flips to the next or previous page on a vertical drag.
package se.emilsjolander.flipview;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

/**
 * Each page is the adapter's view for its position. A drag up by at least
 * {@link #FLIP_DISTANCE_DP} dp flips to the next page, a drag down to the previous one. A drag
 * past the first or the last page is an over flip.
 */
public class FlipView extends FrameLayout {

	/** Distance a drag must reach to flip the page. */
	public static final int FLIP_DISTANCE_DP = 60;

	private static final long PEAK_DURATION = 1000;

	private ListAdapter mAdapter;
	private int mCurrentPage;
	private View mCurrentView;
	private int mCurrentViewType;
	private OverFlipMode mOverFlipMode = OverFlipMode.GLOW;
	private ObjectAnimator mPeakAnimator;

	private final int mTouchSlop;
	private final int mFlipDistance;
	private float mDownX;
	private float mDownY;
	private boolean mDragging;

	private final DataSetObserver mDataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			showPage(mCurrentPage);
		}

		@Override
		public void onInvalidated() {
			showPage(mCurrentPage);
		}
	};

	public FlipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mFlipDistance = (int) (FLIP_DISTANCE_DP * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mDataSetObserver);
		}
		removeAllViews();
		mCurrentView = null;
		showPage(0);
	}

	public int getPageCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	public void setOverFlipMode(OverFlipMode overFlipMode) {
		mOverFlipMode = overFlipMode;
	}

	/**
	 * Lifts the current page a little and lets it fall back, to hint at the next page; once, or
	 * again and again until the user touches the view. Does nothing on the last page.
	 */
	public void peakNext(boolean once) {
		if (mCurrentView == null || mCurrentPage >= getPageCount() - 1) {
			return;
		}
		stopPeak();
		mPeakAnimator = ObjectAnimator.ofFloat(mCurrentView, "translationY", 0f, -mFlipDistance / 2f, 0f);
		mPeakAnimator.setDuration(PEAK_DURATION);
		mPeakAnimator.setRepeatCount(once ? 0 : ValueAnimator.INFINITE);
		mPeakAnimator.start();
	}

	private void stopPeak() {
		if (mPeakAnimator != null) {
			mPeakAnimator.cancel();
			mPeakAnimator = null;
		}
		if (mCurrentView != null) {
			mCurrentView.setTranslationY(0);
		}
	}

	private void showPage(int page) {
		stopPeak();
		int count = getPageCount();
		if (count == 0) {
			removeAllViews();
			mCurrentView = null;
			mCurrentPage = 0;
			return;
		}
		page = Math.max(0, Math.min(page, count - 1));
		int type = mAdapter.getItemViewType(page);
		View convertView = (mCurrentView != null && type == mCurrentViewType) ? mCurrentView : null;
		View view = mAdapter.getView(page, convertView, this);
		if (view != mCurrentView) {
			removeAllViews();
			addView(view);
		}
		mCurrentView = view;
		mCurrentViewType = type;
		mCurrentPage = page;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			onDown(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			checkStartDrag(ev);
			break;
		default:
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			onDown(ev);
			return mCurrentView != null;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging) {
				checkStartDrag(ev);
			}
			if (mDragging) {
				drag(ev.getY() - mDownY);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				float dy = ev.getY() - mDownY;
				if (mCurrentView != null) {
					mCurrentView.setTranslationY(0);
				}
				if (!isOverFlip(dy) && Math.abs(dy) >= mFlipDistance) {
					showPage(dy < 0 ? mCurrentPage + 1 : mCurrentPage - 1);
				}
			}
			return true;
		default:
			return false;
		}
	}

	private void onDown(MotionEvent ev) {
		mDownX = ev.getX();
		mDownY = ev.getY();
		mDragging = false;
		stopPeak();
	}

	private void checkStartDrag(MotionEvent ev) {
		float dy = ev.getY() - mDownY;
		float dx = ev.getX() - mDownX;
		if (mCurrentView != null && Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
			mDragging = true;
		}
	}

	private boolean isOverFlip(float dy) {
		return (dy > 0 && mCurrentPage == 0) || (dy < 0 && mCurrentPage == getPageCount() - 1);
	}

	private void drag(float dy) {
		if (isOverFlip(dy)) {
			if (mOverFlipMode == OverFlipMode.RUBBER_BAND) {
				mCurrentView.setTranslationY(dy / 3);
			}
		} else {
			mCurrentView.setTranslationY(dy);
		}
	}
}
