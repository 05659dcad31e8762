package com.belvefen.bjce.phone.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.belvefen.bjce.phone.comm.Constant;

import standin.StandIns;

/** Test helper: the stand-ins, the network, and waiting for the app's threads on the main looper. */
final class AppRun {

	private AppRun() {
	}

	/**
	 * Starts the server stand-ins, points the app's FTP setting at them and puts the device on
	 * Wi-Fi, with its storage mounted.
	 */
	static void online() {
		StandIns.pointApp();
		newProcess();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/**
	 * Robolectric keeps the app's classes, and so their static fields, from one test to the next:
	 * they are set back to what a new process of the app starts with.
	 */
	private static void newProcess() {
		System.gc(); // what earlier tests left open is collected now, under no StrictMode policy
		System.runFinalization();
		Constant.PATH = RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath();
		Constant.INDEXFIRSTBOOT = Constant.YDKCFIRSTBOOT = Constant.ZTBFIRSTBOOT = Constant.BOOKFIRSTBOOT = "1";
		Constant.HOMEFIRSTBOOT = "1";
		Constant.isNotice = false;
		UserCentreDownActivity.recordDownloads = null;
		UserCentreDownActivity.completeDownloads = null;
	}

	static void offline() {
		network(null);
	}

	private static void network(NetworkInfo info) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(info);
	}

	/** Runs the main looper until the condition holds (at most 15 s of the app's threads). */
	static void until(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	/** Whether a thread other than the test's runs code of the class (or of its inner classes). */
	static boolean running(Class<?> type) {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			for (StackTraceElement frame : t == Thread.currentThread() ? new StackTraceElement[0] : t.getStackTrace()) {
				if (frame.getClassName().startsWith(type.getName())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Opens the tab the tab screen shows: Robolectric's TabHost keeps each tab's intent but starts
	 * no activity for it, so the run starts it as the tab host would.
	 */
	static Activity currentTab(TabActivity tabs) throws Exception {
		return currentTabController(tabs).get();
	}

	static ActivityController<? extends Activity> currentTabController(TabActivity tabs) throws Exception {
		Intent intent = ((org.robolectric.shadows.ShadowTabHost.ShadowTabSpec) org.robolectric.shadow.api.Shadow.extract(
				shadowOf(tabs.getTabHost()).getCurrentTabSpec())).getContentAsIntent();
		return kept(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup());
	}

	/** Stores what a login leaves in the "userInfo" preferences, and marks the first run as past. */
	static void loggedIn(String userId, String loginId, String userName) {
		Application app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("userInfo", 0).edit().putString("userId", userId).putString("loginId", loginId)
				.putString("password", "123456").putString("userName", userName).commit();
		app.getSharedPreferences("tishi", 0).edit().putString("tishi", "false").commit();
	}

	/** The app's start with a stored account: the launcher logs in and opens the tab screen. */
	static TabPageActivity start() throws Exception {
		loggedIn("1001", "student", "王小明");
		build(SkipActivity.class, new Intent());
		return next(TabPageActivity.class);
	}

	/** The texts of the visible views under v, in layout order, with each list's item count. */
	static String texts(View v) {
		StringBuilder b = new StringBuilder();
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			b.append('[').append(((TextView) v).getText()).append(']');
		}
		if (v instanceof AdapterView) {
			b.append("{items=").append(((AdapterView<?>) v).getCount()).append('}');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				b.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return b.toString();
	}

	static String texts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	/** Waits for the next activity the app starts, checks its class and starts it. */
	static <T extends Activity> T next(Class<T> type) throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		until(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent intent = shadowOf(app).getNextStartedActivity();
		if (!intent.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("started " + intent.getComponent().getClassName());
		}
		return build(type, intent);
	}

	static <T extends Activity> T build(Class<T> type, Intent intent) {
		return kept(Robolectric.buildActivity(type, intent).setup()).get();
	}

	private static final List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();

	private static <C extends ActivityController<? extends Activity>> C kept(C screen) {
		screens.add(screen);
		return screen;
	}

	/** A screen that finished itself is paused, stopped and destroyed, as the system does. */
	static void finished(Activity screen) {
		for (ActivityController<? extends Activity> c : screens) {
			if (c.get() == screen) {
				c.pause().stop().destroy();
			}
		}
	}

	/**
	 * Stops and destroys the screens a test opened, as leaving the app would: their timers and
	 * repeating tasks end with them, and do not post to the next test's main looper.
	 */
	static void closeAll() {
		for (ActivityController<? extends Activity> screen : screens) {
			if (!screen.get().isDestroyed()) {
				screen.pause().stop().destroy();
			}
		}
		screens.clear();
	}
}
