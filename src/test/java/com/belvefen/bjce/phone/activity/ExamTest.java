/*
 * Drives the exam screen with the network on. Setup opens ExamActivity with the course and user
 * extras, then waits until the static question list is filled and the question pager has an
 * adapter. One test lists the unanswered questions, submits an empty paper to get the screen of
 * questions left, answers every page and submits again to get the result screen, then feeds that
 * result back and expects result code 1003. The other lets the timer run, leaves, reopens the
 * stored paper and checks that leaving again quickly keeps the stored times.
 */
package com.belvefen.bjce.phone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.belvefen.bjce.phone.R;
import com.belvefen.bjce.phone.db.DbHelper;
import com.belvefen.bjce.phone.po.ExamPage;
import com.belvefen.bjce.phone.widget.DialogExamList;
import com.belvefen.bjce.phone.widget.DialogExamResult;
import com.belvefen.bjce.phone.widget.DialogExamSubmit;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ExamTest extends ScreenTest {

	private ExamActivity exam;

	@Before
	public void openPaper() throws Exception {
		AppRun.online();

		// Nothing in the app starts the exam screen: it is opened with the extras it reads.
		exam = AppRun.build(ExamActivity.class, new Intent().putExtra("searchCourseId", "C8001")
				.putExtra("userID", "1001").putExtra("userName", "王小明"));
		// The questions live in a static field of ExamActivity, so the wait reads them from the
		// class; the pager's adapter must also exist before any page can be answered.
		AppRun.until(() -> ExamActivity.mExamQuestions != null && !ExamActivity.mExamQuestions.isEmpty()
				&& ((android.support.v4.view.ViewPager) exam.findViewById(R.id.vp_exam_problem_content))
						.getAdapter() != null);
	}

	/**
	 * Clicks submit and confirms the dialog's positive button, then returns the screen started for
	 * a result, which is the screen of questions left or the result screen depending on the
	 * answers.
	 */
	private IntentForResult submit() throws Exception {
		exam.findViewById(R.id.btn_exam_submit).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// peek leaves the started intent queued, so the following get can still take it.
		AppRun.until(() -> shadowOf(exam).peekNextStartedActivityForResult() != null);
		return shadowOf(exam).getNextStartedActivityForResult();
	}

	/** Ticks the first option of every question page. */
	private void answerAll() {
		// The question pages come from a private field read by reflection, one View per question.
		List<View> pages = ReflectionHelpers.getField(exam, "mExamQuestionsViews");
		for (View page : pages) {
			// A page shows either the judge or single-choice radio group or the multiple-choice
			// layout; the first child of whichever is visible gets the click.
			ViewGroup single = (ViewGroup) page.findViewById(R.id.rg_exam_judge_or_select);
			ViewGroup multi = (ViewGroup) page.findViewById(R.id.ll_exam_multipleSelect);
			(single.getVisibility() == View.VISIBLE ? single : multi).getChildAt(0).performClick();
		}
	}

	@Test
	public void unansweredQuestionsAreListedThenTheAnsweredPaperIsScored() throws Exception {
		exam.findViewById(R.id.btn_exam_problem_list).performClick();
		// The list screen is started for a result, so it is built by hand from the intent the exam
		// queued.
		DialogExamList list = AppRun.build(DialogExamList.class, shadowOf(exam).getNextStartedActivityForResult().intent);
		assertTrue(AppRun.texts(list).contains("未答"));

		IntentForResult unanswered = submit();
		assertEquals(DialogExamSubmit.class.getName(), unanswered.intent.getComponent().getClassName());
		DialogExamSubmit left = AppRun.build(DialogExamSubmit.class, unanswered.intent);
		// With nothing answered, the judge, single-choice and multiple-choice grids together must
		// hold every question, e.g. 10 questions split 3 + 4 + 3 sum to 10.
		int questions = ExamActivity.mExamQuestions.size();
		assertEquals(questions, ((AdapterView<?>) left.findViewById(R.id.gb_exam_judge)).getCount()
				+ ((AdapterView<?>) left.findViewById(R.id.gb_exam_singlselect)).getCount()
				+ ((AdapterView<?>) left.findViewById(R.id.gb_exam_multiselect)).getCount());

		answerAll();
		IntentForResult scored = submit();
		assertEquals(DialogExamResult.class.getName(), scored.intent.getComponent().getClassName());
		DialogExamResult result = AppRun.build(DialogExamResult.class, scored.intent);
		assertTrue(AppRun.texts(result).contains("党的历史与经验"));
		// closeClick sets the result screen's result; receiveResult hands it to the exam, which
		// must then finish with code 1003.
		result.closeClick(null);
		shadowOf(exam).receiveResult(scored.intent, shadowOf(result).getResultCode(), shadowOf(result).getResultIntent());
		AppRun.until(() -> exam.isFinishing());
		assertEquals(1003, shadowOf(exam).getResultCode());
	}

	private static ExamPage stored() {
		return new DbHelper<ExamPage>().query(ExamPage.class, "courseId", "C8001");
	}

	@Test
	public void leavingAgainWhileTheStoredPaperLoadsKeepsItsTimes() throws Exception {
		// Advances the main looper one second at a time until the private answerTime counter
		// passes 1, so leaving stores a nonzero elapsed time.
		AppRun.until(() -> {
			shadowOf(exam.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return (Integer) ReflectionHelpers.getField(exam, "answerTime") > 1;
		});
		AppRun.finished(exam);
		int elapsed = stored().getAnswer_time(), left = stored().getPage_times();
		assertTrue(elapsed > 1);

		// A second screen built from the same intent loads the stored paper; the loop waits up to
		// 1500 × 10 ms = 15 s for the private mExamPage to be set.
		ActivityController<ExamActivity> again = Robolectric.buildActivity(ExamActivity.class, exam.getIntent())
				.create().start().resume();
		for (int i = 0; i < 1500 && ReflectionHelpers.getField(again.get(), "mExamPage") == null; i++) {
			Thread.sleep(10);
		}
		// Pausing while the paper is still loading is the leaving-again case; the enabled submit
		// button marks the end of the load.
		again.pause();
		AppRun.until(() -> again.get().findViewById(R.id.btn_exam_submit).isEnabled());
		Thread.sleep(1200); // the clock's start, a second after the paper shows
		// Running the queued tasks lets the clock's delayed start fire before stop and destroy, so
		// any counting it did would reach the stored times.
		shadowOf(exam.getMainLooper()).idle();
		again.stop().destroy();
		// Both stored values must still equal those from the first exit.
		assertEquals(elapsed, stored().getAnswer_time());
		assertEquals(left, stored().getPage_times());
	}
}
