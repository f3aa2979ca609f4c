package com.dorrolor.observe;

import org.kymjs.aframe.database.annotate.Id;
import org.kymjs.aframe.database.annotate.Table;

/**
 * Cached section row. saveOrUpdateSection keys rows by categoryId, the server's section id, and
 * writes the fixed home entry with categoryId 0. id is only the table key.
 */
@Table(name=DBConfigure.TABLE_OBSERVER_CATEGORY)
public class DBCategory {
	@Id
	private int id;
	private Long categoryId;		//栏目ID
	private String sectionName;		//栏目名称
	/**
	 * Subsection name and icon path. The list screens match a news item's subsectionname
	 * against this field to find the icon, which sits behind HttpClientUtils.sectionPicUrl.
	 */
	private String subsectionname;	//子栏目名称
	private String subsectionpicurl;//子栏目图标

	public Long getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(Long categoryId) {
		this.categoryId = categoryId;
	}

	public String getSectionName() {
		return sectionName;
	}

	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}

	public String getSubsectionname() {
		return subsectionname;
	}

	public String getSubsectionpicurl() {
		return subsectionpicurl;
	}
}
