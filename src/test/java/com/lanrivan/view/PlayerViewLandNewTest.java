/*
 * Drives PlayerViewLandNew inside a Robolectric activity. Each test starts a source with
 * initPlayer, lets time pass with idle, then checks the play state, the position in ms, the play
 * button's drawable, the time labels, the strings the recorder listener left in events, and the
 * saved play history. Expected positions are the idled time less the 500 ms preparation. Asserts
 * on position allow 100 ms either way.
 */
package com.lanrivan.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.belvefen.bjce.phone.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import belvefen.dornero.playerlibrary.db.DBUtil;
import belvefen.vlc.playerlibrary.PlayerHostTest;

/**
 * PlayerViewLandNew hosted the way the course-detail activities host it: a listener, then
 * initPlayer, pause on the host's onPause, onDestroy on its onDestroy. The host's MediaPlayer plays
 * a 100 s source that takes 500 ms to prepare.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerViewLandNewTest extends PlayerHostTest {
    static final String URL = "http://media.example/course/c1.mp4";

    PlayerViewLandNew player;

    @Before
    public void setUp() {
        player = host();
    }

    @After
    public void tearDown() {
        player.onDestroy();
    }

    /**
     * Makes the view the activity's content and registers the recorder before any initPlayer call.
     * A test that needs a second view after onDestroy calls this again, and tearDown then destroys
     * that second view.
     */
    PlayerViewLandNew host() {
        PlayerViewLandNew view = new PlayerViewLandNew(newHost());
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
        player.initPlayer(URL, activity, "课程", "c1", true, 0);
    }

    @Override
    protected int time() {
        return player.getTime();
    }

    @Test
    public void startPlaysTheSourceAndShowsItsTime() {
        player.initPlayer(URL, activity, "课程", "c1", true, 0);
        idle(6000);
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.ic_pause, image(R.id.play));
        // 5500 ms is shown in whole seconds as 00:05, and the 100 s length as 01:40.
        assertEquals("00:05", text(R.id.current));
        assertEquals("01:40", text(R.id.total));
        assertEquals(5500, player.getTime(), 100);
    }

    @Test
    public void playButtonPausesAndResumes() {
        player.initPlayer(URL, activity, "课程", "c1", true, 0);
        idle(3000);
        player.findViewById(R.id.play).performClick();
        int pausedAt = player.getTime();
        idle(3000);
        assertFalse(player.isPlaying());
        assertEquals(pausedAt, player.getTime());
        assertEquals(R.drawable.ic_play, image(R.id.play));
        assertTrue(events.contains("save 3"));

        player.findViewById(R.id.play).performClick();
        idle(2000);
        assertTrue(events.contains("center 2"));
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.ic_pause, image(R.id.play));
        assertEquals(pausedAt + 2000, player.getTime(), 100);
    }

    @Test
    public void playButtonStartsASourceLoadedWithoutPlaying() {
        player.initPlayer(URL, activity, "课程", "c1", false, 0);
        // The click comes before the 500 ms preparation ends, yet the source plays once it is
        // ready: 2000 ms idled less 500 gives the 1500 expected.
        player.findViewById(R.id.play).performClick();
        idle(2000);
        assertTrue(player.isPlaying());
        assertEquals(1500, player.getTime(), 100);
    }

    @Test
    public void doubleTapResumesAPausedVideoWhereItStopped() {
        player.initPlayer(URL, activity, "课程", "c1", true, 0);
        idle(3000);
        player.pause();
        int pausedAt = player.getTime();
        // Two taps at the same point, 100 ms apart, each a down then an up 50 ms later, go
        // straight to the view with no idle between them.
        long t = SystemClock.uptimeMillis();
        for (long at : new long[]{t, t + 100}) {
            player.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 100, 100, 0));
            player.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        }
        idle(2000);
        assertTrue(player.isPlaying());
        assertEquals(pausedAt + 2000, player.getTime(), 100);
    }

    @Test
    public void historySavedOnPauseResumesTheNextStart() {
        String path = "/sdcard/download/c1.mp4";
        // 20500 ms idled less the 500 ms preparation gives the 20000 expected in the history. The
        // second view below repeats this same call.
        player.initPlayer(path, activity, "课程", "c1", true, -1, true);
        idle(20500);
        player.pause();
        player.onDestroy();
        assertEquals(20000, DBUtil.getPlayHistory(activity, "c1").position, 100);

        // 600 ms only just covers the 500 ms preparation. A start from 0 would give about 100, so
        // a position of at least 20000 means playback began from the saved point.
        player = host();
        player.initPlayer(path, activity, "课程", "c1", true, -1, true);
        idle(600);
        assertTrue(player.getTime() >= 20000);
    }

    @Test
    public void playingToTheEndSavesTheStartAndShowsTheLogo() {
        player.initPlayer(URL, activity, "课程", "c1", true, -1);
        // 102000 ms covers the 500 ms preparation plus the 100000 ms source, so the source has
        // ended before the history is read.
        idle(102000);
        assertEquals(0, DBUtil.getPlayHistory(activity, "c1").position);
        assertEquals(View.VISIBLE, visibility(R.id.logo_parent));
        assertEquals(R.drawable.ic_play, image(R.id.play));
    }

    @Test
    public void learningTimeCountsPlayingSecondsOnly() {
        player.initPlayer(URL, activity, "课程", "c1", true, 0);
        // 10 is expected after 10000 ms idled, 500 of which are preparation; the 5000 ms after
        // pause must add nothing.
        idle(10000);
        long counted = player.getLearnTime();
        assertEquals(10, counted);
        player.pause();
        idle(5000);
        assertEquals(counted, player.getLearnTime());
        player.setLearnTime(0);
        assertEquals(0, player.getLearnTime());
    }

    @Test
    public void audioPlayerErrorReachesTheHostAndStops() {
        String audio = "/sdcard/download/a1.m3u8";
        // Replaces the host's source for this path: 100000 ms long, 500 ms to prepare, and an
        // error once playback reaches 2000 ms.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(100000, 500);
        info.scheduleErrorAtOffset(2000, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), info);
        player.initPlayer(audio, activity, "音频课", "a1", true, 0, true, true);
        idle(1000);
        assertEquals(View.VISIBLE, visibility(R.id.audioRL));
        assertTrue(events.contains("playing"));
        // By now 3000 ms have passed, 2500 of them playing, so the error at 2000 ms has fired.
        idle(2000);
        assertTrue(events.contains("error"));
        assertFalse(player.isPlaying());
    }
}
