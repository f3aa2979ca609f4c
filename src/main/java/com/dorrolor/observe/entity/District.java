package com.dorrolor.observe.entity;

import java.io.Serializable;

/**
 * One district (区) with its picture. The list is passed whole to DistrictActivity as the
 * "districtList" extra.
 */
public class District implements Serializable {

	private Long id;
	private Long districtId;
	private String districtName;
	/**
	 * Path behind HttpClientUtils.districtPicUrl.
	 */
	private String districtPicUrl;

	public void setId(Long id) {
		this.id = id;
	}

	public Long getDistrictId() {
		return districtId;
	}

	public void setDistrictId(Long districtId) {
		this.districtId = districtId;
	}

	public String getDistrictName() {
		return districtName;
	}

	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}

	public String getDistrictPicUrl() {
		return districtPicUrl;
	}

	public void setDistrictPicUrl(String districtPicUrl) {
		this.districtPicUrl = districtPicUrl;
	}

}
