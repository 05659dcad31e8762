/*
 * Each pass of the loop prints the current screen's texts, waits for that screen to start another
 * and builds the next screen from that intent. On the tips screen the pass first clicks the
 * content frame's first child to move on. Once the tabs show, it waits five seconds, then prints
 * the current tab's texts and the tab host's texts. It then draws the host window with the tab's
 * window laid over the content frame into one bitmap.
 */
package com.belvefen.bjce.phone.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: runs the app under Robolectric from the manifest's launcher, with the
 * server stand-ins, until the tab screen shows (tapping through the first-run tips), then prints
 * the texts on the screen and writes target/screenshot.png. Run with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start extends ScreenTest {

	@Test
	public void run() throws Exception {
		AppRun.online();
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity screen = AppRun.build(Class.forName(launcher.getComponent().getClassName())
				.asSubclass(Activity.class), launcher);
		// Only the tips screen gets a click; every other screen must start the next one on its
		// own, or the wait for a started activity does not end.
		while (!(screen instanceof TabPageActivity)) {
			System.out.println(screen.getClass().getSimpleName() + ": " + AppRun.texts(screen));
			if (screen instanceof TishiActivity) {
				((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0).performClick();
			}
			final Activity current = screen;
			AppRun.until(() -> shadowOf(current).peekNextStartedActivity() != null);
			Intent next = shadowOf(current).getNextStartedActivity();
			screen = AppRun.build(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
		}
		TabPageActivity tabs = (TabPageActivity) screen;
		final Activity tab = AppRun.currentTab(tabs);
		// A fixed five-second deadline gives the tab's background loads time to fill in before the
		// texts are printed.
		long settle = System.currentTimeMillis() + 5000;
		AppRun.until(() -> System.currentTimeMillis() > settle);
		System.out.println("TabPageActivity, tab " + tabs.getTabHost().getCurrentTabTag() + " ("
				+ tab.getClass().getSimpleName() + "): " + AppRun.texts(tab) + AppRun.texts(tabs));

		// The tab host shows the tab's activity in its content frame.
		View frame = tabs.findViewById(android.R.id.tabcontent);
		View root = tabs.getWindow().getDecorView();
		View content = tab.getWindow().getDecorView();
		// The tab's decor view is measured and laid out by hand at exactly the content frame's
		// width and height, so it draws at the size the frame gives it.
		content.measure(View.MeasureSpec.makeMeasureSpec(frame.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(frame.getHeight(), View.MeasureSpec.EXACTLY));
		content.layout(0, 0, frame.getWidth(), frame.getHeight());
		// The host's whole window is drawn first; the canvas is then moved to the frame's place in
		// the window and the tab is drawn over it.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(shot);
		root.draw(canvas);
		int[] at = new int[2];
		frame.getLocationInWindow(at);
		canvas.translate(at[0], at[1]);
		content.draw(canvas);
		File file = new File("target/screenshot.png");
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality value 100 has no effect.
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}
}
