/*
 * Talks to the comment endpoints: getList fetches a page of remarks for one book, addComment posts
 * a new remark, and parseList turns a list reply, taken as a JSONObject, into a PageResult of
 * Comment objects. Both requests sign bookId$time$key with MD5 and send the same time as times, so
 * paging values, remark text and user id are not covered by the hash. Requests return the raw
 * reply text.
 */
package org.geometerplus.hisw.service;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.geometerplus.hisw.model.Comment;
import org.geometerplus.hisw.model.Constants.BACK;
import org.geometerplus.hisw.model.Constants.GO;
import org.geometerplus.hisw.model.Constants.URL;
import org.geometerplus.hisw.model.PageResult;
import org.geometerplus.hisw.utils.HttpUtil;
import org.geometerplus.hisw.utils.MD5;
import org.json.JSONArray;
import org.json.JSONObject;

public class CommentService {
	private static String TAG = "CommentService";

	public static String getList(Integer page, Integer pagesize, Long bookId) throws Exception{
		Map<String, String> param = new HashMap<String, String>();
		long time = System.currentTimeMillis();
		// E.g. book 7 at time 1000 hashes 7$1000$ followed by the shared key.
		param.put(GO.sign, MD5.getMD5(new StringBuilder(String.valueOf(bookId)).append(GO.$).append(time)
				.append(GO.$).append(GO.key).toString()));
		param.put(GO.times, String.valueOf(time));
		param.put(GO.page, String.valueOf(page));
		param.put(GO.pagesize, String.valueOf(pagesize));
		
		param.put(GO.COMMENT.bookid, String.valueOf(bookId));
		String strResult = HttpUtil.sendPost(URL.COMMENT.LIST, param, GO.CHARSET);

		return strResult;
	}

	/**
	 * 解析评论列表数据
	 * @return 列表
	 */
	public static PageResult parseList(JSONObject resultJo) {

		try {
			JSONObject object = resultJo.getJSONObject(BACK.object);
			JSONArray ja = object.getJSONArray(BACK.OBJECT.list);
			
			PageResult result= new PageResult();
			// An empty list array falls through to the null return, so callers never get an empty
			// page object.
			if (ja.length() > 0) {
				List<Comment> comments = new ArrayList<Comment>();
				
				Integer iTotalRecords = object.getInt(BACK.OBJECT.iTotalRecords);
				Integer iPageSize = object.getInt(BACK.OBJECT.iPageSize);
				Integer iCurrentPage = object.getInt(BACK.OBJECT.iCurrentPage);
				Integer iTotalPage = object.getInt(BACK.OBJECT.iTotalPage);
				
				result.setiTotalRecords(iTotalRecords);
				result.setiPageSize(iPageSize);
				result.setiCurrentPage(iCurrentPage);
				result.setiTotalPage(iTotalPage);
				
				// One formatter serves the whole loop and formats in the device's default time
				// zone.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.getJSONObject(i);
					Long id = jo.getLong(BACK.COMMENT.id);
					String detail = jo.getString(BACK.COMMENT.detail);
					// addtime is read as epoch milliseconds and stored on the Comment as
					// yyyy-MM-dd HH:mm:ss text, not as a number.
					Long addtime = jo.getLong(BACK.COMMENT.addtime);
					String time = sdf.format(new Date(addtime));

					String unickname = jo.getString(BACK.COMMENT.unickname);
					Comment comment = new Comment();
					comment.setId(id);
					comment.setAddtime(time);
					comment.setDetail(detail);
					comment.setUnickname(unickname);
					
					comments.add(comment);
				}
				result.setList(comments);
				return result;
			}

		} catch (Exception e) {
			// Any missing key or parse error is logged, and the method returns null.
			Log.e(TAG, e.toString(), e);
			e.printStackTrace();
		}
		return null;
	}
	
	public static String addComment(Long bookId,String remark,String userid) throws Exception{
		Map<String, String> param = new HashMap<String, String>();
		long time = System.currentTimeMillis();
		param.put(GO.sign, MD5.getMD5(new StringBuilder(String.valueOf(bookId)).append(GO.$).append(time)
				.append(GO.$).append(GO.key).toString()));
		param.put(GO.times, String.valueOf(time));
		
		param.put(GO.COMMENT.bookid, String.valueOf(bookId));
		param.put(GO.COMMENT.ADD.remark, remark);
		// A null userid is sent as the text null because String.valueOf turns a null reference
		// into that string.
		param.put(GO.COMMENT.ADD.uid, String.valueOf(userid));
		String strResult = HttpUtil.sendPost(URL.COMMENT.ADD, param, GO.CHARSET);

		return strResult;
	}

	public static void main(String[] args) {
	}
}
