package com.dorrolor.observe.constant;

/**
 * 通用常量
 *
 */
public class CommonConstant {
	//显示文件名
	public static String DIS_FILE_NAME = "";
	//屏幕的总宽度
	public static int widthPixels;
	//屏幕的总高度
	public static int heightPixels;

}
