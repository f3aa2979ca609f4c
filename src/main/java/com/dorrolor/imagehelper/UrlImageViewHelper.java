package com.dorrolor.imagehelper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 网络图片显示: loads the picture off the main thread and sets it on the view
 */
public class UrlImageViewHelper {

	private static final String TAG = "UrlImageViewHelper--:";

	/**
	 * The last url asked for each view, so a recycled view never shows an older picture that
	 * arrives late.
	 */
	private static final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();

	public static void setUrlDrawable(final ImageView imageView, final String url) {
		pending.put(imageView, url);
		new AsyncTask<Void, Void, Bitmap>() {

			@Override
			protected Bitmap doInBackground(Void... params) {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					InputStream in = conn.getInputStream();
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					return bitmap;
				} catch (Exception e) {
					Log.e(TAG, url + ": " + e);
					return null;
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				// A failed load leaves the view as it was.
				if (bitmap != null && url.equals(pending.get(imageView))) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}.execute();
	}
}
