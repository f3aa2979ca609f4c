/*
 * Plain data holder in which each field has a getter and setter with no checks. Any field may be
 * null except isAre, which starts false. toString shows only id, name, author, cover address and
 * save path.
 */
package org.geometerplus.hisw.model;

import java.io.Serializable;

/***
 * 书籍
 * 
 * A store book. It is passed between screens as a Serializable extra and stored on the shelf
 * (bookshelf table) once downloaded.
 */
public class Book implements Serializable {
	/**
	 * A fixed serialVersionUID lets a serialized Book still be read back after compatible field
	 * changes. Changing the value makes copies serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Boxed Long, so it stays null until setId is called; unboxing it before then throws a
	 * NullPointerException.
	 */
	private Long id;
	private String name;
	private String author;
	/** 封面地址 (JSON picurl, DB bookpic) */
	private String imageUrl;
	/**
	 * Also boxed, so a book whose count was never set returns null here, not 0.
	 */
	private Long downcount;
	/** 大小,单位MB */
	private String msize;
	private String detail;
	private String authordetail;
	/** 本地保存路径 */
	private String savePath;
	/** 下载地址 */
	private String downLoad;
	/** 书架上已有 */
	private boolean isAre = false;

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

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public Long getDowncount() {
		return downcount;
	}

	public void setDowncount(Long downcount) {
		this.downcount = downcount;
	}

	public String getMsize() {
		return msize;
	}

	public void setMsize(String msize) {
		this.msize = msize;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getAuthordetail() {
		return authordetail;
	}

	public void setAuthordetail(String authordetail) {
		this.authordetail = authordetail;
	}

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public String getDownLoad() {
		return downLoad;
	}

	public void setDownLoad(String downLoad) {
		this.downLoad = downLoad;
	}

	public boolean getIsAre() {
		return isAre;
	}

	public void setIsAre(boolean isAre) {
		this.isAre = isAre;
	}

	@Override
	public String toString() {
		// Leaves out downcount, msize, detail, authordetail, downLoad and isAre, so a logged Book
		// does not show whether it is already on the shelf.
		return "Book [id=" + id + ", name=" + name + ", author=" + author
				+ ", imageUrl=" + imageUrl + ", savePath=" + savePath + "]";
	}
}
