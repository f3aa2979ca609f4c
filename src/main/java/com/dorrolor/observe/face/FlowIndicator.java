/*
 * Callback contract for a page indicator: it receives its Workspace, scroll offset changes and the
 * new screen index.
 */
package com.dorrolor.observe.face;

import android.view.View;

public interface FlowIndicator {
	void setWorkspace(Workspace workspace);

	void onWorkspaceScrollChanged(int l, int t, int oldl, int oldt);

	void onScreenChanged(View newScreen, int newScreenIndex);

}
