/*
 * Lists teachers with a star rating bar each, starting from the teacher's average score, and saves
 * every rating change for the given course and user. Each getView call inflates a new
 * pingjia_js_item row, parses the average into a float, and attaches a listener. That listener
 * builds a SubmitEvaluationJS and passes it to DbHelper.createOrUpdate. The state string can be
 * changed after construction and locks the bars when it is "4" or "2".
 */
package com.belvefen.bjce.phone.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belvefen.bjce.phone.R;
import com.belvefen.bjce.phone.db.DbHelper;
import com.belvefen.bjce.phone.po.EvaluationJS;
import com.belvefen.bjce.phone.po.SubmitEvaluationJS;

import java.util.ArrayList;
import java.util.List;

public class PingjiaJSAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private List<EvaluationJS> mEvaluationJSs = new ArrayList<EvaluationJS>();
	private DbHelper db;
	private String mCourseId1;
	private String mUserID1;
	private String state;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public List<EvaluationJS> getmEvaluationJSs() {
		return mEvaluationJSs;
	}

	public void setmEvaluationJSs(List<EvaluationJS> mEvaluationJSs) {
		this.mEvaluationJSs = mEvaluationJSs;
	}

	public PingjiaJSAdapter(Context context, List<EvaluationJS> evaluationJSs,
			String courseId, String userID, String state) {
		mInflater = LayoutInflater.from(context);
		mEvaluationJSs = evaluationJSs;
		db = new DbHelper<Object>();
		mCourseId1 = courseId;
		mUserID1 = userID;
		this.state = state;
	}

	@Override
	public int getCount() {
		Log.v("mEvaluationJSs", mEvaluationJSs.size() + "");
		return mEvaluationJSs.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@SuppressLint("ShowToast")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		System.out.println("state:"+state);
		View view = mInflater.inflate(R.layout.pingjia_js_item, null);
		TextView tv_js = (TextView) view.findViewById(R.id.tv_js);
		final RatingBar rb_js = (RatingBar) view
				.findViewById(R.id.rb_js_jiaoshi_item);
		final TextView tv_js_fen = (TextView) view.findViewById(R.id.tv_js_fen);
		
		// The check runs on each getView, so a setState change affects only rows built afterwards.
		// The state must not be null.
		if(state.equals("4")||state.equals("2")){
			rb_js.setEnabled(false);
		} 

		// Float.parseFloat throws on a null or non-numeric average. For example, "4.5" parses to
		// 4.5 and is shown as "4.5".
		final float starRatingValue = Float
				.parseFloat(mEvaluationJSs.get(position).getAvgEvaluation());
		tv_js.setText("主讲人: " + mEvaluationJSs.get(position).getTeacherName());
		tv_js_fen.setText(starRatingValue + "");
		// The rating is set before the listener is attached, so filling the row does not write a
		// record.
		rb_js.setRating(starRatingValue);

		rb_js.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@SuppressLint("ShowToast")
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {

				String TeacherID = mEvaluationJSs.get(position).getTeacherID();

				SubmitEvaluationJS SubmitEvaluationJS = new SubmitEvaluationJS();
				SubmitEvaluationJS.setCourseID(mCourseId1);
				SubmitEvaluationJS.setUserId(mUserID1);
				SubmitEvaluationJS.setTeacherIDs(TeacherID);
				// The float is stored as text, so a rating of 3.5 is saved as "3.5".
				SubmitEvaluationJS.setStarRatingValues(rating + "");
				db.createOrUpdate(SubmitEvaluationJS);
				// 显示评分
				tv_js_fen.setText(rating + "");
			}
		});

		return view;
	}

}
