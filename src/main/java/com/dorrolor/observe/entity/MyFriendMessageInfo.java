/*
 * Serializable bean pairing one user (uid, nickname) with another user (fuid, fnickname), plus
 * message text, reason, avatar link, times and string flags. Every field is reached only through
 * its plain getter and setter.
 */
package com.dorrolor.observe.entity;

import java.io.Serializable;

public class MyFriendMessageInfo  implements Serializable{

	private String headpicurl;
	/**
	 * Primitive boolean, so it reads false until setFri_message is called; its getter is
	 * isFri_message, not getFri_message.
	 */
	private boolean fri_message;
	/**
	 * The ids and addtime/edittime are Long wrappers: they stay null until set, and unboxing a
	 * null one into a long throws NullPointerException.
	 */
	private Long id;
	private Long uid;
	private String nickname;
	private String detail;
	private Long fuid;
	private String fnickname;
	private String reason;
	private Long addtime;
	private Long edittime;
	/**
	 * time is a separate String, not derived from addtime or edittime; setting one does not change
	 * the other.
	 */
	private String time;
	/**
	 * slock, tdel, fdel and isread are Strings, so compare them with equals, never ==.
	 */
	private String slock;
	private String tdel;
	private String fdel;
	private String isread;

	public String getHeadpicurl() {
		return headpicurl;
	}

	public void setHeadpicurl(String headpicurl) {
		this.headpicurl = headpicurl;
	}

	public boolean isFri_message() {
		return fri_message;
	}

	public void setFri_message(boolean fri_message) {
		this.fri_message = fri_message;
	}


	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getUid() {
		return uid;
	}

	public void setUid(Long uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public Long getFuid() {
		return fuid;
	}

	public void setFuid(Long fuid) {
		this.fuid = fuid;
	}

	public String getFnickname() {
		return fnickname;
	}

	public void setFnickname(String fnickname) {
		this.fnickname = fnickname;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public Long getAddtime() {
		return addtime;
	}

	public void setAddtime(Long addtime) {
		this.addtime = addtime;
	}

	public Long getEdittime() {
		return edittime;
	}

	public void setEdittime(Long edittime) {
		this.edittime = edittime;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getSlock() {
		return slock;
	}

	public void setSlock(String slock) {
		this.slock = slock;
	}

	public String getTdel() {
		return tdel;
	}

	public void setTdel(String tdel) {
		this.tdel = tdel;
	}

	public String getFdel() {
		return fdel;
	}

	public void setFdel(String fdel) {
		this.fdel = fdel;
	}

	public String getIsread() {
		return isread;
	}

	public void setIsread(String isread) {
		this.isread = isread;
	}
}
