package com.artifex.mupdfdemo;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import org.newfunction.changepage.ChangePage;

import java.io.File;

/**
 * Stand-in for the PDF reader's screen (the PDF engine can't be had): it opens the file given as
 * the intent's data and shows its name and size; a file that can't be read closes the screen.
 */
public class MuPDFActivity extends Activity {
    public static ChangePage changePage;

    public static void setChangePage(ChangePage hook) {
        changePage = hook;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = getIntent().getData();
        File file = data == null ? null : new File(data.getPath());
        if (file == null || !file.canRead()) {
            finish();
            return;
        }
        TextView text = new TextView(this);
        text.setText(file.getName() + " (" + file.length() + " bytes)");
        setContentView(text);
    }
}
