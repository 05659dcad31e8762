/*
 * Shows one micro-course: it plays the course video, lists the course details and lecturers,
 * records the viewing session and can queue a download. onCreate reads the intent extras and the
 * "userInfo" preferences, then looks up the CourseInfo row in DbHelper. If the row exists, it
 * plays a complete local file or streams the video, and synUI fills the details page from the
 * database. If the device is online and no row exists, clockRunnable fetches and stores the data
 * on a worker thread, and handler later re-reads the database, fills the page and starts playback.
 * A self-rescheduling runnable makes Seekhandler refresh the time labels and seek bar once a
 * second until onDestroy. onPause saves a RecordReturn when the screen closes, and the download
 * tab hands work to runnable and the Download service.
 */
package com.belvefen.bjce.phone.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.belvefen.bjce.phone.R;
import com.belvefen.bjce.phone.util.ActivityUtils;
import com.belvefen.bjce.phone.comm.Constant;
import com.belvefen.bjce.phone.db.DbHelper;
import com.belvefen.bjce.phone.po.Course;
import com.belvefen.bjce.phone.po.CourseInfo;
import com.belvefen.bjce.phone.po.RecordDownload;
import com.belvefen.bjce.phone.po.RecordReturn;
import com.belvefen.bjce.phone.po.Teacher;
import com.belvefen.bjce.phone.service.Download;
import com.belvefen.bjce.phone.util.DensityUtil;
import com.belvefen.bjce.phone.util.FtpUtil;
import com.belvefen.bjce.phone.util.HttpUtils;
import com.belvefen.bjce.phone.util.ToolsUtil;
import com.belvefen.bjce.phone.util.WebDataUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONObject;

public class WeikeInfoWKActivity extends Activity implements View.OnClickListener {
	private TextView tv_1, tv_2, tv_5;
	private TextView tv_img_1, tv_img_2, tv_img_3, tv_img_4, tv_img_5;
	public ViewPager lPager;
	public List<View> views;
	private View xiangqing, quanwen, xiazai;
	/**
	 * Only click() reads and flips this; sdVideo and webVideo start playback without changing it.
	 */
	public boolean isPlaying;
	
	private SeekBar seekbar;
	private ImageButton playOrstop;
	private TextView textDtime;
	private TextView textZtime;
	private VideoView video;

	private SharedPreferences sp;
	/**
	 * Set to Constant.PATH in UiInit; downloaded video files are looked up in this folder by their
	 * courseDownload name.
	 */
	private String fileNamePath;
	
	/**
	 * Message codes that runnable sends to handler: DOW after the Download service has been
	 * started, ERR when any download step throws.
	 */
	private static final int DOW = 9;
	private static final int ERR = 8;
	/**
	 * Created empty in UiInit. onCreate replaces it with ProgressDialog.show while course info
	 * loads, and download() restyles whichever instance is current.
	 */
	private ProgressDialog pd;

	private FtpUtil ftpUtil;

	private RelativeLayout rl_heal; // 头部栏
	private LinearLayout ll_content; // 二级菜单内容
	private RelativeLayout ll_video; // 视频播放区域
	private String cInfocontent = "";
	private String loginId;
	 private String userId;

	private List<Teacher> courseLecturers;
	private CourseInfo courseInfo;

	private Teacher teacher;
	private JSONObject obj;
	private SharedPreferences.Editor editor;
	private LinearLayout ll_zuo;
	private DbHelper db;

	/**
	 * Lecturer and course scores parsed in synUI; an empty score string becomes 0.
	 */
	private float js_fen, wk_fen;
	private RatingBar rb_js_pingjia, rb_wk_pingjia;
	private TextView tb_js_fen, tb_wk_fen;
	private LinearLayout xq_ll_kj_pingjia;
	private RelativeLayout xq_ll_wk_pingjia;
	private TextView xq_tb_js_pj, xq_tb_kj_pj;
	private TextView tb_kj_pj_info;
	private TextView tv_jiangshi;
	private TextView tv_time;
	private TextView tv_getTime;
	private LinearLayout tb_js_pj_content;
	private TextView tv_kj_title;
	private String playTime;
	private boolean isFullScreen = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weike_info_weike);
		ActivityUtils.isFromWKInfo = true;
		// UiInit must run first because initTextColor and every later step use the views it looks
		// up; the first tab is then highlighted by hand.
		UiInit();
		initTextColor();
		tv_1.setTextColor(getResources().getColor(R.color.red));
		tv_img_1.setBackgroundResource(R.drawable.pager_true);
		// resourceID keys the CourseInfo and Course lookups and the network fetch, while mCourseId
		// keys the Teacher rows.
		resourceID = getIntent().getStringExtra("resourceID");
		String userName = sp.getString("userName", "");
		userId = sp.getString("userId", "");
		loginId = sp.getString("loginId", "");

		mCourseId = getIntent().getStringExtra("courseID");

		System.out.println("微课的课程ID--uri:" + mCourseId);

		// A login id that is empty or only whitespace shows the not-logged-in label.
		if (loginId.trim().length() == 0) {
			tv_login_name.setText("未登录");
		} else {
			tv_login_name.setText("欢迎您，" + userName + " 学员");
		}

		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Maps the thumb position back to milliseconds. For example, progress 50 of max
				// 100 on a 240000 ms video seeks to 120000.
				int value = seekBar.getProgress() * video.getDuration()
						/ seekBar.getMax();
				video.seekTo(value);
				video.start();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Pausing also stops the per-second update from moving the thumb while it is
				// dragged, because seekBar() only updates while the video is playing.
				video.pause();
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

			}
		});

		// The first run happens on a new thread, where it posts to Seekhandler and schedules
		// itself there. Every later run is therefore on the main thread, once a second, until
		// onDestroy removes it.
		update = new upDateSeekBar();
		new Thread(update).start();

		// 获取当前微课的课程详细信息
		courseInfo = (CourseInfo) db.query(CourseInfo.class, "resourceId",
				resourceID);

		// 视频播放出错时直接吞掉错误，不弹出系统提示
		video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning true marks the error as handled, so VideoView shows no error dialog
				// and does not go on to call its completion listener.
				return true;
			}
		});

		// 首先判断是否下载过，下载过就播放SD卡的视频，没下载或者下载到一半就播放网页的视频
		// 如果没有下载，或者下载到一半，优先播放下载的，未下载完成的再播放网页视频，所以要分别验证
		if (courseInfo != null) {
			System.out.println("课程资源ID--uri:" + courseInfo.getResourceId());
			String videoFileName = courseInfo.getCourseDownload();// 获取当前微课测试的资源视频名称
			// The local path is the download file name in the fileNamePath folder.
			vur = new File(fileNamePath, videoFileName).getPath(); // sd卡文件路径
			File sdFile = new File(vur); // 实例化SD卡文件路径对象

			// 判断SDcard中是否存在指定的文件
			if (sdFile.exists()) {
				// 如果SdCard文件存在，判断当前微课的服务器端大小是否与SdCard文件的大小完全相同
				// 如果相同说明此文件已下载，如果不同就是未下载完成，
				long remoteFilsSize = courseInfo.getVideoSize();
				long SDfileSize = sdFile.length();

				System.out.println("本地文件大小-uri:" + SDfileSize);
				System.out.println("服务器文件大小-uri:" + remoteFilsSize);

				// 如果大小相同，播放SD卡存储的资源
				if (remoteFilsSize == SDfileSize && SDfileSize != 0) {
					sdVideo(vur);
					down_prompt.setText(R.string.down_yixiazai);
					// onClick checks for this exact label and opens the download manager instead
					// of starting a new download.
					tv_5.setText("已下载");
				} else {
					// 如果SDcard存在，但是没有下载完成，判断用户终端网络是否可以使用
					// 如果可以使用就播放网络视频，不能使用提示连接网络
					if (WebDataUtil.getAPNType(WeikeInfoWKActivity.this) == WebDataUtil.NONET) {
						Toast.makeText(WeikeInfoWKActivity.this, "请连接网络",
								Toast.LENGTH_SHORT).show();
					} else {
						// The stream address is the RTSP base plus courseVideo; with no network
						// nothing is played.
						webVideo(Constant.RTSP_VIDEO_PATH + courseInfo.getCourseVideo());// 播放网络视频
					}
				}
			} else {
				// 如果SdCard文件不存在，判断旧下载目录中是否存在此文件
				String downLoadStorePath = Constant.OLD_VIDEO_PATH
						+ videoFileName;
				File localFile = new File(downLoadStorePath);
				if (localFile.exists()) {
					// 如果文件存在，判断文件的大小，如果和服务器端相同此文件已下载，反之，未下载
					// 如果已下载，播放本地视频，未下载，播放在线视频
					long remoteFilsSize = courseInfo.getVideoSize();
					long localFileSize = localFile.length();
					if (remoteFilsSize == localFileSize && localFileSize != 0) {
						// 播放本地原路径下载地址
						sdVideo(downLoadStorePath);
						tv_5.setText("已下载");
					} else {
						if (WebDataUtil.getAPNType(WeikeInfoWKActivity.this) == WebDataUtil.NONET) {
							Toast.makeText(WeikeInfoWKActivity.this, "请连接网络",
									Toast.LENGTH_SHORT).show();
						} else {
							// 播放在线视频
							webVideo(Constant.RTSP_VIDEO_PATH + courseInfo.getCourseVideo());
						}
					}
				} else {
					if (WebDataUtil.getAPNType(WeikeInfoWKActivity.this) == WebDataUtil.NONET) {
						Toast.makeText(WeikeInfoWKActivity.this, "请连接网络",
								Toast.LENGTH_SHORT).show();
					} else {
						webVideo(Constant.RTSP_VIDEO_PATH + courseInfo.getCourseVideo());
					}
				}
			}
		}

		/**
		 * 显示课程介绍和主讲人信息：网络不可用时只读取本地数据，
		 * 网络可用且本地没有课程信息时连接服务器获取
		 */
		// 判断可用性
		if (WebDataUtil.getAPNType(WeikeInfoWKActivity.this) == WebDataUtil.NONET) {
			// 如果网络不可用，提示当前课程信息不存在
			if (courseInfo == null) {
				Toast.makeText(WeikeInfoWKActivity.this, R.string.toast_no_net,
						Toast.LENGTH_LONG).show();
			} else {
				// Teachers are matched on the "couresId" column, which getCourseInfo fills with
				// the server's courseId; this lookup uses the courseID intent extra.
				courseLecturers = db.queryForAll(
						Teacher.class, "couresId",
						mCourseId);

				// 更新当前课程的主讲教师信息
				synUI(courseInfo, courseLecturers);
			}
		} else {
			// 如果网络可用，首先判断当前课程是否已经存在
			// 如果不存在连接网络获取该课程的详细信息，存在就直接显示本地数据
			if (courseInfo == null) {
				// The final true makes the dialog cancelable with back; the next line still blocks
				// touches outside it.
				pd = ProgressDialog
						.show(WeikeInfoWKActivity.this,
								"加载课程详情信息",
								"正在读取服务端课程信息数据, 请稍等...",
								true, true);
				pd.setCanceledOnTouchOutside(false);// 点击外部不可取消
				// courseInfo is still null here, so playback was skipped above; handler starts it
				// once this worker reports success.
				new Thread(clockRunnable).start();
			} else {
				courseLecturers = db.queryForAll(
						Teacher.class, "couresId",
						mCourseId);

				// 更新当前课程的主讲教师信息
				synUI(courseInfo, courseLecturers);
			}
		}

	}

	/*
	 * 切换横竖屏时动态修改布局
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Android calls this only when the activity handles orientation changes itself instead of
		// being recreated.
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// 当前为竖屏模式
			rl_heal.setVisibility(View.VISIBLE);
			ll_content.setVisibility(View.VISIBLE);
			// Portrait gives the video a fixed 200 dp height, converted to pixels. Landscape below
			// hides the header and tab content and lets the video fill the screen.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					DensityUtil.dip2px(WeikeInfoWKActivity.this, 200));
			ll_video.setLayoutParams(lp);
			Toast.makeText(WeikeInfoWKActivity.this, "切换到竖屏", 2000).show();
		}
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 当前为横屏模式
			rl_heal.setVisibility(View.GONE);
			ll_content.setVisibility(View.GONE);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			ll_video.setLayoutParams(lp);
			Toast.makeText(WeikeInfoWKActivity.this, "切换到横屏", 2000).show();
		}
	}

	/**
	 * Field initializers run when the activity object is created, before onCreate. The session
	 * start is therefore creation time, kept both as formatted text and in milliseconds.
	 */
	private String studyBeginTimeStr = ToolsUtil.getTimeFormat();
	private long studyBegin = System.currentTimeMillis();

	/*
	 * 离开课程页面时保存本次观看的学习记录，回到列表页面时上传（UploadlearningRecord）
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// isFinishing is true only when the screen is closing, not when it is merely covered. A
		// position of 0 means playback never advanced, so no record is kept.
		if (isFinishing() && courseInfo != null && video.getCurrentPosition() > 0) {
			RecordReturn rr = new RecordReturn();
			rr.setCourseID(courseInfo.getCourseId());
			rr.setStudentID(userId);
			rr.setStudyBeginTimeStr(studyBeginTimeStr);
			rr.setStudyEndTimeStr(ToolsUtil.getTimeFormat());
			// playTime is the breakpoint in milliseconds, playLength the seconds spent here
			rr.setPlayTime(String.valueOf(video.getCurrentPosition()));
			// Integer division truncates; a session of 95500 ms is stored as "95".
			rr.setPlayLength(String.valueOf((System.currentTimeMillis() - studyBegin) / 1000));
			db.createOrUpdate(rr);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this, the runnable would keep re-posting itself every second after the activity
		// is gone.
		Seekhandler.removeCallbacks(update);
	}

	/**
	 * 每秒刷新一次播放进度
	 */
	class upDateSeekBar implements Runnable {
		@Override
		public void run() {
			// The message carries no data; Seekhandler reads everything it needs from the
			// VideoView.
			Seekhandler.sendMessage(Message.obtain());
			Seekhandler.postDelayed(update, 1000);
		}
	}

	private upDateSeekBar update;

	/**
	 * Looks up every view and creates the database helper, preferences and dialog that onCreate
	 * and later methods use.
	 */
	private void UiInit() {
		ll_zuo = (LinearLayout) findViewById(R.id.ll_zuo);
		rl_heal = (RelativeLayout) findViewById(R.id.wk_heal_title);
		ll_content = (LinearLayout) findViewById(R.id.ll_wk_content);
		ll_video = (RelativeLayout) findViewById(R.id.ll_video);

		seekbar = (SeekBar) findViewById(R.id.wk_video_seekBar);
		playOrstop = (ImageButton) findViewById(R.id.wk_video_start);
		textDtime = (TextView) findViewById(R.id.wk_video_dTime);
		textZtime = (TextView) findViewById(R.id.wk_video_zTime);
		video = (VideoView) findViewById(R.id.wk_video);

		db = new DbHelper<>();
		pd = new ProgressDialog(this);
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		fileNamePath = Constant.PATH;

		rv_return = (RelativeLayout) findViewById(R.id.wk_xq_rv_return);

		tv_1 = (TextView) findViewById(R.id.wk_tv_1);
		tv_2 = (TextView) findViewById(R.id.wk_tv_2);
		tv_5 = (TextView) findViewById(R.id.wk_tv_5);

		tv_img_1 = (TextView) findViewById(R.id.wk_tv_img_1);
		tv_img_2 = (TextView) findViewById(R.id.wk_tv_img_2);
		tv_img_5 = (TextView) findViewById(R.id.wk_tv_img_5);

		tv_1.setOnClickListener(this);
		tv_2.setOnClickListener(this);
		tv_5.setOnClickListener(this);
		rv_return.setOnClickListener(this);

		// The pager gets exactly two pages, details and full text. xiazai is inflated only so its
		// prompt text view can be looked up.
		views = new ArrayList<View>();
		LayoutInflater li = getLayoutInflater();
		xiangqing = li.inflate(R.layout.xiangqing_layout_item, null);
		quanwen = li.inflate(R.layout.quanwen_layout_item, null);
		xiazai = li.inflate(R.layout.xiazai_layout_item, null);

		views.add(xiangqing);
		views.add(quanwen);

		lPager = (ViewPager) findViewById(R.id.vPager);
		lPager.setAdapter(new MyPagerAdapter(views));
		lPager.setCurrentItem(0);
		lPager.setOnPageChangeListener(new MyOnPagerChangerListener());

		tv_login_name = (TextView) findViewById(R.id.tv_login_name);

		down_prompt = (TextView) xiazai.findViewById(R.id.textView1);

		rb_wk_pingjia = (RatingBar) xiangqing
				.findViewById(R.id.xq_rb_wk_pingjia);
		rb_js_pingjia = (RatingBar) xiangqing
				.findViewById(R.id.xq_rb_js_pingjia);

		tb_js_fen = (TextView) xiangqing.findViewById(R.id.xq_tb_js_fen);
		tb_wk_fen = (TextView) xiangqing.findViewById(R.id.xq_tb_wk_fen);

		// The score texts, rating containers and rating titles start hidden; synUI still fills
		// them with values.
		tb_js_fen.setVisibility(View.GONE);
		tb_wk_fen.setVisibility(View.GONE);

		xq_ll_kj_pingjia = (LinearLayout) xiangqing
				.findViewById(R.id.xq_ll_kj_pingjia);
		xq_ll_wk_pingjia = (RelativeLayout) xiangqing
				.findViewById(R.id.xq_ll_wk_pingjia);

		xq_ll_kj_pingjia.setVisibility(View.GONE);
		xq_ll_wk_pingjia.setVisibility(View.GONE);

		xq_tb_js_pj = (TextView) xiangqing.findViewById(R.id.xq_tb_js_pj);
		xq_tb_kj_pj = (TextView) xiangqing.findViewById(R.id.xq_tb_kj_pj);

		xq_tb_js_pj.setVisibility(View.GONE);
		xq_tb_kj_pj.setVisibility(View.GONE);

		tb_kj_pj_info = (TextView) xiangqing
				.findViewById(R.id.xq_tb_kj_pj_info);

		tv_jiangshi = (TextView) xiangqing
				.findViewById(R.id.xq_tv_jiangshi);
		tv_time = (TextView) xiangqing.findViewById(R.id.xq_tv_time);
		tv_getTime = (TextView) xiangqing.findViewById(R.id.xq_tv_getTime);

		tb_js_pj_content = (LinearLayout) xiangqing
				.findViewById(R.id.xq_tb_js_pj_content);

		tv_kj_title = (TextView) xiangqing.findViewById(R.id.xq_tv_kj_title);

	}

	/**
	 * Resets all three tabs to the unselected look; each caller then highlights one tab.
	 */
	private void initTextColor() {
		tv_1.setTextColor(getResources().getColor(R.color.black));
		tv_2.setTextColor(getResources().getColor(R.color.black));
		tv_5.setTextColor(getResources().getColor(R.color.black));

		tv_img_1.setBackgroundResource(R.drawable.pager_false);
		tv_img_2.setBackgroundResource(R.drawable.pager_false);
		tv_img_5.setBackgroundResource(R.drawable.pager_false);
	}

	private String resourceID;
	private String mCourseId;
	private RelativeLayout rv_return;
	private TextView down_prompt;
	private String vur;
	private String zTime;
	private String dTime;

	// 下载微课
	public void download() {
		// Runs only when external storage is mounted. It prepares the dialog and FtpUtil and hands
		// the real work to runnable on a worker thread.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) { // 判断sdcard是否存在
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); // 设置进度条风格，风格为长形
			pd.setMessage("正在下载...");
			ftpUtil = new FtpUtil(getApplicationContext());
			new Thread(runnable).start();
		} else {
			Toast.makeText(WeikeInfoWKActivity.this, "sdcard不存在", Toast.LENGTH_LONG)
					.show();
		}
	}

	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			Message msg = new Message();
			// Reads courseInfo without a null check; onClick only calls download() when courseInfo
			// exists and has a download name.
			String videoFileName = courseInfo.getCourseDownload();
			System.out.println("下载地址uri:" + videoFileName);
			try {
				// Steps run in order: notify the server, save the local record, reload the queued
				// list, start the service. An exception at any step skips the rest and sends ERR.
				saveDownloadRecord();

				// 添加下载记录
				addRecordDownload(videoFileName, resourceID);

				UserCentreDownActivity.recordDownloads = new ArrayList<RecordDownload>();
				// This static list is shared with UserCentreDownActivity. onClick scans it to
				// recognise resources that are already queued, here those with DownState "1".
				UserCentreDownActivity.recordDownloads = db
						.queryForAll(RecordDownload.class, "DownState",
								"1");

				Intent intent = new Intent(WeikeInfoWKActivity.this,
						Download.class);
				intent.putExtra("state", "正在下载...");
				intent.putExtra("uri", videoFileName);
				intent.putExtra("resourceId", resourceID);
				// The service receives the bare file name and the resourceId; the local row saved
				// above uses the same file name as its resourcePath.
				startService(intent);

				msg.what = DOW;
				handler.sendMessage(msg);
			} catch (Exception e) {
				msg.what = ERR;
				handler.sendMessage(msg);
			}

		}
	};

	/*
	 * 添加资源下载记录
	 */

	private void addRecordDownload(String vur, String resourceID) {
		// Name, cover and teachers come from the Course table when a row exists. Size, type "WK",
		// state "1" and time are always set, and the size is videoSize as decimal text.
		RecordDownload recordDownload = new RecordDownload();
		new Course();
		// userId is read from the preferences again rather than relying on the value from
		// onCreate.
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		userId = sp.getString("userId", "");
		Course course = (Course) db.query(Course.class,
				"resourceID", resourceID);
		if (course != null) {
			recordDownload.setResourceName(course.getResourceName());
			recordDownload.setPhotoURL_FM(course.getPhotoURL_FM());
			recordDownload.setTeacher(course.getTeachers());
		}

		System.out.println("第一次添加时课程名称-uri：" + (course != null ? course.getResourceName() : null));

		System.out.println("第一次添加时文件路径-uri:" + vur);

		recordDownload.setWebFileSize(courseInfo.getVideoSize() + "");
		recordDownload.setResourceID(resourceID);
		recordDownload.setDownCourse("WK");
		recordDownload.setDegree("准备下载");
		recordDownload.setDownloadTime(ToolsUtil.getSystemDateTime());
		recordDownload.setResourcePath(vur);
		recordDownload.setUserId(userId);
		recordDownload.setDownState("1");
		db.createOrUpdate(recordDownload);
	}

	/*
	 * 
	 * 返回下载给服务器更新下载计数
	 * 
	 * @throws IOException
	 * 
	 * @throws ClientProtocolException
	 */
	private void saveDownloadRecord() throws ClientProtocolException,
			IOException {
		// Builds a one-element JSON array by hand, for example
		// [{"downloadInfoId":"R1","userId":"U1","downloadType":"5","downloadRecordDateStr":"<date>"}].
		// It is posted as the form field downloadRecordList.
		StringBuffer sb = new StringBuffer();
		sb.append("[{");
		sb.append("\"downloadInfoId\":\"" + courseInfo.getResourceId() + "\",");
		sb.append("\"userId\":\"" + userId + "\",");
		sb.append("\"downloadType\":\"" + "5" + "\",");
		sb.append("\"downloadRecordDateStr\":\"" + ToolsUtil.getDate() + "\"");
		sb.append("}]");
		String url = "http://learning.example/mobile/module/mobile/mobileinterface/downloadrecord/saveDownloadRecord.json";
		System.out.println("资源下载记录回传接口：" + url + "   " + sb.toString());
		Map<String, String> map = new HashMap<String, String>();
		map.put("downloadRecordList", sb.toString());
		String content = HttpUtils.submitPostData(url, map, "utf-8");
		// The response is only printed. IOException is not caught here, so it reaches runnable and
		// becomes ERR.
		System.out.println("资源下载记录回传接口返回数据：" + content);
	}

	/*
	 * 显示微课的评分、简介、标题、主讲人、时长和学时
	 */
	private void synUI(CourseInfo courseInfo, List<Teacher> courseLecturers) {
		// "4.5" gives 4.5 stars and "4.5分". Any other non-empty text that is not a number makes
		// parseFloat throw NumberFormatException.
		js_fen = StringUtils.isEmpty(courseInfo.getLecturerPoint().toString()) ? 0
				: Float.parseFloat(courseInfo.getLecturerPoint().toString());
		wk_fen = StringUtils.isEmpty(courseInfo.getCoursePoint().toString()) ? 0
				: Float.parseFloat(courseInfo.getCoursePoint().toString());

		rb_js_pingjia.setRating(js_fen);
		rb_wk_pingjia.setRating(wk_fen);
		tb_js_fen.setText(js_fen + "分");
		tb_wk_fen.setText(wk_fen + "分");

		tb_kj_pj_info.setText("" + courseInfo.getCourseIntro().toString());
		tv_kj_title.setText(courseInfo.getCourseTitle().toString());

		// 动态创建主讲教师的介绍控件
		if (tb_js_pj_content != null) {
			// synUI can run twice, once from onCreate and once from handler, so old lecturer rows
			// are removed before adding new ones.
			tb_js_pj_content.removeAllViews();// 每次都要删除原来的数据
		}

		if (courseLecturers.size() > 0) {
			int padding = DensityUtil.dip2px(WeikeInfoWKActivity.this, 10);

			for (int i = 0; i < courseLecturers.size(); i++) {

				TextView tv = new TextView(getApplicationContext());
				// One padded TextView per lecturer, showing name and introduction separated by a
				// comma.
				tv.setText(courseLecturers.get(i).getCourseLecturer() + ","
						+ courseLecturers.get(i).getLecturerIntro());
				tv.setTextSize(14);
				tv.setPadding(padding, padding, padding, padding);
				tv.setTextColor(android.graphics.Color.BLACK);
				tb_js_pj_content.addView(tv);

			}
		}

		// 设置主讲教师
		String turer = "";
		// Names are joined with trailing spaces; an empty list leaves just the "主讲人: " prefix.
		for (int i = 0; i < courseLecturers.size(); i++) {
			turer += courseLecturers.get(i).getCourseLecturer() + " ";
		}

		tv_jiangshi.setText("主讲人: " + turer);

		// 设置时间
		String studyTime = courseInfo.getCourseTime();
		tv_time.setText("时长: " + studyTime);

		// 微课的学时
		tv_getTime.setText("学时: " + courseInfo.getCourseGetTime().toString());

		// 获取微课上传时间
		String upTime = courseInfo.getCourseUpDate().toString();

		// 获取微课内容
		Html.fromHtml(courseInfo.getCourseContent());
	}

	/**
	 * Created during construction on the main thread, so its cases can touch views. clockRunnable
	 * and runnable send to it from worker threads.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case LOAD_COURSE_INFO_SUCCEED:

				// 微课的详细信息获取成功后更新界面
				courseInfo = (CourseInfo) db.query(CourseInfo.class, "resourceId",
						resourceID);

				if (courseLecturers != null) {
					courseLecturers.clear();
				}

				courseLecturers = db.queryForAll(
						Teacher.class, "couresId",
						mCourseId);

				System.out.println("uri:" + courseLecturers.size() + ","
						+ mCourseId);
				// 更新当前课程的主讲教师信息
				synUI(courseInfo, courseLecturers);

				// 播放流媒体视频：首先查找路径后面的文件名称，然后添加到流媒体路径中
				String videoFileName = courseInfo.getCourseVideo();
				String url = Constant.RTSP_VIDEO_PATH + videoFileName;
				// 创建微课视频文件名前缀，以及文件全路径
				String vur = new File(fileNamePath, videoFileName).getPath();
				File f = new File(vur);

				// 先判断SDcard是否存在指定文件，没有开始播放网络视频
				if (!f.exists()) {
					// 优先判断用户终端网络是否可以使用
					// 如果可以使用就播放网络视频
					if (WebDataUtil.getAPNType(WeikeInfoWKActivity.this) == WebDataUtil.NONET) {
						Toast.makeText(WeikeInfoWKActivity.this, "没有网络,无法在线播放课程",
								Toast.LENGTH_LONG).show();
					} else {
						webVideo(url);// 播放网络视频
					}

				}

				// The dialog is closed only after the UI has been filled.
				if (pd != null) {
					pd.dismiss();
				}

				break;

			case ERR:
				Toast.makeText(WeikeInfoWKActivity.this, "下载失败",
						Toast.LENGTH_SHORT).show();
				break;

			// A missing server response, a failed parse and a success flag other than "true" all
			// end here.
			case LOAD_SERVER_ERROR:
			case LOGD_SERVER_NULL:
				if (pd != null) {
					pd.dismiss();
				}
				Toast.makeText(WeikeInfoWKActivity.this, "获取课程信息失败",
						Toast.LENGTH_LONG).show();
				break;

			default:
				break;
			}

		}
	};

	/**
	 * These codes share handler with DOW and ERR, so all five values must stay distinct.
	 */
	private static final int LOAD_COURSE_INFO_SUCCEED = 20;
	private static final int LOAD_SERVER_ERROR = 16;
	private static final int LOGD_SERVER_NULL = 17;

	// 网络获取课程信息
	private Runnable clockRunnable = new Runnable() {
		@Override
		public void run() {
			Message msg = new Message();
			try {
				// 获取当前微课的所有内容信息，包括微课和主讲人
				String state = getCourseInfo(resourceID, userId);

				// 添加访问记录
				if (courseInfo != null) {
					String viewUrl = "http://learning.example/mobile"
							+ "/module/mobile/mobileinterface/ResourceVisitRecord/addResourceVisitRecord.json?resourceId="
							+ courseInfo.getResourceId() + "&visitNumber=1"
							+ "&resourceType=5";
					WebDataUtil.getResultForHttpGet(viewUrl);
				}

				// getCourseInfo returns only these three strings or throws, and any exception
				// becomes LOAD_SERVER_ERROR.
				if (state.equals("服务器无响应")) {
					msg.what = LOAD_SERVER_ERROR;
				}
				if (state.equals("false")) {
					msg.what = LOGD_SERVER_NULL;
				}
				if (state.equals("true")) {
					msg.what = LOAD_COURSE_INFO_SUCCEED;
				}
				handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(LOAD_SERVER_ERROR);
			}
		}
	};

	/*
	 * 获取微课的名称等信息，以及主讲人的相关信息
	 */
	private String getCourseInfo(String searchResourceID, String searchUserID)
			throws Exception {
		// A "服务器无响应" result is passed through unchanged. Anything else is parsed as JSON, so a
		// non-JSON body throws.
		cInfocontent = WebDataUtil.getWKCourseInfo(
				WeikeInfoWKActivity.this,
						searchResourceID, searchUserID);

		if (cInfocontent.equals("服务器无响应")) {
			return "服务器无响应";
		} else {
			obj = new JSONObject(cInfocontent);
			// optString gives "" when "success" is missing, which is treated the same as "false".
			String isSuccess = obj.optString("success");

			if (isSuccess.equals("true")) {
				obj = obj.getJSONObject("data");

				// 独立出单独存储在数据库中的微课信息...
				// 微课ID，资源ID，详细内容，课程介绍，上传时间，下载学时，平均分数，老师分数，课程下载文件，课程视频，课程音频，考试状态，播放时长，课程类型，课程主题
				String courseId, resourceId, courseContent, courseIntro, courseUpDate, courseGetTime, coursePoint, lecturerPoint, courseDownload, courseVideo, courseAUDIO, examState, courseTime, courseType, courseTitle;

				courseInfo = new CourseInfo();
				courseId = obj.optString("courseId");
				resourceId = obj.optString("resourceId");
				courseContent = obj.optString("courseContent");
				courseIntro = obj.optString("courseIntro");
				courseUpDate = obj.optString("courseUpDate");
				courseGetTime = obj.optString("courseGetTime");
				coursePoint = obj.optString("coursePoint");
				lecturerPoint = obj.optString("lecturerPoint");
				courseDownload = obj.optString("courseDownload");
				courseVideo = obj.optString("courseVideo");
				courseAUDIO = obj.optString("courseAUDIO");
				examState = obj.optString("examState");
				courseTime = obj.optString("courseTime");
				courseType = obj.optString("courseType");
				courseTitle = obj.optString("courseTitle");

				arrangeID = obj.optString("arrangeID");

				// 根据获取的文件名称获取服务器端该资源的大小
				String remoteVideoPath = "/bjgj/media";
				// Asks the FTP server for the download file's size. onCreate later compares this
				// value with the local file's length to decide whether the download is complete.
				long videoSize = FtpUtil.getFtpFileSize(remoteVideoPath,
						courseDownload);

				System.out.println("服务器获取文件大小-uri:" + videoSize);

				// optString returns "" for a missing key and the text "null" for a JSON null, so
				// both are normalised to ""; courseId is stored as returned.
				if (StringUtils.isEmpty(resourceId)
						|| resourceId.equals("null")) {
					resourceId = "";
				}
				if (StringUtils.isEmpty(courseContent)
						|| courseContent.equals("null")) {
					courseContent = "";
				}
				if (StringUtils.isEmpty(courseIntro)
						|| courseIntro.equals("null")) {
					courseIntro = "";
				}
				if (StringUtils.isEmpty(courseIntro)
						|| courseIntro.equals("null")) {
					courseIntro = "";
				}
				if (StringUtils.isEmpty(courseUpDate)
						|| courseUpDate.equals("null")) {
					courseUpDate = "";
				}
				if (StringUtils.isEmpty(courseGetTime)
						|| courseGetTime.equals("null")) {
					courseGetTime = "";
				}
				if (StringUtils.isEmpty(coursePoint)
						|| coursePoint.equals("null")) {
					coursePoint = "";
				}
				if (StringUtils.isEmpty(lecturerPoint)
						|| lecturerPoint.equals("null")) {
					lecturerPoint = "";
				}
				if (StringUtils.isEmpty(courseDownload)
						|| courseDownload.equals("null")) {
					courseDownload = "";
				}
				if (StringUtils.isEmpty(courseVideo)
						|| courseVideo.equals("null")) {
					courseVideo = "";
				}
				if (StringUtils.isEmpty(courseAUDIO)
						|| courseAUDIO.equals("null")) {
					courseAUDIO = "";
				}
				if (StringUtils.isEmpty(examState)
						|| examState.equals("null")) {
					examState = "";
				}
				if (StringUtils.isEmpty(courseTime)
						|| courseTime.equals("null")) {
					courseTime = "";
				}
				if (StringUtils.isEmpty(courseType)
						|| courseType.equals("null")) {
					courseType = "";
				}
				if (StringUtils.isEmpty(courseTitle)
						|| courseTitle.equals("null")) {
					courseTitle = "";
				}

				courseInfo.setCourseId(courseId);
				courseInfo.setResourceId(resourceId);
				courseInfo.setCourseContent(courseContent);
				courseInfo.setCourseIntro(courseIntro);

				courseInfo.setCourseUpDate(courseUpDate);
				courseInfo.setCourseGetTime(courseGetTime);
				courseInfo.setCoursePoint(coursePoint);
				courseInfo.setLecturerPoint(lecturerPoint);

				courseInfo.setCourseDownload(courseDownload);
				courseInfo.setCourseVideo(courseVideo);
				courseInfo.setCourseAUDIO(courseAUDIO);
				courseInfo.setExamState(examState);

				courseInfo.setCourseTime(courseTime);
				courseInfo.setCourseType(courseType);
				courseInfo.setCourseTitle(courseTitle);

				// 存储微课的服务器文件大小
				courseInfo.setVideoSize(videoSize);

				// getJSONArray throws when "courseLecturers" is absent, which fails the whole
				// fetch.
				JSONArray array = obj.getJSONArray("courseLecturers");
				String courseLecturerId = "";
				for (int i = 0; i < array.length(); i++) {
					JSONObject turersObj = (JSONObject) array.opt(i);
					teacher = new Teacher();
					String courseLecturer, courseLecturerID, lecturerIntro, starratingValue, degree;
					courseLecturer = turersObj.optString("courseLecturer");
					courseLecturerID = turersObj.optString("courseLecturerID");
					lecturerIntro = turersObj.optString("lecturerIntro");
					starratingValue = turersObj.optString("starratingValue");
					degree = turersObj.optString("degree");

					if (StringUtils.isEmpty(courseLecturer)
							|| courseLecturer.equals("null")) {
						courseLecturer = "";
					}
					if (StringUtils.isEmpty(courseLecturerID)
							|| courseLecturerID.equals("null")) {
						courseLecturerID = "";
					}
					if (StringUtils.isEmpty(lecturerIntro)
							|| lecturerIntro.equals("null")) {
						lecturerIntro = "";
					}
					if (StringUtils.isEmpty(starratingValue)
							|| starratingValue.equals("null")) {
						starratingValue = "";
					}
					if (StringUtils.isEmpty(degree) || degree.equals("null")) {
						degree = "";
					}

					teacher.setCourseLecturer(courseLecturer);
					teacher.setCourseLecturerID(courseLecturerID);
					teacher.setLecturerIntro(lecturerIntro);
					teacher.setStarratingValue(starratingValue);
					teacher.setDegree(degree);
					// Each teacher is keyed by the server courseId, the column synUI's callers
					// query with the intent's courseID.
					teacher.setCouresId(courseId);

					System.out.println("uri:" + courseId + "," + courseLecturerID);

					// The id of the first lecturer is stored on the course; an empty array leaves
					// it "".
					if (i == 0) {
						courseLecturerId = turersObj.optString("courseLecturerID");
					}
					db.createOrUpdate(teacher);
				}
				courseInfo.setCourseLecturerId(courseLecturerId);

				// The course row is saved after all teacher rows, so handler's reload finds both.
				db.createOrUpdate(courseInfo);

				return "true";
			} else {
				return "false";
			}
		}
	}

	/*
	 * 播放本地视频
	 */
	@SuppressLint("NewApi")
	private void sdVideo(String vur) {
		System.out.println("SD卡视频播放地址==>" + vur);
		// VideoView prepares the file and begins playing once ready; start() before preparation
		// only records the intent to play.
		video.setVideoPath(vur);
		video.requestFocus();
		video.start();
	}

	@SuppressLint("NewApi")
	private void webVideo(String url) {
		System.out.println("流媒体视频播放地址==>" + url);
		video.setVideoPath(url);
		video.requestFocus();
		video.start();

		// The listener only logs the duration and position; the toast appears only when the
		// position is already past 0 at preparation.
		video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				Log.v("getDuration", mp.getDuration() + "");
				Log.v("getCurrentPosition", mp.getCurrentPosition() + "");

				if (mp.getCurrentPosition() > 0) {
					Log.v("getCurrentPosition", "老孙来也!!!!!!!!!");
					Toast.makeText(WeikeInfoWKActivity.this, "老孙来也!!!!!!!!!",
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	private Handler Seekhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (video != null) {
				// Before the video is prepared, getDuration returns -1, which durationToString
				// turns into "00:00".
				zTime = durationToString(video.getDuration());
				dTime = durationToString(video.getCurrentPosition());
				textZtime.setText("/" + zTime);
				textDtime.setText(dTime);

				if (video != null) {
					seekBar(video.getCurrentPosition());
				}
			}
		}
	};

	/**
	 * Updates only while playing, so a paused or unprepared video leaves the thumb alone. For
	 * example, max 100, position 30000 and duration 120000 give progress 25.
	 */
	private void seekBar(long size) {
		if (video.isPlaying()) {
			long mMax = video.getDuration();

			int sMax = seekbar.getMax();
			seekbar.setProgress((int) (sMax * size / mMax));
		}
	}

	/**
	 * 将毫秒转化成时间
	 * 
	 * @param duration
	 * @return
	 */
	public static String durationToString(int duration) {
		// 3725000 ms gives 3725 s, so h=1, m=2, f=5 and the result is "01:02:05". 65000 ms gives
		// "01:05", because a zero hour part is dropped.
		String hh, mm, ss;
		int m;
		int h;
		int f;

		int i = duration;
		i = i / 1000;

		h = i / 3600;
		m = (i - h * 3600) / 60;
		f = (i - h * 3600 - m * 60);

		if (h < 10) {
			hh = "0" + h;
		} else {
			hh = h + "";
		}
		if (m < 10)
			mm = "0" + m;
		else
			mm = m + "";
		if (f < 10)
			ss = "0" + f;
		else
			ss = f + "";

		if (hh.equals("00"))
			return mm + ":" + ss;
		else {
			return hh + ":" + mm + ":" + ss;
		}
	}

	/**
	 * isPlaying starts false, so the first tap calls start(). Each tap flips between start and pause
	 * along with the button image.
	 */
	public void click(View v) {
		if (v.getId() == R.id.wk_video_start) {
			if (!isPlaying) {
				playOrstop.setBackgroundResource(R.drawable.bfzn_003);
				video.start();
				isPlaying = true;

			} else {
				playOrstop.setBackgroundResource(R.drawable.bfzn_004);
				video.pause();
				isPlaying = false;
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wk_xq_rv_return:
			finish();
			break;
		case R.id.wk_tv_1:
			lPager.setCurrentItem(0);
			break;
		case R.id.wk_tv_2:
			lPager.setCurrentItem(1);

			break;

		case R.id.wk_tv_5:
			System.out.println("uri:点击下载，打开服务！");
			// The "已下载" label is set only in onCreate, when a complete local file was found.
			if (tv_5.getText().toString().equals("已下载")) {
				Intent intent = new Intent(WeikeInfoWKActivity.this,
						UserCentreDownActivity.class);
				startActivity(intent);
			} else {
				// 网络类型为1时才开始下载
				if (WebDataUtil.getAPNType(WeikeInfoWKActivity.this) == WebDataUtil.WIFINET) {
					boolean isDownload = true;
					if (courseInfo != null
							&& !StringUtils.isEmpty(courseInfo
									.getCourseDownload())) {
						if (UserCentreDownActivity.recordDownloads != null) {
							// A resource already in the queued list opens the download manager and
							// returns without starting a second download.
							for (RecordDownload Record : UserCentreDownActivity.recordDownloads) {
								// 本次点击的资源已在下载记录中，直接进入下载管理
								if (Record.getResourceID().equals(
										courseInfo.getResourceId())) {
									Intent intent = new Intent(
											WeikeInfoWKActivity.this,
											UserCentreDownActivity.class);
									startActivity(intent);
									return;
								}
							}
						}
						// 如果此资源不是已下载资源
						if (isDownload) {
							download();
						}
						Intent intent = new Intent(WeikeInfoWKActivity.this,
								UserCentreDownActivity.class);
						startActivity(intent);
					}
				} else {
					Toast.makeText(WeikeInfoWKActivity.this, "没有网络连接！请联网进行下载！",
							2000).show();
				}
			}
			break;

		default:
			break;
		}

	}

	private TextView tv_login_name;
	private TextView tv_date;
	private View kaoshi;

	private View pingjia;

	private String arrangeID;

	private class MyOnPagerChangerListener implements
			android.support.v4.view.ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Resets all tabs and then highlights the one for the selected position.
			initTextColor();
			switch (position) {

			case 0:
				tv_1.setTextColor(getResources().getColor(R.color.red));
				tv_img_1.setBackgroundResource(R.drawable.pager_true);
				break;
			case 1:
				tv_2.setTextColor(getResources().getColor(R.color.red));
				tv_img_2.setBackgroundResource(R.drawable.pager_true);
				break;
			case 2:
				tv_5.setTextColor(getResources().getColor(R.color.red));
				tv_img_5.setBackgroundResource(R.drawable.pager_true);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * ViewPager的适配器
	 */
	public class MyPagerAdapter extends PagerAdapter {
		/**
		 * Holds the same list instance as the activity's views field.
		 */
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
			// Two pages, because UiInit adds only the details and full-text views.
			return views.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position));

			// Pages are the prebuilt views themselves, added on instantiate and removed on
			// destroy, so isViewFromObject below compares by identity.
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View v, Object arg) {
			return v == arg;
		}

	}

	
}
