package org.geometerplus.hisw.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 电子书数据库: the shelf (bookshelf, read and written by BookDbService) and the per-thread
 * download offsets (filedownlog, used by FileDownloader to resume).
 */
public class DBOpenHelper extends SQLiteOpenHelper {
	private static final String DBNAME = "hisw_book.db";
	private static final int VERSION = 1;

	public DBOpenHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 书架
		db.execSQL("CREATE TABLE IF NOT EXISTS bookshelf (bookid INTEGER, savepath TEXT, bookname TEXT, bookpic TEXT, bookauthor TEXT)");
		// 下载记录: bytes done per thread for one download address
		db.execSQL("CREATE TABLE IF NOT EXISTS filedownlog (id INTEGER PRIMARY KEY AUTOINCREMENT, downpath TEXT, threadid INTEGER, downlength INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 只有版本1
	}
}
