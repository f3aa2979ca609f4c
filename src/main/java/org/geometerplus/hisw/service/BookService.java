/*
 * Talks to the book endpoints of the remote service: getList and getDown send a signed POST and
 * return the raw reply text, while parseList and parseDown turn the reply, taken as a JSONObject,
 * into a PageResult of Book objects or a Book holding a download link. Every request carries
 * times, the current millisecond clock, and sign, an MD5 hash of a string whose parts are joined
 * by $ and end with the shared key.
 */
package org.geometerplus.hisw.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.geometerplus.hisw.model.Book;
import org.geometerplus.hisw.model.Constants.BACK;
import org.geometerplus.hisw.model.Constants.GO;
import org.geometerplus.hisw.model.Constants.URL;
import org.geometerplus.hisw.model.PageResult;
import org.geometerplus.hisw.utils.HttpUtil;
import org.geometerplus.hisw.utils.MD5;
import org.json.JSONArray;
import org.json.JSONObject;

public class BookService {
	
	/***
	 * 获取书籍列表
	 */
	public static String getList(Integer page,Integer pagesize,String keyword) throws Exception{
		Map<String,String> param = new HashMap<String,String>();
		long time = System.currentTimeMillis();
		// Sign string is time$key, e.g. time 1000 gives 1000$ followed by the key; the same time
		// is sent as times.
		String signStr = new StringBuilder(String.valueOf(time)).append(GO.$).append(GO.key).toString();
		// keyword, page and pagesize are sent but not covered by the signature.
		param.put(GO.BOOK.LIST.keyword, keyword);
		param.put(GO.sign, MD5.getMD5(signStr));
		param.put(GO.times, String.valueOf(time));
		param.put(GO.page, String.valueOf(page));
		param.put(GO.pagesize, String.valueOf(pagesize));
		
		String strResult = HttpUtil.sendPost(URL.BOOK.LIST, param,GO.CHARSET);
		
		return strResult;
	}
	
	/***
	 * 获取书籍下载链接
	 */
	public static String getDown(Long bookId) throws Exception{
		Map<String,String> param = new HashMap<String,String>();
		long time = System.currentTimeMillis();
		// Here the book id leads: bookId$time$key, e.g. book 42 at time 1000 hashes 42$1000$ plus
		// the key.
		String signStr = new StringBuilder(String.valueOf(bookId)).append(GO.$).append(time).append(GO.$).append(GO.key).toString();

		param.put(GO.BOOK.bookid, String.valueOf(bookId));
		param.put(GO.sign, MD5.getMD5(signStr));
		param.put(GO.times, String.valueOf(time));
		
		String strResult = HttpUtil.sendPost(URL.BOOK.DOWN, param, GO.CHARSET);
		
		return strResult;
	}
	
	/**
	 * 解析书籍列表数据
	 */
	public static PageResult parseList(JSONObject resultJo){
		try {
			JSONObject object = resultJo.getJSONObject(BACK.object);
			JSONArray ja = object.getJSONArray(BACK.OBJECT.list);

			PageResult result= new PageResult();
			// An empty list array falls through to the null return instead of giving an empty
			// PageResult.
			if (ja.length() > 0) {
				
				Integer iTotalRecords = object.getInt(BACK.OBJECT.iTotalRecords);
				Integer iPageSize = object.getInt(BACK.OBJECT.iPageSize);
				Integer iCurrentPage = object.getInt(BACK.OBJECT.iCurrentPage);
				Integer iTotalPage = object.getInt(BACK.OBJECT.iTotalPage);
				result.setiTotalRecords(iTotalRecords);
				result.setiPageSize(iPageSize);
				result.setiCurrentPage(iCurrentPage);
				result.setiTotalPage(iTotalPage);
				
				List<Book> books = new ArrayList<Book>();
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.getJSONObject(i);
					
					// getLong and getString throw when a key is missing, so one incomplete item
					// aborts the whole page and the method returns null.
					Long id = jo.getLong(BACK.BOOK.id);
					String name = jo.getString(BACK.BOOK.name);
					String author = jo.getString(BACK.BOOK.author);
					String picurl = jo.getString(BACK.BOOK.picurl);
					Long downcount = jo.getLong(BACK.BOOK.downcount);
					String msize = jo.getString(BACK.BOOK.msize);
					String detail = jo.getString(BACK.BOOK.detail);
					String authordetail = jo.getString(BACK.BOOK.authordetail);
					
					Book book = new Book();
					book.setId(id);
					book.setName(name);
					book.setAuthor(author);
					book.setImageUrl(picurl);
					book.setDowncount(downcount);
					book.setMsize(msize);
					book.setDetail(detail);
					book.setAuthordetail(authordetail);
					
					books.add(book);
				}
				result.setList(books);
				return result;
			}
			
		} catch (Exception e) {
			// Missing keys and parse errors end here, and the caller gets null.
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * 解析下载书籍链接
	 */
	public static Book parseDown(JSONObject resultJo) throws Exception {
		// Throws rather than returning null when object or downurl is missing; the returned Book
		// has only its download link set.
		String downurl = resultJo.getJSONObject(BACK.object)
				.getString(BACK.BOOK.downurl);
		
		Book book = new Book();
		book.setDownLoad(downurl);
		
		return book;
	}
	
	public static void main(String[] args) {
	}
}
