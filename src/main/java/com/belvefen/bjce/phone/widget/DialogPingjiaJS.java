/*
 * Shows a rating dialog for the speakers of a course and sends the user's star ratings to a web
 * service. createDialog loads every stored EvaluationJS row into the list, and each rating change
 * saves a SubmitEvaluationJS row to the local database. On submit, the rows for this course and
 * user are gathered into a query string, which a worker thread passes to WebDataUtil. The reply
 * comes back to mHhandler as what 0. On success, the speakers' average score is sent to the
 * caller's handler and written into CourseInfo.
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
import com.belvefen.bjce.phone.po.EvaluationJS;
import com.belvefen.bjce.phone.po.SubmitEvaluationJS;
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
 * 主讲人评价弹出框
 * 
 */
@SuppressLint("HandlerLeak")
public class DialogPingjiaJS extends Dialog {
	private Context context;
	private Button btn_back;
	private Button btn_submit;
	private ListView lv_js_pingjia;

	private String mCourseId;
	private String mUserId;
	// 主讲人评价list实体
	private List<EvaluationJS> mEvaluationJSs;
	/**
	 * Rebuilt on every submit click, so pressing submit twice does not add the same rows twice.
	 */
	private List<SubmitEvaluationJS> SubmitEvaluationJSs;
	private DbHelper db;
	private SubmitEvaluationJS submitEvaluationJS;
	/**
	 * Built on the UI thread before the worker thread starts; the runnable only reads it.
	 */
	private String parameters;
	/**
	 * The dialog actually shown; the back button and both result branches close it.
	 */
	private AlertDialog dialog;
	/**
	 * Caller's handler; it gets a what 97 message with the new speaker score after a successful
	 * submit.
	 */
	private Handler handler;

	public DialogPingjiaJS(Context context, String courseId, String resourceId, String userID, Handler handler) {
		super(context);
		this.context = context;
		this.mCourseId = courseId;
		this.mUserId = userID;
		this.mEvaluationJSs = new ArrayList<EvaluationJS>();
		this.db = new DbHelper<>();
		this.handler = handler;
	}

	public void createDialog() {
		LayoutInflater layoutInflater = getLayoutInflater();
		final View layout = layoutInflater.inflate(R.layout.dialog_js_pingjia, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(layout);
		// Loads every EvaluationJS row in the table; nothing here filters by course.
		mEvaluationJSs = db.queryForAll(EvaluationJS.class);
		lv_js_pingjia = (ListView) layout.findViewById(R.id.lv_js_pingjia);
		MyAdapter adapter = new MyAdapter(context, mEvaluationJSs, mCourseId, mUserId);
		lv_js_pingjia.setAdapter(adapter);
		dialog = builder.create();
		dialog.show();
		btn_back = (Button) layout.findViewById(R.id.btn_back);
		btn_submit = (Button) layout.findViewById(R.id.btn_submit);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogPingjiaJS.this.dialog.dismiss();
			}
		});
		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SubmitEvaluationJSs = new ArrayList<SubmitEvaluationJS>();
				// Only stored rows for this course and user are kept.
				List<SubmitEvaluationJS> storedEvaluationJSs = db.queryForAll(SubmitEvaluationJS.class);
				if (storedEvaluationJSs != null) {
					for (SubmitEvaluationJS row : storedEvaluationJSs) {
						if (StringUtils.equals(row.getCourseID(), mCourseId) && StringUtils.equals(row.getUserId(), mUserId)) {
							SubmitEvaluationJSs.add(row);
						}
					}
				}
				// Cleared first so a previous submit's pairs are not sent again.
				parameters = "";
				if (SubmitEvaluationJSs == null || SubmitEvaluationJSs.size() == 0) {
					Toast.makeText(context, "您没有作出评价,您的评价不能提交", Toast.LENGTH_LONG).show();
				} else {
					// For rows with teacher t1 rated 4.0 and t2 rated 3.5, the loop yields
					// "&teacherIDs=t1&starRatingValues=4.0&teacherIDs=t2&starRatingValues=3.5".
					for (int i = 0; i < SubmitEvaluationJSs.size(); i++) {
						String teacherIDs = "&teacherIDs=" + SubmitEvaluationJSs.get(i).getTeacherIDs();
						String starRatingValues = "&starRatingValues=" + SubmitEvaluationJSs.get(i).getStarRatingValues();
						parameters = parameters + teacherIDs + starRatingValues;
					}
					// The network call runs off the UI thread, and its result comes back through
					// mHhandler.
					new Thread(runnable).start();
				}
			}
		});

	}

	/**
	 * Shows one row per EvaluationJS, with a RatingBar that saves each change straight to the
	 * database. getItem and getItemId return placeholders, so callers cannot look rows up through
	 * them.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<EvaluationJS> mEvaluationJSs = new ArrayList<EvaluationJS>();
		private String mCourseId1;
		private String mUserID1;

		public MyAdapter(Context context, List<EvaluationJS> evaluationJSs, String courseId, String userID) {
			mInflater = LayoutInflater.from(context);
			this.mEvaluationJSs = evaluationJSs;
			this.mCourseId1 = courseId;
			this.mUserID1 = userID;
		}

		public int getCount() {
			Log.v("mEvaluationJSs", mEvaluationJSs.size() + "");
			return mEvaluationJSs.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("ShowToast")
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh view is inflated on each call, and convertView is not reused, so each
			// listener captures only its own position.
			View view = mInflater.inflate(R.layout.pingjia_js_item, null);
			TextView tv_js = (TextView) view.findViewById(R.id.tv_js);
			RatingBar rb_js = (RatingBar) view.findViewById(R.id.rb_js_jiaoshi);
			final TextView tv_js_fen = (TextView)view.findViewById(R.id.tv_js_fen);
			// avgEvaluation must be numeric text; null or non-numeric text makes parseFloat throw
			// while the row is built.
			final float starRatingValue = Float.parseFloat(mEvaluationJSs.get(position).getAvgEvaluation());

			tv_js.setText("主讲人: " + mEvaluationJSs.get(position).getTeacherName());
			tv_js_fen.setText(mEvaluationJSs.get(position).getAvgEvaluation());
			// The initial rating is set before the listener is attached, so showing a row does not
			// save a rating.
			rb_js.setRating(starRatingValue);
			rb_js.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
				@SuppressLint("ShowToast")
				public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
					String teacherIDs = mEvaluationJSs.get(position).getTeacherID();
					submitEvaluationJS = new SubmitEvaluationJS();
					submitEvaluationJS.setCourseID(mCourseId1);
					submitEvaluationJS.setUserId(mUserID1);
					submitEvaluationJS.setTeacherIDs(teacherIDs);
					// A float rating such as 3.5 is stored as the text "3.5".
					submitEvaluationJS.setStarRatingValues(rating + "");
					db.createOrUpdate(submitEvaluationJS);
					// 某一项评分后，立即显示该项评分值
					tv_js_fen.setText(rating+"");

				}
			});
			return view;

		}
	}

	// 处理主讲人课程评价接口返回结果
	private Handler mHhandler = new Handler() {
		// Runs on the thread whose Looper this handler was created with, so toasts and dismiss
		// happen there. Case 0 handles the submit reply; case 1 handles a reply carrying course
		// and speaker points.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			// 返回主讲人课程评价数据
			case 0: {
				
				String str = (String) msg.obj;
				if (str.equals("服务器无响应")) {
					Toast.makeText(context, "服务器无响应", Toast.LENGTH_LONG).show();
				} else {
					try {
						// json解析
						JSONArray jr = new JSONArray(str);
						// Only the first element of the reply array is read.
						JSONObject jsonObject = jr.getJSONObject(0);

						// Each state code from 1 to 5 maps to its own toast; any other value only
						// leads to the dismiss below.
						String successStr = jsonObject.optString("state");
						if (successStr.equals("1")) {
							Toast.makeText(context, "未评价", Toast.LENGTH_LONG).show();
						}
						if (successStr.equals("2")) {
							Toast.makeText(context, "已评价", Toast.LENGTH_LONG).show();
						}
						if (successStr.equals("3")) {
							Toast.makeText(context, "不支持评价", Toast.LENGTH_LONG).show();
						}
						if (successStr.equals("4")) {
							Toast.makeText(context, "评价成功!", Toast.LENGTH_LONG).show();
							JSONArray lecturerPointArray;
							JSONObject lecturerPointObject;

							double lecturerTotal = 0;
							// 获取所有主讲人评分集合
							lecturerPointArray = jsonObject.getJSONArray("mCourseTeacherEvaluation");

							for (int i = 0; i < lecturerPointArray.length(); i++) {
								lecturerPointObject = (JSONObject) lecturerPointArray.opt(i);
								lecturerTotal = lecturerTotal + Double.parseDouble(lecturerPointObject.optString("avgEvaluation"));
							}
							// With avgEvaluation values "4.0", "3.5" and "2.9", the total is 10.4
							// and the average is about 3.4667.
							lecturerTotal = lecturerTotal / lecturerPointArray.length(); // 主讲人评分均值
								
							
							// The pattern ".#" keeps at most one decimal, and the US symbols
							// guarantee a '.' that parseDouble can read back. For example, 3.4667
							// becomes "3.5" and 4.0 becomes "4".
							DecimalFormat decimalFormat = new DecimalFormat(".#", new DecimalFormatSymbols(Locale.US));
						   String doubleFormat = decimalFormat.format(lecturerTotal);
						   Double double_format = Double.parseDouble(doubleFormat);
						   
								
								//修改该课程主讲人评分						
								Message msg1 = new Message();
								msg1.what = 97;
								msg1.obj = double_format;
								// obj carries the rounded score, 3.5 in the example, and arg2
								// carries the integer part, 3.
								msg1.arg2 = (int) lecturerTotal;
								handler.sendMessage(msg1);
							HashMap<String, String> map = new HashMap<String, String>();
							// The local database gets the unrounded average, not the one-decimal
							// value sent in msg1.
							map.put("lecturerPoint", lecturerTotal + "");
							db.update(CourseInfo.class, map, "courseId", mCourseId);
						
						}
						if (successStr.equals("5")) {
							Toast.makeText(context, "评价失败", Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						// Any parse or format error is only printed, and the dialog still closes
						// below.
						e.printStackTrace();
					}
				}
				// Reached for every reply, including the no-response text and failed parses.
				dialog.dismiss();
				break;
			}
			case 1: {
				String str = (String) msg.obj;
				if (str.equals("服务器无响应")) {
					Toast.makeText(context, "服务器无响应", Toast.LENGTH_LONG).show();
				} else {
					try {
						// json解析
						JSONObject jsonObject = new JSONObject(str);

						String coursePoint = "";
						String lecturerPoint = "";
						// Scores are read only when "success" is the text "true"; otherwise
						// nothing is stored.
						String successStr = jsonObject.optString("success");
						if (successStr.equals("true")) {
							JSONObject object = jsonObject.getJSONObject("data");

							coursePoint = object.optString("coursePoint");
							lecturerPoint = object.optString("lecturerPoint");

							// optString returns "null" for a JSON null, so both "null" and empty
							// text are stored as an empty string.
							if (StringUtils.isEmpty(coursePoint) || coursePoint.equals("null")) {
								coursePoint = "";
							}
							if (StringUtils.isEmpty(lecturerPoint) || lecturerPoint.equals("null")) {
								lecturerPoint = "";
							}
							// 保存评分到本地数据库
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("coursePoint", coursePoint);
							map.put("lecturerPoint", lecturerPoint);
							db.update(CourseInfo.class, map, "courseId", mCourseId);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				dialog.dismiss();
				break;
			}
			default:
				break;
			}
		};
	};
	// 主讲人课程评价接口线程
	private Runnable runnable = new Runnable() {
		// Always sends exactly one what 0 message, holding either the service reply or the
		// no-response text.
		public void run() {
			Message msg = new Message();
			String str = "";
			try {
				// If the call throws, str is set to the no-response text, which is shown to the
				// user, and the dialog still closes.
				str = WebDataUtil.addLecturerEvaluation(mCourseId, mUserId,parameters);
			} catch (Exception e) {
				e.printStackTrace();
				str = "服务器无响应";
			}
			msg.obj = str;
			msg.what = 0;
			mHhandler.sendMessage(msg);
		}
	};
}
