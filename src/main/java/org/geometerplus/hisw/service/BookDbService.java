/*
 * Keeps a local bookshelf table of saved books in SQLite through DBOpenHelper. save swaps any
 * existing row for the book id for a new one inside a transaction, getBooks and getBookByBookId
 * map rows back into Book objects, and delete removes rows by id. Each method gets the database
 * itself, and all but delete close it before returning.
 */
package org.geometerplus.hisw.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.geometerplus.hisw.db.DBOpenHelper;
import org.geometerplus.hisw.model.Book;

public class BookDbService {

	private static String TAG = "BookDbService";
	private DBOpenHelper openHelper;
	
	public BookDbService(Context context) {
		this.openHelper = new DBOpenHelper(context);
	}
	/**
	 * 保存收藏数据
	 */
	public synchronized boolean save(Book book) {
		Log.i(TAG, "-----save--------"+book.getId());
		boolean flag = false;
		SQLiteDatabase db = openHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			
			// Clears any earlier row for this id first, so saving the same book twice leaves one
			// row instead of a duplicate.
			delete(book.getId());

			ContentValues cv = new ContentValues();
			cv.put("bookid", book.getId());
			cv.put("savepath", book.getSavePath());
			cv.put("bookname", book.getName());
			cv.put("bookpic", book.getImageUrl());
			cv.put("bookauthor", book.getAuthor());
			db.insert("bookshelf", null, cv);
			flag = true;
			// Without this mark endTransaction rolls back, undoing both the delete and the insert.
			db.setTransactionSuccessful();
		} finally {
			// Runs even when a step throws, so the transaction is always ended before the
			// exception leaves.
			db.endTransaction();
		}
		db.close();
		return flag;
	}
	/**
	 * 获取收藏数据
	 */
	public List<Book> getBooks() {
		List<Book> books = new ArrayList<Book>();
		SQLiteDatabase db = openHelper.getReadableDatabase();
		// Null selection reads every row; an empty table yields an empty list, never null.
		Cursor cursor = db.query("bookshelf", new String[] { "bookid",
				"savepath", "bookname", "bookpic", "bookauthor" }, null, null, null,
				null, null);
		while (cursor.moveToNext()) {
			Book book = new Book();
			Long bookid = cursor.getLong(cursor.getColumnIndex("bookid"));
			String savepath = cursor.getString(cursor.getColumnIndex("savepath"));
			String bookname = cursor.getString(cursor.getColumnIndex("bookname"));
			String bookpic = cursor.getString(cursor.getColumnIndex("bookpic"));
			String bookauthor = cursor.getString(cursor.getColumnIndex("bookauthor"));
			book.setId(bookid);
			book.setSavePath(savepath);
			book.setName(bookname);
			book.setAuthor(bookauthor);
			book.setImageUrl(bookpic);
			books.add(book);
		}
		cursor.close();
		db.close();
		return books;
	}

	/**
	 * 判断这本书存在不
	 */
	public Book getBookByBookId(Long BookId) {

		Book book = null;
		SQLiteDatabase db = openHelper.getReadableDatabase();
		String[] args = { String.valueOf(BookId) };
		Cursor cursor = db.query("bookshelf", new String[] { "bookid",
				"savepath", "bookname","bookpic","bookauthor" }, "bookid=?", args, null, null, null);
		// Only the first matching row is read; null is returned when none matches, so a null
		// result means the book is not on the shelf.
		if (cursor.moveToFirst()) {
			book = new Book();
			Long bookid = cursor.getLong(cursor.getColumnIndex("bookid"));
			String savepath = cursor.getString(cursor.getColumnIndex("savepath"));
			String bookname = cursor.getString(cursor.getColumnIndex("bookname"));
			String bookpic = cursor.getString(cursor.getColumnIndex("bookpic"));
			String bookauthor = cursor.getString(cursor.getColumnIndex("bookauthor"));
			book.setId(bookid);
			book.setSavePath(savepath);
			book.setName(bookname);
			book.setAuthor(bookauthor);
			book.setImageUrl(bookpic);
		}
		cursor.close();
		db.close();
		return book;
	}
	/**
	 * 删除数据
	 */
	public int delete(Long bookid) {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		// Returns the number of rows removed, 0 when no row has this id.
		return db.delete("bookshelf", "bookid=?",
				new String[] { String.valueOf(bookid) });
	}
	
}
