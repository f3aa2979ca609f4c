package com.dorrolor.observe.entity;

import java.io.Serializable;

/**
 * Version check answer: fileurl is the APK to download and detail the release note shown with
 * the download.
 */
public class VersionInfo implements Serializable {

	private int id;
	/**
	 * "1" marks a forced update.
	 */
	private String forceflag;
	private String detail;
	private String fileurl;

	public void setId(int id) {
		this.id = id;
	}

	public void setForceflag(String forceflag) {
		this.forceflag = forceflag;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getFileurl() {
		return fileurl;
	}

	public void setFileurl(String fileurl) {
		this.fileurl = fileurl;
	}

}
