// Stand-in for the e-book reader's Book: a book file and its title (the file name without its extension).
package org.geometerplus.fbreader.library;

import java.io.File;

public class Book {

	private final File myFile;

	public Book(File file) {
		myFile = file;
	}

	public File getFile() {
		return myFile;
	}

	public String getTitle() {
		String name = myFile.getName();
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}
}
