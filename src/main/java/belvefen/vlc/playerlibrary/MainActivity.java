/*
 * An activity with no overrides and no layout of its own.
 */
package belvefen.vlc.playerlibrary;

import android.app.Activity;

public class MainActivity extends Activity {
}
