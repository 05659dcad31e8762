/*
 * Runs a timed exam for one user and course. A worker thread looks for a paper already stored in
 * the local database for that user and course; if none is found, it fetches one from the server
 * and stores the page, the per-type counts, the questions and the options. The main-thread
 * mHandler then builds one pager view per question, and about a second later it starts a countdown
 * that ticks once a second. Each answer is written to the database as soon as it changes, so a
 * later launch restores the checked options, the remaining and elapsed time, and the page
 * position. Submitting, either by the user or when the clock reaches zero, builds a JSON answer
 * string and posts it on a worker thread; mHandler then shows a result dialog, or on failure
 * deletes the stored paper and finishes with the pass flag.
 */
package com.belvefen.bjce.phone.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.belvefen.bjce.phone.R;
import com.belvefen.bjce.phone.adapter.ExamPagePagerAdapter;
import com.belvefen.bjce.phone.db.DbHelper;
import com.belvefen.bjce.phone.model.Model_Exam;
import com.belvefen.bjce.phone.model.Model_Exam_Info;
import com.belvefen.bjce.phone.model.Model_Exam_Info_Exam;
import com.belvefen.bjce.phone.model.Model_Exam_Info_Page;
import com.belvefen.bjce.phone.model.Model_Exam_Option;
import com.belvefen.bjce.phone.model.Model_Exam_Question;
import com.belvefen.bjce.phone.model.Model_Exam_Student_Answer;
import com.belvefen.bjce.phone.model.Model_Exam_Student_Info;
import com.belvefen.bjce.phone.model.Model_Exam_Type;
import com.belvefen.bjce.phone.po.ExamPage;
import com.belvefen.bjce.phone.po.ExamQuestion;
import com.belvefen.bjce.phone.po.ExamQuestionNum;
import com.belvefen.bjce.phone.po.ExamQuestionOption;
import com.belvefen.bjce.phone.util.DensityUtil;
import com.belvefen.bjce.phone.util.ReflectUtil;
import com.belvefen.bjce.phone.util.WebDataUtil;
import com.belvefen.bjce.phone.widget.DialogExamList;
import com.belvefen.bjce.phone.widget.DialogExamResult;
import com.belvefen.bjce.phone.widget.DialogExamSubmit;
import com.belvefen.bjce.phone.comm.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Handles clicks for the four toolbar buttons registered in uiInit; the pager, radio buttons and
 * check boxes use their own anonymous listeners.
 */
public class ExamActivity extends Activity implements View.OnClickListener {

	/**
	 * Questions of the current page in display order: judge (QETT02), then single choice (QETT06),
	 * then multiple choice (QETT01), each sorted by odernum. buildExamPage rebuilds it, and
	 * because it is static it outlives this instance.
	 */
	public static List<ExamQuestion> mExamQuestions;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private Intent intentReturn;
	/**
	 * Remaining exam time in seconds, loaded from the page's page_times and lowered by one on each
	 * COUNT_DOWN; countdown sends TIME_OVER when it reads 0.
	 */
	private int exam_times = 0;
	private TextView tv_exam_total_score, tv_exam_pass_score, tv_exam_time;
	private Button btn_exam_problem_list, btn_exam_submit, btn_exam_befor,
			btn_exam_next;
	private ProgressDialog pd;
	private JSONObject examObj;
	private String examContent;
	private DbHelper db;
	private List<View> mExamQuestionsViews;
	private ExamPagePagerAdapter examPagePagerAdapter;
	private ExamPage mExamPage;
	private String userID, userName, searchCourseId;

	private boolean isBuildSucceed, isSelectAll;
	/**
	 * Set once the stored paper is removed or its removal has started; while it is false, onPause
	 * and onStop keep saving the page so the exam can be resumed.
	 */
	private boolean isExamOver;
	private boolean isPause = false;
	/**
	 * isStarted becomes true at START_EXAM, after answerTime has been loaded from the page;
	 * isCounting marks that the clock should run, and onResume checks it.
	 */
	private boolean isStarted = false, isCounting = false;
	/**
	 * notSelectNum is recounted by isSelectAll on each call; position is the index of the shown
	 * pager page, saved to the page in onStop and restored in KS_REFRESH.
	 */
	private int notSelectNum = 0, position = 0;
	/**
	 * Message codes for mHandler; each is only a distinct key for a case in handleMessage.
	 */
	private static final int LOAD_SERVER_ERROR = 16, KS_ERROR = 200200,
			KS_RESULT_ERROR = 200202, KS_OVER = 200204, KS_REFRESH = 100100,
			KS_RESULT_REFRESH = 100101, START_EXAM = 100103;
	/**
	 * msg holds the server message from the last submit reply and is shown once by
	 * KS_RESULT_ERROR; ExamIsCache records whether the paper came from the database ("本地") or the
	 * server ("服务端") and picks the start toast.
	 */
	private String msg = "", ExamIsCache = "";
	/**
	 * COUNT_DOWN and TIME_OVER are sent only by the countdown runnable.
	 */
	private static final int COUNT_DOWN = 100111;
	private static final int TIME_OVER = 100110;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_main);
		// uiInit must run first, because getExamRunnable reads db, userID and searchCourseId, and
		// KS_REFRESH uses the pager and buttons it sets up.
		uiInit();
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		editor = sp.edit();
		isExamOver = false;
		// Without a network the activity stays open with every button disabled, and no cached
		// paper is loaded either, because the local lookup also happens inside getExamRunnable.
		if (WebDataUtil.getAPNType(ExamActivity.this) != WebDataUtil.NONET) {
			pd = ProgressDialog.show(ExamActivity.this, "获取考试试卷",
					"正在获取考试试卷, 请稍等...", true, true);
			// Making the dialog non-cancelable after showing it keeps it on screen until a handler
			// case dismisses it.
			pd.setCancelable(false);
			new Thread(getExamRunnable).start();
		} else {
			Toast.makeText(ExamActivity.this, "暂无网络，请稍后重试！", Toast.LENGTH_SHORT)
					.show();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// isPause is set only by onPause, so the first resume does not start the clock; START_EXAM
		// does. Any pending chain is removed before posting, so only one countdown ticks.
		if (isPause && !isExamOver && isCounting) {
			System.out.println("考试继续");
			mHandler.removeCallbacks(countdown);
			mHandler.postDelayed(countdown, 1000);
		}
	}

	@Override
	protected void onPause() {
		// Stops the clock and, once the clock has started, stores the elapsed and remaining time
		// in the page. isStarted keeps the stored answer_time from being overwritten with 0 before
		// START_EXAM has loaded it.
		super.onPause();
		System.out.println("考试暂停");
		if (!isExamOver) {
			isPause = true;
		}
		mHandler.removeCallbacks(countdown);
		if (mExamPage != null && isStarted) {
			mExamPage.setAnswer_time(answerTime);
			mExamPage.setPage_times(exam_times);
			System.out.println("**!!!!!******" + isExamOver + "****!!!!!***");
			if (!isExamOver) {
				db.createOrUpdate(mExamPage);
			}
		}

	}

	@Override
	protected void onStop() {
		// Stores the current pager index so that KS_REFRESH on a later launch opens the same
		// question.
		super.onStop();
		if (!isExamOver && mExamPage != null) {
			mExamPage.setPosition(position);
			db.createOrUpdate(mExamPage);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatches on resultCode, not requestCode. QUESTION_CODE carries a page index in "return";
		// QUESTION_RESULT_CODE with "exam_end" ends the exam and deletes the stored page.
		switch (resultCode) {
		case Constant.QUESTION_CODE:
			if (data != null) {
				position = data.getIntExtra("return", 0);
				vp_exam_problem_content.setCurrentItem(position);
			}
			break;
		case Constant.QUESTION_RESULT_CODE:
			if (data != null) {
				if (data.getStringExtra("returnstr").equals("exam_end")) {
					isExamOver = true;
					pd = ProgressDialog.show(ExamActivity.this, "退出考试",
							"正在退出考试, 请稍等...", true, true);
					pd.setCanceledOnTouchOutside(false);
					// removeExamPageRunnable deletes the stored rows off the main thread and then
					// sends KS_OVER, which finishes the activity with the pass flag.
					new Thread(removeExamPageRunnable).start();

				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_exam_problem_list:
			for (ExamQuestion eq : mExamQuestions) {
			}
			// Any result comes back to onActivityResult, which dispatches on the result code and
			// ignores this request code 1.
			Intent intent = new Intent(ExamActivity.this, DialogExamList.class);
			startActivityForResult(intent, 1);
			break; 
		case R.id.btn_exam_submit:
			// Stops the clock while the confirm dialog is open and copies both times into the
			// page, so the save on confirm stores them.
			mHandler.removeCallbacks(countdown);
			isCounting = false;
			tv_exam_time.setText("考试时间:" + durationToString(exam_times));
			mExamPage.setAnswer_time(answerTime);
			mExamPage.setPage_times(exam_times);
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("提示");
			alert.setMessage("您确定要提交试卷吗？");
			alert.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// Submission goes ahead only when every question is marked as
							// answered; otherwise DialogExamSubmit is shown with the unanswered
							// count.
							isSelectAll = isSelectAll();
							if (isSelectAll) {
								if (WebDataUtil.getAPNType(ExamActivity.this) != WebDataUtil.NONET) {
									btn_exam_submit.setEnabled(false);
									pd = ProgressDialog.show(ExamActivity.this,
											"提交考试试卷", "正在提交考试试卷, 请稍等...", true,
											true);
									pd.setCanceledOnTouchOutside(false);
									// Option choices are already saved as they change;
									// buildStudentAnswerInfo reads them back from the database, so
									// the string matches what is on screen.
									db.createOrUpdate(mExamPage);
									buildStudentAnswerInfo();
									System.out.println(studentAnswerInfoStr);
									// submitExamPage replies with KS_RESULT_REFRESH,
									// KS_RESULT_ERROR or LOAD_SERVER_ERROR.
									new Thread(submitExamPage).start();

								} else {
									// With isExamOver false, the onPause and onStop calls that
									// follow finish() save the page, so the answers remain for a
									// later attempt.
									isExamOver = false;
									Toast.makeText(ExamActivity.this,
											"请查看网络连接！", Toast.LENGTH_LONG).show();
									ExamActivity.this.finish();
								}
							} else {
								Intent intentSubmit = new Intent(
										ExamActivity.this,
										DialogExamSubmit.class);
								intentSubmit.putExtra("notSelectNum",
										notSelectNum);
								// The clock is not reposted here. Launching DialogExamSubmit
								// pauses this activity, which sets isPause, and onResume restarts
								// countdown on return because isCounting is true.
								isCounting = true;
								startActivityForResult(intentSubmit, 2);
							}
							dialog.dismiss();
						}
					});
			alert.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// Cancel restarts the clock directly, because a dialog in the same
							// activity does not trigger onPause and onResume.
							dialog.dismiss();
							isCounting = true;
							mHandler.postDelayed(countdown, 1000);
						}
					});
			alert.show();
			break;
		case R.id.btn_exam_befor:
			// Pre-decrement then bounds check: at position 0 the value becomes -1, fails the test
			// and is reset to 0, so the pager does not move.
			if (--position >= 0) {
				vp_exam_problem_content.setCurrentItem(position);
			} else {
				position = 0;
			}
			break;
		case R.id.btn_exam_next:
			// With 20 pages, pressing at position 19 gives 20, which exceeds 19, so position is
			// reset to 19 and the pager stays on the last page.
			if (++position <= mExamQuestionsViews.size() - 1) {
				vp_exam_problem_content.setCurrentItem(position);
			} else {
				position = mExamQuestionsViews.size() - 1;
			}
			break;
		default:
			break;
		}
	}

	private ViewPager vp_exam_problem_content;

	/**
	 * Finds the views, disables all buttons until KS_REFRESH enables them, creates the database
	 * helper, and reads the user and course extras that every stored row key is built from.
	 */
	private void uiInit() {
		tv_exam_total_score = (TextView) findViewById(R.id.tv_exam_total_score);
		tv_exam_pass_score = (TextView) findViewById(R.id.tv_exam_pass_score);
		tv_exam_time = (TextView) findViewById(R.id.tv_exam_time);
		btn_exam_problem_list = (Button) findViewById(R.id.btn_exam_problem_list);
		btn_exam_problem_list.setOnClickListener(this);
		btn_exam_submit = (Button) findViewById(R.id.btn_exam_submit);
		btn_exam_submit.setOnClickListener(this);
		btn_exam_befor = (Button) findViewById(R.id.btn_exam_befor);
		btn_exam_befor.setOnClickListener(this);
		btn_exam_next = (Button) findViewById(R.id.btn_exam_next);
		btn_exam_next.setOnClickListener(this);
		btn_exam_problem_list.setEnabled(false);
		btn_exam_submit.setEnabled(false);
		btn_exam_befor.setEnabled(false);
		btn_exam_next.setEnabled(false);

		vp_exam_problem_content = (ViewPager) findViewById(R.id.vp_exam_problem_content);

		pd = new ProgressDialog(ExamActivity.this);
		db = new DbHelper();
		searchCourseId = getIntent().getStringExtra("searchCourseId");
		userID = getIntent().getStringExtra("userID");
		userName = getIntent().getStringExtra("userName");

		vp_exam_problem_content
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrollStateChanged(int arg0) {

					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageSelected(int pageIndex) {
						// Keeps position in step with swipes, so the previous and next buttons and
						// onStop use the page actually shown, and hides each arrow at its end of
						// the pager.
						position = pageIndex;
						if (position == 0) {
							btn_exam_befor.setVisibility(View.INVISIBLE);
						} else {
							btn_exam_befor.setVisibility(View.VISIBLE);
						}
						if (position == mExamQuestionsViews.size() - 1) {
							btn_exam_next.setVisibility(View.INVISIBLE);
						} else {
							btn_exam_next.setVisibility(View.VISIBLE);
						}
					}
				});
		// This only sets the initial state; after that, onPageSelected switches the arrow between
		// INVISIBLE and VISIBLE.
		if (position == 0) {
			btn_exam_befor.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the answers as a JSON array, with options read from the database in question_option
	 * order. Example: judge item 11 with A picked, and multi item 12 with A and C picked, gives
	 * [{"itemId":"11","studentResult":["A"]},{"itemId":"12","studentResult":["A","C"]}].
	 */
	private void buildStudentAnswerInfo() {
		studentAnswerInfoStr = "[";
		for (int i = 0; i < mExamQuestions.size(); i++) {
			studentAnswerInfoStr += "{\"itemId\":\""
					+ mExamQuestions.get(i).getItemId() + "\","
					+ "\"studentResult\":[";
			String eqostr = "";
			List<ExamQuestionOption> eqoList = db
					.queryForAllOrderby(ExamQuestionOption.class,
							"question_id", mExamQuestions.get(i)
									.getQuestion_id(), "question_option", true);
			for (int j = 0; j < eqoList.size(); j++) {
				if (eqoList.get(j).isQuestion_option_isselected()) {
					eqostr += "\"" + eqoList.get(j).getQuestion_option() + "\"";
					// A comma is added only when a later option in the list is also selected, so
					// none trails. Example with options A, B and C, where A and C are selected: at
					// A the scan finds C and appends a comma; at C, j is the last index, so
					// nothing is added, giving "A","C".
					if (mExamQuestions.get(i).getQusetion_type()
							.equals("QETT01") && j < eqoList.size() - 1) {// 如果是多选题且已选标记不是最後一个，遍歷後面是否有多個已選
						for (int t = j + 1; t < eqoList.size(); t++) {
							if (eqoList.get(t).isQuestion_option_isselected()) {
								eqostr += ",";
								break;
							}
						}
					}
				}
			}
			// A question with nothing selected is sent as [""] instead of an empty array.
			if (eqostr.equals("")) {
				eqostr = "\"\"";
			}
			studentAnswerInfoStr += eqostr;
			studentAnswerInfoStr += "]}";
			if (i != mExamQuestions.size() - 1) {
				studentAnswerInfoStr += ",";
			}
		}
		studentAnswerInfoStr += "]";
	}

	/**
	 * Posts the answers and returns "服务器无响应" when WebDataUtil returns that text, "true" when the
	 * reply carries data, and "false" otherwise. JSON or number-parse errors propagate, and
	 * submitExamPage turns them into LOAD_SERVER_ERROR.
	 */
	protected String getMobileExamResult(String searchStudentID,
			String searchRecordID, String searchCourseID,
			String searchAnswerTime, String searchStudentAnswerInfoStr)
			throws Exception {
		String state = "";
		String resultContent = WebDataUtil.submitMobileExamPage(searchStudentID,
				searchRecordID, searchCourseID, searchAnswerTime,
				searchStudentAnswerInfoStr);
		if (resultContent.equals("服务器无响应")) {
			state = "服务器无响应";
		} else {
			examObj = new JSONObject(resultContent);
			Model_Exam<Model_Exam_Info> me = (Model_Exam<Model_Exam_Info>) ReflectUtil
					.init(examObj, Model_Exam.class, new Model_Exam_Info(),
							null);
			Model_Exam_Info mei = me.getData();
			// The server message is kept even when data is null, so KS_RESULT_ERROR can show it.
			msg = me.getMsg();

			if (mei != null) {
				Model_Exam_Info_Page meip = mei.getPageInfo();
				mei.getExamInfo();
				Model_Exam_Student_Info mesi = mei.getStudentInfo();
				// Also fills the score and pass flag shown by DialogExamResult and returned with
				// result code EXAM_IS_PASSED.
				score = mesi.getScore();
				isPassed = mesi.getIsPassed();

				List<Model_Exam_Question> judgeProblemInfo = meip
						.getJudgeProblemInfo();
				for (int i = 0; i < judgeProblemInfo.size(); i++) {
					Model_Exam_Question meq = judgeProblemInfo.get(i);
					ExamQuestion eq = new ExamQuestion();
					// The rebuilt id follows the storage key from getMobileExamPaper: itemId "11",
					// pageId "P5" and userID "u3" give "11P5u3". The ExamQuestion built here is
					// used only for this id and is not saved.
					eq.setQuestion_id(meq.getItemId() + meip.getPageId()
							+ userID);
					eq.setQuestion_content(meq.getItemTitle());
					eq.setQuestion_score(Integer.parseInt(meq.getScore()));
					eq.setIs_selected(false);
					eq.setQusetion_type("QETT02");
					eq.setPage_id(meip.getPageId() + userID);
					eq.setOdernum(i + 1);
					Model_Exam_Student_Answer esa = meq.getStudentAnswer();
					// Linear match against the loaded questions; a returned item with no matching
					// id changes nothing.
					for (int j = 0; j < mExamQuestions.size(); j++) {
						if (eq.getQuestion_id().equals(
								mExamQuestions.get(j).getQuestion_id())) {
							mExamQuestions.get(j).setResultDisplay(
									esa.getResultDisplay());
							mExamQuestions.get(j).setResultValue(
									esa.getResultValue());
						}
					}

				}

				List<Model_Exam_Question> selectProblemInfo = meip
						.getSelectProblemInfo();
				for (int i = 0; i < selectProblemInfo.size(); i++) {
					Model_Exam_Question meq = selectProblemInfo.get(i);
					ExamQuestion eq = new ExamQuestion();
					eq.setQuestion_id(meq.getItemId() + meip.getPageId()
							+ userID);
					eq.setQuestion_content(meq.getItemTitle());
					eq.setQuestion_score(Integer.parseInt(meq.getScore()));
					eq.setIs_selected(false);
					eq.setQusetion_type("QETT06");
					eq.setPage_id(meip.getPageId() + userID);
					eq.setOdernum(i + 1);
					Model_Exam_Student_Answer esa = meq.getStudentAnswer();
					for (int j = 0; j < mExamQuestions.size(); j++) {
						if (eq.getQuestion_id().equals(
								mExamQuestions.get(j).getQuestion_id())) {
							mExamQuestions.get(j).setResultDisplay(
									esa.getResultDisplay());
							mExamQuestions.get(j).setResultValue(
									esa.getResultValue());
						}
					}
				}

				List<Model_Exam_Question> multipleSelectProblemInfo = meip
						.getMultipleSelectProblemInfo();
				for (int i = 0; i < multipleSelectProblemInfo.size(); i++) {
					Model_Exam_Question meq = multipleSelectProblemInfo.get(i);
					ExamQuestion eq = new ExamQuestion();
					eq.setQuestion_id(meq.getItemId() + meip.getPageId()
							+ userID);
					eq.setQuestion_content(meq.getItemTitle());
					eq.setQuestion_score(Integer.parseInt(meq.getScore()));
					eq.setIs_selected(false);
					eq.setQusetion_type("QETT01");
					eq.setPage_id(meip.getPageId() + userID);
					eq.setOdernum(i + 1);
					Model_Exam_Student_Answer esa = meq.getStudentAnswer();
					for (int j = 0; j < mExamQuestions.size(); j++) {
						if (eq.getQuestion_id().equals(
								mExamQuestions.get(j).getQuestion_id())) {
							mExamQuestions.get(j).setResultDisplay(
									esa.getResultDisplay());
							mExamQuestions.get(j).setResultValue(
									esa.getResultValue());
						}
					}

				}
				state = "true";
			} else {
				state = "false";
			}
		}
		return state;
	}

	/**
	 * Downloads a paper and writes it to the database, returning the same three states as
	 * getMobileExamResult. Keys are the page as pageId+userID, the type count as
	 * typeName+pageId+userID, the question as itemId+pageId+userID, and the option as that key
	 * plus optionNum. Because userID is in every key, two users' copies of one paper get separate
	 * rows.
	 */
	protected String getMobileExamPaper(String searchCourseId, String userID)
			throws Exception {
		String state = "";
		examContent = WebDataUtil.getMiniPaperByExamArrangeId(ExamActivity.this, searchCourseId, userID); 
		if (examContent.equals("服务器无响应")) {
			state = "服务器无响应";
		} else {
			examObj = new JSONObject(examContent);
			Model_Exam<Model_Exam_Info> me = (Model_Exam<Model_Exam_Info>) ReflectUtil
					.init(examObj, Model_Exam.class, new Model_Exam_Info(),
							null);
			Model_Exam_Info mei = me.getData();
			if (mei != null) {
				Model_Exam_Info_Page meip = mei.getPageInfo();
				Model_Exam_Info_Exam meie = mei.getExamInfo();

				ExamPage ep = new ExamPage();
				ep.setPage_id(meip.getPageId() + userID);
				ep.setPage_name(meip.getPapeTitle());
				// Integer.parseInt throws on a non-numeric score, and getExamRunnable reports that
				// as KS_ERROR.
				ep.setPage_sum_score(Integer.parseInt(meip.getSumScore()));
				ep.setPage_pass_score(Integer.parseInt(meie.getPassScore()));
				// page_times starts at the arrangement's answer time and is then counted down one
				// per second; answer_time counts the elapsed seconds up from 0.
				ep.setPage_times(meie.getExamArrangeAnswerTime());

				ep.setUser_id(userID);
				ep.setRecordID(meie.getRecordID());
				ep.setCourseId(searchCourseId);
				ep.setAnswer_time(0);
				db.createOrUpdate(ep);

				List<Model_Exam_Type> itemType = meip.getItemType();
				for (int i = 0; i < itemType.size(); i++) {
					Model_Exam_Type met = itemType.get(i);
					ExamQuestionNum eqn = new ExamQuestionNum();
					eqn.setQuestion_num_id(met.getItemTypeName()
							+ meip.getPageId() + userID);
					eqn.setQuestion_num(Integer.parseInt(met.getSumNum()));
					eqn.setQuestion_num_sumscore(Integer.parseInt(met
							.getSumScore()));
					eqn.setQuestion_type(met.getItemTypeName());
					eqn.setPage_id(meip.getPageId() + userID);
					db.createOrUpdate(eqn);
				}

				List<Model_Exam_Question> judgeProblemInfo = meip
						.getJudgeProblemInfo();
				for (int i = 0; i < judgeProblemInfo.size(); i++) {
					Model_Exam_Question meq = judgeProblemInfo.get(i);
					ExamQuestion eq = new ExamQuestion();
					eq.setQuestion_id(meq.getItemId() + meip.getPageId()
							+ userID);
					eq.setQuestion_content(meq.getItemTitle());
					eq.setQuestion_score(Integer.parseInt(meq.getScore()));
					eq.setIs_selected(false);
					eq.setQusetion_type("QETT02");
					eq.setPage_id(meip.getPageId() + userID);
					// odernum restarts at 1 in each question type, and buildExamPage prefixes
					// titles with it, so numbering restarts in each section.
					eq.setOdernum(i + 1);
					eq.setItemId(meq.getItemId());
					db.createOrUpdate(eq);

					List<Model_Exam_Option> itemOption = meq.getItemOption();
					for (Model_Exam_Option meo : itemOption) {
						ExamQuestionOption eqo = new ExamQuestionOption();
						eqo.setQuestion_option_id(meq.getItemId()
								+ meip.getPageId() + userID
								+ meo.getOptionNum());
						eqo.setQuestion_option(meo.getOptionNum());
						eqo.setQuestion_option_content(meo.getOption());
						eqo.setQuestion_option_isselected(false);
						eqo.setQuestion_id(meq.getItemId() + meip.getPageId()
								+ userID);
						eqo.setPage_id(meip.getPageId() + userID);
						// createOrUpdate with the same key overwrites an existing row, so fetching
						// the same paper again resets its options to unselected.
						db.createOrUpdate(eqo);
					}
				}

				List<Model_Exam_Question> selectProblemInfo = meip
						.getSelectProblemInfo();
				for (int i = 0; i < selectProblemInfo.size(); i++) {
					Model_Exam_Question meq = selectProblemInfo.get(i);
					ExamQuestion eq = new ExamQuestion();
					eq.setQuestion_id(meq.getItemId() + meip.getPageId()
							+ userID);
					eq.setQuestion_content(meq.getItemTitle());
					eq.setQuestion_score(Integer.parseInt(meq.getScore()));
					eq.setIs_selected(false);
					eq.setQusetion_type("QETT06");
					eq.setPage_id(meip.getPageId() + userID);
					eq.setOdernum(i + 1);
					eq.setItemId(meq.getItemId());
					db.createOrUpdate(eq);

					List<Model_Exam_Option> itemOption = meq.getItemOption();
					for (Model_Exam_Option meo : itemOption) {
						ExamQuestionOption eqo = new ExamQuestionOption();
						eqo.setQuestion_option_id(meq.getItemId()
								+ meip.getPageId() + userID
								+ meo.getOptionNum());
						eqo.setQuestion_option(meo.getOptionNum());
						eqo.setQuestion_option_content(meo.getOption());
						eqo.setQuestion_option_isselected(false);
						eqo.setQuestion_id(meq.getItemId() + meip.getPageId()
								+ userID);
						eqo.setPage_id(meip.getPageId() + userID);
						db.createOrUpdate(eqo);
					}
				}

				List<Model_Exam_Question> multipleSelectProblemInfo = meip
						.getMultipleSelectProblemInfo();
				for (int i = 0; i < multipleSelectProblemInfo.size(); i++) {
					Model_Exam_Question meq = multipleSelectProblemInfo.get(i);
					ExamQuestion eq = new ExamQuestion();
					eq.setQuestion_id(meq.getItemId() + meip.getPageId()
							+ userID);
					eq.setQuestion_content(meq.getItemTitle());
					eq.setQuestion_score(Integer.parseInt(meq.getScore()));
					eq.setIs_selected(false);
					eq.setQusetion_type("QETT01");
					eq.setPage_id(meip.getPageId() + userID);
					eq.setOdernum(i + 1);
					eq.setItemId(meq.getItemId());
					db.createOrUpdate(eq);

					List<Model_Exam_Option> itemOption = meq.getItemOption();
					for (Model_Exam_Option meo : itemOption) {
						ExamQuestionOption eqo = new ExamQuestionOption();
						eqo.setQuestion_option_id(meq.getItemId()
								+ meip.getPageId() + userID
								+ meo.getOptionNum());
						eqo.setQuestion_option(meo.getOptionNum());
						eqo.setQuestion_option_content(meo.getOption());
						eqo.setQuestion_option_isselected(false);
						eqo.setQuestion_id(meq.getItemId() + meip.getPageId()
								+ userID);
						eqo.setPage_id(meip.getPageId() + userID);
						db.createOrUpdate(eqo);
					}
				}
				state = "true";
			} else {
				state = "false";
			}
		}
		return state;
	}

	/**
	 * Runs on the main thread from KS_REFRESH because it inflates views. It takes the first stored
	 * page for this user and course, queries each question type across all pages and keeps those
	 * whose page_id matches, then builds one pager view per question. It returns false when there
	 * is no page or no question, and KS_REFRESH then deletes the stored rows and finishes.
	 */
	private boolean buildExamPage() {
		boolean isBuildSucceed = true;
		Map<String, String> fieldNameMp = new HashMap<String, String>();
		fieldNameMp.put("user_id", userID);
		fieldNameMp.put("courseId", searchCourseId);
		List<ExamPage> examPages = db.queryForAll(ExamPage.class, fieldNameMp);

		System.out.println("*****examPages*****" + examPages.size());
		if (examPages != null && examPages.size() > 0) {
			mExamPage = examPages.get(0);
		}
		if (mExamPage != null) {
			tv_exam_total_score.setText("总分：" + mExamPage.getPage_sum_score()
					+ "分");
			tv_exam_pass_score.setText("及格分：" + mExamPage.getPage_pass_score()
					+ "分");
			// Loading the stored remaining seconds lets a resumed exam continue from where its
			// clock stopped.
			exam_times = mExamPage.getPage_times();
			tv_exam_time.setText("考试时间:" + durationToString(exam_times));
			mExamQuestions = new ArrayList<ExamQuestion>();
			List<ExamQuestion> judgeEQList = db.queryForAllOrderby(
					ExamQuestion.class, "qusetion_type", "QETT02", "odernum",
					true);

			if (judgeEQList != null && judgeEQList.size() > 0) {
				for (ExamQuestion eq : judgeEQList) {
					if (eq.getPage_id().equals(mExamPage.getPage_id())) {
						mExamQuestions.add(eq);
					}
				}
			}

			List<ExamQuestion> selectEQList = db.queryForAllOrderby(
					ExamQuestion.class, "qusetion_type", "QETT06", "odernum",
					true);
			if (selectEQList != null && selectEQList.size() > 0) {
				for (ExamQuestion eq : selectEQList) {
					if (eq.getPage_id().equals(mExamPage.getPage_id())) {
						mExamQuestions.add(eq);
					}
				}
			}

			List<ExamQuestion> multipleSelectEQList = db.queryForAllOrderby(
					ExamQuestion.class, "qusetion_type", "QETT01", "odernum",
					true);
			if (multipleSelectEQList != null && multipleSelectEQList.size() > 0) {
				for (ExamQuestion eq : multipleSelectEQList) {
					if (eq.getPage_id().equals(mExamPage.getPage_id())) {
						mExamQuestions.add(eq);
					}
				}
			}

			if (mExamQuestions != null && mExamQuestions.size() > 0) {
				mExamQuestionsViews = new ArrayList<View>();
				for (ExamQuestion eq : mExamQuestions) {
					ExamQuestionNum eqn = new ExamQuestionNum();
					String type = "";
					String examContentTitle = "";
					Map<String, String> fieldNameMap = new HashMap<String, String>();
					fieldNameMap.put("page_id", mExamPage.getPage_id());
					if (eq.getQusetion_type().equals("QETT02")) {
						fieldNameMap.put("question_type", "QETT02");
						eqn = (ExamQuestionNum) db.queryForAll(ExamQuestionNum.class, fieldNameMap)
								.get(0);
						if (eqn != null) {
							type = "判断题(共" + eqn.getQuestion_num() + "题，共"
									+ eqn.getQuestion_num_sumscore() + "分)";
						}
						examContentTitle = eq.getOdernum() + "."
								+ eq.getQuestion_content();
					} else if (eq.getQusetion_type().equals("QETT06")) {
						fieldNameMap.put("question_type", "QETT06");
						eqn = (ExamQuestionNum) db.queryForAll(ExamQuestionNum.class, fieldNameMap)
								.get(0);
						if (eqn != null) {
							type = "单选题(共" + eqn.getQuestion_num() + "题，共"
									+ eqn.getQuestion_num_sumscore() + "分)";
						}
						examContentTitle = eq.getOdernum() + "."
								+ eq.getQuestion_content();
					} else if (eq.getQusetion_type().equals("QETT01")) {
						fieldNameMap.put("question_type", "QETT01");
						eqn = (ExamQuestionNum) db.queryForAll(ExamQuestionNum.class, fieldNameMap)
								.get(0);
						if (eqn != null) {
							type = "多选题(共" + eqn.getQuestion_num() + "题，共"
									+ eqn.getQuestion_num_sumscore() + "分)";
						}
						examContentTitle = eq.getOdernum() + "."
								+ eq.getQuestion_content();
					}
					LinearLayout view = (LinearLayout) getLayoutInflater()
							.inflate(R.layout.exam_content_item, null);
					TextView tv_exam_content_type = (TextView) view
							.findViewById(R.id.tv_exam_content_type);
					tv_exam_content_type.setText(type);
					TextView tv_tv_exam_content_title = (TextView) view
							.findViewById(R.id.tv_tv_exam_content_title);
					tv_tv_exam_content_title.setText(examContentTitle);
					final List<ExamQuestionOption> eqoList = db
							.queryForAllOrderby(ExamQuestionOption.class,
									"question_id", eq.getQuestion_id(),
									"question_option", true);
					RadioGroup rg = (RadioGroup) view
							.findViewById(R.id.rg_exam_judge_or_select);
					LinearLayout ll = (LinearLayout) view
							.findViewById(R.id.ll_exam_multipleSelect);
					if (eq.getQusetion_type().equals("QETT02")
							|| eq.getQusetion_type().equals("QETT06")) {
						rg.setVisibility(View.VISIBLE);
						ll.setVisibility(View.GONE);
						RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
								RadioGroup.LayoutParams.MATCH_PARENT,
								RadioGroup.LayoutParams.WRAP_CONTENT);
						lp.topMargin = DensityUtil.dip2px(ExamActivity.this, 15);
						lp.leftMargin = DensityUtil
								.dip2px(ExamActivity.this, 15);
						lp.rightMargin = DensityUtil
								.dip2px(ExamActivity.this, 15);
						lp.gravity = Gravity.CENTER_VERTICAL;
						for (int i = 0; i < eqoList.size(); i++) {
							final ExamQuestionOption eqo = eqoList.get(i);
							RadioButton rb = new RadioButton(ExamActivity.this);
							// Ids 0 to n-1 are unique within this group, which RadioGroup needs to
							// keep a single button checked.
							rb.setId(i);
							rb.setText("  " + eqo.getQuestion_option() + "."
									+ eqo.getQuestion_option_content());
							rb.setTextSize(16);
							rb.setTextColor(getResources().getColor(
									R.color.color_french_black));
							rb.setLayoutParams(lp);
							// A restored choice also marks the question as answered. The listener
							// is attached only after setChecked, so restoring does not write the
							// option back.
							if (eqo.isQuestion_option_isselected()) {
								rb.setChecked(true);
								mExamQuestions.get(mExamQuestions.indexOf(eq))
										.setIs_selected(true);
								db.createOrUpdate(eq);
							}
							rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
								@Override
								public void onCheckedChanged(
										CompoundButton buttonView,
										boolean isChecked) {
									// When another button in the group is checked, RadioGroup
									// unchecks the previous one, and this listener then saves
									// false for it. The question flag is only ever set to true
									// here, because a group cannot return to having no button
									// checked.
									eqo.setQuestion_option_isselected(isChecked);
									db.createOrUpdate(eqo);
									if (isChecked) {
										mExamQuestions
												.get(mExamQuestions.indexOf(eq))
												.setIs_selected(true);
										db.createOrUpdate(eq);
									}
								}
							});

							rg.addView(rb);
						}

					} else if (eq.getQusetion_type().equals("QETT01")) {
						rg.setVisibility(View.GONE);
						ll.setVisibility(View.VISIBLE);
						RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
								RadioGroup.LayoutParams.MATCH_PARENT,
								RadioGroup.LayoutParams.WRAP_CONTENT);
						lp.topMargin = DensityUtil.dip2px(ExamActivity.this, 15);
						lp.leftMargin = DensityUtil
								.dip2px(ExamActivity.this, 15);
						lp.rightMargin = DensityUtil
								.dip2px(ExamActivity.this, 15);
						lp.gravity = Gravity.CENTER_VERTICAL;
						for (int i = 0; i < eqoList.size(); i++) {
							final ExamQuestionOption eqo = eqoList.get(i);
							CheckBox cb = new CheckBox(ExamActivity.this);
							cb.setText("  " + eqo.getQuestion_option() + "."
									+ eqo.getQuestion_option_content());
							cb.setTextSize(16);
							cb.setTextColor(getResources().getColor(
									R.color.color_french_black));
							cb.setLayoutParams(lp);
							if (eqo.isQuestion_option_isselected()) {
								cb.setChecked(true);
								mExamQuestions.get(mExamQuestions.indexOf(eq))
										.setIs_selected(true);
								db.createOrUpdate(eq);
							}
							cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
								@Override
								public void onCheckedChanged(
										CompoundButton buttonView,
										boolean isChecked) {
									eqo.setQuestion_option_isselected(isChecked);
									db.createOrUpdate(eqo);
									// a multiple-choice question counts as answered while any option is checked
									List<ExamQuestionOption> optionList = db
											.queryForAll(
													ExamQuestionOption.class,
													"question_id",
													eq.getQuestion_id());
									boolean iss = false;
									for (ExamQuestionOption option : optionList) {
										if (option.isQuestion_option_isselected()) {
											iss = true;
											break;
										}
									}
									mExamQuestions.get(mExamQuestions.indexOf(eq)).setIs_selected(iss);
									db.createOrUpdate(eq);
								}
							});
							ll.addView(cb);
						}
					}
					mExamQuestionsViews.add(view);
				}
				examPagePagerAdapter = new ExamPagePagerAdapter(
						ExamActivity.this, mExamQuestionsViews);
				vp_exam_problem_content.setAdapter(examPagePagerAdapter);
			} else {
				isBuildSucceed = false;
			}
		} else {
			isBuildSucceed = false;
		}
		return isBuildSucceed;
	}

	/**
	 * Deletes the page, its type counts and options by page_id, and the questions in
	 * mExamQuestions, then sets isExamOver so the onPause and onStop that follow do not store the
	 * page again. It runs on a worker thread.
	 */
	private void removeExamPage() {
		if (mExamPage != null) {
			db.remove(mExamPage);
			List<ExamQuestionNum> eqns = db.queryForAll(
					ExamQuestionNum.class, "page_id", mExamPage.getPage_id());
			if (eqns != null && eqns.size() > 0) {
				for (ExamQuestionNum eqn : eqns) {
					db.remove(eqn);
				}
			}
			List<ExamQuestionOption> eqos = db.queryForAll(ExamQuestionOption.class,
					"page_id", mExamPage.getPage_id());
			if(eqos!=null&&eqos.size()>0){
				for (ExamQuestionOption eqo : eqos) {
					db.remove(eqo);
				}
			}
		}
		if (mExamQuestions != null && mExamQuestions.size() > 0) {
			for (ExamQuestion eq : mExamQuestions) {
				db.remove(eq);
			}
		}
		isExamOver = true;
	}

	private int score = 0;
	private String isPassed = "n";

	/**
	 * Counts the questions whose is_selected flag is false into notSelectNum and returns true only
	 * when that count is 0; an empty list also gives true.
	 */
	private boolean isSelectAll() {
		boolean isSelectAll = false;
		notSelectNum = 0;
		for (ExamQuestion eq : mExamQuestions) {
			if (!eq.isIs_selected()) {
				notSelectNum++;
			}
		}
		if (notSelectNum == 0) {
			isSelectAll = true;
		}
		return isSelectAll;
	}

	/**
	 * Receives results from the worker threads and the countdown and performs every view update on
	 * the main thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case KS_REFRESH:
				isBuildSucceed = buildExamPage();
				if (isBuildSucceed) {
					// Restores the page index saved by onStop, or the stored default on a fresh
					// paper.
					position = mExamPage.getPosition();
					vp_exam_problem_content.setCurrentItem(position);
					if (pd != null) {
						pd.dismiss();
						System.out.println("****start****");

						if (ExamIsCache.equals("本地")) {
							Toast.makeText(ExamActivity.this,
									"获取缓存试卷成功，考试开始，请继续作答!", Toast.LENGTH_SHORT)
									.show();
						} else {
							Toast.makeText(ExamActivity.this,
									"获取服务端试卷成功，考试开始，请开始作答!", Toast.LENGTH_SHORT)
									.show();
						}
						btn_exam_problem_list.setEnabled(true);
						btn_exam_submit.setEnabled(true);
						btn_exam_befor.setEnabled(true);
						btn_exam_next.setEnabled(true);
						// startExam waits one second and then sends START_EXAM, which starts the
						// clock.
						new Thread(startExam).start();
					}
				} else {
					if (pd != null) {
						pd.dismiss();
					}
					Toast.makeText(ExamActivity.this, "生成考试试卷失败，请稍后重试!",
							Toast.LENGTH_SHORT).show();
					new Thread(removeExamPageRunnable).start();
				}
				break;
			case KS_OVER:
				System.out.println("ks_over************");
				if (pd != null) {
					pd.dismiss();
				}
				// Stops any pending tick so the clock does not run after finish.
				mHandler.removeCallbacks(countdown);
				intentReturn = new Intent();
				intentReturn.putExtra("isPassed", isPassed);
				// The caller receives EXAM_IS_PASSED with "isPassed" ("n" unless a result set
				// it).
				ExamActivity.this.setResult(Constant.EXAM_IS_PASSED, intentReturn);
				ExamActivity.this.finish();
				break;
			case KS_RESULT_REFRESH:
				if (pd != null) {
					pd.dismiss();
				}
				Intent intent = new Intent(ExamActivity.this,
						DialogExamResult.class);
				intent.putExtra("examName", mExamPage.getPage_name());
				intent.putExtra("userName", userName);
				intent.putExtra("score", score);
				intent.putExtra("isPassed", isPassed);
				// Request code 3. A result carrying QUESTION_RESULT_CODE and "exam_end" leads
				// through onActivityResult to removal and then KS_OVER.
				startActivityForResult(intent, 3);
				break;
			case LOAD_SERVER_ERROR:
				if (pd != null) {
					pd.dismiss();
				}
				Toast.makeText(ExamActivity.this, "服务器未响应，请稍后重试!",
						Toast.LENGTH_SHORT).show();
				// The stored page is kept, and because isExamOver is false, onPause and onStop
				// save it, so the user can retry later.
				isExamOver = false;
				ExamActivity.this.finish();
				break;
			case KS_ERROR:
				if (pd != null) {
					pd.dismiss();
				}
				Toast.makeText(ExamActivity.this, "未读取到相应试卷，请稍后重试!",
						Toast.LENGTH_SHORT).show();
				// Leaves any stored rows in place and finishes without setting a result.
				ExamActivity.this.finish();
				break;
			// A rejected submission shows the server message once, then deletes the stored paper
			// and ends through KS_OVER with isPassed unchanged.
			case KS_RESULT_ERROR:
				if (pd != null) {
					pd.dismiss();
				}
 
				if ((ExamActivity.this.msg != null) && !ExamActivity.this.msg.equals("")) {
					Toast.makeText(ExamActivity.this, ExamActivity.this.msg,
							Toast.LENGTH_SHORT).show();
					ExamActivity.this.msg = "";
				}
				pd = ProgressDialog.show(ExamActivity.this, "退出考试",
						"正在退出考试, 请稍等...", true, true);
				pd.setCanceledOnTouchOutside(false);
				new Thread(removeExamPageRunnable).start();
				break;
			case START_EXAM:
				System.out.println("****考试开始****");
				// Restores the elapsed seconds so answerTime adds up across sessions, and posts
				// the first tick one second later.
				answerTime = mExamPage.getAnswer_time();
				isStarted = true;
				isCounting = true;
				mHandler.postDelayed(countdown, 1000);
				break;
			case COUNT_DOWN:
				// Each tick moves one second from the remaining time to the elapsed time. Example:
				// 3600 remaining becomes 3599, shown as 00:59:59.
				exam_times--;
				answerTime++;
				tv_exam_time.setText("考试时间:" + durationToString(exam_times));
				break;
			// When time runs out, the page is saved and the answers are submitted with no
			// confirmation and no check for unanswered questions.
			case TIME_OVER:
				mHandler.removeCallbacks(countdown);
				isCounting = false;
				tv_exam_time.setText("考试时间:" + durationToString(exam_times));
				mExamPage.setAnswer_time(answerTime);
				mExamPage.setPage_times(exam_times);
				db.createOrUpdate(mExamPage);
				System.out.println("考生答案："+studentAnswerInfoStr);
				pd = ProgressDialog.show(ExamActivity.this, "提交考试试卷",
						"时间已到，试卷正在自动提交，请稍候。。。", true, true);
				pd.setCanceledOnTouchOutside(false);
				buildStudentAnswerInfo();
				new Thread(submitExamPage).start();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The one-second sleep keeps the exit progress dialog on screen; finally sends KS_OVER even if
	 * the sleep is interrupted.
	 */
	private Runnable removeExamPageRunnable = new Runnable() {
		public void run() {
			Message msg = new Message();
			removeExamPage();
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} finally {
				msg.what = KS_OVER;
				mHandler.sendMessage(msg);
			}
		}
	};
	private int answerTime = 0;
	/**
	 * Each run either reposts itself and sends COUNT_DOWN or, when exam_times is 0, sends
	 * TIME_OVER and stops reposting. Example from 2: the first run sends COUNT_DOWN (to 1), the
	 * second sends COUNT_DOWN (to 0), and the third sends TIME_OVER, so 00:00:00 stays on screen
	 * for one second.
	 */
	private Runnable countdown = new Runnable() {
		public void run() {
			Message msg = new Message();
			if (exam_times == 0) {
				msg.what = TIME_OVER;
			} else {
				msg.what = COUNT_DOWN;
				mHandler.postDelayed(countdown, 1000);
			}
			mHandler.sendMessage(msg);
		}
	};

	/**
	 * Prefers a stored page for this user and course and falls back to the server. It maps the
	 * state to KS_REFRESH, KS_ERROR or LOAD_SERVER_ERROR, and any exception becomes KS_ERROR;
	 * finally always sends the message.
	 */
	private Runnable getExamRunnable = new Runnable() {
		public void run() {
			Message msg = new Message();
			try {
				String state = "";
				Map<String, String> fieldNameMp = new HashMap<String, String>();
				fieldNameMp.put("user_id", userID);
				fieldNameMp.put("courseId", searchCourseId);
				List<ExamPage> examPages = db.queryForAll(ExamPage.class,
						fieldNameMp);
				System.out.println("*****examPages*****" + examPages.size());
				if (examPages != null && examPages.size() > 0 && examPages.get(0)!=null) {
					System.out.println("****本地****");
					mExamPage = examPages.get(0);
					state = "true";
					ExamIsCache = "本地";
				} else {
					state = getMobileExamPaper(searchCourseId, userID);
					ExamIsCache = "服务端";
				}

				if (state.equals("服务器无响应")) {
					msg.what = LOAD_SERVER_ERROR;
				}
				if (state.equals("false")) {
					msg.what = KS_ERROR;
				}
				if (state.equals("true")) {
					msg.what = KS_REFRESH;
				}
			} catch (Exception e) {
				msg.what = KS_ERROR;
				e.printStackTrace();
			} finally {
				mHandler.sendMessage(msg);
			}
		}
	};
	private String studentAnswerInfoStr = "";
	/**
	 * Posts the answer string built beforehand in studentAnswerInfoStr along with the elapsed
	 * seconds, and maps the state to a message code; any exception becomes LOAD_SERVER_ERROR.
	 */
	private Runnable submitExamPage = new Runnable() {
		public void run() {
			Message msg = new Message();
			String state;
			try {
				state = getMobileExamResult(userID,
						mExamPage.getRecordID(), searchCourseId,
						String.valueOf(answerTime), studentAnswerInfoStr);
				System.out.println("state:" + state);
				if (state.equals("服务器无响应")) {
					msg.what = LOAD_SERVER_ERROR;
				}
				if (state.equals("false")) {
					msg.what = KS_RESULT_ERROR;
				}
				if (state.equals("true")) {
					msg.what = KS_RESULT_REFRESH;
				}
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				msg.what = LOAD_SERVER_ERROR;
				mHandler.sendMessage(msg);
			}
		}
	};

	/**
	 * Formats seconds as HH:MM:SS with zero padding. Example: 3725 gives hour 1, minute
	 * (3725-3600)/60 = 2 and second 5, so "01:02:05"; 100 hours or more show three hour digits.
	 */
	public static String durationToString(int duration) {
		int hour = duration / 3600;
		int minute = (duration - hour * 3600) / 60;
		int second = duration - hour * 3600 - minute * 60;
		String hh, mm, ss;
		if (hour < 10) {
			hh = 0 + "" + hour;
		} else {
			hh = hour + "";
		}
		if (minute < 10) {
			mm = 0 + "" + minute;
		} else {
			mm = minute + "";
		}
		if (second < 10) {
			ss = 0 + "" + second;
		} else {
			ss = second + "";
		}
		return hh + ":" + mm + ":" + ss;
	}

	/**
	 * Delays START_EXAM by one second on a worker thread, so the clock starts about a second after
	 * the paper appears and the first tick comes one second after that.
	 */
	private Runnable startExam = new Runnable() {
		public void run() {
			Message msg = new Message();
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			msg.what = START_EXAM;
			mHandler.sendMessage(msg);
		}
	};

}
