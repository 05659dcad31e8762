/*
 * Looks up a book's row in the e-book table by the numeric id in the "bookid" extra, then reads
 * the whole file that row names under Constant.PATH into memory and shows it as UTF-8 text in a
 * scrolling view, with the book name as title and heading.
 */
package com.belvefen.bjce.phone.ebook;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belvefen.bjce.phone.comm.Constant;
import com.belvefen.bjce.phone.ebook.book.BookInfo;
import com.belvefen.bjce.phone.ebook.sqlite.DbHelper;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Shows the text book whose id comes in extra "bookid": the row the shelf saved in the e-book
 * table names the downloaded file under Constant.PATH.
 */
public class BookActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setPadding(24, 24, 24, 24);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(text);
		setContentView(scroll);
		DbHelper db = new DbHelper(this);
		// The extra must be a decimal string; a missing or non-numeric value makes parseInt throw
		// before anything is shown.
		BookInfo book = db.getBookInfoByBookId(Integer.parseInt(getIntent().getStringExtra("bookid")));
		db.close();
		if (book == null) {
			text.setText("图书不存在");
			return;
		}
		setTitle(book.name);
		File file = new File(Constant.PATH, book.location);
		// The buffer is sized from the file length before opening, so a missing file gives a
		// zero-length buffer and the open below fails with an IOException, which ends in the
		// damaged-file message.
		byte[] data = new byte[(int) file.length()];
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			in.readFully(data);
			in.close();
			text.setText(book.name + "\n\n" + new String(data, "UTF-8"));
		} catch (IOException e) {
			text.setText(book.name + "\n\n文件损坏或不存在, 请重新下载");
		}
	}
}
