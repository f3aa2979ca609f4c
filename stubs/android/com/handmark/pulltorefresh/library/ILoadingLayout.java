// Stand-in for Android-PullToRefresh's ILoadingLayout: the labels of the header and footer that a pull shows.
package com.handmark.pulltorefresh.library;

/**
 * Labels shown by the loading layouts of a {@link PullToRefreshBase}.
 */
public interface ILoadingLayout {

	/**
	 * Sets the second line of the header and footer, e.g. the time of the last update.
	 */
	public void setLastUpdatedLabel(CharSequence label);
}
