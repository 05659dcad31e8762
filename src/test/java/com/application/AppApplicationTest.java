/*
 * Tests AppApplication.onCreate and its network-change handling. The migration tests fill the old
 * CELA_PHONE.db through DbHelper or raw SQL and delete the xUtils database so onCreate meets a
 * first start; they then check which study records reached the PlayLearnInfo table and whether the
 * old file stayed. The last test swaps the active network type and sends connectivity broadcasts
 * to see which script runs last on the main page. Runtime.end after each test lets the next one
 * start afresh.
 */
package com.application;

import com.belvefen.bjce.phone.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;

import com.belronor.js.PlayerJS;
import com.belvefen.bjce.phone.db.DbHelper;
import com.belvefen.bjce.phone.db.SQLiteHelperOrm;
import com.belvefen.bjce.phone.po.RecordDownload;
import com.belvefen.bjce.phone.po.RecordReturn;
import com.database.AppDBManager;
import com.database.PlayLearnInfo;

import io.dcloud.common.DHInterface.IWebview;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xutils.x;

@RunWith(RobolectricTestRunner.class)
public class AppApplicationTest extends AppTest {

    /**
     * Course "c" + id, student u1, end 10:30:00, play time 120 and study way 2 are fixed; begin
     * and playLength vary, so parsing of both can be checked.
     */
    private static RecordReturn record(int id, String begin, String playLength) {
        RecordReturn r = new RecordReturn();
        r.setId(id);
        r.setCourseID("c" + id);
        r.setStudentID("u1");
        r.setStudyBeginTimeStr(begin);
        r.setStudyEndTimeStr("2024-05-01 10:30:00");
        r.setPlayTime("120");
        r.setPlayLength(playLength);
        r.setStudyway("2");
        return r;
    }

    @After
    public void tearDown() throws Exception {
        // Must run after every test, or static state and the open database leak into the next one.
        Runtime.end();
    }

    /** The start moves the old database's study records into the xUtils table and drops the old file. */
    @Test
    public void startMigratesOldRecords() throws Exception {
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        DbHelper<RecordReturn> old = new DbHelper<RecordReturn>();
        old.createOrUpdate(record(1, "2024-05-01 10:00:00", "1800"));
        // Unparsable fields become 0 and the row is still kept.
        old.createOrUpdate(record(2, "yesterday", "long"));
        File file = app.getDatabasePath("CELA_PHONE.db");
        assertTrue(file.exists());
        // The first start after the old app: its app_data.db isn't there yet.
        Runtime.db().close();
        app.deleteDatabase(AppDBManager.getInstance().getDaoConfig().getDbName());

        app.onCreate();

        // A complete move deletes the old file.
        assertFalse(file.exists());
        List<PlayLearnInfo> rows = x.getDb(AppDBManager.getInstance().getDaoConfig()).selector(PlayLearnInfo.class)
                .orderBy("courseId").findAll();
        assertEquals(2, rows.size());
        assertEquals("c1", rows.get(0).courseId);
        assertEquals("u1", rows.get(0).studentId);
        assertEquals(1800, rows.get(0).playlength);
        assertEquals(120, rows.get(0).playTime);
        assertEquals(2, rows.get(0).studyway);
        // Begin 10:00:00 to end 10:30:00 is 30 minutes, 1800000 ms, so both times are stored in
        // milliseconds.
        assertEquals(1800000, rows.get(0).exitTimeStr - rows.get(0).accessTimeStr);
        // The old records have no class id; it becomes the empty string.
        assertEquals("", rows.get(0).classId);
        assertEquals(0, rows.get(1).accessTimeStr);
        assertEquals(0, rows.get(1).playlength);
    }

    /** An old database whose records can't all be read stays, with its records, for the native screens. */
    @Test
    public void oldDatabaseThatCannotBeReadIsKept() throws Exception {
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        Runtime.db().close();
        File file = app.getDatabasePath("CELA_PHONE.db");
        app.deleteDatabase("CELA_PHONE.db");
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("create table RecordReturn (id integer, courseID text)"); // without the later columns
        old.execSQL("insert into RecordReturn values (1, 'c1')");
        old.close();
        // With the xUtils database gone, onCreate tries the move on a table that lacks the later
        // columns.
        app.deleteDatabase(AppDBManager.getInstance().getDaoConfig().getDbName());

        app.onCreate();

        assertTrue(file.exists());
    }

    /** Later starts keep the native database, which the native screens made again after the move. */
    @Test
    public void aNativeDownloadRecordOutlastsASecondStart() throws Exception {
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        RecordDownload download = new RecordDownload();
        download.setResourceID("r1");
        // Written to the old database, which stays after the earlier move in this run.
        new DbHelper<RecordDownload>().createOrUpdate(download);

        // Unlike the migration tests, the xUtils database isn't deleted first.
        app.onCreate();

        // Opened afresh, as by the next process.
        assertEquals(1, new SQLiteHelperOrm().getDao(RecordDownload.class).queryForEq("resourceID", "r1").size());
    }

    @Test
    public void aChangeOfNetworkTypeLogsInAgainOnTheMainPage() {
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        // The main page on a PandoraEntry activity; linkwebview points at it as the main page sets
        // it.
        IWebview main = Runtime.page(Runtime.entry(), Runtime.MAIN);
        PlayerJS.linkwebview = main;
        Runtime.network(ConnectivityManager.TYPE_WIFI);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // After the switch to Wi-Fi, the broadcast leaves login() as the main page's last script.
        assertEquals("login()", Runtime.lastScript(main));

        main.executeScript("javascript:shown()");
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // A second broadcast with the same Wi-Fi type runs no script, so shown() stays last.
        assertEquals("shown()", Runtime.lastScript(main));
        Runtime.network(ConnectivityManager.TYPE_MOBILE);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // A change to mobile runs login() again.
        assertEquals("login()", Runtime.lastScript(main));
    }
}
