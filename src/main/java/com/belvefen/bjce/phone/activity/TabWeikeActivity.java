/*
 * Shows two course grids: mobile courses of type "YD", filtered by a row of category tabs, and
 * micro-courses of type "WK", with two title tabs switching which grid is visible. When online,
 * background threads fetch categories, course pages and micro-course pages through WebDataUtil,
 * store them through DbHelper, and post a message code to mHandler. On the UI thread, mHandler
 * rereads the database and rebinds both KCOrWKListAdapter instances through synUI. When offline,
 * both lists are rebuilt from RecordDownload entries joined to the YdClass and WeiKe tables. The
 * fields kcPageNo, wkPageNo, rowLine, id and resourceCategoryCode hold paging and filter state,
 * which the tab listeners, the pull-to-refresh callbacks and the fetch runnables all share.
 */
package com.belvefen.bjce.phone.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvefen.bjce.phone.R;
import com.belvefen.bjce.phone.adapter.KCOrWKListAdapter;
import com.belvefen.bjce.phone.comm.Constant;
import com.belvefen.bjce.phone.comm.UploadlearningRecord;
import com.belvefen.bjce.phone.db.DbHelper;
import com.belvefen.bjce.phone.db.SQLiteHelperOrm;
import com.belvefen.bjce.phone.po.Course;
import com.belvefen.bjce.phone.po.CourseInfo;
import com.belvefen.bjce.phone.po.CourseType;
import com.belvefen.bjce.phone.po.RecordCourse;
import com.belvefen.bjce.phone.po.RecordDownload;
import com.belvefen.bjce.phone.po.RecordReturn;
import com.belvefen.bjce.phone.po.WeiKe;
import com.belvefen.bjce.phone.po.YdClass;
import com.belvefen.bjce.phone.util.ActivityUtils;
import com.belvefen.bjce.phone.util.BitmapManager;
import com.belvefen.bjce.phone.util.DensityUtil;
import com.belvefen.bjce.phone.util.WebDataUtil;
import com.belvefen.bjce.phone.widget.PullToRefreshView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the title tabs, the search bar and the no-content
 * view. It is also the header and footer refresh listener for both PullToRefreshView frames, which
 * the callbacks tell apart by view id.
 */
@SuppressLint({ "HandlerLeak", "ResourceAsColor" })  
public class TabWeikeActivity extends Activity implements OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	// Static, so it outlives a single instance. onCreate sets it to true and onStart sets it to
	// false at its end. The reload in onStart is therefore skipped on the first start, since
	// onCreate already loads, and runs on every later return to this screen.
	private static boolean isFirstRun = true;
	// Container of the YD course grid; frame1 below wraps the micro-course grid. The handler
	// completes their header and footer indicators separately.
	private PullToRefreshView frame;
	private PullToRefreshView frame1;
	private HorizontalScrollView sv_radio_group;

	// One shared progress dialog. Each load replaces it with a new shown dialog, and every handler
	// case dismisses whichever dialog is current, so two parallel loads close it on the first
	// reply.
	private ProgressDialog pd;
	private TextView tv_login_name;
	// Raw category response from getCourseType; C_content below holds the raw course-code response
	// from getCourseCode.
	private String CT_content = "";
	private String C_content = "";
	private CourseType courseType;
	// Top-level categories. A category tab's view id is its index in this list, which the tab
	// click listener uses to look up the code and id.
	private List<CourseType> ourseTypeList;
	// Subcategories whose resourceTotal equals the current id. Linear_two's click listener indexes
	// this list by view id.
	private List<CourseType> ourseTypeList_two;
	// Backs the YD grid. It is replaced by new list objects in several places, and synUI must run
	// afterwards so the adapter sees the new object.
	private List<Course> courseList;
	// Backs the micro-course grid. It is replaced by getWeikeCourse and by the LOAD_WEIKE_SUCCEED
	// handler case.
	private List<Course> weikeList;
	private RadioGroup group;
	private RadioButton radio;
	private Course course;
	private YdClass yd;
	// Either "YD" or "WK", following the selected title tab. It is passed to the search screen as
	// an extra.
	private String YDforWK = "";
	private JSONArray array;
	private JSONObject cObj;
	private LinearLayout linear, two_linear;
	private RelativeLayout rl_search;
	private int width;
	private int height;
	private boolean[] isChice;

	private Map<String, Course> resMap;
	private List<TextView> listText, listText_two;
	private List<LinearLayout> listLinear;
	// Current category filter. The empty string means all categories. It is used as a SQL LIKE
	// prefix for local queries and is sent to the server by getCourseCode.
	private String resourceCategoryCode;
	// Query-string fragment built by appending "&searchResourceIDs=" plus an id for each parsed
	// course. getDowUrl sends it to request media URLs.
	private String resourceIDs;
	private DbHelper db;
	// Raw readable database used for direct cursor queries, alongside the DbHelper wrapper in db.
	private SQLiteDatabase sqlDB;
	// Shared cursor field used by the offline category filter. It is closed after each
	// per-resource query and again before the result message is sent.
	private Cursor cursor;

	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private String loginId;
	private String userId;
	private String userName;
	// Category id used as the parent in getCourseType and as the resourceTotal filter for
	// subcategories. Tab clicks overwrite it with the chosen category's id.
	private String id = "10841";
	// Page size sent to the server. Every assignment in this class sets it to "16". getCourse tags
	// courses "ZX" when it equals "16", and the LOAD_COURSE_SUCCEED case branches on it.
	private String rowLine = "16";
	// YD page number, kept as a string. Footer refresh increments it, and header refresh and tab
	// clicks reset it to "1". Page "1" makes getCourseCode delete the stored YD courses before
	// saving the new page.
	private String kcPageNo = "1";
	// Micro-course page number, raised by footer refresh on frame1 and reset to "1" by its header
	// refresh.
	private String wkPageNo = "1";
	private TextView tv_wk_kj, tv_yd_kj;
	private TextView ll_no_content; // 暂时无课程字样
	private GridView gridview, gridview1 = null;
	private KCOrWKListAdapter kcListAdapter;
	private KCOrWKListAdapter wkListAdapter;

	// Message codes handled by mHandler, together with the literal codes 123 and 456 sent by the
	// offline filter and the upload codes from UploadlearningRecord. Note that 0x011 is
	// hexadecimal, that is 17, so it does not collide with 123.
	private static final int LOAD_SERVER_ERROR = 0x004;
	private static final int LOGD_SERVER_BULL = 0x003;
	private static final int LOAD_COURSE_TYPE_SUCCEED = 0x001;
	private static final int LOAD_WEIKE_SUCCEED = 0x008;
	private static final int LOAD_COURSE_TYPE_SUCCEED_TWO = 0x005;
	private static final int LOAD_COURSE_SUCCEED = 0x002;
	private static final int LOAD_COURSECODE_SUCCEED = 0x011;

	// Time of the last back press in milliseconds. A second press within waitTime (2000 ms) exits
	// the app.
	private long touchTime = 0;
	private long waitTime = 2000;
	private boolean btn_xiazai_state = false;
	private ImageButton btn_xiazai;
	private ImageButton btn_quxiao;
	
	// Runs on every start of the activity. Only when a network is present does it either upload
	// saved learning records or reload both lists from the server.
	@Override
	protected void onStart() {
		if (WebDataUtil.getAPNType(this) != WebDataUtil.NONET) {
			List<RecordReturn> rrlist = new ArrayList<RecordReturn>();
			rrlist = db.queryForAll(RecordReturn.class);
			// Saved return records are uploaded only when the user comes back with
			// ActivityUtils.isFromWKInfo set. The handler's success and error cases clear that flag and
			// then do the same reload as the else branch.
			if (rrlist.size() > 0 && ActivityUtils.isFromWKInfo) {
				// The dialog can be cancelled with the back key (cancelable is true) but not by
				// touching outside it.
				pd = ProgressDialog.show(TabWeikeActivity.this, "上传学习记录",
						"正在上传学习记录数据到服务端, 请稍等...", true, true);
				pd.setCanceledOnTouchOutside(false);
				// The uploader is given mHandler, and the handler has cases for its success and
				// error codes. The upload runs on its own thread.
				UploadlearningRecord ulr= new UploadlearningRecord(mHandler);
				new Thread(ulr.runnableRecordCourse).start();
			} else {
				// The first start after onCreate is skipped, because onCreate has already started
				// the initial load.
				if (!isFirstRun) {
					pd = ProgressDialog.show(this, "加载课程列表", "正在读取服务端课程列表数据, 请稍等...", true, true);
					pd.setCanceledOnTouchOutside(false);
					// Both lists are fetched on parallel threads. Each posts its own message, and
					// the first one handled dismisses the shared dialog.
					new Thread(courseCodeRun).start();
					new Thread(weikeRun).start();
				}
			}
		}
		// Cleared whether or not a network was found, so only the first start after onCreate is
		// treated as first.
		isFirstRun = false;
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		// Layout must be set before UiInit looks up views.
		setContentView(R.layout.activity_tab_weike_hengban);
		// Clears the return flag so a fresh creation does not trigger an upload in onStart.
		ActivityUtils.isFromWKInfo = false;
		isFirstRun = true;
		// UiInit creates the lists, the database helpers and the preferences that the rest of
		// onCreate reads, so it has to come first.
		UiInit();
		titleColor();
		// titleColor resets both tabs, then the YD tab gets kck_false. onClick uses the same
		// pairing when the YD tab is chosen.
		tv_yd_kj.setBackgroundResource(R.drawable.kck_false);
		YDforWK = "YD";
		// User values come from the "userInfo" preferences. An empty userId later makes a grid
		// item's click go to the login screen.
		userName = sp.getString("userName", "");
		userId = sp.getString("userId", "");
		loginId = sp.getString("loginId", "");
		if (userName.trim().length() == 0) {
			tv_login_name.setText("未登录");
		} else {
			tv_login_name.setText("欢迎您，" + userName + " 学员");
		}
		// Both adapters start with the empty lists from UiInit. Lists loaded later are handed over
		// through setmCourseList in synUI.
		kcListAdapter = new KCOrWKListAdapter(this,
				courseList,userId);
		gridview.setAdapter(kcListAdapter);
		wkListAdapter = new KCOrWKListAdapter(this,
				weikeList,userId);
		gridview1.setAdapter(wkListAdapter);
		// 如果是不能上网，就先取SQLite，文字是有的，图片有本地缓存，大部分能显示就显示就ok
		if (WebDataUtil.getAPNType(this) == WebDataUtil.NONET) {
			// Offline: both lists are rebuilt only from items recorded as downloaded.
			weikeList.clear();
			courseList.clear();
			//--------离线课程
			int i;
			// Selects RecordDownload rows with DownState "0" and DownCourse "WK". Each is looked
			// up in the WeiKe table by resourceID and copied field by field into a Course. A
			// record with no matching WeiKe row is skipped.
			Map<String, String> map =new HashMap<String, String>();
			map.put("DownState", "0");
			map.put("DownCourse", "WK");
			List<RecordDownload> rd =new ArrayList<RecordDownload>();
			rd=db.queryForAll(RecordDownload.class,map);
			if(rd!=null &&rd.size()>0){
				for (i = 0; i < rd.size(); i++) {
					WeiKe c=new WeiKe();
					c=(WeiKe) db.query(WeiKe.class, "resourceID", rd.get(i).getResourceID());
					if(c!=null){
						Course course = new Course();
						course.setResourceID(c.getResourceID());
						course.setResourceName(c.getResourceName());
						course.setPhotoURL_FM(c.getPhotoURL_FM());
						course.setPhotoURL_TJ(c.getPhotoURL_TJ());
						course.setPhotoURL_SD(c.getPhotoURL_SD());
						course.setTeachers(c.getTeachers());
						course.setStudyTime(c.getStudyTime());
						course.setCourseType(c.getCourseType());
						course.setResourceCategoryCode(c.getResourceCategoryCode());
						course.setType(c.getType());
						course.setDegree(c.getDegree());
						course.setTeacherBrief(c.getTeacherBrief());
						course.setVideo_URL(c.getVideo_URL());
						course.setAudio_URL(c.getAudio_URL());
						course.setOrder(c.getOrder());
						course.setCourseId(c.getCourseId());
						course.setCourseResourceType(c.getCourseResourceType());
						course.setCoursePassState(c.getCoursePassState());
						weikeList.add(course);
					}
				}
			}
			
			courseList.clear();
			
			// Same join for YD downloads, using the YdClass table, to fill courseList.
			Map<String, String> mapC =new HashMap<String, String>();
			mapC.put("DownState", "0");
			mapC.put("DownCourse", "YD");
			List<RecordDownload> rdC=new ArrayList<RecordDownload>();
			rdC=db.queryForAll(RecordDownload.class,mapC);	
			if(rdC!=null &&rdC.size()>0){
				for (i = 0; i < rdC.size(); i++) {
					YdClass yd=new YdClass();
					yd=(YdClass) db.query(YdClass.class, "resourceID", rdC.get(i).getResourceID());
					if(yd!=null){
						Course course = new Course();
						course.setResourceID(yd.getResourceID());
						course.setResourceName(yd.getResourceName());
						course.setPhotoURL_FM(yd.getPhotoURL_FM());
						course.setPhotoURL_TJ(yd.getPhotoURL_TJ());
						course.setPhotoURL_SD(yd.getPhotoURL_SD());
						course.setTeachers(yd.getTeachers());
						course.setStudyTime(yd.getStudyTime());
						course.setCourseType(yd.getCourseType());
						course.setResourceCategoryCode(yd.getResourceCategoryCode());
						course.setType(yd.getType());
						course.setDegree(yd.getDegree());
						course.setTeacherBrief(yd.getTeacherBrief());
						course.setVideo_URL(yd.getVideo_URL());
						course.setAudio_URL(yd.getAudio_URL());
						course.setOrder(yd.getOrder());
						course.setCourseId(yd.getCourseId());
						course.setCourseResourceType(yd.getCourseResourceType());
						course.setCoursePassState(yd.getCoursePassState());
						courseList.add(course);
					}
				}
			
			}
			
			// Stored top-level categories are those whose resourceTotal equals the fixed parent
			// value. The tab strip is built only when at least one is stored.
			ourseTypeList = new ArrayList<CourseType>();
			ourseTypeList = db.queryForAll(CourseType.class, "resourceTotal",
					"10841");
			if (ourseTypeList.size() > 0) {
				courseTypeInit(ourseTypeList);
			}
			// Binds both offline lists to the grids before the no-network toast.
			synUI();
			Toast.makeText(this, R.string.toast_no_net, Toast.LENGTH_LONG)
					.show();
		} else {
			// Process-wide first-boot flag. Flipping it to "2" means later creations in the same
			// process skip this branch. courseTypeRun saves the categories, and its handler case
			// then builds the tabs and starts both list fetches.
			if (Constant.YDKCFIRSTBOOT.equals("1")) {
				Constant.YDKCFIRSTBOOT = "2";
				// 新手首次登录
				pd = ProgressDialog.show(this, "加载课程分类",
						"正在读取服务端课程类型数据, 请稍等...", true, true);
				pd.setCanceledOnTouchOutside(false);
				new Thread(courseTypeRun).start();
			} else {
				// Micro-courses come from the database, and the server is asked only when none are
				// stored.
				weikeList = db.queryForAll(Course.class,"type","WK");
				if(weikeList.size()==0){
					new Thread(weikeRun).start();
				}
				ourseTypeList = db.queryForAll(CourseType.class,
						"resourceTotal", "10841");
				// If categories are stored, the tabs and the YD list are built from the database
				// without a request. Otherwise the categories are fetched first.
				if (ourseTypeList.size() > 0) {
					courseTypeInit(ourseTypeList);
					courseListInit();
				} else {
					pd = ProgressDialog.show(this, "加载课程分类",
							"正在读取服务端课程类型数据, 请稍等...", true, true);
					pd.setCanceledOnTouchOutside(false);
					new Thread(courseTypeRun).start();
				}
			}
		}
	}

	// Builds the top category strip inside linear. The strip has an "all" tab plus one tab per
	// category, except the category with the excluded name. Each tab is a TextView above a 2dp
	// underline view in a vertical LinearLayout. The anonymous listener attached later in this
	// method replaces the activity as the tab's click listener. It recolours the tabs and reloads
	// courseList for the chosen category, from the server when online and from downloads when
	// offline.
	private void courseTypeInit(List<CourseType> ourseTypeList) {
		LinearLayout ll;
		// 内边距 和 外边距
		int liftOrRight = DensityUtil.dip2px(getApplicationContext(), 10);
		int topOrBom = DensityUtil.dip2px(getApplicationContext(), 5);
		listText = new ArrayList<TextView>();
		listText_two = new ArrayList<TextView>();
		listLinear = new ArrayList<LinearLayout>();
		// Underline params: full width and 2dp tall, shared by every underline view.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				DensityUtil.dip2px(getApplicationContext(), 2));
		final TextView text = new TextView(getApplicationContext());
		final TextView text_view = new TextView(getApplicationContext());
		// 添加一个全部字样
		text.setText("全部");
		text.setPadding(liftOrRight, topOrBom, liftOrRight, topOrBom);
		text.setTextSize(17);
		text.setGravity(Gravity.CENTER);
		text.setTextColor(Color.RED);
		// Id 99 marks the "all" tab. Category tabs use their list index, so the two stay distinct
		// as long as there are fewer than 100 categories.
		text.setId(99);
		text.setOnClickListener(this);

		text_view.setLayoutParams(lp);
		text_view.setBackgroundResource(R.drawable.pager_true);

		ll = new LinearLayout(getApplicationContext());
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.addView(text);
		ll.addView(text_view);
		listLinear.add(ll);// 添加到全部当中。

		listText.add(text);
		listText_two.add(text_view);
		// The strip starts with "all" selected, which means an empty filter.
		resourceCategoryCode = "";
		// 动态生成textview和条数一样
		for (int i = 0; i < ourseTypeList.size(); i++) {
			TextView text1 = new TextView(getApplicationContext());
			final TextView text_view1 = new TextView(getApplicationContext());
			// A skipped category still uses up its index, so tab ids stay equal to positions in
			// ourseTypeList. For example, if entry 1 is skipped, the next tab keeps id 2, and the
			// click lookup by id still finds the right entry.
			if (!ourseTypeList.get(i).getResourceCategoryName()
					.equals("网上专题班课程")) {
				text1.setText(ourseTypeList.get(i).getResourceCategoryName());
				text1.setPadding(liftOrRight, topOrBom, liftOrRight, topOrBom);
				text1.setTextSize(17);
				text1.setGravity(Gravity.CENTER);
				text1.setId(i);
				text1.setTextColor(Color.BLACK);
				text1.setOnClickListener(this);

				text_view1.setLayoutParams(lp);
				text_view1.setBackgroundResource(R.drawable.pager_false);

				ll = new LinearLayout(getApplicationContext());
				ll.setOrientation(LinearLayout.VERTICAL);
				ll.addView(text1);
				ll.addView(text_view1);
				listLinear.add(ll);// 添加到列表当中。

				listText.add(text1);
				listText_two.add(text_view1);
			}
		}

		// listLinear, listText and listText_two are filled in the same order, so index i refers to
		// one tab's wrapper, label and underline.
		for (int i = 0; i < listText.size(); i++) {
			linear.addView(listLinear.get(i));// 先添加到linear
			final TextView textview = listText.get(i);
			final TextView textview_two = listText_two.get(i);
			textview.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 第一步：首先去掉linear中的所有控件
					two_linear.removeAllViews();
					// 第二步：去掉listtext里面的控件的颜色
					int j;
					for (j = 0; j < listText.size(); j++) {
						listText.get(j).setTextColor(Color.BLACK);// 遍历取消所有颜色；
						listText_two.get(j).setBackgroundResource(
								R.drawable.pager_false);// 遍历取消所有颜色；
						System.out.println("id:" + j);
					}
					// 第三步：添加现在选中的颜色；
					textview_two.setBackgroundResource(R.drawable.pager_true);
					textview.setTextColor(Color.RED);// 设置颜色
					// The dialog is shown only when online. The offline path sends message 123 or
					// 456, and the handler dismisses pd for those as well.
					if (WebDataUtil.getAPNType(getApplicationContext()) != WebDataUtil.NONET) {
						pd = ProgressDialog.show(TabWeikeActivity.this,
								"加载课程列表", "正在读取服务端课程类型数据, 请稍等...", true, true);
						pd.setCanceledOnTouchOutside(false);
					}
					// "All" tab: clear the filter and restart paging, so a server load replaces
					// the stored YD courses.
					if (v.getId() == 99) {
						resourceCategoryCode = "";
						 kcPageNo = "1";
						 rowLine = "16";
						
						// Offline: rebuild courseList from every downloaded YD item, with no
						// category filter.
						if(WebDataUtil.getAPNType(getApplicationContext())== WebDataUtil.NONET){
							courseList.clear();
							int i;
							Map<String, String> mapC =new HashMap<String, String>();
							mapC.put("DownState", "0");
							mapC.put("DownCourse", "YD");
							List<RecordDownload> rdC=new ArrayList<RecordDownload>();
							rdC=db.queryForAll(RecordDownload.class,mapC);	
							if(rdC!=null &&rdC.size()>0){
								for (i = 0; i < rdC.size(); i++) {
									YdClass yd=new YdClass();
									yd=(YdClass) db.query(YdClass.class, "resourceID", rdC.get(i).getResourceID());
									if(yd!=null){
										Course course = new Course();
										course.setResourceID(yd.getResourceID());
										course.setResourceName(yd.getResourceName());
										course.setPhotoURL_FM(yd.getPhotoURL_FM());
										course.setPhotoURL_TJ(yd.getPhotoURL_TJ());
										course.setPhotoURL_SD(yd.getPhotoURL_SD());
										course.setTeachers(yd.getTeachers());
										course.setStudyTime(yd.getStudyTime());
										course.setCourseType(yd.getCourseType());
										course.setResourceCategoryCode(yd.getResourceCategoryCode());
										course.setType(yd.getType());
										course.setDegree(yd.getDegree());
										course.setTeacherBrief(yd.getTeacherBrief());
										course.setVideo_URL(yd.getVideo_URL());
										course.setAudio_URL(yd.getAudio_URL());
										course.setOrder(yd.getOrder());
										course.setCourseId(yd.getCourseId());
										course.setCourseResourceType(yd.getCourseResourceType());
										course.setCoursePassState(yd.getCoursePassState());
										courseList.add(course);
									}
								}
								
							}
								// A non-empty result is sent as 123, which hides the no-content
								// view and rebinds the adapters. An empty result is sent as 456,
								// which shows that view and rebinds the adapters.
								Message msg = new Message();
			                    // The cursor field may still hold a cursor from an earlier
			                    // category query. It is closed here before the result is reported.
			                    if (cursor != null) {
			                    	cursor.close();
			                    }
			                    if(courseList!=null && courseList.size()>0){
			                    	msg.what = 123;
			                    }else{
			                    	msg.what = 456;
			                    }
			                    mHandler.sendMessage(msg);
						}else{
							new Thread(courseCodeRun).start();
						}
					} else {
						// A category tab's id is its index in ourseTypeList, which gives the
						// filter code and the parent id for later subcategory lookups.
						resourceCategoryCode = ourseTypeList.get(v.getId())
								.getResourceCategoryCode();
						id = ourseTypeList.get(v.getId()).getResourceCategoryID();
						 kcPageNo = "1";
						 rowLine = "16";
						 
						 // 使用数据库查询
						 if(WebDataUtil.getAPNType(getApplicationContext())== WebDataUtil.NONET){
							 //如果无网
							 courseList.clear();
							 int i;
							 Map<String, String> mapC =new HashMap<String, String>();
								mapC.put("DownState", "0");
								mapC.put("DownCourse", "YD");
								List<RecordDownload> rdC=new ArrayList<RecordDownload>();
								// Offline, the category filter only looks at downloaded YD items.
								rdC=db.queryForAll(RecordDownload.class,mapC);
								if(rdC!=null &&rdC.size()>0){
									for(i = 0; i < rdC.size(); i++) {	
								// Matches one downloaded resource at a time: the category code as
								// a prefix, type 'YD', and the exact resourceID. With the code
								// "01", for example, rows coded "01" and "0102" match but "02"
								// does not.
								cursor = sqlDB.query("YdClass", null, "resourceCategoryCode like ?   and type='YD' and resourceID= ?",
										new String[] { resourceCategoryCode + "%",
												String.valueOf(rdC.get(i).getResourceID()) }, null, null,
										null);
								if (cursor != null) {
									while (cursor.moveToNext()) {
										Course course = new Course();
										course.setResourceID(cursor.getString(cursor
												.getColumnIndex("resourceID")));
										course.setResourceName(cursor.getString(cursor
												.getColumnIndex("resourceName")));
										course.setPhotoURL_FM(cursor.getString(cursor
												.getColumnIndex("photoURL_FM")));
										course.setPhotoURL_TJ(cursor.getString(cursor
												.getColumnIndex("photoURL_TJ")));
										course.setPhotoURL_SD(cursor.getString(cursor
												.getColumnIndex("photoURL_SD")));
										course.setTeachers(cursor.getString(cursor
												.getColumnIndex("teachers")));
										course.setStudyTime(cursor.getString(cursor
												.getColumnIndex("studyTime")));
										course.setCourseType(cursor.getString(cursor
												.getColumnIndex("courseType")));
										course.setResourceCategoryCode(cursor
												.getString(cursor
														.getColumnIndex("resourceCategoryCode")));
										course.setType(cursor.getString(cursor
												.getColumnIndex("type")));
										course.setDegree(cursor.getString(cursor
												.getColumnIndex("degree")));
										course.setTeacherBrief(cursor.getString(cursor
												.getColumnIndex("teacherBrief")));
										course.setVideo_URL(cursor.getString(cursor
												.getColumnIndex("video_URL")));
										course.setAudio_URL(cursor.getString(cursor
												.getColumnIndex("audio_URL")));
										course.setOrder(cursor.getInt(cursor
												.getColumnIndex("order")));
										course.setCourseId(cursor.getString(cursor
												.getColumnIndex("courseId")));
										course.setCourseResourceType(cursor.getString(cursor
												.getColumnIndex("courseResourceType")));
										course.setCoursePassState(cursor.getString(cursor
												.getColumnIndex("coursePassState")));
										courseList.add(course);
									}
									// Each per-resource cursor is closed after it has been read,
									// before the next query reuses the field.
									cursor.close();
								 }
					           }
							}
							Message msg = new Message();
		                    if (cursor != null) {
		                    	cursor.close();
		                    }
		                    if(courseList!=null && courseList.size()>0){
		                    	msg.what = 123;
		                    }else{
		                    	msg.what = 456;
		                    }
		                    mHandler.sendMessage(msg);
						}else{
							// Online: courseCodeRun fetches page "1" of the chosen category, and
							// its handler case shows the filtered rows from the database.
							new Thread(courseCodeRun).start();
						}
					}
				}

			});
		}

	}

	// Shows the subcategory row for the current id. It builds the row from stored CourseType rows
	// whose resourceTotal equals id. When online and none are stored, it fetches them with
	// courseTypeRun_two, whose handler case rebuilds the row. When offline and none are stored,
	// the row stays hidden.
	public void listText() {
		two_linear.setVisibility(View.GONE);
		if (WebDataUtil.getAPNType(getApplicationContext()) == WebDataUtil.NONET) {
			// 没有网络，读取本地数据库
			ourseTypeList_two = db.queryForAll(CourseType.class,
					"resourceTotal", id);
			if (ourseTypeList_two.size() > 0) {
				Linear_two(ourseTypeList_two);
			}
		} else {
			// 看数据库有没有此课程类型，没有则从服务端读取。
			ourseTypeList_two = db.queryForAll(CourseType.class,
					"resourceTotal", id);
			if (ourseTypeList_two.size() > 0) {
				Linear_two(ourseTypeList_two);
			} else {
				pd = ProgressDialog.show(this, "加载课程分类",
						"正在读取服务端课程类型数据, 请稍等...", true, true);
				pd.setCanceledOnTouchOutside(false);
				new Thread(courseTypeRun_two).start();
			}
		}
	}

	// Builds one large TextView per subcategory in two_linear. A click highlights that view, takes
	// the code and id from ourseTypeList_two by view id, and filters courseList from the database
	// through courseListInit without a request. It reassigns listText_two, the same field
	// courseTypeInit fills with underline views.
	public void Linear_two(List<CourseType> list) {
		listText_two = new ArrayList<TextView>();
		int liftOrRight = DensityUtil.dip2px(getApplicationContext(), 20);
		int topOrBom = DensityUtil.dip2px(getApplicationContext(), 5);
		for (int i = 0; i < list.size(); i++) {
			final TextView text1 = new TextView(getApplicationContext());
			text1.setText(list.get(i).getResourceCategoryName());
			text1.setPadding(liftOrRight, topOrBom, liftOrRight, topOrBom);
			text1.setTextSize(24);
			text1.setGravity(Gravity.CENTER);
			text1.setId(i);
			text1.setTextColor(Color.BLACK);
			text1.setOnClickListener(this);
			listText_two.add(text1);
			two_linear.addView(text1);
			// Set inside the loop, so the row becomes visible only when the list has at least one
			// entry.
			two_linear.setVisibility(View.VISIBLE);

			final TextView textview = listText_two.get(i);
			textview.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					//第一步：取消所有颜色
					int j;
					for (j = 0; j < listText_two.size(); j++) {
						listText_two.get(j).setTextColor(Color.BLACK);// 遍历取消所有颜色；
					}
					//第二步：设置选中颜色
					textview.setTextColor(Color.RED);// 设置颜色
			
					//第三步：查询此课程类型下课程列表
					resourceCategoryCode = ourseTypeList_two.get(v.getId()).getResourceCategoryCode();
					// Updating id means a later listText call loads the children of this
					// subcategory.
					id=ourseTypeList_two.get(v.getId()).getResourceCategoryID();
					courseListInit();//读取数据库课程列表。
				}
			});
		}
	}
	
	// Dismisses the dialog and replaces courseList with stored YD courses whose category code
	// starts with resourceCategoryCode. An empty filter gives the pattern "%", which matches every
	// row. Whatever courseList held before is discarded. The no-content view is shown only for an
	// empty result, then both grids are rebound.
	private void courseListInit(){
		if (pd != null) {
			pd.dismiss();
		}
		courseList = new ArrayList<Course>();
		courseList = getListRecors("resourceCategoryCode like ? and type = 'YD' ",
				new String[] { resourceCategoryCode + "%" });
		if (courseList == null || courseList.size() == 0) {
			ll_no_content.setVisibility(View.VISIBLE);
		} else {
			ll_no_content.setVisibility(View.GONE);
		}
		synUI();
	}

	/**
	 * 初始化控件
	 */
	private void UiInit() {
		tv_login_name = (TextView) findViewById(R.id.tv_login_name);
		gridview = (GridView) findViewById(R.id.GridView);//课程
		gridview1 = (GridView) findViewById(R.id.GridView1);//微课
		// Lists are created here, before the adapters are built in onCreate, so the adapters never
		// receive null.
		courseList = new ArrayList<Course>();

		ll_no_content = (TextView) findViewById(R.id.ll_no_content);
		tv_yd_kj = (TextView) findViewById(R.id.tv_index_title);
		tv_wk_kj = (TextView) findViewById(R.id.tv_index_title_weike);
		ll_no_content.setOnClickListener(this);
		tv_yd_kj.setOnClickListener(this);
		tv_wk_kj.setOnClickListener(this);

		weikeList = new ArrayList<Course>();
		group = (RadioGroup) findViewById(R.id.course_list_tab);
		linear = (LinearLayout) findViewById(R.id.linearlayout);
		two_linear = (LinearLayout) findViewById(R.id.linearlayout_two);

		// Screen size in pixels, read once from the default display.
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();

		frame = (PullToRefreshView) findViewById(R.id.tabcontent);
		frame1 = (PullToRefreshView) findViewById(R.id.tabcontent1);
		// Both frames report to this activity. The refresh callbacks tell them apart by view id.
		frame.setOnHeaderRefreshListener(this);
		frame.setOnFooterRefreshListener(this);
		frame1.setOnHeaderRefreshListener(this);
		frame1.setOnFooterRefreshListener(this);

		rl_search = (RelativeLayout) findViewById(R.id.rl_search);
		rl_search.setOnClickListener(this);
		resMap = new HashMap<String, Course>();
		// Raw readable database for cursor queries, plus the DbHelper wrapper used for ORM-style
		// reads and writes.
		sqlDB = new SQLiteHelperOrm(this).getReadableDatabase();
		db = new DbHelper<Course>();
		// pd starts as an unshown dialog, so the first dismiss calls act on an existing object.
		pd = new ProgressDialog(this);
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	// Resets both title tabs to their _true drawables. Each caller then switches the chosen tab to
	// its _false drawable.
	private void titleColor() {
		tv_wk_kj.setBackgroundResource(R.drawable.wkc_true);
		tv_yd_kj.setBackgroundResource(R.drawable.kck_true);
	}

	// Created as a field initializer while the activity is constructed on the UI thread, so its
	// messages are handled there. That lets every case touch views and the adapters. Background
	// runnables only post codes, and each case rereads the database itself.
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (pd != null)
				pd.dismiss();
			switch (msg.what) {
			// Subcategories have been saved. It rereads those under id and builds the row when any
			// exist.
			case LOAD_COURSE_TYPE_SUCCEED_TWO:
				if (pd != null)
					pd.dismiss();
				ourseTypeList_two = db.queryForAll(CourseType.class,"resourceTotal", id);
				if (ourseTypeList_two.size() > 0) {
					Linear_two(ourseTypeList_two);
				}
				break;
			// Request failed or the response failed to parse. It shows a toast and stops all four
			// refresh indicators, since it cannot know which frame started the load.
			case LOAD_SERVER_ERROR:
				if (pd != null)
					pd.dismiss();
				Toast.makeText(TabWeikeActivity.this, "服务器无响应",
						Toast.LENGTH_LONG).show();
				frame.onHeaderRefreshComplete();
				frame.onFooterRefreshComplete();
				frame1.onHeaderRefreshComplete();
				frame1.onFooterRefreshComplete();
				break;
			// The server replied without success, or with an empty page. It falls back to stored
			// rows for the current filter and stops only the YD frame's indicators.
			case LOGD_SERVER_BULL:
				if (pd != null)
					pd.dismiss();
				courseListInit();
				frame.onHeaderRefreshComplete();
				frame.onFooterRefreshComplete();
				Toast.makeText(TabWeikeActivity.this, "服务端没有数据",
						Toast.LENGTH_SHORT).show();
				break;
			// Categories have been saved. It builds the tabs first, then fetches the course list
			// and the micro-course list in parallel under a new dialog.
			case LOAD_COURSE_TYPE_SUCCEED:
				if (pd != null)
					pd.dismiss();
				ourseTypeList = new ArrayList<CourseType>();
				ourseTypeList = db.queryForAll(CourseType.class,
						"resourceTotal", "10841");
				courseTypeInit(ourseTypeList);//先加载课程分类
				pd = ProgressDialog.show(TabWeikeActivity.this, "加载课程列表 ",
				"正在读取服务端课程类型数据, 请稍等...", true, true);//加载课程分类后，再转圈加载课程列表
				pd.setCanceledOnTouchOutside(false);
				new Thread(courseCodeRun).start();//加载课程列表。
				new Thread(weikeRun).start();//加载微课信息。
				break;
			// The course page is stored. The rows printed here are only logged, because
			// courseListInit rereads the database with the current filter.
			case LOAD_COURSECODE_SUCCEED: // 得到的是课程代码，用代码换取信息
				if (pd != null)
					pd.dismiss();
				
				courseList = new ArrayList<Course>();
				courseList = db.queryForAll(Course.class, "type", "YD");
				System.out.println("所有课程Code--uri："+courseList.size());
				for(int i=0;i<courseList.size();i++){
					System.out.println("课程详情--uri:"+courseList.get(i).getResourceID()+","+courseList.get(i).getResourceCategoryCode());
				}
				courseListInit();//根据课程代码，查找所有课程列表。
			    frame.onHeaderRefreshComplete();
			    frame.onFooterRefreshComplete();
				break;
			// Sent by courseRun. When getCourse filled courseList, courseListInit rereads it from
			// the database. Otherwise a fallback list is loaded, but courseListInit then replaces
			// it with its own filtered query.
			case LOAD_COURSE_SUCCEED:
				if (pd != null)
					pd.dismiss();
				//courselist不为空，将所有数据都填充进去
				//用于上拉加载之后，填充数据
				if (courseList != null && courseList.size() > 0) {
					courseListInit();
				} else {	
					courseList = new ArrayList<Course>();
					System.out.println("所有课程-uri:"+db.queryForAll(Course.class).size());
					if(rowLine.equals("16")){
						courseList = db.queryForAll(Course.class, "type", "ZX");
						System.out.println("最新课程列表数量--uri:"+courseList.size());
					}else{
						 courseList = db.queryForAllOrderby( Course.class, "resourceCategoryCode", resourceCategoryCode,"order",true);
					}
					courseListInit();
				}
				break;
			// Micro-courses have been stored. It rereads every WK row, rebinds, and stops frame1's
			// indicators.
			case LOAD_WEIKE_SUCCEED:
				weikeList = db.queryForAll(Course.class,"type","WK");
				synUI();
				frame1.onHeaderRefreshComplete();
				frame1.onFooterRefreshComplete();
				break;
			// Codes 123 and 456 come from the offline category filter, which has already filled
			// courseList. Only the no-content view differs between them.
			case 123:
				ll_no_content.setVisibility(View.GONE);
				synUI();
				break;

			case 456:
				ll_no_content.setVisibility(View.VISIBLE);
				synUI();
				break;
			// Reached by code 0, which a runnable sends when the state string is not one of the
			// known values.
			default:
				if (pd != null)
					pd.dismiss();
				break;
			
			// Success and error are handled identically: the return flag is cleared and both lists are
			// reloaded when online, or a no-network toast is shown.
			case UploadlearningRecord.UPLOAD_LEARNING_RECORD_SUCCESS:
				ActivityUtils.isFromWKInfo = false;
				if (pd != null)
					pd.dismiss();
				System.out.println("66666666666==================");
				 if (WebDataUtil.getAPNType(TabWeikeActivity.this)!= WebDataUtil.NONET) {
					 pd = ProgressDialog.show(TabWeikeActivity.this,
							"加载课程列表", "正在读取服务端课程列表数据, 请稍等...",true, true);
					 pd.setCanceledOnTouchOutside(false);
					 new Thread(courseCodeRun).start();
					 new Thread(weikeRun).start();
				} else {
					Toast.makeText(TabWeikeActivity.this,R.string.toast_no_net, Toast.LENGTH_LONG).show();
				}
					break;
			case UploadlearningRecord.UPLOAD_LEARNING_RECORD_ERROR:
				ActivityUtils.isFromWKInfo = false;
				if (pd != null)
					pd.dismiss();
				 if (WebDataUtil.getAPNType(TabWeikeActivity.this)!= WebDataUtil.NONET) {
					 pd = ProgressDialog.show(TabWeikeActivity.this,
							"加载课程列表", "正在读取服务端课程列表数据, 请稍等...",true, true);
					 pd.setCanceledOnTouchOutside(false);
					 new Thread(courseCodeRun).start();
					 new Thread(weikeRun).start();
				} else {
					Toast.makeText(TabWeikeActivity.this,R.string.toast_no_net, Toast.LENGTH_LONG).show();
				}
					break;
			}
		};
	};

	/**
	 * @Title: synUI
	 * @Description: 同步UI数据
	 */
	@SuppressLint("NewApi")
	private void synUI() {
		if (pd != null)
			pd.dismiss();
		System.out.println("加载adapter!!!!");
		if(courseList!=null){
			kcListAdapter.setmCourseList((ArrayList<Course>) courseList);
		}
		if(weikeList!=null){
			wkListAdapter.setmCourseList((ArrayList<Course>) weikeList);
		}
		System.out.println("加载adapter完成!!!!");
	}

	/** 微课列表 */
	private Runnable weikeRun = new Runnable() {

		// getWeikeCourse catches its own checked exceptions and turns them into a state string, so
		// no try block is needed here.
		@Override
		public void run() {
			String state = getWeikeCourse();
			Message msg = new Message();
			// Only the three known strings set msg.what. Any other value leaves what at 0, which
			// matches no constant and reaches the handler's default case. That case only dismisses
			// the dialog, with no toast and no refresh-complete call. This includes the empty
			// string.
			if (state.equals("服务器无响应"))
				msg.what = LOAD_SERVER_ERROR;

			if (state.equals("false"))
				msg.what = LOGD_SERVER_BULL;

			if (state.equals("true"))
				msg.what = LOAD_WEIKE_SUCCEED;

			mHandler.sendMessage(msg);
		}
	};

	/** 课程类型 */
	private Runnable courseTypeRun = new Runnable() {
		// Fetches the children of id. An exception from the request or from JSON parsing is
		// reported as LOAD_SERVER_ERROR, and the three known state strings select the other codes.
		public void run() {
			Message msg = new Message();
			try {
				String state = getCourseType(id);// 获取课程类型接口,并返回解析结果
				if (state.equals("服务器无响应"))
					msg.what = LOAD_SERVER_ERROR;

				if (state.equals("false"))
					msg.what = LOGD_SERVER_BULL;

				if (state.equals("true"))
					msg.what = LOAD_COURSE_TYPE_SUCCEED;
				mHandler.sendMessage(msg);
			} catch (Exception e1) {
				msg.what = LOAD_SERVER_ERROR;
				e1.printStackTrace();
				mHandler.sendMessage(msg);
			}
		}
	};

	/** 课程类型第二个 */
	private Runnable courseTypeRun_two = new Runnable() {
		// Same request as courseTypeRun. On success it sends LOAD_COURSE_TYPE_SUCCEED_TWO, so the
		// handler builds the subcategory row instead of the top tabs.
		public void run() {
			Message msg = new Message();
			try {
				String state = getCourseType(id);// 获取课程类型接口,并返回解析结果
				if (state.equals("服务器无响应"))
					msg.what = LOAD_SERVER_ERROR;

				if (state.equals("false"))
					msg.what = LOGD_SERVER_BULL;

				if (state.equals("true"))
					msg.what = LOAD_COURSE_TYPE_SUCCEED_TWO;
				mHandler.sendMessage(msg);
			} catch (Exception e1) {
				msg.what = LOAD_SERVER_ERROR;
				e1.printStackTrace();
				mHandler.sendMessage(msg);
			}
		}
	};

	/** 课程列表 */
	private Runnable courseRun = new Runnable() {
		// Waits one second, fetches page "1" of the current category with getCourse, then stores
		// media URLs through getDowUrl. The message depends only on getCourse's state, but an
		// exception from either call is caught and sent as LOAD_SERVER_ERROR.
		public void run() {
			Message msg = new Message();
			try {
				Thread.sleep(1000);
				String state = getCourse(resourceCategoryCode, "1", rowLine);// 获取课程接口,并返回解析结果
				//获取下载路径并保存到数据库
				getDowUrl();
				if (state.equals("服务器无响应"))
					msg.what = LOAD_SERVER_ERROR;

				if (state.equals("false"))
					msg.what = LOGD_SERVER_BULL;

				if (state.equals("true"))
					msg.what = LOAD_COURSE_SUCCEED;
				mHandler.sendMessage(msg);
			} catch (Exception e1) {
				msg.what = LOAD_SERVER_ERROR;
				e1.printStackTrace();
				mHandler.sendMessage(msg);
			}
		}
	};

	private Runnable courseCodeRun = new Runnable() {
		// Loads the YD page selected by resourceCategoryCode, kcPageNo and rowLine. A successful
		// page is already stored when the message arrives.
		public void run() {
			Message msg = new Message();
			try {
				String state = getCourseCode();// 获取课程接口,并返回解析结果
				
				if (state.equals("服务器无响应"))
					msg.what = LOAD_SERVER_ERROR;

				if (state.equals("false"))
					msg.what = LOGD_SERVER_BULL;

				if (state.equals("true"))
					msg.what = LOAD_COURSECODE_SUCCEED;
				mHandler.sendMessage(msg);
			} catch (Exception e1) {
				msg.what = LOAD_SERVER_ERROR;
				e1.printStackTrace();
				mHandler.sendMessage(msg);
			}
		}
	};

	// Inner grid adapter for courseList. It reads the activity's field directly, so its count
	// always follows the list object currently held there.
	public class MyAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater mInflater;

		/**
		 * 网络下载图片宽和高
		 */
		private int mWidth;
		private int mHeight;

		/**
		 * Keeps the context, which the click listener uses both to start activities and to finish
		 * the hosting activity.
		 */
		public MyAdapter(Context context, int width, int height) {
			mInflater = LayoutInflater.from(context);
			this.context = context;
			mWidth = width;
			mHeight = height;
		}

		@Override
		public int getCount() {
			return courseList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A row view is inflated only once. Recycled views reuse the holder stored in the
			// view's tag, which avoids repeated findViewById calls.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.weike_item, null);
				viewHolder = new ViewHolder();
				viewHolder.weikeState = (TextView) convertView
						.findViewById(R.id.weikeState);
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
						.findViewById(R.id.ydkc_title_icon);
				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			if (courseList.size() != 0) {
				if (courseList.get(position).getStudyTime().equals("null")) {
				}

				// A course type of "1" is labelled elective and "2" required. Any other value sets
				// no label text.
				if (courseList.get(position).getCourseType().equals("1")) {
					viewHolder.weikeState.setText("【选修】");
				} else if (courseList.get(position).getCourseType()
						.equals("2")) {
					viewHolder.weikeState.setText("【必修】");
				}


				viewHolder.weikeTitle.setText(courseList.get(position)
						.getResourceName());
				viewHolder.itemText1.setText("主讲人: " + courseList.get(position).getTeachers());
				viewHolder.itemText2.setText(courseList.get(position).getDegree() + " ");
				viewHolder.itemText3.setVisibility(View.GONE);
				String img = courseList.get(position).getPhotoURL_FM();
				// Loads the cover image asynchronously at 100 by 100, with img_error as the
				// fallback drawable.
				BitmapManager.INSTANCE.loadBitmap(img, viewHolder.weikeImg,
				 100, 100, R.drawable.img_error, true);
				viewHolder.weikeImg.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Network type and any playback breakpoint are read at click time, not
						// when the row was bound.
						int net=WebDataUtil.getAPNType(context);
						RecordCourse r=new RecordCourse();
						r=((RecordCourse) db.query(RecordCourse.class,"resourceID",courseList.get(position).getResourceID()));
						// An empty userId means nobody is logged in. Online, it opens the login
						// screen tagged "WEIKE" and finishes this activity. Offline, it only shows
						// a toast.
						if(userId.trim().length() == 0){
							if(net== WebDataUtil.NONET){
								Toast.makeText(context,
										R.string.toast_no_net,
										Toast.LENGTH_LONG).show();
							}else{
								Intent loginIntent = new Intent();
								loginIntent.setClass(context,
										LoginActivity.class);
								loginIntent
										.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								loginIntent.putExtra("Tag","WEIKE");
								context.startActivity(loginIntent);
								((Activity) context).finish();
							}
						}else{
							// If course details are stored, the detail screen opens even offline.
							// If not, it opens only when online, and offline the user is told to
							// sync first. Either way, a stored breakpoint is passed as
							// coursePlayTime.
							CourseInfo courseInfo=new CourseInfo();
							courseInfo=(CourseInfo) db.query(CourseInfo.class,"resourceId",courseList.get(position).getResourceID());
							if(courseInfo!=null){
								Intent weikeIntent = new Intent();
								weikeIntent.setClass(context, WeikeInfoWKActivity.class);
								weikeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								weikeIntent.putExtra("resourceID",courseList.get(position).getResourceID());
								weikeIntent.putExtra("courseID",courseList.get(position).getCourseId());
								if(r!=null){
									weikeIntent.putExtra("coursePlayTime",r.getCoursePlayBreakpointRecord());
								}
								context.startActivity(weikeIntent);
							}else{
								if(net== WebDataUtil.NONET){
									Toast.makeText(
											context,"客户端没有课程详情信息,请联网同步课程详细信息!",Toast.LENGTH_LONG).show();
								}else{
									Intent weikeIntent = new Intent();
									weikeIntent.setClass(context, WeikeInfoWKActivity.class);
									weikeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									weikeIntent.putExtra("resourceID",courseList.get(position).getResourceID());
									weikeIntent.putExtra("courseID",courseList.get(position).getCourseId());
									if(r!=null){
										weikeIntent.putExtra("coursePlayTime",r.getCoursePlayBreakpointRecord());
									}
									context.startActivity(weikeIntent);
								}
							}
						}
					}
				});
			}
			return convertView;
		}

		/**
		 * Caches one row's child views so recycled rows skip the lookups.
		 */
		class ViewHolder {
			private TextView weikeState;
			private TextView weikeTitle;
			private ImageView weikeImg;
			private TextView itemText1;
			private TextView itemText2;
			private TextView itemText3;
			private RelativeLayout h_title_icon;

		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// Handles the title tabs, the search bar and the no-content view. Category tab clicks go
		// to their own listeners.
		switch (v.getId()) {
		case R.id.tv_index_title:
			// YD tab: show the category strips and the course grid, and hide the micro-course
			// grid.
			titleColor();
			YDforWK = "YD";
			tv_yd_kj.setBackgroundResource(R.drawable.kck_false);
			linear.setVisibility(View.VISIBLE);
			two_linear.setVisibility(View.VISIBLE);
			frame1.setVisibility(View.GONE);
			frame.setVisibility(View.VISIBLE);
			break;
		// Opens search for the current list type and records the Tag "WEIKE" in the shared
		// preferences.
		case R.id.rl_search:
			Intent searchIntent = new Intent();
			searchIntent.setClass(TabWeikeActivity.this, SelectActivity.class);
			searchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			searchIntent.putExtra("YDforWK", YDforWK);
			startActivity(searchIntent);
			editor.putString("Tag", "WEIKE");
			editor.commit();
			break;
		// WK tab: hide both category strips and show only the micro-course grid.
		case R.id.tv_index_title_weike:
			titleColor();
			YDforWK = "WK";
			tv_wk_kj.setBackgroundResource(R.drawable.wkc_false);
			linear.setVisibility(View.GONE);
			two_linear.setVisibility(View.GONE);
			frame1.setVisibility(View.VISIBLE);
			frame.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	// Pull-up on either grid waits one second, then loads the next page. Offline, it completes the
	// indicator at once with a toast. Online, the handler completes it when the reply arrives.
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		switch (view.getId()) {
		case R.id.tabcontent:
			frame.postDelayed(new Runnable() {
				@Override
				public void run() {
					System.out.println("上拉加载" );
					if (WebDataUtil.getAPNType(getApplicationContext()) == WebDataUtil.NONET) {
						Toast.makeText(getApplicationContext(),
								R.string.toast_no_net, Toast.LENGTH_LONG)
								.show();
						frame.onFooterRefreshComplete();
					} else {
						rowLine = "16";
						// 这里是写上拉加载的方法
						int num = Integer.parseInt(kcPageNo);
						num = num + 1;
						kcPageNo = num + "";
						new Thread(courseCodeRun).start();
					}
				}
			}, 1000);
			break;
		case R.id.tabcontent1:
			frame1.postDelayed(new Runnable() {
				@Override
				public void run() {
					System.out.println("上拉加载" );
					if (WebDataUtil.getAPNType(getApplicationContext()) == WebDataUtil.NONET) {
						Toast.makeText(getApplicationContext(),
								R.string.toast_no_net, Toast.LENGTH_LONG)
								.show();
						frame1.onFooterRefreshComplete();
					} else {
						rowLine = "16";
						// 这里是写上拉加载的方法

						int num = Integer.parseInt(wkPageNo);
						num = num + 1;
						wkPageNo = num + "";
						new Thread(weikeRun).start();
					}
				}
			}, 1000);
			break;
		default:
			break;
		}
	}

	// Pull-down on either grid waits one second, then reloads page 1. Offline, it stops the
	// indicator with a toast.
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		switch (view.getId()) {
		case R.id.tabcontent:
			frame.postDelayed(new Runnable() {
				@Override
				public void run() {
					System.out.println("下拉更新");
					if (WebDataUtil.getAPNType(getApplicationContext()) == WebDataUtil.NONET) {
						Toast.makeText(getApplicationContext(),
								R.string.toast_no_net, Toast.LENGTH_LONG)
								.show();
						frame.onHeaderRefreshComplete();
					} else {
						// Resetting to page "1" makes getCourseCode delete the stored YD courses
						// once the server confirms success.
						kcPageNo = "1";
						rowLine = "16";
						// 这里是写下拉加载的方法
						new Thread(courseCodeRun).start();
					}
				}
			}, 1000);
			break;
		case R.id.tabcontent1:
			frame1.postDelayed(new Runnable() {
				@Override
				public void run() {
					System.out.println("下拉更新");
					if (WebDataUtil.getAPNType(getApplicationContext()) == WebDataUtil.NONET) {
						Toast.makeText(getApplicationContext(),
								R.string.toast_no_net, Toast.LENGTH_LONG)
								.show();
						frame1.onHeaderRefreshComplete();
					} else {
						// The micro-course reload restarts from page "1".
						wkPageNo = "1";
						rowLine = "16";
						// 这里是写下拉加载的方法
						new Thread(weikeRun).start();
					}
				}
			}, 1000);
			break;
		default:
			break;
		}
	}

	@Override
	/**
	 * 连按两次返回键，退出应用
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& KeyEvent.KEYCODE_BACK == keyCode) {
			long currentTime = System.currentTimeMillis();
			if ((currentTime - touchTime) >= waitTime) {
				Toast.makeText(this, "再按一次退出系统", Toast.LENGTH_SHORT).show();
				touchTime = currentTime;
			} else {
				// The cast requires the application object to be an ActivityUtils, whose exitApp
				// is called before this activity finishes.
				ActivityUtils appState = (ActivityUtils) getApplication();
				appState.exitApp();
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * 获取课程类型
	 * 
	 * @param id
	 * @return
	 * @throws Exception
	 */
	private String getCourseType(String id) throws Exception {
		CT_content = WebDataUtil.getCategoryShowList(this,id);
		System.out.println("移动课程分类接口返回的json---uri:"+CT_content);
		// 服务器无响应
		if (CT_content.equals("服务器无响应"))
			return "服务器无响应";
		// 服务器返回数据
		array = new JSONArray(CT_content);
		for (int i = 0; i < array.length(); i++) {
			cObj = (JSONObject) array.opt(i);
			String resourceTotal = cObj.getString("parentID");
			String resourceCategoryCode = cObj.getString("code");
			String resourceCategoryID = cObj.getString("id");
			String resourceCategoryName = cObj.getString("text");
			courseType = new CourseType();
			courseType.setResourceTotal(resourceTotal);
			courseType.setResourceCategoryCode(resourceCategoryCode);
			courseType.setResourceCategoryID(resourceCategoryID);
			courseType.setResourceCategoryName(resourceCategoryName);
			if (!resourceCategoryName.equals("网上专题班")) {
				db.createOrUpdate(courseType);
			}
		}
		return "true";
	}

	/***
	 * 在得到下载后的json中，取到下载地址，
	 * @return
	 * @throws Exception
	 */
	private String getDowUrl() throws Exception {
		String content = WebDataUtil.getDownLoadUrlByIds(this, resourceIDs);
		// 服务器无响应
		if (content.equals("服务器无响应"))
			return "服务器无响应";

		// 服务器返回数据
		cObj = new JSONObject(content);
		String isSuccess = cObj.getString("success");
		if (isSuccess.equals("true")) {
			array = cObj.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				cObj = array.getJSONObject(i);
				course = new Course();
				String resourceID = cObj.getString("fromResourcdID");
				String video_URL = cObj.getString("video_URL");
				String audio_URL = cObj.getString("audio_URL");
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("video_URL", video_URL);
				map.put("audio_URL", audio_URL);
				db.update(Course.class, map, "resourceID", resourceID);
			}
			return "true";
		} else {
			return "false";
		}
	}
	/**
	 * 获取课程内容
	 * 
	 * @param resourceCategoryCode
	 * @param showPageNo
	 * @param courseRows
	 * @return
	 * @throws Exception
	 */
	private String getCourse(String resourceCategoryCode, String showPageNo,
			String courseRows) throws Exception {
		courseList = new ArrayList<Course>();
		System.out.println("行数-uri:"+courseRows);
		String c_content = WebDataUtil.getCourseList(this,
				resourceCategoryCode, showPageNo, courseRows,userId);
		if (c_content.equals("服务器无响应")) {
			return "服务器无响应";
		}

		// 服务器返回数据
		cObj = new JSONObject(c_content);
		String isSuccess = cObj.getString("success");

		if (isSuccess.equals("true")) {

			array = cObj.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				cObj = (JSONObject) array.opt(i);
				course = new Course();

				String resourceID = cObj.getString("resourceID");
				String resourceName = cObj.getString("resourceName");
				String studyTime = cObj.getString("courseScore");
				String teachers;
				String teacherDegree;
				String teacherBrief;
				String photoURL_FM = cObj.getString("photoURL_FM");
				String photoURL_TJ = cObj.getString("photoURL_TJ");
				String courseType = cObj.getString("courseType");
				String courseId = cObj.getString("courseID");
				String categoryCode= cObj.getString("categoryCode");
						
				teachers = "";
				teacherDegree = "";
				teacherBrief = "";
				// Each parsed id is added to the fragment that getDowUrl sends later.
				resourceIDs += "&searchResourceIDs=" + resourceID;
				// Rewrites one host prefix to another in both photo URLs before they are stored.
				photoURL_TJ = photoURL_TJ.replace("http://legacy.example",
						"http://portal.example");
				photoURL_FM = photoURL_FM.replace("http://legacy.example",
						"http://portal.example");
				// org.json's getString turns a JSON null into the text "null", so the code
				// compares with that string. Teacher names, degrees and briefs are each joined
				// with a trailing tab. Two teachers A and B give "A\tB\t".
				if (cObj.getString("teachers").equals("null")) {
					teachers = "";
				} else {
					JSONArray teacherArray = cObj.getJSONArray("teachers");
					for (int j = 0; j < teacherArray.length(); j++) {
						// cObj is reused for teacher entries. Every course field was already
						// copied into locals, so nothing later in this iteration reads the course
						// object again.
						cObj = (JSONObject) teacherArray.opt(j);
						if (cObj.getString("teacherName").equals("null")) {
							teachers = teachers + "";
						} else {
							teachers = teachers
									+ cObj.getString("teacherName") + "\t";
						}
						if (cObj.getString("teacherDegree").equals("null")) {
							teacherDegree = teacherDegree + "";
						} else {
							teacherDegree = teacherDegree
									+ cObj.getString("teacherDegree") + "\t";
						}
						if (cObj.getString("teacherBrief").equals("null")) {
							teacherBrief = teacherBrief + "";
						} else {
							teacherBrief = teacherBrief
									+ cObj.getString("teacherBrief") + "\t";
						}
					}
				}
				// 处理null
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

				// Rows fetched with the 16-row page size are tagged "ZX", the type the
				// LOAD_COURSE_SUCCEED fallback queries.
				if (courseRows.equals("16")) {
					course.setType("ZX");

				}
				
				//解析完毕，赋到上面实体类中准备加载数据库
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
				// The order is the index within this page, so each page starts again at 0.
				course.setOrder(i);
				course.setCourseId(courseId);
				db.createOrUpdate(course);
				courseList.add(course);
			}
			return "true";
		} else {
			return "false";
		}
	}

	// The result is "true", "false" or "服务器无响应", which is also returned when an exception is
	// caught. Exceptions are never rethrown.
	private String getWeikeCourse() {
		// Starts as the empty string, so if a runtime exception escapes the catch clauses, nothing
		// is returned at all.
		String state = "";
		String searchNotInResourceIDs = "";
		
		try {
			// Stored micro-courses and all download records are read before the request. They are
			// needed to apply the cancellation list and the republish marks.
			weikeList = db.queryForAll(Course.class,"type","WK");
			List<RecordDownload> completeDownloads = db.queryForAll(RecordDownload.class);//查询已下载的所有信息
			//循环遍历所有得到的课程
			if(weikeList!=null&&weikeList.size()>0){
				for (int i = 0; i < weikeList.size(); i++) {
					searchNotInResourceIDs += weikeList
							.get(i).getResourceID()
							+ ",";
				}
			}
			state = WebDataUtil.getWeikeCourse(wkPageNo, rowLine, userId);// 获取课程接口,并返回解析结果	
			System.out.println("我的微课返回jason数据为====================="+state);
			// 服务器无响应
			if (state.equals("服务器无响应")) {
				state = "服务器无响应";
			} else {// 服务器返回数据
				JSONObject resultObj = new JSONObject(state);
				String isSuccess = resultObj.getString("success");
				// Unlike getCourseCode, page "1" does not clear the stored WK rows. Rows are only
				// removed when they appear in the cancellation list.
				if (isSuccess.equals("true")) {
					
					//取消发布的ID串
					String cacleResourceID=resultObj.getString("cacleResourceID");
					if(cacleResourceID!=null && !cacleResourceID.equals("")){//取消发布的有值
						System.out.println("取消发布的课程ID："+cacleResourceID);
						String[] cacleResourceIDs=cacleResourceID.split(",");
						for(int i=0;i<cacleResourceIDs.length;i++){
							String ResourceId=cacleResourceIDs[i];
							//删除本地数据的课程
							for(int j=0;j<weikeList.size();j++){
								if(ResourceId.equals(weikeList.get(j).getResourceID())){
									System.out.println("删除本地数据的课程ID："+weikeList.get(j).getResourceID());
									db.remove(weikeList.get(j));
								}
							}
							//如果本地下载表中有下载信息的话，将其标记为取消发布
							for(int j=0;j<completeDownloads.size();j++){
								if(ResourceId.equals(completeDownloads.get(j).getResourceID())){
									System.out.println("本地已下载的课程ID："+completeDownloads.get(j).getResourceID());
									completeDownloads.get(j).setCourseReleaseType("1");
									db.createOrUpdate(completeDownloads.get(j));
								}
							}
						}
					}
							
					// Each listed micro-course is stored twice: as a WK Course and as a WeiKe row,
					// which the offline path joins with downloads.
					JSONArray array = resultObj.getJSONArray("mobileCourseList");
					for (int i = 0; i < array.length(); i++) {
						JSONObject cObj = (JSONObject) array.opt(i);
						Course course = new Course();
						WeiKe weikeClass  = new WeiKe();
						String resourceID = cObj.getString("resourceID");
						String resourceName = cObj.getString("resourceName");
						String studyTime = cObj.getString("courseScore");
						String teachers;
						String teacherDegree;
						String teacherBrief;
						String photoURL_FM = cObj.getString("photoURL_FM");
						String photoURL_TJ = cObj.getString("photoURL_TJ");
						String courseType = cObj.getString("courseType");
						String courseId = cObj.getString("courseID");
						teachers = "";
						teacherDegree = "";
						teacherBrief = "";
						String coursePassState=cObj.getString("coursePassState");
						resourceIDs += "&searchResourceIDs=" + resourceID;
						photoURL_TJ = photoURL_TJ.replace("http://legacy.example",
								"http://portal.example");
						photoURL_FM = photoURL_FM.replace("http://legacy.example",
								"http://portal.example");
						if (cObj.getString("teachers").equals("null")) {
							teachers = "";
						} else {
							JSONArray teacherArray = cObj.getJSONArray("teachers");
							for (int j = 0; j < teacherArray.length(); j++) {
								cObj = (JSONObject) teacherArray.opt(j);
								if (cObj.getString("teacherName").equals("null")) {
									teachers = teachers + "";
								} else {
									teachers = teachers
											+ cObj.getString("teacherName") + "\t";
								}
								if (cObj.getString("teacherDegree").equals("null")) {
									teacherDegree = teacherDegree + "";
								} else {
									teacherDegree = teacherDegree
											+ cObj.getString("teacherDegree") + "\t";
								}
								if (cObj.getString("teacherBrief").equals("null")) {
									teacherBrief = teacherBrief + "";
								} else {
									teacherBrief = teacherBrief
											+ cObj.getString("teacherBrief") + "\t";
								}
							}
						}
						// 处理null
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

						//重新发布的课程，已下载记录设为可观看
							for(int n=0;n<completeDownloads.size();n++){
								if(resourceID.equals(completeDownloads.get(n).getResourceID())){
									System.out.println("本地已下载的课程ID："+completeDownloads.get(n).getResourceID());
									completeDownloads.get(n).setCourseReleaseType("0");
									db.createOrUpdate(completeDownloads.get(n));
								}
							}
						course.setType("WK");
						//解析完毕，赋到上面实体类中准备加载数据库
						course.setResourceID(resourceID);
						course.setResourceName(resourceName);
						course.setStudyTime(studyTime);
						course.setTeachers(teachers);
						course.setDegree(teacherDegree);
						course.setTeacherBrief(teacherBrief);
						course.setPhotoURL_FM(photoURL_FM);
						course.setPhotoURL_TJ(photoURL_TJ);
						course.setCourseType(courseType);
						// This uses the activity's current resourceCategoryCode field, not a
						// category from the response.
						course.setResourceCategoryCode(resourceCategoryCode);
						course.setOrder(i);
						course.setCourseId(courseId);
						course.setCoursePassState(coursePassState);
						db.createOrUpdate(course);

						//同时存入微课表
						weikeClass.setType("WK");
						weikeClass.setResourceID(resourceID);
						weikeClass.setResourceName(resourceName);
						weikeClass.setStudyTime(studyTime);
						weikeClass.setTeachers(teachers);
						weikeClass.setDegree(teacherDegree);
						weikeClass.setTeacherBrief(teacherBrief);
						weikeClass.setPhotoURL_FM(photoURL_FM);
						weikeClass.setPhotoURL_TJ(photoURL_TJ);
						weikeClass.setCourseType(courseType);
						weikeClass.setResourceCategoryCode(resourceCategoryCode);
						weikeClass.setOrder(i);
						weikeClass.setCourseId(courseId);
						weikeClass.setCoursePassState(coursePassState);
						db.createOrUpdate(weikeClass);
						// Appended to the list read from the database. The handler still replaces
						// weikeList with a fresh query.
						weikeList.add(course);

					}
					state = "true";
				} else {
					state = "false";
				}

			}
		} catch (ClientProtocolException e) {
			state = "服务器无响应";
			e.printStackTrace();
		} catch (IOException e) {
			state = "服务器无响应";
			e.printStackTrace();
		} catch (JSONException e) {
			state = "服务器无响应";
			e.printStackTrace();
		}
		return state;
	}

	/**
	 * @return
	 * @throws Exception
	 * @Title: getCourseCode
	 * @Description: 根据课程类型获取课程列表
	 */
	private String getCourseCode() throws Exception {
		String state;
		String searchNotInResourceIDs = "";
		List<Course> courseCodeList = new ArrayList<Course>();
		// Snapshot of the stored YD courses taken before the request. It is used for the page-1
		// deletion and for matching cancelled ids.
		courseCodeList = db.queryForAll(Course.class, "type", "YD");
		List<RecordDownload> completeDownloads = db.queryForAll(RecordDownload.class);//查询已下载的所有信息
		int i;
		// Builds a comma-separated id list of stored courses that have a category code.
		for (i = 0; i < courseCodeList.size(); i++) {
			if (!StringUtils.isEmpty(courseCodeList.get(i)
					.getResourceCategoryCode())) {
				searchNotInResourceIDs += courseCodeList.get(i)
						.getResourceID() + ",";
			}
		}
		// 服务器返回的完整的json数据
		C_content = WebDataUtil.getCourseCodeList(resourceCategoryCode,
				kcPageNo, rowLine,userId);
		System.out.println("我是移动课程应该显示的数据"+C_content);
		if (C_content.equals("服务器无响应")) {
			state = "服务器无响应";
		} else {
			cObj = new JSONObject(C_content);
			// State becomes the server's success text. Any value other than "true" is returned as
			// it is, and courseCodeRun maps only "false" to LOGD_SERVER_BULL.
			state = cObj.getString("success");
			if (state.equals("true")) {
				// Page 1 (first load, a tab change or pull-down) deletes every stored YD course once
				// the server has answered with success, before the new page is saved. Later pages
				// keep them, so pull-up accumulates rows.
				if (kcPageNo.equals("1")) {
					for(Course c : courseCodeList){//判断是否是下拉刷新，是-删除所在数据。
						db.remove(c);
					}
				}
				
				//取消发布的ID串
				String cacleResourceID=cObj.getString("cacleResourceID");
				if(cacleResourceID!=null&&!cacleResourceID.equals("")){//取消发布的有值
					System.out.println("取消发布的课程ID："+cacleResourceID);
					String[] cacleResourceIDs=cacleResourceID.split(",");
					for(i=0;i<cacleResourceIDs.length;i++){
						String ResourceId=cacleResourceIDs[i];
						
						//删除本地数据的课程
						for(int j=0;j<courseCodeList.size();j++){
							if(ResourceId.equals(courseCodeList.get(j).getResourceID())){
								System.out.println("删除本地数据的课程ID："+courseCodeList.get(j).getResourceID());
								db.remove(courseCodeList.get(j));
							}
						}
						//如果本地下载表中有下载信息的话，将其标记为取消发布
						for(int j=0;j<completeDownloads.size();j++){
							if(ResourceId.equals(completeDownloads.get(j).getResourceID())){
								System.out.println("本地已下载的课程ID："+completeDownloads.get(j).getResourceID());
								completeDownloads.get(j).setCourseReleaseType("1");
								db.createOrUpdate(completeDownloads.get(j));
							}
						}
						//学习记录中的课程变为取消发布状态
						RecordCourse rCourse=new RecordCourse();
						rCourse=(RecordCourse) db.query(RecordCourse.class, "resourceID", ResourceId);
						if(rCourse!=null){
							rCourse.setCourseReleaseType("2");
							db.createOrUpdate(rCourse);
						}
					}
					
				}
						
			array = cObj.getJSONArray("mobileCourseList");
				// An empty page is reported as "false", so the handler shows the stored rows and a
				// no-data toast. On page "1" the stored YD courses were already deleted by this
				// point.
				if(array.length()==0){
					//当前课程分类下无数据
					state="false";
				}else{
			for (i = 0; i < array.length(); i++) {
				cObj = (JSONObject) array.opt(i);
				course = new Course();
				yd=new YdClass();
				String resourceID = cObj.getString("resourceID");
				String resourceName = cObj.getString("resourceName");
				String studyTime = cObj.getString("courseScore");
				String teachers;
				String teacherDegree;
				String teacherBrief;
				String photoURL_FM = cObj.getString("photoURL_FM");
				String photoURL_TJ = cObj.getString("photoURL_TJ");
				String courseType = cObj.getString("courseType");
				String courseId = cObj.getString("courseID");
				String categoryCode= cObj.getString("categoryCode");
				teachers = "";
				teacherDegree = "";
				teacherBrief = "";
				String coursePassState=cObj.getString("coursePassState");
				resourceIDs += "&searchResourceIDs=" + resourceID;
				photoURL_TJ = photoURL_TJ.replace("http://legacy.example",
						"http://portal.example");
				photoURL_FM = photoURL_FM.replace("http://legacy.example",
						"http://portal.example");
				if (cObj.getString("teachers").equals("null")) {
					teachers = "";
				} else {
					JSONArray teacherArray = cObj.getJSONArray("teachers");
					for (int j = 0; j < teacherArray.length(); j++) {
						cObj = (JSONObject) teacherArray.opt(j);
						if (cObj.getString("teacherName").equals("null")) {
							teachers = teachers + "";
						} else {
							teachers = teachers
									+ cObj.getString("teacherName") + "\t";
						}
						if (cObj.getString("teacherDegree").equals("null")) {
							teacherDegree = teacherDegree + "";
						} else {
							teacherDegree = teacherDegree
									+ cObj.getString("teacherDegree") + "\t";
						}
						if (cObj.getString("teacherBrief").equals("null")) {
							teacherBrief = teacherBrief + "";
						} else {
							teacherBrief = teacherBrief
									+ cObj.getString("teacherBrief") + "\t";
						}
					}
				}
				// 处理null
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
				//如果本地下载表中有下载信息的话，将其标记为可观看
				for(int n=0;n<completeDownloads.size();n++){
					if(resourceID.equals(completeDownloads.get(n).getResourceID())){
						System.out.println("本地已下载的课程ID："+completeDownloads.get(n).getResourceID());
						completeDownloads.get(n).setCourseReleaseType("0");
						db.createOrUpdate(completeDownloads.get(n));
					}
				}
				//学习记录中的课程变为重新发布状态
				RecordCourse rCourse=new RecordCourse();
				rCourse=(RecordCourse) db.query(RecordCourse.class, "resourceID", resourceID);
				if(rCourse!=null){
					rCourse.setCourseReleaseType("1");
					db.createOrUpdate(rCourse);
				}
				
				// The Course row feeds the online grid through getListRecors. The YdClass copy
				// feeds the offline joins with downloads.
				course.setType("YD");
				//解析完毕，赋到上面实体类中准备加载数据库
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
				// Order is the index within this page, so page 2 starts again at 0.
				course.setOrder(i);
				course.setCourseId(courseId);
				course.setCoursePassState(coursePassState);
				db.createOrUpdate(course);
				
				yd.setType("YD");
				//解析完毕，赋到上面实体类中准备加载数据库
				yd.setResourceID(resourceID);
				yd.setResourceName(resourceName);
				yd.setStudyTime(studyTime);
				yd.setTeachers(teachers);
				yd.setDegree(teacherDegree);
				yd.setTeacherBrief(teacherBrief);
				yd.setPhotoURL_FM(photoURL_FM);
				yd.setPhotoURL_TJ(photoURL_TJ);
				yd.setCourseType(courseType);
				yd.setResourceCategoryCode(categoryCode);
				yd.setOrder(i);
				yd.setCourseId(courseId);
				yd.setCoursePassState(coursePassState);
				db.createOrUpdate(yd);
				System.out.println("~~~~第"+i+"门课:"+course.getResourceName());
			}
				}
				
			}
		}
		return state;
	}

	// Runs the raw query on the Course table and maps each row to a Course. Only the columns read
	// here are set, so type, photoURL_SD and the video and audio URLs stay unset. The cursor is
	// always closed before the list is returned. With no match, the result is an empty list.
	private List<Course> getListRecors(String where, String[] selectionArgs) {
		List<Course> list = new ArrayList<Course>();

		Cursor c = sqlDB.query("Course", null, where, selectionArgs, null, null, null);
		while (c.moveToNext()) {
			Course course = new Course();

			course.setResourceID(c.getString(c.getColumnIndex("resourceID")));
			course.setResourceName(c.getString(c.getColumnIndex("resourceName")));
			course.setStudyTime(c.getString(c.getColumnIndex("studyTime")));
			course.setTeachers(c.getString(c.getColumnIndex("teachers")));
			course.setDegree(c.getString(c.getColumnIndex("degree")));
			course.setTeacherBrief(c.getString(c
					.getColumnIndex("teacherBrief")));
			course.setPhotoURL_FM(c.getString(c.getColumnIndex("photoURL_FM")));
			course.setPhotoURL_TJ(c.getString(c.getColumnIndex("photoURL_TJ")));
			course.setCourseType(c.getString(c.getColumnIndex("courseType")));
			course.setResourceCategoryCode(c.getString(c
					.getColumnIndex("resourceCategoryCode")));
			course.setOrder(c.getInt(c.getColumnIndex("order")));
			course.setCourseId(c.getString(c
					.getColumnIndex("courseId")));
			course.setCoursePassState(c.getString(c
					.getColumnIndex("coursePassState")));
			list.add(course);
		}
		
		if (c != null) {
			c.close();
		}
		return list;
	}
	
	// Same adapter pattern as MyAdapter, but over weikeList and without the elective or required
	// label. Its getCount follows the list object currently in the field.
	public class MyAdapter2 extends BaseAdapter {
		private Context context;
		private LayoutInflater mInflater;

		/**
		 * 网络下载图片宽和高
		 */
		private int mWidth;
		private int mHeight;

		/**
		 * The image size arguments are only stored. Covers load at a fixed 100 by 100.
		 */
		public MyAdapter2(Context context, int width, int height) {
			mInflater = LayoutInflater.from(context);
			this.context = context;
			mWidth = width;
			mHeight = height;
		}

		@Override
		public int getCount() {
			return weikeList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.weike_item, null);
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
						.findViewById(R.id.ydkc_title_icon);
				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Rows are bound only when weikeList has entries. Title, teachers and degree come from
			// the Course copied from the server or from WeiKe.
			if (weikeList.size() != 0) {
				if (weikeList.get(position).getStudyTime().equals("null")) {
				}

				viewHolder.weikeTitle.setText(weikeList.get(position)
						.getResourceName());
				viewHolder.itemText1.setText("主讲人: " + weikeList.get(position).getTeachers());
				viewHolder.itemText2.setText(weikeList.get(position).getDegree() + " ");
				viewHolder.itemText3.setVisibility(View.GONE);
				//设置微课图片
				String img = weikeList.get(position).getPhotoURL_FM();
				// Cover images use the same loader and fallback drawable as the course grid.
				BitmapManager.INSTANCE.loadBitmap(img, viewHolder.weikeImg,100, 100, R.drawable.img_error, true);
				viewHolder.weikeImg.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int net=WebDataUtil.getAPNType(context);
						RecordCourse r=new RecordCourse();
						r=(RecordCourse)db.query(RecordCourse.class,"resourceID",weikeList.get(position).getResourceID());
						// Login check: online it opens the login screen tagged "WEIKE" and
						// finishes this activity, offline it only shows a toast.
						if(userId.trim().length() == 0){//如果拿到空的，说明就是未登录
							if(net== WebDataUtil.NONET){
								Toast.makeText(context,
										R.string.toast_no_net,
										Toast.LENGTH_LONG).show();
							}else{
								Intent loginIntent = new Intent();
								loginIntent.setClass(context,
										LoginActivity.class);
								loginIntent
										.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								loginIntent.putExtra("Tag","WEIKE");
								context.startActivity(loginIntent);
								((Activity) context).finish();
							}
						}else{
							CourseInfo courseInfo=new CourseInfo();
							courseInfo=(CourseInfo) db.query(CourseInfo.class,"resourceId",weikeList.get(position).getResourceID());
							// Same rule as the course adapter: micro-courses open
							// WeikeInfoWKActivity too.
							if(courseInfo!=null){
							Intent weikeIntent = new Intent();
							weikeIntent.setClass(context,
									WeikeInfoWKActivity.class);
							weikeIntent
									.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							weikeIntent.putExtra("resourceID",weikeList.get(position).getResourceID());
							weikeIntent.putExtra("courseID",weikeList.get(position).getCourseId());
							if(r!=null){
								weikeIntent.putExtra("coursePlayTime",r.getCoursePlayBreakpointRecord());
							}
							context.startActivity(weikeIntent);
							}else{
								if(net== WebDataUtil.NONET){
									Toast.makeText(
											context,"客户端没有课程详情信息,请联网同步课程详细信息!",Toast.LENGTH_LONG).show();
								}else{
									Intent weikeIntent = new Intent();
									weikeIntent.setClass(context,WeikeInfoWKActivity.class);
									weikeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									weikeIntent.putExtra("resourceID",weikeList.get(position).getResourceID());
									weikeIntent.putExtra("courseID",weikeList.get(position).getCourseId());
									if(r!=null){
										weikeIntent.putExtra("coursePlayTime",r.getCoursePlayBreakpointRecord());
									}
									context.startActivity(weikeIntent);
								}
							}
						}
					}
				});
			}
			return convertView;
		}

		/**
		 * Holds one row's child views for reuse. Unlike the course grid, there is no state label.
		 */
		class ViewHolder {
			private TextView weikeTitle;
			private ImageView weikeImg;
			private TextView itemText1;
			private TextView itemText2;
			private TextView itemText3;
			private RelativeLayout h_title_icon;

		}
	}
	
}
