/*
 * Shows the current user's downloads in two grids, in progress and completed, and lets a tap pause
 * or resume an item through the Download service. Both lists are static, so they outlive one
 * screen and are loaded from the database only while still null. A Timer started from a helper
 * thread posts message 1 every 1.5 seconds to a handler on the main thread. That handler moves
 * each record whose local file length equals its course's video size to the completed state, then
 * reloads the completed grid. Leaving the screen cancels the timer, and onDestroy also stops the
 * helper thread's looper.
 */
package com.belvefen.bjce.phone.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvefen.bjce.phone.R;
import com.belvefen.bjce.phone.adapter.DownAdapter;
import com.belvefen.bjce.phone.adapter.DownCompleteAdapter;
import com.belvefen.bjce.phone.comm.Constant;
import com.belvefen.bjce.phone.db.DbHelper;
import com.belvefen.bjce.phone.po.CourseInfo;
import com.belvefen.bjce.phone.po.RecordDownload;
import com.belvefen.bjce.phone.service.Download;
import com.belvefen.bjce.phone.util.TotalSize;
import com.belvefen.bjce.phone.widget.AdaptiveGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class UserCentreDownActivity extends Activity implements View.OnClickListener {
	private upDateSeekBar update;
	// 文件存路径
	private String fileNamePath = Constant.PATH;
	private CourseInfo courseInfo;
	private DbHelper<RecordDownload> db;
	private DownAdapter downadapter;
	private AdaptiveGridView down_move_grid;
	/**
	 * Query filters for the record table, both scoped to the signed-in userId: completeMap matches
	 * DownState "0" and recordMap matches DownState "1".
	 */
	private Map<String, Object> completeMap, recordMap;
	/**
	 * Static, so later instances of this screen reuse the list already held, as changed by the
	 * refresh, instead of querying again.
	 */
	public static List<RecordDownload> recordDownloads;
	public static List<RecordDownload> completeDownloads;
	private DownCompleteAdapter downadapter_complete;
	private AdaptiveGridView down_complete_grid;
	private DbHelper<CourseInfo> courseDB;
	private String userId;
	private SharedPreferences sp;
	private Timer timer;
	private RelativeLayout down_rv_return;
	private TextView phone_do_size, phone_all_size;
	public static boolean isDown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_centre_down);
		initUi();
		down_move_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> paret, View arg1,
					int position, long arg3) {

				// The status text drives the toggle. "正在下载..." becomes "暂停" and sends the service
				// a pause request with only the resourceId. "暂停" or "准备下载" becomes "正在下载..." and
				// also sends the uri. Any other status is ignored.
				if (recordDownloads.get(position).getDegree()
						.equals("正在下载...")) {
					System.out.println("点击事件-uri:"
							+ recordDownloads.get(position).getDegree() + ","
							+ position);
					recordDownloads.get(position).setDegree("暂停");
					System.out.println("点击事件-uri:"
							+ recordDownloads.get(position).getDegree() + ","
							+ position);
					downadapter.setRecorsDownload(recordDownloads);
					downadapter.notifyDataSetChanged();
					Intent intent = new Intent(UserCentreDownActivity.this,
							Download.class);
					intent.putExtra("resourceId",
							recordDownloads.get(position).getResourceID());
					intent.putExtra("state", "暂停");
					startService(intent);
				} else if (recordDownloads.get(position).getDegree()
						.equals("暂停")
						|| recordDownloads.get(position).getDegree()
								.equals("准备下载")) {
					// This branch does not notify the adapter; the next refresh tick, at most 1.5
					// seconds later, redraws the grid.
					Intent intent = new Intent(UserCentreDownActivity.this,
							Download.class);
					recordDownloads.get(position).setDegree("正在下载...");
					intent.putExtra("state", "正在下载...");
					intent.putExtra("uri",
							recordDownloads.get(position).getResourcePath());
					intent.putExtra("resourceId",
							recordDownloads.get(position).getResourceID());
					startService(intent);
				}
			}
		});

		// Created on the main thread, so handleMessage runs there and may touch views and adapters
		// even though the timer posts from another thread.
		h = new Handler() {
			@Override
			public void handleMessage(final Message msg) {
				switch (msg.what) {
				case 1:
					List<RecordDownload> recordList = new ArrayList<RecordDownload>();
					// A record counts as finished when its file under fileNamePath exists and its
					// length equals the course's videoSize. For example, 52428800 local bytes
					// against a videoSize of 52428800 marks it DownState "0" and saves it, while
					// 52428799 leaves it in progress. Records without a matching course row stay.
					for (RecordDownload record : recordDownloads) {
						courseInfo = courseDB.query(CourseInfo.class,
								"resourceId", record.getResourceID());
						if (courseInfo != null) {
							String videoFileName = courseInfo
									.getCourseDownload();
							String videoPath = new File(fileNamePath, videoFileName).getPath();
							File sdFile = new File(videoPath);
							if (sdFile.exists()) {
								long remoteFilsSize = courseInfo.getVideoSize();
								long SDfileSize = sdFile.length();
								System.out.println("本地文件大小-uri:" + SDfileSize);
								System.out.println("服务器文件大小-uri:"
										+ remoteFilsSize);
								if (remoteFilsSize == SDfileSize) {
									record.setDownState("0");
									recordList.add(record);
									db.createOrUpdate(record);
								}
							}
						}
					}
					// Removal happens after the loop because removing inside the for-each would
					// throw ConcurrentModificationException.
					recordDownloads.removeAll(recordList);
					downadapter.setRecorsDownload(recordDownloads);
					downadapter.notifyDataSetChanged();
					System.out.println("刷新中");
					// Reloaded from the database on each tick so records just saved as "0" appear
					// in the completed grid.
					completeDownloads = db.queryForAll(RecordDownload.class, completeMap);
					downadapter_complete.setRecorsDownload(completeDownloads);
					downadapter_complete.notifyDataSetChanged();

					if (recordDownloads.size() <= 0
							&& completeDownloads.size() <= 0) {
					}
					break;
				}
			}
		};
		// The helper thread only prepares a looper, starts the timer and then blocks in
		// Looper.loop until onDestroy quits it. The ticks run on the Timer's own thread, first at
		// once and then every 1500 ms.
		new Thread() {
			public void run() {
				Looper.prepare();
				timerLooper = Looper.myLooper();
				timer = new Timer();
				TimerTask task = new TimerTask() {
					public void run() {
						h.sendEmptyMessage(1);
					}
				};
				timer.schedule(task, 0, 1500);
				Looper.loop();
			}
		}.start();

	}

	private Handler h;
	/**
	 * Volatile because it is written on the helper thread and read in onDestroy on the main
	 * thread.
	 */
	private volatile Looper timerLooper;

	/**
	 * 控件初始化
	 */
	private void initUi() {
		courseInfo = new CourseInfo();
		db = new DbHelper<RecordDownload>();
		courseDB = new DbHelper<CourseInfo>();
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		// With no stored userId this is "", and that value is then used as the filter in both
		// query maps.
		userId = sp.getString("userId", "");
		completeMap = new HashMap<String, Object>();
		completeMap.put("userId", userId);
		completeMap.put("DownState", "0");
		recordMap = new HashMap<String, Object>();
		recordMap.put("userId", userId);
		recordMap.put("DownState", "1");
		TotalSize tSize = new TotalSize(getApplicationContext());
		down_rv_return = (RelativeLayout) findViewById(R.id.down_rv_return);
		down_rv_return.setOnClickListener(this);
		phone_do_size = (TextView) findViewById(R.id.phone_do_size);
		phone_all_size = (TextView) findViewById(R.id.phone_all_size);

		phone_do_size.setText(tSize.getRomAvailableSize());
		// Colours are packed ARGB ints.
		phone_do_size.setTextColor(-16711936);
		phone_all_size.setText(tSize.getRomTotalSize());
		phone_all_size.setTextColor(-65536);
		isDown = false;
		down_move_grid = (AdaptiveGridView) findViewById(R.id.down_move_GridView);
		// Only the first instance queries; a non-null list from earlier is kept as it is.
		if (recordDownloads == null) {
			recordDownloads = new ArrayList<RecordDownload>();
			recordDownloads = db.queryForAll(RecordDownload.class, recordMap);
		}
		downadapter = new DownAdapter(UserCentreDownActivity.this,
				recordDownloads, userId, sp);
		down_move_grid.setAdapter(downadapter);

		down_complete_grid = (AdaptiveGridView) findViewById(R.id.down_complete_GridView);
		if (completeDownloads == null) {
			completeDownloads = new ArrayList<RecordDownload>();
			completeDownloads = db.queryForAll(RecordDownload.class, completeMap);
		}
		downadapter_complete = new DownCompleteAdapter(
				UserCentreDownActivity.this, completeDownloads, userId, sp);
		down_complete_grid.setAdapter(downadapter_complete);

	}

	@Override
	protected void onDestroy() {
		// The timer is still null if the helper thread has not run yet. Quitting the looper lets
		// the helper thread's loop return so that thread ends.
		if (timer != null) {
			timer.cancel();
		}
		if (timerLooper != null) {
			timerLooper.quit();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (timer != null) {
			timer.cancel();
		}
		finish();
		return true;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.down_rv_return:
			if (timer != null) {
				timer.cancel();
			}
			finish();
			break;

		default:
			break;
		}

	}

	class upDateSeekBar implements Runnable {

		public void run() {
		}
	}

}
