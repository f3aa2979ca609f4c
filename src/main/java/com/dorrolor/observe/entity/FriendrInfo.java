package com.dorrolor.observe.entity;

import java.io.Serializable;

/**
 * One friend in the friend list, sorted by firstletter and then nickname.
 */
public class FriendrInfo implements Serializable {

	/**
	 * The friend's user id, sent as "fid" when the friend is removed.
	 */
	private Long id;
	private String nickname;
	private String firstletter;
	/**
	 * Path behind HttpClientUtils.headPicUrl.
	 */
	private String headpicurl;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getFirstletter() {
		return firstletter;
	}

	public void setFirstletter(String firstletter) {
		this.firstletter = firstletter;
	}

	public String getHeadpicurl() {
		return headpicurl;
	}

	public void setHeadpicurl(String headpicurl) {
		this.headpicurl = headpicurl;
	}

}
