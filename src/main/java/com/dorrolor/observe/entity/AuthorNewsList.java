/*
 * Serializable record of one news item by an author: id, title, summary, keyword list, origin and
 * its link, picture link and tag.
 */
package com.dorrolor.observe.entity;

import java.io.Serializable;

public class AuthorNewsList  implements Serializable{

	private Long id;
    private String title;
    private String summary;
	private String authorid;
	private String keylist;
	private String author;
	private String origin;
	private String originurl;
	private String picurl;
	private String tag;
	
}
