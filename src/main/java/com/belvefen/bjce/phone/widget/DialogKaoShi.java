/*
 * Grades a finished exam and shows the outcome. The constructor stores the exam's identifiers and
 * parses the pass mark. createDialog then compares each question's standard result with the
 * student's answer and totals the scores of the matches. It fills the layout with the counts and
 * score, saves a Result through DbHelper, and shows the layout in an AlertDialog. Its submit
 * button dismisses that dialog and finishes the hosting Activity, so the Context passed in must be
 * an Activity.
 */
package com.belvefen.bjce.phone.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belvefen.bjce.phone.R;
import com.belvefen.bjce.phone.db.DbHelper;
import com.belvefen.bjce.phone.po.Questions;
import com.belvefen.bjce.phone.po.Result;

import java.util.List;

@SuppressLint("HandlerLeak")
public class DialogKaoShi extends Dialog implements View.OnClickListener{

	private Context mContext;
	private List<Questions> mQuestionsList;
	private AlertDialog dialog;
	private Button btn_tijiao;
	private TextView tv_ks_dui;
	private TextView tv_ks_cuo;
	private TextView tv_ks_count;
	private TextView tv_ks_fen;
	private int countDui;
	private int countCuo;
	private int result1;
	private String mIsPassed;
	private String mExamArrangeId;
	private String mUserId;
	private String mResourceID;
	private double mPassScore;
	private String mExamBeginTime;
	private String mExamEndTime;
	private String mPaperHisCode;
	private String mCourseName;
	private Result result;
	private DbHelper db;

	@SuppressWarnings("rawtypes")
	public DialogKaoShi(Context mContext1,List<Questions> mQuestionsList,String subjectId,String mUserId,String subjectName,String mPassScore,String mExamBeginTime
			,String mExamEndTime,String examAssignId,ProgressDialog pd,String courseName) {

		super(mContext1);
		this.mContext = mContext1;
		this.mQuestionsList = mQuestionsList;
		this.mExamArrangeId = subjectId;
		this.mUserId = mUserId;
		// Parsed once here, so a non-numeric pass mark throws NumberFormatException before any
		// grading.
		this.mPassScore = Double.parseDouble(mPassScore);
		this.mExamBeginTime = mExamBeginTime;
		this.mExamEndTime = mExamEndTime;
		this.mPaperHisCode = examAssignId;
		// subjectName is kept as the resource ID and later saved as the Result's course ID.
		this.mResourceID = subjectName;
		this.mCourseName = courseName;
		db = new DbHelper();
	}

	public void createDialog() {

		int len = mQuestionsList.size();
		double fen;
		double total = 0;
		String result;
		String answer;

		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.dialog_kaoshi, null);

		btn_tijiao = (Button) layout.findViewById(R.id.btn_tijiao);
		tv_ks_count = (TextView) layout.findViewById(R.id.tv_ks_count);
		tv_ks_dui = (TextView) layout.findViewById(R.id.tv_ks_dui);
		tv_ks_cuo = (TextView) layout.findViewById(R.id.tv_ks_cuo);
		tv_ks_fen = (TextView) layout.findViewById(R.id.tv_ks_fen);

		// Reset on each call, so a second createDialog regrades from scratch.
		countDui = 0;
		countCuo = 0;
		result1 = 0;
		for (int i = 0; i < len; i++) {
			fen = Double.parseDouble(mQuestionsList.get(i).getScore());
			result = mQuestionsList.get(i).getStandardResult();
			answer = mQuestionsList.get(i).getStudentAnswer();
			// Only an exact string match counts as correct, and a null student answer counts as
			// wrong. An empty list leaves the total and both counts at 0.
			if (result.equals(answer)) {
				// The sum is kept as a double so fractional scores add up exactly.
				total += fen;
				countDui++;
			} else {
				countCuo++;
			}

		}

		result1 = (int) total;
		// A whole total prints without decimals: 90.0 gives "90". With 87.5, result1 truncates to
		// 87, which differs, so "87.5" is printed.
		String scoreText = total == result1 ? String.valueOf(result1) : String.valueOf(total);

		// "1" = passed, "2" = failed
		if (total >= mPassScore) {
			mIsPassed = "1";
		} else {
			mIsPassed = "2";
		}

		tv_ks_count.setText("本次答题共" + len + "道题");
		tv_ks_dui.setText("正确:" + countDui + "道题");
		tv_ks_cuo.setText("错误:" + countCuo + "道题");
		tv_ks_fen.setText("获得:" + scoreText + "分");

		this.result = new Result();
		this.result.setExamArrageID(mExamArrangeId);
		this.result.setCourseID(mResourceID);
		this.result.setStudentID(mUserId);
		this.result.setScore(scoreText);
		this.result.setIsPassed(mIsPassed);
		this.result.setExamBeginTime(mExamBeginTime);
		this.result.setExamEndTime(mExamEndTime);
		this.result.setPaperHisCode(mPaperHisCode);
		this.result.setCourseName(mCourseName);
		// Saved before the dialog appears, so the record exists even if submit is never pressed.
		db.createOrUpdate(this.result);

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setView(layout);
		dialog = builder.create();
		dialog.show();
		btn_tijiao.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_tijiao:
			dialog.dismiss();
			((Activity)mContext).finish();
			break;
		}
	}
}
