/*
 * Shows a home screen with an auto-scrolling pager of recommended courses and a grid of newest
 * courses, both fetched as JSON on background threads and cached in a local database. onStart uses
 * network state, saved login values and a first-boot flag to choose among showing cached rows,
 * uploading learning records, and starting runnableTJ or runnableNEW. Those runnables parse and
 * store the server data, then post a result code to mHandler. On the main thread, mHandler rereads
 * the database sorted by position and rebuilds the views, and a successful recommended load goes
 * on to start a newest-course load. A scheduled task, started in onStart and shut down in onStop,
 * advances currentItem every five seconds and posts to handler to move the pager.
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
import android.os.StrictMode;
import android.support.v4.view.ViewPager;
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
import com.belvefen.bjce.phone.adapter.NEWAdapter;
import com.belvefen.bjce.phone.adapter.TJAdapter;
import com.belvefen.bjce.phone.comm.Constant;
import com.belvefen.bjce.phone.comm.UploadlearningRecord;
import com.belvefen.bjce.phone.db.DbHelper;
import com.belvefen.bjce.phone.po.Course;
import com.belvefen.bjce.phone.po.CourseNEW;
import com.belvefen.bjce.phone.po.CourseTJ;
import com.belvefen.bjce.phone.po.RecordReturn;
import com.belvefen.bjce.phone.util.ActivityUtils;
import com.belvefen.bjce.phone.util.BitmapManager;
import com.belvefen.bjce.phone.util.WebDataUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class TabIndexActivity extends Activity implements View.OnClickListener {

	/**
	 * Result codes that the loader runnables post to mHandler; UploadlearningRecord posts its own
	 * two codes to the same handler, so these values must stay distinct from its codes.
	 */
	private static final int LOAD_SERVER_ERROR = 0;
	private static final int LOAD_COURSE_TJ_SUCCEED = 1;
	private static final int LOAD_COURSE_NEW_SUCCEED = 2;
	private static final int LOGD_SERVER_BULL = 3;
	/**
	 * Set true in onCreate and cleared in onResume; because onStart runs before onResume, only the
	 * first onStart after creation sees true.
	 */
	private boolean isFirstRun = true;

	private NEWAdapter newAadapter;// 最新课程适配器
	private TJAdapter tjAadapter;// 推荐课程适配器
	private SharedPreferences sp;// 共享变量模式
	private SharedPreferences.Editor editor;// 共享数据处理
	private String userName;
	private String userId;
	private String loginId;
	private GridView gridView;// 课程list

	private ViewPager viewPager;// 用来放置图片的VIew pager.
	private TextView tv_title;// 小标题
	private TextView tv_name;// 主讲人
	private List<ImageView> imageViews;// 推荐课程
	private List<CourseTJ> TJ_CourseList;// 推荐课程数据
	private List<CourseNEW> NEW_CourseList;// 最新课程数据
	private String[] titles;// 小标题数组
	private String[] names;// 主讲人数组
	private String[] resourceIds;
	private String[] courseIds;
	private List<View> dots;// 小点

	private DbHelper db;// 数据库操作
	private CourseTJ courseTJ;// 推荐课程实例
	private CourseNEW courseNEW;// 最新课程实例

	/**
	 * Window in milliseconds within which a second Back press exits; touchTime holds the time of
	 * the last press that showed the hint.
	 */
	private long waitTime = 2000;
	private long touchTime = 0;

	private int width;// 屏幕的width
	private int height; // 屏幕的height

	private ProgressDialog pd;// 进度
	private JSONObject TJObj;// 推荐课程json
	private JSONArray TJarray;// 推荐课程json数组
	private JSONObject NEWObj;// 最新课程json
	private JSONArray NEWarray;// 最新课程json数组
	private RelativeLayout fl_vp;
	private RelativeLayout rl_search;// 搜索

	private String TJ_content = "";// 推荐课程网络返回json
	private String NEW_content = "";// 最新课程网络返回json
	private LinearLayout h_title_con;// 横屏标题
	private TextView tv_login_name;// 登陆名称
	/**
	 * Shared by ScrollTask on its executor thread, by the page listener and by handler, which
	 * applies it to the pager.
	 */
	private int currentItem = 0; // 当前图片的索引号
	private ScheduledExecutorService scheduledExecutorService;

	// 切换当前显示的图片
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The handler is created while the activity is constructed on the main thread, so this
			// runs on the UI thread even though ScrollTask chose the index on another thread.
			viewPager.setCurrentItem(currentItem); // 切换当前显示的图片
		}
	};

	// 在主线程里面处理消息并更新UI界面
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LOAD_SERVER_ERROR:
				if (pd != null) {
					pd.dismiss();// 结束掉进度条对话框
				}
				Toast.makeText(TabIndexActivity.this, "服务器无响应", Toast.LENGTH_LONG)
						.show();
				break;
			case LOGD_SERVER_BULL:
				if (pd != null) {
					pd.dismiss();// 结束掉进度条对话框
				}
				Toast.makeText(TabIndexActivity.this, "服务端没有数据",
						Toast.LENGTH_LONG).show();
				break;
			case LOAD_COURSE_TJ_SUCCEED:
				if (pd != null) {
					pd.dismiss();// 结束掉进度条对话框
				}
				// Rereads the rows that getTJCourse just stored, sorted ascending by order, which
				// holds each item's index in the server array, so the pager keeps the server's
				// sequence.
				TJ_CourseList = db.queryForAllOrderby(CourseTJ.class, "order", true);
				ShowTJUI(TJ_CourseList);
				// The newest-course load is chained here, so a recommended fetch started from
				// onStart refreshes both lists one after the other.
				new Thread(runnableNEW).start();
				break;
			case LOAD_COURSE_NEW_SUCCEED:
				if (pd != null) {
					pd.dismiss();// 结束掉进度条对话框
				}
				NEW_CourseList = new ArrayList<CourseNEW>();
				NEW_CourseList = db.queryForAllOrderby(CourseNEW.class, "order",
						true);
				ShowNEWUI(NEW_CourseList);
				break;
			// Success reloads both lists, and an error below reloads only the newest list. Both clear
			// isFromWKInfo so onStart does not start another upload.
			case UploadlearningRecord.UPLOAD_LEARNING_RECORD_SUCCESS:// 重新加载推荐及最新课程
				ActivityUtils.isFromWKInfo = false;
				if (pd != null) {
					pd.dismiss();// 结束掉进度条对话框
				}
				pd = ProgressDialog.show(TabIndexActivity.this, "加载推荐课程",
						"正在读取服务端数据, 请稍等...", true, true);
				pd.setCanceledOnTouchOutside(false);
				if (WebDataUtil.getAPNType(TabIndexActivity.this) == WebDataUtil.NONET) {
					Toast.makeText(TabIndexActivity.this,
							R.string.toast_no_net, Toast.LENGTH_LONG).show();
				} else {
					pd.dismiss();
					pd = ProgressDialog.show(TabIndexActivity.this, "加载课程列表",
							"正在读取服务端课程列表数据, 请稍等...", true, true);
					pd.setCanceledOnTouchOutside(false);
					new Thread(runnableTJ).start();
					new Thread(runnableNEW).start();
				}
				break;
			case UploadlearningRecord.UPLOAD_LEARNING_RECORD_ERROR:// 重新加载最新课程
				ActivityUtils.isFromWKInfo = false;
				if (pd != null) {
					pd.dismiss();// 结束掉进度条对话框
				}
				if (WebDataUtil.getAPNType(TabIndexActivity.this) == WebDataUtil.NONET) {
					Toast.makeText(TabIndexActivity.this,
							R.string.toast_no_net, Toast.LENGTH_LONG).show();
				} else {
					pd = ProgressDialog.show(TabIndexActivity.this, "加载课程列表",
							"正在读取服务端课程列表数据, 请稍等...", true, true);
					pd.setCanceledOnTouchOutside(false);
					new Thread(runnableNEW).start();
				}
				break;
			}
		};
	};

	// 获取推荐时的线程
	private Runnable runnableTJ = new Runnable() {
		public void run() {
			// Message.what starts at 0, which is LOAD_SERVER_ERROR, so any state other than "true"
			// or "false" is reported as no server response. If getTJCourse throws, the same
			// server error is sent.
			Message msg = new Message();
			try {
				String state = getTJCourse();
				if (state.equals("服务器无响应")) {
					// 服务器无响应
					msg.what = LOAD_SERVER_ERROR;
				}
				if (state.equals("false")) {
					// 没有数据
					msg.what = LOGD_SERVER_BULL;
				}
				if (state.equals("true")) {
					// 推荐课程加载成功
					msg.what = LOAD_COURSE_TJ_SUCCEED;
				}
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(LOAD_SERVER_ERROR);
			}
		}
	};
	// 获取最新时的线程
	private Runnable runnableNEW = new Runnable() {

		public void run() {
			// As with runnableTJ, an unknown state leaves what at 0 and is shown as a server
			// error. An exception is also reported as a server error.
			Message msg = new Message();
			try {
				String state = getNEWCourse();
				if (state.equals("服务器无响应")) {
					// 服务器无响应
					msg.what = LOAD_SERVER_ERROR;
				}
				if (state.equals("false")) {
					// 没有数据
					msg.what = LOGD_SERVER_BULL;
				}
				if (state.equals("true")) {
					// 最新课程加载成功
					msg.what = LOAD_COURSE_NEW_SUCCEED;
				}
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(LOAD_SERVER_ERROR);
			}
		}
	};

	@Override
	protected void onDestroy() {

		if (pd != null) {
			pd.dismiss();// 结束掉进度条对话框
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {

		if (pd != null) {
			pd.dismiss();// 结束掉进度条对话框
		}
		super.onPause();
	}

	/**
	 * 获得当前系统版本号
	 * 
	 * @return SystemVersion: 当前系统版本号
	 */

	public static String GetSystemVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_index);
		ActivityUtils.isFromWKInfo = false;
		isFirstRun = true;
		// 初始化UI
		UiInit();
		String version = GetSystemVersion();
		// Keeps at most three characters before parsing: "4.4.2" becomes 4.4 and "10" becomes
		// 10.0.
		Float sysVS = Float.valueOf(version.substring(0, Math.min(3, version.length())).trim());
		// The Float is widened to double before the compare, so "2.3.7" parses to 2.3f, which is
		// slightly below the double 2.3, and no policy is set.
		if (sysVS > 2.3) { // 当系统版本大于2.3时，对线程策略进行修改
			StrictMode.ThreadPolicy tp = new StrictMode.ThreadPolicy.Builder().detectDiskReads()
					.detectDiskWrites().detectNetwork().penaltyLog().build();
			StrictMode.setThreadPolicy(tp);
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
					.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
					.build());
		}

		// sp is assigned in UiInit, so UiInit must run before these reads.
		userName = sp.getString("userName", "");
		userId = sp.getString("userId", "");
		loginId = sp.getString("loginId", "");
		gridView.setHorizontalSpacing(10);
		gridView.setVerticalSpacing(10);

		WindowManager windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		// 如果获取不到用户信息
		if (userName.trim().length() == 0) {
			tv_login_name.setText("未登录 ");
		} else {
			tv_login_name.setText("欢迎您，" + userName + " 同志");
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing the flag here lets later onStart calls take the branch that refreshes the
		// newest list. On a first start, that refresh comes from the thread started just below.
		if (isFirstRun) {
			isFirstRun = false;
		}
		// Runs on every resume when a network is present, so returning to the screen always
		// refreshes the newest courses.
		if (WebDataUtil.getAPNType(TabIndexActivity.this) != WebDataUtil.NONET) {
			new Thread(runnableNEW).start();
		}
	}

	private void UiInit() {
		gridView = (GridView) this.findViewById(R.id.GridView);
		viewPager = (ViewPager) this.findViewById(R.id.vp);
		fl_vp = (RelativeLayout) this.findViewById(R.id.fl_vp);
		tv_name = (TextView) this.findViewById(R.id.tv_name);
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		tv_login_name = (TextView)this.findViewById(R.id.tv_login_user_name);
		rl_search = (RelativeLayout) findViewById(R.id.rl_search);
		rl_search.setOnClickListener(this);		
		h_title_con = (LinearLayout) findViewById(R.id.h_title_con);
		TJ_CourseList = new ArrayList<CourseTJ>();
		db = new DbHelper<CourseTJ>();
		pd = new ProgressDialog(TabIndexActivity.this);
		sp = this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	/**
	 * 
	 * @param TJ_CourseList
	 *            TJ_ShowUI: 显示推荐课程的widget及内容
	 */
	private void ShowTJUI(List<CourseTJ> TJ_CourseList) {
		// An empty list still gets five-slot arrays, so reading index 0 below stays in bounds.
		if (TJ_CourseList.size() == 0) {
			titles = new String[5];
			names = new String[5];
			courseIds = new String[5];
			resourceIds = new String[5];
		} else {
			titles = new String[TJ_CourseList.size()];
			names = new String[TJ_CourseList.size()];
			courseIds = new String[TJ_CourseList.size()];
			resourceIds = new String[TJ_CourseList.size()];
		}

		// 将图片装载到数组中
		imageViews = new ArrayList<ImageView>();

		// The four arrays run parallel to imageViews: index i in each describes pager page i.
		for (int i = 0; i < TJ_CourseList.size(); i++) {
			String resourceID = TJ_CourseList.get(i).getResourceID();
			String resourceName = TJ_CourseList.get(i).getResourceName();
			String photoURL_TJ = TJ_CourseList.get(i).getPhotoURL_TJ();
			String teachers = TJ_CourseList.get(i).getTeachers();
			String courseId = TJ_CourseList.get(i).getCourseId();
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			BitmapManager.INSTANCE.loadBitmap(photoURL_TJ, imageView, 100, 100,
					R.drawable.img_error, true);
			imageViews.add(imageView);
			titles[i] = resourceName;
			names[i] = teachers;
			resourceIds[i] = resourceID;
			courseIds[i] = courseId;
		}
		// 设置标题和主讲人
		tv_title.setText(titles[0]);
		// Shows the first page's details at once, because the page listener only fires when the
		// page changes.
		tv_name.setText("主讲人：" + names[0]);
		// 小圆点
		dots = new ArrayList<View>();
		// There are exactly five indicator dots, so MyPageChangeListener only marks pages
		// below 5.
		dots.add(findViewById(R.id.v_dot0));
		dots.add(findViewById(R.id.v_dot1));
		dots.add(findViewById(R.id.v_dot2));
		dots.add(findViewById(R.id.v_dot3));
		dots.add(findViewById(R.id.v_dot4));

		// The adapter receives the same arrays as this activity, so the pager pages and the title
		// lookups by position refer to the same index.
		tjAadapter = new TJAdapter(this, TJ_CourseList, imageViews, resourceIds,
				courseIds, userId, sp);
		viewPager.setAdapter(tjAadapter);
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
		viewPager.setOnClickListener(this);
	}

	private void ShowNEWUI(List<CourseNEW> NEW_CourseList) {

		// The first call creates and attaches the adapter. Later calls hand the new list to the
		// existing adapter, so the grid keeps its adapter across refreshes.
		if (newAadapter == null) {
			newAadapter = new NEWAdapter(this, NEW_CourseList, userId, sp);
			gridView.setAdapter(newAadapter);
			newAadapter.notifyDataSetChanged();
		} else {
			newAadapter.setNEW_CourseList((ArrayList<CourseNEW>) NEW_CourseList);
		}
	}

	/**
	 * 
	 * @return 获取推荐课程
	 * @throws Exception
	 */
	private String getTJCourse() throws Exception {
		// The cached rows are read before the fetch and are removed only after the server reports
		// success, so a failed or "false" response leaves the old cache in place.
		TJ_CourseList = db.queryForAll(CourseTJ.class);
		// 获得推荐课程web返回的json
		TJ_content = WebDataUtil.getIndexTopicRessShow(TabIndexActivity.this);

		System.out.println("推荐课程列表返回的json---uri:" + TJ_content);
		// 网络返回信息有异常
		if (TJ_content.equals("服务器无响应")) {
			return "服务器无响应";
		}
		// A body that is not JSON, or that has no success key, throws here. runnableTJ turns the
		// exception into LOAD_SERVER_ERROR.
		TJObj = new JSONObject(TJ_content);
		String isSuccess = TJObj.getString("success");
		if (isSuccess.equals("true")) {
			// Each old row is removed before the new ones are written, so rows the server no
			// longer returns do not stay in the pager.
			if (TJ_CourseList.size() > 0) {
				for (int j = 0; j < TJ_CourseList.size(); j++) {
					courseTJ = TJ_CourseList.get(j);
					db.remove(courseTJ);
				}
			}
			// The array is kept in its own field because TJObj is reused below for each item and
			// then for each teacher. The next item is always taken from TJarray, not from TJObj.
			TJarray = TJObj.getJSONArray("data");
			for (int i = 0; i < TJarray.length(); i++) {
				TJObj = (JSONObject) TJarray.opt(i);
				courseTJ = new CourseTJ();
				// 资源id
				String resourceID = TJObj.optString("resourceID");
				// 名称
				String resourceName = TJObj.optString("resourceName");
				// 所需时间
				String studyTime = TJObj.optString("courseScore");
				// 封面图片
				String photoURL_FM = TJObj.optString("photoURL_FM");
				// 首页推荐图片
				String photoURL_TJ = TJObj.optString("photoURL_TJ");
				// 课程类型
				String courseType = TJObj.optString("courseType");
				// 课程id
				String courseId = TJObj.optString("courseID");
				// 课程分类编码
				String categoryCode = TJObj.optString("categoryCode");

				String teachers = "";
				String teacherDegree = "";
				String teacherBrief = "";
				// 通过与否
				String coursePassState = TJObj.optString("coursePassState");

				// 正式域名替换
				photoURL_TJ = photoURL_TJ.replace(
						"http://elearning-a.example",
						"http://elearning-b.example");
				photoURL_FM = photoURL_FM.replace(
						"http://elearning-a.example",
						"http://elearning-b.example");
				// org.json reports a JSON null as the text "null". An array yields its JSON text,
				// which goes to the else branch. Two teachers A and B produce "A\tB\t", and
				// degrees and briefs collect the same way.
				if (TJObj.getString("teachers").equals("null")) {
					teachers = "";
				} else {
					JSONArray teacherArray = TJObj.getJSONArray("teachers");
					for (int j = 0; j < teacherArray.length(); j++) {
						TJObj = (JSONObject) teacherArray.opt(j);
						if (TJObj.getString("teacherName").equals("null")) {
							teachers += "";
						} else {
							teachers += TJObj.getString("teacherName") + "\t";
						}
						if (TJObj.getString("teacherDegree").equals("null")) {
							teacherDegree += "";
						} else {
							teacherDegree += TJObj.getString("teacherDegree")
									+ "\t";
						}
						if (TJObj.getString("teacherBrief").equals("null")) {
							teacherBrief += "";
						} else {
							teacherBrief += TJObj.getString("teacherBrief")
									+ "\t";
						}
					}
				}
				// Turns JSON nulls read through optString into empty strings, so "null" is never
				// stored as a URL, type or name.
				if (photoURL_FM.equals("null")) {
					photoURL_FM = "";
				}
				if (photoURL_TJ.equals("null")) {
					photoURL_TJ = "";
				}
				if (courseType.equals("null")) {
					courseType = "";
				}
				if (resourceName.equals("null")) {
					resourceName = "";
				}
				// 课程实例及资源实例
				Course course = new Course();
				Course info = new Course();
				// Looks up a locally cached Course with the same resourceID so that its category
				// code can be carried over.
				info = (Course) db.query(Course.class, "resourceID", resourceID);
				//查看是否有缓存信息
				if (info != null
						&& !StringUtils.isEmpty(info.getResourceCategoryCode())) {
					course.setResourceCategoryCode(info
							.getResourceCategoryCode());
					System.out.println("Code--uri:"
							+ info.getResourceCategoryCode());
				}
				courseTJ.setResourceID(resourceID);
				courseTJ.setResourceName(resourceName);
				courseTJ.setStudyTime(studyTime);
				courseTJ.setTeachers(teachers);
				courseTJ.setDegree(teacherDegree);
				courseTJ.setTeacherBrief(teacherBrief);
				courseTJ.setPhotoURL_FM(photoURL_FM);
				courseTJ.setPhotoURL_TJ(photoURL_TJ);
				courseTJ.setCourseType(courseType);
				// The index i becomes the sort key that mHandler later uses to restore the server
				// order.
				courseTJ.setOrder(i);
				courseTJ.setCourseId(courseId);
				courseTJ.setCoursePassState(coursePassState);
				// Only the CourseTJ row is written in this method; the Course built alongside it
				// is not passed to the database here.
				db.createOrUpdate(courseTJ);
				course.setResourceID(resourceID);
				course.setResourceName(resourceName);
				course.setStudyTime(studyTime);
				course.setTeachers(teachers);
				course.setDegree(teacherDegree);
				course.setTeacherBrief(teacherBrief);
				course.setPhotoURL_FM(photoURL_FM);
				course.setPhotoURL_TJ(photoURL_TJ);
				course.setCourseType(courseType);
				course.setResourceCategoryCode(categoryCode);
				course.setOrder(i);
				course.setCourseId(courseId);
				course.setCoursePassState(coursePassState);
				course.setType("YD");
			}
		} else {
			// An unsuccessful response returns before any delete, leaving the cached rows
			// untouched.
			return "false";
		}

		return "true";
	}

	/**
	 * 
	 * @return 获取最新课程
	 * @throws Exception
	 */
	private synchronized String getNEWCourse() throws Exception {
		// This method is synchronized because onResume, onStart, mHandler and the upload handling
		// can each start runnableNEW, and the locking makes their delete-then-insert passes run
		// one at a time on this activity.
		NEW_CourseList = db.queryForAll(CourseNEW.class);
		// 获得最新课程web返回的json
		NEW_content = WebDataUtil.getIndexNewRessShow(TabIndexActivity.this,
				userId);

		System.out.println("最新课程列表返回的json---uri:" + NEW_content);
		if (NEW_content.equals("服务器无响应")) {
			return "服务器无响应";
		}
		NEWObj = new JSONObject(NEW_content);
		String isSuccess = NEWObj.getString("success");
		if (isSuccess.equals("true")) {
			if (NEW_CourseList.size() > 0) {
				for (int j = 0; j < NEW_CourseList.size(); j++) {
					courseNEW = NEW_CourseList.get(j);
					db.remove(courseNEW);
				}
			}
			NEWarray = NEWObj.getJSONArray("data");
			for (int i = 0; i < NEWarray.length(); i++) {
				NEWObj = (JSONObject) NEWarray.opt(i);
				courseNEW = new CourseNEW();
				// 资源id
				String resourceID = NEWObj.optString("resourceID");
				// 名称
				String resourceName = NEWObj.optString("resourceName");
				// 所需时间
				String studyTime = NEWObj.optString("courseScore");
				// 封面图片
				String photoURL_FM = NEWObj.optString("photoURL_FM");
				// 首页推荐图片
				String photoURL_TJ = NEWObj.optString("photoURL_TJ");
				// 课程类型
				String courseType = NEWObj.optString("courseType");
				// 课程id
				String courseId = NEWObj.optString("courseID");
				// 课程分类编码
				String categoryCode = NEWObj.optString("categoryCode");

				String teachers = "";
				String teacherDegree = "";
				String teacherBrief = "";
				// 通过与否
				String coursePassState = NEWObj.optString("coursePassState");
				// 资源类型
				// 1 远教，其他为网课
				String courseResourceType = NEWObj
						.optString("courseResourceType");
				// 正式
				photoURL_TJ = photoURL_TJ.replace(
						"http://elearning-a.example",
						"http://elearning-b.example");
				photoURL_FM = photoURL_FM.replace(
						"http://elearning-a.example",
						"http://elearning-b.example");
				// optString gives an empty string when the key is missing, and an empty string is
				// not "null", so that case goes on to getJSONArray, which throws. runnableNEW then
				// reports LOAD_SERVER_ERROR.
				if (NEWObj.optString("teachers").equals("null")) {
					teachers = "";
				} else {
					JSONArray teacherArray = NEWObj.getJSONArray("teachers");
					for (int j = 0; j < teacherArray.length(); j++) {
						NEWObj = (JSONObject) teacherArray.opt(j);
						if (NEWObj.getString("teacherName").equals("null")) {
							teachers += "";
						} else {
							teachers += NEWObj.getString("teacherName") + "\t";
						}
						if (NEWObj.getString("teacherDegree").equals("null")) {
							teacherDegree += "";
						} else {
							teacherDegree += NEWObj.getString("teacherDegree")
									+ "\t";
						}
						if (NEWObj.getString("teacherBrief").equals("null")) {
							teacherBrief += "";
						} else {
							teacherBrief += NEWObj.getString("teacherBrief")
									+ "\t";
						}
					}
				}
				if (photoURL_FM.equals("null")) {
					photoURL_FM = "";
				}
				if (photoURL_TJ.equals("null")) {
					photoURL_TJ = "";
				}
				if (courseType.equals("null")) {
					courseType = "";
				}
				if (resourceName.equals("null")) {
					resourceName = "";
				}
				Course course = new Course();
				Course info = new Course();
				// Local lookup by resourceID; a non-empty cached category code is copied first and
				// may be replaced further down.
				info = (Course) db.query(Course.class, "resourceID", resourceID);
				//在本地查看之前是否有课程资源的缓存
				if (info != null
						&& !StringUtils.isEmpty(info.getResourceCategoryCode())) {
					course.setResourceCategoryCode(info
							.getResourceCategoryCode());
					System.out.println("Code--uri:"
							+ info.getResourceCategoryCode());
				}
				courseNEW.setResourceID(resourceID);
				courseNEW.setResourceName(resourceName);
				courseNEW.setStudyTime(studyTime);
				courseNEW.setTeachers(teachers);
				courseNEW.setDegree(teacherDegree);
				courseNEW.setTeacherBrief(teacherBrief);
				courseNEW.setPhotoURL_FM(photoURL_FM);
				courseNEW.setPhotoURL_TJ(photoURL_TJ);
				courseNEW.setCourseType(courseType);
				courseNEW.setOrder(i);
				courseNEW.setCourseId(courseId);
				courseNEW.setCoursePassState(coursePassState);
				courseNEW.setCourseResourceType(courseResourceType);
				db.createOrUpdate(courseNEW);

				// Per the field's comment, "1" marks one resource kind and gets type "YD"; any
				// other value, including an empty string, gets "WK".
				if (courseResourceType.equals("1")) {
					course.setType("YD");
				} else {
					course.setType("WK");
				}

				course.setResourceID(resourceID);
				course.setResourceName(resourceName);
				course.setStudyTime(studyTime);
				course.setTeachers(teachers);
				course.setDegree(teacherDegree);
				course.setTeacherBrief(teacherBrief);
				course.setPhotoURL_FM(photoURL_FM);
				course.setPhotoURL_TJ(photoURL_TJ);
				course.setCourseType(courseType);
				// The server code wins only when it is non-empty. If the cache has "A1" and the
				// server sends "", the row keeps "A1".
				if (!StringUtils.isEmpty(categoryCode)) {
					course.setResourceCategoryCode(categoryCode);
				}
				course.setOrder(i);
				course.setCourseId(courseId);
				course.setCoursePassState(coursePassState);
				// Unlike getTJCourse, this method also stores the general Course row, keyed by the
				// same resourceID, so other screens can read the newest courses.
				db.createOrUpdate(course);
			}

		} else {
			return "false";
		}

		return "true";
	}

	@Override
	public void onClick(View v) {
		// The pager also uses this listener, but its id has no case here, so pager clicks do
		// nothing.
		switch (v.getId()) {
			case R.id.rl_search:
				Intent indexIntent = new Intent();
				indexIntent.setClass(this, HomeListActivity.class);
				// CLEAR_TOP reuses an existing HomeListActivity in the task and finishes the
				// activities above it, instead of stacking a second copy.
				indexIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(indexIntent);
				// Writes the tag after startActivity, so the target screen may already be starting
				// when the value is committed.
				editor.putString("Tag", "INDEX");
				editor.commit();
				break;

			default:
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (KeyEvent.KEYCODE_BACK == keyCode) {
				long currentTime = System.currentTimeMillis();
				// touchTime starts at 0, so the first press always shows the hint. A press at
				// 10,000 ms followed by another at 11,500 ms is 1,500 ms apart, below 2,000, and
				// exits.
				if ((currentTime - touchTime) >= waitTime) {
					Toast.makeText(this, "再按一次退出系统", Toast.LENGTH_SHORT).show();
					touchTime = currentTime;
				} else {
					// The application object is cast to ActivityUtils, so the manifest must
					// declare that class as the application.
					ActivityUtils appState = (ActivityUtils) getApplication();
					appState.exitApp();
					TabIndexActivity.this.finish();

				}
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		// 获取网络状态
		if (WebDataUtil.getAPNType(TabIndexActivity.this) == WebDataUtil.NONET) {
			// 获取缓存的推荐数据
			TJ_CourseList = db.queryForAll(CourseTJ.class);
			if (TJ_CourseList != null && TJ_CourseList.size() > 0)

			{
				ShowTJUI(TJ_CourseList);
			}
			// 获取缓存的最新数据
			NEW_CourseList = db.queryForAll(CourseNEW.class);
			if (NEW_CourseList != null && NEW_CourseList.size() > 0)

			{
				ShowNEWUI(NEW_CourseList);
			}
		} else {
			// 是否有登录
			String userName = sp.getString("userName", "");
			String userId = sp.getString("userId", "");
			String loginId = sp.getString("loginId", "");
			String loginRecordId = sp.getString("password", "");
			String password = sp.getString("password", "");
			if (userName != null && userId != null && loginId != null
					&& loginRecordId != null && password != null
					&& WebDataUtil.getAPNType(TabIndexActivity.this) != WebDataUtil.NONET) {
				ArrayList<RecordReturn> recordList = new ArrayList<RecordReturn>();
				List<RecordReturn> rr = db.queryForAll(RecordReturn.class);
				// Records are uploaded only when some are stored and the flag says the user came
				// back from the course screen. mHandler then clears the flag and reloads the
				// lists.
				if (rr.size() > 0 && ActivityUtils.isFromWKInfo) {
					pd = ProgressDialog.show(TabIndexActivity.this, "上传学习记录",
							"正在上传学习记录数据到服务端, 请稍等...", true, true);
					pd.setCanceledOnTouchOutside(false);
					UploadlearningRecord ulr = new UploadlearningRecord(mHandler);
					new Thread(ulr.runnableRecordCourse).start();
				} else {
					// Skipped on the first start, when onResume already starts runnableNEW.
					if (!isFirstRun) {
						pd = ProgressDialog.show(TabIndexActivity.this,
								"加载课程列表", "正在读取服务端课程列表数据, 请稍等...", true, true);
						pd.setCanceledOnTouchOutside(false);
						// 更新最新课程列表
						new Thread(runnableNEW).start();
					}
				}
			}
			// Setting the flag to "2" makes only the first onStart in the process take this
			// branch. That start shows the cached rows and then fetches the recommended list,
			// which in turn chains the newest list.
			if (Constant.INDEXFIRSTBOOT.equals("1")) {
				Constant.INDEXFIRSTBOOT = "2";
				// 如果首页重新加载或者恢复重新加载
				// 获取缓存的推荐数据
				TJ_CourseList = db.queryForAll(CourseTJ.class);
				if (TJ_CourseList != null && TJ_CourseList.size() > 0)

				{
					ShowTJUI(TJ_CourseList);
				}
				// 获取缓存的最新数据
				NEW_CourseList = db.queryForAll(CourseNEW.class);
				if (NEW_CourseList != null && NEW_CourseList.size() > 0)

				{
					ShowNEWUI(NEW_CourseList);
				}
				pd = ProgressDialog.show(TabIndexActivity.this, "加载推荐课程",
						"正在读取服务端数据, 请稍等...", true, true);
				pd.setCanceledOnTouchOutside(false);
				// 取数据
				new Thread(runnableTJ).start();
			} else {
				// 获取缓存的推荐数据
				TJ_CourseList = db.queryForAll(CourseTJ.class);
				if (TJ_CourseList != null && TJ_CourseList.size() > 0)

				{
					ShowTJUI(TJ_CourseList);
				}
				// 获取缓存的最新数据
				NEW_CourseList = db.queryForAll(CourseNEW.class);
				if (NEW_CourseList != null && NEW_CourseList.size() > 0)

				{
					ShowNEWUI(NEW_CourseList);
				}
				// Later starts fetch only if either cached list is empty; otherwise the cached
				// rows shown above remain until onResume refreshes the newest list.
				if (TJ_CourseList == null || TJ_CourseList.size() == 0
						|| NEW_CourseList == null || NEW_CourseList.size() == 0) {
					pd = ProgressDialog.show(TabIndexActivity.this, "加载推荐课程",
							"正在读取服务端数据, 请稍等...", true, true);
					pd.setCanceledOnTouchOutside(false);
					// 取数据
					new Thread(runnableTJ).start();
				}

			}
		}
		// 每隔5秒钟执行一次。
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// Runs first after 5 seconds and then every 5 seconds. A new executor is made on each
		// start because onStop shuts down the previous one, and a shut-down executor cannot be
		// reused.
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 5, 5,
				TimeUnit.SECONDS);
		super.onStart();
	}

	@Override
	protected void onStop() {
		// 停止图片自动轮播
		scheduledExecutorService.shutdown();
		// Stopping the executor here is what stops the pager from advancing while the screen is
		// hidden.
		super.onStop();
	}

	/**
	 * 
	 * OnPageChangeListener: 切換推荐的图片
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Starts at 0 to match the first page, so the first change resets dot 0.
		 */
		private int oldPosition = 0;

		/**
		 * 
		 * This method will be invoked when a new page becomes selected.
		 * position: Position index of the new selected page.
		 */
		public void onPageSelected(int position) {
			currentItem = position;
			tv_title.setText(titles[position]);
			tv_name.setText("主讲人：" + names[position]);
			// Only five dots exist, so pages at index 5 or above change the title without moving a
			// dot.
			if (oldPosition < dots.size()) {
				dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			}
			if (position < dots.size()) {
				dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			}
			oldPosition = position;
		}

		/**
		 * 
		 * This method will be invoked when the current page is scrolled
		 */
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			System.out.println("onPageScrolled==>arg0" + arg0);
			System.out.println("onPageScrolled==>arg1" + arg1);
			System.out.println("onPageScrolled==>arg1" + arg1);
		}

		/**
		 * Called when the scroll state changes. Useful for discovering when the
		 * user begins dragging, when the pager is automatically settling to the
		 * current page, or when it is fully stopped/idle.
		 * 
		 * 
		 */
		public void onPageScrollStateChanged(int arg0) {
			System.out.println("onPageScrollStateChanged==>" + arg0);
		}
	}

	private class ScrollTask implements Runnable {

		public void run() {
			synchronized (viewPager) {
				// The count comes from the list of cached rows, so an empty cache stops the
				// rotation instead of dividing by zero.
				int count = TJ_CourseList.size();
				if (count == 0) {
					return;
				}
				// Wraps around: with 3 courses and currentItem 2, the next index is (2 + 1) % 3 =
				// 0.
				currentItem = (currentItem + 1) % count;
				// The message is sent from a separate short-lived thread; handler still runs it on
				// the main thread where it was created.
				new Thread(new Runnable() {

					@Override
					public void run() {
						handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
					}
				}).start();

			}
		}

	}

}
