/*
 * Tests the shelf tab and the reader, always starting from a store book fetched with downloadBook.
 * The shelf is built from the book area's tab intent, and the reader is followed from whichever
 * screen started it. Menu visibility is checked on a RoboMenu filled by the reader's own create
 * and prepare callbacks. Positions in the text are read from the FBReaderApp instance returned by
 * ZLApplication.Instance() and compared with indexes found in its model text.
 */
package org.geometerplus.hisw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.concurrent.Callable;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.hisw.service.BookDbService;
import org.geometerplus.hisw.ui.maintab.BookDetailActivity;
import org.geometerplus.hisw.ui.maintab.BookShelfActivity;
import org.geometerplus.hisw.ui.maintab.MainTabActivity;
import org.geometerplus.hisw.ui.toctab.MyBookmarkActivity;
import org.geometerplus.hisw.ui.toctab.MyTOCActivity;
import org.geometerplus.hisw.ui.toctab.TOCandBookmarkTabActivity;
import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorrolor.MyPrivateCache;
import com.privara.news.R;

/** The shelf: open a downloaded book in the reader, delete it; bookmarks and the TOC/bookmark tabs. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShelfAndReaderTest extends BookTestBase {

	/** The reader's menu items (FBReader's own ids): TOC/bookmarks and add bookmark. */
	private static final int MENU_SHOW_TOC = 1;
	private static final int MENU_ADD_BOOKMARK = 2;

	@Test
	public void shelfListsTheDownloadedBookAndOpensItInTheReader() throws Exception {
		downloadBook(0);
		BookShelfActivity shelf = tab(launch(MainTabActivity.class), BookShelfActivity.class);
		GridView grid = (GridView) shelf.findViewById(R.id.bookShelf);
		// Only one cell is expected, the book downloaded above.
		assertEquals(1, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		FBReader reader = follow(shelf, FBReader.class);
		// The test finds the book text through the reader's layout: the first child of the content
		// view is a ScrollView, whose first child is the TextView.
		ScrollView page = (ScrollView) ((ViewGroup) reader.findViewById(android.R.id.content)).getChildAt(0);
		String text = ((TextView) page.getChildAt(0)).getText().toString();
		assertTrue(text.startsWith("江边夜话"));
		assertTrue(text.contains("第一章 渡口"));
	}

	@Test
	public void deleteAsksFirstThenRemovesTheBookAndItsFile() throws Exception {
		downloadBook(0);
		File file = new File(MyPrivateCache.EBOOK, "river-night.txt");
		BookShelfActivity shelf = tab(launch(MainTabActivity.class), BookShelfActivity.class);
		GridView grid = (GridView) shelf.findViewById(R.id.bookShelf);
		// This button switches the shelf into edit mode, and its label becomes 取消编辑.
		click(shelf, R.id.btn_rightTop);
		assertEquals("取消编辑", ((TextView) shelf.findViewById(R.id.btn_rightTop)).getText().toString());
		// In edit mode a tap on a cell starts no activity.
		grid.performItemClick(null, 0, 0);
		assertNull(shadowOf(shelf).getNextStartedActivity());
		View cell = grid.getAdapter().getView(0, null, grid);
		cell.findViewById(R.id.delete).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("确定删除?", ((TextView) ask.findViewById(R.id.dialog_generic_htv_message)).getText().toString());
		// button2 dismisses the question and leaves the file in place. button1 below confirms,
		// which empties the grid, deletes the file and removes the record.
		ask.findViewById(R.id.dialog_generic_btn_button2).performClick();
		assertTrue(file.exists());
		cell.findViewById(R.id.delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_generic_btn_button1).performClick();
		assertEquals(0, grid.getAdapter().getCount());
		assertFalse(file.exists());
		assertTrue(new BookDbService(shelf).getBooks().isEmpty());
	}

	@Test
	public void readerBookmarksAndMovesThroughTheTocAndBookmarkTabs() throws Exception {
		BookDetailActivity detail = downloadBook(0);
		// The detail button now reads 阅读, and a second click opens the reader.
		click(detail, R.id.download);
		FBReader reader = follow(detail, FBReader.class);
		settle(100);
		FBReaderApp app = (FBReaderApp) ZLApplication.Instance();
		// The model text gives the expected positions, such as the index of 第二章.
		String text = app.Model.Text;
		assertTrue(menu(reader).findItem(MENU_SHOW_TOC).isVisible());

		TOCandBookmarkTabActivity tabs = openTabs(reader);
		assertEquals("river-night", ((TextView) tabs.findViewById(R.id.book_title)).getText().toString());
		MyTOCActivity toc = tab(tabs, MyTOCActivity.class);
		ListView chapters = toc.getListView();
		// The book at position 0 has 4 TOC entries. Tapping entry 1 finishes the TOC screen and
		// moves the reader to the start of 第二章.
		assertEquals(4, chapters.getAdapter().getCount());
		chapters.performItemClick(null, 1, 1);
		assertTrue(toc.isFinishing());
		settle(100);
		int second = text.indexOf("第二章");
		assertEquals(second, app.getPosition());

		// The bookmark is added at 第二章. The reader then jumps to 0, so the tap on the bookmark has
		// to move it back.
		shadowOf(reader).clickMenuItem(MENU_ADD_BOOKMARK);
		assertEquals("书签已添加", latestToast());
		app.gotoPosition(0);
		settle(100);
		MyBookmarkActivity marks = tab(openTabs(reader), MyBookmarkActivity.class);
		ListView list = marks.getListView();
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertTrue(((TextView) row.findViewById(R.id.bookmark_item_text)).getText().toString().startsWith("第二章"));
		list.performItemClick(null, 0, 0);
		settle(100);
		assertEquals(second, app.getPosition());
	}

	@Test
	public void tocIsHiddenForABookWithoutChapters() throws Exception {
		// The book at position 2 has no chapters, so its menu hides the TOC item but keeps the
		// add-bookmark item.
		BookDetailActivity detail = downloadBook(2);
		click(detail, R.id.download);
		FBReader reader = follow(detail, FBReader.class);
		assertFalse(menu(reader).findItem(MENU_SHOW_TOC).isVisible());
		assertTrue(menu(reader).findItem(MENU_ADD_BOOKMARK).isVisible());
	}

	/**
	 * A new menu is built for each call. onPrepareOptionsMenu sets which items are visible.
	 */
	private static RoboMenu menu(FBReader reader) {
		RoboMenu menu = new RoboMenu(reader);
		reader.onCreateOptionsMenu(menu);
		reader.onPrepareOptionsMenu(menu);
		return menu;
	}

	/**
	 * Clicking the TOC item starts the tabs screen, and follow builds it from that intent.
	 */
	private static TOCandBookmarkTabActivity openTabs(FBReader reader) throws Exception {
		shadowOf(reader).clickMenuItem(MENU_SHOW_TOC);
		return follow(reader, TOCandBookmarkTabActivity.class);
	}
}
