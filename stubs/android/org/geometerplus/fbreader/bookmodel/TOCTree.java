// Stand-in for the e-book reader's TOCTree: a table-of-contents node with a text and a position in the book's text.
package org.geometerplus.fbreader.bookmodel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TOCTree {

	private final String myText;
	private final int myReference;
	private final List<TOCTree> mySubtrees = new ArrayList<TOCTree>();

	/**
	 * @param reference character offset in BookModel.Text
	 */
	public TOCTree(TOCTree parent, String text, int reference) {
		myText = text;
		myReference = reference;
		if (parent != null) {
			parent.mySubtrees.add(this);
		}
	}

	public String getText() {
		return myText;
	}

	public int getReference() {
		return myReference;
	}

	public boolean hasChildren() {
		return !mySubtrees.isEmpty();
	}

	public List<TOCTree> subTrees() {
		return Collections.unmodifiableList(mySubtrees);
	}
}
