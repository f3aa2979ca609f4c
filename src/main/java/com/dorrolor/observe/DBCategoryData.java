/*
 * A database row, mapped through the KJDB annotations, that holds one article of a section.
 * DBService.saveOrUpdateCategoryData fills it from a JSON list item.
 * getAllNewsBySectionIdOfCategory reads it back, filtered by sectionid and sorted newest id first.
 * The id, newsId and orderWay fields all take the same JSON "id" value.
 */
package com.dorrolor.observe;

import org.kymjs.aframe.database.annotate.Id;
import org.kymjs.aframe.database.annotate.Table;

/**
 * The table name comes from DBConfigure, so this class and any raw query share one spelling.
 */
@Table(name=DBConfigure.TABLE_OBSERVER_CATEGORY_DATA)
public class DBCategoryData {
	/**
	 * The primary key is set from the JSON "id". DBService still looks rows up and deletes them by
	 * newsId, not by this field.
	 */
	@Id
	private int id;
	/**
	 * saveOrUpdateCategoryData sets this to the article id, so it matches newsId. The section
	 * query sorts by newsId, not by this field.
	 */
	private Long orderWay;	
	private Long newsId;
	private String title;
    private String author;
    private Long sectionid;//  "sectionid":97,        
    private Integer isspecial;//"isspecial":0,       
    private Integer ismember;// "ismember":0,      
	private Long replay;//"replay":0      
	private Long praise;//"praise":0     
    private String picurl;// "picurl":null     
    private Long  viewcount;
    private String sectionname;
    private String summary;
	/**
	 * Video name and subsection fields of the item, copied into NewsListInfo by the list screens
	 * that read cached rows. Rows that nothing fills hold null and 0.
	 */
	private String videoName;
	private long subsectionid;
	private String subsectionname;
	private String subpicurl;
	
    
    
	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public Long getOrderWay() {
		return orderWay;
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

		/**
		 * This overload is chosen whenever a primitive long is passed, such as obj.optLong(...),
		 * because an exact primitive match beats boxing into the Long overload. Either way the
		 * stored value is a Long.
		 */
		public void setSectionid(long sectionid) {
			this.sectionid=Long.valueOf(sectionid);
		}

	/**
	 * DBService never calls these four setters. saveOrUpdateCategoryData deletes the old row
	 * before saving a new one, so every row it writes leaves these fields empty, even if something
	 * else set them earlier.
	 */
	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public long getSubsectionid() {
		return subsectionid;
	}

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
