/*
 * Implements an embeddable player view that drives one of two engines: libVLC, which initPlayer
 * picks for audio streams such as http URLs ending in mp3 or m3u8, and Android MediaPlayer for
 * everything else. The isAudio flag routes every call to one engine or the other. A host calls
 * initPlayer, which stops the other engine when switching; initPlayerIt then loads the resume
 * point into playHistory, and start() hands the URL to the engine. MediaPlayer callbacks and
 * libVLC events set playerPrepared and videoLength, which gate getTime, isPlaying, seek and
 * setTime. A handler loop refreshes the seek bar and counts learnTime, touch gestures drive the
 * overlay, seeking, volume and brightness, and positions are saved through DBUtil and reported to
 * PlayListener.
 */
package belvefen.vlc.playerlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.daldeno.playerlibrary.R;

import belvefen.dornero.playerlibrary.db.DBUtil;
import belvefen.dornero.playerlibrary.db.PlayHistory;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.videolan.libvlc.EventHandler;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcException;
import org.videolan.vlc.util.WeakHandler;

/*
 * 播放视频或本地音频也可以使用
 * 播放成功或失败都必须调用stop();
 */
public class PlayerView extends FrameLayout implements View.OnClickListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        IVideoPlayer {
    /**
     * Video engine, used while isAudio is false. initPlayerIt creates it lazily and resets it for
     * each new URL, and stop() releases it and sets it to null, so each use must allow for null.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Callbacks for the libVLC path, assigned in initAudio. VideoPlayerHandler calls
     * onPlayCompleted and onBufferChanged, and handError calls onError when isAudio is true.
     */
    OnChangeListener mOnChangeListener;
    protected View mVolumeBrightnessLayout;
    protected ImageView mOperationBg;
    protected ImageView mOperationPercent;
    protected TextView mOperationTV;
    protected AudioManager mAudioManager;
    protected GestureDetector mGestureDetector;
    protected View mForwordBackwordLayout;
    protected ImageView forwordBackwordImg;
    protected TextView forwordBackwordTv;
    protected Handler mHandler;
    /**
     * Fetched in initAudio during construction and again in initPlayerIt for audio URLs. If
     * getInstance throws, the exception is only printed and the field stays as it was.
     */
    public LibVLC mLibVLC;
    private long localPosition = 0;
    /**
     * Layout height captured at the first measure and restored when the device returns to
     * portrait. A value of 0 means it has not been captured yet.
     */
    private int defaultHeight = 0;
    protected Activity activity;
    protected FrameLayout mSurfaceFrame;
    protected SurfaceView mSurface;
    protected SurfaceHolder mSurfaceHolder;
    protected String url;
    protected TextView videoName;
    protected TextView bufferTV;
    protected TextView rateTV;//播放速度
    protected TextView currentTime;
    protected TextView allTime;
    /**
     * Cleared only by setStyle(1). When false, the back button finishes the activity instead of
     * rotating to portrait.
     */
    protected boolean type = true;//横竖屏默认true
    /**
     * Media length in milliseconds, set in onPrepared or on the libVLC Playing event. While it is
     * 0, horizontal seek gestures are ignored and seek and setTime targets clamp to 0.
     */
    protected long videoLength = 0;
    protected LinearLayout loading;
    protected LinearLayout header;
    protected LinearLayout footer;
    protected ImageView orientationBut;
    protected ImageView lockBut;
    protected RelativeLayout logoLR;
    protected ImageView logo;
    protected ImageView playBut;
    protected ImageView back;
    protected ImageView playButFirst;
    protected SeekBar playerSeekBar;
    /**
     * Follows the SurfaceHolder callbacks. initPlayerIt attaches a new MediaPlayer to the surface
     * only when this is true; otherwise surfaceChanged attaches it later.
     */
    protected boolean surfaceIsReady = false;
    protected int vWidth;//视频分辨率
    protected int vHeight;//视频分辨率
    protected int mMaxVolume = 100;
    /**
     * -1 means no volume gesture is in progress. onVolumeSlide reads the stream volume as the
     * baseline on the first scroll step, and handler message 1 resets the value after the finger
     * lifts.
     */
    protected int mVolume = -1;
    /**
     * -1 means no brightness gesture is in progress. onBrightnessSlide takes the window brightness
     * as the baseline on the first step.
     */
    protected float mBrightness = -1f;
    protected boolean destroyed = false;
    protected boolean isLocked = false;
    /**
     * Seek offset in milliseconds, built up by horizontal scroll steps. seek() applies it when the
     * finger lifts, and handler message 1 sets it back to 0.
     */
    protected long forwordBackwordSeconds = 0;
    /**
     * Milliseconds before startHindTimer's timer posts message 2, which hides the overlay.
     */
    protected int DELAYTIME = 3000;
    /**
     * Number of update ticks during which playback ran and was not buffering. initPlayerIt resets
     * it, and it is reported to PlayListener with the position.
     */
    protected int learnTime = 0;
    /**
     * Interval of the message 0 update loop, in milliseconds.
     */
    protected int updateUiDuraction = 1000;
    /**
     * Gates the database writes in savePlayHistory(boolean). Both branches of initPlayerIt set it
     * to true.
     */
    protected boolean savePlayHistory = false;
    protected static final String TAG = "PlayerView";
    protected boolean isLocal = false;
    protected String videoId = "";
    /**
     * Set by MediaPlayer onPrepared or by the libVLC Playing event. Cleared by stop(), the Stopped
     * event and handError. While it is false, getTime returns 0, isPlaying returns false, and seek
     * and setTime do nothing.
     */
    protected boolean playerPrepared = false;
    protected PlayHistory playHistory;
    protected Timer timer;
    protected PlayListener playListener;
    /**
     * True while buffering. The tick loop does not count learnTime during that time.
     */
    boolean isLoading = false;
    /**
     * Receives the libVLC acceleration mode that was active when a hardware acceleration error
     * forced a fallback to disabled decoding.
     */
    protected int mPreviousHardwareAccelerationMode = 1;
    /**
     * Chooses the engine for every operation: true means libVLC, false means MediaPlayer.
     * initPlayer sets it before initPlayerIt runs, and stopOtherEngine compares the new value
     * against it beforehand.
     */
    protected boolean isAudio = false;
    /**
     * Receives libVLC events. start() registers it with EventHandler on the audio path, and stop()
     * and onError remove it.
     */
    protected final Handler eventHandler = new VideoPlayerHandler(this);

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
    }

    /**
     * All three constructors run init(), which inflates the layout, wires the controls and starts
     * the update loop.
     */
    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlayerView(Context context) {
        super(context);
        init();
    }

    /**
     * Handler on the looper of the thread that builds the view. Message 0 is the periodic progress
     * tick, 1 hides the gesture panels, 2 hides the overlay, and 1001 resizes the surface.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (mSurface != null && (mediaPlayer != null || mLibVLC != null) && !destroyed) {
                        if (!isLoading) {
                            if (isPlaying()) {
                                // Each tick adds one only while media is actually playing. Once
                                // the count passes 30, every later tick reports it; with the
                                // default 1000 ms interval, reporting starts on about the 31st
                                // second of playback.
                                learnTime++;
                                if (learnTime > 30) {
                                    if (playListener != null) {
                                        playListener.onSavePlayHistory(learnTime, getTime(), playHistory.id);
                                    }
                                }
                            }
                        }
                        updatePlaytingTime();
                        // Pending tick messages are removed first so that only one tick stays
                        // queued, even when init or onAttachedToWindow also posted one.
                        handler.removeMessages(0);
                        handler.sendEmptyMessageDelayed(0, updateUiDuraction);
                    } else {
                        // The loop keeps ticking even before a player exists or after destroy. The
                        // loop ends when the view is detached; destroyed only skips the updates.
                        handler.sendEmptyMessageDelayed(0, updateUiDuraction);
                    }
                    break;
                case 1:
                    // Resets the gesture baselines so the next scroll rereads the volume and
                    // brightness, and drops any seek offset that was not applied.
                    mVolume = -1;
                    mBrightness = -1f;
                    forwordBackwordSeconds = 0;
                    mVolumeBrightnessLayout.setVisibility(View.GONE);
                    mForwordBackwordLayout.setVisibility(View.GONE);
                    break;
                case 2:
                    hideOverlay();
                    break;
                case 1001:
                    mChangeSurfaceSize();
                    break;
            }
        }
    };

    /**
     * Handles libVLC event messages for a view held through WeakHandler. When getOwner yields
     * null, the event is dropped.
     */
    protected static class VideoPlayerHandler extends WeakHandler<PlayerView> {
        public VideoPlayerHandler(PlayerView owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            PlayerView activity = getOwner();
            if (activity == null) return;

            // The libVLC event code is carried in the message Bundle under the key "event".
            int event = msg.getData().getInt("event");
            switch (event) {
                case EventHandler.MediaParsedChanged:
                    Log.d(TAG, "MediaParsedChanged");
                    break;
                // These three event codes are consumed with no action and no log, unlike the
                // default branch.
                case 257:
                case 258:
                case 274:
                    break;
                case EventHandler.MediaPlayerTimeChanged:
                    Log.d(TAG, "MediaPlayerTimeChanged");
                    break;
                case EventHandler.MediaPlayerPositionChanged:
                    Log.d(TAG, "播放位置改变");
                    break;
                case EventHandler.MediaPlayerPlaying:
                    // Every Playing event doubles as the prepared signal for libVLC. Setting
                    // playerPrepared allows getTime, isPlaying and seeks, and the length read
                    // below bounds seeks and sizes the seek bar.
                    activity.setWake(true);
                    activity.playerPrepared = true;
                    Log.d(TAG, "播放开始 ，也可当做缓冲完成通知");
                    activity.videoLength = activity.mLibVLC.getLength();
                    if (activity.playListener != null) {
                        activity.playListener.onPlayerPlaying();
                    }
                    activity.startHindTimer();
                    break;
                case EventHandler.MediaPlayerPaused:
                    activity.setWake(false);
                    if (activity.playListener != null) {
                        activity.playListener.onPlayerPaused();
                    }
                    Log.d(TAG, "播放暂停");
                    break;
                case EventHandler.MediaPlayerStopped:
                    activity.playerPrepared = false;
                    if (activity.playListener != null) {
                        activity.playListener.onPlayerStoped();
                    }
                    Log.d(TAG, " 播放停止");
                    break;
                case EventHandler.MediaPlayerEndReached:
                    Log.d(TAG, "播放完成");
                    if (activity.mOnChangeListener != null) {
                        activity.mOnChangeListener.onPlayCompleted();
                    }
                    break;
                case EventHandler.HardwareAccelerationError:
                    Log.d(TAG, "播放中硬件加速问题");
                    // If decoding is already software, the error is handled as fatal. Otherwise
                    // playback stops, acceleration is disabled and start() runs again, which
                    // appends url to the media list and plays index 0.
                    if (activity.mLibVLC.getHardwareAcceleration() == LibVLC.HW_ACCELERATION_DISABLED) {
                        activity.handError();
                    } else {
                        Log.d(TAG, "处理硬件加速问题");
                        activity.mLibVLC.stop();
                        activity.mPreviousHardwareAccelerationMode = activity.mLibVLC.getHardwareAcceleration();
                        activity.mLibVLC.setHardwareAcceleration(LibVLC.HW_ACCELERATION_DISABLED);
                        activity.start();
                    }
                    break;
                case EventHandler.MediaPlayerEncounteredError:
                    Log.d(TAG, " 播放错误 地址或解码等问题");
                    activity.handError();
                    break;
                // 缓冲进度
                case EventHandler.MediaPlayerBuffering:
                    // libVLC sends the buffering percentage as a float under the key "data".
                    final Bundle data2 = msg.getData();
                    if (activity.mOnChangeListener != null)
                        activity.mOnChangeListener.onBufferChanged(data2.getFloat("data"));
                    break;
                default:
                    Log.d(TAG, String.format("Event not handled (0x%x)", msg.getData().getInt("event")));
                    break;
            }
        }
    }


    protected final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
            // The newest holder is kept so that a MediaPlayer created later in initPlayerIt can be
            // attached to it.
            mSurfaceHolder = surfaceholder;
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(surfaceholder);
                printLearnTime("surfaceview   绑定播放器");
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder surfaceholder) {
            Log.d(TAG, "surfaceview   创建成功");
            surfaceIsReady = true;
            mSurface.setBackgroundColor(Color.TRANSPARENT);
            // Resizing happens only when a MediaPlayer and an activity already exist; otherwise
            // the call does nothing.
            mChangeSurfaceSize();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceholder) {
            Log.d(TAG, "surfaceview   销毁");
            surfaceIsReady = false;
        }

    };

    /**
     * 播放HTTPvideo音频
     */
    public void initAudio() {
        // Called from init. It fetches or creates libVLC and installs the libVLC completion,
        // buffering and error callbacks; no media is loaded here.
        mLibVLC = LibVLC.getExistingInstance();
        if (mLibVLC == null) {
            try {
                mLibVLC = LibVLC.getInstance();
            } catch (LibVlcException e) {
                e.printStackTrace();
            }
        }

        mOnChangeListener = new OnChangeListener() {
            @Override
            public void onPlayCompleted() {
                // Completion counts as a full watch only when the length is over one second and
                // the position is within ten seconds of it. For example, length 600000 ms and
                // position 595000 ms give a gap of 5000 ms, so the stored resume point is reset to
                // 0.
                if (videoLength > 1000 && Math.abs(getTime() - videoLength) < 10000) {
                    playHistory.position = 0;
                    savePlayHistory(true);
                }
                stop();
                loading.setVisibility(GONE);
                logoLR.setVisibility(VISIBLE);
                playBut.setImageResource(R.drawable.ic_play);
                playerSeekBar.setProgress(0);
                currentTime.setText("00:00");
                if (playListener != null) {
                    playListener.onPlayerCompleted();
                    Log.e(TAG, "onPlayerCompleted225");
                }
            }

            @Override
            public void onBufferChanged(float buffer) {
                // Only a value of 100 ends buffering. For example, 42.7 keeps the spinner visible
                // and shows 42 percent, because the cast truncates.
                if (buffer >= 100.0f) {
                    isLoading = false;
                    loading.setVisibility(GONE);
                } else {
                    isLoading = true;
                    loading.setVisibility(VISIBLE);
                }
                bufferTV.setText("缓冲中..." + (int) buffer + "%");
            }

            @Override
            public void onLoadComplet() {

            }

            @Override
            public void onError(String msg) {
                // Tears libVLC down completely: events are unregistered, acceleration is disabled
                // and the instance is destroyed, after the loading spinner and keep-screen-on are
                // cleared.
                loading.setVisibility(GONE);
                mSurface.setKeepScreenOn(false);
                EventHandler.getInstance().removeHandler(eventHandler);
                mLibVLC.eventVideoPlayerActivityCreated(false);
                mLibVLC.setHardwareAcceleration(LibVLC.HW_ACCELERATION_DISABLED);
                mLibVLC.destroy();
            }
        };
    }

    protected void init() {

        // initAudio runs before inflation. Every findViewById below needs the inflated view_player
        // layout, and the surface callback is registered before any player exists so that
        // surfaceIsReady is tracked from the start.
        initAudio();
        mGestureDetector = new GestureDetector(getContext(), new MyGestureListener());
        LayoutInflater.from(getContext()).inflate(R.layout.view_player, this);
        mHandler = new Handler();
        mSurface = (SurfaceView) findViewById(R.id.player_surface);
        mSurfaceHolder = mSurface.getHolder();
        mSurfaceHolder.addCallback(mSurfaceCallback);
        mSurfaceHolder.setFormat(PixelFormat.RGBX_8888);
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);

        mSurfaceFrame = (FrameLayout) findViewById(R.id.player_surface_frame);
        header = (LinearLayout) findViewById(R.id.header);
        back = (ImageView) findViewById(R.id.back);
        videoName = (TextView) findViewById(R.id.video_name);
        lockBut = (ImageView) findViewById(R.id.lock);
        loading = (LinearLayout) findViewById(R.id.loading);
        bufferTV = (TextView) findViewById(R.id.buffer);
        rateTV = (TextView) findViewById(R.id.rate);
        rateTV.setVisibility(GONE);

        footer = (LinearLayout) findViewById(R.id.bottom);
        playerSeekBar = (SeekBar) findViewById(R.id.seekbar);
        allTime = (TextView) findViewById(R.id.all_time);
        currentTime = (TextView) findViewById(R.id.current_time);
        playBut = (ImageView) findViewById(R.id.play);
        orientationBut = (ImageView) findViewById(R.id.orientation_but);
        logoLR = (RelativeLayout) findViewById(R.id.logo_parent);
        logo = (ImageView) findViewById(R.id.logo_img);
        playButFirst = (ImageView) findViewById(R.id.play_first);

        mVolumeBrightnessLayout = findViewById(R.id.operation_volume_brightness);
        mOperationBg = (ImageView) findViewById(R.id.operation_bg);
        mOperationPercent = (ImageView) findViewById(R.id.operation_percent);
        mOperationTV = (TextView) findViewById(R.id.brightness_tv);
        mForwordBackwordLayout = findViewById(R.id.forwordbackword);
        forwordBackwordImg = (ImageView) findViewById(R.id.iv_forwordbackword);
        forwordBackwordTv = (TextView) findViewById(R.id.tv_forwordbackword);
        back.setOnClickListener(this);
        playBut.setOnClickListener(this);
        playerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek. updatePlaytingTime's setProgress arrives with
                // fromUser false, so the tick loop does not feed back into setTime.
                if (fromUser) {
                    setTime(progress);
                    updatePlaytingTime();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Dragging stops the overlay hide timer, and releasing the bar restarts it, so the
                // controls stay visible while the bar is in use.
                cancelTimer();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                startHindTimer();
            }
        });
        lockBut.setOnClickListener(this);
        orientationBut.setOnClickListener(this);
        playButFirst.setOnClickListener(this);
        // Starts the progress loop that continues until the view is detached. setClickable(false)
        // below stays in effect until initPlayerIt makes the view clickable.
        handler.sendEmptyMessage(0);
        showOverlay();
        setClickable(false);
    }

    public void setStyle(int style) {
        // Only style 1 has an effect: it hides the rotate button and makes back finish the
        // activity. Nothing here undoes this.
        if (style == 1) {
            type = false;
            orientationBut.setVisibility(View.GONE);
        }
    }

    /**
     * Length in milliseconds; 0 until the engine reports it.
     */
    public long getDuraction() {
        return videoLength;
    }

    /**
     * 设置播放地址
     */
    public void initPlayer(String url, Activity context, String videoTitle, String id, boolean autoPlay, int position) {
        // Audio is detected as a URL starting with http (so https too) and ending in mp3 or m3u8,
        // which goes to libVLC. A local mp3 path or an http mp4 uses MediaPlayer. stopOtherEngine
        // runs while isAudio still names the old engine.
        stopOtherEngine(url.startsWith("http") && (url.endsWith("mp3") || url.endsWith("m3u8")));
        if (url.startsWith("http") && (url.endsWith("mp3") || url.endsWith("m3u8"))) {
            isAudio = true;
            findViewById(R.id.audioRL).setVisibility(VISIBLE);
        } else {
            isAudio = false;
            findViewById(R.id.audioRL).setVisibility(GONE);
        }
        initPlayerIt(url, context, videoTitle, id, autoPlay, position);
    }

    /**
     * 设置播放地址
     * 本地视频或本地音频
     */
    public void initPlayer(String url, Activity context, String videoTitle, String id, boolean autoPlay, int position, boolean isLocal) {
        // Unlike the six-argument overload, this one records isLocal. isLocal skips the network
        // check on the play buttons and keeps back from rotating to portrait.
        this.isLocal = isLocal;
        stopOtherEngine(url.startsWith("http") && (url.endsWith("mp3") || url.endsWith("m3u8")));
        if (url.startsWith("http") && (url.endsWith("mp3") || url.endsWith("m3u8"))) {
            isAudio = true;
            findViewById(R.id.audioRL).setVisibility(VISIBLE);
        } else {
            isAudio = false;
            findViewById(R.id.audioRL).setVisibility(GONE);
        }
        initPlayerIt(url, context, videoTitle, id, autoPlay, position);
    }


    public void initPlayer(String url, Activity context, String videoTitle, String id, boolean autoPlay, int position, boolean isLocal, boolean isAudio) {
        this.isLocal = isLocal;
        // The caller's isAudio is honoured only for m3u8 URLs. The panel check below tests the
        // parameter, not the field. Otherwise audioRL is hidden.
        stopOtherEngine(url.endsWith("m3u8") && isAudio);
        if (url.endsWith("m3u8")) {
            this.isAudio = isAudio;
        } else {
            this.isAudio = false;
        }
        // For example, an m3u8 stream with isAudio true and isLocal false plays through libVLC but
        // keeps the audio panel hidden.
        if (isLocal && isAudio)
            findViewById(R.id.audioRL).setVisibility(VISIBLE);
        else
            findViewById(R.id.audioRL).setVisibility(GONE);
        initPlayerIt(url, context, videoTitle, id, autoPlay, position);
    }


    /**
     * 设置播放地址
     */
    public void initPlayerIt(String url, Activity context, String videoTitle, String id, boolean autoPlay, int position) {
        // The old position is saved before playHistory is replaced below.
        if (isPlaying()) {
            savePlayHistory();
        }
        // The media list is cleared so that start(), which appends url and plays index 0, plays
        // this URL and not a previous one.
        if (isAudio) {
            mLibVLC = LibVLC.getExistingInstance();
            if (mLibVLC == null) {
                try {
                    mLibVLC = LibVLC.getInstance();
                } catch (LibVlcException e) {
                    e.printStackTrace();
                }
            }
            try {
                mLibVLC.init(getContext().getApplicationContext());
                mLibVLC.getMediaList().clear();
            } catch (LibVlcException e) {
                e.printStackTrace();
            }
        } else {
            // The first video load creates the MediaPlayer with this view as every listener. Later
            // loads reset it to the idle state, so start() can call setDataSource again.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnBufferingUpdateListener(this);
                mediaPlayer.setOnVideoSizeChangedListener(this);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnSeekCompleteListener(this);
                mediaPlayer.setOnInfoListener(this);
                mediaPlayer.setOnErrorListener(this);
                if (surfaceIsReady) {
                    mediaPlayer.setDisplay(mSurfaceHolder);
                    mediaPlayer.setScreenOnWhilePlaying(true);
                }
            } else {
                mediaPlayer.reset();
            }
        }


        System.out.println("===========播放地址：" + "videoTitle=" + videoTitle + "   position = " + position + "  url= " + url);
        setClickable(true);
        this.videoId = id;
        this.destroyed = false;
        if (mSurface != null) {
            mSurface.destroyDrawingCache();
            mSurface.invalidate();
        }
        this.learnTime = 0;
        // A position of 0 or more is an explicit start point, for example 0 from replay(). A
        // negative position resumes from the database row for id, or from 0 when there is no row.
        if (position >= 0) {
            savePlayHistory = true;
            this.localPosition = 0;
            playHistory = new PlayHistory(id, url, position);
        } else {
            savePlayHistory = true;
            playHistory = DBUtil.getPlayHistory(getContext(), id);
            if (playHistory == null) {
                playHistory = new PlayHistory(id, url, 0);
            }
            this.localPosition = playHistory.position;
        }
        printLearnTime("播放点");
        this.activity = context;
        this.url = url;
        videoName.setText(videoTitle);
        // Without autoPlay, any current playback is stopped and the logo is shown. Pressing play
        // then goes through replay(), because the logo is visible.
        if (autoPlay) {
            start();
        } else {
            if (isPlaying()) {
                stop();
            }
            logoLR.setVisibility(VISIBLE);
            playBut.setImageResource(R.drawable.ic_play);
        }
    }

    /**
     * Requires initPlayerIt to have set url, activity and playHistory. For libVLC, playback and
     * the resume seek start here; for MediaPlayer, only asynchronous preparation begins, and
     * onPrepared starts playback and seeks.
     */
    protected void start() {
        logoLR.setVisibility(GONE);
        playBut.setImageResource(R.drawable.ic_pause);
        mSurface.setKeepScreenOn(true);
        if (isAudio) {
            mLibVLC.getMediaList().add(url);
            mLibVLC.eventVideoPlayerActivityCreated(true);
            EventHandler.getInstance().addHandler(eventHandler);
            mLibVLC.playIndex(0);
            isLoading = true;
            // Resume points of 1000 ms or less start from the beginning. This calls libVLC
            // directly, bypassing the playerPrepared check in setTime.
            if (playHistory.position > 1000) {
                mLibVLC.setTime(playHistory.position);
            }
        } else {
            try {
                mediaPlayer.setDataSource(activity, Uri.parse(url));
                mediaPlayer.prepareAsync();
            } catch (IllegalArgumentException e) {
                // Every exception type goes through failStart, which restores the idle play button
                // and logo and then runs handError.
                failStart(e);
            } catch (SecurityException e) {
                failStart(e);
            } catch (IllegalStateException e) {
                failStart(e);
            } catch (IOException e) {
                failStart(e);
            } catch (Exception e) {
                failStart(e);
            }
        }
    }

    private void failStart(Exception e) {
        e.printStackTrace();
        logoLR.setVisibility(VISIBLE);
        playBut.setImageResource(R.drawable.ic_play);
        mSurface.setKeepScreenOn(false);
        handError();
    }

    /**
     * Stops the current engine only when switching between libVLC and MediaPlayer; loads on the
     * same engine are handled in initPlayerIt. The current position is saved first if something is
     * playing.
     */
    private void stopOtherEngine(boolean audio) {
        if (audio != isAudio) {
            if (isPlaying()) {
                savePlayHistory();
            }
            stop();
        }
    }

    /**
     * Resumes a player that is already loaded; nothing is loaded here. The MediaPlayer path relies
     * on a prior start() and preparation.
     */
    public void play() {
        if (isAudio) {
            mLibVLC.play();
            playBut.setImageResource(R.drawable.ic_pause);
            if (playListener != null) {
                playListener.onPlayerPlaying();
            }
        } else {
            printLearnTime("开始播放");
            mediaPlayer.start();
            playBut.setImageResource(R.drawable.ic_pause);
            mSurface.setKeepScreenOn(true);
            if (playListener != null) {
                playListener.onPlayerPlaying();
            }
        }
    }

    public void pause() {
        // History is saved before pausing, while the player is still prepared and its position can
        // be read.
        savePlayHistory();
        playBut.setImageResource(R.drawable.ic_play);
        if (isAudio) {
            if (isPlaying()) {
                mLibVLC.pause();
            }
            mSurface.setKeepScreenOn(false);
        } else {
            if (isPlaying()) {
                mediaPlayer.pause();
            }
        }
    }

    public boolean isSeekable() {
        return true;
    }

    public void stop() {
        // On the libVLC path the libVLC player is stopped, its events are unregistered and
        // keep-screen-on is cleared.
        if (isAudio) {
            Log.d(TAG, "销毁播放器 释放资源3");
            if (mLibVLC != null) {
                mLibVLC.stop();
            }
            EventHandler.getInstance().removeHandler(eventHandler);
            mSurface.setKeepScreenOn(false);
        } else {
            if (mediaPlayer == null) {
                return;
            }
            Log.d(TAG, "销毁播放器 释放资源2");
            if (playListener != null) {
                playListener.onPlayerStoped();
            }
            mediaPlayer.stop();
            mSurface.setKeepScreenOn(false);
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Cleared on both paths, so getTime and isPlaying report 0 and false until the next
        // prepare.
        playerPrepared = false;
        if (mediaPlayer != null) {
            if (playListener != null) {
                playListener.onPlayerStoped();
            }
            mediaPlayer.stop();
            mSurface.setKeepScreenOn(false);
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }

    /**
     * Hides the lock button, header and footer. Message 2 calls it when the hide timer fires, and
     * a touch down calls it when the controls are showing.
     */
    protected void hideOverlay() {
        lockBut.setVisibility(View.GONE);
        header.setVisibility(View.GONE);
        footer.setVisibility(View.GONE);
        if (playListener != null) {
            playListener.onHideOverlay();
        }
    }

    protected void showOverlay() {
        // In portrait, the lock button and header stay hidden and only the footer shows; in
        // landscape all three show. While locked, only the lock button is changed.
        boolean isVerticalConfig = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (isVerticalConfig) {
            lockBut.setVisibility(View.GONE);
        } else {
            lockBut.setVisibility(View.VISIBLE);
        }
        if (!isLocked) {
            if (isVerticalConfig) {
                header.setVisibility(View.GONE);
            } else {
                header.setVisibility(View.VISIBLE);
            }
            footer.setVisibility(View.VISIBLE);
        }
        if (playListener != null) {
            playListener.onShowOverlay();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // && binds tighter than ||, so clicks are ignored when both engines are null or when
        // initPlayerIt has not yet set an activity.
        if (mediaPlayer == null && mLibVLC == null || activity == null) {
            return;
        }
        if (R.id.back == id) {
            boolean isVerticalConfig = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            // In landscape, with type true and a non-local source, back rotates to portrait; in
            // every other case it pauses and finishes the activity.
            if (!isVerticalConfig && !isLocal && type) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                onPause();
                activity.finish();
            }
        } else if (R.id.orientation_but == id) {
            if (isAudio) return;
            if (activity != null) {
                boolean isVerticalConfig = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                if (isVerticalConfig) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        } else if (R.id.play == id) {
            if (!hasActiveNet(activity) && !isLocal) {
                Toast.makeText(activity, "请保持网络畅通", Toast.LENGTH_SHORT).show();
                return;
            }
            // While playing, the button always toggles. Otherwise the listener may take the click
            // by returning true, passing 1 when no URL is set and 2 otherwise. A visible logo
            // means nothing is running, so replay() restarts instead of resuming.
            if (isPlaying() || playListener == null || !playListener.onClickCenterPlayerBut(url == null ? 1 : 2)) {
                if (logoLR.getVisibility() != View.VISIBLE) {
                    if (isPlaying()) {
                        pause();
                    } else {
                        play();
                    }
                } else {
                    replay();
                }
            }
        } else if (R.id.lock == id) {
            // Locking hides the header and footer and pins landscape. Unlocking restores them and
            // allows either landscape direction.
            if (isLocked) {
                isLocked = false;
                lockBut.setImageResource(R.drawable.ic_lock);
                header.setVisibility(View.VISIBLE);
                footer.setVisibility(View.VISIBLE);
                if (activity != null)
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
            } else {
                isLocked = true;
                lockBut.setImageResource(R.drawable.ic_locked);
                header.setVisibility(View.GONE);
                footer.setVisibility(View.GONE);

                if (activity != null)
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else if (R.id.play_first == id) {
            // Passes the click to the listener first. With no URL and no listener taking it,
            // nothing happens.
            if (playListener != null && playListener.onClickCenterPlayerBut(url == null ? 1 : 2)) {
                return;
            }
            if (url != null) {
                if (!hasActiveNet(activity.getApplicationContext()) && !isLocal) {
                    Toast.makeText(activity, "请保持网络畅通", Toast.LENGTH_SHORT).show();
                    return;
                }
                replay();
            }
        }
    }

    /**
     * Restarts from position 0 with the stored url, title, id and isLocal. The seven-argument
     * initPlayer works out the engine again from the URL.
     */
    public void replay() {
        stop();
        initPlayer(url, activity, videoName.getText().toString(), videoId, true, 0, isLocal);
    }

    /**
     * A negative position makes initPlayerIt resume from the database instead.
     */
    public void replay(int position) {
        stop();
        initPlayer(url, activity, videoName.getText().toString(), videoId, true, position, isLocal);
    }

    /**
     * Overload with an extra parameter, so the framework never calls it: the host activity must
     * pass the new configuration and the views to hide in landscape.
     */
    public void onConfigurationChanged(Configuration newConfig, View[] views) {
        super.onConfigurationChanged(newConfig);
        if (activity == null) {
            return;
        }
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            changeSurfaceSize(1);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (isLocked) {
                isLocked = false;
                lockBut.setImageResource(R.drawable.ic_lock);
                lockBut.setVisibility(View.GONE);
                header.setVisibility(View.VISIBLE);
                footer.setVisibility(View.VISIBLE);
            }
            if (views != null) {
                for (int i = 0; i < views.length; i++) {
                    views[i].setVisibility(View.VISIBLE);
                }
            }
            orientationBut.setImageResource(R.drawable.screen_expend);
            // Restores the height captured in onMeasure, undoing the MATCH_PARENT set for
            // landscape.
            getLayoutParams().height = defaultHeight;
        }

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            changeSurfaceSize(0);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
            if (views != null) {
                for (int i = 0; i < views.length; i++) {
                    views[i].setVisibility(View.GONE);
                }
            }
            orientationBut.setImageResource(R.drawable.screen_small);
            getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        showOverlay();
    }

    /**
     * 重写onMeasure方法
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //保存高度
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the first measure records the height, so later landscape changes to the layout
        // params do not overwrite it.
        if (defaultHeight == 0) {
            defaultHeight = getLayoutParams().height;
        }
    }

    /**
     * Refreshes only while playing and otherwise returns 0. The seek bar maximum is the length in
     * milliseconds, so the progress equals getTime directly.
     */
    protected int updatePlaytingTime() {
        int cur = 0;
        if (isPlaying()) {
            cur = getTime();
            int max = (int) (videoLength);
            playerSeekBar.setMax(max);
            playerSeekBar.setProgress(cur);
            if (cur >= 0) {
                currentTime.setText(millisToString(cur, false));
            }
            if (max >= 0) {
                allTime.setText(millisToString(max, false));
            }
            Log.d(TAG, cur + "---------" + max);
            Log.d(TAG, millisToString(max, false) + "---------" + millisToString(cur, false));
        }
        return cur;
    }

    public void setVideoName(String name) {
        videoName.setText(name);
    }

    /**
     * After this call, the tick loop skips its updates until initPlayerIt clears the destroyed
     * flag.
     */
    public void onDestroy() {
        stop();
        destroyed = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the tick loop on attach, removing any queued tick first so only one tick stays
        // pending.
        handler.removeMessages(0);
        handler.sendEmptyMessage(0);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeMessages(0);
        super.onDetachedFromWindow();
    }

    public void onPause() {
        pause();
        printLearnTime("暂停");
    }

    /**
     * Sets the keep-screen-on flag on the activity window, separate from the SurfaceView's
     * setKeepScreenOn; nothing happens before an activity is set.
     */
    public void setWake(boolean isWake) {
        if (activity != null) {
            if (isWake) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    public void setPlayerListener(PlayListener listener) {
        this.playListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch down cancels the hide timer and a touch up restarts it, so the overlay stays
        // while a finger is down.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            cancelTimer();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            startHindTimer();
        }
        if (mGestureDetector.onTouchEvent(event))
            return true;
        // Reached only when the detector does not take the up event. A pending horizontal seek is
        // applied, and message 1 hides the panels 400 ms later.
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            if (mForwordBackwordLayout.getVisibility() == View.VISIBLE) {
                seek(forwordBackwordSeconds);
            }
            handler.sendEmptyMessageDelayed(1, 400);
        }
        return super.onTouchEvent(event);
    }


    protected class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            // A double tap toggles play and pause, unless the view is locked, the logo is visible
            // or both engines are null.
            if (!isLocked && e.getAction() == MotionEvent.ACTION_UP)
                if (logoLR.getVisibility() != View.VISIBLE && (mediaPlayer != null || mLibVLC != null)) {
                    if (isPlaying()) {
                        pause();
                        showOverlay();
                    } else {
                        play();
                        showOverlay();
                    }
                }
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Every touch down toggles the overlay, including the start of a scroll; onScroll then
            // shows it again.
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                if (footer.getVisibility() == View.VISIBLE || lockBut.getVisibility() == View.VISIBLE) {
                    hideOverlay();
                } else {
                    showOverlay();
                }
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
            if (isLocked)
                return true;
            if (activity != null) {
                float mOldX = downEvent.getX(), mOldY = downEvent.getY();

                // windowHeight holds the current touch Y and windowHeight1 the view height.
                // Vertical slides use the distance from the down point, so moving up gives a
                // positive value.
                int windowHeight = (int) moveEvent.getY();
                int windowsWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
                int windowHeight1 = getHeight();

                float distanceXi = Math.abs(distanceX);
                float distanceYi = Math.abs(distanceY);
                // A step seeks when it is more horizontal than vertical, no volume or brightness
                // panel is up and the length is known. For example, a width of 1080 px, a length
                // of 600000 ms and a 54 px step right (distanceX -54) add 30000 ms.
                if (distanceXi > distanceYi && mVolumeBrightnessLayout.getVisibility() == View.GONE && videoLength > 0) {
                    // 横向滑动：快进快退
                    forwordBackwordSeconds += -(int) ((distanceX / windowsWidth) * (videoLength));
                    if (forwordBackwordSeconds > 0)
                        forwordBackwordImg.setImageResource(R.drawable.forword_img);
                    else forwordBackwordImg.setImageResource(R.drawable.backword_img);
                    mForwordBackwordLayout.setVisibility(View.VISIBLE);
                    long current = getTime() + forwordBackwordSeconds;
                    if (current < 0) {
                        current = 0;
                    } else if (current > videoLength) {
                        current = videoLength;
                    }
                    forwordBackwordTv.setText(millisToString(current, false) + "/" + allTime.getText().toString());
                } else if (mForwordBackwordLayout.getVisibility() == View.GONE) {
                    // The right third of the screen sets volume, divided by 80 percent of the view
                    // height. For example, a 200 px rise on a 1000 px view gives 0.25. The left
                    // third sets brightness in landscape only; the middle third does nothing.
                    if (mOldX > 2.0 * windowsWidth / 3.0) {
                        onVolumeSlide((mOldY - windowHeight) / (windowHeight1 * 0.8));
                    } else if (mOldX < windowsWidth / 3.0) {
                        boolean isVerticalConfig = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                        if (!isVerticalConfig) {
                            onBrightnessSlide((mOldY - windowHeight) / windowHeight1);
                        }
                    }
                }
                showOverlay();
                return true;
            } else {
                return true;
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        loading.setVisibility(GONE);
        // The history is reset near the end as in the libVLC handler. The UI is reset and the
        // player stopped only when the position is within one second of the length, for example
        // 599500 ms of 600000 ms.
        if (videoLength > 1000 && Math.abs(getTime() - videoLength) < 10000) {
            playHistory.position = 0;
            savePlayHistory(true);
        }
        if (getTime() >= videoLength - 1000) {
            logoLR.setVisibility(View.VISIBLE);
            playBut.setImageResource(R.drawable.ic_play);
            playerSeekBar.setProgress(0);
            currentTime.setText("00:00");
            if (playListener != null) {
                playListener.onPlayerCompleted();
                Log.e(TAG, "onPlayerCompleted950");
            }
            stop();
            printLearnTime("播放完成");
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Marked prepared before the seek below, because setTime does nothing while this is false.
        // A resume point of 0 simply starts from the beginning.
        playerPrepared = true;
        videoLength = mp.getDuration();
        printLearnTime("onprepared");
        mp.start();
        // localPosition is written when initPlayerIt loads the position from the database, and it
        // is cleared when a position is given. While nonzero, it replaces playHistory.position on
        // prepare.
        if (localPosition != 0) {
            playHistory.position = localPosition;
        }
        setTime(playHistory.position);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Timeout, unknown and server-died errors pause first, which also saves history; every
        // error then goes to handError. Returning true marks the error as handled, so MediaPlayer
        // does not also call onCompletion.
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                pause();
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                pause();
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                pause();
                break;
            default:
                break;
        }
        handError();
        return true;
    }

    public void handError() {
        playerPrepared = false;
        loading.setVisibility(GONE);
        logoLR.setVisibility(VISIBLE);
        Log.e("myerror", getTime() + "");
        if (playListener != null) {
            // learnTime is reported only above 3 ticks, before the error callback.
            if (learnTime > 3)
                playListener.onSavePlayHistory(learnTime, getTime(), playHistory.id);
            playListener.onPlayerError();
        }
        // The libVLC path stops playback and then destroys libVLC through onError; the MediaPlayer
        // path resets to idle and ignores failures.
        if (isAudio) {
            stop();
            mOnChangeListener.onError("mDisabledHardwareAcceleration");
        } else {
            try {
                mediaPlayer.reset();
            } catch (Exception e) {
            }
        }
    }


    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Buffering start and end toggle the spinner and isLoading, and isLoading pauses the
        // learnTime count. Rendering start schedules a surface resize 500 ms later, so
        // mChangeSurfaceSize reads the video size after frames have begun.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            bufferTV.setText("缓冲中...");
            loading.setVisibility(View.VISIBLE);
            isLoading = true;
        }
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            loading.setVisibility(View.GONE);
            isLoading = false;
            setWake(true);
            startHindTimer();
            if (playListener != null) {
                playListener.onInfo(what);
            }
        }
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            System.out.println("=========MEDIA_INFO_VIDEO_RENDERING_START======");
            handler.sendEmptyMessageDelayed(1001, 500);
            loading.setVisibility(View.GONE);
            if (playListener != null) {
                playListener.onPlayerPlaying();
            }
        }
        return false;
    }


    protected void onVolumeSlide(double percent) {
        // The audio service and the maximum music volume are read on first use and cached.
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
        if (mVolume == -1) {
            mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (mVolume < 0)
                mVolume = 0;

            mOperationBg.setImageResource(R.drawable.video_volumn_bg);
            mVolumeBrightnessLayout.setVisibility(View.VISIBLE);
        }

        // percent is a fraction of the full range added to the baseline and clamped to 0 through
        // max. For example, max 15, baseline 5 and percent 0.25 give (int) 3.75 + 5 = 8; the bar
        // becomes 8/15 of full width and the label shows 53 percent.
        int index = (int) (percent * mMaxVolume) + mVolume;
        if (index > mMaxVolume)
            index = mMaxVolume;
        else if (index < 0)
            index = 0;

        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
        ViewGroup.LayoutParams lp = mOperationPercent.getLayoutParams();
        lp.width = findViewById(R.id.operation_full).getLayoutParams().width * index / mMaxVolume;
        mOperationPercent.setLayoutParams(lp);

        int i = index * 100 / mMaxVolume;
        mOperationTV.setText("当前声音：" + i + "%");
    }

    protected void onBrightnessSlide(double percent) {
        if (mBrightness < 0) {
            mBrightness = activity.getWindow().getAttributes().screenBrightness;
            // A window brightness of -1 (follow the system) or 0 starts the gesture from 0.5.
            if (mBrightness <= 0.00f)
                mBrightness = 0.50f;
            if (mBrightness < 0.01f)
                mBrightness = 0.01f;
            mOperationBg.setImageResource(R.drawable.video_brightness_bg);
            mVolumeBrightnessLayout.setVisibility(View.VISIBLE);

        }
        WindowManager.LayoutParams lpa = activity.getWindow().getAttributes();
        // For example, a baseline of 0.5 and percent 0.3 give 0.8, so the bar is drawn at 80
        // percent of full width and the label shows 80. Results are clamped to 0.01 through 1.0.
        lpa.screenBrightness = (float) (mBrightness + percent);
        if (lpa.screenBrightness > 1.0f)
            lpa.screenBrightness = 1.0f;
        else if (lpa.screenBrightness < 0.01f)
            lpa.screenBrightness = 0.01f;
        activity.getWindow().setAttributes(lpa);
        ViewGroup.LayoutParams l = mOperationPercent.getLayoutParams();
        l.width = (int) (findViewById(R.id.operation_full).getLayoutParams().width * lpa.screenBrightness);
        mOperationPercent.setLayoutParams(l);
        int i = (int) ((mBrightness + percent) * 100);
        mOperationTV.setText("当前亮度：" + (i < 0 ? 0 : (i > 100 ? 100 : i)) + "%");
    }

    protected void startHindTimer() {
        // Any earlier timer is cancelled so that only the latest schedule hides the overlay.
        // TimerTask runs on a background thread, so it posts message 2 and does not touch views.
        cancelTimer();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(2);
            }
        }, DELAYTIME);
    }

    /**
     * 播放录制的视频的播放记录,包括断点续播
     */
    protected void savePlayHistory() {
        savePlayHistory(false);
    }

    /**
     * A null history (before any initPlayer) makes this a no-op. On completion the position is
     * forced to 0 and always written. Otherwise the position is read and written only while a
     * player is prepared, since getTime returns 0 when nothing is prepared.
     */
    protected void savePlayHistory(boolean complete) {
        if (playHistory == null) {
            return;
        }
        if (complete) {
            playHistory.position = 0;
        } else {
            if (playerPrepared && getTime() != -1)
                playHistory.position = getTime();
        }
        if (savePlayHistory) {
            if (complete) {
                DBUtil.createOrUpdate(getContext(), playHistory);
            } else {
                if (playerPrepared && getTime() != -1)
                    DBUtil.createOrUpdate(getContext(), playHistory);
            }
        }
        // The listener is told on every call, even when nothing was written to the database.
        if (playListener != null)
            playListener.onSavePlayHistory(learnTime, (int) playHistory.position, playHistory.id);
        printLearnTime("savePlayHistory");
    }

    public long getLearnTime() {
        return learnTime;
    }

    /**
     * 获取播放时间
     *
     * @return ms
     */
    public int getTime() {
        // Returns 0 both when no engine exists and when nothing is prepared.
        if (mediaPlayer == null && mLibVLC == null || !playerPrepared)
            return 0;
        else
            return getCurrentPosition();
    }

    protected int getCurrentPosition() {
        if (isAudio) {
            return (int) mLibVLC.getTime();
        }
        return mediaPlayer.getCurrentPosition();
    }

    /**
     * Resume point for callers: 0 when nothing is prepared or within ten seconds of the end. For
     * example, with a length of 600000 ms, position 592000 gives 0 and position 300000 gives
     * 300000.
     */
    public long getLastTime() {
        if (mediaPlayer == null && mLibVLC == null || !playerPrepared)
            return 0;
        if (Math.abs(videoLength - getCurrentPosition()) < 10000) {
            return 0;
        }
        return getCurrentPosition();
    }

    public boolean isPlaying() {
        // The engine checked is chosen by isAudio, not by which engine is non-null.
        if (mediaPlayer == null && mLibVLC == null || !playerPrepared) {
            return false;
        } else if (isAudio) {
            return mLibVLC != null && mLibVLC.isPlaying();
        } else {
            return mediaPlayer != null && mediaPlayer.isPlaying();
        }
    }

    /**
     * Passes the value straight to the current engine, which must exist.
     */
    public void setVolume(int volume) {
        if (isAudio) {
            mLibVLC.setVolume(volume);
        } else {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    /**
     * 毫秒，前进后退按钮
     *
     * @param time
     */
    public void seek(long time) {
        // time is an offset in milliseconds from the current position, clamped to the range 0
        // through videoLength. For example, at 10000 ms, seek(-15000) goes to 0. Engine errors are
        // ignored.
        if (!playerPrepared) return;
        long current = getTime() + time;
        if (current < 0) {
            current = 0;
        }
        if (current > videoLength) {
            current = videoLength;
        }
        try {
            if (isAudio) {
                mLibVLC.setTime(current);
            } else {
                mediaPlayer.seekTo((int) current);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 毫秒
     *
     * @param time
     */
    public void setTime(long time) {
        // An absolute target in milliseconds, with the same clamping and ignored engine errors as
        // seek. This is the method the seek bar and onPrepared use.
        if (!playerPrepared || getTime() < 0)
            return;
        if (time < 0) {
            time = 0;
        }
        if (time > videoLength) {
            time = videoLength;
        }
        try {
            if (isAudio) {
                mLibVLC.setTime((int) time);
            } else {
                mediaPlayer.seekTo((int) time);
            }
        } catch (Exception e) {
        }
    }


    /**
     * 按屏幕尺寸等比缩放视频画面
     */
    public void mChangeSurfaceSize() {
        // Fits the video to the display while keeping its aspect ratio, dividing by the larger
        // width or height ratio. For example, 1280x720 on a 1080x1920 display gives ratios of
        // about 1.185 and 0.375, so the surface becomes about 1080x608. A height of 0 restarts
        // playback from the current position.
        if (activity != null && mediaPlayer != null) {
            Display disp = activity.getWindowManager().getDefaultDisplay();
            vWidth = mediaPlayer.getVideoWidth();
            vHeight = mediaPlayer.getVideoHeight();

            if (vHeight == 0) {
                int p = getTime();
                stop();
                replay(p);
                return;
            }

            float last = Math.max(vWidth / (float) disp.getWidth(), vHeight / (float) disp.getHeight());
            vWidth = (int) Math.ceil((float) vWidth / last);
            vHeight = (int) Math.ceil((float) vHeight / last);
            System.out.print(vHeight + "=h========w=" + vWidth);
            mSurface.setLayoutParams(new FrameLayout.LayoutParams(vWidth, vHeight));

            boolean isVerticalConfig = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            // In portrait, the view takes the scaled video height; in landscape, it takes the full
            // display height.
            if (isVerticalConfig) {
                getLayoutParams().height = vHeight;
            } else {
                getLayoutParams().height = disp.getHeight();
            }

            invalidate();
        }
    }

    /**
     * The argument is not used; both orientations go through the same fit-to-display sizing.
     */
    public void changeSurfaceSize(int orientation) {
        mChangeSurfaceSize();
    }

    /**
     * Truncates to whole seconds. In clock form, 3725000 ms gives 1:02:05 and 65000 gives 1:05;
     * text form gives 1h02min, 1min or 5s. Negative input gets a leading minus.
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
        DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        df.applyPattern("00");
        DecimalFormat df3 = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        df3.applyPattern("000");
        String time;

        if (text) {
            if (hours > 0)
                time = (negative ? "-" : "") + hours + "h" + df.format(min) + "min";
            else if (min > 0)
                time = (negative ? "-" : "") + min + "min";
            else
                time = (negative ? "-" : "") + sec + "s";
        } else {
            if (hours > 0)
                time = (negative ? "-" : "") + hours + ":" + df.format(min) + ":" + df.format(sec);
            else
                time = (negative ? "-" : "") + min + ":" + df.format(sec);
        }
        return time;
    }

    @Override
    public void setSurfaceSize(int width, int height, int visible_width,
                               int visible_height, int sar_num, int sar_den) {
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The position is saved whenever the framework saves this view's state.
        savePlayHistory();
        return super.onSaveInstanceState();
    }

    public boolean hasActiveNet(Context con) {
        // Returns false when there is no active network; otherwise returns whether that network is
        // available.
        ConnectivityManager connectivityManager = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager
                .getActiveNetworkInfo();
        if (activeNetInfo != null) {
            return activeNetInfo.isAvailable();
        }
        return false;
    }

    public void setLearnTime(int learn) {
        // Also copies the current position into playHistory, which is null until initPlayer has
        // run.
        playHistory.position = getTime();
        this.learnTime = learn;
    }

    public void cancelTimer() {
        // Safe to call repeatedly: the field is nulled so that a second call does nothing.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public String pathToUrl(String path) {
        return path;
    }

    public static String localPathToUrl(String path) {
        return path;
    }

    private void printLearnTime(String msg) {
    }
}
