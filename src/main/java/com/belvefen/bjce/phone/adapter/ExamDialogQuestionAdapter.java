/*
 * Feeds a grid of question numbers: each cell is a plain TextView showing the question's order
 * number, with a background chosen from the adapter's mode and the question's answered or result
 * state. The question list and the mode are fixed when the adapter is built, so one adapter serves
 * one dialog.
 */
package com.belvefen.bjce.phone.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvefen.bjce.phone.po.ExamQuestion;

import java.util.List;

/**
 * The question-number grid of the exam dialogs. Mode "list": answered questions green; "submit":
 * unanswered ones yellow; "result": correct answers green, wrong ones red.
 */
public class ExamDialogQuestionAdapter extends BaseAdapter {
	private final Context context;
	private final List<ExamQuestion> questions;
	private final String mode;

	public ExamDialogQuestionAdapter(Context context, LayoutInflater inflater,
			List<ExamQuestion> questions, String mode) {
		this.context = context;
		this.questions = questions;
		this.mode = mode;
	}

	@Override
	public int getCount() {
		return questions.size();
	}

	@Override
	public Object getItem(int position) {
		return questions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it is a TextView; since every cell made here is one,
		// the check only guards against a view from elsewhere.
		TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		ExamQuestion q = questions.get(position);
		cell.setGravity(Gravity.CENTER);
		cell.setPadding(8, 16, 8, 16);
		cell.setTextColor(Color.BLACK);
		cell.setText(String.valueOf(q.getOdernum()));
		// Light grey stays for any cell no branch matches, such as an answered question in
		// "submit" mode, an unanswered one in "list" mode, or an unknown mode. In "result" mode
		// only the exact string "true" counts as correct, so null or any other value turns the
		// cell red.
		int colour = Color.LTGRAY;
		if ("list".equals(mode) && q.isIs_selected()) {
			colour = Color.GREEN;
		} else if ("submit".equals(mode) && !q.isIs_selected()) {
			colour = Color.YELLOW;
		} else if ("result".equals(mode)) {
			colour = "true".equals(q.getResultValue()) ? Color.GREEN : Color.RED;
		}
		cell.setBackgroundColor(colour);
		return cell;
	}
}
