package com.dorrolor.observe.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 全局图片显示配置 (Universal-Image-Loader)
 */
public class ExitApplication {

	/**
	 * List and gallery pictures: kept in memory and on disk, decoded as RGB_565.
	 */
	public static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
}
