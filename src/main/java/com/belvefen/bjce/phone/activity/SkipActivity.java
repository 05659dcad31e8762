/*
 * Launch screen that decides where the app goes next. It checks the server for a newer build and
 * can download and install it. Otherwise it logs in again silently with stored credentials, then
 * opens either a tips screen or the main tab screen. Network work runs on background Runnables
 * that report back to one Handler by message code, so dialogs, toasts and IntentNext run on the
 * main thread. The usual chain is onCreate, checkVersion, checkRunnable, then either the update
 * dialog and downLoadApk, or mRunnable's login followed by loginOperation and addStatiticsRun.
 * State passes between steps through fields (userInfo, downloadURL, pd) and through the
 * "userInfo", "first" and "tishi" preference files.
 */
package com.belvefen.bjce.phone.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.Toast;

import com.belvefen.bjce.phone.R;
import com.belvefen.bjce.phone.comm.Constant;
import com.belvefen.bjce.phone.db.DbHelper;
import com.belvefen.bjce.phone.po.UserInfo;
import com.belvefen.bjce.phone.po.UserNotice;
import com.belvefen.bjce.phone.util.HttpDownLoader;
import com.belvefen.bjce.phone.util.WebDataUtil;

import io.vov.utils.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class SkipActivity extends Activity{
	/**
	 * Folder for the downloaded package; the deletion prompt in onCreate, downLoadApk and the
	 * install step in the handler all use cela.apk inside it.
	 */
	private static final String SDPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/bjce/apk/";
	/**
	 * Latest version text from the server, written by checkVersions; code holds the same value
	 * parsed as an integer when that parse succeeds.
	 */
	public static String versionOrCode = "";
	/**
	 * Message codes for handler; download progress uses the bare value 4 and the offline delay
	 * uses 999, so any new code must avoid those two values.
	 */
	private static final int LOAD_SERVER_ERROR = 1;
	public static int code;
	private static final int VERSIONS_NO_NEW = 2;
	private static final int VERSIONS_NEW = 3;
	private static final int REFRESH = 5;
	private static final int ERROR = 6;
	private static final int LOAD_NOTICE_SUCCEED=7;
	private static final int LOAD_NOTICE_ERROR=8;
	/**
	 * Installed versionCode and versionName, read in onCreate and compared against the server's
	 * version in checkVersions.
	 */
	public static int VersionCode;
	public static String VersionName;
	/**
	 * checkVersions writes its result here as a side effect; checkRunnable reads the returned
	 * value instead.
	 */
	public static String state="";
	private URL url;
	private ProgressDialog pd;
	private DbHelper db;
	private UserInfo userInfo;
	private String userId;
	private String loginId;
	private String password;
	/**硬件厂商，手机型号，应用版本，系统版本**/
	private String brand,model,sdkVersionNumber,systemVersion;
	/**
	 * Random per launch, saved under "uuid" in the "userInfo" preferences and sent with the
	 * statistics call, unlike the stable id from getMyUUID.
	 */
	String uuid;
	/**
	 * Points to the "userInfo" file first and is reassigned to the "first" file partway through
	 * onCreate.
	 */
	private SharedPreferences sp;
	private SharedPreferences sp_tishi;
	/**
	 * Set only when checkVersions finds a newer version; the VERSIONS_NEW case passes it to the
	 * update dialog.
	 */
	private String downloadURL="";
	/**
	 * Reports this launch to the statistics endpoint; it reads userInfo, so it is started only
	 * from the REFRESH case, after login has filled that field.
	 */
	private Runnable addStatiticsRun=new Runnable() {
		@Override
		public void run() {
			try {
				// 记录历史访问数据
				int net = WebDataUtil.getAPNType(SkipActivity.this);
				String conFlag="";
				// Wi-Fi, WAP and mobile connections all give "2"; any other network type leaves
				// conFlag empty.
				if(net== WebDataUtil.WIFINET){
					conFlag="2";
				}
				if(net== WebDataUtil.WAPNET||net== WebDataUtil.MOVENET){
					conFlag="2";
				}
				// The stable device id is sent in the versionNumber parameter, while the
				// per-launch random uuid goes in uuid.
				String deviceId = getMyUUID();
				String url = "http://learning-portal.example/mobile/module/mobile/mobileinterface/Statitics/addStatitics.json?"
						+ "conFlag=" + conFlag+"&userId="+userInfo.getUserId()
						+ "&versionNumber=" + deviceId + "&"
						+"onlineTime=" + onlineTime
						+ "&terminalType=" + Constant.FACILITY_PHONE+"&uuid="+uuid;
				System.out.println("每次打开客户端信息回传接口："+url);
				// The response is ignored; any failure is only printed.
				WebDataUtil.getResultForHttpGet(url);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Gathers version and device details, stores a fresh launch uuid, starts the notice fetch and
	 * first-run call in parallel, then reaches checkVersion, either directly or after the
	 * leftover-package prompt.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_skip);
		// The statistics call always reports an online time of "0".
		onlineTime="0";
		db = new DbHelper();
		systemVersion=android.os.Build.VERSION.RELEASE;  //获取系统版本
		try {
			VersionName = getVersionName();
			VersionCode = getVersionCode();
			sdkVersionNumber=getVersionName();
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		uuid=UUID.randomUUID().toString();

		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editorUUID = sp.edit();
		editorUUID.putString("uuid",uuid);
		editorUUID.commit();
		/*登陆信息获取*/
		loginId= sp.getString("loginId", "");
		password= sp.getString("password", "");
		userId= sp.getString("userId", "");
		/*获取通知消息列表*/
		if(!userId.equals("")){
			new Thread(noticeListRun).start();
		}
		// From here sp refers to the "first" file, not "userInfo".
		sp = getSharedPreferences("first", Context.MODE_PRIVATE);
		brand=android.os.Build.BRAND;
		model=android.os.Build.MODEL;
		String first = sp.getString("first", "");
		// Only when no "first" entry is stored is the marker written and firstWeb called on a
		// background thread, so this happens once per install.
		if (first.equals("") && first == "" && first.trim().length() == 0 ) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("first", "false");
			editor.commit();
			new Thread(firstRunnable).start();
		}
		// Seeds loadCourseState with "false" the first time it is missing.
		String loadCourseState = sp.getString("loadCourseState", "");
		if (loadCourseState.equals("") && loadCourseState == "" && loadCourseState.trim().length() == 0 ) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("loadCourseState", "false");
			editor.commit();
		}
		// A package left from an earlier update triggers a prompt; both buttons continue to
		// checkVersion, so the version check waits for the user's answer.
		final File apk = new File(SDPATH, "cela.apk");
		if (apk.exists()) {
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
			alertBuilder.setTitle("提示");
			alertBuilder.setIcon(R.drawable.ic_launcher);
			alertBuilder.setMessage("是否删除安装文件？");
			alertBuilder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							apk.delete();
							checkVersion();
						}
					});
			alertBuilder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							checkVersion();
						}
					});
			alertBuilder.show();
		} else {
			checkVersion();
		}
	}

	/**
	 * Offline, sleepRunnable waits 3 seconds and posts 999, which goes straight to IntentNext
	 * without logging in. Online, the server check runs unless VersionName is "0", in which case
	 * nothing is started here.
	 */
	private void checkVersion(){
		if(WebDataUtil.getAPNType(SkipActivity.this)!= WebDataUtil.NONET){
			try {
				if (!VersionName.equals("0")) {
					new Thread(checkRunnable).start();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			new Thread(sleepRunnable).start();
		}
	}

	/**
	 *版本更新服务 
	 */
	private Runnable checkRunnable = new Runnable() {

		@Override
		public void run() {
			// Only one branch below can match because state holds a single value; a thrown
			// exception is treated as no server response.
			Message msg = new Message();
			String state="";
			try {
				state=checkVersions(VersionName,imei,equipmentType);
			} catch (Exception e) {
				e.printStackTrace();
				state="服务器无响应";
			}
			if(state.equals("服务器无响应")){
				msg.what=LOAD_SERVER_ERROR;
				handler.sendMessage(msg);		
			}
			
			if(state.equals("false")){
				msg.what=VERSIONS_NO_NEW;
				try {
					// With no newer version the splash stays for 3 seconds before VERSIONS_NO_NEW
					// starts the login.
					Thread.sleep(3000);
					handler.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
			}
			if(state.equals("true")){
		    msg.what=VERSIONS_NEW;
				handler.sendMessage(msg);
			}
		}
	};
	/**
	 * Offline path: the 999 message it posts only calls IntentNext.
	 */
	private Runnable sleepRunnable=new Runnable() {
		
		@Override
		public void run() {
			Message msg=new Message();
			try {
				Thread.sleep(3000);
				msg.what=999;
				handler.sendMessage(msg);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};
	
	/*客户端信息回传接口的onlineTime参数*/
	private String onlineTime;

	/**
	 * Silent login with the credentials read in onCreate; a false result, no response or any
	 * thrown parse error all become ERROR, which skips saving and just moves on.
	 */
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			Message msg = new Message();
			try {
				if (!login(loginId,password)) {
					msg.what = ERROR;
					handler.sendMessage(msg);
				}else{
					msg.what = REFRESH;
					handler.sendMessage(msg);
				}
			}catch (Exception e1) {
				e1.printStackTrace();
				msg.what = ERROR;
				handler.sendMessage(msg);
			}
		}
	};
	private String equipmentType;
	private String imei;
	/**
	 * The firstWeb result is discarded; failures are only printed.
	 */
	private Runnable firstRunnable=new Runnable() {
		
		@Override
		public void run() {
			Message msg= new Message();
			try {
				firstWeb();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	};
	/**
	 * Created as a field, it binds to the looper of the thread that constructs the activity,
	 * letting the background Runnables hand results back to the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LOAD_SERVER_ERROR:
				// LOAD_SERVER_ERROR also arrives from a failed download, when the progress dialog
				// may still be open.
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				IntentNext();
				break;
			case VERSIONS_NO_NEW:
				new Thread(mRunnable).start();
				break;
			case VERSIONS_NEW:
				Toast.makeText(SkipActivity.this, "发现新版本", Toast.LENGTH_LONG)
						.show();
				updateVersionDialog(SkipActivity.this, downloadURL);
				
				break;
			case REFRESH:
				System.out.println("~~~~skip登录成功~~~~");
				// loginOperation already calls IntentNext and finishes the activity; the
				// statistics thread is still started afterwards and runs on its own.
				loginOperation();
				new Thread(addStatiticsRun).start();
				break;
			case ERROR:
				System.out.println("~~~~skip登录失败~~~~");
				IntentNext();
				break;
			// arg1 is a percentage; only at exactly 100 is the file checked and handed to the
			// package installer, otherwise just the bar moves.
			case 4: // 下载进度
				pd.setProgress(msg.arg1);
				if (msg.arg1 == 100) {
					File apkFile = new File(SDPATH + "cela.apk");
					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
					// Installs only if the archive has this app's package name and identical
					// signatures; otherwise the file is deleted and the app continues as usual.
					if (hasSameSignature(apkFile)) {
						Intent notify_Intent = new Intent(Intent.ACTION_VIEW);
						notify_Intent
								.setDataAndType(Uri.fromFile(apkFile),
										"application/vnd.android.package-archive");
						startActivity(notify_Intent);
					} else {
						apkFile.delete();
						Toast.makeText(SkipActivity.this, "安装包校验失败",
								Toast.LENGTH_LONG).show();
						IntentNext();
					}
				}

				break;
			case 999:
				IntentNext();
				break;
			// Notice results are only logged; the list itself is stored by getNoticeList.
			case LOAD_NOTICE_SUCCEED:
				Log.i("TAG", "通知查询成功！！！");
				System.out.println("通知查询成功！！！");
				break;
			case LOAD_NOTICE_ERROR:
				System.out.println("通知查询失败！！！");
				break;
			}
		}

	};
	private String firstWeb() throws ClientProtocolException, IOException {
		// Sends the installed version name and the stable device id.
		return WebDataUtil.firstWeb(VersionName+"", getMyUUID());
	}

	/**
	 * Reads signatures from the downloaded archive and from the installed app. A missing archive,
	 * missing signatures or an empty list returns false before comparing. Arrays.equals needs the
	 * same count and order, so an archive with an extra or different certificate fails.
	 */
	private boolean hasSameSignature(File apkFile) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(
					apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| installed.signatures == null) {
				return false;
			}
			return getPackageName().equals(archive.packageName)
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Chooses the next screen from the "tishi" preference: no stored value opens the tips screen,
	 * any value opens the tab screen. It then finishes this activity, so back does not return to
	 * the splash.
	 */
	private void IntentNext() {
        sp_tishi = getSharedPreferences("tishi", Context.MODE_PRIVATE);
		String first = sp_tishi.getString("tishi", "");
		if (first.equals("") && first == "" && first.trim().length() == 0 ) {
			Intent intent = new Intent(this, TishiActivity.class);
			startActivity(intent);
		}else{
			Intent intent = new Intent(this, TabPageActivity.class);
			startActivity(intent);
		}
		finish();
	}
	/**
	 * Copies what login stored in userInfo into the "userInfo" preferences, together with the
	 * password field, so the next launch can log in silently again. userInfo is filled by login,
	 * so this only runs after a successful login.
	 */
	private void loginOperation() {
		String username = userInfo.getUserName();
		String userId = userInfo.getUserId();
		String loginId = userInfo.getLoginId();
		String loginRecordId = userInfo.getLoginRecordId();
		SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("userName", username);
		editor.putString("userId", userId);
		editor.putString("loginId", loginId);
		editor.putString("loginRecordId", loginRecordId);
		editor.putString("password", password);
		editor.commit();
		IntentNext();
	}

	/**
	 * Returns true only when the server answers with success "true"; on that path it also replaces
	 * userInfo and saves it through DbHelper. A reply without a "success" key throws
	 * JSONException, which mRunnable treats as failure.
	 */
	private boolean login(String loginId,String password) throws Exception {
		
		//登录信息保存
		boolean success = false;
		Date d = new Date();

		// Only loginId and password are URL-encoded; the device fields are appended raw, and the
		// next line turns their spaces into %20, so model "A B" becomes "A%20B".
		String uri=  "http://learning-portal.example/mobile/module/mobile/mobileinterface/userinfo/login.json?"
				+"loginId="+URLEncoder.encode(loginId, "UTF-8")
				+"&password="+URLEncoder.encode(password, "UTF-8")
				+"&brand="+brand
				+"&model="+model
				+"&sdkVersionNumber="+sdkVersionNumber
				+"&systemVersion="+systemVersion;
		uri=uri.replaceAll(" ", "%20");
		// The logged URL has the password value masked.
		System.out.println("登录接口--uri："+uri.replaceAll("password=[^&]*", "password=***"));
		String getContent = WebDataUtil.getResultForHttpGet(uri);
		System.out.println("登录接口--返回的数据："+getContent);
		if(getContent.equals("服务器无响应")){
			return false;
		}
		JSONObject loginObj = new JSONObject(getContent);
		if (loginObj.getString("success").equals("true")) {
			JSONObject userObj = loginObj.getJSONObject("data");
			userInfo = new UserInfo();
			String _id = userObj.optString("userId");
			String userName = userObj.optString("userName");
			String loginId2 = userObj.optString("loginId");
			String loginRecordId = userObj.optString("userLoginRecordId");
			String depName=userObj.optString("depName");
			String msg=userObj.optString("msg");
			// optString returns the text "null" for JSON null values, so each field equal to
			// "null" is replaced by an empty string.
			if(StringUtils.isNotEmpty(userName)&&userName.equals("null")){
			userName="";
			}
			if(StringUtils.isNotEmpty(loginId2)&&loginId2.equals("null")){
			loginId2="";
			}
			if(StringUtils.isNotEmpty(loginRecordId)&&loginRecordId.equals("null")){
			loginRecordId="";
			}
			// Normalizing this.password here changes the value loginOperation later writes to
			// preferences.
			if(StringUtils.isNotEmpty(this.password)&&this.password.equals("null")){
			this.password="";
			}
			if(StringUtils.isNotEmpty(depName)&&depName.equals("null")){
			depName="";
			}
			if(StringUtils.isNotEmpty(msg)&&msg.equals("null")){
			msg="";
			}
			userInfo.setUserId(_id);
			userInfo.setUserName(userName);
			userInfo.setLoginId(loginId2);
			userInfo.setLoginRecordId(loginRecordId);
			// The stored user row keeps no password; nothing reads it back from there.
			userInfo.setPassword("");
			userInfo.setDepName(depName);
			userInfo.setMsg(msg);
			db.createOrUpdate(userInfo);
			success = true;
		}
		return success;
	}
	/**
	 * 获取设备唯一标识
	 */
	private String getMyUUID(){
		 // Builds a stable id: the Android ID's hash fills the high 64 bits, and the low 64 bits
		 // combine the device id hash shifted up 32 with the SIM serial hash. The "" + prefixes
		 // turn null values into the text "null" so hashCode cannot fail.
		 TelephonyManager tm = (TelephonyManager) this.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
		 String tmDevice,tmSerial,androidId;
		 tmDevice = "" + tm.getDeviceId();
		 tmSerial = "" + tm.getSimSerialNumber();
		 String phoneNum = tm.getLine1Number(); // 电话号
		 System.out.println("------电话号"+phoneNum+"------");
		 androidId = "" + android.provider.Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
		 UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode()); 
		 return deviceUuid.toString();
	 }

	
	
	
	/**
	 * 获取当前版本号
	 * 
	 * @throws Exception
	 */
	private String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是当前应用的包名
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		// Appending "" turns a null versionName into the text "null".
		return packInfo.versionName + "";
	}
	private int getVersionCode() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是当前应用的包名
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		return packInfo.versionCode;
	}
	/**
	 * 检查版本更新
	 *
	 * @throws Exception
	 */
	private String checkVersions(String visionCode,String imei,String equipmentType ) throws Exception {
		// Returns "true", "false" or the no-response text, and mirrors it into the static state
		// field.
		String jsonStr=WebDataUtil.checkVersions();
		System.out.println("返回的数据:"+jsonStr);
		if(jsonStr.equals("服务器无响应")){
			state="服务器无响应";
			return state;
		}
		JSONObject obj = new JSONObject(jsonStr);
		// Stays "false" whenever the reply's success is not "true".
		state="false";
		if (obj.optString("success").equals("true")) {
			JSONObject obj2 = obj.getJSONObject("data");
			versionOrCode = obj2.getString("version");
			/*按整数版本号判断*/
			try{
				// Integer versions are compared with versionCode: server "25" against an installed
				// 24 gives "true" and records downloadURL.
				code = Integer.parseInt(versionOrCode);
				System.out.println(code);
				if(code>VersionCode){
					state="true";
					downloadURL = obj2.getString("downloadURL");
				}else{
					state="false";
				}
				/*版本号非整数时按版本名比较*/
			}catch (NumberFormatException e){
				// Dotted versions are compared with versionName, e.g. "2.10.1" against "2.9" is
				// newer because 10 > 9 in the second segment.
				if (compareVersionNames(versionOrCode, VersionName) > 0) {
					state="true";
					downloadURL = obj2.getString("downloadURL");

				} else {
					state="false";
				}
			}
		}
		return state;
	}

	/**
	 * Compares segment by segment, padding the shorter name with "0", so "1.2" equals "1.2.0".
	 * When a segment on either side is not a plain integer, the pair falls back to string order,
	 * e.g. "2a" against "2b" is negative. The sign of the first nonzero result decides the order.
	 */
	private static int compareVersionNames(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String x = i < pa.length ? pa[i].trim() : "0";
			String y = i < pb.length ? pb[i].trim() : "0";
			int c;
			try {
				c = Integer.compare(Integer.parseInt(x), Integer.parseInt(y));
			} catch (NumberFormatException e) {
				c = x.compareTo(y);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}
	/**
	 * 显示更新dialog
	 */
	protected void updateVersionDialog(final Context context,
			final String downloadURL) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("发现新版本,是否更新?");
		builder.setTitle("提示");
		// The positive button is labeled 取消 and skips the update via IntentNext; the negative
		// button, labeled 更新, starts the download.
		builder.setPositiveButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						IntentNext();
					}
				});
		builder.setNegativeButton("更新",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 自动下载
						Toast.makeText(context, "正在更新请稍后...",
								Toast.LENGTH_LONG).show();
						pd = new ProgressDialog(context);
						// Not cancelable, so back cannot close the progress dialog directly; the
						// key listener below handles back instead.
						pd.setCancelable(false);
						pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						pd.setMessage("正在下载更新...");
						pd.show();
						new Thread() {
							public void run() {
								// Reset before each download so a cancel from an earlier attempt
								// does not hide this attempt's errors.
								HttpDownLoader.state=0;
								downLoadApk(downloadURL,SDPATH,
										"cela.apk", "", handler);
								
							};
						}.start();
						//覆盖物理返回键
						pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
							@Override
							public boolean onKey(DialogInterface dialog,
									int keyCode, KeyEvent event) {
		                        // Back shows a confirm dialog; confirming closes the progress
		                        // dialog, sets HttpDownLoader.state to 1 so downLoadApk skips its
		                        // error message, and moves on. Returning false leaves the key
		                        // unconsumed.
		                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
		                               new AlertDialog.Builder(context)
		                               .setTitle("正在下载,是否取消下载？")
		                               .setIcon(android.R.drawable.ic_dialog_info)
		                               .setPositiveButton("确定",
		                                        new DialogInterface.OnClickListener() {
		                                            public void onClick(
		                                                    DialogInterface dialog,
		                                                    int which) {
														// Skips the exit if the activity is already
														// finishing.
														if (!SkipActivity.this.isFinishing()) {
															if (pd != null && pd.isShowing()) {//关闭下载进度框
																pd.dismiss();
															}
															HttpDownLoader.state=1;
															IntentNext();
														}
		                                            }
		                                        }).setNegativeButton("取消", null).show();
		                           }
								return false;
							}
						});

					}
				});
		AlertDialog ad = builder.create();
		ad.show();
	}

	/**
	 * Runs on a worker thread. It removes any old file, then streams the body through
	 * HttpDownLoader.inputSDApk with the Content-Length, which is -1 when the server omits it. A
	 * null result becomes an IOException so every failure takes one path. Returns 1 on success, 0
	 * on failure.
	 */
	public int downLoadApk(String strurl,String path, String fileName,
			String md5, Handler handler) {
		InputStream inputstream = null;
		if (new File(path + fileName).exists()) {
			new File(path + fileName).delete();
		}
		int dowState = -1;
		HttpURLConnection urlConn = null;
		try {
			url = new URL(strurl);
			urlConn = (HttpURLConnection) url
					.openConnection();
			inputstream = urlConn.getInputStream();
			if (HttpDownLoader.inputSDApk(path, fileName, inputstream, handler,
					urlConn.getContentLength()) == null) {
				throw new IOException(strurl);
			}
			dowState = 1;
		} catch (Exception e) {
			e.printStackTrace();
			dowState = 0;
			// A failure after the user cancelled is not reported, so IntentNext is not reached a
			// second time.
			if (HttpDownLoader.state != 1) {
				handler.sendEmptyMessage(LOAD_SERVER_ERROR);
			}
		}finally{
			if (null != inputstream) {
				try {
					inputstream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (urlConn != null) {
				urlConn.disconnect();
			}
		}
		return dowState;
	}
	
	/**
	 * Posts exactly one message, from the finally block, whatever happens.
	 */
	private Runnable noticeListRun = new Runnable() {

		@Override
		public void run() {
			Message msg = new Message();
			String result = "";
			try {
				if(userId!=null&&!userId.equals(""))
					result = getNoticeList(userId);
				else
					result="false";
				if (result.equals("false") || result.equals("服务器无响应")) {
					msg.what = LOAD_NOTICE_ERROR;
				}
				if(result.equals("true")){
					msg.what=LOAD_NOTICE_SUCCEED;
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				msg.what = LOAD_NOTICE_ERROR;
			}finally{
				handler.sendMessage(msg);			
			}
		}
	};
	//个人通知
		private String getNoticeList(String userId) throws ClientProtocolException,
				IOException, JSONException {
			// Returns "true", "false" or the no-response text. With no response the shared
			// noticeList is left as it was; any parsed reply replaces it first, so an unsuccessful
			// reply leaves it empty.
			String getContent = WebDataUtil.getUserNoticeList(SkipActivity.this, userId);
			System.out.println(getContent);
			if(getContent.equals("服务器无响应")){
				return "服务器无响应";
			}
			JSONObject obj = new JSONObject(getContent);
			String isSuccess = obj.optString("success");
			TabUserCentreActivity.noticeList=new ArrayList<UserNotice>();
			if (isSuccess.equals("true")) {
				JSONArray objarr = obj.getJSONArray("data");
				for (int i = 0; i < objarr.length(); i++) {
					JSONObject jj = (JSONObject) objarr.opt(i);
					UserNotice un = new UserNotice();
					un.set_id(jj.optString("id"));
					un.setEntityID(jj.optString("entityID"));
					un.setTitle(jj.optString("title"));
					un.setContent(jj.optString("content"));
					un.setShowCreateTime(jj.optString("showCreateTime"));
					un.setShowPublishTime(jj.optString("showPublishTime"));
					un.setIsRead(jj.optString("isRead"));
					un.setPublishState(jj.optString("publishState"));
					un.setIsActivity(jj.optString("isActivity"));
					//是否打开，默认2：未打开
					un.setIsOpen(2+"");
					TabUserCentreActivity.noticeList.add(un);
					// Any notice with isRead "2" sets Constant.isNotice; this method never sets it
					// back to false.
					if(un.getIsRead().equals("2")){
						Constant.isNotice=true;
					}
				}
				
			} else {
				return "false";
			}
					
			return "true";
		}

}
