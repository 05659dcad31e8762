package com.lanrivan.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.view.View;

import com.belvefen.bjce.phone.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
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

    @Test
    public void startPlaysTheSourceAndShowsItsTime() {
        player.initPlayer(URL, activity, "课程", "c1", true, 0);
        idle(6000);
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.ic_pause, image(R.id.play));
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
    public void horizontalDragSeeksByItsShareOfTheLength() {
        player.initPlayer(URL, activity, "课程", "c1", true, 0);
        idle(1000);
        int before = player.getTime();
        // 32 of the display's 320 px is a tenth of the 100 s length.
        dragRight(32);
        assertEquals(View.VISIBLE, visibility(R.id.forwordbackword));
        assertEquals(R.drawable.forword_img, image(R.id.iv_forwordbackword));
        idle(500);
        assertEquals(View.GONE, visibility(R.id.forwordbackword));
        assertEquals(before + 10500, player.getTime(), 300);
    }

    @Test
    @Config(qualifiers = "land")
    public void lockHidesTheControlsAndBlocksGestures() {
        player.initPlayer(URL, activity, "课程", "c1", true, 0);
        idle(1000);
        assertEquals(View.VISIBLE, visibility(R.id.header));
        player.findViewById(R.id.lock).performClick();
        assertEquals(R.drawable.ic_locked, image(R.id.lock));
        assertEquals(View.GONE, visibility(R.id.header));
        assertEquals(View.GONE, visibility(R.id.bottom));
        int before = player.getTime();
        dragRight(32);
        idle(500);
        assertEquals(View.GONE, visibility(R.id.forwordbackword));
        assertTrue(player.getTime() < before + 1000);

        player.findViewById(R.id.lock).performClick();
        assertEquals(R.drawable.ic_lock, image(R.id.lock));
        assertEquals(View.VISIBLE, visibility(R.id.bottom));
    }

    @Test
    public void historySavedOnPauseResumesTheNextStart() {
        String path = "/sdcard/download/c1.mp4";
        player.initPlayer(path, activity, "课程", "c1", true, -1, true);
        idle(20500);
        player.pause();
        player.onDestroy();
        assertEquals(20000, DBUtil.getPlayHistory(activity, "c1").position, 100);

        player = host();
        player.initPlayer(path, activity, "课程", "c1", true, -1, true);
        idle(600);
        assertTrue(player.getTime() >= 20000);
    }

    @Test
    public void playingToTheEndSavesTheStartAndShowsTheLogo() {
        player.initPlayer(URL, activity, "课程", "c1", true, -1);
        idle(102000);
        assertEquals(0, DBUtil.getPlayHistory(activity, "c1").position);
        assertEquals(View.VISIBLE, visibility(R.id.logo_parent));
        assertEquals(R.drawable.ic_play, image(R.id.play));
    }

    @Test
    public void learningTimeCountsPlayingSecondsOnly() {
        player.initPlayer(URL, activity, "课程", "c1", true, 0);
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
    public void pastThirtySecondsEveryTickReportsTheLearningTime() {
        player.initPlayer(URL, activity, "课程", "c1", true, 0);
        idle(30000);
        assertFalse(events.toString().contains("save"));
        idle(3000);
        assertTrue(events.contains("save 31") && events.contains("save 32"));
    }

    @Test
    public void audioPlayerErrorReachesTheHostAndStops() {
        String audio = "/sdcard/download/a1.m3u8";
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(100000, 500);
        info.scheduleErrorAtOffset(2000, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), info);
        player.initPlayer(audio, activity, "音频课", "a1", true, 0, true, true);
        idle(1000);
        assertEquals(View.VISIBLE, visibility(R.id.audioRL));
        assertTrue(events.contains("playing"));
        idle(2000);
        assertTrue(events.contains("error"));
        assertFalse(player.isPlaying());
    }
}
