/*
 * Tests of start-up and login with the network on. A first run goes from the skip screen through
 * the tips to the index tab. A stored account is logged in at start and fills the preferences and
 * the user row. The login screen stays open after a wrong password, and with the right one opens
 * the tab named in its Tag extra. The two login tests read the password column through
 * storedPassword and expect it to be empty.
 */
package com.belvefen.bjce.phone.activity;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.belvefen.bjce.phone.R;
import com.belvefen.bjce.phone.db.DbHelper;
import com.belvefen.bjce.phone.db.SQLiteHelperOrm;
import com.belvefen.bjce.phone.po.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest extends ScreenTest {

	/** The password column of the stored user row. */
	private static String storedPassword() throws Exception {
		// A raw query reads the column straight from the table, so the check sees the stored value
		// rather than what the UserInfo entity returns.
		return new SQLiteHelperOrm().getDao(UserInfo.class)
				.queryRaw("select password from userinfo where loginId = ?", "student").getFirstResult()[0];
	}

	@Before
	public void online() {
		AppRun.online();
	}

	@Test
	public void firstRunShowsTheTipsThenTheTabs() throws Exception {
		AppRun.build(SkipActivity.class, new Intent());
		TishiActivity tips = AppRun.next(TishiActivity.class);
		// The first click goes to the content frame itself and the second to its first child,
		// which leads on to the tabs.
		tips.findViewById(android.R.id.content).performClick();
		((android.view.ViewGroup) tips.findViewById(android.R.id.content)).getChildAt(0).performClick();
		TabPageActivity tabs = AppRun.next(TabPageActivity.class);
		assertEquals("INDEX", tabs.getTabHost().getCurrentTabTag());
	}

	@Test
	public void startLogsInWithTheStoredAccount() throws Exception {
		// The stored account has an empty name, so the name found in the preferences afterwards
		// must come from the login at start.
		AppRun.loggedIn("1001", "student", "");
		AppRun.build(SkipActivity.class, new Intent());
		TabPageActivity tabs = AppRun.next(TabPageActivity.class);
		assertEquals("王小明", tabs.getSharedPreferences("userInfo", 0).getString("userName", ""));
		assertEquals("组织部", new DbHelper<UserInfo>().query(UserInfo.class, "loginId", "student").getDepName());
		assertEquals("", storedPassword());
	}

	@Test
	public void loginOpensTheAskedTabAndAWrongPasswordStays() throws Exception {
		LoginActivity login = AppRun.build(LoginActivity.class, new Intent().putExtra("Tag", "PERSINAL"));
		((EditText) login.findViewById(R.id.et_loginId)).setText("student");
		((EditText) login.findViewById(R.id.et_password)).setText("wrong");
		login.findViewById(R.id.btn_dl).performClick();
		// Any toast means the wrong password has been answered; after it the login screen must
		// still be open.
		AppRun.until(() -> ShadowToast.getLatestToast() != null);
		assertTrue(!login.isFinishing());

		((EditText) login.findViewById(R.id.et_password)).setText("123456");
		login.findViewById(R.id.btn_dl).performClick();
		TabPageActivity tabs = AppRun.next(TabPageActivity.class);
		// The tag passed in the login intent becomes the tab host's current tab.
		assertEquals("PERSINAL", tabs.getTabHost().getCurrentTabTag());
		assertTrue(AppRun.currentTab(tabs) instanceof TabUserCentreActivity);
		assertEquals("", storedPassword());
	}
}
