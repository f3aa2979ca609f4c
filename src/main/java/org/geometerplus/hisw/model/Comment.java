/*
 * Holds one comment as it is shown: the time as ready-made text, the body and the commenter's
 * nickname. id has a setter but no getter, so it can only be written here.
 */
package org.geometerplus.hisw.model;

/***
 * 书籍评论
 */
public class Comment {
	private Long id;
	/** 评论时间,已格式化为 yyyy-MM-dd HH:mm:ss */
	private String addtime;
	private String detail;
	/** 评论人昵称 */
	private String unickname;

	public void setId(Long id) {
		this.id = id;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getUnickname() {
		return unickname;
	}

	public void setUnickname(String unickname) {
		this.unickname = unickname;
	}
}
