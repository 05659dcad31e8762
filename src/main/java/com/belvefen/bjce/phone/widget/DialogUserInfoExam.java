/*
 * Lists one student's records for one exam arrangement in an activity. The intent supplies
 * examArrageID, studentID and a title; uiInit queries the Result_Two rows for the arrangement
 * ordered by examBeginTime, keeps those whose studentID matches, and hands them to
 * ExamJiLuAdapter. The close button is the only view wired to onClick, which finishes the
 * activity.
 */
package com.belvefen.bjce.phone.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belvefen.bjce.phone.R;
import com.belvefen.bjce.phone.adapter.ExamJiLuAdapter;
import com.belvefen.bjce.phone.db.DbHelper;
import com.belvefen.bjce.phone.po.Result_Two;

import java.util.ArrayList;
import java.util.List;

public class DialogUserInfoExam extends Activity implements View.OnClickListener {

	private TextView tv_user_center_exam_dialog_titlebar;
	private ListView lv_user_center_exam_list;
	private Button btn_user_center_exam_close;
	private List<Result_Two> list;
	private ExamJiLuAdapter adapter;
	private DbHelper db;
	private String examArrageID;
	private String studentID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_user_center_exam_problem_list);
		uiInit();

	}

	/**
	 * Any view registered here finishes the activity; only the close button is registered.
	 */
	@Override
	public void onClick(View v) {
		finish();
	}

	private void uiInit() {

		db = new DbHelper<Result_Two>();
		examArrageID = getIntent().getStringExtra("examArrageID");
		studentID = getIntent().getStringExtra("studentID");
		list = new ArrayList<Result_Two>();

		System.out.println("*****examArrageID:" + examArrageID);

		tv_user_center_exam_dialog_titlebar = (TextView) findViewById(R.id.tv_user_center_exam_dialog_titlebar);
		lv_user_center_exam_list = (ListView) findViewById(R.id.lv_user_center_exam_list);
		btn_user_center_exam_close = (Button) findViewById(R.id.btn_user_center_exam_close);

		tv_user_center_exam_dialog_titlebar.setText(getIntent().getStringExtra(
				"title"));
		btn_user_center_exam_close.setOnClickListener(this);

		// The query filters by arrangement only; the loop below narrows the rows to this student
		// and keeps their order.
		List<Result_Two> lst = db.queryForAllOrderby(Result_Two.class,
				"examArrageID", examArrageID, "examBeginTime", true);

		for (int i = 0; i < lst.size(); i++) {
			// Compared with equals on each row's value, so a missing studentID extra (null)
			// matches no row.
			if (lst.get(i).getStudentID().equals(studentID)) {
				list.add(lst.get(i));
			}
		}

		adapter = new ExamJiLuAdapter(getLayoutInflater(), list);
		lv_user_center_exam_list.setAdapter(adapter);

	}

}
