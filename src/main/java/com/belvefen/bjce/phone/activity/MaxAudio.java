/*
 * Shows the details of one audio resource and plays its episodes. onCreate reads "resId" from the
 * intent and fills the screen from the cached database record. With a network connection, a worker
 * thread then fetches the details from the server, saves them, and posts a result code to
 * myHandler, which rebinds the views on the main thread. One MediaPlayer is shared with
 * AudioLessonListAdapter. A self-reposting upDateSeekBar sends the handler a tick every 1000 ms.
 * Each tick reacts to the static isAudiodown and isPlayerStarted flags and refreshes the episode
 * list, the time labels and the seek bar.
 */
package com.belvefen.bjce.phone.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belvefen.bjce.phone.R;
import com.belvefen.bjce.phone.adapter.AudioLessonListAdapter;
import com.belvefen.bjce.phone.adapter.AudioViewPagerAdapter;
import com.belvefen.bjce.phone.comm.Constant;
import com.belvefen.bjce.phone.db.DbHelper;
import com.belvefen.bjce.phone.po.Details;
import com.belvefen.bjce.phone.po.audioOrpublicClasses;
import com.belvefen.bjce.phone.util.BitmapManager;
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
 * 音频详情界面
 * 逻辑：
 * 	1.从前一个页面获得该音频的resourceID
 * 	2.通过resourceID查询数据库，显示已保存的数据。
 * 	3.有网时，通过该resourceID，以参数形式在新建线程中访问服务器
 * 	4.若访问服务器成功，保存详细资料，显示要获得的数据;若访问服务器失败，提示。
 * 
 * */
@SuppressLint({ "ResourceAsColor", "HandlerLeak", "ShowToast" })
public class MaxAudio extends Activity {

	// Result codes that audioRunnable sends to myHandler, chosen from the string that
	// getAudioDetails returns.
	private static final int LOAD_AUDIO_SUCCESS = 1;

	private static final int LOAD_AUDIO_ERROR = 2;
	// Sent when the web call returned the "服务器无响应" text instead of JSON.
	private static final int SERVICE_ERROR = 3;
	
	
	// Used on the main thread and also from the worker thread inside getAudioDetails.
	private DbHelper db;
	private String resId;
	private SharedPreferences sp;
	// Current and total playback positions, formatted by durationToString on each tick.
	String dTime, zTime;
	TextView textDtime, textZtime;
	private SeekBar seekbar;
	private ViewPager audio_viewPager;
	private TextView audio_tv_description;
	private ImageButton playOrstop;
	private TextView audio_name, audio_title, audio_playing_tv,
			audio_lesson_list_tv, audio_lesson_description_tv;
	private ImageView audio_lesson_list_iv, audio_lesson_description_iv;

	private AudioLessonListAdapter adapter;

	private List<View> viewList;

	private AudioViewPagerAdapter viewPagerAdapter;
	
	// onCreate reassigns it from the database. getAudioDetails clears and refills it on the worker
	// thread, and the main thread then hands it to the adapter.
	public static List<Details> listDetails;

	// Only reset to false in this class. While it is false, the tick handler shows no times and
	// click ignores play/pause.
	public static boolean isPlayerStarted;

	// True means playing and false means paused. It starts as true.
	public boolean isPlaying;

	// When true, the next tick passes listDetails to the adapter again, redraws it and clears the
	// flag.
	public static boolean isAudiodown;

	private ImageView audio_img;

	private ProgressDialog pd;

	private audioOrpublicClasses book;

	private upDateSeekBar update;

	private String filePath;

	// Created in init, passed to the adapter, and stopped and released in onDestroy.
	private MediaPlayer mPlayer;

	// Created on the main thread, so it runs there and can touch views after the worker thread
	// finishes.
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LOAD_AUDIO_SUCCESS:
				audio_name.setText(book.getTeacherName());
				audio_title.setText(book.getTitle());
				System.out.println("公开课分集集合-uri:" + listDetails.size());
				adapter.setList(listDetails);
				setViewPagerAdapter();
				// pd is either the dialog built in init or the one shown in onCreate, so it is
				// dismissed on every outcome.
				if(null!=pd){
					pd.dismiss();
				}
				break;
			case LOAD_AUDIO_ERROR:
				if(null!=pd){
					pd.dismiss();
				}
				Toast.makeText(MaxAudio.this, "服务端没有数据", 1000).show();
				break;
			case SERVICE_ERROR:
				if(null!=pd){
					pd.dismiss();
				}
				Toast.makeText(MaxAudio.this, "服务器无响应", 1000).show();
				break;
			}
		}
	};

	// Keeps getAudioDetails off the main thread because it makes web and FTP calls. Any state
	// other than "true" or the no-response text counts as LOAD_AUDIO_ERROR. That includes "" after
	// a caught exception and a server "false".
	private Runnable audioRunnable = new Runnable() {
		@Override
		public void run() {
			String state = getAudioDetails();
			Message msg = new Message();
			// state is never null, because getAudioDetails starts it as "".
			if (state.equals("true")) {
				msg.what = LOAD_AUDIO_SUCCESS;
			} else if (state.equals("服务器无响应")) {
				msg.what = SERVICE_ERROR;
			} else {
				msg.what = LOAD_AUDIO_ERROR;
			}
			myHandler.sendMessage(msg);
		}
	};

	// Runs once per tick from upDateSeekBar. It does nothing while mPlayer is null, and it shows
	// times only once isPlayerStarted is set.
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mPlayer != null) {
				if (isAudiodown) {
					System.out.println("分集按父ID查询集合数量-uri:"+listDetails.size());
					adapter.setList(listDetails);
					adapter.notifyDataSetChanged();
					isAudiodown = false;
				}
				if (isPlayerStarted) {
					try {
						if (mPlayer.isPlaying()) {
							playOrstop.setBackgroundResource(R.drawable.bfzn_003);
						}
						seekbar.setVisibility(View.VISIBLE);
						// Recomputed every tick. For example, a duration of 3,725,000 ms shows as
						// "/01:02:05".
						zTime = durationToString(mPlayer.getDuration());
						dTime = durationToString(mPlayer.getCurrentPosition());
						textZtime.setText("/" + zTime);
						textDtime.setText(dTime);
						textDtime.setText(dTime);
						// Moves the bar only while the player is playing (see seekBar).
						seekBar(mPlayer.getCurrentPosition());
					} catch (Exception e) {
						System.out.println(e);
					}
				}
			}
		}
	};

	// Must run after setContentView because it looks up views. The seek bar and time labels are
	// found before the adapter is built because its constructor receives them.
	private void init() {
		db = new DbHelper<Details>();
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		pd = new ProgressDialog(this);
		isAudiodown = false;
		seekbar = (SeekBar) findViewById(R.id.audio_seekBar);
		playOrstop = (ImageButton) findViewById(R.id.audio_start);
		textDtime = (TextView) findViewById(R.id.audio_dTime);
		textZtime = (TextView) findViewById(R.id.audio_zTime);
		audio_viewPager = (ViewPager) findViewById(R.id.audio_viewPager);
		audio_playing_tv = (TextView) findViewById(R.id.audio_playing_tv);
		audio_lesson_description_tv = (TextView) findViewById(R.id.audio_lesson_description_tv);
		audio_lesson_list_tv = (TextView) findViewById(R.id.audio_lesson_list_tv);
		audio_lesson_description_iv = (ImageView) findViewById(R.id.audio_description_iv);
		audio_lesson_list_iv = (ImageView) findViewById(R.id.audio_lesson_list_iv);
		audio_name = (TextView) findViewById(R.id.audio_name);
		audio_title = (TextView) findViewById(R.id.audio_title);
		audio_img = (ImageView) findViewById(R.id.audio_img);
		listDetails = new ArrayList<Details>();
		mPlayer = new MediaPlayer();
		isPlayerStarted = false;
		isPlaying = true;
		adapter = new AudioLessonListAdapter(this, listDetails, mPlayer,
				Constant.FTP_AUDIO_PATH, seekbar, textDtime, textZtime,
				audio_playing_tv, sp.getString("userId", null));
		update = new upDateSeekBar();
		book = new audioOrpublicClasses();
		viewList = new ArrayList<View>();
		viewList.add(getLayoutInflater().inflate(
				R.layout.audio_lesson_list, null));
		viewList.add(getLayoutInflater().inflate(R.layout.audio_description,
				null));
		// The pager adapter receives the empty book created here. onCreate later replaces book
		// with the database record, so setViewPagerAdapter passes it again through setBook.
		viewPagerAdapter = new AudioViewPagerAdapter(this, viewList, book, "audio");
		filePath = Constant.PATH;
	}

	// Sizes the grid assuming five columns. For 12 items it measures the first ceil(12/5.0)=3 item
	// views, then adds the grid's current height times 11. It returns unchanged when the grid has
	// no adapter.
	private void setGridView(GridView gridView) {
		Adapter listAdapter = gridView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int num = (int) Math.ceil((listAdapter.getCount()) / 5.0);
		for (int i = 0; i < num; i++) {
			View listItem = listAdapter.getView(i, null, gridView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = totalHeight + gridView.getHeight()
				* (listAdapter.getCount() - 1);
		gridView.setLayoutParams(params);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio);
		// 初始化
		init();

		// 设置默认
		audio_lesson_description_tv.setTextColor(0xff888888);
		audio_lesson_list_tv.setTextColor(0xff000000);
		audio_lesson_description_iv.setBackgroundResource(R.drawable.pager_false);
		audio_lesson_list_iv.setBackgroundResource(R.drawable.pager_true);
		// Hidden until the tick handler shows it while isPlayerStarted is set.
		seekbar.setVisibility(View.GONE);
		// The key for both the database query and the server request.
		resId = getIntent().getStringExtra("resId");
		System.out.println("有声读物获取到的id-uri:" + resId);
		// book is read below without a null check, so a record for resId is expected to exist.
		book = (audioOrpublicClasses) db.query(audioOrpublicClasses.class, "resourceID", resId);
		System.out.println(book.getDescription());
		if (mPlayer.isPlaying()) {
			mPlayer.reset();
		}
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Rewinds and pauses rather than stopping, so the next click can call start again.
				// isPlaying false means paused.
				isPlaying = false;
				playOrstop.setBackgroundResource(R.drawable.bfzn_004);
				seekBar(0);
				mp.seekTo(0);
				mp.pause();
			}
		});
		mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Marks playback as paused and resets the player to its idle state. The error counts
				// as handled, so the completion listener does not seek and pause the idle player.
				isPlaying = false;
				playOrstop.setBackgroundResource(R.drawable.bfzn_004);
				mp.reset();
				return true;
			}
		});
		// With a network connection, the cached values are shown first, then refreshed from the
		// server. If cached episodes exist, they appear at once and the refresh runs without a
		// dialog. Otherwise a cancellable progress dialog covers the first load.
		if(WebDataUtil.getAPNType(this) != WebDataUtil.NONET){//有网
			listDetails = db.queryForAll(Details.class, "FresourceID", resId);
			// The literal text "null" is treated like a missing value and replaced with "暂无".
			if(book.getTeacherName()!=null && !book.getTeacherName().equals("") && !book.getTeacherName().equals("null")){		
				audio_name.setText(book.getTeacherName());
			}else{
				audio_name.setText("暂无");
			}
			if(book.getTitle()!=null && !book.getTitle().equals("") && !book.getTitle().equals("null")){
				audio_title.setText(book.getTitle());
			}else{
				audio_title.setText("暂无");
			}
			System.out.println("++++"+ book.getTeacherName());
			System.out.println("++++"+ book.getTitle());
			BitmapManager.INSTANCE.loadBitmap(book.getImgUrl(), audio_img, 100,
					100, R.drawable.img_error, true);
			if(listDetails.size()!=0&&listDetails!=null){
				adapter.setList(listDetails);
				setViewPagerAdapter();
				new Thread(audioRunnable).start();
			}else{
				// The dialog can be cancelled with back, but not by touching outside it.
				pd = ProgressDialog.show(this, "加载有声读物", "正在读取服务端数据, 请稍等...", true, true);
				pd.setCanceledOnTouchOutside(false);
				new Thread(audioRunnable).start();
			}
		}else{//无网
			// Without a network connection, only cached data is shown and no placeholder text is
			// applied.
			listDetails = db.queryForAll(Details.class, "FresourceID", resId);
			audio_name.setText(book.getTeacherName());
			audio_title.setText(book.getTitle());
			adapter.setList(listDetails);
			setViewPagerAdapter();
		}
		/* 进度条被拖动事件 */
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					// Maps the bar back to milliseconds. Progress 50 of max 100 on a 240,000 ms
					// track seeks to 120,000, then playback resumes.
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						try {
							int value = seekBar.getProgress()
									* mPlayer.getDuration() / seekBar.getMax();
							mPlayer.seekTo(value);
							mPlayer.start();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}
						try {
							int value = seekBar.getProgress()
									* mPlayer.getDuration() / seekBar.getMax();
							mPlayer.seekTo(value);
							mPlayer.start();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						try {
							mPlayer.pause();
						} catch (Exception e) {
							System.out.println(e);
						}
					}
					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {

					}
				});
		// The first run happens on a new thread. It posts the next run to handler's main looper,
		// so all later ticks run on the main thread every 1000 ms.
		update = new upDateSeekBar();
		new Thread(update).start();
		Button btn_returnn = (Button) findViewById(R.id.button_audio_back);
		View.OnClickListener btnVideo_Back_listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MaxAudio.this.finish();
			}
		};
		btn_returnn.setOnClickListener(btnVideo_Back_listener);
		audio_viewPager.setCurrentItem(0);
	}

	// Called after either load path and after a server success. It attaches the pager with the
	// current book and episode adapter. Page 0 is the episode list and page 1 is the description,
	// and the listener highlights the matching tab.
	private void setViewPagerAdapter() {
		viewPagerAdapter.setBook(book);
		viewPagerAdapter.setAudioListAdapter(adapter);
		audio_viewPager.setAdapter(viewPagerAdapter);
		audio_viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int postion) {
				switch (postion) {
				case 0:
					audio_lesson_description_tv.setTextColor(0xff888888);
					audio_lesson_list_tv.setTextColor(0xff000000);
					audio_lesson_description_iv.setBackgroundResource(R.drawable.pager_false);
					audio_lesson_list_iv.setBackgroundResource(R.drawable.pager_true);
					break;
				case 1:
					audio_lesson_description_tv.setTextColor(0xff000000);
					audio_lesson_list_tv.setTextColor(0xff888888);
					audio_lesson_description_iv.setBackgroundResource(R.drawable.pager_true);
					audio_lesson_list_iv.setBackgroundResource(R.drawable.pager_false);
					break;
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	
	// Runs on the worker thread. It returns "true" when the server succeeds, the no-response text,
	// the server's own success value otherwise, or "" when an exception is caught. listDetails is
	// cleared first, so a failed call leaves it empty.
	private String getAudioDetails(){
		String state = "";
		listDetails.clear();
		try {
			 String json = WebDataUtil.getBookDetails(resId);
			 if(json.equals("服务器无响应")){
				 state="服务器无响应";
			 }else{
				JSONObject jsonObj = new JSONObject(json);
				String success = jsonObj.getString("success");
				if(success.equals("true")){
					JSONArray jsonArray = jsonObj.getJSONArray("data");
					// Only the first entry of "data" is read.
					JSONObject rowsJsonObj = jsonArray.getJSONObject(0);
					String description = rowsJsonObj.getString("description");
					if(description.equals("")||description.equals(null)||description.equals("null")){
						book.setDescription("暂无");
					}else{
						book.setDescription(description);
					}
					// The book is saved with its new description before the episodes are
					// processed.
					db.createOrUpdate(book);
					JSONArray fjArray = rowsJsonObj.getJSONArray("childResourceBeanList");
					for (int i = 0; i < fjArray.length(); i++) {
						JSONObject fjObj = fjArray.getJSONObject(i);
						String resourceId = fjObj.getString("resourceId");
						String resourceName = fjObj.getString("resourceName");
						String playUrl = fjObj.getString("playUrl");
						// One FTP size lookup is made per episode. The size is stored as text in
						// the episode.
						Long size = FtpUtil.getFtpFileSize(Constant.FTP_AUDIO_PATH, playUrl);
						Details detail = new Details();
						detail.setResourceID(resourceId);
						detail.setFresourceID(resId);
						detail.setResourceName(resourceName);
						detail.setPlayUrl(playUrl);
						// New or refreshed episodes are marked "未下载".
						detail.setTag("未下载");
						detail.setServiceSize(size + "");
						db.createOrUpdate(detail);
						listDetails.add(detail);
					}
				}
				// The server's success value is returned as is, even when it is not "true".
				state = success;
	         }
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return state;
	}
	
	// Play or pause works only once isPlayerStarted is set. isPlaying true means currently playing.
	public void click(View v) {
		if (isPlayerStarted) {
			if (v.getId() == R.id.audio_start) {
				if (isPlaying == false) {
					playOrstop.setBackgroundResource(R.drawable.bfzn_003);
					mPlayer.start();
					isPlaying = true;
				} else {
					playOrstop.setBackgroundResource(R.drawable.bfzn_004);
					mPlayer.pause();
					isPlaying = false;
				}
			}

		}
		// The tab labels switch pages whether or not playback has started.
		if (v.getId() == R.id.audio_lesson_description_tv) {
			audio_viewPager.setCurrentItem(1);
		}
		if (v.getId() == R.id.audio_lesson_list_tv) {
			audio_viewPager.setCurrentItem(0);
		}
	}

	@Override
	public void onDestroy() {
		// The player is stopped and released. mPlayer is not set to null afterwards.
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
		}
		// 关闭更新进度条
		if (update != null) {
			// Each tick reposts only update, so removing the pending post ends the loop.
			handler.removeCallbacks(update);
		}
		super.onDestroy();
	}

	/* 音频播放同时改变进度条 */
	private void seekBar(long size) {
		// Scales the position to the bar using long arithmetic. At 60,000 ms of a 240,000 ms track
		// with max 100, the progress is 25.
		if (mPlayer.isPlaying()) {
			long mMax = mPlayer.getDuration();
			int sMax = seekbar.getMax();
			seekbar.setProgress((int) (sMax * size / mMax));
		}
	}

	/* 毫秒转换为时、分、秒 */
	public static String durationToString(int duration) {
		// Drops fractions of a second. 65,000 ms gives h=0, m=1, s=5, so the result is "01:05".
		// The hours part appears only when it is not "00", as in "01:02:05" for 3,725,000 ms.
		String hh,mm, ss= null;
		int i=duration / 1000;
		int  h = i / 3600;
		int  m = (i - h * 3600) / 60;
		int  s = i - h * 3600 - m * 60;
		hh=(h<10)?"0"+h:""+h;
		mm=(m<10)?"0"+m:""+m;
		ss=(s<10)?"0"+s:""+s;
		return hh.equals("00")?mm+":"+ss:hh+":"+mm+":"+ss;
	}

	/* 每1000毫秒更新一次进度条 */
	class upDateSeekBar implements Runnable {
		@Override
		public void run() {
			// Each run sends one empty tick message, then schedules the update field 1000 ms
			// later. onCreate assigns update to the running instance, so this run repeats itself.
			handler.sendMessage(Message.obtain());
			handler.postDelayed(update, 1000);
		}
	}

}
