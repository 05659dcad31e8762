/*
 * Keeps one SQLite table of books in ebook.db: inserting replaces any row with the same book id, a
 * lookup maps a row's columns back onto a BookInfo, and deletion removes by id. The helper opens
 * the database on demand, so callers close the helper when done, as BookActivity does.
 */
package com.belvefen.bjce.phone.ebook.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belvefen.bjce.phone.ebook.book.BookInfo;

/**
 * The e-book table: the books a reader has opened, keyed by the library's numeric book id.
 */
public class DbHelper extends SQLiteOpenHelper {

	public DbHelper(Context context) {
		// Version 1; onCreate runs only when the database file does not exist yet, so the table
		// layout below reaches new installs only.
		super(context, "ebook.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table book(bookId integer primary key, name text, publisher text, author text,"
				+ " location text, imgUrl text, type text, bookmark integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void insertBookData(int bookId, String name, String publisher, String author,
			String location, String imgUrl, String type, int bookmark) {
		ContentValues v = new ContentValues();
		v.put("bookId", bookId);
		v.put("name", name);
		v.put("publisher", publisher);
		v.put("author", author);
		v.put("location", location);
		v.put("imgUrl", imgUrl);
		v.put("type", type);
		v.put("bookmark", bookmark);
		// CONFLICT_REPLACE makes a second insert with the same bookId overwrite the old row
		// instead of failing, so saving a book again updates it.
		getWritableDatabase().insertWithOnConflict("book", null, v, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public BookInfo getBookInfoByBookId(int bookId) {
		// bookId is the primary key, so at most one row matches; no row gives null.
		Cursor c = getReadableDatabase().rawQuery("select * from book where bookId = ?",
				new String[] { String.valueOf(bookId) });
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			BookInfo b = new BookInfo();
			// getColumnIndexOrThrow fails at once if a column is missing rather than reading index
			// -1.
			b.bookId = c.getInt(c.getColumnIndexOrThrow("bookId"));
			b.name = c.getString(c.getColumnIndexOrThrow("name"));
			b.publisher = c.getString(c.getColumnIndexOrThrow("publisher"));
			b.author = c.getString(c.getColumnIndexOrThrow("author"));
			b.location = c.getString(c.getColumnIndexOrThrow("location"));
			b.imgUrl = c.getString(c.getColumnIndexOrThrow("imgUrl"));
			b.type = c.getString(c.getColumnIndexOrThrow("type"));
			b.bookmark = c.getInt(c.getColumnIndexOrThrow("bookmark"));
			return b;
		} finally {
			// The cursor is closed on both the null path and the success path.
			c.close();
		}
	}

	public void deleteByBookId(int bookId) {
		getWritableDatabase().delete("book", "bookId = ?", new String[] { String.valueOf(bookId) });
	}
}
