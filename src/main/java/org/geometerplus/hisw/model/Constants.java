/*
 * Holds the string constants shared by the network services: endpoint addresses built on one base,
 * request parameter names under GO, and reply JSON keys under BACK. BookService and CommentService
 * put GO names into POST maps and read BACK names from the parsed reply.
 */
package org.geometerplus.hisw.model;

public interface Constants{
	
	String BOOK_SAVE_FOLDER = "/hiswbook";
	
	interface URL{
		/**
		 * Every endpoint below is this base plus a relative path, so changing it moves all
		 * requests at once.
		 */
		String SERVICE = "http://services.bookreader.example/";
		
		interface COMMENT{
			String LIST = SERVICE+"book/remark/list";
			String ADD = SERVICE+"book/remark/add";
		}
		
		interface BOOK{
			String LIST = SERVICE+"book/list";
			String DOWN = SERVICE+"book/down";
		}
	}
	
	interface GO{
		String CHARSET = "utf-8";
		/**
		 * Shared key placed last in every sign string before MD5 hashing.
		 */
		String key = "YOUR_SIGN_KEY";
		/**
		 * Separator placed between the parts of a sign string.
		 */
		String $   = "$" ;		
		String page = "page";
		String pagesize = "pagesize";		
		String sign = "sign";
		String times = "times";
		
		interface COMMENT{
			String bookid = "bookid";
			interface ADD{
				String uid = "uid";
				String remark = "remark";
			}
		}
		
		interface BOOK{
			String bookid = "bookid";
			interface LIST{
				String keyword = "keyword";
			}
		}
		
	}
	
	/**
	 * Keys read from reply JSON; object holds the paging fields and the list array.
	 */
	interface BACK{
		String breturn = "breturn";
		String object = "object";
		String errorinfo = "errorinfo";
		
		/**
		 * Paging fields that PageResult mirrors one to one.
		 */
		interface OBJECT{
			String iTotalRecords = "iTotalRecords";
			String iPageSize = "iPageSize";
			String iCurrentPage = "iCurrentPage";
			String iTotalPage = "iTotalPage";
			String list = "list";
			String className = "className";
		}
		
		interface COMMENT{
			String id = "id";
			String bookid = "bookid";
			String bookname = "bookname";
			String uid = "uid";
			String unickname = "unickname";
			String detail = "detail";
			String addtime = "addtime";
			String edittime = "edittime";
			String slock = "slock";
			String bshow = "bshow";
		}
		
		
		interface BOOK{
			String id = "id";
			String name = "name";
			String slock = "slock";
			String addtime = "addtime";
			String adduser = "adduser";
			String edittime = "edittime";
			String edituser = "edituser";
			String picurl = "picurl";
			String downcount = "downcount";
			String msize = "msize";
			String classid = "classid";
			String author = "author";
			String detail = "detail";
			String authordetail = "authordetail";
			String viewcount = "viewcount";
			String downurl = "downurl";
			String ext_classname = "ext_classname";
			String status = "status";
		}
		
	}
}
