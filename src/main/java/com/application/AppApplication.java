/*
 * Sets up the app process at start. It records the current network type, keeps the application
 * context in a static field, and copies learning records from an old SQLite database into the
 * xUtils database. It then starts the book, download, crash and database helpers and listens for
 * connectivity changes, logging in again when the network type changes. getData must run before
 * saveData, which writes the collected records into the database configured by AppDBManager.
 * Whenever resources are requested, the font scale is also pinned to the default.
 */
package com.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.multidex.MultiDex;

import com.book.util.BookJS;
import com.database.AppDBManager;
import com.database.PlayLearnInfo;
import com.download.DownloadInit;
import com.util.CrashHandler;
import com.util.Util;

import io.dcloud.application.DCloudApplication;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.geometerplus.zlibrary.ui.android.library.ZLAndroidApplication;
import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class AppApplication extends DCloudApplication {


    /**
     * Set once by setInstance and read through getInstance; it holds the application context
     * passed in onCreate.
     */
    private static Context context;

    /**
     * Last network type seen by the receiver; -123 is stored while no network is available, so a
     * later connection of any type other than -123 triggers a login.
     */
    public int activeNetType = -123;

    /**
     * Records read by getData; it stays null when no migration happens, which makes saveData do
     * nothing.
     */
    List<PlayLearnInfo> listP = null;

    @Override
    public void onCreate() {
        super.onCreate();
        activeNetType = Util.getActiveNetType(getApplicationContext());

        AppApplication.setInstance(getApplicationContext());
        // Runs before x.Ext.init and AppDBManager.initDB, while saveData runs after them, because
        // saving goes through the xUtils database those calls set up.
        getData();
        ZLAndroidApplication.init(this);

        BookJS.bookInit(this);
        x.Ext.init(this);

        AppDBManager.getInstance().initDB();

        DownloadInit.getInstance().InitFile(true);

        CrashHandler.getInstance().init(getApplicationContext());

        saveData();

        IntentFilter filter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered here and unregistered in onTerminate; the receiver compares each change
        // against the activeNetType stored just above.
        registerReceiver(braodcastNet, filter);
        closeAndroidPDialog();
        MultiDex.install(this);
    }

    // 关闭 Android P 上的隐藏 API 警告弹窗
    private void closeAndroidPDialog() {
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Gets the current ActivityThread through its hidden static method and sets its
        // mHiddenApiWarningShown flag to true; any reflection failure is only printed, so startup
        // goes on.
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void saveData() {
        if (listP != null && listP.size() > 0) {
            DbManager db = x.getDb(AppDBManager.getInstance().getDaoConfig());
            // Each record is saved on its own: a DbException for one record is printed and the
            // loop goes on with the next.
            for (int i = 0; i < listP.size(); i++) {
                try {
                    db.save(listP.get(i));
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 读取旧数据库中的学习记录，读完后删除旧库
    public void getData() {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        String storePath = null;
        storePath = getDatabasePath("CELA_PHONE.db").getPath();
        File file = new File(storePath);
        // Without the old file, or once app_data.db exists (any start after the first since the old
        // app), listP stays null and saveData does nothing: the native screens make CELA_PHONE.db again.
        if (file.exists() && !getDatabasePath(AppDBManager.getInstance().getDaoConfig().getDbName()).exists()) {
            // Created only when migration runs; rows are added in cursor order.
            listP = new ArrayList<PlayLearnInfo>();
            try {

                database = SQLiteDatabase.openDatabase(storePath, null,
                        SQLiteDatabase.OPEN_READONLY);
                cursor = database.rawQuery("select * from RecordReturn", null);

                PlayLearnInfo pWatchVideoTime = null;
                while (cursor.moveToNext()) {
                    int idn = cursor.getInt(cursor.getColumnIndex("id"));
                    String semId = cursor.getString(cursor
                            .getColumnIndex("courseID"));
                    String studentId = cursor.getString(cursor
                            .getColumnIndex("studentID"));
                    String studyBeginTimeStr = cursor.getString(cursor
                            .getColumnIndex("studyBeginTimeStr"));
                    String studyEndTimeStr = cursor.getString(cursor
                            .getColumnIndex("studyEndTimeStr"));
                    String playTimeStr = cursor.getString(cursor.getColumnIndex("playTime"));
                    String playLengthStr = cursor.getString(cursor.getColumnIndex("playLength"));
                    String studywayStr = cursor.getString(cursor.getColumnIndex("studyway"));

                    pWatchVideoTime = new PlayLearnInfo();
                    pWatchVideoTime.studentId = studentId;
                    pWatchVideoTime.courseId = semId;

                    // Missing or malformed values fall back to 0 instead of dropping the row: a
                    // null string makes parse or parseLong throw, and a playLength of "abc" fails
                    // parseLong, so both end up as 0.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        pWatchVideoTime.accessTimeStr = sdf.parse(studyBeginTimeStr).getTime();
                    } catch (Exception e) {
                        pWatchVideoTime.accessTimeStr = 0;
                    }
                    try {
                        pWatchVideoTime.exitTimeStr = sdf.parse(studyEndTimeStr).getTime();
                    } catch (Exception e) {
                        pWatchVideoTime.exitTimeStr = 0;
                    }
                    try {
                        pWatchVideoTime.playlength = Long.parseLong(playLengthStr);
                    } catch (Exception e) {
                        pWatchVideoTime.playlength = 0;
                    }
                    try {
                        pWatchVideoTime.playTime = Long.parseLong(playTimeStr);
                    } catch (Exception e) {
                        pWatchVideoTime.playTime = 0;
                    }
                    try {
                        pWatchVideoTime.studyway = Integer.parseInt(studywayStr);
                    } catch (Exception e) {
                        pWatchVideoTime.studyway = 0;
                    }
                    // No column is read for it, so every migrated record gets an empty classId.
                    pWatchVideoTime.classId = "";
                    listP.add(pWatchVideoTime);

                }
                database.close();
                // Deleted only once every row is read; with app_data.db made after it, the
                // migration is attempted only once.
                file.delete();
            } catch (Exception e) {
                // A failure stops reading the remaining rows. Rows collected so far stay in listP
                // and are still saved, and the old file stays with all of its records.
                System.out.print(e);
            } finally {
                // Closes whatever was opened even when reading failed; the isOpen check avoids
                // closing the database a second time after the normal path has already closed it.
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null && database.isOpen()) {
                    database.close();
                }
            }
        }
    }

    public static void getPer(Context context) {
        // Settings.canDrawOverlays exists only from API 23, so older versions skip the check
        // entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                String[] perms = {"android.permission.INTERNET", "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.MOUNT_UNMOUNT_FILESYSTEMS", "android.permission.ACCESS_NETWORK_STATE",
                        "android.permission.ACCESS_WIFI_STATE", "android.permission.CHANGE_WIFI_STATE",
                        "android.permission.CAMERA", Settings.ACTION_MANAGE_OVERLAY_PERMISSION, "android.permission.READ_PHONE_STATE",
                        "android.permission.BLUETOOTH", "android.permission.SYSTEM_ALERT_WINDOW"};
                // Only the overlay permission is checked: when it is missing, a toast asks for it
                // and the system settings page for this package is opened, without waiting for the
                // user's choice.
                boolean dd = Settings.canDrawOverlays(context);
                if (!dd) {
                    try {
                        Toast.makeText(context, "请允许，悬浮窗权限", Toast.LENGTH_LONG).show();
                        context.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + context.getPackageName())));
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                }
            } catch (Exception e) {
                Log.e("per", e.getLocalizedMessage());
            }
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        unregisterReceiver(braodcastNet);
    }

    // 网络类型变化时重新登录
    BroadcastReceiver braodcastNet = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Example: switching from wifi to mobile data while a network is available gives a
            // different type, so relogin runs and the new type is stored; the same type again
            // returns early without a login.
            if (Util.isNetworkAvailable(getApplicationContext())) {
                if (activeNetType == Util.getActiveNetType(getApplicationContext())) {
                    return;
                }
                Util.relogin();
                activeNetType = Util.getActiveNetType(getApplicationContext());
            } else {
                activeNetType = -123;
            }

        }
    };

    public static Context getInstance() {
        return context;
    }

    public static void setInstance(Context mContext) {
        // Only the first call stores its argument; later calls are ignored.
        if (context == null) {
            context = mContext;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calls getResources again, which resets the font scale, whenever the new configuration
        // carries a non-default scale.
        if (newConfig.fontScale != 1)
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Any font scale other than 1 is replaced by a default configuration, so text is drawn at
        // the default scale; for example, a scale of 1.3 is put back to 1 on the next call.
        if (res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

}
