package com.application;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.belronor.js.PlayerJS;
import com.database.AppDBManager;
import com.download.activity.DownloadActivity;
import com.download.utils.DownloadUtil;
import com.util.SharedPreferenceUtil;

import io.dcloud.PandoraEntry;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.feature.internal.sdk.SDK;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.xutils.x;

/** The runtime's part in the tests: the main page, and the arguments pages send to the plug-ins. */
public class Runtime {
    public static final String MAIN = "file:///android_asset/apps/H5/www/index.html";

    public static Activity entry() {
        return Robolectric.buildActivity(PandoraEntry.class, new Intent().setData(Uri.parse(MAIN))).setup().get();
    }

    public static IWebview page(Activity host, String url) {
        return SDK.createWebview(host, url, "main", null);
    }

    /** A page's object argument: ["{'k':'v',...}"] as the pages send it. */
    public static String arg(String object) {
        return "[\"" + object + "\"]";
    }

    public static String lastScript(IWebview page) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(page.obtainWebview()).getLastEvaluatedJavascript();
    }

    /**
     * Ends a test as the process would end: the app's process-wide singletons (the first context,
     * the preferences, the open xUtils database) are let go, so the next test's app starts afresh.
     */
    public static void end() throws Exception {
        DownloadUtil.getInstance().OnPause();
        x.getDb(AppDBManager.getInstance().getDaoConfig()).close();
        clear(x.Ext.class, "app");
        clear(DownloadActivity.class, "dbManager");
        DownloadActivity.list = null;
        DownloadActivity.adapter = null;
        clear(AppApplication.class, "context");
        clear(SharedPreferenceUtil.class, "obdConfig");
        clear(SharedPreferenceUtil.class, "preference");
        clear(SharedPreferenceUtil.class, "edit");
        PlayerJS.linkwebview = null;
        DownloadUtil.pWebview = null;
        DownloadUtil.doWebview = null;
    }

    private static void clear(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs the main looper until the condition holds, for work done on other threads. */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        if (!condition.call()) {
            throw new AssertionError("not reached in time");
        }
    }
}
