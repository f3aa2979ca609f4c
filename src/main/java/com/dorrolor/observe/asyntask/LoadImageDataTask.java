package com.dorrolor.observe.asyntask;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 保存下载的图片: writes the bitmap as PNG to folder/fileName off the main thread
 */
public class LoadImageDataTask extends AsyncTask<String, Void, Boolean> {

	private static final String TAG = "LoadImageDataTask--:";

	private Bitmap bitmap;
	private String fileName;
	private String folder;
	/**
	 * Where the picture came from; only logged.
	 */
	private String url;

	public LoadImageDataTask(Bitmap bitmap, String fileName, String folder,
			String url) {
		this.bitmap = bitmap;
		this.fileName = fileName;
		this.folder = folder;
		this.url = url;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			File dir = new File(folder);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// written beside it first, so that a reader never gets half a picture
			File part = new File(dir, fileName + ".part");
			FileOutputStream out = new FileOutputStream(part);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
			} finally {
				out.close();
			}
			return part.renameTo(new File(dir, fileName));
		} catch (Exception e) {
			Log.e(TAG, url + " -> " + fileName + ": " + e);
			return false;
		}
	}
}
