/*
 * Holds Volley's decoded images in an LruCache keyed by url. Once the kilobyte total passes the
 * cap, the least recently used images are dropped.
 */
package com.dorrolor.observe.util;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;

/**
 * Volley图片内存缓存
 */
public class BitmapCache implements ImageCache {

	/**
	 * Sized in kilobytes: an eighth of what the VM may use.
	 */
	private LruCache<String, Bitmap> mCache;

	public BitmapCache() {
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		mCache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Counts in kilobytes to match maxSize: a 100x100 ARGB_8888 bitmap has 400 bytes a
				// row, 40000 bytes in all, counted as 39.
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}
		};
	}

	@Override
	public Bitmap getBitmap(String url) {
		return mCache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		mCache.put(url, bitmap);
	}
}
