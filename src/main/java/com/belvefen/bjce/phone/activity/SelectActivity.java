/*
 * Searches courses by keyword and shows the matches in a grid. The search button checks the text
 * and network state, shows a progress dialog and starts courseRun on a new thread. getCourse
 * fetches JSON through WebDataUtil, parses it into CourseSS objects and stores them in courseList,
 * and courseRun posts a status code to mHandler. The handler then runs on the UI thread, dismisses
 * the dialog, switches between the empty and result panels and builds a fresh MyAdapter through
 * synUI. Tapping a course image opens the course page, or the login screen when no user is signed
 * in.
 */
package com.belvefen.bjce.phone.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvefen.bjce.phone.R;
import com.belvefen.bjce.phone.db.DbHelper;
import com.belvefen.bjce.phone.po.CourseSS;
import com.belvefen.bjce.phone.po.RecordCourse;
import com.belvefen.bjce.phone.util.BitmapManager;
import com.belvefen.bjce.phone.util.WebDataUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class SelectActivity extends Activity implements View.OnClickListener {
	/**
	 * condition holds the search text; onClick sets it on the UI thread before starting the worker
	 * thread, and courseRun reads it there.
	 */
	private String content, condition;
	/**
	 * Replaced as a whole by getCourse on the worker thread; mHandler reads it only after the
	 * status message arrives.
	 */
	private List<CourseSS> courseList;
	private CourseSS course;
	private JSONArray array;
	private JSONObject obj;
	private Button btn_select;
	private EditText et_select;
	private RelativeLayout rl_return, rv_logo_name, rl_select_null,
			rl_select_centent;
	private SharedPreferences sp;
	/**
	 * An empty userId means nobody is logged in, which sends course taps to the login screen;
	 * YDforWK comes from the launching intent and is passed to the server with each search.
	 */
	private String userId, loginId, YDforWK, userName;
	private TextView tv_login_name;
	/**
	 * Holds a placeholder dialog from Uiinit until a search replaces it with a shown dialog, so
	 * the handler's dismiss calls have an object to act on.
	 */
	private ProgressDialog pd;
	private DbHelper db;
	private GridView gv_GridView = null;
	private int width, height;
	private MyAdapter mAdapter;
	/**
	 * Codes that courseRun puts in Message.what and mHandler switches on.
	 */
	private static final int LOAD_SERVER_ERROR = 0;
	private static final int LOAD_COURSE_SUCCEED = 2;
	private static final int LOGD_SERVER_NULL = 3;

	/**
	 * Created as a field during construction on the main thread, so handleMessage runs on the UI
	 * thread and can touch views; every case dismisses the progress dialog.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LOAD_SERVER_ERROR:
				if (pd != null) {
					pd.dismiss();
				}
				Toast.makeText(SelectActivity.this, "服务器无响应",
						Toast.LENGTH_LONG).show();
				break;
			case LOAD_COURSE_SUCCEED:
				// A successful reply with zero courses still shows the empty panel rather than the
				// grid.
				if (courseList.size() == 0) {
					rl_select_null.setVisibility(View.VISIBLE);
					rl_select_centent.setVisibility(View.GONE);

				} else {
					rl_select_null.setVisibility(View.GONE);
					rl_select_centent.setVisibility(View.VISIBLE);
					// synUI sets a new adapter for the list before mAdapter is notified, so notify
					// acts on that new adapter.
					synUI(courseList);
					mAdapter.notifyDataSetChanged();
				}
				if (pd != null) {
					pd.dismiss();
				}
				break;
			case LOGD_SERVER_NULL:
				if (pd != null) {
					pd.dismiss();
				}
				Toast
						.makeText(SelectActivity.this, "服务端没有数据",
								Toast.LENGTH_LONG).show();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Uiinit must run before the login text is set, because it looks up tv_login_name.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select);
		YDforWK = getIntent().getStringExtra("YDforWK");

		Uiinit();
		// Values missing from the "userInfo" preferences default to empty strings.
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		userId = sp.getString("userId", "");
		loginId = sp.getString("loginId", "");
		userName = sp.getString("userName", "");

		// trim() makes a loginId made only of spaces count as not logged in.
		if (loginId.trim().length() == 0) {
			tv_login_name.setText("未登录");
		} else {
			tv_login_name.setText("欢迎您，" + userName + " 学员");
		}

		rl_return.setOnClickListener(this);
		rv_logo_name.setOnClickListener(this);
		btn_select.setOnClickListener(this);
	}

	/**
	 * Looks up views and screen size; the empty panel stays visible until a search returns
	 * courses.
	 */
	private void Uiinit() {
		db = new DbHelper();
		rl_return = (RelativeLayout) findViewById(R.id.rl_return);
		rv_logo_name = (RelativeLayout) findViewById(R.id.rv_logo_name);
		tv_login_name = (TextView) findViewById(R.id.tv_login_name);
		gv_GridView = (GridView) findViewById(R.id.gv_GridView);
		rl_select_null = (RelativeLayout) findViewById(R.id.rl_select_null);
		rl_select_centent = (RelativeLayout) findViewById(R.id.rl_select_centent);
		rl_select_null.setVisibility(View.VISIBLE);
		rl_select_centent.setVisibility(View.GONE);
		btn_select = (Button) findViewById(R.id.btn_select);
		et_select = (EditText) findViewById(R.id.et_select);
		pd = new ProgressDialog(this);
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		// To get the width and height of screen:
		width = display.getWidth();
		height = display.getHeight();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rv_logo_name: // back
		case R.id.rl_return: // back
			this.finish();
			break;
		case R.id.btn_select: // search
			condition = et_select.getText().toString();
			// Text made only of spaces passes this test; removalSpace then turns it into an empty
			// string, which passes the character check and is sent as the search.
			if (condition == null || condition.equals("")) {
				Toast.makeText(SelectActivity.this, "搜索内容不能为空！",
						Toast.LENGTH_LONG).show();
			} else {

				if (WebDataUtil.getAPNType(this) == WebDataUtil.NONET) {
					Toast.makeText(SelectActivity.this, R.string.toast_no_net,
							Toast.LENGTH_LONG).show();
				} else {
					// Whitespace is dropped before the character check, so "a b" is checked and
					// searched as "ab".
					String Rstr = removalSpace(condition);

					// Splits into one-character strings; the length test below skips any empty
					// piece the split can yield.
					String[] inputChars = Rstr.split("");

					// This string is compared character by character, not used as a regex, so its
					// square brackets and backslashes are forbidden too.
					String tsfh = "[`~!@#$%^&*+=|{}':;',\\[\\].<>/?~！@#￥%……&*——+|{}【】‘；：”“\"’。，、？]";
					String[] forbiddenChars = tsfh.split("");
					// Stays true only if no input character equals any forbidden one; for "ab!"
					// the "!" matches and the search is refused.
					boolean isSec = true;
					// reject the search if any character is in the forbidden set
					for (int i = 0; i < inputChars.length; i++) {
						for (int j = 0; j < forbiddenChars.length; j++) {
							if (inputChars[i].length() > 0
									&& inputChars[i].equals(forbiddenChars[j])) {
								isSec = false;
							}
						}
					}
					if (isSec) {
						// The cleaned text replaces condition before the thread starts, so the
						// server gets the text without spaces.
						condition = Rstr;
						// Cancelable only with the back key because outside touches are disabled;
						// cancelling hides the dialog but does not stop the thread.
						pd = ProgressDialog.show(this, "搜索课程", "正在搜索课程, 请稍等...",
								true, true);
						pd.setCanceledOnTouchOutside(false);
						new Thread(courseRun).start();
					} else {
						Toast.makeText(SelectActivity.this, "含有非法字符！",
								Toast.LENGTH_LONG).show();

					}

				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Returns "" for null input; the pattern matches every run of whitespace, including empty
	 * runs, so all spaces, tabs and line breaks go, as in " a\tb " becoming "ab".
	 */
	public String removalSpace(String str) {
		String dest = "";
		if (str != null) {
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}

	/**
	 * getCourse returns one of three distinct strings, and any exception is mapped to the
	 * no-response string, so each run sends exactly one message.
	 */
	private Runnable courseRun = new Runnable() {
		public void run() {
			Message msg = new Message();
			String state = "";
			try {
				state = getCourse(condition);
			} catch (Exception e1) {
				e1.printStackTrace();
				state = "服务器无响应";
			}
			// If getCourse throws, state is set to the no-response text, so the error branch
			// dismisses the dialog and tells the user.
			if (state.equals("服务器无响应")) {
				msg.what = LOAD_SERVER_ERROR;
				mHandler.sendMessage(msg);
			}

			if (state.equals("false")) {
				msg.what = LOGD_SERVER_NULL;
				mHandler.sendMessage(msg);
			}
			if (state.equals("true")) {
				msg.what = LOAD_COURSE_SUCCEED;
				mHandler.sendMessage(msg);
			}
		}
	};

	/**
	 * WebDataUtil returns either the no-response text or a JSON body; any missing required field
	 * or bad JSON throws, and courseRun reports that as no response.
	 */
	private String getCourse(String searchTitle) throws Exception {
		String content = WebDataUtil.getCourseSSList(this, searchTitle, YDforWK,
				userId);
		// A new list is filled locally and stored before every return, so a server failure leaves
		// an empty list rather than the previous results.
		List<CourseSS> courseList = new ArrayList<CourseSS>();
		if ("服务器无响应".equals(content)) {
			this.courseList = courseList;
			return "服务器无响应";
		}
		JSONObject obj = new JSONObject(content);
		// A JSON boolean true reads as the string "true" here, so either form counts as success.
		String isSuccess = obj.getString("success");
		if (isSuccess.equals("true")) {// 成功？
			JSONArray array = obj.getJSONArray("mobileCourseList");
			for (int i = 0; i < array.length(); i++) {
				// obj is reused for each course item, and later for each teacher, after the
				// success flag has been read.
				obj = (JSONObject) array.opt(i);
				CourseSS course = new CourseSS();

				String resourceID = obj.getString("resourceID");
				String resourceName = obj.getString("resourceName");
				String studyTime = obj.getString("courseScore");
				String photoURL_FM = obj.getString("photoURL_FM");
				String photoURL_TJ = obj.getString("photoURL_TJ");
				String courseType = obj.getString("courseType"); // 是否是选修课
				// optString fields become "" when absent, while getString fields above abort the
				// whole parse.
				String courseId = obj.optString("courseID"); // 课程ID
				String teachers = "";
				String courseResourceType = obj.optString("courseResourceType");// 资源类型
				String coursePassState = obj.optString("coursePassState");// 是否通过
				String degree = "";// 学位

				// Both image URLs get the same host prefix rewrite before they are stored.
				photoURL_TJ = photoURL_TJ.replace("http://old-images.example",
						"http://images.example");
				photoURL_FM = photoURL_FM.replace("http://old-images.example",
						"http://images.example");

				// A JSON null reads as the string "null" and leaves the teacher text empty.
				// Otherwise each name gets a trailing tab and the degrees are joined with no
				// separator, with JSON null skipped: teachers A and B with degrees X and null give
				// "A\tB\t" and "X".
				if (obj.getString("teachers").equals("null")) {
					teachers = "";// 主讲人
				} else {
					JSONArray teacherArray = obj.getJSONArray("teachers");
					for (int j = 0; j < teacherArray.length(); j++) {
						obj = (JSONObject) teacherArray.opt(j);
						teachers = teachers + obj.getString("teacherName")
								+ "\t";// 主讲人
						degree = degree
								+ (JSONObject.NULL.equals(obj.get("teacherDegree")) ? ""
										: obj.getString("teacherDegree"));
					}
				}
				if (degree != null && degree.trim().equals("null")) {
					degree = "";
				}

				course.setCourseId(courseId);
				course.setResourceID(resourceID);
				course.setResourceName(resourceName);
				course.setStudyTime(studyTime);
				course.setTeachers(teachers);
				course.setDegree(degree);// 学位
				// A photo URL that reads as "null" is stored as an empty string.
				course.setPhotoURL_FM(photoURL_FM.equals("null") ? ""
						: photoURL_FM);
				course.setPhotoURL_TJ(photoURL_TJ.equals("null") ? ""
						: photoURL_TJ);
				course.setCourseType(courseType);
				course.setCourseResourceType(courseResourceType);// 资源类型

				course.setCoursePassState(coursePassState);// 是否通过
				courseList.add(course);
			}
			// Stored before returning, so the handler sees this list when the success message
			// arrives.
			this.courseList = courseList;
			return "true";
		}

		this.courseList = courseList;
		return "false";
	}

	/**
	 * A non-empty list gets a new adapter that holds this same list object; an empty list only
	 * hides the grid.
	 */
	private void synUI(List<CourseSS> courseList) {
		if (courseList.size() == 0) {
			gv_GridView.setVisibility(View.GONE);
		} else {
			gv_GridView.setVisibility(View.VISIBLE);

			mAdapter = new MyAdapter(SelectActivity.this, courseList, width,
					height);
			gv_GridView.setAdapter(mAdapter);

		}

	}

	/**
	 * Binds CourseSS items into weike_item views, keeping the looked-up child views in a
	 * ViewHolder stored as each row's tag.
	 */
	public class MyAdapter extends BaseAdapter {

		class ViewHolder {
			private TextView weikeState;// 课程状态
			private TextView weikeTitle;// 课程名称

			private ImageView weikeImg;// 课程图片
			private TextView itemText1;// 主讲人
			private TextView itemText2;// 学位
			private TextView itemText3;

			private ImageView ispassedImg;

			private RelativeLayout h_title_icon;
			private TextView tv_kj_study_time; // 课件可得学时数
		}

		private LayoutInflater mInflater;
		private List<CourseSS> mCourseList = new ArrayList<CourseSS>();
		private Context context;
		private int mWidth;
		private int mHeight;

		public MyAdapter(Context context, List<CourseSS> courseList, int width,
				int height) {

			mInflater = LayoutInflater.from(context);
			mCourseList = courseList;
			this.context = context;
			mWidth = width;
			mHeight = height;
		}

		public int getCount() {
			return mCourseList.size();
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * Views are inflated only when no recycled view is passed in; recycled views reuse the
		 * holder from their tag.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final List<CourseSS> courseList = mCourseList;
			ViewHolder viewHolder = null;

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.weike_item, null);
				viewHolder = new ViewHolder();
				viewHolder.weikeState = (TextView) convertView
						.findViewById(R.id.weikeState);// 课程状态
				viewHolder.weikeTitle = (TextView) convertView
						.findViewById(R.id.weikeText);// 课程名称

				viewHolder.weikeImg = (ImageView) convertView
						.findViewById(R.id.itemImage1);// 课程图片

				viewHolder.ispassedImg = (ImageView) convertView
						.findViewById(R.id.itemImage_is_passed);

				viewHolder.itemText1 = (TextView) convertView
						.findViewById(R.id.itemText4);// 主讲人

				viewHolder.itemText2 = (TextView) convertView
						.findViewById(R.id.itemText5);// 学位

				viewHolder.itemText3 = (TextView) convertView
						.findViewById(R.id.itemText6);
				viewHolder.h_title_icon = (RelativeLayout) convertView
						.findViewById(R.id.ydkc_title_icon);
				viewHolder.tv_kj_study_time = (TextView) convertView
						.findViewById(R.id.tv_wk_study_time);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			if (courseList.size() != 0) {
				if (courseList.get(position).getStudyTime().equals("null")) {
				}

				// Course type "1" shows the elective label and "2" the required label.
				if (courseList.get(position).getCourseType().equals("1")) {
					viewHolder.weikeState.setText("【选修】");
				} else if (courseList.get(position).getCourseType().equals("2")) {
					viewHolder.weikeState.setText("【必修】");
				}

				// The pass badge shows only when coursePassState is "1".
				if (mCourseList.get(position).getCoursePassState() == null) {
					viewHolder.ispassedImg.setVisibility(View.GONE);
				} else if (mCourseList.get(position).getCoursePassState()
						.equals("1")) {
					viewHolder.ispassedImg.setVisibility(View.VISIBLE);
				} else {
					viewHolder.ispassedImg.setVisibility(View.GONE);
				}

				viewHolder.weikeTitle.setText(mCourseList.get(position)
						.getResourceName());
				viewHolder.itemText1.setText("主讲人: "
						+ mCourseList.get(position).getTeachers());
				{
					String DegreeStr = "";
					if (mCourseList.get(position).getDegree() != null
							|| !mCourseList.get(position).getDegree().equals(
									"null")) {
						DegreeStr = mCourseList.get(position).getDegree();
					} else {
						DegreeStr = "";
					}
					viewHolder.itemText2.setText(DegreeStr + " ");
				}
				viewHolder.itemText3.setVisibility(View.GONE);
				viewHolder.tv_kj_study_time.setText(mCourseList.get(position)
						.getStudyTime()
						+ "学时");

				// Loads the cover through BitmapManager at 100 by 100, with img_error as the
				// fallback image.
				String img = courseList.get(position).getPhotoURL_FM();
				BitmapManager.INSTANCE.loadBitmap(img, viewHolder.weikeImg,
						100, 100, R.drawable.img_error, true);
				// A new listener is set on every bind, so a recycled view always opens the course
				// at its current position.
				viewHolder.weikeImg
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								RecordCourse r = new RecordCourse();
								System.out.println("点击事件--uri:"
										+ courseList.get(position)
												.getResourceID());
								// A local record for this resource, if one exists, gives the saved
								// play breakpoint sent as coursePlayTime.
								r = (RecordCourse) db.query(RecordCourse.class,
										"resourceID", courseList
												.get(position).getResourceID());
								// Without a user, the login screen opens with CLEAR_TOP and this
								// activity closes, unless there is no network, in which case only
								// a toast shows.
								if (userId.trim().length() == 0) {
									if (WebDataUtil
											.getAPNType(context) == WebDataUtil.NONET) {
										Toast
												.makeText(context,
														R.string.toast_no_net,
														Toast.LENGTH_LONG)
												.show();
									} else {
										Intent loginIntent = new Intent();
										loginIntent.setClass(
												SelectActivity.this,
												LoginActivity.class);
										loginIntent
												.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(loginIntent);
										SelectActivity.this.finish();
									}
								} else {
									Intent weikeIntent = new Intent();
									weikeIntent
											.setClass(SelectActivity.this,
													WeikeInfoWKActivity.class);
									weikeIntent.putExtra("resourceID",
											courseList.get(position)
													.getResourceID());
									weikeIntent.putExtra("courseID",
											courseList.get(position)
													.getCourseId());
									if (r != null) {
										weikeIntent
												.putExtra("coursePlayTime", r
														.getCoursePlayBreakpointRecord());
									}
									startActivity(weikeIntent); 
								}
							}
						});
			}
			return convertView;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled on key down by closing the activity; other keys go to the default
		// handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
