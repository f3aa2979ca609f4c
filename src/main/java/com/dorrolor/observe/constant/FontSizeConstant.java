/*
 * Four int font-size codes rising from 1 to 4, plus two fixed string names, "observe" and
 * "font_size", kept with them.
 */
package com.dorrolor.observe.constant;

/**
 * 字体大小常量
 *
 */
public class FontSizeConstant {
	public static final int SMALL_SIZE = 1;
	public static final int NORMAL_SIZE = 2;
	public static final int LARGE_SIZE = 3;
	public static final int VERY_LARGE_SIZE = 4;
	public static final String SIZE_FILE_NAME = "observe";
	public static final String FONT_NAME = "font_size";
}
