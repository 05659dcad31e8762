package com.belvefen.bjce.phone.ebook.book;

/**
 * One row of the e-book table (ebook.sqlite.DbHelper).
 */
public class BookInfo {
	public int bookId;
	public String name;
	public String publisher;
	public String author;
	public String location;
	public String imgUrl;
	public String type;
	public int bookmark;
}
