package org.geometerplus.hisw.utils.downutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

import org.geometerplus.hisw.db.DBOpenHelper;
import org.geometerplus.hisw.model.Book;
import org.geometerplus.hisw.service.BookDbService;

/**
 * 多线程断点下载
 * The file is split into one block per thread; each thread fetches its block with an HTTP Range
 * request. The bytes each thread has written are kept in the filedownlog table under the
 * download address, so a new FileDownloader for the same address carries on where exit() left
 * off. When every block is done the book gets its save path and is put on the shelf, and only
 * then is the last progress, equal to getFileSize(), reported.
 */
public class FileDownloader {
	private static final String TAG = "FileDownloader";
	private static final int TIMEOUT = 10 * 1000;
	/** 进度刷新间隔 */
	private static final int REFRESH_INTERVAL = 200;

	private Context context;
	private DBOpenHelper openHelper;
	private String downloadUrl;
	private File saveDir;
	private File saveFile;
	private int fileSize = 0;
	/** 每个线程已下载的长度 */
	private int[] downLengths;
	private DownloadThread[] threads;

	/** set by exit(): the threads stop and download() returns without a callback */
	private volatile boolean exited = false;
	/** set by a thread that failed */
	private volatile boolean failed = false;

	public FileDownloader(Context context, String downloadUrl, File saveDir, int threadNum) {
		this.context = context;
		this.downloadUrl = downloadUrl;
		this.saveDir = saveDir;
		this.openHelper = new DBOpenHelper(context);
		this.downLengths = new int[threadNum];
		this.threads = new DownloadThread[threadNum];
	}

	/**
	 * 获取文件信息: the length from Content-Length and the file name from the address. Throws
	 * when the server does not answer 200 or gives no length.
	 */
	public void getFileInfo() throws Exception {
		HttpURLConnection conn = openConnection();
		try {
			conn.connect();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("server no response " + conn.getResponseCode());
			}
			fileSize = conn.getContentLength();
			if (fileSize <= 0) {
				throw new Exception("Unkown file size");
			}
			saveFile = new File(saveDir, getFileName(conn));
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 文件大小, known after getFileInfo()
	 */
	public int getFileSize() {
		return fileSize;
	}

	/**
	 * 退出下载: the threads stop after their current read and keep their offsets for a resume.
	 */
	public void exit() {
		exited = true;
	}

	/**
	 * 开始下载. Blocks until the file is complete, exit() is called or a thread fails; a failure
	 * is reported through onDownloadError().
	 */
	public void download(Book book, DownloadProgressListener listener) throws Exception {
		if (saveFile == null) {
			getFileInfo();
		}
		int threadNum = threads.length;
		int block = (fileSize % threadNum) == 0 ? fileSize / threadNum : fileSize / threadNum + 1;

		// A resume needs the earlier partial file and an offset for every thread; otherwise the
		// download starts again from the beginning.
		boolean resume = saveFile.exists() && saveFile.length() == fileSize && readLog();
		if (!resume) {
			for (int i = 0; i < threadNum; i++) {
				downLengths[i] = 0;
			}
			deleteLog();
			RandomAccessFile randOut = new RandomAccessFile(saveFile, "rw");
			randOut.setLength(fileSize);
			randOut.close();
			saveLog();
		}

		for (int i = 0; i < threadNum; i++) {
			int start = block * i;
			int end = Math.min(fileSize, block * (i + 1)) - 1;
			threads[i] = new DownloadThread(i, start, end);
			threads[i].start();
		}

		int reported = -1;
		while (true) {
			Thread.sleep(REFRESH_INTERVAL);
			boolean finished = true;
			for (int i = 0; i < threadNum; i++) {
				if (threads[i].isAlive()) {
					finished = false;
				}
			}
			saveLog();
			if (exited) {
				waitThreads();
				saveLog();
				return;
			}
			if (failed) {
				exit();
				waitThreads();
				saveLog();
				listener.onDownloadError();
				return;
			}
			int downloaded = getDownloadSize();
			if (finished) {
				break;
			}
			// Reaching fileSize means done to the caller, so that value waits for the shelf entry.
			if (downloaded != reported && downloaded < fileSize) {
				reported = downloaded;
				listener.onDownloadSize(downloaded);
			}
		}

		deleteLog();
		book.setSavePath(saveFile.getAbsolutePath());
		new BookDbService(context).save(book);
		listener.onDownloadSize(fileSize);
	}

	private synchronized int getDownloadSize() {
		int size = 0;
		for (int len : downLengths) {
			size += len;
		}
		return size;
	}

	private synchronized void append(int threadId, int len) {
		downLengths[threadId] += len;
	}

	private synchronized int getDownLength(int threadId) {
		return downLengths[threadId];
	}

	private void waitThreads() throws InterruptedException {
		for (DownloadThread thread : threads) {
			if (thread != null) {
				thread.join();
			}
		}
	}

	private HttpURLConnection openConnection() throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setRequestMethod("GET");
		// The length must be the bytes on the wire, so no compression.
		conn.setRequestProperty("Accept-Encoding", "identity");
		return conn;
	}

	/**
	 * 文件名: the last part of the address, decoded; else the Content-Disposition file name.
	 */
	private String getFileName(HttpURLConnection conn) throws Exception {
		String path = new URL(downloadUrl).getPath();
		String filename = URLDecoder.decode(path.substring(path.lastIndexOf('/') + 1), "UTF-8");
		if (filename.trim().length() == 0) {
			String disposition = conn.getHeaderField("Content-Disposition");
			if (disposition != null && disposition.toLowerCase().indexOf("filename=") >= 0) {
				filename = disposition.substring(disposition.toLowerCase().indexOf("filename=") + 9)
						.replace("\"", "").trim();
				filename = filename.substring(Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\')) + 1);
				if (filename.equals(".") || filename.equals("..")) {
					filename = "";
				}
			}
		}
		if (filename.trim().length() == 0) {
			throw new Exception("Unkown file name");
		}
		return filename;
	}

	/**
	 * 读取下载记录; true when every thread has an offset for this address.
	 */
	private boolean readLog() {
		SQLiteDatabase db = openHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select threadid, downlength from filedownlog where downpath=?",
				new String[] { downloadUrl });
		int found = 0;
		while (cursor.moveToNext()) {
			int threadId = cursor.getInt(0);
			if (threadId >= 0 && threadId < downLengths.length) {
				downLengths[threadId] = cursor.getInt(1);
				found++;
			}
		}
		cursor.close();
		db.close();
		return found == downLengths.length;
	}

	private synchronized void saveLog() {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete("filedownlog", "downpath=?", new String[] { downloadUrl });
			for (int i = 0; i < downLengths.length; i++) {
				ContentValues cv = new ContentValues();
				cv.put("downpath", downloadUrl);
				cv.put("threadid", i);
				cv.put("downlength", downLengths[i]);
				db.insert("filedownlog", null, cv);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		db.close();
	}

	private void deleteLog() {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		db.delete("filedownlog", "downpath=?", new String[] { downloadUrl });
		db.close();
	}

	/**
	 * 下载线程: fetches bytes start+done .. end of the file.
	 */
	private final class DownloadThread extends Thread {
		private int threadId;
		private int start;
		private int end;

		public DownloadThread(int threadId, int start, int end) {
			this.threadId = threadId;
			this.start = start;
			this.end = end;
		}

		@Override
		public void run() {
			int from = start + getDownLength(threadId);
			// An empty block, or one finished before a pause, has nothing left to fetch.
			if (from > end) {
				return;
			}
			HttpURLConnection conn = null;
			RandomAccessFile threadFile = null;
			try {
				conn = openConnection();
				conn.setRequestProperty("Range", "bytes=" + from + "-" + end);
				int code = conn.getResponseCode();
				// A 200 to a range from byte 0 holds the same bytes; later ranges need 206.
				if (code != HttpURLConnection.HTTP_PARTIAL && !(code == HttpURLConnection.HTTP_OK && from == 0)) {
					throw new Exception("range not served " + code);
				}
				InputStream in = conn.getInputStream();
				threadFile = new RandomAccessFile(saveFile, "rwd");
				threadFile.seek(from);
				byte[] buffer = new byte[4096];
				int remain = end - from + 1;
				int len;
				while (!exited && remain > 0 && (len = in.read(buffer, 0, Math.min(buffer.length, remain))) != -1) {
					threadFile.write(buffer, 0, len);
					remain -= len;
					append(threadId, len);
				}
				in.close();
				if (!exited && remain > 0) {
					throw new Exception("connection closed early");
				}
			} catch (Exception e) {
				Log.e(TAG, "Thread " + threadId + ":" + e.toString());
				failed = true;
			} finally {
				try {
					if (threadFile != null) {
						threadFile.close();
					}
				} catch (Exception e) {
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}
}
