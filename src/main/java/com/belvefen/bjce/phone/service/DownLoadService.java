/*
 * Takes arrays of URLs and resource ids from each intent and hands the URLs to a cached thread
 * pool that lives from onCreate to onDestroy. Intents are queued on the IntentService worker
 * thread, and onHandleIntent stores the ids, submits a DownloadTask and returns, so the task
 * itself runs on a pool thread. addRecordDownload builds a RecordDownload from the stored Course
 * for a resource id and the user id kept in the userInfo preferences, then saves it through
 * DbHelper.
 */
package com.belvefen.bjce.phone.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.belvefen.bjce.phone.db.DbHelper;
import com.belvefen.bjce.phone.po.Course;
import com.belvefen.bjce.phone.po.RecordDownload;
import com.belvefen.bjce.phone.util.FtpUtil;
import com.belvefen.bjce.phone.util.ToolsUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownLoadService extends IntentService {
	/**
	 * Cached, so it starts threads as tasks arrive and reuses idle ones; shutdown in onDestroy
	 * still lets submitted tasks finish.
	 */
	private ExecutorService pool;
	private SharedPreferences sp;
	private String userId;
	/**
	 * Overwritten by every handled intent, so it holds the ids of the latest intent.
	 */
	private String[] resids;
	public DownLoadService() {
		super("DownloadService");
	}
	public Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		};
	};

	@Override
	public void onCreate() {
		super.onCreate();
		pool=Executors.newCachedThreadPool();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String[] url = intent.getStringArrayExtra("urls");
		resids = intent.getStringArrayExtra("resids");
		// execute returns at once, so the worker can finish the intent and the service can stop
		// while the task is still running.
		pool.execute(new DownloadTask(url));
	}

	private class DownloadTask implements Runnable {
		private final String[] url;

		public DownloadTask(String[] url) {
			this.url = url;
		}

		@Override
		public void run() {
			new FtpUtil();
			try {
				for (int i = 0; i < url.length; i++) {
				}
			} catch (Exception e) {

			} 
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		pool.shutdown();
	}

	/**
	 * When no Course matches, the record gets no id, name, cover or teacher but is still saved.
	 * The user id falls back to an empty string, and fileSize is stored as its decimal text, so
	 * 2048 becomes "2048".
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
