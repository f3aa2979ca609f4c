// Stand-in for Android-PullToRefresh's PullToRefreshBase: a vertical layout around a refreshable view that turns a pull at either end into a refresh.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds a header label, the refreshable view and a footer label. A drag down while the view is
 * at its start, or up while it is at its end, of at least {@link #PULL_THRESHOLD_DP} dp starts a
 * refresh on release. The listeners are called at once on release, and the labels stay until
 * {@link #onRefreshComplete()}.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Distance a pull must reach before its release refreshes. */
	public static final int PULL_THRESHOLD_DP = 50;

	private static final String PULL_LABEL_START = "下拉刷新";
	private static final String PULL_LABEL_END = "上拉加载更多";
	private static final String RELEASE_LABEL = "释放立即刷新";
	private static final String REFRESHING_LABEL = "正在载入...";

	/**
	 * Which ends may be pulled. The int values are those of the ptrMode layout attribute.
	 */
	public static enum Mode {
		DISABLED(0x0), PULL_FROM_START(0x1), PULL_FROM_END(0x2), BOTH(0x3);

		private final int mIntValue;

		Mode(int value) {
			mIntValue = value;
		}

		static Mode mapIntToValue(int value) {
			for (Mode mode : Mode.values()) {
				if (mode.mIntValue == value) {
					return mode;
				}
			}
			return PULL_FROM_START;
		}

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/** Called for a refresh from either end. */
	public static interface OnRefreshListener<V extends View> {
		public void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Called with the end that the refresh was pulled from. */
	public static interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private Mode mMode = Mode.PULL_FROM_START;
	private T mRefreshableView;
	private TextView mHeaderView;
	private TextView mFooterView;
	private CharSequence mLastUpdatedLabel;

	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;

	private final int mTouchSlop;
	private final int mPullThreshold;
	private float mInitialX;
	private float mInitialY;
	private boolean mIsBeingDragged;
	private boolean mPullingFromStart;
	private boolean mRefreshing;
	private boolean mHeaderShown;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPullThreshold = (int) (PULL_THRESHOLD_DP * context.getResources().getDisplayMetrics().density + 0.5f);
		if (attrs != null) {
			for (int i = 0; i < attrs.getAttributeCount(); i++) {
				if ("ptrMode".equals(attrs.getAttributeName(i))) {
					mMode = Mode.mapIntToValue(attrs.getAttributeIntValue(i, Mode.PULL_FROM_START.mIntValue));
				}
			}
		}

		mHeaderView = createLabel(context);
		mRefreshableView = createRefreshableView(context, attrs);
		mFooterView = createLabel(context);
		addView(mHeaderView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(mFooterView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private TextView createLabel(Context context) {
		TextView label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		int padding = mPullThreshold / 4;
		label.setPadding(padding, padding, padding, padding);
		label.setVisibility(View.GONE);
		return label;
	}

	/**
	 * Creates the view that the pulls refresh; attrs are those of this view's layout tag.
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the refreshable view shows its first content at its top. */
	protected abstract boolean isReadyForPullStart();

	/** Whether the refreshable view shows its last content at its bottom. */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	public final ILoadingLayout getLoadingLayoutProxy() {
		return new ILoadingLayout() {
			@Override
			public void setLastUpdatedLabel(CharSequence label) {
				mLastUpdatedLabel = label;
				if (mRefreshing) {
					showLabel(mHeaderShown ? mHeaderView : mFooterView, REFRESHING_LABEL);
				}
			}
		};
	}

	/**
	 * Whether the current, or else the last, refresh was pulled from the start (the header).
	 */
	public boolean isHeaderShown() {
		return mHeaderShown;
	}

	/**
	 * Ends the refresh: hides the header and footer so a new pull can start.
	 */
	public final void onRefreshComplete() {
		mRefreshing = false;
		mIsBeingDragged = false;
		mHeaderView.setVisibility(View.GONE);
		mFooterView.setVisibility(View.GONE);
	}

	private void showLabel(TextView label, String state) {
		label.setText(mLastUpdatedLabel != null ? state + "\n" + mLastUpdatedLabel : state);
		label.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!isPullEnabled()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialX = event.getX();
			mInitialY = event.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				checkStartDrag(event);
			}
			break;
		default:
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isPullEnabled()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialX = event.getX();
			mInitialY = event.getY();
			mIsBeingDragged = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				checkStartDrag(event);
			} else {
				updatePull(event);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				if (getPullDistance(event) >= mPullThreshold) {
					startRefresh();
				} else {
					(mPullingFromStart ? mHeaderView : mFooterView).setVisibility(View.GONE);
				}
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	private boolean isPullEnabled() {
		return isEnabled() && !mRefreshing
				&& (mMode.permitsPullFromStart() || mMode.permitsPullFromEnd());
	}

	private void checkStartDrag(MotionEvent event) {
		float dy = event.getY() - mInitialY;
		float dx = event.getX() - mInitialX;
		if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
			return;
		}
		if (dy > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
			mPullingFromStart = true;
			mIsBeingDragged = true;
		} else if (dy < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
			mPullingFromStart = false;
			mIsBeingDragged = true;
		} else {
			// The view scrolls on its own; a pull counts from where it reaches its end.
			mInitialY = event.getY();
			return;
		}
		updatePull(event);
	}

	private float getPullDistance(MotionEvent event) {
		float dy = event.getY() - mInitialY;
		return mPullingFromStart ? dy : -dy;
	}

	private void updatePull(MotionEvent event) {
		String state;
		if (getPullDistance(event) >= mPullThreshold) {
			state = RELEASE_LABEL;
		} else {
			state = mPullingFromStart ? PULL_LABEL_START : PULL_LABEL_END;
		}
		showLabel(mPullingFromStart ? mHeaderView : mFooterView, state);
	}

	private void startRefresh() {
		mRefreshing = true;
		mHeaderShown = mPullingFromStart;
		showLabel(mPullingFromStart ? mHeaderView : mFooterView, REFRESHING_LABEL);
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (mPullingFromStart) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}
}
