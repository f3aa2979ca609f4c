/*
 * Holds the logged-in user's id, VIP flag and login choice in static fields shared app-wide.
 */
package com.dorrolor.observe.util;

import java.io.Serializable;

/**
 * 存储当前用户的登录状态
 */
public class CurrentUserInfo implements Serializable {
	public static Long userId = 0L; // 当前登录用户ID
    public static String isVip = "0";  //当前登陆用户是否是vip
    public static String numbertype = "0"; //登陆时的选择
}
