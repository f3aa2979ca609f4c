/*
 * Serializable bean for one news list entry that also carries the paging numbers of the page it
 * arrived with, plus section, author, editing, publishing and counter fields. Every accessor reads
 * or writes its field directly, with no checks or conversions. Three flags, isstick, isadvertise
 * and issendmsg, are Boolean wrappers reached through two getter and setter pairs each, one
 * primitive and one wrapper, and the two pairs behave differently when the field is null.
 */
package com.dorrolor.observe.entity;

import java.io.Serializable;

public class NewsListInfo implements Serializable {

	/**
	 * Each entry holds its own copy of the paging fields; they are plain ints, so they read 0 when
	 * never set.
	 */
	private int total;
	private int totalpage;
	private int nowpage;
	private int pagepize;
	/**
	 * id, topicid, authorid, sectionid and groupid are Long wrappers and are null until set.
	 */
	private Long id;
	private Long topicid;
	private String picurl;
	private String title;
	private String author;
	private Long authorid;
	private String keyword;
	private String sectionname;
	/**
	 * isBig, homepage and newsposition are primitive ints that default to 0; nothing here limits
	 * their range.
	 */
	private int isBig;
	private String tag;
	private String keylist;
	private String summary;
	private String origin;
	private String originurl;
	private Long sectionid;
	private Long groupid;
	private int homepage;
	private int newsposition;
	/**
	 * isstick, isadvertise and issendmsg start as null, so the boolean getters isIsstick,
	 * isIsadvertise and isIssendmsg throw NullPointerException until a value is set.
	 */
	private Boolean isstick;
	/**
	 * isspecial and ismember are Integer with no default, so they read null until set, unlike
	 * isreplay.
	 */
	private Integer isspecial;
	private Integer ismember;
	private Boolean isadvertise;
	private Boolean issendmsg;
	/**
	 * The counters replay, praise, viewcount and collectcount are Long and stay null until set;
	 * nothing here increments them.
	 */
	private Long replay;
	private Long praise;
	private Long viewcount;
	private Long collectcount;
	/**
	 * isreplay is the only wrapper given a default, so getIsreplay returns 0 rather than null on a
	 * fresh object.
	 */
	private Integer isreplay = 0;
	private Long templateid;
	private Long noweditid;
	private String noweditname;
	private String editlocktime;
	private String editer;
	private String editername;
	private String dutyedit;
	private String dutyeditname;
	/**
	 * publishtime, addtime and edittime are Long, while editlocktime and preannouncetime are
	 * Strings; no conversion between them happens here.
	 */
	private Long publishtime;
	private String publisher;
	private String publishername;
	private String ispublish;
	private String status;
	private String auditer;
	private String rejectreason;
	private String preannouncetime;
	private String adduser;
	private Long addtime;
	private Long edittime;
	private String edittimeuser;
	private String slock;
	/**
	 * Video name and subsection (id, name, icon path) of the item. A video name of null, "" or
	 * "null" means the item has no video.
	 */
	private String videoName;
	/**
	 * subsectionid is a primitive long, unlike the other ids, so it reads 0 instead of null when
	 * unset.
	 */
	private long subsectionid;
	private String subsectionname;
	private String subpicurl;

	public int getHomepage() {
		return homepage;
	}

	public void setHomepage(int homepage) {
		this.homepage = homepage;
	}

	public int getNewsposition() {
		return newsposition;
	}

	public void setNewsposition(int newsposition) {
		this.newsposition = newsposition;
	}

	public int getIsBig() {
		return isBig;
	}

	public void setIsBig(int isBig) {
		this.isBig = isBig;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getSectionname() {
		return sectionname;
	}

	public void setSectionname(String sectionname) {
		this.sectionname = sectionname;
	}

	/**
	 * Returns the stored total; no value here is computed from another, for example totalpage is
	 * not derived from total and pagepize.
	 */
	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getTotalpage() {
		return totalpage;
	}

	public void setTotalpage(int totalpage) {
		this.totalpage = totalpage;
	}

	public int getNowpage() {
		return nowpage;
	}

	public void setNowpage(int nowpage) {
		this.nowpage = nowpage;
	}

	public int getPagepize() {
		return pagepize;
	}

	public void setPagepize(int pagepize) {
		this.pagepize = pagepize;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public Long getAuthorid() {
		return authorid;
	}

	public void setAuthorid(Long authorid) {
		this.authorid = authorid;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getKeylist() {
		return keylist;
	}

	public void setKeylist(String keylist) {
		this.keylist = keylist;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public String getOriginurl() {
		return originurl;
	}

	public void setOriginurl(String originurl) {
		this.originurl = originurl;
	}

	public Long getSectionid() {
		return sectionid;
	}

	public void setSectionid(Long sectionid) {
		this.sectionid = sectionid;
	}

	public Long getGroupid() {
		return groupid;
	}

	public void setGroupid(Long groupid) {
		this.groupid = groupid;
	}

	/**
	 * Unboxes isstick: a null field throws NullPointerException here, whereas getIsstick returns
	 * the null.
	 */
	public boolean isIsstick() {
		return isstick;
	}
	/**
	 * Overloads setIsstick(Boolean); a boolean argument picks this one and is boxed on assignment,
	 * while a null literal can only pick the Boolean version.
	 */
	public void setIsstick(boolean isstick) {
		this.isstick = isstick;
	}

	public Integer getIsspecial() {
		return isspecial;
	}

	public void setIsspecial(Integer isspecial) {
		this.isspecial = isspecial;
	}

	public Integer getIsmember() {
		return ismember;
	}

	public void setIsmember(Integer ismember) {
		this.ismember = ismember;
	}

	/**
	 * Same unboxing as isIsstick: throws NullPointerException while isadvertise is null.
	 */
	public boolean isIsadvertise() {
		return isadvertise;
	}

	/**
	 * A primitive argument selects this overload; both overloads write the same field.
	 */
	public void setIsadvertise(boolean isadvertise) {
		this.isadvertise = isadvertise;
	}

	/**
	 * Throws NullPointerException if issendmsg is still null; getIssendmsg returns that null
	 * instead.
	 */
	public boolean isIssendmsg() {
		return issendmsg;
	}

	/**
	 * Primitive counterpart of setIssendmsg(Boolean), writing the same field.
	 */
	public void setIssendmsg(boolean issendmsg) {
		this.issendmsg = issendmsg;
	}

	public Long getReplay() {
		return replay;
	}

	public void setReplay(Long replay) {
		this.replay = replay;
	}

	public Long getPraise() {
		return praise;
	}

	public void setPraise(Long praise) {
		this.praise = praise;
	}

	public Long getViewcount() {
		return viewcount;
	}

	public void setViewcount(Long viewcount) {
		this.viewcount = viewcount;
	}

	public Long getCollectcount() {
		return collectcount;
	}

	public void setCollectcount(Long collectcount) {
		this.collectcount = collectcount;
	}

	public Long getTemplateid() {
		return templateid;
	}

	public void setTemplateid(Long templateid) {
		this.templateid = templateid;
	}

	public Long getNoweditid() {
		return noweditid;
	}

	public void setNoweditid(Long noweditid) {
		this.noweditid = noweditid;
	}

	public String getNoweditname() {
		return noweditname;
	}

	public void setNoweditname(String noweditname) {
		this.noweditname = noweditname;
	}

	public String getEditlocktime() {
		return editlocktime;
	}

	public void setEditlocktime(String editlocktime) {
		this.editlocktime = editlocktime;
	}

	public String getEditer() {
		return editer;
	}

	public void setEditer(String editer) {
		this.editer = editer;
	}

	public String getEditername() {
		return editername;
	}

	public void setEditername(String editername) {
		this.editername = editername;
	}

	public String getDutyedit() {
		return dutyedit;
	}

	public void setDutyedit(String dutyedit) {
		this.dutyedit = dutyedit;
	}

	public String getDutyeditname() {
		return dutyeditname;
	}

	public void setDutyeditname(String dutyeditname) {
		this.dutyeditname = dutyeditname;
	}

	public Long getPublishtime() {
		return publishtime;
	}

	public void setPublishtime(Long publishtime) {
		this.publishtime = publishtime;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public String getPublishername() {
		return publishername;
	}

	public void setPublishername(String publishername) {
		this.publishername = publishername;
	}

	public String getIspublish() {
		return ispublish;
	}

	public void setIspublish(String ispublish) {
		this.ispublish = ispublish;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAuditer() {
		return auditer;
	}

	public void setAuditer(String auditer) {
		this.auditer = auditer;
	}

	public String getRejectreason() {
		return rejectreason;
	}

	public void setRejectreason(String rejectreason) {
		this.rejectreason = rejectreason;
	}

	public String getPreannouncetime() {
		return preannouncetime;
	}

	public void setPreannouncetime(String preannouncetime) {
		this.preannouncetime = preannouncetime;
	}

	public String getAdduser() {
		return adduser;
	}

	public void setAdduser(String adduser) {
		this.adduser = adduser;
	}

	public Long getEdittime() {
		return edittime;
	}

	public void setEdittime(Long edittime) {
		this.edittime = edittime;
	}

	public String getEdittimeuser() {
		return edittimeuser;
	}

	public void setEdittimeuser(String edittimeuser) {
		this.edittimeuser = edittimeuser;
	}

	public String getSlock() {
		return slock;
	}

	public void setSlock(String slock) {
		this.slock = slock;
	}

	public Long getAddtime() {
		return addtime;
	}

	public void setAddtime(Long addtime) {
		this.addtime = addtime;
	}

	public Long getTopicid() {
		return topicid;
	}

	public void setTopicid(Long topicid) {
		this.topicid = topicid;
	}

	/**
	 * Wrapper getter for the same field as isIsstick; returns null when unset instead of throwing.
	 */
	public Boolean getIsstick() {
		return isstick;
	}

	/**
	 * Accepts null, which clears the flag so that isIsstick throws again.
	 */
	public void setIsstick(Boolean isstick) {
		this.isstick = isstick;
	}

	/**
	 * Returns the raw wrapper, null included.
	 */
	public Boolean getIsadvertise() {
		return isadvertise;
	}

	/**
	 * Accepts null, after which isIsadvertise throws and getIsadvertise returns null.
	 */
	public void setIsadvertise(Boolean isadvertise) {
		this.isadvertise = isadvertise;
	}

	/**
	 * Returns issendmsg as stored, possibly null.
	 */
	public Boolean getIssendmsg() {
		return issendmsg;
	}

	/**
	 * Accepts null, resetting issendmsg to its unset state.
	 */
	public void setIssendmsg(Boolean issendmsg) {
		this.issendmsg = issendmsg;
	}

	/**
	 * Returns 0 on a new object because of the field default, or null if setIsreplay(null) was
	 * called.
	 */
	public Integer getIsreplay() {
		return isreplay;
	}

	/**
	 * Passing null replaces the default 0 with null.
	 */
	public void setIsreplay(Integer isreplay) {
		this.isreplay = isreplay;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public long getSubsectionid() {
		return subsectionid;
	}

	/**
	 * Takes a primitive long, so a Long argument is unboxed and a null Long throws
	 * NullPointerException at the call.
	 */
	public void setSubsectionid(long subsectionid) {
		this.subsectionid = subsectionid;
	}

	public String getSubsectionname() {
		return subsectionname;
	}

	public void setSubsectionname(String subsectionname) {
		this.subsectionname = subsectionname;
	}

	public String getSubpicurl() {
		return subpicurl;
	}

	public void setSubpicurl(String subpicurl) {
		this.subpicurl = subpicurl;
	}

}
