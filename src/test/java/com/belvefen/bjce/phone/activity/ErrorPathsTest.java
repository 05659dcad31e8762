/*
 * Robolectric tests of what the app does with the network cut. A start with a stored account
 * reaches the tabs without storing a user row. The personal tab shows the no-network toast and
 * stays on the index tab. The courses grid stays empty and shows the same toast. A video download
 * leaves no partial file behind. Each test first runs noNetwork and, through ScreenTest, ends by
 * closing the screens it opened.
 */
package com.belvefen.bjce.phone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Handler;

import com.belvefen.bjce.phone.R;
import com.belvefen.bjce.phone.db.DbHelper;
import com.belvefen.bjce.phone.po.UserInfo;
import com.belvefen.bjce.phone.util.FtpUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ErrorPathsTest extends ScreenTest {

	@Before
	public void noNetwork() {
		// The pair ends with the network switched off, so every test in this class starts offline.
		AppRun.online();
		AppRun.offline();
	}

	@Test
	public void startWithoutNetworkOpensTheTabsWithoutLoggingIn() throws Exception {
		AppRun.loggedIn("1001", "student", "王小明");
		AppRun.build(SkipActivity.class, new Intent());
		AppRun.next(TabPageActivity.class);
		// Offline, the stored login is not replayed against the server, so no UserInfo row exists
		// for the account and query returns null.
		assertNull(new DbHelper<UserInfo>().query(UserInfo.class, "loginId", "student"));
	}

	@Test
	public void personalTabWithoutAccountOrNetworkSaysSo() throws Exception {
		TabPageActivity tabs = AppRun.build(TabPageActivity.class, new Intent());
		tabs.findViewById(R.id.rb_personal).performClick();
		assertEquals(tabs.getString(R.string.toast_no_net), ShadowToast.getTextOfLatestToast());
		assertEquals("INDEX", tabs.getTabHost().getCurrentTabTag());
	}

	@Test
	public void coursesWithoutNetworkShowOnlyDownloadedOnesAndSaySo() throws Exception {
		TabPageActivity tabs = AppRun.build(TabPageActivity.class, new Intent());
		tabs.findViewById(R.id.rb_weike).performClick();
		android.app.Activity courses = AppRun.currentTab(tabs);
		assertEquals(tabs.getString(R.string.toast_no_net), ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((android.widget.AdapterView<?>) courses.findViewById(R.id.GridView)).getCount());
	}

	@Test
	public void videoDownloadCutOffByTheNetworkLeavesNoPartialFile() throws Exception {
		// A 1024-byte file with the video's name sits where a cut-off download would be;
		// downloadSingle2 with no network has to remove it.
		File partial = new File(RuntimeEnvironment.getApplication().getFilesDir(), "c8001.mp4");
		Files.write(partial.toPath(), new byte[1024]);
		new FtpUtil(RuntimeEnvironment.getApplication()).downloadSingle2("c8001.mp4", new Handler(), "8001");
		assertFalse(partial.exists());
	}
}
