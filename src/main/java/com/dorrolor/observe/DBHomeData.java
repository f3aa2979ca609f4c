/*
 * A database row of the home page list, mapped through the KJDB annotations. The big-image saver
 * and the small-list saver in DBService both write it. getAllHomeData reads all rows sorted by
 * orderWay descending, and deleteHomeRecomment clears them by newsId. Both savers key rows on
 * newsId. If an article appears in both lists, the save that runs last sets its isBig and
 * orderWay.
 */
package com.dorrolor.observe;

import org.kymjs.aframe.database.annotate.Id;
import org.kymjs.aframe.database.annotate.Table;

@Table(name=DBConfigure.TABLE_OBSERVER_HOME_DATA)
public class DBHomeData {
	/**
	 * Set from the JSON "id", the same source as newsId. A missing id gives 0 in both fields.
	 */
	@Id
	private int id;					//数据ID
	private Long newsId;			//资讯ID
	/**
	 * saveOrUpdateBigHomeRecomment writes 1 here and saveOrUpdateSmallHomeRecomment writes 0.
	 */
	private int isBig;				//是否是大图
	/**
	 * Big items get Long.MIN_VALUE + index and small items get Long.MAX_VALUE - index. Under
	 * descending order, small items therefore come first in array order, and big items follow in
	 * reverse array order. For example, big items A, B, C read back as C, B, A.
	 */
	private Long orderWay;			//排序
	private String title;			//标题
	private String author;			//文章作者
	private Long sectionid;			//栏目ID
	private Integer isspecial;		//是否专题
	private Integer isreplay;		//是否评论
	private Integer ismember;		//是否是会员文章
	private Long replay;			//评论数
	private Long praise;			//点赞数
	private String picurl;			//图片地址
	private Long  viewcount;		//浏览数
	private String sectionname;		//栏目名称
	public Long getOrderWay() {
		return this.orderWay;
	}
	public void setOrderWay(Long orderWay) {
		this.orderWay = orderWay;
	}
	
	public Long getNewsId() {
		return newsId;
	}
	public void setNewsId(Long newsId) {
		this.newsId = newsId;
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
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
	/**
	 * Unlike DBCategoryData, there is no primitive long overload here, so optLong results are
	 * boxed on the way in.
	 */
	public Long getSectionid() {
		return sectionid;
	}
	public void setSectionid(Long sectionid) {
		this.sectionid = sectionid;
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
	public String getPicurl() {
		return picurl;
	}
	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}
	public Long getViewcount() {
		return viewcount;
	}
	public void setViewcount(Long viewcount) {
		this.viewcount = viewcount;
	}
	public String getSectionname() {
		return sectionname;
	}
	public void setSectionname(String sectionname) {
		this.sectionname = sectionname;
	}
	public int getIsBig() {
		return isBig;
	}
	public void setIsBig(int isBig) {
		this.isBig = isBig;
	}
	public Integer getIsreplay() {
		return isreplay;
	}
	public void setIsreplay(Integer isreplay) {
		this.isreplay = isreplay;
	}
	
	
	
}
