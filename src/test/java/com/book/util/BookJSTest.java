/*
 * Drives BookJS page calls under Robolectric, from the JS call through the screen it starts to the
 * downloads and players behind that screen. Each test first gets test servers, a Wi-Fi network, an
 * entry activity and a page from Runtime. It then calls js.execute with a method name and
 * arguments, opens the started activity with open and clicks its list rows. A click only queues a
 * download, so the order is click, Runtime.runService, Runtime.await, then assert on the file.
 * Player_Mp3 is one shared instance, so tearDown stops it before Runtime.end.
 */
package com.book.util;

import com.belvefen.bjce.phone.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.application.Runtime;
import com.artifex.mupdfdemo.MuPDFActivity;
import com.belvefen.bjce.phone.R;
import com.download.DownloadInit;
import com.download.js.DownloadJS;
import com.lanrenix.activity.OpenClassActivity;
import com.prisarex.activity.PrisaRex;
import com.prisarex.widget.Player_Mp3;

import belvefen.vlc.playerlibrary.PlayerView;

import io.dcloud.common.DHInterface.IWebview;

import java.io.File;
import java.time.Duration;

import org.geometerplus.android.fbreader.FBReader;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class BookJSTest extends AppTest {
    Application app;
    Activity main;
    IWebview page;
    final BookJS js = new BookJS();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Any source given to a shadowed MediaPlayer reports a 100000 ms duration and a 100 ms
        // preparation delay, so playback can start without real media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100000, 100));
        Runtime.servers();
        Runtime.network(ConnectivityManager.TYPE_WIFI);
        main = Runtime.entry();
        page = Runtime.page(main, Runtime.MAIN);
    }

    @After
    public void tearDown() throws Exception {
        // Player_Mp3.getInstance() returns the same player in every test, so stopping it here
        // keeps one test's playback out of the next test's getPlayState.
        Player_Mp3.getInstance().stopIt();
        Runtime.end();
    }

    <T extends Activity> T open(Class<T> type) {
        // Takes the next intent the app started; if none was started this fails, so callers use it
        // right after the js call that launches the screen.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        // setup() takes the activity through create, start and resume with the started intent, so
        // the screen gets the extras the page sent.
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** A row of the list as the list shows it, with its download control and its name. */
    static View row(Activity screen, int position) {
        ListView list = screen.findViewById(R.id.lvreading);
        // A null convertView makes the adapter build a fresh row on each call, so each click below
        // lands on a newly bound view for that position.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void initOpenClassListsDownloadsAndPlaysAnEpisode() throws Exception {
        js.execute(page, "initOpenClass", new String[]{"cb"});
        OpenClassActivity screen = open(OpenClassActivity.class);
        // Idling the main looper lets posted work fill the list before it is counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, ((ListView) screen.findViewById(R.id.lvreading)).getAdapter().getCount());

        // Before the episode is downloaded, a click on its name leaves the player stopped.
        row(screen, 0).findViewById(R.id.tvName).performClick();
        assertFalse(((PlayerView) screen.findViewById(R.id.vlcplay)).isPlaying());

        row(screen, 0).findViewById(R.id.rltap).performClick();
        // The click only queues the download; runService must run before await can ever see state
        // 3.
        Runtime.runService();
        Runtime.await(() -> Runtime.state("d1") == 3);
        File video = new File(DownloadInit.OpenMP4_PATH, "d1");
        assertEquals(65536, video.length());

        row(screen, 0).findViewById(R.id.tvName).performClick();
        // One second of looper time passes before playback is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(((PlayerView) screen.findViewById(R.id.vlcplay)).isPlaying());
    }

    /**
     * One book for user u1 with two child audios; the downloaded audio is named from the child
     * resourceId and the userId, as 60012_u1 below shows.
     */
    static final String READING = "{\"data\":{\"userId\":\"u1\",\"data\":{\"resourceId\":\"6001\",\"title\":\"红岩（有声书）\","
            + "\"imgUrl\":\"\",\"description\":\"长篇小说有声版。\",\"childAudioCount\":\"2\","
            + "\"contributeList\":[{\"entityName\":\"林一\"}],\"childAudioList\":["
            + "{\"resourceId\":\"60011\",\"title\":\"第一章\",\"location\":\"a6001_01.mp3\"},"
            + "{\"resourceId\":\"60012\",\"title\":\"第二章\",\"location\":\"a6001_02.mp3\"}]}}}";

    @Test
    public void initReadingDownloadsAndPlaysAnEpisode() throws Exception {
        js.execute(page, "initReading", new String[]{"cb", READING});
        PrisaRex screen = open(PrisaRex.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("红岩（有声书）", ((TextView) screen.findViewById(R.id.tvreadName)).getText().toString());
        assertEquals(2, ((ListView) screen.findViewById(R.id.lvreading)).getAdapter().getCount());

        row(screen, 1).findViewById(R.id.rltap).performClick();
        Runtime.runService();
        Runtime.await(() -> Runtime.state("60012_u1") == 3);
        assertEquals(73728, new File(DownloadInit.MP3_PATH, "60012_u1").length());

        row(screen, 1).findViewById(R.id.tvName).performClick();
        assertTrue(Player_Mp3.getInstance().getPlayState());
        // The now-playing label carries the clicked chapter's title.
        assertEquals("正在播放：第二章", ((TextView) screen.findViewById(R.id.tvNames)).getText().toString());
    }

    /** A screen that the system builds again (after a turn of the device) lists its items again. */
    @Test
    public void rebuiltListScreensListTheirItemsAgain() throws Exception {
        js.execute(page, "initOpenClass", new String[]{"cb"});
        // recreate() destroys the screen and builds it again, so the count below holds for the
        // rebuilt instance, not the first one.
        ActivityController<OpenClassActivity> openClass = Robolectric.buildActivity(OpenClassActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, ((ListView) openClass.get().findViewById(R.id.lvreading)).getAdapter().getCount());
        openClass.pause().stop().destroy();
        // Drains the remaining started intents so that the next getNextStartedActivity returns the
        // one initReading starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }

        js.execute(page, "initReading", new String[]{"cb", READING});
        ActivityController<PrisaRex> reading = Robolectric.buildActivity(PrisaRex.class,
                shadowOf(app).getNextStartedActivity()).setup().recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((ListView) reading.get().findViewById(R.id.lvreading)).getAdapter().getCount());
        reading.pause().stop().destroy();
    }

    /** The book queued by a page and fetched by the download server, as initBookRead finds it. */
    void download(String id, String location) throws Exception {
        // Queues the book through DownloadJS with type Book, then runs the service and waits. The
        // stored file keeps its location name, as the PDF path check below shows.
        new DownloadJS().execute(page, "insertFiles", new String[]{"add", "{\"data\":["
                + Runtime.item(id, "", location, "Book") + "]}"});
        Runtime.runService();
        Runtime.await(() -> Runtime.state(id) == 3);
    }

    @Test
    public void initBookReadOpensAPdfInThePdfReader() throws Exception {
        download("5002", "b5002.pdf");
        js.execute(page, "initBookRead", new String[]{"cb", "5002"});
        MuPDFActivity reader = open(MuPDFActivity.class);
        assertEquals(DownloadInit.BOOK_PTTH + "/b5002.pdf", reader.getIntent().getData().getPath());
        assertFalse(reader.isFinishing());

        // A change to page 3 of 9 must not send addCredit(); only the reader's static changePage
        // hook reaching page 9 of 9 does.
        js.changePage(3, 9);
        assertFalse("addCredit()".equals(Runtime.lastScript(page)));
        MuPDFActivity.changePage.changePage(9, 9);
        assertEquals("addCredit()", Runtime.lastScript(page));
    }

    @Test
    public void initBookReadOpensATextBookInTheBookReader() throws Exception {
        download("5001", "b5001.txt");
        js.execute(page, "initBookRead", new String[]{"cb", "5001"});
        FBReader reader = open(FBReader.class);
        // The reader's content view is a ScrollView whose first child holds the book text.
        TextView text = (TextView) ((ScrollView) shadowOf(reader).getContentView()).getChildAt(0);
        assertTrue(text.getText().toString().startsWith("第b5001.txt页"));
    }
}
