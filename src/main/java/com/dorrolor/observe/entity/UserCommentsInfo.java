/*
 * Plain serializable data holder for one comment record: every field is stored and returned as is
 * through a matching getter and setter, with no checks, conversion or logic, so any field left
 * unset stays null. It carries the comment's own data, the quoted comment it refers to (the ref_
 * fields), the author fields, audit status and the blocking flag. Times appear both as Long fields
 * and as String fields, and nothing in the class keeps them in step.
 */
package com.dorrolor.observe.entity;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances be serialized whole; each field is a String or Long,
 * and both types are serializable.
 */
public class UserCommentsInfo  implements Serializable{
	private Long id; // 表id

	private Long newsid; // 评论新闻id

	private String title; // 评论新闻标题

	private Long uid; // 用户id
	private Long addtime; // 评论日期
	/**
	 * String-typed edit time, separate from the Long field edittime declared further down;
	 * getEditTime and getEdittime read different fields, so callers must pick the one their data
	 * source fills.
	 */
	private String editTime; // 编辑日期
	private String username; // 用户名

	private Long mobile; // 手机号

	private String ipaddress; // 用户IP

	private Long platform; // 发表评论时用户使用的手机平台

	private Long quoteid; // 引用的评论id

	private String ref_username; // 引用新闻的论用户

	/**
	 * Free-form time text; its format is whatever the caller sets, since the class never parses
	 * it.
	 */
	private String time;
	private String author_username; // 用户名

	private String author_time;

	private String author_comment;

	private String rejectreason; // 审核原因
	/**
	 * Five String fields declared in one statement; each still has its own getter and setter
	 * below.
	 */
	private String replaycount, sectionname,author, ref_time, ref_comtent;

	public String getReplaycount() {
		return replaycount;
	}

	public void setReplaycount(String replaycount) {
		this.replaycount = replaycount;
	}

	public String getSectionname() {
		return sectionname;
	}

	public void setSectionname(String sectionname) {
		this.sectionname = sectionname;
	}

	public String getEditTime() {
		return editTime;
	}

	public void setEditTime(String editTime) {
		this.editTime = editTime;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getRef_username() {
		return ref_username;
	}

	public void setRef_username(String ref_username) {
		this.ref_username = ref_username;
	}

	public String getRef_time() {
		return ref_time;
	}

	public void setRef_time(String ref_time) {
		this.ref_time = ref_time;
	}

	public String getRef_comtent() {
		return ref_comtent;
	}

	public void setRef_comtent(String ref_comtent) {
		this.ref_comtent = ref_comtent;
	}

	public String getAuthor_username() {
		return author_username;
	}

	public void setAuthor_username(String author_username) {
		this.author_username = author_username;
	}

	public String getAuthor_time() {
		return author_time;
	}

	public void setAuthor_time(String author_time) {
		this.author_time = author_time;
	}

	public String getAuthor_comment() {
		return author_comment;
	}

	public void setAuthor_comment(String author_comment) {
		this.author_comment = author_comment;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getNewsid() {
		return newsid;
	}

	public void setNewsid(Long newsid) {
		this.newsid = newsid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Long getUid() {
		return uid;
	}

	public void setUid(Long uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public Long getMobile() {
		return mobile;
	}

	public void setMobile(Long mobile) {
		this.mobile = mobile;
	}

	public String getIpaddress() {
		return ipaddress;
	}

	public void setIpaddress(String ipaddress) {
		this.ipaddress = ipaddress;
	}

	public Long getPlatform() {
		return platform;
	}

	public void setPlatform(Long platform) {
		this.platform = platform;
	}

	public Long getQuoteid() {
		return quoteid;
	}

	public void setQuoteid(Long quoteid) {
		this.quoteid = quoteid;
	}

	public String getRejectreason() {
		return rejectreason;
	}

	public void setRejectreason(String rejectreason) {
		this.rejectreason = rejectreason;
	}

	public String getAuditer() {
		return auditer;
	}

	public void setAuditer(String auditer) {
		this.auditer = auditer;
	}

	public String getIsaudit() {
		return isaudit;
	}

	public void setIsaudit(String isaudit) {
		this.isaudit = isaudit;
	}

	public String getFiltercontent() {
		return filtercontent;
	}

	public void setFiltercontent(String filtercontent) {
		this.filtercontent = filtercontent;
	}

	public Long getAddtime() {
		return addtime;
	}

	public void setAddtime(Long addtime) {
		this.addtime = addtime;
	}

	/**
	 * Returns the Long edittime, not the String editTime read by getEditTime; the two names differ
	 * only in letter case.
	 */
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

	public Long getRelation() {
		return relation;
	}

	public void setRelation(Long relation) {
		this.relation = relation;
	}

	public String getSlock() {
		return slock;
	}

	public void setSlock(String slock) {
		this.slock = slock;
	}

	/**
	 * These fields sit after the accessors but behave like the rest and start as null; declaration
	 * order would matter only for initializers, and none of these have one.
	 */
	private String auditer; // 审核人
	private String isaudit;  // 是否已经审核过
	private String filtercontent; // 过滤后的文本内容

	private Long relation; // 文档id

	private Long edittime; // 编辑日期

	private String slock; // 是否屏蔽标示位
	
	
}
