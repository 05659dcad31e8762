/*
 * Downloads video one intent at a time through ftp.downloadMuti and mirrors progress into the
 * static MaxVideo.listDetails list, setting MaxVideo.isVideodown on each visible change. The
 * handler matches entries against the resid field, not the message, so that field has to name the
 * download whose messages are arriving. onHandleIntent therefore posts the field update to the
 * main thread before starting the transfer. onStartCommand sends a pause straight to FtpUtil,
 * while any other state resets it and queues the intent.
 */
package com.belvefen.bjce.phone.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.belvefen.bjce.phone.activity.MaxVideo;
import com.belvefen.bjce.phone.db.DbHelper;
import com.belvefen.bjce.phone.po.Course;
import com.belvefen.bjce.phone.po.Details;
import com.belvefen.bjce.phone.po.RecordDownload;
import com.belvefen.bjce.phone.util.FtpUtil;
import com.belvefen.bjce.phone.util.ToolsUtil;

import java.util.concurrent.ExecutorService;

public class MaxDownLoadService extends IntentService {
	private ExecutorService pool;
	private SharedPreferences sp;
	private String userId;
	private FtpUtil ftp;
	private  DbHelper db;
	/**
	 * Written and read only on the main thread: the Runnable posted by onHandleIntent sets it, and
	 * the handler reads it.
	 */
	private String resid;
	private String path;
	public MaxDownLoadService() {
		super("DownloadService");
	}
	public Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what ==99) {
				for (Details rd : MaxVideo.listDetails) {
					if (rd.getResourceID().equals(resid)) {
						// A repeated percentage such as 40 changes nothing. A value of 100 or more
						// tags the entry "已下载" and saves it.
						if(rd.getDownSize()!=msg.arg1){
						System.out.println("公开课下载进度--uri:" + msg.arg1);
						rd.setDownSize(msg.arg1);
							MaxVideo.isVideodown=true;
						}
						if (!rd.getTag().equals("下载中")) {
							rd.setTag("下载中");
							MaxVideo.isVideodown=true;
						}
						if (msg.arg1 >= 100) {
							rd.setTag("已下载");
							db.createOrUpdate(rd);
							MaxVideo.isVideodown=true;
						}
						
					}
				}
			}
		};
	};

	@Override
	public void onCreate() {
		super.onCreate();
		db = new DbHelper();
		ftp=new FtpUtil(getApplicationContext());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent skips all handling and returns 0, the value of START_STICKY_COMPATIBILITY.
		if (intent != null) {
			// 获取此时intent的数据
			String state = intent.getStringExtra("state");
			String resid = intent.getStringExtra("resid");
			System.out.println("下载服务接收到的state:"+state);
			// Pause returns 0 without super, so it is never queued and reaches FtpUtil while a
			// download runs on the worker.
			if (state.equals("暂停")) {
				ftp.pause();
				for (Details rd : MaxVideo.listDetails) {
					if (rd.getResourceID().equals(resid)) {
						rd.setTag(state);		
						db.createOrUpdate(rd);
						MaxVideo.isVideodown=true;
					}
				}
			} else {
				// Other states reset FtpUtil and queue the intent, and the entry shows "暂停" until
				// the first progress message tags it "下载中".
				ftp.reset();
				for (Details rd : MaxVideo.listDetails) {
					if (rd.getResourceID().equals(resid)) {
						rd.setTag("暂停");		
						db.createOrUpdate(rd);
						MaxVideo.isVideodown=true;
					}
				}
				return super.onStartCommand(intent, flags, startId);
			}
		}
		return 0;
	}
	@Override
	protected void onHandleIntent(Intent intent) {
		String url = intent.getStringExtra("url");
		final String id = intent.getStringExtra("resid");
		// Set on the main thread, after any messages already queued for the previous download.
		handler.post(new Runnable() {
			@Override
			public void run() {
				resid = id;
			}
		});
		 path = intent.getStringExtra("path");
		// The id is passed directly because the posted Runnable may not have set the field yet.
		// The call blocks the worker for the whole download.
		ftp.downloadMuti(path, url, handler, id);
	}
	private class DownloadTask implements Runnable {
		private final String url;

		public DownloadTask(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			new FtpUtil();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Like the other services' helper: it uses a local DbHelper, an empty user id when none is
	 * stored, and the size as decimal text.
	 */
	private void  addRecordDownload(String vur,String resourceID, long fileSize){
		RecordDownload recordDownload =new RecordDownload();
		Course getCourse=new Course();
		DbHelper db = new DbHelper();
		sp = getSharedPreferences("userInfo", MODE_PRIVATE); 
		userId = sp.getString("userId", ""); 
		getCourse = (Course) db.query(Course.class, "resourceID",resourceID);
		if (getCourse != null) {
			recordDownload.setResourceID(resourceID);
			recordDownload.setResourceName(getCourse.getResourceName());
			recordDownload.setPhotoURL_FM(getCourse.getPhotoURL_FM());
			recordDownload.setTeacher(getCourse.getTeachers());
		}
		recordDownload.setDownloadTime(ToolsUtil.getSystemDateTime());
		recordDownload.setFileSize(fileSize+"");
		recordDownload.setResourcePath(vur);
		recordDownload.setUserId(userId);
		db.createOrUpdate(recordDownload);
	}

}
