/*
 * Shows the current exam's questions as three grids of question numbers, grouped by type code into
 * judge (QETT02), single-choice (QETT06) and multi-choice (QETT01), with an answered/unanswered
 * count for each group. onCreate calls uiInit first. uiInit binds the views and takes the question
 * list from the static ExamActivity.mExamQuestions. Only then is addQuestions called, and only
 * when that list has items. Tapping a number puts that question's index in the full list into the
 * result Intent under "return" and finishes, so the caller can jump to it.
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

public class DialogExamList extends Activity {
	private TextView tv_exam_dialog_hint;// 提示文本
	private LinearLayout ll_exam_judge;// 判断题布局
	private GridView gb_exam_judge;// 判断题网格
	private LinearLayout ll_exam_singlselect;// 单选题布局
	private GridView gb_exam_singlselect;// 单选题网格
	private LinearLayout ll_exam_multiselect;// 多选题布局
	private GridView gb_exam_multiselect;// 多选题网格
	private TextView tv_judge;// 判断
	private TextView tv_single_choice;//单选
	private TextView tv_more_choices;//多选
	
	private List<ExamQuestion> mExamQuestions;// 题目数据列表
	private List<ExamQuestion> judges;// 题目判断数据列表
	private List<ExamQuestion> selects;// 题目单选数据列表
	private List<ExamQuestion> multiselects;// 题目多选数据列表
	
	private ExamDialogQuestionAdapter judgeAdapter;
	private ExamDialogQuestionAdapter selectAdapter;
	private ExamDialogQuestionAdapter multiselectAdapter;
	private int questionsPosition;//每个点击的题目位置
	private Intent intentReturn;
	/**
	 * Answered counts per group, built up in addQuestions. They start at 0 and are not reset,
	 * which works because addQuestions runs once per onCreate.
	 */
	private int singelFinished;
	private int multiFinished;
	private int judgeFinished;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_exam_problem_list);
		
		uiInit();
		// With a null or empty list addQuestions is skipped, so no group is made visible by code
		// and no count text is written.
		if (mExamQuestions != null && mExamQuestions.size() > 0) {// 判断界面是否有数据，有则展示
			addQuestions();
		}
	}
	
	/**
	 * 分类试题数据
	 */
	private void addQuestions() {

		judges = new ArrayList<ExamQuestion>();
		selects = new ArrayList<ExamQuestion>();
		multiselects = new ArrayList<ExamQuestion>();
		//按类型将试题分类
		for (ExamQuestion eq : mExamQuestions) {
			if (eq.getQusetion_type().equals("QETT02")) {// 判断题
				judges.add(eq);
				continue;
			}
			if (eq.getQusetion_type().equals("QETT06")) {// 单选题
				selects.add(eq);
				continue;
			}
			if (eq.getQusetion_type().equals("QETT01")) {// 多选题
				multiselects.add(eq);
				continue;
			}
		}
		// The label is rewritten on every pass, so after the loop it holds the final totals; e.g.
		// 5 single-choice questions with 3 selected give 已答3题 未答2题. With no questions of a type,
		// the loop body never runs and that label keeps its layout text.
		for(ExamQuestion eq:selects){
			if(eq.isIs_selected()){
				singelFinished++;
			}
			System.out.println("单选已答"+singelFinished+"题  未答"+(selects.size()-singelFinished)+"题");
			tv_single_choice.setText("已答"+singelFinished+"题  未答"+(selects.size()-singelFinished)+"题");
		}
		for(ExamQuestion eq:multiselects){
			if(eq.isIs_selected()){
				multiFinished++;
			}
			System.out.println("多选已答"+multiFinished+"题  未答"+(multiselects.size()-multiFinished)+"题");
			tv_more_choices.setText("已答"+multiFinished+"题  未答"+(multiselects.size()-multiFinished)+"题");
		}
		for(ExamQuestion eq:judges){
			if(eq.isIs_selected()){
				judgeFinished++;
			}
			System.out.println("多选已答"+judgeFinished+"题  未答"+(judges.size()-judgeFinished)+"题");
			tv_judge.setText("已答"+judgeFinished+"题  未答"+(judges.size()-judgeFinished)+"题");
		}
		
		if (judges != null && judges.size() > 0) {// 有判断题，显示判断题网格
			ll_exam_judge.setVisibility(View.VISIBLE);
			
			// The adapter gets the judges sublist, so grid positions index judges, not
			// mExamQuestions, and the click handler has to map them back.
			judgeAdapter = new ExamDialogQuestionAdapter(DialogExamList.this,getLayoutInflater(), judges,"list");
			gb_exam_judge.setAdapter(judgeAdapter);
			gb_exam_judge.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// indexOf finds the first element of mExamQuestions equal to the tapped one,
					// giving its place in the whole exam; e.g. with [judge A, single B, judge C],
					// tapping judge cell 1 (C) returns 2.
					questionsPosition = mExamQuestions.indexOf(judges.get(position));
					System.out.println("******questionsPosition:"+questionsPosition);
					intentReturn.putExtra("return", questionsPosition);
					// QUESTION_CODE with the extra "return" carries the chosen question's index
					// back to the caller.
					setResult(Constant.QUESTION_CODE, intentReturn);
					finish();
				}
			});
		}
		if (selects != null && selects.size() > 0) {
			ll_exam_singlselect.setVisibility(View.VISIBLE);
			selectAdapter = new ExamDialogQuestionAdapter(DialogExamList.this,
					getLayoutInflater(), selects,"list");
			gb_exam_singlselect.setAdapter(selectAdapter);
			gb_exam_singlselect.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Same mapping as the judge grid, but from selects positions back to the full
					// list.
					questionsPosition = mExamQuestions.indexOf(selects.get(position));
					System.out.println("******questionsPosition:"+questionsPosition);
					intentReturn.putExtra("return", questionsPosition);
					setResult(Constant.QUESTION_CODE, intentReturn);
					finish();
				}
			});
		}
		if (multiselects != null && multiselects.size() > 0) {
			ll_exam_multiselect.setVisibility(View.VISIBLE);
			multiselectAdapter = new ExamDialogQuestionAdapter(DialogExamList.this,
					getLayoutInflater(), multiselects,"list");
			gb_exam_multiselect.setAdapter(multiselectAdapter);
			gb_exam_multiselect.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Same mapping again, from multiselects positions to the full list.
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
		// Takes the shared static list by reference; ExamActivity must have filled it before this
		// activity starts, or onCreate shows no questions.
		mExamQuestions = ExamActivity.mExamQuestions;
		tv_exam_dialog_hint = (TextView) findViewById(R.id.tv_exam_dialog_hint);

		ll_exam_judge = (LinearLayout) findViewById(R.id.ll_exam_judge);
		gb_exam_judge = (GridView) findViewById(R.id.gb_exam_judge);

		ll_exam_singlselect = (LinearLayout) findViewById(R.id.ll_exam_singlselect);
		gb_exam_singlselect = (GridView) findViewById(R.id.gb_exam_singlselect);
		
		ll_exam_multiselect = (LinearLayout) findViewById(R.id.ll_exam_multiselect);
		gb_exam_multiselect = (GridView) findViewById(R.id.gb_exam_multiselect);

		tv_judge = (TextView) findViewById(R.id.tv_judge);
		tv_single_choice = (TextView) findViewById(R.id.tv_single_choice);
		tv_more_choices = (TextView) findViewById(R.id.tv_more_choices);
		
		// Created here so each grid's click handler can fill the same Intent before finishing.
		intentReturn = new Intent();
		
		String hintStr = "注：绿色为已答题，单击题号可进入试题作答界面";

		SpannableStringBuilder styleHint = new SpannableStringBuilder(hintStr);
		// Offsets 2 to 4 cover 绿色 in the hint string (counting 注 as 0), so the word for green is
		// itself drawn green; rewording the hint moves these offsets.
		styleHint.setSpan(new ForegroundColorSpan(Color.GREEN), 2,
				4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);// 颜色设置
		tv_exam_dialog_hint.setText(styleHint);
	}
	/**
	 * 关闭按钮点击事件
	 * @param v
	 */
	public void closeClick(View v){
		// No setResult is called, so the caller receives RESULT_CANCELED and no "return" extra.
		finish();
	}
}
