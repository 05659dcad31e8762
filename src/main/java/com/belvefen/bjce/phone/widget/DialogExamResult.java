/*
 * Shows the outcome once an exam is handed in. The exam name, score and pass message come from the
 * launching Intent. The questions from the static ExamActivity.mExamQuestions are split by type
 * code into judge, single-choice and multi-choice groups, each with a total and a count of "true"
 * results. onCreate binds views in uiInit, then fills them in addQuestions only when the list has
 * items. The grids take no taps; the dialog closes only through the back key or the close button,
 * each putting "exam_end" under "returnstr".
 */
package com.belvefen.bjce.phone.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvefen.bjce.phone.R;
import com.belvefen.bjce.phone.activity.ExamActivity;
import com.belvefen.bjce.phone.adapter.ExamDialogQuestionAdapter;
import com.belvefen.bjce.phone.po.ExamQuestion;
import com.belvefen.bjce.phone.comm.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * 结果界面
 * 
 */
public class DialogExamResult extends Activity {
	
	private TextView tv_exam_dialog_hint;//提示文本
	private TextView tv_exam_name;//本次考试题目
	private TextView tv_exam_score;//考试总分
	private TextView tv_exam_is_passed;//是否通过
	private LinearLayout ll_exam_judge;// 判断题布局
	private TextView tv_exam_judge_num;//判断题总结
	private GridView gb_exam_judge;// 判断题网格
	private LinearLayout ll_exam_singlselect;// 单选题布局
	private TextView tv_exam_singlselect_num;//单选题总结
	private GridView gb_exam_singlselect;// 单选题网格
	private LinearLayout ll_exam_multiselect;// 多选题布局
	private TextView tv_exam_multiselect_num;//多选题总结
	private GridView gb_exam_multiselect;// 多选题网格
	private Intent intentReturn;
	
	private List<ExamQuestion> mExamQuestions;// 题目数据列表
	private List<ExamQuestion> judges;// 题目判断数据列表
	private List<ExamQuestion> selects;// 题目单选数据列表
	private List<ExamQuestion> multiselects;// 题目多选数据列表
	
	private ExamDialogQuestionAdapter judgeAdapter;
	private ExamDialogQuestionAdapter selectAdapter;
	private ExamDialogQuestionAdapter multiselectAdapter;
	/**
	 * For each group, the count of questions whose getResultValue is "true"; the summary labels
	 * show it after 答对.
	 */
	private int judgeWrongNum=0;//判断题答对数量
	private int selectWrongNum=0;	
	private int multiselectWrongNum=0;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exam_result);

        uiInit();
        if (mExamQuestions!=null&&mExamQuestions.size()>0) {//判断界面是否有数据，有则展示
        	addQuestions();
        }
    }
	/**
	 * 拦截返回键，返回考试结束标记后关闭界面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rt=false;
		// Only the back key's down event is consumed here. It returns "exam_end" with QUESTION_CODE,
		// while closeClick sends QUESTION_RESULT_CODE, so the caller can tell which way the dialog closed.
		if (event.getAction() == KeyEvent.ACTION_DOWN&&KeyEvent.KEYCODE_BACK==keyCode) {
			intentReturn.putExtra("returnstr", "exam_end");
			setResult(Constant.QUESTION_CODE, intentReturn);
			finish();
			rt=true;
		}else{
			rt=super.onKeyDown(keyCode, event);
		}
		return rt;
	}
	/**
	 * 分类试题数据
	 */
	private void addQuestions() {
		// Reads the extras examName, score (0 when absent) and isPassed. isPassed must be present
		// because equals is called on it, and any value other than "n" shows the pass message.
		tv_exam_name.setText(getIntent().getStringExtra("examName"));
		tv_exam_score.setText(String.valueOf(getIntent().getIntExtra("score", 0)));
		if (getIntent().getStringExtra("isPassed").equals("n")) {
			tv_exam_is_passed.setText("您未通过本次考试，请再接再厉！");
		}else{
			tv_exam_is_passed.setText("恭喜您通过本次考试！");
		}
		
		judges = new ArrayList<ExamQuestion>();
		selects = new ArrayList<ExamQuestion>();
		multiselects = new ArrayList<ExamQuestion>();
		
		// Each question is counted only inside its own type branch, so a counter never exceeds its
		// list's size. getResultValue must be non-null for these three types, and other type codes
		// are neither listed nor counted.
		for (ExamQuestion eq : mExamQuestions) {
			if (eq.getQusetion_type().equals("QETT02")) {//判断题
				judges.add(eq);
				if (eq.getResultValue().equals("true")) {
					judgeWrongNum++;
				}
				continue;
			}
			if (eq.getQusetion_type().equals("QETT06")) {//单选题
				selects.add(eq);
				if (eq.getResultValue().equals("true")) {
					selectWrongNum++;
				}
				continue;
			}
			if (eq.getQusetion_type().equals("QETT01")) {//多选题
				multiselects.add(eq);
				if (eq.getResultValue().equals("true")) {
					multiselectWrongNum++;
				}
				continue;
			}
		}
		
		if (judges!=null&&judges.size()>0) {//有判断题，显示判断题网格
			ll_exam_judge.setVisibility(View.VISIBLE);
			// E.g. 10 judge questions with 7 "true" results read 判断题 共10题 答对7题.
			tv_exam_judge_num.setText("判断题  共"+judges.size()+"题  答对"+judgeWrongNum+"题");
			judgeAdapter = new ExamDialogQuestionAdapter(DialogExamResult.this,getLayoutInflater(), judges,"result");
			gb_exam_judge.setAdapter(judgeAdapter);
			// The judge grid gets an adapter yet is hidden, so judge questions show only their
			// summary line, in line with the hint saying judge results are not given.
			gb_exam_judge.setVisibility(View.GONE);
		}
		if (selects!=null&&selects.size()>0) {
			ll_exam_singlselect.setVisibility(View.VISIBLE);
			tv_exam_singlselect_num.setText("单选题  共"+selects.size()+"题  答对"+selectWrongNum+"题");
			selectAdapter = new ExamDialogQuestionAdapter(DialogExamResult.this,getLayoutInflater(), selects,"result");
			// No item click listener is set on any grid here, so tapping a cell does nothing.
			gb_exam_singlselect.setAdapter(selectAdapter);
		}
		if (multiselects!=null&&multiselects.size()>0) {
			ll_exam_multiselect.setVisibility(View.VISIBLE);
			tv_exam_multiselect_num.setText("多选题 共"+multiselects.size()+"题  答对"+multiselectWrongNum+"题");
			multiselectAdapter = new ExamDialogQuestionAdapter(DialogExamResult.this,getLayoutInflater(), multiselects,"result");
			// The adapters get the "result" mode string, unlike the "list" and "submit" strings
			// the other dialogs pass.
			gb_exam_multiselect.setAdapter(multiselectAdapter);
		}
	}
	private void uiInit() {
		// Takes the shared static list by reference; it must already hold the graded questions
		// when this activity starts.
		mExamQuestions=ExamActivity.mExamQuestions;
		tv_exam_dialog_hint=(TextView) findViewById(R.id.tv_exam_dialog_hint);
		tv_exam_name=(TextView) findViewById(R.id.tv_exam_name);
		tv_exam_score=(TextView) findViewById(R.id.tv_exam_score);
		tv_exam_is_passed=(TextView) findViewById(R.id.tv_exam_is_passed);
		ll_exam_judge=(LinearLayout) findViewById(R.id.ll_exam_judge);
		tv_exam_judge_num=(TextView) findViewById(R.id.tv_exam_judge_num);
		gb_exam_judge=(GridView) findViewById(R.id.gb_exam_judge);
		ll_exam_singlselect=(LinearLayout) findViewById(R.id.ll_exam_singlselect);
		tv_exam_singlselect_num=(TextView) findViewById(R.id.tv_exam_singlselect_num);
		gb_exam_singlselect=(GridView) findViewById(R.id.gb_exam_singlselect);
		ll_exam_multiselect=(LinearLayout) findViewById(R.id.ll_exam_multiselect);
		tv_exam_multiselect_num=(TextView) findViewById(R.id.tv_exam_multiselect_num);
		gb_exam_multiselect=(GridView) findViewById(R.id.gb_exam_multiselect);
		
		// Shared by onKeyDown and closeClick, which both add the same "returnstr" extra and differ
		// only in result code.
		intentReturn=new Intent();

		String hintStr="注：正确答案背景颜色为绿色，错误答案背景颜色为红色。(判断题不提供判题结果)";

		SpannableStringBuilder styleHint=new SpannableStringBuilder(hintStr);
		// Offsets 11 to 13 and 23 to 25 cover 绿色 and 红色 in this string (counting 注 as 0), so each
		// color word is drawn in its own color; editing the text shifts these offsets.
		styleHint.setSpan(new ForegroundColorSpan(Color.GREEN), 11, 
				13, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);//颜色设置
		styleHint.setSpan(new ForegroundColorSpan(Color.RED), 23, 
				25, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);//颜色设置
		tv_exam_dialog_hint.setText(styleHint);
	}
	/**
	 * 关闭按钮点击事件
	 * @param v
	 */
	public void closeClick(View v){
		intentReturn.putExtra("returnstr", "exam_end");
		// QUESTION_RESULT_CODE marks closing by button, as opposed to QUESTION_CODE from the back
		// key. Both carry "exam_end".
		setResult(Constant.QUESTION_RESULT_CODE, intentReturn);
		finish();
	}
}
