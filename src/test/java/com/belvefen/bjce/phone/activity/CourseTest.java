package com.belvefen.bjce.phone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.belvefen.bjce.phone.R;
import com.belvefen.bjce.phone.comm.Constant;
import com.belvefen.bjce.phone.db.DbHelper;
import com.belvefen.bjce.phone.po.RecordDownload;
import com.belvefen.bjce.phone.service.Download;
import com.belvefen.bjce.phone.util.ActivityUtils;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CourseTest {

	private TabPageActivity tabs;

	@Before
	public void start() throws Exception {
		AppRun.online();
		tabs = AppRun.start();
	}

	@Test
	public void courseScreenOpensFromTheIndexAndDownloadsTheVideo() throws Exception {
		tabs.findViewById(R.id.rb_index).performClick();
		Activity index = AppRun.currentTab(tabs);
		final GridView grid = (GridView) index.findViewById(R.id.GridView);
		AppRun.until(() -> grid.getCount() > 0);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_weike).performClick();
		final WeikeInfoWKActivity course = AppRun.next(WeikeInfoWKActivity.class);
		assertTrue(ActivityUtils.isFromWKInfo);
		AppRun.until(() -> AppRun.texts(course).contains("主讲"));
		System.out.println("COURSE " + AppRun.texts(course));

		course.findViewById(R.id.wk_tv_5).performClick();
		AppRun.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
		Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(Download.class.getName(), download.getComponent().getClassName());
		final File video = new File(Constant.PATH, download.getStringExtra("uri"));
		Robolectric.buildService(Download.class, download).create().startCommand(0, 1);
		final DbHelper<RecordDownload> db = new DbHelper<RecordDownload>();
		AppRun.until(() -> "0".equals(db.query(RecordDownload.class, "resourceID",
				download.getStringExtra("resourceId")).getDownState()));
		System.out.println("VIDEO " + video + " " + video.length());
	}
}
