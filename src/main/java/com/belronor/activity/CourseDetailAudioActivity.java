/*
 * Hosts a course detail screen in which an embedded DCloud webview shows an H5 page, built from
 * intent extras, and a native player plays the audio or video URLs that page sends. The page
 * drives the activity through a broadcast receiver keyed on the "type" extra: it opens other
 * pages, runs scripts back in the page, and on "openVideo" picks the chapter, the start offset and
 * the audio path, then starts the player. initPlayer checks the URL scheme and the Wi-Fi reminder
 * before play(). The player listener tracks playState, saves learning time to the local database
 * and tells the page when playback completes. A second receiver watches connectivity and compares
 * against activeNetType to stop and restart remote playback. Both receivers are registered in
 * onCreate and unregistered in onDestroy, and the static webView lives from initView until
 * onDestroy.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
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

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * Acts as the click listener for every button on the screen; its uncaughtException handler only
 * prints the stack trace.
 */
public class CourseDetailAudioActivity extends Activity implements Thread.UncaughtExceptionHandler, OnClickListener {
    /**
     * Static, so it is shared across instances; it is set in initView and nulled in onDestroy, and
     * the player callbacks and upload code test it for null before running scripts.
     */
    public static IWebview webView = null;
    /**
     * These start as empty strings, but onCreate overwrites most of them with whatever the extras
     * hold, which may be null.
     */
    private String userId = "", courseName = "", courseId = "", resourceId = "", image = "";
    private PlayerViewLandNew playerView;
    /**
     * playUrl is always copied from videoPath or audioPath before the player starts; its scheme
     * decides whether network checks apply.
     */
    private String videoId = "", playUrl = "", audioPath = "", videoPath = "";
    AlertDialog dialog;
    /**
     * 0 until a source is chosen, 1 for video and 2 for audio; onPause, onResume and onRestart
     * branch on it.
     */
    private int playType = 0;
    /**
     * When true, remote playback off Wi-Fi is held behind showRemind; it is loaded from the
     * "remind" preference and cleared only by the dialog's continue button.
     */
    private boolean noWifiRemind = true;
    private String headPath;
    private LinearLayout sourcechose;
    private ImageView changetoaudio;
    private RelativeLayout audioRL;//音频界面
    private int playState = -1;// 1播放，0暂停，-1播放结束
    private EntryProxy mEntryProxy;
    /**
     * courseId is appended in onCreate, so courseId "42" gives the app id "coursedetail42".
     */
    private String path, appId = "coursedetail";
    private RelativeLayout playvideo_title;// 头布局
    private LinearLayout blackTitle;// 试卷返回标题
    private FrameLayout frameLayout;
    /**
     * destroyed is set only by the two finish helpers, and atThisPage is false between onPause and
     * onResume; together they decide whether the player pauses and which webview receives learning
     * uploads.
     */
    private boolean destroyed = false, atThisPage = true;
    private String searchObtainHoursType = "";
    private String classId = "";
    /**
     * Start offset handed to the player; it comes from the "openVideo" extra and is overwritten by
     * each saved play position, so a restarted player resumes where it stopped.
     */
    private int videoStartTime;
    private String chapterId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setWinStatusBar(CourseDetailAudioActivity.this);
        // 获取参数
        Intent intent1 = this.getIntent();
        Bundle extras = intent1.getExtras();
        userId = extras.getString("userId");
        courseId = extras.getString("courseId");
        resourceId = extras.getString("resourceId");
        courseName = extras.getString("courseName");
        image = extras.getString("image");
        // Without the extra, classId stays "" and the page URL still carries an empty classId
        // parameter.
        if (extras.containsKey("classId")) classId = extras.getString("classId");
        headPath = getIntent().getStringExtra("path");
        // 拼接完整url
        appId = appId + courseId;
        // Every value goes through Util.encodeParam before it is joined into the query string, so
        // names containing separators do not split parameters.
        path =
                headPath + PlayerJS.pathAudio + "?userId=" + Util.encodeParam(userId) + "&courseId=" + Util.encodeParam(courseId) + "&resourceId=" + Util.encodeParam(resourceId) + "&courseName="
                        + Util.encodeParam(courseName) + "&image=" + Util.encodeParam(image) + "&classId=" + Util.encodeParam(classId);

        SharedPreferenceUtil sharedPreferenceUtil = SharedPreferenceUtil.getInstance(getApplicationContext());
        // Defaults to false, so the Wi-Fi reminder is off unless it was stored as enabled.
        noWifiRemind = sharedPreferenceUtil.getBoolean("remind", false);
        setContentView(R.layout.klx_activity_coursedetail3);

        AndroidBug5497Workaround.assistActivity(this);

        // 初始化页面
        initView(savedInstanceState);
        // 动态注册广播接收者
        IntentFilter intentFilter = new IntentFilter(PlayerJS.JSOperateAction);
        // Registered after initView because both receivers reach playerView and webView; onDestroy
        // unregisters them.
        registerReceiver(receiver, intentFilter);
        IntentFilter intentNet = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(braodcastNet, intentNet);
        // Until initPlayer swaps in a listener that returns false, every touch is swallowed, so
        // the player controls do nothing before a source has been chosen.
        playerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;// 消化掉所有触摸事件
            }
        });

    }

    /**
     * 初始化播放页面
     */
    private void initPlayer() {
        playerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // "http" also matches https; any other value, such as a downloaded file under
        // DownloadInit.MP4_PATH, counts as local and plays with no network or Wi-Fi check.
        if (playUrl.startsWith("http") || playUrl.startsWith("rtsp") || playUrl.startsWith("rtmp")) {
            if (noWifiRemind) {
                if (!NetStatusUtil.hasWifi(this)) {
                    // The dialog pauses the player; its continue button disables the reminder and
                    // calls play().
                    showRemind();
                } else {
                    play();
                }
            } else {// 播放
                play();
            }
        } else {// 本地视频
            play();
        }


    }

    private void play() {
        try {
            if (playUrl.startsWith("http") || playUrl.startsWith("rtsp") || playUrl.startsWith("rtmp")) {
                // Connectivity is checked again here because play() is also reached from the
                // dialog and from the center play button, not only from initPlayer.
                if (!Util.isNetworkAvailable(CourseDetailAudioActivity.this)) {
                    Toast.makeText(CourseDetailAudioActivity.this, "请保持网络畅通", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The network type is recorded only for remote playback, and the connectivity
                // receiver compares later changes against it.
                activeNetType = Util.getActiveNetType(CourseDetailAudioActivity.this);
                playerView.initPlayer(playUrl, CourseDetailAudioActivity.this, courseName, videoId, true, videoStartTime, true, true);
            } else {
                // 本地视频
                playerView.initPlayer(playUrl, CourseDetailAudioActivity.this, courseName, videoId, true, videoStartTime, true, true);

            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while starting the player becomes a toast instead of a crash.
            Toast.makeText(getApplicationContext(), "播放失败了,换个视频试试吧!", Toast.LENGTH_SHORT).show();
        }
    }


    // 初始化页面
    private void initView(Bundle savedInstanceState) {

        blackTitle = (LinearLayout) findViewById(R.id.blacktitle);
        playvideo_title = (RelativeLayout) findViewById(R.id.playvideo_title);
        // The webview is attached into this player-library frame, and the same frame is passed to
        // the player on rotation.
        frameLayout = (FrameLayout) findViewById(com.daldeno.playerlibrary.R.id.frameLayout);
        playerView = (PlayerViewLandNew) findViewById(R.id.pv_video1);
        findViewById(R.id.back1).setOnClickListener(this);
        ((TextView) findViewById(androidx.media.R.id.title)).setText(courseName);
        sourcechose = (LinearLayout) findViewById(R.id.sourcechose);
        changetoaudio = (ImageView) findViewById(R.id.changetoaudio);
        audioRL = (RelativeLayout) findViewById(R.id.audioRL);
        // 课程来源视频
        findViewById(R.id.sourcevideo).setOnClickListener(this);
        // 课程来源音频
        findViewById(R.id.sourceaudio).setOnClickListener(this);
        // 切换音频按钮，在视频下方
        changetoaudio.setOnClickListener(this);
        // 切换视频按钮，在音频界面内
        TextView changetovideo = (TextView) findViewById(com.daldeno.playerlibrary.R.id.changetovideo);
        changetovideo.setOnClickListener(this);

        // 音频界面只有切换视频按钮
        audioRL.setVisibility(View.VISIBLE);
        changetoaudio.setVisibility(View.GONE);
        changetovideo.setVisibility(View.GONE);

        // The entry proxy and its core listener are set up before the webview is created, so
        // onCoreReady can initialise the SDK.
        mEntryProxy = EntryProxy.init(this, new WebviewModeListener(this, frameLayout));
        mEntryProxy.onCreate(this, savedInstanceState, SDK.IntegratedMode.WEBVIEW, null);
        // 以下为快速创建Webview的方式
        webView = SDK.createWebview(this, path, appId, new IWebviewStateListener() {
            @Override
            public Object onCallBack(int pType, Object pArgs) {
                switch (pType) {
                    case 1:
                        if (webView != null) {
                            webView.obtainFrameView().obtainMainView().setVisibility(View.VISIBLE);
                        } else {
                            ((IWebview) pArgs).obtainFrameView().obtainMainView().setVisibility(View.VISIBLE);
                        }
                        break;
                    case -1:
                        IWebview webActivity = (IWebview) pArgs;
                        webActivity.obtainFrameView().obtainMainView().setVisibility(View.INVISIBLE);
                        SDK.attach(frameLayout, webActivity);
                        break;
                    default:
                        break;
                }
                return null;
            }
        });

        final WebView webviewInstance = webView.obtainWebview();
        // The URL is also loaded directly on the underlying WebView.
        webviewInstance.loadUrl(path);
        webviewInstance.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // A back press goes back in web history when there is any; otherwise it falls
                // through to onKeyDown and closes or rotates the activity.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && webviewInstance.canGoBack()) {
                    webviewInstance.goBack();
                    return true;
                }
                return false;
            }
        });

        // 播放监听事件
        playerView.setPlayerListener(new PlayListener() {
            @Override
            public void onInfo(int i) {
                // Info events that arrive after onPause pause the player, so video does not go on
                // in the background.
                if (!atThisPage) {
                    playerView.pause();
                }
            }

            @Override
            public void onPlayerPlaying() {
                playState = 1;
            }

            @Override
            public void onPlayerPaused() {

            }

            @Override
            public void onPlayerStoped() {
                playState = -1;

            }

            @Override
            public void onPlayerError() {
                playState = -1;
            }

            @Override
            public boolean onClickCenterPlayerBut(int i) {
                // With an active network whose type is not 1 and the reminder on, the dialog is
                // shown and true is returned to block playback; with the reminder off, play() runs
                // only for i == 1. Every other case returns false.
                if (NetStatusUtil.hasActiveNet(getApplicationContext()) && NetStatusUtil.getNetWorkType(getApplicationContext()) != 1) {
                    if (noWifiRemind) {
                        // 选择下载网络提示框
                        showRemind();
                        return true;// 不能继续播放视频
                    } else {
                        if (i == 1) {
                            play();
                        }

                    }
                }
                return false;
            }

            @Override
            public void onPlayerCompleted() {
                playState = -1;// 播放结束后通知js
                if (webView != null) {
                    // jsArgument turns chapterId into a JavaScript literal, so the page gets
                    // playerCompleted(12), playerCompleted("abc") or playerCompleted(null).
                    webView.executeScript("javascript:playerCompleted(" + jsArgument(CourseDetailAudioActivity.this.chapterId) + ")");
                }

            }

            @Override
            public void onHideOverlay() {


            }

            @Override
            public void onShowOverlay() {

            }

            @Override
            public void onSavePlayHistory(int position, int Playlength, String audioUrl) {
                // The player reports the position, which becomes the stored play time; the learned
                // seconds are read from the player inside saveLearnTime.
                saveLearnTime(Playlength);
            }


        });

    }

    // 监听屏幕旋转，转换屏幕大小
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The player resizes for the new orientation and is given the title bars and the web frame
        // to adjust with it.
        playerView.onConfigurationChanged(newConfig, new View[]{playvideo_title, frameLayout,
                blackTitle});
    }

    @Override
    protected void onDestroy() {
        // The webview is closed and nulled first, so player callbacks during teardown skip their
        // scripts; the receivers are unregistered only after super.onDestroy.
        if (webView != null) {
            SDK.closeWebView(webView);
            webView = null;
        }
        playerView.pause();
        playerView.stop();
        playerView.onDestroy();

        super.onDestroy();

        unregisterReceiver(receiver);
        unregisterReceiver(braodcastNet);
    }

    @Override
    public void onPause() {
        // 播放音频且未退出页面时，切到后台仍继续播放
        if ((playType != 2 || destroyed) && playerView.isPlaying()) {
            playState = 0;// 暂停状态
            playerView.onPause();
        }
        super.onPause();
        atThisPage = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In landscape, back only rotates to portrait; a second back then finishes through
        // finishSelf, which sets destroyed.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return true;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finishSelf();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        e.printStackTrace();
    }

    @Override
    protected void onResume() {
        super.onResume();
        atThisPage = true;
        // Audio has no video surface, so the resize is skipped.
        if (playType == 2) {
            return;
        }
        this.playerView.mChangeSurfaceSize();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only video that onPause paused (playState 0) resumes; audio was never paused there.
        if (playType == 1) {
            if (playerView != null && playState == 0) {
                playerView.play();
            }
        }
        if (null != webView) {// 页面需要刷新
            // Runs on every return to the activity, including from the comment and test pages
            // opened by openHtml.
            webView.executeScript("javascript:reloading()");
        }

    }

    /**
     * 接收H5页面操作的广播
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The H5 page chooses the action through the "type" extra; unknown types are ignored.
            String type = intent.getStringExtra("type");
            if ("openCourseComment".equals(type)) {// 课程评价
                openHtml(PlayerJS.pathCourseevaluate + "?courseId=" + courseId + "&resourceId=" + resourceId, CommentCourseActivity.class);
            } else if ("openTeacherComment".equals(type)) {// 讲师评价
                openHtml(PlayerJS.pathTeachervaluate + "?courseId=" + courseId + "&resourceId=" + resourceId, CommentTeacherActivity.class);
            } else if ("cloaseComment".equals(type)) {// 评价完成之后调用
                webView.executeScript("javascript:reloadCommont()");
            } else if ("closeTest".equals(type)) {// 提交试卷完成之后调用
                webView.executeScript("javascript:closeTest()");
            } else if ("openVideo".equals(type)) {// 打开视频
                Bundle bundle = intent.getExtras();
                if (bundle.containsKey("searchObtainHoursType")) { // 获取课程的类型
                    searchObtainHoursType = bundle.getString("searchObtainHoursType");
                }
                videoPath = bundle.getString("url");
                chapterId = bundle.getString("chapterId");
                if (bundle.containsKey("courseAUDIO")) {
                    audioPath = bundle.getString("courseAUDIO");
                }
                // The start time counts only when the extra is present, non-empty and not the text
                // "null"; in every other case playback starts at 0.
                if (bundle.containsKey("videoStartTime") && bundle.getString("videoStartTime") != null && bundle.getString("videoStartTime").length() > 0 && !bundle.getString("videoStartTime").equals("null")) {
                    videoStartTime = Integer.parseInt(bundle.getString("videoStartTime"));
                } else {
                    videoStartTime = 0;
                }
                DbManager db = x.getDb(AppDBManager.getInstance().getDaoConfig());
                // A finished download of this chapter (file state 3, which the code treats as
                // done) replaces the streamed audio, so for chapter "c1" the player gets
                // DownloadInit.MP4_PATH + "/c1".
                DownloadEntity entity = DownloadEntity.query_byfile_id(db, chapterId);
                if (entity != null) {
                    // 已下载完成则播放本地文件
                    if (entity.getFile_state() == 3) {
                        audioPath = DownloadInit.MP4_PATH + "/" + chapterId;
                    }
                }
                // openVideo always starts audio; videoPath is only kept for the video buttons.
                // Without courseAUDIO and a finished download, audioPath keeps its earlier value,
                // which may be "".
                playType = 2;
                playUrl = audioPath;
                initPlayer();

            } else if ("openCourseList".equals(type)) {// h5的播放页打开课程列表
                String catalogCode = intent.getExtras().getString("catalogCode");
                String catalogName = intent.getExtras().getString("catalogName");
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("catalogCode", catalogCode);
                    jsonObject.put("catalogName", catalogName);
                    // The request is passed to the other webview held in PlayerJS, and this
                    // activity closes 500 ms later through message 1.
                    PlayerJS.linkwebview.executeScript("javascript:openCourseList(" + jsonObject.toString() + ")");
                    hand.sendEmptyMessageDelayed(1, 500);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if ("openTest".equals(type)) {// 课后作业 模拟考试
                openHtml(PlayerJS.pathTest + "?courseId=" + courseId + "&arrangeId=&examType=1" + "&classId=" + classId, TestActivity.class);
            } else if ("openExamStart".equals(type)) {// 结业考试
                openHtml(PlayerJS.examStart + "?courseId=" + courseId + "&arrangeId=&examType=1" + "&classId=" + classId, ExamStartActivity.class);
            } else if ("openExamRecord".equals(type)) {// 结业考试记录
                openHtml(PlayerJS.examRecord + "?courseId=" + courseId + "&recordId=" + intent.getStringExtra("recordId") + "&arrangeId="
                        + intent.getStringExtra("arrangeId") + "&examType=1" + "&classId=" + classId, ExamRecordActivity.class);
            } else if ("openExamRecords".equals(type)) {// 结业考试所有记录
                openHtml(PlayerJS.examRecords + "?courseId=" + courseId + "&arrangeId=" + intent.getStringExtra("arrangeId") + "&examType=1" + "&classId=" + classId, ExamRecordsActivity.class);
            } else if ("closeCourseDetail".equals(type)) {// 关闭页面，此处不处理
            } else if ("openSearch".equals(type)) {//h5的搜索页打开课程列表
                String teacherName = intent.getExtras().getString("teacherName");
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("teacherName", teacherName);
                    PlayerJS.linkwebview.executeScript("javascript:openSearch(" + jsonObject.toString() + ")");
                    hand.sendEmptyMessageDelayed(1, 500);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if ("pauseVideo".equals(type)) {// 暂停并停止播放
                // The player is stopped even when already paused, so a later start begins from
                // fresh player state.
                if (null != playerView) {
                    if (playerView.isPlaying()) {
                        playerView.pause();
                    }
                    playerView.stop();
                }
            }
        }
    };


    /**
     * 打开HTML地址
     *
     * @param html
     * @param cls
     */
    public void openHtml(String html, Class cls) {
        Intent intent = new Intent(CourseDetailAudioActivity.this, cls);
        // 拼接完整url
        intent.putExtra("path", headPath + html);
        startActivity(intent);
    }

    /**
     * Message 1 closes the activity with the left-slide animation; message 100 restarts the player
     * and is sent by the connectivity receiver.
     */
    Handler hand = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                finishSelfToLeft();
            } else if (msg.what == 100) {
                initPlayer();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back1:// 返回
                finishSelf();
                break;
            case R.id.sourcevideo:// 播放视频
                // Ignored until a video URL has arrived through an "openVideo" broadcast.
                if (videoPath == null || videoPath.length() == 0) {
                    return;
                }
                playType = 1;
                playUrl = videoPath;
                sourcechose.setVisibility(View.GONE);
                changetoaudio.setVisibility(View.VISIBLE);
                initPlayer();
                break;
            case R.id.sourceaudio://播放音频,为了统一，主备选播放源都用一个player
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
            case R.id.changetoaudio:// 切换音频按钮，在视频下方
                audioRL.setVisibility(View.VISIBLE);
                changetoaudio.setVisibility(View.GONE);
                // Swaps to audio on a torn-down player so the previous source does not keep
                // playing.
                changePlaySource(2, audioPath);
                break;
            case com.daldeno.playerlibrary.R.id.changetovideo:// 切换视频按钮，在音频界面内
                audioRL.setVisibility(View.GONE);
                changetoaudio.setVisibility(View.VISIBLE);
                changePlaySource(1, videoPath);
                break;
        }
    }

    /**
     * 切换播放源，音频和视频切换用
     *
     * @param playSourceType
     * @param url
     */
    private void changePlaySource(int playSourceType, String url) {
        playType = playSourceType;
        playUrl = url;
        // The player is paused and destroyed before initPlayer, so the new URL does not play over
        // the old session.
        playerView.pause();
        playerView.onDestroy();
        initPlayer();
    }

    /**
     * Builds a JavaScript literal: null gives null, an integer string such as "-12" is passed as
     * is, and any other text is quoted and escaped, so "a\"b" becomes a JSON string.
     */
    private static String jsArgument(String value) {
        if (value == null) {
            return "null";
        }
        if (value.matches("-?\\d+")) {
            return value;
        }
        return JSONObject.quote(value);
    }

    private void finishSelf() {
        // Set before finish() so the onPause that follows pauses audio as well and learning
        // uploads go through PlayerJS.linkwebview.
        destroyed = true;
        CourseDetailAudioActivity.this.finish();
        overridePendingTransition(R.anim.dcloud_slide_noanim, R.anim.dcloud_slide_out_to_right);
    }

    private void finishSelfToLeft() {
        destroyed = true;
        CourseDetailAudioActivity.this.finish();
        overridePendingTransition(R.anim.dcloud_slide_in_from_right, R.anim.dcloud_slide_noanim);
    }

    /**
     * Serves as the DCloud core status listener: it paints the root frame white, forwards each
     * global layout to the webview, and on core ready initialises the SDK and requests every
     * feature.
     */
    class WebviewModeListener implements ICore.ICoreStatusListener {
        LinearLayout btns = null;
        Activity activity = null;
        ViewGroup mRootView = null;
        ProgressDialog pd = null;

        public WebviewModeListener(Activity cb, ViewGroup root) {
            activity = cb;
            mRootView = root;
            btns = new LinearLayout(activity);
            mRootView.setBackgroundColor(Color.WHITE);
            mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    if (null != webView) {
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
        public boolean onCoreStop() {
            Log.e("Dcloud初始化", "初始化停止");
            return false;
        }

        @Override
        public void onCoreReady(ICore coreHandler) {
            try {
                SDK.initSDK(coreHandler);

                SDK.requestAllFeature();

                Log.e("Dcloud初始化", "开始初始化");
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Dcloud初始化", "初始化失败");
            }

        }
    }

    // 记录学习时长
    private void saveLearnTime() {
        // Uses the player's current time as the saved position; it is called before the
        // connectivity receiver stops playback.
        saveLearnTime(playerView.getTime());
    }

    // 记录学习时长
    private void saveLearnTime(int Playlength) {

        try {
            if (webView != null) {
                int learnTime = (int) playerView.getLearnTime();
                // getLearnTime is treated as seconds, and sessions of one second or less are not
                // stored.
                if (learnTime <= 1) {//如果不超过1s就不记录了
                    return;
                }
                // Keeping the position here means the message-100 restart resumes from it.
                videoStartTime = Playlength;
                long time = System.currentTimeMillis();
                PlayLearnInfo playLearnInfo = new PlayLearnInfo();
                playLearnInfo.studentId = userId;
                playLearnInfo.courseId = courseId;
                // Access time is worked back from now, so 30 learned seconds at time T gives an
                // access time of T − 30000 ms and an exit time of T.
                playLearnInfo.accessTimeStr = time - learnTime * 1000;
                playLearnInfo.exitTimeStr = time;
                playLearnInfo.playlength = learnTime;
                playLearnInfo.searchObtainHoursType = searchObtainHoursType;
                playLearnInfo.classId = classId;
                playLearnInfo.chapterId = chapterId;
                playLearnInfo.playTime = videoStartTime;
                DbManager db = x.getDb(AppDBManager.getInstance().getDaoConfig());
                db.save(playLearnInfo);
                // The counter is reset only after a successful save, so the next record holds only
                // new listening time.
                playerView.setLearnTime(0);

                // A save is followed by an upload attempt; a database failure skips both.
                uploadLearningHistory();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 非WiFi网络播放提示框
     */
    private void showRemind() {
        // The dialog pauses playback first so nothing plays while the user decides.
        if (playUrl == null) return;
        if (playerView.isPlaying()) {
            playerView.pause();
        }
        dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.LEFT | Gravity.TOP);

        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay(); // 为获取屏幕宽、高
        int widthScreen = display.getWidth();
        int heightScreen = display.getHeight();
        lp.width = Util.dp2px(this, 240);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Gravity LEFT|TOP turns x and y into offsets from the corner; on a 1080×1920 screen with
        // a 720 px wide dialog, x = 180 centres it and y = 576 puts it at 30% of the height.
        lp.x = (int) ((widthScreen - lp.width) * 0.5);
        lp.y = (int) (heightScreen * 0.3);
        window.setAttributes(lp);
        // 设置对话框内容
        View view = this.getLayoutInflater().inflate(R.layout.klx_coursedetail_wifi, null);
        dialog.setContentView(view);
        TextView cancleText = (TextView) view.findViewById(R.id.wifi_cancel);
        TextView goonText = (TextView) view.findViewById(R.id.wifi_goon);
        cancleText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        goonText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Disabled only for this activity; the preference itself is not written here.
                noWifiRemind = false;
                if (playUrl != null && courseName != null && videoId != null) {
                    play();
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * 上传课程学习记录
     */
    private void uploadLearningHistory() {
        // After finishSelf the upload goes through the webview in PlayerJS; while backgrounded but
        // not finishing, nothing is uploaded.
        if (destroyed) {
            if (null != PlayerJS.linkwebview) {
                Util.uploadLearningHistory(PlayerJS.linkwebview, CourseDetailAudioActivity.this);
            }
        } else if (atThisPage) {
            Util.uploadLearningHistory(webView, CourseDetailAudioActivity.this);
        }
    }

    BroadcastReceiver braodcastNet = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Nothing has been chosen to play yet.
            if (playUrl == null || playUrl.length() == 0) return;
            // Local files need no network, so they are left playing.
            if (!(playUrl.startsWith("http") || playUrl.startsWith("rtsp") || playUrl.startsWith("rtmp"))) return;
            if (Util.isNetworkAvailable(CourseDetailAudioActivity.this)) {
                // A broadcast with an unchanged network type leaves playback alone.
                if (Util.getActiveNetType(CourseDetailAudioActivity.this) == activeNetType) return;
                if (playerView.isPlaying()) {
                    // 保存记录
                    saveLearnTime();
                    playerView.stop();
                } else if (activeNetType != -123) {
                    return;
                }
                // On a changed network, a playing session is saved and stopped, and the player
                // is started again after 500 ms through message 100, as is a session that the
                // lost network stopped. A session the user paused stays paused.
                hand.sendEmptyMessageDelayed(100, 500);
            } else {
                // On disconnect, a playing session is stopped and the stored type is reset, so the
                // later connection counts as a change.
                if (playerView.isPlaying()) {
                    // Resetting to the sentinel makes the next connection count as a change, even
                    // on the same network type.
                    activeNetType = -123;
                    // 保存记录
                    saveLearnTime();
                    playerView.stop();
                    Toast.makeText(CourseDetailAudioActivity.this, "网络已断开", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    /**
     * Starts at -123, and only play() replaces it with a real type, for remote URLs.
     */
    public int activeNetType = -123;
}
