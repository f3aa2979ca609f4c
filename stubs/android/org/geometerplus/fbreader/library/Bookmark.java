// Stand-in for the e-book reader's Bookmark: a position and a short text in a book, kept in the app's KJDB.
package org.geometerplus.fbreader.library;

import java.util.ArrayList;
import java.util.List;

import org.geometerplus.zlibrary.ui.android.library.ZLAndroidApplication;
import org.kymjs.aframe.database.annotate.Id;
import org.kymjs.aframe.database.annotate.Table;

@Table(name = "fbreader_bookmark")
public class Bookmark {

	@Id
	private int id;
	private String bookPath;
	private String bookTitle;
	private String text;
	/** Character offset in the book's text. */
	private int position;
	private boolean visible;

	/** For KJDB. */
	private Bookmark() {
	}

	public Bookmark(Book book, String text, int position, boolean visible) {
		this.bookPath = book.getFile().getAbsolutePath();
		this.bookTitle = book.getTitle();
		this.text = text;
		this.position = position;
		this.visible = visible;
	}

	public String getText() {
		return text;
	}

	public String getBookTitle() {
		return bookTitle;
	}

	public int getPosition() {
		return position;
	}

	/**
	 * Stores the bookmark; saving it again replaces the stored copy.
	 */
	public void save() {
		if (id != 0) {
			ZLAndroidApplication.DB.delete(this);
		}
		ZLAndroidApplication.DB.save(this);
	}

	/**
	 * The saved visible bookmarks of a book in reading order; empty for null.
	 */
	public static List<Bookmark> bookmarks(Book book) {
		List<Bookmark> list = new ArrayList<Bookmark>();
		if (book == null) {
			return list;
		}
		String path = book.getFile().getAbsolutePath();
		for (Bookmark bookmark : ZLAndroidApplication.DB.findAll(Bookmark.class, "position")) {
			if (bookmark.visible && path.equals(bookmark.bookPath)) {
				list.add(bookmark);
			}
		}
		return list;
	}
}
