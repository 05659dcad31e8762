/*
 * Tests of the personal tab with the network on. Setup starts the tabs, selects the personal tab
 * and waits until the study history has rows and the static notice list is loaded. The tests cover
 * class history and exam records, notices marked as read, downloads per user, feedback, help, QR
 * scanning through an image file, logout and a cancelled course in the history. Screens opened for
 * a result are built by hand from the intent the centre queued, and their result goes back through
 * receiveResult.
 */
package com.belvefen.bjce.phone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvefen.bjce.phone.R;
import com.belvefen.bjce.phone.comm.Constant;
import com.belvefen.bjce.phone.db.DbHelper;
import com.belvefen.bjce.phone.po.RecordCourse;
import com.belvefen.bjce.phone.po.RecordDownload;
import com.belvefen.bjce.phone.po.Result_Two;
import com.belvefen.bjce.phone.widget.DialogNotice;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import zxing.activity.CaptureActivity;

@RunWith(RobolectricTestRunner.class)
public class UserCentreTest extends ScreenTest {

	private TabUserCentreActivity centre;

	@Before
	public void start() throws Exception {
		AppRun.online();
		TabPageActivity tabs = AppRun.start();
		tabs.findViewById(R.id.rb_personal).performClick();
		centre = (TabUserCentreActivity) AppRun.currentTab(tabs);
		final AdapterView<?> study = (AdapterView<?>) centre.findViewById(R.id.yd_lv_lishi);
		// noticeList is static, so it is read from the class; the notice test depends on it being
		// filled.
		AppRun.until(() -> study.getCount() > 0 && TabUserCentreActivity.noticeList != null);
	}

	@Test
	public void showsStudyAndClassHistoryAndKeepsExamRecords() throws Exception {
		final LinearLayout classes = (LinearLayout) centre.findViewById(R.id.ztb_linear_user);
		// Waits for both a class view in the layout and at least one stored Result_Two row.
		AppRun.until(() -> classes.getChildCount() > 0
				&& !new DbHelper<Result_Two>().queryForAll(Result_Two.class).isEmpty());
		assertTrue(AppRun.texts(centre).contains("2026年秋季处级干部专题班"));
		// A required course of the class (type "1") is marked as the class's course list marks it.
		AdapterView<?> records = (AdapterView<?>) classes.getChildAt(0).findViewById(R.id.ztb_lv_lishi);
		// Only the first row of the first class's record list is checked for the required-course
		// mark.
		assertTrue(AppRun.texts(records.getAdapter().getView(0, null, records)).contains("【必学】党的历史与经验"));
	}

	@Test
	public void noticesOpenedAreMarkedRead() throws Exception {
		centre.findViewById(R.id.rl_notice).performClick();
		Intent open = shadowOf(centre).getNextStartedActivityForResult().intent;
		DialogNotice notices = AppRun.build(DialogNotice.class, open);
		AdapterView<?> list = (AdapterView<?>) notices.findViewById(R.id.lv_notice_list);
		for (int i = 0; i < list.getCount(); i++) {
			// Clicks each notice in turn, passing position i and id i to the list's item listener.
			list.performItemClick(null, i, i);
		}
		notices.findViewById(R.id.btn_notice_close).performClick();
		// Closing gives result code 2001; once it is passed back to the centre with every notice
		// opened, Constant.isNotice must be false.
		assertEquals(2001, shadowOf(notices).getResultCode());
		shadowOf(centre).receiveResult(open, 2001, shadowOf(notices).getResultIntent());
		assertFalse(Constant.isNotice);
	}

	/** The download manager lists the downloads of the user who is logged in, not another user's on the device. */
	@Test
	public void downloadManagerListsOnlyTheUsersDownloads() throws Exception {
		// Two users' downloads are stored in the same table; only the row of user 1001, the one
		// logged in, may be listed.
		for (String user : new String[] {"1001", "1002"}) {
			RecordDownload download = new RecordDownload();
			download.setResourceID("r" + user);
			download.setUserId(user);
			download.setDownState("0");
			download.setFileSize("1024");
			new DbHelper<RecordDownload>().createOrUpdate(download);
		}
		centre.findViewById(R.id.r_tv_3).performClick();
		UserCentreDownActivity manager = AppRun.next(UserCentreDownActivity.class);
		assertEquals(1, ((AdapterView<?>) manager.findViewById(R.id.down_complete_GridView)).getCount());
	}

	@Test
	public void feedbackIsSentAndAnEmptyOneIsNot() throws Exception {
		centre.findViewById(R.id.rl_feed).performClick();
		FeedbackActivity feedback = AppRun.next(FeedbackActivity.class);
		feedback.findViewById(R.id.btn_feed_sub).performClick();
		// An empty feedback is ignored without any message, so no toast exists at all.
		assertNull(ShadowToast.getLatestToast());
		((EditText) feedback.findViewById(R.id.et_feed_content)).setText("希望增加更多微课");
		feedback.findViewById(R.id.btn_feed_sub).performClick();
		AppRun.until(() -> ShadowToast.getLatestToast() != null);
		assertEquals("非常感谢您提出的宝贵意见！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void helpCentreListsItsAnswers() throws Exception {
		centre.findViewById(R.id.rl_help).performClick();
		final HelpCentreActivity help = AppRun.next(HelpCentreActivity.class);
		// The centre passes the logged-in user's id to the help screen in its userId extra.
		assertEquals("1001", help.getIntent().getStringExtra("userId"));
		AppRun.until(() -> ((AdapterView<?>) help.findViewById(R.id.lv_notice_list)).getCount() > 0);
	}

	/** Scans a QR code holding the given text, as the camera would, and waits for the answer shown. */
	private String scan(String text) throws Exception {
		// A 200 × 200 QR matrix is copied pixel by pixel into an RGB image, with set modules black
		// (0) and the rest white (0xFFFFFF).
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 200; y++) {
				image.setRGB(x, y, code.get(x, y) ? 0 : 0xFFFFFF);
			}
		}
		// The file has to exist before the scanner screen is built, since that screen's result
		// code is checked right after it is built.
		ImageIO.write(image, "png", new File(centre.getFilesDir(), "capture.png"));
		// The dialog shown before the scan is kept so the wait can tell a new dialog from it; a
		// ProgressDialog is passed over because the answer is still loading.
		final Dialog before = ShadowDialog.getLatestDialog();
		centre.findViewById(R.id.rl_scan).performClick();
		Intent open = shadowOf(centre).getNextStartedActivityForResult().intent;
		CaptureActivity scanner = AppRun.build(CaptureActivity.class, open);
		assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
		shadowOf(centre).receiveResult(open, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
		AppRun.until(() -> ShadowDialog.getLatestDialog() != before && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		return AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void scannedTrainingCodeChecksTheUserIn() throws Exception {
		// The code holds a sign-in address whose userId parameter is left empty.
		String code = "http://learning-test.example/tm/trainingToAttendance.do?method=signIn&classId=T01&userId=";
		assertTrue(scan(code).contains("报到成功"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void codeTheServerDoesNotAnswerShowsItsErrorText() throws Exception {
		// An address the server does not answer must produce a dialog with the no-response text.
		assertTrue(scan("http://learning-test.example/tm/unknown.do?userId=").contains("服务器无响应"));
	}

	@Test
	public void logoutReturnsToLoginForThePersonalTab() throws Exception {
		// Logout asks for confirmation, and the test confirms with the dialog's negative button.
		centre.findViewById(R.id.btn_zx).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		LoginActivity login = AppRun.next(LoginActivity.class);
		assertEquals("PERSINAL", login.getIntent().getStringExtra("Tag"));
		// Logout clears userId in the userInfo preferences to an empty string.
		assertEquals("", centre.getSharedPreferences("userInfo", 0).getString("userId", ""));
	}

	@Test
	public void cancelledCourseInTheStudyHistoryDoesNotOpen() throws Exception {
		RecordCourse cancelled = new RecordCourse(); // as getRexord stores a course withdrawn on the server
		cancelled.setResourceID("8006");
		cancelled.setCourseId("C8006");
		cancelled.setCourseName("行政复议实务");
		cancelled.setUserId("1001");
		cancelled.setExitTimeStr("2026-01-05 10:00:00"); // the oldest: listed last
		cancelled.setCoursePlayBreakpointRecord("600000");
		cancelled.setCourseType("2");
		cancelled.setCourseReleaseType("2");
		new DbHelper<RecordCourse>().createOrUpdate(cancelled);
		// A new user centre is built so that its history is read again, now including the added
		// row.
		TabUserCentreActivity again = AppRun.build(TabUserCentreActivity.class, new Intent());
		final AdapterView<?> study = (AdapterView<?>) again.findViewById(R.id.yd_lv_lishi);
		AppRun.until(() -> study.getCount() > 1);
		// The last position holds the cancelled course, since its exit time is the oldest.
		study.performItemClick(null, study.getCount() - 1, 0);
		assertEquals("此课程已取消。", ShadowToast.getTextOfLatestToast());
		// The tap must start no activity at all.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
	}
}
