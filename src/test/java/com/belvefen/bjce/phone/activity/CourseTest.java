/*
 * Drives the app from its launch screen through the index tab to a course screen, then into
 * downloads and study-record upload, with the network and storage that AppRun.online sets up. Each
 * test starts logged in as user 1001 on the tab screen. Work that the app does on its own threads
 * is awaited with AppRun.until, which runs the main looper between polls. Started services are not
 * run by Robolectric, so tests build Download from the captured intent and run its start command
 * themselves. Every VideoView in these tests reports a length through the shadow declared here.
 */
package com.belvefen.bjce.phone.activity;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import com.belvefen.bjce.phone.R;
import com.belvefen.bjce.phone.comm.Constant;
import com.belvefen.bjce.phone.db.DbHelper;
import com.belvefen.bjce.phone.po.CourseInfo;
import com.belvefen.bjce.phone.po.RecordDownload;
import com.belvefen.bjce.phone.po.RecordReturn;
import com.belvefen.bjce.phone.service.Download;
import com.belvefen.bjce.phone.util.ActivityUtils;
import com.belvefen.bjce.phone.util.WebDataUtil;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/**
 * Applies the VideoView shadow to every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CourseTest.ShadowPlayingVideoView.class)
public class CourseTest extends ScreenTest {

	/** The host's VideoView plays at once with no length; a device's knows the length once it plays. */
	@Implements(VideoView.class)
	public static class ShadowPlayingVideoView extends ShadowVideoView {
		@Implementation
		protected int getDuration() {
			// Reports 600000 ms, ten minutes, so code that reads the video's length gets a nonzero
			// value.
			return 600000;
		}
	}

	private TabPageActivity tabs;

	@Before
	public void start() throws Exception {
		// Must come before start, which builds the launcher that logs in over the network set up
		// here.
		AppRun.online();
		tabs = AppRun.start();
	}

	/** Opens the first new course of the index tab and waits for its details. */
	private WeikeInfoWKActivity openCourse() throws Exception {
		tabs.findViewById(R.id.rb_index).performClick();
		Activity index = AppRun.currentTab(tabs);
		return openCourse(index);
	}

	private WeikeInfoWKActivity openCourse(Activity index) throws Exception {
		final GridView grid = (GridView) index.findViewById(R.id.GridView);
		// The grid fills only after the course list arrives from the server on another thread.
		AppRun.until(() -> grid.getCount() > 0);
		// The item at position 0 is built from the adapter, and its image is clicked to open the
		// course.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_weike).performClick();
		final WeikeInfoWKActivity course = AppRun.next(WeikeInfoWKActivity.class);
		// Waits until the course screen's text contains the label that appears once its details
		// have loaded.
		AppRun.until(() -> AppRun.texts(course).contains("主讲人"));
		return course;
	}

	/** The service intent the app started last, checked to be the Download service. */
	private static Intent downloadIntent() throws Exception {
		// Peeks before taking the intent, so the wait does not remove it from the shadow.
		AppRun.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
		Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(Download.class.getName(), download.getComponent().getClassName());
		return download;
	}

	@Test
	public void courseScreenOpensFromTheIndexAndDownloadsTheVideo() throws Exception {
		tabs.findViewById(R.id.rb_index).performClick();
		Activity index = AppRun.currentTab(tabs);
		WeikeInfoWKActivity course = openCourse(index);
		// Opening from the index sets this static flag.
		assertTrue(ActivityUtils.isFromWKInfo);
		course.findViewById(R.id.wk_tv_5).performClick();
		final Intent download = downloadIntent();
		// The video is saved under Constant.PATH at the relative path that the uri extra gives.
		final File video = new File(Constant.PATH, download.getStringExtra("uri"));
		// Started services are only recorded, so the test runs the start command itself.
		Robolectric.buildService(Download.class, download).create().startCommand(0, 1);
		final DbHelper<RecordDownload> db = new DbHelper<RecordDownload>();
		// Waits until the download record's state reads "0", then compares the file size with the
		// size stored for the course.
		AppRun.until(() -> "0".equals(db.query(RecordDownload.class, "resourceID",
				download.getStringExtra("resourceId")).getDownState()));
		assertEquals(new DbHelper<CourseInfo>().query(CourseInfo.class, "resourceId",
				download.getStringExtra("resourceId")).getVideoSize(), video.length());

		// Opened again from the same index screen, the course finds the finished download.
		WeikeInfoWKActivity again = openCourse(index); // found again: plays the local file
		assertEquals("已下载", ((TextView) again.findViewById(R.id.wk_tv_5)).getText().toString());
		assertEquals(video.getPath(), shadowOf((VideoView) again.findViewById(R.id.wk_video)).getVideoPath());
	}

	@Test
	public void studyRecordsAreUploadedOnReturnFromTheCourseScreen() throws Exception {
		final DbHelper<RecordReturn> records = new DbHelper<RecordReturn>();
		// A leftover record of 1800 s that is stored before the index screen returns.
		RecordReturn pending = new RecordReturn();
		pending.setId(1);
		pending.setCourseID("C8005");
		pending.setStudentID("1001");
		pending.setStudyBeginTimeStr("2026-12-15 09:00:00");
		pending.setStudyEndTimeStr("2026-12-15 09:30:00");
		pending.setPlayTime("1800000");
		pending.setPlayLength("1800");
		pending.setStudyway("1");
		records.createOrUpdate(pending);
		tabs.findViewById(R.id.rb_index).performClick();
		ActivityController<? extends Activity> index = AppRun.currentTabController(tabs);
		// Returning to the index with no course screen open must leave the record in place. The
		// one-second wall-clock wait gives any upload time to run.
		index.pause().stop().restart().resume();
		long settle = System.currentTimeMillis() + 1000;
		AppRun.until(() -> System.currentTimeMillis() > settle);
		assertEquals(1, records.queryForAll(RecordReturn.class).size()); // kept: no course screen was open
		// Paused and stopped, as opening a course over the index would do.
		index.pause().stop();
		WeikeInfoWKActivity course = openCourse(index.get());
		((VideoView) course.findViewById(R.id.wk_video)).seekTo(95000); // played to 01:35
		// The return button ends the viewing and stores it as a second record, before the index
		// comes back.
		course.findViewById(R.id.wk_xq_rv_return).performClick();
		AppRun.finished(course);
		assertEquals(2, records.queryForAll(RecordReturn.class).size()); // this viewing is stored
		// The index returns and uploads the records, which empties the table.
		index.restart().resume();
		AppRun.until(() -> records.queryForAll(RecordReturn.class).isEmpty());
		// The server's study list for user 1001 gives the breakpoint, which matches the 95000 ms
		// seek position.
		JSONArray studied = new JSONObject(WebDataUtil.getXueXi_List("1001")).getJSONArray("data");
		String courseId = new DbHelper<CourseInfo>().query(CourseInfo.class, "resourceId",
				course.getIntent().getStringExtra("resourceID")).getCourseId();
		String breakpoint = null;
		for (int i = 0; i < studied.length(); i++) {
			if (studied.getJSONObject(i).getString("courseId").equals(courseId)) {
				breakpoint = studied.getJSONObject(i).getString("coursePlayBreakpointRecord");
			}
		}
		assertEquals("95000", breakpoint);
	}

	@Test
	public void downloadManagerPausesAndDeletesADownload() throws Exception {
		openCourse().findViewById(R.id.wk_tv_5).performClick();
		downloadIntent();
		UserCentreDownActivity manager = AppRun.next(UserCentreDownActivity.class);
		final AdapterView<?> inProgress = (AdapterView<?>) manager.findViewById(R.id.down_move_GridView);
		AppRun.until(() -> inProgress.getCount() == 1);
		// The manager keeps its list in a static field, which AppRun resets between tests.
		final String resourceId = UserCentreDownActivity.recordDownloads.get(0).getResourceID();
		final DbHelper<RecordDownload> db = new DbHelper<RecordDownload>();

		// The first click starts the download and the second pauses it; each click sends an intent
		// with its state.
		inProgress.performItemClick(null, 0, 0); // not started yet: it starts
		assertEquals("正在下载...", downloadIntent().getStringExtra("state"));
		inProgress.performItemClick(null, 0, 0);
		Intent pause = downloadIntent();
		assertEquals("暂停", pause.getStringExtra("state"));
		// Running the pause intent stores that same state text in the record's degree field.
		Robolectric.buildService(Download.class, pause).create().startCommand(0, 1);
		assertEquals("暂停", db.query(RecordDownload.class, "resourceID", resourceId).getDegree());

		// The delete control in the item view opens a confirm dialog, and its positive button
		// sends the delete intent.
		inProgress.getAdapter().getView(0, null, (ViewGroup) inProgress).findViewById(R.id.down_tv_kj_delete)
				.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent delete = downloadIntent();
		assertEquals("删除", delete.getStringExtra("state"));
		Robolectric.buildService(Download.class, delete).create().startCommand(0, 1);
		// Running the delete intent removes the record, and the list then empties on the manager's
		// next poll.
		assertNull(db.query(RecordDownload.class, "resourceID", resourceId));
		AppRun.until(() -> inProgress.getCount() == 0);
		manager.findViewById(R.id.down_rv_return).performClick(); // stops its polling
	}

	@Test
	public void aStoredCourseWithoutScoresStreamsItsPartlyDownloadedVideo() throws Exception {
		tabs.findViewById(R.id.rb_index).performClick();
		Activity index = AppRun.currentTab(tabs);
		WeikeInfoWKActivity course = openCourse(index);
		DbHelper<CourseInfo> db = new DbHelper<CourseInfo>();
		CourseInfo info = db.query(CourseInfo.class, "resourceId", course.getIntent().getStringExtra("resourceID"));
		// Blank scores are stored, as if the server had sent none.
		info.setCoursePoint(""); // the server sent no scores
		info.setLecturerPoint("");
		db.createOrUpdate(info);
		// A 100-byte file at the download path stands for a download that is only partly done.
		Files.write(new File(Constant.PATH, info.getCourseDownload()).toPath(), new byte[100]);

		WeikeInfoWKActivity again = openCourse(index);
		// Opened again, the screen streams from RTSP_VIDEO_PATH plus the course video name instead
		// of playing the local file.
		assertEquals(Constant.RTSP_VIDEO_PATH + info.getCourseVideo(),
				shadowOf((VideoView) again.findViewById(R.id.wk_video)).getVideoPath());
	}

	@Test
	public void anUnpublishedCourseClosesItsLoadingDialogAndSaysSo() throws Exception {
		// Resource 8006 is opened directly, with no index screen involved.
		AppRun.build(WeikeInfoWKActivity.class, new Intent().putExtra("resourceID", "8006").putExtra("courseID", "C8006"));
		final Dialog loading = ShadowDialog.getLatestDialog();
		// The loading dialog must close, and the toast must report that getting the course
		// information failed.
		AppRun.until(() -> !loading.isShowing());
		assertEquals("获取课程信息失败", ShadowToast.getTextOfLatestToast());
	}
}
