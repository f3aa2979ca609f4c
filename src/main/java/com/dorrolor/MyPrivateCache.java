package com.dorrolor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.dorrolor.observe.util.HttpClientUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 本地缓存目录(SD卡)
 */
public class MyPrivateCache {

	private static final String TAG = "MyPrivateCache--:";

	/**
	 * 程序根目录, the same folder name the offline download uses.
	 */
	private static final String ROOT_FOLDER = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "ObserveApp";

	/**
	 * 图片缓存(列表图、启动广告图 logo_start_ad.png)
	 */
	public static final String DEFAULT_CACHE_FOLDER = ROOT_FOLDER
			+ File.separator + "cache";

	/**
	 * 大图缓存
	 */
	public static final String DEFAULT_CACHE_FOLDER_BIG = ROOT_FOLDER
			+ File.separator + "cache_big";

	/**
	 * 安装标记: the folder exists once the first-run guide has been passed.
	 */
	public static final String DEFAULT_INSTALL_CHECK = ROOT_FOLDER
			+ File.separator + "install";

	/**
	 * 电子书下载目录
	 */
	public static final String EBOOK = ROOT_FOLDER + File.separator + "ebook";

	/**
	 * Local file of a list picture; the name is picurl with every '/' turned into '_', as the
	 * offline download saves it.
	 */
	public static String getCacheFileName(String imageName) {
		return DEFAULT_CACHE_FOLDER + File.separator
				+ imageName.replaceAll("/", "_");
	}

	/**
	 * 下载列表图片 (listPicUrl + imageName) to localPath; a failed download leaves no file.
	 */
	public static void downloadImage(String imageName, String localPath) {
		File file = new File(localPath);
		file.getParentFile().mkdirs();
		HttpURLConnection conn = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(HttpClientUtils.listPicUrl
					+ imageName).openConnection();
			InputStream in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
		} catch (Exception e) {
			Log.e(TAG, "downloadImage " + imageName + ": " + e);
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
			file.delete();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 读取本地图片; null when the file is missing or cannot be decoded.
	 */
	public static Bitmap getLoacalBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}
}
