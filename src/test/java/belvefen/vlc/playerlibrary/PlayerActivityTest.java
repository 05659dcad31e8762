/*
 * Starts PlayerActivity from an intent carrying url and id extras. With a url the activity shows a
 * PlayerView with its logo overlay visible, and a Back key press clears the view's mediaPlayer.
 * Without a url it shows an error toast, has no player view, and still takes Back and the pause,
 * stop and destroy lifecycle without throwing.
 */
package belvefen.vlc.playerlibrary;

import com.belvefen.bjce.phone.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.daldeno.playerlibrary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * PlayerActivity opens its full-screen PlayerView waiting on the logo, and Back releases its player.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest extends AppTest {

    @Test
    public void opensThePlayerOnItsLogoAndBackReleasesIt() {
        Intent intent = new Intent().putExtra("url", "http://media.example/course/d1.mp4").putExtra("id", "v1");
        // setup runs create, start and resume, so the player exists before the assertions.
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        PlayerView player = (PlayerView) activity.findViewById(R.id.pv_video);
        assertEquals(View.VISIBLE, player.findViewById(R.id.logo_parent).getVisibility());
        // The intent gives no title extra; the title is expected to read the literal "name".
        assertEquals("name", ((TextView) player.findViewById(R.id.video_name)).getText().toString());

        assertNotNull(player.mediaPlayer);
        // Only the key-down event is sent; releasing the player must happen on that alone.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(player.mediaPlayer);
    }

    @Test
    public void withoutAUrlItSaysSoAndOpensNoPlayer() {
        ActivityController<PlayerActivity> controller =
                Robolectric.buildActivity(PlayerActivity.class, new Intent().putExtra("id", "v1")).setup();
        assertEquals("error:no url in intent!", ShadowToast.getTextOfLatestToast());
        assertNull(controller.get().findViewById(R.id.pv_video));
        // Back without a player must not throw; the lifecycle calls after it check the same.
        controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        controller.pause().stop().destroy();
    }
}
