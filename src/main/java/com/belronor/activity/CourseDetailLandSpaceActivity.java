/*
 * Plays a course's video or audio full-screen in landscape through PlayerViewLandNew and records
 * how long the learner watched. initView binds the views and a PlayListener, then startPlay copies
 * the intent extras into a PlayLearnInfo, decides whether the media is audio and starts the
 * player. Play-history callbacks, and leaving while playing, call saveLearnTime. It writes a row
 * through the xUtils DbManager and resets the player's learn-time counter. onDestroy releases the
 * player, then posts a message whose handler uploads learning history through
 * PlayerJS.linkwebview.
 */
package com.belronor.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belronor.js.PlayerJS;
import com.database.AppDBManager;
import com.database.PlayLearnInfo;
import com.download.entity.DownloadEntity;
import com.belvefen.bjce.phone.R;
import com.util.StatusBarUtils;
import com.util.Util;
import com.lanrivan.view.PlayerViewLandNew;

import belvefen.vlc.playerlibrary.PlayListener;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 播放器横屏界面
 */
public class CourseDetailLandSpaceActivity extends Activity implements Thread.UncaughtExceptionHandler,
        View.OnClickListener {

    private PlayerViewLandNew playerView;
    private FrameLayout frameLayout;
    private RelativeLayout audioRL, playvideo_title;
    private TextView title;
    private long learnTimeStart = -1;
    /**
     * One object is reused for every save, and saveLearnTime overwrites its time fields before
     * each write.
     */
    private PlayLearnInfo playLearnInfo = new PlayLearnInfo();
    /**
     * Created lazily by startPlay or saveLearnTime, whichever needs it first.
     */
    private DbManager dbManager = null;
    /**
     * Controls onPause: when true, playback is not paused when the screen goes to the background.
     */
    private boolean isAudio = false; // 音频标识
    String localPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView so the layout is inflated without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.klx_activity_coursedetail_landspace);
        initView();
        StatusBarUtils.setWinStatusBar(this);
    }

    private void initView() {
        audioRL = (RelativeLayout) findViewById(R.id.audioRL);
        playvideo_title = (RelativeLayout) findViewById(R.id.playvideo_title);
        title = (TextView) findViewById(androidx.media.R.id.title);
        title.setText(getIntent().getStringExtra("title"));
        frameLayout = (FrameLayout) findViewById(com.daldeno.playerlibrary.R.id.frameLayout);
        playerView = (PlayerViewLandNew) findViewById(R.id.pv_video1);
        findViewById(R.id.back).setOnClickListener(this);
        playerView.setPlayerListener(new PlayListener() {
            @Override
            public void onShowOverlay() {

            }

            @Override
            public void onHideOverlay() {

            }

            @Override
            public void onPlayerError() {
                if (playerView != null) {
                    Toast.makeText(getApplicationContext(), "播放失败了,换个视频试试吧!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onInfo(int what) {
            }

            @Override
            public void onSavePlayHistory(int nTime, int playTime, String action) {
                // Only playTime is passed on; nTime and action are not used here.
                saveLearnTime(playTime);
            }

            @Override
            public void onPlayerPlaying() {
                learnTimeStart = System.currentTimeMillis();
            }

            @Override
            public void onPlayerStoped() {

            }

            @Override
            public void onPlayerPaused() {

            }

            @Override
            public void onPlayerCompleted() {

            }

            @Override
            public boolean onClickCenterPlayerBut(int playTime) {
                return false;
            }
        });
        startPlay();

    }

    private void startPlay() {
        Bundle extras = getIntent().getExtras();
        playerView.setStyle(1);
        // extras is used without a null check, so the launching intent must carry extras.
        playLearnInfo.studentId = extras.getString("userId");
        playLearnInfo.courseId = extras.getString("courseId");
        // chapterId is overwritten only when unitId is present, and it is the key for the download
        // lookup below.
        if (extras.getString("unitId") != null) {
            playLearnInfo.chapterId = extras.getString("unitId");
        }
        // 获取班级id
        if (extras.containsKey("classId")) {
            playLearnInfo.classId = extras.getString("classId");
        } else {
            playLearnInfo.classId = "";
        }
        // 获取分类
        if (extras.containsKey("searchObtainHoursType")) {
            playLearnInfo.searchObtainHoursType = extras.getString("searchObtainHoursType");
        } else {
            playLearnInfo.searchObtainHoursType = "";
        }
        playLearnInfo.studyway = 2;
        localPath = extras.getString("path");
        // A missing path, or one shorter than five characters, only shows an error toast, and
        // nothing is played.
        if (localPath != null && localPath.length() >= 5) {
            try {
                // An http path ending in mp3, m3u8 or _mp3 counts as audio; a local path ending in
                // .mp4 does not.
                if (localPath.startsWith("http")
                        && (localPath.endsWith("mp3") || localPath.endsWith("m3u8") || localPath.endsWith("_mp3"))) {
                    isAudio = true;
                } else {
                    isAudio = false;
                }
                if (dbManager == null) {
                    dbManager = x.getDb(AppDBManager.getInstance().getDaoConfig());
                }
                // A downloaded record for this chapter with a non-blank parent id forces audio
                // mode, even for a path the check above treated as video.
                DownloadEntity entitys = DownloadEntity.query_byfile_id(dbManager, playLearnInfo.chapterId);
                if (entitys != null && entitys.getFile_parentId() != null
                        && entitys.getFile_parentId().toString().trim().length() > 0) {
                    isAudio = true;
                    // The fourth argument is a per-user key: chapterId plus studentId here,
                    // courseId plus studentId in the other branches; for example, chapter "c1" and
                    // student "s9" give "c1s9".
                    playerView.initPlayer(playerView.pathToUrl(localPath), this, extras.getString("title"),
                            playLearnInfo.chapterId + playLearnInfo.studentId, true, -1, true, true);
                } else if (localPath.endsWith("_mp3")) {
                    // Paths ending in _mp3 use the eight-argument call with a trailing true, like
                    // the downloaded case, but they are keyed by course.
                    playerView.initPlayer(playerView.pathToUrl(localPath), this, extras.getString("title"),
                            playLearnInfo.courseId + playLearnInfo.studentId, true, -1, true, true);
                } else {
                    playerView.initPlayer(playerView.pathToUrl(localPath), this, extras.getString("title"),
                            playLearnInfo.courseId + playLearnInfo.studentId, true, -1, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "播放失败了,换个视频试试吧!", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "播放地址错误", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 保存学习时长
     */
    private void saveLearnTime(int playTime) {
        try {
            // The value comes from the player's own counter, which this method resets after
            // saving. Anything under one second returns early without writing a row.
            int learnTime = (int) playerView.getLearnTime();
            if (learnTime < 1) {
                return;
            }
            // The start time is back-dated by the learned seconds: with 90 seconds learned and now
            // = 1,000,000 ms, accessTimeStr is 910,000 and exitTimeStr is 1,000,000.
            long systemTime = System.currentTimeMillis();
            // 计算访问时间
            playLearnInfo.accessTimeStr = systemTime - (learnTime * 1000);
            // 统计访问结束时间
            playLearnInfo.exitTimeStr = systemTime;
            // 记录单位时长(秒)
            playLearnInfo.playlength = learnTime;
            // playTime is whatever the caller passed: either onSavePlayHistory's value or
            // playerView.getTime() from finishSelef.
            playLearnInfo.playTime = playTime;

            if (dbManager == null) {
                dbManager = x.getDb(AppDBManager.getInstance().getDaoConfig());
            }
            // 保存到数据中去
            dbManager.save(playLearnInfo);

            // Resetting the counter after the save stops the next save from counting the same
            // seconds again. If save throws, this line is skipped and the counter keeps its value.
            playerView.setLearnTime(0);

        } catch (DbException e) {
            // Only DbException is caught; other exceptions from the player propagate to the
            // caller.
            e.printStackTrace();
        }
    }

    /**
     * 屏幕方向
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes the new configuration to the player view together with the title bar and the
        // frame layout.
        playerView.onConfigurationChanged(newConfig, new View[]{playvideo_title, frameLayout});
    }

    @Override
    protected void onDestroy() {
        if (playerView != null) {
            playerView.onDestroy();
        }
        // The upload is posted instead of called directly, so it runs on a later turn of the
        // looper, after onDestroy and the player's teardown have returned.
        handler.sendEmptyMessage(1);
        super.onDestroy();
    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the activity. handleMessage ignores the message code, so any message triggers the
     * upload.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Util.uploadLearningHistory(PlayerJS.linkwebview, CourseDetailLandSpaceActivity.this);
        }
    };

    @Override
    public void onPause() {
        if (!isAudio) {
            playerView.pause();
        }
        super.onPause();
    }


    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        ex.printStackTrace();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finishSelef();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back, so the default handling does not run alongside
        // finishSelef.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {//按下的是返回键
            finishSelef();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void finishSelef() {
        // Time is saved here only while playing; when playback is paused, nothing is saved on
        // exit.
        if (playerView.isPlaying()) {
            // 保存播放时时长
            saveLearnTime(playerView.getTime());
        }
        // Playback is paused before finish so it does not keep playing during teardown.
        playerView.pause();
        finish();
    }

}
