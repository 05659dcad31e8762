/*
 * Shows a star-rating list for one resource inside an AlertDialog, saves each star change to the
 * local database, and on submit sends the saved ratings to the server. The inner adapter draws one
 * row per stored EvaluationKJ and writes a SubmitEvaluationKJ row through db.createOrUpdate
 * whenever a RatingBar changes. The submit button reads back the rows for this resource and user,
 * joins them into a query-style parameters string and starts a worker thread running runnable.
 * That thread posts the reply to mHandler with what 0, which shows a toast per state code, reports
 * the rounded average to the caller's handler on success, and then dismisses the AlertDialog.
 * createDialog must be called after construction, since it builds the window and wires the
 * buttons.
 */
package com.belvefen.bjce.phone.widget;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belvefen.bjce.phone.R;
import com.belvefen.bjce.phone.db.DbHelper;
import com.belvefen.bjce.phone.po.CourseInfo;
import com.belvefen.bjce.phone.po.EvaluationKJ;
import com.belvefen.bjce.phone.po.SubmitEvaluationKJ;
import com.belvefen.bjce.phone.util.WebDataUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Dialog superclass is never shown here; it only supplies getLayoutInflater, and the visible
 * window is the AlertDialog built in createDialog.
 */
@SuppressLint("HandlerLeak")
public class DialogPingjiaKJ extends Dialog {

	private List<EvaluationKJ> mEvaluationKJs;
	private DbHelper db;
	private String mResourceId;
	private String mUserID;
	private Context context;
	private ListView lv_kj_pingjia;
	/**
	 * Set by createDialog and dismissed by mHandler after every reply, so a reply must not arrive
	 * before createDialog has run.
	 */
	private AlertDialog dialog;
	private Button btn_back;
	private Button btn_submit;
	private List<SubmitEvaluationKJ> evaluationKJs;
	private String resourceType;
	/**
	 * Rebuilt from empty on each submit click, then read by runnable on the worker thread together
	 * with resourceType.
	 */
	private String parameters;
	private SubmitEvaluationKJ submitEvaluationKJ;
	private String mCourseId;
	/**
	 * Caller-supplied handler that receives what 98 with the rounded average as a boxed Double.
	 */
	private Handler handler;

	/**
	 * Created without a Looper argument, so it is bound to the looper of the thread that
	 * constructs the dialog; replies from the worker thread are handled there, which is why the
	 * toasts and dismiss run here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String dataRusult;
			switch (msg.what) {
			case 0:
				dataRusult = (String) msg.obj;
				// If the network call threw, the reply is the no-response text. A reply that fails
				// JSON parsing is swallowed by the catch below, and the dialog is still dismissed.
				if (dataRusult.equals("服务器无响应")) {
					Toast.makeText(context, "服务器无响应", Toast.LENGTH_LONG).show();
				} else {
					try {
						JSONArray array = new JSONArray(dataRusult);
						JSONObject jsonObject = array.getJSONObject(0);
						String isSuccess = jsonObject.optString("state");
						if (isSuccess.equals("1")) {
							Toast.makeText(context, "未评价", Toast.LENGTH_LONG).show();
						}
						if (isSuccess.equals("2")) {
							Toast.makeText(context, "已评价", Toast.LENGTH_LONG).show();
						}
						if (isSuccess.equals("3")) {
							Toast.makeText(context, "不支持评价", Toast.LENGTH_LONG).show();
						}
						if (isSuccess.equals("4")) {
							Toast.makeText(context, "评价成功!", Toast.LENGTH_LONG).show();
							// Each entry's assessAvgScore string is parsed and summed, then
							// divided by the entry count; for scores 4, 5 and 4 the sum is 13 and
							// the average is 4.333….
							double assessAvgScore = 0;
							array = jsonObject.getJSONArray("assessAvgScores");
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = (JSONObject) array.opt(i);
								assessAvgScore += Double
										.parseDouble(obj
												.optString("assessAvgScore"));
							}
							assessAvgScore = assessAvgScore / array.length();
							// The ".#" pattern with US symbols always writes a dot separator that
							// parseDouble can read back; 4.333… becomes "4.3", and 0.5 becomes
							// ".5", which parseDouble also accepts.
							DecimalFormat decimalFormat = new DecimalFormat(
									".#", new DecimalFormatSymbols(Locale.US));
							double roundedScore = Double
									.parseDouble(decimalFormat
											.format(assessAvgScore));
							Message msg1 = new Message();
							msg1.what = 98;
							msg1.obj = roundedScore;
							handler.sendMessage(msg1);
							// The course row keyed by mCourseId gets the unrounded average as
							// text, e.g. "4.333333333333333", while the caller gets 4.3.
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("coursePoint", new StringBuilder(String
									.valueOf(assessAvgScore)).toString());
							db.update(CourseInfo.class, map, "courseId",
									mCourseId);
						}
						if (isSuccess.equals("5")) {
							Toast.makeText(context, "评价失败", Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				dialog.dismiss();
				break;
			// Handles a JSON-object reply: only a success value of "true" reaches the data object
			// and the db.update call on the course row.
			case 1:
				dataRusult = (String) msg.obj;
				if (dataRusult.equals("服务器无响应")) {
					Toast.makeText(context, "服务器无响应", Toast.LENGTH_LONG).show();
				} else {
					try {
						JSONObject obj = new JSONObject(dataRusult);
						String isSuccess = obj.optString("success");
						if (isSuccess.equals("true")) {
							obj = obj.getJSONObject("data");

							String coursePoint = obj.optString("coursePoint");
							String lecturerPoint = obj
									.optString("lecturerPoint");
							if (!StringUtils.isEmpty(coursePoint)) {
								if (!coursePoint.equals("null")) {
								}
							}
							if (!StringUtils.isEmpty(lecturerPoint)) {
								if (!lecturerPoint.equals("null")) {
								}
							}

							HashMap<String, String> map = new HashMap<String, String>();
							db.update(CourseInfo.class, map, "courseId",
									mCourseId);

						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Dismissed whatever the reply was, including the no-response text or a parse
				// failure.
				dialog.dismiss();
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Runs off the UI thread; any exception from the request becomes the no-response text, so
	 * mHandler still receives a message and dismisses the dialog.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			Message msg = new Message();
			String returnStr = "";
			try {
				returnStr = WebDataUtil.addCourseEvaluation(mResourceId,
						mUserID, resourceType, parameters);
			} catch (Exception e) {
				e.printStackTrace();
				returnStr = "服务器无响应";
			}
			msg.obj = returnStr;
			msg.what = 0;
			mHandler.sendMessage(msg);
		}
	};

	/**
	 * Only stores the arguments; no views exist until createDialog runs.
	 */
	public DialogPingjiaKJ(Context context,
			List<EvaluationKJ> evaluationKJs, String resourceId,
			String userID, String courseId, Handler handler) {

		super(context);
		this.context = context;
		db = new DbHelper<>();
		mEvaluationKJs = evaluationKJs;
		mResourceId = resourceId;
		mUserID = userID;
		mCourseId = courseId;
		this.handler = handler;
	}

	public void createDialog() {

		View layout = getLayoutInflater()
				.inflate(R.layout.dialog_kj_pingjia, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setView(layout);

		lv_kj_pingjia = (ListView) layout.findViewById(R.id.lv_kj_pingjia);

		// The footer is added before setAdapter because older platform versions of ListView accept
		// footers only before an adapter is set.
		View layout_foot = View.inflate(context,
				R.layout.dialog_kj_pingjia_foot, null);
		lv_kj_pingjia.addFooterView(layout_foot);

		// The adapter loads its rows from the database itself rather than from the list passed
		// here.
		MyAdapter adapter = new MyAdapter(context, mEvaluationKJs, mResourceId,
				mUserID);
		lv_kj_pingjia.setAdapter(adapter);

		dialog = builder.create();
		dialog.show();

		// The buttons belong to the inflated layout, so looking them up after show still finds
		// them.
		btn_back = (Button) layout.findViewById(R.id.btn_back);
		btn_submit = (Button) layout.findViewById(R.id.btn_submit);

		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();

			}
		});

		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				evaluationKJs = new ArrayList<SubmitEvaluationKJ>();
				// Only stored rows for this resource and user are read back.
				HashMap<String, String> stored = new HashMap<String, String>();
				stored.put("resourceId", mResourceId);
				stored.put("userID", mUserID);
				evaluationKJs = db.queryForAll(SubmitEvaluationKJ.class, stored);
				// Nothing rated yet for this resource and user: a toast is shown and no request is
				// sent.
				if (evaluationKJs == null || evaluationKJs.size() == 0) {
					Toast.makeText(context, "您没有作出评价,您的评价不能提交", Toast.LENGTH_LONG).show();
				} else {
					// resourceType comes from the first stored row only.
					resourceType = evaluationKJs.get(0).getResourceType();
					parameters = "";
					// Each row appends its four fields, so two rows give
					// "&resourceAssessmentIds=a&assessCodes=…&assessNames=…&starRatingValues=4&resourceAssessmentIds=b…",
					// with a leading "&", repeated keys and values appended as stored.
					for (int i = 0; i < evaluationKJs.size(); i++) {
						Log.v("resourceAssessmentId", evaluationKJs.get(i)
								.getResourceAssessmentIds());
						Log.v("assessCodes", evaluationKJs.get(i)
								.getAssessCodes());
						Log.v("assessNames", evaluationKJs.get(i)
								.getAssessNames());
						Log.v("starRatingValues", evaluationKJs.get(i)
								.getStarRatingValues());

						String resourceAssessmentIds = "&resourceAssessmentIds="
								+ evaluationKJs.get(i)
										.getResourceAssessmentIds();
						String assessCodes = "&assessCodes="
								+ evaluationKJs.get(i).getAssessCodes();
						String assessNames = "&assessNames="
								+ evaluationKJs.get(i).getAssessNames();
						Log.v("starRatingValues", evaluationKJs.get(i)
								.getStarRatingValues());
						String starRatingValues = "&starRatingValues="
								+ evaluationKJs.get(i).getStarRatingValues();

						parameters = new StringBuilder(String.valueOf(parameters))
								.append(resourceAssessmentIds)
								.append(assessCodes).append(assessNames)
								.append(starRatingValues).toString();
					}
					// Each click starts a new thread, so a second click before the reply sends
					// another request.
					new Thread(runnable).start();
				}
			}
		});

	}

	/**
	 * An inner class, so it shares db and submitEvaluationKJ with the enclosing dialog.
	 */
	@SuppressLint("ShowToast")
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private List<EvaluationKJ> mEvaluationKJs = new ArrayList<EvaluationKJ>();
		private String mResourceId;
		private String mUserID;

		public MyAdapter(Context context,
				List<EvaluationKJ> evaluationKJs, String resourceId,
				String userID) {
			this.mInflater = LayoutInflater.from(context);
			// The rows are every EvaluationKJ record in the database, queried without a filter.
			this.mEvaluationKJs = db.queryForAll(EvaluationKJ.class);
			mResourceId = resourceId;
			mUserID = userID;
		}

		@Override
		public int getCount() {
			return mEvaluationKJs.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("ShowToast")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// A new row view is inflated on every call; the listener below captures this call's
			// position.
			View view = mInflater.inflate(R.layout.pingjia_kj_item, null);

			TextView tv_kj = (TextView) view.findViewById(R.id.tv_kj);
			RatingBar rb_kj = (RatingBar) view.findViewById(R.id.rb_kj_jiaoshi_item);
			final TextView tv_kj_fen = (TextView) view.findViewById(R.id.tv_kj_fen);

			// The stored starRatingValue string must parse as a float; the same string is shown
			// unchanged as the score label.
			float starRatingValue = Float.parseFloat(mEvaluationKJs.get(
					position).getStarRatingValue());

			tv_kj.setText(mEvaluationKJs.get(position).getAssessName());
			rb_kj.setRating(starRatingValue);
			tv_kj_fen.setText(mEvaluationKJs.get(position)
					.getStarRatingValue());

			// The listener is attached after setRating, so the initial value shown is not written
			// back to the database.
			rb_kj.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

				@SuppressLint("ShowToast")
				@Override
				public void onRatingChanged(RatingBar ratingBar, float rating,
						boolean fromUser) {
					String assessCodes = mEvaluationKJs.get(position)
							.getAssessCode();
					String assessNames = mEvaluationKJs.get(position)
							.getAssessName();
					String resourceAssessmentIds = mEvaluationKJs.get(position)
							.getResourceAssessmentId();
					String resourceType = mEvaluationKJs.get(position)
							.getResourceType();
					submitEvaluationKJ = new SubmitEvaluationKJ();
					submitEvaluationKJ.setAssessCodes(assessCodes);
					submitEvaluationKJ.setAssessNames(assessNames);
					submitEvaluationKJ
							.setResourceAssessmentIds(resourceAssessmentIds);
					submitEvaluationKJ.setResourceId(mResourceId);
					submitEvaluationKJ.setResourceType(resourceType);
					// The rating is cast to int before it is stored, so 3.5 stars is saved as "3"
					// while the label shows "3.5".
					submitEvaluationKJ.setStarRatingValues(new StringBuilder(
							String.valueOf((int) rating)).toString());
					submitEvaluationKJ.setUserID(mUserID);

					// Every rating change writes a row, which is what the submit button later
					// reads back.
					db.createOrUpdate(submitEvaluationKJ);
					Log.v("float rating ", new StringBuilder(String
							.valueOf(rating)).toString());
					tv_kj_fen.setText(new StringBuilder(String.valueOf(rating))
							.toString());
				}

			});
			return view;
		}

	}

}
