/*
 * Checks that the rate picked in PlayerViewLand's rate list reaches the MediaPlayer, and that a
 * rate picked while paused takes effect on play. RateShadow replaces ShadowMediaPlayer for this
 * class and stores the speed from the last setPlaybackParams call, which the test reads back
 * through Shadow.extract on the view's mediaPlayer.
 */
package belvefen.vlc.playerlibrary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Looper;
import android.widget.ListView;

import com.belvefen.bjce.phone.AppTest;
import com.daldeno.playerlibrary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/** PlayerViewLand on a host activity, with a 100 s source: the rate picked from its list is the rate it plays at. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerViewLandTest.RateShadow.class)
public class PlayerViewLandTest extends AppTest {

    /** The host's player, which also keeps the speed it was last given. */
    @Implements(MediaPlayer.class)
    public static class RateShadow extends ShadowMediaPlayer {
        /**
         * 1 is normal speed; it stays so until setPlaybackParams is called.
         */
        float speed = 1f;

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            // Keeps only the speed and drops the other PlaybackParams fields.
            speed = params.getSpeed();
        }
    }

    @Test
    public void pickedRateIsPlayedAndKeptAfterAPause() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100000, 500));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerViewLand player = new PlayerViewLand(activity);
        activity.setContentView(player);
        player.initPlayer("http://media.example/course/d1.mp4", activity, "第一集", "d1", true, 0);
        // One second lets the 500 ms preparation finish before the list is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        ListView rates = (ListView) player.findViewById(R.id.rateList);

        // By the assertions, position 1 of the list stands for 1.2 and position 2 for 1.3.
        rates.performItemClick(null, 1, 1);
        RateShadow shadow = Shadow.extract(player.mediaPlayer);
        assertEquals(1.2f, shadow.speed, 0);

        // A rate picked while paused must still be applied once play resumes.
        player.pause();
        rates.performItemClick(null, 2, 2);
        player.play();
        assertEquals(1.3f, shadow.speed, 0);
    }
}
