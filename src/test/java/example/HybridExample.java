/*
 * Runs the hybrid pages' plug-in calls in Robolectric and prints each step. call hands an action
 * and its string arguments to PlayerJS, DownloadJS or BookJS on the main page's webview, then logs
 * what came back and any new page script. screen then picks up and builds the activity that the
 * call started. downloaded waits for an item's download to finish. run uses them in one order: the
 * course detail and its video, a local video, a resource file and the download manager, then the
 * book screens.
 */
package example;

import com.belvefen.bjce.phone.AppTest;

import static com.application.Runtime.arg;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;

import com.application.Runtime;
import com.belronor.activity.CourseDetail3Activity;
import com.belronor.js.PlayerJS;
import com.belvefen.bjce.phone.R;
import com.book.util.BookJS;
import com.download.js.DownloadJS;

import io.dcloud.common.DHInterface.IWebview;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;

/**
 * The web runtime's part, and no more: under the host, the main page's calls of the plug-ins
 * PlayerJS, DownloadJS and BookJS with the actions and arguments pages send, printing what comes
 * back and which screen opened. Run: mvn -q test -Dtest=HybridExample
 */
@RunWith(RobolectricTestRunner.class)
public class HybridExample extends AppTest {
    /**
     * main and page are set at the start of run. lastScript keeps the page script seen by the
     * previous call, so an unchanged script is not printed twice.
     */
    Activity main;
    IWebview page;
    String lastScript;

    void say(String what) {
        System.out.println("[example] " + what);
    }

    /**
     * Takes the next start request from the application first and only then from main. It builds
     * that activity from the same intent through setup, so the activity runs its lifecycle up to
     * resumed.
     */
    Activity screen() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (started == null) {
            started = shadowOf(main).getNextStartedActivity();
        }
        say("  screen opened: " + started.getComponent().getShortClassName());
        try {
            return Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                    .asSubclass(Activity.class), started).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Any plugin that is neither PlayerJS nor DownloadJS is cast to BookJS. The page script is
     * read after the call and printed only if it differs from the last one.
     */
    String call(Object plugin, String action, String... args) {
        String back = plugin instanceof PlayerJS ? ((PlayerJS) plugin).execute(page, action, args)
                : plugin instanceof DownloadJS ? ((DownloadJS) plugin).execute(page, action, args)
                : ((BookJS) plugin).execute(page, action, args);
        String script = Runtime.lastScript(page);
        say(plugin.getClass().getSimpleName() + "." + action + " returned " + back
                + (script == null || script.equals(lastScript) ? "" : ", page script: " + script));
        lastScript = script;
        return back;
    }

    void downloaded(String id) throws Exception {
        Runtime.runService();
        Runtime.await(() -> Runtime.state(id) == 3);
        say("  download server finished " + id);
    }

    @Test
    public void run() throws Exception {
        // Every source the shadow MediaPlayer gets reports 60 s long and 100 ms to prepare, so any
        // screen's player can start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 100));
        // Makes Settings.canDrawOverlays return true for the screens that check it.
        ShadowSettings.setCanDrawOverlays(true);
        Runtime.servers();
        Runtime.network(ConnectivityManager.TYPE_WIFI);
        main = Runtime.entry();
        page = Runtime.page(main, Runtime.MAIN);
        PlayerJS player = new PlayerJS();
        DownloadJS download = new DownloadJS();
        BookJS book = new BookJS();

        call(player, "linkwebview", "");
        call(player, "intentdetails", arg("{'userId':'u1','courseId':'C8001','resourceId':'8001','courseName':'党的历史与经验','image':'','classId':'k1'}"));
        screen();
        // Sent straight to the course screen's static webview rather than through call, so nothing
        // is printed for it. The one second idled below is well past the 100 ms preparation.
        player.execute(CourseDetail3Activity.webView, "openVideo", new String[]{arg("{'url':'http://media.example/c8001.mp4',"
                + "'courseAUDIO':'','videoStartTime':'0','resourceId':'8001','courseId':'C8001','classId':'k1'}")});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        say("  course page asked for its video; playing: " + CourseDetail3Activity.playerView.isPlaying());

        call(download, "insertFiles", "add", "{\"data\":[" + Runtime.item("k1_C8001_u1", "C8001", "c8001.mp4", "Mp4") + "]}");
        downloaded("k1_C8001_u1");
        call(player, "playLocalVideo", arg("{'userId':'u1','courseId':'C8001','title':'党的历史与经验','unitId':'k1_C8001_u1'}"));
        screen();

        call(download, "insertFile", "one", arg("{'file_id':'r9001','file_parentId':'','file_parent_name':'',"
                + "'file_parent_image':'','file_name':'行政法讲义','file_type':'Resources','file_size':20480,"
                + "'file_timelong':'','file_path':'http://learning.example/upload/resources/r9001.pdf',"
                + "'file_format':'pdf','resourceDesc':'','resourceType':'1','userId':'u1'}"));
        downloaded("r9001");
        call(download, "selectDowFinish", "n");
        // The second video is inserted but waited on only after the manager screen is built, so
        // the printed row count is taken before its download is awaited.
        call(download, "insertFiles", "add", "{\"data\":[" + Runtime.item("k1_C8002_u1", "C8002", "c8002.mp4", "Mp4") + "]}");
        call(download, "intentJump", "j");
        ListView rows = screen().findViewById(R.id.lv_dowlist);
        say("  downloads in the manager: " + rows.getAdapter().getCount());
        downloaded("k1_C8002_u1");
        // Opens the resource downloaded as r9001 above, with the same file fields plus image_path
        // and url.
        call(download, "intentResources", "r", arg("{'file_id':'r9001','file_parentId':'','file_parent_name':'',"
                + "'file_parent_image':'','file_name':'行政法讲义','file_type':'Resources','file_size':20480,"
                + "'file_timelong':'','file_path':'http://learning.example/upload/resources/r9001.pdf',"
                + "'file_format':'pdf','image_path':'','url':'','resourceDesc':'','resourceType':'1','userId':'u1'}"));
        screen();

        call(book, "initOpenClass", "cb");
        screen();
        call(book, "initReading", "cb", "{\"data\":{\"userId\":\"u1\",\"data\":{\"resourceId\":\"6001\","
                + "\"title\":\"红岩（有声书）\",\"imgUrl\":\"\",\"description\":\"\",\"childAudioCount\":\"1\","
                + "\"contributeList\":[],\"childAudioList\":[{\"resourceId\":\"60011\",\"title\":\"第一章\","
                + "\"location\":\"a6001_01.mp3\"}]}}}");
        screen();
        // Book 5002 has an empty course id and is downloaded before initBookRead asks for it by
        // id.
        call(download, "insertFiles", "add", "{\"data\":[" + Runtime.item("5002", "", "b5002.pdf", "Book") + "]}");
        downloaded("5002");
        call(book, "initBookRead", "cb", "5002");
        screen();
        Runtime.end();
    }
}
