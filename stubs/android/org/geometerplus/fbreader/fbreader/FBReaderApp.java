// Stand-in for the e-book reader's FBReaderApp: the open book (text and TOC), the reading position, and its bookmarks.
package org.geometerplus.fbreader.fbreader;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.fbreader.bookmodel.TOCTree;
import org.geometerplus.fbreader.library.Book;
import org.geometerplus.fbreader.library.Bookmark;
import org.geometerplus.zlibrary.core.application.ZLApplication;

public class FBReaderApp extends ZLApplication {

	/**
	 * The screen that shows the text; positions are character offsets in BookModel.Text.
	 */
	public interface Viewer {
		int getPosition();

		void gotoPosition(int position);
	}

	/** The open book, or null before a book was opened. */
	public volatile BookModel Model;

	private Viewer myViewer;

	public FBReaderApp() {
		super();
	}

	/**
	 * Reads the .txt file (UTF-8) and makes it the open book.
	 */
	public void openBook(String path) throws IOException {
		Model = BookModel.createModel(new Book(new File(path)));
	}

	public void setViewer(Viewer viewer) {
		myViewer = viewer;
	}

	public Viewer getViewer() {
		return myViewer;
	}

	/** The offset of the first line on screen; 0 when no reader screen is there. */
	public int getPosition() {
		return myViewer != null ? myViewer.getPosition() : 0;
	}

	public void gotoPosition(int position) {
		if (myViewer != null) {
			myViewer.gotoPosition(position);
		}
	}

	/** Moves the reader to a chapter of Model.TOCTree. */
	public void gotoTOC(TOCTree item) {
		gotoPosition(item.getReference());
	}

	/** Moves the reader to a saved bookmark. */
	public void gotoBookmark(Bookmark bookmark) {
		gotoPosition(bookmark.getPosition());
	}

	/**
	 * A new bookmark at the current position of the open book; its text is the next maxLength
	 * characters there. The caller saves it.
	 */
	public Bookmark addBookmark(int maxLength, boolean visible) {
		BookModel model = Model;
		int position = getPosition();
		String text = model.Text;
		int start = Math.min(Math.max(position, 0), text.length());
		while (start < text.length() && Character.isWhitespace(text.charAt(start))) {
			start++;
		}
		String snippet = text.substring(start, Math.min(start + maxLength, text.length()))
				.replace('\r', ' ').replace('\n', ' ').trim();
		return new Bookmark(model.Book, snippet, position, visible);
	}

	/** The saved visible bookmarks of the open book in reading order; empty when no book is open. */
	public List<Bookmark> bookmarks() {
		BookModel model = Model;
		return Bookmark.bookmarks(model != null ? model.Book : null);
	}
}
