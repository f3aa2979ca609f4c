// Stand-in for the book store backend (services.bookreader.example): book list, download address and remarks.
package com.privara.server;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Answers the paths in org.geometerplus.hisw.model.Constants.URL, signed with Constants.GO.key.
 * The books come from data/books.json, their text from data/books/*.txt; remarks live in memory.
 */
public class BookApi {

	/** Constants.GO.key, the book service signing secret. */
	public static final String KEY = "YOUR_SIGN_KEY";

	private final File dataDir;
	private final NewsApi users;
	private List<Map<String, Object>> books;
	private final List<Map<String, Object>> remarks = new ArrayList<Map<String, Object>>();
	private long nextId;

	public BookApi(File dataDir, NewsApi users) {
		this.dataDir = dataDir;
		this.users = users;
		reset();
	}

	@SuppressWarnings("unchecked")
	public synchronized void reset() {
		try {
			Map<String, Object> seed = (Map<String, Object>) Json.read(new String(
					Files.readAllBytes(new File(dataDir, "books.json").toPath()), Charset.forName("UTF-8")));
			books = new ArrayList<Map<String, Object>>();
			for (Object o : (List<Object>) seed.get("books")) {
				books.add((Map<String, Object>) o);
			}
		} catch (Exception e) {
			throw new IllegalStateException("cannot read " + new File(dataDir, "books.json").getAbsolutePath(), e);
		}
		remarks.clear();
		nextId = 100;
	}

	/** The text of a book file under data/books, or null. */
	public File file(String name) {
		File f = new File(new File(dataDir, "books"), name);
		return name.indexOf('/') < 0 && f.isFile() ? f : null;
	}

	/** Answers path ("book/list"...); null when no such path. */
	public synchronized Map<String, Object> handle(String path, Map<String, String> p) {
		String signed;
		if ("book/list".equals(path)) {
			signed = "";
		} else if ("book/down".equals(path) || "book/remark/list".equals(path) || "book/remark/add".equals(path)) {
			signed = NewsApi.str(p, "bookid") + "$";
		} else {
			return null;
		}
		if (!NewsApi.md5(signed + NewsApi.str(p, "times") + "$" + KEY).equalsIgnoreCase(NewsApi.str(p, "sign"))) {
			return NewsApi.fail("签名错误");
		}
		if ("book/list".equals(path)) {
			String keyword = NewsApi.str(p, "keyword").trim();
			List<Object> list = new ArrayList<Object>();
			for (Map<String, Object> b : books) {
				if (NewsApi.s(b, "name").contains(keyword) || NewsApi.s(b, "author").contains(keyword)) {
					list.add(book(b));
				}
			}
			return pageResult(list, p);
		}
		Map<String, Object> book = null;
		for (Map<String, Object> b : books) {
			if (NewsApi.l(b, "id") == NewsApi.num(p, "bookid")) {
				book = b;
			}
		}
		if (book == null) {
			return NewsApi.fail("图书不存在");
		}
		if ("book/down".equals(path)) {
			book.put("downcount", NewsApi.l(book, "downcount") + 1);
			return NewsApi.ok(NewsApi.map("downurl", NewsApi.DOWNLOADS + "/books/" + NewsApi.s(book, "file")));
		}
		if ("book/remark/list".equals(path)) {
			List<Object> list = new ArrayList<Object>();
			for (int i = remarks.size() - 1; i >= 0; i--) {
				if (NewsApi.l(remarks.get(i), "bookid") == NewsApi.l(book, "id")) {
					list.add(remarks.get(i));
				}
			}
			return pageResult(list, p);
		}
		String nickname = users.nickname(NewsApi.num(p, "uid"));
		if (nickname == null) {
			return NewsApi.fail("请先登录");
		}
		String remark = NewsApi.str(p, "remark").trim();
		if (remark.length() == 0) {
			return NewsApi.fail("评论内容不能为空");
		}
		remarks.add(NewsApi.map("id", ++nextId, "bookid", NewsApi.l(book, "id"), "unickname", nickname, "detail", remark,
				"addtime", System.currentTimeMillis()));
		return NewsApi.ok(null);
	}

	private Map<String, Object> book(Map<String, Object> b) {
		File f = file(NewsApi.s(b, "file"));
		return NewsApi.map("id", NewsApi.l(b, "id"), "name", NewsApi.s(b, "name"), "author", NewsApi.s(b, "author"),
				"picurl", "http://services.bookreader.example/img/book/" + NewsApi.l(b, "id") + ".png",
				"downcount", NewsApi.l(b, "downcount"),
				"msize", String.format(Locale.ROOT, "%.2f", (f == null ? 0 : f.length()) / 1048576.0),
				"detail", NewsApi.s(b, "detail"), "authordetail", NewsApi.s(b, "authordetail"));
	}

	/** object = PageResult: iTotalRecords, iPageSize, iCurrentPage, iTotalPage, list. */
	private static Map<String, Object> pageResult(List<Object> all, Map<String, String> p) {
		int size = NewsApi.size(p, "pagesize", 12);
		Map<String, Object> pg = NewsApi.page(all, (int) NewsApi.num(p, "page"), size);
		return NewsApi.ok(NewsApi.map("iTotalRecords", pg.get("total"), "iPageSize", size, "iCurrentPage",
				pg.get("nowpage"), "iTotalPage", pg.get("totalpage"), "list", pg.get("list")));
	}
}
