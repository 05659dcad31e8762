/*
 * Drives DownloadJS page calls end to end. A page queues files with insertFiles or insertFile, and
 * Runtime.runService lets the download service fetch them over FTP or HTTP from Runtime's test
 * servers. The tests then read back the row state, the file on disk, the broadcasts sent to the
 * manager and resource screens, and the script the page last received. Queries, deletes, the Wi-Fi
 * switch, the storage report and the screens opened by intentJump and intentResources are checked
 * the same way. Row states come from Runtime.state, and downloads are awaited with Runtime.await
 * after runService.
 */
package com.download.js;

import com.belvefen.bjce.phone.AppTest;

import static com.application.Runtime.arg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.format.Formatter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.application.Runtime;
import com.belvefen.bjce.phone.R;
import com.download.DownloadInit;
import com.download.activity.DownloadActivity;
import com.download.activity.ResourcesActivity;
import com.download.entity.DownloadEntity;
import com.download.utils.ftpdownload.DownloadFTPUtil;

import io.dcloud.common.DHInterface.IWebview;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class DownloadJSTest extends AppTest {
    /**
     * A resource in single-quoted JSON that tests pass through Runtime.arg and edit with string
     * replace, so keys such as 'userId' and 'Resources' must stay as written for those replaces to
     * hit; its file_size of 20480 is the length the HTTP test expects on disk.
     */
    static final String PDF = "{'file_id':'r9001','file_parentId':'','file_parent_name':'','file_parent_image':'',"
            + "'file_name':'行政法讲义','file_type':'Resources','file_size':20480,'file_timelong':'',"
            + "'file_path':'http://learning.example/upload/resources/r9001.pdf','file_format':'pdf',"
            + "'resourceDesc':'','resourceType':'1','userId':'u1'}";

    Application app;
    Activity main;
    IWebview page;
    final DownloadJS js = new DownloadJS();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Runtime.servers();
        Runtime.network(ConnectivityManager.TYPE_WIFI);
        main = Runtime.entry();
        page = Runtime.page(main, Runtime.MAIN);
    }

    @After
    public void tearDown() throws Exception {
        Runtime.end();
    }

    /**
     * Collects, in send order, the actions of broadcasts aimed at one receiver class; broadcasts
     * with no component are skipped, so implicit ones never count.
     */
    List<String> broadcasts(Class<?> receiver) {
        List<String> actions = new ArrayList<String>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(receiver.getName())) {
                actions.add(i.getAction());
            }
        }
        return actions;
    }

    @Test
    public void insertFilesQueuesCourseVideosThatTheServerFetchesOverFtp() throws Exception {
        js.execute(page, "insertFiles", new String[]{"add", "{\"data\":[" + Runtime.item("k1_C8001_u1", "C8001", "c8001.mp4", "Mp4") + "]}"});
        // The script carries the page's id, then 1, then the message as a quoted JSON string, then
        // false; right after queueing the row is at 0 and nothing has been fetched.
        assertEquals("callback(\"add\",1,\"{\\\"data\\\":true,\\\"message\\\":\\\"添加成功\\\"}\",false)", Runtime.lastScript(page));
        assertEquals(0, Runtime.state("k1_C8001_u1"));

        Runtime.runService();
        Runtime.await(() -> Runtime.state("k1_C8001_u1") == 3);
        // At state 3 the row reports progress 100 and a size that matches the file length on disk.
        DownloadEntity done = DownloadEntity.query_byfile_id(Runtime.db(), "k1_C8001_u1");
        assertEquals(100, done.getFile_progress());
        assertEquals(196608, done.getFile_size());
        assertEquals(196608, new File(DownloadInit.MP4_PATH, "k1_C8001_u1").length());
        List<String> told = broadcasts(DownloadActivity.DownloadReceiver.class);
        // The first broadcast is progress and the last is success, with any number of progress
        // ones between.
        assertEquals("progress", told.get(0));
        assertEquals("success", told.get(told.size() - 1));
        // The page is told to reload once the download completes.
        assertEquals("reloading()", Runtime.lastScript(page));
    }

    @Test
    public void aFileTheFtpServerLacksIsMarkedMissing() throws Exception {
        js.execute(page, "insertFiles", new String[]{"add", "{\"data\":[" + Runtime.item("k1_C9999_u1", "C9999", "c9999.mp4", "Mp4") + "]}"});
        Runtime.runService();
        // A file missing on the FTP server ends at state 4 with a "not" broadcast.
        Runtime.await(() -> Runtime.state("k1_C9999_u1") == 4);
        assertTrue(broadcasts(DownloadActivity.DownloadReceiver.class).contains("not"));
    }

    @Test
    public void insertFileQueuesAResourceThatTheServerFetchesOverHttp() throws Exception {
        js.execute(page, "insertFile", new String[]{"one", arg(PDF)});
        assertTrue(Runtime.lastScript(page).contains("添加成功"));
        Runtime.runService();
        Runtime.await(() -> Runtime.state("r9001") == 3);
        assertEquals(20480, new File(DownloadInit.N_SHOW_OFFICIAL_FILES, "r9001.pdf").length());
        assertTrue(broadcasts(ResourcesActivity.DownloadReceiver.class).contains("success"));

        // Inserting the same resource a second time is refused with the failure message.
        js.execute(page, "insertFile", new String[]{"again", arg(PDF)});
        assertTrue(Runtime.lastScript(page).contains("添加失败"));
    }

    @Test
    public void selectsAnswerFromTheQueueAndDeletesRemoveRowsAndFiles() throws Exception {
        js.execute(page, "insertFiles", new String[]{"add", "{\"data\":[" + Runtime.item("a1", "C1", "a1.mp4", "Mp4") + ","
                + Runtime.item("a2", "C1", "a2.mp4", "Mp4") + "," + Runtime.item("b1", "C2", "b1.mp4", "Mp4") + "]}"});
        DownloadEntity a1 = DownloadEntity.query_byfile_id(Runtime.db(), "a1");
        // a1 is set to 3 directly in the database and given an empty file, so the queries below
        // see one finished row and two unfinished ones without running the service.
        a1.setFile_state(3);
        DownloadEntity.updateFile(Runtime.db(), a1);
        File a1File = new File(DownloadInit.MP4_PATH, "a1");
        assertTrue(a1File.createNewFile());

        js.execute(page, "selectFile", new String[]{"s", arg("{'file_id':'a1'}")});
        JSONObject one = new JSONObject(callback(page));
        // The key is fiel_parentId as selectFile returns it.
        assertEquals("C1", one.getString("fiel_parentId"));
        assertEquals(3, one.getInt("file_state"));
        js.execute(page, "selectChildren", new String[]{"c", "C1"});
        // C1's children are a1 and a2; selectChildrenFinish below narrows them to the finished a1.
        assertEquals(2, new org.json.JSONArray(callback(page)).length());
        js.execute(page, "selectChildrenFinish", new String[]{"f", "C1"});
        assertEquals("a1", new org.json.JSONArray(callback(page)).getJSONObject(0).getString("file_id"));
        js.execute(page, "selectDowFinish", new String[]{"n"});
        // selectDowFinish counts the finished row (a1), and numberDownloads counts the other two
        // (a2 and b1).
        assertEquals("1", callback(page));
        js.execute(page, "numberDownloads", new String[]{"m"});
        assertEquals("2", callback(page));
        js.execute(page, "selectFileByCourse", new String[]{"k"});
        org.json.JSONArray courses = new org.json.JSONArray(callback(page));
        assertEquals(1, courses.length());
        // Only C1 is listed, although C2 has the queued b1.
        assertEquals("C1", courses.getJSONObject(0).getString("file_parentId"));

        js.execute(page, "selectDowCourse", new String[]{"dc", "u1"});
        org.json.JSONArray downloaded = new org.json.JSONArray(callback(page));
        assertEquals(1, downloaded.length());
        assertEquals("C1", downloaded.getJSONObject(0).getString("file_parentId"));
        // A course's finished files go, its unfinished ones stay.
        js.execute(page, "deleteFile_id", new String[]{"di", "[0,[\"a1\"]]"});
        assertEquals(-1, Runtime.state("a1"));
        assertFalse(a1File.exists());
        assertEquals(0, Runtime.state("a2"));

        // Kind 0 on deleteFile takes course ids and removes C1's remaining row; kind 2 below takes
        // file ids instead.
        js.execute(page, "deleteFile", new String[]{"d", "[0,[\"C1\"]]"});
        assertEquals("{\"data\":true,\"message\":\"删除成功\"}", callback(page));
        assertEquals(-1, Runtime.state("a2"));
        assertEquals(0, Runtime.state("b1"));
        js.execute(page, "deleteFile", new String[]{"e", "[2,[\"b1\"]]"});
        assertEquals(-1, Runtime.state("b1"));
        js.execute(page, "selectChildren", new String[]{"c", "C1"});
        // With every C1 row gone, selectChildren answers an empty string.
        assertEquals("", callback(page));
    }

    /** The message a page's callback got from the last script. */
    static String callback(IWebview page) throws Exception {
        String script = Runtime.lastScript(page);
        // Skips the id and the number before the message and drops the trailing flag. For
        // callback("add",1,"{\"data\":true,...}",false) the slice is the quoted JSON string, which
        // the wrapping array unescapes. The id and the number must contain no comma, or the slice
        // starts in the wrong place.
        String args = script.substring(script.indexOf(',', script.indexOf(',') + 1) + 1, script.lastIndexOf(','));
        return new org.json.JSONArray("[" + args + "]").getString(0);
    }

    @Test
    public void switchWifiDecidesWhetherMobileDataDownloadsWithoutAsking() throws Exception {
        // On a mobile network with the switch still at 0, the service asks before downloading, and
        // declining leaves the row at 0.
        Runtime.network(ConnectivityManager.TYPE_MOBILE);
        js.execute(page, "switchWifi", new String[]{"w", "state"});
        assertEquals("0", callback(page));
        js.execute(page, "insertFiles", new String[]{"add", "{\"data\":[" + Runtime.item("k1_C8002_u1", "C8002", "c8002.mp4", "Mp4") + "]}"});
        Runtime.runService();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_isfalse).performClick();
        assertEquals(0, Runtime.state("k1_C8002_u1"));

        js.execute(page, "switchWifi", new String[]{"w", "1"});
        js.execute(page, "switchWifi", new String[]{"w", "state"});
        assertEquals("1", callback(page));
        // After the reset, getLatestDialog returns only a dialog shown after this point.
        ShadowDialog.reset();
        js.execute(page, "insertFiles", new String[]{"add", "{\"data\":[" + Runtime.item("k1_C8003_u1", "C8003", "c8003.mp4", "Mp4") + "]}"});
        Runtime.runService();
        // With the switch at 1, the earlier declined C8002 row downloads too, and no dialog
        // appears.
        Runtime.await(() -> Runtime.state("k1_C8002_u1") == 3);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void selectMemoryReportsTheStorageAndTheDownloads() throws Exception {
        js.execute(page, "selectMemory", new String[]{"mem"});
        JSONObject memory = new JSONObject(callback(page));
        // Only the keys are checked, spelled availabelMemory and dowMemory, since the values
        // depend on the device's storage.
        assertTrue(memory.has("totalMemory") && memory.has("availabelMemory") && memory.has("dowMemory"));
    }

    @Test
    public void intentJumpOpensTheManagerThatPausesAndDeletes() throws Exception {
        js.execute(page, "insertFiles", new String[]{"add", ("{\"data\":[" + Runtime.item("a1", "C1", "a1.mp4", "Mp4") + ","
                + Runtime.item("a2", "C1", "a2.mp4", "Mp4") + "]}").replace("\"file_size\":0", "\"file_size\":1500000000")});
        js.execute(page, "intentJump", new String[]{"j"});
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), started.getComponent().getClassName());
        DownloadActivity manager = Robolectric.buildActivity(DownloadActivity.class, started).setup().get();
        ListView rows = manager.findViewById(R.id.lv_dowlist);
        assertEquals(2, rows.getAdapter().getCount());

        // Drains the services started so far, so the next getNextStartedService is the one the
        // pause click sends.
        while (shadowOf(app).getNextStartedService() != null) {
        }
        manager.findViewById(R.id.bt_pause_select).performClick();
        assertEquals("pause", shadowOf(app).getNextStartedService().getAction());

        // After te_manage_finish, the same select button picks rows for deletion, and the delete
        // label sums their sizes.
        manager.findViewById(R.id.te_manage_finish).performClick();
        Button select = manager.findViewById(R.id.bt_pause_select);
        select.performClick();
        assertEquals("删除(3.00 GB)", ((Button) manager.findViewById(R.id.bt_start_delete)).getText().toString());
        manager.findViewById(R.id.bt_start_delete).performClick();
        // Deletion waits for the dialog's confirmation; the looper is idled so the confirmed
        // delete runs before the states are read.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_istrue).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, Runtime.state("a1"));
        assertEquals(-1, Runtime.state("a2"));
        manager.finish();
    }

    @Test
    public void intentResourcesOpensTheResourceThatDownloadsAndOpensOutside() throws Exception {
        // intentResources also needs image_path and url, which the replace inserts ahead of
        // userId.
        js.execute(page, "intentResources", new String[]{"r", arg(PDF.replace("'userId'", "'image_path':'','url':'','userId'"))});
        Intent started = shadowOf(app).getNextStartedActivity();
        ResourcesActivity screen = Robolectric.buildActivity(ResourcesActivity.class, started).setup().get();
        TextView button = screen.findViewById(R.id.bt_dr_button);
        assertEquals("立即下载", button.getText().toString());
        // A click moves the button from the download label to the waiting label; it changes to the
        // view-outside label once the file arrives.
        button.performClick();
        assertEquals("等待下载", button.getText().toString());

        Runtime.runService();
        // The await polls the button label rather than the row, so it also proves that the screen
        // followed the download.
        Runtime.await(() -> "使用外部软件查看".equals(button.getText().toString()));
        button.performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The view intent names the PDF MIME type and a path under a Resources folder.
        assertEquals("application/pdf", view.getType());
        assertTrue(view.getData().getPath().endsWith("/Resources/r9001.pdf"));
    }

    /** An attachment that is not shown in the app is fetched over FTP and opens outside from where it lies. */
    @Test
    public void aFetchedAttachmentOpensOutside() throws Exception {
        // An item of type Resources_NO is fetched over FTP from c8001.mp4 and stored in MP4_PATH
        // under its id n1.
        js.execute(page, "insertFiles", new String[]{"add", "{\"data\":[" + Runtime.item("n1", "", "c8001.mp4", "Resources_NO") + "]}"});
        Runtime.runService();
        Runtime.await(() -> Runtime.state("n1") == 3);
        js.execute(page, "intentResources", new String[]{"r", arg(PDF.replace("r9001", "n1").replace("'Resources'", "'Resources_NO'")
                .replace("'userId'", "'image_path':'','url':'','userId'"))});
        ResourcesActivity screen = Robolectric.buildActivity(ResourcesActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        TextView button = screen.findViewById(R.id.bt_dr_button);
        // n1 is already finished, so the screen opens on the view-outside label, and the click
        // points the intent at the MP4_PATH file.
        assertEquals("使用外部软件查看", button.getText().toString());
        button.performClick();
        assertEquals(new File(DownloadInit.MP4_PATH, "n1").getPath(), shadowOf(screen).getNextStartedActivity().getData().getPath());
    }

    /** A file of fewer than a hundred bytes downloads whole. */
    @Test
    public void aFileOfFewerThanAHundredBytesDownloads() throws Exception {
        js.execute(page, "insertFiles", new String[]{"add", "{\"data\":[" + Runtime.item("k1_C8006_u1", "C8006", "c8006.mp4", "Mp4") + "]}"});
        Runtime.runService();
        Runtime.await(() -> Runtime.state("k1_C8006_u1") == 3);
        // All 64 bytes must arrive.
        assertEquals(64, new File(DownloadInit.MP4_PATH, "k1_C8006_u1").length());
    }

    @Test
    public void anFtpServerOutOfReachFailsTheDownloadAndTheNextOneStillRuns() throws Exception {
        // Port 1 leaves the FTP server out of reach; FTP_PORT is static, so the value stays set
        // for the rest of the run unless reset.
        DownloadFTPUtil.FTP_PORT = 1;
        js.execute(page, "insertFiles", new String[]{"add", "{\"data\":[" + Runtime.item("k1_C8001_u1", "C8001", "c8001.mp4", "Mp4") + "]}"});
        Runtime.runService();
        Runtime.await(() -> Runtime.state("k1_C8001_u1") == 2);
        assertTrue(broadcasts(DownloadActivity.DownloadReceiver.class).contains("failed"));

        // Runtime.servers() runs again before the second download, which must still reach 3, so
        // one failure does not stall the queue.
        Runtime.servers();
        js.execute(page, "insertFiles", new String[]{"add", "{\"data\":[" + Runtime.item("k1_C8002_u1", "C8002", "c8002.mp4", "Mp4") + "]}"});
        Runtime.runService();
        Runtime.await(() -> Runtime.state("k1_C8002_u1") == 3);
    }

    @Test
    public void aResourceTheHttpServerLacksFails() throws Exception {
        js.execute(page, "insertFile", new String[]{"one", arg(PDF.replace("r9001", "r9999"))});
        Runtime.runService();
        Runtime.await(() -> Runtime.state("r9999") == 2);
        assertTrue(broadcasts(ResourcesActivity.DownloadReceiver.class).contains("failed"));
    }

    @Test
    public void aResumedVideoIsFetchedToItsLastByte() throws Exception {
        File part = new File(DownloadInit.MP4_PATH, "k1_C8001_u1");
        try (FileOutputStream out = new FileOutputStream(part)) {
            // A 1020-byte partial file is left in place before queueing. The download must still
            // end at the full 196608 bytes, the length a fresh fetch gives in the first test.
            out.write(new byte[1020]);
        }
        js.execute(page, "insertFiles", new String[]{"add", "{\"data\":[" + Runtime.item("k1_C8001_u1", "C8001", "c8001.mp4", "Mp4") + "]}"});
        Runtime.runService();
        Runtime.await(() -> Runtime.state("k1_C8001_u1") == 3);
        assertEquals(196608, part.length());
    }

    @Test
    public void dowMemoryCountsFinishedDownloadsPastTwoGigabytes() throws Exception {
        js.execute(page, "insertFiles", new String[]{"add", "{\"data\":[" + Runtime.item("a1", "C1", "a1.mp4", "Mp4") + "]}"});
        DownloadEntity a1 = DownloadEntity.query_byfile_id(Runtime.db(), "a1");
        a1.setFile_state(3);
        DownloadEntity.updateFile(Runtime.db(), a1);
        try (RandomAccessFile video = new RandomAccessFile(new File(DownloadInit.MP4_PATH, "a1"), "rw")) {
            // 3L << 30 is 3221225472 bytes, past Integer.MAX_VALUE (2147483647), so the check
            // fails unless the total is kept as a long; setLength makes the file that long without
            // writing its content.
            video.setLength(3L << 30);
        }
        js.execute(page, "selectMemory", new String[]{"mem"});
        // The expected text comes from the same Formatter call, so it matches whatever units and
        // locale the device uses.
        assertEquals(Formatter.formatFileSize(app, 3L << 30), new JSONObject(callback(page)).getString("dowMemory"));
    }

    @Test
    public void aResourceScreenKeepsItsViewWhileAnotherResourceFinishes() throws Exception {
        js.execute(page, "intentResources", new String[]{"r", arg(PDF.replace("r9001", "r9002").replace("'userId'", "'image_path':'','url':'','userId'"))});
        // This screen is for r9002 while r9001 downloads; after r9001's success is delivered, the
        // r9002 screen must still offer its own download.
        ResourcesActivity screen = Robolectric.buildActivity(ResourcesActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        js.execute(page, "insertFile", new String[]{"one", arg(PDF)});
        Runtime.runService();
        Runtime.await(() -> Runtime.state("r9001") == 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("立即下载", ((TextView) screen.findViewById(R.id.bt_dr_button)).getText().toString());
    }

    @Test
    public void aDeleteOfAnUnknownKindAnswersNothing() {
        // Kind 7 is outside the kinds the tests use, so no script reaches the page and lastScript
        // stays null.
        js.execute(page, "deleteFile", new String[]{"d", "[7,[\"a1\"]]"});
        assertNull(Runtime.lastScript(page));
    }
}
