/*
 * Shows the signed-in learner's personal centre. It holds a two-page pager, with the mobile study
 * history on page 0 and per-class special-topic course lists on page 1, plus profile figures,
 * notices, QR check-in and logout. Network work runs on background threads whose Runnables fetch
 * through WebDataUtil or HttpUtils, parse JSON, write rows through DbHelper and post a what-code
 * to handler; handler then refreshes the views on the UI thread and dismisses the shared dialog
 * pd. onCreate must call UiInit before reading the ids from the "userInfo" preferences. When study
 * records are stored locally, onStart uploads them first and the loads start only from the
 * upload's result message; offline, every list is rebuilt from the local tables.
 */
package com.belvefen.bjce.phone.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvefen.bjce.phone.R;
import com.belvefen.bjce.phone.adapter.AttendanceAdapter;
import com.belvefen.bjce.phone.adapter.ZTBLearningCourseAdapter;
import com.belvefen.bjce.phone.comm.Constant;
import com.belvefen.bjce.phone.comm.UploadlearningRecord;
import com.belvefen.bjce.phone.db.DbHelper;
import com.belvefen.bjce.phone.db.SQLiteHelperOrm;
import com.belvefen.bjce.phone.po.Attendance;
import com.belvefen.bjce.phone.po.AttendanceTime;
import com.belvefen.bjce.phone.po.RecordCourse;
import com.belvefen.bjce.phone.po.RecordDownload;
import com.belvefen.bjce.phone.po.RecordReturn;
import com.belvefen.bjce.phone.po.Result;
import com.belvefen.bjce.phone.po.Result_Two;
import com.belvefen.bjce.phone.po.UserInfo;
import com.belvefen.bjce.phone.po.UserNotice;
import com.belvefen.bjce.phone.po.ZTBLearningClass;
import com.belvefen.bjce.phone.po.ZTBLearningCourse;
import com.belvefen.bjce.phone.util.ActivityUtils;
import com.belvefen.bjce.phone.util.HttpUtils;
import com.belvefen.bjce.phone.util.StringTool;
import com.belvefen.bjce.phone.util.ToolsUtil;
import com.belvefen.bjce.phone.util.WebDataUtil;
import com.belvefen.bjce.phone.widget.DialogNotice;

import io.vov.utils.Log;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;

import zxing.activity.CaptureActivity;

/**
 * The Handler is an anonymous inner subclass, which lint reports as HandlerLeak; the Toast
 * warnings are silenced along with it.
 */
@SuppressLint({ "HandlerLeak", "ShowToast" })
public class TabUserCentreActivity extends Activity implements OnClickListener {
	private RelativeLayout rl_menu, rl_feed, rl_scan, rl_help, rl_notice,
			rl_img;
	private ImageView btn_menu, btn_notice, iv_photo_url;
	private Button btn_sx, btn_zx;
	private ListView lv_lishi, lv_xiazai, lv_pxb;
	private MyLishiAdapter lishiAdapter;
	private AttendanceAdapter pxbAdapter;
	private List RecordCourseList;
	private UserInfo userInfo;
	// Created in UiInit. Every table this class reads or writes goes through this helper, apart
	// from the raw cursor query in getListRecors.
	private DbHelper db;
	/** The study records read for the last upload JSON; only these are deleted after it. */
	private List<RecordReturn> uploadedRecords;
	// One dialog is shared by all loads. Several loads run in parallel and post separately, so the
	// first handler case that dismisses it hides it for all of them; the upload-result cases
	// dismiss it and then show a new one.
	private ProgressDialog pd;
	// These what-codes are posted by the runnables and dispatched in handler.handleMessage. Java
	// rejects duplicate case labels, so each value must differ from the others in that switch,
	// including the UploadlearningRecord codes and the literal 222.
	private static final int LOAD_NOTICE_SUCCEED = 21;
	private static final int LOAD_NOTICE_ERROR = 22;
	private static final int ERROR = 2;
	private static final int SERVER_ERROR = 3;
	private static final int SUCCEED = 1;
	private static final int ZX_SUCCESS = 16;
	private static final int KAOSHI_JILU_SUCCESS = 4;
	private static final int KAOSHI_JILU_ERR = 5;
	private static final int XUEXI_LIST_SUCCESS = 6;
	private static final int XUEXI_LIST_ERROR = 7;
	private static final int NOTICE_RESULT_SUCCEED = 34;
	private static final int ZTB_XUEXI_LIST_SUCCESS = 8;
	private static final int ZTB_XUEXI_LIST_ERROR = 9;
	private ImageView iv_lishi_xian, iv_xiazai_xian;

	private LinearLayout linear;

	// Opened in onCreate and closed in onStop, so onRestart has to open it again before the
	// activity is shown.
	private SQLiteDatabase sqlDB;

	// Holds the scanned text with the user id and "&fromType=1" appended by onActivityResult;
	// SYSRun reads it on its worker thread.
	private String scanResult;
	// Holds the result of setScanResult, with the keys "success" and "msg".
	private Map<String, String> map;

	private static final int SCAN_RESULT_SUCCEED = 19;
	private static final int SCAN_RESULT_ERROR = 20;

	// Set on a worker thread by getUserInfoByUserId; the ERROR case of handler shows server_msg in
	// a toast.
	private JSONObject loginObj;
	private JSONObject userObj;
	private String loginSuccess;
	private String server_msg;
	private String imgURL;
	private Intent zxIntent;
	private Intent xiazaiIntent;
	private int width, height;
	// Static, so it outlives this activity instance. getNoticeList replaces it with a new list
	// each time it parses a response, even when success is not "true".
	public static List<UserNotice> noticeList;
	public SharedPreferences is_notice;

	public SharedPreferences is_notice_return;

	private LinearLayout yd_rl_lishi_list;
	private RelativeLayout rl_lishi1;

	// interval for the double back press that exits the app
	private long waitTime = 2000;
	// Time of the last back press that showed the exit toast. Starting at 0 makes the first press
	// always show the toast, because the difference from the current time is far above waitTime.
	private long touchTime = 0;

	// Page 0 is yd_view and page 1 is ztb_view; the third tab opens UserCentreDownActivity instead
	// of a page.
	public ViewPager lPager;
	private View ztb_view, yd_view;
	public List<View> views;

	private TextView tv_zx_xueshi, tv_zx_xueshi_num, tv_yd_xuexi_time,
			tv_yd_xuexi_time_num;
	private TextView tv_zx_xuexi_time_num, tv_bb;

	// Backs lv_lishi. The history click listener indexes this list with the tapped row position,
	// so it must be reassigned together with the adapter that is showing it.
	private List<RecordCourse> recordcourse;
	private List<Result> resultList;
	// Read from the "userInfo" preferences in onCreate; an empty userId stops the notice load
	// before any request is made.
	private String userId, loginId, loginRecordId;
	private TextView tv_login_name, tv_loginId;

	private TextView tv_ls_num;

	private TextView tv_1, tv_2, tv_3;
	private TextView r_tv_img_1, r_tv_img_2, r_tv_img_3;
	private SharedPreferences sp;

	private SharedPreferences.Editor editor;

	// set when the notice list contains unread entries
	private boolean isHaveUnRead = false;
	private Boolean isnotice = true;

	@Override
	protected void onRestart() {
		super.onRestart();
		// onStop closed the previous handle, so a new readable database is opened here, before
		// onStart runs again.
		sqlDB = new SQLiteHelperOrm(this).getReadableDatabase();
		// A dialog still showing from before the stop is dismissed; onStart creates a new one when
		// the network is available.
		if (pd != null) {
			pd.dismiss();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onStop() {
		super.onStop();
		if (sqlDB != null) {
			sqlDB.close();
		}
		if (pd != null) {
			pd.dismiss();
		}

	}

	@Override
	protected void onStart() {
		// Every branch needs db, userId and the views, so onCreate must have run UiInit and read
		// the preferences before this point.
		if (WebDataUtil.getAPNType(this) != WebDataUtil.NONET) {
			// Shows the cached history at once, ordered by exitTimeStr. XUEXI_LIST_SUCCESS
			// rebuilds the list from the refreshed table once the server answers.
			recordcourse = db.queryForAllOrderby(RecordCourse.class, "userId",
					userId, "exitTimeStr", false);
			tv_ls_num.setText(recordcourse.size() + "");

			lishiAdapter = new MyLishiAdapter(this, recordcourse);
			System.out.println("\u6211xxx\u7684\u5b66\u4e60\u8bb0\u5f55\u662f++++++" + recordcourse);
			lv_lishi.setAdapter(lishiAdapter);
			lv_lishi.setVisibility(View.VISIBLE);
			setListViewHeightBasedOnChildren(lv_lishi);

			// The special-topic load is started here in the online case whatever the upload state
			// is; its success case clears and rebuilds linear each time it arrives.
			new Thread(runnableZTB).start();

			// locally stored study records are uploaded first, the rest is loaded afterwards
			if (db.queryForAll(RecordReturn.class).size() > 0) {

				// Clears the special-topic container, since getListZtb only appends views.
				linear.removeAllViews();
				// The last argument makes the dialog cancelable with back;
				// setCanceledOnTouchOutside(false) stops a stray tap from hiding it.
				pd = ProgressDialog.show(this, "\u4e0a\u4f20\u5b66\u4e60\u8bb0\u5f55",
						"\u6b63\u5728\u4e0a\u4f20\u5b66\u4e60\u8bb0\u5f55\u6570\u636e\u5230\u670d\u52a1\u7aef, \u8bf7\u7a0d\u7b49...",
						true, true);
				pd.setCanceledOnTouchOutside(false);
				System.out.println("1==================");
				// runnableRecordCourse posts an upload code whatever the outcome. Both upload
				// cases in handler start the exam, history, special-topic and profile loads, so
				// they are not started from this branch.
				new Thread(runnableRecordCourse).start();

			} else {

				linear.removeAllViews();
				pd = ProgressDialog.show(this, "\u52a0\u8f7d\u4e2a\u4eba\u4e2d\u5fc3\u6570\u636e\u4fe1\u606f",
						"\u6b63\u5728\u8bfb\u53d6\u670d\u52a1\u7aef\u6570\u636e, \u8bf7\u7a0d\u7b49...",
						true, true);
				pd.setCanceledOnTouchOutside(false);
				// With nothing to upload, the same four loads start at once.
				new Thread(runnableRecord).start();
				new Thread(runnableZTB).start();
				new Thread(mRunnable).start();
				new Thread(KSRunnable).start();

			}

		} else {
			// Offline, every list is rebuilt from the rows stored by earlier online loads, and no
			// dialog is left showing.
			if (pd != null) {
				pd.dismiss();
			}

			resultList = new ArrayList<Result>();
			resultList = db.queryForAll(Result.class, "studentID", userId);

			List<ZTBLearningClass> ztblizts = new ArrayList<ZTBLearningClass>();
			ztblizts = db.queryForAll(ZTBLearningClass.class, "studentId",
					userId);
			linear.removeAllViews();
			getListZtb(ztblizts);

			recordcourse = db.queryForAllOrderby(RecordCourse.class, "userId",
					userId, "exitTimeStr", false);

			lishiAdapter = new MyLishiAdapter(this, recordcourse);
			lv_lishi.setAdapter(lishiAdapter);
			lv_lishi.setVisibility(View.VISIBLE);

			setListViewHeightBasedOnChildren(lv_lishi);

			Toast.makeText(this, R.string.toast_no_net, Toast.LENGTH_LONG).show();
		}
		super.onStart();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_user_centre_gaiban);

		// Opened before UiInit so that the raw database is available as soon as the views exist.
		sqlDB = new SQLiteHelperOrm(this).getReadableDatabase();
		// Must run first: it creates db, sp, editor, pd, the pager pages and every view used
		// below.
		UiInit();

		new Thread(noticeListRun).start();
		
		// Page 0 is the first page shown, so its tab title and indicator are highlighted and the
		// others are reset.
		initTextColor();
		tv_1.setTextColor(getResources().getColor(R.color.red));
		r_tv_img_1.setBackgroundResource(R.drawable.pager_true);
		// The ids and the last known profile figures come from preferences. DataInit rewrites the
		// three figures after each successful profile load, so the next start can show them before
		// the network answers.
		userId = sp.getString("userId", "");
		loginId = sp.getString("loginId", "");
		loginRecordId = sp.getString("loginRecordId", "");
		String userName = sp.getString("userName", "");
		String studyTime = sp.getString("StudyTime", "");
		String lastLoginTime = sp.getString("LastLoginTime", "");
		String mobileStudyTime = sp.getString("MobileStudyTime", "");
		imgURL = sp.getString("photo", "");

		// An empty or blank loginId selects the fixed not-signed-in label instead of the greeting.
		if (loginId.trim().length() == 0) {
			tv_login_name.setText("\u672a\u767b\u5f55");
		} else {
			tv_login_name.setText("\u6b22\u8fce\u60a8\uff0c" + userName + " \u5b66\u5458");
		}
		tv_loginId.setText(userName);
		tv_yd_xuexi_time_num.setText(mobileStudyTime);
		tv_zx_xuexi_time_num.setText(lastLoginTime);
		tv_zx_xueshi_num.setText(studyTime);
		userInfo = new UserInfo();
		// The stored UserInfo row for this loginId decides the path. Without one, LoginActivity
		// opens with CLEAR_TOP and this activity finishes; with one, logout and the history clicks
		// are wired and the notices are loaded.
		userInfo = (UserInfo) db.query(UserInfo.class, "loginId", loginId);
		System.out.println("\u7528\u6237-uri:" + userInfo);
		if (userInfo == null) {
			Intent loginIntent = new Intent(TabUserCentreActivity.this,
					LoginActivity.class);
			loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(loginIntent);
			TabUserCentreActivity.this.finish();
		} else {
			btn_zx.setOnClickListener(this);
			LearningRecord();
			new Thread(noticeListRun).start();
		}

	}

	// Wires taps on the history list. A course whose courseReleaseType is "2" only shows a toast.
	// Otherwise the player opens when the device is online, or when a RecordDownload row for the
	// resource has downState "0", and in both cases only if the resource id is not empty.
	private void LearningRecord() {
		lv_lishi.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				System.out.println("\u6211\u7684\u503c\u662f"
						+ recordcourse.get(position).getResourceID());
				RecordDownload recordDownload = (RecordDownload) db.query(
						RecordDownload.class, "resourceID", recordcourse.get(
								position).getResourceID());
				System.out.println("\u6211\u7684\u72b6\u6001\u662f==============" + recordDownload);
				// The value tested here is the server's courseStateTag as stored by getRexord; "2"
				// blocks the course before any other check is made.
				if (recordcourse.get(position).getCourseReleaseType()
						.equals("2")) {
					Toast.makeText(getApplicationContext(), "\u6b64\u8bfe\u7a0b\u5df2\u53d6\u6d88\u3002",
							2000).show();
					return;
				}
				// && binds tighter than ||, so this reads: online, or (a download row exists and
				// its downState is "0"). Offline with no row, or with downState "1", the tap does
				// nothing.
				if (WebDataUtil.getAPNType(TabUserCentreActivity.this) != WebDataUtil.NONET
						|| recordDownload != null
						&& recordDownload.getDownState().equals("0")) {
					Intent intent = new Intent(TabUserCentreActivity.this,
							WeikeInfoWKActivity.class);

					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("courseID",
							recordcourse.get(position).getCourseId());
					intent.putExtra("resourceID", recordcourse.get(position)
							.getResourceID());

					// The saved breakpoint string is passed on so that WeikeInfoWKActivity
					// receives where playback last stopped.
					intent.putExtra("coursePlayTime", recordcourse
							.get(position).getCoursePlayBreakpointRecord());
					// A null or empty resource id shows a toast instead of starting the player.
					if (recordcourse.get(position).getResourceID() != null
							&& !recordcourse.get(position).getResourceID()
									.equals("")) {
						startActivity(intent);
					} else {
						Toast.makeText(getApplicationContext(), "\u65e0\u8d44\u6e90ID", 2000)
								.show();
					}

				}

			}
		});
	}

	private void UiInit() {
		rl_menu = (RelativeLayout) findViewById(R.id.rl_menu);
		rl_menu.setOnClickListener(this);
		rl_feed = (RelativeLayout) findViewById(R.id.rl_feed);
		rl_feed.setOnClickListener(this);
		rl_scan = (RelativeLayout) findViewById(R.id.rl_scan);
		rl_scan.setOnClickListener(this);
		rl_help = (RelativeLayout) findViewById(R.id.rl_help);
		rl_help.setOnClickListener(this);
		rl_notice = (RelativeLayout) findViewById(R.id.rl_notice);
		rl_notice.setOnClickListener(this);
		btn_notice = (ImageView) findViewById(R.id.btn_notice);
		btn_menu = (ImageView) findViewById(R.id.btn_menu);

		// Constant.isNotice is static and is set by onActivityResult from the notice dialog, so a
		// new instance starts with the last known unread state before the notice request returns.
		if (Constant.isNotice) {
			btn_menu.setImageResource(R.drawable.menu_btn_new);
			btn_notice.setImageResource(R.drawable.btn_notice_new);
		} else {
			btn_menu.setImageResource(R.drawable.menu_btn);
			btn_notice.setImageResource(R.drawable.btn_notice);
		}

		// Placeholder adapters. onStart and the XUEXI_LIST_SUCCESS case attach a new
		// MyLishiAdapter with a real list to lv_lishi, because getCount needs a non-null list.
		lishiAdapter = new MyLishiAdapter(this, null);
		pxbAdapter = new AttendanceAdapter(this, null);

		tv_1 = (TextView) findViewById(R.id.r_tv_1);
		tv_2 = (TextView) findViewById(R.id.r_tv_2);
		tv_3 = (TextView) findViewById(R.id.r_tv_3);

		r_tv_img_1 = (TextView) findViewById(R.id.r_tv_img_1);
		r_tv_img_2 = (TextView) findViewById(R.id.r_tv_img_2);
		r_tv_img_3 = (TextView) findViewById(R.id.r_tv_img_3);

		tv_1.setOnClickListener(this);
		tv_2.setOnClickListener(this);
		tv_3.setOnClickListener(this);

		// yd_view is added first, so it is page 0 and ztb_view is page 1, which matches r_tv_1 and
		// r_tv_2 in onClick and the highlight cases in MyOnPagerChangerListener.
		views = new ArrayList<View>();
		LayoutInflater li = getLayoutInflater();
		ztb_view = li.inflate(R.layout.activity_user_centre_ztb, null);
		yd_view = li.inflate(R.layout.activity_user_centre_ydxuexi, null);
		views.add(yd_view);
		views.add(ztb_view);

		lPager = (ViewPager) findViewById(R.id.vPager);
		lPager.setAdapter(new MyPagerAdapter(views));
		lPager.setCurrentItem(0);
		lPager.setOnPageChangeListener(new MyOnPagerChangerListener());

		tv_zx_xueshi_num = (TextView) findViewById(R.id.tv_zx_xueshi_num);
		tv_zx_xuexi_time_num = (TextView) findViewById(R.id.tv_zx_xuexi_time_num);
		tv_yd_xuexi_time = (TextView) findViewById(R.id.tv_yd_xuexi_time);

		tv_zx_xueshi = (TextView) findViewById(R.id.tv_zx_xueshi);
		tv_yd_xuexi_time_num = (TextView) findViewById(R.id.tv_yd_xuexi_time_num);

		tv_bb = (TextView) findViewById(R.id.tv_bb);

		// The container lives inside ztb_view, so the rows added by getListZtb appear on page 1.
		linear = (LinearLayout) ztb_view.findViewById(R.id.ztb_linear_user);

		yd_rl_lishi_list = (LinearLayout) yd_view
				.findViewById(R.id.yd_rl_lishi_list);
		rl_lishi1 = (RelativeLayout) yd_view.findViewById(R.id.yd_rl_lishi1);
		lv_lishi = (ListView) yd_view.findViewById(R.id.yd_lv_lishi);
		iv_lishi_xian = (ImageView) yd_view.findViewById(R.id.yd_iv_lishi_xian);
		tv_ls_num = (TextView) yd_view.findViewById(R.id.yd_tv_ls_num);
		recordcourse = new ArrayList<RecordCourse>();

		resultList = new ArrayList<Result>();

		rl_img = (RelativeLayout) findViewById(R.id.rl_img);
		iv_photo_url = (ImageView) findViewById(R.id.iv_photo_url);
		tv_loginId = (TextView) findViewById(R.id.tv_loginId);
		tv_login_name = (TextView) findViewById(R.id.tv_login_name);
		btn_zx = (Button) findViewById(R.id.btn_zx);
		// db is created here, and onCreate queries it right after UiInit returns.
		db = new DbHelper<Object>();
		pd = new ProgressDialog(TabUserCentreActivity.this);

		// The private "userInfo" file holds the ids and the cached figures; editor is the one
		// DataInit writes through.
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		editor = sp.edit();

		// shrink the photo area on 800px high screens
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		// For example, a 1280x800 display gets a 240x300 photo and a 450px-high header, while an
		// 800x1280 display keeps the layout sizes, because its height is not 800.
		if (width <= 1280 && height == 800) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(240, 300);
			iv_photo_url.setLayoutParams(params);

			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.FILL_PARENT, 450);
			rl_img.setLayoutParams(params1);

		}

	}

	/**
	 * Adds one collapsible course list per special-topic class to the page.
	 */
	private void getListZtb(List<ZTBLearningClass> ztblizts) {
		if (ztblizts != null && ztblizts.size() > 0) {

			for (ZTBLearningClass ztblclt : ztblizts) {
				// Courses are looked up by class id and then filtered, so rows stored under
				// another user id for the same class are skipped.
				List<ZTBLearningCourse> znLearningCourses = db.queryForAll(
						ZTBLearningCourse.class, "classId", ztblclt.getClassId());
				// Declared final so that the item click listener below can index it with the
				// tapped position.
				final List<ZTBLearningCourse> listZtbCourse = new ArrayList<ZTBLearningCourse>();
				for (int i = 0; i < znLearningCourses.size(); i++) {
					ZTBLearningCourse ztb = znLearningCourses.get(i);
					if (userId.equals(ztb.getUserId())) {
						listZtbCourse.add(ztb);
					}
				}
				System.out.println("listZtbCourse\u7684\u6570\u91cf" + listZtbCourse.size());

				// One item is inflated per class and appended to linear in the order the classes
				// were returned.
				LayoutInflater li = getLayoutInflater();
				View view = li.inflate(R.layout.activity_user_centre_ztb_item,
						null);

				TextView ztb_tv_lishi = (TextView) view
						.findViewById(R.id.ztb_tv_lishi);
				TextView ztb_tv_ls_num = (TextView) view
						.findViewById(R.id.ztb_tv_ls_num);
				RelativeLayout ztb_lishi1 = (RelativeLayout) view
						.findViewById(R.id.ztb_lishi1);
				final ListView ztb_lv_lishi = (ListView) view
						.findViewById(R.id.ztb_lv_lishi);
				final ImageView ztb_iv_lishi_xian = (ImageView) view
						.findViewById(R.id.ztb_iv_lishi_xian);
				// Tapping the class header toggles its course list between VISIBLE and GONE and
				// swaps the arrow icon to match.
				ztb_lishi1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (ztb_lv_lishi.getVisibility() == View.GONE) {
							ztb_lv_lishi.setVisibility(View.VISIBLE);
							ztb_iv_lishi_xian
									.setImageResource(R.drawable.icon_jt_a);
						} else {
							ztb_lv_lishi.setVisibility(View.GONE);
							ztb_iv_lishi_xian
									.setImageResource(R.drawable.icon_jt);
						}

					}
				});

				// Uses the same online-or-downloaded gate as the history list, but the
				// courseStateTag "2" check comes after the resource-id check, and the intent also
				// carries From "ZTB" and classCourseType.
				ztb_lv_lishi.setOnItemClickListener(new OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						RecordDownload recordDownload = (RecordDownload) db
								.query(RecordDownload.class,
										"resourceID",
										listZtbCourse.get(position)
												.getResourceID());
						if (WebDataUtil
								.getAPNType(TabUserCentreActivity.this) != WebDataUtil.NONET
								|| recordDownload != null
								&& recordDownload.getDownState().equals("0")) {
							// Stored in the field, which the third-tab branch of onClick shadows
							// with a local of the same name.
							xiazaiIntent = new Intent();
							xiazaiIntent.setClass(TabUserCentreActivity.this,
									WeikeInfoWKActivity.class);
							xiazaiIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							xiazaiIntent.putExtra("From", "ZTB");
							xiazaiIntent
									.putExtra(
											"classCourseType",
											listZtbCourse.get(position)
													.getClassCourseType());
							xiazaiIntent
									.putExtra("resourceID",
											listZtbCourse.get(position)
													.getResourceID());
							xiazaiIntent
									.putExtra(
											"coursePlayTime",
											listZtbCourse.get(position)
													.getPlayBreakpoint());
							xiazaiIntent.putExtra("courseID",
									listZtbCourse.get(position).getCourseId());
							if (listZtbCourse.get(position).getResourceID() != null
									&& !listZtbCourse.get(position)
											.getResourceID().equals("")) {
								if (listZtbCourse.get(position)
										.getCourseStateTag().equals("2")) {
									Toast.makeText(getApplicationContext(),
											"\u8be5\u8bfe\u7a0b\u5df2\u53d6\u6d88\u53d1\u5e03\uff0c\u4e0d\u53ef\u89c2\u770b\uff01",
											2000).show();
								} else {
									startActivity(xiazaiIntent);
								}
							} else {
								Toast.makeText(getApplicationContext(), "\u65e0\u8d44\u6e90ID",
										2000).show();
							}
						}

					}
				});

				ztb_tv_lishi.setText(ztblclt.getClassName());
				ztb_tv_ls_num.setText(listZtbCourse.size() + "");

				// The adapter gets the application context rather than the activity.
				ZTBLearningCourseAdapter adapter = new ZTBLearningCourseAdapter(
						this.getApplicationContext(), listZtbCourse);
				ztb_lv_lishi.setAdapter(adapter);
				// Must follow setAdapter, because the height is computed by measuring the
				// adapter's rows.
				setListViewHeightBasedOnChildren(ztb_lv_lishi);

				linear.addView(view);

			}

		}
	}

	// Called by the SUCCEED case on the UI thread with the userInfo that getUserInfoByUserId
	// filled. The photo comes from imgURL, read from the "photo" preference in onCreate. The three
	// figures go to both the views and the preferences.
	public void DataInit(UserInfo userInfo) {

		// FIT_XY stretches the image to the view's bounds, and GIFs are not ignored.
		ImageOptions imageOptions = new ImageOptions.Builder()
				.setIgnoreGif(false).setImageScaleType(ScaleType.FIT_XY)
				.build();

		x.image().bind(iv_photo_url, imgURL, imageOptions);

		// If the version lookup fails, only a stack trace is printed and the label keeps its
		// previous text.
		try {
			tv_bb.setText(getVersionName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Each key is cleared and then written again. Every commit writes synchronously, so the
		// preferences hold the new values before the history header becomes clickable.
		editor.putString("StudyTime", "").commit();
		editor.putString("LastLoginTime", "").commit();
		editor.putString("MobileStudyTime", "").commit();
		tv_zx_xueshi_num.setText(userInfo.getStudyScore());
		editor.putString("StudyTime", userInfo.getStudyScore()).commit();

		// The value shown here is login_start_time, stored under the LastLoginTime key. The
		// literal text "null" is replaced with a fixed fallback label.
		tv_zx_xuexi_time_num
				.setText(!userInfo.getCourseScore().equals("null")
						&& userInfo.getCourseScore() != null ? userInfo
						.getCourseScore() : "\u6682\u65e0");

		editor.putString(
				"LastLoginTime",
				!userInfo.getCourseScore().equals("null")
						&& userInfo.getCourseScore() != null ? userInfo
						.getCourseScore() : "\u6682\u65e0").commit();

		tv_yd_xuexi_time_num.setText(userInfo.getStudyTime());
		editor.putString("MobileStudyTime", userInfo.getStudyTime()).commit();
		// The history header becomes clickable only after the first successful profile load.
		rl_lishi1.setOnClickListener(this);

	}

	/**
	 * Resets the tab titles and indicators to the unselected state.
	 */
	private void initTextColor() {

		tv_1.setTextColor(getResources().getColor(R.color.black));
		tv_2.setTextColor(getResources().getColor(R.color.black));
		tv_3.setTextColor(getResources().getColor(R.color.black));
		r_tv_img_1.setBackgroundResource(R.drawable.pager_false);
		r_tv_img_2.setBackgroundResource(R.drawable.pager_false);
		r_tv_img_3.setBackgroundResource(R.drawable.pager_false);
	}

	// Runs on a worker thread. It stores each special-topic class and its courses and returns the
	// response's success text, or "false" when the JSON cannot be parsed.
	private String getZTBLearningrecord() {
		String state = "";
		try {
			state = WebDataUtil.getZTB_XueXi_List(userId);

			System.out.println(state);
			JSONObject jsonObj = new JSONObject(state);
			String isSuccess = jsonObj.getString("success");
			if (isSuccess.equals("true")) {

				JSONArray array = jsonObj.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					String studentId = userId;
					String classId = obj.getString("classId");
					String className = obj.getString("className");
					ZTBLearningClass ztblclt = new ZTBLearningClass();
					ztblclt.setClassId(classId);
					ztblclt.setClassName(className);
					ztblclt.setStudentId(studentId);
					// The id joins the class and student ids; for example, class "C1" for student
					// "S9" gives "C1S9", so each student keeps their own row for a shared class.
					ztblclt.setId(classId + studentId);
					db.createOrUpdate(ztblclt);
					JSONArray jsonArray = obj.getJSONArray("userLearningCourseRecordList");
					for (int j = 0; j < jsonArray.length(); j++) {
						JSONObject objCourse = jsonArray.getJSONObject(j);
						String courseId = objCourse.getString("courseId");
						String courseName = objCourse.getString("courseName");
						String speaker = objCourse.getString("speaker");
						String resourceId = objCourse.getString("resourceId");
						String playBreakpoint = objCourse.getString("playBreakpoint");
						// getInt fails with a JSONException when courseStateTag is not numeric,
						// and that makes the whole load report "false".
						int courseStateTag = objCourse.getInt("courseStateTag");
						String classCourseType = objCourse.optString("classCourseType");

						ZTBLearningCourse znCourse = new ZTBLearningCourse();
						znCourse.setClassId(classId);
						znCourse.setCourseId(courseId);
						znCourse.setCourseName(courseName);
						znCourse.setPlayBreakpoint(playBreakpoint);
						znCourse.setSpeaker(speaker);
						znCourse.setResourceID(resourceId);
						znCourse.setCourseStateTag(courseStateTag + "");
						znCourse.setUserId(userId);
						// Integer arithmetic runs before the string concatenation, so class index
						// 1 and course index 3 give the id "103".
						znCourse.setId(i * 100 + j + "");
						znCourse.setClassCourseType(classCourseType);
						db.createOrUpdate(znCourse);
						ztbList.add(znCourse);
					}
				}
			}
			// The runnable compares this value to "true" and "false".
			state = isSuccess;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
			state = "false";
		}
		return state;
	}

	// Loads the mobile study history into RecordCourse rows. It returns "true" once all rows are
	// stored, "false" when success is not "true" or the JSON is malformed, and otherwise the
	// marker string that the SERVER_ERROR toast shows.
	private String getRexord() {

		String state = "";
		try {
			state = WebDataUtil.getXueXi_List(userId);
			// The marker string is passed through unchanged, so callers can compare the result
			// against it.
			if (state.equals("\u670d\u52a1\u5668\u65e0\u54cd\u5e94")) {
				state = "\u670d\u52a1\u5668\u65e0\u54cd\u5e94";
			} else {
				JSONObject jsonObj = new JSONObject(state);
				String isSuccess = jsonObj.getString("success");
				System.out.println("has-uri:" + jsonObj.has("success"));
				if (isSuccess.equals("true")) {

					JSONArray array = jsonObj.getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						String resourceID = obj.getString("resourceId");
						String courseName = obj.getString("courseName");
						String speaker = obj.getString("speaker");
						String courseId = obj.getString("courseId");
						String exitTimeStr = obj.getString("exitTimeStr");
						// Only courseType and courseStateTag use optString. A missing key among
						// the others throws, which returns "false" and keeps the rows already
						// stored before the failing item.
						String courseType = obj.optString("courseType");
						// The server's courseStateTag is stored as courseReleaseType, which
						// LearningRecord checks for "2".
						String courseReleaseType = obj.optString("courseStateTag");
						String coursePlayBreakpointRecord = obj.getString("coursePlayBreakpointRecord");

						RecordCourse rCourse = new RecordCourse();
						rCourse.setCourseId(courseId);
						rCourse.setCourseName(courseName);
						rCourse.setCoursePlayBreakpointRecord(coursePlayBreakpointRecord);
						rCourse.setSpeaker(speaker);
						rCourse.setExitTimeStr(exitTimeStr);
						rCourse.setResourceID(resourceID);
						rCourse.setCourseType(courseType);
						rCourse.setUserId(userId);
						rCourse.setCourseReleaseType(courseReleaseType);
						System.out.println("\u83b7\u53d6\u6570\u636e--uri" + courseReleaseType);
						db.createOrUpdate(rCourse);

					}
					return "true";
				}
				state = "false";
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
			state = "false";
		}
		return state;
	}

	// Expects a top-level array whose first element carries success and data. An empty array makes
	// getJSONObject(0) throw, and this method passes that JSONException to its caller.
	private String getPXBList() throws ClientProtocolException, IOException,
			JSONException {

		String uri = WebDataUtil.getPXBList(userId);
		if (uri.equals("\u670d\u52a1\u5668\u65e0\u54cd\u5e94")) {
			uri = "\u670d\u52a1\u5668\u65e0\u54cd\u5e94";
		} else {
			JSONArray ja = new JSONArray(uri);

			JSONObject jsonObj = ja.getJSONObject(0);
			String state = jsonObj.getString("success");
			if (state.equals("true")) {
				JSONArray array = jsonObj.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					String classId = obj.getString("classId");
					String className = obj.getString("className");
					String endDate = obj.getString("endDate");
					String starDate = obj.getString("starDate");

					String userid = obj.getString("userId");

					Attendance att = new Attendance();
					att.setClassId(classId);
					att.setClassName(className);
					att.setEndDate(endDate);
					att.setStarDate(starDate);
					att.setUserId(userid);
					// Attendance rows are keyed by classId plus userId, the same value that
					// classuserId below uses to link each AttendanceTime to its class.
					att.setUuid(classId + userid);
					db.createOrUpdate(att);

					JSONArray jsonarray = obj.getJSONArray("attendanceUserClass");
					for (int j = 0; j < jsonarray.length(); j++) {
						JSONObject obj2 = jsonarray.getJSONObject(j);
						AttendanceTime attTime = new AttendanceTime();
						attTime.setClassId(classId);
						attTime.setAttendanceUserClassTime(obj2.optString("attenTime"));
						attTime.setUserId(userid);
						attTime.setUuid(obj2.optString("id"));
						attTime.setClassuserId(classId + userid);
						db.createOrUpdate(attTime);

					}

				}

				uri = "true";
			} else {
				uri = "false";
			}
		}
		return uri;
	}

	/**
	 * Uploads the locally stored study records and deletes the uploaded ones once the server
	 * accepted them.
	 */
	private String postRecordCourse() throws Exception {
		String result = "false";
		System.out.println("1===========1");
		// getIntroService also stores the list it serialised in uploadedRecords. Taking it
		// straight away means only the records that were actually sent are deleted, even if new
		// records are stored while the request is running.
		String upjson = getIntroService();
		List<RecordReturn> sent = uploadedRecords;
		System.out.println("1===========2");
		System.out.println("\u5b66\u4e60\u8bb0\u5f55\u4e0a\u4f20JSON-uri:" + upjson);
		// With no stored records the JSON is empty, no request is made and "false" is returned;
		// the error case in handler then still loads the page.
		if (StringUtils.isNotEmpty(upjson)) {
			String uri = "http://mstudy.elearning.example/mobile/module/mobile/mobileinterface/mobileCourse/addStudyRecord.json";
			Map<String, String> params = new HashMap<String, String>();
			params.put("studyRecordList", upjson);
			// The whole JSON array is sent as a single form field, studyRecordList, encoded as
			// UTF-8.
			String response = HttpUtils.submitPostData(uri, params, "utf-8");
			// An empty response yields the marker string, which runnableRecordCourse also maps to
			// the error code, so the records stay stored for the next onStart.
			if (StringUtils.isNotEmpty(response)) {
				String json = response;
				// A body that is not JSON throws here; runnableRecordCourse catches it and treats
				// the upload as "false" without deleting anything.
				JSONObject obj = new JSONObject(json);
				String ifSuccess = obj.getString("success");
				if ("true".equals(ifSuccess)) {
					List<RecordReturn> list = sent;
					if (list != null && list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							db.remove(list.get(i));
						}
					}
					result = "true";
				} else {
					result = "false";
				}
			} else {
				result = "\u670d\u52a1\u5668\u65e0\u54cd\u5e94";
			}
		}
		return result;
	}

	/**
	 * Builds the JSON array of the locally stored study records; empty when there are none.
	 */
	public String getIntroService() throws Exception {
		StringBuffer sb = new StringBuffer();
		List<RecordReturn> list = new ArrayList<RecordReturn>();
		list = db.queryForAll(RecordReturn.class);
		// Assigned before the emptiness check, so an empty table also replaces the list from the
		// previous upload.
		uploadedRecords = list;
		System.out.println("\u5b66\u4e60\u65f6\u95f4\u8bb0\u5f55\uff1a" + list.size());
		if (list != null && list.size() > 0) {
			sb.append("[");
			for (int i = 0; i < list.size(); i++) {
				RecordReturn bo = list.get(i);
				String courseID = bo.getCourseID().toString();
				String studentID = bo.getStudentID().toString();

				String playlength = "";
				String playTime = "";
				String studyBeginTimeStr = "";
				String studyEndTimeStr = "";
				String studyway = "";
				// Each optional field falls back to "" when it is null or empty, so the JSON
				// carries an empty string and never the text "null".
				if (StringUtils.isEmpty(bo.getPlayLength())) {
					playlength = "";
				} else {
					playlength = bo.getPlayLength();
				}
				if (StringUtils.isEmpty(bo.getPlayTime())) {
					playTime = "";
				} else {
					playTime = bo.getPlayTime();
				}

				if (StringUtils.isEmpty(bo.getStudyBeginTimeStr())) {
					studyBeginTimeStr = "";
				} else {
					studyBeginTimeStr = bo.getStudyBeginTimeStr();
				}
				if (StringUtils.isEmpty(bo.getStudyEndTimeStr())) {
					studyEndTimeStr = "";
				} else {
					studyEndTimeStr = bo.getStudyEndTimeStr();
				}

				if (StringUtils.isEmpty(bo.getStudyway())) {
					studyway = "";
				} else {
					studyway = bo.getStudyway();
				}

				// One record gives
				// [{"courseId":"c1","studentId":"s1","accessTimeStr":"b","exitTimeStr":"e","playTime":"","playlength":"","studyWay":""}],
				// with the begin and end times sent as accessTimeStr and exitTimeStr.
				sb.append("{");
				sb.append("\"courseId\":\"" + courseID + "\",");
				sb.append("\"studentId\":\"" + studentID + "\",");
				sb.append("\"accessTimeStr\":\"" + studyBeginTimeStr + "\",");
				sb.append("\"exitTimeStr\":\"" + studyEndTimeStr + "\",");
				sb.append("\"playTime\":\"" + playTime + "\",");
				sb.append("\"playlength\":\"" + playlength + "\",");
				sb.append("\"studyWay\":\"" + studyway + "\"");
				sb.append("}");
				// A comma goes only between objects; for example, three records get commas after
				// the first and the second.
				if (i < list.size() - 1) {
					sb.append(",");
				}
			}
			sb.append("]");
		}
		System.out.println("2===========1");
		return sb.toString();
	}

	// Reads RecordCourse rows straight from sqlDB with the given where clause, ordered by
	// exitTimeStr descending, and maps each column onto a new RecordCourse.
	private List<RecordCourse> getListRecors(String where) {

		List<RecordCourse> list = new ArrayList<RecordCourse>();

		Cursor c = sqlDB.query("RecordCourse", null, where,
				null, null, null, "exitTimeStr desc");

		while (c.moveToNext()) {
			RecordCourse r = new RecordCourse();
			System.out.println("\u6d4b\u8bd5--uri"
					+ c.getString(c.getColumnIndex("courseId")));
			r.setCourseId(c.getString(c.getColumnIndex("courseId")));

			r.setCourseName(c.getString(c.getColumnIndex("courseName")));
			r.setCoursePlayBreakpointRecord(c.getString(c
					.getColumnIndex("coursePlayBreakpointRecord")));
			r.setExitTimeStr(c.getString(c.getColumnIndex("exitTimeStr")));
			r.setResourceID(c.getString(c.getColumnIndex("resourceID")));
			r.setSpeaker(c.getString(c.getColumnIndex("speaker")));
			r.setCourseType(c.getString(c.getColumnIndex("courseType")));
			r.setCourseReleaseType(c.getString(c
					.getColumnIndex("courseReleaseType")));

			list.add(r);
		}

		// The cursor is closed after the loop has read every row.
		if (c != null) {
			c.close();
		}

		return list;
	}

	// Logs the session out on the server with a GET that carries the saved loginRecordId and the
	// URL-encoded end time. It returns the response's success text, or the marker string.
	private String getZxRun(String uriId, String EndTime)
			throws ClientProtocolException, IOException, JSONException {

		String uri = "http://mstudy.elearning.example/mobile/module/mobile/"
				+ "mobileinterface/userinfo/logOut.json?"
				+ "searchUserLoginRecordId=" + loginRecordId
				+ "&serachUserEndTime=" + URLEncoder.encode(EndTime);
		String getContent = WebDataUtil.getResultForHttpGet(uri);

		if (getContent.equals("\u670d\u52a1\u5668\u65e0\u54cd\u5e94")) {
			getContent = "\u670d\u52a1\u5668\u65e0\u54cd\u5e94";
		} else {
			JSONObject userData = new JSONObject(getContent);
			getContent = userData.getString("success");
		}
		return getContent;
	}

	// Makes two GETs: first the mobile enter and exit figures, then the profile. The profile
	// response decides the result; when only the figures request fails, both figures default to
	// "0".
	public String getUserInfoByUserId(String userId)
			throws ClientProtocolException, IOException, JSONException {
		String uri = "http://mstudy.elearning.example/mobile/module/mobile/mobileinterface/userinfo/getUserInfoByUserId.json?userId="
				+ userId;
		String yd_uri = "http://el.elearning.example/elms/mobileenterexit/getMobileEnterExit.action?userId="
				+ userId;
		String getYdTime = WebDataUtil.getResultForHttpGet(yd_uri);
		System.out.println("\u4e2a\u4eba\u4fe1\u606furi\uff1a" + uri);
		System.out.println("\u4e2a\u4eba\u4fe1\u606fyd_uri\uff1a" + yd_uri);

		String getContent = WebDataUtil.getResultForHttpGet(uri);
		String state;
		if (getContent.equals("\u670d\u52a1\u5668\u65e0\u54cd\u5e94")) {
			state = "\u670d\u52a1\u5668\u65e0\u54cd\u5e94";
		} else {
			loginObj = new JSONObject(getContent);
			loginSuccess = loginObj.getString("success");
			server_msg = loginObj.getString("msg");

			if (loginSuccess.equals("true")) {
				userObj = loginObj.getJSONObject("data");
				userInfo = new UserInfo();
				String studyTime;
				String studyScore;
				if (getYdTime.equals("\u670d\u52a1\u5668\u65e0\u54cd\u5e94")) {
					studyTime = "0";
					studyScore = "0";
				} else {
					// Only the first array element is read: learningTime becomes studyTime and
					// learningTotal becomes studyScore.
					JSONArray jsonarray = new JSONArray(getYdTime);
					JSONObject json = jsonarray.getJSONObject(0);
					studyTime = json.optString("learningTime");
					studyScore = json.optString("learningTotal");
				}
				String currentYear = userObj.optString("currentYear");
				String photoURL = "http://mstudy.elearning.example/community/annex/showAnnex.do?method=showAnnex&annexID="
						+ userObj.optString("annexId");
				// login_start_time is stored as courseScore, which DataInit shows under the
				// last-login label.
				String courseScore = userObj.optString("login_start_time");
				// Swaps one fixed host prefix for another. A URL that lacks the first prefix is
				// left exactly as built.
				photoURL = photoURL.replace("http://community.academy.example:80",
						"http://m.academy.example");
				userInfo.setPhotoURL(photoURL);
				userInfo.setStudyScore(studyScore);
				userInfo.setStudyTime(studyTime);
				userInfo.setCourseScore(courseScore);
				userInfo.setMsg(currentYear);

				// This local map shadows the field map. It updates the columns of the stored
				// UserInfo row whose userId matches; DataInit displays the userInfo object built
				// above.
				Map<String, String> map = new HashMap<String, String>();
				map.put("photoURL", photoURL);
				map.put("studyScore", studyScore);
				map.put("courseScore", courseScore);
				map.put("studyTime", studyTime);
				map.put("msg", currentYear);

				db.update(UserInfo.class, (HashMap) map, "userId", userId);
				state = "true";
			} else {
				state = "false";
			}
		}
		return state;
	}

	// Logs out on a worker thread. Each known result string posts one code; an exception posts
	// nothing.
	private Runnable zxRun = new Runnable() {

		@Override
		public void run() {
			Message msg = new Message();
			try {
				String isSuccess = getZxRun(loginRecordId,
						ToolsUtil.getTimeFormat());
				if (isSuccess.equals("\u670d\u52a1\u5668\u65e0\u54cd\u5e94")) {
					msg.what = SERVER_ERROR;
					handler.sendMessage(msg);
				}
				if (isSuccess.equals("true")) {
					msg.what = ZX_SUCCESS;
					handler.sendMessage(msg);
				}
				if (isSuccess.equals("false")) {
					msg.what = ERROR;
					handler.sendMessage(msg);
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	};

	// Loads the profile and posts SUCCEED, ERROR or SERVER_ERROR; SUCCEED makes handler call
	// DataInit with the userInfo set here.
	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			Message msg = new Message();
			try {
				String isSucceed = getUserInfoByUserId(userId);
				System.out.println("\u4e2a\u4eba\u4e2d\u5fc3\u4fe1\u606f\u67e5\u8be2uri:" + isSucceed);
				if (isSucceed.equals("\u670d\u52a1\u5668\u65e0\u54cd\u5e94")) {
					msg.what = SERVER_ERROR;
					handler.sendMessage(msg);
				}
				if (isSucceed.equals("true")) {
					msg.what = SUCCEED;
					handler.sendMessage(msg);
				}
				if (isSucceed.equals("false")) {
					msg.what = ERROR;
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	// Submits the check-in. msg.obj carries the server's message, which handler shows in
	// exitDialog whether the check-in succeeded or failed.
	private Runnable SYSRun = new Runnable() {

		@Override
		public void run() {
			Message msg = new Message();
			try {
				map = setScanResult(scanResult);
				if (map != null && map.size() > 0) {
					if (map.get("success").equals("true")) {
						msg.what = SCAN_RESULT_SUCCEED;
						msg.obj = map.get("msg").toString();
					}
					if (map.get("success").equals("false")) {
						msg.what = SCAN_RESULT_ERROR;
						msg.obj = map.get("msg").toString();
					}

					handler.sendMessage(msg);
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	};

	// Loads exam results. KAOSHI_JILU_SUCCESS only dismisses pd, because the results live in the
	// database and in resultList.
	private Runnable KSRunnable = new Runnable() {

		@Override
		public void run() {
			Message msg = new Message();
			String state = getKaoShiList(userId);
			if (state.equals("true")) {
				msg.what = KAOSHI_JILU_SUCCESS;
			} else if (state.equals("false")) {
				msg.what = KAOSHI_JILU_ERR;
			}
			handler.sendMessage(msg);

		}
	};
	// Posts XUEXI_LIST_SUCCESS on "true", which reloads the history list from the refreshed
	// RecordCourse table.
	private Runnable runnableRecord = new Runnable() {
		public void run() {
			String state = getRexord();
			Message msg = new Message();
			System.out.println("\u5b66\u4e60\u8bb0\u5f55\u67e5\u8be2uri:" + state);

			if (state.equals("true")) {
				msg.what = XUEXI_LIST_SUCCESS;
			} else if (state.equals("false")) {
				msg.what = XUEXI_LIST_ERROR;
			}
			handler.sendMessage(msg);
		}
	};
	// Posts ZTB_XUEXI_LIST_SUCCESS on "true", which rebuilds the class lists from the database.
	private Runnable runnableZTB = new Runnable() {
		@Override
		public void run() {
			String state = getZTBLearningrecord();
			Message msg = new Message();
			System.out.println("\u7f51\u4e0a\u4e13\u9898\u73ed\u8bb0\u5f55\u67e5\u8be2uri:" + state);
			if (state.equals("true")) {
				msg.what = ZTB_XUEXI_LIST_SUCCESS;
			} else if (state.equals("false")) {
				msg.what = ZTB_XUEXI_LIST_ERROR;
			}
			handler.sendMessage(msg);
		}
	};

	private Runnable runnableRecordCourse = new Runnable() {

		public void run() {

			String state = "";
			Message msg = new Message();

			try {
				state = postRecordCourse();
				System.out.println("2===========");
				System.out.println("state============" + state);
				System.out.println("state:" + state);

			} catch (Exception e1) {
				e1.printStackTrace();
				state = "false";
			}

			// after the upload, whatever its outcome, the page data is reloaded
			if (state.equals("\u670d\u52a1\u5668\u65e0\u54cd\u5e94")) {
				msg.what = UploadlearningRecord.UPLOAD_LEARNING_RECORD_ERROR;
			}
			if (state.equals("true")) {
				msg.what = UploadlearningRecord.UPLOAD_LEARNING_RECORD_SUCCESS;
				System.out.println("3=============");
			}
			if (state.equals("false")) {
				msg.what = UploadlearningRecord.UPLOAD_LEARNING_RECORD_ERROR;
			}
			System.out.println("msg.what===========" + msg.what);
			handler.sendMessage(msg);
			System.out.println("4===============");
		}

	};

	// Collects every course that getZTBLearningrecord parses; the class lists on screen are built
	// from the database, not from this list.
	private List<ZTBLearningCourse> ztbList = new ArrayList<ZTBLearningCourse>();

	private Runnable noticeListRun = new Runnable() {

		@Override
		public void run() {
			Message msg = new Message();
			String isSucceed;
			try {
				// With an empty or null userId no request is made; the finally block still posts
				// exactly one message.
				if (userId != null && !userId.equals("")) {
					isSucceed = getNoticeList(userId);
					if (isSucceed.equals("false")) {
						msg.what = LOAD_NOTICE_ERROR;
					}
					if (isSucceed.equals("\u670d\u52a1\u5668\u65e0\u54cd\u5e94")) {
						msg.what = LOAD_NOTICE_ERROR;
					}
					if (isSucceed.equals("true")) {
						msg.what = LOAD_NOTICE_SUCCEED;
					}

				} else {
					isSucceed = "false";
					msg.what = LOAD_NOTICE_ERROR;
				}
			} catch (Exception e) {
				e.printStackTrace();
				msg.what = LOAD_NOTICE_ERROR;
			} finally {
				handler.sendMessage(msg);
			}

		}
	};

	// Built during field initialisation on the main thread, so the no-argument constructor binds
	// it to the main Looper and every case below may touch views.
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case KAOSHI_JILU_SUCCESS:
				// A message that arrives while the activity is finishing leaves the dialog alone.
				if (TabUserCentreActivity.class != null && !isFinishing()
						&& pd != null) {
					pd.dismiss();
				}
				break;

			case SCAN_RESULT_SUCCEED:
				if (pd != null) {
					pd.dismiss();
				}
				String succeedMsg = msg.obj.toString();
				exitDialog(TabUserCentreActivity.this, succeedMsg, false);
				break;
			case SCAN_RESULT_ERROR:
				if (pd != null) {
					pd.dismiss();
				}
				String errorMsg = msg.obj.toString();
				exitDialog(TabUserCentreActivity.this, errorMsg, false);
				break;
			case SERVER_ERROR:
				if (TabUserCentreActivity.class != null && !isFinishing()
						&& pd != null) {
					pd.dismiss();
				}
				Toast.makeText(TabUserCentreActivity.this, "\u670d\u52a1\u5668\u65e0\u54cd\u5e94", Toast.LENGTH_LONG)
						.show();
				break;
			// finish() does not stop this case. The stored UserInfo row is still removed and the
			// ids are cleared from preferences, so the next onCreate finds no user and goes back
			// to login.
			case ZX_SUCCESS:
				zxIntent = new Intent();
				String str = "PERSINAL";
				zxIntent.setClass(TabUserCentreActivity.this,
						LoginActivity.class);
				zxIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				zxIntent.putExtra("Tag", str);
				startActivity(zxIntent);
				TabUserCentreActivity.this.finish();

				userInfo = new UserInfo();
				userInfo = (UserInfo) db.query(UserInfo.class, "userId", userId);
				if (userInfo != null) {
					db.remove(userInfo);
				}

				SharedPreferences.Editor editor = sp.edit();
				editor.putString("userName", "");
				editor.putString("userId", "");
				editor.putString("loginId", "");
				editor.commit();

				break;

			case XUEXI_LIST_SUCCESS:

				// Reads the table again, now refreshed by getRexord, and attaches a new adapter so
				// that the list and the click listener use the same list.
				recordcourse = db.queryForAllOrderby(RecordCourse.class,
						"userId", userId, "exitTimeStr", false);
				tv_ls_num.setText(recordcourse.size() + "");

				lishiAdapter = new MyLishiAdapter(TabUserCentreActivity.this,
						recordcourse);
				lv_lishi.setAdapter(lishiAdapter);

				lv_lishi.setVisibility(View.VISIBLE);

				setListViewHeightBasedOnChildren(lv_lishi);

				if (pd != null) {
					pd.dismiss();
				}

				break;
			case 222:
				if (pd != null) {
					pd.dismiss();
				}
				Toast.makeText(TabUserCentreActivity.this, "\u670d\u52a1\u5668\u65e0\u54cd\u5e94", Toast.LENGTH_LONG).show();
				break;

			case XUEXI_LIST_ERROR:

				if (pd != null) {
					pd.dismiss();
				}

				break;
			case ZTB_XUEXI_LIST_SUCCESS:

				// Cleared first, because getListZtb only appends and this case can arrive more
				// than once per start.
				linear.removeAllViews();
				
				List<ZTBLearningClass> ztblizts = new ArrayList<ZTBLearningClass>();
				ztblizts = db.queryForAll(ZTBLearningClass.class, "studentId",
						userId);

				getListZtb(ztblizts);
				if (pd != null) {
					pd.dismiss();
				}
				break;

			case ZTB_XUEXI_LIST_ERROR:
				if (pd != null) {
					pd.dismiss();
				}
				break;
			case SUCCEED:
				if (TabUserCentreActivity.class != null && !isFinishing()
						&& pd != null) {
					pd.dismiss();
				}
				// userInfo was set on the worker thread by getUserInfoByUserId before this code
				// was posted.
				DataInit(userInfo);
				break;
			case ERROR:
				if (TabUserCentreActivity.class != null && !isFinishing()
						&& pd != null) {
					pd.dismiss();
				}
				Toast.makeText(TabUserCentreActivity.this, server_msg,
						Toast.LENGTH_LONG).show();
				break;

			// Replaces the upload dialog with the loading dialog and starts the four loads if the
			// device is still online.
			case UploadlearningRecord.UPLOAD_LEARNING_RECORD_SUCCESS:

				System.out.println("5==============");
				if (pd != null) {
					System.out.println("5==============1");
					pd.dismiss();
					System.out.println("5==============2");
				}
				System.out.println("5==============3");

				int i = WebDataUtil.getAPNType(TabUserCentreActivity.this);
				if (i != WebDataUtil.NONET) {
					pd = ProgressDialog.show(TabUserCentreActivity.this,
							"\u52a0\u8f7d\u4e2a\u4eba\u4e2d\u5fc3\u6570\u636e\u4fe1\u606f",
							"\u6b63\u5728\u8bfb\u53d6\u670d\u52a1\u7aef\u6570\u636e, \u8bf7\u7a0d\u7b49...",
							true, true);
					pd.setCanceledOnTouchOutside(false);
					new Thread(KSRunnable).start();
					new Thread(runnableRecord).start();
					new Thread(runnableZTB).start();
					new Thread(mRunnable).start();
					System.out.println("6==============");
				} else {

					Toast.makeText(TabUserCentreActivity.this,
							R.string.toast_no_net, Toast.LENGTH_LONG).show();
				}
				break;
			// Mirrors the success case, so a failed upload still loads the page; the unsent
			// records stay stored for the next onStart.
			case UploadlearningRecord.UPLOAD_LEARNING_RECORD_ERROR:
				if (pd != null) {
					pd.dismiss();
				}

				int ii = WebDataUtil.getAPNType(TabUserCentreActivity.this);
				if (ii != WebDataUtil.NONET) {
					pd = ProgressDialog.show(TabUserCentreActivity.this,
							"\u52a0\u8f7d\u4e2a\u4eba\u4e2d\u5fc3\u6570\u636e\u4fe1\u606f",
							"\u6b63\u5728\u8bfb\u53d6\u670d\u52a1\u7aef\u6570\u636e, \u8bf7\u7a0d\u7b49...",
							true, true);
					pd.setCanceledOnTouchOutside(false);
					new Thread(KSRunnable).start();
					new Thread(runnableRecord).start();
					new Thread(runnableZTB).start();
					new Thread(mRunnable).start();

				} else {

					Toast.makeText(TabUserCentreActivity.this,
							R.string.toast_no_net, Toast.LENGTH_LONG).show();
				}
				break;

			case LOAD_NOTICE_ERROR:
				System.out.println("\u901a\u77e5\u67e5\u8be2\u5931\u8d25\uff01\uff01\uff01");
				break;
			case LOAD_NOTICE_SUCCEED:
				Log.i("TAG", "\u901a\u77e5\u67e5\u8be2\u6210\u529f\uff01\uff01\uff01");
				System.out.println("\u901a\u77e5\u67e5\u8be2\u6210\u529f\uff01\uff01\uff01");

				// mark the menu, the notice button and the tab icon while unread notices exist
				if (isHaveUnRead) {
					btn_menu.setImageResource(R.drawable.menu_btn_new);
					btn_notice.setImageResource(R.drawable.btn_notice_new);
					Drawable myImage = getResources().getDrawable(
							R.drawable.bg_tab_icon_personal_dian);
					// Sets the top drawable of the static personal tab view in TabPageActivity, so
					// the mark also shows outside this page.
					TabPageActivity.personal.setCompoundDrawablesWithIntrinsicBounds(
							null, myImage, null, null);
					Log.i("TAG", "\u672a\u5168\u90e8\u9605\u8bfb");

				} else {
					btn_menu.setImageResource(R.drawable.menu_btn);
					btn_notice.setImageResource(R.drawable.btn_notice);
					Drawable myImage = getResources().getDrawable(
							R.drawable.bg_tab_icon_personal);
					TabPageActivity.personal.setCompoundDrawablesWithIntrinsicBounds(
							null, myImage, null, null);
					Log.i("TAG", "\u5df2\u7ecf\u5168\u90e8\u9605\u8bfb");
				}

				break;
			}

		}

	};

	/**
	 * Sets the list height to the sum of its rows so it can sit inside a scroll view.
	 */
	private void setListViewHeightBasedOnChildren(ListView listView) {
		Adapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		// Each row is built fresh and measured with measure(0,0), which is UNSPECIFIED at size 0.
		// For example, three 120px rows with a 2px divider give 360 + 2*2 = 364.
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Toggles the menu panel, which is looked up on each click rather than kept in a field.
		case R.id.rl_menu:
			LinearLayout ll_user_menu = (LinearLayout) findViewById(R.id.ll_user_menu);
			if (ll_user_menu.getVisibility() == View.GONE) {
				ll_user_menu.setVisibility(View.VISIBLE);
			} else if (ll_user_menu.getVisibility() == View.VISIBLE) {
				ll_user_menu.setVisibility(View.GONE);
			}

			break;
		// Logout needs a network because it is confirmed by the server; the dialog only asks for
		// confirmation.
		case R.id.btn_zx:
			if (WebDataUtil.getAPNType(getApplicationContext()) == WebDataUtil.NONET) {
				Toast.makeText(TabUserCentreActivity.this,
						"\u8bf7\u8054\u7f51\u540e\u5728\u8fdb\u884c\u6ce8\u9500\u64cd\u4f5c\uff01",
						Toast.LENGTH_SHORT).show();
			} else {
				String str = "\u4f60\u786e\u5b9a\u8981\u6ce8\u9500\u5417?";
				logoutDialog(this, str);
			}
			break;
		case R.id.r_tv_1:
			lPager.setCurrentItem(0);
			break;
		case R.id.r_tv_2:
			lPager.setCurrentItem(1);
			break;
		case R.id.r_tv_3:
			Intent xiazaiIntent = new Intent();
			xiazaiIntent.setClass(TabUserCentreActivity.this,
					UserCentreDownActivity.class);
			xiazaiIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(xiazaiIntent);
			break;

		case R.id.rl_scan:
			if (WebDataUtil.getAPNType(TabUserCentreActivity.this) == WebDataUtil.NONET) {
				Toast.makeText(TabUserCentreActivity.this, R.string.toast_no_net,
						Toast.LENGTH_LONG).show();
			} else {
				// The scanner result comes back to onActivityResult, which switches on resultCode
				// and not on the request code 0.
				Intent openCameraIntent = new Intent(this, CaptureActivity.class);
				startActivityForResult(openCameraIntent, 0);
			}
			break;

		case R.id.rl_notice:

			// The notice dialog is expected to return Constant.NOTICE_RESULT_CODE with a
			// "returnstr" boolean.
			Intent intent = new Intent(TabUserCentreActivity.this,
					DialogNotice.class);
			intent.putExtra("userId", userId);
			startActivityForResult(intent, 1);

			break;

		case R.id.rl_feed:
			Intent intentFeed = new Intent(TabUserCentreActivity.this,
					FeedbackActivity.class);
			startActivity(intentFeed);
			break;
		case R.id.rl_help:
			Intent intentHelp = new Intent(TabUserCentreActivity.this,
					HelpCentreActivity.class);
			intentHelp.putExtra("userId", userId);
			startActivity(intentHelp);
			break;
		// Toggles the history list and its arrow, in the same way the class headers in getListZtb
		// do.
		case R.id.yd_rl_lishi1:
			if (yd_rl_lishi_list.getVisibility() == View.GONE) {
				yd_rl_lishi_list.setVisibility(View.VISIBLE);
				iv_lishi_xian.setImageResource(R.drawable.icon_jt_a);
			} else {
				yd_rl_lishi_list.setVisibility(View.GONE);
				iv_lishi_xian.setImageResource(R.drawable.icon_jt);
			}

			break;

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For example, a first press at t=10000 shows the toast. A second press at 11500 (a gap of
		// 1500 ms, under 2000) exits, while a second press at 12500 (a gap of 2500 ms) shows the
		// toast again.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& KeyEvent.KEYCODE_BACK == keyCode) {
			long currentTime = System.currentTimeMillis();
			if ((currentTime - touchTime) >= waitTime) {
				Toast.makeText(TabUserCentreActivity.this, "\u518d\u6309\u4e00\u6b21\u9000\u51fa\u7cfb\u7edf", Toast.LENGTH_SHORT).show();
				touchTime = currentTime;
			} else {
				// getApplication() must be an ActivityUtils, or this cast throws a
				// ClassCastException.
				ActivityUtils appState = (ActivityUtils) getApplication();
				appState.exitApp();
				TabUserCentreActivity.this.finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Asks for confirmation before logging out.
	 */
	protected void logoutDialog(Context context, String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(title);
		builder.setTitle("\u63d0\u793a");
		// The positive button only dismisses; the logout thread is started from the negative
		// button.
		builder.setPositiveButton("\u53d6\u6d88",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.setNegativeButton("\u786e\u5b9a",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new Thread(zxRun).start();
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	// With is set to true the dialog has two buttons, otherwise only one; every button only
	// dismisses.
	protected void exitDialog(Context context, String title, boolean is) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(title);
		builder.setTitle("\u63d0\u793a");
		if (is) {
			builder.setPositiveButton("\u53d6\u6d88",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			builder.setNegativeButton("\u786e\u5b9a",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();

		} else {
			builder.setNegativeButton("\u786e\u5b9a",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		}

	}

	// Stores one Result per exam with isPassed "1", and one Result_Two per record item with
	// isPassed "2". It returns the success text, or "" when the request or the parse fails first.
	private String getKaoShiList(String userId) {
		String uri = "";
		try {
			String jsonString = WebDataUtil.getKaoShi_List(userId);
			JSONObject jsonObj = new JSONObject(jsonString);
			uri = jsonObj.getString("success");
			if (uri.equals("true")) {

				JSONArray array = jsonObj.getJSONArray("data");
				System.out.println("uri:" + array.length());
				for (int i = 0; i < array.length(); i++) {
					Result result = new Result();
					JSONObject obj = (JSONObject) array.get(i);
					String courseId = obj.getString("courseId");
					String courseName = obj.getString("courseName");
					String endDate = obj.getString("endDate");
					String examScore = obj.getString("examScore");
					String itemCount = obj.getString("itemCount");
					String isPassed = "1";

					result.setCourseID(courseId);
					result.setCourseName(courseName);
					result.setExamEndTime(endDate);
					result.setScore(examScore);
					result.setPaperHisCode(itemCount);
					result.setIsPassed(isPassed);
					result.setStudentID(userId);
					db.createOrUpdate(result);

					JSONArray jsonArray = obj.getJSONArray("examRecordItems");
					for (int j = 0; j < jsonArray.length(); j++) {
						JSONObject obj1 = (JSONObject) jsonArray.get(j);
						String courseID1 = obj1.getString("recordId") == null ? ""
								: obj1.getString("recordId");
						String examArrageID = obj1.getString("courseId") == null ? ""
								: obj1.getString("courseId");
						String courseName1 = obj1.getString("courseName") == null ? ""
								: obj1.getString("courseName");

						String examEndTime = obj1.getString("endDate") == null ? ""
								: obj1.getString("endDate");
						String score = obj1.getString("examScore") == null ? ""
								: obj1.getString("examScore");
						String paperHisCode = obj1.getString("itemCount") == null ? ""
								: obj1.getString("itemCount");
						String isPassed1 = "2";

						Result_Two result1 = new Result_Two();
						// recordId is stored as courseID, and the item's courseId is stored as
						// examArrageID.
						result1.setExamArrageID(examArrageID);
						result1.setCourseID(courseID1);
						result1.setCourseName(courseName1);
						result1.setExamEndTime(examEndTime);
						result1.setScore(score);
						result1.setPaperHisCode(paperHisCode);
						result1.setIsPassed(isPassed1);
						result1.setStudentID(userId);
						db.createOrUpdate(result1);
					}

				}
				// resultList is reloaded from the table, so MyYidongAdapter, which reads the field
				// directly, shows the stored results.
				resultList.clear();
				resultList = db.queryForAll(Result.class, "studentID", userId);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return uri;

	}

	private String getVersionName() throws Exception {
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		return packInfo.versionName;
	}

	// A fixed pager over views that are inflated once. instantiateItem adds the view at the
	// position and returns it as its key, isViewFromObject matches by identity, and destroyItem
	// removes that same view, so toggled list states survive paging.
	public class MyPagerAdapter extends PagerAdapter {

		private List<View> views;

		public MyPagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position));
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	private class MyOnPagerChangerListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// All tabs are reset before the selected one is highlighted, so only one tab shows red
			// at a time.
			initTextColor();
			switch (arg0) {
			case 0:
				tv_1.setTextColor(getResources().getColor(R.color.red));
				r_tv_img_1.setBackgroundResource(R.drawable.pager_true);
				break;
			case 1:
				tv_2.setTextColor(getResources().getColor(R.color.red));
				r_tv_img_2.setBackgroundResource(R.drawable.pager_true);
				break;
			case 2:
				tv_3.setTextColor(getResources().getColor(R.color.red));
				r_tv_img_3.setBackgroundResource(R.drawable.pager_true);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Adapter for the learning history list.
	 */
	public class MyLishiAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private List<RecordCourse> re_list = new ArrayList<RecordCourse>();

		public MyLishiAdapter(Context context, List<RecordCourse> re_list) {
			mInflater = LayoutInflater.from(context);
			this.re_list = re_list;
		}

		public List<RecordCourse> getRe_list() {
			return re_list;
		}

		public void setRe_list(List<RecordCourse> re_list) {
			this.re_list = re_list;
		}

		@Override
		public int getCount() {
			// The list must not be null once this adapter is attached; the placeholder created in
			// UiInit is never attached.
			return re_list.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows carry no item or id; the click listener indexes recordcourse by position
			// instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// For a breakpoint of "95000", 95 is passed to ToolsUtil.getTime; a breakpoint that is
			// not numeric throws NumberFormatException while the row is drawn.
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.record_ls_item, null);
				viewHolder.kjTitle = (TextView) convertView
						.findViewById(R.id.lishiTiele);
				viewHolder.kjDate = (TextView) convertView
						.findViewById(R.id.lishiDate);
				viewHolder.kjZhuJiangRen = (TextView) convertView
						.findViewById(R.id.lishiZhuJianRen);
				viewHolder.kjImage = (ImageView) convertView
						.findViewById(R.id.lishiImage);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// the breakpoint is stored in milliseconds
			viewHolder.kjDate.setText("\u4e0a\u6b21\u64ad\u653e\u81f3\uff1a"
					+ ToolsUtil.getTime(Integer.parseInt(re_list.get(position)
							.getCoursePlayBreakpointRecord()) / 1000));
			// courseType "1" and "2" each add their own prefix label; any other value shows the
			// plain course name.
			if (re_list.get(position).getCourseType().equals("1")) {
				viewHolder.kjTitle.setText("\u3010\u9009\u4fee\u3011"
						+ re_list.get(position).getCourseName());
			} else if (re_list.get(position).getCourseType().equals("2")) {
				viewHolder.kjTitle.setText("\u3010\u5fc5\u4fee\u3011"
						+ re_list.get(position).getCourseName());
			} else {
				viewHolder.kjTitle.setText(re_list.get(position)
						.getCourseName());
			}
			viewHolder.kjZhuJiangRen.setText("\u4e3b\u8bb2\u4eba\uff1a"
					+ re_list.get(position).getSpeaker());

			return convertView;
		}

		/**
		 * Cached on each row with setTag, so recycled rows skip findViewById.
		 */
		class ViewHolder {
			TextView kjTitle;
			TextView kjSize;
			TextView kjDate;
			TextView kjZhuJiangRen;
			ImageView kjImage;

		}
	}

	/**
	 * Adapter for the exam result list.
	 */
	public class MyYidongAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyYidongAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Reads the activity's resultList field directly, so it follows the list getKaoShiList
			// reassigns.
			return resultList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.move_record_item, null);
				viewHolder.tv_xs_title = (TextView) convertView
						.findViewById(R.id.tv_xs_title);
				viewHolder.tv_xs_date = (TextView) convertView
						.findViewById(R.id.tv_xs_date);
				viewHolder.tv_xs_result = (TextView) convertView
						.findViewById(R.id.tv_xs_result);
				viewHolder.tv_xs_score = (TextView) convertView
						.findViewById(R.id.tv_xs_score);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tv_xs_title.setText(resultList.get(position)
					.getCourseName());
			viewHolder.tv_xs_date.setText(resultList.get(position)
					.getExamEndTime());
			// The score is shown with a unit suffix, and paperHisCode holds the server's
			// itemCount, shown as an attempt count.
			viewHolder.tv_xs_result.setText(resultList.get(position).getScore()
					+ "\u5206");
			viewHolder.tv_xs_score.setText("\u5171\u8003"
					+ resultList.get(position).getPaperHisCode() + "\u6b21");

			return convertView;
		}

		class ViewHolder {
			TextView tv_xs_title;
			TextView tv_xs_date;
			TextView tv_xs_result;
			TextView tv_xs_score;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on resultCode, and two requests share it: the scanner returns RESULT_OK
		// and the notice dialog returns Constant.NOTICE_RESULT_CODE.
		switch (resultCode) {
		case RESULT_OK:

			// the scanned code is a check-in URL that expects the user id appended
			scanResult = data.getExtras().getString("result");
			System.out.println("\u626b\u4e00\u626b\u8fd4\u56de\u7ed3\u679curi:" + scanResult);
			// For user id "u7", the scanned text gains "u7&fromType=1" at its end.
			scanResult = scanResult + userId + "&fromType=1";
			System.out.println("\u626b\u4e00\u626b\u62fc\u63a5\u540e\u7ed3\u679curi:" + scanResult);

			// Any open dialog is dismissed before the check-in dialog replaces it in pd.
			if (pd != null) {
				pd.dismiss();
			}
			pd = ProgressDialog.show(TabUserCentreActivity.this, "\u57f9\u8bad\u73ed\u62a5\u5230",
					"\u6b63\u5728\u5411\u670d\u52a1\u7aef\u63d0\u4ea4\u62a5\u5230\u4fe1\u606f, \u8bf7\u7a0d\u7b49...",
					true, true);
			pd.setCanceledOnTouchOutside(false);
			new Thread(SYSRun).start();
			break;
		case Constant.NOTICE_RESULT_CODE:// returned by the notice dialog with the unread state
			// A missing extra defaults to true, so an absent answer is treated as unread; the
			// value is copied into Constant.isNotice for UiInit to read.
			isHaveUnRead = data.getExtras().getBoolean("returnstr", true);
			Constant.isNotice = isHaveUnRead;
			if (isHaveUnRead) {
				btn_notice.setImageResource(R.drawable.btn_notice_new);
				btn_menu.setImageResource(R.drawable.menu_btn_new);
				Log.i("TAG", "\u672a\u5168\u90e8\u9605\u8bfb");
			} else {
				btn_notice.setImageResource(R.drawable.btn_notice);
				btn_menu.setImageResource(R.drawable.menu_btn);
				Log.i("TAG", "\u5df2\u7ecf\u5168\u90e8\u9605\u8bfb");
			}
			break;
		}
	}

	// GETs the scanned URL. A marker response becomes success "false" with the marker string as
	// its message; otherwise success and msg are read with optString and passed through
	// StringTool.safeString.
	private Map<String, String> setScanResult(String uri)
			throws ClientProtocolException, IOException, JSONException {
		Map<String, String> map = new HashMap<String, String>();
		String url = uri;
		String content = WebDataUtil.getResultForHttpGet(url);
		if (content.equals("\u670d\u52a1\u5668\u65e0\u54cd\u5e94")) {

			map.put("success", "false");
			map.put("msg", "\u670d\u52a1\u5668\u65e0\u54cd\u5e94");
		} else {
			JSONObject object = new JSONObject(content);
			String success = StringTool.safeString(object.optString("success"));
			if (success.equals("true")) {
				String eoorMsg = StringTool.safeString(object.optString("msg"));
				map.put("success", success);
				map.put("msg", eoorMsg);
			} else {
				String eoorMsg = StringTool.safeString(object.optString("msg"));
				map.put("success", success);
				map.put("msg", eoorMsg);
			}

		}

		return map;

	}

	/**
	 * Loads the user's notices and records whether any of them is unread.
	 */
	private String getNoticeList(String userId) throws ClientProtocolException,
			IOException, JSONException {
		// Returns "true", "false" or the marker string; the list is rebuilt on every parsed
		// response.
		String state = "";
		String uri = WebDataUtil.getUserNoticeList(this, userId);
		System.out.println(uri);
		if (uri.equals("\u670d\u52a1\u5668\u65e0\u54cd\u5e94")) {
			state = "\u670d\u52a1\u5668\u65e0\u54cd\u5e94";
		} else {
			JSONObject obj = new JSONObject(uri);
			
			String ifSuccess = obj.optString("success");
			noticeList = new ArrayList<UserNotice>();
			if (ifSuccess.equals("true")) {
				JSONArray objarr = obj.getJSONArray("data");
				for (int i = 0; i < objarr.length(); i++) {
					JSONObject jj = (JSONObject) objarr.opt(i);
					UserNotice un = new UserNotice();
					un.set_id(jj.optString("id"));
					un.setEntityID(jj.optString("entityID"));
					un.setTitle(jj.optString("title"));
					un.setContent(jj.optString("content"));
					un.setShowCreateTime(jj.optString("showCreateTime"));
					un.setShowPublishTime(jj.optString("showPublishTime"));
					un.setIsRead(jj.optString("isRead"));
					un.setPublishState(jj.optString("publishState"));
					un.setIsActivity(jj.optString("isActivity"));
					// Every notice parsed here is stored locally with isOpen "2".
					un.setIsOpen("2");
					noticeList.add(un);
					// isRead "2" marks an unread notice and raises the flag that the
					// LOAD_NOTICE_SUCCEED case reads.
					if (un.getIsRead().equals("2")) {
						isHaveUnRead = true;
						System.out.println("--------2222-------");
					}
				}
				state = "true";
			} else {
				state = "false";
			}

		}

		return state;

	}
}
