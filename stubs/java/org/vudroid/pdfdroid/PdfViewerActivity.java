/*
 * Stand-in for org.vudroid.pdfdroid.PdfViewerActivity, a native PDF renderer that no registry
 * serves: a plain activity that opens the file given as the intent's data and shows its name and
 * size in place of its pages.
 */
package org.vudroid.pdfdroid;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.io.File;

public class PdfViewerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		File file = new File(getIntent().getData().getPath());
		text.setText(file.exists() ? "PDF: " + file.getName() + " (" + file.length() + " bytes)"
				: "文件不存在: " + file.getName());
		setContentView(text);
	}
}
