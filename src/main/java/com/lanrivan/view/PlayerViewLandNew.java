/*
 * Wraps a baseView player, driven through the GSYVideoManager singleton, in a FrameLayout that
 * adds its own cover, header, footer, lock, rotation and play buttons, plus touch gestures for
 * seeking, volume and brightness. Callers start playback through an initPlayer overload, which
 * decides whether the source is audio, builds or loads a PlayHistory, and then either calls
 * start() or leaves the cover showing. Playback position goes back through savePlayHistory to
 * DBUtil and to the optional PlayListener. A self-reposting Handler message ticks every
 * updateUiDuraction milliseconds to count played time and detect the end from the two time labels.
 * Library callbacks are forwarded to an optional PlayInterface, and libVLC events are handled by
 * VideoPlayerHandler once start() registers it for audio sources.
 */
package com.lanrivan.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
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
import android.widget.TextView;
import android.widget.Toast;

import com.belvefen.bjce.phone.R;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;
import com.lanrivan.vide_interface.PlayInterface;
import belvefen.vlc.playerlibrary.OnChangeListener;

import belvefen.dornero.playerlibrary.db.DBUtil;
import belvefen.dornero.playerlibrary.db.PlayHistory;
import belvefen.vlc.playerlibrary.PlayListener;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.videolan.libvlc.EventHandler;
import org.videolan.vlc.util.WeakHandler;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 视频播放器控件
 */
public class PlayerViewLandNew extends FrameLayout implements View.OnClickListener, baseView.VideoViewTouchListening,
        GSYVideoProgressListener, VideoAllCallBack,IMediaPlayer.OnBufferingUpdateListener {

    /**
     * Log tag shared by this class and by the static VideoPlayerHandler, which cannot reach
     * instance fields without its owner.
     */
    protected static final String TAG = "PlayerViewLandNew";

    /**
     * Looked up in init after the layout is inflated; its holder is given mSurfaceCallback, and
     * mChangeSurfaceSize replaces its layout params.
     */
    protected SurfaceView mSurface;  // 视频播放控件
    protected SurfaceHolder mSurfaceHolder;  // 对surface的控制类
    protected Handler mHandler;
    protected FrameLayout mSurfaceFrame;    // 布局 放播放控件和暂停按钮
    /**
     * The inflated player view that does the actual decoding and rendering; initAudio assigns it
     * during construction, and most of the pass-through methods at the end of the class read it
     * directly.
     */
    public baseView video_player;

    protected GestureDetector mGestureDetector;    // 手势识别
    /**
     * The GSYVideoManager singleton; stop(), setVolume(boolean) and release() act on the player
     * through it.
     */
    private GSYVideoManager manager;
    private long localPosition = 0;

    private int defaultHeight = 0;
    /**
     * Record for the current videoId. initPlayerIt replaces it, start() seeks to its position, and
     * savePlayHistory updates and stores it.
     */
    protected PlayHistory playHistory;

    //播放地址
    protected String url;

    //视频播放时间长度
    protected long videoLength = 0;


    /**
     * 底部栏
     */
    protected LinearLayout footer;
    /**
     * 头部栏
     */
    protected LinearLayout header;

    /**
     * 已播放时间 和 总时间
     */
    protected TextView  allTime;
    /**
     * The tick in handler compares the text of this label with allTime to detect that playback
     * reached the end.
     */
    protected TextView   currentTime;

    /**
     * 播放和锁屏按钮
     */
    protected ImageView playBut;
    protected ImageView  lockBut;
    /**
     * 旋转屏幕按钮
     */
    protected ImageView  orientationBut;

    /**
     * The cover layer. Its visibility doubles as state: while it is visible the play button calls
     * start() and double taps are ignored.
     */
    protected RelativeLayout logoLR;

    protected ImageView back ;

    protected ImageView logo;

    /**
     * Centre play button; its click goes through PlayListener.onClickCenterPlayerBut and then
     * replay().
     */
    protected ImageView playButFirst;

    protected TextView videoName;

    //清晰度和缓冲信息
    protected TextView rateTV;
    /**
     * Shows the buffering percentage written by mOnChangeListener.onBufferChanged.
     */
    protected TextView bufferTV;

    // surface 是否可用
    protected boolean surfaceIsReady = false;

    // surface的宽高
    protected int
            vWidth,
            vHeight;

    //activity
    protected Activity activity;

    /**
     * Fetched lazily on the first volume slide, when mMaxVolume is also replaced by the music
     * stream's maximum.
     */
    protected AudioManager mAudioManager;
    /** 声音 最大值 */
    protected int mMaxVolume = 100;
    /** 声音 当前值 */
    protected int mVolume = -1;
    /** 亮度 当前值 */
    protected float mBrightness = -1f;
    /**
     * Panel shown during a volume or brightness slide; handler message 1 hides it 300 ms after the
     * finger lifts.
     */
    protected View mVolumeBrightnessLayout;
    protected ImageView mOperationBg;
    protected ImageView mOperationPercent;
    protected TextView mOperationTV;

    /**
     * Single-shot timer that hides the overlay; startHindTimer cancels any previous one before
     * scheduling a new one, so at most one is pending.
     */
    protected Timer timer;
    /**
     * Stops the tick loop from re-posting itself. onDestroy sets it, and initPlayerIt clears it
     * and restarts the loop.
     */
    protected boolean destroyed = false;
    /**
     * While true, showOverlay leaves header and footer hidden, and scrolls and double taps are
     * ignored.
     */
    protected boolean isLocked = false;
    /**
     * Seek offset built up during one horizontal drag, in the same milliseconds as getTime();
     * applied on ACTION_UP and reset to 0 by handler message 1.
     */
    protected long forwordBackwordSeconds = 0;
    protected View mForwordBackwordLayout;
    protected ImageView forwordBackwordImg;
    protected TextView forwordBackwordTv;
    /**
     * Milliseconds before startHindTimer hides the overlay.
     */
    protected int DELAYTIME =3000;

    /**
     * Number of ticks counted while playing. With updateUiDuraction at 1000 it approximates
     * seconds watched; initPlayerIt resets it to 0.
     */
    protected int learnTime =0;
    /**
     * Tick period in milliseconds for the handler loop.
     */
    protected int updateUiDuraction = 1000;
    /**
     * Gates the DBUtil write in savePlayHistory; both branches of initPlayerIt set it to true.
     */
    protected boolean savePlayHistory = false;
    protected boolean isLocal = false;      //是否本地播放
    protected String videoId="";
    /**
     * True from the MediaPlayerPlaying event until stop or error; getLastTime returns 0 while it
     * is false.
     */
    protected boolean playerPrepared = false;   // 缓冲完毕
    protected int mPreviousHardwareAccelerationMode = 1;
    /**
     * Forwards a click on the inner player view to the PlayInterface, if one was set.
     */
    @Override
    public void ViewonClick(View view) {
        if (playInterface != null) {
            playInterface.ViewonClick(view);
        }
    }
    /**
     * Forwards touches on the inner player view to the PlayInterface, if one was set.
     */
    public void ViewonTouch(View view, MotionEvent event) {
        if (playInterface != null) {
            playInterface.ViewonTouch(view, event);
        }
    }

    /**
     * Receives libVLC events as Messages. Being a WeakHandler, it lets the view be collected;
     * getOwner then returns null and the message is dropped. start() registers it with
     * EventHandler only for audio sources, and mOnChangeListener.onError removes it.
     */
    protected static class VideoPlayerHandler extends WeakHandler<PlayerViewLandNew> {
        public VideoPlayerHandler(PlayerViewLandNew playerVideoPlayer) {
            super(playerVideoPlayer);
        }

        @Override
        public void handleMessage(Message msg) {
            PlayerViewLandNew player = getOwner();
            if(player == null)return;
            // The event code is read from the bundle key "event"; the buffering percentage travels
            // under "data".
            Bundle bundle = msg.getData();
            int event = bundle.getInt("event");
            switch (event) {
                case EventHandler.MediaParsedChanged:
                    Log.d(TAG,  "MediaParsedChanged");
                break;
                case EventHandler.MediaPlayerTimeChanged:
                    Log.d(TAG,  "MediaPlayerTimeChanged");
                break;
                case EventHandler.MediaPlayerPositionChanged:
                    Log.d(TAG, "播放位置改变");
                break;
                // Playing is treated as the end of buffering: it keeps the window awake, marks the
                // player prepared, and arms the overlay hide timer.
                case EventHandler.MediaPlayerPlaying:   // 播放开始 ，也可当做缓冲完成通知
                    player.setWake(true);
                    player.playerPrepared = true;
                    Log.d(TAG, "播放开始 ，也可当做缓冲完成通知");
                    if(player.playListener != null)
                        player.playListener.onPlayerPlaying();
                    player.startHindTimer();
                break;
                case EventHandler.MediaPlayerPaused:
                    player.setWake(false);
                    if(player.playListener != null)
                        player.playListener.onPlayerPaused();
                    Log.d(TAG, "播放暂停");
                    break;
                case EventHandler.MediaPlayerStopped:
                    player.playerPrepared = false;
                    if(player.playListener != null)
                        player.playListener.onPlayerStoped();
                    Log.d(TAG, " 播放停止");
                    break;
                case EventHandler.MediaPlayerEndReached:
                    Log.d(TAG, "播放完成");
                    // End of media goes to onPlayCompleted, which may reset the stored position,
                    // stops the player and shows the cover.
                    if (player.mOnChangeListener != null) {
                        player.mOnChangeListener.onPlayCompleted();
                    }
                break;
                case EventHandler.MediaPlayerEncounteredError:
                    Log.d(TAG, " 播放错误 地址或解码等问题");
                    player.handError();
                break;
                case 257:
                case 258:
                    break;
                // Buffering progress goes to onBufferChanged, which keeps isLoading true until it
                // reaches 100.
                case EventHandler.MediaPlayerBuffering:   // 缓冲进度
                    if (player.mOnChangeListener != null) {
                        player.mOnChangeListener.onBufferChanged(bundle.getFloat("data"));
                    }
                    break;
                // mOnChangeListener is assigned in initAudio during construction, so this normally
                // goes to handError; the start() branch covers a null listener.
                case EventHandler.HardwareAccelerationError:
                    Log.d(TAG, "播放中硬件加速问题");
                    if (player.mOnChangeListener != null) {
                        player.handError();
                    } else {
                        Log.d(TAG, "处理硬件加速问题");
                        player.start();
                    }
                break;
                case 274:
                break;
                default:
                    Log.d(TAG, String.format("Event not handled (0x%x)", event));
                break;
            }
        }
    }

    /**
     * The one instance that start() adds to and onError removes from EventHandler; using the same
     * object keeps add and remove paired.
     */
    protected final Handler eventHandler = new VideoPlayerHandler(this);


    // 进度调整
    Handler handler = new Handler() {
        // UI-thread handler with four message codes: 0 is the periodic tick, 1 resets gesture
        // state, 2 (EVENT_HIDE_OVERLAY) hides the overlay, and EVENT_CHANGE_SURFACE_SIZE resizes
        // the surface.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:


                    // The tick only does work once the views exist and onDestroy has not run.
                    if (mSurface != null && video_player != null && !destroyed) {

                        // 统计已播放时间
                        if (isPlaying()) {
                            // One increment per tick while playing, so 90 ticks at 1000 ms is
                            // about a minute and a half of watching.
                            learnTime++;
                            Log.e("时间",learnTime+"");
                            // Past 30 ticks, every further tick reports to the listener; for
                            // example, at learnTime 31 it calls onSavePlayHistory(31, current
                            // position, id). playHistory is set by initPlayerIt before any
                            // playback can start.
                            if (learnTime >30) {
                                if(playListener != null )
                                playListener.onSavePlayHistory(learnTime,getTime(), playHistory.id);
                            }
                        }

                        //播放完成
                        if((allTime.getText()).equals(currentTime.getText())
                                && !allTime.getText().equals("00:00")){

                            // Reached when both labels show the same text and the total is not
                            // "00:00", for example "45:10" and "45:10". The cover is shown, the
                            // stored position is cleared to 0, and the player is paused.
                            logoLR.setVisibility(VISIBLE);
                            playBut.setImageResource(R.drawable.ic_play);
                            currentTime.setText("00:00");
                            savePlayHistory(true);
                            if (video_player != null) {
                                video_player.onVideoPause();
                            }
                        }


                        // Removing pending 0 messages before re-posting keeps a single tick chain.
                        // Two chains, one from init and one from initPlayerIt, would count
                        // learnTime twice as fast.
                        handler.removeMessages(0);
                        handler.sendEmptyMessageDelayed(0, updateUiDuraction);
                    } else if (!destroyed) {
                        // The loop also re-posts while there is no player, so it keeps polling.
                        // After onDestroy it stops, and initPlayerIt starts it again.
                        handler.sendEmptyMessageDelayed(0, updateUiDuraction);
                    }
                    break;
                // Setting -1 makes the next slide read the current volume and brightness again as
                // its baseline; the offset is cleared so the next drag starts from zero.
                case 1:
                    mVolume = -1;
                    mBrightness = -1f;
                    forwordBackwordSeconds = 0;
                    mVolumeBrightnessLayout.setVisibility(View.GONE);
                    mForwordBackwordLayout.setVisibility(View.GONE);
                    break;
                // Posted by the timer that startHindTimer schedules.
                case 2:
                    hideOverlay();
                    break;

                // Resizes the surface on the UI thread.
                case EVENT_CHANGE_SURFACE_SIZE:

                    mChangeSurfaceSize();
                    break;


            }
        }
    };

    public static final int SCREEN_MATCH_FULL = -4;

    public static final int SCREEN_TYPE_DEFAULT = 0;//默认

    public static final int SCREEN_TYPE_16_9 = 1;//16:9 xg

    public static final int SCREEN_TYPE_4_3 = 2;//4:3 xg

    public static final int SCREEN_TYPE_FULL = 4;
    /**
     * Message that the handler answers by hiding the overlay. Case 1 is the gesture reset and must
     * stay distinct from it.
     */
    private static final int EVENT_HIDE_OVERLAY = 2;
    /**
     * Message code that the handler answers with mChangeSurfaceSize.
     */
    private static final int EVENT_CHANGE_SURFACE_SIZE = 1001;

    public static final int SUFRACE = 1;
    public static final int GLSURFACE = 2;
    public static final int TEXTURE = 0;


    /**
     * Every constructor calls init, so the layout is inflated and video_player is set before any
     * other method can run.
     */
    public PlayerViewLandNew(Context context) {
        super(context);
        init();
    }

    public PlayerViewLandNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlayerViewLandNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Despite its name, this inflates the whole player layout into this view, connects
     * video_player's progress, touch and callback listeners to this class, and creates
     * mOnChangeListener. init calls it before any findViewById, because those ids only exist after
     * inflation.
     */
    public void initAudio() {

       //view  播放器布局
        LayoutInflater.from(getContext()).inflate(R.layout.lrsplayview, this);
        video_player = findViewById(R.id.video_player);

        // 播放进度监听
        video_player.setGSYVideoProgressListener(this);

        video_player.setVideoViewTouchListening(this);
        manager = GSYVideoManager.instance();
        video_player.setVideoAllCallBack(this);

        // Allows touch gestures on the inner player while it is full screen.
        video_player.setIsTouchWigetFull(true);

        // Receives the libVLC-side notifications passed on by VideoPlayerHandler and handError.
        mOnChangeListener =new OnChangeListener() {
            @Override  // 缓冲中
            public void onBufferChanged(float buffing) {
                // For example, 42.7 sets isLoading to true and shows "缓冲中...42%", because the int
                // cast truncates. 100 or more clears isLoading.
                if (buffing >= 100) {
                 isLoading    =  false;
                } else {
                    isLoading=  true;
                }
                bufferTV.setText("缓冲中..." + (int)buffing + "%");

            }

            @Override
            public void onPlayCompleted() {

                // Checks for a real finish: the length must be over 1 s, and the position within
                // 10 s of the end. With videoLength 600000 and getTime() 595000 the gap is 5000,
                // so the stored position becomes 0.
                if(videoLength > 1000 &&Math.abs(getTime() - videoLength) < 10000){
                    playHistory.position = 0;
                    savePlayHistory(true);
                }
                stop();
                logoLR.setVisibility(VISIBLE);
                playBut.setImageResource(R.drawable.ic_play);
                    if(playListener != null ) {
                       playListener.onPlayerCompleted();
                       Log.e(TAG,"onPlayerCompleted225");
                    }
            }
            @Override
            public void onLoadComplet() {

            }

            // Stops keeping the screen on and unregisters eventHandler, so no further libVLC
            // events reach this view.
            @Override
            public void onError(String error) {
                mSurface.setKeepScreenOn(false);
                EventHandler.getInstance().removeHandler(eventHandler);
            }
        };
    }
    OnChangeListener mOnChangeListener;

    /**
     * The order matters: the gesture detector first, then inflation in initAudio, then the view
     * lookups, which need the inflated ids. The tick loop and the first overlay come last, because
     * they touch those views.
     */
    protected void init() {

        mGestureDetector = new GestureDetector(getContext(), new MyGestureListener());

        initAudio();

        // 绑定控制类 mSurface  mSurfaceHolder  mHandler  mSurfaceFrame
        mHandler = new Handler();
        mSurface = (SurfaceView) findViewById(R.id.player_surface);
        mSurfaceHolder = mSurface.getHolder();
        // Surface lifecycle goes to mSurfaceCallback, which tracks surfaceIsReady and resizes on
        // creation.
        mSurfaceHolder.addCallback(mSurfaceCallback);
        mSurfaceHolder.setFormat(2);  // 设置surfaceview的格式为像素点为32
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
        mSurfaceFrame = (FrameLayout) findViewById(R.id.player_surface_frame);

        /*
         * 视频状态栏  = header  footer
         *          播放、锁屏、切屏、返回按钮
         *          清晰度、缓冲提示
         */
        // 获取头部控件并绑定
        header = (LinearLayout) findViewById(R.id.header);
        back = (ImageView) findViewById(R.id.back);
        videoName = (TextView) findViewById(R.id.video_name);

        lockBut = (ImageView) findViewById(R.id.lock);
        bufferTV = (TextView) findViewById(R.id.buffer);
        rateTV = (TextView) findViewById(R.id.rate);
        // The rate label is hidden from the start and is not shown again anywhere in this class.
        rateTV.setVisibility(GONE);

        // 获取底部控件
        footer = (LinearLayout) findViewById(R.id.bottom);

        allTime = (TextView) findViewById(R.id.total);
        currentTime = (TextView) findViewById(R.id.current);
        playBut = (ImageView) findViewById(R.id.play);
        orientationBut = (ImageView) findViewById(R.id.orientation_but);

        // 获取顶层控件
        logoLR = (RelativeLayout) findViewById(R.id.logo_parent);
        logo = (ImageView) findViewById(R.id.logo_img);
        playButFirst = (ImageView) findViewById(R.id.play_first);

        //声音亮度调节
        mVolumeBrightnessLayout = findViewById(R.id.operation_volume_brightness);
        mOperationBg = (ImageView) findViewById(R.id.operation_bg);
        mOperationPercent = (ImageView) findViewById(R.id.operation_percent);
        mOperationTV =  (TextView) findViewById(R.id.brightness_tv);

        //前进后退
        mForwordBackwordLayout = findViewById(R.id.forwordbackword);
        forwordBackwordImg = (ImageView) findViewById(R.id.iv_forwordbackword);
        forwordBackwordTv  = (TextView) findViewById(R.id.tv_forwordbackword);

        back.setOnClickListener(this);
        playBut.setOnClickListener(this);
        lockBut.setOnClickListener(this);
        orientationBut.setOnClickListener(this);
        playButFirst.setOnClickListener(this);

        // Starts the tick loop; destroyed is false here, so it keeps re-posting until onDestroy.
        handler.sendEmptyMessage(0);
        showOverlay();

        // Stays non-clickable until initPlayerIt sets a source.
        setClickable(false);
    }



    /**
     * true allows switching between portrait and landscape; setStyle(1) makes it false, so the
     * back button finishes the activity instead of rotating.
     */
    protected boolean type = true;          //true 横竖屏 false 横屏

    /**
     * 设置播放器样式
     *
     * @param type = 1，仅横屏
     */
    public void setStyle(int type) {
        // Only style 1 is handled; any other value leaves rotation enabled and the rotation button
        // visible.
        if (type == 1) {
            this.type = false;
            orientationBut.setVisibility(GONE);
        }


    }
    /**
     * Decides whether start() registers the libVLC handler, whether the audio layout is shown, and
     * whether the rotation button does anything.
     */
    protected boolean isAudio = false;
    /**
     * True while buffering is below 100%, and set by start() for audio sources.
     */
    boolean isLoading = false;

    /**
     * 初始化播放器
     *
     * @param url
     * @param activity
     * @param videoName
     * @param startPlaying
     * @param startPosition 开始播放时间
     */
    public void initPlayer(String url, Activity activity, String videoName,String videoId, boolean startPlaying, int startPosition) {

        // Any address starting with "http", so https too, that ends in "mp3" or "m3u8" counts as
        // audio; an http address ending in "mp4" and any local path count as video.
        if(url.startsWith("http")&&(url.endsWith("mp3")||url.endsWith("m3u8"))){
            isAudio = true;
            findViewById(R.id.audioRL).setVisibility(View.VISIBLE);
        }else {
            isAudio = false;
            findViewById(R.id.audioRL).setVisibility(View.GONE);
        }


        initPlayerIt(url, activity, videoName,videoId, startPlaying, startPosition);
    }

    /**
     * 初始化播放器  缓存播放
     *
     * @param url
     * @param activity
     * @param videoName
     * @param startPlaying
     * @param startPosition 开始播放时间
     * @param isLocal
     */
    public void initPlayer(String url, Activity activity, String videoName,String videoId, boolean startPlaying, int startPosition, boolean isLocal) {
        // Same as the overload above, but it first records whether the source is local, which lets
        // play and replay work without a network.
        this.isLocal = isLocal;

        if(url.startsWith("http")&&(url.endsWith("mp3")||url.endsWith("m3u8"))){
            isAudio = true;
            findViewById(R.id.audioRL).setVisibility(View.VISIBLE);
        }else {
            isAudio = false;
            findViewById(R.id.audioRL).setVisibility(View.GONE);
        }

        initPlayerIt(url, activity, videoName,videoId, startPlaying, startPosition);

    }

    /**
     * 初始化播放器  缓存播放
     *
     * @param url
     * @param activity
     * @param videoName
     * @param startPlaying
     * @param startPosition 开始播放时间
     */
    public void initPlayer(String url, Activity activity, String videoName,String videoId, boolean startPlaying, int startPosition, boolean isLocal,boolean isAduio) {
        this.isLocal = isLocal;
            // Here the caller's isAduio flag is honoured only for m3u8 addresses; any other
            // address is treated as video whatever the flag says.
            if(url.endsWith("m3u8")) {
                this.isAudio = isAduio;
            }else {
                this.isAudio = false;
            }
        // This overload only ever shows audioRL, for a local audio source; otherwise it leaves the
        // layout's visibility as an earlier call set it.
        if (isLocal && isAduio ){

            findViewById(R.id.audioRL).setVisibility(View.VISIBLE);
        }



        initPlayerIt(url, activity, videoName,videoId, startPlaying, startPosition);
    }

    /**
     * Common setup for every initPlayer overload: it saves the outgoing video's position, restarts
     * the tick loop if needed, builds the PlayHistory, stores activity, url and title, and then
     * starts playing or shows the cover.
     */
    public void initPlayerIt(String url, Activity activity, String videoName,String videoId, boolean startPlaying, int startPosition) {
        Log.e(TAG,"初始化播放器"+isAudio + "切换内核");
        // Runs before playHistory and url are replaced, so the position is saved under the video
        // that is being left.
        if(isPlaying()) {
            savePlayHistory();
        }

        System.out.println("===========播放地址：" + "videoTitle=" + videoName + "   position = " + startPosition + "  url= " + url);
        setClickable(true);
        this.videoId = videoId;
        // The tick is queued before destroyed is cleared. That is enough, because the message is
        // handled later on the UI looper, by which time the flag is false.
        if (destroyed) {
            handler.sendEmptyMessage(0);
        }
        destroyed = false;
        //首先销毁
       if(mSurface!=null){
           mSurface.destroyDrawingCache();
           mSurface.invalidate();
       }
        learnTime = 0;
        // A startPosition of 0 or more creates a fresh record at that position and ignores any
        // stored one; replay() uses 0 this way. A negative value loads the record from DBUtil, or
        // creates one at 0.
        if (startPosition >= 0) {
            savePlayHistory = true;
            playHistory = new PlayHistory(videoId, url, startPosition);
        } else {
            savePlayHistory = true;
            playHistory = DBUtil.getPlayHistory(getContext(), videoId);
            if (playHistory == null) {
                playHistory = new PlayHistory(videoId, url, 0);
            }
            localPosition = playHistory.position;
        }

        printLearnTime("播放点");

        this.activity = activity;
        this.url = url;
        this.videoName.setText(videoName);

        // Without autoplay, a playing source is stopped and the cover with the play icon is shown.
        if (startPlaying) {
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
     * Returns the length last reported by onProgress, so it stays 0 until the first progress
     * callback.
     */
    public long getDuraction(){
        return videoLength;
    }

    /**
     * Resumes the paused player and shows the pause icon.
     */
    public void repause() {
        playBut.setImageResource(R.drawable.ic_pause);
      if(video_player !=null)  video_player.onVideoResume();

    }

    /**
     * Sets the source on video_player, asks it to seek once prepared if the saved position is over
     * 1000 ms, and then calls startPlayLogic through prepare(). A saved position of 800 ms
     * therefore plays from the beginning.
     */
    protected void start() {
        logoLR.setVisibility(GONE);
        playBut.setImageResource(R.drawable.ic_pause);
        setVideoURL(url);
        //  获取播放历史
        Log.e(TAG,"playHistory.position"+playHistory.position);
        if(playHistory.position>1000){
            setSeekOnStart(playHistory.position);
        }
        // Only audio sources listen for libVLC events; video sources rely on the GSY callbacks
        // below.
        if(isAudio) {
            EventHandler.getInstance().addHandler(eventHandler);
            isLoading = true;
        }
        mSurface.setKeepScreenOn(true);
        prepare();
        Log.e(TAG,"TOTAL"+video_player.getDuration()+"---------------"+video_player.getCurrentPositionWhenPlaying());
    }

    /**
     * Unlike start(), this neither sets the URL nor seeks, so it replays whatever source
     * video_player already holds.
     */
    public void play() {

        logoLR.setVisibility(GONE);
        prepare();

        if (isAudio) {
            playBut.setImageResource(R.drawable.ic_pause);
            if (playListener != null)
                playListener.onPlayerPlaying();

        } else {

            printLearnTime("开始播放");
            playBut.setImageResource(R.drawable.ic_pause);
            mSurface.setKeepScreenOn(true);
            if (playListener != null)
                playListener.onPlayerPlaying();
        }

    }

    /**
     * Saves the current position after pausing, so resuming from history continues from here.
     */
    public void pause() {
        if (video_player != null)   video_player.onVideoPause();

        savePlayHistory();
        playBut.setImageResource(R.drawable.ic_play);
        mSurface.setKeepScreenOn(false);
    }

    /**
     * Stops through the shared manager without saving history; callers that need the position
     * saved call savePlayHistory first.
     */
    public void stop() {
        if(isAudio){
            Log.d(TAG,"销毁播放器 释放资源3");

            mSurface.setKeepScreenOn(false);
        }
        if(video_player != null && manager != null) {
            manager.stop();
            video_player.onVideoPause();
        }

    }

    /**
     * Hides the lock button and both bars and tells the listener; posted by the hide timer as
     * message 2.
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

        // This flag is true in portrait. In portrait the lock button and header stay hidden and
        // only the footer shows.
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (landscape) {
            lockBut.setVisibility(View.GONE);
        } else {
            lockBut.setVisibility(View.VISIBLE);
        }
        // While locked, only the lock button is shown, so it can be used to unlock.
        if (!isLocked) {
            if (landscape) {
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

        // Clicks are ignored until initPlayer has supplied an activity.
        final int id = v.getId();
        // 视频播放器为null ， 返回直接关闭
        if (video_player == null || activity == null)
            return;
        // 返回
        if (R.id.back == id) {

            if (activity != null) {
                boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                // In landscape, for a network source with rotation allowed, back returns to
                // portrait. In every other case it pauses and finishes the activity; for example,
                // a local file in landscape finishes directly.
                if (!landscape && !isLocal && type) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    onPause();
                    activity.finish();
                }
            }

        }
        // 切屏按钮
        else if (R.id.orientation_but == id) {
            // Audio sources keep their orientation.
            if(isAudio)return;

            if (activity != null) {
                boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                if (landscape) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        }
        // 播放键
        else if (R.id.play == id) {
            // A network source needs an active connection; local playback skips this check.
            if (!hasActiveNet(activity) && !isLocal) {
                Toast.makeText(activity, "请保持网络畅通", Toast.LENGTH_SHORT).show();
                return;
            }

            // While not playing, the PlayListener decides first and can consume the click by
            // returning true. It receives 1 when no URL is set and 2 otherwise. This path needs a
            // PlayListener set through setPlayerListener.
            if(! isPlaying()) {
                if(playListener.onClickCenterPlayerBut( (url == null)?1:2)){
                return;
            }
            }

            // 没有视频或还没播放
            if (logoLR.getVisibility() == View.VISIBLE) {
                // The cover is still showing, so nothing has started yet; otherwise the click
                // toggles between pause and repause.
                start();
            }else if (isPlaying()) {
                this.pause();
            } else {
                repause();
            }
        }
        // 锁屏
        else if (R.id.lock == id) {
            // Unlocking restores both bars and lets the user rotate between landscape orientations
            // again; locking hides the bars.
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
                  activity.setRequestedOrientation(0);
            }
        }//重新播放
        else if (R.id.play_first == id) {

            // The listener can take over the centre button, as with the play button; otherwise the
            // source is replayed from 0 when there is a URL and either a network or a local file.
            if(playListener.onClickCenterPlayerBut( (url == null)?1:2)){
                return;
            }

            if (url != null) {
                if (hasActiveNet(activity.getApplicationContext()) || isLocal) {
                    replay();
                } else {
                    Toast.makeText(activity, "请保持网络畅通", Toast.LENGTH_SHORT).show();
                }

            }
        }


    }

    /**
     * Stops and re-runs initPlayer with startPosition 0, so the stored position is ignored and
     * playback restarts immediately. The audio check is run again on the URL.
     */
    public void replay() {
        stop();
        this.initPlayer(url, activity, videoName.getText().toString(),videoId, true, 0, isLocal);
    }

    /**
     * Same as replay(), but it restarts at the given position; mChangeSurfaceSize uses it to
     * reload at the current time.
     */
    public void replay(int startPosition) {
        stop();
        this.initPlayer(url, activity, videoName.getText().toString(),videoId, true, startPosition, isLocal);
    }

    /**
     * Takes an extra array of views, so the hosting activity must call it itself. Those views are
     * shown in portrait and hidden in landscape, around the player's own resizing and window
     * flags.
     */
    public void onConfigurationChanged(Configuration newConfig, View[] views) {
        super.onConfigurationChanged(newConfig);

        if (activity == null) { return;  }

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            changeSurfaceSize(1);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            if (isLocked) {
                isLocked = false;
                lockBut.setImageResource(R.drawable.ic_lock);
                lockBut.setVisibility(View.GONE);
                header.setVisibility(View.VISIBLE);
                footer.setVisibility(View.VISIBLE);
            }
            if (views != null) {
                for (int i = 0; i < views.length; i++) {
                    views[i].setVisibility(VISIBLE);
                }
            }

            orientationBut.setImageResource(R.drawable.screen_expend);
            // Returns to the height captured in the first onMeasure.
            getLayoutParams().height = defaultHeight;


        }

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            changeSurfaceSize(0);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
            if (views != null) {
                for (int i = 0; i < views.length; i++) {
                    views[i].setVisibility(GONE);
                }
            }
            orientationBut.setImageResource(R.drawable.screen_small);
            // In landscape the player fills its parent.
            getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

        }
        showOverlay();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Records the height from the layout params at the first measure that has one; for
        // MATCH_PARENT or WRAP_CONTENT that is the constant, not a pixel size.
        if (defaultHeight == 0) {
            defaultHeight = getLayoutParams().height;
        }

    }

    /**
     * Returns the position in milliseconds while playing and 0 otherwise; the two log lines show
     * position and length.
     */
    protected int updatePlaytingTime() {
        if (isPlaying()) {
            int time = getTime();
            int length = (int) videoLength;
            Log.d(TAG, time + "---------" + length);
            Log.d(TAG, millisToString(length, false) + "---------" + millisToString(time, false));
            return time;
        }
        return 0;
    }


    /**
     * Runs single taps, double taps and drags on this view; onTouchEvent feeds it every event.
     */
    protected class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {

            // A tap shows the overlay when both footer and lock button are hidden, and hides it
            // otherwise.
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                if (footer.getVisibility() != View.VISIBLE && lockBut.getVisibility() != View.VISIBLE) {
                    showOverlay();
                } else {
                    hideOverlay();
                }

            }

            return true;
        }


        @Override
        public boolean onDoubleTapEvent(MotionEvent ev) {
            // Toggles pause and resume on the second tap's ACTION_UP only. Locked or
            // not-yet-started players ignore it.
            if (isLocked || ev.getAction() != MotionEvent.ACTION_UP)
                return true;
            if(logoLR.getVisibility() == VISIBLE){
                return true;
            }

            if (video_player != null) {
                if (isPlaying()) {
                    pause();
                    showOverlay();
                } else {
                    repause();
                    showOverlay();
                }
            }
            return true;
        }


        /**
         * e1 is fixed at the finger-down point, so vertical slides use the total movement since
         * then. distanceX is the last position minus the current one, so it is negative for a
         * rightward drag.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (isLocked || activity == null)
                return true;
            final float x = e1.getX();
            final float y = e1.getY();
            final int rawY = (int) e2.getY();
            int windowWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
            int windowHeight = getHeight();

            // 横向拖动调节进度
            if (Math.abs(distanceX) > Math.abs(distanceY) && mVolumeBrightnessLayout.getVisibility() == View.GONE) {
                // Each step adds its share of the screen width times the length. On a 1920 px wide
                // screen with a 600000 ms video, dragging 192 px to the right in total adds +60000
                // ms.
                if (getLength() > 0) {
                    // A positive offset shows the forward icon.
                    forwordBackwordSeconds += -(int) ((distanceX / windowWidth) * getLength());
                    if (forwordBackwordSeconds > 0) {
                        forwordBackwordImg.setImageResource(R.drawable.forword_img);
                    } else {
                        forwordBackwordImg.setImageResource(R.drawable.backword_img);
                    }
                    mForwordBackwordLayout.setVisibility(View.VISIBLE);
                    // The preview target is kept between 0 and the length. The actual seek only
                    // happens on ACTION_UP in onTouchEvent.
                    long changeTime = getTime() + forwordBackwordSeconds;
                    if (changeTime < 0) changeTime = 0;
                    else if (changeTime > getLength()) changeTime = getLength();
                    Log.i("快进xxxx", forwordBackwordSeconds + "|||" + changeTime);
                    forwordBackwordTv.setText(millisToString(changeTime, false) + "/" + allTime.getText().toString());
                    showOverlay();
                    return true;
                }
            }
            // Vertical slides only work while no seek preview is showing, and seeking needs the
            // volume panel hidden, so a drag keeps its first mode until message 1 resets both.
            if(mForwordBackwordLayout.getVisibility() == View.GONE){
                // 右侧1/3调节声音，左侧1/3调节亮度（竖屏时不调节亮度）
                if (x > 2.0 * windowWidth / 3) {
                    // The start y minus the current y is positive for an upward drag. Dividing
                    // by 80% of the height means a drag over that distance covers the whole volume
                    // range.
                    onVolumeSlide((y - rawY) / (windowHeight * 0.8));
                } else if (x < windowWidth / 3.0
                        && getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                    // The start y minus the current y, over the full view height; a drag across
                    // the whole height changes brightness by 1.0, the full range.
                    onBrightnessSlide((y - rawY) / windowHeight);
                }
            }
            // 显示控制栏
            showOverlay();

            return true;
        }
    }

    /**
     * percent is the total change since the gesture began, applied to the baseline captured on its
     * first call. For example, with a maximum of 15, a baseline of 5 and percent 0.4: 6 + 5 = 11,
     * so the bar is 11/15 of full width and the text reads 73%.
     */
    protected void onVolumeSlide(double percent) {

        if (mAudioManager == null) {
            mAudioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        }
        // The baseline is read only while mVolume is -1, which means once per gesture until
        // handler message 1 resets it.
        if (mVolume == -1) {
            mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (mVolume < 0)
                mVolume = 0;
            // 显示 音量样式
            mOperationBg.setImageResource(R.drawable.video_volumn_bg);
            mVolumeBrightnessLayout.setVisibility(View.VISIBLE);
        }

        // The int cast truncates toward zero before clamping to 0 to mMaxVolume.
        int index = (int) (percent * mMaxVolume) + mVolume;
        if (index > mMaxVolume)
            index = mMaxVolume;
        else if (index < 0)
            index = 0;

        // 改变声音
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
        ViewGroup.LayoutParams lp = mOperationPercent.getLayoutParams();
        // Scales the percent bar against the full bar's fixed layout width; a wrap or match size
        // would make this width negative.
        lp.width = findViewById(R.id.operation_full).getLayoutParams().width * index / mMaxVolume;
        mOperationPercent.setLayoutParams(lp);

        int i = (index * 100) / mMaxVolume;
        mOperationTV.setText("当前声音：" + i + "%");
    }

    /**
     * Same baseline approach as volume. A window brightness of 0 or less, which includes "follow
     * the system", starts from 0.5. With baseline 0.5 and percent 0.25, brightness becomes 0.75
     * and the text reads 75%.
     */
    protected void onBrightnessSlide(double percent) {
        if (mBrightness < 0) {
            mBrightness = activity.getWindow().getAttributes().screenBrightness;
            if (mBrightness <= 0.00f)
                mBrightness = 0.50f;
            if (mBrightness < 0.01f)
                mBrightness = 0.01f;
            // 显示 亮度样式
            mOperationBg.setImageResource(R.drawable.video_brightness_bg);
            mVolumeBrightnessLayout.setVisibility(View.VISIBLE);
        }
        WindowManager.LayoutParams lpa = activity.getWindow().getAttributes();
        // Brightness is clamped to the range 0.01 to 1.0. The label below clamps its own copy to 0
        // to 100.
        lpa.screenBrightness = (float) (mBrightness + percent);
        if (lpa.screenBrightness > 1.0f)
            lpa.screenBrightness = 1.0f;
        else if (lpa.screenBrightness < 0.01f)
            lpa.screenBrightness = 0.01f;
        activity.getWindow().setAttributes(lpa);

        ViewGroup.LayoutParams lp = mOperationPercent.getLayoutParams();
        lp.width = (int) (findViewById(R.id.operation_full).getLayoutParams().width * lpa.screenBrightness);
        mOperationPercent.setLayoutParams(lp);
        int i = (int) ((mBrightness + percent) * 100);
        if (i < 0) {
            i = 0;
        } else if (i > 100) {
            i = 100;
        }
        mOperationTV.setText("当前亮度：" + i + "%");
    }


    /**
     * The timer fires on its own thread, so it only posts message 2, and the views are hidden on
     * the UI thread.
     */
    protected void startHindTimer() {
        cancelTimer();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(EVENT_HIDE_OVERLAY);
            }
        }, DELAYTIME);
    }

    protected void savePlayHistory() {
        savePlayHistory(false);
    }

    /**
     * clear=true sets the position to 0 and always writes. Otherwise the current time is stored
     * only when getTime() is not -1. The listener is notified either way, even when the database
     * write is off.
     */
    protected void savePlayHistory(boolean clear) {
        if (playHistory == null)
            return;
        if (clear) {
            playHistory.position = 0;
        } else {
            if (getTime() != -1)
                playHistory.position = getTime();
        }
        if (savePlayHistory) {
            if (clear) {
                DBUtil.createOrUpdate(getContext(), playHistory);
            } else {
                if (getTime() != -1)
                    DBUtil.createOrUpdate(getContext(), playHistory);
            }

        }
        if(playListener != null)
            playListener.onSavePlayHistory(learnTime, (int) playHistory.position, playHistory.id);

        printLearnTime("savePlayHistory");
    }

    public long getLearnTime(){
        return learnTime;
    }

    /**
     * Position in milliseconds from the inner player, or 0 before it exists.
     */
    public int getTime() {
        if (video_player == null) {
            return 0;
        } else {
            return (int) video_player.getCurrentPositionWhenPlaying();
        }
    }

    /**
     * Length in milliseconds as reported by the inner player.
     */
    public long getLength() {
        return video_player.getDuration();
    }

    protected int getCurrentPosition(){
        return video_player != null ?(int) video_player.getCurrentPositionWhenPlaying(): 0;
    }

    /**
     * Gives the position to resume from: 0 while not prepared, or when within 10 s of the end.
     * With videoLength 300000 and position 295000 it returns 0, so the video restarts from the
     * beginning.
     */
    public long getLastTime()
    {
        if(video_player != null && playerPrepared)
        {
        if(Math.abs(videoLength -  getCurrentPosition()) < 10000){
            return 0;
        }else return  getCurrentPosition();
        }
        else return 0;

    }

    /**
     * True only in the library's PLAYING state; preparing, buffering and paused all count as not
     * playing.
     */
    public boolean isPlaying() {
        Log.e("getCurrentState",video_player.getDuration()+"-----");
        return getCurrentState() == GSYVideoView.CURRENT_STATE_PLAYING;
    }

    public void setVolume(int progress){
    }

    /**
     * Scales the inner player's size to fit the display while keeping its aspect ratio. The ratio
     * used is the larger of the width and height ratios. Player 2160x1080 on a 1080x1920 display
     * gives 2.0 and 0.5625, so the surface becomes 1080x540.
     */
    public void mChangeSurfaceSize() {

        if (activity == null)
            return;
        final WindowManager wm = activity.getWindowManager();
        final Display disp = wm.getDefaultDisplay();

            vWidth = video_player.getWidth();
            vHeight = video_player.getHeight();

            // A zero height means the player has not been laid out, so the source is reloaded at
            // the current position instead of dividing by it.
            if (vHeight == 0) {
                int pos = getTime();
                stop();
                replay(pos);
                return;
            }
            float dh = (float) vWidth / (float) disp
                    .getWidth();
            float dv = (float) vHeight / (float) disp
                    .getHeight();
            // The larger ratio ensures neither side goes past the display.
            float ar = Math.max(dh, dv);
            vWidth = (int) Math.ceil((float) vWidth / ar);
            vHeight = (int) Math.ceil((float) vHeight / ar);
            System.out.print(vHeight + "=h========w=" + vWidth);
            LayoutParams lp = new FrameLayout.LayoutParams(vWidth, vHeight);
            mSurface.setLayoutParams(lp);

            // True in portrait, where the view takes the scaled height; in landscape it takes the
            // display's full height.
            boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            // 重新设置高度
            if (landscape) {
                getLayoutParams().height = vHeight;
            } else {
                getLayoutParams().height = disp.getHeight();
            }
            invalidate();
    }

    /**
     * The argument is not used; both orientations get the same fit-to-display resize.
     */
    public void changeSurfaceSize(int type) {
        mChangeSurfaceSize();
    }

    /**
     * Splits milliseconds into hours, minutes and seconds; the millis > 0 tests below are true
     * when there is at least one hour. 3725000 gives "1:02:05", or "1h02min" in text mode; 65000
     * gives "1:05"; a negative value gets a leading "-".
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
        DecimalFormat format = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        format.applyPattern("00");
        DecimalFormat format2 = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        format2.applyPattern("000");
        if (text) {
            if (millis > 0) {
                time = (negative ? "-" : "") + hours + "h" + format.format(min)+"min";
            } else if (min > 0) {
                time = (negative ? "-" : "") + min + "min";
            } else {
                time = (negative ? "-" : "") + sec + "s";
            }
        } else {
            if (millis > 0) {
                time = (negative ? "-" : "") + hours + ":" + format.format(min) + ":" + format.format(sec);
            } else {
                time = (negative ? "-" : "") +  min + ":" + format.format(sec);
            }
        }
        return time;
    }

    public void setVideoName(String name) {
        videoName.setText(name);
    }

    /**
     * Stops playback and ends the tick loop; the player is not released, which is what release()
     * does.
     */
    public void onDestroy() {
        stop();
        destroyed = true;
    }




    /**
     * Pauses and stores the position.
     */
    public void onPause(){
        pause();

        printLearnTime("暂停");
    }


    /**
     * Toggles the window's keep-screen-on flag; does nothing before initPlayer has supplied an
     * activity.
     */
    public void setWake(boolean wake) {
        if(activity != null) {
            if (wake) activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            else activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    protected PlayListener playListener;

    public void setPlayerListener(PlayListener playListener1){
        playListener = playListener1;
    }

    /**
     * A press cancels the pending hide, and every lift re-arms it. Most events are used by the
     * gesture detector. The seek commit below only runs on an ACTION_UP the detector leaves
     * unconsumed, such as the end of a drag.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && timer != null) {
            timer.cancel();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            startHindTimer();
        }
        if (mGestureDetector.onTouchEvent(event))
            return true;

        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP
                ) {
            if (mForwordBackwordLayout.getVisibility() == View.VISIBLE) {
                Log.e("time11111",getTime() + "//" + forwordBackwordSeconds + "&&&&" + (getTime() + forwordBackwordSeconds));
                // The target is clamped: 0 or less seeks to 1 ms and resets the progress bar, the
                // end or later seeks to 100 ms before the end. For example, a position of 10000
                // with an offset of -15000 seeks to 1.
                if(getTime() + forwordBackwordSeconds <= 0){
                    seekTo(1);
                    video_player.mProgresSet(0);
                }else if((getTime() + forwordBackwordSeconds) >=getLength()){
                    seekTo(getLength()-100);
                }else {
                    seekTo(getTime() + forwordBackwordSeconds);
                }

            }
            // After 300 ms, message 1 hides both panels and clears the slide baselines and the
            // seek offset.
            handler.sendEmptyMessageDelayed(1, 300);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Tracks whether a surface exists and fits it to the display when it is created.
     */
    protected final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback(){
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {
            mSurfaceHolder = holder;
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.d(TAG, "surfaceview   创建成功");
            PlayerViewLandNew.this.surfaceIsReady = true;
            PlayerViewLandNew.this.mSurface.setBackgroundColor(0x00000000);
            // Does nothing until initPlayer has supplied an activity, because mChangeSurfaceSize
            // returns early without one.
            mChangeSurfaceSize();

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.d(TAG, "surfaceview   销毁");
            surfaceIsReady = false;
        }
    };

    /**
     * Stores the current position whenever the framework saves this view's state.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        savePlayHistory();
        return super.onSaveInstanceState();
    }

    /**
     * Clears the prepared flag, reports watched time when more than 3 ticks were counted, and
     * notifies the listener of the error. For audio sources it also stops and unregisters the
     * libVLC handler through onError. Reporting time uses the current playHistory.
     */
    public void handError() {
        playerPrepared = false;
        Log.e("myerror", getTime() + "");
        if(playListener != null){
            if (learnTime > 3) {
                playListener.onSavePlayHistory(learnTime, getTime(), playHistory.id);
            }
            playListener.onPlayerError();

        }if(isAudio) {

                stop();
            mOnChangeListener.onError("mDisabledHardwareAcceleration");
            }

    }

    public boolean hasActiveNet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false when the system reports no active network.
        if (cm.getActiveNetworkInfo() != null)
            return cm.getActiveNetworkInfo().isAvailable();
        else
            return false;
    }

    /**
     * Overwrites the tick count and copies the current position into the history record; needs
     * initPlayer to have created the record.
     */
    public void setLearnTime(int time){
        playHistory.position = getTime();
        this.learnTime = time;
    }

    /**
     * Cancels a pending overlay hide, if any.
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public boolean isSeekable() {
        return true;
    }


    /**
     * The only place videoLength is updated, so getDuraction, getLastTime and onPlayCompleted use
     * the last duration reported here.
     */
    @Override
    public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
        videoLength = duration;
        if (playInterface != null) {
            playInterface.onVideoPlayListener(progress,secProgress,currentPosition,duration);
        }
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {


    }

    @Override
    public void onStartPrepared(String url, Object... objects) {

    }

    /**
     * Tells the PlayInterface that playback is starting once the source is prepared.
     */
    @Override
    public void onPrepared(String url, Object... objects) {
        if (playInterface != null) {

            playInterface.onVideoStart();
        }
    }

    @Override
    public void onClickStartIcon(String url, Object... objects) {

    }

    @Override
    public void onClickStartError(String url, Object... objects) {

    }

    /**
     * Stop clicks, in normal or full screen, reach the PlayInterface as a pause.
     */
    @Override
    public void onClickStop(String url, Object... objects) {
        if (playInterface != null) {
            playInterface.onVideoPause();
        }
    }

    @Override
    public void onClickStopFullscreen(String url, Object... objects) {
        if (playInterface != null) {

            playInterface.onVideoPause();
        }
    }

    @Override
    public void onClickResume(String url, Object... objects) {
        if (playInterface != null) {
            playInterface.onVideoResume();
        }
    }

    @Override
    public void onClickResumeFullscreen(String url, Object... objects) {
        if (playInterface != null) {
            playInterface.onVideoResume();
        }
    }

    @Override
    public void onClickSeekbar(String url, Object... objects) {

    }

    @Override
    public void onClickSeekbarFullscreen(String url, Object... objects) {

    }

    /**
     * Completion detected by the library is forwarded as-is; the tick loop detects the end
     * separately from the time labels.
     */
    @Override
    public void onAutoComplete(String url, Object... objects) {
        if (playInterface != null) {
            playInterface.onVideoCompletion();
        }
    }

    @Override
    public void onClickStartThumb(String url, Object... objects) {

    }

    @Override
    public void onClickBlank(String url, Object... objects) {

    }

    @Override
    public void onClickBlankFullscreen(String url, Object... objects) {

    }

    /**
     * Library errors reach the PlayInterface with -1 for both codes, because the callback gives no
     * codes.
     */
    @Override
    public void onPlayError(String url, Object... objects) {
        if (playInterface != null) {
            playInterface.onVideoError(-1,-1);
        }

    }

    @Override
    public void onEnterFullscreen(String url, Object... objects) {

    }

    @Override
    public void onEnterSmallWidget(String url, Object... objects) {

    }

    @Override
    public void onTouchScreenSeekVolume(String url, Object... objects) {

    }

    @Override
    public void onTouchScreenSeekPosition(String url, Object... objects) {

    }

    @Override
    public void onTouchScreenSeekLight(String url, Object... objects) {

    }

    @Override
    public void onQuitFullscreen(String url, Object... objects) {

    }

    @Override
    public void onQuitSmallWidget(String url, Object... objects) {

    }


    /**
     * Sets the source with caching on and an empty title, and does nothing before video_player
     * exists.
     */
    public void setVideoURL(String url) {
        if (video_player != null)
            video_player.setUp(url, true, "");
    }

    /**
     * Sets the source with an explicit cache flag, cache directory and cache name.
     */
    public void setVideoURL(String url,boolean cachle,File path ,String cacheName) {
        video_player.setUp(url,cachle,path,cacheName);
    }
    public static String localPathToUrl(String localPath) {

        return  localPath;
    }

    public String pathToUrl(String url){
        return url;
    }


    public boolean isLooping() {
        return video_player.isLooping();
    }

    PlayInterface playInterface;
    /**
     *传入接口
     */
    public void SetPlayInterface(PlayInterface playInterface) {
        // Only one PlayInterface is kept; a later call replaces the earlier one.
        this.playInterface = playInterface;

    }
    /**
     * 是否静音
     */
    public void setVolume(boolean isMute) {

        // Mute goes through the shared manager rather than the view.
        if (video_player != null && manager != null) {
            manager.setNeedMute(isMute);
        }
    }
    /**
     * 设置是否循环播放
     */
    public void setLooping(boolean isLooping) {
        if (video_player != null)
           video_player.setLooping(isLooping);
    }

    /**开始播放视频
     */
    public void prepare() {
        // Starts loading and playing the source given to setVideoURL.
        if (video_player != null) {
            video_player.startPlayLogic();
        }
    }

    /**
     * 播放资源回收
     */
    public void release() {
        // Releases both the view and the shared manager's media player; start() must set a source
        // again afterwards.
        if (video_player != null){
            video_player.release();
            manager.releaseMediaPlayer();
        }
    }

    /**
     * 继续播放
     */
    public void resume(boolean seek) {
        // Resumes the player that is currently active, which may be a full-screen copy; seek tells
        // it whether to seek back to its saved position.
        if (video_player != null){
            video_player.getCurrentPlayer().onVideoResume(seek);
        }
    }


    public baseView getVideo_player() {
        return video_player;
    }

    public GSYVideoManager getManager_GSYVideo() {
        return manager;
    }

    public GSYVideoViewBridge getManager_GSYVideoView() {
        return video_player.getGSYVideoManager();
    }

    public int getLayoutId() {
        return video_player.getLayoutId();
    }

    public int getCurrentState() {
        return video_player.getCurrentState();
    }

    public boolean isInPlayingState() {
        return video_player.isInPlayingState();
    }

    public String getPlayTag() {
        return video_player.getPlayTag();
    }

    public void setPlayTag(String mPlayTag) {
        video_player.setPlayTag(mPlayTag);
    }

    public int getPlayPosition() {
        return video_player.getPlayPosition();
    }

    public void setPlayPosition(int playPosition) {
        video_player.setPlayPosition(playPosition);
    }

    public long getNetSpeed() {
        return video_player.getNetSpeed();
    }

    public String getNetSpeedText() {
        return video_player.getNetSpeedText();
    }

    public long getSeekOnStart() {
        return video_player.getSeekOnStart();
    }

    /**
     * start() sets this from the saved history; the library applies it after preparing.
     */
    public void setSeekOnStart(long seekOnStart) {
        video_player.setSeekOnStart(seekOnStart);
    }

    public int getBuffterPoint() {
        return video_player.getBuffterPoint();
    }

    public boolean isIfCurrentIsFullscreen() {
        return video_player.isIfCurrentIsFullscreen();
    }

    public void setIfCurrentIsFullscreen(boolean ifCurrentIsFullscreen) {
        video_player.setIfCurrentIsFullscreen(ifCurrentIsFullscreen);
    }




    public void setVideoAllCallBack(VideoAllCallBack videoAllCallBack) {
        video_player.setVideoAllCallBack(videoAllCallBack);
    }

    public float getSpeed() {
        return video_player.getSpeed();
    }

    public void setSpeed(float speed, boolean soundTouch) {
        video_player.setSpeed(speed,soundTouch);
    }

    public void setSpeedPlaying(float speed, boolean soundTouch) {
        video_player.setSpeedPlaying(speed,soundTouch);
    }

    public boolean isShowPauseCover() {
        return video_player.isShowPauseCover();
    }

    public void setShowPauseCover(boolean showPauseCover) {
        video_player.setShowPauseCover(showPauseCover);
    }

    /**
     * Seeks the inner player to an absolute position in milliseconds.
     */
    public void seekTo(long time) {
        Log.e("time11111222",""+time);
        video_player.seekTo(time);
    }

    public boolean isStartAfterPrepared() {
        return video_player.isStartAfterPrepared();
    }

    public void setStartAfterPrepared(boolean startAfterPrepared) {
        video_player.setStartAfterPrepared(startAfterPrepared);
    }

    public boolean isReleaseWhenLossAudio() {
        return video_player.isReleaseWhenLossAudio();
    }

    public void setReleaseWhenLossAudio(boolean releaseWhenLossAudio) {
        video_player.setReleaseWhenLossAudio(releaseWhenLossAudio);
    }

    public Map<String, String> getMapHeadData() {
        return video_player.getMapHeadData();
    }

    public void setMapHeadData(Map<String, String> mapHeadData) {
        video_player.setMapHeadData(mapHeadData);
    }

    public String getOverrideExtension() {
        return video_player.getOverrideExtension();
    }

    public void setOverrideExtension(String overrideExtension) {
        video_player.setOverrideExtension(overrideExtension);
    }

    public void setmBackVibi(int mBackVibi) {
        video_player.setmBackVibi(mBackVibi);
    }

    public void setStartVibi(int startVibi) {
        video_player.setStartVibi(startVibi);
    }

    public void setThumbVibi(int thumbVibi) {
        video_player.setThumbVibi( thumbVibi);
    }

    public void setLoadingProgressVibi(int loadingProgressVibi) {
        video_player.setLoadingProgressVibi(loadingProgressVibi);
    }

    public void mProgressBarVibi(int mProgressBarVibi) {
        video_player.mProgressBarVibi(mProgressBarVibi);
    }

    public void mFullscreenVibi(int mFullscreenVibi) {
        video_player.mFullscreenVibi(mFullscreenVibi);
    }

    public void mBackVibi(int mBackVibis) {
        video_player.mBackVibi(mBackVibis);
    }

    public void mLockScreenVibi(int mLockScreenVibi) {
        video_player.mLockScreenVibi(mLockScreenVibi);
    }

    public void mCurrentTimeVibi(int mCurrentTimeVibi) {
        video_player.mCurrentTimeVibi(mCurrentTimeVibi);
    }

    public void mTotalTimeVibi(int mTotalTimeVibi) {
        video_player.mTotalTimeVibi(mTotalTimeVibi);
    }

    public void mTitleVibi(int mTitleVibi) {
        video_player.mTitleVibi(mTitleVibi);
    }

    public void mTopContainerVibi(int mTopContainerVibi) {
        video_player.mTopContainerVibi(mTopContainerVibi);
    }

    public void mBottomContainerVibi(int mBottomContainerVibi) {
        video_player.mBottomContainerVibi(mBottomContainerVibi);
    }

    public void mThumbVibi(int mThumbVibi) {
        video_player.mThumbVibi(mThumbVibi);
    }

    public void mBottomProgressVibi(int mBottomProgressVibi) {
        video_player.mBottomProgressVibi(mBottomProgressVibi);
    }

    public RelativeLayout getThumbImageViewLayout() {
        return  video_player.getThumbImageViewLayout();
    }

    public void setThumbImageView(View view) {
        video_player.setThumbImageView( view);
    }

    public void clearThumbImageView() {
        video_player.clearThumbImageView();
    }

    public View getThumbImageView() {
        return  video_player.getThumbImageView();
    }

    public TextView getTitleTextView(){
        return  video_player.getTitleTextView();
    }

    public View getStartButton() {
        return video_player.getStartButton();
    }

    public ImageView getFullscreenButton() {
        return video_player.getFullscreenButton();
    }

    public ImageView getBackButton() {
        return video_player.getBackButton();
    }

    public int getEnlargeImageRes() {
        return video_player.getEnlargeImageRes();
    }

    public void setEnlargeImageRes(int enlargeImageRes) {
        video_player.setEnlargeImageRes(enlargeImageRes);
    }

    public int getShrinkImageRes() {
        return video_player.getShrinkImageRes();
    }

    public void setShrinkImageRes(int shrinkImageRes) {
        video_player.setShrinkImageRes(shrinkImageRes);
    }

    public void setIsTouchWigetFull(boolean isTouchWigetFull) {
        video_player.setIsTouchWigetFull(isTouchWigetFull);
    }

    public void setThumbPlay(boolean isThumbPlay) {
        video_player.setThumbPlay(isThumbPlay);
    }

    public boolean isHideKey() {
        return video_player.isHideKey();
    }

    public void setHideKey(boolean isHideKey) {
        video_player.setHideKey(isHideKey);
    }

    public boolean isNeedShowWifiTip() {
        return video_player.isNeedShowWifiTip();
    }

    public boolean isTouchWiget() {
        return video_player.isTouchWiget();
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        video_player.setIsTouchWiget(isTouchWiget);
    }

    public boolean isTouchWigetFull() {
        return video_player.isTouchWigetFull();
    }

    public void setNeedShowWifiTip(boolean isNeedShowWifiTip) {
        video_player.setNeedShowWifiTip(isNeedShowWifiTip);
    }

    public void setSeekRatio(float seekRatio) {
        video_player.setSeekRatio(seekRatio);
    }

    public float getSeekRatio() {
        return video_player.getSeekRatio();
    }

    public boolean isNeedLockFull() {
        return video_player.isNeedLockFull();
    }

    public void setNeedLockFull(boolean needLockFull) {
        video_player.setNeedLockFull(needLockFull);
    }

    public void setLockClickListener(LockClickListener lockClickListener) {
        video_player.setLockClickListener(lockClickListener);
    }

    public void setDismissControlTime(int dismissControlTime) {
        video_player.setDismissControlTime(dismissControlTime);
    }

    public int getDismissControlTime() {
        return video_player.getDismissControlTime();
    }

    public void setShowType(int showType) {
        // A static setting in the library rather than a setting on this view's instance.
        GSYVideoType .setShowType(showType);
    }

    public void setRenderType(int showType) {
        // Also a static library setting; TEXTURE, SUFRACE and GLSURFACE above are the values
        // defined here for it.
        GSYVideoType.setRenderType(showType);
    }
    public void setGSYVideoProgressListener(GSYVideoProgressListener gsyVideoProgressListener) {
        video_player.setGSYVideoProgressListener(gsyVideoProgressListener);
    }

    private void printLearnTime(String str){
    }

}
