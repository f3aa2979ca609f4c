package com.dorrolor.observe.entity;

import java.io.Serializable;

/**
 * One private message between the user (uid) and a friend (fuid).
 */
public class UserPrivateMsgInfo implements Serializable {

	private Long id;
	private Long uid;
	private Long fuid;
	private String fnickname;
	private String detail;
	/**
	 * Already formatted text, shown as it is.
	 */
	private String addtime;

	public void setId(Long id) {
		this.id = id;
	}

	public void setUid(Long uid) {
		this.uid = uid;
	}

	public void setFuid(Long fuid) {
		this.fuid = fuid;
	}

	public String getFnickname() {
		return fnickname;
	}

	public void setFnickname(String fnickname) {
		this.fnickname = fnickname;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

}
