/*
 * Plays a video with MediaPlayer inside an inflated layout. It adds an overlay of header, seek
 * bar, play, lock and speed controls that a tap toggles, swipe gestures for seeking, volume and
 * brightness, and a stored resume position. A caller runs initPlayer, which builds the player once
 * and loads or creates a PlayHistory, then either calls start() or waits for the play button.
 * start() prepares asynchronously, and onPrepared begins playback and seeks to the stored
 * position. A self-repeating handler message refreshes the time labels and counts learnTime, and a
 * Timer posts a message that hides the overlay after DELAYTIME. The position is written through
 * DBUtil on pause, on saving view state and near completion; stop() releases the player, so the
 * next play builds a new one.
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
import android.media.PlaybackParams;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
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

import com.daldeno.playerlibrary.R;

import belvefen.dornero.playerlibrary.db.DBUtil;
import belvefen.dornero.playerlibrary.db.PlayHistory;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class PlayerViewLand extends FrameLayout implements
		View.OnClickListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnVideoSizeChangedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {

	protected static final String TAG = "PlayerView";
	/**
	 * Null until initPlayer creates it and again after stop(); getTime, isPlaying, seek and
	 * onClick check it before use.
	 */
	protected MediaPlayer mediaPlayer;
	protected String url;
	protected View mVolumeBrightnessLayout, mForwordBackwordLayout;
	
	/**
	 * Every constructor ends in init(), so the layout, views and listeners exist before any
	 * initPlayer call.
	 */
	public PlayerViewLand(Context context) {
		super(context);
		init();
	}

	public PlayerViewLand(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PlayerViewLand(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	protected AudioManager mAudioManager;
	protected FrameLayout mSurfaceFrame;
	protected SurfaceView mSurface;
	protected SurfaceHolder mSurfaceHolder;
	/**
	 * Surface size in pixels, set by mChangeSurfaceSize from the video size fitted inside the
	 * display.
	 */
	protected int vWidth, vHeight;
	protected LinearLayout header;
	protected ImageView back;
	protected TextView videoName;
	protected LinearLayout footer;
	protected SeekBar playerSeekBar;
	protected TextView playrate;
	protected TextView allTime, currentTime;
	protected ImageView playBut, lockBut, orientationBut;
	protected RelativeLayout logoLR;
	protected ImageView logo;
	protected ImageView playButFirst;
	protected ImageView mOperationBg;
	protected ImageView mOperationPercent;
	protected ImageView forwordBackwordImg;
	protected TextView mOperationTV,forwordBackwordTv;
	protected LinearLayout loading;
	protected TextView bufferTV;
	/**
	 * surfaceIsReady lets initPlayer attach the display at once. surfaceChanged attaches it for a
	 * player that was created before the surface existed.
	 */
	protected final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
		public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j,
				int k) {
			mSurfaceHolder = surfaceholder;
			if (mediaPlayer != null) {
				mediaPlayer.setDisplay(surfaceholder);
				printLearnTime("surfaceview   绑定播放器");
			}
		}

		public void surfaceCreated(SurfaceHolder surfaceholder) {
			Log.d(TAG, "surfaceview   创建成功");
			surfaceIsReady = true;
			// A background colour on a SurfaceView draws over the video frames, so it is cleared
			// once the surface exists.
			mSurface.setBackgroundColor(Color.TRANSPARENT);
		}

		public void surfaceDestroyed(SurfaceHolder surfaceholder) {
			Log.d(TAG, "surfaceview   销毁");
			surfaceIsReady = false;
		}
	};

	protected Activity activity;
	/**
	 * Labels for the speed list; the text before the space is parsed as the rate.
	 */
	protected String[] rates = new String[] { "1.0 x", "1.2 x", "1.5 x" };
	protected float rate = 1.0f;
	/**
	 * Counted up by handler message 0 while the player is playing, reset to 0 by initPlayer, and
	 * passed to the listener on each history save.
	 */
	protected int learnTime = 0;
	/**
	 * Period in ms of the message 0 refresh loop.
	 */
	protected int updateUiDuraction = 1000;
	/**
	 * Gates the database write in savePlayHistory; initPlayer sets it true in both of its
	 * branches.
	 */
	protected boolean savePlayHistory = false;
	protected boolean isLocal = false;
	protected String videoId = "";
	protected void init() {
		mGestureDetector = new GestureDetector(getContext(),
				new MyGestureListener());
		// The layout must be inflated before any of the findViewById calls below can find its
		// views.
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
		
		footer = (LinearLayout) findViewById(R.id.bottom);
		playerSeekBar = (SeekBar) findViewById(R.id.seekbar);

		allTime = (TextView) findViewById(R.id.all_time);
		currentTime = (TextView) findViewById(R.id.current_time);
		playBut = (ImageView) findViewById(R.id.play);
		orientationBut = (ImageView) findViewById(R.id.orientation_but);
		orientationBut.setVisibility(View.GONE);
		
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
		playrate = (TextView) findViewById(R.id.playrate);
		rateList = (ListView) findViewById(R.id.rateList);
		rateList.setAdapter(new ArrayAdapter<String>(getContext(),R.layout.item_rate,rates));
		rateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(
					AdapterView<?> adapterView,
					View view,
					int i,
					long l) {
				// "1.2 x" splits to "1.2" and gives 1.2f. The third label parses to 1.5 and is
				// then set to 1.3f, while the label text stays "1.5 x".
				rate = Float.parseFloat(rates[i].split(" ")[0]);
				if(rate == 1.5){
					rate = 1.3f;
				}
				// The new rate takes effect now only if the player is playing; otherwise play() or
				// onPrepared applies it when playback starts.
				applyRate();
				playrate.setText(rates[i]);
				rateList.setVisibility(View.GONE);
				if(i==0){
					updateUiDuraction = 1000;
				}

				// Opening the list cancelled the auto-hide timer, so it is started again here.
				startHindTimer();
			}
		});
		playrate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Cancelling the timer keeps the overlay from hiding while the speed list is open.
				if (timer != null) {
					timer.cancel();
				}
				rateList.setVisibility(View.VISIBLE);
			}
		});
		back.setOnClickListener(this);
		playBut.setOnClickListener(this);

		playerSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						startHindTimer();
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						// Dragging stops the auto-hide; onStopTrackingTouch restarts it.
						if (timer != null) {
							timer.cancel();
						}
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Only user drags seek. The periodic setProgress in updatePlaytingTime
						// arrives with fromUser false and must not trigger a seek.
						if (fromUser) {
							// progress is an absolute position in ms, because updatePlaytingTime
							// sets the bar max to the duration in ms.
							setTime(progress);
							updatePlaytingTime();
						}
					}
				});

		lockBut.setOnClickListener(this);
		playButFirst.setOnClickListener(this);
		// Starts the message 0 loop, which keeps re-posting even before any player exists.
		handler.sendEmptyMessage(0);
		
		showOverlay();
		// Touches are not taken until initPlayer calls setClickable(true).
		setClickable(false);

	}

	/**
	 * 播放本地视频或者网络视频
	 * @param url
	 * @param activity
	 * @param videoTitle
	 * @param autoPlay
	 * @param skipPos
	 * @param isLocal
	 */

	public void initPlayer(String url,Activity activity,String videoTitle,String videoId,boolean autoPlay, int skipPos,boolean isLocal) {
		// isLocal lets onClick play without an active network.
		this.isLocal = isLocal;
		initPlayer(url,activity,videoTitle,videoId,autoPlay,skipPos);
	}

	protected PlayHistory playHistory;
	/**
	 * Created with the looper of the thread that constructs the view. Message 0 is the refresh
	 * tick, 1 ends a swipe gesture, and 2 hides the overlay on behalf of the Timer, whose task
	 * runs on its own thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// This message re-posts itself every updateUiDuraction ms until onDestroy, even
				// with no player. learnTime grows by one per tick while playing, so at
				// 1000 ms it counts seconds played. removeMessages stops a second chain from
				// running alongside.
				if (mSurface != null && mediaPlayer != null && !destroyed) {
					if (isPlaying())
						learnTime++;
					updatePlaytingTime();
					handler.removeMessages(0);
					handler.sendEmptyMessageDelayed(0,updateUiDuraction);
				} else if (!destroyed) {
					handler.sendEmptyMessageDelayed(0,updateUiDuraction);
				}
				break;
			case 1:
				// The -1 values make the next swipe read the current volume and brightness again,
				// and the seek offset starts from zero.
				mVolume = -1;
				mBrightness = -1f;
				forwordBackwordSeconds = 0;
				mVolumeBrightnessLayout.setVisibility(View.GONE);
				mForwordBackwordLayout.setVisibility(View.GONE);
				break;
			case 2:
				hideOverlay();
				break;
			}
		}
	};

	/**
	 * 播放网络视频
	 * @param url
	 * @param activity
	 * @param videoTitle
	 * @param autoPlay 是否自动播放
	 * @param skipPos 播放开始位置 大于等于0表示需要在这个位置开始播放
	 */
	public void initPlayer(String url, Activity activity, String videoTitle,String videoId, boolean autoPlay, int skipPos) {
		// The player is created and wired to these listeners once, then kept across initPlayer
		// calls until stop() releases it.
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setScreenOnWhilePlaying(true);
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnVideoSizeChangedListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnSeekCompleteListener(this);
			mediaPlayer.setOnInfoListener(this);
			mediaPlayer.setOnErrorListener(this);
			if (surfaceIsReady)
				mediaPlayer.setDisplay(mSurfaceHolder);
		}
		System.out.println("===========播放地址："+"videoTitle="+videoTitle+"   position = "+skipPos+"  url= "+url);
		setClickable(true);
		this.videoId = videoId;
		// Clearing destroyed and re-posting message 0 restarts the refresh loop after an
		// onDestroy.
		destroyed = false;
		handler.removeMessages(0);
		handler.sendEmptyMessage(0);
		if(mSurface !=null){
			mSurface.destroyDrawingCache();
			mSurface.invalidate();
		}

		learnTime = 0;

		// A skipPos of 0 or more is the resume point in ms. A negative value loads the stored
		// PlayHistory for videoId, or starts at 0 when none exists. replay passes 0, so it starts
		// from the beginning.
		if(skipPos >=0){
			savePlayHistory = true;
			playHistory = new PlayHistory(videoId,url,skipPos);
		}else{
			savePlayHistory = true;
			playHistory = DBUtil.getPlayHistory(getContext(),videoId);
			if(playHistory==null){
			    playHistory = new PlayHistory(videoId,url,0);
            }
		}
		printLearnTime("播放点");
		this.activity = activity;
		this.url = url;
		videoName.setText(videoTitle);
		if (autoPlay) {
			start();
		} else {
			// reset() returns the player to idle. The logo stays visible so that the
			// play button goes through start() again.
			if(mediaPlayer.isPlaying()){
				mediaPlayer.reset();
				playerPrepared = false;
			}
			
			logoLR.setVisibility(View.VISIBLE);
			playBut.setImageResource(R.drawable.ic_play);
		}

	}

	/*
    play media 
    */
	protected void start() {
		// A hidden logo marks that a source is loaded; onClick and onDoubleTapEvent use this to
		// tell a toggle from a fresh start.
		logoLR.setVisibility(View.GONE);
		playBut.setImageResource(R.drawable.ic_pause);

		mSurface.setKeepScreenOn(true);
		// reset returns the player to idle, so setDataSource is allowed even when the player held
		// a source before.
		mediaPlayer.reset();
		playerPrepared = false;
		try {
			mediaPlayer.setDataSource(activity, Uri.parse(url));
			// Playback continues in onPrepared; the return skips the error path below.
			mediaPlayer.prepareAsync();
			return;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// An exception from setting the source or preparing goes through onError, which resets the
		// player, shows the logo and notifies the listener.
		onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
	}

	public void play() {
		printLearnTime("开始播放");
		// Starting first matters, because applyRate skips a player that is not yet playing.
		mediaPlayer.start();
		applyRate();
		playBut.setImageResource(R.drawable.ic_pause);
		mSurface.setKeepScreenOn(true);
		if (playListener != null) {
			playListener.onPlayerPlaying();
		}
	}

	/** A playing player plays at the chosen rate; one that isn't takes it when it starts. */
	protected void applyRate() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(rate));
		}
	}

	public void pause() {
		// The position is saved before pausing, so the stored value is the position at the moment
		// of the pause.
		savePlayHistory();
		playBut.setImageResource(R.drawable.ic_play);
		if (isPlaying())
			mediaPlayer.pause();
	}

	/**
	 * After this the field is null, so onClick only acts on the center play button, which rebuilds
	 * the player through replay. The listener is told before the player is stopped.
	 */
	public void stop() {
		if (mediaPlayer == null)
			return;
		Log.d(TAG, "销毁播放器 释放资源");
		if (playListener != null) {
			playListener.onPlayerStoped();
		}
		mediaPlayer.stop();
		mSurface.setKeepScreenOn(false);
		mediaPlayer.release();
		mediaPlayer = null;
		playerPrepared = false;
	}

	protected void hideOverlay() {
		lockBut.setVisibility(View.GONE);
		header.setVisibility(View.GONE);
		footer.setVisibility(View.GONE);
		rateTV.setVisibility(View.GONE);
		rateList.setVisibility(View.GONE);
		if (playListener != null) {
			playListener.onHideOverlay();
		}
	}

	protected void showOverlay() {
		// isLand is true in portrait, so in portrait the lock button and header are hidden and in
		// landscape they are shown. The header and footer change only while the view is not
		// locked.
		boolean isLand = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		if (isLand) {
			lockBut.setVisibility(View.GONE);
		} else {
			lockBut.setVisibility(View.VISIBLE);
		}
		if (!isLocked) {
			if (isLand) {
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

	protected boolean surfaceIsReady = false;

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Without a player or activity only the center play button acts. The listener may take the
		// click first; it receives 1 when no url is set and 2 otherwise.
		if (mediaPlayer == null || activity == null) {
			if (R.id.play_first == id){

				if (playListener != null && playListener.onClickCenterPlayerBut(url == null ? 1 : 2)) {
					return;
				}
				
				if (activity == null)
					return;
				if (url == null)
					return;
				if(hasActiveNet(activity.getApplicationContext())||isLocal){
					replay();
				}else{
					Toast.makeText(activity, "请保持网络畅通", Toast.LENGTH_SHORT).show();
				}
			}
			return;
		}

		if (R.id.back == id) {
			// In landscape a network video returns to portrait. A local video, or any video in
			// portrait, releases the player and finishes the activity.
			if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
				if(!isLocal){
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} else{
					onDestroy();
					activity.finish();
				}
			} else {
				onDestroy();
				activity.finish();
			}
		} else if (R.id.play == id) {
			// A network check guards the button unless the video is local.
			if(hasActiveNet(activity)||isLocal){
				if (!mediaPlayer.isPlaying() && playListener != null && playListener.onClickCenterPlayerBut(url == null ? 1 : 2))
					return;
				// A visible logo means no source is loaded, so start() loads one; otherwise the
				// button toggles between pause and play.
				if (logoLR.getVisibility() != View.VISIBLE) {
					if (isPlaying()) {
						pause();
					} else {
						play();
					}
				} else {
					start();
				}
			}else{
				Toast.makeText(activity,
						"请保持网络畅通", Toast.LENGTH_SHORT).show();
			}

		} else if (R.id.lock == id) {
			// Locking hides the controls and fixes the activity to landscape, and unlocking shows
			// them and lets the user turn between the landscape sides. While locked, onScroll and
			// onDoubleTapEvent ignore input.
			if (isLocked) {
				isLocked = false;
				lockBut.setImageResource(R.drawable.ic_lock);
				header.setVisibility(View.VISIBLE);
				footer.setVisibility(View.VISIBLE);
				rateTV.setVisibility(View.VISIBLE);
				if (activity != null)
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
			} else {
				isLocked = true;
				lockBut.setImageResource(R.drawable.ic_locked);
				header.setVisibility(View.GONE);
				footer.setVisibility(View.GONE);
				rateTV.setVisibility(View.GONE);
				if (activity != null)
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		} else if (R.id.play_first == id) {

			if (playListener != null && playListener.onClickCenterPlayerBut(url == null ? 1 : 2))
				return;

			if(hasActiveNet(activity.getApplicationContext())||isLocal){
				replay();
			}else{
				Toast.makeText(activity, "请保持网络畅通", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Restarts with the same url, title, id and local flag, autoplaying from position 0.
	 */
	private void replay() {
		initPlayer(url, activity, videoName.getText().toString(),videoId, true, 0,isLocal);
	}

	/**
	 * The host calls this overload and passes its own views, which are hidden in landscape and
	 * shown again in portrait.
	 */
	public void onConfigurationChanged(Configuration newConfig, View[] views) {
		super.onConfigurationChanged(newConfig);
		if (activity == null)
			return;
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// changeSurfaceSize ignores its argument and refits the surface to the display.
			changeSurfaceSize(1);
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

			// Leaving landscape clears the lock and shows the controls the lock had hidden.
			if (isLocked) {
				isLocked = false;
				lockBut.setImageResource(R.drawable.ic_lock);

				lockBut.setVisibility(View.GONE);
				header.setVisibility(View.VISIBLE);
				footer.setVisibility(View.VISIBLE);
				rateTV.setVisibility(View.VISIBLE);
			}
			if (views != null) {
				for (int i = 0; i < views.length; i++)
					views[i].setVisibility(View.VISIBLE);
			}

			// Restores the height captured in onMeasure after landscape set it to MATCH_PARENT.
			getLayoutParams().height = defaultHeight;
		}
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			changeSurfaceSize(0);
			WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			activity.getWindow().setAttributes(attrs);
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
			if (views != null) {
				for (int i = 0; i < views.length; i++)
					views[i].setVisibility(View.GONE);
			}
			getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
		}
		showOverlay();
	}

	private int defaultHeight = 0;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The height is captured on the first measure that has a nonzero layout height and is
		// never overwritten after that.
		if (defaultHeight == 0) {
			defaultHeight = getLayoutParams().height;
		}
	}

	/**
	 * The bar max and progress are both in ms. Returns the current position, or 0 when not
	 * playing, in which case the labels are left unchanged.
	 */
	protected int updatePlaytingTime() {
		if (isPlaying()) {
			int cTime = (int) getTime();
			int vTime = (int) videoLength;
			playerSeekBar.setMax(vTime);
			playerSeekBar.setProgress(cTime);

			if (cTime >= 0) {
				currentTime.setText(millisToString(cTime, false));
			}
			if (vTime >= 0) {
				allTime.setText(millisToString(vTime, false));
			}
			return cTime;
		}
		return 0;
	}
	public void setVideoName(String videoName){
		this.videoName.setText(videoName);
	}

	/**
	 * destroyed stops message 0 from re-posting itself.
	 */
	public void onDestroy() {
		stop();
		destroyed = true;
	}

	protected boolean destroyed = false;

	public void onPause() {
		pause();
		printLearnTime("暂停");
	}

	public void setWake(boolean wake) {
		if (activity == null)
			return;
		if (wake) {
			activity.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			activity.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

	}

	protected PlayListener playListener;

	public void setPlayerListener(PlayListener listener) {
		playListener = listener;
	}

	/**
	 * Holding a finger down cancels the auto-hide, and lifting it starts the timer again.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (timer != null) {
				timer.cancel();
			}
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			startHindTimer();
		}
		if (mGestureDetector.onTouchEvent(event))
			return true;

		// Reached only when the detector returns false for the event. On lift, a shown seek
		// preview is applied, and message 1 hides the indicators after 300 ms.
		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
			// apply the seek offset accumulated by the horizontal swipe
			if (mForwordBackwordLayout.getVisibility() == View.VISIBLE) {
				seek(forwordBackwordSeconds);
			}
			handler.sendEmptyMessageDelayed(1, 300);
		}
		return super.onTouchEvent(event);
	}

	protected GestureDetector mGestureDetector;
	protected boolean isLocked = false;
	/**
	 * Offset built up during one swipe, in milliseconds, because it is derived from videoLength.
	 */
	protected long forwordBackwordSeconds = 0;
	/**
	 * Auto-hide delay in ms used by startHindTimer.
	 */
	protected int DELAYTIME = 3000;
	protected TextView rateTV;
	protected ListView rateList;
	protected Timer timer;
	/**
	 * Turns touches into overlay toggles, swipe seeking, volume and brightness changes, and
	 * double-tap play or pause.
	 */
	protected class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			// Each touch down flips the overlay between shown and hidden.
			if (e.getAction() == MotionEvent.ACTION_DOWN) {
				if(footer.getVisibility()==VISIBLE || lockBut.getVisibility()==VISIBLE){
					hideOverlay();
				}else{
					showOverlay();
				}
			}
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			if (isLocked)
				return true;
			if (activity == null)
				return true;
			// The start point comes from the first event of the gesture, so the vertical distances
			// below are totals, not per-step changes.
			float mOldX = e1.getX(), mOldY = e1.getY();
			int y = (int) e2.getY();
			Display disp = activity.getWindowManager().getDefaultDisplay();
			int windowWidth = disp.getWidth();
			int windowHeight = PlayerViewLand.this.getHeight();

			// A mostly horizontal swipe seeks, but only while the volume and brightness indicator
			// is hidden and the duration is known.
			if (Math.abs(distanceX) > Math.abs(distanceY)
					&& mVolumeBrightnessLayout.getVisibility() == View.GONE&&videoLength>0) {
				// Example: with a width of 1920, a 600000 ms video and a finger moving right 32
				// px, distanceX is -32 and this adds 10000 ms. Steps add up until the finger
				// lifts.
				forwordBackwordSeconds += -(int) (distanceX / windowWidth
						* videoLength);
				if (forwordBackwordSeconds > 0) {
					forwordBackwordImg.setImageResource(R.drawable.forword_img);
				} else {
					forwordBackwordImg
							.setImageResource(R.drawable.backword_img);
				}
				mForwordBackwordLayout.setVisibility(View.VISIBLE);
				// The preview time is clamped to 0 to videoLength for the label only; seek clamps
				// again when applied.
				long time = getTime() + forwordBackwordSeconds;
				if (time < 0) {
					time = 0;
				} else if (time > videoLength) {
					time = videoLength;
				}
				forwordBackwordTv.setText(millisToString(time,false)+"/"+allTime.getText().toString());
			}else if(mForwordBackwordLayout.getVisibility() == View.GONE){
				// In the right third a vertical swipe changes volume, scaled so 80% of the view
				// height covers the full range. The left third changes brightness over the full
				// height, and the middle third does nothing.
				if (mOldX > windowWidth * 2.0 / 3)
					onVolumeSlide((mOldY - y) / (windowHeight * 0.8));
				else if (mOldX < windowWidth / 3.0)
					onBrightnessSlide((mOldY - y) / (windowHeight));
			}

			showOverlay();
			return true;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			if(isLocked)return true;
			// Acts on the lift of the second tap, and only when a source is loaded.
			if (e.getAction() == MotionEvent.ACTION_UP && logoLR.getVisibility()!=VISIBLE)
				if(mediaPlayer !=null){
					if(isPlaying()){
						PlayerViewLand.this.pause();
						PlayerViewLand.this.showOverlay();
					}else {
						PlayerViewLand.this.play();
						PlayerViewLand.this.showOverlay();
					}
				}
			
			return true;
		}

	}

	/**
	 * The base volume is read once per gesture, while mVolume is -1, and the total swipe fraction
	 * times the max is added to it. Example: max 15, base 5 and percent 0.4 give 5 + 6 = 11,
	 * clamped to 0 to max.
	 */
	@SuppressWarnings("deprecation")
	protected void onVolumeSlide(double percent) {
		if (mAudioManager == null) {
			mAudioManager = (AudioManager) activity
					.getSystemService(Context.AUDIO_SERVICE);
			mMaxVolume = mAudioManager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		}
		if (mVolume == -1) {
			mVolume = mAudioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (mVolume < 0)
				mVolume = 0;
			mOperationBg.setImageResource(R.drawable.video_volumn_bg);
			mVolumeBrightnessLayout.setVisibility(View.VISIBLE);
		}

		int index = (int) (percent * mMaxVolume) + mVolume;
		if (index > mMaxVolume)
			index = mMaxVolume;
		else if (index < 0)
			index = 0;
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
		ViewGroup.LayoutParams lp = mOperationPercent.getLayoutParams();
		// The filled bar width is the full bar width scaled by index over max; with max 15 and
		// index 11 it is 73% of the full width.
		lp.width = ((ImageView) findViewById(R.id.operation_full))
				.getLayoutParams().width * index / mMaxVolume;
		mOperationPercent.setLayoutParams(lp);
		int i = index * 100 / mMaxVolume;
		mOperationTV.setText("当前声音：" + i + "%");
	}

	/**
	 * -1 until a brightness swipe reads the window value; message 1 resets it.
	 */
	protected float mBrightness = -1f;
	protected int mMaxVolume = 100;
	/**
	 * -1 until a volume swipe reads the stream volume; message 1 resets it.
	 */
	protected int mVolume = -1;

	/**
	 * A window brightness below zero means no override is set, so the base falls back to 0.5.
	 * Example: base 0.5 and percent -0.2 set 0.3 and show 30%.
	 */
	@SuppressWarnings("deprecation")
	protected void onBrightnessSlide(double percent) {
		if (mBrightness < 0) {
			mBrightness = activity.getWindow().getAttributes().screenBrightness;
			if (mBrightness <= 0.00f)
				mBrightness = 0.50f;
			if (mBrightness < 0.01f)
				mBrightness = 0.01f;
			mOperationBg.setImageResource(R.drawable.video_brightness_bg);
			mVolumeBrightnessLayout.setVisibility(View.VISIBLE);
		}

		WindowManager.LayoutParams lpa = activity.getWindow().getAttributes();
		// Clamped to 0.01 to 1.0 before it is applied to the window.
		lpa.screenBrightness = (float) (mBrightness + percent);
		if (lpa.screenBrightness > 1.0f) {
			lpa.screenBrightness = 1.0f;
		} else if (lpa.screenBrightness < 0.01f) {
			lpa.screenBrightness = 0.01f;
		}
		activity.getWindow().setAttributes(lpa);
		ViewGroup.LayoutParams llp = mOperationPercent.getLayoutParams();
		llp.width = (int) (((ImageView) findViewById(R.id.operation_full))
				.getLayoutParams().width * lpa.screenBrightness);
		mOperationPercent.setLayoutParams(llp);
		int i = (int) ((mBrightness + percent) * 100);
		if (i < 0) {
			i = 0;
		} else if (i > 100) {
			i = 100;
		}
		mOperationTV.setText("当前亮度：" + i + "%");
	}

	/**
	 * Cancelling first leaves a single pending hide. The task runs on the Timer thread, so it
	 * hides the overlay through handler message 2.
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

	protected void savePlayHistory() {
		savePlayHistory(false);
	}

	/**
	 * true stores position 0; otherwise the current position is stored when a player exists. The
	 * database write also needs the savePlayHistory flag, and the listener is told learnTime,
	 * position and id on every call that has a history.
	 */
	protected void savePlayHistory(boolean skipPosToStart) {
		if (playHistory == null) {
			return;
		}
		if(skipPosToStart){
			playHistory.position =0;
		}else if(mediaPlayer != null && getTime() != -1){
			playHistory.position = getTime();
		}

		if(savePlayHistory){
			if(skipPosToStart){
				DBUtil.createOrUpdate(getContext(),playHistory);
			}else if(mediaPlayer != null && getTime() != -1){
				DBUtil.createOrUpdate(getContext(),playHistory);
			}
		}
		if(playListener!=null){
			playListener.onSavePlayHistory(learnTime,(int)playHistory.position,playHistory.id);
		}
		printLearnTime("savePlayHistory");
	}

	public long getLearnTime(){
		return learnTime;
	}

	/**
	 * Current position in ms, or 0 when there is no player.
	 */
	public long getTime() {
		if (mediaPlayer == null)
			return 0;
		return mediaPlayer.getCurrentPosition();
	}

	public boolean isPlaying() {
		if (mediaPlayer == null)
			return false;
		return mediaPlayer.isPlaying();
	}

	public void setVolume(int v) {
		mediaPlayer.setVolume(v, v);
	}

	/**
	 * Relative seek clamped to 0 to videoLength. Example: at 30000 with an offset of -45000, it
	 * seeks to 0.
	 */
	public void seek(long offset) {
		if (mediaPlayer == null)
			return;
		long mtime = mediaPlayer.getCurrentPosition() + offset;
		if (mtime < 0) {
			mtime = 0;
		}
		if (mtime > videoLength) {
			mtime = videoLength;
		}
		mediaPlayer.seekTo((int) mtime);
		loading.setVisibility(View.VISIBLE);
	}

	/**
	 * Absolute seek in ms, ignored until onPrepared sets playerPrepared.
	 */
	public void setTime(long offset) {
		if(playerPrepared){
			long mtime = offset;
			if (getTime() < 0)
				return;
			mediaPlayer.seekTo((int) mtime);
			loading.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 调整播放视频尺寸
	 */
	public void mChangeSurfaceSize() {
		// Both sides are divided by the larger video-to-display ratio, so the video fits inside
		// the display and keeps its aspect. Example: 1280x720 on a 1080x1920 display gives ratios
		// 1.185 and 0.375, so the surface becomes 1080x608.
		if (activity == null || mediaPlayer == null)
			return;
		Display disp = activity.getWindowManager().getDefaultDisplay();
		vWidth = mediaPlayer.getVideoWidth();
		vHeight = mediaPlayer.getVideoHeight();
		float vw = (float) vWidth / disp.getWidth();
		float vh = (float) vHeight / disp.getHeight();
		float max = Math.max(vw, vh);
		vWidth = (int) Math.ceil((float) vWidth / max);
		vHeight = (int) Math.ceil((float) vHeight / max);
		mSurface.setLayoutParams(new FrameLayout.LayoutParams(vWidth, vHeight));
		// In landscape the view takes the display height. In portrait it takes the surface height,
		// or 400 when that is under 100.
		boolean isLand = getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT;
		if (isLand) {
			getLayoutParams().height = disp.getHeight();
		} else {
			if(vHeight<100){
				getLayoutParams().height = 400;
			}else{
				getLayoutParams().height = vHeight;
			}
		}
		invalidate();
	}

	public void changeSurfaceSize(int scaling) {
		mChangeSurfaceSize();
	}

	public String pathToUrl(String path) {
		return path;
	}

	public static String localPathToUrl(String path) {
		return path;
	}

	// 转换成时间 hh:mm:ss
	protected String millisToString(long duration, boolean unitFormat) {
		// Example: 3725000 ms gives 1 h, 2 min and 5 s, so "1:02:05", or "1h02min" with
		// unitFormat; 65000 gives "1:05". After the divisions, duration holds the hours, and that
		// value picks the form.
		boolean negative = false;
		if (duration < 0) {
			duration = -duration;
			negative = true;
		}
		duration /= 1000;
		int seconds = (int) (duration % 60);
		duration /= 60;
		int minutes = (int) (duration % 60);
		duration /= 60;
		int hours = (int) (duration);
		DecimalFormat format = (DecimalFormat) NumberFormat
				.getInstance(Locale.US);
		format.applyPattern("00");
		DecimalFormat formatms = (DecimalFormat) NumberFormat
				.getInstance(Locale.US);
		formatms.applyPattern("000");
		if (unitFormat) {
			if (duration > 0)
				return (negative ? "-" : "") + hours + "h" + format.format(minutes) + "min";
			if (minutes > 0)
				return (negative ? "-" : "") + minutes + "min";
			return (negative ? "-" : "") + seconds + "s";
		}
		if (duration > 0) {
			return (negative ? "-" : "") + hours + ":"
					+ format.format(minutes) + ":" + format.format(seconds);
		} else {
			return (negative ? "-" : "") + minutes + ":"
					+ format.format(seconds);
		}
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
	}

	protected long videoLength = 0;
	protected boolean playerPrepared = false;
	/**
	 * A stored position past 10 s is moved back 3 s, so 65000 resumes at 62000; the change stays
	 * in playHistory. setTime works here because playerPrepared is already true.
	 */
	@Override
	public void onPrepared(MediaPlayer mediaplayer) {
		playerPrepared = true;
		videoLength = mediaplayer.getDuration();

		printLearnTime("onprepared");
		if(playHistory.position>10*1000){
			playHistory.position = playHistory.position - 3*1000;
		}
		mediaplayer.start();
		applyRate();
		setTime(playHistory.position);
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
	}

	@Override
	public void onCompletion(MediaPlayer arg0) {
		loading.setVisibility(View.GONE);
		// Ending within 10 s of a duration over 1 s counts as finished and saves position 0, so
		// the next load starts over. Example: length 600000 and position 595000 differ by 5000.
		if(videoLength>1000 && Math.abs(getTime() - videoLength) < 10*1000){
			playHistory.position = 0;
			savePlayHistory(true);
		}
		logoLR.setVisibility(View.VISIBLE);
		playBut.setImageResource(R.drawable.ic_play);
		playerSeekBar.setProgress(0);

		currentTime.setText("00:00");
		loading.setVisibility(View.GONE);
		// stop releases the player, so a replay from the center button creates a new one.
		stop();
		if (playListener != null) {
			playListener.onPlayerCompleted();
			Log.e(TAG,"onPlayerCompleted785");
		}
		printLearnTime("播放完成");
	}

	private void printLearnTime(String actionName){
		System.out.println("========="+actionName+"=============学习时间="+getLearnTime()+"=====播放位置="+(playHistory == null ? 0 : playHistory.position));
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		
	}

	/**
	 * Resets the player to idle and shows the logo, so the play button goes through start() again.
	 * Returning true tells MediaPlayer the error was handled, so OnCompletion is not called.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		switch (what) {
		case MediaPlayer.MEDIA_ERROR_UNKNOWN:
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			break;
		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			break;
		default:
			break;
		}

		playerPrepared = false;
		loading.setVisibility(View.GONE);
		mp.reset();
		logoLR.setVisibility(View.VISIBLE);
		playBut.setImageResource(R.drawable.ic_play);
		if (playListener != null)
			playListener.onPlayerError();
		return true;
	}

	/**
	 * Buffering shows or hides the loading view. When frames start rendering, the surface is
	 * fitted to the video size and the listener is told that playback has begun.
	 */
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			loading.setVisibility(View.VISIBLE);
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			loading.setVisibility(View.GONE);
			setWake(true);
			startHindTimer();
			break;
		case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
			System.out.println("=========MEDIA_INFO_VIDEO_RENDERING_START======");
			mChangeSurfaceSize();
			loading.setVisibility(View.GONE);
			if (playListener != null) {
				playListener.onPlayerPlaying();
			}
			break;
		}

		return false;
	}

	protected Handler mHandler;

	/**
	 * Saves the play position whenever the system saves this view's state.
	 */
	@Override
	protected Parcelable onSaveInstanceState() {
		savePlayHistory();
		return super.onSaveInstanceState();
	}

	/**
	 * 判断是否有网络连接
	 * 
	 * @param context
	 * @return
	 */
	public boolean hasActiveNet(Context context) {
		// Returns false when there is no active network.
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager.getActiveNetworkInfo() != null) {
			return manager.getActiveNetworkInfo().isAvailable();
		} else {
			return false;
		}
	}
	
	public boolean isSeekable(){
		return true;
	}
}
