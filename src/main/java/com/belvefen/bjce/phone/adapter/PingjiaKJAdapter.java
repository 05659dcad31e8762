/*
 * Lists courseware assessment items, each with a star rating bar seeded from its average score,
 * and saves every rating change for one resource and user. getView inflates a fresh
 * pingjia_kj_item row per call and hides the ll_js_pingjia block for items coded KJ_TEACHER. It
 * also attaches a listener that copies the item's code, name, assessment id and type into a
 * SubmitEvaluationKJ handed to DbHelper.createOrUpdate. Setting state to "4" or "2" disables the
 * bars on rows built afterwards.
 */
package com.belvefen.bjce.phone.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belvefen.bjce.phone.R;
import com.belvefen.bjce.phone.db.DbHelper;
import com.belvefen.bjce.phone.po.EvaluationKJ;
import com.belvefen.bjce.phone.po.SubmitEvaluationKJ;

import java.util.ArrayList;
import java.util.List;

/***
 * 老师评价 课件评价
 * 
 */
public class PingjiaKJAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private List<EvaluationKJ> mEvaluationKJs = new ArrayList<EvaluationKJ>();
	private DbHelper db;
	private String mResourceId;
	private String mUserID;
	private String state;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public List<EvaluationKJ> getmEvaluationKJs() {
		return mEvaluationKJs;
	}

	public void setmEvaluationKJs(List<EvaluationKJ> mEvaluationKJs) {
		this.mEvaluationKJs = mEvaluationKJs;
	}

	public PingjiaKJAdapter(Context context, List<EvaluationKJ> evaluationKJs,
			String resourceId, String userID, String state) {
		mInflater = LayoutInflater.from(context);
		db = new DbHelper<Object>();
		mEvaluationKJs = evaluationKJs;
		mResourceId = resourceId;
		mUserID = userID;
		this.state = state;
	}

	@Override
	public int getCount() {
		return mEvaluationKJs.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@SuppressLint("ShowToast")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Every call inflates a new row and ignores convertView, so nothing from an earlier row
		// carries over.
		View view = mInflater.inflate(R.layout.pingjia_kj_item, null);
		LinearLayout ll_js_pingjia = (LinearLayout) view.findViewById(R.id.ll_js_pingjia);
		TextView tv_kj = (TextView) view.findViewById(R.id.tv_kj);
		final RatingBar rb_kj = (RatingBar) view
				.findViewById(R.id.rb_kj_jiaoshi_item);
		final TextView tv_kj_fen = (TextView) view.findViewById(R.id.tv_kj_fen);

		// Only the KJ_TEACHER code hides the block, and getAssessCode must not be null.
		if (mEvaluationKJs.get(position).getAssessCode()
				.equals("KJ_TEACHER")) {
			ll_js_pingjia.setVisibility(View.GONE);
		}
		// A null or non-numeric average throws NullPointerException or NumberFormatException here.
		// The same string is parsed again for the score text.
		final float starRatingValue = Float.parseFloat(mEvaluationKJs.get(
				position).getAssessAvgScore());
		tv_kj.setText(mEvaluationKJs.get(position).getAssessName());
		rb_kj.setRating(starRatingValue);
		tv_kj_fen.setText(Float.parseFloat(mEvaluationKJs.get(position)
				.getAssessAvgScore())
				+ "");

		if(state.equals("4")||state.equals("2")){
			rb_kj.setEnabled(false);
		}
		// The listener is attached after setRating, so seeding the bar with the average does not
		// create a record.
		rb_kj.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@SuppressLint("ShowToast")
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {

				String AssessCodes = mEvaluationKJs.get(position)
						.getAssessCode();
				String AssessNames = mEvaluationKJs.get(position)
						.getAssessName();
				String ResourceAssessmentIDs = mEvaluationKJs.get(position)
						.getResourceAssessmentId();
				String ResourceType = mEvaluationKJs.get(position)
						.getResourceType();
				SubmitEvaluationKJ submitEvaluationKJ = new SubmitEvaluationKJ();
				submitEvaluationKJ.setAssessCodes(AssessCodes);
				submitEvaluationKJ.setAssessNames(AssessNames);
				submitEvaluationKJ
						.setResourceAssessmentIds(ResourceAssessmentIDs);
				submitEvaluationKJ.setResourceId(mResourceId);
				submitEvaluationKJ.setResourceType(ResourceType);
				// The saved value drops the fraction while the label keeps it: a rating of 3.5 is
				// stored as "3" but shown as "3.5".
				submitEvaluationKJ.setStarRatingValues((int) rating + "");// 传整数
				submitEvaluationKJ.setUserID(mUserID);
				db.createOrUpdate(submitEvaluationKJ);
				Log.v("float rating ", rating + "");
				tv_kj_fen.setText(rating + "");
			}
		});
		return view;
	}

}
