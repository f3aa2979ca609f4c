/*
 * Serializable bean for one system message between the current user and the user who sent a
 * request, with text, reason, type, handling state and times, all exposed through plain getters
 * and setters.
 */
package com.dorrolor.observe.entity;

import java.io.Serializable;

public class SystemMessageInfo implements Serializable{

	private String headpicurl;
	/**
	 * Primitive boolean defaulting to false; its getter is isSys_message.
	 */
	private boolean sys_message;
	/**
	 * time is held as a String apart from the Long addtime and edittime; none of them is derived
	 * from another here.
	 */
	private String time; //话题的评论消息时间
	private Long  id;   //系统消息id
	private Long  uid;  //当前用户id
	private String nickname; //当前用户昵称
	/**
	 * itype is a Long wrapper, so compare it with equals or after a null check, not with ==
	 * against another Long.
	 */
	private Long itype;  //判断是哪一类消息 =>8:评论
	private String detail;
	private Long  fuid;  //发起申请的user的id
	private String fnickname;//发起申请的user的昵称
	/**
	 * bdeal is a String, so test it with equals against "0" or "1"; dealresult is a Long and may
	 * also be null.
	 */
	private String bdeal;  //是否处理0未处理、1已处理
	private Long dealresult; //处理结果,0未同意 1已同意 2已拒绝
	private String  reason; //申请消息
	private Long    addtime;
	private Long  edittime;
	private String  slock;

	public String getHeadpicurl() {
		return headpicurl;
	}

	public void setHeadpicurl(String headpicurl) {
		this.headpicurl = headpicurl;
	}

	public boolean isSys_message() {
		return sys_message;
	}

	public void setSys_message(boolean sys_message) {
		this.sys_message = sys_message;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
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

	public Long getItype() {
		return itype;
	}

	public void setItype(Long itype) {
		this.itype = itype;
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

	public String getBdeal() {
		return bdeal;
	}

	public void setBdeal(String bdeal) {
		this.bdeal = bdeal;
	}

	/**
	 * Returns null until set; an unboxing comparison such as getDealresult() == 1 throws
	 * NullPointerException in that case.
	 */
	public Long getDealresult() {
		return dealresult;
	}

	public void setDealresult(Long dealresult) {
		this.dealresult = dealresult;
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

	public String getSlock() {
		return slock;
	}

	public void setSlock(String slock) {
		this.slock = slock;
	}
	
	


}
