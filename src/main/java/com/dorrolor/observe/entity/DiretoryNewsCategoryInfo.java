package com.dorrolor.observe.entity;

import java.io.Serializable;

/**
 * One news section (栏目) in a directory list. The screens add an entry with id -1 or 0 for the
 * home page and pass an entry to RoundTableActivity as the "info" extra.
 */
public class DiretoryNewsCategoryInfo implements Serializable {

	/**
	 * Boxed, and unboxed by the screens' == tests, so it must be set before such a test.
	 */
	private Long id;
	private String name;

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
