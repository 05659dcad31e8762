/*
 * Shows a list of exam results as rows numbered from one, each with the exam end time and the
 * score. The caller's list is kept by reference, and getView reads each row's data from it
 * directly.
 */
package com.belvefen.bjce.phone.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvefen.bjce.phone.R;
import com.belvefen.bjce.phone.po.Result_Two;

import java.util.List;

public class ExamJiLuAdapter extends BaseAdapter {
	private List<Result_Two> list;
	/**
	 * Shared holder, overwritten on each getView call, holding the children of the row being
	 * bound.
	 */
	private ViewHolder viewHolder;
	private LayoutInflater inflater;

	public ExamJiLuAdapter(LayoutInflater inflater, List<Result_Two> list) {
		this.inflater = inflater;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.user_center_exam_problem_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_problem_list_item_times = (TextView) convertView
					.findViewById(R.id.tv_problem_list_item_times);
			viewHolder.tv_problem_list_item_date = (TextView) convertView
					.findViewById(R.id.tv_problem_list_item_date);
			viewHolder.tv_problem_list_item_score = (TextView) convertView
					.findViewById(R.id.tv_problem_list_item_score);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The attempt number is the position plus one, so the first entry reads "1"; it follows
		// list order, not any field of Result_Two.
		viewHolder.tv_problem_list_item_times.setText("" + (position + 1));
		viewHolder.tv_problem_list_item_date.setText(list.get(position)
				.getExamEndTime());
		// The score is placed between a label and a unit suffix exactly as getScore returns it,
		// with no formatting.
		viewHolder.tv_problem_list_item_score.setText("得分："
				+ list.get(position).getScore() + "分");

		return convertView;
	}

	private class ViewHolder {
		TextView tv_problem_list_item_times;
		TextView tv_problem_list_item_date;
		TextView tv_problem_list_item_score;
	}
}
