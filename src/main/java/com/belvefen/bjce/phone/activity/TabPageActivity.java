/*
 * Hosts the app's main screen as a six-tab TabHost, with one RadioButton per tab and one child
 * activity per tab. onCreate builds the views and tabs, migrates old-database records on first
 * launch, and reopens the tab saved under "Tag" in the "userInfo" preferences. Each click persists
 * the chosen tag so the next launch restores it. The personal button's icon shows or hides a red
 * dot from the "isnotice" flag in the "is_notice_return" preferences. setSharedPreferences writes
 * that flag and getSharedPreferences/updateRedPoint read it back.
 */
package com.belvefen.bjce.phone.activity;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.Toast;

import com.belvefen.bjce.phone.R;
import com.belvefen.bjce.phone.comm.Constant;
import com.belvefen.bjce.phone.db.DbHelper;
import com.belvefen.bjce.phone.po.RecordDownload;
import com.belvefen.bjce.phone.po.RecordReturn;
import com.belvefen.bjce.phone.po.olddatabase.Course_Teachers_Table;
import com.belvefen.bjce.phone.po.olddatabase.Details_Of_The_Course_Table;
import com.belvefen.bjce.phone.po.olddatabase.Mobile_Course_List_Table1;
import com.belvefen.bjce.phone.po.olddatabase.Up_Study_Record_Table;
import com.belvefen.bjce.phone.po.olddatabase.Wei_ClassList;
import com.belvefen.bjce.phone.util.WebDataUtil;
import com.umeng.analytics.MobclickAgent;

import io.vov.utils.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 主屏框架
 *
 */
@SuppressLint("HandlerLeak")
public class TabPageActivity extends TabActivity implements
		View.OnClickListener {
	private TabHost tabHost;
	private RadioButton zixun;
	private RadioButton index;
	private RadioButton weike;
	private RadioButton xuanxue;
	private RadioButton e_book;
	/**
	 * Public and static, so code holding no reference to this activity can still reach the
	 * personal button; each onCreate reassigns it in UiInit.
	 */
	public static RadioButton personal;
	/**
	 * The "userInfo" file; this class reads "userName", "userId" and "Tag" from it and writes
	 * "Tag".
	 */
	private SharedPreferences sp;
	private SharedPreferences sp_tishi;
	private String userName;
	private SharedPreferences is_notice_return;
	private boolean isnotice;
	private static final String SDPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/bjce/apk/";
	public SharedPreferences.Editor editor;
	public static SharedPreferences is_notice;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_page);
		sp = getSharedPreferences("userInfo",
				android.content.Context.MODE_PRIVATE);

		// UiInit must run before anything below touches the radio buttons, and TabInit must run
		// before setCurrentTabByTag, which looks tabs up by the tags added there.
		UiInit();
		TabInit();

		sp_tishi = getSharedPreferences("tishi",
				android.content.Context.MODE_PRIVATE);
		// An empty "tishi" value marks a launch on which no migration has been recorded yet.
		String first = sp_tishi.getString("tishi", "");
		// 第一次运行时迁移老数据库中的记录
		if (first.equals("") && first == "" && first.trim().length() == 0) {
			// The flag is stored as "false" before getOldDb runs, so any later launch reads a
			// non-empty value and skips the migration.
			SharedPreferences.Editor editor = sp_tishi.edit();
			editor.putString("tishi", "false");
			editor.commit();// 提交更改到系统
			System.out.println("开始查找老数据-----------");
			getOldDb();
		}

		String Tag = sp.getString("Tag", "");
		// 未登录时显示首页
		String userName = sp.getString("userName", "");
		if (userName == null || "".equals(userName)) {
			Tag = "INDEX";
			sp.edit().putString("Tag", "INDEX").commit();
		}

		if (Tag.trim().length() == 0) {
			index.setChecked(true);
			tabHost.setCurrentTabByTag("INDEX");
		}

		// Each known tag checks its radio button and shows the tab of the same name; a non-empty
		// tag matching none of these leaves both the buttons and the current tab as TabInit left
		// them.
		if ("INDEX".equals(Tag)) {
			index.setChecked(true);
			tabHost.setCurrentTabByTag("INDEX");
		}
		if ("ZIXUN".equals(Tag)) {
			zixun.setChecked(true);
			tabHost.setCurrentTabByTag("ZIXUN");
		}
		if ("WEIKE".equals(Tag)) {
			weike.setChecked(true);
			tabHost.setCurrentTabByTag("WEIKE");
		}
		if ("XUANXUE".equals(Tag)) {
			xuanxue.setChecked(true);
			tabHost.setCurrentTabByTag("XUANXUE");
		}
		if ("EBOOK".equals(Tag)) {
			e_book.setChecked(true);
			tabHost.setCurrentTabByTag("EBOOK");
		}
		if ("PERSINAL".equals(Tag)) {
			personal.setChecked(true);
			tabHost.setCurrentTabByTag("PERSINAL");
		}
		// Done before the click listeners are attached so the personal icon is correct on first
		// display.
		updateRedPoint();
		index.setOnClickListener(this);
		weike.setOnClickListener(this);
		xuanxue.setOnClickListener(this);
		zixun.setOnClickListener(this);
		e_book.setOnClickListener(this);
		personal.setOnClickListener(this);

		// Prints every RecordReturn and then every RecordDownload row to standard output, writing
		// "null" for each missing field.
		DbHelper<RecordReturn> db = new DbHelper<RecordReturn>();
		List<RecordReturn> l = db.queryForAll(RecordReturn.class);
		for (RecordReturn rr : l) {
			System.out.println(rr.getCourseID() == null ? "null" : rr
					.getCourseID());
			System.out.println(rr.getStudentID() == null ? "null" : rr
					.getStudentID());
			System.out.println(rr.getStudyBeginTimeStr() == null ? "null" : rr
					.getStudyBeginTimeStr());
			System.out.println(rr.getStudyEndTimeStr() == null ? "null" : rr
					.getStudyEndTimeStr());
			System.out.println(rr.getPlayLength() == null ? "null" : rr
					.getPlayLength());
			System.out.println(rr.getPlayTime() == null ? "null" : rr
					.getPlayTime());
		}

		DbHelper<RecordDownload> db1 = new DbHelper<RecordDownload>();
		List<RecordDownload> l1 = db1.queryForAll(RecordDownload.class);
		for (RecordDownload rr : l1) {
			System.out.println(rr.getCourseID() == null ? "null" : rr
					.getCourseID());
			System.out.println(rr.getResourceID() == null ? "null" : rr
					.getResourceID());
			System.out.println(rr.getResourceName() == null ? "null" : rr
					.getResourceName());
			System.out.println(rr.getDownState() + "====111111");
		}
	}

	/**
	 * Unlike Context.getSharedPreferences(String, int), this no-argument overload returns the
	 * stored "isnotice" flag, defaulting to false when it was never written, and also caches it in
	 * isnotice.
	 */
	public Boolean getSharedPreferences() {
		// 读取保存的是否显示红点标记
		is_notice_return = getSharedPreferences("is_notice_return", MODE_PRIVATE);
		isnotice = is_notice_return.getBoolean("isnotice",
				false);
		return isnotice;

	}


	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Runs on every resume, so the icon follows any change to the stored flag or user name
		// made while another screen was in front.
		updateRedPoint();

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}

	/**
	 * Moves rows from the old database into the new tables. Download records are built only for
	 * courses whose video file still exists under the app's private video directory and that have
	 * a matching Mobile_Course_List_Table1 row; a missing Course_Teachers_Table row leaves the
	 * teacher empty.
	 */
	private void getOldDb() {

		// Study records go through newDb and download records through down_db; both use the same
		// createOrUpdate call on new tables.
		DbHelper newDb = new DbHelper();
		DbHelper<Up_Study_Record_Table> db = new DbHelper<Up_Study_Record_Table>();
		List<Up_Study_Record_Table> list = db
				.queryForAllFromOldDB(Up_Study_Record_Table.class);
		// A null or empty result from the old database only logs a message, and the download
		// migration below still runs.
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				Up_Study_Record_Table srt = list.get(i);
				RecordReturn rr = new RecordReturn();
				System.out.println("上传学习记录---老数据库：" + i);
				Log.i("TAG", "上传学习记录---老数据库：" + i);
				// The old row's id is carried over unchanged, along with its course, student, time
				// and play fields.
				rr.setId(srt.getId());
				System.out.println("-----" + srt.getCourseId());
				Log.i("TAG", "-----" + srt.getCourseId());
				rr.setCourseID(srt.getCourseId());
				System.out.println("-----" + srt.getStudentId());
				Log.i("TAG", "-----" + srt.getStudentId());
				rr.setStudentID(srt.getStudentId());
				System.out.println("-----" + srt.getAccessTimeStr());
				Log.i("TAG", "-----" + srt.getAccessTimeStr());
				rr.setStudyBeginTimeStr(srt.getAccessTimeStr());
				System.out.println("-----" + srt.getExitTimeStr());
				Log.i("TAG", "-----" + srt.getExitTimeStr());
				rr.setStudyEndTimeStr(srt.getExitTimeStr());
				System.out.println("-----" + srt.getPlaytime());
				Log.i("TAG", "-----" + srt.getPlaytime());
				rr.setPlayTime(srt.getPlaytime());
				System.out.println("-----" + srt.getPlaylength());
				Log.i("TAG", "-----" + srt.getPlaylength());
				rr.setPlayLength(srt.getPlaylength());
				newDb.createOrUpdate(rr);
			}
		} else {
			System.out.println("上传学习记录没查到！！！！");
			Log.i("TAG", "上传学习记录没查到！！！！");
		}

		DbHelper down_db = new DbHelper();
		List<Details_Of_The_Course_Table> details = down_db.queryForAllFromOldDB(Details_Of_The_Course_Table.class);
		if (details != null && details.size() > 0) {
			for (Details_Of_The_Course_Table dotct : details) {
				// Download records are keyed on the course's video file name inside the app's
				// private video directory.
				String videoPath = "/data/data/com.belvefen.bjce.phone/video/"
						+ dotct.getCourseVideo();
				File downF = new File(videoPath);
				if(downF.exists()){
					Mobile_Course_List_Table1 mclt1 = (Mobile_Course_List_Table1) down_db
							.queryFromOldDB(Mobile_Course_List_Table1.class,
									"courseId", dotct.getCourseId());
					if (mclt1 == null) {
						continue;
					}
					
					Course_Teachers_Table ctt = (Course_Teachers_Table) down_db
							.queryFromOldDB(Course_Teachers_Table.class,
									"resourceID", mclt1.getResourceID());
					RecordDownload rd = new RecordDownload();
					rd.setResourceID(mclt1.getResourceID());
					rd.setResourceName(mclt1.getResourceName());
					rd.setPhotoURL_FM(mclt1.getPhotoURL_FM());
					// The actual file length is used both as the size string and as the downloaded
					// size, so a migrated entry counts as complete.
					rd.setFileSize(downF.length() + "");
					rd.setTeacher(ctt == null ? "" : ctt.getTeacherName());
					rd.setResourcePath(videoPath);
					rd.setDownSize((int) downF.length());
					rd.setDownState("0");
					// A resource found in Wei_ClassList is tagged "WK"; otherwise it is tagged
					// "YD".
					Wei_ClassList wc = (Wei_ClassList) down_db.queryFromOldDB(Wei_ClassList.class, "resourceID", mclt1.getResourceID());
					if(wc == null){
						rd.setDownCourse("YD");
					}else{
						rd.setDownCourse("WK");
					}
					rd.setCourseType(mclt1.getCourseType());
					rd.setDegree("已下载");
					rd.setCourseReleaseType("0");
					down_db.createOrUpdate(rd);
				}
			}
		}else{
			System.out.println("下载记录没查到！！！！");
			Log.i("TAG", "下载记录没查到！！！！");
		}
	}

	/**
	 * Copies cFile into toDir under the same file name in 8 KB chunks, writing only the bytes each
	 * read returned. Any existing file of that name is overwritten.
	 */
	private static void copyFiles(File cFile, File toDir) throws IOException {
		String fileName = cFile.getName();
		FileInputStream fis = new FileInputStream(cFile);
		FileOutputStream fos = new FileOutputStream(new File(toDir, fileName));
		try {
			byte[] b = new byte[1024 * 8];

			int ch;
			while (-1 != (ch = fis.read(b))) {
				fos.write(b, 0, ch);
			}

		} finally {
			// Closed in finally so both streams are released even when a read or write throws.
			fos.close();
			fis.close();
		}

	}

	/**
	 * 检查包是否存在
	 *
	 * @param packageName
	 * @return 已安装返回true
	 */
	public boolean checkPackage(String packageName) {
		// Returns false for null or empty names without asking the PackageManager.
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			// GET_UNINSTALLED_PACKAGES also matches packages that were removed but kept their
			// data.
			getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Deletes the "cela/weike" and "cela/books" folders on external storage, then opens the system
	 * uninstall screen for the given package through ACTION_DELETE.
	 */
	public void unInstallApp(String packageName) {
		Uri uri = Uri.fromParts("package", packageName, null);
		Intent it = new Intent(Intent.ACTION_DELETE, uri);
		if (it != null) {
			File weike = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/cela/weike/");
			DeleteFile(weike);

			File books = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/cela/books/");
			DeleteFile(books);

			startActivity(it);
		} else {
			Toast.makeText(this, "Intent 为Null", 3000).show();
		}

	}

	/**
	 * Deletes depth-first, children before their folder, because a folder can only be removed once
	 * it is empty. A path that does not exist is left alone. A null listing is handled like an
	 * empty folder, so only the folder itself is deleted.
	 */
	public void DeleteFile(File file) {
		// 文件存在的情况下
		if (file.exists()) {
			// 是文件的情况下
			if (file.isFile()) {
				file.delete();
			}
			// 是文件夹的情况下
			else if (file.isDirectory()) {
				File childFile[] = file.listFiles();
				if (childFile == null || childFile.length == 0) {
					file.delete();
					return;
				}
				for (File f : childFile) {
					DeleteFile(f);
				}
				file.delete();
			}
		}
	}

	private void UiInit() {
		index = (RadioButton) findViewById(R.id.rb_index);
		zixun = (RadioButton) findViewById(R.id.rb_dingtai);
		weike = (RadioButton) findViewById(R.id.rb_weike);
		xuanxue = (RadioButton) findViewById(R.id.rb_xuanxue);
		e_book = (RadioButton) findViewById(R.id.rb_e_book);
		personal = (RadioButton) findViewById(R.id.rb_personal);
	}

	/**
	 * Registers six tabs, each with a tag that doubles as the "Tag" preference value used in
	 * onCreate and onClick. Each tab's content is its own activity started with
	 * FLAG_ACTIVITY_CLEAR_TOP. ZIXUN is added first.
	 */
	private void TabInit() {
		tabHost = getTabHost();
		tabHost.addTab(tabHost
				.newTabSpec("ZIXUN")
				.setIndicator("ZIXUN")
				.setContent(
						new Intent(this, TabZixunActivity.class)
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
		tabHost.addTab(tabHost
				.newTabSpec("INDEX")
				.setIndicator("INDEX")
				.setContent(
						new Intent(this, TabIndexActivity.class)
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
		tabHost.addTab(tabHost
				.newTabSpec("WEIKE")
				.setIndicator("WEIKE")
				.setContent(
						new Intent(this, TabWeikeActivity.class)
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
		tabHost.addTab(tabHost
				.newTabSpec("XUANXUE")
				.setIndicator("XUANXUE")
				.setContent(
						new Intent(this, TabZhuanTiBanAcrivity.class)
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
		tabHost.addTab(tabHost
				.newTabSpec("EBOOK")
				.setIndicator("EBOOK")
				.setContent(
						new Intent(this, TabBookShelfActivity.class)
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
		tabHost.addTab(tabHost
				.newTabSpec("PERSINAL")
				.setIndicator("PERSINAL")
				.setContent(
						new Intent(this, TabUserCentreActivity.class)
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
	}

	@Override
	public void onClick(View v) {

		// Every click first sets the personal icon from Constant.isNotice and stores that value.
		// The case below then recomputes the icon: for example, with isNotice true but no user
		// name, the dot is drawn here and then replaced by the plain icon in updateRedPoint.
		if (!Constant.isNotice) {
			Resources res = getResources();
			Drawable myImage = res
					.getDrawable(R.drawable.bg_tab_icon_personal);
			personal.setCompoundDrawablesWithIntrinsicBounds(null, myImage,
					null, null);
			// The flag is written before the cases below call updateRedPoint, which reads it
			// back from the same preference file.
			setSharedPreferences(false);
		} else {
			Resources res = getResources();
			Drawable myImage = res
					.getDrawable(R.drawable.bg_tab_icon_personal_dian);
			personal.setCompoundDrawablesWithIntrinsicBounds(null, myImage,
					null, null);
			setSharedPreferences(true);
		}

		// Clicks on views other than the six buttons only run the icon update above.
		switch (v.getId()) {
		case R.id.rb_index:
			updateRedPoint();
			 SharedPreferences.Editor editor = sp.edit();
			 // The chosen tag is committed before the tab switch, so the next onCreate reopens
			 // this tab.
			 editor.putString("Tag", "INDEX");
			 editor.commit();
			tabHost.setCurrentTabByTag("INDEX");
			break;
		case R.id.rb_dingtai:
			updateRedPoint();
			 SharedPreferences.Editor editor1 = sp.edit();
			 editor1.putString("Tag", "ZIXUN");
			 editor1.commit();
			tabHost.setCurrentTabByTag("ZIXUN");
			break;
		case R.id.rb_weike:
			updateRedPoint();
			 SharedPreferences.Editor editor2 = sp.edit();
			 editor2.putString("Tag", "WEIKE");
			 editor2.commit();
			tabHost.setCurrentTabByTag("WEIKE");
			break;
		case R.id.rb_xuanxue:
			updateRedPoint();
			 SharedPreferences.Editor editor3 = sp.edit();
			 editor3.putString("Tag", "XUANXUE");
			 editor3.commit();
			tabHost.setCurrentTabByTag("XUANXUE");
			break;
		case R.id.rb_e_book:
			updateRedPoint();
			 SharedPreferences.Editor editor4 = sp.edit();
			 editor4.putString("Tag", "EBOOK");
			 editor4.commit();
			tabHost.setCurrentTabByTag("EBOOK");
			break;
		case R.id.rb_personal:
			updateRedPoint();
			String userId = sp.getString("userId", "");
			SharedPreferences.Editor editor5= sp.edit();
			 // A stored user id counts as logged in: the personal tab is shown and remembered.
			 if(userId.trim().length()>0){
				 tabHost.setCurrentTabByTag("PERSINAL");
				 editor5.putString("Tag", "PERSINAL");
				 editor5.commit();
			 }else{
				 // With no network the tab neither switches nor saves, and only a toast is shown.
				 if(WebDataUtil.getAPNType(this)== WebDataUtil.NONET){
					 Toast.makeText(this, R.string.toast_no_net, Toast.LENGTH_LONG).show();
					 return;
				 }
				 Intent intent = new Intent();
				 intent.setClass(this, LoginActivity.class);
				 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				 // The "PERSINAL" extra is passed to the login screen, and this activity finishes
				 // so the tab screen is rebuilt afterwards.
				 intent.putExtra("Tag", "PERSINAL");
				 startActivity(intent);
				 finish();
				 finish();
			 }

			break;
		default:
			break;
		}
	}

	/**
	 * Writes to the same file and key that getSharedPreferences reads; commit is synchronous, so
	 * the flag is stored before the updateRedPoint calls in onClick read it.
	 */
	public void setSharedPreferences(Boolean isnotice) {
		// 保存是否显示红点标记
		is_notice = getSharedPreferences("is_notice_return", MODE_PRIVATE);
		editor = is_notice.edit();
		editor.putBoolean("isnotice", isnotice);
		editor.commit();// 提交更改到系统
	}

	/**
	 * 判断是否显示红点
	 */
	private void updateRedPoint() {
		userName = sp.getString("userName", "");
		// With no logged-in user the plain icon is always shown, whatever the stored flag says.
		if (userName == null || userName == "") {
			Drawable myImage;
			Resources res = getResources();
			myImage = res.getDrawable(R.drawable.bg_tab_icon_personal);
			personal.setCompoundDrawablesWithIntrinsicBounds(null, myImage,
					null, null);
		} else {
			// For a logged-in user, the stored flag alone decides between the dotted and the plain
			// icon.
			if (getSharedPreferences()) {
				Resources res = getResources();
				Drawable myImage = res
						.getDrawable(R.drawable.bg_tab_icon_personal_dian);
				personal.setCompoundDrawablesWithIntrinsicBounds(null, myImage,
						null, null);
			} else {
				Drawable myImage;
				Resources res = getResources();
				myImage = res.getDrawable(R.drawable.bg_tab_icon_personal);
				personal.setCompoundDrawablesWithIntrinsicBounds(null, myImage,
						null, null);
			}
		}
	}
}
