/*
 * Shows one thematic class: header details read from the local database, and a grid of the class's
 * courses. onCreate builds the views and reads the stored user. Each onStart picks a path. With no
 * network it shows cached courses whose download record has state "0". Otherwise it uploads any
 * stored learning records first, then KeRunnable fetches the course list on a worker thread,
 * replaces the class's cached rows and posts a result to the handler, which dismisses the progress
 * dialog and passes the shared courseList to synUI.
 */
package com.belvefen.bjce.phone.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvefen.bjce.phone.R;
import com.belvefen.bjce.phone.adapter.ZhuanTiBanInfoAdapter;
import com.belvefen.bjce.phone.comm.UploadlearningRecord;
import com.belvefen.bjce.phone.db.DbHelper;
import com.belvefen.bjce.phone.po.CourseZtb;
import com.belvefen.bjce.phone.po.RecordDownload;
import com.belvefen.bjce.phone.po.RecordReturn;
import com.belvefen.bjce.phone.po.ThematicClassBean;
import com.belvefen.bjce.phone.util.WebDataUtil;

import io.vov.utils.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhuanTiBanInfoActivity extends Activity implements View.OnClickListener {
	private ImageView iv_title_xq;
	private LinearLayout ll_ztb_xq;
	private DbHelper db;
	/**
	 * True while the detail panel ll_ztb_xq is shown; UiInit sets it true and each tap on
	 * iv_title_xq flips it.
	 */
	private boolean isZtb_xq;
	private int width;
	private int height;
	private TextView ztb_bj_title, ztb_bj_time, ztb_bj_exam_time,
			ztb_bj_apply_num, ztb_bj_organizer_name;
	private ZhuanTiBanInfoAdapter myAdapter;
	private TextView login_name;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private RelativeLayout return_index, return_ztb;
	private String userName, userId;
	/**
	 * Message codes for the handler. KeRunnable writes the literals 0 and 3, which equal
	 * LOAD_SERVER_ERROR and LOGD_SERVER_BULL, and the handler matches 0 as a literal too.
	 */
	private static final int LOAD_COURSE_SUCCEED = 2;
	private static final int LOGD_SERVER_BULL = 3;
	private static final int LOAD_SERVER_ERROR = 0;
	/**
	 * Class id taken from the "banjiId" intent extra; it keys the header lookup, the course query
	 * sent to the server, and the cached CourseZtb rows.
	 */
	private String BanJiId;
	/**
	 * Created once in UiInit and shared: the offline loop and getCourseList append to it, and
	 * synUI hands it to the adapter.
	 */
	private List<CourseZtb> courseList;
	private ProgressDialog pd;
	private ThematicClassBean tCLass;
	private GridView gridview = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ztb_banji);
		UiInit();
		// UiInit must run before these reads because it assigns sp and login_name. A name that is
		// empty or only whitespace shows the not-logged-in label. userId is later sent with the
		// course request.
		userName = sp.getString("userName", "");
		userId = sp.getString("userId", "");
		if (userName.trim().length() ==0) {
			login_name.setText("未登录");
		} else {
			login_name.setText("欢迎您，" + userName + " 学员");
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs again each time the screen returns to the foreground, so the list is
		// emptied first; without this, every visit would append the same courses again.
		if (courseList.size() > 0) {
			courseList.clear();
		}
		/**
		 * 如果无网络则从本地数据库读取
		 */
		if (WebDataUtil.getAPNType(ZhuanTiBanInfoActivity.this) == WebDataUtil.NONET) {
			CourseZtb courseZtb;
			RecordDownload record;
			List<CourseZtb> courseList2 = new ArrayList<CourseZtb>();
			//查询班级的课程列表
			List<CourseZtb> list = db.queryForAll(CourseZtb.class, "BanJiId",
					BanJiId);
			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				courseZtb = (CourseZtb) iterator.next();
				record = new RecordDownload();
				//只显示下载状态为"0"的课程
				record = (RecordDownload) db.query(RecordDownload.class,
						"resourceID", courseZtb.getResourceID());
				// The null check guards courses that have no RecordDownload row. Example: three
				// cached courses with download states "0", "1" and no row put only the first one
				// in the grid.
				if (record != null && record.getDownState().equals("0")) {
					courseList.add(courseZtb);
				}
			}
			// The offline path fills the grid directly on the main thread and returns, so no
			// dialog or worker thread is started.
			synUI(courseList);
			return;
		}
		
		List<CourseZtb> courseList2 = new ArrayList<CourseZtb>();
		// Only the size of this result is used, to decide whether an upload must happen before the
		// fetch.
		List<RecordReturn> resultList = db.queryForAll(RecordReturn.class);
		// Any stored learning records are uploaded before the course list is fetched. The upload
		// reports back through this handler with success or error, and both then start KeRunnable,
		// so the list is loaded only after the upload finishes.
		if (resultList.size() > 0) {
			pd = ProgressDialog.show(ZhuanTiBanInfoActivity.this, "上传学习记录",
					"正在上传学习记录数据到服务端, 请稍等...", true, true);
			pd.setCanceledOnTouchOutside(false);
			// The upload reports its outcome through this activity's handler, whose two upload
			// cases then start KeRunnable.
			UploadlearningRecord ulr = new UploadlearningRecord(handler);
			new Thread(ulr.runnableRecordCourse).start();
		} else {
			pd = ProgressDialog.show(ZhuanTiBanInfoActivity.this, "加载课程列表",
					"正在读取服务端课程列表数据, 请稍等...", true, true);
			pd.setCanceledOnTouchOutside(false);
			new Thread(KeRunnable).start();
		}

	}
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			// Every branch dismisses the current dialog before it toasts or opens the next one. A
			// screen that is being left opens no dialog after the upload.
			switch (msg.what) {
			case 0:
				if (pd != null) {
					pd.dismiss();
				}
				Toast.makeText(ZhuanTiBanInfoActivity.this, "服务器无响应", 1000)
						.show();
				break;
			case LOAD_COURSE_SUCCEED:
				if (pd != null) {
					pd.dismiss();
				}
				synUI(courseList);
				break;
			case LOGD_SERVER_BULL:
				if (pd != null) {
					pd.dismiss();
				}
				Toast.makeText(ZhuanTiBanInfoActivity.this, "服务端没有数据", 1000)
						.show();
				break;
			// Network state is checked again here because it may have changed while the upload
			// ran; with no network only a toast is shown.
			case UploadlearningRecord.UPLOAD_LEARNING_RECORD_SUCCESS:
				if (pd != null) {
					pd.dismiss();
				}
				System.out.println("66666666666==================");
				if (isFinishing()) {
					break;
				}
				if (WebDataUtil.getAPNType(ZhuanTiBanInfoActivity.this) != WebDataUtil.NONET) {
					pd = ProgressDialog.show(ZhuanTiBanInfoActivity.this,
							"加载课程列表", "正在读取服务端课程列表数据, 请稍等...", true, true);
					pd.setCanceledOnTouchOutside(false);
					new Thread(KeRunnable).start();
				} else {
					Toast.makeText(ZhuanTiBanInfoActivity.this,
							R.string.toast_no_net, Toast.LENGTH_LONG).show();
				}
				break;
			case UploadlearningRecord.UPLOAD_LEARNING_RECORD_ERROR:
				if (pd != null) {
					pd.dismiss();
				}
				if (isFinishing()) {
					break;
				}
				if (WebDataUtil.getAPNType(ZhuanTiBanInfoActivity.this) != WebDataUtil.NONET) {
					pd = ProgressDialog.show(ZhuanTiBanInfoActivity.this,
							"加载课程列表", "正在读取服务端课程列表数据, 请稍等...", true, true);
					pd.setCanceledOnTouchOutside(false);
					new Thread(KeRunnable).start();
				} else {
					Toast.makeText(ZhuanTiBanInfoActivity.this,
							R.string.toast_no_net, Toast.LENGTH_LONG).show();
				}
				break;
			}
		}

	};

	/**
	 * 若可以联网，上传完数据后，请求课程列表数据
	 * */
	private Runnable KeRunnable = new Runnable() {

		@Override
		public void run() {
			// Prepares a Looper on this worker thread before the request runs.
			Looper.prepare();
			Message msg = new Message();
			try {
				Thread.sleep(1000);
				// getCourseList returns "" when it catches an exception before reading "success".
				// None of the three checks below matches, so msg.what keeps its default 0 and the
				// handler shows the no-response toast.
				String state = getCourseList();
				if (state.equals("服务器无响应")) {
					msg.what = 0;
				}
				if (state.equals("false")) {
					msg.what = 3;
				}
				if (state.equals("true")) {
					msg.what = LOAD_COURSE_SUCCEED;
				}
				// The handler was created during construction on the main thread, so
				// handleMessage, and therefore synUI, runs there.
				handler.sendMessage(msg);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Nothing is left for this thread's loop, so it returns and the thread ends.
			Looper.myLooper().quitSafely();
			Looper.loop();
		}

	};

	/**
	 * 获取后台服务器端课程列表
	 */
	private String getCourseList() {
		// Result is the server's "success" text, normally "true" or "false"; the no-response text
		// when WebDataUtil returns it; and "" if an exception comes before "success" is read.
		String state = "";
		try {
			String jsonString = WebDataUtil
					.getZTB_CourseList(BanJiId, userId);
			System.out.println("jsonString=============" + jsonString);
			if (!jsonString.equals("服务器无响应")) {
				JSONObject obj = new JSONObject(jsonString);
				// state is set before the data array is parsed. A later JSONException therefore
				// still returns this value, and courseList keeps the rows already added.
				state = obj.getString("success");
				JSONArray array = obj.getJSONArray("data");
				List<CourseZtb> list = new ArrayList<CourseZtb>();
				// 查询班级的课程列表
				list = db.queryForAll(CourseZtb.class, "BanJiId", BanJiId);
				// 循环删除课程列表
				for (int i = 0; i < list.size(); i++) {
					db.remove(list.get(i));
				}
				// 循环
				for (int i = 0; i < array.length(); i++) {
					JSONObject cObj = (JSONObject) array.opt(i);
					CourseZtb course = new CourseZtb();
					String resourceID = cObj.optString("resourceID");
					
					String resourceName=cObj.optString("resourceName");
					// The server's courseScore value is stored as the course's study time.
					String studyTime = cObj.optString("courseScore");
					String photoURL_FM = cObj.optString("photoURL_FM");
					String photoURL_TJ = cObj.optString("photoURL_TJ");
					String courseType = cObj.optString("courseType");
					String courseID = cObj.optString("courseID");
					// classCourseType, not courseType, becomes the stored course type at
					// setCourseType below.
					String classCourseType=cObj.optString("classCourseType");

					String teachers = "";// 教师
					String teacherDegree = "";// 学历
					String teacherBrief = "";// 教师介绍

					Log.e("ZhuanTiBanInfoActivity", "===========classCourseType==========="+classCourseType);
					System.out.println("===========classCourseType==========="+classCourseType);
					// 当前学习进度
					int studyProgress = cObj.optInt("studyProgress");
					// Rewrites one host prefix in both photo URLs. This runs before the "null"
					// checks below, which leave a literal "null" unchanged.
					photoURL_TJ = photoURL_TJ.replace("http://old-portal.example",
							"http://portal.example");
					photoURL_FM = photoURL_FM.replace("http://old-portal.example",
							"http://portal.example");

					// A JSON null in "teachers" comes back from getString as the text "null".
					// Otherwise each non-null name is followed by a tab, so teachers A and B give
					// "A\tB\t".
					if (cObj.getString("teachers").equals("null")) {
						teachers = "";
					} else {
						JSONArray teacherArray = cObj.getJSONArray("teachers");
						for (int j = 0; j < teacherArray.length(); j++) {
							JSONObject cObj1 = (JSONObject) teacherArray.opt(j);

							// Names, degrees and briefs are built separately. For teachers [A with
							// degree X, B with a null degree], the result is teachers "A\tB\t" and
							// degree "X\t", so the entries do not line up by position.
							if (cObj1.getString("teacherName").equals("null")) {
								teachers = teachers + "";
							} else {
								teachers = teachers
										+ cObj1.getString("teacherName") + "\t";
							}

							if (cObj1.getString("teacherDegree").equals("null")) {
								teacherDegree = teacherDegree + "";
							} else {
								teacherDegree = teacherDegree
										+ cObj1.getString("teacherDegree")
										+ "\t";
							}

							if (cObj1.getString("teacherBrief").equals("null")) {
								teacherBrief = teacherBrief + "";
							} else {
								teacherBrief = teacherBrief
										+ cObj1.getString("teacherBrief")
										+ "\t";
							}
						}
					}
					// A literal "null" from the server is stored as an empty string for both photo
					// URLs and, below, the resource name.
					if (photoURL_FM.equals("null")) {
						photoURL_FM = "";
					}
					if (photoURL_TJ.equals("null")) {
						photoURL_TJ = "";
					}
					if (courseType.equals("null")) {
					}
					if (resourceName.equals("null")) {
						resourceName = "";
					}
					course.setResourceID(resourceID);
					course.setResourceName(resourceName);
					course.setStudyTime(studyTime);
					course.setTeachers(teachers);
					course.setDegree(teacherDegree);
					course.setTeacherBrief(teacherBrief);
					course.setPhotoURL_FM(photoURL_FM);
					course.setPhotoURL_TJ(photoURL_TJ);
					course.setCourseType(classCourseType);
					course.setCourseId(courseID);
					// The array index is stored as the order, which records the sequence the
					// server sent.
					course.setOrder(i);
					// A new random UUID is assigned on every fetch, so each stored row gets a
					// fresh id because the old rows were removed above.
					course.setUUid(UUID.randomUUID().toString());
					course.setBanJiId(BanJiId);
					course.setStudyProgress(studyProgress);
					// The course is stored for the offline path and appended to courseList on this
					// worker thread; the handler shows the list after the message arrives.
					db.createOrUpdate(course);
					courseList.add(course);
				}
			} else {
				state = "服务器无响应";
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return state;
	}

	/**
	 * 控件初始化
	 */
	@SuppressWarnings({ "rawtypes", "deprecation" })
	private void UiInit() {
		/**
		 * 屏幕宽高信息
		 */
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		db = new DbHelper();
		// Gives pd an object before any dialog is shown, so the pd != null checks have something
		// to dismiss. onStart and the handler replace it with ProgressDialog.show.
		pd = new ProgressDialog(this.getApplicationContext());
		/**
		 * user App登陆状态
		 */
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		editor = sp.edit();
		// 隐藏显示框
		iv_title_xq = (ImageView) findViewById(R.id.iv_title_xq);
		ll_ztb_xq = (LinearLayout) findViewById(R.id.ll_ztb_xq);
		iv_title_xq.setOnClickListener(this);
		isZtb_xq = true;
		return_index = (RelativeLayout) findViewById(R.id.ztb_bj_rv_logo_name);
		return_ztb = (RelativeLayout) findViewById(R.id.ztb_bj_rv_return);
		return_index.setOnClickListener(this);
		return_ztb.setOnClickListener(this);
		courseList = new ArrayList<CourseZtb>();
		gridview = (GridView) findViewById(R.id.ztb_GridView);
		tCLass = new ThematicClassBean();
		BanJiId = getIntent().getStringExtra("banjiId");
		System.out.println("班级ID--uri:" + BanJiId);
		tCLass = new ThematicClassBean();
		System.out.println("uri:" + tCLass);
		// 查询班级信息
		tCLass = (ThematicClassBean) db.query(ThematicClassBean.class,
				"thematicClassId", BanJiId);
		System.out.println("uri:" + tCLass);
		// 各种TextView
		login_name = (TextView) findViewById(R.id.ztb_bj_tv_login_name);
		ztb_bj_title = (TextView) findViewById(R.id.ztb_bj_title);
		ztb_bj_time = (TextView) findViewById(R.id.ztb_bj_time);
		ztb_bj_exam_time = (TextView) findViewById(R.id.ztb_bj_exam_time);
		ztb_bj_apply_num = (TextView) findViewById(R.id.ztb_bj_apply_num);
		ztb_bj_organizer_name = (TextView) findViewById(R.id.ztb_bj_organizer_name);
		if (tCLass != null) {
			ztb_bj_title.setText(tCLass.getClassName());
			// Start and end dates are joined with "至" into one range, for both the class period
			// and the exam period.
			ztb_bj_time.setText(tCLass.getBeginDate() + "至"
					+ tCLass.getEndDate());
			ztb_bj_exam_time.setText(tCLass.getExamBeginDate() + "至"
					+ tCLass.getExamEndDate());
			// Concatenating with an empty string turns the apply count into text for setText.
			ztb_bj_apply_num.setText(tCLass.getApplyNum() + "");
			ztb_bj_organizer_name.setText(tCLass.getOrganizerName());
		} else {
			System.out.println("uri:" + tCLass);
		}
	}

	/**
	 * 更新UI
	 */
	@SuppressLint("NewApi")
	private void synUI(List<CourseZtb> courseList) {
		// Also dismisses a dialog left from an earlier step when the offline path calls this
		// directly.
		if (pd != null) {
			pd.dismiss();
		}
		// A new adapter is built on each call. The ArrayList cast holds because both callers pass
		// the courseList field, which UiInit creates as an ArrayList.
		myAdapter = new ZhuanTiBanInfoAdapter(this, BanJiId);
		gridview.setAdapter(myAdapter);
		myAdapter.setCourseList((ArrayList)courseList);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ztb_bj_rv_logo_name:
			finish();
			break;
		case R.id.ztb_bj_rv_return:
			finish();
			break;
		case R.id.iv_title_xq:
			// Each tap hides or shows the detail panel and switches the arrow image to match the
			// new state.
			if (isZtb_xq) {
				isZtb_xq = false;
				iv_title_xq.setBackgroundResource(R.drawable.ztb_x);
				ll_ztb_xq.setVisibility(View.GONE);
			} else {
				isZtb_xq = true;
				iv_title_xq.setBackgroundResource(R.drawable.ztb_s);
				ll_ztb_xq.setVisibility(View.VISIBLE);
			}
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// A back-key press finishes the screen at once. Every other key, and any non-down action,
		// goes to the default handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a progress dialog still showing when the activity is destroyed, for example
		// while a fetch is running.
		if(pd!=null){
			pd.dismiss();
		}
	}
}
