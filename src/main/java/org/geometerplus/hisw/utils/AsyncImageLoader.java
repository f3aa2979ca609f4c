package org.geometerplus.hisw.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executors;

/**
 * 异步加载图片的工具类。
 * 
 * <p>
 * 在子线程中加载图片，并返回缓存后的图片地址。
 */
public class AsyncImageLoader {
	private File cacheDir;

	/**
	 * 构造函数。
	 */
	public AsyncImageLoader() {
		// 获取缓存路径
		this.cacheDir = new File(Environment.getExternalStorageDirectory(),
				"biaoya/cache");
		if (!cacheDir.exists())
			cacheDir.mkdirs();
	}

	/**
	 * 从缓存中获取图片。
	 * 
	 * <p>
	 * <b>
	 * 首先从缓存目录中读取缓存的图片，如果不存在，就从指定的url中进行下载，并放置到缓存目录，并返回该图片Uri。
	 * 
	 * </b>
	 * 
	 * @param imgUrl
	 *            图片路径
	 * @return 图片的地址
	 */
	public Uri getImageFromCache(String imgUrl) throws Exception {
		Uri uri = null;
		// Only null and the exact empty string are skipped here; the callback overload also skips
		// whitespace-only URLs.
		if (imgUrl != null && !imgUrl.equals("")) {
			File f = new File(cacheDir, MD5.getMD5(imgUrl)
					+ getExtension(imgUrl));
			if (f.exists()) {
				uri = Uri.fromFile(f);
			} else {
				uri = getImage(imgUrl, cacheDir);
			}
		}

		return uri;
	}

	/**
	 * 从缓存中获取图片。
	 * 
	 * <p>
	 * <b>
	 * 首先从缓存目录中读取缓存的图片，如果存在就返回该图片Uri；如果不存在，就异步地从指定的url中进行下载并放置到缓存目录，通过回调函数返回，此时本方法返回null。
	 * 
	 * </b>
	 * 
	 * @param imgUrl
	 *            图片路径
	 * @param view
	 *            视图
	 * @param imageCallback
	 *            回调函数
	 * @return 图片的地址
	 */
	public Uri getImageFromCache(String imgUrl, View view,
			ImageCallback imageCallback) {
		Uri uri = null;
		if (imgUrl != null && !imgUrl.trim().equals("")) {
			File f = new File(cacheDir, MD5.getMD5(imgUrl)
					+ getExtension(imgUrl));
			if (f.exists()) {
				uri = Uri.fromFile(f);
			} else {
				AsyncImageTask task = new AsyncImageTask(imageCallback, imgUrl,
						view);
				// On a cache miss this method returns null, and the Uri arrives later only through
				// the callback.
				task.executeOnExecutor(Executors.newCachedThreadPool(), imgUrl);
			}
		}

		return uri;
	}

	/**
	 * 异步加载图片的Task。
	 * <p>
	 * 异步地从缓存目录或指定的图片路径中进行加载，返回该图片的缓存地址，并在 {@link #onPostExecute(Uri result)} 方法中执行回调函数。
	 */
	private final class AsyncImageTask extends AsyncTask<String, Integer, Uri> {

		private ImageCallback imageCallback;
		private String imgUrl;
		private View view;

		/**
		 * 构造函数。
		 * 
		 * @param imageCallback
		 *            回调函数，在 {@link #onPostExecute(Uri result)} 执行。
		 * @param imgUrl
		 *            图片的绝对路径。
		 * @param view
		 *            图片的视图，即该图片所在的控件。
		 */
		public AsyncImageTask(ImageCallback imageCallback, String imgUrl,
				View view) {
			this.imageCallback = imageCallback;
			this.imgUrl = imgUrl;
			this.view = view;
		}

		/**
		 * 具体的方法功能实现，在子线程中执行<b>耗时操作</b>。
		 */
		@Override
		protected Uri doInBackground(String... params) {
			Uri uri = null;

			try {
				// 异步的下载
				uri = AsyncImageLoader.getImage(this.imgUrl,
						AsyncImageLoader.this.cacheDir);
				// Logged only when getImage returns without throwing, including when it returns
				// null.
				Log.e("imgUrl", imgUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// An exception leaves uri null, so onPostExecute does not call the callback.
			return uri;
		}

		/**
		 * 数据执行后返回 onPostExecute 方法执行，在Activity主线程执行操作
		 */
		@Override
		protected void onPostExecute(Uri result) {
			// 如果uri不为空，
			if (result != null && imageCallback != null) {
				imageCallback.imageLoaded(result, this.view);
			}
		}
	}

	/**
	 * 回调函数，转换图片回调。
	 * 
	 */
	public interface ImageCallback {
		/**
		 * 设置图片，如果在异步线程中，需要添加“post”，使其中的方法执行在主线程中。
		 * 
		 * <p>
		 * 如下：<br>
		 * <code>
		 * iView.post(new Runnable() {
		 * @Override
		 * public void run() {
		 * iView.setImageURI(result);
		 * }
		 * });
		 * </code>
		 * 
		 * @param result
		 *            图片地址
		 * @param imageView
		 *            执行的图片View
		 */
		public void imageLoaded(Uri result, View imageView);
	}

	/**
	 * 加载图片，并返回该图片的地址。
	 * 
	 * <p>
	 * <b>如果图片不在缓存中，就直接通过imgUrl进行加载，并重新根据ImgUrl设置名字，缓存在该目录下</b>
	 * </p>
	 * 
	 * @param imgUrl
	 *            : 图片地址
	 * @param cacheDir
	 *            ： 指定缓存目录
	 * @return 该图片的地址
	 * @throws Exception
	 */
	public static Uri getImage(String imgUrl, File cacheDir) throws Exception {
		// Returns null for any response other than 200; I/O and URL errors propagate to the
		// caller.
		Uri uri = null;
		// 缓存文件名由 MD5.getMD5(imgUrl) 加上原扩展名组成
		File tmpFile = new File(cacheDir, MD5.getMD5(imgUrl)
				+ getExtension(imgUrl));

		if (tmpFile.exists()) {
			uri = Uri.fromFile(tmpFile);
		} else {
			// 如果本地的缓存目录没有这张图，就重新去请求获取并且加入到缓存目录
			URL url = new URL(imgUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			FileOutputStream outStream = null;
			InputStream inStream = null;
			boolean done = false;
			try {
				// 6000 ms bounds both the connection and each read of the body.
				conn.setConnectTimeout(6000);
				conn.setReadTimeout(6000);
				conn.setRequestMethod("GET");
				if (conn.getResponseCode() == 200) {
					// 写到我们定下该文件名字的地方:
					outStream = new FileOutputStream(tmpFile);
					inStream = conn.getInputStream();
					byte[] buf = new byte[1024];
					int len = -1;
					while ((len = inStream.read(buf)) != -1) {
						outStream.write(buf, 0, len);
					}
					inStream.close();
					outStream.close();
					done = true;
					uri = Uri.fromFile(tmpFile);
				}
			} finally {
				if (inStream != null) {
					try {
						inStream.close();
					} catch (IOException e) {
					}
				}
				if (outStream != null) {
					try {
						outStream.close();
					} catch (IOException e) {
					}
					if (!done) {
						tmpFile.delete();
					}
				}
				conn.disconnect();
			}

		}

		return uri;
	}

	/**
	 * Reads a cached image into a Drawable and closes the stream it opened.
	 */
	public static Drawable loadDrawable(Context context, Uri uri) throws FileNotFoundException {
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			return Drawable.createFromStream(in, null);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static String getExtension(String imgUrl) {
		int dot = imgUrl.lastIndexOf(".");
		if (dot < 0 || dot < imgUrl.lastIndexOf("/")) {
			return "";
		}
		return imgUrl.substring(dot);
	}
}
