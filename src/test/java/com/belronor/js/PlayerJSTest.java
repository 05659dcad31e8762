/*
 * Tests PlayerJS, the bridge that H5 pages call by action name through execute(page, action,
 * args), under Robolectric. setUp first calls linkwebview on the main page, so that page is
 * registered before every test. Most tests then ask for a course screen, take the intent the main
 * activity started, build that activity with open, and call openVideo on the activity's static
 * webView. Playback depends on the looper clock: ShadowMediaPlayer prepares each source after 100
 * ms, so play() advances the clock one second. tearDown clears the static player field so the next
 * test does not see this test's player.
 */
package com.belronor.js;

import com.belvefen.bjce.phone.AppTest;

import static com.application.Runtime.arg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.application.Runtime;
import com.belvefen.bjce.phone.R;
import com.belronor.activity.CommentCourseActivity;
import com.belronor.activity.CourseDetail3Activity;
import com.belronor.activity.CourseDetailAudioActivity;
import com.belronor.activity.CourseDetailLandSpaceActivity;
import com.belronor.activity.test.ExamRecordActivity;
import com.database.AppDBManager;
import com.database.PlayLearnInfo;
import com.download.DownloadInit;
import com.download.service.DownloadServer;
import com.download.entity.DownloadEntity;
import com.util.AppStatus;
import com.util.AppStatusManager;

import com.lanrivan.view.PlayerViewLandNew;

import io.dcloud.PandoraEntry;
import io.dcloud.common.DHInterface.IWebview;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.util.DataSource;
import org.xutils.x;

@RunWith(RobolectricTestRunner.class)
public class PlayerJSTest extends AppTest {
    /**
     * Single-quoted JSON for intentdetails and intentaudio; the URL check in
     * intentdetailsOpensTheCoursePlayingIt expects these fields back as query parameters in this
     * same order.
     */
    static final String COURSE = "{'userId':'u1','courseId':'c8001','resourceId':'r1','courseName':'党史','image':'i.png','classId':'k1'}";
    /**
     * openVideo argument with a stream url and an empty courseAUDIO; its resourceId, courseId and
     * classId match COURSE, so the stored study row can be checked against c8001.
     */
    static final String VIDEO = "{'url':'http://media.example/c8001.mp4','courseAUDIO':'','videoStartTime':'30',"
            + "'resourceId':'r1','courseId':'c8001','classId':'k1','sessionId':'s1'}";

    /**
     * The entry activity; its shadow records the activities that PlayerJS starts from the main
     * page.
     */
    Activity main;
    IWebview page;
    /**
     * One instance serves every call; the page it links is read back through the static
     * PlayerJS.linkwebview, not through this object.
     */
    final PlayerJS js = new PlayerJS();

    @Before
    public void setUp() {
        // Every source reports a duration of 100000 ms and a preparation delay of 100 ms, so a
        // player becomes prepared only after the main looper's clock passes 100 ms.
        // aDownloadedCourseVideoPlaysFromItsFileInsteadOfTheStream replaces this provider.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100000, 100));
        // Reports the overlay permission as granted to any code that checks
        // Settings.canDrawOverlays.
        ShadowSettings.setCanDrawOverlays(true);
        main = Runtime.entry();
        page = Runtime.page(main, Runtime.MAIN);
        // Runs before each test so later actions, such as addStudyRecords, have a linked main page
        // to send their scripts to.
        js.execute(page, "linkwebview", new String[]{""});
    }

    @After
    public void tearDown() throws Exception {
        // The field is static and its class stays loaded from one test to the next, so a player
        // left here would reach the next test's isPlaying checks.
        CourseDetail3Activity.playerView = null;
        Runtime.end();
    }

    <T extends Activity> T open(Class<T> type) {
        // Asserts the class of the started activity before building it, so a wrong target fails as
        // a class-name mismatch.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so it is on screen when the
        // test calls into its webView.
        return Robolectric.buildActivity(type, started).setup().get();
    }

    void play() {
        // One second covers the 100 ms preparation delay set in setUp, so playback that waits for
        // the prepared state has started when this returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void linkwebviewKeepsTheMainPageAndStartsTheDownloadServer() {
        assertEquals(page, PlayerJS.linkwebview);
        assertEquals(1, AppStatusManager.getInstance().getAppStatus());
        // The service is started on the application context, so it is read from the application's
        // shadow and not from main's.
        assertEquals(DownloadServer.class.getName(),
                shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void intentdetailsOpensTheCoursePlayingIt() throws Exception {
        // The result comes back synchronously; the activity start itself is read afterwards from
        // main's shadow.
        assertEquals("ok", js.execute(page, "intentdetails", new String[]{arg(COURSE)}));
        CourseDetail3Activity detail = open(CourseDetail3Activity.class);
        // The URL is the asset base, PlayerJS.path and COURSE's fields as a query; startsWith
        // allows further parameters after classId.
        assertTrue(CourseDetail3Activity.webView.obtainFullUrl().startsWith("file:///android_asset/apps/H5/"
                + PlayerJS.path + "?userId=u1&courseId=c8001&resourceId=r1&courseName=党史&image=i.png&classId=k1"));

        // Called on the detail screen's own webView, the page that screen loads, rather than on
        // the main page.
        js.execute(CourseDetail3Activity.webView, "openVideo", new String[]{arg(VIDEO)});
        // A new install: its study time is saved after 30 s of play, the first into PlayLearnInfo.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(32));
        assertTrue(CourseDetail3Activity.playerView.isPlaying());
        assertFalse(detail.isFinishing());
        // No other screen was started, such as the dialog path that
        // remindedWithoutWifiTheCourseAsksBeforePlaying expects.
        assertNull(shadowOf(detail).getNextStartedActivity());
        // The first stored row is this course, so the save after 30 s came from the openVideo
        // above.
        assertEquals("c8001", Runtime.db().findFirst(PlayLearnInfo.class).courseId);
    }

    @Test
    public void aCourseNameWithAnAmpersandReachesThePageWhole() {
        js.execute(page, "intentdetails", new String[]{arg("{'userId':'u1','courseId':'c1','resourceId':'r1',"
                + "'courseName':'Q&A 党史','image':'i.png','classId':'k1'}")});
        open(CourseDetail3Activity.class);
        // The ampersand is sent as %26 and the space as %20, so the name is not split at the '&'.
        // The characters after it show that the image parameter still follows whole.
        assertTrue(CourseDetail3Activity.webView.obtainFullUrl().contains("&courseName=Q%26A%20党史&image=i.png&"));
    }

    @Test
    public void remindedWithoutWifiTheCourseAsksBeforePlaying() {
        // Stores "0" as the reminder value. With it, openVideo shows a dialog and does not play.
        js.execute(page, "remind", new String[]{"cb", "0"});
        js.execute(page, "intentdetails", new String[]{arg(COURSE)});
        open(CourseDetail3Activity.class);
        js.execute(CourseDetail3Activity.webView, "openVideo", new String[]{arg(VIDEO)});
        play();
        assertFalse(CourseDetail3Activity.playerView.isPlaying());
        assertNotNull(org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }

    @Test
    public void remindStoresAndReportsTheWifiReminder() {
        // The argument "state" reads the stored value rather than setting it. Before anything is
        // stored it reports "1", returned as callback(id, 1, value, false) with the caller's id
        // "a".
        js.execute(page, "remind", new String[]{"a", "state"});
        assertEquals("callback(\"a\",1,\"1\",false)", Runtime.lastScript(page));
        // Writing "0" and then "1" and reading after each shows that the value read back is the
        // last one written.
        js.execute(page, "remind", new String[]{"b", "0"});
        js.execute(page, "remind", new String[]{"c", "state"});
        assertEquals("callback(\"c\",1,\"0\",false)", Runtime.lastScript(page));
        js.execute(page, "remind", new String[]{"d", "1"});
        js.execute(page, "remind", new String[]{"e", "state"});
        assertEquals("callback(\"e\",1,\"1\",false)", Runtime.lastScript(page));
    }

    @Test
    public void intentaudioOpensTheAudioCoursePlayingItsSound() {
        // Same COURSE data as intentdetails, but the audio screen is the one started.
        js.execute(page, "intentaudio", new String[]{arg(COURSE)});
        CourseDetailAudioActivity audio = open(CourseDetailAudioActivity.class);
        IWebview audioPage = CourseDetailAudioActivity.webView;
        // Here url is empty and courseAUDIO holds the address, and chapterId takes the place of
        // sessionId.
        js.execute(audioPage, "openVideo", new String[]{arg("{'url':'','courseAUDIO':'http://media.example/c8001.mp3',"
                + "'videoStartTime':'','resourceId':'r1','courseId':'c8001','classId':'k1','chapterId':'ch1'}")});
        play();
        // This screen's player is found in its layout by R.id.pv_video1, not through the static
        // field that CourseDetail3Activity uses.
        assertTrue(((PlayerViewLandNew) audio.findViewById(R.id.pv_video1)).isPlaying());
    }

    @Test
    public void theAudioCourseStaysPausedOnANetworkChangeAndKeepsPlayingWhenTheUserLeaves() {
        js.execute(page, "intentaudio", new String[]{arg(COURSE)});
        // Kept as a controller so the test can later pause and stop the screen as a user leaving
        // it would.
        ActivityController<CourseDetailAudioActivity> screen = Robolectric.buildActivity(CourseDetailAudioActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        PlayerViewLandNew player = screen.get().findViewById(R.id.pv_video1);
        js.execute(CourseDetailAudioActivity.webView, "openVideo", new String[]{arg("{'url':'','courseAUDIO':'http://media.example/c8001.mp3',"
                + "'videoStartTime':'','resourceId':'r1','courseId':'c8001','classId':'k1','chapterId':'ch1'}")});
        play();
        assertTrue(player.isPlaying());

        // A lost network stops the stream and its return starts it again; a pause the user made stays.
        ConnectivityManager cm = (ConnectivityManager) screen.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the screen's connectivity receiver sees as no network.
        shadowOf(cm).setActiveNetworkInfo(null);
        screen.get().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        play();
        assertFalse(player.isPlaying());
        Runtime.network(ConnectivityManager.TYPE_WIFI);
        screen.get().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        play();
        assertTrue(player.isPlaying());
        // A pause made here by the user comes before the network change, and the asserts show that
        // the change does not restart playback.
        player.pause();
        Runtime.network(ConnectivityManager.TYPE_MOBILE);
        screen.get().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        play();
        assertFalse(player.isPlaying());

        // After repause, pausing and stopping the screen leaves the sound playing, as the test's
        // name says.
        player.repause();
        screen.pause().stop();
        play();
        assertTrue(player.isPlaying());
    }

    @Test
    public void playLocalVideoPlaysTheDownloadedFile() {
        // The unitId has the form classId_courseId_userId, and it becomes the last segment of the
        // local path.
        js.execute(page, "playLocalVideo", new String[]{arg("{'userId':'u1','courseId':'c8001','title':'党史','unitId':'k1_c8001_u1'}")});
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(DownloadInit.MP4_PATH + "/k1_c8001_u1", started.getStringExtra("path"));
        // The landscape screen is built from the intent read above rather than through open, since
        // the path extra is checked first.
        CourseDetailLandSpaceActivity land = Robolectric.buildActivity(CourseDetailLandSpaceActivity.class, started).setup().get();
        play();
        assertTrue(((PlayerViewLandNew) land.findViewById(R.id.pv_video1)).isPlaying());
    }

    @Test
    public void commentAndExamPagesOpenAndCloseByBroadcast() {
        js.execute(page, "intentdetails", new String[]{arg(COURSE)});
        CourseDetail3Activity detail = open(CourseDetail3Activity.class);
        IWebview coursePage = CourseDetail3Activity.webView;

        js.execute(coursePage, "openCourseComment", new String[]{""});
        // Running the looper lets posted work finish before the started intent is read from the
        // detail screen's shadow.
        shadowOf(Looper.getMainLooper()).idle();
        Intent comment = shadowOf(detail).getNextStartedActivity();
        // The comment page gets courseId and resourceId taken from the course that was opened.
        assertEquals("file:///android_asset/apps/H5/" + PlayerJS.pathCourseevaluate + "?courseId=c8001&resourceId=r1",
                comment.getStringExtra("path"));
        CommentCourseActivity commentPage = Robolectric.buildActivity(CommentCourseActivity.class, comment).setup().get();
        // The action name is used as it stands; the close reaches the comment screen, which then
        // finishes.
        js.execute(commentPage.webView, "clostCourseComment", new String[]{""});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(commentPage.isFinishing());

        js.execute(coursePage, "openExamRecord", new String[]{arg("{'recordId':'e5','arrangeId':'a7'}")});
        shadowOf(Looper.getMainLooper()).idle();
        Intent exam = shadowOf(detail).getNextStartedActivity();
        // The exam path carries the recordId and arrangeId passed in, examType=1, and the course's
        // courseId and classId.
        assertTrue(exam.getStringExtra("path").endsWith("?courseId=c8001&recordId=e5&arrangeId=a7&examType=1&classId=k1"));
        ExamRecordActivity examPage = Robolectric.buildActivity(ExamRecordActivity.class, exam).setup().get();
        // Sent from the course page, not from the exam screen, yet that screen finishes, so the
        // close goes through a broadcast.
        js.execute(coursePage, "closeExamRecord", new String[]{""});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(examPage.isFinishing());
    }

    @Test
    public void addStudyRecordsUploadsTheStoredRecordsThroughTheMainPage() throws Exception {
        // One stored record with an empty classId and one with classId k1 and a chapterId; the
        // asserts look only at the classed record.
        PlayLearnInfo plain = new PlayLearnInfo();
        plain.studentId = "u1";
        plain.courseId = "c8001";
        plain.classId = "";
        plain.playlength = 90;
        PlayLearnInfo inClass = new PlayLearnInfo();
        inClass.studentId = "u1";
        inClass.courseId = "c8002";
        inClass.classId = "k1";
        inClass.chapterId = "ch1";
        x.getDb(AppDBManager.getInstance().getDaoConfig()).save(plain);
        x.getDb(AppDBManager.getInstance().getDaoConfig()).save(inClass);

        // A second page at a different asset path; the action is called from it.
        IWebview other = Runtime.page(main, "file:///android_asset/apps/H5/www/page/mine.html");
        js.execute(other, "addStudyRecords", new String[]{"u1"});
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(page.obtainWebview()).getLastEvaluatedJavascript();
        // The classed record (c8002) is the first entry in the data array, with its chapterId and
        // classId included.
        assertTrue(script, script.startsWith("addStudyRecordWithClassId({\"data\":[{\"courseId\":\"c8002\""));
        assertTrue(script, script.contains("\"chapterId\":\"ch1\"") && script.contains("\"classId\":\"k1\""));
        assertNull(shadowOf(other.obtainWebview()).getLastEvaluatedJavascript());
    }

    @Test
    public void aDownloadedCourseVideoPlaysFromItsFileInsteadOfTheStream() {
        DataSource local = DataSource.toDataSource(DownloadInit.MP4_PATH + "/k1_c8001_u1");
        // Only the local file has media info; any other source, such as the stream url in VIDEO,
        // gets null from the provider.
        ShadowMediaPlayer.setMediaInfoProvider(source -> source.equals(local) ? new ShadowMediaPlayer.MediaInfo(100000, 100) : null);
        DownloadEntity file = new DownloadEntity();
        file.setFile_id("k1_c8001_u1");
        file.setFile_type("Mp4");
        // Saved with state 3 under the unitId built from COURSE's classId, courseId and userId.
        file.setFile_state(3);
        DownloadEntity.saveFile(x.getDb(AppDBManager.getInstance().getDaoConfig()), file);
        js.execute(page, "intentdetails", new String[]{arg(COURSE)});
        open(CourseDetail3Activity.class);
        js.execute(CourseDetail3Activity.webView, "openVideo", new String[]{arg(VIDEO)});
        play();
        assertTrue(CourseDetail3Activity.playerView.isPlaying());
    }

    @Test
    public void aCourseScreenRestoredInANewProcessGoesBackToTheEntry() {
        js.execute(page, "intentdetails", new String[]{arg(COURSE)});
        Intent started = shadowOf(main).getNextStartedActivity();
        // Set after the intent is started but before the screen is created, so onCreate sees the
        // recycled status.
        AppStatusManager.getInstance().setAppStatus(AppStatus.STATUS_RECYCLE);
        // Only create() is run, because the screen finishes during creation and starts the entry
        // activity.
        CourseDetail3Activity detail = Robolectric.buildActivity(CourseDetail3Activity.class, started).create().get();
        assertTrue(detail.isFinishing());
        assertEquals(PandoraEntry.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void optionalFieldsFollowTheirRules() {
        js.execute(page, "intentdetails", new String[]{arg("{'userId':'u1','courseId':'c1','resourceId':'r1',"
                + "'courseName':'n','image':'i','setType':2}")});
        Intent details = shadowOf(main).getNextStartedActivity();
        // With no classId, examShow is "1", setType is passed on as an int, and no classId extra
        // is added.
        assertEquals("1", details.getStringExtra("examShow"));
        assertEquals(2, details.getIntExtra("setType", -1));
        assertFalse(details.hasExtra("classId"));

        js.execute(page, "playLocalVideo", new String[]{arg("{'userId':'u1','courseId':'c1','title':'t','unitId':'x','videoType':'1'}")});
        // With videoType "1" the unitId is left off the intent; with "3" it is passed on.
        assertFalse(shadowOf(main).getNextStartedActivity().hasExtra("unitId"));
        js.execute(page, "playLocalVideo", new String[]{arg("{'userId':'u1','courseId':'c1','title':'t','unitId':'x','videoType':'3'}")});
        assertEquals("x", shadowOf(main).getNextStartedActivity().getStringExtra("unitId"));
        js.execute(page, "playLocalVideo", new String[]{arg("{'userId':'u1','courseId':'c1','title':'t'}")});
        // Without a unitId, no activity is started at all.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
