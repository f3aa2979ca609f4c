package com.dorrolor.observe.asyntask;

/**
 * 首页离线下载
 */
public class HomeOffLineDownLoadTask {

	/**
	 * 离线数据文件名, in the download folder (ObserveApp).
	 */
	public static String filename = "home_offline_data.json";
}
