package org.geometerplus.android.fbreader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import org.geometerplus.fbreader.book.Book;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Stand-in for the e-book reader's reading screen (the reader can't be had): it opens the book's
 * file and shows its text.
 */
public class FBReader extends Activity {

    public static void openBookActivity(Context context, Book book, Object bookmark) {
        Intent intent = new Intent(context, FBReader.class);
        intent.setAction(Intent.ACTION_VIEW);
        if (book != null) {
            intent.setData(Uri.fromFile(new File(book.path)));
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
        Uri data = getIntent().getData();
        if (data == null) {
            finish();
            return;
        }
        File file = new File(data.getPath());
        byte[] bytes = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(bytes);
            // The file's raw bytes are shown as UTF-8 text, whereas the real reader parses and
            // pages the book, so formats other than plain text show garbled here.
            text.setText(new String(bytes, "UTF-8"));
        } catch (IOException e) {
            finish();
        }
    }
}
