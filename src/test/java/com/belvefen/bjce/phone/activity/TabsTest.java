package com.belvefen.bjce.phone.activity;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AdapterView;

import com.belvefen.bjce.phone.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabsTest extends ScreenTest {

	private TabPageActivity tabs;

	@Before
	public void start() throws Exception {
		AppRun.online();
		tabs = AppRun.start();
	}

	private Activity open(int radio, final int list) throws Exception {
		return open(radio, list, 0);
	}

	/** Opens a tab by its button and waits until the list holds more than min rows. */
	private Activity open(int radio, final int list, final int min) throws Exception {
		tabs.findViewById(radio).performClick();
		final Activity tab = AppRun.currentTab(tabs);
		AppRun.until(() -> ((AdapterView<?>) tab.findViewById(list)).getCount() > min);
		return tab;
	}

	@Test
	public void news() throws Exception {
		open(R.id.rb_dingtai, R.id.lv_zixun_list, 2); // the refresh header and load-more footer are rows too
	}

	@Test
	public void index() throws Exception {
		open(R.id.rb_index, R.id.GridView);
	}

	@Test
	public void courses() throws Exception {
		Activity tab = open(R.id.rb_weike, R.id.GridView);
		AppRun.until(() -> ((AdapterView<?>) tab.findViewById(R.id.GridView1)).getCount() > 0);
	}

	@Test
	public void classes() throws Exception {
		open(R.id.rb_xuanxue, R.id.ztb_lv);
	}

	@Test
	public void library() throws Exception {
		Activity tab = open(R.id.rb_e_book, R.id.shelf_list);
		AppRun.until(() -> ((AdapterView<?>) tab.findViewById(R.id.shelf_list_audiobook)).getCount() > 0
				&& ((AdapterView<?>) tab.findViewById(R.id.shelf_list_openclass)).getCount() > 0);
	}

	@Test
	public void userCentre() throws Exception {
		open(R.id.rb_personal, R.id.yd_lv_lishi);
	}
}
