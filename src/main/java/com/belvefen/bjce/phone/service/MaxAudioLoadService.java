/*
 * Downloads audio one intent at a time through a shared FtpUtil and keeps the static
 * MaxAudio.listDetails entries in step with progress. onHandleIntent passes path, url, handler and
 * id to ftp.downloadAudio on the worker thread. Progress messages with what 99 return to the
 * handler on the main thread, which updates DownSize and the tag of entries matching the message's
 * id and sets MaxAudio.isAudiodown. onStartCommand checks the state first: "暂停" and "准备下载" pause
 * FtpUtil and return START_NOT_STICKY without queuing, and every other state resets FtpUtil and
 * queues the intent through super.
 */
package com.belvefen.bjce.phone.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.belvefen.bjce.phone.activity.MaxAudio;
import com.belvefen.bjce.phone.db.DbHelper;
import com.belvefen.bjce.phone.po.Course;
import com.belvefen.bjce.phone.po.Details;
import com.belvefen.bjce.phone.po.RecordDownload;
import com.belvefen.bjce.phone.util.FtpUtil;
import com.belvefen.bjce.phone.util.ToolsUtil;

import java.util.concurrent.ExecutorService;

public class MaxAudioLoadService extends IntentService {
	private ExecutorService pool;
	private SharedPreferences sp;
	private String userId;
	/**
	 * Called from the main thread for pause and reset, and used on the worker thread for the
	 * transfer itself.
	 */
	private FtpUtil ftp;
	private  DbHelper db;
	private String resid;
	private String path;
	public MaxAudioLoadService() {
		super("DownloadService");
	}
	/**
	 * Built with the service, so it runs on the main thread; it updates only entries matching the
	 * resource id that the message carries.
	 */
	public Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what ==99) {
				for (Details rd : MaxAudio.listDetails) {
					if (rd.getResourceID().equals(msg.obj)) {
						// Applies only changed values, so a second message with the same
						// percentage, say 40, leaves the flag alone.
						if(rd.getDownSize()!=msg.arg1){
							System.out.println("有声读物下载进度--uri:" + msg.arg1);
							rd.setDownSize(msg.arg1);
							MaxAudio.isAudiodown=true;
						}
						if (!rd.getTag().equals("下载中")) {
							rd.setTag("下载中");
							MaxAudio.isAudiodown=true;
						}
						// The test is >= so that any value of 100 or more ends the download. Only
						// this step writes the entry to the database.
						if (msg.arg1 >= 100) {
							rd.setTag("已下载");
							db.createOrUpdate(rd);
							MaxAudio.isAudiodown=true;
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
		// 获取此时intent的数据
		String state = intent.getStringExtra("state");
		// This local shadows the field; the handler follows the id that each message carries.
		String resid = intent.getStringExtra("resid");
		System.out.println("传递过来的值---uri："+state);
		if (state.equals("暂停")) {
			ftp.pause();
			for (Details rd : MaxAudio.listDetails) {
				if (rd.getResourceID().equals(resid)) {
					rd.setTag(state);
					db.createOrUpdate(rd);
				}
			}
		}  else if (!state.equals("准备下载")) {
			ftp.reset();
			for (Details rd : MaxAudio.listDetails) {
				if (rd.getResourceID().equals(resid)) {
					rd.setTag("暂停");		
					db.createOrUpdate(rd);
					MaxAudio.isAudiodown=true;
				}
			}
			return super.onStartCommand(intent, flags, startId);
		}else{
			// "准备下载" pauses FtpUtil and tags the entry like a pause, and does not queue the
			// intent.
			ftp.pause();
			for (Details rd : MaxAudio.listDetails) {
				if (rd.getResourceID().equals(resid)) {
					rd.setTag("暂停");		
					db.createOrUpdate(rd);
					MaxAudio.isAudiodown=true;
				}
			}
		}
		// Not restarted with a null intent: the downloads it serves are MaxAudio's, in memory.
		return START_NOT_STICKY;
	}
	@Override
	protected void onHandleIntent(Intent intent) {
		String url = intent.getStringExtra("url");
		// The field keeps the id of the latest handled intent; the handler matches on the id in
		// each message instead.
		resid = intent.getStringExtra("resid");
		 path = intent.getStringExtra("path");
		// Blocks the worker until downloadAudio returns, so queued intents download one after
		// another.
		ftp.downloadAudio(path, url, handler, resid);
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
	 * Uses a local DbHelper, not the field. Without a matching Course the record is saved without
	 * its id, and fileSize is stored as text.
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
