/*
 * Serializable bean for one recommended entry, keeping its own id and rid beside the nid of the
 * news it points to, plus display text, link, picture, ordering, editor and time fields. The flags
 * ismember, isspecial and isnew are Integer and itype is Long, so each may be null. The replay
 * counter is a primitive int declared after its accessors and defaults to 0.
 */
package com.dorrolor.observe.entity;

import java.io.Serializable;

public class RecommendNewsList implements Serializable {

	private Long id; //新闻首页id
	private Long rid; //推荐id
	private String sectionname; 
	/**
	 * Integer flags with no default: they read null until set, so unboxing one into an int throws
	 * NullPointerException.
	 */
	private Integer ismember; //ismember:是否会员，0非会员，1会员
	private Integer isspecial; //isspecial: 1单独显示，0排重
	private Integer isnew; //新消息0：无红点，1：有红点
	private Long    itype; //三种类型的新闻 1=》元新闻，2=》图集类型，3=》链接类型
	private Long     sectionid;
	private String     contype; //栏目类型:#history#,#guide#
	private String linkurl;
	private Long nid; //原新闻id
	private String title;
	private  String    summary;
	private   String   subtitle;
	private String picurl;
	private  String detail; //原新闻文本
	/**
	 * iorder is a plain Long with no default; this class does not compare or sort entries by it.
	 */
	private    Long   iorder;
	private String addusername;//添加人姓名
	private   String    edituser; //编辑人姓名
	/**
	 * addtime and edittime are Long values with no unit conversion here.
	 */
	private  Long  addtime;
	private  Long    edittime;
	private  String    slock;
	private   Long  authorid;

	/**
	 * Reads replay, whose 0 default comes from its declaration further down; Java field
	 * initialisers run no matter where the field sits in the class.
	 */
	public int getReplay() {
		return replay;
	}

	/**
	 * Takes a primitive int, so unlike the Long setters it cannot store null.
	 */
	public void setReplay(int replay) {
		this.replay = replay;
	}

	/**
	 * The only primitive field here, so a fresh object reports 0 for it where every other field
	 * reports null.
	 */
	private int replay=0;

	public String getSectionname() {
		return sectionname;
	}

	public void setSectionname(String sectionname) {
		this.sectionname = sectionname;
	}

	public Long getRid() {
		return rid;
	}

	public void setRid(Long rid) {
		this.rid = rid;
	}

	public Integer getIsmember() {
		return ismember;
	}

	public void setIsmember(Integer ismember) {
		this.ismember = ismember;
	}

	public Integer getIsspecial() {
		return isspecial;
	}

	public void setIsspecial(Integer isspecial) {
		this.isspecial = isspecial;
	}

	public Integer getIsnew() {
		return isnew;
	}

	public void setIsnew(Integer isnew) {
		this.isnew = isnew;
	}

	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	/**
	 * Returns itype as stored; null is possible and no check against the values listed on the
	 * field is made.
	 */
	public Long getItype() {
		return itype;
	}
	public void setItype(Long itype) {
		this.itype = itype;
	}
	public Long getSectionid() {
		return sectionid;
	}
	public void setSectionid(Long sectionid) {
		this.sectionid = sectionid;
	}
	public String getContype() {
		return contype;
	}
	public void setContype(String contype) {
		this.contype = contype;
	}
	public String getLinkurl() {
		return linkurl;
	}
	public void setLinkurl(String linkurl) {
		this.linkurl = linkurl;
	}
	public Long getNid() {
		return nid;
	}
	public void setNid(Long nid) {
		this.nid = nid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public String getSubtitle() {
		return subtitle;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public String getPicurl() {
		return picurl;
	}
	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	public Long getIorder() {
		return iorder;
	}
	public void setIorder(Long iorder) {
		this.iorder = iorder;
	}
	public String getAddusername() {
		return addusername;
	}
	public void setAddusername(String addusername) {
		this.addusername = addusername;
	}
	public String getEdituser() {
		return edituser;
	}
	public void setEdituser(String edituser) {
		this.edituser = edituser;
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
	public Long getAuthorid() {
		return authorid;
	}
	public void setAuthorid(Long authorid) {
		this.authorid = authorid;
	}

}
