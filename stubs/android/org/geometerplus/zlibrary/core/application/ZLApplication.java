// Stand-in for the e-book reader's ZLApplication: the current reader application object and its named actions.
package org.geometerplus.zlibrary.core.application;

import java.util.HashMap;
import java.util.Map;

public abstract class ZLApplication {

	private static ZLApplication ourInstance;

	/** The reader application created last, or null before the reader first opened. */
	public static ZLApplication Instance() {
		return ourInstance;
	}

	private final Map<String, ZLAction> myActions = new HashMap<String, ZLAction>();

	protected ZLApplication() {
		ourInstance = this;
	}

	public final void addAction(String actionId, ZLAction action) {
		myActions.put(actionId, action);
	}

	public final boolean isActionVisible(String actionId) {
		ZLAction action = myActions.get(actionId);
		return action != null && action.isVisible();
	}

	/**
	 * Runs the action registered under actionId if it is there and visible.
	 */
	public final void runAction(String actionId, Object... params) {
		ZLAction action = myActions.get(actionId);
		if (action != null && action.isVisible()) {
			action.run(params);
		}
	}

	/**
	 * A reader command, e.g. a menu item.
	 */
	public static abstract class ZLAction {
		public boolean isVisible() {
			return true;
		}

		protected abstract void run(Object... params);
	}
}
