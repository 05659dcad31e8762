package org.geometerplus.fbreader.book;

/** Stand-in for the e-book reader's book record (the reader library can't be had): its file. */
public class Book {
    public final String path;

    public Book(String path) {
        this.path = path;
    }
}
