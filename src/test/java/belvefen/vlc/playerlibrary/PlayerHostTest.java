/*
 * Shared tests for a player view hosted in a bare activity; subclasses supply the view, how to
 * start the 100 s source and how to read its position. Before each test every ShadowMediaPlayer
 * gets the same media info, so idle time maps onto playback time after a 500 ms preparation. The
 * recorder listener appends each callback to events, and the helpers read visibility, text and
 * drawable ids of the view's children, advance the main looper and send a horizontal drag. A
 * subclass must call newHost before playerView is used.
 */
package belvefen.vlc.playerlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior.EMULATE;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvefen.bjce.phone.AppTest;
import com.belvefen.bjce.phone.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A player hosted the way its activities host it: a new host activity showing the view, with a
 * PlayListener that records what it hears. The host's MediaPlayer plays a 100 s source that takes
 * 500 ms to prepare. The gestures, the lock and the learning-time reports are tested here for both
 * players.
 */
public abstract class PlayerHostTest extends AppTest {

    /**
     * Filled in callback order by the recorder; tests search it for entries such as "save 31".
     */
    protected final List<String> events = new ArrayList<String>();
    protected Activity activity;

    @Before
    public void mediaSource() {
        // Every data source reports a 100000 ms duration and a 500 ms preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100000, 500));
        // Calls in a wrong state act as on a device, instead of being ignored.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> shadow.setInvalidStateBehavior(EMULATE));
    }

    /** The player under test. */
    protected abstract View playerView();

    /** Starts the 100 s source from its beginning. */
    protected abstract void play();

    /** The player's position in ms. */
    protected abstract int time();

    /**
     * Builds and resumes a bare Activity and keeps it in activity, which play implementations pass
     * to initPlayer.
     */
    protected Activity newHost() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        return activity;
    }

    /**
     * Each call makes a new listener, but all of them write to this test instance's one events
     * list.
     */
    protected PlayListener recorder() {
        return new PlayListener() {
            public void onInfo(int statu) {
            }

            public boolean onClickCenterPlayerBut(int statu) {
                events.add("center " + statu);
                return false;
            }

            public void onPlayerError() {
                events.add("error");
            }

            public void onPlayerStoped() {
                events.add("stopped");
            }

            public void onPlayerPlaying() {
                events.add("playing");
            }

            public void onPlayerPaused() {
                events.add("paused");
            }

            public void onPlayerCompleted() {
                events.add("completed");
            }

            public void onSavePlayHistory(int learnTime, int time, String id) {
                // Only learnTime is recorded, so entries read like "save 9".
                events.add("save " + learnTime);
            }

            public void onHideOverlay() {
            }

            public void onShowOverlay() {
            }
        };
    }

    protected static void idle(long ms) {
        // Runs the main looper's tasks due within the next ms milliseconds, moving its clock
        // forward by that much.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    protected int image(int id) {
        // Compares icons by the R.drawable id the ImageView's drawable was created from.
        return shadowOf(((ImageView) playerView().findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    protected String text(int id) {
        return ((TextView) playerView().findViewById(id)).getText().toString();
    }

    protected int visibility(int id) {
        return playerView().findViewById(id).getVisibility();
    }

    protected void dragRight(int pixels) {
        View player = playerView();
        long t = SystemClock.uptimeMillis();
        // All events share the down time t; the gesture starts at x = 100 and the up event is
        // stamped 1000 ms after the down.
        player.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Moves step 16 px a millisecond apart: 32 sends moves to 116 and 132, and anything under
        // 16 sends none.
        for (int x = 16; x <= pixels; x += 16) {
            player.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, 100 + x, 100, 0));
        }
        player.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100 + pixels, 100, 0));
    }

    @Test
    public void horizontalDragSeeksByItsShareOfTheLength() {
        play();
        idle(1000);
        int before = time();
        // 32 of the display's 320 px is a tenth of the 100 s length.
        dragRight(32);
        assertEquals(View.VISIBLE, visibility(R.id.forwordbackword));
        assertEquals(R.drawable.forword_img, image(R.id.iv_forwordbackword));
        idle(500);
        assertEquals(View.GONE, visibility(R.id.forwordbackword));
        // The 10000 ms seek plus the 500 ms idled after the drag, within 300 ms.
        assertEquals(before + 10500, time(), 300);
    }

    /**
     * Runs under the land resource qualifier, so landscape resources are used.
     */
    @Test
    @Config(qualifiers = "land")
    public void lockHidesTheControlsAndBlocksGestures() {
        play();
        idle(1000);
        assertEquals(View.VISIBLE, visibility(R.id.header));
        playerView().findViewById(R.id.lock).performClick();
        assertEquals(R.drawable.ic_locked, image(R.id.lock));
        assertEquals(View.GONE, visibility(R.id.header));
        assertEquals(View.GONE, visibility(R.id.bottom));
        int before = time();
        dragRight(32);
        idle(500);
        assertEquals(View.GONE, visibility(R.id.forwordbackword));
        // Under a second of plain playback has passed, so a 10 s seek would fail this.
        assertTrue(time() < before + 1000);

        // A second click unlocks; only the bottom bar is checked to come back.
        playerView().findViewById(R.id.lock).performClick();
        assertEquals(R.drawable.ic_lock, image(R.id.lock));
        assertEquals(View.VISIBLE, visibility(R.id.bottom));
    }

    @Test
    public void pastThirtySecondsEveryTickReportsTheLearningTime() {
        play();
        idle(30000);
        // At 30 s of idling, which includes the 500 ms preparation, no report has been made yet.
        assertFalse(events.toString().contains("save"));
        idle(3000);
        // Three seconds more must bring the reports for learning times 31 and 32.
        assertTrue(events.contains("save 31") && events.contains("save 32"));
    }
}
