package com.dorrolor.observe.constant;

/**
 * 界面跳转参数
 *
 */
public class ParametersConstant {
	//跳转到评论界面
	public static int COMMENT_PARAM = 1;
	//跳转到添加好友界面
	public static int ADD_FRIEND_PARMA = 2;
	//跳转到密码修改界面
	public static int PWD_CHANGE_PARMA = 3;
	
}
