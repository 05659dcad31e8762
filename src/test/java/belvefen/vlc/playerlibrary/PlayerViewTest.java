/*
 * Runs the shared host tests and PlayerView's own against a PlayerView built fresh for each test
 * by host, which makes it the new host activity's content and attaches the recording listener.
 * Each test calls initPlayer with a source, title, id, autoplay flag and start position, then
 * advances the main looper so preparation and playback run. They cover autoplay and the waiting
 * logo, pausing and resuming, replacing the playing episode, stored play history, completion,
 * learning time, player errors, and audio sources checked through LibVLC.
 */
package belvefen.vlc.playerlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;

import com.daldeno.playerlibrary.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import belvefen.dornero.playerlibrary.db.DBUtil;
import belvefen.dornero.playerlibrary.db.PlayHistory;

import java.io.IOException;

import org.videolan.libvlc.LibVLC;

/**
 * PlayerView hosted the way OpenClassActivity hosts it: a listener, then initPlayer, pause on the
 * host's onPause, stop and onDestroy on its onDestroy. The host's MediaPlayer plays a 100 s source
 * that takes 500 ms to prepare.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerViewTest extends PlayerHostTest {
    /**
     * Tests that register errors or media info for the default source do so under this exact
     * string.
     */
    static final String URL = "http://media.example/course/d1.mp4";

    PlayerView player;

    @Before
    public void setUp() {
        player = host();
    }

    /**
     * Can be called again mid-test to reopen the screen; it replaces activity with a new host.
     */
    PlayerView host() {
        PlayerView view = new PlayerView(newHost());
        activity.setContentView(view);
        view.setPlayerListener(recorder());
        return view;
    }

    @Override
    protected View playerView() {
        return player;
    }

    @Override
    protected void play() {
        // Autoplay on and start position 0.
        player.initPlayer(URL, activity, "第一集", "d1", true, 0);
    }

    @Override
    protected int time() {
        return player.getTime();
    }

    @Test
    public void startPlaysTheSourceAndShowsItsTime() {
        player.initPlayer(URL, activity, "第一集", "d1", true, 0);
        // 6600 ms covers the 500 ms preparation and several seconds of playback.
        idle(6600);
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.ic_pause, image(R.id.play));
        assertEquals(View.GONE, visibility(R.id.logo_parent));
        assertEquals("0:05", text(R.id.current_time));
        // 1:40 is the 100000 ms length written as m:ss.
        assertEquals("1:40", text(R.id.all_time));
    }

    @Test
    public void anotherEpisodeReplacesThePlayingOne() {
        player.initPlayer(URL, activity, "第一集", "d1", true, 0);
        idle(3000);
        player.initPlayer("http://media.example/course/d2.mp4", activity, "第二集", "d2", true, 0);
        idle(2000);
        assertTrue(player.isPlaying());
        // 2000 ms after switching, less the 500 ms preparation, leaves 1500 ms of d2, so d1's
        // position isn't carried over.
        assertEquals(1500, player.getTime(), 100);
        assertEquals("第二集", text(R.id.video_name));
    }

    @Test
    public void withoutAutoplayTheLogoWaitsAndPlayFirstStarts() {
        // Autoplay off: nothing plays until play_first is clicked.
        player.initPlayer(URL, activity, "第一集", "d1", false, 0);
        idle(1000);
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, visibility(R.id.logo_parent));
        player.findViewById(R.id.play_first).performClick();
        idle(1000);
        assertTrue(player.isPlaying());
    }

    @Test
    public void playButtonPausesAndResumes() {
        player.initPlayer(URL, activity, "第一集", "d1", true, 0);
        idle(3000);
        player.findViewById(R.id.play).performClick();
        int pausedAt = player.getTime();
        idle(3000);
        assertFalse(player.isPlaying());
        assertEquals(pausedAt, player.getTime());
        assertEquals(R.drawable.ic_play, image(R.id.play));
        // 3 s of idling, less 500 ms preparation, is 2.5 s of playback, reported as learning time
        // 2.
        assertTrue(events.contains("save 2"));

        player.findViewById(R.id.play).performClick();
        idle(2000);
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.ic_pause, image(R.id.play));
        // Needs the full 2000 ms of playback after resuming, so no new 500 ms preparation may come
        // first.
        assertTrue(player.getTime() >= pausedAt + 2000);
    }

    @Test
    public void historySavedOnPauseResumesTheNextStart() {
        // With -1, as the second start below shows, a stored position is resumed; d1 has none yet.
        player.initPlayer(URL, activity, "第一集", "d1", true, -1);
        idle(20500);
        player.pause();
        player.stop();
        player.onDestroy();
        // 20500 ms idled minus the 500 ms preparation gives exactly 20000.
        assertEquals(20000, DBUtil.getPlayHistory(activity, "d1").position);

        // A new host and view; only the stored history carries the position across.
        player = host();
        player.initPlayer(URL, activity, "第一集", "d1", true, -1);
        idle(600);
        // 600 ms covers the preparation, so being at 20000 or later means the start resumed the
        // saved position.
        assertTrue(player.getTime() >= 20000);
    }

    @Test
    public void playingToTheEndSavesTheStartAndShowsTheLogo() {
        player.initPlayer(URL, activity, "第一集", "d1", true, -1);
        // 101000 ms passes the 500 ms preparation and the whole 100 s length.
        idle(101000);
        // A finished source stores position 0, so the next start begins at the start.
        assertEquals(0, DBUtil.getPlayHistory(activity, "d1").position);
        assertEquals(View.VISIBLE, visibility(R.id.logo_parent));
        assertEquals(R.drawable.ic_play, image(R.id.play));
        assertTrue(events.contains("completed"));
    }

    @Test
    public void learningTimeCountsPlayingSecondsOnly() {
        player.initPlayer(URL, activity, "第一集", "d1", true, 0);
        idle(10000);
        // 10000 ms minus 500 ms preparation is 9.5 s of playback, counted as 9 whole seconds.
        assertEquals(9, player.getLearnTime());
        player.pause();
        idle(5000);
        // Time spent paused adds nothing.
        assertEquals(9, player.getLearnTime());
        player.setLearnTime(0);
        assertEquals(0, player.getLearnTime());
    }

    @Test
    public void playerErrorShowsTheStoppedState() {
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(100000, 500);
        // The error fires at playback offset 2000 ms, about 2500 ms into the 4000 ms idled.
        info.scheduleErrorAtOffset(2000, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), info);
        player.initPlayer(URL, activity, "第一集", "d1", true, 0);
        idle(4000);
        assertTrue(events.contains("error"));
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.ic_play, image(R.id.play));
        // The loading indicator must be hidden after the error.
        assertEquals(View.GONE, visibility(R.id.loading));
    }

    @Test
    public void httpAudioPlaysThroughTheLibVlcPath() {
        player.initPlayer("http://media.example/course/a1.mp3", activity, "音频", "a1", true, 0);
        idle(3000);
        assertEquals(View.VISIBLE, visibility(R.id.audioRL));
        assertTrue(player.isPlaying());
        assertTrue(events.contains("playing"));
        assertTrue(player.getTime() >= 2000);
    }

    @Test
    public void aSourceThatCannotBeOpenedReportsAnError() {
        String missing = "/sdcard/course/missing.mp4";
        // Setting this path as the data source throws IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(missing), new IOException("no such file"));
        // This start uses the overload with a seventh flag.
        player.initPlayer(missing, activity, "第一集", "d1", true, 0, true);
        idle(1000);
        assertTrue(events.contains("error"));
        assertEquals(View.VISIBLE, visibility(R.id.logo_parent));
        assertEquals(R.drawable.ic_play, image(R.id.play));
    }

    @Test
    public void afterAPlayerErrorThePlayButtonStartsAgain() {
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(100000, 500);
        info.scheduleErrorAtOffset(2000, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), info);
        player.initPlayer(URL, activity, "第一集", "d1", true, 0);
        idle(4000);
        // After the error one click on play must get the source playing again within 1 s.
        player.findViewById(R.id.play).performClick();
        idle(1000);
        assertTrue(player.isPlaying());
    }

    @Test
    public void anAudioItemStopsTheVideoAndAVideoItemHidesTheAudioPanel() {
        player.initPlayer(URL, activity, "第一集", "d1", true, 0);
        idle(3000);
        // Kept so its state can be checked after the switch.
        MediaPlayer video = player.mediaPlayer;
        player.initPlayer("http://media.example/course/a1.mp3", activity, "音频", "a1", true, 0);
        idle(3000);
        // END is a MediaPlayer's state after release, so switching to audio released the video
        // player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(video).getState());
        assertTrue(player.isPlaying());

        player.initPlayer(URL, activity, "第一集", "d1", true, 0);
        idle(1000);
        assertEquals(View.GONE, visibility(R.id.audioRL));
        assertTrue(player.isPlaying());
    }

    @Test
    public void destroyStopsTheAudio() {
        player.initPlayer("http://media.example/course/a1.mp3", activity, "音频", "a1", true, 0);
        idle(3000);
        player.onDestroy();
        idle(1000);
        // The audio path is checked on LibVLC's shared instance, not on a MediaPlayer.
        assertFalse(LibVLC.getExistingInstance().isPlaying());
    }

    @Test
    public void replayFromTheStartLeavesTheStoredPosition() {
        // d1 has a stored position of 20000 before the start, so -1 resumes there.
        DBUtil.createOrUpdate(activity, new PlayHistory("d1", URL, 20000));
        player.initPlayer(URL, activity, "第一集", "d1", true, -1);
        idle(600);
        assertTrue(player.getTime() >= 20000);
        player.replay();
        idle(1600);
        // 1600 ms less a 500 ms preparation is about 1100 ms, inside the 1000 ± 300 window.
        assertEquals(1000, player.getTime(), 300);
    }
}
