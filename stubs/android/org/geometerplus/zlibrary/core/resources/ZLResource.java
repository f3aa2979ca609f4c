// Stand-in for the e-book reader's ZLResource: a small tree of the reader texts that the app and the reader stand-in show.
package org.geometerplus.zlibrary.core.resources;

import java.util.HashMap;
import java.util.Map;

public class ZLResource {

	private static final ZLResource ROOT = new ZLResource("root", null);

	static {
		ROOT.add("selection").add("addBookmark", "书签已添加");
		ZLResource menu = ROOT.add("menu");
		menu.add("showToc", "目录/书签");
		menu.add("addBookmark", "添加书签");
		ROOT.add("errorMessage").add("fileNotOpened", "无法打开此书");
	}

	private final String myName;
	private final String myValue;
	private final Map<String, ZLResource> myChildren = new HashMap<String, ZLResource>();

	private ZLResource(String name, String value) {
		myName = name;
		myValue = value;
	}

	public static ZLResource resource(String key) {
		return ROOT.getResource(key);
	}

	/**
	 * The child named key; a missing key gives a resource whose value is "???" + key.
	 */
	public ZLResource getResource(String key) {
		ZLResource child = myChildren.get(key);
		return child != null ? child : new ZLResource(key, null);
	}

	public String getValue() {
		return myValue != null ? myValue : "???" + myName;
	}

	private ZLResource add(String name) {
		return add(name, null);
	}

	private ZLResource add(String name, String value) {
		ZLResource child = new ZLResource(name, value);
		myChildren.put(name, child);
		return child;
	}
}
