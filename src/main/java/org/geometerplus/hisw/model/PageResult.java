/*
 * Carries one page of a paged server reply: total records, page size, current page, total pages
 * and the parsed items. BookService and CommentService build it only when the reply's list array
 * is non-empty, so any PageResult they return has all four counts set.
 */
package org.geometerplus.hisw.model;

import java.util.List;

/***
 * 分页查询结果
 * 
 */
public class PageResult {
	private Integer iTotalRecords;
	private Integer iPageSize;
	private Integer iCurrentPage;
	private Integer iTotalPage;
	/**
	 * Holds Book objects when filled by BookService and Comment objects when filled by
	 * CommentService.
	 */
	private List<?> list;

	public Integer getiTotalRecords() {
		return iTotalRecords;
	}


	public void setiTotalRecords(Integer iTotalRecords) {
		this.iTotalRecords = iTotalRecords;
	}


	public Integer getiPageSize() {
		return iPageSize;
	}

	public void setiPageSize(Integer iPageSize) {
		this.iPageSize = iPageSize;
	}
	public Integer getiCurrentPage() {
		return iCurrentPage;
	}
	public void setiCurrentPage(Integer iCurrentPage) {
		this.iCurrentPage = iCurrentPage;
	}
	public Integer getiTotalPage() {
		return iTotalPage;
	}
	public void setiTotalPage(Integer iTotalPage) {
		this.iTotalPage = iTotalPage;
	}
	public List<?> getList() {
		return list;
	}
	public void setList(List<?> list) {
		this.list = list;
	}
	
}
