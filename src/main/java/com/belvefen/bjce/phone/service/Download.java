/*
 * Runs one FTP download per intent on the IntentService worker thread and mirrors its progress
 * into the static UserCentreDownActivity.recordDownloads list. onHandleIntent tags the matching
 * record as downloading, then blocks in ftpUtil.downloadSingle2, which receives mHandler and the
 * resource id. Progress messages with what 99 reach mHandler on the main thread. It updates the
 * record, and at 100 it saves the record with DownState "0" and removes it from the list.
 * onStartCommand reads a state extra first: pause and delete requests act on the shared FtpUtil at
 * once, and only other states reach super and queue a download.
 */
package com.belvefen.bjce.phone.service;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.belvefen.bjce.phone.activity.UserCentreDownActivity;
import com.belvefen.bjce.phone.db.DbHelper;
import com.belvefen.bjce.phone.po.Course;
import com.belvefen.bjce.phone.po.RecordDownload;
import com.belvefen.bjce.phone.util.FtpUtil;
import com.belvefen.bjce.phone.util.ToolsUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("HandlerLeak")
public class Download extends IntentService {
	private ExecutorService pool;
	private  DbHelper db;
	/**
	 * Shared by the download on the worker thread and by onStartCommand on the main thread, which
	 * calls pause and reset on it.
	 */
	FtpUtil ftpUtil;
	private long size;
	private String uri, resourceId;
	private SharedPreferences sp;
	private String userId;
	
	public Download() {
		super("Download");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		System.out.println("Service-----onCreate");
		db = new DbHelper();
		ftpUtil=new FtpUtil(getApplicationContext());
		pool = Executors.newCachedThreadPool();
	}
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what ==99) {
				//下载进度
				int degree = msg.arg1;
				//文件大小
				long size = msg.arg2;
				// arg1 carries the percentage and arg2 the size, widened from int to long; obj
				// names the resource.
				String res_id = (String) msg.obj;
				for (RecordDownload rd : UserCentreDownActivity.recordDownloads) {
						if (rd.getResourceID().equals(res_id)) {
							rd.setDownSize(degree);
							rd.setFileSize(size + "");
							// 當進度為100時，為已下載
							if (rd.getDownSize() == 100) {
								// "0" marks a finished record, while new records get "1", the
								// value the delete branch queries to rebuild the list.
								rd.setDownState("0");
								db.createOrUpdate(rd);
								UserCentreDownActivity.isDown=true;
								UserCentreDownActivity.recordDownloads.remove(rd);
								// Removing an element during a for-each would make the iterator's
								// next step fail, so the method returns right after the removal.
								return;
							}
						}
				}
			}
			
		}
	};

	@Override
	protected void onHandleIntent(Intent intent) {
		uri = intent.getStringExtra("uri");
		resourceId = intent.getStringExtra("resourceId");
		System.out.println("Service-下载地址-uri:" + uri);
		System.out.println("Service-resourceId-uri:" + resourceId);
		for (RecordDownload rd : UserCentreDownActivity.recordDownloads) {
			if (rd.getResourceID().equals(resourceId)) {
				rd.setDegree("正在下载...");	
			}
		}
    	// Blocks this worker until the transfer returns, so the next queued intent starts only
    	// afterwards.
    	size=	ftpUtil.downloadSingle2(uri, mHandler, resourceId);
		System.out.println("下载文件的大小为============="+size);
	}

	/**
	 * 向记录下载表中添加一条数据
	 *
	 * @param vur
	 * @param resourceID
	 * @param fileSize
	 * @param downSize，	* 下载进度
	 */
	private void addRecordDownload(String vur, String resourceID, long fileSize, int downSize) {
		RecordDownload recordDownload = new RecordDownload();
		Course getCourse = new Course();
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		userId = sp.getString("userId", "");
		getCourse = (Course) db.query(Course.class, "resourceID", resourceID);
		if (getCourse != null) {
			recordDownload.setResourceName(getCourse.getResourceName());
			recordDownload.setPhotoURL_FM(getCourse.getPhotoURL_FM());
			recordDownload.setTeacher(getCourse.getTeachers());
		}
		System.out.println("Service课程名称-uri：" + getCourse.getResourceName());
		recordDownload.setDegree("正在下载...");
		recordDownload.setResourceID(resourceID);
		recordDownload.setDownloadTime(ToolsUtil.getSystemDateTime());
		recordDownload.setFileSize(fileSize + "");
		recordDownload.setResourcePath(vur);
		recordDownload.setUserId(userId);
		recordDownload.setDownState("1");
		recordDownload.setDownSize(downSize);
		db.createOrUpdate(recordDownload);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			System.out.println("aaaaaaaaaa:"+intent.getStringExtra("state"));
			// 获取此时intent的数据
			String state = intent.getStringExtra("state");
			String resid = intent.getStringExtra("resourceId");
			// Pause and delete fall through to return 0 without calling super. They never enter
			// the intent queue, so they take effect while a download is running.
			if (state.equals("暂停")) {
				ftpUtil.pause();
				for (RecordDownload rd : UserCentreDownActivity.recordDownloads) {
					if (rd.getResourceID().equals(resid)) {
						rd.setDegree(state);
						db.createOrUpdate(rd);
					}
				}
			} else if (state.equals("删除")) {
				ftpUtil.pause();
				for (RecordDownload rd : UserCentreDownActivity.recordDownloads) {
					if (rd.getResourceID().equals(resid)) {
						db.remove(rd);
						// Reloads every row whose DownState is "1", so the deleted record is gone
						// and finished ones stay out. The loop keeps iterating the old list
						// object.
						UserCentreDownActivity.recordDownloads = db.queryForAll(RecordDownload.class, "DownState", "1");
					}
				}
			} else {
				// reset runs here on the main thread, before super queues the intent for
				// onHandleIntent.
				ftpUtil.reset();
				for (RecordDownload rd : UserCentreDownActivity.recordDownloads) {
					if (rd.getResourceID().equals(resid)) {
						rd.setDegree("正在下载...");		
						db.createOrUpdate(rd);
					}
				}
				return super.onStartCommand(intent, flags, startId);
			}
		} else {
			System.out.println("aaaaaaaaaa:null");
		}
		// 0 is the value of START_STICKY_COMPATIBILITY.
		return 0;
	}

}
