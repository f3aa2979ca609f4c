/*
 * Serializable holder for one marketing activity record, with plain getters and setters and no
 * validation or derived values. Its int fields default to 0 when never set, while its String and
 * Long fields default to null, so callers reading timestamps must allow for null.
 */
package com.dorrolor.observe.entity;

import java.io.Serializable;

public class UserMarketing implements Serializable {
	/**
	 * actid and nid are primitive int, so an unset id reads as 0 rather than null.
	 */
	private int actid,nid;
	private String acttype,title,picurl,status,slock;
	private Long actstarttime,actendtime,addtime,edittime;
	/**
	 * Setters store these counts exactly as given; nothing in this class relates attendednum to
	 * maxattendee.
	 */
	private int maxattendee,attendednum,neededscore,firstPush;

	public int getActid() {
		return actid;
	}

	public void setActid(int actid) {
		this.actid = actid;
	}

	public int getNid() {
		return nid;
	}

	public void setNid(int nid) {
		this.nid = nid;
	}

	public String getActtype() {
		return acttype;
	}

	public void setActtype(String acttype) {
		this.acttype = acttype;
	}

	/**
	 * Start and end times are boxed Long values, so unboxing them while unset throws
	 * NullPointerException.
	 */
	public Long getActstarttime() {
		return actstarttime;
	}

	public void setActstarttime(Long actstarttime) {
		this.actstarttime = actstarttime;
	}

	public Long getActendtime() {
		return actendtime;
	}

	public void setActendtime(Long actendtime) {
		this.actendtime = actendtime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getMaxattendee() {
		return maxattendee;
	}

	public void setMaxattendee(int maxattendee) {
		this.maxattendee = maxattendee;
	}

	public int getAttendednum() {
		return attendednum;
	}

	public void setAttendednum(int attendednum) {
		this.attendednum = attendednum;
	}

	public int getNeededscore() {
		return neededscore;
	}

	public void setNeededscore(int neededscore) {
		this.neededscore = neededscore;
	}

	public int getFirstPush() {
		return firstPush;
	}

	public void setFirstPush(int firstPush) {
		this.firstPush = firstPush;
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

	public String getSlock() {
		return slock;
	}

	public void setSlock(String slock) {
		this.slock = slock;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

}
