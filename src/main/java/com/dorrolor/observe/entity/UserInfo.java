/*
 * Serializable bean that carries either a user's profile as the login answer fills it or the
 * fields of a registration form, so on one instance only the fields of one of these uses need be
 * set. Many fields, such as email, birthday and lastloginip, have a setter but no getter here.
 * Being Serializable lets the whole bean travel as an intent extra between the registration
 * screens.
 */
package com.dorrolor.observe.entity;

import java.io.Serializable;

/**
 * The user as the login answer gives it, or the form data of a registration (telephone,
 * nickname, password, code, cardnum) that Register_A hands to UserRegisterTask. Register_B reads
 * the same bean from its "registerInfo" extra.
 */
public class UserInfo implements Serializable {

	/**
	 * Boxed, so it stays null until set; unboxing it before then throws.
	 */
	private Long id;
	private String mobile;
	private String email;
	private String username;
	private String userpass;
	private String birthday;
	/**
	 * The registration form's phone number, which UserRegisterTask sends as the "mobile" parameter
	 * and also puts in the sign.
	 */
	private String telephone;
	private String nickname;
	private String clazzid;
	private String realname;
	private String sex;
	private String wechat;
	private String detail;
	/**
	 * Member type from "membertype"; "1" is a VIP.
	 */
	private String numbertype;
	/**
	 * Invite code, sent unchanged as "cardnum" on registration and left out of the sign.
	 */
	private String cardnum;
	/**
	 * Member end time from "memberendtime", epoch milliseconds.
	 */
	private Long numberendtime;
	private String logintimes;
	private String lastlogintime;
	private String lastloginip;
	private String adduserid;
	private String addtime;
	private String edituserid;
	private String edittime;
	private String slock;
	private String className;
	private String headpicurl;
	private String signature;
	/**
	 * password and code are the registration form's plain password and SMS code.
	 */
	private String password;
	/**
	 * The SMS code; UserRegisterTask sends it and also signs it, after the mobile.
	 */
	private String code;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserpass() {
		return userpass;
	}

	public void setUserpass(String userpass) {
		this.userpass = userpass;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	/**
	 * Read by UserRegisterTask as the mobile number; a null here becomes the text "null" in the
	 * sign string.
	 */
	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setClazzid(String clazzid) {
		this.clazzid = clazzid;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setWechat(String wechat) {
		this.wechat = wechat;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getNumbertype() {
		return numbertype;
	}

	public void setNumbertype(String numbertype) {
		this.numbertype = numbertype;
	}

	public String getCardnum() {
		return cardnum;
	}

	public void setCardnum(String cardnum) {
		this.cardnum = cardnum;
	}

	/**
	 * May return null if never set; unboxing it then throws.
	 */
	public Long getNumberendtime() {
		return numberendtime;
	}

	public void setNumberendtime(Long numberendtime) {
		this.numberendtime = numberendtime;
	}

	public void setLogintimes(String logintimes) {
		this.logintimes = logintimes;
	}

	public void setLastlogintime(String lastlogintime) {
		this.lastlogintime = lastlogintime;
	}

	public void setLastloginip(String lastloginip) {
		this.lastloginip = lastloginip;
	}

	public void setAdduserid(String adduserid) {
		this.adduserid = adduserid;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public void setEdituserid(String edituserid) {
		this.edituserid = edituserid;
	}

	public void setEdittime(String edittime) {
		this.edittime = edittime;
	}

	public void setSlock(String slock) {
		this.slock = slock;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getHeadpicurl() {
		return headpicurl;
	}

	public void setHeadpicurl(String headpicurl) {
		this.headpicurl = headpicurl;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	/**
	 * Plain text as typed; UserRegisterTask sends only its MD5, so the bean itself holds the
	 * readable password while it lives.
	 */
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

}
