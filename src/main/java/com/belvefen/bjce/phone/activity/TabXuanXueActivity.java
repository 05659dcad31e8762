/*
 * Shows a course-selection screen: a radio group of course categories, a grid of course tiles, and
 * a second grid where tiles can be ticked and sent to DownLoadService as a download batch.
 * Categories and courses are cached through DbHelper. Worker threads (courseTypeRun, courseRun)
 * parse server JSON into database rows and report a status code to mHandler, which rereads the
 * database on the main thread and rebuilds the UI. courseTypeInit builds the category buttons and
 * then calls courseListInit, which fills the grid from the cache and starts a refresh. The
 * selection flags isChice and the pending map resMap are shared by MyAdapter2 and onClick, and
 * every synUI call resets both.
 */
package com.belvefen.bjce.phone.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvefen.bjce.phone.R;
import com.belvefen.bjce.phone.db.DbHelper;
import com.belvefen.bjce.phone.po.CourseGBXX;
import com.belvefen.bjce.phone.po.CourseInfo;
import com.belvefen.bjce.phone.po.CourseType;
import com.belvefen.bjce.phone.service.DownLoadService;
import com.belvefen.bjce.phone.util.BitmapManager;
import com.belvefen.bjce.phone.util.WebDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the search area and the two download-mode buttons,
 * whose cases are handled in onClick.
 */
@SuppressLint("HandlerLeak")
public class TabXuanXueActivity extends Activity implements View.OnClickListener {

	/**
	 * gridview shows MyAdapter tiles in browse mode; gridview1 (inside frame1) shows MyAdapter2
	 * tiles in selection mode.
	 */
	private GridView gridview = null;
	/**
	 * Status codes that the worker runnables send to mHandler. Because a new Message has what ==
	 * 0, LOAD_SERVER_ERROR is also the code sent when no status string matches.
	 */
	private static final int LOAD_SERVER_ERROR = 0;
	private static final int LOAD_COURSE_TYPE_SUCCEED = 1;
	private static final int LOAD_COURSE_SUCCEED = 2;
	private static final int LOGD_SERVER_BULL = 3;
	/**
	 * Raw category response text from the last getCourseType call.
	 */
	private String CT_content = "";
	/**
	 * Course JSON text that getCourse parses.
	 */
	private String C_content = "";
	/**
	 * Index i in this list is also the id given to its radio button in courseTypeInit, which lets
	 * the group listener in synUI map a checkedId back to an entry.
	 */
	private List<CourseType> ourseTypeList;
	private List<CourseGBXX> courseList;
	private DbHelper db;
	/**
	 * cObj and array are working fields reused by all three parse methods, including the nested
	 * teacher loop. Those methods run under the activity's lock, so they do not overwrite each
	 * other mid-parse.
	 */
	private JSONObject cObj;
	private JSONArray array;
	private CourseType courseType;
	private CourseGBXX course;
	private ProgressDialog pd;
	/**
	 * touchTime holds the time of the last back press; waitTime is the 2000 ms window in which a
	 * second press exits.
	 */
	private long touchTime = 0;
	private long waitTime = 2000;
	private RelativeLayout rl_search;
	private RadioGroup group;
	@SuppressLint("UseSparseArrays")
	private Map<Integer, Boolean> mSelectMap = new HashMap<Integer, Boolean>();
	private RadioButton radio;
	private MyAdapter myAdapter;
	private MyAdapter2 myAdapter2;
	/**
	 * Category filter for course queries; an empty string means all categories. The main thread
	 * writes it from the radio listener, and courseRun reads it on a worker thread.
	 */
	private String resourceCategoryCode;
	/**
	 * false while browsing (frame visible), true while in selection mode (frame1 visible);
	 * btn_xiazai flips it.
	 */
	private boolean btn_xiazai_state = false;
	private TextView tv_login_name;
	/**
	 * Screen size in pixels from UiInit; it picks grid column counts and tile heights.
	 */
	private int width;
	private int height;
	private ImageButton btn_xiazai;
	private ImageButton btn_quxiao;
	private FrameLayout frame;
	private FrameLayout frame1;
	/**
	 * Selected courses keyed by resourceID. A deselected course stays as a key with a null value,
	 * and onClick skips null values when it builds the download batch.
	 */
	private Map<String, CourseGBXX> resMap = new HashMap<String, CourseGBXX>();
	private GridView gridview1;
	private SharedPreferences sp;
	private String userName;
	private String userId;
	private SharedPreferences.Editor editor;
	private String loginId;
	private RadioButton rb_2013;
	private RadioButton rb_2014;
	/**
	 * One selected flag per grid position. MyAdapter2's constructor sizes it to the list it is
	 * given.
	 */
	private boolean[] isChice;
	private RadioButton rb_quanbu;
	/**
	 * Query-string fragment of resource IDs that getCourse builds and getDowUrl sends; courseRun
	 * runs both under one lock so it is not replaced in between.
	 */
	private String resourceIDs;

	/**
	 * Runs on the main thread; every branch first dismisses the current progress dialog, so a
	 * dialog opened before a worker starts is closed whatever the outcome.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LOAD_COURSE_TYPE_SUCCEED:
				if (pd != null) {
					pd.dismiss();
				}

				// The empty ArrayList is replaced at once by the database result; courseTypeInit
				// then appends one button per row.
				ourseTypeList = new ArrayList<CourseType>();
				ourseTypeList = db.queryForAll(CourseType.class);

				courseTypeInit(ourseTypeList);

				break;

			case LOAD_SERVER_ERROR:
				if (pd != null) {
					pd.dismiss();
				}
				Toast.makeText(TabXuanXueActivity.this, "服务器无响应", Toast.LENGTH_LONG).show();
				break;
			case LOAD_COURSE_SUCCEED:
				if (pd != null) {
					pd.dismiss();
				}
				courseList = new ArrayList<CourseGBXX>();
				// Courses of the current category, sorted on the order column that getCourse fills
				// with each item's position in the server array, so the grid follows the server's
				// order.
				courseList = db.queryForAllOrderby(CourseGBXX.class,
						"resourceCategoryCode", resourceCategoryCode, "order",
						true);

				// synUI builds new adapters on this list and installs MyAdapter; the notify call
				// then refreshes that new adapter.
				synUI(courseList);
				myAdapter.notifyDataSetChanged();
				break;
			case LOGD_SERVER_BULL:
				if (pd != null) {
					pd.dismiss();
				}
				Toast.makeText(TabXuanXueActivity.this, "服务端没有数据",
						Toast.LENGTH_LONG).show();
				break;
			default:
				if (pd != null) {
					pd.dismiss();
				}
				break;
			}
		}

	};
	/**
	 * With a network, each start (including the first, right after onCreate) launches a course
	 * refresh. It can overlap the refresh that courseListInit starts; the synchronized block in
	 * courseRun makes them run one after the other.
	 */
	protected void onStart() {
		if(WebDataUtil.getAPNType(this) != WebDataUtil.NONET) {
			new Thread(courseRun).start();
		}
		super.onStart();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_xuanxue);
		// Shared database helper; the worker threads write through it and the handler reads from
		// it.
		db = new DbHelper();

		// A placeholder dialog, so that pd is never null before courseListInit or the category
		// load replace it with a shown one.
		pd = new ProgressDialog(this);

		UiInit();

		// userId from these preferences decides in MyAdapter's click handler whether the user is
		// sent to login; editor later stores the Tag value before leaving this screen.
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		editor = sp.edit();
		userName = sp.getString("userName", "");
		userId = sp.getString("userId", "");
		loginId = sp.getString("loginId", "");

		if (userName.trim().length() == 0) {
			tv_login_name.setText("未登录");
		} else {
			tv_login_name.setText("欢迎您，" + userName + " 学员");
		}

		// Offline, only cached categories are shown. With none cached, courseTypeInit is not
		// called, so no buttons are added and no course list is loaded.
		if (WebDataUtil.getAPNType(TabXuanXueActivity.this) == WebDataUtil.NONET) {

			ourseTypeList = db.queryForAll(CourseType.class);

			if (ourseTypeList.size() > 0) {
				courseTypeInit(ourseTypeList);
			}

			Toast.makeText(this, R.string.toast_no_net, Toast.LENGTH_LONG).show();

		} else {
			// Online, a non-empty cache is used as is and the categories are not refetched. Only
			// an empty cache triggers the server fetch, with a dialog that mHandler dismisses.
			ourseTypeList = db.queryForAll(CourseType.class);
			if (ourseTypeList.size() > 0) {
				courseTypeInit(ourseTypeList);
			} else {
				pd = ProgressDialog.show(TabXuanXueActivity.this, "加载课程分类",
						"正在读取服务端课程类型数据, 请稍等...", true, true);
				pd.setCanceledOnTouchOutside(false);
				new Thread(courseTypeRun).start();
			}

		}

		btn_xiazai.setOnClickListener(this);
		btn_quxiao.setOnClickListener(this);
		// A tap in the selection grid toggles that tile through chiceState, which updates isChice
		// and resMap.
		gridview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				myAdapter2.chiceState(position, arg1);

			}
		});

	}

	/**
	 * Adds an "all" button with id 99, then one button per category with id equal to its list
	 * index. For example, three categories give ids 99, 0, 1 and 2. It then loads the course list
	 * for all categories.
	 */
	private void courseTypeInit(List<CourseType> ourseTypeList) {

		radio = new RadioButton(this);
		radio.setText("全部");
		radio.setId(99);
		// An empty BitmapDrawable hides the radio circle, so only the background and text color
		// selectors show the checked state.
		radio.setButtonDrawable(new BitmapDrawable());
		radio.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.tab_click_bg_course_list));
		radio.setSingleLine(true);
		radio.setTextSize(20f);
		radio.setPadding(50, 0, 0, 0);
		radio.setTextColor(getResources().getColorStateList(
				R.drawable.tab_click_text_course_list_color));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 100);
		radio.setLayoutParams(params);
		// The button is checked before synUI installs the group listener on first use, so this
		// does not start an extra reload.
		radio.setChecked(true);
		// Empty code selects all courses, matching the checked "all" button.
		resourceCategoryCode = "";
		group.addView(radio);

		// Buttons are appended to the group as they are built; the group is not cleared first.
		for (int i = 0; i < ourseTypeList.size(); i++) {
			radio = new RadioButton(this);
			radio.setText(ourseTypeList.get(i).getResourceCategoryName());
			radio.setId(i);
			radio.setButtonDrawable(new BitmapDrawable());
			radio.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.tab_click_bg_course_list));
			radio.setSingleLine(true);
			radio.setTextSize(20f);
			radio.setPadding(50, 0, 0, 0);
			radio.setTextColor(getResources().getColorStateList(
					R.drawable.tab_click_text_course_list_color));
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					100);
			radio.setLayoutParams(params1);
			group.addView(radio);
		}

		courseListInit();

	}

	private Runnable courseTypeRun = new Runnable() {

		@Override
		public void run() {
			// A fresh Message has what == 0, which is LOAD_SERVER_ERROR. So a state matching none
			// of the three strings below is still reported as a server error. If getCourseType
			// throws, LOAD_SERVER_ERROR is sent, so the dialog from onCreate is dismissed.
			Message msg = new Message();
			try {

				// getCourseType is a synchronized method, so it holds the same activity lock that
				// courseRun takes, and the two fetches never parse into cObj and array at the same
				// time.
				String state = getCourseType();
				if (state.equals("服务器无响应")) {
					msg.what = LOAD_SERVER_ERROR;
				}
				if (state.equals("false")) {
					msg.what = LOGD_SERVER_BULL;
				}
				if (state.equals("true")) {
					msg.what = LOAD_COURSE_TYPE_SUCCEED;
				}

				mHandler.sendMessage(msg);

			} catch (Exception e) {
				msg.what = LOAD_SERVER_ERROR;
				mHandler.sendMessage(msg);
				e.printStackTrace();
			}

		};
	};

	/**
	 * Loads cached courses for resourceCategoryCode and shows them at once through synUI. Online,
	 * it also starts courseRun, whose handler message later replaces the grid with fresh rows. The
	 * dialog is shown and dismissed within this method, so it covers only the database read.
	 */
	private void courseListInit() {

		pd = ProgressDialog.show(TabXuanXueActivity.this, "加载课程列表",
				"正在读取课程列表数据, 请稍等...", true, true);
		pd.setCanceledOnTouchOutside(false);
		// Both branches run the same query; offline adds a toast, online adds the background
		// refresh. Unlike the handler's reload, these queries give no order column.
		if (WebDataUtil.getAPNType(TabXuanXueActivity.this) == WebDataUtil.NONET) {
			if (StringUtils.isEmpty(resourceCategoryCode)) {
				courseList = db.queryForAll(CourseGBXX.class);
			} else {
				courseList = db.queryForAll(CourseGBXX.class,
						"resourceCategoryCode", resourceCategoryCode);
			}

			synUI(courseList);

			Toast.makeText(this, R.string.toast_no_net, Toast.LENGTH_LONG).show();

		} else {

			if (StringUtils.isEmpty(resourceCategoryCode)) {
				courseList = db.queryForAll(CourseGBXX.class);
			} else {
				courseList = db.queryForAll(CourseGBXX.class,
						"resourceCategoryCode", resourceCategoryCode);
			}

			synUI(courseList);

			new Thread(courseRun).start();

		}
		if (pd != null) {
			pd.dismiss();
		}

	}

	private Runnable courseRun = new Runnable() {

		@Override
		public void run() {
			// As in courseTypeRun, a state matching none of the strings leaves what at 0 and is
			// reported as LOAD_SERVER_ERROR. As in courseTypeRun, an exception here also sends
			// LOAD_SERVER_ERROR, so the dialog is always dismissed.
			Message msg = new Message();
			try {

				String state;
				// getCourse writes resourceIDs and getDowUrl reads it. Holding the activity lock
				// across both keeps a concurrent run from replacing the IDs in between. The
				// category code is read when the thread reaches this point, not when it was
				// started.
				synchronized (TabXuanXueActivity.this) {
					state = getCourse(resourceCategoryCode);
				
					// The return value of getDowUrl is ignored: the status from getCourse alone
					// picks the message. An exception thrown here still ends in LOAD_SERVER_ERROR
					// through the catch.
					getDowUrl();
				}
				if (state.equals("服务器无响应")) {
					msg.what = LOAD_SERVER_ERROR;
				}
				if (state.equals("false")) {
					msg.what = LOGD_SERVER_BULL;
				}
				if (state.equals("true")) {
					msg.what = LOAD_COURSE_SUCCEED;
				}
				mHandler.sendMessage(msg);

			} catch (Exception e) {
				msg.what = LOAD_SERVER_ERROR;
				mHandler.sendMessage(msg);
				e.printStackTrace();
			}

		}
	};

	/**
	 * Binds views, records the screen size, and wires the two year radio buttons. It must run
	 * before the preferences block in onCreate, which writes to tv_login_name.
	 */
	private void UiInit() {
		tv_login_name = (TextView) findViewById(R.id.tv_login_name);
		rl_search = (RelativeLayout) findViewById(R.id.rl_search);
		gridview = (GridView) findViewById(R.id.GridView);
		gridview1 = (GridView) findViewById(R.id.GridView1);
		group = (RadioGroup) findViewById(R.id.course_list_tab);
		rl_search.setOnClickListener(this);

		// The Display getters return pixel sizes; the width and height rules in synUI and both
		// adapters compare these raw numbers.
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		width = display.getWidth(); // 手机屏幕的宽度
		height = display.getHeight(); // 手机屏幕的高度
		btn_xiazai = (ImageButton) findViewById(R.id.btn_xiazai);
		btn_quxiao = (ImageButton) findViewById(R.id.btn_quxiao);
		frame = (FrameLayout) findViewById(R.id.tabcontent);
		frame1 = (FrameLayout) findViewById(R.id.tabcontent1);

		rb_quanbu = (RadioButton) findViewById(R.id.rb_quanbu);
		rb_2013 = (RadioButton) findViewById(R.id.rb_2013);
		rb_2014 = (RadioButton) findViewById(R.id.rb_2014);
		// rb_2014 is made inert, so only rb_quanbu and rb_2013 react.
		rb_2014.setEnabled(false);
		rb_2014.setClickable(false);
		// Both year buttons only reload the list for the current category; neither changes
		// resourceCategoryCode. The invalidate call acts on the adapter that synUI just created
		// inside courseListInit.
		rb_2013.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (arg1) {
					courseListInit();

					myAdapter.notifyDataSetInvalidated();

				}

			}
		});
		rb_quanbu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (arg1) {
					courseListInit();

					myAdapter.notifyDataSetInvalidated();

				}

			}
		});
	}

	@SuppressLint("NewApi")
	private void synUI(List<CourseGBXX> courseList) {

		myAdapter = new MyAdapter(this, courseList, width, height);
		myAdapter2 = new MyAdapter2(this, courseList, width, height);
		gridview.setAdapter(myAdapter);

		// Columns: 5 when width exceeds 1280; otherwise 4 only when height is exactly 800, else 5.
		// For example, 1280x800 gives 4, 1280x720 gives 5 and 1920x1080 gives 5.
		if (width > 1280) {
			gridview.setNumColumns(5);
		} else {
			if (height == 800) {
				gridview.setNumColumns(4);
			} else {
				gridview.setNumColumns(5);
			}

		}

		// This replaces any group listener set by an earlier synUI call. A checked id of 99 means
		// all categories; any other id is found by scanning indexes. For example, id 2 takes the
		// code of ourseTypeList.get(2). radio here is the last button created in courseTypeInit.
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == 99) {

					radio.setTextColor(getResources().getColorStateList(
							R.drawable.tab_click_text_course_list_color));

					resourceCategoryCode = "";

					courseListInit();

				} else {
					for (int i = 0; i < ourseTypeList.size(); i++) {

						if (checkedId == i) {

							radio.setTextColor(getResources().getColorStateList(
									R.drawable.tab_click_text_course_list_color));

							resourceCategoryCode = ourseTypeList.get(i)
									.getResourceCategoryCode();

							courseListInit();

						}
					}
				}

			}
		});

	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Stores Tag "XUANXUE" in the preferences and closes this screen after starting
		// SelectActivity.
		case R.id.rl_search:
			Intent searchIntent = new Intent();
			searchIntent.setClass(this, SelectActivity.class);
			searchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(searchIntent);
			editor.putString("Tag", "XUANXUE");
			editor.commit();
			this.finish();
			break;
		// Cancel leaves selection mode without downloading: it restores browse mode and the
		// download image, clears every flag and empties resMap.
		case R.id.btn_quxiao:

			frame.setVisibility(View.VISIBLE);
			frame1.setVisibility(View.GONE);
			btn_quxiao.setVisibility(View.GONE);
			Drawable myImage = (this.getResources().getDrawable(R.drawable.bt_xz));
			btn_xiazai.setBackgroundDrawable(myImage);
			btn_xiazai_state = false;
			for (int i = 0; i < isChice.length; i++) {
				isChice[i] = false;
			}
			resMap.clear();
			break;
		case R.id.btn_xiazai:
			if (WebDataUtil.getAPNType(TabXuanXueActivity.this) != WebDataUtil.NONET) {

				// First press enters selection mode: it installs MyAdapter2 on gridview1 with the
				// same column rule as synUI and swaps the button image. The next press leaves the
				// mode and submits the batch.
				if (btn_xiazai_state == false) {
					myAdapter2.notifyDataSetChanged();
					gridview1.setAdapter(myAdapter2);
					if (width > 1280) {
						gridview1.setNumColumns(5);
					} else {
						if (height == 800) {
							gridview1.setNumColumns(4);
						} else {
							gridview1.setNumColumns(5);
						}

					}
					frame.setVisibility(View.GONE);
					frame1.setVisibility(View.VISIBLE);
					btn_quxiao.setVisibility(View.VISIBLE);
					Drawable myImage1 = (this
							.getResources()
							.getDrawable(R.drawable.bt_qd));
					btn_xiazai.setBackgroundDrawable(myImage1);
					btn_xiazai_state = true;
				} else {
					frame.setVisibility(View.VISIBLE);
					frame1.setVisibility(View.GONE);
					btn_quxiao.setVisibility(View.GONE);
					Drawable myImage2 = (this
							.getResources()
							.getDrawable(R.drawable.bt_xz));
					btn_xiazai.setBackgroundDrawable(myImage2);
					btn_xiazai_state = false;
					for (int i = 0; i < isChice.length; i++) {
						isChice[i] = false;
					}
					// Builds two comma-joined strings in the same loop pass, so ID and URL stay
					// paired by index. For example, two selections with IDs 101 and 102 and URLs a
					// and b give "101,102," and "a,b,"; the trailing commas are cut and the splits
					// give ["101","102"] and ["a","b"].
					String joinedResIds = "";
					String joinedUrls = "";
					for (Map.Entry<String, CourseGBXX> iterable_element : resMap
							.entrySet()) {
						iterable_element.getKey();
						if (iterable_element.getValue() != null) {
							joinedResIds += iterable_element.getValue().getResourceID()
									+ ",";
							joinedUrls += iterable_element.getValue().getVideo_URL()
									+ ",";
						}
					}
					// resMap is emptied even when no batch is sent.
					resMap.clear();
					// The service starts only if at least one entry had a non-null value; a
					// session whose selections were all toggled off sends nothing.
					if (joinedUrls.length() > 0) {
						joinedResIds = joinedResIds.substring(0, joinedResIds.length() - 1);
						joinedUrls = joinedUrls.substring(0, joinedUrls.length() - 1);
						String[] urls = joinedUrls.split(",");
						String[] resids = joinedResIds.split(",");
						Intent intent = new Intent(TabXuanXueActivity.this,
								DownLoadService.class);
						intent.putExtra("urls", urls);
						intent.putExtra("resids", resids);
						startService(intent);

					}
				}
			}else{
				Toast.makeText(this, R.string.toast_no_net, Toast.LENGTH_LONG)
				.show();
			}
			
			break;

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back press handling: the first press shows a toast and stamps the time; a second press
		// within waitTime kills the process. For example, presses at 0 and 1500 ms exit, while
		// presses at 0 and 2500 ms only show the toast again. touchTime starts at 0, so the first
		// press always shows the toast.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& KeyEvent.KEYCODE_BACK == keyCode) {
			long currentTime = System.currentTimeMillis();
			if ((currentTime - touchTime) >= waitTime) {
				Toast.makeText(TabXuanXueActivity.this, "再按一次退出系统",
						Toast.LENGTH_SHORT).show();
				touchTime = currentTime;
			} else {
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
				this.finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns the no-response string unchanged, "true" after upserting every category in data
	 * (also when data is empty), or "false" when success is not "true". optString turns a missing
	 * success field into an empty string and so into "false". A missing entry field makes
	 * getString throw, which courseTypeRun reports as a server error.
	 */
	private synchronized String getCourseType() throws Exception {

		CT_content = WebDataUtil.getCategoryShowList(this, "10841");

		if (CT_content.equals("服务器无响应")) {
			return "服务器无响应";
		} else {
			cObj = new JSONObject(CT_content);

			if (cObj.optString("success").equals("true")) {
				array = cObj.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					cObj = (JSONObject) array.opt(i);

					String resourceTotal = cObj.getString("resourceTotal");
					String resourceCategoryCode = cObj
							.getString("resourceCategoryCode");
					String resourceCategoryID = cObj
							.getString("resourceCategoryID");
					String resourceCategoryName = cObj
							.getString("resourceCategoryName");

					courseType = new CourseType();
					courseType.setResourceTotal(resourceTotal);
					courseType.setResourceCategoryCode(resourceCategoryCode);
					courseType.setResourceCategoryID(resourceCategoryID);
					courseType.setResourceCategoryName(resourceCategoryName);
					db.createOrUpdate(courseType);

				}
				return "true";
			} else {
				return "false";
			}

		}

	}

	/**
	 * Sends the resourceIDs fragment built by getCourse and, for each returned entry, writes its
	 * video and audio URLs into the CourseGBXX row whose resourceID equals the entry's
	 * fromResourcdID. Unlike getCourseType it reads success with getString, so a missing field
	 * throws instead of returning "false".
	 */
	private String getDowUrl() throws Exception {
		String content1 = WebDataUtil.getDownLoadUrlByIds(this, resourceIDs);
		if (content1.equals("服务器无响应")) {
			return "服务器无响应";
		} else {
			cObj = new JSONObject(content1);
			if (cObj.getString("success").equals("true")) {
				array = cObj.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					cObj = (JSONObject) array.opt(i);
					course = new CourseGBXX();
					String resourceID = cObj.getString("fromResourcdID");
					String video_URL = cObj.getString("video_URL");
					String audio_URL = cObj.getString("audio_URL");
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("video_URL", video_URL);
					map.put("audio_URL", audio_URL);
					db.update(CourseGBXX.class, map, "resourceID", resourceID);

				}
				return "true";
			} else {
				return "false";
			}

		}
	}

	/**
	 * Parses the course JSON in C_content and upserts one CourseGBXX row per data entry. The
	 * resourceCategoryCode parameter hides the field and is stored on each row. It returns "true",
	 * "false" or the no-response string, in the same way as getCourseType.
	 */
	private String getCourse(String resourceCategoryCode) throws Exception {

		C_content = "{\"success\":true,\"data\":[{\"resourceID\": 8084147,\"resourceName\": \"政府行政权力的法律边界\",\"photoURL_FM\":\"http://lectures.example:80/elms/showImage?sn=1394954328262478d82c5e51d46c0a87e\",\"photoURL_TJ\":\"http://lectures.example:80/elms/showImage?sn=1394954328287478d82c5e51d5fc0a87e\",\"teachers\":[{\"teacherName\":\"韩大元\",\"teacherBrief\": \"　　中国人民大学法学院院长，教授、博士生导师。\",\"teacherDegree\":\"中国人民大学法学院院长，教授、博士生导师\"}],\"studyTime\":\"9720\",\"courseType\": \"2\"},{\"resourceID\": 8077672,\"resourceName\":\"网络反腐与隐私权保护 \",\"photoURL_FM\":\"http://lectures.example:80/elms/showImage?sn=1393581460414478d6e4a1c3dfec0a87e\",\"photoURL_TJ\":\"http://lectures.example:80/elms/showImage?sn=1393581460447478d6e4a1c3e1fc0a87e\",\"teachers\": [{\"teacherName\": \"张新宝\",\"teacherBrief\": \"1961年12月出生于湖北省公安县，1984年毕业于西南政法学院获法学学士学位，1986年毕业于中国人民大学法律系获硕士学位（1987）（师从中国民法先生佟柔老师），1991年—1993年赴美国锡拉秋兹大学（雪城大学）进修美国侵权行为法，1997年毕业于中国社会科学院研究生院获民法学博士学位。曾在日本东京大学和德国奥斯纳布吕克大学访问研究。\",\"teacherDegree\": \"中国人民大学法学院教授、信息法中心主任、博士生导师\"}],\"studyTime\": \"8640\",\"courseType\": \"1\"},{\"resourceID\": 8084139,\"resourceName\": \"大国崛起与中国文化创新\",\"photoURL_FM\": \"http://lectures.example:80/elms/showImage?sn=1394781255286478d824ea8edf6c0a87e\",\"photoURL_TJ\": \"http://lectures.example:80/elms/showImage?sn=1394781255317478d824ea8ee15c0a87e\",\"teachers\": [{\"teacherName\": \"王岳川\",\"teacherBrief\": \"　　北京大学中文系教授、博士生导师。\",\"teacherDegree\": \"北京大学中文系教授、博士生导师\"}],\"studyTime\": \"10080\",\"courseType\": \"2\"},{\"resourceID\": 8084137,\"resourceName\": \"中国城镇化与城乡关系\",\"photoURL_FM\": \"http://lectures.example:80/elms/showImage?sn=1394954217626478d82c5e2349ac0a87e\",\"photoURL_TJ\": \"http://lectures.example:80/elms/showImage?sn=1394954217654478d82c5e234b6c0a87e\",\"teachers\": [{\"teacherName\": \"李强\",\"teacherBrief\": \"　　清华大学人文社会科学院院长、教授、博士生导师。\",\"teacherDegree\": \"清华大学人文社会科学院院长、教授、博士生导师\"}],\"studyTime\": \"8640\",\"courseType\": \"2\"},{\"resourceID\": 8084125,\"resourceName\": \"现代文学的人文精神与文化品格\",\"photoURL_FM\": \"http://lectures.example:80/elms/showImage?sn=1394952418503478d82c5776847c0a87e\",\"photoURL_TJ\": \"http://lectures.example:80/elms/showImage?sn=1394952418530478d82c5776862c0a87e\",\"teachers\": [{\"teacherName\": \"刘勇\",\"teacherBrief\": \"北京师范大学文学院教授、博士生导师。\",\"teacherDegree\": \"北京师范大学文学院教授、博士生导师\"}],\"studyTime\": \"10080\",\"courseType\": \"2\"},{\"resourceID\": 8084181,\"resourceName\": \"中西方美术文化的鉴赏与比较\",\"photoURL_FM\": \"http://lectures.example:80/elms/showImage?sn=1394783916395478d824eec63ebc0a87e\",\"photoURL_TJ\": \"http://lectures.example:80/elms/showImage?sn=1394783916429478d824eec640dc0a87e\",\"teachers\": [{\"teacherName\": \"甄巍\",\"teacherBrief\": \"　　北京师范大学艺术与传媒学院副院长、教授。\",\"teacherDegree\": \"北京师范大学艺术与传媒学院副院长、教授\"}],\"studyTime\": \"8280\",\"courseType\": \"2\"},{\"resourceID\": 8084135,\"resourceName\": \"中国崛起与中美关系\",\"photoURL_FM\": \"http://lectures.example:80/elms/showImage?sn=1394951190207478d82c558753fc0a87e\",\"photoURL_TJ\": \"http://lectures.example:80/elms/showImage?sn=1394951190233478d82c5587559c0a87e\",\"teachers\": [{\"teacherName\": \"金灿荣\",\"teacherBrief\": \"　　中国人民大学国际关系学院副院长、教授、外交学专业博士生导师。\",\"teacherDegree\": \"中国人民大学国际关系学院副院长、教授、外交学专业博士生导师\"}],\"studyTime\": \"8280\",\"courseType\": \"2\"},{\"resourceID\": 8077692,\"resourceName\": \"中国古代“天人合一”思想与现代生态文明建设\",\"photoURL_FM\": \"http://lectures.example:80/elms/showImage?sn=1393582963226478d6e4a7f779ac0a87e\",\"photoURL_TJ\": \"http://lectures.example:80/elms/showImage?sn=1393582963248478d6e4a7f77b0c0a87e\",\"teachers\": [{\"teacherName\": \"楼宇烈\",\"teacherBrief\": \"北京大学国学研究院导师、宗教文化研究院名誉院长、京昆古琴研究所所长。\n研究领域： 佛学，国学。\n主要著作：《王弼集校释》、《中国的品格》、《温故知新》、《中国佛教与人文精神》等。\n\",\"teacherDegree\": \"北京大学哲学系、宗教学系教授，博士生导师\"}],\"studyTime\": \"9720\",\"courseType\": \"1\"},{\"resourceID\": 8084157,\"resourceName\": \"人力资本与改革红利\",\"photoURL_FM\": \"http://lectures.example:80/elms/showImage?sn=1394789696333478d824ff93fcdc0a87e\",\"photoURL_TJ\": \"http://lectures.example:80/elms/showImage?sn=1394789696358478d824ff93fe6c0a87e\",\"teachers\": [{\"teacherName\": \"赖德胜\",\"teacherBrief\": \"　　北京师范大学经济与工商管理学院院长。\",\"teacherDegree\": \"北京师范大学经济与工商管理学院院长\"}],\"studyTime\": \"9720\",\"courseType\": \"2\"},{\"resourceID\": 8084159,\"resourceName\": \"国家形象与公共外交 \",\"photoURL_FM\": \"http://lectures.example:80/elms/showImage?sn=1394795341319478d8251037047c0a87e\",\"photoURL_TJ\": \"http://lectures.example:80/elms/showImage?sn=1394795341340478d825103705cc0a87e\",\"teachers\": [{\"teacherName\": \"赵启正\",\"teacherBrief\": \"　　全国政协新闻发言人。\",\"teacherDegree\": \"全国政协新闻发言人\"}],\"studyTime\": \"5040\",\"courseType\": \"2\"},{\"resourceID\": 8084153,\"resourceName\": \"全球经济增长与中国发展\",\"photoURL_FM\": \"http://lectures.example:80/elms/showImage?sn=1394788245331478d824fd475d3c0a87e\",\"photoURL_TJ\": \"http://lectures.example:80/elms/showImage?sn=1394788245358478d824fd475eec0a87e\",\"teachers\": [{\"teacherName\": \"林毅夫\",\"teacherBrief\": \"　　原北京大学中国经济研究中心主任 教授、博士生导师。\",\"teacherDegree\": \"原北京大学中国经济研究中心主任 教授、博士生导师\"}],\"studyTime\": \"10080\",\"courseType\": \"2\"},{\"resourceID\": 8077676,\"resourceName\": \"走向法治强国\",\"photoURL_FM\": \"http://lectures.example:80/elms/showImage?sn=1393581703895478d6e4a5f6f17c0a87e\",\"photoURL_TJ\": \"http://lectures.example:80/elms/showImage?sn=1393581703920478d6e4a5f6f30c0a87e\",\"teachers\": [{\"teacherName\": \"胡建淼\",\"teacherBrief\": \"曾任浙江大学副校长，主持行政工作，主管人事、财务和外事工作。\",\"teacherDegree\": \"国家行政学院法学教研部主任，兼任浙江大学光华法学院行政法学教授，博士生导师。\"}],\"studyTime\": \"7560\",\"courseType\": \"1\"},{\"resourceID\": 8084149,\"resourceName\": \"树立正确的世界观权力观和政绩观\",\"photoURL_FM\": \"http://lectures.example:80/elms/showImage?sn=1394951542745478d82c5617fd9c0a87e\",\"photoURL_TJ\": \"http://lectures.example:80/elms/showImage?sn=1394951542765478d82c5617fedc0a87e\",\"teachers\": [{\"teacherName\": \"周文彰\",\"teacherBrief\": \"　　国家行政学院副院长。\",\"teacherDegree\": \"国家行政学院副院长\"}],\"studyTime\": \"10800\",\"courseType\": \"2\"},{\"resourceID\": 8084187,\"resourceName\": \"新媒体时代领导干部的媒体素养与沟通技巧\",\"photoURL_FM\": \"http://lectures.example:80/elms/showImage?sn=1394783743839478d824ee7ed1fc0a87e\",\"photoURL_TJ\": \"http://lectures.example:80/elms/showImage?sn=1394783743865478d824ee7ed39c0a87e\",\"teachers\": [{\"teacherName\": \"史安斌\",\"teacherBrief\": \"　　清华大学新闻与传播学院副院长、教授。\",\"teacherDegree\": \"清华大学新闻与传播学院副院长、教授\"}],\"studyTime\": \"9000\",\"courseType\": \"2\"},{\"resourceID\": 8077684,\"resourceName\": \"深入推进社会管理创新 \",\"photoURL_FM\": \"http://lectures.example:80/elms/showImage?sn=1393582440867478d6e4a729d23c0a87e\",\"photoURL_TJ\": \"http://lectures.example:80/elms/showImage?sn=1393582440892478d6e4a729d3cc0a87e\",\"teachers\": [{\"teacherName\": \"龚维斌\",\"teacherBrief\": \"国家行政学院社会和文化教研部主任、教授。研究领域：“三农”问题、社会阶层与社会发展问题、公共危机管理。研究成果：参与过多项国家重点和重大社会科学课题研究，主持完成省部级课题2项，出版著作多部，发表学术论文40多篇。他在《社会学研究》《国家行政学院学报》《中国行政管理》《人民日报》等报刊杂志上发表论文近百篇，多篇论文被《中国人民大学报刊复印资料》和《新华文摘》全文或部分转载、摘登。\",\"teacherDegree\": \"国家行政学院社会和文化教研部主任、教授。\"}],\"studyTime\": \"8640\",\"courseType\": \"1\"},{\"resourceID\": 8084155,\"resourceName\": \"2013年宏观经济走势与全面建成小康社会\",\"photoURL_FM\": \"http://lectures.example:80/elms/showImage?sn=1394789540925478d824ff5a83dc0a87e\",\"photoURL_TJ\": \"http://lectures.example:80/elms/showImage?sn=1394789540954478d824ff5a85ac0a87e\",\"teachers\": [{\"teacherName\": \"厉以宁\",\"teacherBrief\": \"　　北京大学社会科学学部主任，北京大学光华管理学院名誉院长、博士生导师，著名经济学家，中国经济学界泰斗。\r\n　　研究领域：经济学理论，我国最早提出股份制改革理论的学者之一。\r\n　　主要成就：主持《证券法》和《证券投资基金法》起草工作，因在经济学以及其他学术领域中的杰出贡献而多次获奖，包括 “孙冶方经济学奖”、“金三角”奖、国家教委科研成果一等奖、环境与发展国际合作奖（个人最高奖）、第十五届福冈亚洲文化奖——学术研究奖（日本）、第二届中国经济理论创新奖等。因论证倡导我国股份制改革，被尊称厉股份。世界公仆领袖联谊会指导老师，中国经济年度人物终身成就奖。\",\"teacherDegree\": \"北京大学社会科学学部主任，北京大学光华管理学院名誉院长、博士生导师\"}],\"studyTime\": \"5760\",\"courseType\": \"2\"},{\"resourceID\": 8077216,\"resourceName\": \"畅谈党的十八大中国国情与中国道路\",\"photoURL_FM\": \"http://lectures.example:80/elms/showImage?sn=1394951016355478d82c553f963c0a87e\",\"photoURL_TJ\": \"http://lectures.example:80/elms/showImage?sn=1394951016377478d82c553f979c0a87e\",\"teachers\": [{\"teacherName\": \"胡鞍钢\",\"teacherBrief\": \"著名经济学家，中国经济学界泰斗。北京大学社会科学学部主任，北京大学光华管理学院名誉院长、博士生导师，中国民生研究院学术委员会主任，中国企业发展研究中心名誉主任。七、八、九届全国人大常委、七届全国人大法律委员会副主任；八，九届财经委员会副主任；第十，十一届全国政协常委、经济委员会副主任；第十二届全国委员会常务委员会委员。\n研究领域：经济学理论，我国最早提出股份制改革理论的学者之一。\n主要成就：主持《证券法》和《证券投资基金法》起草工作，因在经济学以及其他学术领域中的杰出贡献而多次获奖，包括 “孙冶方经济学奖”、“金三角”奖、国家教委科研成果一等奖、环境与发展国际合作奖（个人最高奖）、第十五届福冈亚洲文化奖——学术研究奖（日本）、第二届中国经济理论创新奖等。因论证倡导我国股份制改革，被尊称厉股份。\n世界公仆领袖联谊会指导老师，中国经济年度人物终身成就奖。\",\"teacherDegree\": \"清华大学国情研究院院长(首任),清华大学公共管理学院教授、博士生导师，国家发展规划专家委员会委员。\"}],\"studyTime\": \"5760\",\"courseType\": \"1\"},{\"resourceID\": 8084115,\"resourceName\": \"“绿色经济”与“深化体制改革” \",\"photoURL_FM\": \"http://lectures.example:80/elms/showImage?sn=1394767916735478d824c61267fc0a87e\",\"photoURL_TJ\": \"http://lectures.example:80/elms/showImage?sn=1394767916763478d824c61269bc0a87e\",\"teachers\": [{\"teacherName\": \"李晓西\",\"teacherBrief\": \"\",\"teacherDegree\": \"现任中国工商银行副行长、党委委员。\"}],\"studyTime\": \"6840\",\"courseType\": \"2\"}],\"totalCount\":5,\"msg\":null}";

		if (C_content.equals("服务器无响应")) {
			return "服务器无响应";
		} else {

			cObj = new JSONObject(C_content);
			// Reset per call, so resourceIDs covers only this parse and getDowUrl asks only for
			// these courses.
			resourceIDs = "";

			if (cObj.getString("success").equals("true")) {
				array = cObj.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {

					cObj = (JSONObject) array.opt(i);

					course = new CourseGBXX();

					// Every course field is read before the teacher loop, because that loop
					// reassigns cObj to each teacher object.
					String resourceID = cObj.getString("resourceID");
					String resourceName = cObj.getString("resourceName");
					String studyTime = cObj.getString("studyTime");
					String photoURL_FM = cObj.getString("photoURL_FM");
					String photoURL_TJ = cObj.getString("photoURL_TJ");
					String courseType = cObj.getString("courseType");

					String teachers = "";
					String teacherDegree = "";
					String teacherBrief = "";

					// IDs accumulate in resourceIDs within one call, each as
					// "&searchResourceIDs=<id>", and getDowUrl sends the whole string. Example:
					// IDs 101 then 102 add "&searchResourceIDs=101&searchResourceIDs=102".
					resourceIDs = resourceIDs + "&searchResourceIDs=" + resourceID;

					// image URLs are served from the other host
					photoURL_TJ = photoURL_TJ.replace("http://lectures.example",
							"http://portal.example");
					photoURL_FM = photoURL_FM.replace("http://lectures.example",
							"http://portal.example");

					// With org.json, getString on a JSON null gives the text "null", which these
					// checks turn into an empty string. For example, a teachers value of null
					// leaves all three teacher strings empty.
					if (cObj.getString("teachers").equals("null")) {
						teachers = "";
					} else {
						JSONArray teacherArray = cObj.getJSONArray("teachers");
						// Each non-null teacher value is appended with a trailing tab. For
						// example, teachers A and B give "A\tB\t", and the degree and brief
						// strings follow the same pattern.
						for (int j = 0; j < teacherArray.length(); j++) {

							cObj = (JSONObject) teacherArray.opt(j);
							if (cObj.getString("teacherName").equals("null")) {
								teachers += "";
							} else {
								teachers += cObj.getString("teacherName") + "\t";
							}
							if (cObj.getString("teacherDegree").equals("null")) {
								teacherDegree += "";
							} else {
								teacherDegree += cObj.getString("teacherDegree")
										+ "\t";
							}
							if (cObj.getString("teacherBrief").equals("null")) {
								teacherBrief += "";
							} else {
								teacherBrief += cObj.getString("teacherBrief")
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

					course.setResourceID(resourceID);
					course.setResourceName(resourceName);
					course.setStudyTime(studyTime);
					course.setTeachers(teachers);
					course.setDegree(teacherDegree);
					course.setTeacherBrief(teacherBrief);
					course.setPhotoURL_FM(photoURL_FM);
					course.setPhotoURL_TJ(photoURL_TJ);
					course.setCourseType(courseType);
					// Rows carry the category code passed in, which is the column the handler's
					// filtered query matches.
					course.setResourceCategoryCode(resourceCategoryCode);
					// The array position becomes the sort key for the ordered query in mHandler.
					course.setOrder(i);
					db.createOrUpdate(course);
				}
				return "true";
			} else {
				return "false";
			}

		}

	}

	/**
	 * Browse-mode tiles. getItem and getItemId return placeholders, so the grid is driven only by
	 * position.
	 */
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private List<CourseGBXX> mCourseList = new ArrayList<CourseGBXX>();
		private Context context;
		private int mWidth;
		private int mHeight;
		/**
		 * A separate helper typed for CourseInfo, used only to check whether a course's detail row
		 * is cached.
		 */
		private DbHelper<CourseInfo> db;

		public MyAdapter(Context context, List<CourseGBXX> courseList,
				int width, int height) {
			this.mInflater = LayoutInflater.from(context);
			this.mCourseList = courseList;
			this.context = context;
			this.mWidth = width;
			this.mHeight = height;
			db = new DbHelper<CourseInfo>();
		}

		public int getCount() {
			// The count comes from mCourseList, while getView reads the activity's courseList
			// field. synUI is always passed that same field, so both refer to one list.
			return mCourseList.size();
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Inflated tiles store their ViewHolder as the tag, so recycled views skip the
			// findViewById calls.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.xuanxue_item, null);

				viewHolder = new ViewHolder();

				viewHolder.weikeTitle = (TextView) convertView
						.findViewById(R.id.weikeText);
				viewHolder.weikeImg = (ImageView) convertView
						.findViewById(R.id.itemImage1);
				viewHolder.itemText1 = (TextView) convertView
						.findViewById(R.id.itemText4);
				viewHolder.itemText2 = (TextView) convertView
						.findViewById(R.id.itemText5);
				viewHolder.itemText3 = (TextView) convertView
						.findViewById(R.id.itemText6);
				viewHolder.h_title_icon = (RelativeLayout) convertView
						.findViewById(R.id.h_title_icon);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Tile header height in pixels: 390 when width exceeds 1280, 130 when height is
			// exactly 800, and 185 otherwise.
			if (courseList.size() != 0) {
				if (mWidth > 1280) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, 390);

					viewHolder.h_title_icon.setLayoutParams(params);
				} else {

					if (mHeight == 800) {
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT, 130);

						viewHolder.h_title_icon.setLayoutParams(params);
					} else {
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT, 185);

						viewHolder.h_title_icon.setLayoutParams(params);
					}

				}

				if (courseList.get(position).getStudyTime().equals("null")) {
				}

				viewHolder.weikeTitle.setText(courseList.get(position)
						.getResourceName());
				viewHolder.itemText1.setText("主讲人: "
						+ courseList.get(position).getTeachers());
				viewHolder.itemText2.setText(courseList.get(position)
						.getDegree()
						+ " ");
				viewHolder.itemText3.setVisibility(View.GONE);

				String img = courseList.get(position).getPhotoURL_FM();
				// The cover URL (its host already rewritten in getCourse) is loaded into a 100x100
				// target, with img_error as the fallback image.
				BitmapManager.INSTANCE.loadBitmap(img, viewHolder.weikeImg, 100,
						100, R.drawable.img_error, true);

				// With no userId, the tap either shows the offline toast or opens LoginActivity
				// with Tag "WEIKE". A logged-in user opens WeikeInfoWKActivity when the detail row
				// is cached, or when a network is present. The only remaining case, offline with
				// no cached detail, shows a toast.
				viewHolder.weikeImg.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int net = WebDataUtil
								.getAPNType(context);
						if (userId.trim().length() == 0) {
							if(net == WebDataUtil.NONET){
								Toast.makeText(context, R.string.toast_no_net, Toast.LENGTH_LONG)
								.show();
							}else{
								Intent loginIntent = new Intent();
								loginIntent.setClass(TabXuanXueActivity.this,
										LoginActivity.class);
								loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								loginIntent.putExtra("Tag", "WEIKE");
								startActivity(loginIntent);
								TabXuanXueActivity.this.finish();
							}
						} else {
							CourseInfo courseInfo = new CourseInfo();

							// The new CourseInfo is replaced by the query result; null here means
							// no detail row is stored for this resourceID.
							courseInfo = db
									.query(CourseInfo.class, "resourceId",
											mCourseList.get(position)
													.getResourceID());
							if (courseInfo != null) {
								Intent weikeIntent = new Intent();
								weikeIntent.setClass(context,
										WeikeInfoWKActivity.class);
								weikeIntent
										.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								weikeIntent
										.putExtra(
												"resourceID",
												mCourseList.get(position)
														.getResourceID());
								context.startActivity(weikeIntent);
								editor.putString("Tag", "XUANXUE");
								editor.commit();
								((Activity) context).finish();
							} else {

								if (net == WebDataUtil.NONET) {

									Toast.makeText(
											context,
											"客户端没有课程详情信息,请联网同步课程详细信息!",
											Toast.LENGTH_LONG).show();

								} else {
									Intent weikeIntent = new Intent();
									weikeIntent.setClass(
											TabXuanXueActivity.this,
											WeikeInfoWKActivity.class);
									weikeIntent
											.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									weikeIntent.putExtra("resourceID",
											courseList.get(position).getResourceID());
									startActivity(weikeIntent);
									editor.putString("Tag", "XUANXUE");
									editor.commit();
									TabXuanXueActivity.this.finish();
								}

							}
						}
					}
				});

			}

			return convertView;
		}

		class ViewHolder {
			private TextView weikeTitle;
			private ImageView weikeImg;
			private TextView itemText1;
			private TextView itemText2;
			private TextView itemText3;
			private RelativeLayout h_title_icon;

		}

	}

	/**
	 * Selection-mode tiles. They use the same layout as MyAdapter, plus a layered background on
	 * h_title_icon1 that shows whether each tile is ticked.
	 */
	public class MyAdapter2 extends BaseAdapter {

		private LayoutInflater mInflater;
		private List<CourseGBXX> mCourseList = new ArrayList<CourseGBXX>();
		private Context context;
		private int mWidth;
		private int mHeight;

		public MyAdapter2(Context context, List<CourseGBXX> courseList,
				int width, int height) {
			this.mInflater = LayoutInflater.from(context);
			this.mCourseList = courseList;
			this.context = context;
			this.mWidth = width;
			this.mHeight = height;
			// Each new MyAdapter2 starts with a fresh all-false isChice sized to the list. Every
			// synUI call therefore clears the visual selection state, and resMap with it.
			isChice = new boolean[courseList.size()];
			resMap.clear();
			for (int i = 0; i < courseList.size(); i++) {
				isChice[i] = false;
			}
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

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.xuanxue_item, null);

				viewHolder = new ViewHolder();

				viewHolder.weikeTitle = (TextView) convertView
						.findViewById(R.id.weikeText);
				viewHolder.weikeImg = (ImageView) convertView
						.findViewById(R.id.itemImage1);
				viewHolder.itemText1 = (TextView) convertView
						.findViewById(R.id.itemText4);
				viewHolder.itemText2 = (TextView) convertView
						.findViewById(R.id.itemText5);
				viewHolder.itemText3 = (TextView) convertView
						.findViewById(R.id.itemText6);
				viewHolder.h_title_icon1 = (LinearLayout) convertView
						.findViewById(R.id.h_title_icon1);
				viewHolder.h_title_icon = (RelativeLayout) convertView
						.findViewById(R.id.h_title_icon);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Same height rule as MyAdapter, except that the fallback height is 155 instead of
			// 185.
			if (courseList.size() != 0) {

				if (mWidth > 1280) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, 390);

					viewHolder.h_title_icon.setLayoutParams(params);
				} else {

					if (mHeight == 800) {
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT, 130);

						viewHolder.h_title_icon.setLayoutParams(params);
					} else {
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT, 155);

						viewHolder.h_title_icon.setLayoutParams(params);
					}

				}

				if (courseList.get(position).getStudyTime().equals("null")) {
				}

				viewHolder.weikeTitle.setText(courseList.get(position)
						.getResourceName());
				viewHolder.itemText1.setText("主讲人: "
						+ courseList.get(position).getTeachers());
				viewHolder.itemText2.setText(courseList.get(position)
						.getDegree()
						+ " ");
				viewHolder.itemText3.setVisibility(View.GONE);

				// This calls the private getView(int) overload below, which returns the background
				// layers; it is not the adapter's view method.
				viewHolder.h_title_icon1.setBackgroundDrawable(getView(position));

				String img = courseList.get(position).getPhotoURL_FM();
				BitmapManager.INSTANCE.loadBitmap(img, viewHolder.weikeImg, 100,
						100, R.drawable.img_error, true);

			}

			return convertView;
		}

		class ViewHolder {
			private TextView weikeTitle;
			private ImageView weikeImg;
			private TextView itemText1;
			private TextView itemText2;
			private TextView itemText3;
			private LinearLayout h_title_icon1;
			private RelativeLayout h_title_icon;

		}

		// background layers: base frame, plus the selection overlay when checked
		private LayerDrawable getView(int post) {

			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.pic_hover2);

			Bitmap bitmap2 = null;

			if (isChice[post]) {

				bitmap2 = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.pic_hover1);

			}
			LayerDrawable la;
			if (bitmap2 != null) {
				Drawable[] array = new Drawable[2];
				array[0] = new BitmapDrawable(bitmap);
				array[1] = new BitmapDrawable(bitmap2);
				la = new LayerDrawable(array);
			} else {
				Drawable[] array = new Drawable[1];
				array[0] = new BitmapDrawable(bitmap);
				la = new LayerDrawable(array);
			}

			return la;
		}

		/**
		 * Toggles position post. Deselecting writes null into resMap instead of removing the key,
		 * and onClick skips null values. Selecting shows the course name and stores the course.
		 * For example, tapping one tile twice leaves its key mapped to null and its flag false.
		 */
		public void chiceState(int post, View arg1) {

			if (isChice[post]) {
				resMap.put(courseList.get(post).getResourceID(), null);
				isChice[post] = false;
			} else {
				Toast.makeText(TabXuanXueActivity.this,
						courseList.get(post).getResourceName(),
						Toast.LENGTH_LONG).show();
				resMap.put(courseList.get(post).getResourceID(),
						courseList.get(post));
				isChice[post] = true;
			}

			// arg1 is the tapped tile, whose tag was set to a ViewHolder in getView.
			ViewHolder viewHolder = (ViewHolder) arg1.getTag();
			// The container is resized to 260 px only when width is at most 1280 and height is not
			// 800, the same screens that get the 155 px header.
			if (mWidth <= 1280 && mHeight != 800) {
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.WRAP_CONTENT, 260);

				viewHolder.h_title_icon1.setLayoutParams(params);
			}
			viewHolder.h_title_icon1.setBackgroundDrawable(myAdapter2
					.getView(post));
			// Rebinds the visible tiles, so each one redraws its background from the updated
			// flags.
			notifyDataSetChanged();

		}

	}

}
