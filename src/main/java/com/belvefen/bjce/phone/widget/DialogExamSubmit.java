/*
 * Confirmation dialog shown before the paper is handed in. It states how many questions are
 * unanswered, using the count passed in the "notSelectNum" extra. It also shows the questions from
 * the static ExamActivity.mExamQuestions as three number grids split by type code QETT02, QETT06
 * and QETT01. uiInit reads the extra and binds views; addQuestions then groups the list and
 * attaches adapters in "submit" mode. Tapping a number returns that question's index in the whole
 * list under "return" with QUESTION_CODE, and the close button finishes without setting a result.
 */
package com.belvefen.bjce.phone.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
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
 * 交卷提示界面
 *
 */
public class DialogExamSubmit extends Activity {
	private TextView tv_exam_dialog_hint;// 提示文本
	private TextView tv_exam_dialog_num;// 提示未答题数量

	private LinearLayout ll_exam_judge;// 判断题布局
	private GridView gb_exam_judge;// 判断题网格
	private LinearLayout ll_exam_singlselect;// 单选题布局
	private GridView gb_exam_singlselect;// 单选题网格
	private LinearLayout ll_exam_multiselect;// 多选题布局
	private GridView gb_exam_multiselect;// 多选题网格

	private List<ExamQuestion> mExamQuestions;// 题目数据列表
	private List<ExamQuestion> judges;// 题目判断数据列表
	private List<ExamQuestion> selects;// 题目单选数据列表
	private List<ExamQuestion> multiselects;// 题目多选数据列表
	
	private ExamDialogQuestionAdapter judgeAdapter;
	private ExamDialogQuestionAdapter selectAdapter;
	private ExamDialogQuestionAdapter multiselectAdapter;
	private Intent intentReturn;
	private int questionsPosition;//每个点击的题目位置
	/**
	 * Taken from the caller as is, 0 when the extra is absent; it is not recounted from the
	 * question list.
	 */
	private int notSelectNum;//未答题数量
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dialog_exam_submit);		
		uiInit();
		if (mExamQuestions != null && mExamQuestions.size() > 0) {// 判断界面是否有数据，有则展示
			addQuestions();
		}
	}
	private void addQuestions() {
		// Written only when the list has items, because addQuestions is skipped otherwise; in that
		// case the label keeps its layout text.
		tv_exam_dialog_num.setText("您有"+notSelectNum+"道题未作答");
		judges = new ArrayList<ExamQuestion>();
		selects = new ArrayList<ExamQuestion>();
		multiselects = new ArrayList<ExamQuestion>();
		// Questions with any other type code appear in no grid, and getQusetion_type must be
		// non-null for equals to work.
		for (ExamQuestion eq : mExamQuestions) {
			if (eq.getQusetion_type().equals("QETT02")) {//判断题
				judges.add(eq);
				continue;
			}
			if (eq.getQusetion_type().equals("QETT06")) {//单选题
				selects.add(eq);
				continue;
			}
			if (eq.getQusetion_type().equals("QETT01")) {//多选题
				multiselects.add(eq);
				continue;
			}
		}
		
		if (judges!=null&&judges.size()>0) {//有判断题，显示判断题网格
			ll_exam_judge.setVisibility(View.VISIBLE);
			
			// Each grid's adapter is built over its own sublist, so grid positions are relative to
			// that sublist and must be mapped back on click.
			judgeAdapter = new ExamDialogQuestionAdapter(DialogExamSubmit.this,getLayoutInflater(), judges,"submit");
			gb_exam_judge.setAdapter(judgeAdapter);
			gb_exam_judge.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// indexOf finds the first equal element in mExamQuestions, turning a cell
					// position into a whole-exam index; e.g. in [single A, judge B], the only
					// judge cell gives 1.
					questionsPosition = mExamQuestions.indexOf(judges.get(position));
					System.out.println("******questionsPosition:"+questionsPosition);
					intentReturn.putExtra("return", questionsPosition);
					// QUESTION_CODE with the extra "return" sends the chosen question's index
					// back, so the caller can reopen that question instead of submitting.
					setResult(Constant.QUESTION_CODE, intentReturn);
					finish();
				}
			});
		}
		if (selects!=null&&selects.size()>0) {
			ll_exam_singlselect.setVisibility(View.VISIBLE);
			selectAdapter = new ExamDialogQuestionAdapter(DialogExamSubmit.this,
					getLayoutInflater(), selects,"submit");
			gb_exam_singlselect.setAdapter(selectAdapter);
			gb_exam_singlselect.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Same mapping for the single-choice sublist.
					questionsPosition = mExamQuestions.indexOf(selects.get(position));
					System.out.println("******questionsPosition:"+questionsPosition);
					intentReturn.putExtra("return", questionsPosition);
					setResult(Constant.QUESTION_CODE, intentReturn);
					finish();
				}
			});
		}
		if (multiselects!=null&&multiselects.size()>0) {
			ll_exam_multiselect.setVisibility(View.VISIBLE);
			multiselectAdapter = new ExamDialogQuestionAdapter(DialogExamSubmit.this,
					getLayoutInflater(), multiselects,"submit");
			gb_exam_multiselect.setAdapter(multiselectAdapter);
			gb_exam_multiselect.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Same mapping for the multi-choice sublist.
					questionsPosition = mExamQuestions.indexOf(multiselects.get(position));
					System.out.println("******questionsPosition:"+questionsPosition);
					intentReturn.putExtra("return", questionsPosition);
					setResult(Constant.QUESTION_CODE, intentReturn);
					finish();
				}
			});
		}
	}
	private void uiInit() {
		// Read before the views are filled so addQuestions can show it; a caller that omits the
		// extra makes the dialog report 0 unanswered.
		notSelectNum=getIntent().getIntExtra("notSelectNum", 0);
		
		mExamQuestions = ExamActivity.mExamQuestions;
		tv_exam_dialog_hint = (TextView) findViewById(R.id.tv_exam_dialog_hint);
		tv_exam_dialog_num= (TextView) findViewById(R.id.tv_exam_dialog_num);
		ll_exam_judge = (LinearLayout) findViewById(R.id.ll_exam_judge);
		gb_exam_judge = (GridView) findViewById(R.id.gb_exam_judge);

		ll_exam_singlselect = (LinearLayout) findViewById(R.id.ll_exam_singlselect);
		gb_exam_singlselect = (GridView) findViewById(R.id.gb_exam_singlselect);
		
		ll_exam_multiselect = (LinearLayout) findViewById(R.id.ll_exam_multiselect);
		gb_exam_multiselect = (GridView) findViewById(R.id.gb_exam_multiselect);

		// Filled only by the grid click handlers; closeClick finishes without using it.
		intentReturn = new Intent();
		String hintStr="注：未作答颜色背景为黄色，单击题号可进入试题作答界面";

		SpannableStringBuilder styleHint=new SpannableStringBuilder(hintStr);
		// Offsets 10 to 12 cover 黄色 in the hint string (counting 注 as 0), so the word for yellow
		// is drawn yellow; changing the wording moves the span.
		styleHint.setSpan(new ForegroundColorSpan(Color.YELLOW), 10, 
				12, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);//颜色设置
		tv_exam_dialog_hint.setText(styleHint);
	}
	
	/**
	 * 关闭按钮点击事件
	 * @param v
	 */
	public void closeClick(View v){
		// Finishing without setResult gives the caller RESULT_CANCELED and no "return" extra.
		finish();
	}
}
