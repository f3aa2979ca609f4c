/*
 * Opens TOCandBookmarkTabActivity through RunActivityAction, and offers the action only while a
 * book model is loaded whose table-of-contents tree has children.
 */
package org.geometerplus.hisw.action;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.android.fbreader.RunActivityAction;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.hisw.ui.toctab.TOCandBookmarkTabActivity;

public class ShowTOCandBookmarkAction extends RunActivityAction {
	public ShowTOCandBookmarkAction(final FBReader activity,
			final FBReaderApp fbreader) {
		super(activity, fbreader, TOCandBookmarkTabActivity.class);
	}

	@Override
	public boolean isVisible() {
		// The null check runs first, so with no model open the action is hidden instead of TOCTree
		// being dereferenced.
		return Reader.Model != null && Reader.Model.TOCTree.hasChildren();
	}
}
