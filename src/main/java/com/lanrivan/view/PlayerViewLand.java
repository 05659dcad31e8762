/*
 * Runs video playback inside a FrameLayout by driving an LrsPlayView (mLibVLC) and the controls
 * found in it. init() looks up the views, wires the click, seek-bar, rate-list and gesture
 * listeners, and starts a progress tick that reposts itself on handler. initPlayer() has to run
 * before playback, because start(), savePlayHistory() and the orientation code read the activity,
 * url and playHistory it sets. Player state arrives as Bundles through the shared EventHandler
 * into VideoPlayerHandler, which forwards it to mOnChangeListener and the optional
 * PlayListenerLand. A Timer posts message 2 back to handler to hide the overlay, swipes change
 * volume, brightness or a pending seek offset, and changeSurfaceSize() fits the video surface to
 * the display.
 */
package com.lanrivan.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belvefen.bjce.phone.R;
import com.dornero.playerlibrary.db.DBUtil;
import com.dornero.playerlibrary.db.PlayHistory;
import com.lanrivan.util.EventHandler;
import com.lanrivan.util.OnChangeListener;
import com.lanrivan.util.PlayListenerLand;
import com.lanrivan.util.WeakHandler;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own click listener, and onClick dispatches on the view id. The fields hold the views
 * found in init() together with playback, gesture and history state that the listeners, the
 * handlers and the timer all share.
 */
public class PlayerViewLand extends FrameLayout implements View.OnClickListener {
    protected SurfaceView mSurface;
    protected SurfaceHolder mSurfaceHolder;
    /**
     * Every control field below is looked up inside this view, and the transport calls
     * (setVideoURL, prepare, pause, stop) go to it.
     */
    protected LrsPlayView mLibVLC;
    protected static final String TAG = "PlayerView";
    protected LinearLayout header;
    protected LinearLayout left;
    protected LinearLayout footer;
    protected ImageView lockBut;
    protected ImageView playBut;
    protected ImageView noteBut;
    protected ImageView back;
    protected TextView videoName;
    protected LinearLayout loading;
    protected TextView bufferTV;
    protected Activity activity;
    protected SeekBar playerSeekBar;
    protected TextView currentTime;
    protected TextView allTime;
    /**
     * Wraps mSurface and is sized by changeSurfaceSize() to the floored display size, so any part
     * of the surface that extends past it is cut off.
     */
    protected FrameLayout mSurfaceFrame;
    // size of the video
    protected int mVideoHeight;
    protected int mVideoWidth;
    /**
     * Visible sizes are the shown part of the coded mVideoWidth/mVideoHeight. changeSurfaceSize()
     * scales the surface by coded over visible, so the visible region lands exactly on the frame.
     */
    protected int mVideoVisibleHeight;
    protected int mVideoVisibleWidth;
    /**
     * Sample aspect ratio used by changeSurfaceSize(). When the numerator equals the denominator,
     * pixels are treated as square.
     */
    protected int mSarNum;
    protected int mSarDen;
    protected RelativeLayout logoLR;
    protected ImageView logo;
    protected ImageView playButFirst;
    protected String url;
    protected OnChangeListener mOnChangeListener;
    protected Handler mHandler;
    protected GestureDetector mGestureDetector;
    /**
     * The layout-param height captured on the first measure pass and restored on return to
     * portrait. Zero means it has not been captured yet.
     */
    private int defaultHeight = 0;
    /**
     * Picks the fit mode in changeSurfaceSize(), which switches on the same numbers as the
     * SURFACE_* constants. The default 0 fits the whole video inside the display.
     */
    protected int mCurrentSize = 0;
    protected boolean mDisabledHardwareAcceleration;
    protected int mPreviousHardwareAccelerationMode;
    protected boolean mCanSeek = false;
    protected boolean surfaceIsReady = false;
    /**
     * Added to EventHandler in start() and removed in stop() and in the error callback. Player
     * events reach this view only between those calls.
     */
    protected final Handler eventHandler = new VideoPlayerHandler(this);
    protected AudioManager mAudioManager;
    protected View mVolumeBrightnessLayout;
    protected ImageView mOperationBg;
    protected ImageView mOperationPercent;
    /**
     * Replaced by the stream maximum the first time the volume is swiped.
     */
    protected int mMaxVolume = 100;
    /**
     * -1 and -1f mean no volume or brightness swipe is in progress. Message 1 puts them back so
     * the next swipe re-reads the system values.
     */
    protected int mVolume = -1;
    protected float mBrightness = -1f;
    /**
     * The auto-hide timer. Each startHindTimer() cancels the previous one, so only the newest
     * schedule fires.
     */
    protected Timer timer;
    protected TextView mOperationTV;
    protected boolean destroyed = false;
    protected PlayListenerLand playListener;

    protected boolean isLocked = false;

    protected View mForwordBackwordLayout;
    /**
     * Built from swipe distance times getLength() and passed to seek(), whose parameter is in
     * milliseconds. It is an offset in that unit, not a count of seconds.
     */
    protected long forwordBackwordSeconds = 0; //快进或快退
    protected ImageView forwordBackwordImg;
    protected TextView forwordBackwordTv;
    protected TextView playrate;
    protected ListView rateList;
    /**
     * Delay in milliseconds before the overlay hides itself after the last interaction.
     */
    protected int DELAYTIME = 3000;//界面自动隐藏延时时间
    /**
     * Display labels for the rate list. The number before the space is parsed into rate when an
     * entry is chosen.
     */
    protected String[] rates = new String[]{"1.0 x", "1.2 x", "1.5 x"};
    protected float rate = 1.0f;
    /**
     * Counts progress ticks that found the player playing. At the default 1000 ms interval that is
     * seconds of playback, reported through onSavePlayHistory().
     */
    protected int learnTime = 0;
    /**
     * Interval in milliseconds between progress ticks on handler.
     */
    protected int updateUiDuraction = 1000;
    protected TextView rateTV;//rate快进切换时间提示

    protected PlayHistory playHistory;//播放记录
    /**
     * When false, savePlayHistory() still updates the in-memory record and notifies the listener,
     * but skips the database write.
     */
    protected boolean savePlayHistory = false;//是否保存进度

    protected boolean isLocal = false;//本地视频

    protected String videoId = "";

    /**
     * These numbers match the literal cases in changeSurfaceSize(), where mCurrentSize is compared
     * against them.
     */
    protected static final int SURFACE_BEST_FIT = 0;
    protected static final int SURFACE_FIT_HORIZONTAL = 1;
    protected static final int SURFACE_FIT_VERTICAL = 2;
    protected static final int SURFACE_FILL = 3;
    protected static final int SURFACE_16_9 = 4;
    protected static final int SURFACE_4_3 = 5;
    protected static final int SURFACE_ORIGINAL = 6;

    /**
     * Only setStyle(1) changes this. showOverlay() and the unlock path show noteBut only while it
     * is 0.
     */
    protected int style = 0;//外观样式，为1时隐藏笔记和列表按钮

    public PlayerViewLand(Context context) {
        super(context);
        init();

    }

    public PlayerViewLand(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlayerViewLand(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Must complete before any other method is used, because every view field is filled here. Each
     * lookup expects the LrsPlayView layout to contain that id. The surface callback is attached
     * before a surface exists, so surfaceIsReady flips when surfaceCreated arrives.
     */
    protected void init() {
        mGestureDetector = new GestureDetector(getContext(), new MyGestureListener());

        mLibVLC = new LrsPlayView(getContext());
        mHandler = new Handler();
        mSurface = (SurfaceView) mLibVLC.findViewById(R.id.player_surface);
        mSurfaceHolder = mSurface.getHolder();
        mSurfaceHolder.addCallback(mSurfaceCallback);
        // RGBX_8888 is the format requested here, and surfaceChanged() logs which format the
        // surface actually got.
        mSurfaceHolder.setFormat(PixelFormat.RGBX_8888);
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        mSurfaceFrame = (FrameLayout) mLibVLC.findViewById(R.id.player_surface_frame);

        header = (LinearLayout) mLibVLC.findViewById(R.id.layout_top);
        back = (ImageView) mLibVLC.findViewById(R.id.back);
        videoName = (TextView) mLibVLC.findViewById(androidx.media.R.id.title);
        left = (LinearLayout) mLibVLC.findViewById(androidx.fragment.R.id.left);
        noteBut = (ImageView) mLibVLC.findViewById(com.daldeno.playerlibrary.R.id.note);
        lockBut = (ImageView) mLibVLC.findViewById(R.id.lock);
        loading = (LinearLayout) mLibVLC.findViewById(R.id.loading);
        bufferTV = (TextView) mLibVLC.findViewById(R.id.buffer);

        rateTV = (TextView) mLibVLC.findViewById(R.id.rate);

        footer = (LinearLayout) mLibVLC.findViewById(R.id.layout_bottom);
        playerSeekBar = (SeekBar) mLibVLC.findViewById(R.id.progress);
        allTime = (TextView) mLibVLC.findViewById(R.id.total);
        currentTime = (TextView) mLibVLC.findViewById(R.id.current);
        playBut = (ImageView) mLibVLC.findViewById(R.id.play);
        mLibVLC.findViewById(com.daldeno.playerlibrary.R.id.preview).setOnClickListener(this);
        mLibVLC.findViewById(com.daldeno.playerlibrary.R.id.next).setOnClickListener(this);
        mLibVLC.findViewById(com.daldeno.playerlibrary.R.id.video_list).setOnClickListener(this);
        logoLR = (RelativeLayout) mLibVLC.findViewById(R.id.logo_parent);
        logo = (ImageView) mLibVLC.findViewById(R.id.logo_img);
        playButFirst = (ImageView) mLibVLC.findViewById(androidx.fragment.R.id.start);


        mVolumeBrightnessLayout = mLibVLC.findViewById(R.id.operation_volume_brightness);
        mOperationBg = (ImageView) mLibVLC.findViewById(R.id.operation_bg);
        mOperationPercent = (ImageView) mLibVLC.findViewById(R.id.operation_percent);
        mOperationTV = (TextView) mLibVLC.findViewById(R.id.brightness_tv);

        mForwordBackwordLayout = mLibVLC.findViewById(R.id.forwordbackword);
        forwordBackwordImg = (ImageView) mLibVLC.findViewById(R.id.iv_forwordbackword);
        forwordBackwordTv = (TextView) mLibVLC.findViewById(R.id.tv_forwordbackword);

        playrate = (TextView) mLibVLC.findViewById(R.id.playrate);

        rateList = (ListView) mLibVLC.findViewById(R.id.rateList);
        // The adapter lists rates in order, so a click at position i refers to rates[i].
        rateList.setAdapter(new ArrayAdapter(getContext(), R.layout.item_rate, rates));
        rateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Takes the text before the space and parses it. For example, "1.2 x" gives 1.2f.
                rate = Float.parseFloat(rates[i].split(" ")[0]);
                // The "1.5 x" entry is stored as 1.3f, while the label set below still reads "1.5
                // x".
                if (rate == 1.5f) {
                    rate = 1.3f;
                }
                playrate.setText(rates[i]);
                rateList.setVisibility(GONE);

                // Only the first entry writes the tick interval. Other entries leave
                // updateUiDuraction as it was.
                if (i == 0) {
                    updateUiDuraction = 1000;
                }
                // Restarts the auto-hide countdown that opening the list cancelled.
                startHindTimer();
            }
        });
        playrate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the overlay from hiding while the rate list is open and the user is
                // picking.
                if (timer != null) {
                    timer.cancel();
                }
                rateList.setVisibility(VISIBLE);
            }
        });

        back.setOnClickListener(this);
        playBut.setOnClickListener(this);
        playerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // b is true only for changes from the user. updatePlaytingTime() calls setProgress
                // on every tick, and without this flag that would seek to the position just read.
                // canSeekable() stays false until event 268 has been seen.
                if (b && canSeekable()) {
                    setTime(i);
                    updatePlaytingTime();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Keeps the controls on screen while the thumb is being dragged.
                if (timer != null) {
                    timer.cancel();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                startHindTimer();
            }
        });

        lockBut.setOnClickListener(this);
        noteBut.setOnClickListener(this);
        playButFirst.setOnClickListener(this);

        // Callbacks invoked by VideoPlayerHandler for buffering, completion and errors.
        mOnChangeListener = new OnChangeListener() {
            @Override
            public void onBufferChanged(float f) {
                // f is a buffering percentage. For example, 42.5 shows the loading panel and 100
                // hides it.
                if (f >= 100) {
                    loading.setVisibility(View.GONE);
                } else {
                    loading.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPlayCompleted() {
                // Resets the controls to the not-started look. Saving with isComplete true stores
                // position 0, so the next open of this video starts from the beginning.
                logoLR.setVisibility(View.VISIBLE);
                playBut.setImageResource(com.daldeno.playerlibrary.R.drawable.ic_play_);
                currentTime.setText("00:00");
                savePlayHistory(true);
            }

            @Override
            public void onError(String msg) {
                // Removing eventHandler means no further events reach this view until start() adds
                // it again.
                loading.setVisibility(View.GONE);
                mSurface.setKeepScreenOn(false);
                EventHandler em = EventHandler.getInstance();
                em.removeHandler(eventHandler);
                boolean need_reset = mDisabledHardwareAcceleration;
            }

            @Override
            public void onLoadComplet() {
            }

            @Override
            public void onVideoPlayListener(int width, int height, int sarNum, int sarDen) {

            }
        };

        // Starts the progress tick. Message 0 reposts itself from handleMessage after each run.
        handler.sendEmptyMessage(0);

        // The controls are shown at once, but the view does not take clicks until initPlayer()
        // calls setClickable(true).
        showOverlay();
        setClickable(false);
    }

    /**
     * 初始化
     */
    public void initPlayer(String url, Activity activity, String videoTitle, String id, boolean startPlay, int position, boolean isLocal) {
        Log.e("ceshi", "123333333333");
        // Stored before delegating, so the network checks in onClick let local videos play
        // offline.
        this.isLocal = isLocal;
        initPlayer(url, activity, videoTitle, id, startPlay, position);
    }

    /**
     * 初始化
     */
    public void initPlayer(String url, Activity activity, String videoTitle, String id, boolean startPlay, int position) {
        System.out.println("===========播放地址：videoTitle=" + videoTitle + "   position = " + position + "  url= " + url);
        setClickable(true);
        this.videoId = id;
        destroyed = false;
        // Removing before sending restarts a tick that onDestroy() stopped, and avoids running two
        // ticks if one is still queued.
        handler.removeMessages(0);
        handler.sendEmptyMessage(0);
        if (mSurface != null) {
            mSurface.destroyDrawingCache();
            mSurface.invalidate();
        }
        // Saves the previous video's position under its own record before playHistory is replaced
        // below. On the first call playHistory is null and the save returns at once.
        savePlayHistory();

        // Playback time is counted per video, so the counter restarts here.
        learnTime = 0;
        // A non-negative position overrides any stored progress, so 0 forces a start from the
        // beginning. A negative position loads the saved record for id, or creates a fresh one at
        // 0 when none exists. Both paths turn database saving on.
        if (position >= 0) {
            savePlayHistory = true;
            playHistory = new PlayHistory(id, url, position);
        } else {
            savePlayHistory = true;
            playHistory = DBUtil.getPlayHistory(getContext(), id);
            if (playHistory == null) {
                playHistory = new PlayHistory(id, url, 0);
            }
        }
        System.out.println("======playhistory position======" + playHistory.position);

        this.activity = activity;
        playrate.setText(rates[0]);
        this.url = url;
        videoName.setText(videoTitle);
        // Without startPlay, any current playback is stopped and the logo with the play icon is
        // shown, so the user has to start the video.
        if (startPlay) {
            start(url);
        } else {
            if (mLibVLC != null) {
                mLibVLC.stop();
            }
            logoLR.setVisibility(View.VISIBLE);
            playBut.setImageResource(com.daldeno.playerlibrary.R.drawable.ic_play_);
        }
    }

    /**
     * Must follow initPlayer(), because playHistory.position is read below.
     */
    protected void start(String url) {
        logoLR.setVisibility(View.GONE);
        playBut.setImageResource(com.daldeno.playerlibrary.R.drawable.ic_pause_);
        EventHandler em = EventHandler.getInstance();
        // Registers for player events before prepare(), so events raised during preparation can be
        // delivered.
        em.addHandler(eventHandler);

        mLibVLC.setVideoURL(url);
        mLibVLC.prepare();

        if (playListener != null) {
            playListener.onPlayerPlaying();
        }

        // Positions of 1000 or less (the same unit as getTime()) are treated as the start and
        // cause no seek. For example, a saved 45000 resumes 45 seconds in.
        if (playHistory.position > 1000) {
            mLibVLC.setSeekOnStart(playHistory.position);
        }

        mSurface.setKeepScreenOn(true);
        // Cleared on every start, so the first hardware acceleration error (event 12288) retries
        // through handleHardwareAccelerationError() before any error is reported.
        mDisabledHardwareAcceleration = false;
    }

    /**
     * Resumes by calling prepare() again, then switches the button to the pause icon and tells the
     * listener.
     */
    public void play() {
        System.out.println("start play");
        mLibVLC.prepare();
        playBut.setImageResource(com.daldeno.playerlibrary.R.drawable.ic_pause_);
        mSurface.setKeepScreenOn(false);
        if (playListener != null) {
            playListener.onPlayerPlaying();
        }
    }

    /**
     * Saves the position before pausing, so the stored progress matches where playback stopped.
     */
    public void pause() {
        savePlayHistory();
        playBut.setImageResource(com.daldeno.playerlibrary.R.drawable.ic_play_);
        if (mLibVLC != null) {
            mLibVLC.pause();
        }
        mSurface.setKeepScreenOn(false);
    }

    /**
     * Removing eventHandler stops later player events from reaching this view.
     */
    public void stop() {
        Log.d(TAG, "销毁播放器 释放资源");
        mLibVLC.stop();
        mSurface.setKeepScreenOn(false);
        EventHandler em = EventHandler.getInstance();
        em.removeHandler(eventHandler);
    }

    /**
     * Built on the Looper of the constructing thread. The Timer thread posts message 2 here, so
     * hideOverlay() touches views on that thread. Messages: 0 is the progress tick, 1 resets
     * gesture state, 2 hides the overlay.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Posted 300 ms after a touch ends. Putting back the -1 sentinels makes the next
                // swipe re-read the system volume and window brightness, and the pending seek
                // offset is cleared.
                case 1://手势操作 快退快进音量等状态回复
                    mVolume = -1;
                    mBrightness = -1f;
                    forwordBackwordSeconds = 0;
                    mVolumeBrightnessLayout.setVisibility(View.GONE);
                    mForwordBackwordLayout.setVisibility(View.GONE);
                    break;
                case 2://隐藏operator
                    // 0 tells the listener the hide came from the timer. onDown() passes 1 for a
                    // tap.
                    hideOverlay(0);
                    break;
                // This is a self-rescheduling tick, first posted by init(). onDestroy() removes it
                // and initPlayer() posts it again. learnTime grows once per tick
                // while playing, which counts seconds at the default 1000 ms interval.
                // removeMessages stops duplicate ticks from stacking up.
                case 0://更新播放进度
                    // Try to sync position
                    if (mSurface != null && mLibVLC != null && !destroyed) {
                        boolean playing = isPlaying();
                        if (playing) {
                            learnTime++;
                        }
                        updatePlaytingTime();
                        handler.removeMessages(0);
                        handler.sendEmptyMessageDelayed(0, updateUiDuraction);
                    } else {
                        handler.sendEmptyMessageDelayed(0, updateUiDuraction);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Leaves playBut and the other controls alone and hides only the views listed below. s is
     * passed straight to the listener.
     */
    protected void hideOverlay(int s) {

        lockBut.setVisibility(GONE);
        noteBut.setVisibility(View.GONE);
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
        rateTV.setVisibility(GONE);
        rateList.setVisibility(GONE);
        if (playListener != null) {
            playListener.onHideOverlay(s);
        }
    }

    /**
     * The lock button appears only in landscape. While locked, only the lock button is shown, so
     * the user can still unlock. The header stays hidden in portrait.
     */
    protected void showOverlay() {

        boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (portrait) {
            lockBut.setVisibility(GONE);
        } else {
            lockBut.setVisibility(VISIBLE);
        }
        if (!isLocked) {
            if (portrait) {
                header.setVisibility(GONE);
            } else {
                header.setVisibility(View.VISIBLE);
            }
            footer.setVisibility(View.VISIBLE);
            if (style == 0) {
                noteBut.setVisibility(VISIBLE);
            }
        }
        if (playListener != null) {
            playListener.onShowOverlay();
        }
    }

    /**
     * Every branch is skipped while mLibVLC is null.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (mLibVLC != null) {
            if (R.id.back == i) {
                if (activity != null) {
                    boolean isPort = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                    // In portrait, or for a local video, back tears the player down and finishes
                    // the activity. In landscape it only rotates to portrait, so the first back
                    // leaves full screen.
                    if (isPort || isLocal) {
                        onDestroy();
                        activity.finish();
                    } else {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制为竖屏
                    }
                }
            } else if (R.id.orientation_but == i) {//横竖屏转换
                if (activity != null) {
                    boolean oriPort = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                    if (oriPort) {
                        // Toggles between user landscape and forced portrait.
                        // onConfigurationChanged() then reacts to the new orientation.
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
                    } else {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制为竖屏
                    }
                }
            } else if (R.id.play == i) {//点击播放或停止按钮
                if (activity != null) {
                    // Streams need a connection. Local videos skip this check.
                    if (!hasActiveNet(activity) && !isLocal) {
                        Toast.makeText(activity, "请保持网络畅通", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    //做播放前的准备
                    if (mLibVLC == null) {
                        if (playListener.onClickCenterPlayerBut()) {
                            return;
                        }
                    }
                    // A hidden logo means a video has already been started, so the button toggles
                    // between stop and prepare. While the logo shows, the button always prepares.
                    if (logoLR.getVisibility() != VISIBLE) {
                        if (isPlaying()) {//正在播放中的  停止
                            mLibVLC.stop();
                        } else {
                            mLibVLC.prepare();
                        }
                    } else {//准备开始视频     无论是正在播放或停止都要开始   带初始化效果
                        mLibVLC.prepare();
                    }
                }
            } else if (R.id.lock == i) {
                // Unlocking restores the bars and goes back to USER_LANDSCAPE, so sensor rotation
                // works again.
                if (isLocked) {
                    isLocked = false;
                    lockBut.setImageResource(com.daldeno.playerlibrary.R.drawable.ic_lock_);
                    header.setVisibility(VISIBLE);
                    footer.setVisibility(VISIBLE);
                    rateTV.setVisibility(VISIBLE);

                    if (style == 0) {
                        noteBut.setVisibility(VISIBLE);
                    }
                    if (activity != null) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
                    }
                } else {
                    // Locking hides all controls except the lock button and pins
                    // SCREEN_ORIENTATION_LANDSCAPE, so the screen does not rotate while locked.
                    isLocked = true;
                    lockBut.setImageResource(com.daldeno.playerlibrary.R.drawable.ic_locked_);
                    header.setVisibility(GONE);
                    footer.setVisibility(GONE);
                    rateTV.setVisibility(GONE);
                    noteBut.setVisibility(GONE);
                    if (activity != null) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                }
            } else if (R.id.play_first == i) {
                // The listener can take over the center play button by returning true. Otherwise
                // the network check runs before prepare().
                if (playListener.onClickCenterPlayerBut()) {
                    return;
                }
                if (!hasActiveNet(activity) && !isLocal) {
                    Toast.makeText(activity, "请保持网络畅通", Toast.LENGTH_SHORT).show();
                } else {
                    mLibVLC.prepare();
                }
            } else if (com.daldeno.playerlibrary.R.id.preview == i) {
                // Steps back or forward 10000 ms, the unit seek() documents.
                seek(-10 * 1000);
            } else if (com.daldeno.playerlibrary.R.id.next == i) {
                seek(10 * 1000);
            } else if (com.daldeno.playerlibrary.R.id.video_list == i) {
                if (playListener != null) {
                    playListener.listIconClicked();
                }
            } else if (com.daldeno.playerlibrary.R.id.note == i) {
                if (playListener != null) {
                    playListener.noteClicked();
                }
            }
        }
    }

    public long getLength() {
        return 0;
    }

    public long getTime() {
        return 0;
    }

    /**
     * @param delta 毫秒
     */
    public void seek(long delta) {
    }

    public void setTime(long time) {
    }

    public int getVolume() {
        return 0;
    }

    public void setVolume(int volume) {
    }

    public boolean isPlaying() {
        return true;
    }

    public boolean isSeekable() {
        return true;
    }

    /**
     * Has two parameters, so it does not override the one-argument View method. The host has to
     * call it and pass the views to hide in landscape and show again in portrait.
     */
    public void onConfigurationChanged(Configuration newConfig, View[] views) {
        super.onConfigurationChanged(newConfig);
        // Before initPlayer() there is no activity whose window could be adjusted.
        if (activity == null) {
            return;
        }
        changeSurfaceSize();
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            final WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            // Portrait clears fullscreen and no-limits, so the status bar comes back above the
            // player.
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().setAttributes(attrs);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            // The lock only exists in landscape, so entering portrait releases it and brings the
            // bars back.
            if (isLocked) {
                isLocked = false;
                lockBut.setImageResource(com.daldeno.playerlibrary.R.drawable.ic_lock_);
                lockBut.setVisibility(View.GONE);
                header.setVisibility(View.VISIBLE);
                footer.setVisibility(View.VISIBLE);
                rateTV.setVisibility(VISIBLE);
            }
            if (views != null) {
                for (int i = 0; i < views.length; i++) {
                    views[i].setVisibility(View.VISIBLE);
                }
            }
            // Returns to the height captured in onMeasure() before the first rotation.
            getLayoutParams().height = defaultHeight;
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            final WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(attrs);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
            if (views != null) {
                for (int i = 0; i < views.length; i++) {
                    views[i].setVisibility(View.GONE);
                }
            }
            // Landscape fills the parent, while the host's own views are hidden above.
            getLayoutParams().height = LayoutParams.MATCH_PARENT;
        }
        showOverlay();
    }

    /**
     * Reads the layout-param height, not the measured size. Because 0 counts as unset, a declared
     * height of 0 is read again on each pass.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (defaultHeight == 0) {
            defaultHeight = getLayoutParams().height;
        }
    }

    /**
     * Sets the seek bar max to the length and the progress to the time, both cast to int. Negative
     * values update no text. Returns the time, or 0 when not playing.
     */
    protected int updatePlaytingTime() {
        if (isPlaying()) {
            int time = (int) getTime();
            int total = (int) getLength();
            playerSeekBar.setMax(total);
            playerSeekBar.setProgress(time);
            if (time >= 0) {
                currentTime.setText(millisToString(time, false));
            }
            if (total >= 0) {
                allTime.setText(millisToString(total, false));
            }
            return time;
        }
        return 0;
    }

    public void setVideoName(String title) {
        videoName.setText(title);
    }

    /**
     * History is saved before stop(), so getTime() still reflects the played position. Setting
     * destroyed and removing message 0 ends the progress tick.
     */
    public void onDestroy() {
        savePlayHistory();
        stop();
        destroyed = true;
        handler.removeMessages(0);
    }

    /**
     * Pausing also saves history, so leaving the activity keeps the progress.
     */
    public void onPause() {
        pause();
        System.out.println("=======onPause==========");
    }

    /**
     * @param wake true 表示设置唤醒屏幕 false 表示清除唤醒状态
     */
    public void setWake(boolean wake) {
        // Does nothing before initPlayer() has supplied the activity. VideoPlayerHandler sets the
        // flag on event 260 and clears it on 261.
        if (activity != null) {
            if (wake) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    public void setPlayerListener(PlayListenerLand listener) {
        playListener = listener;
    }
    //gesture

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // These run before the gesture detector sees the event, so pressing always cancels the
        // auto-hide and releasing always restarts it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (timer != null) {
                timer.cancel();
            }
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            startHindTimer();
        }
        // The release after a swipe is normally reported as unhandled, so it reaches the
        // seek-commit step below.
        if (mGestureDetector.onTouchEvent(event))
            return true;

        // handle mVolumeBrightnessLayout event here
        boolean isMask = (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP;
        if (isMask) {
            // Commits the accumulated swipe offset only when the seek preview is on screen.
            if (mForwordBackwordLayout.getVisibility() == View.VISIBLE) {
                seek(forwordBackwordSeconds);
            }
            // The delay leaves the volume, brightness or seek panel visible briefly before message
            // 1 clears it.
            handler.sendEmptyMessageDelayed(1, 300);
        }
        return super.onTouchEvent(event);
    }

    /**
     * percent is the signed fraction of the volume range to add, measured from the start of the
     * gesture.
     */
    protected void onVolumeSlide(double percent) {
        // The AudioManager is fetched once and reused. This needs activity to be set, which
        // onScroll() checks before calling.
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            // 最大音量
            mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
        // The starting volume is read once per gesture. Since e1 is the down event, percent is the
        // total travel, not the step.
        if (mVolume == -1) {
            mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (mVolume < 0)
                mVolume = 0;
            // 显示
            mOperationBg.setImageResource(R.drawable.video_volumn_bg);
            mVolumeBrightnessLayout.setVisibility(View.VISIBLE);
        }
        // For example, with a max of 15, a start of 5 and percent 0.4, index is 6 + 5 = 11, then
        // clamped to 0 through the max.
        int index = (int) (percent * mMaxVolume) + mVolume;
        if (index > mMaxVolume) {
            index = mMaxVolume;
        } else if (index < 0) {
            index = 0;
        }
        // 变更音量
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
        ViewGroup.LayoutParams lp = mOperationPercent.getLayoutParams();
        // The bar width is proportional to the volume. For example, a full width of 200 and index
        // 11 of 15 gives 2200 / 15 = 146.
        lp.width = findViewById(R.id.operation_full).getLayoutParams().width * index / mMaxVolume;
        mOperationPercent.setLayoutParams(lp);
    }

    /**
     * percent is added to the brightness read when the gesture began, on the 0 to 1 window scale.
     */
    protected void onBrightnessSlide(double percent) {
        if (mBrightness < 0) {
            // A negative window screenBrightness means the system default, so a starting value of
            // 0 or below is taken as 0.5.
            mBrightness = activity.getWindow().getAttributes().screenBrightness;
            if (mBrightness <= 0.00f)
                mBrightness = 0.50f;
            if (mBrightness < 0.01f)
                mBrightness = 0.01f;
            mOperationBg.setImageResource(R.drawable.video_brightness_bg);
            mVolumeBrightnessLayout.setVisibility(View.VISIBLE);
        }
        WindowManager.LayoutParams lpa = activity.getWindow().getAttributes();
        // For example, a start of 0.5 plus percent 0.25 gives 0.75. Results are clamped to 0.01
        // through 1.0, so the screen never goes fully dark.
        lpa.screenBrightness = (float) (mBrightness + percent);
        if (lpa.screenBrightness > 1.0f)
            lpa.screenBrightness = 1.0f;
        else if (lpa.screenBrightness < 0.01f)
            lpa.screenBrightness = 0.01f;
        activity.getWindow().setAttributes(lpa);

        ViewGroup.LayoutParams lp = mOperationPercent.getLayoutParams();
        // The bar width is the full width times the brightness. For example, 200 × 0.75 = 150.
        lp.width = (int) (findViewById(R.id.operation_full).getLayoutParams().width * lpa.screenBrightness);
        mOperationPercent.setLayoutParams(lp);
    }

    /**
     * Handles the gestures for this view: a tap toggles the overlay, a double tap toggles
     * playback, and swipes seek or adjust volume and brightness.
     */
    protected class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Acts on the release of the second tap, so playback toggles once per double tap. It is
         * ignored while locked or before a video has started, when the logo is showing.
         */
        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            if (!isLocked && e.getAction() == MotionEvent.ACTION_UP && logoLR.getVisibility() != VISIBLE) {
                if (mLibVLC != null) {
                    if (isPlaying()) {
                        pause();
                        showOverlay();
                    } else {
                        play();
                        showOverlay();
                    }
                }
            }
            return true;
        }

        /**
         * Does nothing while locked or before initPlayer().
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!isLocked && activity != null) {
                // e1 is the down event, so positions here are measured from where the gesture
                // began.
                float mOldX = e1.getX(), mOldY = e1.getY();
                int y = (int) e2.getY();
                Display disp = activity.getWindowManager().getDefaultDisplay();
                int windowWidth = disp.getWidth();
                int windowHeight = getHeight();

                // A mostly horizontal swipe previews a seek, as long as no volume or brightness
                // panel is up and the length is known. Otherwise a vertical swipe is used,
                // provided the seek preview is not already showing.
                if (Math.abs(distanceX) > Math.abs(distanceY) && mVolumeBrightnessLayout.getVisibility() == View.GONE
                        && getLength() > 0) {
                    // distanceX is the previous minus the current x, so it is negative when moving
                    // right, and the sign flips. For example, with width 1000 and length 600000, a
                    // 50 px step right adds 30000.
                    forwordBackwordSeconds += -(int) ((distanceX / windowWidth) * getLength());
                    if (forwordBackwordSeconds > 0) {
                        forwordBackwordImg.setImageResource(R.drawable.forword_img);
                    } else {
                        forwordBackwordImg.setImageResource(R.drawable.backword_img);
                    }
                    mForwordBackwordLayout.setVisibility(View.VISIBLE);
                    // The target is clamped to 0 through the length for the label only. The raw
                    // offset is what onTouchEvent() passes to seek().
                    long time = forwordBackwordSeconds + getTime();
                    if (time < 0) {
                        time = 0;
                    } else if (time > getLength()) {
                        time = getLength();
                    }
                    forwordBackwordTv.setText(millisToString(time, false) + "/" + allTime.getText().toString());
                } else if (mForwordBackwordLayout.getVisibility() == View.GONE) {
                    // The right third controls volume and the left third controls brightness. The
                    // middle third does nothing. Upward movement gives a positive fraction.
                    if (mOldX > windowWidth * 2.0 / 3.0) {
                        // Dividing by 80% of the height lets a shorter swipe cover the full volume
                        // range.
                        onVolumeSlide((mOldY - y) / (windowHeight * 0.8));
                    } else if (mOldX < windowWidth / 3.0) {
                        onBrightnessSlide((mOldY - y) / windowHeight);
                    }
                }
                showOverlay();
            }
            return true;
        }

        /**
         * Returning true makes the view claim the touch stream, so the later scroll and double-tap
         * callbacks arrive.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                // Checking lockBut as well covers the locked state, where only the lock button is
                // visible. A tap there still hides it.
                if (footer.getVisibility() == View.VISIBLE || lockBut.getVisibility() == View.VISIBLE) {
                    hideOverlay(1);
                } else {
                    showOverlay();
                }
            }
            return true;
        }
    }

    /**
     * A cancelled Timer cannot schedule again, so each call creates a new one. Its task runs on
     * the Timer thread and therefore posts message 2 instead of touching views.
     */
    protected void startHindTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(2);
            }
        }, DELAYTIME);
    }

    /**
     * Drops each message when getOwner() returns null. Otherwise it maps the "event" code in the
     * Bundle onto the owner's UI and its listeners.
     */
    protected static class VideoPlayerHandler extends WeakHandler<PlayerViewLand> {
        public VideoPlayerHandler(PlayerViewLand owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            PlayerViewLand player = getOwner();
            if (player == null)
                return;
            Bundle b = msg.getData();
            switch (b.getInt("event")) {
                case 3: // media parsed
                    Log.d(TAG, "MediaParsedChanged");
                    break;
                case 260: // playing
                    player.setWake(true);
                    Log.d(TAG, "播放开始 ，也可当做缓冲完成通知");
                    if (player.mOnChangeListener != null) {
                        player.mOnChangeListener.onLoadComplet();
                    }
                    // Playback has begun, so the overlay starts its countdown to hide.
                    player.startHindTimer();
                    break;
                case 261: // paused
                    player.setWake(false);
                    if (player.playListener != null) {
                        player.playListener.onPlayerPaused();
                    }
                    Log.d(TAG, "播放暂停");
                    break;
                case 262: // stopped
                    if (player.playListener != null) {
                        player.playListener.onPlayerStoped();
                    }
                    Log.d(TAG, " 播放停止");
                    break;
                case 265: // end reached
                    Log.d(TAG, "播放完成");
                    if (player.mOnChangeListener != null) {
                        player.mOnChangeListener.onPlayCompleted();
                    }
                    if (player.playListener != null) {
                        player.playListener.onPlayerCompleted();
                    }
                    break;
                case 266: // playback error
                    Log.d(TAG, " 播放错误 地址或解码等问题");
                    if (player.mOnChangeListener != null) {
                        player.mOnChangeListener.onError("MediaPlayerEncounteredError");
                    }
                    if (player.playListener != null) {
                        player.playListener.onPlayerError();
                    }
                    break;
                case 268: // seekable
                    // Once set, mCanSeek stays true, which lets seek-bar drags through
                    // canSeekable().
                    if (!player.mCanSeek)
                        player.mCanSeek = true;
                    break;
                // This is the code eventHardwareAccelerationError() passes to EventHandler. The
                // first occurrence restarts through handleHardwareAccelerationError(), which sets
                // mDisabledHardwareAcceleration. A later one while that flag is set stops playback
                // and reports the error.
                case 12288: // hardware acceleration error
                    Log.d(TAG, "播放中硬件加速问题");
                    if (player.mOnChangeListener != null && player.mDisabledHardwareAcceleration) {
                        player.stop();
                        player.mOnChangeListener.onError("mDisabledHardwareAcceleration");
                        if (player.playListener != null) {
                            player.playListener.onPlayerError();
                        }
                    } else {
                        player.handleHardwareAccelerationError();
                    }
                    break;
                case 259: // buffering

                    Log.d(TAG, "MediaPlayerBuffering");
                    if (player.mOnChangeListener != null) {
                        // The buffering amount comes as a float under "data" and is compared
                        // against 100 by the listener.
                        player.mOnChangeListener.onBufferChanged(b.getFloat("data"));
                    }

                    break;
            }
        }
    }

    /**
     * Sets the flag between stop and prepare, so the VideoPlayerHandler check for event 12288
     * treats the next occurrence as final.
     */
    protected void handleHardwareAccelerationError() {
        Log.d(TAG, "处理硬件加速问题");
        mLibVLC.stop();
        mDisabledHardwareAcceleration = true;
        mLibVLC.prepare();
    }

    protected void savePlayHistory() {
        savePlayHistory(false);
    }

    /**
     * Completion stores 0. Otherwise the position is copied from getTime(), unless that returns
     * -1, which keeps the last stored position. The listener is told the play time and position
     * even when saving to the database is off.
     */
    protected void savePlayHistory(boolean isComplete) {
        // Nothing is recorded before initPlayer() has created a history record.
        if (playHistory == null) return;
        if (isComplete) {
            playHistory.position = 0;
        } else {
            if (getTime() != -1) {
                playHistory.position = getTime();
            }

        }
        if (savePlayHistory) {
            if (isComplete) {
                DBUtil.createOrUpdate(getContext(), playHistory);
            } else {
                if (getTime() != -1) {
                    DBUtil.createOrUpdate(getContext(), playHistory);
                }
            }

        }
        if (playListener != null) {
            playListener.onSavePlayHistory(learnTime, (int) playHistory.position, playHistory.id);
        }
        System.out.println("==========savePlayHistory===========" + playHistory.position);
    }

    public long getLearnTime() {
        return learnTime;
    }

    public void setLearnTime(int learnTime) {
        this.learnTime = learnTime;
    }

    /**
     * Becomes true after event 268 and stays true.
     */
    public boolean canSeekable() {
        return mCanSeek;
    }

    /**
     * Needs activity, so it must follow initPlayer(). onConfigurationChanged() returns early when
     * activity is null.
     */
    public void changeSurfaceSize() {
        // get screen size
        Display disp = activity.getWindowManager().getDefaultDisplay();
        int sw = disp.getWidth();
        int sh = disp.getHeight();
        double dw = sw, dh = sh;
        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        // getWindow().getDecorView() doesn't always take orientation into
        // account, we have to correct the values
        if (sw > sh && isPortrait || sw < sh
                && !isPortrait) {
            dw = sh;
            dh = sw;
        }

        // Zero sizes stop the layout change, and the video sizes stay 0 until they are filled in.
        if (dw * dh == 0 || mVideoWidth * mVideoHeight == 0) {
            Log.e(TAG, "Invalid surface size");
            return;
        }

        // compute the aspect ratio
        double ar, vw;
        // Equal numerator and denominator, including both 0, means square pixels.
        if (mSarDen == mSarNum) {
            /* No indication about the density, assuming 1:1 */
            vw = mVideoVisibleWidth;
            ar = (double) mVideoVisibleWidth
                    / (double) mVideoVisibleHeight;
        } else {
            /* Use the specified aspect ratio */
            vw = mVideoVisibleWidth * (double) mSarNum / mSarDen;
            // For example, visible 720×576 with an aspect of 16/15 gives vw 768 and ar 768 / 576 ≈
            // 1.333.
            ar = vw / mVideoVisibleHeight;
        }

        // compute the display aspect ratio
        double dar = dw / dh;

        // For example, with best fit (0) on a 1920×1080 display, dar 1.778 is not below ar 1.333,
        // so dw becomes 1080 × 1.333 = 1440 and the video is pillarboxed.
        switch (mCurrentSize) {
            case 0:
                if (dar < ar)
                    dh = dw / ar;
                else
                    dw = dh * ar;
                break;
            case 1:
                // Fit horizontal keeps the display width and derives the height, which may
                // overflow and be cut off by the frame.
                dh = dw / ar;
                break;
            case 2:
                // Fit vertical keeps the display height and derives the width.
                dw = dh * ar;
                break;
            case 3:
                break;
            case 4:
                // 16:9 and 4:3 replace the video's own ratio, then fit the same way as case 0.
                ar = 16.0 / 9.0;
                if (dar < ar)
                    dh = dw / ar;
                else
                    dw = dh * ar;
                break;
            case 5:
                ar = 4.0 / 3.0;
                if (dar < ar)
                    dh = dw / ar;
                else
                    dw = dh * ar;
                break;
            case 6:
                // Original uses the video's visible size in pixels, with the width corrected by
                // the sample aspect.
                dh = mVideoVisibleHeight;
                dw = vw;
                break;
        }

        SurfaceView surface;
        SurfaceHolder surfaceHolder;
        FrameLayout surfaceFrame;

        surface = mSurface;
        surfaceHolder = mSurfaceHolder;
        surfaceFrame = mSurfaceFrame;

        // The buffer is sized to the coded video, while the layout below decides how large it is
        // drawn.
        surfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
        // set display size
        ViewGroup.LayoutParams lp = surface.getLayoutParams();
        // The surface is enlarged by coded over visible. For example, with coded height 1088,
        // visible 1080 and dh 1080, lp.height becomes 1088, and the frame below cuts off the extra
        // rows.
        lp.width = (int) Math.ceil(dw * mVideoWidth
                / mVideoVisibleWidth);
        lp.height = (int) Math.ceil(dh * mVideoHeight
                / mVideoVisibleHeight);
        int ww = lp.width * 3 / 5;
        int hh = lp.height;
        surface.setLayoutParams(lp);

        // set frame size (crop if necessary)
        lp = surfaceFrame.getLayoutParams();
        // The frame uses the floor of the computed size while the surface uses the ceiling, so the
        // frame is never larger than the surface it clips.
        lp.width = (int) Math.floor(dw);
        lp.height = (int) Math.floor(dh);
        int w = lp.width * 3 / 5;
        int h = lp.height;
        surfaceFrame.setLayoutParams(lp);
        // Portrait height is 3/5 of the display width (1080 gives 648). Landscape takes the full
        // display height.
        if (isPortrait) {
            getLayoutParams().height = disp.getWidth() * 3 / 5;
        } else {
            getLayoutParams().height = disp.getHeight();
        }

        this.invalidate();
    }

    /**
     * Sends code 12288 through EventHandler, which VideoPlayerHandler handles under the matching
     * case.
     */
    public void eventHardwareAccelerationError() {
        // Handle it in a handler (ui thread)
        Log.d(TAG, "发送播放状态消息到播放页面  HardwareAccelerationError");
        EventHandler em = EventHandler.getInstance();
        Bundle b = new Bundle();
        em.callback(12288,
                b);
    }

    /**
     * text selects the short form. For example, 3725000 gives 1:02:05 or 1h02, 65000 gives 1:05 or
     * 1min, and 5000 gives 0:05 or 5s. A negative input gets a leading minus.
     */
    protected String millisToString(long millis, boolean text) {
        boolean negative = millis < 0;
        millis = java.lang.Math.abs(millis);

        millis /= 1000;
        int sec = (int) (millis % 60);
        millis /= 60;
        int min = (int) (millis % 60);
        millis /= 60;
        int hours = (int) millis;

        String time;
        // Locale.US keeps the digits ASCII whatever the device locale is. The pattern "00" pads
        // minutes and seconds to two digits.
        DecimalFormat format = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        format.applyPattern("00");
        DecimalFormat format1 = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        format1.applyPattern("000");
        if (text) {
            // After the divisions millis holds the whole hours, so this tests for at least one
            // hour.
            if (millis > 0) {
                time = (negative ? "-" : "") + hours + "h" + format.format(min);
            } else if (min > 0) {
                time = (negative ? "-" : "") + min + "min";
            } else {
                time = (negative ? "-" : "") + sec + "s";
            }
        } else {
            if (millis > 0) {
                time = (negative ? "-" : "") + hours + ":" + format.format(min) + ":" + format.format(sec);
            } else {
                time = (negative ? "-" : "") + min + ":" + format.format(sec);
            }
        }

        return time;
    }

    /**
     * Only 1 has an effect. It hides the note and list buttons and keeps showOverlay() from
     * showing the note again. Any other value changes nothing.
     */
    public void setStyle(int style) {
        if (style == 1) {
            this.style = style;
            noteBut.setVisibility(View.GONE);
            findViewById(com.daldeno.playerlibrary.R.id.video_list).setVisibility(GONE);
        }

    }

    /**
     * Saves progress whenever the framework saves this view's state, for example before the
     * activity may be destroyed.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        savePlayHistory(false);
        return super.onSaveInstanceState();
    }

    /**
     * 判断是否有可用的网络连接
     */
    public boolean hasActiveNet(Context context) {
        // A null context counts as offline. Otherwise the result is the availability of the active
        // network, and no active network counts as offline.
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() != null) {
            return connectivityManager.getActiveNetworkInfo().isAvailable();
        }
        return false;
    }

    /**
     * 获取当前连接的网络类型（没有可用网络时为-1000）
     */
    public int getNetWorkType(Context context) {
        // -1000 marks no active network. Any other value is the ConnectivityManager type of the
        // active connection.
        int activeNetworkType = -1000;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            activeNetworkType = networkInfo.getType();
        }
        return activeNetworkType;
    }

    /**
     * Only blocks the play button. Gestures and the other buttons keep working.
     */
    public void lockOperate() {
        playBut.setClickable(false);
    }

    public void releaseOperate() {
        playBut.setClickable(true);
    }

    public String getCurrentVideoId() {
        return videoId;
    }

    /**
     * Logs the surface's pixel format on change and sets surfaceIsReady when the surface is
     * created.
     */
    protected final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width,
                int height) {
            Log.d(TAG, "surfaceview   状态改变");
            switch (format) {
                case PixelFormat.RGBX_8888:
                    Log.d(TAG, "Pixel format is RGBX_8888");
                    break;
                case PixelFormat.RGB_565:
                    Log.d(TAG, "Pixel format is RGB_565");
                    break;
                case ImageFormat.YV12:
                    Log.d(TAG, "Pixel format is YV12");
                    break;
                default:
                    Log.d(TAG, "Pixel format is other/unknown");
                    break;
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder surfaceholder) {
            Log.d(TAG, "surfaceview   创建成功");
            surfaceIsReady = true;
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceholder) {
            Log.d(TAG, "surfaceview   销毁");

            if (mLibVLC != null) {
            }
        }

    };

}
