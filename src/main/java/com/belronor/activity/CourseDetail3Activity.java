/*
 * Runs a course detail screen: a DCloud webview loads an HTML entry page whose query string is
 * built from the intent extras, and a player view above it plays the course video or audio. The
 * page talks back through broadcasts with the PlayerJS.JSOperateAction action. The receiver for
 * them opens other HTML activities, calls JavaScript, or picks a media source and starts it
 * through initPlayer, which can show a Wi-Fi reminder before play. A connectivity receiver stops
 * and restarts remote streams when the network changes. Play position and learned time are sent as
 * JSON to the page's JavaScript and stored as rows in a local database.
 */
package com.belronor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.application.BaseActivity;
import com.belronor.activity.test.ExamRecordActivity;
import com.belronor.activity.test.ExamRecordsActivity;
import com.belronor.activity.test.ExamStartActivity;
import com.belronor.activity.test.TestActivity;
import com.belronor.js.PlayerJS;
import com.database.AppDBManager;
import com.database.PlayLearnInfo;
import com.download.DownloadInit;
import com.download.entity.DownloadEntity;
import com.belvefen.bjce.phone.R;
import com.util.AndroidBug5497Workaround;
import com.util.CrashHandler;
import com.util.NetStatusUtil;
import com.util.SharedPreferenceUtil;
import com.util.StatusBarUtils;
import com.util.Util;
import com.lanrivan.view.PlayerViewLandNew;

import belvefen.vlc.playerlibrary.PlayListener;

import io.dcloud.EntryProxy;
import io.dcloud.common.DHInterface.ICore;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;
import io.dcloud.feature.internal.sdk.SDK;

import java.lang.Thread.UncaughtExceptionHandler;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * Acts as its own click listener for the back, source-choice and source-switch buttons. Its
 * uncaughtException only prints the stack trace.
 */
public class CourseDetail3Activity extends BaseActivity implements
		UncaughtExceptionHandler, OnClickListener {

	/**
	 * Public and static. Created in initView, then closed and set to null in onDestroy;
	 * saveLearnTime returns early when it is null.
	 */
	public static IWebview webView;
	private EntryProxy mEntryProxy;

	/**
	 * Comes from the "path" extra. It prefixes PlayerJS.path for the entry URL and every relative
	 * path passed to openHtml.
	 */
	private String headPath;
	private String userId = "";// 学生ID
	private String courseName = "";
	/**
	 * Bundle.getInt returns 0 when the key is absent, so this -1 never survives onCreate.
	 */
	private int setType = -1;
	private String courseId = "";// 课程Id
	private String resourceId = "";// 知识点id
	private String image = "";
	/**
	 * Built in onCreate before initView, which hands it to SDK.createWebview and loads it again
	 * into the WebView.
	 */
	private String path;// 应用入口地址
	private String videoId = "";
	/**
	 * The source in use. A prefix of http, rtsp or rtmp marks a remote stream; anything else is
	 * treated as a local file everywhere it is checked.
	 */
	private String playUrl = "";
	private String audioPath = "";
	private String videoPath = "";
	/**
	 * Also overwritten by saveLearnTime with the last play position, so a later initPlayer resumes
	 * from there.
	 */
	private int videoStartTime;// 视频开始播放的时间
	private LinearLayout sourcechose;
	private ImageView changetoaudio;
	private RelativeLayout audioRL, playvideo_title;
	/**
	 * Stays 0 until a source is chosen. Audio (2) is left playing through onPause unless the
	 * activity is finishing.
	 */
	private int playType = 0;// 1为视频，2为音频
	private FrameLayout frameLayout;
	public static PlayerViewLandNew playerView;

	/**
	 * Loaded from the "remind" preference, defaulting to false. Cleared for the rest of this
	 * activity when the user taps continue in the reminder.
	 */
	private boolean noWifiRemind = true;// 无wifi提醒
	AlertDialog dialog;

	/**
	 * -1 after stop, error or completion, 1 while playing, 0 when onPause paused it; onRestart
	 * resumes video only from 0.
	 */
	private int playState = -1;

	/**
	 * onCreate appends the course id, so course "42" gives "coursedetail42" as the webview's app
	 * id.
	 */
	private String appId = "coursedetail";
	/**
	 * Set only by the two finish methods. It makes learning records go to PlayerJS.linkwebview
	 * instead of this page's webview.
	 */
	private boolean destroyed = false;
	/**
	 * False from onPause until onResume. While false, onInfo pauses the player and foreground
	 * history uploads are skipped.
	 */
	private boolean atThisPage = true;// 处于该页面，没有进入其他页面
	private String examShow;
	private String classId = "";
	private LinearLayout blackTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtils.setWinStatusBar(this);
		// getExtras is used without a null check, so the activity needs a bundle with these keys.
		Bundle bundle = getIntent().getExtras();
		userId = bundle.getString("userId");
		courseId = bundle.getString("courseId");
		resourceId = bundle.getString("resourceId");
		courseName = bundle.getString("courseName");
		setType = bundle.getInt("setType");
		image = bundle.getString("image");
		examShow = bundle.getString("examShow");
		// Left as "" when absent. An empty classId sends a saved record into the "data" list
		// instead of the class-specific one.
		if (bundle.containsKey("classId")) {
			classId = bundle.getString("classId");
		}
		headPath = getIntent().getStringExtra("path");
		appId = appId + courseId;
		// Only courseName and image are encoded. The ids, setType and examShow go into the query
		// raw, for example "...?userId=u9&courseId=7&...&setType=2&examShow=1".
		path = headPath + PlayerJS.path + "?userId=" + userId + "&courseId="
				+ courseId + "&resourceId=" + resourceId + "&courseName="
				+ Util.encodeParam(courseName) + "&image=" + Util.encodeParam(image) + "&classId=" + classId
				+ "&setType=" + setType + "&examShow=" + examShow;
		noWifiRemind = SharedPreferenceUtil.getInstance(getApplicationContext())
				.getBoolean("remind", false);

		setContentView(R.layout.klx_activity_coursedetail3);
		AndroidBug5497Workaround.assistActivity(this);
		// Must run after path and appId are built, because it creates the webview from them.
		initView(savedInstanceState);

		IntentFilter filter = new IntentFilter(PlayerJS.JSOperateAction);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// On Android 13 and later the receiver is registered as not exported.
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
		IntentFilter filter2 = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		// The connectivity receiver is registered without an export flag.
		registerReceiver(braodcastNet, filter2);

		// Swallows every touch on the player until initPlayer replaces this with a listener that
		// returns false, so the controls stay inert before a source is chosen.
		playerView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		Log.e("生命周期", "onCreate");
	}

	private void initPlayer() {

		// From here on touches reach the player view.
		playerView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		// 播放视频
		if (playUrl.startsWith("http") || playUrl.startsWith("rtsp")
				|| playUrl.startsWith("rtmp")) {
			// The reminder appears only for a remote stream, with the preference on and no Wi-Fi.
			// Local files always go straight to play.
			if (noWifiRemind && !NetStatusUtil.hasWifi(this)) {
				showRemind();
			} else {
				play();
			}
		} else {
			// 本地视频
			play();
		}

	}

	/**
	 * Network type recorded when a remote stream starts. The connectivity receiver compares
	 * against it, and -123 means none is recorded.
	 */
	public int activeNetType = -123;

	/**
	 * Local and remote sources use the same initPlayer call. Remote ones first need a usable
	 * network and record its type.
	 */
	private void play() {
		try {
			if (playUrl.startsWith("http") || playUrl.startsWith("rtsp")
					|| playUrl.startsWith("rtmp")) {
				if (!Util.isNetworkAvailable(this)) {
					Toast.makeText(this, "请保持网络畅通",
							Toast.LENGTH_SHORT).show();
					// Without a network nothing starts; only a toast shows.
					return;
				}
				Log.e("播放地址", playUrl);
				activeNetType = Util.getActiveNetType(this);
				playerView.initPlayer(playUrl, this, courseName, videoId, true,
						videoStartTime);
			} else {
				playerView.initPlayer(playUrl, this, courseName, videoId, true,
						videoStartTime);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while starting the player is handed to CrashHandler.toLogin with a tag
			// naming this class.
			CrashHandler.toLogin(this, e.toString() + "CourseDetail3Activity-199");
		}
	}

	/**
	 * Dispatches on the "type" extra. Paths passed to openHtml are relative and get headPath added
	 * there.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String type = intent.getStringExtra("type");
			if ("openCourseComment".equals(type)) {
				openHtml(PlayerJS.pathCourseevaluate + "?courseId=" + courseId
						+ "&resourceId=" + resourceId,
						CommentCourseActivity.class);
			} else if ("openTeacherComment".equals(type)) {
				openHtml(PlayerJS.pathTeachervaluate + "?courseId=" + courseId
						+ "&resourceId=" + resourceId,
						CommentTeacherActivity.class);
			} else if ("cloaseComment".equals(type)) {
				webView.executeScript("javascript:reloadCommont()");
			} else if ("closeTest".equals(type)) {
				webView.executeScript("javascript:closeTest()");
			} else if ("openVideo".equals(type)) {
				Bundle bundle = intent.getExtras();
				// Kept from an earlier broadcast when this one omits it; it is written into every
				// record built afterwards.
				if (bundle.containsKey("searchObtainHoursType")) {
					searchObtainHoursType = bundle
							.getString("searchObtainHoursType");
				}
				// These overwrite the course context, so records saved after this call carry the
				// new course, class and session.
				videoPath = bundle.getString("url");
				resourceId = bundle.getString("resourceId");
				courseId = bundle.getString("courseId");
				classId = bundle.getString("classId");
				sessionId = bundle.getString("sessionId");
				if (bundle.containsKey("courseAUDIO")) {
					audioPath = bundle.getString("courseAUDIO");
				} else {
					audioPath = "";
				}
				// An absent, empty or literal "null" value starts at 0.
				if (bundle.containsKey("videoStartTime")
						&& bundle.getString("videoStartTime") != null
						&& bundle.getString("videoStartTime").length() > 0
						&& !bundle.getString("videoStartTime").equals("null")) {
					videoStartTime = Integer.parseInt(bundle
							.getString("videoStartTime"));
				} else {
					videoStartTime = 0;
				}

				// For classId "c1", courseId "7" and userId "u9" the download ids are
				// "c1_7_u9_mp3" and "c1_7_u9".
				String audioName = classId + "_" + courseId + "_" + userId
						+ "_mp3";
				String videoName = classId + "_" + courseId + "_" + userId;
				DownloadEntity videoEntity = DownloadEntity.query_byfile_id(
						x.getDb(AppDBManager.getInstance().getDaoConfig()),
						videoName);
				// 3 为下载完成，使用本地文件
				if (videoEntity != null
						&& videoEntity.getFile_state() == 3) {
					// A completed download replaces the remote URL with a local path, so play
					// skips its network checks.
					videoPath = DownloadInit.MP4_PATH + "/" + videoName;
				}
				DownloadEntity audioEntity = DownloadEntity.query_byfile_id(
						x.getDb(AppDBManager.getInstance().getDaoConfig()),
						audioName);
				if (audioEntity != null
						&& audioEntity.getFile_state() == 3) {
					audioPath = DownloadInit.MP4_PATH + "/" + audioName;
				}

				// An audio path longer than 1 character means audio exists, so the user chooses.
				// Otherwise the video plays at once. audioPath is cleared when the broadcast has
				// no courseAUDIO.
				if (audioPath.length() > 1) {
					sourcechose.setVisibility(View.VISIBLE);
					Log.e("sourcechose", "显示音视频选择界面");
				} else {
					playType = 1;
					playUrl = videoPath;
					initPlayer();
				}

				// Runs for every openVideo broadcast, whether playback starts now or waits for the
				// source choice.
				uploadLearningHistory();
			} else if ("openCourseList".equals(type)) {
				String catalogCode = intent.getExtras()
						.getString("catalogCode");
				String catalogName = intent.getExtras()
						.getString("catalogName");
				try {
					JSONObject json = new JSONObject();
					json.put("catalogCode", catalogCode);
					json.put("catalogName", catalogName);
					// Runs the JavaScript in the other webview, then finishes this screen 500 ms
					// later through message 1.
					PlayerJS.linkwebview.executeScript("javascript:openCourseList("
							+ json.toString() + ")");
					hand.sendEmptyMessageDelayed(1, 500);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if ("openTest".equals(type)) {
				openHtml(PlayerJS.pathTest + "?courseId=" + courseId
						+ "&arrangeId=&examType=1" + "&classId=" + classId,
						TestActivity.class);
			} else if ("openExamStart".equals(type)) {
				openHtml(PlayerJS.examStart + "?courseId=" + courseId
						+ "&arrangeId=&examType=1" + "&classId=" + classId,
						ExamStartActivity.class);
			} else if ("openExamRecord".equals(type)) {
				openHtml(PlayerJS.examRecord + "?courseId=" + courseId
						+ "&recordId=" + intent.getStringExtra("recordId")
						+ "&arrangeId=" + intent.getStringExtra("arrangeId")
						+ "&examType=1" + "&classId=" + classId,
						ExamRecordActivity.class);
			} else if ("openExamRecords".equals(type)) {
				openHtml(PlayerJS.examRecords + "?courseId=" + courseId
						+ "&arrangeId=" + intent.getStringExtra("arrangeId")
						+ "&examType=1" + "&classId=" + classId,
						ExamRecordsActivity.class);
			} else if ("closeCourseDetail".equals(type)) {
			} else if ("openSearch".equals(type)) {
				String teacherName = intent.getExtras().getString("teacherName");
				try {
					JSONObject json = new JSONObject();
					json.put("teacherName", teacherName);
					PlayerJS.linkwebview.executeScript("javascript:openSearch("
							+ json.toString() + ")");
					// Same hand-off as openCourseList: call linkwebview, then finish after 500 ms.
					hand.sendEmptyMessageDelayed(1, 500);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if ("pauseVideo".equals(type)) {
				if(playerView != null){
					// Both pause and stop are called on the player.
					playerView.pause();
					playerView.stop();
				}
			}
		}
	};

	/**
	 * Message 1 finishes with the slide-in-from-right animation. Message 100 restarts playback, as
	 * sent by the connectivity receiver.
	 */
	Handler hand = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				finishSelfToLeft();
			} else if (msg.what == 100) {
				initPlayer();
			}
		};
	};

	BroadcastReceiver braodcastNet = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Nothing to do before a source has been chosen.
			if (playUrl == null || playUrl.length() == 0) {
				return;
			}
			// Local files need no network, so they are left playing.
			if (!(playUrl.startsWith("http") || playUrl.startsWith("rtsp")
					|| playUrl.startsWith("rtmp"))) {
				return;
			}
			if (Util.isNetworkAvailable(CourseDetail3Activity.this)) {
				// Same network type as when streaming started means nothing changed. Otherwise
				// playback is stopped, with progress saved, and restarted after 500 ms through
				// message 100, as is playback that the lost network stopped. Playback the user
				// paused stays paused.
				if (Util.getActiveNetType(CourseDetail3Activity.this) == activeNetType) {
					return;
				}
				// A stream that is playing is stopped only after its position and learned time are
				// saved, so the restart resumes from it.
				if (playerView.isPlaying()) {
					saveLearnTime();
					playerView.stop();
				} else if (activeNetType != -123) {
					return;
				}
				hand.sendEmptyMessageDelayed(100, 500);
			} else {
				// -123 marks "no network recorded", so the network that comes back after this
				// stop counts as a change.
				if (playerView.isPlaying()) {
					activeNetType = -123;
					saveLearnTime();
					playerView.stop();
					Toast.makeText(CourseDetail3Activity.this, "网络已断开",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	private void initView(Bundle savedInstanceState) {

		blackTitle = (LinearLayout) findViewById(R.id.blacktitle);
		playvideo_title = (RelativeLayout) findViewById(R.id.playvideo_title);
		frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
		// The layout view is stored in the static field that the receivers, lifecycle methods and
		// saveLearnTime use.
		playerView = (PlayerViewLandNew) findViewById(R.id.pv_video1);

		findViewById(R.id.back1).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText(courseName);

		sourcechose = (LinearLayout) findViewById(R.id.sourcechose);
		changetoaudio = (ImageView) findViewById(R.id.changetoaudio);
		audioRL = (RelativeLayout) findViewById(R.id.audioRL);

		findViewById(R.id.sourcevideo).setOnClickListener(this);
		findViewById(R.id.sourceaudio).setOnClickListener(this);
		changetoaudio.setOnClickListener(this);
		findViewById(R.id.changetovideo).setOnClickListener(this);

		// 获取入口功能
		mEntryProxy = EntryProxy.init(this, new WebviewModeListener(this,
				frameLayout));
		// Starts the DCloud core in WEBVIEW integrated mode. The listener passed to
		// EntryProxy.init is where the SDK features get initialised.
		mEntryProxy.onCreate(this, savedInstanceState,
				SDK.IntegratedMode.WEBVIEW, null);

		// 创建界面
		webView = SDK.createWebview(this, path, appId,
				new IWebviewStateListener() {
					@Override
					public Object onCallBack(int pType, Object pArgs) {
						Log.e("ptype-----", pType + "");
						switch (pType) {
						case -1:
							// webview 准备完毕：先隐藏再挂到父布局
							IWebview webview = (IWebview) pArgs;
							webview.obtainFrameView().obtainMainView()
									.setVisibility(View.INVISIBLE);
							// The page is attached hidden and only shown on callback 1, so it
							// appears once loaded.
							SDK.attach(frameLayout, webview);
							break;
						case 1:
							// 页面加载完毕：显示
							if (webView != null) {
								// The static field may not be assigned yet when this callback
								// fires, so the view from pArgs is used instead.
								webView.obtainFrameView().obtainMainView()
										.setVisibility(View.VISIBLE);
							} else {
								((IWebview) pArgs).obtainFrameView()
										.obtainMainView()
										.setVisibility(View.VISIBLE);
							}
							break;
						default:
							break;
						}
						return null;
					}
				});

		WebView webviewInstance = webView.obtainWebview(); // 获取创建的Webview
		if (webviewInstance != null) {
			webviewInstance.loadUrl(path);
			// Back steps through the page history while it can. Returning false lets the key reach
			// onKeyDown, which leaves the screen.
			webviewInstance.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& event.getAction() == KeyEvent.ACTION_DOWN
							&& webviewInstance.canGoBack()) {
						webviewInstance.goBack();
						return true;
					}
					return false;
				}
			});
		}

		playerView.setPlayerListener(new PlayListener() {

			@Override
			public void onShowOverlay() {

			}

			@Override
			public void onSavePlayHistory(int playProcess, int playTime,
					String resourceId) {
				// The player reports its position here; saveLearnTime stores it and builds the
				// records.
				saveLearnTime(playTime);
			}

			@Override
			public void onPlayerStoped() {
				playState = -1;
			}

			@Override
			public void onPlayerPlaying() {
				playState = 1;
			}

			@Override
			public void onPlayerPaused() {
			}

			@Override
			public void onPlayerError() {
				playState = -1;
				if (playerView != null) {
					Toast.makeText(getApplicationContext(), "播放失败了,换个视频试试吧!",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onPlayerCompleted() {
				playState = -1;
			}

			@Override
			public void onInfo(int extra) {
				// Keeps the player from resuming while another activity is in front.
				if (!atThisPage) {
					playerView.pause();
				}
			}

			@Override
			public void onHideOverlay() {

			}

			@Override
			public boolean onClickCenterPlayerBut(int playState) {
				// On an active network that NetStatusUtil doesn't report as type 1, the reminder
				// shows while enabled and true is returned. Otherwise play restarts when the
				// passed state is 1, and false is returned.
				if (NetStatusUtil.hasActiveNet(getApplicationContext())
						&& NetStatusUtil
								.getNetWorkType(getApplicationContext()) != 1) {
					if (noWifiRemind) {
						showRemind();
						return true;
					}
					if (playState == 1) {
						play();
					}
				}

				return false;
			}
		});

		// Reset here so a new view setup starts as the visible, not-finishing page.
		destroyed = false;
		atThisPage = true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Hands the new configuration to the player together with both title bars and the webview
		// container.
		playerView.onConfigurationChanged(newConfig, new View[] {
				playvideo_title, frameLayout, blackTitle });
	}

	@Override
	protected void onDestroy() {
		// The player is torn down before the webview closes. The static webView is then set to
		// null so later null checks skip it.
		playerView.onDestroy();
		if (null != webView) {
			SDK.closeWebView(webView);
			webView = null;
		}

		Log.e("生命周期", "onDestroy");

		super.onDestroy();

		// Both receivers are unregistered only after super.onDestroy.
		unregisterReceiver(receiver);
		unregisterReceiver(braodcastNet);
	}

	@Override
	protected void onStop() {
		super.onStop();

		Log.e("生命周期", "onStop");
	}

	@Override
	public void onPause() {
		// Video is always paused here. Audio is paused only when finishSelf or finishSelfToLeft
		// set destroyed, so otherwise it keeps playing in the background.
		if (playType != 2 || destroyed) {
			if (playerView.isPlaying()) {
				// 0 marks a pause made here, which onRestart uses to resume.
				playState = 0;
				playerView.onPause();
			}
		}
		Log.e("生命周期", "onStop");
		super.onPause();
		atThisPage = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Orientation 2 is Configuration.ORIENTATION_LANDSCAPE, so back first returns to portrait
		// and stays on the screen.
		if (getResources().getConfiguration().orientation == 2) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				return true;
			}
		}

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Any back press in portrait leaves through finishSelf, so destroyed and isfinish are
			// set before finish.
			finishSelf();
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * The full URL is headPath plus htmlPath, passed as the "path" extra to the given activity.
	 */
	public void openHtml(String htmlPath, Class claz) {
		Intent index = new Intent(this, claz);
		index.putExtra("path", headPath + htmlPath);
		startActivity(index);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {

		ex.printStackTrace();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back1:
			finishSelf();
			break;
		// Switching sources swaps which button and panel are visible, then rebuilds the player.
		case R.id.changetoaudio:
			audioRL.setVisibility(View.VISIBLE);
			changetoaudio.setVisibility(View.GONE);
			changePlaySource(2, audioPath);
			break;
		case R.id.changetovideo:
			audioRL.setVisibility(View.GONE);
			changetoaudio.setVisibility(View.VISIBLE);
			changePlaySource(1, videoPath);
			break;
		case R.id.sourcevideo:
			// The choice is ignored when there is no video path, and the choice panel stays open.
			if (videoPath == null || videoPath.length() == 0) {
				return;
			}
			playType = 1;
			playUrl = videoPath;
			sourcechose.setVisibility(View.GONE);
			changetoaudio.setVisibility(View.VISIBLE);
			initPlayer();
			break;
		case R.id.sourceaudio:
			if (audioPath == null || audioPath.length() == 0) {
				return;
			}
			playType = 2;
			playUrl = audioPath;
			sourcechose.setVisibility(View.GONE);
			audioRL.setVisibility(View.VISIBLE);
			changetoaudio.setVisibility(View.GONE);
			initPlayer();
			break;
		default:
			break;
		}
	}

	/**
	 * The parameter shadows the field, hence this.playType. The old player is paused and destroyed
	 * before initPlayer starts the new URL.
	 */
	private void changePlaySource(int playType, String url) {
		this.playType = playType;
		playUrl = url;
		playerView.pause();
		playerView.onDestroy();
		initPlayer();
	}

	private void finishSelf() {
		// isfinish adds isCache 1 to later records. destroyed sends them to PlayerJS.linkwebview.
		isfinish = true;
		destroyed = true;
		finish();
		overridePendingTransition(R.anim.dcloud_slide_noanim,
				R.anim.dcloud_slide_out_to_right);
	}

	private void finishSelfToLeft() {
		isfinish = true;
		destroyed = true;
		finish();
		overridePendingTransition(R.anim.dcloud_slide_in_from_right,
				R.anim.dcloud_slide_noanim);
	}

	private void saveLearnTime() {
		// Uses the player's current time as the resume position.
		saveLearnTime(playerView.getTime());

	}

	private String searchObtainHoursType = "";
	private String sessionId;
	private boolean isfinish = false;

	private void saveLearnTime(int lastPlayTime) {
		Log.e("saveLearnTime11", lastPlayTime + "");
		// Stored first so the resume position is kept even when the method returns early.
		videoStartTime = lastPlayTime;
		long time = System.currentTimeMillis();
		int learnTime = 0;
		try {
			if (webView == null) {
				return;
			}
			// Counted in seconds: an exit at 1,000,000 ms with learnTime 30 gives an access time
			// of 970,000 ms.
			learnTime = (int) playerView.getLearnTime();
			try {
				// Every stored row is sent along with the current session in bean2, which is only
				// added to the list here.
				List<PlayLearnInfo> beans = x.getDb(
						AppDBManager.getInstance().getDaoConfig()).findAll(
						PlayLearnInfo.class);
				// null while the table doesn't exist yet: nothing saved so far, as on a new install.
				if (beans == null) {
					beans = new ArrayList<PlayLearnInfo>();
				}
				JSONObject jobj = new JSONObject();
				JSONArray data = new JSONArray();
				JSONArray dataChild = new JSONArray();
				jobj.putOpt("data", data);

				PlayLearnInfo bean2 = new PlayLearnInfo();
				bean2.studentId = userId;
				bean2.courseId = courseId;
				bean2.accessTimeStr = time - learnTime * 1000;
				bean2.exitTimeStr = time;
				bean2.playlength = learnTime;
				bean2.searchObtainHoursType = searchObtainHoursType;
				bean2.classId = classId;
				bean2.playTime = videoStartTime;

				// bean2 mirrors the row saved below, so the current session is sent before it is
				// stored.
				beans.add(bean2);

				for (int i = 0; i < beans.size(); i++) {

					PlayLearnInfo bean = beans.get(i);
					JSONObject jsonObj = new JSONObject();

					jsonObj.put("courseId", bean.courseId);
					jsonObj.put("studentId", bean.studentId);
					jsonObj.put("accessTimeStr",
							Util.timetempToStringformat(bean.accessTimeStr));
					jsonObj.put("exitTimeStr",
							Util.timetempToStringformat(bean.exitTimeStr));
					jsonObj.put("searchObtainHoursType",
							bean.searchObtainHoursType);// 添加计入学习时长方式
					jsonObj.put("playlength", bean.playlength);
					jsonObj.put("playTime", bean.playTime);
					jsonObj.put("studyway", bean.studyway);
					// An empty chapterId is left out of the JSON.
					if (!bean.chapterId.equals("")) {
						jsonObj.put("chapterId", bean.chapterId);
					}

					// Rows without a classId go to "data"; rows with one also carry it and go to
					// the class-specific array.
					if (bean.classId.equals("")) {
						data.put(jsonObj);
					} else {
						jsonObj.put("classId", bean.classId);
						dataChild.put(jsonObj);
					}
				}

				JSONObject coursejson = new JSONObject();
				coursejson.put("data", data);
				coursejson.put("currentCourseId", courseId);
				coursejson.put("sessionId", sessionId);
				if (isfinish) {
					coursejson.put("isCache", 1);// 直接将数据存入缓存
				}

				JSONObject childjson = new JSONObject();
				childjson.put("data", dataChild);
				childjson.put("currentCourseId", courseId);
				childjson.put("sessionId", sessionId);
				if (isfinish) {
					childjson.put("isCache", 1);// 直接将数据存入缓存
				}

				if (destroyed) {//已经退出，在webview执行上传方法
					if (PlayerJS.linkwebview != null && data.length() > 0) {
						Log.e("上传参数", data.toString());
					}
					Log.e("saveLearnTime", "1111" + data.length());
					// Both JavaScript calls always run, even when their arrays are empty.
					PlayerJS.linkwebview.executeScript("javascript:addStudyRecord("
							+ coursejson + ")");
					if (dataChild.length() > 0) {
						Log.e("上传参数", dataChild.toString());
					}
					PlayerJS.linkwebview
							.executeScript("javascript:addStudyRecordWithClassId("
									+ childjson + ")");
				} else {//未退出，在前台webview执行上传方法
					Log.e("saveLearnatThisPage", atThisPage + "");
					if (atThisPage && data.length() > 0) {
						Log.e("上传参数", data.toString());
					}
					Log.e("saveLearnTime", "1111" + data.length());
					webView.executeScript("javascript:addStudyRecord("
							+ coursejson + ")");
					if (dataChild.length() > 0) {
						Log.e("上传参数", dataChild.toString());
					}
					webView.executeScript("javascript:addStudyRecordWithClassId("
							+ childjson + ")");
				}

			} catch (Exception e) {
				// Any failure while building or sending the records goes to CrashHandler.toLogin.
				// The local save below still runs.
				CrashHandler.toLogin(this, e.toString() + "CourseDetail3Activity-667");
			}
			// A second or less of learning is sent in the JSON but not stored.
			if (learnTime <= 1) {
				return;
			}
			// 保存本次学习时间
			PlayLearnInfo bean = new PlayLearnInfo();
			bean.studentId = userId;
			bean.courseId = courseId;
			bean.accessTimeStr = time - learnTime * 1000;
			bean.exitTimeStr = time;
			bean.playlength = learnTime;
			bean.searchObtainHoursType = searchObtainHoursType;
			bean.classId = classId;
			bean.playTime = videoStartTime;

			// Rows are not removed here, so each stored row is sent again on every later call.
			x.getDb(AppDBManager.getInstance().getDaoConfig()).save(bean);
			// Resets the player's counter so the next save counts only new learning time.
			playerView.setLearnTime(0);

		} catch (DbException e) {
			e.printStackTrace();
			Log.e("saveLearnTimeee", e.toString());
			CrashHandler.toLogin(this, e.toString() + "CourseDetail3Activity-698");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		atThisPage = true;
		// Audio playback returns before the log line.
		if (playType == 2) {
			return;
		}
		Log.e("生命周期", "onResume");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (playType == 1 && playerView != null && playState == 0) {
			// Only video that onPause paused is resumed. Then the page's reloading() JavaScript
			// runs.
			playerView.repause();
		}
		
		if(webView != null){
			webView.executeScript("javascript:reloading()");
		}
		Log.e("生命周期", "onRestart");
	}

	/**
	 * Receives the DCloud core's status callbacks and forwards root layout changes to the static
	 * webview.
	 */
	class WebviewModeListener implements ICore.ICoreStatusListener {

		LinearLayout btns = null;
		Activity activity = null;
		ViewGroup mRootView = null;
		ProgressDialog pd = null;

		public WebviewModeListener(Activity activity, ViewGroup obj) {
			this.activity = activity;
			mRootView = obj;
			btns = new LinearLayout(activity);

			// Gives the webview container a white background until the page shows.
			mRootView.setBackgroundColor(Color.WHITE);

			// 软键盘监听
			mRootView
					.getViewTreeObserver()
					.addOnGlobalLayoutListener(
							new ViewTreeObserver.OnGlobalLayoutListener() {
								@Override
								public void onGlobalLayout() {
									if (webView != null) {
										webView.onRootViewGlobalLayout(mRootView);
									}
								}
							});
		}

		@Override
		public void onCoreInitEnd(ICore coreHandler) {
			Log.e("Dcloud初始化", "初始化成功");
		}

		@Override
		public void onCoreReady(ICore coreHandler) {
			try {
				// Initialises the SDK on the ready core and requests all features. A failure is
				// only logged.
				SDK.initSDK(coreHandler);
				SDK.requestAllFeature(); // 初始化所有feature
				Log.e("Dcloud初始化", "开始初始化");
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("Dcloud初始化", "初始化失败");
			}
		}

		@Override
		public boolean onCoreStop() {
			Log.e("Dcloud初始化", "初始化停止");
			// Returns false to the core.
			return false;
		}
	}

	private void showRemind() {
		// A null source shows no reminder. Playback in progress is paused first.
		if (playUrl == null) {
			return;
		}
		
		if (playerView.isPlaying()) {
			playerView.pause();
		}
		dialog = new AlertDialog.Builder(this).create();
		// The dialog is shown before its window attributes are changed and its content view is
		// set.
		dialog.show();
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();

		window.setGravity(Gravity.TOP | Gravity.LEFT);

		WindowManager wm = this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();

		lp.width = Util.dp2px(this, 240);
		lp.height = LayoutParams.WRAP_CONTENT;

		// Placement is top-left: x centres the dialog and y sits 30% down. On a 1080×1920 screen
		// with a 720 px dialog, x is 180 and y is 576.
		lp.x = (int) ((width - lp.width) * 0.5);
		lp.y = (int) (height * 0.3);

		window.setAttributes(lp);

		View view = getLayoutInflater().inflate(R.layout.klx_coursedetail_wifi,
				null);
		dialog.setContentView(view);

		TextView wifi_cancel = (TextView) view.findViewById(R.id.wifi_cancel);
		TextView wifi_goon = (TextView) view.findViewById(R.id.wifi_goon);

		wifi_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		wifi_goon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Turns the reminder off for this activity only; the preference is not written.
				noWifiRemind = false;
				if (playUrl != null && courseName != null && videoId != null) {
					play();
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * After a finish, history goes to PlayerJS.linkwebview when present. Otherwise it goes to this
	 * page's webview while the screen is in front; in any other case nothing is sent.
	 */
	private void uploadLearningHistory() {
		Log.e("saveLearnTime222", destroyed +"---" + PlayerJS.linkwebview);
		if (destroyed) {//已经退出，在webview执行上传方法
			if (PlayerJS.linkwebview != null) {
				Util.uploadLearningHistory(PlayerJS.linkwebview, this);
			}
		} else {//未退出，在前台webview执行上传方法
			Log.e("saveLearnatThisPage", atThisPage + "");
			if(atThisPage){
				Util.uploadLearningHistory(webView, this);
			}
		}
	}
}
