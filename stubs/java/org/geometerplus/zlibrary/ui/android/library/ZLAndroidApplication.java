package org.geometerplus.zlibrary.ui.android.library;

import android.app.Application;

/** Stand-in for the e-book reader's start-up hook: it keeps the application. */
public class ZLAndroidApplication {
    public static Application application;

    public static void init(Application app) {
        application = app;
    }
}
