package com.application;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import com.belronor.js.PlayerJS;
import com.database.AppDBManager;
import com.download.activity.DownloadActivity;
import com.download.entity.DownloadEntity;
import com.download.service.DownloadServer;
import com.download.utils.DownloadUtil;
import com.download.utils.ftpdownload.DownloadFTPUtil;
import com.util.AppStatus;
import com.util.AppStatusManager;
import com.util.SharedPreferenceUtil;

import io.dcloud.PandoraEntry;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.feature.internal.sdk.SDK;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.xutils.DbManager;
import org.xutils.x;

import standin.StandIns;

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

    /** The server stand-ins, and the download FTP setting pointed at them. */
    public static void servers() {
        StandIns.start();
        DownloadFTPUtil.FTP_HOST = StandIns.FTP_HOST;
        DownloadFTPUtil.FTP_PORT = StandIns.FTP_PORT;
    }

    public static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED));
    }

    public static DbManager db() {
        return x.getDb(AppDBManager.getInstance().getDaoConfig());
    }

    /** One file of insertFiles' list, as the pages send it. */
    public static String item(String id, String parent, String dowName, String type) {
        return "{\"file_id\":\"" + id + "\",\"file_name\":\"第" + id + "讲\",\"file_parent_image\":\"c.png\","
                + "\"file_parent_name\":\"党的历史与经验\",\"file_parentId\":\"" + parent + "\",\"file_path\":\"\","
                + "\"file_size\":0,\"file_timelong\":\"45:00\",\"file_type\":\"" + type + "\",\"resourceDesc\":\"\","
                + "\"resourceType\":\"1\",\"courseProp\":\"2\",\"dowName\":\"" + dowName + "\",\"userId\":\"u1\"}";
    }

    /** The service the code started last, run by the host. */
    public static DownloadServer runService() {
        Intent started = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            started = i;
        }
        assertNotNull(started);
        DownloadServer server = Robolectric.buildService(DownloadServer.class, started).create().get();
        server.onStartCommand(started, 0, 1);
        return server;
    }

    public static int state(String id) {
        DownloadEntity e = DownloadEntity.query_byfile_id(db(), id);
        return e == null ? -1 : e.getFile_state();
    }

    /**
     * Ends a test as the process would end: the app's process-wide singletons (the preferences, the
     * open xUtils database; AppTest lets go of the first context) are let go, so the next test's app
     * starts afresh.
     */
    public static void end() throws Exception {
        DownloadUtil.getInstance().OnPause();
        x.getDb(AppDBManager.getInstance().getDaoConfig()).close();
        clear(x.Ext.class, "app");
        clear(DownloadActivity.class, "dbManager");
        DownloadActivity.list = null;
        DownloadActivity.adapter = null;
        clear(SharedPreferenceUtil.class, "obdConfig");
        clear(SharedPreferenceUtil.class, "preference");
        clear(SharedPreferenceUtil.class, "edit");
        PlayerJS.linkwebview = null;
        AppStatusManager.getInstance().setAppStatus(AppStatus.STATUS_RECYCLE);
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
