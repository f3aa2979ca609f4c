/*
 * Creates a bookmark through the shared FBReaderApp instance, saves it, and then shows the
 * localized "addBookmark" text from the "selection" resource as a message over the FBReader
 * activity passed in at construction.
 */
package org.geometerplus.hisw.action;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.android.util.UIUtil;
import org.geometerplus.fbreader.fbreader.FBAction;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.library.Bookmark;
import org.geometerplus.zlibrary.core.resources.ZLResource;

public class AddBookmarkAction extends FBAction {

	/**
	 * Activity used only as the context for the confirmation message.
	 */
	protected final FBReader BaseActivity;

	public AddBookmarkAction(final FBReader activity, final FBReaderApp fbreader) {
		super(fbreader);
		BaseActivity = activity;
	}

	@Override
	protected void run(final Object... params) {
		// The bookmark comes from FBReaderApp.Instance() rather than the instance passed to the
		// constructor. It is saved before the message is shown, so the confirmation follows the
		// save.
		Bookmark bookmark = ((FBReaderApp) FBReaderApp.Instance()).addBookmark(
				20, true);
		bookmark.save();
		UIUtil.showMessageText(BaseActivity, ZLResource.resource("selection")
				.getResource("addBookmark").getValue());
	}
}
