/*
 * Stand-in for io.vov.utils.Log, the logger of a video SDK that no registry serves: the two calls
 * the app makes, handed on to android.util.Log.
 */
package io.vov.utils;

public class Log {
	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
