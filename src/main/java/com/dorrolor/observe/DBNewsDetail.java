package com.dorrolor.observe;

import org.kymjs.aframe.database.annotate.Id;
import org.kymjs.aframe.database.annotate.Table;

/**
 * Cached article body, one row per uuid. saveOrUpdateNewDetails inserts or overwrites it and
 * getNewsDetailsByUUID reads it back.
 */
@Table(name=DBConfigure.TABLE_OBSERVER_NEWS_DETAIL)
public class DBNewsDetail {
	@Id
	private int id;
	private String uuid;		//详情标识
	private String newsDetails;	//新闻详情

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getNewsDetails() {
		return newsDetails;
	}

	public void setNewsDetails(String newsDetails) {
		this.newsDetails = newsDetails;
	}
}
