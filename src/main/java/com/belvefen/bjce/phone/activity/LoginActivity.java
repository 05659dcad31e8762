/*
 * Handles sign-in: it reads an account and password, sends them with device details to a login
 * service over HTTP GET on a worker thread, and on success stores the user in the database and in
 * the "userInfo" preferences, then opens TabPageActivity. onClick starts mRunnable, which calls
 * login() and posts a result code to handler, and handler then shows an error toast or runs
 * loginOperation() and starts the statistics upload. The worker thread writes the fields loginId,
 * password, loginSuccess and userInfo, and handler reads them later. UiInit() must run before any
 * click, because it sets the views, db, editor and device fields.
 */
package com.belvefen.bjce.phone.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.belvefen.bjce.phone.R;
import com.belvefen.bjce.phone.comm.Constant;
import com.belvefen.bjce.phone.db.DbHelper;
import com.belvefen.bjce.phone.po.UserInfo;
import com.belvefen.bjce.phone.po.UserNotice;
import com.belvefen.bjce.phone.util.WebDataUtil;

import io.vov.utils.Log;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页页面
 * 
 */

@SuppressLint("HandlerLeak")
public class LoginActivity extends Activity implements View.OnClickListener{

	private Button btndl;//登录按钮
	private EditText et_loginId, et_password;//登录账号和密码
	private ProgressDialog pd;//进度条提示窗体
	private SharedPreferences sp;//临时数据存储
	private SharedPreferences.Editor editor;//临时数据存储
	/**
	 * Filled from the text fields on each click and read by the worker thread in mRunnable.
	 */
	private String loginId;//登录账号
	private String password;//登录密码
	/**
	 * Holds the response's "success" text as set by login(); handler checks it in the REFRESH
	 * case.
	 */
	private String loginSuccess;//登录成功标志
	private String brand;//手机品牌
	private String model;//手机型号
	private String sdkVersionNumber;//APP版本号
	private String systemVersion;//系统版本号
	private DbHelper db;//数据库操作
	private JSONObject loginObj, userObj;//登录信息、用户信息
	private UserInfo userInfo;//用户信息
	private String deptID;//学校编号
	private String tag;//点击推送通知tag值
	private String onlineTime;//在线时间
	/**
	 * First set to a random UUID in onCreate, then replaced in UiInit by getMyUUID(); the field's
	 * value is what the statistics request sends as "uuid".
	 */
	private String uuid;//设备唯一ID

	/**
	 * Result codes that the worker runnables post and handler.handleMessage dispatches on.
	 */
	private static final int ERROR = 0;//错误
	private static final int REFRESH = 1;//刷新界面
	private static final int NETWORK_ERROR = 2;//网络错误
	private static final int LOAD_NOTICE_SUCCEED = 7;//加载通知成功
	private static final int LOAD_NOTICE_ERROR = 8;//加载通知失败

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// The random value is committed under "uuid" before UiInit runs, so the preference keeps
		// this random ID while the field is later reassigned.
		uuid = UUID.randomUUID().toString();
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editorUUID = sp.edit();
		editorUUID.putString("uuid", uuid);
		editorUUID.commit();

		// 页面初始化
		UiInit();

		// Sent unchanged as onlineTime in the statistics request.
		onlineTime = "0";

		// 登录按钮点击事件
		btndl.setOnClickListener(this);
	}

	// 唯一标识，
		private String getMyUUID() {
			// Concatenating with "" turns a null ID into the text "null", so hashCode() never sees
			// null; the UUID's high 64 bits come from the ANDROID_ID hash, and its low bits come
			// from the device-ID hash shifted left 32 and OR-ed with the SIM-serial hash.
			TelephonyManager tm = (TelephonyManager) getBaseContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			String tmDevice = "" + tm.getDeviceId();
			String tmSerial = "" + tm.getSimSerialNumber();

			// 获取电话号
			String phoneNum = tm.getLine1Number();

			System.out.println("------电话号" + phoneNum + "------");

			String androidId = ""
					+ Settings.Secure.getString(
							getContentResolver(),
							Settings.Secure.ANDROID_ID);

			UUID deviceUuid = new UUID(androidId.hashCode(),
					((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());

			return deviceUuid.toString();
		}

	//页面初始化
	private void UiInit(){
		// btndl is assigned here, so onCreate must call UiInit before it attaches the click
		// listener.
		uuid = getMyUUID();
		sdkVersionNumber = getVersionName();
		systemVersion = Build.VERSION.RELEASE;

		btndl = (Button) findViewById(R.id.btn_dl);
		et_loginId = (EditText)findViewById(R.id.et_loginId);
		et_password = (EditText)findViewById(R.id.et_password);
		db = new DbHelper();
		pd = new ProgressDialog(LoginActivity.this);
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		editor = sp.edit();

		brand = Build.BRAND;//手机品牌
		model = Build.MODEL;//手机型号
		System.out.println("手机品牌："+brand+",手机型号："+model);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Tag stays null when the activity starts without extras; after a successful login a
		// non-empty tag is saved in the preferences.
		if(bundle != null){
			tag = bundle.getString("Tag");
		}
	}

	/**
	 * 按钮点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_dl:			
			System.out.println("登录1");
			// 显示进度条，在线程中登录
			pd = ProgressDialog.show(this, "登录中", "正在登录,请稍等...", true, true);
			pd.setCanceledOnTouchOutside(false);
			System.out.println("登录2");
			loginId = et_loginId.getText().toString();
			password = et_password.getText().toString();
			System.out.println("登录3");
			// Input made only of whitespace is rejected, but values that pass are sent untrimmed.
			if (loginId.trim().length() != 0 && password.trim().length() != 0) {
				new Thread(mRunnable).start();// 登录
			} else {				
				System.out.println("登录4");
				Toast.makeText(LoginActivity.this, "账号和密码不能为空,请输入账号和密码登录!", Toast.LENGTH_SHORT).show();
				if (pd != null) {
					pd.dismiss();
				}
				System.out.println("登录5");
			}			
			break;
		default:
			break;
		}
	}
	
	/**
	 * 登录
	 */
	private boolean login(String inputLoginId, String inputPassword)throws Exception{
		// Returns true only when the response's "success" is exactly "true"; HTTP failures, the
		// no-response sentinel and malformed JSON all throw instead, and run() maps every throw to
		// NETWORK_ERROR.
		boolean success = false;
		Date date = new Date();
		// Only the account and password are URL-encoded; spaces in the raw device fields are
		// replaced afterwards, so model "Pixel 7" goes out as "Pixel%207".
		String uri = ("http://mstudy.example/mobile/module/mobile/mobileinterface/userinfo/login.json?" +
				"loginId="+URLEncoder.encode(inputLoginId, "UTF-8")+"&password="+URLEncoder.encode(inputPassword, "UTF-8")+"&brand="+brand+"&model="+model+
				"&sdkVersionNumber="+sdkVersionNumber+"&systemVersion="+systemVersion).replaceAll(" ", "%20");
		
		// Only the part before '?' is printed, which keeps the query string out of the output.
		System.out.println("登录接口--uri："+uri.substring(0, uri.indexOf('?')));
		
		String getContent = WebDataUtil.getResultForHttpGet(uri);
		
		System.out.println("登录接口--返回的数据："+getContent);
		
		if(getContent.equals("服务器无响应")){
			throw new IOException(getContent);
		} else{
			JSONObject loginObj = new JSONObject(getContent);
			// getString throws JSONException if the key is absent, so a reply without "success"
			// counts as a network error.
			loginSuccess = loginObj.getString("success");
			
			if(loginSuccess.equals("true")){
				JSONObject userObj = loginObj.getJSONObject("data");
				
				userInfo = new UserInfo();
				String userId = userObj.optString("userId");
				String userName = userObj.optString("userName");
				String loginId1 = userObj.optString("loginId");
				String loginRecordId = userObj.optString("userLoginRecordId");

				String depName = userObj.optString("depName");
				String photoURL = userObj.optString("photoURL");
				String msg = userObj.optString("msg");
				// Any of these values whose text is the literal "null" is turned into an empty
				// string before it is stored.
				if (StringUtils.isNotEmpty(userName) && userName.equals("null")) {
					userName = "";
				}
				if (StringUtils.isNotEmpty(loginId1) && loginId1.equals("null")) {
					loginId1 = "";
				}
				if (StringUtils.isNotEmpty(loginRecordId) && loginRecordId.equals("null")) {
					loginRecordId = "";
				}
				// This is the password the user typed, not server data; if the user typed "null",
				// it becomes empty, and loginOperation saves that value.
				if (StringUtils.isNotEmpty(password) && password.equals("null")) {
					password = "";
				}
				if (StringUtils.isNotEmpty(depName) && depName.equals("null")) {
					depName = "";
				}
				if (StringUtils.isNotEmpty(msg) && msg.equals("null")) {
					msg = "";
				}
				userInfo.setUserId(userId);
				userInfo.setUserName(userName);
				userInfo.setLoginId(loginId1);
				userInfo.setLoginRecordId(loginRecordId);
				// The stored user row keeps no password; nothing reads it back from there.
				userInfo.setPassword("");
				userInfo.setDepName(depName);
				userInfo.setMsg(msg);
				userInfo.setPhotoURL(photoURL);
				// The user row is written before success is set, so handler only ever runs
				// loginOperation for a user who is already stored.
				db.createOrUpdate(userInfo);//创建或更新用户信息
				success = true;
			}
		}
		
		return success;
	}
	
	//登录操作
	private void loginOperation(){
		// Needs userInfo from a successful login(); commit() writes the preferences synchronously
		// before TabPageActivity starts, and finish() then removes this screen from the back
		// stack.
		String username = userInfo.getUserName();
		String userId = userInfo.getUserId();
		String loginId1 = userInfo.getLoginId();
		String loginRecordId1 = userInfo.getLoginRecordId();
		String loginPhotoURL = userInfo.getPhotoURL();
		
		SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("userName", username);//登录用户名
		editor.putString("userId", userId);//登录用户ID
		editor.putString("loginId", loginId1);//登录ID
		editor.putString("loginRecordId", loginRecordId1);//登录记录ID
		editor.putString("password", password);//登录密码
		editor.putString("photo", loginPhotoURL);//用户头像
		editor.commit();
		
		Intent intent = new Intent();
		intent.setClass(LoginActivity.this,TabPageActivity.class);
		startActivity(intent);
		LoginActivity.this.finish();		
	}

	//登录进程
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			Message msg = new Message();
			try {
				// A false return posts ERROR, and any exception posts NETWORK_ERROR, so exactly
				// one message reaches handler per attempt.
				if(login(loginId,password)){
					msg.what = REFRESH;
					handler.sendMessage(msg);
				}else{
					msg.what = ERROR;
					handler.sendMessage(msg);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
				msg.what = NETWORK_ERROR;
				handler.sendMessage(msg);
			}
		}
	};
	
	
	private Runnable addStatiticsRun = new Runnable() {
		@Override
		public void run() {
			Message msg = new Message();

			try {
				// conFlag becomes "2" for Wi-Fi, WAP or mobile networks and stays empty for any
				// other type.
				int net = WebDataUtil.getAPNType(LoginActivity.this);
				String conFlag = "";
				if (net == WebDataUtil.WIFINET) {
					conFlag = "2";
				}
				if (net == WebDataUtil.WAPNET || net == WebDataUtil.MOVENET) {
					conFlag = "2";
				}

				String deviceId = getMyUUID();

				// The versionNumber parameter carries the device ID from getMyUUID(), not
				// sdkVersionNumber; the reply is ignored, and failures are only printed.
				String url = "http://mstudy.example/mobile/module/mobile/mobileinterface/Statitics/addStatitics.json?conFlag=" + conFlag
						+ "&userId=" + userInfo.getUserId() + "&versionNumber="
						+ deviceId + "&onlineTime=" + onlineTime
						+ "&terminalType=" + Constant.FACILITY_PHONE + "&uuid="
						+ uuid;
				WebDataUtil.getResultForHttpGet(url);

			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	};
	
	private Runnable noticeListRun = new Runnable() {
		@Override
		public void run() {
			Message msg = new Message();
			try{
				// getNoticeList returns only "true", "false" or the no-response text, so one of
				// the two branches always sets msg.what, and finally posts the message even after
				// an exception.
				String result=getNoticeList(userInfo.getUserId());
				if(result.equals("false")||result.equals("服务器无响应")){
					msg.what = LOAD_NOTICE_ERROR;					
				}
				if(result.equals("true")){
					msg.what = LOAD_NOTICE_SUCCEED;
					
				}
			}catch(Exception e1){
				e1.printStackTrace();
				msg.what = LOAD_NOTICE_ERROR;
			}finally{
				handler.sendMessage(msg);
			}			
		}
	};
	
	/**
	 * Created in a field initializer while the activity is constructed, so it is bound to the main
	 * looper and its toasts and dialog calls run on the UI thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ERROR:
				Toast.makeText(LoginActivity.this, "用户名或密码错误！", Toast.LENGTH_LONG).show();
				if (pd != null) {
					pd.dismiss();
				}
				break;
			case NETWORK_ERROR:
				Toast.makeText(LoginActivity.this, "网络连接失败,请稍后重试!", Toast.LENGTH_LONG).show();
				if (pd != null) {
					pd.dismiss();
				}
				break;
			case REFRESH:
				if(loginSuccess.equals("false")){
					Toast.makeText(LoginActivity.this, "登录失败,请检查账号和密码重新登录!", Toast.LENGTH_LONG).show();
				} else{
					// finish() inside loginOperation does not stop this method, so the statistics
					// thread, the tag save and the dismissal below still run.
					loginOperation();//登录操作
					
					//开启统计数据上传
					new Thread(addStatiticsRun).start();

					//保存推送通知tag值
					if(StringUtils.isNotEmpty(tag)){
						// editor was made in UiInit from the same "userInfo" preferences, so the
						// tag sits beside the login data.
						editor.putString("Tag", tag);
						editor.commit();
					}

					//关闭进度条弹窗
					if (pd != null) {
						pd.dismiss();
					}					
				}
				break;	
			
			//通知查询成功
			case LOAD_NOTICE_SUCCEED:
				// Both notice results are only logged here; the notices themselves are kept in
				// TabUserCentreActivity.noticeList.
				Log.i("TAG", "通知查询成功！！！");
				System.out.println("通知查询成功！！！");
				
				break;
			case LOAD_NOTICE_ERROR:
				System.out.println("通知查询失败！！！");
				
				break;
			default:
				break;				
			}
		}
	};

	//获取APP版本号
	private String getVersionName(){
		// Falls back to "1.0" when the package lookup fails; the outer catch swallows any other
		// Throwable and returns whatever value was last assigned.
		String version = "1.0";
		PackageManager packageManager = getPackageManager();
		try{
			try{
				PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
				version = packInfo.versionName;
			}catch (PackageManager.NameNotFoundException e){
				e.printStackTrace();
				version = "1.0";
			}
		}catch (Throwable e){
		}
		return version;
	}
	
	//获取通知
	private String getNoticeList(String userId) throws ClientProtocolException, 
		IOException, JSONException{
		// Returns the no-response text unchanged, otherwise "true" or "false" from the reply's
		// "success" field.
		String getContent=WebDataUtil.getUserNoticeList(this,userId);
		System.out.println(getContent);
		if(getContent.equals("服务器无响应")){
			return "服务器无响应";
		}else{
			JSONObject obj=new JSONObject(getContent);
			String isSuccess=obj.optString("success");
			// The shared list is replaced before success is checked, so a "false" reply leaves it
			// empty.
			TabUserCentreActivity.noticeList=new ArrayList<UserNotice>();
			if(isSuccess.equals("true")){
				JSONArray objarr=obj.getJSONArray("data");
				for(int i=0;i<objarr.length();i++){
					JSONObject jj=(JSONObject) objarr.opt(i);
					UserNotice un=new UserNotice();
					un.set_id(jj.optString("id"));
					un.setEntityID(jj.optString("entityID"));
					un.setTitle(jj.optString("title"));
					un.setContent(jj.optString("content"));
					un.setShowCreateTime(jj.optString("showCreateTime"));
					un.setShowPublishTime(jj.optString("showPublishTime"));
					un.setIsRead(jj.optString("isRead"));	
					un.setPublishState(jj.optString("publishState"));
					un.setIsActivity(jj.optString("isActivity"));
					// Every loaded notice is marked with isOpen "2", whatever the server sent.
					un.setIsOpen("2");
					TabUserCentreActivity.noticeList.add(un);
					// Any notice with isRead "2" sets the global flag to true; nothing here resets
					// it to false.
					if(un.getIsRead().equals("2")){
						Constant.isNotice = true;
					}
				}
				return "true";
			}else{
				return "false";
			}
		}
	}
}
