package se.emilsjolander.flipview;

/**
 * Call back used by {@link FlipView} to request pages from the {@link FlipAdapter}.
 */
public interface CallBack {
	/**
	 * Called when a page is requested by {@link FlipView}.
	 * @param page the page wanted.
	 */
	public void onPageRequested(int page);
}
