package org.geometerplus.android.fbreader.libraryService;

import android.content.Context;

import org.geometerplus.fbreader.book.Book;

import java.io.File;

/**
 * Stand-in for the e-book reader's library service client: binding runs the callback at once,
 * and a book is the file at the path.
 */
public class BookCollectionShadow {
    public boolean bindToService(Context context, Runnable onBind) {
        if (onBind != null) {
            onBind.run();
        }
        return true;
    }

    public Book getBookByFile(String path) {
        return new File(path).isFile() ? new Book(path) : null;
    }
}
