// Stand-in for the news API backend (services.news.example, api.example): users, news, comments, friends, messages, score.
package com.privara.server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;

/**
 * Answers the app's news API. Every endpoint is "/" + its R.string name. The seed (news,
 * sections, authors, activities...) comes from data/news.json; users and all they do live in
 * memory until reset().
 */
public class NewsApi {

	/** R.string.key, the news API signing secret. */
	public static final String KEY = "123456";

	static final String HOST = "http://services.news.example";
	static final String WEB = "http://web.newsportal.example";
	static final String DOWNLOADS = "http://downloads.example:9088";
	static final long DAY = 24L * 3600 * 1000;

	/** What each call signs, before times and key: md5(f1$f2$...$times$key). */
	private static final Map<String, String[]> SIGNS = new HashMap<String, String[]>();

	static {
		signs(new String[0], "section_list", "get_picurl", "start_logo", "news_get_homepage", "check_version",
				"news_get_distandnews", "news_search", "key_search", "news_live_upload", "score_activity_list",
				"get_products");
		signs(new String[] { "sectionid" }, "news_get_sectionid");
		signs(new String[] { "subsectionid" }, "news_get_subsectionid");
		signs(new String[] { "districtid" }, "news_get_districtid");
		signs(new String[] { "id" }, "news_get_id");
		signs(new String[] { "aid" }, "news_author_list");
		signs(new String[] { "mobile" }, "send_sms", "user_login", "user_reset_password");
		signs(new String[] { "mobile", "code" }, "register");
		signs(new String[] { "nid" }, "news_replay_list");
		signs(new String[] { "nid", "uid" }, "news_replay_save", "news_praise_save", "user_collection_save",
				"news_collection_check", "news_collection_delete");
		signs(new String[] { "fuid", "tuid" }, "message_system_friend_add");
		signs(new String[] { "tuid" }, "message_save");
		signs(new String[] { "mid" }, "message_system_friend_deal");
		signs(new String[] { "uid", "actid" }, "score_activity_enroll_add");
		signs(new String[] { "uid" }, "upload_headpic", "user_update_nickname", "user_sns_get", "collection_list_new",
				"suggest_tickling", "message_system_list", "message_list", "friend_list", "delete_friend",
				"message_list_user", "user_quote_replay_list", "user_replay_list", "score_list",
				"score_activity_enroll_list", "bind_member", "create_order", "confirm_order");
	}

	private static void signs(String[] fields, String... names) {
		for (String name : names) {
			SIGNS.put(name, fields);
		}
	}

	static class User {
		long id, addtime, memberend, lastlogintime;
		int logintimes;
		String mobile, password, nickname, cardnum = "", headpicurl = "default.png";
	}

	static class Comment {
		long id, nid, uid, quoteid, addtime;
		String content;
		boolean quoteSeen;
	}

	static class SysMsg {
		long id, uid, fuid, addtime;
		int itype, dealresult;
		String detail, bdeal;
	}

	static class Msg {
		long id, from, to, addtime;
		String detail;
		boolean read;
	}

	static class Score {
		long id, uid, actid, nid, addtime;
		int score, total;
		String useraction;
	}

	private final File dataDir;
	private final Random random = new Random();
	private Map<String, Object> seed;
	private List<Map<String, Object>> news;
	private Map<Long, Map<String, Object>> newsById;
	private Map<Long, Map<String, Object>> activities;
	private long nextId;
	private final Map<Long, User> users = new LinkedHashMap<Long, User>();
	private final Map<String, String[]> smsCodes = new HashMap<String, String[]>();
	private final List<Comment> comments = new ArrayList<Comment>();
	private final Set<String> praises = new HashSet<String>();
	private final Set<String> reads = new HashSet<String>();
	private final Map<Long, List<Long>> favourites = new HashMap<Long, List<Long>>();
	private final List<String> feedback = new ArrayList<String>();
	private final Set<String> friends = new HashSet<String>();
	private final List<SysMsg> sysMsgs = new ArrayList<SysMsg>();
	private final List<Msg> msgs = new ArrayList<Msg>();
	private final List<Score> scores = new ArrayList<Score>();
	private final List<long[]> enrolments = new ArrayList<long[]>();
	private final Set<String> cards = new HashSet<String>();
	private final Map<Long, Long> orders = new HashMap<Long, Long>();
	private final Map<String, byte[]> avatars = new HashMap<String, byte[]>();

	public NewsApi(File dataDir) {
		this.dataDir = dataDir;
		reset();
	}

	/** Forgets every user and all they did, and reloads the seed. */
	@SuppressWarnings("unchecked")
	public synchronized void reset() {
		try {
			seed = (Map<String, Object>) Json.read(new String(Files.readAllBytes(new File(dataDir, "news.json").toPath()),
					Charset.forName("UTF-8")));
		} catch (Exception e) {
			throw new IllegalStateException("cannot read " + new File(dataDir, "news.json").getAbsolutePath(), e);
		}
		news = new ArrayList<Map<String, Object>>();
		newsById = new HashMap<Long, Map<String, Object>>();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		f.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		for (Object o : (List<Object>) seed.get("news")) {
			Map<String, Object> n = (Map<String, Object>) o;
			try {
				n.put("publishtime", f.parse((String) n.get("publishtime")).getTime());
			} catch (ParseException e) {
				throw new IllegalStateException(e);
			}
			news.add(n);
			newsById.put(l(n, "id"), n);
		}
		Collections.sort(news, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return Long.compare(l(b, "publishtime"), l(a, "publishtime"));
			}
		});
		activities = new LinkedHashMap<Long, Map<String, Object>>();
		for (Object o : (List<Object>) seed.get("activities")) {
			activities.put(l((Map<String, Object>) o, "actid"), (Map<String, Object>) o);
		}
		nextId = 1000;
		users.clear();
		smsCodes.clear();
		comments.clear();
		praises.clear();
		reads.clear();
		favourites.clear();
		feedback.clear();
		friends.clear();
		sysMsgs.clear();
		msgs.clear();
		scores.clear();
		enrolments.clear();
		cards.clear();
		orders.clear();
		avatars.clear();
	}

	// ---------------------------------------------------------------- test-only calls

	public synchronized void makeVip(String mobile) {
		User u = byMobile(mobile);
		if (u == null) {
			throw new IllegalArgumentException("no user " + mobile);
		}
		u.memberend = Math.max(u.memberend, System.currentTimeMillis()) + 365 * DAY;
	}

	public synchronized void addMemberCard(String cardnum) {
		cards.add(cardnum);
	}

	public synchronized String lastSmsCode(String mobile) {
		String[] c = smsCodes.get(mobile);
		return c == null ? null : c[0];
	}

	public synchronized long addUser(String mobile, String password, String nickname) {
		return newUser(mobile, md5(password), nickname, "").id;
	}

	/** An uploaded avatar under /img/head/, or null. */
	synchronized byte[] avatar(String path) {
		return avatars.get(path);
	}

	/** A user's nickname, or null when there is no such user (book remarks). */
	synchronized String nickname(long uid) {
		User u = users.get(uid);
		return u == null ? null : u.nickname;
	}

	/**
	 * Plain HTML: on web.newsportal.example the copyright page (/html/copyright.htm) and shared
	 * news (/news/<id>.htm); on feed.news.example the e-paper, one page per section (/page/<id>).
	 */
	@SuppressWarnings("unchecked")
	synchronized String page(String host, String path) throws IOException {
		StringBuilder sb = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>");
		if (host.startsWith("web.")) {
			if (path.equals("/html/copyright.htm")) {
				return new String(Files.readAllBytes(new File(dataDir, "copyright.htm").toPath()), Charset.forName("UTF-8"));
			}
			Map<String, Object> n = path.matches("/news/\\d+\\.htm") ? newsById.get(parse(path.replaceAll("\\D", ""))) : null;
			if (n == null) {
				return sb.append("未找到</title></head><body><p>页面不存在</p></body></html>").toString();
			}
			sb.append(html(s(n, "title"))).append("</title></head><body><h2>").append(html(s(n, "title")));
			sb.append("</h2><p>").append(html(s(n, "summary"))).append("</p>");
			return sb.append(l(n, "ismember") == 1 ? "" : s(n, "detail")).append("</body></html>").toString();
		}
		sb.append("电子报</title></head><body>");
		long section = path.startsWith("/page/") ? parse(path.substring(6)) : 0;
		if (section == 0) {
			sb.append("<h2>电子报</h2><ul>");
			for (Object o : (List<Object>) seed.get("sections")) {
				Map<String, Object> sec = (Map<String, Object>) o;
				sb.append("<li><a href=\"/page/").append(l(sec, "id")).append("\">").append(html(s(sec, "name"))).append("</a></li>");
			}
		} else {
			sb.append("<h2>").append(html(sectionName(section))).append("</h2><ul>");
			for (Map<String, Object> n : news) {
				if (l(n, "sectionid") == section) {
					sb.append("<li><a href=\"").append(WEB).append("/news/").append(l(n, "id")).append(".htm\">");
					sb.append(html(s(n, "title"))).append("</a></li>");
				}
			}
		}
		return sb.append("</ul></body></html>").toString();
	}

	private static String html(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// ---------------------------------------------------------------- dispatch

	/** Answers "/" + name; null when no such endpoint. */
	public synchronized Map<String, Object> handle(String name, Map<String, String> p, byte[] file) {
		String[] fields = SIGNS.get(name);
		if (fields == null) {
			return null;
		}
		StringBuilder text = new StringBuilder();
		for (String f : fields) {
			String v = p.get(f);
			text.append(v == null || v.length() == 0 ? ("uid".equals(f) ? "0" : "") : v).append('$');
		}
		text.append(str(p, "times")).append('$').append(KEY);
		if (!md5(text.toString()).equalsIgnoreCase(str(p, "sign"))) {
			return fail("签名错误");
		}
		// The acting user: uid, or fuid where the app sends the sender as fuid (317, 336).
		User user = users.get(num(p, p.containsKey("uid") ? "uid" : "fuid"));
		switch (name) {
		case "send_sms": return sendSms(p);
		case "register": return register(p);
		case "user_login": return login(p);
		case "user_reset_password": return resetPassword(p);
		case "get_picurl": return picUrls();
		case "section_list": return sections(p);
		case "start_logo": return startLogo(p);
		case "check_version": return checkVersion(p);
		case "news_get_homepage": return homepage();
		case "news_get_sectionid": return newsBy("sectionid", num(p, "sectionid"), p);
		case "news_get_subsectionid": return newsBy("subsectionid", num(p, "subsectionid"), p);
		case "news_get_districtid": return newsBy("districtid", num(p, "districtid"), p);
		case "news_get_distandnews": return distAndNews();
		case "news_get_id": return newsDetail(p, user);
		case "news_replay_list": return commentList(user, p);
		case "news_author_list": return authorNews(p);
		case "news_search": return search(p);
		case "key_search": return keywords();
		case "news_live_upload": return offlineList(p);
		case "get_products": return ok(map("list", seed.get("products")));
		case "score_activity_list": return activityList(p);
		case "message_system_friend_deal": return friendDeal(p);
		default: break;
		}
		if (user == null) {
			return fail("请先登录");
		}
		switch (name) {
		case "upload_headpic": return uploadHead(user, file);
		case "user_update_nickname": return nickname(user, p);
		case "user_sns_get": return counters(user);
		case "news_replay_save": return commentSave(user, p);
		case "news_praise_save": return praise(user, p);
		case "user_collection_save":
		case "news_collection_check":
		case "news_collection_delete": return favourite(name, user, p);
		case "collection_list_new": return favouriteList(user, p);
		case "suggest_tickling": return tickling(user, p);
		case "message_system_friend_add": return friendAdd(user, p);
		case "message_system_list": return sysMsgList(user, p);
		case "friend_list": return friendList(user);
		case "delete_friend": return friendDelete(user, p);
		case "message_save": return msgSave(user, p);
		case "message_list_user": return msgConversation(user, p);
		case "message_list": return msgInbox(user, p);
		case "user_quote_replay_list": return quotes(user, p);
		case "user_replay_list": return myComments(user, p);
		case "score_list": return scoreList(user, p);
		case "score_activity_enroll_add": return enrol(user, p);
		case "score_activity_enroll_list": return myEnrolments(user, p);
		case "bind_member": return bindMember(user, p);
		case "create_order": return createOrder(user, p);
		case "confirm_order": return confirmOrder(user, p);
		default: return fail("未知接口");
		}
	}

	// ---------------------------------------------------------------- users

	private Map<String, Object> sendSms(Map<String, String> p) {
		String mobile = str(p, "mobile");
		String stype = str(p, "stype");
		if (!mobile.matches("\\d{5,15}")) {
			return fail("手机号码格式不正确");
		}
		if ("1".equals(stype) && byMobile(mobile) != null) {
			return fail("该手机号已注册");
		}
		if ("2".equals(stype) && byMobile(mobile) == null) {
			return fail("该手机号未注册");
		}
		if (!"1".equals(stype) && !"2".equals(stype)) {
			return fail("短信类型错误");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(mobile, new String[] { code, stype });
		// The SMS gateway stand-in: the message goes to standard output.
		System.out.println("SMS " + mobile + " " + code);
		return ok(null);
	}

	private boolean takeCode(String mobile, String code, String stype) {
		String[] c = smsCodes.get(mobile);
		if (c == null || !c[0].equals(code) || !c[1].equals(stype)) {
			return false;
		}
		smsCodes.remove(mobile);
		return true;
	}

	private Map<String, Object> register(Map<String, String> p) {
		String mobile = str(p, "mobile");
		if (str(p, "password").length() == 0 || str(p, "nickname").trim().length() == 0) {
			return fail("密码和昵称不能为空");
		}
		if (byMobile(mobile) != null) {
			return fail("该手机号已注册");
		}
		if (!takeCode(mobile, str(p, "code"), "1")) {
			return fail("验证码错误");
		}
		User u = newUser(mobile, str(p, "password"), str(p, "nickname").trim(), str(p, "cardnum"));
		addScore(u, "register", 0, 0, seedScore("register"));
		return ok(user(u));
	}

	private User newUser(String mobile, String password, String nickname, String cardnum) {
		if (byMobile(mobile) != null) {
			throw new IllegalArgumentException("mobile taken: " + mobile);
		}
		User u = new User();
		u.id = ++nextId;
		u.mobile = mobile;
		u.password = password;
		u.nickname = nickname;
		u.cardnum = cardnum;
		u.addtime = System.currentTimeMillis();
		users.put(u.id, u);
		return u;
	}

	private Map<String, Object> login(Map<String, String> p) {
		User u = byMobile(str(p, "mobile"));
		if (u == null || !u.password.equalsIgnoreCase(str(p, "password"))) {
			return fail("手机号或密码错误");
		}
		u.logintimes++;
		u.lastlogintime = System.currentTimeMillis();
		Map<String, Object> r = ok(user(u));
		r.put("membertype", vip(u) ? "1" : "0");
		return r;
	}

	private Map<String, Object> resetPassword(Map<String, String> p) {
		User u = byMobile(str(p, "mobile"));
		if (u == null) {
			return fail("该手机号未注册");
		}
		if (str(p, "password").length() == 0) {
			return fail("密码不能为空");
		}
		if (!takeCode(u.mobile, str(p, "code"), "2")) {
			return fail("验证码错误");
		}
		u.password = str(p, "password");
		return ok(null);
	}

	private Map<String, Object> nickname(User u, Map<String, String> p) {
		String nick = str(p, "nickname").trim();
		if (nick.length() == 0) {
			return fail("昵称不能为空");
		}
		u.nickname = nick;
		return ok(null);
	}

	private Map<String, Object> uploadHead(User u, byte[] file) {
		if (file == null || file.length == 0) {
			return fail("没有上传图片");
		}
		String path = "u" + u.id + "_" + (++nextId) + ".jpg";
		avatars.put(path, file);
		u.headpicurl = path;
		return ok(path);
	}

	private Map<String, Object> counters(User u) {
		int replies = 0, quotes = 0, unread = 0, system = 0;
		// replies: other users' comments posted after the user's own on the same article (comments are in posting order)
		Set<Long> commented = new HashSet<Long>();
		for (Comment c : comments) {
			Comment q = comment(c.quoteid);
			if (q != null && q.uid == u.id && c.uid != u.id && !c.quoteSeen) {
				quotes++;
			}
			if (c.uid == u.id) {
				commented.add(c.nid);
			} else if (commented.contains(c.nid)) {
				replies++;
			}
		}
		for (Msg m : msgs) {
			if (m.to == u.id && !m.read) {
				unread++;
			}
		}
		for (SysMsg m : sysMsgs) {
			if (m.uid == u.id && "0".equals(m.bdeal)) {
				system++;
			}
		}
		return ok(map("replaycount", replies, "unreadquotecount", quotes, "atcount", 0, "unreadmsg", unread, "systemmsg", system));
	}

	private boolean vip(User u) {
		return u.memberend > System.currentTimeMillis();
	}

	private Map<String, Object> user(User u) {
		String[] empty = { "email", "clazzid", "realname", "bidthday", "sex", "wechat", "detail", "lastloginip",
				"adduserid", "edituserid", "className", "signature" };
		Map<String, Object> m = map("id", u.id, "username", u.mobile, "mobile", u.mobile);
		for (String k : empty) {
			m.put(k, "");
		}
		m.put("nickname", u.nickname);
		m.put("telephone", u.mobile);
		m.put("membertype", vip(u) ? "1" : "0");
		m.put("cardnum", u.cardnum);
		m.put("memberendtime", vip(u) ? u.memberend : 0L);
		m.put("logintimes", u.logintimes);
		m.put("lastlogintime", u.lastlogintime);
		m.put("addtime", u.addtime);
		m.put("edittime", u.addtime);
		m.put("slock", "0");
		m.put("headpicurl", u.headpicurl);
		return m;
	}

	private User byMobile(String mobile) {
		for (User u : users.values()) {
			if (u.mobile.equals(mobile)) {
				return u;
			}
		}
		return null;
	}

	private String nick(long uid) {
		User u = users.get(uid);
		return u == null ? "" : u.nickname;
	}

	private String head(long uid) {
		User u = users.get(uid);
		return u == null ? "" : u.headpicurl;
	}

	// ---------------------------------------------------------------- start-up and news

	private Map<String, Object> picUrls() {
		return ok(map("topPicUrl", HOST + "/img/top/", "listPicUrl", HOST + "/img/list/", "detailPicUrl",
				HOST + "/img/detail/"));
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> sections(Map<String, String> p) {
		List<Object> all = (List<Object>) seed.get("sections");
		int start = (int) Math.min(Math.max(num(p, "start"), 0), all.size());
		int limit = p.containsKey("limit") ? (int) num(p, "limit") : all.size();
		return ok(new ArrayList<Object>(all.subList(start, Math.min(all.size(), start + Math.max(limit, 0)))));
	}

	private Map<String, Object> startLogo(Map<String, String> p) {
		List<Object> list = new ArrayList<Object>();
		list.add(map("picurl", HOST + "/img/logo/start_" + num(p, "width") + "x" + num(p, "height") + ".png"));
		return ok(list);
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> checkVersion(Map<String, String> p) {
		Map<String, Object> v = (Map<String, Object>) seed.get("version");
		boolean newer = "android".equals(str(p, "platform")) && num(p, "version") < l(v, "versionCode");
		return map("success", newer, "breturn", newer, "errorinfo", newer ? "" : "已经是最新版本", "object", !newer ? null
				: map("id", v.get("id"), "forceflag", v.get("forceflag"), "detail", v.get("detail"), "fileurl",
						DOWNLOADS + "/fd/app/" + v.get("file")));
	}

	private Map<String, Object> homepage() {
		List<Map<String, Object>> home = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> n : news) {
			if (l(n, "homepage") > 0) {
				home.add(n);
			}
		}
		Collections.sort(home, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				long d = l(a, "homepage") * 10 + l(a, "newsposition") - l(b, "homepage") * 10 - l(b, "newsposition");
				return d < 0 ? -1 : d > 0 ? 1 : 0;
			}
		});
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> n : home) {
			list.add(item(n));
		}
		return ok(list);
	}

	/** News by section (0 = all), sub-section or district, paged as newsList/total/totalpage/nowpage/pagepize. */
	private Map<String, Object> newsBy(String field, long id, Map<String, String> p) {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> n : news) {
			if (("sectionid".equals(field) && id == 0) || l(n, field) == id) {
				list.add(item(n));
			}
		}
		int size = size(p, "pagesize", 10);
		Map<String, Object> pg = page(list, (int) num(p, "page"), size);
		pg.put("newsList", pg.remove("list"));
		pg.put("pagepize", size);
		return ok(pg);
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> distAndNews() {
		List<Object> slides = new ArrayList<Object>();
		for (Map<String, Object> n : news) {
			if (l(n, "firstDistPush") > 0) {
				slides.add(item(n));
			}
		}
		return ok(map("newsList", slides, "districtList", seed.get("districts")));
	}

	private Map<String, Object> newsDetail(Map<String, String> p, User u) {
		Map<String, Object> n = newsById.get(num(p, "id"));
		if (n == null) {
			return fail("新闻不存在");
		}
		if (p.containsKey("platform")) {
			n.put("viewcount", l(n, "viewcount") + 1);
			if (u != null && reads.add(u.id + ":" + l(n, "id"))) {
				addScore(u, "read", 0, l(n, "id"), seedScore("read"));
			}
		}
		List<Object> rec = new ArrayList<Object>();
		for (Map<String, Object> r : news) {
			if (rec.size() < 3 && r != n && l(r, "sectionid") == l(n, "sectionid")) {
				rec.add(map("id", (long) rec.size() + 1, "rtitle", r.get("title"), "nid", l(n, "id"), "rid", l(r, "id"),
						"picurl", r.get("picurl"), "sectionname", sectionName(l(r, "sectionid")), "replay", l(r, "replay"),
						"sectionid", l(r, "sectionid")));
			}
		}
		return ok(map("news", full(n, u != null && vip(u)), "list", rec));
	}

	/** A list item plus the body (withheld from members-only news unless the reader is VIP) and share URLs. */
	private Map<String, Object> full(Map<String, Object> n, boolean vip) {
		Map<String, Object> m = item(n);
		m.put("detail", l(n, "ismember") == 1 && !vip ? "" : n.get("detail"));
		m.put("ext_shareurl", WEB + "/news/" + l(n, "id") + ".htm");
		m.put("ext_sharepic", HOST + "/img/detail/" + n.get("picurl"));
		return m;
	}

	private Map<String, Object> authorNews(Map<String, String> p) {
		Map<String, Object> author = seed("authors", num(p, "aid"));
		if (author == null) {
			return fail("作者不存在");
		}
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> n : news) {
			if (l(n, "authorid") == num(p, "aid")) {
				list.add(item(n));
			}
		}
		return ok(map("author", author, "page", page(list, (int) num(p, "page"), size(p, "pagesize", 10))));
	}

	private Map<String, Object> search(Map<String, String> p) {
		String k = str(p, "keyword").trim();
		if (k.length() == 0) {
			return fail("请输入关键字");
		}
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> n : news) {
			if (s(n, "title").contains(k) || s(n, "summary").contains(k) || s(n, "tag").contains(k)) {
				list.add(item(n));
			}
		}
		return ok(page(list, (int) num(p, "page"), size(p, "pagesize", 10)));
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> keywords() {
		List<Object> list = new ArrayList<Object>();
		for (Object k : (List<Object>) seed.get("keywords")) {
			list.add(map("keyword", k));
		}
		return ok(list);
	}

	private Map<String, Object> offlineList(Map<String, String> p) {
		List<Object> list = new ArrayList<Object>();
		int max = size(p, "isize", 100);
		for (Map<String, Object> n : news) {
			if (list.size() < max) {
				list.add(full(n, false));
			}
		}
		return ok(list);
	}

	/** A news item with every field the app's list parsers read. */
	private Map<String, Object> item(Map<String, Object> n) {
		long sectionid = l(n, "sectionid");
		long time = l(n, "publishtime");
		String editor = s(n, "editername");
		Map<String, Object> m = map("id", l(n, "id"), "title", n.get("title"), "author", s(seed("authors", l(n, "authorid")), "name"));
		m.put("authorid", l(n, "authorid"));
		m.put("tag", s(n, "tag"));
		m.put("keylist", s(n, "tag"));
		m.put("summary", s(n, "summary"));
		m.put("origin", "本报");
		m.put("originurl", WEB + "/news/" + l(n, "id") + ".htm");
		m.put("sectionid", sectionid);
		m.put("sectionname", sectionName(sectionid));
		m.put("subsectionid", l(n, "subsectionid"));
		m.put("subsectionname", s(seed("subsections", l(n, "subsectionid")), "name"));
		m.put("subpicurl", s(seed("subsections", l(n, "subsectionid")), "picurl"));
		m.put("videoName", s(n, "videoName"));
		m.put("topicid", 0L);
		m.put("groupid", 0L);
		m.put("isstick", false);
		m.put("isspecial", 0);
		m.put("ismember", l(n, "ismember"));
		m.put("isreplay", l(n, "isreplay"));
		m.put("isadvertise", false);
		m.put("issendmsg", false);
		m.put("replay", l(n, "replay"));
		m.put("praise", l(n, "praise"));
		m.put("picurl", s(n, "picurl"));
		m.put("viewcount", l(n, "viewcount"));
		m.put("collectcount", l(n, "collectcount"));
		m.put("templateid", 1L);
		m.put("noweditid", 0L);
		String[] empty = { "noweditname", "editlocktime", "editer", "dutyedit", "publisher", "auditer", "rejectreason",
				"preannouncetime", "adduser", "edittimeuser" };
		for (String k : empty) {
			m.put(k, "");
		}
		m.put("editername", editor);
		m.put("dutyeditname", editor);
		m.put("publishername", editor);
		m.put("publishtime", time);
		m.put("ispublish", "1");
		m.put("addtime", time);
		m.put("edittime", time);
		m.put("slock", "0");
		m.put("homepage", l(n, "homepage"));
		m.put("newsposition", l(n, "newsposition"));
		m.put("firstDistPush", l(n, "firstDistPush"));
		return m;
	}

	/** The entry of a seed list ("sections", "authors"...) with this id, or null. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> seed(String list, long id) {
		for (Object o : (List<Object>) seed.get(list)) {
			if (l((Map<String, Object>) o, "id") == id) {
				return (Map<String, Object>) o;
			}
		}
		return null;
	}

	private String sectionName(long id) {
		return s(seed("sections", id), "name");
	}

	// ---------------------------------------------------------------- comments, praise, favourites, feedback

	private Comment comment(long id) {
		for (Comment c : comments) {
			if (c.id == id) {
				return c;
			}
		}
		return null;
	}

	private Map<String, Object> commentSave(User u, Map<String, String> p) {
		Map<String, Object> n = newsById.get(num(p, "nid"));
		if (n == null) {
			return fail("新闻不存在");
		}
		if (l(n, "isreplay") != 0) {
			return fail("该新闻禁止评论");
		}
		String value = str(p, "value").trim();
		if (value.length() == 0) {
			return fail("评论内容不能为空");
		}
		Comment quoted = comment(num(p, "quoteid"));
		if (num(p, "quoteid") != 0 && (quoted == null || quoted.nid != l(n, "id"))) {
			return fail("引用的评论不存在");
		}
		Comment c = new Comment();
		c.id = ++nextId;
		c.nid = l(n, "id");
		c.uid = u.id;
		c.quoteid = quoted == null ? 0 : quoted.id;
		c.content = value;
		c.addtime = System.currentTimeMillis();
		comments.add(c);
		n.put("replay", l(n, "replay") + 1);
		addScore(u, "Comment", 0, c.nid, seedScore("Comment"));
		return ok(null);
	}

	private Map<String, Object> commentMap(Comment c) {
		return map("id", c.id, "uid", c.uid, "username", nick(c.uid), "filtercontent", c.content, "addtime", c.addtime,
				"nid", c.nid);
	}

	private Map<String, Object> commentList(User u, Map<String, String> p) {
		List<Object> list = new ArrayList<Object>();
		for (int i = comments.size() - 1; i >= 0; i--) {
			Comment c = comments.get(i);
			if (c.nid == num(p, "nid")) {
				Map<String, Object> m = commentMap(c);
				m.put("relation", u != null && friends.contains(pair(u.id, c.uid)) ? 1 : 0);
				Comment q = comment(c.quoteid);
				if (q != null) {
					m.put("replay", commentMap(q));
				}
				list.add(m);
			}
		}
		return ok(page(list, (int) num(p, "page"), size(p, "pageindex", 20)));
	}

	/** Each user may praise a news item once. */
	private Map<String, Object> praise(User u, Map<String, String> p) {
		Map<String, Object> n = newsById.get(num(p, "nid"));
		if (n == null) {
			return fail("新闻不存在");
		}
		if (!praises.add(u.id + ":" + l(n, "id"))) {
			return fail("您已经赞过了");
		}
		n.put("praise", l(n, "praise") + 1);
		addScore(u, "praise", 0, l(n, "id"), seedScore("praise"));
		return ok(null);
	}

	private Map<String, Object> favourite(String name, User u, Map<String, String> p) {
		Map<String, Object> n = newsById.get(num(p, "nid"));
		if (n == null) {
			return fail("新闻不存在");
		}
		List<Long> list = favourites.get(u.id);
		if (list == null) {
			list = new ArrayList<Long>();
			favourites.put(u.id, list);
		}
		Long nid = l(n, "id");
		boolean has = list.contains(nid);
		if ("news_collection_check".equals(name)) {
			return ok(has ? 1 : 0);
		}
		if ("user_collection_save".equals(name)) {
			if (has) {
				return fail("已经收藏过了");
			}
			list.add(0, nid);
			n.put("collectcount", l(n, "collectcount") + 1);
			return ok(null);
		}
		if (!has) {
			return fail("没有收藏该新闻");
		}
		list.remove(nid);
		n.put("collectcount", l(n, "collectcount") - 1);
		return ok(null);
	}

	private Map<String, Object> favouriteList(User u, Map<String, String> p) {
		List<Object> list = new ArrayList<Object>();
		List<Long> ids = favourites.get(u.id);
		if (ids != null) {
			for (Long id : ids) {
				list.add(item(newsById.get(id)));
			}
		}
		return ok(page(list, (int) num(p, "page"), size(p, "pagesize", 10)));
	}

	private Map<String, Object> tickling(User u, Map<String, String> p) {
		String detail = str(p, "detail").trim();
		if (detail.length() == 0) {
			return fail("反馈内容不能为空");
		}
		feedback.add(u.id + ": " + detail);
		return ok(null);
	}

	// ---------------------------------------------------------------- friends and messages

	private static String pair(long a, long b) {
		return Math.min(a, b) + ":" + Math.max(a, b);
	}

	private Map<String, Object> friendAdd(User u, Map<String, String> p) {
		User t = users.get(num(p, "tuid"));
		if (t == null) {
			return fail("用户不存在");
		}
		if (t.id == u.id) {
			return fail("不能添加自己为好友");
		}
		if (friends.contains(pair(u.id, t.id))) {
			return fail("你们已经是好友了");
		}
		for (SysMsg m : sysMsgs) {
			if (m.itype == 1 && m.uid == t.id && m.fuid == u.id && "0".equals(m.bdeal)) {
				return fail("好友请求已发送,请等待对方处理");
			}
		}
		sysMsg(t.id, u.id, 1, u.nickname + "请求添加您为好友", "0");
		return ok(null);
	}

	private SysMsg sysMsg(long to, long from, int itype, String detail, String bdeal) {
		SysMsg m = new SysMsg();
		m.id = ++nextId;
		m.uid = to;
		m.fuid = from;
		m.itype = itype;
		m.detail = detail;
		m.bdeal = bdeal;
		m.addtime = System.currentTimeMillis();
		sysMsgs.add(m);
		return m;
	}

	private Map<String, Object> friendDeal(Map<String, String> p) {
		SysMsg m = null;
		for (SysMsg s : sysMsgs) {
			if (s.id == num(p, "mid") && s.itype == 1) {
				m = s;
			}
		}
		if (m == null) {
			return fail("好友请求不存在");
		}
		if (!"0".equals(m.bdeal)) {
			return fail("该请求已处理");
		}
		int result = (int) num(p, "result");
		if (result != 1 && result != 2) {
			return fail("处理结果错误");
		}
		m.bdeal = "1";
		m.dealresult = result;
		if (result == 1) {
			friends.add(pair(m.uid, m.fuid));
		}
		sysMsg(m.fuid, m.uid, 2, nick(m.uid) + (result == 1 ? "同意了您的好友请求" : "拒绝了您的好友请求"), "1");
		return ok(null);
	}

	private Map<String, Object> sysMsgList(User u, Map<String, String> p) {
		List<Object> list = new ArrayList<Object>();
		for (int i = sysMsgs.size() - 1; i >= 0; i--) {
			SysMsg m = sysMsgs.get(i);
			if (m.uid == u.id) {
				list.add(map("id", m.id, "uid", m.uid, "itype", m.itype, "fuid", m.fuid, "nickname", u.nickname,
						"fnickname", nick(m.fuid), "detail", m.detail, "reason", "", "bdeal", m.bdeal,
						"dealresult", m.dealresult, "addtime", m.addtime, "headpicurl", head(m.fuid)));
			}
		}
		return ok(page(list, (int) num(p, "page"), size(p, "pagesize", 10)));
	}

	private Map<String, Object> friendList(User u) {
		List<Object> list = new ArrayList<Object>();
		for (User f : users.values()) {
			if (f.id != u.id && friends.contains(pair(u.id, f.id))) {
				char c = f.nickname.length() == 0 ? '#' : Character.toUpperCase(f.nickname.charAt(0));
				list.add(map("id", f.id, "nickname", f.nickname, "firstletter",
						c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#", "headpicurl", f.headpicurl));
			}
		}
		return ok(list);
	}

	private Map<String, Object> friendDelete(User u, Map<String, String> p) {
		if (!friends.remove(pair(u.id, num(p, "fid")))) {
			return fail("对方不是您的好友");
		}
		return ok(null);
	}

	private Map<String, Object> msgSave(User from, Map<String, String> p) {
		User to = users.get(num(p, "tuid"));
		if (to == null || to.id == from.id) {
			return fail("收信人不存在");
		}
		String detail = str(p, "detail").trim();
		if (detail.length() == 0) {
			return fail("私信内容不能为空");
		}
		Msg m = new Msg();
		m.id = ++nextId;
		m.from = from.id;
		m.to = to.id;
		m.detail = detail;
		m.addtime = System.currentTimeMillis();
		msgs.add(m);
		return ok(null);
	}

	private Map<String, Object> msgConversation(User u, Map<String, String> p) {
		long other = num(p, "fuid");
		List<Object> list = new ArrayList<Object>();
		for (Msg m : msgs) {
			if ((m.from == u.id && m.to == other) || (m.from == other && m.to == u.id)) {
				list.add(map("id", m.id, "uid", m.from, "fuid", m.to, "fnickname", nick(m.from), "detail", m.detail,
						"addtime", m.addtime));
				if (m.to == u.id) {
					m.read = true;
				}
			}
		}
		return ok(page(list, (int) num(p, "page"), size(p, "pagesize", 20)));
	}

	private Map<String, Object> msgInbox(User u, Map<String, String> p) {
		List<Object> list = new ArrayList<Object>();
		Set<Long> seen = new HashSet<Long>();
		for (int i = msgs.size() - 1; i >= 0; i--) {
			Msg m = msgs.get(i);
			long other = m.from == u.id ? m.to : m.to == u.id ? m.from : -1;
			if (other != -1 && seen.add(other)) {
				list.add(map("id", m.id, "uid", u.id, "fuid", other, "nickname", u.nickname, "fnickname", nick(other),
						"detail", m.detail, "addtime", m.addtime, "headpicurl", head(other)));
			}
		}
		return ok(page(list, (int) num(p, "page"), size(p, "pagesize", 10)));
	}

	private Map<String, Object> quotes(User u, Map<String, String> p) {
		List<Object> list = new ArrayList<Object>();
		for (int i = comments.size() - 1; i >= 0; i--) {
			Comment c = comments.get(i);
			Comment q = comment(c.quoteid);
			if (q != null && q.uid == u.id && c.uid != u.id) {
				Map<String, Object> m = commentMap(c);
				m.put("replay", commentMap(q));
				list.add(m);
				c.quoteSeen = true;
			}
		}
		return ok(page(list, (int) num(p, "page"), size(p, "pagesize", 10)));
	}

	private Map<String, Object> myComments(User u, Map<String, String> p) {
		List<Object> list = new ArrayList<Object>();
		for (int i = comments.size() - 1; i >= 0; i--) {
			Comment c = comments.get(i);
			Map<String, Object> n = newsById.get(c.nid);
			if (c.uid == u.id) {
				Map<String, Object> m = commentMap(c);
				m.putAll(map("newsid", c.nid, "edituser", s(seed("authors", l(n, "authorid")), "name"), "title",
						n.get("title"), "edittime", c.addtime, "replaycount", l(n, "replay"), "sectionname",
						sectionName(l(n, "sectionid"))));
				list.add(m);
			}
		}
		return ok(page(list, (int) num(p, "page"), size(p, "pagesize", 10)));
	}

	// ---------------------------------------------------------------- score and marketing

	@SuppressWarnings("unchecked")
	private int seedScore(String action) {
		return (int) l((Map<String, Object>) seed.get("score"), action);
	}

	private void addScore(User u, String action, long actid, long nid, int score) {
		Score s = new Score();
		s.id = ++nextId;
		s.uid = u.id;
		s.actid = actid;
		s.nid = nid;
		s.useraction = action;
		s.score = score;
		s.total = total(u) + score;
		s.addtime = System.currentTimeMillis();
		scores.add(s);
	}

	private int total(User u) {
		int t = 0;
		for (Score s : scores) {
			if (s.uid == u.id) {
				t = s.total;
			}
		}
		return t;
	}

	private Map<String, Object> scoreList(User u, Map<String, String> p) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		List<Object> list = new ArrayList<Object>();
		for (Score s : scores) {
			if (s.uid == u.id) {
				String time = f.format(new Date(s.addtime));
				list.add(map("id", s.id, "uid", s.uid, "actid", s.actid, "useraction", s.useraction, "nid", s.nid,
						"score", s.score, "addtime", time, "edittime", time, "totalscore", s.total));
			}
		}
		return ok(page(list, (int) num(p, "page"), size(p, "pagesize", 10)));
	}

	/** Start and end are days from today in the seed; status 1 = open now, 2 = coming, 3 = over. */
	private Map<String, Object> activity(Map<String, Object> a, boolean millis) {
		long today = today();
		long start = today + l(a, "startdays") * DAY;
		long end = today + l(a, "enddays") * DAY;
		long now = System.currentTimeMillis();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		return map("actid", l(a, "actid"), "nid", l(a, "nid"), "acttype", s(a, "acttype"),
				"actstarttime", millis ? (Object) start : f.format(new Date(start)),
				"actendtime", millis ? (Object) end : f.format(new Date(end)),
				"status", now < start ? "2" : now > end ? "3" : "1", "maxattendee", l(a, "maxattendee"),
				"attendednum", l(a, "attendednum"), "neededscore", l(a, "neededscore"), "firstPush", l(a, "firstPush"),
				"addtime", start, "edittime", start, "title", s(a, "title"), "picurl", s(a, "picurl"));
	}

	private static long today() {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		try {
			return f.parse(f.format(new Date())).getTime();
		} catch (ParseException e) {
			throw new IllegalStateException(e);
		}
	}

	private Map<String, Object> activityList(Map<String, String> p) {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> a : activities.values()) {
			list.add(activity(a, false));
		}
		return ok(page(list, (int) num(p, "page"), size(p, "pagesize", 10)));
	}

	private Map<String, Object> enrol(User u, Map<String, String> p) {
		Map<String, Object> a = activities.get(num(p, "actid"));
		if (a == null || num(p, "nid") != l(a, "nid")) {
			return fail("活动不存在");
		}
		Map<String, Object> m = activity(a, true);
		if (!"1".equals(m.get("status"))) {
			return fail("2".equals(m.get("status")) ? "活动尚未开始" : "活动已经结束");
		}
		if (str(p, "name").trim().length() == 0 || str(p, "phonenum").trim().length() == 0) {
			return fail("请填写姓名和电话");
		}
		for (long[] e : enrolments) {
			if (e[0] == u.id && e[1] == l(a, "actid")) {
				return fail("您已经报名了");
			}
		}
		if (l(a, "attendednum") >= l(a, "maxattendee")) {
			return fail("报名人数已满");
		}
		int needed = (int) l(a, "neededscore");
		if (total(u) < needed) {
			return fail("积分不足");
		}
		enrolments.add(new long[] { u.id, l(a, "actid") });
		a.put("attendednum", l(a, "attendednum") + 1);
		if (needed > 0) {
			addScore(u, "participate", l(a, "actid"), l(a, "nid"), -needed);
		}
		return ok(null);
	}

	private Map<String, Object> myEnrolments(User u, Map<String, String> p) {
		List<Object> list = new ArrayList<Object>();
		for (int i = enrolments.size() - 1; i >= 0; i--) {
			if (enrolments.get(i)[0] == u.id) {
				list.add(activity(activities.get(enrolments.get(i)[1]), true));
			}
		}
		return ok(page(list, (int) num(p, "page"), size(p, "pagesize", 10)));
	}

	// ---------------------------------------------------------------- member cards and billing stand-ins

	/** Only a card that a test added with addMemberCard is accepted, once. */
	private Map<String, Object> bindMember(User u, Map<String, String> p) {
		String card = str(p, "cardnum").trim();
		if (!cards.remove(card)) {
			return fail("会员卡号无效");
		}
		u.cardnum = card;
		u.memberend = Math.max(u.memberend, System.currentTimeMillis()) + 365 * DAY;
		return ok(user(u));
	}

	private Map<String, Object> createOrder(User u, Map<String, String> p) {
		if (seed("products", num(p, "productid")) == null) {
			return fail("产品不存在");
		}
		long id = ++nextId;
		orders.put(id, u.id);
		return ok(map("orderid", id));
	}

	/** Payment never happens here: the order stays unpaid. */
	private Map<String, Object> confirmOrder(User u, Map<String, String> p) {
		Long owner = orders.get(num(p, "orderid"));
		return fail(owner == null || owner != u.id ? "订单不存在" : "订单未支付");
	}

	// ---------------------------------------------------------------- helpers

	static Map<String, Object> ok(Object object) {
		return map("breturn", true, "errorinfo", "", "object", object);
	}

	static Map<String, Object> fail(String errorinfo) {
		return map("breturn", false, "errorinfo", errorinfo, "object", null);
	}

	/** A map of the given keys and values, in order. */
	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	/** One page (from 1) of list: list, total, totalpage, nowpage. */
	static Map<String, Object> page(List<Object> all, int page, int size) {
		page = Math.max(page, 1);
		int from = Math.min((page - 1) * size, all.size());
		return map("list", new ArrayList<Object>(all.subList(from, Math.min(all.size(), from + size))),
				"total", all.size(), "totalpage", (all.size() + size - 1) / size, "nowpage", page);
	}

	static int size(Map<String, String> p, String key, int def) {
		long v = num(p, key);
		return v > 0 ? (int) Math.min(v, 1000) : def;
	}

	static String str(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v;
	}

	static long num(Map<String, String> p, String key) {
		return parse(str(p, key));
	}

	static long parse(String text) {
		try {
			return Long.parseLong(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static long l(Map<String, Object> m, String key) {
		Object v = m == null ? null : m.get(key);
		return v instanceof Number ? ((Number) v).longValue() : 0;
	}

	static String s(Map<String, Object> m, String key) {
		Object v = m == null ? null : m.get(key);
		return v == null ? "" : v.toString();
	}

	static String md5(String text) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
