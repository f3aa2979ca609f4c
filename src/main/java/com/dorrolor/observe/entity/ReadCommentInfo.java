/*
 * Serializable bean for one comment row: its ids, name, time and text, plus a second block for the
 * current user's own comment and a third for the comment it refers to, with a title and slock
 * string. Every field has a plain getter and setter pair with no cross checks.
 */
package com.dorrolor.observe.entity;

import java.io.Serializable;

public class ReadCommentInfo  implements Serializable{

	/**
	 * id, newsid, uid and relation are Long wrappers and are null until set.
	 */
	private Long id;  
	
	private Long  newsid;
	
	private  Long    uid;
	
	private   Long    relation;
	
	private   String   name;
	
	/**
	 * time, author_time and ref_time are Strings, so no date parsing or ordering happens in this
	 * class.
	 */
	private   String  time;  //评论时间
	
	private   String  comment;
	
	/**
	 * The author_ and ref_ fields are filled independently of name, time and comment; setting one
	 * group leaves the others untouched.
	 */
	private String author_username; // 我的用户名
	
	private String  author_time;  //我的评论时间
	
	private  String  author_comment; // 我的评论内容
	
	private  String  ref_username; //原文评论的用户名
	
	private  String  ref_time;   //原文评论的时间
	
	/**
	 * The field and its accessors use the spelling ref_comtent, and getRef_comtent and
	 * setRef_comtent must keep matching it.
	 */
	private String ref_comtent; //原文评论的内容
	
	private String  title;
	
	private String  slock;

	public String getAuthor_username() {
		return author_username;
	}

	public void setAuthor_username(String author_username) {
		this.author_username = author_username;
	}

	public String getAuthor_time() {
		return author_time;
	}

	public void setAuthor_time(String author_time) {
		this.author_time = author_time;
	}

	public String getAuthor_comment() {
		return author_comment;
	}

	public void setAuthor_comment(String author_comment) {
		this.author_comment = author_comment;
	}

	public String getRef_username() {
		return ref_username;
	}

	public void setRef_username(String ref_username) {
		this.ref_username = ref_username;
	}

	public String getRef_time() {
		return ref_time;
	}

	public void setRef_time(String ref_time) {
		this.ref_time = ref_time;
	}

	public String getRef_comtent() {
		return ref_comtent;
	}

	public void setRef_comtent(String ref_comtent) {
		this.ref_comtent = ref_comtent;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSlock() {
		return slock;
	}

	public void setSlock(String slock) {
		this.slock = slock;
	}

	public Long getNewsid() {
		return newsid;
	}

	public void setNewsid(Long newsid) {
		this.newsid = newsid;
	}

	public Long getUid() {
		return uid;
	}

	public void setUid(Long uid) {
		this.uid = uid;
	}

	public Long getRelation() {
		return relation;
	}

	public void setRelation(Long relation) {
		this.relation = relation;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	} 
    
	


}
