/*
 * Plays an open-course video and lists its chapters. onCreate reads the resource id from the
 * intent and the teacher name from the local SQLite table. With a network it fetches the course
 * details on a worker thread (videoRunnable calls getVideoDetails, then messages myHandler);
 * offline it reads the cached Details rows. Only after one of these paths has data does
 * setViewPagerAdapter build the two-page ViewPager. A self-reposting runnable triggers handler
 * once per second to refresh the time labels and seek bar. The control bar hides 3 s after being
 * shown, and a tap inside the video area shows it again.
 */
package com.belvefen.bjce.phone.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.belvefen.bjce.phone.R;
import com.belvefen.bjce.phone.adapter.AudioViewPagerAdapter;
import com.belvefen.bjce.phone.adapter.VideoLessonListAdapter;
import com.belvefen.bjce.phone.comm.Constant;
import com.belvefen.bjce.phone.db.DbHelper;
import com.belvefen.bjce.phone.db.SQLiteHelperOrm;
import com.belvefen.bjce.phone.po.Details;
import com.belvefen.bjce.phone.po.audioOrpublicClasses;
import com.belvefen.bjce.phone.util.DensityUtil;
import com.belvefen.bjce.phone.util.FtpUtil;
import com.belvefen.bjce.phone.util.WebDataUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公开课视频播放Activity
 */
@SuppressLint({ "ResourceAsColor", "HandlerLeak", "ShowToast" })
public class MaxVideo extends Activity {
	// 下拉显示的Button控件，进度条 ,播放按钮,视频播放控件,显示当前时间和总时间的textView
	private VideoLessonListAdapter adapter;// 视频详情列表数据控制
	// Starts true and is flipped only by the play/pause branch of click, which uses it to decide
	// whether to pause or resume.
	public boolean isPlaying = true;
	private DbHelper db;
	private ProgressDialog pd;
	private SQLiteDatabase sqlDB;// 数据库对象
	VideoView mVideoView;
	TextView textDtime, textZtime;
	// Public static text copied into video_des_tv_play on every one-second tick while the video is
	// playing.
	public static String play_tv = "";
	private String filePath;// 远程下载，文件存储本地地址
	private ViewPager video_viewPager;// 章节列表界面descrption ,list包装界面
	private SeekBar seekbar;
	private ImageButton playOrstop;// 视频播放控制暂停、开始按钮
	// 视频介绍,视频标题,视频列表按钮,老师名称,视频介绍,章节列表,
	private TextView video_lesson_description_tv, video_lesson_list_tv,
			video_tv_description, video_name, video_title_tv, video_des_tv_play;
	// 标签指示图片
	private ImageView video_lesson_description_iv, video_lesson_list_iv;
	private RelativeLayout video_title, video_vv, video_button_ll;
	private LinearLayout video_content;

	private AudioViewPagerAdapter viewPagerAdapter;// viewPager适配器
	private String resId, TeacherName = "";// 视频uri,老师名称
	private List<View> viewList;// adapter所需View的集合
	// Static list shared by several parts: init creates it, getVideoDetails refills it on the
	// worker thread or the offline branch replaces it, and it is then handed to the chapter list
	// adapter.
	public static List<Details> listDetails;// 章节列表的数据源

	// The three codes videoRunnable sends to myHandler to report the result of the server fetch.
	private static final int LOAD_VIDEO_ERROR = 2;
	private static final int LOAD_VIDEO_SUCCESS = 1;
	private static final int SERVICE_ERROR = 3;
	// When true, the next tick of handler pushes listDetails into the adapter, refreshes the list
	// and clears the flag; onCreate resets it to false.
	public static boolean isVideodown;
	private Handler mHandler;
	private audioOrpublicClasses book;// 公开课对象
	private GestureDetector gestureDetector;
	private Window win;
	private SharedPreferences sp;
	// The content view's offset from the top of the window, measured after layout; onDown adds it
	// to the title height to find where the video area begins.
	private int contentTop;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		gestureDetector.onTouchEvent(ev);
		video_vv.onTouchEvent(ev);
		mVideoView.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video);
		isVideodown = false;
		// init has to run first: it binds every view and creates db, mHandler and the adapters
		// that the rest of onCreate uses.
		init();
		// The initial tab styling marks the chapter list as selected, the same state
		// onPageSelected sets for page 0.
		video_lesson_description_tv.setTextColor(Color.GRAY);
		video_lesson_list_tv.setTextColor(Color.BLACK);
		video_lesson_description_iv.setBackgroundResource(R.drawable.pager_false);
		video_lesson_list_iv.setBackgroundResource(R.drawable.pager_true);
		/**
		 * 1、获取传过来的公开课id
		 * 2、验证是否有网络，没有网络则显示本地数据，有网络则访问服务端数据
		 * 3、将服务端数据放在集合中交给适配器显示
		 */
		// 获取传过来的公开课id
		resId = getIntent().getStringExtra("resId");
		List<audioOrpublicClasses> listTearcherInfo = new ArrayList<audioOrpublicClasses>();
		// Rows come back ordered by time descending, and the loop overwrites TeacherName on every
		// pass, so the name kept is from the last row, the one with the oldest time.
		listTearcherInfo = getListRecors(" ResourceID=? ",
				new String[] { String.valueOf(resId) });
		if (listTearcherInfo.size() > 0) {
			for (int i = 0; i < listTearcherInfo.size(); i++) {
				if (listTearcherInfo.get(i).getResourceID() == resId) {
				}
				TeacherName = listTearcherInfo.get(i).getTeacherName();
			}
		}

		System.out.println("公开课获取到的id-uri:" + resId);
		// The course record is looked up by its resourceID column; both branches below read its
		// title.
		book = (audioOrpublicClasses) db.query(audioOrpublicClasses.class,
				"resourceID", resId);

		// Online, a progress dialog is shown and the fetch runs on a new thread; myHandler later
		// fills the pager. Offline, the Details rows saved by an earlier fetch are loaded by
		// FresourceID.
		if (WebDataUtil.getAPNType(this) != WebDataUtil.NONET) {
			video_title_tv.setText(book.getTitle());
			pd = ProgressDialog.show(MaxVideo.this, "加载公开课",
					"正在读取服务端数据, 请稍等...", true, true);
			// The dialog can still be cancelled with Back but not by tapping outside it.
			pd.setCanceledOnTouchOutside(false);
			new Thread(videoRunnable).start();

		} else {
			listDetails = db.queryForAll(Details.class, "FresourceID", resId);
			video_title_tv.setText(book.getTitle());
			adapter.setList(listDetails);
			setViewPagerAdapter();
		}
		// 设置seekBar监听视频播放控制
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Maps the thumb position to milliseconds, e.g. progress 50 of max 100 on a 600000
				// ms video gives 300000; multiplying before dividing keeps the integer result
				// exact.
				int value = seekBar.getProgress()
						* mVideoView.getDuration()
						/ seekBar.getMax();
				mVideoView.seekTo(value);
				mVideoView.start();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Pausing while dragging also stops the per-second tick from moving the thumb,
				// because seekBar only updates while the video plays.
				mVideoView.pause();
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});
		// 视频播放进度条
		update = new upDateSeekBar();
		// update first runs on this new thread and sends one message; after that it reposts itself
		// through handler, so every later run happens on the main thread once per second.
		new Thread(update).start();
		// 控制高度

		win = getWindow();
		// Posted so it runs after layout, when getTop returns a measured value instead of 0.
		video_button_ll.post(new Runnable() {
			public void run() {
				contentTop = win.findViewById(Window.ID_ANDROID_CONTENT)
						.getTop();
				Log.i("TAG", "contentTop: " + contentTop);
			}
		});

		// 获取手势监听
		gestureDetector = new GestureDetector(this,
				new GestureDetector.SimpleOnGestureListener() {
					public boolean onDown(MotionEvent e) {
						// Only taps between the bottom of the title bar and the VideoView height
						// count. For example, contentTop 50 and title 48 give a top of 98, so with
						// a 400 px view any y between 98 and 400 shows the hidden controls while
						// playing and schedules a hide after 3000 ms.
						int videoTopY = contentTop + video_title.getHeight();
						int videoBottomY = mVideoView.getHeight();
						if (e.getY() > videoTopY && e.getY() < videoBottomY) {
							if (video_button_ll.getVisibility() == View.GONE) {
								if (mVideoView != null) {
									if (mVideoView.isPlaying()) {
										video_button_ll
												.setVisibility(View.VISIBLE);
										mHandler.postDelayed(hideSeekBar, 3000);
									}
								}

							}
						}

						return super.onDown(e);
					}
				});

		// Schedules the first auto-hide of the control bar 3 s after the screen opens.
		mHandler.postDelayed(hideSeekBar, 3000);
	}

	// 控制全屏切换
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Android calls this instead of recreating the activity only for configuration changes the
		// activity declares it handles itself.
		super.onConfigurationChanged(newConfig);
		// 检测屏幕的方向：纵向或横向
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// 当前为竖屏
			video_title.setVisibility(View.VISIBLE);
			video_content.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams lp = video_vv.getLayoutParams();
			// In portrait the video area is fixed at 200 dp, converted to pixels for the current
			// density.
			lp.height = DensityUtil.dip2px(this, 200);
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			video_vv.setLayoutParams(lp);
			Toast.makeText(this, "切换到竖屏", 2000).show();
		}
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 当前为横屏
			// 设置全屏
			video_title.setVisibility(View.GONE);
			// In landscape the title and tab content are hidden so the video container can take
			// the whole screen.
			video_content.setVisibility(View.GONE);
			ViewGroup.LayoutParams lp = video_vv.getLayoutParams();
			lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			video_vv.setLayoutParams(lp);
			Toast.makeText(this, "切换到横屏", 2000).show();

		}
	}

	/**
	 * 视频控制暂停/开始事件,章节列表与课程介绍切换事件
	 */
	public void click(View v) {
		if (v.getId() == R.id.video_start) { // 点击播放/暂停按钮，对视频进行播放或暂停
			// isPlaying is true while the video is playing. Pausing cancels the pending auto-hide, so
			// the controls stay visible.
			if (!isPlaying) {
				// 对视频资源播放开始处理
				playOrstop.setBackgroundResource(R.drawable.play_btn_pause);
				mVideoView.start();
				// Resuming schedules the control bar to hide again after 3 s.
				mHandler.postDelayed(hideSeekBar, 3000);
				isPlaying = true;

			} else {
				playOrstop.setBackgroundResource(R.drawable.play_btn_start);
				mVideoView.pause();
				mHandler.removeCallbacks(hideSeekBar);
				isPlaying = false;

			}
		}
		// 课程介绍 tab标签切换处理
		if (v.getId() == R.id.video_lesson_description_tv) {
			// The description is page 1 because init adds the chapter list view to viewList first.
			video_viewPager.setCurrentItem(1);
		}
		if (v.getId() == R.id.video_lesson_list_tv) {
			video_viewPager.setCurrentItem(0);
		}
	}

	/**
	 * 初始化
	 */
	private void init() {
		// Created on the main thread; it is used only to post and cancel hideSeekBar.
		mHandler = new Handler();
		db = new DbHelper();
		// The stored userId is passed to the list adapter, and is null if it was never saved.
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		pd = new ProgressDialog(this);
		seekbar = (SeekBar) findViewById(R.id.video_seekBar);
		playOrstop = (ImageButton) findViewById(R.id.video_start);
		mVideoView = (VideoView) findViewById(R.id.videoView);
		textDtime = (TextView) findViewById(R.id.video_dTime);
		textZtime = (TextView) findViewById(R.id.video_zTime);
		video_des_tv_play = (TextView) findViewById(R.id.video_des_tv_play);
		video_title_tv = (TextView) findViewById(R.id.video_title_tv);
		video_viewPager = (ViewPager) findViewById(R.id.video_viewPager);
		video_lesson_description_tv = (TextView) findViewById(R.id.video_lesson_description_tv);
		video_lesson_list_tv = (TextView) findViewById(R.id.video_lesson_list_tv);
		video_lesson_description_iv = (ImageView) findViewById(R.id.video_description_iv);
		video_lesson_list_iv = (ImageView) findViewById(R.id.video_lesson_list_iv);
		video_title = (RelativeLayout) findViewById(R.id.video_title_rl);
		video_vv = (RelativeLayout) findViewById(R.id.rl_video);
		video_content = (LinearLayout) findViewById(R.id.video_content_ll);
		video_button_ll = (RelativeLayout) findViewById(R.id.video_layout_con_rl);

		book = new audioOrpublicClasses();
		// This list instance is given to the adapter below and refilled in place by
		// getVideoDetails.
		listDetails = new ArrayList<Details>();
		View viewDes = getLayoutInflater().inflate(R.layout.audio_description,
				null);
		video_tv_description = (TextView) viewDes
				.findViewById(R.id.audio_description_tv);
		video_name = (TextView) viewDes
				.findViewById(R.id.audio_teacher_name_tv);
		// The adapter receives the VideoView, both time labels, the FTP video path and the user
		// id.
		adapter = new VideoLessonListAdapter(MaxVideo.this, listDetails,
				mVideoView, Constant.FTP_VIDEO_PATH, textDtime, textZtime, sp
						.getString("userId", null));
		viewList = new ArrayList<View>();
		// Page order matters: chapter list at index 0, description at index 1, which click and
		// onPageSelected both assume.
		viewList.add(getLayoutInflater().inflate(R.layout.audio_lesson_list,
				null));
		viewList.add(viewDes);
		// book here is still the empty object created above; setViewPagerAdapter hands over the
		// loaded record later.
		viewPagerAdapter = new AudioViewPagerAdapter(MaxVideo.this, viewList,
				book, "video");
		filePath = Constant.PATH;
		Button btn_returnn = (Button) findViewById(R.id.button_video_back);
		Button.OnClickListener btnVideo_Back_listener = new Button.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		};
		btn_returnn.setOnClickListener(btnVideo_Back_listener);
	}

	/**
	 * 为adapter赋值,处理界面切换颜色响应事件
	 */
	private void setViewPagerAdapter() {
		// Called only once data is ready, from the success case of myHandler or from the offline
		// branch, so the book and list adapter are set before the pager gets its adapter.
		viewPagerAdapter.setBook(book);
		viewPagerAdapter.setVideoListAdapter(adapter);
		video_viewPager.setAdapter(viewPagerAdapter);
		video_viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int postion) {
				// Page 0 shows the list tab in black with pager_true; page 1 reverses the colours
				// and indicators.
				switch (postion) {
				case 0:
					video_lesson_description_tv.setTextColor(Color.GRAY);
					video_lesson_list_tv.setTextColor(Color.BLACK);
					video_lesson_description_iv
							.setBackgroundResource(R.drawable.pager_false);
					video_lesson_list_iv
							.setBackgroundResource(R.drawable.pager_true);
					break;
				case 1:
					video_lesson_description_tv.setTextColor(Color.BLACK);
					video_lesson_list_tv.setTextColor(Color.GRAY);
					video_lesson_description_iv
							.setBackgroundResource(R.drawable.pager_true);
					video_lesson_list_iv
							.setBackgroundResource(R.drawable.pager_false);
					break;
				}
			}

		});
	}

	/**
	 * 获取视频的描述及章节列表
	 */
	private String getVideoDetails() {
		// Runs on the worker thread. It returns the no-response text unchanged, or the server's
		// success value. A failure after "true" was read becomes "false". Otherwise the last value
		// stands: "" if the request threw, or the raw reply if parsing failed.
		String state = "";
		// Cleared first so the shared list holds only the chapters from this fetch.
		listDetails.clear();
		try {
			state = WebDataUtil.getBookDetails(resId);
			System.out.println(state);
			if (state.equals("服务器无响应")) {
				state = "服务器无响应";
			} else {

				JSONObject jsonObj = new JSONObject(state);
				state = jsonObj.getString("success");
				if (state.equals("true")) {
					JSONArray array = jsonObj.getJSONArray("data");
					// Only the first element of data is used.
					JSONObject obj = array.getJSONObject(0);
					String description = obj.getString("description");
					String title = obj.getString("title");
					obj.getString("entityName");
					System.out.println(TeacherName);
					// 保存公开课统一信息到数据库
					if (!TeacherName.equals("") && !TeacherName.equals("null")
							&& !TeacherName.equals(null)) {
						book.setTeacherName(TeacherName.trim());

					} else {
						book.setTeacherName("暂无");
					}
					if (!description.equals("") && !description.equals("null")
							&& !description.equals(null)) {
						book.setDescription(description);
					} else {
						book.setDescription("暂无");
						System.out.println(book.getDescription());

					}
					if (!title.equals("") && !title.equals("null")
							&& !title.equals(null)) {
						book.setTitle(title);
					} else {
						book.setTitle("暂无");
					}
					// The course is saved before its chapters, so when myHandler re-reads it by
					// resourceID it sees the new description.
					db.createOrUpdate(book);
					JSONArray childResourceBeanList = obj
							.getJSONArray("childResourceBeanList");
					// Each child becomes a Details row linked to the course through FresourceID
					// and tagged "未下载". The file size needs one FTP request per chapter on this
					// thread. The loop's local book is a JSONObject that shadows the field.
					for (int i = 0; i < childResourceBeanList.length(); i++) {
						JSONObject book = childResourceBeanList
								.getJSONObject(i);
						String resourceId = book.getString("resourceId");
						String resourceName = book.getString("resourceName");
						String playUrl = book.getString("playUrl");
						Long size = FtpUtil.getFtpFileSize(
								Constant.FTP_VIDEO_PATH, playUrl);
						Details pDetails = new Details();
						pDetails.setResourceID(resourceId);
						pDetails.setFresourceID(resId);
						pDetails.setResourceName(resourceName);
						pDetails.setPlayUrl(playUrl);
						pDetails.setTag("未下载");
						pDetails.setServiceSize(String.valueOf(size));
						db.createOrUpdate(pDetails);
						listDetails.add(pDetails);
					}
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			// A failure after success was read reports "false", so videoRunnable sends a load
			// error instead of success with a partial list.
			if (state.equals("true"))
				state = "false";
		} catch (IOException e) {
			e.printStackTrace();
			if (state.equals("true"))
				state = "false";
		} catch (JSONException e) {
			e.printStackTrace();
			if (state.equals("true"))
				state = "false";
		}
		return state;
	}

	/**
	 * 设置控件的高度
	 * 
	 * @param gridView
	 */
	private void setGridView(GridView gridView) {
		Adapter listAdapter = gridView.getAdapter();
		if (listAdapter != null) {
			View listItem = null;
			int totalHeight = 0;
			// One item per row of five is measured, e.g. 12 items give ceil(2.4) = 3 rows. The
			// final height adds the grid's current height times (count - 1).
			int num = (int) Math.ceil(listAdapter.getCount() / 5.0);
			for (int i = 0; i < num; i++) {
				listItem = listAdapter.getView(i, null, gridView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = gridView.getLayoutParams();
			params.height = totalHeight + gridView.getHeight()
					* (listAdapter.getCount() - 1);

			gridView.setLayoutParams(params);
		}
	}

	/**
	 * 视频播放进度控制
	 * 
	 * @param sec
	 */
	private void seekBar(long sec) {
		// Works only while playing; progress = max × position / duration, in long arithmetic. For
		// example, max 100, position 90000 and duration 360000 give 25.
		if (mVideoView.isPlaying()) {
			long mMax = mVideoView.getDuration();
			int sMax = seekbar.getMax();
			seekbar.setProgress((int) ((sMax * sec) / mMax));
		}
	}

	private String dTime;
	private String zTime;

	// 用handler更新seekbar
	class upDateSeekBar implements Runnable {

		@Override
		public void run() {
			// The message makes handler run one refresh, and the repost repeats the cycle every
			// 1000 ms until onDestroy removes it.
			handler.sendMessage(Message.obtain());
			handler.postDelayed(update, 1000);

		}
	}

	private upDateSeekBar update;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mVideoView != null) {
				if (isVideodown) {
					adapter.setList(listDetails);
					adapter.notifyDataSetChanged();
					isVideodown = false;
				}
				if (mVideoView.isPlaying()) {
					playOrstop.setBackgroundResource(R.drawable.play_btn_pause);
					video_des_tv_play.setText(play_tv);
					// Both times are formatted with durationToString; the total is shown after a
					// "/".
					zTime = durationToString(mVideoView.getDuration());
					dTime = durationToString(mVideoView.getCurrentPosition());
					textZtime.setText("/" + zTime);
					textDtime.setText(dTime);
					System.out.println("当前播放时间"+dTime);
					System.out.println("总播放时间"+zTime+"---"+mVideoView.getDuration());
					textDtime.setText(dTime);

				}
				if (mVideoView != null)
					seekBar(mVideoView.getCurrentPosition());
			}
		}
	};

	/**
	 * 时间格式转换
	 * 
	 * @param duration
	 * @return
	 */
	public static String durationToString(int duration) {// 把毫秒时间转化成对应的时间格式
		// Milliseconds are cut to whole seconds, then split: 3725000 ms gives 1 h 2 m 5 s,
		// "01:02:05", while 65000 ms gives "01:05" because a "00" hour part is left out.
		int i = duration / 1000;
		int h = i / 3600;
		int m = (i - 3600 * h) / 60;
		int s = (i - 3600 * h - m * 60);
		String hh, mm, ss;
		if (h < 10)
			hh = "0" + h;
		else
			hh = "" + h;

		if (m < 10)
			mm = "0" + m;
		else
			mm = "" + m;

		if (s < 10)
			ss = "0" + s;
		else
			ss = "" + s;

		if (hh.equals("00"))
			return mm + ":" + ss;
		else
			return hh + ":" + mm + ":" + ss;
	}

	@Override
	public void onDestroy() {
		if (update != null) {
			// Removing the pending repost of update ends the once-per-second refresh loop.
			handler.removeCallbacks(update);
		}
		super.onDestroy();
	}

	/**
	 * 查询公开课对应老师名称
	 */
	private List<audioOrpublicClasses> getListRecors(String where, String[] whereArgs) {
		// Opens its own helper and reads every column of each matching row into a new entity; the
		// finally block closes the cursor and the helper even if the query throws.
		SQLiteHelperOrm dbs = new SQLiteHelperOrm(this);
		List<audioOrpublicClasses> entitys = new ArrayList<audioOrpublicClasses>();
		Cursor c = null;
		try {
			sqlDB = dbs.getReadableDatabase();
			c = sqlDB.query("audioOrpublicClasses", null, where, whereArgs, null,
					null, "time desc");
			while (c.moveToNext()) {
				audioOrpublicClasses entity = new audioOrpublicClasses();
				entity.setResourceID(c.getString(c.getColumnIndex("resourceID")));
				entity.setTitle(c.getString(c.getColumnIndex("title")));
				entity.setLocation(c.getString(c.getColumnIndex("location")));
				entity.setImgUrl(c.getString(c.getColumnIndex("imgUrl")));
				entity.setTeacherName(c.getString(c.getColumnIndex("teacherName")));
				entity.setDescription(c.getString(c.getColumnIndex("description")));
				entity.setIsDown(c.getString(c.getColumnIndex("isDown")));
				entity.setBookType(c.getString(c.getColumnIndex("bookType")));
				entity.setTime(c.getString(c.getColumnIndex("time")));
				entitys.add(entity);
			}
		} finally {
			if (c != null)
				c.close();
			dbs.close();
		}
		return entitys;
	}

	/**
	 * What ,handler 标识消息所带数据数据，区分视频存在状态
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case LOAD_VIDEO_SUCCESS:
				// The course is re-read from the database, where getVideoDetails just saved it, so
				// the description shown is the stored one.
				book = (audioOrpublicClasses) db.query(
						audioOrpublicClasses.class, "resourceID", resId);
				String des = book.getDescription();
				System.out.println(des);
				if (!book.getDescription().equals("")
						&& !book.getDescription().equals("null")
						&& !book.getDescription().equals(null)) {
					video_tv_description.setText(book.getDescription());
					System.out.println(book.getDescription());
				} else {
					video_tv_description.setText("暂无");
					System.out.println(book.getDescription());

				}
				// The fetched chapters go to the adapter, the pager is built, and the loading
				// dialog is closed.
				adapter.setList(listDetails);
				setViewPagerAdapter();
				if (pd != null)
					pd.dismiss();
				break;
			case LOAD_VIDEO_ERROR:
				if (pd != null)
					pd.dismiss();
				Toast.makeText(MaxVideo.this, "服务端没有数据", 1000).show();
				break;
			case SERVICE_ERROR:
				if (pd != null)
					pd.dismiss();
				Toast.makeText(MaxVideo.this, "服务器无响应", 1000).show();
				break;
			}
		}
	};
	// Hides the control bar. Removing hideSeekBar also drops any other queued hide, so a second
	// play press within 3 s leaves only one pending.
	private Runnable hideSeekBar = new Runnable() {

		@Override
		public void run() {
			video_button_ll.setVisibility(View.GONE);
			mHandler.removeCallbacks(hideSeekBar);
		}
	};

	// Maps the fetch result to a message: "true" means success, the no-response text means
	// SERVICE_ERROR, and anything else means LOAD_VIDEO_ERROR. Sending it to myHandler keeps the
	// UI work on the main thread.
	private Runnable videoRunnable = new Runnable() {
		@Override
		public void run() {
			String state = getVideoDetails();
			Message msg = new Message();
			if (state.equals("true")) {
				msg.what = LOAD_VIDEO_SUCCESS;
			} else if (state.equals("服务器无响应")) {
				msg.what = SERVICE_ERROR;
			} else {
				msg.what = LOAD_VIDEO_ERROR;
			}
			myHandler.sendMessage(msg);
		}
	};
}
