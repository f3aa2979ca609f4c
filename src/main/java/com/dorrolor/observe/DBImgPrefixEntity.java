package com.dorrolor.observe;

import org.kymjs.aframe.database.annotate.Id;
import org.kymjs.aframe.database.annotate.Table;

/**
 * One stored image URL prefix. name is topPicUrl, listPicUrl or detailPicUrl and value the prefix
 * the server sent for it; saveOrUpdateImgPrefix keeps one row per name.
 */
@Table(name=DBConfigure.TABLE_IMG_PREFIX)
public class DBImgPrefixEntity {
	@Id
	private int id;
	private String name;	//前缀名称
	private String value;	//图片地址前缀

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
