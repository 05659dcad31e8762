package com.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Logs uncaught exceptions before the previous handler ends the process, and sends the user
 * back to the app's start screen after an error a screen can't recover from.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;
    private Thread.UncaughtExceptionHandler previous;

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("CrashHandler", thread.getName(), ex);
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }

    /** msg is the error and the place it came from, e.g. "...Util-154". */
    public static void toLogin(Context context, String msg) {
        Log.e("CrashHandler", msg);
        Intent start = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (start != null) {
            start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(start);
        }
    }
}
