// Stand-in for the e-book reader's main screen: shows the UTF-8 .txt book named by the "BookPath" extra in a scrolling text, with the app's TOC/bookmark and add-bookmark actions in its menu.
package org.geometerplus.android.fbreader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Layout;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.IOException;

import org.geometerplus.android.util.UIUtil;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.hisw.action.AddBookmarkAction;
import org.geometerplus.hisw.action.ShowTOCandBookmarkAction;
import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.core.resources.ZLResource;

public class FBReader extends Activity implements FBReaderApp.Viewer {

	private static final String TAG = "FBReader";

	/** Intent extra: absolute path of the book file. */
	public static final String BOOK_PATH_KEY = "BookPath";

	public static final String ACTION_SHOW_TOC = "showToc";
	public static final String ACTION_ADD_BOOKMARK = "addBookmark";

	private static final int MENU_SHOW_TOC = 1;
	private static final int MENU_ADD_BOOKMARK = 2;

	private FBReaderApp myFBReaderApp;
	private ScrollView myScrollView;
	private TextView myTextView;
	/** A position to scroll to once the text has been laid out; -1 for none. */
	private int myPendingPosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ZLApplication app = ZLApplication.Instance();
		myFBReaderApp = app instanceof FBReaderApp ? (FBReaderApp) app : new FBReaderApp();
		myFBReaderApp.addAction(ACTION_SHOW_TOC, new ShowTOCandBookmarkAction(this, myFBReaderApp));
		myFBReaderApp.addAction(ACTION_ADD_BOOKMARK, new AddBookmarkAction(this, myFBReaderApp));
		myFBReaderApp.setViewer(this);

		myScrollView = new ScrollView(this);
		myTextView = new TextView(this);
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		myTextView.setPadding(padding, padding, padding, padding);
		myTextView.setTextSize(18);
		myScrollView.addView(myTextView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		myScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				applyPendingPosition();
			}
		});
		setContentView(myScrollView);

		openBook(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		openBook(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		myFBReaderApp.setViewer(this);
	}

	@Override
	protected void onDestroy() {
		if (myFBReaderApp.getViewer() == this) {
			myFBReaderApp.setViewer(null);
		}
		super.onDestroy();
	}

	private void openBook(Intent intent) {
		String path = intent.getStringExtra(BOOK_PATH_KEY);
		try {
			myFBReaderApp.openBook(path);
		} catch (IOException e) {
			Log.e(TAG, "cannot open " + path, e);
			UIUtil.showMessageText(this, ZLResource.resource("errorMessage").getResource("fileNotOpened").getValue());
			finish();
			return;
		}
		setTitle(myFBReaderApp.Model.Book.getTitle());
		myTextView.setText(myFBReaderApp.Model.Text);
		gotoPosition(0);
	}

	// ======================== menu ========================
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ZLResource resource = ZLResource.resource("menu");
		menu.add(Menu.NONE, MENU_SHOW_TOC, Menu.NONE, resource.getResource(ACTION_SHOW_TOC).getValue());
		menu.add(Menu.NONE, MENU_ADD_BOOKMARK, Menu.NONE, resource.getResource(ACTION_ADD_BOOKMARK).getValue());
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.findItem(MENU_SHOW_TOC).setVisible(myFBReaderApp.isActionVisible(ACTION_SHOW_TOC));
		menu.findItem(MENU_ADD_BOOKMARK).setVisible(myFBReaderApp.Model != null
				&& myFBReaderApp.isActionVisible(ACTION_ADD_BOOKMARK));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_SHOW_TOC:
			myFBReaderApp.runAction(ACTION_SHOW_TOC);
			return true;
		case MENU_ADD_BOOKMARK:
			myFBReaderApp.runAction(ACTION_ADD_BOOKMARK);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	// ======================== position ========================
	@Override
	public int getPosition() {
		if (myPendingPosition >= 0) {
			return myPendingPosition;
		}
		Layout layout = myTextView.getLayout();
		if (layout == null) {
			return 0;
		}
		int y = myScrollView.getScrollY() - myTextView.getTop() - myTextView.getTotalPaddingTop();
		return layout.getLineStart(layout.getLineForVertical(Math.max(y, 0)));
	}

	@Override
	public void gotoPosition(int position) {
		myPendingPosition = Math.max(0, Math.min(position, myTextView.getText().length()));
		applyPendingPosition();
	}

	private void applyPendingPosition() {
		Layout layout = myTextView.getLayout();
		if (myPendingPosition < 0 || layout == null || myScrollView.getHeight() == 0) {
			return;
		}
		int line = layout.getLineForOffset(myPendingPosition);
		myScrollView.scrollTo(0, myTextView.getTop() + myTextView.getTotalPaddingTop() + layout.getLineTop(line));
		myPendingPosition = -1;
	}
}
